/*
 * Turns the product-page JSON into a ProductList and its item beans. parseProductlist reads an
 * optional column-title object and five optional arrays. It hands each array element to the
 * matching item parser here or to BookJsonParser, then stores the whole input as a JSON string.
 * Each item parser returns null only for a null input; otherwise it creates its bean before
 * reading any fields. Every JSONException caught here is printed and rethrown as
 * ErrorMsgException, so callers handle a single exception type.
 */
package com.lordalio.content.net.parser;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.hotauthor.HotAuthorWriteGuide;
import com.lordalio.content.bean.product.ProductBook;
import com.lordalio.content.bean.product.ProductCarousel;
import com.lordalio.content.bean.product.ProductList;
import com.lordalio.content.bean.product.ProductPartner;
import com.lordalio.content.bean.product.ProductTextLink;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductJsonParser extends BaseJsonParser {

	/**
	 * Keys that are absent or JSON null are skipped, leaving the matching list or title untouched.
	 * A key that is present with the wrong type makes getJSONArray or getJSONObject throw, which
	 * aborts the whole parse. Each result list keeps the element order of its array.
	 */
	public static ProductList parseProductlist(JSONObject data)
			throws ErrorMsgException {
		try {
			ProductList result = new ProductList();
			if (!data.isNull("column_names")) {
				JSONObject titlesObj = data.getJSONObject("column_names");
				if (!titlesObj.isNull("published")) {
					result.column_names.setPublished(titlesObj
							.getString("published"));
				}
				if (!titlesObj.isNull("coming_published")) {
					result.column_names.setComing_published(titlesObj
							.getString("coming_published"));
				}
			}
			if (!data.isNull("publication_published")) {
				JSONArray refinedArray = data.getJSONArray("publication_published");
				for (int i = 0; i < refinedArray.length(); i++) {
					JSONObject obj = refinedArray.getJSONObject(i);
					ProductBook book = ProductJsonParser.parseProductBook(obj);
					if (book != null)
						result.productBooks.add(book);
				}
			}
			if (!data.isNull("publication_coming_published")) {
				JSONArray potentialArray = data.getJSONArray("publication_coming_published");
				for (int j = 0; j < potentialArray.length(); j++) {
					JSONObject obj = potentialArray.getJSONObject(j);
					// Upcoming titles are parsed as plain ReadBook objects into qianlibooks, not
					// as ProductBook like the published list.
					ReadBook book = BookJsonParser.parseBasicBook(obj);
					if (book != null)
						result.qianlibooks.add(book);
				}
			}
			if (!data.isNull("publication_carousel")) {
				JSONArray carouselArray = data.getJSONArray("publication_carousel");
				for (int k = 0; k < carouselArray.length(); k++) {
					JSONObject obj = carouselArray.getJSONObject(k);
					ProductCarousel carousel = ProductJsonParser
							.parseProductCarousel(obj);
					if (carousel != null)
						result.productCarousel.add(carousel);
				}
			}
			if (!data.isNull("publication_text_link")) {
				JSONArray linkArray = data.optJSONArray("publication_text_link");
				for (int m = 0; m < linkArray.length(); m++) {
					JSONObject obj = linkArray.getJSONObject(m);
					ProductTextLink link = ProductJsonParser
							.parseProductTextLink(obj);
					if (link != null)
						result.productTextLinks.add(link);
				}
			}
			if (!data.isNull("publication_partner")) {
				JSONArray partnerArray = data.getJSONArray("publication_partner");
				for (int n = 0; n < partnerArray.length(); n++) {
					JSONObject obj = partnerArray.getJSONObject(n);
					ProductPartner partner = ProductJsonParser
							.parseProductPartner(obj);
					if (partner != null)
						result.partners.add(partner);
				}
			}
			
			// The raw input is kept alongside the parsed fields, serialized only after all reads
			// have succeeded.
			result.dataJsonString = data.toString();
			return result;
		} catch (JSONException e) {
			e.printStackTrace();
			throw new ErrorMsgException("JSON解析出错");
		}
	}

	public static ProductCarousel parseProductCarousel(JSONObject obj)
			throws ErrorMsgException {
		ProductCarousel carousel = null;
		if (obj != null) {
			carousel = new ProductCarousel();
			try {
				carousel.setImage(getString(obj, "image"));
				carousel.setTarget(getString(obj, "target"));
			} catch (JSONException e) {
				e.printStackTrace();
				throw new ErrorMsgException("JSON解析出错");
			}
		}
		return carousel;
	}

	/**
	 * Needs no try block: optString returns an empty string for a missing key instead of throwing,
	 * so a non-null input always yields a populated link.
	 */
	public static ProductTextLink parseProductTextLink(JSONObject obj) {
		ProductTextLink textLink = null;
		if (obj != null) {
			textLink = new ProductTextLink();
			textLink.setTarget(obj.optString("target"));
			textLink.setText(obj.optString("text"));
		}
		return textLink;
	}

	public static ProductPartner parseProductPartner(JSONObject obj)
			throws ErrorMsgException {
		ProductPartner partner = null;
		if (obj != null) {
			partner = new ProductPartner();
			try {
				partner.setImage(getString(obj, "image"));
				partner.setName(getString(obj, "name"));
			} catch (JSONException e) {
				e.printStackTrace();
				throw new ErrorMsgException("JSON解析出错");
			}
		}
		return partner;
	}

	/**
	 * publicize_url is read first; book_info is optional and, when present, is parsed into a
	 * separate ReadBook that is set on the guide.
	 */
	public static HotAuthorWriteGuide parseHotAuthorWriteGuide(JSONObject obj)
			throws ErrorMsgException {
		HotAuthorWriteGuide guide = null;
		if (obj != null) {
			guide = new HotAuthorWriteGuide();
			try {
				guide.setPublicize_url(getString(obj, "publicize_url"));
				if (!obj.isNull("book_info")) {
					guide.setBook_info(BookJsonParser.parseBasicBook(obj
							.getJSONObject("book_info")));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				throw new ErrorMsgException("JSON解析出错");
			}
		}
		return guide;
	}

	/**
	 * Fills one ProductBook in two passes. The nested book_info object, when present, fills the
	 * book's basic fields through BookJsonParser, and then the outer object's own keys are
	 * applied. The outer update_time and cover_url keys go to pb_update_time and product_coverurl.
	 */
	public static ProductBook parseProductBook(JSONObject obj)
			throws ErrorMsgException {
		ProductBook book = null;
		if (obj != null) {
			book = new ProductBook();
			try {
				if (!obj.isNull("book_info")) {
					JSONObject bookinfo = obj.getJSONObject("book_info");
					BookJsonParser.parseBasicBook(bookinfo, book);
				}
				book.setPublicize_url(getString(obj, "publicize_url"));
				book.setAbout_book(getString(obj, "about_book"));
				book.setAuthor_introduce(getString(obj, "author_introduce"));
				book.setBook_introduce(getString(obj, "book_introduce"));
				book.setPb_update_time(getString(obj, "update_time"));
				book.setProduct_coverurl(getString(obj, "cover_url"));

			} catch (JSONException e) {
				e.printStackTrace();
				throw new ErrorMsgException("JSON解析出错");
			}
		}
		return book;
	}

}
