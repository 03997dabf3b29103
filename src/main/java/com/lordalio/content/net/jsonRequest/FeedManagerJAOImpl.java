/*
 * Loads three notice feeds (book notices, system notices and pumpkin records) from the server and
 * turns each JSON entry into a Feed subclass appended to the caller's list. Each getter builds a
 * cookie-attaching request with optional offset and count, passes an anonymous parser to the
 * inherited complexJsonReuqest, and then returns the hasMore field, which the parser sets from the
 * reply's has_more. hasMore is shared by all three getters on the instance handed out by
 * getInstance, so each return reports the most recent parse. The book feed delegates to the public
 * parseFeed, which also accepts a JSONObject rebuilt from the text getFeeds saves.
 */
package com.lordalio.content.net.jsonRequest;

import android.content.Context;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.NetworkService;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.ixneren.gluepudding.util.JSONUtil;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.feed.BookOnThreeFeed;
import com.lordalio.content.bean.feed.BookSignAcceptFeed;
import com.lordalio.content.bean.feed.BookSignDelayFeed;
import com.lordalio.content.bean.feed.BookSignRejectFeed;
import com.lordalio.content.bean.feed.BookUpdateFeed;
import com.lordalio.content.bean.feed.ChapterAuditNopassFeed;
import com.lordalio.content.bean.feed.CommentFeed;
import com.lordalio.content.bean.feed.FavBookFeed;
import com.lordalio.content.bean.feed.Feed;
import com.lordalio.content.bean.feed.PumpkinFeed;
import com.lordalio.content.bean.feed.RevertFeed;
import com.lordalio.content.bean.ppkin.BookPumpKinHistroy;
import com.lordalio.content.db.model.TagBook;
import com.lordalio.content.net.NetworkBaseJAO;
import com.lordalio.content.net.jsonhandle.BookJSONHandle;
import com.lordalio.content.net.jsonhandle.PumpKinJsonHandle;
import com.lordalio.content.net.jsonhandle.UserJsonHandle;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Feed (notice) request JAO implementation
 *
 */
public class FeedManagerJAOImpl extends NetworkBaseJAO {
	
	public static FeedManagerJAOImpl instance;
	private Context mCtx;
	/**
	 * Set by every parser in this class and returned by the getters after their request. It stays
	 * false until a reply sets it.
	 */
	boolean hasMore = false;

	/**
	 * Lazily creates one shared instance on the first call and returns that same instance on every
	 * later call.
	 */
	public static FeedManagerJAOImpl getInstance(){
		if(instance == null){
			instance = new FeedManagerJAOImpl();
		}
		return instance;
	}
	
