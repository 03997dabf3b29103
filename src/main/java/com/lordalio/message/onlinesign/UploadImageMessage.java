/*
 * Carries an int upload type code and a list of image strings for an image upload.
 */
package com.lordalio.message.onlinesign;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class UploadImageMessage {
	/**
	 * SOURCE retention drops the annotation from compiled classes, but the string constants inside
	 * it stay usable; note that the type field is an int, not one of these strings.
	 */
	@Retention(RetentionPolicy.SOURCE)
	public @interface ImageType {
		public static final String TYPE_AUTHOR_ID_FONT = "identity";
		public static final String TYPE_AUTHOR_DENCE = "residence";
		public static final String TYPE_BANK_CARD = "bank_card";
	}
	
	public int type; // 图片上传类型
	public List<String> images;

	public UploadImageMessage(int type, List<String> images) {
		super();
		this.type = type;
		this.images = images;
	}

}
