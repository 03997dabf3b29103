/*
 * Wraps a set of reader-service HTTP endpoints (user search, topics, tags, discovery entrances,
 * author rankings, friend timelines, sharing and app recommendations) behind one shared instance.
 * Each method fills a ServerRequestWrapper with an action URL, optional offset/count or other
 * parameters and sometimes an HTTP method, then passes it to the inherited requestObject,
 * requestList or requestSuccess. For requestObject and requestList an anonymous DataMapper turns
 * the response JSON into beans, mostly through the BookParser, UserJsonParser, HotAuthorJsonParser
 * and FriendStatusParser helpers. Any JSONException raised while mapping is rethrown as
 * ErrorMsgException, so callers deal with only that one checked type. Several author and interview
 * lists also write the raw first-page JSON into AppPrefs, which is the only state shared beyond
 * the singleton itself.
 */
package com.lordalio.content.net.request;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.NetworkService.HttpRequestMethod;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.ixneren.gluepudding.util.JSONUtil;
import com.lordalio.content.ApiUrls;
import com.lordalio.content.bean.AppRecommend;
import com.lordalio.content.bean.ConfigableExtentrance;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.TopicContent;
import com.lordalio.content.bean.book.BookTag;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.bookfriendfeed.FriendStatus;
import com.lordalio.content.bean.hotauthor.HotAuthor;
import com.lordalio.content.bean.hotauthor.HotAuthorFansRank;
import com.lordalio.content.bean.hotauthor.HotAuthorPageData;
import com.lordalio.content.bean.hotauthor.NewAuthorRecmmend;
import com.lordalio.content.bean.hotauthor.SuperStarInterview;
import com.lordalio.content.bean.hotauthor.SuperStarRoom;
import com.lordalio.content.bean.user.BasicUser;
import com.lordalio.content.bean.user.User;
import com.lordalio.content.manager.AppPrefs;
import com.lordalio.content.network.ApiRequestBase;
import com.lordalio.content.json.BookParser;
import com.lordalio.content.json.FriendStatusParser;
import com.lordalio.content.json.HotAuthorJsonParser;
import com.lordalio.content.json.UserJsonParser;
import com.lordalio.content.session.AccountManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentApiRequest extends ApiRequestBase {

	/**
	 * Holds the shared instance; it stays null until getInstance is first called.
	 */
	public static ContentApiRequest instance;
	
	/**
	 * Lazily creates the instance on the first call and returns that same object on every later
	 * call.
	 */
	public static ContentApiRequest getInstance(){
		if(instance == null)
			instance = new ContentApiRequest();
		return instance;
	}	
	
	/**
	 * Private so that instances can only come from getInstance.
	 */
	private ContentApiRequest(){
	}

	/**
	 * Sends keyword, offset and count as POST parameters; the numbers are turned into strings
	 * because the parameter map holds only strings.
	 */
	public Pagination<User> searchUsers(String keyword, int offset, int count) throws ErrorMsgException {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("keyword", keyword);
		paramMap.put("offset", String.valueOf(offset));
		paramMap.put("count", String.valueOf(count));
		ServerRequestWrapper params = new ServerRequestWrapper();
		params.setAction("http://i.reader.example/search/user.json");
		params.setParams(paramMap);
		params.setHttpMethod(HttpRequestMethod.POST);
		
		// The mapper reads the whole response object, not one element, so it builds the Pagination
		// envelope and its user list together.
		Pagination<User> users = requestObject(params, new DataMapper<Pagination<User>>() {
			@Override
			public Pagination<User> parse(JSONObject joUser) throws ErrorMsgException {
				Pagination<User> result = new Pagination<User>();
				try {
					// has_more, offset, count and users are read with strict getters, so a
					// response missing any of them makes the whole search fail with
					// ErrorMsgException rather than return a partial page.
					result.setHasMore(joUser.getBoolean("has_more"));
					result.setOffset(joUser.getInt("offset"));
					result.setCount(joUser.getInt("count"));
					JSONArray jaUsers = joUser.getJSONArray("users");
					if (jaUsers == null) {
						return result;
					}

					List<User> users = new ArrayList<User>();

					for (int i = 0; i < jaUsers.length(); i++) {
						JSONObject joBook = jaUsers.getJSONObject(i);
						User user = UserJsonParser.parseUser(joBook);
						users.add(user);
					}

					result.setDataset(users);

					return result;
				} catch (JSONException e) {
					// Parse errors from UserJsonParser inside the loop that surface as
					// JSONException end up here too, so one bad user entry fails the whole page.
					throw new ErrorMsgException("数据格式错误");
				}
			}

		});
		return users;
	}

	/**
	 * The topic id is placed into the URL path, and the one response carries both the topic header
	 * and its first page of items.
	 */
	public TopicContent getTopicContent(String topicId) throws ErrorMsgException {
		ServerRequestWrapper params = new ServerRequestWrapper();
		params.setAction(String.format("http://i.reader.example/topic/%1$s.json", topicId));
		return requestObject(params, new DataMapper<TopicContent>() {
			@Override
			public TopicContent parse(JSONObject data) throws ErrorMsgException {
				TopicContent topicContent = new TopicContent();
				try {
					topicContent.setHasMore(data.getBoolean("has_more"));
					topicContent.setOffset(data.getInt("offset"));
					topicContent.setCount(data.getInt("count"));
					// Header fields come through JSONUtil, while the paging fields above use the
					// strict JSONObject getters.
					topicContent.setId(JSONUtil.getInt(data, "id"));
					topicContent.setSummary(JSONUtil.getString(data, "summary"));
					topicContent.setTitle(JSONUtil.getString(data, "title"));
					topicContent.setType(JSONUtil.getInt(data, "type"));
					topicContent.setCoverUrl(JSONUtil.getString(data, "cover_url"));
					JSONArray jItems = data.getJSONArray("items");
					if (jItems == null) {
						return topicContent;
					}
					List<ReadBook> books = new ArrayList<ReadBook>();
					List<User> users = new ArrayList<User>();
					for (int i = 0; i < jItems.length(); i++) {
						JSONObject jItem = jItems.getJSONObject(i);
						// isNull is true both for a missing key and for an explicit JSON null, so
						// such items are skipped and never reach either list.
						if(!jItem.isNull("item")){
							JSONObject jsonObject = jItem.getJSONObject("item");
							// The type decides how every item is parsed. With type 0 each item
							// becomes a ReadBook, with its author taken from author_tag and its
							// recommend message from the wrapper's explication. With type 1 each
							// item becomes a User. With any other type all items are skipped.
							// Example: with type 1 and three items, one of them null, the users
							// list ends up with 2 entries and the books list stays empty.
							if(String.valueOf(topicContent.getType()).equals("0")){// type 0: items are books
								ReadBook book = BookParser.parseReadBook(jsonObject);
								book.setAuthor(UserJsonParser.fillTagUser(jsonObject.getJSONObject("author_tag"),null));
								book.setRecommendMsg(JSONUtil.getString(jItem, "explication"));
								books.add(book);	
							}else if(String.valueOf(topicContent.getType()).equals("1")){
								User user = UserJsonParser.parseUser(jsonObject);
								user.setRecommendMsg(JSONUtil.getString(jItem, "explication"));
								users.add(user);
							}
						}
					}
					// Both lists are always set, so a caller gets an empty list and never null for
					// whichever kind the type did not select.
					topicContent.setBasicBooks(books);
					topicContent.setUsers(users);
				} catch (JSONException e) {
						throw new ErrorMsgException("数据格式错误");
				}
				return topicContent;
			}
		});
	}

	/**
	 * requestList is given a mapper for one element, so each tag object in the response becomes
	 * one BookTag; count and official are kept as strings, exactly as the mapper reads them.
	 */
	public List<BookTag> getOfficialTags() throws ErrorMsgException {
		ServerRequestWrapper params = new ServerRequestWrapper();
		params.setAction("http://i.reader.example/recommend/tag/official.json");
		return requestList(params, new DataMapper<BookTag>() {
			@Override
			public BookTag parse(JSONObject jtag) throws ErrorMsgException {
				try {
					BookTag bt = new BookTag();
					bt.setId(JSONUtil.getInt(jtag, "id"));
					bt.setName(JSONUtil.getString(jtag, "tag"));
					bt.setCount(JSONUtil.getString(jtag, "count"));
					bt.setCoverUrl(JSONUtil.getString(jtag, "cover_url"));
					bt.setDescription(JSONUtil.getString(jtag, "description"));
					bt.setOfficial(JSONUtil.getString(jtag, "official"));
					return bt;
				} catch (JSONException e) {
					throw new ErrorMsgException("数据格式错误");
				}
			}
		});
	}

	/**
	 * Same per-tag mapping as getOfficialTags, applied to the more-tags endpoint; a change to the
	 * BookTag fields has to be made in both mappers.
	 */
	public List<BookTag> getMoreTags() throws ErrorMsgException {
		ServerRequestWrapper params = new ServerRequestWrapper();
		params.setAction("http://i.reader.example/recommend/tag/more.json");
		return requestList(params, new DataMapper<BookTag>() {
			@Override
			public BookTag parse(JSONObject jtag) throws ErrorMsgException {
				try {
					BookTag bt = new BookTag();
					bt.setId(JSONUtil.getInt(jtag, "id"));
					bt.setName(JSONUtil.getString(jtag, "tag"));
					bt.setCount(JSONUtil.getString(jtag, "count"));
					bt.setCoverUrl(JSONUtil.getString(jtag, "cover_url"));
					bt.setDescription(JSONUtil.getString(jtag, "description"));
					bt.setOfficial(JSONUtil.getString(jtag, "official"));
					return bt;
				} catch (JSONException e) {
					throw new ErrorMsgException("数据格式错误");
				}
			}
		});
	}

	/**
	 * Each discovery entry maps to a ConfigableExtentrance holding icon, title, description and
	 * target strings, with no further interpretation.
	 */
	public List<ConfigableExtentrance> getDiscoveryEntrances() throws ErrorMsgException {
		ServerRequestWrapper params = new ServerRequestWrapper();
		params.setAction("http://i.reader.example/discovery/extentrance.json");
		return requestList(params, new DataMapper<ConfigableExtentrance>() {
			@Override
			public ConfigableExtentrance parse(JSONObject jet) throws ErrorMsgException {
				try {
					ConfigableExtentrance et = new ConfigableExtentrance();
					et.setIcon(JSONUtil.getString(jet, "icon"));
					et.setTitle(JSONUtil.getString(jet, "title"));
					et.setDescription(JSONUtil.getString(jet, "description"));
					et.setTarget(JSONUtil.getString(jet, "target"));
					return et;
				} catch (JSONException e) {
					throw new ErrorMsgException("数据格式错误");
				}
			}
		});
	}

	/**
	 * Uses the same topic items endpoint as getTopicItemBooks; the caller picks this one when the
	 * topic's items are users, because the mapper parses every item as a user.
	 */
	public Pagination<User> getTopicItemUsers(String topicId,Integer offset, Integer count) throws ErrorMsgException {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("offset", String.valueOf(offset));
		paramMap.put("count", String.valueOf(count));
		ServerRequestWrapper params = new ServerRequestWrapper();
		params.setAction(String.format("http://i.reader.example/topic/items/%1$s.json", topicId));
		params.setParams(paramMap);
		Pagination<User> us = requestObject(params, new DataMapper<Pagination<User>>() {
			@Override
			public Pagination<User> parse(JSONObject jso) throws ErrorMsgException {
				Pagination<User> result = new Pagination<User>();
				try {
					result.setOffset(jso.getInt("offset"));
					result.setCount(jso.getInt("count"));
					result.setHasMore(jso.getBoolean("has_more"));
					// Unlike getTopicContent, each wrapper's item is read with getJSONObject, so a
					// null or missing item throws and fails the page instead of being skipped.
					JSONArray jUsers = jso.getJSONArray("items");
					List<User> users = new ArrayList<User>();
					if (jUsers != null) {
						User u;
						for (int i = 0; i < jUsers.length(); i++) {
							JSONObject jItem = jUsers.getJSONObject(i);
							u = UserJsonParser.parseUser(jItem.getJSONObject("item"));
							u.setRecommendMsg(JSONUtil.getString(jItem, "explication"));
							users.add(u);
						}
					}
					result.setDataset(users);
					return result;
				} catch (JSONException e) {
					throw new ErrorMsgException("数据格式错误");
				}
			}
		});
		return us;
	}

	/**
	 * The caller supplies the endpoint URL; offset and count go in as string parameters.
	 */
	public Pagination<NewAuthorRecmmend> getNewAuthorRecommends(String url , int offset, int count) throws ErrorMsgException {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("offset", String.valueOf(offset));
		paramMap.put("count", String.valueOf(count));
		ServerRequestWrapper serverRequest = new ServerRequestWrapper();
		serverRequest.setAction(url);
		serverRequest.setParams(paramMap);
		Pagination<NewAuthorRecmmend> pageData = requestObject(serverRequest,new DataMapper<Pagination<NewAuthorRecmmend>>() {
			@Override
			public Pagination<NewAuthorRecmmend> parse(JSONObject jsonObject) throws ErrorMsgException {
				Pagination<NewAuthorRecmmend> pagination = new Pagination<NewAuthorRecmmend>();
				try {
					pagination.setOffset(jsonObject.getInt("offset"));
					pagination.setCount(jsonObject.getInt("count"));
					pagination.setHasMore(jsonObject.getBoolean("has_more"));
					// The authors array is optional here: when it is absent or null the pagination
					// keeps its paging fields, has no dataset set, and nothing is cached.
					if(!jsonObject.isNull("authors")){
						JSONArray jsonArray = jsonObject.getJSONArray("authors");
						List<NewAuthorRecmmend> hotAuthors = new ArrayList<NewAuthorRecmmend>();
						for(int i = 0 ;i < jsonArray.length() ;i++){
							JSONObject jsonAuthor = jsonArray.getJSONObject(i);
							NewAuthorRecmmend hotAuthor = HotAuthorJsonParser.parseNewAuthorRecommend(jsonAuthor);
							hotAuthors.add(hotAuthor);
						}
						pagination.setDataset(hotAuthors);
						// Only the first page (offset 0) is saved, as the whole response JSON,
						// through setSaveDaka, so later pages never overwrite that cached copy.
						if(offset == 0){
							AppPrefs.getInstance().setSaveDaka(jsonObject.toString());
						}
					}
				} catch (JSONException e) {
					throw new ErrorMsgException("数据解析错误");
				}
				return pagination;
			}
		});
		return pageData;
	}

	/**
	 * Builds a HotAuthorFansRank from an optional current-user entry plus a page of fans taken
	 * from the authors array.
	 */
	public HotAuthorFansRank getHotAuthorFansRank(String url, int offset, int count) throws ErrorMsgException {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("offset", String.valueOf(offset));
		paramMap.put("count", String.valueOf(count));
		ServerRequestWrapper serverRequest = new ServerRequestWrapper();
		serverRequest.setAction(url);
		serverRequest.setParams(paramMap);
		HotAuthorFansRank authorFansRank = requestObject(serverRequest,new DataMapper<HotAuthorFansRank>() {
			@Override
			public HotAuthorFansRank parse(JSONObject jsonObject) throws ErrorMsgException {
				HotAuthorFansRank rank = new HotAuthorFansRank();
				try {
					//解析当前用户
					if(!jsonObject.isNull("user_info")){
						// user_info may be missing or null, in which case the current user is
						// simply left unset on the rank.
						rank.setCurrentUser(HotAuthorJsonParser.parseFansUser(jsonObject.getJSONObject("user_info")));
					}
					//解析分页详细数据
					Pagination<BasicUser> pagination = new Pagination<BasicUser>();
					pagination.setOffset(jsonObject.getInt("offset"));
					pagination.setCount(jsonObject.getInt("count"));
					pagination.setHasMore(jsonObject.getBoolean("has_more"));
					JSONArray jsonArray = jsonObject.getJSONArray("authors");
					if(jsonArray != null ){
						List<BasicUser> funs = new ArrayList<BasicUser>();
						for(int i=0;i<jsonArray.length();i++){
							JSONObject object = jsonArray.getJSONObject(i);
							// fillBasicUser is passed null as its second argument; entries for
							// which it returns null are dropped, so the dataset can be shorter
							// than the authors array.
							BasicUser bu = UserJsonParser.fillBasicUser(object,null);
							if(bu != null) funs.add(bu);
						}
						pagination.setDataset(funs);
						// The first page's full JSON is saved through setFunsList so it can be
						// read back later.
						if(offset == 0){
							AppPrefs.getInstance().setFunsList(jsonObject.toString());
						}
					}
					rank.setPagationData(pagination);
				} catch (JSONException e) {
					throw new ErrorMsgException("数据格式错误");
				}
				return rank;
			}
		});
		return authorFansRank;
	}

	/**
	 * userId must be a decimal number, since it is parsed with Long.parseLong; a
	 * NumberFormatException from that call is not caught here and reaches the caller.
	 */
	public Pagination<FriendStatus> getFriendStatuses(String userId, int offset, int count) throws ErrorMsgException {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("offset",String.valueOf(offset));
		paramMap.put("count",String.valueOf(count));
		// The other-user timeline URL is built first; when the id belongs to the signed-in account
		// it is replaced by the own-timeline URL, which takes no id.
		String action = String.format(ApiUrls.friendstatusTimeline,userId);
		if(AccountManager.getInstance().isCurrentUser(Long.parseLong(userId)))
			action = ApiUrls.friendstatusMineTimeline;
		ServerRequestWrapper serverRequest = new ServerRequestWrapper();
		serverRequest.setAction(action);
		serverRequest.setHttpMethod(HttpRequestMethod.GET);
		serverRequest.setParams(paramMap);
		Pagination<FriendStatus> pagination = requestObject(serverRequest, new DataMapper<Pagination<FriendStatus>>() {
			@Override
			public Pagination<FriendStatus> parse(JSONObject jsonObject) throws ErrorMsgException {
				Pagination<FriendStatus> pagiData = new Pagination<FriendStatus>();
				try {
					pagiData.setOffset(jsonObject.getInt("offset"));
					pagiData.setCount(jsonObject.getInt("count"));
					pagiData.setHasMore(jsonObject.getBoolean("has_more"));
					
					// total is required and is read once per response, not once per status.
					int total = jsonObject.getInt("total");
					JSONArray jsonArray = jsonObject.getJSONArray("statuses");
					if(jsonArray != null){
						List<FriendStatus> friendStatuses = new ArrayList<FriendStatus>();
						for(int i = 0 ;i < jsonArray.length(); i ++){
							JSONObject statusJson = jsonArray.getJSONObject(i);
							FriendStatus friendStatus = FriendStatusParser.parseFriendStatus(statusJson);
							// Each status is given the same response-level total. Example: with
							// total 42 and three statuses, all three report 42.
							friendStatus.setTotal(total);
							friendStatuses.add(friendStatus);
						}
						pagiData.setDataset(friendStatuses);
					}
				} catch (JSONException e) {
					throw new ErrorMsgException("数据解析出错！");
				}
				return pagiData;
			}
		});
		return pagination;
	}

	/**
	 * Parses the authors page with parseHotAuthor; the parsing is the same as in getHotAuthorList,
	 * and the two differ only in which AppPrefs entry receives the first page.
	 */
	public Pagination<HotAuthor> getHotAuthors(String url , int offset, int count) throws ErrorMsgException {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("offset", String.valueOf(offset));
		paramMap.put("count", String.valueOf(count));
		ServerRequestWrapper serverRequest = new ServerRequestWrapper();
		serverRequest.setAction(url);
		serverRequest.setParams(paramMap);
		Pagination<HotAuthor> pageData = requestObject(serverRequest,new DataMapper<Pagination<HotAuthor>>() {
			@Override
			public Pagination<HotAuthor> parse(JSONObject jsonObject) throws ErrorMsgException {
				Pagination<HotAuthor> pagination = new Pagination<HotAuthor>();
				try {
					pagination.setOffset(jsonObject.getInt("offset"));
					pagination.setCount(jsonObject.getInt("count"));
					pagination.setHasMore(jsonObject.getBoolean("has_more"));
					JSONArray jsonArray = jsonObject.getJSONArray("authors");
					if(jsonArray != null ){
						List<HotAuthor> hotAuthors = new ArrayList<HotAuthor>();
						for(int i = 0 ;i < jsonArray.length() ;i++){
							JSONObject jsonAuthor = jsonArray.getJSONObject(i);
							HotAuthor hotAuthor = HotAuthorJsonParser.parseHotAuthor(jsonAuthor);
							hotAuthors.add(hotAuthor);
						}
						pagination.setDataset(hotAuthors);
						// The first page is cached through setWeekAuthorList.
						if(offset == 0){
							AppPrefs.getInstance().setWeekAuthorList(jsonObject.toString());
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					throw new ErrorMsgException("数据解析错误");
				}
				return pagination;
			}
		});
		return pageData;
	}

	/**
	 * Same endpoint as getTopicItemUsers, but every item is parsed as a book, with its author from
	 * author_tag and its recommend message from explication.
	 */
	public Pagination<ReadBook> getTopicItemBooks(String topicId, Integer offset,Integer count) throws ErrorMsgException {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("offset", String.valueOf(offset));
		paramMap.put("count", String.valueOf(count));
		ServerRequestWrapper params = new ServerRequestWrapper();
		params.setAction(String.format("http://i.reader.example/topic/items/%1$s.json", topicId));
		params.setParams(paramMap);
		Pagination<ReadBook> bas = requestObject(params,new DataMapper<Pagination<ReadBook>>() {
			@Override
			public Pagination<ReadBook> parse(JSONObject jso) throws ErrorMsgException {
				Pagination<ReadBook> result = new Pagination<ReadBook>();
				try {
					result.setOffset(jso.getInt("offset"));
					result.setCount(jso.getInt("count"));
					result.setHasMore(jso.getBoolean("has_more"));
					JSONArray jBooks = jso.getJSONArray("items");
					List<ReadBook> books = new ArrayList<ReadBook>();
					if (jBooks != null) {
						for (int i = 0; i < jBooks.length(); i++) {
							JSONObject jItem = jBooks.getJSONObject(i);
							// item and its author_tag are both required; if either is missing, the
							// JSONException ends the page with ErrorMsgException.
							JSONObject jbook = jItem.getJSONObject("item");
							ReadBook b = BookParser.parseReadBook(jbook);
							b.setRecommendMsg(JSONUtil.getString(jItem, "explication"));
							b.setAuthor(UserJsonParser.fillTagUser(jbook.getJSONObject("author_tag"),null));
							books.add(b);
						}
					}
					result.setDataset(books);
					return result;
				} catch (JSONException e) {
					throw new ErrorMsgException("数据格式错误");
				}
			}
		});
		return bas;
	}

	/**
	 * Hands the whole response to parseHotAuthorPageData and adds no paging and no caching of its
	 * own.
	 */
	public HotAuthorPageData getHotAuthorPage() throws ErrorMsgException {
		ServerRequestWrapper serverRequest = new ServerRequestWrapper();
		serverRequest.setAction(ApiUrls.hotauthorIndex);
		HotAuthorPageData pageData = requestObject(serverRequest,new DataMapper<HotAuthorPageData>() {
			@Override
			public HotAuthorPageData parse(JSONObject jsonObject) throws ErrorMsgException {
				try {
					return HotAuthorJsonParser.parseHotAuthorPageData(jsonObject);
				} catch (JSONException e) {
					throw new ErrorMsgException("数据格式错误");
				}
			}
		});
		return pageData;
	}

	/**
	 * The caller supplies the URL; author entries are parsed with parseHotAuthor and returned as
	 * one page.
	 */
	public Pagination<HotAuthor> getHotAuthorList(String url , int offset, int count) throws ErrorMsgException {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("offset",String.valueOf(offset));
		paramMap.put("count",String.valueOf(count));
		ServerRequestWrapper serverRequest = new ServerRequestWrapper();
		serverRequest.setAction(url);
		serverRequest.setParams(paramMap);
		Pagination<HotAuthor> pagination = requestObject(serverRequest, new DataMapper<Pagination<HotAuthor>>() {
			@Override
			public Pagination<HotAuthor> parse(JSONObject jsonObject) throws ErrorMsgException {
				Pagination<HotAuthor> pagiData = new Pagination<HotAuthor>();
				try {
					pagiData.setOffset(jsonObject.getInt("offset"));
					pagiData.setCount(jsonObject.getInt("count"));
					pagiData.setHasMore(jsonObject.getBoolean("has_more"));
					JSONArray jsonArray = jsonObject.getJSONArray("authors");
					if(jsonArray != null){
						List<HotAuthor> hotAuthors = new ArrayList<HotAuthor>();
						for(int i = 0 ;i < jsonArray.length(); i ++){
							JSONObject hotJSON = jsonArray.getJSONObject(i);
							HotAuthor hotAuthor = HotAuthorJsonParser.parseHotAuthor(hotJSON);
							hotAuthors.add(hotAuthor);
						}
						pagiData.setDataset(hotAuthors);
						// The first page is cached through setHotAuthorsJson, a different entry
						// from the one getHotAuthors uses.
						if(offset == 0){
							AppPrefs.getInstance().setHotAuthorsJson(jsonObject.toString());
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					throw new ErrorMsgException("数据解析错误");
				}
				return pagiData;
			}
		});
		return pagination;
	}

	/**
	 * Fetches one room object from a caller-supplied URL with no paging parameters.
	 */
	public SuperStarRoom getSuperStarRoom(String url) throws ErrorMsgException {
		ServerRequestWrapper serverRequest = new ServerRequestWrapper();
		serverRequest.setAction(url);
		SuperStarRoom superRoom = requestObject(serverRequest, new DataMapper<SuperStarRoom>() {
			@Override
			public SuperStarRoom parse(JSONObject jsonObject) throws ErrorMsgException {
				// A null response object makes the mapper return null, so the caller can get null
				// back instead of an exception.
				if(jsonObject != null){
					try {
						SuperStarRoom room = HotAuthorJsonParser.parseSuperStarRoom(jsonObject);
						// Unlike the paged lists, the room JSON is cached on every successful
						// parse, and only after parseSuperStarRoom has succeeded.
						AppPrefs.getInstance().setSuperRoom(jsonObject.toString());
						return room;
					} catch (JSONException e) {
						throw new ErrorMsgException("数据格式错误");
					}
				}
				return null;
			}
		});
		return superRoom;
	}
	
	/**
	 * Pages the interview history from a fixed endpoint; its entries come from
	 * reception_room_history, not from authors.
	 */
	public Pagination<SuperStarInterview> getSuperStarInterviews(int offset , int count) throws ErrorMsgException {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("offset", String.valueOf(offset));
		paramMap.put("count", String.valueOf(count));
		ServerRequestWrapper serverRequest = new ServerRequestWrapper();
		serverRequest.setAction(ApiUrls.receptionRoomHistory);
		serverRequest.setParams(paramMap);
		Pagination<SuperStarInterview> pageData = requestObject(serverRequest,new DataMapper<Pagination<SuperStarInterview>>() {
			@Override
			public Pagination<SuperStarInterview> parse(JSONObject jsonObject) throws ErrorMsgException {
				Pagination<SuperStarInterview> pagination = new Pagination<SuperStarInterview>();
				try {
					pagination.setHasMore(jsonObject.getBoolean("has_more"));
					pagination.setOffset(jsonObject.getInt("offset"));
					pagination.setCount(jsonObject.getInt("count"));
					JSONArray jsonArray = jsonObject.getJSONArray("reception_room_history");
					if(jsonArray != null){
						List<SuperStarInterview> interviews = new ArrayList<SuperStarInterview>();
						int length = jsonArray.length();
						for(int i = 0 ;i < length;i ++){
							JSONObject interView = jsonArray.getJSONObject(i);
							SuperStarInterview starInterview = HotAuthorJsonParser.parseSuperStarInterview(interView);
							interviews.add(starInterview);
						}
						pagination.setDataset(interviews);
						// As with the author lists, only the offset 0 page is cached, here through
						// setSuperRoomList.
						if(offset == 0) AppPrefs.getInstance().setSuperRoomList(jsonObject.toString());
					}
				} catch (JSONException e) {
					throw new ErrorMsgException("数据解析出错！");
				}
				return pagination;
			}
		});
		return pageData;
	}
	
	/**
	 * 查看好友更新列表
	 */
	public Map<String , Object> getUpdateStatuses(int offset ,int count) throws ErrorMsgException {
		// The result is a map, not a bean: UpdateCount holds the new-status count, and Pagination
		// holds a Pagination<FriendStatus>, so callers must cast the values they read by those
		// exact keys.
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("offset", String.valueOf(offset));
		paramMap.put("count", String.valueOf(count));
		ServerRequestWrapper serverRequest = new ServerRequestWrapper();
		serverRequest.setAction(ApiUrls.friendstatusHomeTimeline);
		serverRequest.setParams(paramMap);
		serverRequest.setHttpMethod(HttpRequestMethod.GET);
		Map<String , Object> map = requestObject(serverRequest,new DataMapper<Map<String, Object>>() {
			@Override
			public Map<String, Object> parse(JSONObject jsonObject) throws ErrorMsgException {
				Map<String , Object> map = new HashMap<String, Object>();
				try {
					Pagination<FriendStatus> pagination = new Pagination<FriendStatus>();
					pagination.setHasMore(jsonObject.getBoolean("has_more"));
					pagination.setOffset(jsonObject.getInt("offset"));
					pagination.setCount(jsonObject.getInt("count"));
					// This local count shadows the count parameter inside the mapper; what it
					// holds is new_status_count from the response, not the page size that was
					// requested.
					int count = JSONUtil.getInt(jsonObject, "new_status_count");
					JSONArray jsonArray = jsonObject.getJSONArray("statuses");
					if(jsonArray != null){
						List<FriendStatus> statuses = new ArrayList<FriendStatus>();
						for(int i=0;i<jsonArray.length();i++){
							JSONObject statusJSON = jsonArray.getJSONObject(i);
							FriendStatus status = FriendStatusParser.parseFriendStatus(statusJSON);
							statuses.add(status);
						}
						pagination.setDataset(statuses);
					}
					// Both entries are put only after every status has parsed, so a JSONException
					// leaves no partly filled map for the caller.
					map.put("UpdateCount", count);
					map.put("Pagination", pagination);
				} catch (JSONException e) {
					throw new ErrorMsgException("JSON数据解析错误");
				}
				return map;
			}
		});
		return map;
	}
	
	/**
	 * The id is formatted into the friendstatusDelete URL template and sent as a POST; the boolean
	 * result comes straight from requestSuccess.
	 */
	public boolean postActionById(long actionId) throws ErrorMsgException{
		ServerRequestWrapper serverRequest = new ServerRequestWrapper();
		serverRequest.setAction(String.format(ApiUrls.friendstatusDelete,actionId));
		serverRequest.setHttpMethod(HttpRequestMethod.POST);
		return requestSuccess(serverRequest);
	}
	
	/**
	 * The book short id goes into the URL and the reason is sent as the reason_for_sharing POST
	 * parameter.
	 */
	public boolean postShareReason(String bookShortId , String reason) throws ErrorMsgException {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("reason_for_sharing", reason);
		ServerRequestWrapper serverRequest = new ServerRequestWrapper();
		serverRequest.setAction(String.format(ApiUrls.friendstatusShareBook,bookShortId));
		serverRequest.setHttpMethod(HttpRequestMethod.POST);
		serverRequest.setParams(paramMap);
		return requestSuccess(serverRequest);
	}
	//分享一个故事
	public boolean postShareItemReason(String bookShortId ,String itemChrId, String reason) throws ErrorMsgException {
		// Like postShareReason, but the URL template also takes the chapter id, so both ids have
		// to be in the same order as the template's placeholders.
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("reason_for_sharing", reason);
		ServerRequestWrapper serverRequest = new ServerRequestWrapper();
		serverRequest.setAction(String.format(ApiUrls.friendstatusShareChapter,bookShortId,itemChrId));
		serverRequest.setParams(paramMap);
		serverRequest.setHttpMethod(HttpRequestMethod.POST);
		return requestSuccess(serverRequest);
	}	
	
	/**
	 * Loads the recommended-app list for this platform, mapping each entry to an AppRecommend.
	 */
	public List<AppRecommend> getAppRecommends() throws ErrorMsgException {
		ServerRequestWrapper params = new ServerRequestWrapper();
		params.setAction("http://i.reader.example/config/cooperation/recommendapp/android.json");
		
		List<AppRecommend> apps = requestList(params, new DataMapper<AppRecommend>(){

			@Override
			public AppRecommend parse(JSONObject data)
					throws ErrorMsgException {
				try{
					AppRecommend app = new AppRecommend();
					// These use JSONObject.getString directly, so each of the six keys is
					// required; if any is missing, the JSONException becomes ErrorMsgException and
					// the whole list fails.
					app.setIcon(data.getString("icon_url"));
					app.setAppName(data.getString("name"));
					app.setAppDesc(data.getString("desc"));
					app.setPackname(data.getString("package_name"));
					app.setStartActivity(data.getString("start_activity"));
					app.setDownloadurl(data.getString("download_url"));
					return app;
				}catch(JSONException e){
					throw new ErrorMsgException("数据解析错误");
				}
			}
			
		});
		return apps;
	}
}
