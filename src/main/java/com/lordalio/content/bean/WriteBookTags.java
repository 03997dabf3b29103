/*
 * Holds a book's tags: the words it has now, and official tag words grouped under titles.
 */
package com.lordalio.content.bean;

import java.io.Serializable;
import java.util.List;

public class WriteBookTags implements Serializable {

	private List<String> current_tag_words;
	/**
	 * official_tag_words can be read but has no setter in this class.
	 */
	private List<WriteBookTags.OfficialTagItem> official_tag_words;

	public List<String> getCurrent_tag_words() {
		return current_tag_words;
	}

	public void setCurrent_tag_words(List<String> current_tag_words) {
		this.current_tag_words = current_tag_words;
	}

	public List<WriteBookTags.OfficialTagItem> getOfficial_tag_words() {
		return official_tag_words;
	}

	/**
	 * A titled group of tag words; it is static nested, so it can be created without a
	 * WriteBookTags instance.
	 */
	public static class OfficialTagItem implements Serializable {
		private List<String> items;
		private String title;

		public List<String> getItems() {
			return items;
		}

		public String getTitle() {
			return title;
		}

	}
}
