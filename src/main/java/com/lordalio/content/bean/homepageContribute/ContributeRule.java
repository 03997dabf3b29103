/*
 * Read-only holder of a title, content text and a list of ImageInfo entries.
 */
package com.lordalio.content.bean.homepageContribute;

import java.io.Serializable;
import java.util.List;

public class ContributeRule implements Serializable {

	private String content;
	private List<ContributeRule.ImageInfo> image_infos;
	private String title;

	public String getContent() {
		return content;
	}

	public List<ContributeRule.ImageInfo> getImage_infos() {
		return image_infos;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Because it is static nested, an ImageInfo exists without a ContributeRule; width and height
	 * are floats holding the image size as given.
	 */
	public static class ImageInfo implements Serializable {
		private String file_url;
		private float height;
		private float width;

		public String getFile_url() {
			return file_url;
		}

		public float getHeight() {
			return height;
		}

		public float getWidth() {
			return width;
		}

	}
}
