/*
 * Wraps the discover, search, topic, tag, hot-author and friend-feed server calls. Callers reach
 * them through a single shared instance. Each method builds a fresh ServerRequestWrapper with an
 * action URL, optional string params and sometimes an HTTP method. It passes the wrapper to a
 * base-class helper (simpleJsonRequest, dataArrayJsonRequest, arrayJsonRequest or
 * isServerResponseOK) along with an anonymous parser that maps the response data JSON into beans.
 * Parsers turn any JSONException into ErrorMsgException, so callers see one failure type. Several
 * paged author methods also save the raw first-page JSON to shared preferences.
 */
package com.lordalio.content.net.request;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.NetworkService.HttpRequestMethod;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.ixneren.gluepudding.util.JSONUtil;
import com.lordalio.content.TangYuanAPI;
import com.lordalio.content.bean.AppRecommend;
import com.lordalio.content.bean.ConfigableExtentrance;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.TopicContent;
import com.lordalio.content.bean.book.BookTag;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.bookfriendfeed.FriendStatus;
import com.lordalio.content.bean.hotauthor.FansUser;
import com.lordalio.content.bean.hotauthor.HotAuthor;
import com.lordalio.content.bean.hotauthor.HotAuthorFansRank;
import com.lordalio.content.bean.hotauthor.HotAuthorPageData;
import com.lordalio.content.bean.hotauthor.NewAuthorRecmmend;
import com.lordalio.content.bean.hotauthor.SuperStarInterview;
import com.lordalio.content.bean.hotauthor.SuperStarRoom;
import com.lordalio.content.bean.user.BasicUser;
import com.lordalio.content.bean.user.User;
import com.lordalio.content.local.TangYuanSharedPrefUtils;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.net.NetworkBaseJAO;
import com.lordalio.content.net.parser.BookJsonParser;
import com.lordalio.content.net.parser.FriendStatusJsonParser;
import com.lordalio.content.net.parser.HotAuthorJsonParser;
import com.lordalio.content.net.parser.UserJsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * No per-call state is kept in fields. Every method creates its own request and parser, so calls
 * need no particular order.
 */
public class DiscoverJAO extends NetworkBaseJAO{
	
	/**
	 * Starts as null and is only assigned inside getInstance, on the first call.
	 */
	public static DiscoverJAO instance;
	
	private DiscoverJAO(){
		
	}
	
	public static DiscoverJAO getInstance(){
		// The first call creates the instance. Later calls return that same object.
		if(instance == null){
			instance = new DiscoverJAO();
		}
		return instance;
	}
	
	/**
	 * getTopicContent turns the topic's int type into a string and compares it with these values.
	 * Type 0 gives "0" and parses items as books; type 1 gives "1" and parses them as users.
	 */
	public final static String TAG_BOOK = "0";
	public final static String TAG_USER = "1";
	
	/**
	 * 
	 * 获取搜索热词
	 * @return
	 * @throws ErrorMsgException
	 */
	public List<String> getSearchHotKeywords() throws ErrorMsgException {
		// Sends no params and sets no HTTP method, so the wrapper's default method is used. The
		// response data is a JSON array rather than an object.
		ServerRequestWrapper serverRequestWrapper = new ServerRequestWrapper();
		String action = "http://i.app.example/search/hot/words.json";
		serverRequestWrapper.setAction(action);
		serverRequestWrapper.setParams(null);
		// Each element is read as a string, in array order. If any element fails to read, the
		// whole call throws ErrorMsgException instead of returning a partial list.
		List<String> rs = dataArrayJsonRequest(serverRequestWrapper, new NetworkBaseJAO.DataAarrayParse<String>() {
			@Override
			public List<String> parseJson(JSONArray dataJson) throws ErrorMsgException {
				List<String> wordList = new ArrayList<String>();
				try {
					for (int i = 0; i < dataJson.length(); i++) {
						String word=dataJson.getString(i);
						wordList.add(word);
					}
				} catch (JSONException e) {
					throw new ErrorMsgException("数据格式错误");
				}
				return wordList;
			}
		});
        return rs;
	}
	
	/**
	 * 
	 * 搜索关键字搜书
	 * @param keyword
	 * @param offset
	 * @param count
	 * @return
	 * @throws ErrorMsgException
	 */
	public Pagination<ReadBook> doSearchBook(final String keyword,int offset,int count) throws ErrorMsgException {
		// Paging numbers go out as decimal strings. For example, offset 20 and count 10 become
		// "20" and "10". The request is sent as POST.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("keyword", keyword);
		params.put("offset", String.valueOf(offset));
		params.put("count", String.valueOf(count));
		ServerRequestWrapper serverRequestWrapper = new ServerRequestWrapper();
		String action = "http://i.app.example/search/book.json";
		serverRequestWrapper.setAction(action);
		serverRequestWrapper.setHttpMethod(HttpRequestMethod.POST);
		serverRequestWrapper.setParams(params);
		Pagination<ReadBook> rs = simpleJsonRequest(serverRequestWrapper, new NetworkBaseJAO.SimpleJsonParse<Pagination<ReadBook>>() {
			@Override
			public Pagination<ReadBook> parseJson(JSONObject dataJson) throws ErrorMsgException {
				Pagination<ReadBook> searchResult = new Pagination<ReadBook>();
				try {
					// The books array is read first, so a response without "books" fails before
					// the paging fields are read. has_more, offset and count are all required, and
					// any missing one aborts the call.
					JSONArray books = dataJson.getJSONArray("books");
					
					searchResult.setHasMore(dataJson.getBoolean("has_more"));
					searchResult.setOffset(dataJson.getInt("offset"));
					searchResult.setCount(dataJson.getInt("count"));

					if (books != null) {
						List<ReadBook> readbookList = new ArrayList<ReadBook>();
						for (int i = 0; i < books.length(); i++) {
							JSONObject bookJsonObject = books.getJSONObject(i);
							// BookJsonParser builds each book from its JSON object. The list keeps
							// the server's order.
							ReadBook book = BookJsonParser.parseBasicBook(bookJsonObject);
							readbookList.add(book);
						}
						searchResult.setDataset(readbookList);
					}
				} catch (JSONException e) {
					throw new ErrorMsgException("数据格式错误");
				}
				return searchResult;
			}
		});
        return rs;
	}
	
