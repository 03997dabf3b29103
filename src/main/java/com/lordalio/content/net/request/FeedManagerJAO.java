/*
 * Requests paged notice and activity feeds from the notice service and turns each JSON response
 * into feed beans. Each request method builds a ServerRequestWrapper that carries optional offset
 * and count parameters and attached cookies. It then hands the wrapper to an inherited request
 * helper together with a parser callback. The book, system and pumpkin feed methods append beans
 * to a caller-supplied list and return the hasMore field, which their callbacks overwrite from the
 * response, so all three share that one field on the instance. The common-feed path instead
 * returns a Pagination built by parseFeedPagination, which maps every notice through
 * parseCommonFeed.
 */
package com.lordalio.content.net.request;

import android.content.Context;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.NetworkService;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.ixneren.gluepudding.util.JSONUtil;
import com.lordalio.content.bean.Pagination;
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
import com.lordalio.content.bean.feed.NoticeFeed;
import com.lordalio.content.bean.feed.PumpkinFeed;
import com.lordalio.content.bean.feed.RevertFeed;
import com.lordalio.content.bean.ppkin.BookPumpKinHistroy;
import com.lordalio.content.db.model.TagBook;
import com.lordalio.content.net.NetworkBaseJAO;
import com.lordalio.content.net.parser.BookJsonParser;
import com.lordalio.content.net.parser.PumpkinJsonParser;
import com.lordalio.content.net.parser.UserJsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理通知的Request Manager
 */
public class FeedManagerJAO extends NetworkBaseJAO {
	/**
	 * Lazily created single instance returned by getInstance; the field is public, so other code
	 * can also read or replace it directly.
	 */
	public static FeedManagerJAO instance;
	private Context mCtx = null;
	/**
	 * Next-page flag shared by getFeeds, getSysFeeds and getPpkinFeeds. Their callbacks, and
	 * parseFeed, write it from the response's has_more, and each of those methods returns it after
	 * its request call, so it holds whatever the latest completed parse wrote.
	 */
	boolean hasMore = false;

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static FeedManagerJAO getInstance() {
		if (instance == null) {
			instance = new FeedManagerJAO();
		}
		return instance;
	}

	/**
	 * 获取书籍、评论动态通知
	 * @param offset   偏移量  偏移量为0时保存响应json
	 * @param count    数量
	 * @param dataList 保存动态数据的容器
	 * @return	hasMore	表示是否还有下一页的数据
	 * @throws ErrorMsgException
	 */
	public boolean getFeeds(final int offset, int count,
			final ArrayList<Feed> dataList,final StringBuffer saveJson) throws ErrorMsgException {
		// A negative offset or count leaves that parameter out of the request. For example, offset
		// -1 sends no offset, and because saving requires offset 0, it also never fills saveJson.
		HashMap<String, String> paras = new HashMap<String, String>();
		if (offset >= 0)
			paras.put("offset", String.valueOf(offset));
		if (count >= 0)
			paras.put("count", String.valueOf(count));
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction("https://i.notice-service.example/notice/book/feed.json");
		requestWrapper.setCookieHandleType(NetworkService.CookieHandleType.ATTACH);
		requestWrapper.setParams(paras);
		
		// The callback fills dataList through parseFeed and copies the whole response into
		// saveJson only for the first page (offset 0) and only when a buffer is given.
		complexJsonReuqest(requestWrapper,new CustomJsonParse() {
			@Override
			public void parseJson(JSONObject jsonObject)
					throws ErrorMsgException {
				parseFeed(jsonObject, dataList);
				if(saveJson!=null && offset==0){
					saveJson.append(jsonObject.toString());
				}
			}
		});
		// Returns the shared hasMore field, which holds the value parseFeed wrote if the callback
		// has run by the time the request call returns.
		return hasMore;
	}
	
	/**
	 * 获取通用feed解决方案
	 * @param mode required 通知类型
	 * @param offset optional
	 * @param count optional
	 * @return
	 * @throws ErrorMsgException
	 */
	public Pagination<NoticeFeed> getCommonFeeds(String mode, final int offset,
			int count,final StringBuffer saveJson) throws ErrorMsgException {
		// Offset and count follow the same rule as in getFeeds: a negative value drops that
		// parameter from the request.
		HashMap<String, String> paras = new HashMap<String, String>();
		if (offset >= 0)
			paras.put("offset", String.valueOf(offset));
		if (count >= 0)
			paras.put("count", String.valueOf(count));
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		String action="https://i.notice-service.example/notice/list/%1$s.json";
		// The mode is inserted at %1$s, so it alone selects which notice list endpoint is called;
		// for example, mode "system" requests system.json under the list path.
		action=String.format(action, mode);
		requestWrapper.setAction(action);
		requestWrapper.setCookieHandleType(NetworkService.CookieHandleType.ATTACH);
		requestWrapper.setParams(paras);
		return simpleJsonRequest(requestWrapper,
				new SimpleJsonParse<Pagination<NoticeFeed>>() {
					@Override
					public Pagination<NoticeFeed> parseJson(JSONObject data)
							throws ErrorMsgException {
						// Only the data object is saved here, whereas getFeeds saves the full
						// response. Saving happens only for offset 0 with a non-null buffer.
						if(data!=null && offset==0 && saveJson!=null){
							saveJson.append(data.toString());
						}
						return parseFeedPagination(data);
					}
		});
	}
	
