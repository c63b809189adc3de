/*
 * Wraps a File so that sorting a list of wrappers orders the files newest first by last-modified
 * time, with equal times comparing as 0.
 */
package com.cynevan.xfxg.moudle.photo;

import java.io.File;

public class FileWrapper implements Comparable<FileWrapper> {
	public File mFile;

	public FileWrapper(File f) {
		super();
		this.mFile = f;
	}

	  
	@Override
	public int compareTo(FileWrapper another) {
		return  mFile.lastModified() > another.mFile.lastModified() ? -1 : 
			(mFile.lastModified() < another.mFile.lastModified() ? 1 : 0);
	}
}
