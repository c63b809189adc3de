/*
 * Lists a folder's plain, non-hidden files, sorted by wrapping each one in FileWrapper and using
 * its natural ordering.
 */
package com.cynevan.xfxg.moudle.photo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 文件辅助
 */
public class FileAssist {

	/**
	 * 取目录下的文件（不含子目录和隐藏文件），按修改时间从新到旧排序
	 * @return 目录不存在或不可读时返回空数组，不返回null
	 */
	public static File[] getSortFile(File folder) {
		// listFiles gives null for a missing folder, a non-directory or an I/O error, which all
		// come out as an empty array.
		File[] all = (folder == null) ? null : folder.listFiles();
		if (all == null)
			return new File[0];

		List<FileWrapper> wrappers = new ArrayList<FileWrapper>();
		for (File f : all) {
			// Subfolders and hidden files are left out before sorting.
			if (f.isFile() && !f.isHidden())
				wrappers.add(new FileWrapper(f));
		}
		Collections.sort(wrappers);  // FileWrapper按lastModified降序

		File[] files = new File[wrappers.size()];
		for (int i = 0; i < files.length; i++)
			files[i] = wrappers.get(i).mFile;
		return files;
	}
}
