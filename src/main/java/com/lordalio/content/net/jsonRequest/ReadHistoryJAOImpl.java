/*
 * Reads, uploads and deletes the user's reading history. The read fills a caller-supplied list
 * with ReadBook objects parsed from a "histories" array and returns paging info updated from the
 * response. The upload joins a bookId-to-value map into one comma-separated parameter. The delete
 * joins ids and fills a second caller list with the ids the server reports as removed. All three
 * attach the session cookie, and the two parsing calls report malformed JSON as ErrorMsgException.
 */
package com.lordalio.content.net.jsonRequest;

import com.ixneren.gluepudding.core.PageInfo;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.NetworkService;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.ixneren.gluepudding.util.JSONUtil;
import com.lordalio.content.TangYuanAPI;
import com.lordalio.content.bean.book.BookTag;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.net.NetworkBaseJAO;
import com.lordalio.content.net.jsonhandle.UserJsonHandle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户阅读历史相关的JSON请求
 */
public class ReadHistoryJAOImpl extends NetworkBaseJAO {

	/**
	 * 获取远端的阅读历史数据
	 * @param offset 开始的偏移位置
	 * @param count 本次加载的数量
	 * @param result 返回值引用
	 * @throws ErrorMsgException 
	 */
	public PageInfo getRemoteReadingHistory(Integer offset,Integer count,final List<ReadBook> result) throws ErrorMsgException {
		// Starts from the requested offset and count with hasMore false, so any field the response
		// omits keeps these values.
		final PageInfo pagerInfo = new PageInfo(offset, count, false);
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(TangYuanAPI.READING_HISTORY_LIST);
		HashMap<String,String> paras = new HashMap<String, String>();
		// A negative offset or count is left out of the request; both must be non-null because the
		// comparison unboxes them.
		if(offset>=0)
			paras.put("offset", String.valueOf(offset));
		if(count>=0)
			paras.put("count", String.valueOf(count));
		requestWrapper.setParams(paras);
		requestWrapper.setCookieHandleType(NetworkService.CookieHandleType.ATTACH);
		
		// The anonymous parser writes into pagerInfo and result, which is why both are final.
		complexJsonReuqest(requestWrapper, new CustomJsonParse(){
			@Override
			public void parseJson(JSONObject jsonObject)
					throws ErrorMsgException {
				try {
					JSONObject dataJson = jsonObject.getJSONObject("data");
					// A missing "data" object or "histories" array throws JSONException, which is
					// reported as a format error.
					JSONArray histories = dataJson.getJSONArray("histories");
					// isNull is true for an absent key or a JSON null, and either case leaves the
					// requested value in place.
					if(!dataJson.isNull("count")){
						int count = dataJson.getInt("count");
						pagerInfo.count = count;
					}
					if(!dataJson.isNull("offset")){
						int offset = dataJson.getInt("offset");
						pagerInfo.offset = offset;
					}
					if(!dataJson.isNull("has_more")){
						boolean hasmore = dataJson.getBoolean("has_more");
						pagerInfo.hasMore = hasmore;
					}
					//处理底层的数据
					if(histories!=null){
						for(int i=0;i<histories.length();i++){
							// Each history item becomes a new ReadBook appended in array order;
							// result is never cleared, so a second call appends after the first
							// page.
							ReadBook book = new ReadBook();
							JSONObject item =  histories.getJSONObject(i);
							/** 编号  */
							book.setId(JSONUtil.getLong(item, "id"));
							/** 书籍名称 */
							book.setName(JSONUtil.getString(item, "name"));
							/** 书籍封面路径 */
							book.setCoverUrl(JSONUtil.getString(item, "cover_url"));
							/** 当前读至章节ID */
							book.setLastChapterId(JSONUtil.getString(item, "last_chapter_id"));
							/** 创建时间 */
							book.setCreateTime(JSONUtil.getLong(item, "create_time_value"));
							/** 更新时间 */
							book.setUdpateTime(JSONUtil.getLong(item, "release_time_value"));
							// Both the update time and the release time are filled from
							// release_time_value.
							book.setReleaseTime(JSONUtil.getLong(item, "release_time_value"));
							/** 简介 */
							book.setSummary(JSONUtil.getString(item, "summary"));
							/** 章节总数 */
							book.setChaperCount(JSONUtil.getLong(item, "chapter_count"));
							/** 字数*/
							book.setWordCount(JSONUtil.getLong(item, "word_count"));
							/** 阅读次数 */ 
							book.setReaderCount(JSONUtil.getLong(item, "read_count"));
							/** 评论数 */ 
							book.setCommentCount(JSONUtil.getInt(item, "comment_count"));
							/** 加入书架数 */
							book.setBookShelfCount(JSONUtil.getInt(item, "favorer_count"));
							/** 是否完结 */
							book.setFinished(JSONUtil.getBoolean(item, "finished"));
							/** 签约类型 */
							book.setOrder_type(JSONUtil.getInt(item, "order_type"));
							/** 图片数量 */
							book.setImageCount(JSONUtil.getInt(item, "image_count"));
							/** 是否发布 */
							book.setPublished(JSONUtil.getBoolean(item, "published"));
							/** 第一章编号 */
							book.setFirstChapterId(String.valueOf(JSONUtil.getLong(item, "first_chapter_id")));
							/** 第一章路径 */
							book.setFirstChapterUrl(JSONUtil.getString(item, "first_chapter_url"));
							/** 是否收藏 */
							book.setFav(JSONUtil.getBoolean(item, "favored")?1:0);
							// tag_words is optional and is stored both as a string list and as its
							// raw JSON text.
							if(!item.isNull("tag_words")){
								JSONArray jstrArr = item.getJSONArray("tag_words");
								List<String> tagList = new ArrayList<String>();
								for(int j=0;j<jstrArr.length();j++){
									tagList.add(jstrArr.getString(j));
								}
								book.setTagList(tagList);
								book.setTagJson(jstrArr.toString());
							}
							// Each tag item must have "id" and "tag"; if one lacks either,
							// JSONException fails the whole page.
							if(!item.isNull("tag_items")){
								JSONArray tagItems = item.getJSONArray("tag_items");
								ArrayList<BookTag> tags = new ArrayList<BookTag>();
								for(int k=0;k<tagItems.length();k++){
									JSONObject obj = tagItems.getJSONObject(k);
									BookTag tag = new BookTag();
									int id = obj.getInt("id");
									String name = obj.getString("tag");
									tag.setId(id);
									tag.setName(name);
									tags.add(tag);
								}
								book.setBookTagsList(tags);
								book.setBooktagsJson(tagItems.toString());
								tags.clear();
							}
							// The author is parsed by UserJsonHandle and also kept as raw JSON.
							if(!item.isNull("author_tag")){
								JSONObject authuser = item.getJSONObject("author_tag");
								book.setAuthor(UserJsonHandle.parseUser(authuser));
								book.setAuthorJson(authuser.toString());
							}
							result.add(book);
						}
					}
				} catch (JSONException e) {
					throw new ErrorMsgException("数据格式错误");
				}
			}
		});
		// Returns the paging info as the response updated it, e.g. has_more true tells the caller
		// to request the next offset.
		return pagerInfo;
	}