	/**
	 * 
	 * 搜索关键字搜用户
	 * @param keyword
	 * @param offset
	 * @param count
	 * @return
	 * @throws ErrorMsgException
	 */
	
	public Pagination<User> doSearchUser(String keyword,int offset,int count) throws ErrorMsgException {
		// Same request shape as doSearchBook, but against the user search endpoint. The order of
		// setParams and setHttpMethod has no effect on the request.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("keyword", keyword);
		params.put("offset", String.valueOf(offset));
		params.put("count", String.valueOf(count));
		ServerRequestWrapper serverRequestWrapper = new ServerRequestWrapper();
		String action = "http://i.app.example/search/user.json";
		serverRequestWrapper.setAction(action);
		serverRequestWrapper.setParams(params);
		serverRequestWrapper.setHttpMethod(HttpRequestMethod.POST);
		Pagination<User> rs = simpleJsonRequest(serverRequestWrapper, new NetworkBaseJAO.SimpleJsonParse<Pagination<User>>() {
			@Override
			public Pagination<User> parseJson(JSONObject dataJson) throws ErrorMsgException {
				Pagination<User>  result = new Pagination<User>();
				try {
						// Here the paging fields are read before the "users" array. A missing
						// array still fails the whole call through the catch below.
						result.setHasMore(dataJson.getBoolean("has_more"));
						result.setOffset(dataJson.getInt("offset"));
						result.setCount(dataJson.getInt("count"));
					JSONArray usersArr = dataJson.getJSONArray("users");
					if (usersArr != null) {
						List<User> users = new ArrayList<User>();
						for (int i = 0; i < usersArr.length(); i++) {
							JSONObject userJsonObject =usersArr.getJSONObject(i);
							// Each entry becomes a full User through UserJsonParser.parseUser.
							User user = UserJsonParser.parseUser(userJsonObject);
							users.add(user);
						}
						result.setDataset(users);
					}
				} catch (JSONException e) {
					throw new ErrorMsgException("数据格式错误");
				}
				return result;
			}
		});
        return rs;
	}
	
	/** 获取标签搜索
	 * @param keyword
	 * @return 
	 * @throws ErrorMsgException
	 */
	public BookTag doSearchTag(String keyword) throws ErrorMsgException{
		// Returns a single tag rather than a list. Only the keyword is sent, as POST.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("keyword", keyword);
		ServerRequestWrapper serverRequestWrapper = new ServerRequestWrapper();
		String action = "http://i.app.example/search/tag.json";
		serverRequestWrapper.setAction(action);
		serverRequestWrapper.setParams(params);
		serverRequestWrapper.setHttpMethod(HttpRequestMethod.POST);
		return simpleJsonRequest(serverRequestWrapper, new NetworkBaseJAO.SimpleJsonParse<BookTag>() {
			
			@Override
			public BookTag parseJson(JSONObject dataJson) throws ErrorMsgException {
				// A null data object yields a null tag instead of an exception, so callers must
				// handle a null result.
				BookTag tag = null;
				if (dataJson!=null) {
					tag = new BookTag();
					try {
						// These fields go through JSONUtil getters, whose declared JSONException
						// is converted below. count and official are kept as strings, not numbers.
						tag.setId(JSONUtil.getInt(dataJson, "id"));
						tag.setName(JSONUtil.getString(dataJson, "tag"));
						tag.setCount(JSONUtil.getString(dataJson, "count"));
						tag.setCoverUrl(JSONUtil.getString(dataJson, "cover_url"));
						tag.setOfficial(JSONUtil.getString(dataJson, "official"));
						return tag;
					} catch (JSONException e) {
						throw new ErrorMsgException("Json解析错误");
					}
				}
				return tag;
			}
		});
	}

