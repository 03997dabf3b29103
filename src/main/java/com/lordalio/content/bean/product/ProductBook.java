/*
 * Extends ReadBook with the extra text a product page uses for a book: an about text, author and
 * book introductions, an update time string, a product cover URL and a publicize URL. Every added
 * field is a String stored as given, so pb_update_time gets no parsing or format check here.
 */
package com.lordalio.content.bean.product;

import com.lordalio.content.bean.book.ReadBook;

public class ProductBook extends ReadBook{

	/**
	 * Only matters if ReadBook is Serializable; then changing it breaks reading copies written
	 * before.
	 */
	private static final long serialVersionUID = 1L;
	
	private String about_book;
	private String author_introduce;
	private String book_introduce;
	private String pb_update_time;
	private String product_coverurl;
	private String publicize_url;
	public String getAbout_book() {
		return about_book;
	}
	public String getAuthor_introduce() {
		return author_introduce;
	}
	public String getBook_introduce() {
		return book_introduce;
	}
	public String getPb_update_time() {
		return pb_update_time;
	}
	public String getProduct_coverurl() {
		return product_coverurl;
	}
	public String getPublicize_url() {
		return publicize_url;
	}
	public void setAbout_book(String about_book) {
		this.about_book = about_book;
	}
	public void setAuthor_introduce(String author_introduce) {
		this.author_introduce = author_introduce;
	}
	public void setBook_introduce(String book_introduce) {
		this.book_introduce = book_introduce;
	}
	public void setPb_update_time(String pb_update_time) {
		this.pb_update_time = pb_update_time;
	}
	public void setProduct_coverurl(String product_coverurl) {
		this.product_coverurl = product_coverurl;
	}
	public void setPublicize_url(String publicize_url) {
		this.publicize_url = publicize_url;
	}
}
