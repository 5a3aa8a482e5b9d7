// Stand-in for the platform's zip utility.
package com.lc.ibps.base.core.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * 目录压缩与解压。
 */
public class ZipUtil {

	/**
	 * 把目录压缩为同级的 dir + ".zip"，条目以目录名为首层（name/file.xml）。
	 *
	 * @param dir 要压缩的目录
	 * @param deleteDir 压缩后是否删除目录
	 */
	public static void zip(String dir, boolean deleteDir) {
		File folder = new File(dir);
		if (!folder.isDirectory()) {
			throw new IllegalArgumentException("Not a directory: " + dir);
		}
		File zipFile = new File(folder.getParentFile(), folder.getName() + ".zip");
		try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(zipFile.toPath()), StandardCharsets.UTF_8)) {
			addEntry(out, folder, folder.getName());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		if (deleteDir) {
			FileUtil.deleteDir(folder);
		}
	}

	private static void addEntry(ZipOutputStream out, File file, String entryName) throws IOException {
		if (file.isDirectory()) {
			out.putNextEntry(new ZipEntry(entryName + "/"));
			out.closeEntry();
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					addEntry(out, child, entryName + "/" + child.getName());
				}
			}
			return;
		}
		out.putNextEntry(new ZipEntry(entryName));
		Files.copy(file.toPath(), out);
		out.closeEntry();
	}

	/**
	 * 解压 zip 到目标目录，拒绝跳出目标目录的条目。
	 *
	 * @return 目标目录
	 */
	public static String unzip(String zipPath, String destDir) {
		Path dest = new File(destDir).toPath().toAbsolutePath().normalize();
		try (ZipFile zip = new ZipFile(new File(zipPath), StandardCharsets.UTF_8)) {
			Files.createDirectories(dest);
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				Path target = dest.resolve(entry.getName()).normalize();
				if (!target.startsWith(dest)) {
					throw new IOException("Zip entry outside target dir: " + entry.getName());
				}
				if (entry.isDirectory()) {
					Files.createDirectories(target);
					continue;
				}
				Files.createDirectories(target.getParent());
				try (InputStream in = zip.getInputStream(entry); OutputStream os = Files.newOutputStream(target)) {
					in.transferTo(os);
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return destDir;
	}
}
