/*
 * Fills book beans from JSON objects in layers. parseTagBook sets id, name and cover. parseBook
 * adds the reading, tag and author fields on the same object. parseBookThree adds the
 * recommendation text, after storing favourited books in the local database. Overloads without a
 * bean create one, and a JSONException on any path becomes an ErrorMsgException.
 */
package com.lordalio.content.net.jsonhandle;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.JSONUtil;
import com.lordalio.content.bean.book.BookTag;
import com.lordalio.content.bean.book.BookThree;
import com.lordalio.content.bean.book.RankBook;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.model.TagBook;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BookJSONHandle extends BaseJsonHandle {
	
	/* ******************************ReadBook********************************* */
	
	//TagBook数据解析
	public static TagBook parseTagBook(JSONObject data, TagBook book) throws ErrorMsgException {
		try {
			if (book == null) {
				book = new TagBook();
			}
			// The id is read as an int and stored as a string; a missing id becomes "0".
			book.setId(getInt(data,"id") + "");
			book.setName(getString(data,"name"));
			book.setCoverUrl(getString(data,"cover_url"));
		} catch (JSONException e) {
			e.printStackTrace();
			throw new ErrorMsgException("数据格式错误");
		} 
		return book;
	}
	
	//RankBook数据解析
	public static RankBook parseRankBook(JSONObject data) throws ErrorMsgException {
		// The cast holds because parseBook fills and returns the same RankBook that is passed in.
		return (RankBook) parseBasicBook(data, new RankBook());
	}
	
	//ReadBook数据解析
	public static ReadBook parseBasicBook(JSONObject data, ReadBook book)
			throws ErrorMsgException {
		if (book == null) {
			book = new ReadBook();
		}
		return parseBook(data, book);
	}
	
	// 解析书籍的通用字段
	private static ReadBook parseBook(JSONObject data, ReadBook book) throws ErrorMsgException {
		try{
			// parseTagBook returns the same object it was given, so the cast back to ReadBook
			// keeps the caller's subtype.
			book = (ReadBook) parseTagBook(data, book);
			//书籍主页相关信息
			book.setReaderCount(getInt(data,"read_count"));
			book.setWordCount(getInt(data,"word_count"));
			book.setBookShelfCount(getInt(data,"favorer_count"));
			book.setFinished(getBoolean(data,"finished"));
			book.setCommentCount(getInt(data,"comment_count"));
			book.setSummary(getString(data,"summary"));
			book.setPublished(getBoolean(data,"published"));
			book.setPublic(getBoolean(data,"public"));
			book.setChaperCount(getInt(data,"chapter_count"));
			book.setUdpateTime(getLong(data,"release_time_value"));
			book.setCoverUrl(getString(data,"cover_url"));
			book.setReleaseTime(getLong(data,"release_time_value"));
			// Chapter ids are longs turned into strings; a missing id becomes "0".
			book.setLastChapterId(new StringBuilder(String.valueOf(getLong(data,"last_chapter_id"))).toString());
			book.setFirstChapterId(new StringBuilder(String.valueOf(getLong(data,"first_chapter_id"))).toString());
			book.setOrder_type(getInt(data,"order_type"));
			book.setCommented(getBoolean(data,"commented"));
			book.setFirstChapterUrl(getString(data,"first_chapter_url"));
			// favored and signed are stored as 1/0 flags; parseBookThree checks the favourite
			// state through isbookFav afterwards.
			book.setFav(getBoolean(data,"favored") ? 1 : 0);
			book.setSigned(JSONUtil.getBoolean(data, "signed") ? 1:0);
			//书籍标签信息
			if (!data.isNull("tag_words")) {
				JSONArray jstrArr = data.getJSONArray("tag_words");
				List<String> tagList = new ArrayList<String>();
				for (int i = 0; i < jstrArr.length(); i++) {
					tagList.add(jstrArr.getString(i));
				}	
				book.setTagList(tagList);
				book.setTagJson(jstrArr.toString());
			}
			//标签信息json
			if (!data.isNull("tag_items")) {
				JSONArray jSONtagItems = data.getJSONArray("tag_items");
				int size = jSONtagItems.length();
				ArrayList<BookTag> bookTagslist = new ArrayList<BookTag>();
				for (int index = 0; index < size; index++) {
					JSONObject jos = jSONtagItems.getJSONObject(index);
					BookTag bt = new BookTag();
					// Each tag item needs both id and tag: unlike the null-tolerant getters, a
					// missing field here throws and the whole book fails to parse.
					int id = jos.getInt("id");
					String name =  jos.getString("tag");
					bt.setId(id);
					bt.setName(name);
					bookTagslist.add(bt);
				}
				book.setBookTagsList(bookTagslist);
				book.setBooktagsJson(jSONtagItems.toString());
				bookTagslist.clear();
			}
			//其它信息
			book.setImageCount(getInt(data,"image_count"));
			book.setCreateTime(getLong(data,"create_time_value"));
			book.setLastChapterId(new StringBuilder(String.valueOf(getLong(data,"last_chapter_id"))).toString());
			
			// author_tag is optional; when present, the author is parsed by UserJsonHandle and its
			// raw JSON is kept as well.
			if (!data.isNull("author_tag")) {
				JSONObject authuser = data.getJSONObject("author_tag");
				book.setAuthor(UserJsonHandle.parseUser(authuser));
				book.setAuthorJson(authuser.toString());
			}
			return book;
		} catch (JSONException e) {
			e.printStackTrace();
			throw new ErrorMsgException("数据格式错误");
		}
	}
	
	// 当不传ReadBook时 解析TagBook
	public static TagBook parseTagBook(JSONObject data) throws ErrorMsgException{
		TagBook book = new TagBook();
		return 	parseTagBook(data, book);
	}
	
	public static ReadBook parseBasicBook(JSONObject data)throws ErrorMsgException{
		return parseBasicBook(data, null);
	}
	
	/** ********************************BookThree******************************* */
		
	//BookThree数据解析，包含推荐信息
	public static BookThree parseBookThree(JSONObject data) throws ErrorMsgException {
		BookThree book=new BookThree();
		// parseBook fills book in place, so its return value is not needed here.
		parseBook(data,book);
		if(book.isbookFav()){
			// The database write happens before three_info is read, so a favourited book is saved
			// even if the rest of the parse fails.
			DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().insertOrUpdateBookInfo(book);
		}
		try {
			// three_info must be present: if it is missing, getJSONObject throws and the caller
			// gets ErrorMsgException with a message different from parseBook's. Its cover_url
			// replaces the one parseBook set.
			JSONObject recommedObj = data.getJSONObject("three_info");
			if (recommedObj != null) {
				book.setRecommentText(JSONUtil.getString(recommedObj, "recommend_text"));
				book.setCoverUrl(JSONUtil.getString(recommedObj, "cover_url"));
			}
			return book;
		} catch (JSONException e) {
			throw new ErrorMsgException("数据解析错误");
		}

	}
}
