package com.lordalio.verdor.fbreader;

/**
 * A content type of a file, by name.
 */
public class MimeType {

	/** An image of whatever format its data shows. */
	public static final MimeType IMAGE_AUTO = new MimeType("image/auto");

	public final String Name;

	protected MimeType(String name) {
		Name = name;
	}

	@Override
	public String toString() {
		return Name;
	}
}