	/**
	 * 获取提醒列表
	 * @param offset
	 * @param count
	 * @param dataList
	 * @param saveJson
	 * @return
	 * @throws ErrorMsgException 
	 */
	public boolean getFeeds(final int offset, final int count, final ArrayList<Feed> dataList, final StringBuffer saveJson) throws ErrorMsgException {
		
		HashMap<String, String> paras = new HashMap<String, String>();
		// Negative values are left out of the query. For example, offset -1 with count 20 sends
		// only count=20.
		if(offset >= 0){
			paras.put("offset", String.valueOf(offset));
		}
		if(count >= 0){
			paras.put("count", String.valueOf(count));
		}
		
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction("https://i.readerapp.example/notice/book/feed.json");
		requestWrapper.setCookieHandleType(NetworkService.CookieHandleType.ATTACH);
		requestWrapper.setParams(paras);
		
		complexJsonReuqest(requestWrapper, new CustomJsonParse() {
			@Override
			public void parseJson(JSONObject jsonObject) throws ErrorMsgException {
				
				// parseFeed catches its own JSON errors and returns false, so a malformed page is
				// reported to the caller here as an ErrorMsgException.
				if(!parseFeed(jsonObject, dataList)){
					throw new ErrorMsgException("数据格式错误");
				}
				// The raw reply text is appended only for the first page and only after parsing
				// succeeded, so the buffer ends up holding the first page's JSON.
				if(saveJson != null && offset ==0){
					saveJson.append(jsonObject.toString());
				}
			}
		});
		
		// Reports has_more as parseFeed set it from this reply.
		return hasMore;
	}

	
	/**
	 * 解析未读消息的json
	 * @param jsonObject
	 * @param dataList
	 */
	public boolean parseFeed(JSONObject jsonObject,ArrayList<Feed> dataList){
		// "data", "has_more" and "feeds" are all required. A missing one throws a JSONException,
		// which is printed and swallowed, and false is returned. Entries already added to dataList
		// stay there.
		JSONObject dataJson;
		try {
			dataJson = jsonObject.getJSONObject("data");
			hasMore = dataJson.getBoolean("has_more");
			JSONArray feedArray = dataJson.getJSONArray("feeds");
			int size = 0;
			if(feedArray != null){
				size = feedArray.length();
			}
			String feedType ;
			String feedTime;
			for(int i =0; i < size; i++){
				JSONObject data = feedArray.getJSONObject(i);
				// Entries whose type matches none of the three branches are skipped without error.
				feedType = JSONUtil.getString(data, "type");
				feedTime = JSONUtil.getString(data, "time");
				//收藏的提醒
				if(feedType.equals("book_faved")){
					FavBookFeed favfeed = new FavBookFeed();
					// user and book are required objects here. A missing one throws JSONException,
					// which ends parsing of the whole page.
					favfeed.setUser(UserJsonHandle.parseTagUser(data.getJSONObject("user"), null));
					favfeed.setBook(BookJSONHandle.parseTagBook(data.getJSONObject("book"), null));
					favfeed.setTime(feedTime);
					dataList.add(favfeed);
				} 
				//评论的最新评论
				else if(feedType.equals("comment")){
					CommentFeed comfeed = new CommentFeed();
					comfeed.setUser(UserJsonHandle.parseTagUser(data.getJSONObject("user"), null));
					comfeed.setBook(BookJSONHandle.parseTagBook(data.getJSONObject("book"), null));
					comfeed.setCommentid(JSONUtil.getInt(data, "comment_id"));
					comfeed.setContent(JSONUtil.getString(data, "content"));
					comfeed.setTime(feedTime);
					dataList.add(comfeed);
				}
				//最新的回复
				else if(feedType.equals("revert")){
					RevertFeed reFeed = new RevertFeed();
					reFeed.setUser(UserJsonHandle.parseTagUser(data.getJSONObject("user"), null));
					reFeed.setRevertid(JSONUtil.getInt(data, "revert_id"));
					reFeed.setCommentid(JSONUtil.getInt(data, "comment_id"));
					reFeed.setContent(JSONUtil.getString(data, "content"));
					reFeed.setTime(feedTime);
					reFeed.setRole(JSONUtil.getString(data, "role"));
					// Reply notices carry only the book's name, so a TagBook is built with just
					// that field instead of parsing a book object.
					TagBook book = new TagBook();
					book.setName(JSONUtil.getString(data, "book_name"));
					reFeed.setBook(book);
					dataList.add(reFeed);
				}
			}
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ErrorMsgException e1) {
			e1.printStackTrace();
		}
		// Reached only through one of the catches above.
		return false;
	}
	
