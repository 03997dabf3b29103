/*
 * Read-only holder of a title, a tag_type string, BookTag items and GenreDetail entries.
 */
package com.lordalio.content.bean.homepageCategory;

import com.lordalio.content.bean.book.BookTag;
import com.lordalio.content.db.model.GenreDetail;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

public class Category implements Serializable {

	/**
	 * Gson fills genreDetails from the JSON key genre_details, while the other fields map by their
	 * own field names.
	 */
	@SerializedName("genre_details")
	private List<GenreDetail> genreDetails;
	private List<BookTag> items;
	private String tag_type;
	private String title;

	public List<GenreDetail> getGenreDetails() {
		return genreDetails;
	}

	public List<BookTag> getItems() {
		return items;
	}

	public String getTag_type() {
		return tag_type;
	}

	public String getTitle() {
		return title;
	}
}
