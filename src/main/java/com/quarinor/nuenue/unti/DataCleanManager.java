/*
 * Recursively sums file sizes and deletes file trees. Children are deleted before their directory,
 * because File.delete fails on a non-empty directory.
 */
package com.quarinor.nuenue.unti;

import java.io.File;

/**
 * 缓存目录的大小统计和删除。
 */
public final class DataCleanManager {

	/** 文件或目录的总字节数，不存在时为 0 */
	public static long getFolderSize(File file) {
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] files = file.listFiles();
		// listFiles returns null for a missing path or an I/O error, which adds 0.
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				size += getFolderSize(files[i]);
			}
		}
		return size;
	}

	/** 删除文件或整个目录 */
	public static void delete(File file) {
		File[] files = file.listFiles();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				delete(files[i]);
			}
		}
		file.delete();
	}
}
