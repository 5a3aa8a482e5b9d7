// Stand-in for the platform's web file-path utility.
package com.lc.ibps.base.web.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.UUID;

import org.springframework.web.multipart.MultipartFile;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.FileUtil;
import com.lc.ibps.base.core.util.ZipUtil;

/**
 * 应用文件目录与上传压缩包处理。
 */
public class AppFileUtil {

	/** 临时目录名 */
	public static final String TEMP_PATH = "temp";

	/**
	 * 取文件根目录（配置项 file.root.path）下的目录绝对路径，目录不存在时创建。
	 */
	public static String getRealPath(String path) {
		String root = AppUtil.getProperty("file.root.path", System.getProperty("java.io.tmpdir") + "/form-provider", true);
		String relative = path == null ? "" : path;
		while (relative.startsWith("/") || relative.startsWith("\\")) {
			relative = relative.substring(1);
		}
		File dir = relative.isEmpty() ? new File(root) : new File(root, relative);
		if (!dir.exists() && !dir.mkdirs()) {
			throw new IllegalStateException("Cannot create directory: " + dir.getAbsolutePath());
		}
		return dir.getAbsolutePath();
	}

	/**
	 * 把上传的 zip 解压到临时目录下以 UUID 命名的新目录，返回该目录绝对路径。
	 */
	public static String unZipFile(MultipartFile file) throws Exception {
		if (file == null || file.isEmpty()) {
			throw new IllegalArgumentException("Upload file is empty");
		}
		String uuid = UUID.randomUUID().toString().replace("-", "");
		File dir = new File(getRealPath(TEMP_PATH), uuid);
		if (!dir.mkdirs()) {
			throw new IOException("Cannot create directory: " + dir.getAbsolutePath());
		}
		File zip = new File(dir, uuid + ".zip");
		try (InputStream in = file.getInputStream()) {
			Files.copy(in, zip.toPath());
		}
		try {
			ZipUtil.unzip(zip.getAbsolutePath(), dir.getAbsolutePath());
		} finally {
			FileUtil.deleteFile(zip.getAbsolutePath());
		}
		return dir.getAbsolutePath();
	}
}