	/**
	 * 推送阅读历史
	 * @param historyBooks 历史阅读记录，key为bookId
	 * @return 是否推送成功
	 * @throws ErrorMsgException 
	 */
	public boolean pushReadingHistory(Map<String, Long> historyBooks) throws ErrorMsgException {
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(TangYuanAPI.READING_HISTORY_PUSH);
		requestWrapper.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		requestWrapper.setCookieHandleType(NetworkService.CookieHandleType.ATTACH);
		// Builds "bookId:value," per entry; a map {12→300, 34→50} gives "12:300,34:50," before
		// trimming, in the map's iteration order.
		StringBuilder historyValue = new StringBuilder("");
		for(Map.Entry<String, Long> entry:historyBooks.entrySet()){
			historyValue.append(entry.getKey());
			historyValue.append(":");
			historyValue.append(entry.getValue());
			historyValue.append(",");
		}
		//去掉末尾多余的逗号
		String paramValue = historyValue.length() > 0 ? historyValue.toString().substring(0, historyValue.length()-1) : "";
		HashMap<String,String> params = new HashMap<String, String>();
		params.put("histories", paramValue);
		requestWrapper.setParams(params);
		
		return isServerResponseOK(requestWrapper);
	}

	/**
	 * 删除阅读历史记录
	 * @param bookIds 要删除的书籍编号
	 * @param successRemoved 返回值引用，表示删除成功的书籍编号
	 * @throws ErrorMsgException
	 */
	public void deleteReadingHistory(List<String> bookIds,final List<String> successRemoved) throws ErrorMsgException {
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(TangYuanAPI.READING_HISTORY_DELETE);
		requestWrapper.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		requestWrapper.setCookieHandleType(NetworkService.CookieHandleType.ATTACH);
		StringBuilder ids = new StringBuilder();
		// Puts commas only between ids, so ["a","b"] gives "a,b", and an empty list sends "".
		for(int i=0;i<bookIds.size();i++){
			ids.append(bookIds.get(i));
			if(i<bookIds.size()-1)
				ids.append(",");
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("book_ids", ids.toString());
		requestWrapper.setParams(params);
		// Only the ids listed in removed_book_ids are added to successRemoved; any requested id
		// not listed was not confirmed as removed.
		complexJsonReuqest(requestWrapper, new CustomJsonParse(){
			@Override
			public void parseJson(JSONObject jsonObject)
					throws ErrorMsgException {
				try {
					JSONObject dataJson = jsonObject.getJSONObject("data");
					JSONArray removedBookIds = dataJson.getJSONArray("removed_book_ids");
					for(int i=0;i<removedBookIds.length();i++){
						String bookId = removedBookIds.getString(i);
						successRemoved.add(bookId);
					}
				} catch (JSONException e) {
					throw new ErrorMsgException("数据格式错误");
				}
			}
		});
	}
}
