/*
 * Treats the span's load URL as a local file path and checks whether that file exists.
 */
package com.lordalio.content.bean.span;

import java.io.File;

public class TyPreViewImageSpan extends TyImageSpan {
	public File getImgFile() {
		return new File(getLoadUrl());
	}

	public boolean hasDownload() {
		return new File(getLoadUrl()).exists();
	}
}
