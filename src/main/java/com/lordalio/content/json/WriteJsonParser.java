/*
 * Turns server JSON for a writer's books and chapters into WriteBook and WriteChapter objects,
 * reading most fields through JSONUtil. Booleans are stored as 1/0 where the model uses ints.
 * parseBook also hands the book's pumpkin_info to PumpkinParser.saveBookPumpKin and attaches the
 * result. Every failure, from a missing array or object to any other exception, surfaces as
 * ErrorMsgException. The list parsers stop at the first bad element rather than skipping it.
 */
package com.lordalio.content.json;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.JSONUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.content.db.model.BookPumpKin;
import com.lordalio.content.db.model.WriteBook;
import com.lordalio.content.db.model.WriteChapter;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WriteJsonParser {

	public static WriteBook parseBook(JSONObject jsonObject) throws ErrorMsgException{
		try{
			WriteBook book = new WriteBook() ;
			// These three keys are optional: when a key is absent its setter is not called, and
			// the WriteBook keeps its initial value.
			if(jsonObject.has("free_chapters")){
				book.setFreeChapters(JSONUtil.getInt(jsonObject, "free_chapters"));
			}
			if(jsonObject.has("can_modify_free_chapters")){
				book.setCanModifyFreeChapters(JSONUtil.getBoolean(jsonObject, "can_modify_free_chapters"));
			}
			if(jsonObject.has("buy_out")){
				book.setBuyOut(JSONUtil.getBoolean(jsonObject, "buy_out"));
			}

			book.setCoverUrlVertical(JSONUtil.getString(jsonObject,"vcover_url"));
			book.setCategoryId(JSONUtil.getInt(jsonObject, "category_id"));
			book.setCategory(JSONUtil.getString(jsonObject, "category_name"));
			book.setZoneName(JSONUtil.getString(jsonObject,"zone_name"));
			book.setRecommendation(JSONUtil.getString(jsonObject, "recommendation")) ;
			book.setCreate_time(JSONUtil.getLong(jsonObject, "create_time_value"));
			book.setBook_id(JSONUtil.getLong(jsonObject, "id"));
			book.setImage_count(JSONUtil.getInt(jsonObject, "image_count"));
			// tag_items must be present, because getJSONArray throws when it is missing, and that
			// ends up as ErrorMsgException.
			JSONArray tag_items = jsonObject.getJSONArray("tag_items");
			String tag_words = "";
			// Non-official tags are appended, each followed by a comma, while each official tag
			// overwrites the previous one, so the last official tag wins. Example: a (not
			// official), b (official), c (not official) gives tag_words "a,c," and official_tag
			// "b".
			for(int j=0;j<tag_items.length();j++){
				JSONObject itemObj = tag_items.getJSONObject(j);
				boolean official = JSONUtil.getBoolean(itemObj, "official");
				String tag = JSONUtil.getString(itemObj, "tag");
				if(!official){
					tag_words += tag+",";
				}else{
					book.setOfficial_tag(tag);
				}
			}
			// Drops the trailing comma, turning "a,c," into "a,c"; when there are no non-official
			// tags, tag_words is never set.
			if(StringUtil.isNotBlank(tag_words)){
				book.setTag_words(tag_words.substring(0, tag_words.length()-1));
			}
			book.setLast_chapter_id(JSONUtil.getInt(jsonObject, "last_chapter_id"));
			book.setRelease_time(JSONUtil.getLong(jsonObject, "release_time_value"));
			book.setCover_url(JSONUtil.getString(jsonObject, "cover_url"));
			book.setFinished(JSONUtil.getBoolean(jsonObject, "finished") ? 1:0);
			book.setChapter_count(JSONUtil.getInt(jsonObject, "chapter_count"));
			book.setPubliced(JSONUtil.getBoolean(jsonObject, "public")?1:0);
			// The outline block is optional: optJSONObject yields null when it is absent, and the
			// outline fields are then left unset.
			JSONObject outline_obj = jsonObject.optJSONObject("book_outline_info");
			if(outline_obj!=null){
				book.setOutline_url(JSONUtil.getString(outline_obj, "outline_url"));
				book.setOutline_etag(JSONUtil.getString(outline_obj, "outline_etag"));
			}
			book.setMagnum_opus_flag(JSONUtil.getBoolean(jsonObject, "magnum_opus_flag"));
			book.setModify_time(JSONUtil.getLong(jsonObject, "modify_time_value"));
			book.setSummary(JSONUtil.getString(jsonObject, "summary"));
			// author_tag is required, because getJSONObject throws when it is missing.
			JSONObject author_tag_obj = jsonObject.getJSONObject("author_tag");
			book.setAuthor_id(JSONUtil.getInt(author_tag_obj, "id"));
			book.setComment_count(JSONUtil.getInt(jsonObject, "comment_count"));
			book.setFavor_count(JSONUtil.getInt(jsonObject, "favorer_count"));
			book.setPublished(JSONUtil.getBoolean(jsonObject, "published")?1:0);
			book.setWord_count(JSONUtil.getInt(jsonObject, "word_count"));
			book.setOrder_type(JSONUtil.getInt(jsonObject, "order_type"));
			book.setName(JSONUtil.getString(jsonObject, "name"));
			book.setRead_count(JSONUtil.getInt(jsonObject, "read_count"));
			book.setSigned(JSONUtil.getBoolean(jsonObject, "signed")?1:0);
			book.setStar_flag(JSONUtil.getBoolean(jsonObject, "starred")?1:0);
			book.setView_type(JSONUtil.getInt(jsonObject, "view_type"));

			//缺省时默认为1（可删除、可重命名）
			book.setCan_delete(JSONUtil.getInt(jsonObject, "can_delete", 1));
			book.setCan_rename(JSONUtil.getInt(jsonObject, "can_rename", 1));
			// ext_info is read only when it is present and not JSON null. Inside it both arrays
			// are required. Only the first message of each array is kept, or an empty string when
			// the array is empty.
			if(!jsonObject.isNull("ext_info")){
				JSONObject ext_info = jsonObject.getJSONObject("ext_info");
				JSONArray delete_limit_msgs = ext_info.getJSONArray("delete_limit_msgs");
				if (delete_limit_msgs != null && delete_limit_msgs.length() > 0) {
					book.setDelete_limit_msg(delete_limit_msgs.getString(0));
				}else{
					book.setDelete_limit_msg("");
				}
				JSONArray rename_limit_msgs = ext_info.getJSONArray("rename_limit_msgs");
				if (rename_limit_msgs != null && rename_limit_msgs.length() > 0) {
					book.setRename_limit_msg(rename_limit_msgs.getString(0));
				}else{
					book.setRename_limit_msg("");
				}
			}
			// Passes 0 as the fallback value for content_type.
			book.setContent_type(JSONUtil.getInt(jsonObject, "content_type", 0));

			// pumpkin_info is required. This call runs after setBook_id, so saveBookPumpKin
			// receives the parsed id as a string; for example, id 42 becomes "42".
			JSONObject pumpkinObj = jsonObject.getJSONObject("pumpkin_info");
			BookPumpKin pumpKin = PumpkinParser.saveBookPumpKin(String.valueOf(book.getBook_id()), pumpkinObj) ;
			book.setPumpKin(pumpKin);
			
			book.setGuard_flag(JSONUtil.getBoolean(jsonObject, "guard_flag"));
			book.setSubscript_flag(JSONUtil.getInt(jsonObject, "subscript_flag"));
			book.setUser_subscript_flag(JSONUtil.getInt(jsonObject, "user_subscript_flag"));
			book.setClient_id(JSONUtil.getString(jsonObject, "client_id"));
			return book ;
		}catch(JSONException e){
			// JSONException and every other exception map to the same message, so callers cannot
			// tell which field failed.
			throw new ErrorMsgException("数据格式错误");
		}catch (Exception e){
			throw new ErrorMsgException("数据格式错误");
		}
	}

	/**
	 * Parses each element with parseBook in array order. A null array gives an empty list, and the
	 * first element that fails aborts the whole call with ErrorMsgException.
	 */
	public static List<WriteBook> parseBooks(JSONArray booksArray) throws ErrorMsgException{
		List<WriteBook> bookList = new LinkedList<WriteBook>();
		try{
			for (int i = 0; booksArray != null && i < booksArray.length(); i++) {
				JSONObject jsonObject = booksArray.getJSONObject(i);
				WriteBook book = null;
				book = parseBook(jsonObject) ;
				if(book!=null){
					bookList.add(book);
				}
			}
		}catch(JSONException e){
			throw new ErrorMsgException("数据格式错误");
		}catch (Exception e){
			throw new ErrorMsgException("数据格式错误");
		}
		return bookList;
	}
	
	/**
	 * Builds one WriteChapter from a chapter object. local_book_id is stored as the caller passes
	 * it, not read from the JSON.
	 */
	public static WriteChapter parseChapter(JSONObject object, long local_book_id) throws ErrorMsgException{
		try{
			WriteChapter writeChapter = new WriteChapter();
			writeChapter.setOrder_value(JSONUtil.getDouble(object, "order_value"));
			writeChapter.setTitle(JSONUtil.getString(object, "title"));
			writeChapter.setRelease_time(JSONUtil.getLong(object, "release_time_value"));
			writeChapter.setHtml_url(JSONUtil.getString(object, "html_url"));
			JSONArray attachments = object.getJSONArray("attachments");
			String attachmentStr = "";
			// Each attachment is prefixed with a comma and the first comma is then cut off, so
			// ["x","y"] becomes ",x,y" and then "x,y"; an empty array leaves "".
			for (int j = 0; j < attachments.length(); j++) {
				attachmentStr += ","+attachments.getString(j);
			}
			writeChapter.setAttachments(attachmentStr==null || attachmentStr.length()==0 ? attachmentStr : attachmentStr.substring(1, attachmentStr.length()));
			writeChapter.setContent_url(JSONUtil.getString(object, "content_url"));
			writeChapter.setBook_id(JSONUtil.getLong(object, "book_id"));
			writeChapter.setPublished(JSONUtil.getBoolean(object, "published")?1:0);
			writeChapter.setChapter_id(JSONUtil.getLong(object, "id"));
			writeChapter.setTimestamp(JSONUtil.getLong(object, "timestamp_value"));
			writeChapter.setPublish_time_value(JSONUtil.getLong(object, "publish_time_value"));
			// The draft counts and the plain image_count and word_count are all filled from the
			// same two keys, draft_word_count and draft_image_count.
			writeChapter.setDraft_word_count(JSONUtil.getInt(object, "draft_word_count"));
			writeChapter.setDraft_image_count(JSONUtil.getInt(object, "draft_image_count"));
			writeChapter.setImage_count(JSONUtil.getInt(object, "draft_image_count"));
			writeChapter.setWord_count(JSONUtil.getInt(object, "draft_word_count"));
			writeChapter.setModify_time(JSONUtil.getLong(object, "modify_time_value"));
			writeChapter.setCreate_time(JSONUtil.getLong(object, "create_time_value"));
			writeChapter.setLocal_book_id(local_book_id);
			writeChapter.setContent_etag(JSONUtil.getString(object, "content_etag"));
			writeChapter.setDrafted(JSONUtil.getBoolean(object, "drafted"));
			writeChapter.setCron_release_time_value(JSONUtil.getInt(object, "cron_release_time_value"));
			writeChapter.setGuard_flag(JSONUtil.getBoolean(object, "guard_flag"));
			writeChapter.setSubscript_flag(JSONUtil.getInt(object, "subscript_flag"));
			writeChapter.setUser_subscript_flag(JSONUtil.getInt(object, "user_subscript_flag"));
			writeChapter.setClient_id(JSONUtil.getString(object, "client_id"));
			return writeChapter;
		}catch(JSONException e){
			throw new ErrorMsgException("数据格式错误");
		}catch (Exception e){
			throw new ErrorMsgException("数据格式错误");
		}
	}

	/**
	 * Same contract as parseBooks: array order is kept, a null array gives an empty list, and one
	 * bad chapter fails the whole call. Every chapter gets the same local_book_id.
	 */
	public static List<WriteChapter> parseChapters(JSONArray chaptersArray, long local_book_id) throws ErrorMsgException{
		List<WriteChapter> chapterList = new LinkedList<WriteChapter>();;
		try{
			for (int i = 0; chaptersArray != null && i < chaptersArray.length(); i++) {
				JSONObject jsonObject = chaptersArray.getJSONObject(i);
				WriteChapter chapter = null;
				
				chapter = parseChapter(jsonObject, local_book_id) ;
				if(chapter!=null){
					chapterList.add(chapter);
				}
			}
		}catch(JSONException e){
			throw new ErrorMsgException("数据格式错误");
		}catch (Exception e){
			throw new ErrorMsgException("数据格式错误");
		}
		return chapterList;
	}
}