	/**获取专题内容
	 * @param topicId
	 * @return
	 * @throws ErrorMsgException
	 */
	public TopicContent getTopicContent(String topicId) throws ErrorMsgException{
		ServerRequestWrapper serverRequestWrapper = new ServerRequestWrapper();
		// The topic id is placed into the path through %1$s. For example, "42" yields a path
		// ending in "/topic/42.json". No params are sent.
		String action = String.format("http://i.app.example/topic/%1$s.json", topicId);
		serverRequestWrapper.setAction(action);
		return simpleJsonRequest(serverRequestWrapper, new NetworkBaseJAO.SimpleJsonParse<TopicContent>() {

			@Override
			public TopicContent parseJson(JSONObject dataJson) throws ErrorMsgException {
				TopicContent topicContent = new TopicContent();
				try {
					// The paging fields use plain JSONObject getters and are required. The
					// descriptive fields that follow go through JSONUtil.
					topicContent.setHasMore(dataJson.getBoolean("has_more"));
					topicContent.setOffset(dataJson.getInt("offset"));
					topicContent.setCount(dataJson.getInt("count"));
					topicContent.setId(JSONUtil.getInt(dataJson, "id"));
					topicContent.setSummary(JSONUtil.getString(dataJson, "summary"));
					topicContent.setTitle(JSONUtil.getString(dataJson, "title"));
					topicContent.setType(JSONUtil.getInt(dataJson, "type"));
					topicContent.setCoverUrl(JSONUtil.getString(dataJson, "cover_url"));
					JSONArray items = dataJson.getJSONArray("items");
					if (items != null) {
						List<ReadBook> bookDataList = new ArrayList<ReadBook>();
						List<User> userDataList = new ArrayList<User>();
						for (int i = 0; i < items.length(); i++) {
							JSONObject result = items.getJSONObject(i);
							// isNull is true both for a missing "item" key and for a JSON null.
							// Either way the entry is skipped instead of failing the whole topic.
							if (result.isNull("item")) {
								continue;
							}
							JSONObject item = result.getJSONObject("item");
							// The type belongs to the topic, not to each item, so every item goes
							// into the same list. A type other than 0 or 1 matches neither branch,
							// and both lists stay empty.
							if (String.valueOf(topicContent.getType()).equals(DiscoverJAO.TAG_BOOK)) {
								ReadBook book = BookJsonParser.parseBasicBook(item);
								// Book items must carry an "author_tag" object. Without one, the
								// whole topic fails with ErrorMsgException.
								book.setAuthor(UserJsonParser.parseTagUser(item.getJSONObject("author_tag"), null));
								// The recommendation text is read from the outer entry, not from
								// the nested item.
								book.setRecommendMsg(JSONUtil.getString(result,"explication"));
								bookDataList.add(book);
							} else if (String.valueOf(topicContent.getType()).equals(DiscoverJAO.TAG_USER)) {
								User user = UserJsonParser.parseUser(item);
								user.setRecommendMsg(JSONUtil.getString(result,"explication"));
								userDataList.add(user);
							}
						}
						// Both lists are set even though only one can be filled. The other is an
						// empty list, not null.
						topicContent.setBasicBooks(bookDataList);
						topicContent.setUsers(userDataList);
					}
				} catch (JSONException e) {
					throw new ErrorMsgException("数据格式错误");
				}
				return topicContent;
			}
		});
	}
	
	/**
	 * Offset and count are Integer objects, so String.valueOf uses its Object overload. A null
	 * argument is sent as the text "null".
	 */
	public Pagination<ReadBook> getTopicContentBook(String topicId,Integer offset,Integer count) throws ErrorMsgException{
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("offset",String.valueOf(offset));
		params.put("count",String.valueOf(count));
		ServerRequestWrapper serverRequestWrapper = new ServerRequestWrapper();
		// Uses the same URL template as getTopicContentUser. The caller decides whether the items
		// are parsed as books or users, so it must know the topic's type.
		String action = String.format("http://i.app.example/topic/items/%1$s.json", topicId);
		serverRequestWrapper.setAction(action);
		serverRequestWrapper.setParams(params);
		return simpleJsonRequest(serverRequestWrapper, new NetworkBaseJAO.SimpleJsonParse<Pagination<ReadBook>>() {
			@Override
			public Pagination<ReadBook> parseJson(JSONObject dataJson) throws ErrorMsgException {
				Pagination<ReadBook> bookResult = new Pagination<ReadBook>();
				try {
					bookResult.setOffset(dataJson.getInt("offset"));
					bookResult.setCount(dataJson.getInt("count"));
					bookResult.setHasMore(dataJson.getBoolean("has_more"));
					JSONArray items = dataJson.getJSONArray("items");
					// The list is created outside the null check, so the dataset is always set, to
					// an empty list when there are no items.
					List<ReadBook> bookList=new ArrayList<ReadBook>();
					if (items!=null) {
						for (int i = 0; i < items.length(); i++) {
							JSONObject result = items.getJSONObject(i);
							// Unlike getTopicContent, entries with a missing or null "item" are
							// not skipped. getJSONObject throws, and the whole page fails.
							JSONObject item = result.getJSONObject("item");
								ReadBook book = BookJsonParser.parseBasicBook(item);
								book.setRecommendMsg(JSONUtil.getString(result,"explication"));
								// Every item must also carry "author_tag", which is parsed into
								// the book's author with a null second argument.
								JSONObject authorTag = item.getJSONObject("author_tag");
								book.setAuthor(UserJsonParser.parseTagUser(authorTag, null));
								bookList.add(book);
						}
					}
					bookResult.setDataset(bookList);
				} catch (JSONException e) {
					throw new ErrorMsgException("数据格式错误");				
				}
				return bookResult;
			}
		});
	}
	
