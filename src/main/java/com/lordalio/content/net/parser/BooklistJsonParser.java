/*
 * Converts book list JSON into BooklistInfoBasic, BooklistInfo and BooklistItemInfo beans, and
 * writes a BooklistInfo back out as a JSON string. Item parsing hands each nested book to
 * BookJsonParser.parseBasicBook, so the fields a list item's book carries come from that parser.
 * Most methods here print a JSONException and return whatever was built so far instead of
 * throwing; ErrorMsgException from the book parser is not caught and reaches the caller.
 */
package com.lordalio.content.net.parser;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.booklist.BooklistInfo;
import com.lordalio.content.bean.booklist.BooklistInfoBasic;
import com.lordalio.content.bean.booklist.BooklistItemInfo;
import com.lordalio.content.bean.user.TagUser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BooklistJsonParser extends BaseJsonParser {

	
	
	/**
	 * Returns null for null input; if a field fails, the stack trace is printed and the partly
	 * filled object is still returned.
	 */
	public static BooklistInfoBasic parseBooklistInfoBasic(JSONObject data){
		BooklistInfoBasic booklistInfoBasic = null;
		if(data!=null){
			booklistInfoBasic = new BooklistInfoBasic();
			try {
				booklistInfoBasic.setId(getInt(data, "id"));
				booklistInfoBasic.setSummary(getString(data, "summary"));
				booklistInfoBasic.setRead_count(getInt(data, "read_count"));
				booklistInfoBasic.setBook_count(getInt(data, "book_count"));
				booklistInfoBasic.setTarget(getString(data, "target"));
				booklistInfoBasic.setCover_url(getString(data, "cover_url"));
				booklistInfoBasic.setTitle(getString(data, "title"));
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return booklistInfoBasic;
	}
	
	/**
	 * Returns null for null input. If reading an array element throws, the loop stops and the list
	 * holds only the elements before it; failures inside a single object are handled by
	 * parseBooklistInfoBasic.
	 */
	public static List<BooklistInfoBasic> parseBooklistInfoBasicList(JSONArray data){
		List<BooklistInfoBasic> booklistInfoBasics = null;
		if(data!=null){
			booklistInfoBasics = new ArrayList<BooklistInfoBasic>();
			try {
				for(int i=0;i<data.length();i++){
					JSONObject jsonObject = data.getJSONObject(i);
					BooklistInfoBasic booklistInfoBasic = parseBooklistInfoBasic(jsonObject);
					booklistInfoBasics.add(booklistInfoBasic);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return booklistInfoBasics;
	}
	
	/**
	 * Reads the same summary fields as parseBooklistInfoBasic plus the paging values offset, count
	 * and has_more. On a JSONException the trace is printed and the partial object returned.
	 */
	public static BooklistInfo parseBooklistInfo(JSONObject data) throws ErrorMsgException{
		BooklistInfo booklistInfo = null;
		if(data!=null){
			booklistInfo = new BooklistInfo();
			try {
				booklistInfo.setId(getInt(data, "id"));
				booklistInfo.setSummary(getString(data, "summary"));
				booklistInfo.setRead_count(getInt(data, "read_count"));
				booklistInfo.setBook_count(getInt(data, "book_count"));
				booklistInfo.setTarget(getString(data, "target"));
				booklistInfo.setCover_url(getString(data, "cover_url"));
				booklistInfo.setTitle(getString(data, "title"));
				booklistInfo.setOffset(getInt(data, "offset"));
				booklistInfo.setCount(getInt(data, "count"));
				booklistInfo.setHas_more(getBoolean(data, "has_more"));
				
				// items is set only when the key is present and non-null, so a response without it
				// leaves the list as the bean's default.
				if(!data.isNull("items")){
					JSONArray itemsArray = data.getJSONArray("items");
					List<BooklistItemInfo> items = new ArrayList<BooklistItemInfo>();
					for(int i=0;i<itemsArray.length();i++){
						JSONObject jsonObject = itemsArray.getJSONObject(i);
						BooklistItemInfo booklistItemInfo = parseBooklistItemInfo(jsonObject);
						items.add(booklistItemInfo);
					}
					booklistInfo.setItems(items);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return booklistInfo;
	}
	
	/**
	 * A JSONException here is printed and swallowed, but an ErrorMsgException thrown while parsing
	 * the nested book propagates to the caller.
	 */
	public static BooklistItemInfo parseBooklistItemInfo(JSONObject data) throws ErrorMsgException{
		BooklistItemInfo booklistItemInfo = null;
		if(data!=null){
			booklistItemInfo = new BooklistItemInfo();
			try {
				booklistItemInfo.setExplication(getString(data, "explication"));
				booklistItemInfo.setBook_id(getInt(data, "book_id"));
				booklistItemInfo.setBooklist_id(getInt(data, "booklist_id"));
				if(!data.isNull("book")){
					JSONObject bookJson = data.getJSONObject("book");
					ReadBook readBook = BookJsonParser.parseBasicBook(bookJson);
					booklistItemInfo.setBook(readBook);
				}
				
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return booklistItemInfo;
	}
	
	/**
	 * Same stopping rule as parseBooklistInfoBasicList: the first element that cannot be read as
	 * an object ends the loop, keeping the items before it.
	 */
	public static List<BooklistItemInfo> parsBooklistItemInfoList(JSONArray data) throws ErrorMsgException{
		List<BooklistItemInfo> booklistItemInfos = null;
		if(data!=null){
			booklistItemInfos = new ArrayList<BooklistItemInfo>();
			try {
				for(int i=0;i<data.length();i++){
					JSONObject jsonObject = data.getJSONObject(i);
					BooklistItemInfo booklistItemInfo = parseBooklistItemInfo(jsonObject);
					booklistItemInfos.add(booklistItemInfo);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return booklistItemInfos;
	}
	
	/**
	 * Serializes a BooklistInfo to a JSON string using the same keys the parse methods read;
	 * offset, count and has_more are not written, and each book keeps only id, name, cover_url and
	 * an author_tag with id and nickname. Returns an empty string if a JSONException occurs.
	 */
	public static String saveLocalBooklistInfo(BooklistInfo booklistInfo){
		String result = "";
		try {
			JSONObject obj = new JSONObject();
			obj.put("id", booklistInfo.getId());
			obj.put("summary", booklistInfo.getSummary());
			obj.put("read_count", booklistInfo.getRead_count());
			obj.put("book_count", booklistInfo.getBook_count());
			obj.put("target", booklistInfo.getTarget());
			obj.put("cover_url", booklistInfo.getCover_url());
			obj.put("title", booklistInfo.getTitle());
				
			
			JSONArray jsonArray = new JSONArray();
			List<BooklistItemInfo> booklistItemInfos = booklistInfo.getItems();
			for(int i=0;i<booklistItemInfos.size();i++){
				BooklistItemInfo booklistItemInfo = booklistItemInfos.get(i);
				JSONObject jo = new JSONObject();
				jo.put("explication", booklistItemInfo.getExplication());
				jo.put("book_id", booklistItemInfo.getBook_id());
				jo.put("booklist_id", booklistItemInfo.getBooklist_id());
				ReadBook book = booklistItemInfo.getBook();
				// Items without a book are written without a book key, and a book without an
				// author gets no author_tag.
				if(book!=null){
					JSONObject bookJson = new JSONObject();
					bookJson.put("id", book.getId());
					bookJson.put("name", book.getName());
					bookJson.put("cover_url", book.getCoverUrl());
					TagUser author = book.getAuthor();
					if(author!=null){
						JSONObject authorJson = new JSONObject();
						authorJson.put("id", author.getId());
						authorJson.put("nickname", author.getNickName());
						bookJson.put("author_tag", authorJson);
					}
					jo.put("book", bookJson);
				}
				jsonArray.put(jo);
			}
			obj.put("items", jsonArray);
			// The string is produced only after every item has been added, so a failure part way
			// through leaves the result empty rather than half built.
			result = obj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return result;
	}
}
