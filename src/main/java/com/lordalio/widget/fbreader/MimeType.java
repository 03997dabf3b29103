package com.lordalio.widget.fbreader;

/**
 * {@link com.lordalio.verdor.fbreader.MimeType} under the name the editor imports.
 */
public class MimeType extends com.lordalio.verdor.fbreader.MimeType {

	protected MimeType(String name) {
		super(name);
	}
}
