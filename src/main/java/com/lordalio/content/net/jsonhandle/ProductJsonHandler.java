/*
 * Parses the publication page response into a ProductList. handlerProductlist reads each optional
 * array under "data" and passes it to a helper, which appends one parsed item per element to the
 * matching ProductList list. The helpers are public and can fill any list a caller passes. Text
 * fields read through the isNull-then-getString pattern end up null when the key is missing or
 * JSON null.
 */
package com.lordalio.content.net.jsonhandle;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.JSONUtil;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.product.ProductBook;
import com.lordalio.content.bean.product.ProductCarousel;
import com.lordalio.content.bean.product.ProductIKANBook;
import com.lordalio.content.bean.product.ProductList;
import com.lordalio.content.bean.product.ProductPartner;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductJsonHandler {
	/**
	 * Returns null when "data" is missing or JSON null. Each absent array leaves its list as
	 * ProductList created it.
	 */
	public static ProductList handlerProductlist(JSONObject jsonObject) throws JSONException, ErrorMsgException {
		ProductList list=null;
		if (!jsonObject.isNull("data")) {
			list=new ProductList();
			JSONObject dataobj=jsonObject.getJSONObject("data");
			if (!dataobj.isNull("publication_published")) {
				JSONArray array=dataobj.getJSONArray("publication_published");
				handlerProductbook(list.productBooks, array);
			}
			if (!dataobj.isNull("publication_coming_published")) {
				JSONArray array=dataobj.getJSONArray("publication_coming_published");
				qianlichuban(list.qianlibooks, array);
			}
			if (!dataobj.isNull("publication_aikan")) {
				JSONArray array=dataobj.getJSONArray("publication_aikan");
				ikan(list.ikanBooks, array);
			}
			if (!dataobj.isNull("publication_carousel")) {
				JSONArray array=dataobj.getJSONArray("publication_carousel");
				carousel(list.productCarousel,array);
			}
			if (!dataobj.isNull("publication_partner")) {
				JSONArray array=dataobj.getJSONArray("publication_partner");
				partner(list.partners,array);
			}
			
		}
		
		return list;
	}

	/**
	 * Each element must be a JSON object, or getJSONObject throws and parsing stops partway; items
	 * appended before the throw stay in the list.
	 */
	public static void partner(ArrayList<ProductPartner> list, JSONArray array) throws JSONException {
		for (int i = 0,length=array.length(); i < length; i++) {
			ProductPartner partner=new ProductPartner();
			JSONObject obj=array.getJSONObject(i);
			partner.setImage(obj.isNull("image")?null:obj.getString("image"));
			partner.setName(obj.isNull("name")?null:obj.getString("name"));
			list.add(partner);
		}
	}

	public static void carousel(ArrayList<ProductCarousel> list,JSONArray array)throws JSONException {
		for (int i = 0,length=array.length(); i < length; i++) {
			ProductCarousel carousel=new ProductCarousel();
			JSONObject obj=array.getJSONObject(i);
			carousel.setImage(obj.isNull("image")?null:obj.getString("image"));
			carousel.setTarget(obj.isNull("target")?null:obj.getString("target"));
			list.add(carousel);
		}
	}

	/**
	 * Basic book fields are parsed into the ProductIKANBook itself, and only when "book_info"
	 * exists. An entry without it still gets its publicize URL and is added.
	 */
	public static void ikan(ArrayList<ProductIKANBook> list, JSONArray array) throws JSONException, ErrorMsgException {
		for (int i = 0,length=array.length(); i < length; i++) {
			ProductIKANBook ibook=new ProductIKANBook();
			JSONObject kanobj=array.getJSONObject(i);
			if (!kanobj.isNull("book_info")) {
				BookJSONHandle.parseBasicBook(kanobj.getJSONObject("book_info"), ibook);
			}
			ibook.setPublicize_url(kanobj.isNull("publicize_url")?null:kanobj.getString("publicize_url"));
			list.add(ibook);
		}
	}

	/**
	 * Here each array element is the book object itself, not a wrapper holding "book_info" as in
	 * the published and aikan arrays.
	 */
	public static void qianlichuban(ArrayList<ReadBook> list,
			JSONArray array) throws JSONException, ErrorMsgException {
		for (int i = 0,length=array.length(); i < length; i++) {
			ReadBook book=new ReadBook();
			JSONObject bookobj=array.getJSONObject(i);
			BookJSONHandle.parseBasicBook(bookobj, book);
			list.add(book);
		}
	}

	public static void handlerProductbook(ArrayList<ProductBook> list,JSONArray array) throws JSONException, ErrorMsgException {
		for (int i = 0,length=array.length(); i < length; i++) {
			ProductBook pb=new ProductBook();
			JSONObject obj=array.getJSONObject(i);
			// The wrapper's "update_time" goes into pb_update_time, before parseBasicBook fills
			// the book fields from the nested "book_info".
			pb.setPb_update_time(obj.isNull("update_time")?null:obj.getString("update_time"));
			if (!obj.isNull("book_info")) {
				JSONObject bookinfo=obj.getJSONObject("book_info");
				BookJSONHandle.parseBasicBook(bookinfo, pb);
			}
			pb.setPublicize_url(obj.isNull("publicize_url")?null:obj.getString("publicize_url"));
			pb.setAbout_book(obj.isNull("about_book")?null:obj.getString("about_book"));
			pb.setAuthor_introduce(obj.isNull("author_introduce")?null:obj.getString("author_introduce"));
			pb.setBook_introduce(obj.isNull("book_introduce")?null:obj.getString("book_introduce"));
			// Read through JSONUtil.getString rather than the isNull pattern. The value is taken
			// from the wrapper object, not from "book_info".
			pb.setProduct_coverurl(JSONUtil.getString(obj, "cover_url"));
			list.add(pb);
		}
	}
}
