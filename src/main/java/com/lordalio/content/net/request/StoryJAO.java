/*
 * Fetches the story section's listings from the server and turns each JSON response into a
 * Pagination of beans. Each public method follows the same path: it puts offset and count into a
 * parameter map, sets the endpoint on a new ServerRequestWrapper, and hands both to the inherited
 * simpleJsonRequest together with an anonymous SimpleJsonParse whose result type is the method's
 * return type. Each parser first copies has_more, offset and count with the strict org.json
 * getters, so a response missing any of them fails as a whole, and then maps the item array. Any
 * JSONException is rethrown as ErrorMsgException, so callers handle only one exception type.
 */
package com.lordalio.content.net.request;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.ixneren.gluepudding.util.JSONUtil;
import com.lordalio.content.bean.Carousel;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.book.RecommendInfo;
import com.lordalio.content.bean.book.StoryBookDailyInfo;
import com.lordalio.content.net.NetworkBaseJAO;
import com.lordalio.content.net.parser.BookJsonParser;
import com.lordalio.content.net.parser.UserJsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoryJAO extends NetworkBaseJAO{
	/**
	 * Lazily created shared instance handed out by getInstance; the private constructor keeps
	 * other classes from making their own.
	 */
	private static StoryJAO instance;
	
	private StoryJAO(){};
	
	public static StoryJAO getInstance(){
		if(instance==null){
			instance=new StoryJAO();
		}
		return instance;
	}

	/**
	 * 故事栏目模块全部故事列表接口
	 * @param offset
	 * @param count
	 * @return
	 * @throws ErrorMsgException 
	 */
	public Pagination<StoryBookDailyInfo> getAllStorys(int offset,int count) throws ErrorMsgException{
		// offset and count are sent as string request parameters, not in the URL path, which is
		// how every method in this class pages.
		Map<String,String> params = new HashMap<String,String>();
		params.put("offset", String.valueOf(offset));
		params.put("count", String.valueOf(count));
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction("http://i.readapp.example/story/plus/dailystory.json");
		requestWrapper.setParams(params);
		return simpleJsonRequest(requestWrapper, new SimpleJsonParse<Pagination<StoryBookDailyInfo>>() {
			
			@Override
			public Pagination<StoryBookDailyInfo> parseJson(JSONObject json) throws ErrorMsgException {
				Pagination<StoryBookDailyInfo> pagination = new Pagination<StoryBookDailyInfo>();
				try {
					// has_more, offset and count are read with getBoolean and getInt, which throw
					// when a key is absent, so the whole page fails instead of defaulting.
					pagination.setHasMore(json.getBoolean("has_more"));
					pagination.setOffset(json.getInt("offset"));
					pagination.setCount(json.getInt("count"));
					JSONArray dailystory = json.getJSONArray("dailystory");
					if (dailystory != null ) {
						List<StoryBookDailyInfo> books = new ArrayList<StoryBookDailyInfo>();
						for (int i = 0; i < dailystory.length(); i++) {
			    			// Each dailystory element is one day group. Its item_list is read
			    			// strictly, so a day without that key aborts the page with a format
			    			// error.
			    			JSONObject dailydata = dailystory.getJSONObject(i);
			    			JSONArray itemlist = dailydata.getJSONArray("item_list");
			    			StoryBookDailyInfo bookdailyinfo=new StoryBookDailyInfo();
			    			// timetitle stays null when date_str is missing or JSON null. In that
			    			// case the group gets no title, and each of its items is stamped with
			    			// null.
			    			String timetitle=null;
			    			if (!dailydata.isNull("date_str")) {
			    				timetitle=JSONUtil.getString(dailydata, "date_str");
			    				bookdailyinfo.setTitletime(timetitle);
							}
			    			int itemsize = itemlist.length();
			    			for (int j = 0;j < itemsize; j++) {
			    				RecommendInfo bookdaily=new RecommendInfo();
			    				JSONObject item = itemlist.getJSONObject(j);
			    				// Every item carries its group's date label, so a flat list of
			    				// RecommendInfo can still show the day each entry belongs to.
			    				bookdaily.setTimetitle(timetitle);
			    				bookdaily.setRelease_time_value(JSONUtil.getLong(item, "release_time_value"));
			    				bookdaily.setRecommend_text(JSONUtil.getString(item, "recommend_text"));
			    				bookdaily.setCover_url(JSONUtil.getString(item, "cover_url"));
			    				bookdaily.setTarget(JSONUtil.getString(item, "target"));
			    				bookdaily.setTitle(JSONUtil.getString(item, "title"));
			    				// author_tag is optional. The nested object is serialised back to
			    				// a string because parseTagUser takes JSON text rather than a
			    				// JSONObject.
			    				if (!item.isNull("author_tag")) {
			    					bookdaily.setAuthorTag(UserJsonParser.parseTagUser(item.getJSONObject("author_tag").toString()));
								}
			    				// Items are appended through the list returned by getBookdailys().
			    				// The size check below reads that same list to decide whether the
			    				// day is kept.
			    				bookdailyinfo.getBookdailys().add(bookdaily);
			    			}
			    				// Days whose item_list is empty are dropped. For example, three
			    				// days where the middle one has no items yield a dataset of two
			    				// StoryBookDailyInfo.
			    				if (bookdailyinfo.getBookdailys().size()>0) {
			    					books.add(bookdailyinfo);
								}
			    					
						}
						pagination.setDataset(books);
					}
				} catch (JSONException e) {
					// Any malformed field in any day or item discards the whole page, not just the
					// faulty entry.
					throw new ErrorMsgException("数据格式错误");
				}
				return pagination;
			}
		});
	}
	/**
	 * 故事活动接口
	 * @param offset
	 * @param count
	 * @return
	 * @throws ErrorMsgException
	 */
	public Pagination<Carousel> getCampaigns(int offset,int count) throws ErrorMsgException{
		Map<String,String> params = new HashMap<String,String>();
		params.put("offset", String.valueOf(offset));
		params.put("count", String.valueOf(count));
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction("http://i.readapp.example/story/plus/activity.json");
		requestWrapper.setParams(params);
		// Parses the campaign page. Each carousel element becomes a Carousel holding only its
		// image and target strings, in server order.
		return simpleJsonRequest(requestWrapper, new SimpleJsonParse<Pagination<Carousel>>() {
			
			public Pagination<Carousel> parseJson(JSONObject json)throws ErrorMsgException {
				Pagination<Carousel> pagination = new Pagination<Carousel>();
				try {
					pagination.setOffset(json.getInt("offset"));
					pagination.setCount(json.getInt("count"));
					pagination.setHasMore(json.getBoolean("has_more"));
					JSONArray carousels = json.getJSONArray("carousel");
					if (carousels!=null) {
						List<Carousel> books=new ArrayList<Carousel>();
						for(int i=0; i < carousels.length(); i++){
							JSONObject resultJson = carousels.getJSONObject(i);
							Carousel book=new Carousel();
							book.setImage(JSONUtil.getString(resultJson, "image"));
							book.setTarget(JSONUtil.getString(resultJson, "target"));
							books.add(book);
						}
						pagination.setDataset(books);
					}
				} catch (JSONException e) {
				    // The stack trace is printed before wrapping, because the ErrorMsgException
				    // keeps only a fixed message and not the cause.
				    e.printStackTrace();
					throw new ErrorMsgException("数据解析错误");
				}
				return pagination;
			}
		});
	}
	/**
	 * 获取签约作家签约状态书籍列表
	 * @param url
	 * @param offset
	 * @param count
	 * @return
	 * @throws ErrorMsgException
	 */
	public Pagination<ReadBook> getSignBooks(String url,int offset,int count) throws ErrorMsgException{
		// url is concatenated straight onto the host with no separator, so the caller must supply
		// the leading slash and the full path, for example "/x.json".
		String action ="http://i.readapp.example"+url;
		Map<String,String> params = new HashMap<String,String>();
		params.put("offset", String.valueOf(offset));
		params.put("count", String.valueOf(count));
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(action);
		requestWrapper.setParams(params);
		return simpleJsonRequest(requestWrapper, new SimpleJsonParse<Pagination<ReadBook>>() {
			
			public Pagination<ReadBook> parseJson(JSONObject json) throws ErrorMsgException {
				Pagination<ReadBook> pagination = new Pagination<ReadBook>();
				try {
					pagination.setHasMore(json.getBoolean("has_more"));
					pagination.setOffset(json.getInt("offset"));
					pagination.setCount(json.getInt("count"));
					JSONArray books =json.getJSONArray("books");
					if(books!=null){
						List<ReadBook> lists=new ArrayList<ReadBook>();
						for(int i = 0; i < books.length(); i++){
							JSONObject bookdata=books.getJSONObject(i);
							// parseBasicBook's result is added as returned, with no null filter,
							// so the list length always equals the array length.
							lists.add(BookJsonParser.parseBasicBook(bookdata));
						}
						pagination.setDataset(lists);
					}
				} catch (JSONException e) {
					throw new ErrorMsgException("JSON数据解析错误");
				}
				return pagination;
			}
		});
	}
/**
 * 按标签和排序类型接口，获取故事所有二级站点图书列表
 * @param tagId
 * @param sortBy
 * @param offset
 * @param count
 * @return
 * @throws ErrorMsgException
 */
	public Pagination<ReadBook> getBooksByTagAndSortType(String tagId, String sortBy, int offset, int count) throws ErrorMsgException {
		Map<String,String> params = new HashMap<String,String>();
			
		params.put("offset", String.valueOf(offset));
		params.put("count", String.valueOf(count));
		
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		// tagId and sortBy go into the path by position (%1$s, then %2$s) without escaping. For
		// example, tagId "12" and sortBy "hot" give a path ending in /rank/12/hot.json.
		String url = String.format("http://i.readapp.example/book/tag/rank/%1$s/%2$s.json", tagId, sortBy);
		requestWrapper.setAction(url);
		requestWrapper.setParams(params);
		
		return simpleJsonRequest(requestWrapper, new SimpleJsonParse<Pagination<ReadBook>>() {
			@Override
			public Pagination<ReadBook> parseJson(JSONObject json) throws ErrorMsgException {
				Pagination<ReadBook> pagination = new Pagination<ReadBook>();
				try {
					// Same strict paging fields as the other parsers here. Only the read order
					// differs, and that has no effect on the result.
					pagination.setOffset(json.getInt("offset"));
					pagination.setCount(json.getInt("count"));
					pagination.setHasMore(json.getBoolean("has_more"));
					JSONArray books =json.getJSONArray("books");
					if(books!=null){
						List<ReadBook> lists=new ArrayList<ReadBook>();
						for(int i = 0; i < books.length(); i++){
							JSONObject bookdata=books.getJSONObject(i);
							lists.add(BookJsonParser.parseBasicBook(bookdata));
						}
						pagination.setDataset(lists);
					}
				} catch (JSONException e) {
					e.printStackTrace();
                    throw new ErrorMsgException("数据格式错误");
				}
				return pagination;
			}
		});
	}
	/**
	 * 故事最近更新接口
	 * @param offset
	 * @param count
	 * @return
	 * @throws ErrorMsgException 
	 */
	public Pagination<ReadBook> getStoryNewBooks(int offset,int count) throws ErrorMsgException{
		Map<String,String> params = new HashMap<String,String>();
		params.put("offset", String.valueOf(offset));
		params.put("count", String.valueOf(count));
		
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction("http://i.readapp.example/story/plus/updating_book.json");
		requestWrapper.setParams(params);
		return simpleJsonRequest(requestWrapper, new SimpleJsonParse<Pagination<ReadBook>>() {
			public Pagination<ReadBook> parseJson(JSONObject json) throws ErrorMsgException {
				Pagination<ReadBook> pagination = new Pagination<ReadBook>();
				try {
					pagination.setHasMore(json.getBoolean("has_more"));
					pagination.setOffset(json.getInt("offset"));
					pagination.setCount(json.getInt("count"));
					// The recently-updated list uses the same books array shape as the other book
					// lists and is mapped entry by entry through parseBasicBook.
					JSONArray jsonArray = json.getJSONArray("books");
					if (jsonArray != null ) {
						List<ReadBook> books = new ArrayList<ReadBook>();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							books.add(BookJsonParser.parseBasicBook(jsonObject));
						}
						pagination.setDataset(books);
					}
				} catch (JSONException e) {
					throw new ErrorMsgException("数据格式错误");
				}
				return pagination;
			}
		});
	}
	
}