	/**
	 * User counterpart of getTopicContentBook, using the same endpoint and paging rules. Each item
	 * is parsed with UserJsonParser.parseUser.
	 */
	public Pagination<User> getTopicContentUser(String topicId,Integer offset,Integer count) throws ErrorMsgException{
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("offset",String.valueOf(offset));
		params.put("count",String.valueOf(count));
		ServerRequestWrapper serverRequestWrapper = new ServerRequestWrapper();
		String action = String.format("http://i.app.example/topic/items/%1$s.json", topicId);
		serverRequestWrapper.setAction(action);
		serverRequestWrapper.setParams(params);
		return simpleJsonRequest(serverRequestWrapper, new NetworkBaseJAO.SimpleJsonParse<Pagination<User>>() {
			@Override
			public Pagination<User> parseJson(JSONObject dataJson) throws ErrorMsgException {
				// Despite its name, this local holds users. As above, the dataset is always set,
				// possibly to an empty list.
				Pagination<User> bookResult = new Pagination<User>();
				try {
					bookResult.setOffset(dataJson.getInt("offset"));
					bookResult.setCount(dataJson.getInt("count"));
					bookResult.setHasMore(dataJson.getBoolean("has_more"));
					JSONArray items = dataJson.getJSONArray("items");
					List<User> users=new ArrayList<User>();
					if (items!=null) {
						for (int i = 0; i < items.length(); i++) {
							JSONObject result = items.getJSONObject(i);
							JSONObject item = result.getJSONObject("item");
									User user = UserJsonParser.parseUser(item);
									user.setRecommendMsg(JSONUtil.getString(result,"explication"));
									users.add(user);
						}
					}
					bookResult.setDataset(users);
				} catch (JSONException e) {
					throw new ErrorMsgException("数据格式错误");				
				}
				return bookResult;
			}
		});
	}
	
	/**
	 * Fetches tags for works. Only id, tag, count and cover_url are mapped, so description and
	 * official stay unset on these tags.
	 */
	public List<BookTag> getWriteTags() throws ErrorMsgException {
		ServerRequestWrapper serverRequestWrapper = new ServerRequestWrapper();
		String action = "http://i.app.example/recommend/works/tag.json";
		serverRequestWrapper.setAction(action);
		serverRequestWrapper.setParams(null);
		// arrayJsonRequest receives a parser that builds one BookTag from one JSON object, and it
		// returns a List of tags.
		return arrayJsonRequest(serverRequestWrapper, new NetworkBaseJAO.SimpleJsonParse<BookTag>() {
			@Override
			public BookTag parseJson(JSONObject dataJson) throws ErrorMsgException {
				try {
					BookTag tag = new BookTag();
					tag.setId(JSONUtil.getInt(dataJson, "id"));
					tag.setName(JSONUtil.getString(dataJson, "tag"));
					tag.setCount(JSONUtil.getString(dataJson, "count"));
					tag.setCoverUrl(JSONUtil.getString(dataJson, "cover_url"));
					return tag;
				} catch (JSONException e) {
					throw new ErrorMsgException("数据格式错误");
				}
			}
		});
	}
	
	/** 官方标签
	 * @return
	 * @throws ErrorMsgException
	 */
	public List<BookTag> getMainTags() throws ErrorMsgException {
		// Fetches official tags with no params. Compared with getWriteTags, these also map
		// description and official.
		ServerRequestWrapper serverRequestWrapper = new ServerRequestWrapper();
		String action = "http://i.app.example/recommend/tag/official.json";
		serverRequestWrapper.setAction(action);
		return arrayJsonRequest(serverRequestWrapper, new NetworkBaseJAO.SimpleJsonParse<BookTag>() {
			@Override
			public BookTag parseJson(JSONObject dataJson) throws ErrorMsgException {
				try {
					BookTag tag = new BookTag();
					tag.setId(JSONUtil.getInt(dataJson, "id"));
					tag.setName(JSONUtil.getString(dataJson, "tag"));
					tag.setCount(JSONUtil.getString(dataJson, "count"));
					tag.setCoverUrl(JSONUtil.getString(dataJson, "cover_url"));
					tag.setDescription(JSONUtil.getString(dataJson, "description"));
					tag.setOfficial(JSONUtil.getString(dataJson, "official"));
					return tag;
				} catch (JSONException e) {
					throw new ErrorMsgException("数据格式错误");
				}
			}
		});
	}
	
	
	/** 更多标签
	 * @return
	 * @throws ErrorMsgException
	 */
	public List<BookTag> getMoreTags() throws ErrorMsgException {
		// Uses the same per-object mapping as getMainTags, against the endpoint for further tags.
		ServerRequestWrapper serverRequestWrapper = new ServerRequestWrapper();
		String action = "http://i.app.example/recommend/tag/more.json";
		serverRequestWrapper.setAction(action);
		return arrayJsonRequest(serverRequestWrapper, new NetworkBaseJAO.SimpleJsonParse<BookTag>() {
			@Override
			public BookTag parseJson(JSONObject dataJson) throws ErrorMsgException {
				try {
					BookTag tag = new BookTag();
					tag.setId(JSONUtil.getInt(dataJson, "id"));
					tag.setName(JSONUtil.getString(dataJson, "tag"));
					tag.setCount(JSONUtil.getString(dataJson, "count"));
					tag.setCoverUrl(JSONUtil.getString(dataJson, "cover_url"));
					tag.setDescription(JSONUtil.getString(dataJson, "description"));
					tag.setOfficial(JSONUtil.getString(dataJson, "official"));
					return tag;
				} catch (JSONException e) {
					throw new ErrorMsgException("数据格式错误");
				}
			}
		});
	}
	
