package com.lordalio.module.read.reader;

/**
 * An image of a chapter: its file name, its note and the address it is fetched from.
 */
public class RImage {

	private String imageName;
	private String imageNote;
	private String imageUrl;

	public RImage(String imageName, String imageNote, String imageUrl) {
		this.imageName = imageName;
		this.imageNote = imageNote;
		this.imageUrl = imageUrl;
	}

	public String getImageName() {
		return imageName;
	}

	public String getImageNote() {
		return imageNote;
	}

	public String getImageUrl() {
		return imageUrl;
	}
}
