package com.lordalio.widget.fbreader;

import com.lordalio.verdor.fbreader.MimeType;
import com.lordalio.verdor.fbreader.ZLFile;

/**
 * {@link com.lordalio.verdor.fbreader.ZLFileImage} under the name the editor imports.
 */
public class ZLFileImage extends com.lordalio.verdor.fbreader.ZLFileImage {

	public ZLFileImage(MimeType mimeType, ZLFile file) {
		super(mimeType, file);
	}
}
