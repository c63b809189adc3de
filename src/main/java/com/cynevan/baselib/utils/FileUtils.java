/*
 * Reads and writes a whole file as UTF-8 text through java.nio.file.Files, letting IOException
 * reach the caller.
 */
package com.cynevan.baselib.utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * 文本文件读写（UTF-8）
 */
public class FileUtils {

	public static String readTextFile(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	public static void writeTextFile(File file, String text) throws IOException {
		// Creates the file or truncates an existing one; the parent directory must already exist.
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}
}
