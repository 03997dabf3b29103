package com.lordalio.content.bean;

import java.io.Serializable;

/**
 * A folder of pictures on the device: its name, the picture shown for it and how many pictures
 * it holds.
 */
public class LocalImageScan implements Serializable {

	private String folderName;
	private String topImagePath;
	private int folderImageCount;

	public LocalImageScan(String folderName, String topImagePath, int folderImageCount) {
		this.folderName = folderName;
		this.topImagePath = topImagePath;
		this.folderImageCount = folderImageCount;
	}

	public String getFolderName() {
		return folderName;
	}

	public String getTopImagePath() {
		return topImagePath;
	}

	public int getFolderImageCount() {
		return folderImageCount;
	}
}
