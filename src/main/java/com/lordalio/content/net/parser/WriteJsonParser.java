/*
 * Converts book and chapter JSON into the WriteBook and WriteChapter models. The list parsers walk
 * an array and hand each element to the single-item parser, collecting the results in order. Any
 * failure, JSON or otherwise, is rethrown as an ErrorMsgException with the same format-error
 * message. Several boolean flags are stored as 1/0 ints, while magnum_opus_flag, guard_flag and
 * drafted stay booleans. A book's pumpkin data is delegated to PumpkinJsonParser using the book id
 * as a string.
 */
package com.lordalio.content.net.parser;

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
	/**
	 * 解析单个书籍详情信息
	 * **/
	public static WriteBook parseBookJson(JSONObject data) throws ErrorMsgException{
		WriteBook bookauthor;
		JSONArray jarr;
		String tag_words;
		// tag_words, author_tag and pumpkin_info must be present, because org.json getJSONArray
		// and getJSONObject throw on missing keys. That error, like any other here, ends up as
		// ErrorMsgException.
		try {
			bookauthor = new WriteBook();
			bookauthor.setCreate_time(JSONUtil.getLong(data, "create_time_value"));
			bookauthor.setBook_id(JSONUtil.getLong(data, "id"));
			bookauthor.setImage_count(JSONUtil.getInt(data, "image_count"));
			jarr = data.getJSONArray("tag_words");//标签词
			
			// Tags are joined with a trailing comma that is then cut off: ["a","b"] builds "a,b,"
			// and stores "a,b". An empty array leaves the string empty, so the setter is skipped.
			tag_words = "";
			for(int i=0;i<jarr.length();i++){
				tag_words = tag_words + jarr.getString(i) + ",";
			}
			
			if(StringUtil.isNotBlank(tag_words)){
				bookauthor.setTag_words(tag_words.substring(0, tag_words.length()-1));
			}

			bookauthor.setLast_chapter_id(JSONUtil.getInt(data, "last_chapter_id"));
			bookauthor.setRelease_time(JSONUtil.getLong(data, "release_time_value"));
			bookauthor.setCover_url(JSONUtil.getString(data, "cover_url"));
			bookauthor.setFinished(JSONUtil.getBoolean(data, "finished") ? 1 : 0);
			bookauthor.setChapter_count(JSONUtil.getInt(data, "chapter_count"));

			bookauthor.setPubliced(JSONUtil.getBoolean(data, "public") ? 1 : 0);
			// Outline info is optional. optJSONObject yields null for a missing or non-object
			// value, which leaves the outline url and etag unset.
			final JSONObject obj = data.optJSONObject("book_outline_info");//大纲信息
			if (obj != null ) {
				bookauthor.setOutline_url(JSONUtil.getString(obj, "outline_url"));
				bookauthor.setOutline_etag(JSONUtil.getString(obj, "outline_etag"));
			}

			bookauthor.setMagnum_opus_flag(JSONUtil.getBoolean(data, "magnum_opus_flag"));
			bookauthor.setModify_time(JSONUtil.getLong(data, "modify_time_value"));
			bookauthor.setSummary(JSONUtil.getString(data, "summary"));
			bookauthor.setAuthor_id(JSONUtil.getInt(data.getJSONObject("author_tag"), "id"));
			bookauthor.setComment_count(JSONUtil.getInt(data, "comment_count"));
			bookauthor.setFavor_count(JSONUtil.getInt(data, "favorer_count"));
			bookauthor.setPublished(JSONUtil.getBoolean(data, "published") ? 1 : 0);
			bookauthor.setWord_count(JSONUtil.getInt(data, "word_count"));
			bookauthor.setOrder_type(JSONUtil.getInt(data, "order_type"));
			bookauthor.setName(JSONUtil.getString(data, "name"));
			bookauthor.setRead_count(JSONUtil.getInt(data, "read_count"));
			bookauthor.setSigned(JSONUtil.getBoolean(data, "signed") ? 1 : 0);
			bookauthor.setStar_flag(JSONUtil.getBoolean(data, "starred") ? 1 : 0);
			bookauthor.setView_type(JSONUtil.getInt(data, "view_type"));
			bookauthor.setCan_delete(JSONUtil.getInt(data, "can_delete",1));
			bookauthor.setCan_rename(JSONUtil.getInt(data, "can_rename",1));


			// ext_info is optional, but once it is present both message arrays are required. Only
			// the first message of each array is kept, and an empty array stores "".
			if (!data.isNull("ext_info")) {
				JSONObject extraInfoObj = data.getJSONObject("ext_info");

				JSONArray deleteTipsArray  = extraInfoObj.getJSONArray("delete_limit_msgs");
				if (deleteTipsArray != null && deleteTipsArray.length()>0) {
					bookauthor.setDelete_limit_msg(deleteTipsArray.getString(0));
				} else {
					bookauthor.setDelete_limit_msg("");
				}
				
				JSONArray renameTipsArray = extraInfoObj.getJSONArray("rename_limit_msgs");
				if (renameTipsArray != null && renameTipsArray.length()>0) {
					bookauthor.setRename_limit_msg(renameTipsArray.getString(0));
				} else {
					bookauthor.setRename_limit_msg("");
				}
			}
			
			// The pumpkin parser is keyed by the book id as a string, so setBook_id has to run
			// before this line.
			JSONObject ppkin = data.getJSONObject("pumpkin_info");
			BookPumpKin pumpKin = PumpkinJsonParser.parsePumpkin(""+bookauthor.getBook_id(), ppkin);
			bookauthor.setPumpKin(pumpKin);
			//守护标识
			bookauthor.setGuard_flag(JSONUtil.getBoolean(data, "guard_flag"));
			return bookauthor;
		} catch (JSONException e) {
			throw new ErrorMsgException("数据格式错误");
		}catch (Exception e) {
			// Any other exception, including any raised from PumpkinJsonParser, is rewrapped with
			// the same message.
			throw new ErrorMsgException("数据格式错误");
		}
	}
	
	/**
	 * 解析书籍列表
	 * **/
	public static List<WriteBook> parseBookListJson(JSONArray jarray) throws ErrorMsgException{
		 
		List<WriteBook> bookAuthorList = new LinkedList<WriteBook>();
		WriteBook bookAuthor;
		
		try {
			
			// A null array ends the loop at once and yields an empty list. A single bad element
			// throws out of the loop, discarding the books parsed before it.
			for(int i=0;jarray != null && i<jarray.length();i++)
			{
				JSONObject data = jarray.getJSONObject(i);
				bookAuthor = parseBookJson(data);
				
				if(bookAuthor != null)
				{
					bookAuthorList.add(bookAuthor);
				}
			}
			
			return bookAuthorList;
			
		} catch (JSONException e) {
			throw new ErrorMsgException("数据格式错误");
		}
		catch (Exception e) {
			throw new ErrorMsgException("数据格式错误");
		} 
	}
	
	/**
	 * 解析章节
	 */
	public static WriteChapter parseChapterJson(JSONObject data,long localbookid) throws ErrorMsgException{
		WriteChapter chapterauthor;
		try {
			chapterauthor = new WriteChapter();
			chapterauthor.setOrder_value(JSONUtil.getDouble(data, "order_value"));
			chapterauthor.setTitle(JSONUtil.getString(data, "title"));
			chapterauthor.setRelease_time(JSONUtil.getLong(data, "release_time_value"));
			chapterauthor.setHtml_url(JSONUtil.getString(data, "html_url"));
			
			// Attachments are built with a leading comma that is then stripped: ["x","y"] builds
			// ",x,y" and stores "x,y". An empty array stores "". A missing attachments key throws
			// and fails the chapter.
			JSONArray jarr = data.getJSONArray("attachments");//附件
			String attachments = "";
			for(int i=0;i<jarr.length();i++){
				attachments = attachments +","+ jarr.getString(i);
			}
			if(attachments != null&&attachments.length()!=0){
				attachments = attachments.substring(1,attachments.length());
			}else{
				attachments = "";
			}
			chapterauthor.setAttachments(attachments);
			chapterauthor.setContent_url(JSONUtil.getString(data, "content_url"));
			chapterauthor.setBook_id(JSONUtil.getLong(data, "book_id"));
			chapterauthor.setPublished(JSONUtil.getBoolean(data, "published") ? 1 : 0);
			chapterauthor.setChapter_id(JSONUtil.getLong(data, "id"));
			chapterauthor.setTimestamp(JSONUtil.getLong(data, "timestamp_value"));
			chapterauthor.setPublish_time_value(JSONUtil.getLong(data, "publish_time_value"));
			chapterauthor.setDraft_word_count(JSONUtil.getInt(data, "draft_word_count"));
			chapterauthor.setDraft_image_count(JSONUtil.getInt(data, "draft_image_count"));
			// image_count and word_count are filled from the draft_image_count and
			// draft_word_count keys, so they hold the same values as the draft counters above.
			chapterauthor.setImage_count(JSONUtil.getInt(data, "draft_image_count"));
			chapterauthor.setWord_count(JSONUtil.getInt(data, "draft_word_count"));
			chapterauthor.setModify_time(JSONUtil.getLong(data, "modify_time_value"));
			chapterauthor.setCreate_time(JSONUtil.getLong(data, "create_time_value"));
			// The local book id comes from the caller rather than from the JSON; book_id above is
			// the JSON's own value.
			chapterauthor.setLocal_book_id(localbookid);
			chapterauthor.setContent_etag(JSONUtil.getString(data, "content_etag"));
			chapterauthor.setDrafted(JSONUtil.getBoolean(data, "drafted"));
			chapterauthor.setCron_release_time_value(JSONUtil.getInt(data, "cron_release_time_value"));
			chapterauthor.setGuard_flag(JSONUtil.getBoolean(data, "guard_flag"));

			return chapterauthor;
		} catch (JSONException e) {
			throw new ErrorMsgException("数据格式错误");
		} catch (Exception e) {
			throw new ErrorMsgException("数据格式错误");
		}
	}
	

	
	/**
	 * Every chapter in the array gets the same localbookid. A null array returns an empty list,
	 * and a failure in any element aborts the whole list.
	 */
	public static  List<WriteChapter> parseChapterListJson(JSONArray jarray,long localbookid) throws ErrorMsgException {
		
		List<WriteChapter> chapterAuthorList = new LinkedList<WriteChapter>();
		WriteChapter chapterauthor;
		try {
			
			for(int i=0;jarray != null && i<jarray.length();i++)
			{
				JSONObject data = jarray.getJSONObject(i);
				chapterauthor = parseChapterJson(data,localbookid);
				
				if(chapterauthor != null)
				{
					chapterAuthorList.add(chapterauthor);
				}
			}
			
			
		} catch (JSONException e) {
			throw new ErrorMsgException("数据格式错误");
		}
		catch (Exception e) {
			throw new ErrorMsgException("数据格式错误");
		} 
		
		return chapterAuthorList;
	}
}