	/**
	 * 解析响应json数据，构建Pagination<NoticeFeed>对象
	 * @param data
	 * @return
	 * @throws ErrorMsgException
	 */
	public Pagination<NoticeFeed> parseFeedPagination(JSONObject data)
			throws ErrorMsgException {
		// The result object is created before the null check but is returned only after every
		// required field has parsed.
		Pagination<NoticeFeed> result = new Pagination<NoticeFeed>();
		if (data == null) {
			throw new ErrorMsgException("JSON数据解析错误");
		}
		try {
			// The keys has_more, offset and count are required: getBoolean and getInt throw
			// JSONException when a key is missing or has the wrong type. That exception becomes
			// ErrorMsgException below, so one bad field fails the whole page.
			result.setHasMore(data.getBoolean("has_more"));
			result.setOffset(data.getInt("offset"));
			result.setCount(data.getInt("count"));
			JSONArray feedArray = data.getJSONArray("notices");
			if (feedArray != null) {
				List<NoticeFeed> feeds = new ArrayList<NoticeFeed>();
				for (int i = 0; i < feedArray.length(); i++) {
					// Each element must be a JSON object, or getJSONObject throws and the whole
					// page fails. A field error inside a single notice is instead swallowed by
					// parseCommonFeed.
					feeds.add(parseCommonFeed(feedArray.getJSONObject(i)));
				}
				result.setDataset(feeds);
			}
		} catch (JSONException e) {
			throw new ErrorMsgException("JSON数据解析错误");
		}
		return result;
	}

