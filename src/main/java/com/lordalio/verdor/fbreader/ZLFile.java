/*
 * Wraps a path string; existence checks and input streams go to java.io on that path at each call,
 * and createFileByPath turns a null path into a null file.
 */
package com.lordalio.verdor.fbreader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A file given by its path.
 */
public class ZLFile {

	private final String path;

	protected ZLFile(String path) {
		this.path = path;
	}

	public static ZLFile createFileByPath(String path) {
		return path == null ? null : new ZLFile(path);
	}

	public String getPath() {
		return path;
	}

	public boolean exists() {
		return new File(path).exists();
	}

	public InputStream getInputStream() throws IOException {
		return new FileInputStream(path);
	}
}
