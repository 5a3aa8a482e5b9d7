package com.lc.ibps.form.form.pdf.util;

import java.util.List;

import org.springframework.http.HttpInputMessage;
import org.springframework.http.HttpOutputMessage;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.stereotype.Component;

/**
 * 应答已写成 PDF（application/pdf，如 getPdf）时，其返回的结果不再写出
 */
@Component
public class PdfResultConverter implements HttpMessageConverter<Object> {

	public boolean canRead(Class<?> clazz, MediaType mediaType) {
		return false;
	}

	public boolean canWrite(Class<?> clazz, MediaType mediaType) {
		return MediaType.APPLICATION_PDF.includes(mediaType);
	}

	public List<MediaType> getSupportedMediaTypes() {
		return List.of(MediaType.APPLICATION_PDF);
	}

	public Object read(Class<?> clazz, HttpInputMessage inputMessage) {
		return null;
	}

	public void write(Object t, MediaType contentType, HttpOutputMessage outputMessage) {
	}
}
