// Stand-in for the platform's HTTP request/response utility.
package com.lc.ibps.base.web.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;

/**
 * 文件下载与客户端 IP。
 */
public class RequestUtil {

	/** 以附件形式下载文件 */
	public static void downLoadFile(HttpServletRequest request, HttpServletResponse response, String filePath, String fileName) throws IOException {
		File file = new File(filePath);
		if (!file.isFile()) {
			throw new FileNotFoundException(filePath);
		}
		String encoded = URLEncoder.encode(fileName, StandardCharsets.UTF_8.name()).replace("+", "%20");
		response.setContentType("application/octet-stream");
		response.setHeader("Content-Disposition", "attachment; filename=\"" + encoded + "\"; filename*=UTF-8''" + encoded);
		response.setContentLengthLong(file.length());
		OutputStream out = response.getOutputStream();
		Files.copy(file.toPath(), out);
		out.flush();
	}

	/** 客户端 IP：X-Forwarded-For 第一个，其次 X-Real-IP，最后 remoteAddr */
	public static String getIpAddr(HttpServletRequest request) {
		if (request == null) {
			return null;
		}
		String forwarded = request.getHeader("X-Forwarded-For");
		if (StringUtils.isNotBlank(forwarded)) {
			for (String ip : forwarded.split(",")) {
				if (StringUtils.isNotBlank(ip) && !"unknown".equalsIgnoreCase(ip.trim())) {
					return ip.trim();
				}
			}
		}
		String realIp = request.getHeader("X-Real-IP");
		if (StringUtils.isNotBlank(realIp) && !"unknown".equalsIgnoreCase(realIp.trim())) {
			return realIp.trim();
		}
		return request.getRemoteAddr();
	}
}