	/**
	 * Loads the configurable discover entries. Each entry maps icon, title, description and target
	 * as strings, and a failure on any entry fails the whole list.
	 */
	public List<ConfigableExtentrance> loadExtraConfigDiscoverSegments() throws ErrorMsgException {
		ServerRequestWrapper serverRequestWrapper = new ServerRequestWrapper();
		String action = "http://i.app.example/discovery/extentrance.json";
		serverRequestWrapper.setAction(action);
		return arrayJsonRequest(serverRequestWrapper, new NetworkBaseJAO.SimpleJsonParse<ConfigableExtentrance>() {
			@Override
			public ConfigableExtentrance parseJson(JSONObject dataJson) throws ErrorMsgException {
				try {
					ConfigableExtentrance configSegment = new ConfigableExtentrance();
					configSegment.setIcon(JSONUtil.getString(dataJson, "icon"));
					configSegment.setTitle(JSONUtil.getString(dataJson, "title"));
					configSegment.setDescription(JSONUtil.getString(dataJson, "description"));
					configSegment.setTarget(JSONUtil.getString(dataJson, "target"));
					return configSegment;
				} catch (JSONException e) {
					throw new ErrorMsgException("数据格式错误");
				}
			}
		});
	}
	
	/**
	 * Uses a fixed endpoint constant with no params. Parsing the page is left entirely to
	 * HotAuthorJsonParser.praseHotAuthorPageData.
	 */
	public HotAuthorPageData getHotAuthorIndexPageData() throws ErrorMsgException {
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(TangYuanAPI.HOT_AUTHOR_INDEX);
		return simpleJsonRequest(request, new NetworkBaseJAO.SimpleJsonParse<HotAuthorPageData>() {
			@Override
			public HotAuthorPageData parseJson(JSONObject dataJson) throws ErrorMsgException {
				try {
					return HotAuthorJsonParser.praseHotAuthorPageData(dataJson);
				} catch (JSONException e) {
					throw new ErrorMsgException("数据格式错误");
				}
			}
		});
	}
	
	/**
	 * The endpoint comes from the caller's url argument, not a constant. Only offset and count are
	 * added as params.
	 */
	public Pagination<HotAuthor> getVerfiyAuthors(String url,int offset,int count) throws ErrorMsgException {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("offset", String.valueOf(offset));
		params.put("count", String.valueOf(count));
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(url);
		request.setParams(params);
		return simpleJsonRequest(request, new NetworkBaseJAO.SimpleJsonParse<Pagination<HotAuthor>>() {
			@Override
			public Pagination<HotAuthor> parseJson(JSONObject dataJson) throws ErrorMsgException {
				try {
					Pagination<HotAuthor>  result = new Pagination<HotAuthor>();
					result.setOffset(dataJson.getInt("offset"));
					result.setCount(dataJson.getInt("count"));
					result.setHasMore(dataJson.getBoolean("has_more"));
					// "items" is optional here. When it is missing or null, the page comes back
					// with only paging fields, no dataset, and nothing is saved.
					if(!dataJson.isNull("items")){
						JSONArray items = dataJson.getJSONArray("items");
						List<HotAuthor> authors = new ArrayList<HotAuthor>();
						for(int i=0;i<items.length();i++){
							JSONObject item = items.getJSONObject(i);
							authors.add(HotAuthorJsonParser.parseHotAuthor(item));
						}
						result.setDataset(authors);
						// Only the first page is saved, as the whole data JSON string. For
						// example, offset 0 saves it and offset 20 does not, so the stored copy
						// always mirrors page one.
						if (offset==0) {
							TangYuanSharedPrefUtils.getInstance().saveVerifyAuthors(dataJson.toString());
						}
					}
					return result;
				} catch (JSONException e) {
					throw new ErrorMsgException("数据格式错误");
				}
			}
		});
	}
	
	/**
	 * Returns a wrapper holding the requesting user's own rank entry plus a page of ranked
	 * authors.
	 */
	public HotAuthorFansRank getFansRankAuthors(String url,int offset,int count) throws ErrorMsgException {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("offset", String.valueOf(offset));
		params.put("count", String.valueOf(count));
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(url);
		request.setParams(params);
		return simpleJsonRequest(request, new NetworkBaseJAO.SimpleJsonParse<HotAuthorFansRank>() {
			@Override
			public HotAuthorFansRank parseJson(JSONObject dataJson) throws ErrorMsgException {
				HotAuthorFansRank fansRank = new HotAuthorFansRank();
				try {
					// "user_info" is optional. When it is absent, the current user stays unset on
					// the result.
					if(!dataJson.isNull("user_info")){
						JSONObject userObj = dataJson.getJSONObject("user_info");
						FansUser currentUser = HotAuthorJsonParser.parseFansUser(userObj);
						fansRank.setCurrentUser(currentUser);
					}
					
					Pagination<BasicUser> pagation = new Pagination<BasicUser>();
					pagation.setOffset(dataJson.getInt("offset"));
					pagation.setCount(dataJson.getInt("count"));
					pagation.setHasMore(dataJson.getBoolean("has_more"));
					// "authors" is required here. A missing key throws before the page or current
					// user can be returned.
					JSONArray authors = dataJson.getJSONArray("authors");
					if(authors!=null){
						List<BasicUser> rankAuthors = new ArrayList<BasicUser>();
						for(int i=0;i<authors.length();i++){
							BasicUser author = UserJsonParser.parseBasicUser(authors.getJSONObject(i),null);
							// Entries that parseBasicUser returns as null are dropped. The dataset
							// can therefore be shorter than the JSON array; for example, 10
							// entries with 2 null give 8 authors.
							if(author!=null){
								rankAuthors.add(author);
							}
						}
						pagation.setDataset(rankAuthors);
						if (offset==0) {
							// The first page's raw JSON is saved, including user_info, but only
							// when the authors array was parsed.
							TangYuanSharedPrefUtils.getInstance().saveHotAuthorFansRank(dataJson.toString());
						}
					}
					fansRank.setPagationData(pagation);
				} catch (JSONException e) {
					throw new ErrorMsgException("数据格式错误");
				}
				return fansRank;
			}
		});
	}
	