	/**
	 * 获取系统消息列表
	 * @param offset
	 * @param count
	 * @param dataList
	 * @return
	 * @throws ErrorMsgException 
	 */
	public boolean getSysFeeds(int offset, int count, final ArrayList<Feed> dataList) throws ErrorMsgException {
		
		HashMap<String, String> paras = new HashMap<String, String>();
		// Same rule as getFeeds: a negative offset or count is not sent.
		if(offset >= 0){
			paras.put("offset", String.valueOf(offset));
		}
		if(count >= 0){
			paras.put("count", String.valueOf(count));
		}
		
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction("https://i.readerapp.example/notice/system/feed.json");
		requestWrapper.setCookieHandleType(NetworkService.CookieHandleType.ATTACH);
		requestWrapper.setParams(paras);
		
		complexJsonReuqest(requestWrapper, new CustomJsonParse() {
			@Override
			public void parseJson(JSONObject jsonObject) throws ErrorMsgException {
				JSONObject dataJson;
				try {
					// Unlike getFeeds, there is no saveJson buffer and no boolean-returning
					// helper. A JSONException becomes an ErrorMsgException directly, after any
					// entries before the bad one have already been appended.
					dataJson = jsonObject.getJSONObject("data");
					hasMore = dataJson.getBoolean("has_more");
					JSONArray feedArray = dataJson.getJSONArray("feeds");
					int size = 0;
					if(feedArray != null){
						size = feedArray.length();
					}
					String feedType ;
					String feedTime;
					for(int i =0; i < size; i++){
						JSONObject data = feedArray.getJSONObject(i);
						feedType = JSONUtil.getString(data, "type");
						feedTime = JSONUtil.getString(data, "time");
						//催更提醒
						if(feedType.equals("book_update_urge")){
							BookUpdateFeed buf = new BookUpdateFeed();
							buf.setUserInfo(JSONUtil.getString(data, "user_info"));
							// Uses the one-argument parseTagBook, whereas the book feed passes a
							// second null argument.
							buf.setTagBook(BookJSONHandle.parseTagBook(data.getJSONObject("book")));
							buf.setDate(JSONUtil.getString(data, "date"));
							buf.setTime(feedTime);
							dataList.add(buf);
						}
						//南瓜奖励提醒
						else if(feedType.equals("pumpkin_rewards")){
							// Pumpkin reward notices have no book; only count and reason are read.
							PumpkinFeed buf = new PumpkinFeed();
							buf.setCount(JSONUtil.getInt(data, "count"));
							buf.setReason(JSONUtil.getString(data, "reason"));
							buf.setTime(feedTime);
							dataList.add(buf);
						}
						//单章审核没通过
						else if(feedType.equals("chapter_audit_nopass")){
							ChapterAuditNopassFeed buf = new ChapterAuditNopassFeed();
							buf.setTagBook(BookJSONHandle.parseTagBook(data.getJSONObject("book")));
							// chapter is a required object. Its id is read as a long, and its
							// title is passed to setChapterTile.
							buf.setChapterId(JSONUtil.getLong(data.getJSONObject("chapter"), "id"));
							buf.setChapterTile(JSONUtil.getString(data.getJSONObject("chapter"), "title"));
							buf.setTime(feedTime);
							dataList.add(buf);
						}
						//上三推荐首页
						else if(feedType.equals("book_on_three")){
							BookOnThreeFeed buf = new BookOnThreeFeed();
							buf.setTagBook(BookJSONHandle.parseTagBook(data.getJSONObject("book")));
							buf.setDate(JSONUtil.getString(data, "date"));
							buf.setTime(feedTime);
							dataList.add(buf);
						}
						//签约通过
						else if(feedType.equals("book_sign_accept")){
							BookSignAcceptFeed buf = new BookSignAcceptFeed();
							buf.setTagBook(BookJSONHandle.parseTagBook(data.getJSONObject("book")));
							buf.setTime(feedTime);
							dataList.add(buf);
						}
						//签约不通过
						else if(feedType.equals("book_sign_reject")){
							BookSignRejectFeed buf = new BookSignRejectFeed();
							buf.setReason(JSONUtil.getString(data, "reason"));
							buf.setTagBook(BookJSONHandle.parseTagBook(data.getJSONObject("book")));
							buf.setTime(feedTime);
							dataList.add(buf);
						}
						//续签通过
						else if(feedType.equals("book_sign_delay")){
							BookSignDelayFeed buf = new BookSignDelayFeed();
							buf.setTagBook(BookJSONHandle.parseTagBook(data.getJSONObject("book")));
							buf.setTime(feedTime);
							dataList.add(buf);
						}
						
					}
				} catch (JSONException e) {
					throw new ErrorMsgException("数据格式错误");
				}
			}
		});
		
		return hasMore;
	}
	
	/**
	 * 获取南瓜记录列表
	 * @param offset
	 * @param count
	 * @param dataList
	 * @return
	 */
	public boolean getPpkinFeeds(int offset, int count, final ArrayList<Feed> dataList)throws ErrorMsgException{
		HashMap<String, String> paras = new HashMap<String, String>();
		if(offset >= 0){
			paras.put("offset", String.valueOf(offset));
		}
		if(count >= 0){
			paras.put("count", String.valueOf(count));
		}
		
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction("https://i.readerapp.example/notice/pumpkin/feed.json");
		requestWrapper.setCookieHandleType(NetworkService.CookieHandleType.ATTACH);
		requestWrapper.setParams(paras);
		
		complexJsonReuqest(requestWrapper, new CustomJsonParse() {
			@Override
			public void parseJson(JSONObject jsonObject) throws ErrorMsgException {
				JSONObject dataJson;
				try {
					dataJson = jsonObject.getJSONObject("data");
					hasMore = dataJson.getBoolean("has_more");
					JSONArray feedArray = dataJson.getJSONArray("feeds");
					int size = 0;
					if(feedArray != null){
						size = feedArray.length();
					}
					PumpkinFeed feed = null;
					for(int i =0; i < size; i++){
						// A fresh PumpkinFeed is made for each entry. Because book and record are
						// each optional, every array entry yields one feed even when both are
						// absent.
						feed = new PumpkinFeed();
						JSONObject data = feedArray.getJSONObject(i);
						if(!data.isNull("book")){
							JSONObject bookdata = data.getJSONObject("book");
							ReadBook book = BookJSONHandle.parseBasicBook(bookdata);
							feed.setBook(book);
						}
						if(!data.isNull("record")){
							JSONObject redata = data.getJSONObject("record");
							// The record is parsed into the pumpkin history and attached to the
							// same feed as the book.
							BookPumpKinHistroy histroy = PumpKinJsonHandle.parserPpkinHistroy(redata);
							feed.setPpkinHistroy(histroy);
						}
						dataList.add(feed);
					}
				} catch (JSONException e) {
					throw new ErrorMsgException("数据格式错误");
				}
			}
		});
		// Returns has_more from this reply, or the earlier value if the parser was never reached.
		return hasMore;
	}
	
}
