/*
 * Converts book-list JSON into a full BooklistInfo, its lighter BooklistInfoBasic form, and the
 * items that link a list to its books. Each item's book is parsed by BookParser.parseReadBook.
 * JSON errors here are logged rather than thrown, so callers can receive partly filled beans or
 * shortened lists; only an ErrorMsgException raised while parsing an item's book reaches the
 * caller.
 */
package com.lordalio.content.json;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.bean.booklist.BooklistInfo;
import com.lordalio.content.bean.booklist.BooklistInfoBasic;
import com.lordalio.content.bean.booklist.BooklistItemInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BooklistParser extends JsonFieldReader {

	/**
	 * offset, count and has_more describe the page of items returned, and the items are parsed in
	 * array order. A JSONException stops parsing where it occurs, and the bean is returned with
	 * only the fields set up to that point.
	 */
	public static BooklistInfo parseBooklistInfo(JSONObject jBooksList) throws ErrorMsgException{
		BooklistInfo booklistInfo = null;
		try{
			if(jBooksList!=null){
				booklistInfo = new BooklistInfo();
				booklistInfo.setId(getInt(jBooksList, "id"));
				booklistInfo.setSummary(getString(jBooksList, "summary"));
				booklistInfo.setRead_count(getInt(jBooksList, "read_count"));
				booklistInfo.setBook_count(getInt(jBooksList, "book_count"));
				booklistInfo.setTarget(getString(jBooksList, "target"));
				booklistInfo.setCover_url(getString(jBooksList, "cover_url"));
				booklistInfo.setTitle(getString(jBooksList, "title"));
				booklistInfo.setOffset(getInt(jBooksList, "offset"));
				booklistInfo.setCount(getInt(jBooksList, "count"));
				booklistInfo.setHas_more(getBoolean(jBooksList, "has_more"));
				
				if(!jBooksList.isNull("items")){
					JSONArray jitems = jBooksList.getJSONArray("items");
					List<BooklistItemInfo> items = new ArrayList<BooklistItemInfo>();
					for(int i=0;i<jitems.length();i++){
						items.add(parseBooklistItemInfo(jitems.getJSONObject(i)));
					}
					booklistInfo.setItems(items);
				}
			}
		}catch(JSONException exp){
			exp.printStackTrace();
		}
		
		return booklistInfo;
	}
	
	/**
	 * Returns null for null input. This variant never throws: any JSONException is logged and the
	 * partly filled bean is returned.
	 */
	public static BooklistInfoBasic parseBooklistInfoBasic(JSONObject jBooksList){
		BooklistInfoBasic booklistInfoBasic = null;
		try{
			if(jBooksList!=null){
				booklistInfoBasic = new BooklistInfoBasic();
				booklistInfoBasic.setId(getInt(jBooksList, "id"));
				booklistInfoBasic.setSummary(getString(jBooksList, "summary"));
				booklistInfoBasic.setRead_count(getInt(jBooksList, "read_count"));
				booklistInfoBasic.setBook_count(getInt(jBooksList, "book_count"));
				booklistInfoBasic.setTarget(getString(jBooksList, "target"));
				booklistInfoBasic.setCover_url(getString(jBooksList, "cover_url"));
				booklistInfoBasic.setTitle(getString(jBooksList, "title"));
			}
		}catch(JSONException exp){
			exp.printStackTrace();
		}
		
		return booklistInfoBasic;
	}
	
	/**
	 * The embedded book is optional and skipped when missing or null. An ErrorMsgException from
	 * parsing it is not caught here and passes to the caller.
	 */
	public static BooklistItemInfo parseBooklistItemInfo(JSONObject jBooklistItem) throws ErrorMsgException{
		BooklistItemInfo booklistItemInfo = null;
		try{
			if(jBooklistItem!=null){
				booklistItemInfo = new BooklistItemInfo();
				
				booklistItemInfo.setExplication(getString(jBooklistItem, "explication"));
				booklistItemInfo.setBook_id(getInt(jBooklistItem, "book_id"));
				booklistItemInfo.setBooklist_id(getInt(jBooklistItem, "booklist_id"));
				
				if(!jBooklistItem.isNull("book")){
					booklistItemInfo.setBook(BookParser.parseReadBook(jBooklistItem.getJSONObject("book")));
				}
			}
		}catch(JSONException exp){
			exp.printStackTrace();
		}
		return booklistItemInfo;
	}
	
	/**
	 * Every element must be a JSON object; the first one that is not ends the loop, leaving only
	 * the entries before it. A null array gives null, and an empty array gives an empty list.
	 */
	public static List<BooklistInfoBasic> parseBooklistInfoBasicList(JSONArray jBooksList){
		
		List<BooklistInfoBasic> booksList = null;
		try{
			if(jBooksList!=null){
				booksList = new ArrayList<BooklistInfoBasic>();
				for(int i=0;i<jBooksList.length();i++){
					BooklistInfoBasic booklistInfoBasic = parseBooklistInfoBasic(jBooksList.getJSONObject(i));
					booksList.add(booklistInfoBasic);
				}
			}
		}catch(JSONException exp){
			exp.printStackTrace();
		}
		return booksList;
	}
	
	/**
	 * Follows the same rules as parseBooklistInfoBasicList, except that an ErrorMsgException from
	 * any item's book aborts the whole call.
	 */
	public static List<BooklistItemInfo> parseBooklistItemInfoList(JSONArray jItemsList) throws ErrorMsgException{
		
		List<BooklistItemInfo> itemsList = null;
		try{
			if(jItemsList!=null){
				itemsList = new ArrayList<BooklistItemInfo>();
				for(int i=0;i<jItemsList.length();i++){
					BooklistItemInfo booklistItemInfo = parseBooklistItemInfo(jItemsList.getJSONObject(i));
					itemsList.add(booklistItemInfo);
				}
			}
		}catch(JSONException exp){
			exp.printStackTrace();
		}
		return itemsList;
	}
	
}
