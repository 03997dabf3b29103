package com.lordalio.widget.fbreader;

/**
 * {@link com.lordalio.verdor.fbreader.ZLFile} under the name the editor imports.
 */
public class ZLFile extends com.lordalio.verdor.fbreader.ZLFile {

	protected ZLFile(String path) {
		super(path);
	}

	public static ZLFile createFileByPath(String path) {
		return path == null ? null : new ZLFile(path);
	}
}
