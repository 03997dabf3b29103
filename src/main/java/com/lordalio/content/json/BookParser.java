/*
 * Turns server JSON objects that describe books into the app's book beans, along with smaller
 * nested pieces such as red-packet, cartoon and trace details and book-favor user records.
 * parseReadBook makes sure a ReadBook instance exists and passes it to fillReadBook. fillReadBook
 * first runs parseTagBook for id, name and cover, then reads the remaining fields and hands nested
 * author, guard and reward objects to the user, guard and reward parsers. Most methods turn a
 * JSONException into an ErrorMsgException with a format-error message, so callers deal with one
 * checked exception; parseTraceInfo instead logs the error and returns what it read. Several
 * nested objects are stored both parsed and as their raw JSON text.
 */
package com.lordalio.content.json;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.JSONUtil;
import com.lordalio.content.bean.book.BookFavorUser;
import com.lordalio.content.bean.book.BookTag;
import com.lordalio.content.bean.book.CartoonInfo;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.book.RedPacketInfo;
import com.lordalio.content.bean.book.TraceInfo;
import com.lordalio.content.db.model.TagBook;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BookParser extends JsonFieldReader {
	
	/**
	 * Fills id, name and cover URL into the given bean, or into a new TagBook when it is null, and
	 * returns that same instance so subclasses such as ReadBook can be filled in place. The
	 * numeric id is stored as text, e.g. 1024 becomes "1024".
	 */
	public static TagBook parseTagBook(JSONObject jTagBook,TagBook tagBook) throws ErrorMsgException {
		if(tagBook==null)
			tagBook = new TagBook();
		try {
			tagBook.setId(""+getInt(jTagBook, "id"));
			tagBook.setName(getString(jTagBook, "name"));
			tagBook.setCoverUrl(getString(jTagBook, "cover_url"));
		} catch (JSONException e) {
			e.printStackTrace();
			throw new ErrorMsgException("数据格式错误");
		}
		return tagBook;
	}
	
	/**
	 * Requires a non-null ReadBook. With null, parseTagBook would create a plain TagBook and the
	 * cast below would throw ClassCastException, which the JSONException handler does not catch;
	 * parseReadBook supplies an instance so this cannot happen. Fields are written onto the
	 * caller's object, so a reused bean keeps its old values for optional keys that are absent
	 * here.
	 */
	public static ReadBook fillReadBook(JSONObject jReadBook,ReadBook readBook) throws ErrorMsgException {
		try {
			ReadBook book = (ReadBook) parseTagBook(jReadBook,readBook);
			book.setReaderCount(getInt(jReadBook, "read_count"));
			book.setWordCount(getInt(jReadBook, "word_count"));
			book.setBookShelfCount(getInt(jReadBook, "favorer_count"));
			book.setFinished(getBoolean(jReadBook, "finished"));
			book.setCommentCount(getInt(jReadBook, "comment_count"));
			book.setSummary(getString(jReadBook, "summary"));
			book.setPublished(getBoolean(jReadBook, "published"));
			book.setPublic(getBoolean(jReadBook, "public"));
			book.setChaperCount(getInt(jReadBook, "chapter_count"));
			book.setUdpateTime(getLong(jReadBook, "release_time_value"));
			book.setCoverUrl(getString(jReadBook, "cover_url"));
			book.setReleaseTime(getLong(jReadBook, "release_time_value"));
			book.setLastChapterId(""+getLong(jReadBook, "last_chapter_id"));
			book.setFirstChapterId(""+getLong(jReadBook, "first_chapter_id"));
			book.setOrder_type(getInt(jReadBook, "order_type"));
			book.setCommented(getBoolean(jReadBook, "commented"));
			book.setFirstChapterUrl(getString(jReadBook, "first_chapter_url"));
			// The favored flag is stored as an int: 1 for true, 0 for false.
			book.setFav((getBoolean(jReadBook, "favored"))?1:0);
			book.setBuyOut(getBoolean(jReadBook, "buy_out"));
			book.setCoverUrlVertical(JSONUtil.getString(jReadBook, "vcover_url"));
			book.setCategoryId(JSONUtil.getInt(jReadBook, "category_id"));
			book.setCategoryName(JSONUtil.getString(jReadBook, "category_name"));
			book.setZoneName(JSONUtil.getString(jReadBook, "zone_name"));
			book.setRecommendation(JSONUtil.getString(jReadBook, "recommendation"));
			
			// isNull is true both for a missing key and for JSON null, so in either case favTime
			// keeps whatever value the bean already had.
			if(!jReadBook.isNull("favor_time")){
				book.setFavTime(getLong(jReadBook, "favor_time"));
			}
			
			book.setContent_type(JSONUtil.getInt(jReadBook, "content_type"));
			book.setSigned(JSONUtil.getBoolean(jReadBook, "signed"));
			book.setStarred(getBoolean(jReadBook, "starred"));
			book.setShareCount(getInt(jReadBook, "share_count"));
			book.setRewardedCoins(getInt(jReadBook, "rewarded_coins"));
			book.setInEssaycontest(getBoolean(jReadBook, "in_essaycontest"));
			
			// The tags are kept twice, as a Java list and as the array's JSON text; e.g. ["a","b"]
			// gives a two-element list and the string ["a","b"].
			if(!jReadBook.isNull("tag_words")){
				JSONArray tags = jReadBook.getJSONArray("tag_words");
				List<String> tagList = new ArrayList<String>();
				for(int j=0;j<tags.length();j++)
					tagList.add(tags.getString(j));
				book.setTagList(tagList);
				book.setTagJson(tags.toString());				
			}
			
			// Each tag_items element must be a JSON object; if one is not, getJSONObject throws
			// and the whole parse fails with ErrorMsgException. The tag name comes from the "tag"
			// key, and the official value is kept as a string.
			if(!jReadBook.isNull("tag_items")){
				JSONArray tags = jReadBook.getJSONArray("tag_items");
				int tagsSize = tags.length();
				ArrayList<BookTag> bookTags = new ArrayList<BookTag>();
				for(int j=0;j<tagsSize;j++){
					JSONObject jtag = tags.getJSONObject(j);
					BookTag tag = new BookTag();
					int id = getInt(jtag, "id");
					String name = getString(jtag, "tag");
					String official = getString(jtag, "official");
					tag.setId(id);
					tag.setName(name);
					tag.setOfficial(official);
					bookTags.add(tag);
				}
				book.setBookTagsList(bookTags);
				book.setBooktagsJson(tags.toString());
				bookTags.clear();
			}
			
			book.setImageCount(getInt(jReadBook, "image_count"));
			
			book.setCreateTime(getLong(jReadBook, "create_time_value"));
			
			book.setLastChapterId(""+getLong(jReadBook, "last_chapter_id"));
			
			// The author, guard and reward objects are optional and parsed only when they are
			// present and non-null; when parsed, their raw JSON text is stored alongside the
			// parsed form.
			if (!jReadBook.isNull("author_tag")) {
				JSONObject jAuthor = jReadBook.getJSONObject("author_tag");
				book.setAuthor(UserJsonParser.parseUser(jAuthor));
				book.setAuthorJson(jAuthor.toString());
			}
			if (!jReadBook.isNull("guard_info")) {
				JSONObject jGuardInfo = jReadBook.getJSONObject("guard_info");
				book.setGuardInfo(GuardJsonParser.parseBookGuardInfo(jGuardInfo));
				book.setGuardInfoJson(jGuardInfo.toString());
			}
			if (!jReadBook.isNull("reward_info")) {
				JSONObject jRewardInfo = jReadBook.getJSONObject("reward_info");
				book.setRewardInfo(RewardJsonParser.parseBookRewardInfo(jRewardInfo));
				book.setRewardInfoJson(jRewardInfo.toString());
			}
			book.setGuard_flag(getBoolean(jReadBook, "guard_flag"));
			book.setUser_guard_flag(getBoolean(jReadBook, "user_guard_flag"));
			book.setRed_packet_flag(getBoolean(jReadBook, "red_packet_flag"));
			// The argument here is never null, so parseRedPacketInfo always returns a bean in this
			// branch.
			if (!jReadBook.isNull("red_packet_info")) {
				
				JSONObject jobj = jReadBook.getJSONObject("red_packet_info");
				book.setRed_packet_infoJson(jobj.toString());
				
				book.setRedPacketInfo(parseRedPacketInfo(jobj));
			}
			
			book.setSubscript_flag(getInt(jReadBook, "subscript_flag"));
			book.setUser_auto_subscript(getBoolean(jReadBook, "user_auto_subscript"));
			
			if(!jReadBook.isNull("cartoon_info")){
				
				JSONObject jobj = jReadBook.getJSONObject("cartoon_info");
				book.setCartoon_info(parseCartoonInfo(jobj));
				book.setCartoonInfoJson(jobj.toString());
			}
			
			book.setBroadcast_txt(getString(jReadBook, "broadcast_txt"));
			
			// trace_info arrives as a JSON-encoded string
			if(!jReadBook.isNull("trace_info")){
				// new JSONObject on a malformed string throws JSONException, which the outer
				// handler turns into ErrorMsgException; a failure inside parseTraceInfo is only
				// logged.
				JSONObject jsonObject = new JSONObject(getString(jReadBook, "trace_info"));
				book.trace_info = parseTraceInfo(jsonObject);
			}
			
			// Unlike most flags above, commentable is assigned only when the key holds a value, so
			// an absent key leaves the bean's existing setting unchanged.
			if (!jReadBook.isNull("commentable")) {
				book.commentable = getBoolean(jReadBook, "commentable");
			}
			
			return book;
		} catch (JSONException e) {
			e.printStackTrace();
			throw new ErrorMsgException("数据格式错误");
		}
	}
	
	
	/**
	 * Returns null for null input; otherwise returns a bean with the six cartoon fields. A JSON
	 * error becomes ErrorMsgException without being logged.
	 */
	public static CartoonInfo parseCartoonInfo(JSONObject jobj) throws ErrorMsgException{
		
		CartoonInfo cartoonInfo = null;
		if(jobj!=null){
			cartoonInfo = new CartoonInfo();
			try {
				cartoonInfo.setId(getInt(jobj, "id"));
				cartoonInfo.setTurn_url(getString(jobj, "turn_url"));
				cartoonInfo.setName(getString(jobj, "name"));
				cartoonInfo.setCover_url(getString(jobj, "cover_url"));
				cartoonInfo.setRecommend_words(getString(jobj, "recommend_words"));
				cartoonInfo.setAuthor_name(getString(jobj, "author_name"));
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据格式错误");
			}
		}
		
		return cartoonInfo;
	}
	
	/**
	 * A lighter alternative to parseReadBook. It always creates its own ReadBook, returns null for
	 * null input, and reads only identity, cover, author, counts, flags, red-packet and tag data;
	 * the vertical cover, author, red packet and tags are skipped when absent or null.
	 */
	public static ReadBook parseBasicReadBook(JSONObject jBasicBook) throws ErrorMsgException{
		ReadBook book = null;
		if(jBasicBook!=null){
			book = new ReadBook();
			try {
				book.setId(String.valueOf(getInt(jBasicBook, "id")));
				book.setName(getString(jBasicBook, "name"));
				book.setCoverUrl(getString(jBasicBook, "cover_url"));
				if (!jBasicBook.isNull("vcover_url")) {
					book.setCoverUrlVertical(getString(jBasicBook, "vcover_url"));
				}
				if (!jBasicBook.isNull("author_tag")) {
					JSONObject jAuthor = jBasicBook.getJSONObject("author_tag");
					book.setAuthor(UserJsonParser.parseUser(jAuthor));
					book.setAuthorJson(jAuthor.toString());
				}
				book.setWordCount(getInt(jBasicBook, "word_count"));
				book.setReaderCount(getInt(jBasicBook, "read_count"));
				book.setBookShelfCount(getInt(jBasicBook, "favorer_count"));
				book.setCommentCount(getInt(jBasicBook, "comment_count"));
				book.setReleaseTime(getLong(jBasicBook, "release_time_value"));
				book.setFinished(getBoolean(jBasicBook, "finished"));
				book.setSigned(JSONUtil.getBoolean(jBasicBook, "signed"));
				book.setRed_packet_flag(getBoolean(jBasicBook, "red_packet_flag"));
				if (!jBasicBook.isNull("red_packet_info")) {
					
					JSONObject jobj = jBasicBook.getJSONObject("red_packet_info");
					book.setRed_packet_infoJson(jobj.toString());
					
					book.setRedPacketInfo(parseRedPacketInfo(jobj));
				}
				if(!jBasicBook.isNull("tag_words")){
					JSONArray tags = jBasicBook.getJSONArray("tag_words");
					List<String> tagList = new ArrayList<String>();
					for(int j=0;j<tags.length();j++)
						tagList.add(tags.getString(j));
					book.setTagList(tagList);
					book.setTagJson(tags.toString());				
				}
				
				// has is also true when the value is JSON null; in that case getBoolean throws and
				// the call fails with ErrorMsgException.
				if(jBasicBook.has("buy_out")){
					book.setBuyOut(jBasicBook.getBoolean("buy_out"));
				}
				
				
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据格式错误");
			}
		}
		return book;
	}
	
	public static RedPacketInfo parseRedPacketInfo(JSONObject jobj) throws ErrorMsgException{
		
		RedPacketInfo redPacketInfo = null;
		if(jobj!=null){
			
			redPacketInfo = new RedPacketInfo();
			
			try {
				redPacketInfo.setSurplus_pk_item_num(getInt(jobj, "surplus_pk_item_num"));
				redPacketInfo.setSurplus_pk_item_coins(getInt(jobj, "surplus_pk_item_coins"));
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据格式错误");
			}
		}
		
		return redPacketInfo;
	}
	
	public static TagBook parseBasicTagBook(JSONObject jBasicBook) throws ErrorMsgException{
		TagBook book = new TagBook();
		return parseTagBook(jBasicBook,book);
	}
	
	/**
	 * Unlike the other parsers, a JSONException here is only logged, so the caller gets a
	 * TraceInfo holding the fields read before the failure instead of an exception.
	 */
	public static TraceInfo parseTraceInfo(JSONObject jsonObject) throws ErrorMsgException{
		TraceInfo traceInfo = null;
		if(jsonObject!=null){
			traceInfo = new TraceInfo();
			try {
				traceInfo.traceInfo = getString(jsonObject, "trace_info");
				traceInfo.traceId = getString(jsonObject, "trace_id");
				traceInfo.sceneId = getString(jsonObject, "scene_id");
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return traceInfo;
	}
	
	/**
	 * Supplies a new ReadBook when none is given, which meets fillReadBook's non-null requirement;
	 * passing an existing bean refills it in place.
	 */
	public static ReadBook parseReadBook(JSONObject jReadBook,ReadBook readBook) throws ErrorMsgException{
		if(readBook == null)
			readBook = new ReadBook();
		return fillReadBook(jReadBook,readBook);
	}

	public static ReadBook parseReadBook(JSONObject jReadBook) throws ErrorMsgException{
		return parseReadBook(jReadBook,(ReadBook)null);
	}
	
	/**
	 * Returns null when the input is null or has no usable user_info object, so callers must
	 * handle a missing record; otherwise reads the user and the two timestamps.
	 */
	public static BookFavorUser parseBookFavorUser(JSONObject jObject) throws ErrorMsgException{
		BookFavorUser book = null;
		
		try {
			if(jObject!=null && !jObject.isNull("user_info")){
				book = new BookFavorUser();
				book.setUser(UserJsonParser.parseTagUser(jObject.getJSONObject("user_info")));
				book.setCreate_time_value(getLong(jObject, "create_time_value"));
				book.setUpdate_time_value(getLong(jObject, "update_time_value"));
			}
		} catch (JSONException e) {
			throw new ErrorMsgException("JSON数据格式错误");
		}
		
		return book;
	}
}
