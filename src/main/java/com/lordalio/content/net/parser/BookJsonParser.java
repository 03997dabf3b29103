/*
 * Turns book-related JSON objects from the server into bean objects. The two-argument parseTagBook
 * fills the id, name and cover shared by every book; parseBasicBook passes a ReadBook through it
 * and then the private parseBook adds counts, flags, tags, timestamps and nested author, guard,
 * reward and cartoon data. Nested objects go to UserJsonParser, GuardJsonParse, RewardJsonParser
 * or parseCartoonInfo, and most of them are also kept as their raw JSON text beside the parsed
 * bean. parseReadBook is a separate, shorter path that reads only a list-level subset of fields.
 */
package com.lordalio.content.net.parser;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.JSONUtil;
import com.lordalio.content.bean.book.BookFavorUser;
import com.lordalio.content.bean.book.BookTag;
import com.lordalio.content.bean.book.CartoonInfo;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.db.model.TagBook;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BookJsonParser extends BaseJsonParser {
	/**
	 * Fills the given TagBook, or a new one when it is null, and returns that same instance; the
	 * numeric id becomes a string, so an id of 42 is stored as "42".
	 */
	public static TagBook parseTagBook(JSONObject data,TagBook tagBook) throws ErrorMsgException{
		try {
			if(tagBook==null){
				tagBook=new TagBook();
			}
			tagBook.setId(getInt(data, "id")+"");
			tagBook.setName(getString(data, "name"));
			tagBook.setCoverUrl(getString(data, "cover_url"));
		} catch (JSONException e) {
			e.printStackTrace();
			// Any JSONException is printed and then rethrown as an ErrorMsgException with a fixed
			// message, so callers only need to handle the one exception type.
			throw new ErrorMsgException("数据格式错误");
		}
		return tagBook;
	}
	
	/**
	 * The book argument may be null, in which case a fresh ReadBook is filled; otherwise the
	 * caller's instance is updated in place and returned.
	 */
	public static ReadBook parseBasicBook(JSONObject data,ReadBook book)throws ErrorMsgException{
		if(book==null){
			book=new ReadBook();
		}
		return parseBook(data, book);
	}
	private static ReadBook parseBook(JSONObject data, ReadBook book) throws ErrorMsgException {
		try {
			// The cast holds because book is a ReadBook here and parseTagBook returns the same
			// instance it was given when that is non-null; this step also sets the id, name and
			// cover.
			book = (ReadBook) parseTagBook(data, book);
			book.setReaderCount(getInt(data, "read_count"));
			book.setWordCount(getInt(data, "word_count"));
			book.setBookShelfCount(getInt(data, "favorer_count"));
			book.setFinished(getBoolean(data, "finished"));
			book.setCommentCount(getInt(data, "comment_count"));
			book.setSummary(getString(data, "summary"));
			book.setPublished(getBoolean(data, "published"));
			book.setPublic(getBoolean(data, "public"));
			book.setChaperCount(getInt(data, "chapter_count"));
			book.setUdpateTime(getLong(data, "release_time_value"));
			book.setCoverUrl(getString(data, "cover_url"));
			book.setReleaseTime(getLong(data, "release_time_value"));
			
			// Chapter ids arrive as numbers and are stored as strings, so 1001 becomes "1001".
			book.setLastChapterId(getLong(data, "last_chapter_id")+"");
			book.setFirstChapterId(getLong(data, "first_chapter_id")+"");
			
			book.setOrder_type(getInt(data, "order_type"));
			book.setCommented(getBoolean(data, "commented"));
			book.setFirstChapterUrl(getString(data, "first_chapter_url"));
			// The favored flag is stored as an int, 1 for true and 0 for false.
			book.setFav(getBoolean(data, "favored")?1:0);
			
			// favor_time is read only when present and non-null; otherwise whatever value the
			// passed-in book already held is kept.
			if(!data.isNull("favor_time"))book.setFavTime(getLong(data, "favor_time"));
			// signed is read with JSONUtil rather than the inherited getBoolean, and true maps to
			// 1, false to 0.
			book.setSigned((JSONUtil.getBoolean(data, "signed")==true)?1:0);
			book.setStarred(getBoolean(data, "starred"));
			book.setShareCount(getInt(data, "share_count"));
			book.setRewardedCoins(getInt(data, "rewarded_coins"));
			book.setInEssaycontest(getBoolean(data, "in_essaycontest"));
			
			

			// When present, tag_words is kept both as a string list and as its JSON text, so
			// ["a","b"] yields a two-element list and the string ["a","b"].
			if(!data.isNull("tag_words")){
				JSONArray jstrArr = data.getJSONArray("tag_words");
				List<String> tagList=new ArrayList<String>();
				for (int i = 0; i < jstrArr.length(); i++) {
					tagList.add(jstrArr.getString(i));
				}
				book.setTagList(tagList);
				book.setTagJson(jstrArr.toString());
			}

			// Each element of tag_items becomes a BookTag built from its id, tag and official
			// fields, and the array's JSON text is stored as well.
			if(!data.isNull("tag_items")){
				JSONArray tagItems = data.getJSONArray("tag_items");
				int ic = tagItems.length();
				ArrayList<BookTag>tags=new ArrayList<BookTag>();
				for (int i = 0; i < ic; i++) {
					JSONObject jo = tagItems.getJSONObject(i);
					BookTag tag = new BookTag();
					int id = getInt(jo, "id");
					String name = getString(jo, "tag");
					String official = getString(jo, "official");

					tag.setId(id);
					tag.setName(name);
					tag.setOfficial(official);
					tags.add(tag);
				}
				book.setBookTagsList(tags);
				book.setBooktagsJson(tagItems.toString());
				tags.clear();
			}

			book.setImageCount(getInt(data, "image_count"));
			book.setCreateTime(getLong(data, "create_time_value"));

			book.setLastChapterId(""+getLong(data, "last_chapter_id"));

			// Author, guard, reward and cartoon objects are optional; each present one is parsed
			// by its own parser and its JSON text is saved next to the result.
			if(!data.isNull("author_tag")){
				JSONObject authuser = data.getJSONObject("author_tag");
				book.setAuthor(UserJsonParser.parseUser(authuser));
				book.setAuthorJson(authuser.toString());
			}

			if(!data.isNull("guard_info")){
				JSONObject guardInfoObject = data.getJSONObject("guard_info");
				book.setGuardInfo(GuardJsonParse.parseBookGuardInfo(guardInfoObject));
				book.setGuardInfoJson(guardInfoObject.toString());
			}
			
			if(!data.isNull("reward_info")){
				JSONObject rewardInfoObject = data.getJSONObject("reward_info");
				book.setRewardInfo(RewardJsonParser.parseBookRewardInfo(rewardInfoObject));
				book.setRewardInfoJson(rewardInfoObject.toString());
			}
			
			book.setGuard_flag(getBoolean(data, "guard_flag"));
			book.setUser_guard_flag(getBoolean(data, "user_guard_flag"));
			
			if(!data.isNull("cartoon_info")){
				JSONObject cartoon_infoObject = data.getJSONObject("cartoon_info");
				book.setCartoon_info(parseCartoonInfo(cartoon_infoObject));
				book.setCartoonInfoJson(cartoon_infoObject.toString());
			}
			
			book.setBroadcast_txt(getString(data, "broadcast_txt"));

		} catch (JSONException e) {
			e.printStackTrace();
			throw new ErrorMsgException("数据格式错误");
		}
		return book;
	}

	/**
	 * Always parses into a new TagBook.
	 */
	public static TagBook parseTagBook(JSONObject data)throws ErrorMsgException{
		TagBook book=new TagBook();
		return parseTagBook(data,book);
	}
	/**
	 * Always parses into a new ReadBook, same as passing null to the two-argument form.
	 */
	public static ReadBook parseBasicBook(JSONObject data)throws ErrorMsgException{
		return parseBasicBook(data,null);
	}


	/**
	 * Returns null for null input. Reads only id, name, cover, author, counts, release time,
	 * finished, signed and tag_words; a JSONException is rethrown as ErrorMsgException without a
	 * printed trace.
	 */
	public static ReadBook parseReadBook(JSONObject data) throws ErrorMsgException{
		ReadBook book = null;
		if(data!=null){
			book = new ReadBook();
			try {
				book.setId(""+getInt(data, "id"));
				book.setName(getString(data, "name"));
				book.setCoverUrl(getString(data, "cover_url"));

				if(!data.isNull("author_tag")){
					JSONObject authuser = data.getJSONObject("author_tag");
					book.setAuthor(UserJsonParser.parseUser(authuser));
					book.setAuthorJson(authuser.toString());
				}
				book.setWordCount(getInt(data, "word_count"));
				book.setReaderCount(getInt(data, "read_count"));
				book.setBookShelfCount(getInt(data, "favorer_count"));
				book.setCommentCount(getInt(data, "comment_count"));
				book.setReleaseTime(getLong(data, "release_time_value"));
				book.setFinished(getBoolean(data, "finished"));
				book.setSigned((JSONUtil.getBoolean(data, "signed")==true)?1 : 0);

				if(!data.isNull("tag_words")){
					JSONArray jstrArr = data.getJSONArray("tag_words");
					List<String> tagList=new ArrayList<String>();
					for (int i = 0; i < jstrArr.length(); i++) {
						tagList.add(jstrArr.getString(i));
					}
					book.setTagList(tagList);
					book.setTagJson(jstrArr.toString());
				}
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据格式错误");
			}
		}
		return book;
	}
	
	/**
	 * Returns null unless user_info is present and non-null; the user comes from that nested
	 * object while both timestamps are read from the outer object.
	 */
	public static BookFavorUser parseBookFavorUser(JSONObject data) throws ErrorMsgException{
		BookFavorUser bookFavorUser = null;
		if(data!=null){
			try {
				if(!data.isNull("user_info")){
					bookFavorUser = new BookFavorUser();
					JSONObject userObj = data.getJSONObject("user_info");
					bookFavorUser.setUser(UserJsonParser.parseTagUser(userObj));
					bookFavorUser.setCreate_time_value(getLong(data, "create_time_value"));
					bookFavorUser.setUpdate_time_value(getLong(data, "update_time_value"));
				}
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据格式错误");
			}
		}
		return bookFavorUser;
	}
	
	/**
	 * Returns null for null input, otherwise a CartoonInfo with id, link, name, cover,
	 * recommendation text and author name.
	 */
	public static CartoonInfo parseCartoonInfo(JSONObject data) throws ErrorMsgException{
		CartoonInfo cartoonInfo = null;
		if(data!=null){
			cartoonInfo = new CartoonInfo();
			try {
				cartoonInfo.setId(getInt(data, "id"));
				cartoonInfo.setTurn_url(getString(data, "turn_url"));
				cartoonInfo.setName(getString(data, "name"));
				cartoonInfo.setCover_url(getString(data, "cover_url"));
				cartoonInfo.setRecommend_words(getString(data, "recommend_words"));
				cartoonInfo.setAuthor_name(getString(data, "author_name"));
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据格式错误");
			}
		}
		return cartoonInfo;
	}
}
