/*
 * Converts one chapter JSON object into a ReadChapter; a null input yields null.
 */
package com.lordalio.content.net.parser;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.bean.book.ReadChapter;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ReadJsonParser extends BaseJsonParser {

	public static ReadChapter parseReadChapter(JSONObject data)
			throws ErrorMsgException {
		ReadChapter readChapter = null;
		if (data != null) {
			
			readChapter = new ReadChapter();
			// All nine keys are required: the first missing or mistyped one throws, and the
			// half-filled chapter is discarded in favour of an ErrorMsgException.
			try {
				readChapter.setBookId(data.getString("book_id"));//章节所在的书ID
				// The numeric id is read as a long and stored as its decimal string, so 1024
				// becomes "1024".
				readChapter.setChapterId(String.valueOf(data.getLong("id")));//章节ID
				readChapter.setChapterName(data.getString("title")); // 章节名称
				readChapter.setOrderValue(data.getDouble("order_value")); // 排序值
				readChapter.setHtmlUrl(data.getString("html_url")); // 网页链接
				readChapter.setWordCount(data.getInt("word_count")); // 总字数
				readChapter.setImageCount(data.getInt("image_count")); // 图片数
				readChapter.setTimeStamplocal(data.getString("timestamp_local")); // 章节时间（本地格式）
				readChapter.setTimeStamp_value(data.getLong("timestamp_value")); // 章节时间戳
				// No attachment key is read, so the list always starts empty.
				readChapter.setAttchmentFileNameList(new ArrayList<String>());  //附件名称列表
			} catch (JSONException e) {
				throw new ErrorMsgException("JSON数据解析错误");
			}
		}
		return readChapter;
	}
}
