/*
 * Copies a stream into a file path, creating the parent directories first.
 */
package com.xm.paoyou.library_base.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件读写
 */
public class FileUtils {

	/**
	 * 把流写进 path（上级目录不存在时创建），写完关闭两个流；失败时抛出
	 */
	public static void saveFile(InputStream inputStream, String path) throws IOException {
		File file = new File(path);
		File parent = file.getParentFile();
		// mkdirs returning false means the directories could not be created. The method throws
		// before opening any stream.
		if (parent != null && !parent.exists() && !parent.mkdirs()) {
			throw new IOException("cannot create " + parent);
		}
		// try-with-resources closes the caller's stream as well, even on failure. FileOutputStream
		// overwrites an existing file.
		try (InputStream in = inputStream; OutputStream out = new FileOutputStream(file)) {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		}
	}
}
