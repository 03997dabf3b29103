package com.lordalio.verdor.fbreader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * An image stored in a file.
 */
public class ZLFileImage {

	private final MimeType mimeType;

	private final ZLFile file;

	public ZLFileImage(MimeType mimeType, ZLFile file) {
		this.mimeType = mimeType;
		this.file = file;
	}

	public MimeType getMimeType() {
		return mimeType;
	}

	public ZLFile getFile() {
		return file;
	}

	/**
	 * Decodes the file with the given options; null when it cannot be read or decoded. With
	 * inJustDecodeBounds only the options' size fields are filled.
	 */
	public Bitmap decode(BitmapFactory.Options options) {
		if (file == null) {
			return null;
		}
		InputStream stream = null;
		try {
			stream = file.getInputStream();
			return BitmapFactory.decodeStream(stream, null, options);
		} catch (IOException e) {
			return null;
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