	/**
	 * Maps one notice object to a NoticeFeed and returns null when data is null. A JSONException
	 * is printed and swallowed, so the caller gets a partly filled feed: fields set before the
	 * failing key keep their values and later ones stay unset.
	 */
	public NoticeFeed parseCommonFeed(JSONObject data){
		NoticeFeed feed =null;
		if(data!=null){
			feed = new NoticeFeed();
			try {
				feed.setType(JSONUtil.getString(data, "type"));
				feed.setTime(JSONUtil.getLong(data, "time"));
				feed.setTitle(JSONUtil.getString(data, "title"));
				feed.setBody(JSONUtil.getString(data, "body"));
				// The action, icon and icon_action fields are each set to a list that stays empty
				// when its key is missing or JSON null, because isNull is true in both cases.
				List<String> actions = new ArrayList<String>();
				if(!data.isNull("action")){
					JSONArray actionArray = data.getJSONArray("action");
					if(actionArray!=null){
						for (int i = 0; i < actionArray.length(); i++) {
							String action = actionArray.getString(i);
							actions.add(action);
						}
					}
				}
				feed.setAction(actions);
				List<String> icons = new ArrayList<String>();
				if(!data.isNull("icon")){
					JSONArray iconArray = data.getJSONArray("icon");
					if(iconArray!=null){
						for (int i = 0; i < iconArray.length(); i++) {
							String icon = iconArray.getString(i);
							icons.add(icon);
						}
					}
				}
				feed.setIcon(icons);
				List<String> iconActions = new ArrayList<String>();
				if(!data.isNull("icon_action")){
					JSONArray iconActionArray = data.getJSONArray("icon_action");
					if(iconActionArray!=null){
						for (int i = 0; i < iconActionArray.length(); i++) {
							String iconAction = iconActionArray.getString(i);
							iconActions.add(iconAction);
						}
					}
				}
				feed.setIcon_action(iconActions);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return feed;
	}
	
	
	
	/**
	 * Parses a book/comment feed response. It reads data.has_more into the shared hasMore field,
	 * then turns each element of data.feeds into a FavBookFeed, CommentFeed or RevertFeed
	 * according to its type. Errors are printed rather than thrown, so a failure partway leaves
	 * the entries already added in dataList and hasMore at its new value.
	 */
	public void parseFeed(JSONObject jsonObject, ArrayList<Feed> dataList) {
		try {
			JSONObject dataJson = jsonObject.getJSONObject("data");
			hasMore = dataJson.getBoolean("has_more");
			JSONArray feedArray = dataJson.getJSONArray("feeds");
			int size = 0;
			if (feedArray != null)
				size = feedArray.length();
			for (int i = 0; i < size; i++) {
				JSONObject data = feedArray.getJSONObject(i);
				String feedType = JSONUtil.getString(data, "type");
				// The time is kept as a string here, whereas parseCommonFeed reads it as a long.
				String feedTime = JSONUtil.getString(data, "time");
				// Each type string maps to exactly one bean class; the first matching branch wins,
				// and an entry of any other type adds nothing to dataList.
				if (feedType.equals("book_faved")) {
					FavBookFeed feed = new FavBookFeed();
					feed.setUser(UserJsonParser.parseTagUser(
							data.getJSONObject("user"), null));
					feed.setBook(BookJsonParser.parseTagBook(
							data.getJSONObject("book"), null));
					feed.setTime(feedTime);
					dataList.add(feed);
				} else if (feedType.equals("comment")) {
					CommentFeed feed = new CommentFeed();
					feed.setUser(UserJsonParser.parseTagUser(
							data.getJSONObject("user"), null));
					feed.setBook(BookJsonParser.parseTagBook(
							data.getJSONObject("book"), null));
					feed.setCommentid(JSONUtil.getInt(data, "comment_id"));
					feed.setContent(JSONUtil.getString(data, "content"));
					feed.setTime(feedTime);
					dataList.add(feed);
				} else if (feedType.equals("revert")) {
					// A revert entry carries no nested book object, so a TagBook holding only
					// book_name is built for it, alongside revert_id, comment_id and role.
					RevertFeed feed = new RevertFeed();
					feed.setUser(UserJsonParser.parseTagUser(
							data.getJSONObject("user"), null));
					feed.setRevertid(JSONUtil.getInt(data, "revert_id"));
					feed.setCommentid(JSONUtil.getInt(data, "comment_id"));
					feed.setContent(JSONUtil.getString(data, "content"));
					feed.setTime(feedTime);
					feed.setRole(JSONUtil.getString(data, "role"));
					TagBook book = new TagBook();
					book.setName(JSONUtil.getString(data, "book_name"));
					feed.setBook(book);
					dataList.add(feed);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ErrorMsgException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取系统通知
	 * @param offset   偏移量
	 * @param count    数量
	 * @param dataList 保存动态数据的容器
	 * @return	hasMore	表示是否还有下一页的数据
	 * @throws ErrorMsgException
	 */
	public boolean getSysFeeds(final int offset, int count,
			final ArrayList<Feed> dataList) throws ErrorMsgException {
		// The same negative-value parameter rule as in getFeeds applies, and no saveJson buffer is
		// offered for the system feed.
		HashMap<String, String> paras = new HashMap<String, String>();
		if (offset >= 0)
			paras.put("offset", String.valueOf(offset));
		if (count >= 0)
			paras.put("count", String.valueOf(count));
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction("https://i.notice-service.example/notice/system/feed.json");
		requestWrapper.setCookieHandleType(NetworkService.CookieHandleType.ATTACH);
		requestWrapper.setParams(paras);

		complexJsonReuqest(requestWrapper,new CustomJsonParse() {
			@Override
			public void parseJson(JSONObject jsonObject)
					throws ErrorMsgException {
				// Unlike in parseFeed, a JSONException here reaches the caller as
				// ErrorMsgException, though entries added before the failure stay in dataList.
				try {
					JSONObject dataJson = jsonObject.getJSONObject("data");
					hasMore = dataJson.getBoolean("has_more");
					JSONArray feedArray = dataJson.getJSONArray("feeds");
					int size = 0;
					if (feedArray != null)
						size = feedArray.length();
					for (int i = 0; i < size; i++) {
						JSONObject data = feedArray.getJSONObject(i);
						String feedType = JSONUtil.getString(data, "type");
						String feedTime = JSONUtil.getString(data, "time");
						// Seven system types are recognised below, each branch building its own
						// bean; entries of any other type are skipped.
						if (feedType.equals("book_update_urge")) {
							BookUpdateFeed feed = new BookUpdateFeed();
							feed.setUserInfo(JSONUtil.getString(data, "user_info"));
							// System feeds use the one-argument parseTagBook, whereas parseFeed
							// calls the two-argument form with null.
							feed.setTagBook(BookJsonParser
									.parseTagBook(data.getJSONObject("book")));
							feed.setDate(JSONUtil.getString(data, "date"));
							feed.setTime(feedTime);
							dataList.add(feed);
						} else if (feedType.equals("pumpkin_rewards")) {
							PumpkinFeed feed = new PumpkinFeed();
							feed.setCount(JSONUtil.getInt(data, "count"));
							feed.setReason(JSONUtil.getString(data, "reason"));
							feed.setTime(feedTime);
							dataList.add(feed);
						} else if (feedType.equals("chapter_audit_nopass")) {
							ChapterAuditNopassFeed feed = new ChapterAuditNopassFeed();
							feed.setTagBook(BookJsonParser
									.parseTagBook(data.getJSONObject("book")));
							// A chapter_audit_nopass entry must carry a chapter object; both id
							// and title are read from that nested object.
							feed.setChapterId(JSONUtil.getLong(
									data.getJSONObject("chapter"), "id"));
							feed.setChapterTile(JSONUtil.getString(
									data.getJSONObject("chapter"), "title"));
							feed.setTime(feedTime);
							dataList.add(feed);
						} else if (feedType.equals("book_on_three")) {
							BookOnThreeFeed feed = new BookOnThreeFeed();
							feed.setTagBook(BookJsonParser
									.parseTagBook(data.getJSONObject("book")));
							feed.setDate(JSONUtil.getString(data, "date"));
							feed.setTime(feedTime);
							dataList.add(feed);
						} else if (feedType.equals("book_sign_accept")) {
							BookSignAcceptFeed feed = new BookSignAcceptFeed();
							feed.setTagBook(BookJsonParser
									.parseTagBook(data.getJSONObject("book")));
							feed.setTime(feedTime);
							dataList.add(feed);
						} else if (feedType.equals("book_sign_reject")) {
							BookSignRejectFeed feed = new BookSignRejectFeed();
							feed.setReason(JSONUtil.getString(data, "reason"));
							feed.setTagBook(BookJsonParser
									.parseTagBook(data.getJSONObject("book")));
							feed.setTime(feedTime);
							dataList.add(feed);
						} else if (feedType.equals("book_sign_delay")) {
							BookSignDelayFeed feed = new BookSignDelayFeed();
							feed.setTagBook(BookJsonParser
									.parseTagBook(data.getJSONObject("book")));
							feed.setTime(feedTime);
							dataList.add(feed);
						}
					}
				} catch (JSONException e) {
					// JSON解析出错
					throw new ErrorMsgException("数据格式错误");
				}
			}
		});
		// Returns the hasMore value written by this request's callback, read after
		// complexJsonReuqest returns.
		return hasMore;
	}
	
	
	/**
	 * Requests the pumpkin feed and appends one PumpkinFeed per element of data.feeds, with no
	 * filtering by type. Offset and count follow the same negative-value rule as in getFeeds.
	 */
	public boolean getPpkinFeeds(final int offset,int count,final ArrayList<Feed> dataList)throws ErrorMsgException{
		HashMap<String, String> paras = new HashMap<String, String>();
		if (offset >= 0)
			paras.put("offset", String.valueOf(offset));
		if (count >= 0)
			paras.put("count", String.valueOf(count));
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction("https://i.notice-service.example/notice/pumpkin/feed.json");
		requestWrapper.setCookieHandleType(NetworkService.CookieHandleType.ATTACH);
		requestWrapper.setParams(paras);
		complexJsonReuqest(requestWrapper,new CustomJsonParse() {
			@Override
			public void parseJson(JSONObject jsonObject) throws ErrorMsgException {
				try {
					JSONObject dataJson = jsonObject.getJSONObject("data");
					hasMore = dataJson.getBoolean("has_more");
					JSONArray feedArray = dataJson.getJSONArray("feeds");
					int size = 0;
					if(feedArray != null) size = feedArray.length();
					for (int i = 0; i < size; i++) {
						PumpkinFeed feed=new PumpkinFeed();
						JSONObject data=feedArray.getJSONObject(i);
						// The book and record parts are optional: isNull is true for a missing key
						// or JSON null, and in either case the feed is still added with that part
						// unset.
						if(!data.isNull("book")){
							JSONObject bookdata=data.getJSONObject("book");
							ReadBook book=BookJsonParser.parseBasicBook(bookdata);
							feed.setBook(book);
						}
						if(!data.isNull("record")){
							JSONObject redata=data.getJSONObject("record");
							BookPumpKinHistroy histroy=PumpkinJsonParser.parserPpkinHistroy(redata);
							feed.setPpkinHistroy(histroy);
						}
						dataList.add(feed);
					}
				} catch (JSONException e) {
					throw new ErrorMsgException("数据格式错误");
				}
			}
		});
		return hasMore;
	}
}
