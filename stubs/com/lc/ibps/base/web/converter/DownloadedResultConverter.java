// Stand-in for the platform's download support in the web layer.
package com.lc.ibps.base.web.converter;

import org.springframework.http.HttpInputMessage;
import org.springframework.http.HttpOutputMessage;
import org.springframework.http.MediaType;
import org.springframework.http.converter.AbstractHttpMessageConverter;
import org.springframework.stereotype.Component;

import com.lc.ibps.cloud.entity.APIResult;

/**
 * 接口已把文件写入响应（预设 application/octet-stream 或 application/pdf）后，其返回的 APIResult 不再写出
 */
@Component
public class DownloadedResultConverter extends AbstractHttpMessageConverter<APIResult<?>> {

	public DownloadedResultConverter() {
		super(MediaType.APPLICATION_OCTET_STREAM, MediaType.APPLICATION_PDF);
	}

	@Override
	protected boolean supports(Class<?> clazz) {
		return APIResult.class.isAssignableFrom(clazz);
	}

	@Override
	protected boolean canRead(MediaType mediaType) {
		return false;
	}

	/** 只在响应已预设该类型时（不参与内容协商） */
	@Override
	protected boolean canWrite(MediaType mediaType) {
		return mediaType != null && super.canWrite(mediaType);
	}

	@Override
	protected APIResult<?> readInternal(Class<? extends APIResult<?>> clazz, HttpInputMessage input) {
		return null;
	}

	@Override
	protected void writeInternal(APIResult<?> result, HttpOutputMessage output) {
	}
}