	public Pagination<NewAuthorRecmmend> getBiggieAuthors(String url,int offset,int count) throws ErrorMsgException{
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("offset", String.valueOf(offset));
		params.put("count", String.valueOf(count));
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(url);
		request.setParams(params);
		return simpleJsonRequest(request, new NetworkBaseJAO.SimpleJsonParse<Pagination<NewAuthorRecmmend>>() {
			@Override
			public Pagination<NewAuthorRecmmend> parseJson(JSONObject dataJson) throws ErrorMsgException {
				Pagination<NewAuthorRecmmend> result = new Pagination<NewAuthorRecmmend>();
				try {
					result.setOffset(dataJson.getInt("offset"));
					result.setCount(dataJson.getInt("count"));
					result.setHasMore(dataJson.getBoolean("has_more"));
					
					// "authors" is optional for this list, checked with isNull. Without it, no
					// dataset is set and nothing is saved.
					if(!dataJson.isNull("authors")){
						JSONArray items = dataJson.getJSONArray("authors");
						List<NewAuthorRecmmend> biggies = new ArrayList<NewAuthorRecmmend>();
						for(int i=0;i<items.length();i++){
							// Each author is mapped by parseBigNerdRecmmend into a
							// NewAuthorRecmmend.
							NewAuthorRecmmend biggie = HotAuthorJsonParser.parseBigNerdRecmmend(items.getJSONObject(i));
							biggies.add(biggie);
						}
						result.setDataset(biggies);
						if (offset==0) {
							TangYuanSharedPrefUtils.getInstance().saveBiggieAuthors(dataJson.toString());
						}
					}
				} catch (JSONException e) {
					throw new ErrorMsgException("数据解析错误");
				}
				return result;
			}
		});
	}
	
	/**
	 * Weekly ranking. "authors" is required, and each entry goes through parseHotUser, not the
	 * parseHotAuthor used by getVerfiyAuthors.
	 */
	public Pagination<HotAuthor> getWeeklyHotAuthors(String url,int offset,int count) throws ErrorMsgException {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("offset", String.valueOf(offset));
		params.put("count", String.valueOf(count));
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(url);
		request.setParams(params);
		return simpleJsonRequest(request, new NetworkBaseJAO.SimpleJsonParse<Pagination<HotAuthor>>() {
			@Override
			public Pagination<HotAuthor> parseJson(JSONObject dataJson) throws ErrorMsgException {
				Pagination<HotAuthor> result = new Pagination<HotAuthor>();
				try {
					result.setOffset(dataJson.getInt("offset"));
					result.setCount(dataJson.getInt("count"));
					result.setHasMore(dataJson.getBoolean("has_more"));
					JSONArray authorsArr = dataJson.getJSONArray("authors");
					if(authorsArr!=null){
						List<HotAuthor> authors = new ArrayList<HotAuthor>();
						for(int i=0;i<authorsArr.length();i++){
							authors.add(HotAuthorJsonParser.parseHotUser(authorsArr.getJSONObject(i)));
						}
						result.setDataset(authors);
						if(offset==0){
							// On the first page, the raw JSON is stored under the weekly-rank
							// preference.
							TangYuanSharedPrefUtils.getInstance().saveHotAuthorWeeklyRank(dataJson.toString());
						}
					}
				} catch (JSONException e) {
					// The stack trace is printed before the exception is converted, so the
					// original cause shows in the log.
					e.printStackTrace();
					throw new ErrorMsgException("数据解析错误");
				}
				return result;
			}
		});
	}
	
