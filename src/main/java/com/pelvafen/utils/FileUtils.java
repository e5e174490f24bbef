/*
 * Deletes directories recursively: each subdirectory is emptied by a nested call before its parent
 * directory is removed.
 */
package com.pelvafen.utils;

import java.io.File;

/**
 * 文件操作
 */
public class FileUtils {

	/**
	 * 删除目录及其中所有文件
	 */
	public static boolean deleteDirectory(File dir) {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					deleteDirectory(file);
				} else {
					file.delete();
				}
			}
		}
		// The result reports only whether dir itself was removed, which fails if any child
		// remained. For a plain file, listFiles is null and the file is simply deleted.
		return dir.delete();
	}
}
