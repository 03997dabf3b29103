/*
 * Turns the server's JSON for published works into bean objects. Single-item parsers build a hot
 * author writing guide, a product book, a carousel entry, a partner and a text link, and
 * parseProductList walks the list payload's arrays, handing each element to those parsers or to
 * BookParser. Field reads go through the getString helper inherited from JsonFieldReader. Every
 * single-item parser returns null for a null object. Those that catch JSONException print it and
 * rethrow it as ErrorMsgException, so callers see one exception type.
 */
package com.lordalio.content.json;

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

/***
 * 出版作品相关解析
 */
public class ProductParser extends JsonFieldReader{
	/**
	 * 解析热门作家写作指导
	 */
	public static HotAuthorWriteGuide parseHotAuthorWriteGuide(JSONObject json)throws ErrorMsgException{
		HotAuthorWriteGuide hotAuthorWriteGuide=null;
		if(null!=json){
			hotAuthorWriteGuide=new HotAuthorWriteGuide();
			try {
				hotAuthorWriteGuide.setPublicize_url(getString(json, "publicize_url"));
				// book_info is optional. isNull is true both when the key is absent and when it
				// holds JSON null, so in either case the guide's book stays unset instead of
				// getJSONObject throwing.
				if(!json.isNull("book_info")){
					// Only JSONException is caught below, so an ErrorMsgException raised by
					// BookParser.parseReadBook passes to the caller unchanged.
					ReadBook book=BookParser.parseReadBook(json.getJSONObject("book_info"));
					hotAuthorWriteGuide.setBook_info(book);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				throw new ErrorMsgException("JSON解析出错");
			}
		}
		return hotAuthorWriteGuide;
	}
	/**
	 * 解析出版作品book对象
	 */
	public static ProductBook parseProductBook(JSONObject json)throws ErrorMsgException{
		ProductBook productBook=null;
		if(null!=json){
			productBook=new ProductBook();
			try {
				// The book-level fields go straight into this ProductBook instance through the
				// two-argument parseReadBook overload, so no separate ReadBook has to be copied
				// over.
				if(!json.isNull("book_info")){
					// 将book_info中的书籍信息填入productBook
					BookParser.parseReadBook(json.getJSONObject("book_info"),productBook);
				}
				// These six fields come from the outer object, not from book_info. Note that
				// update_time is stored as pb_update_time and cover_url as product_coverurl.
				productBook.setPublicize_url(getString(json, "publicize_url"));
				productBook.setAbout_book(getString(json, "about_book"));
				productBook.setAuthor_introduce(getString(json, "author_introduce"));
				productBook.setBook_introduce(getString(json, "book_introduce"));
				productBook.setPb_update_time(getString(json, "update_time"));
				productBook.setProduct_coverurl(getString(json, "cover_url"));
			} catch (JSONException e) {
				e.printStackTrace();
				throw new ErrorMsgException("JSON解析出错");
			}
		}
		return productBook;
	}
	
	/**
	 * Builds a carousel entry from its image and target strings; a null object gives null.
	 */
	public static ProductCarousel parseProductCarousel(JSONObject json) throws ErrorMsgException{
		ProductCarousel carousel=null;
		if(null!=json){
			carousel=new ProductCarousel();
			try {
				carousel.setImage(getString(json, "image"));
				carousel.setTarget(getString(json, "target"));
			} catch (JSONException e) {
				e.printStackTrace();
				throw new ErrorMsgException("JSON解析出错");
			}
		}
		return carousel;
	}
	/**
	 * Builds a partner entry from its image and name strings; a null object gives null.
	 */
	public static ProductPartner parseProductPartner(JSONObject json) throws ErrorMsgException{
		ProductPartner partner=null;
		if(null!=json){
			partner=new ProductPartner();
			try {
				partner.setImage(getString(json, "image"));
				partner.setName(getString(json, "name"));
			} catch (JSONException e) {
				e.printStackTrace();
				throw new ErrorMsgException("JSON解析出错");
			}
		}
		return partner;
	}
	/**
	 * 解析文本链接
	 */
	public static ProductTextLink parseProductTextLink(JSONObject json){
		ProductTextLink textLink=null;
		if(null!=json){
			textLink=new ProductTextLink();
			// optString returns a default instead of throwing for a missing key, so this parser
			// has no JSONException handling and declares no checked exception.
			textLink.setTarget(json.optString("target"));
			textLink.setText(json.optString("text"));
		}
		return textLink;
	}
	/**
	 * 解析出版作品列表
	 */
	public static ProductList parseProductList(JSONObject json)throws ErrorMsgException{
		// json must be non-null, because it is dereferenced at the first isNull call with no
		// guard.
		ProductList productList=null;
		try {
			productList=new ProductList();
			// Each section below is optional and guarded by isNull. They are read in a fixed
			// order: column names, published books, upcoming books, carousel, text links,
			// partners.
			if(!json.isNull("column_names")){
				JSONObject jsonObject=json.getJSONObject("column_names");
				if(!jsonObject.isNull("published")){
					productList.column_names.setPublished(jsonObject.getString("published"));
				}
				if(!jsonObject.isNull("coming_published")){
					productList.column_names.setComing_published(jsonObject.getString("coming_published"));
				}
			}
			if(!json.isNull("publication_published")){
				JSONArray array=json.getJSONArray("publication_published");
				for(int i=0;i<array.length();i++){
					// Published entries go through parseProductBook and carry the extra
					// publication fields. An ErrorMsgException from any element is not caught
					// here, so one bad element fails the whole list and no partial ProductList is
					// returned.
					ProductBook productBook=ProductParser.parseProductBook(array.getJSONObject(i));
					if(null!=productBook){
						productList.productBooks.add(productBook);
					}
				}
			}
			if(!json.isNull("publication_coming_published")){
				JSONArray array=json.getJSONArray("publication_coming_published");
				for(int i=0;i<array.length();i++){
					// Upcoming entries are plain ReadBook objects from BookParser and are
					// collected in qianlibooks, separate from productBooks.
					ReadBook readBook=BookParser.parseReadBook(array.getJSONObject(i));
					if(null!=readBook){
						productList.qianlibooks.add(readBook);
					}
				}
			}
			
			if(!json.isNull("publication_carousel")){
				JSONArray array=json.getJSONArray("publication_carousel");
				for(int i=0;i<array.length();i++){
					ProductCarousel productCarousel=ProductParser.parseProductCarousel(array.getJSONObject(i));
					if(null!=productCarousel){
						productList.productCarousel.add(productCarousel);
					}
				}
			}
			
			if(!json.isNull("publication_text_link")){
				JSONArray array=json.optJSONArray("publication_text_link");
				for(int i=0;i<array.length();i++){
					ProductTextLink productTextLink=ProductParser.parseProductTextLink(array.getJSONObject(i));
					if(null!=productTextLink){
						productList.productTextLinks.add(productTextLink);
					}
				}
			}
			
			if(!json.isNull("publication_partner")){
				JSONArray array=json.getJSONArray("publication_partner");
				for(int i=0;i<array.length();i++){
					ProductPartner productPartner=ProductParser.parseProductPartner(array.getJSONObject(i));
					if(null!=productPartner){
						productList.partners.add(productPartner);
					}
				}
			}
			
			// This is recorded last, so a ProductList that is returned always holds its complete
			// source JSON in dataJsonString.
			productList.dataJsonString=json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			throw new ErrorMsgException("JSON解析出错");
		}
		return productList;
	}
}