	/**获取周上升明星
	 * @param offset
	 * @param count
	 * @return
	 * @throws ErrorMsgException
	 */
	public Pagination<HotAuthor> getAstroHotAuthors(String url,int offset,int count) throws ErrorMsgException {
		// Same parsing as getWeeklyHotAuthors. Only the preference the first page is saved to
		// differs.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("offset", String.valueOf(offset));
		params.put("count", String.valueOf(count));
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(url);
		request.setParams(params);
		return simpleJsonRequest(request, new NetworkBaseJAO.SimpleJsonParse<Pagination<HotAuthor>>() {
			@Override
			public Pagination<HotAuthor> parseJson(JSONObject dataJson) throws ErrorMsgException {
				Pagination<HotAuthor> result = new Pagination<HotAuthor>();
				try {
					result.setOffset(dataJson.getInt("offset"));
					result.setCount(dataJson.getInt("count"));
					result.setHasMore(dataJson.getBoolean("has_more"));
					JSONArray authorsArr = dataJson.getJSONArray("authors");
					if(authorsArr!=null){
						List<HotAuthor> authors = new ArrayList<HotAuthor>();
						for(int i=0;i<authorsArr.length();i++){
							authors.add(HotAuthorJsonParser.parseHotUser(authorsArr.getJSONObject(i)));
						}
						result.setDataset(authors);
						if (offset==0) {
							TangYuanSharedPrefUtils.getInstance().saveHotAuthorAstroRank(dataJson.toString());
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					throw new ErrorMsgException("数据解析错误");
				}
				return result;
			}
		});
	}
	
	/**
	 * Not paged. The whole room object is parsed from the caller-supplied url.
	 */
	public SuperStarRoom getSuperStarRoomIndexData(String url) throws ErrorMsgException {
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(url);
		return simpleJsonRequest(requestWrapper, new NetworkBaseJAO.SimpleJsonParse<SuperStarRoom>() {
			@Override
			public SuperStarRoom parseJson(JSONObject dataJson) throws ErrorMsgException {
				SuperStarRoom result = null;
				if(dataJson!=null){
					try {
						// Parsing comes first, so data that fails to parse is never saved. Every
						// successful call overwrites the stored copy, not just the first page.
						result = HotAuthorJsonParser.praseSupserRoom(dataJson);
						TangYuanSharedPrefUtils.getInstance().saveSuperRoom(dataJson.toString());
					} catch (JSONException e) {
						throw new ErrorMsgException("数据格式错误");
					}
				}
				return result;
			}
		});
	}
	
	/**获取明星专访
	 * @param offset
	 * @param count
	 * @return
	 * @throws ErrorMsgException
	 */
	public Pagination<SuperStarInterview> getSuperStarInterviewHistory(int offset,int count) throws ErrorMsgException {
		// Uses a fixed endpoint constant. The interview list lives under the
		// "reception_room_history" key.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("offset", String.valueOf(offset));
		params.put("count", String.valueOf(count));
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(TangYuanAPI.SUPER_STAR_INTERVIEW_HISTORY);
		requestWrapper.setParams(params);
		return simpleJsonRequest(requestWrapper, new NetworkBaseJAO.SimpleJsonParse<Pagination<SuperStarInterview>>() {
			@Override
			public Pagination<SuperStarInterview> parseJson(JSONObject dataJson) throws ErrorMsgException {
				Pagination<SuperStarInterview> result = new Pagination<SuperStarInterview>();
				try {
					result.setHasMore(dataJson.getBoolean("has_more"));
					result.setOffset(dataJson.getInt("offset"));
					result.setCount(dataJson.getInt("count"));
					JSONArray interviewsArr = dataJson.getJSONArray("reception_room_history");
					if(interviewsArr!=null){
					    List<SuperStarInterview> reviewList = new ArrayList<SuperStarInterview>();
					    int length = interviewsArr.length();
						for (int i = 0; i < length; i++) {
							JSONObject item = interviewsArr.getJSONObject(i);
								SuperStarInterview review = HotAuthorJsonParser.parseSuperStarInterview(item);
								reviewList.add(review);
						}
						result.setDataset(reviewList);
						// As with the author lists, only the offset 0 page is saved, and only when
						// the history array was parsed.
						if (offset==0) {
							TangYuanSharedPrefUtils.getInstance().saveSuperRoomList(dataJson.toString());
						}
					}
				} catch (JSONException e) {
					throw new ErrorMsgException("数据解析出错！");
				}
				return result;
			}
		});
	}
	
	
	public Pagination<FriendStatus> getFriendFeeds(String userId,int offset,int count)throws ErrorMsgException{
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("offset", String.valueOf(offset));
		params.put("count", String.valueOf(count)); 
		// The user id is formatted into the per-user timeline template first. The next step may
		// replace that result.
		String action = String.format(TangYuanAPI.FRIEND_FEED_USER_TIMELINE,userId);
		// Long.parseLong throws NumberFormatException for a null or non-numeric userId. That
		// unchecked exception escapes before any request is made.
		boolean isCurrentLoginUser = AccountManager.getInstance().isLoginUser(Long.parseLong(userId));
		if(isCurrentLoginUser){
			// If the id belongs to the logged-in user, the own-timeline endpoint is used instead,
			// and the formatted per-user action is discarded.
			action = TangYuanAPI.FRIEND_FEED_ME_TIMELINE;
		}
		
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(action);
		request.setHttpMethod(HttpRequestMethod.GET);
		request.setParams(params);
		return simpleJsonRequest(request, new NetworkBaseJAO.SimpleJsonParse<Pagination<FriendStatus>>() {
			@Override
			public Pagination<FriendStatus> parseJson(JSONObject dataJson)throws ErrorMsgException {
				Pagination<FriendStatus> result = new Pagination<FriendStatus>();
				try {
					result.setOffset(dataJson.getInt("offset"));
					result.setCount(dataJson.getInt("count"));
					result.setHasMore(dataJson.getBoolean("has_more"));
					// "total" is required and read once. It is then copied onto every status; for
					// example, a page of 10 statuses with total 57 gives each status a total of
					// 57.
					int totalStatusCount = dataJson.getInt("total");
					JSONArray statusArr = dataJson.getJSONArray("statuses");
					if(statusArr!=null){
						List<FriendStatus> statusList = new ArrayList<FriendStatus>();
						for (int i = 0; i < statusArr.length(); i++) {
							JSONObject item = statusArr.getJSONObject(i);
							FriendStatus status = FriendStatusJsonParser.parseFriendStatus(item);
							status.setTotal(totalStatusCount);
							statusList.add(status);
						}
						result.setDataset(statusList);
					}
					
				} catch (JSONException e) {
					throw new ErrorMsgException("数据解析出错！");
				}
				return result;
			}
		});
	}
	
	/**
	 * Returns a map instead of a bean. "UpdateCount" holds an Integer and "Pagination" holds a
	 * Pagination of FriendStatus, so callers must cast both.
	 */
	public Map<String, Object>  getUserFocusFriendFeeds(int offset,int count)throws ErrorMsgException{
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("offset", String.valueOf(offset));
		params.put("count", String.valueOf(count));
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(TangYuanAPI.FRIEND_FEED_ALL_FOCUS);
		request.setParams(params);
		request.setHttpMethod(HttpRequestMethod.GET);
		return simpleJsonRequest(request, new NetworkBaseJAO.SimpleJsonParse<Map<String, Object>>() {
			@Override
			public Map<String, Object> parseJson(JSONObject dataJson) throws ErrorMsgException {
				Map<String, Object> result = new HashMap<String, Object>();
				try {
					Pagination<FriendStatus> pagination = new Pagination<FriendStatus>();
					pagination.setHasMore(dataJson.getBoolean("has_more"));
					pagination.setOffset(dataJson.getInt("offset"));
					pagination.setCount(dataJson.getInt("count"));
					// The count of new statuses is read through JSONUtil, while the paging fields
					// use plain required getters.
					int updateCount = JSONUtil.getInt(dataJson, "new_status_count");
					JSONArray friendFeedArr = dataJson.getJSONArray("statuses");
					if(friendFeedArr!=null){
						List<FriendStatus> status = new ArrayList<FriendStatus>();
						for (int i = 0; i < friendFeedArr.length(); i++) {
							JSONObject object = friendFeedArr.getJSONObject(i); 
							status.add(FriendStatusJsonParser.parseFriendStatus(object));
						}
						pagination.setDataset(status);
					}
					// The int is autoboxed to Integer. These two keys are the only entries the map
					// ever holds.
					result.put("UpdateCount", updateCount);
					result.put("Pagination", pagination);
					return result;
				} catch (JSONException e) {
					throw new ErrorMsgException("JSON数据解析错误");
				}
			}
		});
	}
	
	/**
	 * The feed id is formatted into the delete template and sent as POST with no params. The
	 * boolean comes from the base class's response check.
	 */
	public boolean deleteBookFeed(long feedid)throws ErrorMsgException{
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(String.format(TangYuanAPI.FRIEND_FEED_DEL ,feedid));
		request.setHttpMethod(HttpRequestMethod.POST);
		return isServerResponseOK(request);
	}
	
	public boolean shareBookFeedtoTimeline(String bookid,String msg)throws ErrorMsgException{
		HashMap<String, String> params = new HashMap<String, String>();
		// The user's message is sent as "reason_for_sharing". The book id is part of the path, not
		// a param.
		params.put("reason_for_sharing", msg);
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(String.format(TangYuanAPI.FRIEND_SHARE_BOOK_FFED,bookid));
		request.setHttpMethod(HttpRequestMethod.POST);
		request.setParams(params);
		return isServerResponseOK(request);
	}
	
	public boolean shareChapterFeedtoTimeline(String bookid,String chapterid,String msg)throws ErrorMsgException{
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("reason_for_sharing", msg);
		ServerRequestWrapper request = new ServerRequestWrapper();
		// The template receives the book id first and the chapter id second. Swapping the
		// arguments would target a different path.
		request.setAction(String.format(TangYuanAPI.FRIEND_SHARE_CHAPTER_FEED,bookid,chapterid));
		request.setParams(params);
		request.setHttpMethod(HttpRequestMethod.POST);
		return isServerResponseOK(request);
	}
	
	/**
	 * Loads partner app recommendations from a fixed endpoint, with one AppRecommend built per
	 * JSON object.
	 */
	public List<AppRecommend> getCooperateAppRecommend() throws ErrorMsgException {
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction("http://i.app.example/config/cooperation/recommendapp/android.json");
		return arrayJsonRequest(request, new NetworkBaseJAO.SimpleJsonParse<AppRecommend>(){
			@Override
			public AppRecommend parseJson(JSONObject dataJson)throws ErrorMsgException {
				try{
					AppRecommend app = new AppRecommend();
					// Plain getString makes all six keys required. If any entry lacks one, the
					// whole list fails with ErrorMsgException.
					app.setIcon(dataJson.getString("icon_url"));
					app.setAppName(dataJson.getString("name"));
					app.setAppDesc(dataJson.getString("desc"));
					app.setPackname(dataJson.getString("package_name"));
					app.setStartActivity(dataJson.getString("start_activity"));
					app.setDownloadurl(dataJson.getString("download_url"));
					return app;
				}catch(JSONException ex){
					throw new ErrorMsgException("数据解析错误");
				}
			}
		});
	}
}
