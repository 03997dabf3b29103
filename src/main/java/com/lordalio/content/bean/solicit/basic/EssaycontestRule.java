/*
 * One essay contest rule: a title, content text, an int id and a list of images. Each ImageInfo is
 * a file URL with a pixel height and width.
 */
package com.lordalio.content.bean.solicit.basic;

import java.io.Serializable;
import java.util.List;

public class EssaycontestRule implements Serializable {

	private String content;
	private List<EssaycontestRule.ImageInfo> imageInfos;
	private String title;
	private int id;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public List<EssaycontestRule.ImageInfo> getImageInfos() {
		return imageInfos;
	}

	public void setImageInfos(List<EssaycontestRule.ImageInfo> imageInfos) {
		this.imageInfos = imageInfos;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * ImageInfo is an inner class, not a static one, so each instance keeps a reference to an
	 * enclosing EssaycontestRule. Creating one needs such an instance, and serializing an
	 * ImageInfo also serializes that rule.
	 */
	public class ImageInfo implements Serializable {
		private String fileUrl;
		private int height;
		private int width;

		public String getFileUrl() {
			return fileUrl;
		}

		public void setFileUrl(String fileUrl) {
			this.fileUrl = fileUrl;
		}

		public int getHeight() {
			return height;
		}

		public void setHeight(int height) {
			this.height = height;
		}

		public int getWidth() {
			return width;
		}

		public void setWidth(int width) {
			this.width = width;
		}

	}
}
