/*
 * Wraps a set of server calls for search, discovery, topics, rankings, hot authors, comments and
 * friend feeds. Each public method follows one pattern: it builds a ServerRequestWrapper with an
 * endpoint, optional offset/count parameters, an HTTP method and a cookie mode, then hands it to
 * complexJsonReuqest or arrayJsonRequest with an anonymous parser. The parser turns the response's
 * "data" object into beans, and either writes them into a caller-supplied list or PageInfo or into
 * a local or instance field that the method then returns. Several "has more" flags and cached
 * results are instance fields on the single shared object, so methods that use the same field
 * overwrite each other's values. Many feed and author calls also save the raw first page into
 * TangYuanSharedPrefUtils.
 */
package com.lordalio.content.net.jsonRequest;

import android.content.Context;

import com.ixneren.gluepudding.core.PageInfo;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.NetworkService;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.ixneren.gluepudding.util.JSONUtil;
import com.lordalio.content.TangYuanAPI;
import com.lordalio.content.bean.Chip;
import com.lordalio.content.bean.DiscoverConfigableExtentrance;
import com.lordalio.content.bean.RankInfo;
import com.lordalio.content.bean.RankType;
import com.lordalio.content.bean.Teletext;
import com.lordalio.content.bean.Topic;
import com.lordalio.content.bean.TopicContent;
import com.lordalio.content.bean.Triplet;
import com.lordalio.content.bean.Twin;
import com.lordalio.content.bean.Wonderful;
import com.lordalio.content.bean.WonderfulItem;
import com.lordalio.content.bean.book.BookTag;
import com.lordalio.content.bean.book.RankBook;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.bookfriendfeed.FriendStatus;
import com.lordalio.content.bean.comment.Comment;
import com.lordalio.content.bean.comment.CommentSqure;
import com.lordalio.content.bean.hotauthor.BigNerdRecmmend;
import com.lordalio.content.bean.hotauthor.FunsListInfo;
import com.lordalio.content.bean.hotauthor.HotAuthor;
import com.lordalio.content.bean.hotauthor.HotAuthorList;
import com.lordalio.content.bean.hotauthor.SuperStarRoom;
import com.lordalio.content.bean.user.Author;
import com.lordalio.content.bean.user.CommentatorUser;
import com.lordalio.content.bean.user.RankUser;
import com.lordalio.content.bean.user.TagUser;
import com.lordalio.content.bean.user.User;
import com.lordalio.content.local.TangYuanSharedPrefUtils;
import com.lordalio.content.net.NetworkBaseJAO;
import com.lordalio.content.net.jsonhandle.BookJSONHandle;
import com.lordalio.content.net.jsonhandle.DiscoverFeedJsonHandler;
import com.lordalio.content.net.jsonhandle.HotAuthorJsonHandler;
import com.lordalio.content.net.jsonhandle.UserJsonHandle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton gateway; the instance fields below carry results out of the anonymous parser
 * callbacks, which cannot assign the enclosing method's locals.
 */
public class DiscoverJAOImpl extends NetworkBaseJAO {
	/**
	 * Compared with the topic's numeric type converted to a string, so a topic of type 0 holds
	 * books and type 1 holds users.
	 */
	public static final String TAG_BOOK = "0";
	public static final String TAG_USER = "1";
	/**
	 * Filled lazily by getInstance; the constructor is private, so this is the only way to get an
	 * object.
	 */
	public static DiscoverJAOImpl instance;
	/**
	 * Paging flag written by the parsers of doSearchBook, doSearchUser and getAllTopics and
	 * returned by those methods.
	 */
	private boolean has_more;
	/**
	 * Count of new feed statuses; getbookOtherFeed resets it to 0 before each request and returns
	 * it afterwards.
	 */
	int updatecount ;
	/**
	 * Paging flag for getTopicContent only; it starts true until the first topic response sets it.
	 */
	boolean has_list_more = true;
	/**
	 * Shared by getTopicContentBook and getTopicContentUser, so whichever parsed last decides what
	 * both would return.
	 */
	boolean has_topic_book_more = false;
	/**
	 * Paging flag written by getRankBooks and loadCommentSqure; getAllTopics sets it to false
	 * before its request.
	 */
	boolean hasmore = true;
	boolean has_tagtype_more = false;
    private Context mCtx;
    HotAuthorList hotlist = null;
    FunsListInfo funsListInfo = null;
    SuperStarRoom room = null;

	/**
	 * Creates the instance on the first call with a plain null check and returns the same object
	 * afterwards.
	 */
	public static DiscoverJAOImpl getInstance() {
		if (instance == null) {
			instance = new DiscoverJAOImpl();
		}
		return instance;
	}
	/**
	 * Private so that instances come only from getInstance.
	 */
	private DiscoverJAOImpl() {
		super();
	}
	
	/**
	 * Fetches the hot search words as plain strings; the list stays empty if the parser adds
	 * nothing before complexJsonReuqest returns.
	 */
	public ArrayList<String> getAllSearchHots()throws ErrorMsgException{
		final ArrayList<String> datas = new ArrayList<String>();
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction("http://api.storyhub.example/search/hot/words.json");
		requestWrapper.setParams(null);
		
		// The parser reads "data" as an array of strings and appends each one in server order.
		complexJsonReuqest(requestWrapper, new CustomJsonParse() {
			public void parseJson(JSONObject jsonObject) throws ErrorMsgException{
				try {
					//取值
					JSONArray dataJson = jsonObject.getJSONArray("data");
					//封装JSON
					if(dataJson != null){
							// An empty "data" array skips the loop and leaves the returned list
							// empty.
							for (int i=0;i<dataJson.length();i++){
								String hotword = dataJson.getString(i);
								datas.add(hotword);
							}
					}
				} catch (JSONException e) {
					throw new ErrorMsgException("数据格式错误");
				}

			}
		});
		// The list is returned as the parser left it; a JSON error reaches the caller as
		// ErrorMsgException, not as a partial list.
		return datas;
	}
	
	/**
	 * Appends one page of book search results to booklist and returns the server's has_more flag.
	 */
	public boolean doSearchBook(String keyword, int offset, int count, final ArrayList<ReadBook> booklist) throws ErrorMsgException {
		final ArrayList<ReadBook> datas = new ArrayList<ReadBook>();
		// A null or empty keyword or a null target list returns false without any request. Callers
		// cannot tell this apart from "no more results".
		if((keyword == null || keyword.length()==0) || booklist == null)
			return false;
		HashMap<String, String> paras = new HashMap<String, String>();
		
		paras.put("keyword", keyword);
		// A negative offset or count is left out of the request instead of being sent, and the
		// same rule applies to the other paged calls here.
		if(offset >= 0)
			paras.put("offset", String.valueOf(offset));
		if(count >= 0)
			paras.put("count", String.valueOf(count));
		
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction("http://api.storyhub.example/search/book.json");
		requestWrapper.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		requestWrapper.setParams(paras);
		
		complexJsonReuqest(requestWrapper, new CustomJsonParse() {
			public void parseJson(JSONObject jsonObject) throws ErrorMsgException{
				try {
					//取值
					JSONObject data = jsonObject.getJSONObject("data");
					JSONArray books = data.getJSONArray("books");
					// JSONUtil.getBoolean is used instead of getBoolean, so the flag is read
					// through the helper rather than by a direct lookup that throws when the key
					// is absent.
					has_more = JSONUtil.getBoolean(data, "has_more");
					
					if(books != null){
						for(int i=0;i<books.length();i++){
							JSONObject result = books.getJSONObject(i);
							datas.add(BookJSONHandle.parseBasicBook(result));
						}
						// Books are collected into a temporary list and appended to the caller's
						// list only after every entry in the array parsed, so a JSON error partway
						// through adds nothing to booklist.
						booklist.addAll(datas);
						datas.clear();
					}
				} catch (JSONException e) {
					throw new ErrorMsgException("数据格式错误");
				}

			}
		});
		
		// Returns the shared has_more field, which holds the value this call's parser wrote, or an
		// older value if the parser never set it.
		return has_more;
	}
	
	/**
	 * POSTs keyword, offset and count and appends each parsed user straight into datas, so users
	 * before a malformed entry stay in the list.
	 */
	public boolean doSearchUser(String keyword,int offset,int count,final ArrayList<User> datas) throws ErrorMsgException {
		HashMap<String, String> paras = new HashMap<String, String>();
		
		// Unlike doSearchBook, this method does not check the keyword and does not check whether
		// datas is null before sending.
		if(offset >=0)
			paras.put("offset",String.valueOf(offset));
		if(count >= 0)
			paras.put("count",String.valueOf(count));
		paras.put("keyword",keyword);
		
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction("http://api.storyhub.example/search/user.json");
		requestWrapper.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		requestWrapper.setParams(paras);
		
		complexJsonReuqest(requestWrapper, new CustomJsonParse() {
			public void parseJson(JSONObject jsonObject) throws ErrorMsgException{
				try {
					//取值
					JSONObject data = jsonObject.getJSONObject("data");
					// The flag is read before the users array, so it is already stored even if a
					// later entry fails to parse.
					has_more = JSONUtil.getBoolean(data, "has_more");
					JSONArray users = data.getJSONArray("users");
					//封装JSON			
					if(users != null){
							for (int i=0;i<users.length();i++){
								JSONObject o = users.getJSONObject(i);
								datas.add(UserJsonHandle.parseUser(o));
							}
					}
				} catch (JSONException e) {
					throw new ErrorMsgException("数据格式错误");
				}

			}
		});
		return has_more;
	}
	
	//get search tag
	public BookTag doSearchTag(String keyword) throws ErrorMsgException{
		// Returns a BookTag in any case; when the response has no "data" object, the tag keeps the
		// defaults of a freshly constructed BookTag.
		final BookTag booktag = new BookTag();
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("keyword", keyword);
	
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction("http://api.storyhub.example/search/tag.json");
		requestWrapper.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		requestWrapper.setParams(paras);
		
		complexJsonReuqest(requestWrapper, new CustomJsonParse() {
			public void parseJson(JSONObject jsonObject) throws ErrorMsgException{
				try {
					//取值
					if(jsonObject!=null&&!jsonObject.isNull("data")){
						// The guard skips field filling when "data" is missing or JSON null, so a
						// keyword with no matching tag does not throw.
						JSONObject dataJson = jsonObject.getJSONObject("data");
						booktag.setId(JSONUtil.getInt(dataJson, "id"));   
						booktag.setName(JSONUtil.getString(dataJson, "tag"));
						booktag.setCount(JSONUtil.getString(dataJson, "count"));
						booktag.setCoverUrl(JSONUtil.getString(dataJson, "cover_url"));
					}
				} catch (JSONException e) {
					throw new ErrorMsgException("Json解析错误");
				}	
			}
		});
		return booktag;
	}
	
	/**
	 * Builds a Wonderful page whose sections are parsed in the order the server lists them in
	 * "show_order"; only sections named there are read.
	 */
	public Wonderful getWonderful() throws ErrorMsgException{
		final Wonderful wonderful = new Wonderful();
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction("http://api.storyhub.example/discovery/wonderful.json");

		requestWrapper.setParams(null);
		
		complexJsonReuqest(requestWrapper, new CustomJsonParse() {
			public void parseJson(JSONObject jsonObject) throws ErrorMsgException{
				try {
					//取值
					JSONObject dataJson = jsonObject.getJSONObject("data");
					// show_order decides which keys of the "wonderful" object are read. For
					// example, ["twins","topics"] fills twins and topics and leaves chips,
					// teletexts and triplets unset.
					JSONArray showOrderArray = dataJson.getJSONArray("show_order");
					JSONObject wonderfulJson = dataJson.getJSONObject("wonderful");
					// Any name not matched below is ignored, and a name that appears twice is
					// parsed twice, with the second result replacing the first through the setter.
					for (int m = 0; m < showOrderArray.length(); m++) {
						String name = showOrderArray.getString(m);
						// "carousel" is recognised but nothing is parsed for it.
						if(name.equals("carousel")){
							
						}else if (name.equals("twins")) {
							// With the org.json shipped on Android, getJSONArray throws
							// JSONException instead of returning null, so a section named in
							// show_order but absent from "wonderful" ends the whole parse with
							// ErrorMsgException.
							JSONArray twinsArray = wonderfulJson.getJSONArray("twins");
							if(twinsArray != null){
								// Every entry of the twins array goes into one Twin, so the twins
								// list always has exactly one element, holding image and target
								// only.
								ArrayList<Twin> twinsDataList = new ArrayList<Twin>();
								Twin twin = new Twin();
								ArrayList<WonderfulItem> wonderfulitemDataList = new ArrayList<WonderfulItem>();
								for(int i=0;i<twinsArray.length();i++){	
									JSONObject twinsJson = twinsArray.getJSONObject(i);
									WonderfulItem wonderfulitem = new WonderfulItem();
									wonderfulitem.setImage(JSONUtil.getString(twinsJson, "image"));
									wonderfulitem.setTarget(JSONUtil.getString(twinsJson, "target"));
									wonderfulitemDataList.add(wonderfulitem);
								}
								twin.setWonderfulitems(wonderfulitemDataList);
								twinsDataList.add(twin);
								wonderful.setTwins(twinsDataList);
							}
						}else if(name.equals("topics")){
							// Each topic becomes a Topic with its own item list. Topic items also
							// carry title and banter, unlike twin and triplet items.
							JSONArray topicArray = wonderfulJson.getJSONArray("topics");
							if(topicArray != null){
								ArrayList<Topic> topicDataList = new ArrayList<Topic>();
								for(int i=0;i<topicArray.length();i++){
									JSONObject topicJson = topicArray.getJSONObject(i);
									Topic t = new Topic();
									t.setTarget(JSONUtil.getString(topicJson, "target"));
									t.setTitle(JSONUtil.getString(topicJson, "title"));
									// A topic with no "items" key throws here and aborts the whole
									// Wonderful parse, not just this topic.
									JSONArray itemArray = topicJson.getJSONArray("items");
									if(itemArray != null){
										ArrayList<WonderfulItem> wonderfulitemDataList = new ArrayList<WonderfulItem>();
										for(int j=0;j<itemArray.length();j++){
											JSONObject itemJson = itemArray.getJSONObject(j);
											WonderfulItem wonderfulitem = new WonderfulItem();
											wonderfulitem.setImage(JSONUtil.getString(itemJson, "image"));
											wonderfulitem.setTarget(JSONUtil.getString(itemJson, "target"));
											wonderfulitem.setTitle(JSONUtil.getString(itemJson, "title"));
											wonderfulitem.setBanter(JSONUtil.getString(itemJson, "banter"));
											wonderfulitemDataList.add(wonderfulitem);
										}
										t.setWonderfulitems(wonderfulitemDataList);
									}
									topicDataList.add(t);
								}
								wonderful.setTopics(topicDataList);
							}
						}else if(name.equals("chips")){
							// "chips" is a single object, not an array, and yields one Chip whose
							// items carry image, target and title.
							JSONObject chipJson = wonderfulJson.getJSONObject("chips");
							if(chipJson != null){
								ArrayList<Chip> chipDataList = new ArrayList<Chip>();
								// The Chip is added to the list only inside the items branch, but
								// the list is set on the Wonderful either way.
								Chip chip = new Chip();
								chip.setTitle(JSONUtil.getString(chipJson, "title"));
								JSONArray itemArray = chipJson.getJSONArray("items");
								if(itemArray != null){
									ArrayList<WonderfulItem> wonderfulitemDataList = new ArrayList<WonderfulItem>();
									for(int j=0;j<itemArray.length();j++){
										JSONObject itemJson = itemArray.getJSONObject(j);
										WonderfulItem wonderfulitem = new WonderfulItem();
										wonderfulitem.setImage(JSONUtil.getString(itemJson, "image"));
										wonderfulitem.setTarget(JSONUtil.getString(itemJson, "target"));
										wonderfulitem.setTitle(JSONUtil.getString(itemJson, "title"));
										wonderfulitemDataList.add(wonderfulitem);
									}
									chip.setWonderfulItems(wonderfulitemDataList);
									chipDataList.add(chip);
								}
								wonderful.setChips(chipDataList);
							}
						}else if (name.equals("teletexts")) {
							// Each teletext entry maps one to one to a Teletext, with the server's
							// "recommend_text" stored through setRecommend.
							JSONArray teletextArray = wonderfulJson.getJSONArray("teletexts");
							if(teletextArray != null){
								ArrayList<Teletext> teletextDataList = new ArrayList<Teletext>();
								for(int i=0;i<teletextArray.length();i++){
									JSONObject teletextJson = teletextArray.getJSONObject(i);
									Teletext teletext = new Teletext();
									teletext.setImage(JSONUtil.getString(teletextJson, "image"));
									teletext.setTarget(JSONUtil.getString(teletextJson, "target"));
									teletext.setTitle(JSONUtil.getString(teletextJson, "title"));
									teletext.setRecommend(JSONUtil.getString(teletextJson, "recommend_text"));
									teletextDataList.add(teletext);
								}
								wonderful.setTeletexts(teletextDataList);
							}
						}else if(name.equals("triplets")){
							// Parsed like twins: all entries go into a single Triplet, so the
							// triplets list has exactly one element.
							JSONArray tripletArray = wonderfulJson.getJSONArray("triplets");
							if(tripletArray != null){
								ArrayList<Triplet> tripletDataList = new ArrayList<Triplet>();
								Triplet triplet = new Triplet();
								ArrayList<WonderfulItem> wonderfulitemDataList = new ArrayList<WonderfulItem>();
								for(int i=0;i<tripletArray.length();i++){	
									JSONObject tripletJson = tripletArray.getJSONObject(i);
									WonderfulItem wonderfulitem = new WonderfulItem();
									wonderfulitem.setImage(JSONUtil.getString(tripletJson, "image"));
									wonderfulitem.setTarget(JSONUtil.getString(tripletJson, "target"));
									wonderfulitemDataList.add(wonderfulitem);
								}
								triplet.setWonderfulitems(wonderfulitemDataList);
								tripletDataList.add(triplet);
								wonderful.setTriplets(tripletDataList);
							}
						}
					}
				} catch (JSONException e) {
					throw new ErrorMsgException("数据格式错误");
				}
			}
		});
		return wonderful;
	}
	
	/**
	 * Appends one page of topics to topicList and returns the has_more field written by this
	 * parser, which is the same field the search methods use.
	 */
	public boolean getAllTopics(int offset, int count, final List<Topic> topicList) throws ErrorMsgException{
		// This resets hasmore, the rank and comment flag, not has_more, which is the one returned
		// at the end of the method.
		hasmore = false;
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction("http://api.storyhub.example/topic/list.json");
		HashMap<String, String> params = new HashMap<String, String>();
		if(offset >=0)
			params.put("offset", String.valueOf(offset));
		if(count >= 0) 
			params.put("count", String.valueOf(count));
		requestWrapper.setParams(params);
		
		complexJsonReuqest(requestWrapper, new CustomJsonParse() {
			public void parseJson(JSONObject jsonObject) throws ErrorMsgException{
				try {
					JSONObject dataJson = jsonObject.getJSONObject("data");
					// getBoolean throws when "has_more" is missing, which turns a response without
					// the flag into ErrorMsgException.
					has_more = dataJson.getBoolean("has_more");
					JSONArray topics = dataJson.getJSONArray("topics");
					//封装JSON			
					if(topics != null){
							// Topics carry only id, target, cover and title here; their items are
							// loaded separately through getTopicContent.
							for (int i=0;i<topics.length();i++){
								JSONObject item = topics.getJSONObject(i);
								Topic topic = new Topic();
								topic.setId(JSONUtil.getInt(item, "id"));    
								topic.setTarget(JSONUtil.getString(item, "target"));
								topic.setCoverUrl(JSONUtil.getString(item, "cover_url"));
								topic.setTitle(JSONUtil.getString(item, "title"));
								topicList.add(topic);
							}	
					}
				} catch (JSONException e) {
					throw new ErrorMsgException("数据格式错误");
				}
			}
			
		});	
		return has_more;
	}

	/**
	 * Fills topicContent with the topic header and its first items and returns has_list_more from
	 * the response.
	 */
	public boolean getTopicContent(String topicid ,final TopicContent topicContent)throws ErrorMsgException{
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		// The topic id is placed into the path with String.format's first positional argument, so
		// for id "42" the path ends in "/topic/42.json".
		String url = String.format("http://api.storyhub.example/topic/%1$s.json",topicid);
		requestWrapper.setAction(url);
		HashMap<String, String> paras = new HashMap<String, String>();
		requestWrapper.setParams(paras);
		// ATTACH cookie handling is set on the request, as it is for the other topic-item,
		// ranking-user, comment, author and feed calls.
		requestWrapper.setCookieHandleType(NetworkService.CookieHandleType.ATTACH);
		complexJsonReuqest(requestWrapper,new CustomJsonParse(){

			@Override
			public void parseJson(JSONObject jsonObject)throws ErrorMsgException {
				try{
					//取值
				JSONObject dataJson = jsonObject.getJSONObject("data");
				// Read with getBoolean, so a missing "has_more" fails the whole parse before any
				// field of topicContent is set.
				has_list_more = dataJson.getBoolean("has_more");				
				topicContent.setId(JSONUtil.getInt(dataJson, "id"));
				topicContent.setSummary(JSONUtil.getString(dataJson, "summary"));
				topicContent.setTitle(JSONUtil.getString(dataJson, "title"));
				topicContent.setType(JSONUtil.getInt(dataJson, "type"));
				topicContent.setCoverUrl(JSONUtil.getString(dataJson, "cover_url"));
				// The topic type must already be set on topicContent at this point, because the
				// loop below uses it to decide how each item is parsed.
				JSONArray items = dataJson.getJSONArray("items");
				if(items != null){
					List<ReadBook> bookDataList = new ArrayList<ReadBook>();
					List<User> userDataList = new ArrayList<User>();
					for(int i=0;i<items.length();i++){
						JSONObject result = items.getJSONObject(i);
						// Entries whose "item" is missing or JSON null are skipped silently, so
						// the result lists can be shorter than the items array.
						if(!result.isNull("item")){
							JSONObject item = result.getJSONObject("item");
						// The int type is turned into a string before the comparison. Type 0 gives
						// "0" and book parsing, type 1 gives "1" and user parsing, and any other
						// type drops the item.
						if (String.valueOf(topicContent.getType()).equals(TAG_BOOK)) {
							ReadBook book = BookJSONHandle.parseBasicBook(item);
							book.setAuthor(UserJsonHandle.parseTagUser(item.getJSONObject("author_tag"),null));
							book.setRecommendMsg(JSONUtil.getString(result, "explication"));
							bookDataList.add(book);
						} else if (String.valueOf(topicContent.getType()).equals(TAG_USER)) {
							User u = UserJsonHandle.parseUser(item);
							u.setRecommendMsg(JSONUtil.getString(result, "explication"));
							userDataList.add(u);
						}	
					}
					}
					// Both lists are always set, even though only one can receive entries for a
					// given type, so the other is empty rather than null.
					topicContent.setBasicBooks(bookDataList);
					topicContent.setUsers(userDataList);
				}
				}catch (JSONException e) {
					throw new ErrorMsgException("数据格式错误");
				}
			}
		});
		return has_list_more;
	}
	
	/**
	 * Appends one further page of topic items as books. offset and count are Integer and are
	 * unboxed in the comparisons, so passing null throws NullPointerException.
	 */
	public boolean getTopicContentBook(String topicid,Integer offset,Integer count ,final ArrayList<ReadBook>  basicbooks)throws ErrorMsgException{
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		String url = String.format("http://api.storyhub.example/topic/items/%1$s.json",topicid);
		requestWrapper.setAction(url);
		HashMap<String, String> paras = new HashMap<String, String>();
		
		// A negative value leaves the parameter out of the request.
		if(offset >=0)
			paras.put("offset", String.valueOf(offset));
		if(count >= 0) 
			paras.put("count", String.valueOf(count));
		requestWrapper.setParams(paras);
		requestWrapper.setCookieHandleType(NetworkService.CookieHandleType.ATTACH);
		complexJsonReuqest(requestWrapper,new CustomJsonParse(){

			@Override
			public void parseJson(JSONObject jsonObject)throws ErrorMsgException {
				try{
					//取值
				JSONObject dataJson = jsonObject.getJSONObject("data");
				// Written to the field that getTopicContentUser also uses.
				has_topic_book_more = dataJson.getBoolean("has_more");				
				JSONArray items = dataJson.getJSONArray("items");
				if(items != null){
					for(int i=0;i<items.length();i++){
						JSONObject result = items.getJSONObject(i);
						JSONObject item = result.getJSONObject("item");
						ReadBook book = BookJSONHandle.parseBasicBook(item);
						book.setRecommendMsg(JSONUtil.getString(result, "explication"));
						book.setAuthor(UserJsonHandle.parseTagUser(item.getJSONObject("author_tag"),null));
						basicbooks.add(book);
					}
				}
				}catch (JSONException e) {
					throw new ErrorMsgException("数据格式错误");
				}
			}
			
		});
		return has_topic_book_more;
	}
	
	/**
	 * Reads the same items endpoint as getTopicContentBook but parses each item as a User with the
	 * item's "explication" as its recommend message.
	 */
	public boolean getTopicContentUser(String topicid,Integer offset,Integer count ,final ArrayList<User> users)throws ErrorMsgException{
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		String url = String.format("http://api.storyhub.example/topic/items/%1$s.json",topicid);
		requestWrapper.setAction(url);
		HashMap<String, String> paras = new HashMap<String, String>();
		
		if(offset >=0)
			paras.put("offset", String.valueOf(offset));
		if(count >= 0) 
			paras.put("count", String.valueOf(count));
		requestWrapper.setParams(paras);
		requestWrapper.setCookieHandleType(NetworkService.CookieHandleType.ATTACH);
		complexJsonReuqest(requestWrapper,new CustomJsonParse(){

			@Override
			public void parseJson(JSONObject jsonObject)throws ErrorMsgException {
				try{
					//取值
				JSONObject dataJson = jsonObject.getJSONObject("data");
				// Uses has_topic_book_more, the same field as the book variant, so a call to one
				// overwrites the flag the other returns.
				has_topic_book_more = dataJson.getBoolean("has_more");				
				JSONArray items = dataJson.getJSONArray("items");
				if(items != null){
					for(int i=0;i<items.length();i++){
						JSONObject result = items.getJSONObject(i);
						JSONObject item = result.getJSONObject("item");
						User u = UserJsonHandle.parseUser(item);
						u.setRecommendMsg(JSONUtil.getString(result, "explication"));
						users.add(u);
					}
				}
				}catch (JSONException e) {
					throw new ErrorMsgException("数据格式错误");
				}
			}
			
		});
		return has_topic_book_more;
	}
		
	
	/**
	 * Returns the list arrayJsonRequest builds; the callback turns each object it receives into
	 * one RankType with url, type, title, icon and description.
	 */
	public List<RankType> getAllRankTypes() throws ErrorMsgException{
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction("http://api.storyhub.example/rank/list.json");
		requestWrapper.setParams(null);
		
		// SimpleJsonParse returns one bean per call, and a JSON error on any element is reported
		// as ErrorMsgException.
		return arrayJsonRequest(requestWrapper, new SimpleJsonParse<RankType>() {
			public RankType parseJson(JSONObject data) throws ErrorMsgException{
				try {
					RankType ranktype = new RankType();
					ranktype.setUrl(JSONUtil.getString(data, "url"));
					ranktype.setType(JSONUtil.getString(data, "type"));
					ranktype.setTitle(JSONUtil.getString(data, "title"));
					ranktype.setIcon(JSONUtil.getString(data, "icon"));
					ranktype.setDescription(JSONUtil.getString(data, "description"));
					return ranktype;
				} catch (JSONException e) {
					throw new ErrorMsgException("数据格式错误");
				}
			}
		});
	}
	
	/**
	 * url is a path obtained elsewhere, such as a RankType's url, and is appended to the fixed
	 * host. Each book is appended to booklist and the hasmore field is returned.
	 */
	public boolean getRankBooks(String url, Integer offset, Integer count, final List<ReadBook> booklist) throws ErrorMsgException{
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		// The url is concatenated as is, so it must begin with "/" for the host and path to join
		// correctly.
		requestWrapper.setAction("http://api.storyhub.example" + url);
		HashMap<String, String> paras = new HashMap<String, String>();
		
		if(offset >=0)
			paras.put("offset",String.valueOf(offset));
		if(count >= 0) 
			paras.put("count", String.valueOf(count));
		requestWrapper.setParams(paras);
		
		complexJsonReuqest(requestWrapper, new CustomJsonParse() {
			public void parseJson(JSONObject jsonObject) throws ErrorMsgException{
				try {
					//取值
					JSONObject dataJson = jsonObject.getJSONObject("data");
					JSONArray books = dataJson.getJSONArray("books");
					// Stored in the shared hasmore field, which loadCommentSqure and getAllTopics
					// also write.
					hasmore = JSONUtil.getBoolean(dataJson, "has_more");
					
					if(books != null){
						for(int i=0;i<books.length();i++){
							JSONObject item = books.getJSONObject(i);
							RankBook rankBook =  BookJSONHandle.parseRankBook(item);
							// Every ranked book needs an "author_tag" object; a missing one throws
							// and stops the parse, with earlier books already in booklist.
							rankBook.setAuthor(UserJsonHandle.parseTagUser(item.getJSONObject("author_tag"),null));							
							booklist.add(rankBook);
							// The book is already in booklist before rank_info is read, so the
							// rankInfo assigned below is visible through the list entry.
							if(!item.isNull("rank_info")){
	 				     		JSONObject rank_obj  = item.getJSONObject("rank_info");
	 				     		if(rank_obj != null){
	 				     			rankBook.rankInfo = new RankInfo();
	 				  				if(!rank_obj.isNull("description")){
	 				  					rankBook.rankInfo.setDes(rank_obj.getString("description"));
	 				  				}
	 				  				if(!rank_obj.isNull("info")){
	 				  					rankBook.rankInfo.setInfo(rank_obj.getString("info"));
	 				  				}
	 				  				if(!rank_obj.isNull("icon")){
	 				  					rankBook.rankInfo.setImg_url(rank_obj.getString("icon"));
	 				  				}
	 				  			}
	 				     	}	
						}
					}
				} catch (JSONException e) {
					throw new ErrorMsgException("数据格式错误");
				}
			}
		});
		return hasmore;
	 }
	 
	 
	 /**
	  * Returns a new list of ranked users and does not report whether more pages exist.
	  */
	 public List<User> getRankUsers(String url, Integer offset, Integer count) throws ErrorMsgException {
	 	final List<User> basicUserList = new ArrayList<User>();	
	 		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
	 		// This ranking call attaches cookies while getRankBooks does not set a cookie mode.
	 		requestWrapper.setCookieHandleType(NetworkService.CookieHandleType.ATTACH);
	 		requestWrapper.setAction("http://api.storyhub.example" + url);
	 		HashMap<String, String> paras = new HashMap<String, String>();
	 		if(offset >=0)
 	 			paras.put("offset",String.valueOf(offset));
 	 		if(count >= 0) 
 	 			paras.put("count", String.valueOf(count));
	 		requestWrapper.setParams(paras);
	 		
	 		complexJsonReuqest(requestWrapper, new CustomJsonParse() {
	 			public void parseJson(JSONObject jsonObject) throws ErrorMsgException{
	 				try {
	 					JSONArray users = jsonObject.getJSONObject("data").getJSONArray("users");
	 					if(users != null){
	 							for (int i=0;i<users.length();i++){
	 								JSONObject item = users.getJSONObject(i);
	 								RankUser rankUser =  UserJsonHandle.parseRankUser(item);
	 								basicUserList.add(rankUser);
	 								// Unlike rank books, a user's rank_info is read as a single
	 								// string and stored as the description; info and icon stay
	 								// unset.
	 								if(!item.isNull("rank_info")){
	 				 					 rankUser.rankInfo = new RankInfo();
	 				  				     // JSONUtil.getString stringifies whatever rank_info
	 				  				     // holds, so an object value would be stored as its JSON
	 				  				     // text.
	 				  				     String rank_obj = JSONUtil.getString(item,"rank_info");
	 				  				     rankUser.rankInfo.setDes(rank_obj);
	 				  			  }
	 							}
	 					}
	 				} catch (JSONException e) {
	 					throw new ErrorMsgException("数据格式错误");
	 				}
	 			}
	 		});
	 		return basicUserList;
	 }
	
	/**
	 * Fetches the tags offered for writing; each object becomes a BookTag with id, name from
	 * "tag", count as a string, and cover URL.
	 */
	public List<BookTag> getWriteTags()throws ErrorMsgException{
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction("http://api.storyhub.example/recommend/works/tag.json");
		requestWrapper.setParams(null);
		
		return arrayJsonRequest(requestWrapper, new SimpleJsonParse<BookTag>() {
			public BookTag parseJson(JSONObject data) throws ErrorMsgException{
				try {
					BookTag tag = new BookTag();
					tag.setId(JSONUtil.getInt(data, "id"));
					tag.setName(JSONUtil.getString(data, "tag"));
					tag.setCount(JSONUtil.getString(data, "count"));
					tag.setCoverUrl(JSONUtil.getString(data, "cover_url"));
					return tag;
				} catch (JSONException e) {
					throw new ErrorMsgException("数据格式错误");
				}
			}
		});
	}

	/**
	 * Same parsing as getWriteTags against the recommended-tags endpoint; no parameters are set on
	 * this request.
	 */
	public List<BookTag> getAllTags() throws ErrorMsgException{
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction("http://api.storyhub.example/recommend/tag.json");
		return arrayJsonRequest(requestWrapper, new SimpleJsonParse<BookTag>() {
			public BookTag parseJson(JSONObject data) throws ErrorMsgException{
				try {
					BookTag tag = new BookTag();
					tag.setId(JSONUtil.getInt(data, "id"));
					tag.setName(JSONUtil.getString(data, "tag"));
					tag.setCount(JSONUtil.getString(data, "count"));
					tag.setCoverUrl(JSONUtil.getString(data, "cover_url"));;
					return tag;
				} catch (JSONException e) {
					throw new ErrorMsgException("数据格式错误");
				}
			}
		});
	}
	
	
	/**
	 * 加载后台可配置分区
	 * @throws ErrorMsgException
	 */
	public List<DiscoverConfigableExtentrance> loadExtraConfigDiscoverSegments() throws ErrorMsgException{
		// Loads server-configured discovery entries, each with icon, title, description and
		// target, through the shared array request helper.
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction("http://api.storyhub.example/discovery/extentrance.json");
		return arrayJsonRequest(requestWrapper, new SimpleJsonParse<DiscoverConfigableExtentrance>() {
			public DiscoverConfigableExtentrance parseJson(JSONObject data) throws ErrorMsgException{
				try {
					DiscoverConfigableExtentrance configSegment = new DiscoverConfigableExtentrance();
					configSegment.setIcon(JSONUtil.getString(data, "icon"));
					configSegment.setTitle(JSONUtil.getString(data, "title"));
					configSegment.setDescription(JSONUtil.getString(data, "description"));
					configSegment.setTarget(JSONUtil.getString(data, "target"));
					return configSegment;
				} catch (JSONException e) {
					throw new ErrorMsgException("数据格式错误");
				}
			}
		});
	}
	
	/**
	 * Appends ranked authors for rankType to dataset and returns a PageInfo describing the page
	 * the server actually served.
	 */
	public PageInfo loadHotAuthorRankData(String rankType, Integer offset, Integer count, final List<Author> dataset) throws ErrorMsgException {
		// PageInfo starts from the requested offset and count with hasMore false, so if the server
		// omits those keys, the caller gets its own values back and paging stops.
		final PageInfo pagerInfo = new PageInfo(offset, count, false);
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		String url = String.format("http://api.storyhub.example/rank/hotauthor/%1$s.json",rankType);
		requestWrapper.setAction(url);
		HashMap<String, String> paras = new HashMap<String, String>();
		if(offset >=0)
 			paras.put("offset",String.valueOf(offset));
 		if(count >= 0) 
 			paras.put("count", String.valueOf(count));
		requestWrapper.setParams(paras);
		
		complexJsonReuqest(requestWrapper, new CustomJsonParse() {
			@Override
			public void parseJson(JSONObject jsonObject) throws ErrorMsgException {
				try {
					//取值
					JSONObject dataJson = jsonObject.getJSONObject("data");
					JSONArray authors = dataJson.getJSONArray("authors");
					// These locals shadow the method's offset and count parameters. Each one is
					// copied into pagerInfo only when the server sends a non-null value.
					if(!dataJson.isNull("count")){
						int count = dataJson.getInt("count");
						pagerInfo.count = count;
					}
					if(!dataJson.isNull("offset")){
						int offset = dataJson.getInt("offset");
						pagerInfo.offset =offset;
					}
					if(!dataJson.isNull("has_more")){
						boolean hasmore = dataJson.getBoolean("has_more");
						pagerInfo.hasMore = hasmore;
					}
					if(authors != null){
							for (int i=0;i<authors.length();i++){
								Author author = new Author();
								JSONObject item = authors.getJSONObject(i);
								author.setId(JSONUtil.getLong(item, "id"));
								author.setBooks_count(JSONUtil.getInt(item, "books_count"));
								author.setFunsCount(JSONUtil.getInt(item, "funs_count"));
								// Gender mapping used here: 0 gives Female, 1 gives Male, and any
								// other value, including one JSONUtil.getInt returns for a missing
								// key, gives Unknown.
								int gender = JSONUtil.getInt(item, "gender");
								if(gender == 0){
									author.setGender(TagUser.Gender.Female);
								}else if(gender == 1){
									author.setGender(TagUser.Gender.Male);
								}else
									author.setGender(TagUser.Gender.Unknown);
								author.setBirthday(JSONUtil.getString(item, "birthday"));
								author.setMagnumOpus(JSONUtil.getString(item, "magnum_opus"));
								author.setAvatar(JSONUtil.getString(item, "avatar_url"));
								author.setRelation(JSONUtil.getInt(item, "relation"));
								author.setHomebg(JSONUtil.getString(item, "homebg"));
								author.setVerifyInfo(JSONUtil.getString(item,"verify_info"));
								author.setStatusInfo(JSONUtil.getString(item,"status_info"));
								author.setNickName(JSONUtil.getString(item , "nickname"));
								author.setMessageCount(JSONUtil.getInt(item,"messages_count"));
								author.setFollowcount(JSONUtil.getInt(item, "follows_count"));
								dataset.add(author);
							}
					}
				} catch (JSONException e) {
					throw new ErrorMsgException("数据格式错误");
				}
			}
			
		});

		// pagerInfo is the object the parser updated through the final reference, so its fields
		// reflect the response.
		return pagerInfo;
	}
	
	/**
	 * Fills data with good commentators and hot comments in one request, and returns the shared
	 * hasmore flag.
	 */
	public boolean loadCommentSqure(Integer offset, Integer count, final CommentSqure data) throws ErrorMsgException{
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction("http://api.storyhub.example/comment/plaza.json");
		requestWrapper.setCookieHandleType(NetworkService.CookieHandleType.ATTACH);
		
		HashMap<String, String> paras = new HashMap<String, String>();
		if(offset >=0)
 			paras.put("offset",String.valueOf(offset));
 		if(count >= 0) 
 			paras.put("count", String.valueOf(count));
		requestWrapper.setParams(paras);
		
		complexJsonReuqest(requestWrapper, new CustomJsonParse() {
			@Override
			public void parseJson(JSONObject jsonObject) throws ErrorMsgException {
				try {
					//取值
					JSONObject dataJson = jsonObject.getJSONObject("data");
					// Written to hasmore, the same field getRankBooks uses.
					hasmore = JSONUtil.getBoolean(dataJson, "has_more");
					List<TagUser> commentatorList = new ArrayList<TagUser>();
					JSONArray commentators = dataJson.getJSONArray("good_commentators");
					if(commentators != null){
						// Each commentator is read from the nested "user_info" object, and only
						// id, avatar, nickname and verify info are kept.
						for (int i=0;i<commentators.length();i++){
							//取值
							JSONObject userItem = commentators.getJSONObject(i).getJSONObject("user_info");
							TagUser commentator = new TagUser();
							commentator.setId(JSONUtil.getLong(userItem,"id"));
							commentator.setAvatar(JSONUtil.getString(userItem,"avatar_url"));
							commentator.setNickName(JSONUtil.getString(userItem,"nickname"));
							commentator.setVerifyInfo(JSONUtil.getString(userItem,"verify_info"));
							commentatorList.add(commentator);
						}	
					}
					List<Comment> commentList = new ArrayList<Comment>();
					JSONArray comments = dataJson.getJSONArray("hot_comments");
					if(comments != null){
						for (int j=0;j<comments.length();j++){
							//取值
							JSONObject item = comments.getJSONObject(j);
							// Each hot comment requires comment_info, comment_info.author_tag,
							// book_info and book_info.author_tag to be objects; any missing one
							// aborts the parse, and data is left unchanged because the setters
							// below are never reached.
							JSONObject objCommentInfo = item.getJSONObject("comment_info");
							JSONObject objCommentAuthor = objCommentInfo.getJSONObject("author_tag");
							JSONObject objBookInfo = item.getJSONObject("book_info");
							JSONObject objBookAuth = objBookInfo.getJSONObject("author_tag");
							Comment comment = new Comment();
							comment.setId(JSONUtil.getLong(item,"id"));
							comment.setOnListTime(JSONUtil.getLong(item,"onlist_time_value"));
							comment.setCommentatorId(JSONUtil.getLong(objCommentAuthor,"id"));
							comment.setCommentatorAvatarUrl(JSONUtil.getString(objCommentAuthor,"avatar_url"));
							comment.setCommentatorName(JSONUtil.getString(objCommentAuthor,"nickname"));
							comment.setContent(JSONUtil.getString(objCommentInfo,"content"));
							comment.setLikeCount(JSONUtil.getInt(objCommentInfo,"like_count"));
							comment.setRevertCount(JSONUtil.getInt(objCommentInfo,"revert_count"));
							comment.setLiked(JSONUtil.getBoolean(objCommentInfo,"liked"));
							comment.setBookId(JSONUtil.getLong(objBookInfo,"id"));
							comment.setBookCoverUrl(JSONUtil.getString(objBookInfo,"cover_url"));
							comment.setBookName(JSONUtil.getString(objBookInfo,"name"));
							comment.setBookAuthor(JSONUtil.getString(objBookAuth,"nickname"));
							comment.setBookReadCount(JSONUtil.getInt(objBookInfo,"read_count"));
							comment.setBookCommentCount(JSONUtil.getInt(objBookInfo,"comment_count"));
							comment.setBookCollectCount(JSONUtil.getInt(objBookInfo,"favorer_count"));
	
							// The nested book is parsed in full as well, in addition to the book
							// fields copied onto the comment itself.
							comment.setBook(BookJSONHandle.parseBasicBook(objBookInfo));
							commentList.add(comment);
						}	
					}		
					// Both lists are set together only after both parsed, so data never holds a
					// new commentator list next to old comments.
					data.setCommentators(commentatorList);
					data.setHotComments(commentList);
				} catch (JSONException e) {
					throw new ErrorMsgException("数据格式错误");
				}
			}
		});
		return hasmore;
	}
	 
	/**
	 * Reads pageInfo.offset and count for the request and updates pageInfo in place; the returned
	 * list holds only this page.
	 */
	public ArrayList<User>  getCommentarors(final PageInfo pageInfo)throws ErrorMsgException{
		final ArrayList<User>  users = new ArrayList<User>();
		HashMap<String,String> paras = new HashMap<String, String>();
		paras.put("offset", ""+pageInfo.offset);
		paras.put("count", ""+pageInfo.count);
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction("http://api.storyhub.example/comment/goodcommentator/updaterank.json");
		requestWrapper.setCookieHandleType(NetworkService.CookieHandleType.ATTACH);
		requestWrapper.setParams(paras);
		complexJsonReuqest(requestWrapper,new CustomJsonParse(){

			@Override
			public void parseJson(JSONObject jsonObject)throws ErrorMsgException {
				try{
					JSONObject dataJson = jsonObject.getJSONObject("data");
					// offset and hasMore are overwritten from the response, while pageInfo.count
					// keeps the caller's value.
					pageInfo.offset = JSONUtil.getInt(dataJson, "offset");
					pageInfo.hasMore = JSONUtil.getBoolean(dataJson, "has_more");
					JSONArray items = dataJson.getJSONArray("good_commentators");
					// A null array counts as size 0, so the loop runs zero times instead of
					// failing on items.length().
					int size = items == null ? 0: items.length();
					for(int i=0;i < size;i++){
						JSONObject resultJson = items.getJSONObject(i);
						JSONObject bookJson = resultJson.getJSONObject("book");
						JSONObject userJson = resultJson.getJSONObject("user");
						CommentatorUser u = UserJsonHandle.parseCommentatorUser(userJson);
						u.setBookname(JSONUtil.getString(bookJson, "book_name"));
						u.setRelease_time_value(JSONUtil.getLong(bookJson, "release_time_value"));
						users.add(u);
					}
				} catch (JSONException e) {
					throw new ErrorMsgException("数据格式错误");
				}
			}
			
		});
		return users;
	}
	
	/**
	 * Loads the hot-author overview from a constant endpoint and returns the parsed HotAuthorList.
	 */
	public HotAuthorList getHotAuthorLists() throws ErrorMsgException{
		 // Cleared first so that a result left over from an earlier call is not returned if this
		 // call's parser never assigns it.
		 hotlist = null;
		 ServerRequestWrapper request = new ServerRequestWrapper();
		 request.setAction(com.lordalio.common.constants.TangYuanAPI.HOTAUTHOR_LIST);
		 request.setCookieHandleType(NetworkService.CookieHandleType.ATTACH);
		 request.setHttpMethod(NetworkService.HttpRequestMethod.GET);
		 complexJsonReuqest(request,new CustomJsonParse(){

			@Override
			public void parseJson(JSONObject jsonObject) throws ErrorMsgException {
				try{
					// A non-zero "code" turns the server's "msg" into the thrown error text, and
					// nothing is parsed.
					int code = jsonObject.getInt("code");
					if(code != 0){
						throw new ErrorMsgException(jsonObject.getString("msg"));
					}
					// The handler receives the whole response, not just "data", unlike the list
					// methods below.
					hotlist = HotAuthorJsonHandler.praseHotAuthorList(jsonObject);				 
				}catch(JSONException e){
					throw new ErrorMsgException("解析错误");
				}
			}
			 
		 });		 
		return hotlist;
	}

	/**
	 * Loads one page of authors from url into authors and updates pageinfo. The first page's raw
	 * "data" is also cached.
	 */
	public void getAuthorList(String url,final PageInfo pageinfo,final ArrayList<HotAuthor> authors) throws ErrorMsgException{
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(url);
		request.setCookieHandleType(NetworkService.CookieHandleType.ATTACH);
		request.setHttpMethod(NetworkService.HttpRequestMethod.GET);
		
		HashMap<String, String> paras = new HashMap<String, String>();
		// offset and count are sent as decimal strings built from pageinfo, which must not be
		// null.
		paras.put("offset", ""+pageinfo.offset);
		paras.put("count",""+pageinfo.count);
		
		request.setParams(paras);
		
		//加载
		complexJsonReuqest(request,new CustomJsonParse(){

			@Override
			public void parseJson(JSONObject jsonObject) throws ErrorMsgException {
				try{
					// As in the other author calls, a non-zero code raises the server message
					// before "data" is touched.
					int code = jsonObject.getInt("code");
					if(code != 0){
						throw new ErrorMsgException(jsonObject.getString("msg")); 
					}				
					JSONObject dataobj = jsonObject.getJSONObject("data");
					// offset is replaced before the first-page check, so that check reads the
					// offset the server returned, not the one sent.
					pageinfo.offset = JSONUtil.getInt(dataobj, "offset");
					pageinfo.hasMore = JSONUtil.getBoolean(dataobj, "has_more");
					authors.addAll(HotAuthorJsonHandler.praseAuthorList(dataobj));
					
					//第一页
					if(pageinfo.offset == 0){
						// The raw "data" JSON is saved only when the returned offset is 0, so
						// later pages never overwrite the cached first page.
						TangYuanSharedPrefUtils.getInstance().saveVerifyAuthors(dataobj.toString());
					}
				}catch(JSONException e){
					throw new ErrorMsgException("数据解析出错");
				}
			}
		});
	}
	
	/**
	 * Loads the fans ranking page and returns it through the funsListInfo field, which keeps the
	 * last parsed value between calls because it is not cleared first.
	 */
	public FunsListInfo getFunsList(String url,final PageInfo pageinfo)throws ErrorMsgException{
		 ServerRequestWrapper request = new ServerRequestWrapper();
		 request.setAction(url);
		 request.setCookieHandleType(NetworkService.CookieHandleType.ATTACH);
		 request.setHttpMethod(NetworkService.HttpRequestMethod.GET);
		 
		 HashMap<String, String> paras = new HashMap<String, String>();
			paras.put("offset", ""+pageinfo.offset);
			paras.put("count",""+pageinfo.count);
			request.setParams(paras);
			
			//加载
			complexJsonReuqest(request,new CustomJsonParse(){

				@Override
				public void parseJson(JSONObject jsonObject)  throws ErrorMsgException{
					try{
						// The server's error code is checked before any paging fields are changed.
						int code = jsonObject.getInt("code");
						if(code != 0){
							throw new ErrorMsgException(jsonObject.getString("msg")); 
						}
						JSONObject dataobj = jsonObject.getJSONObject("data");
						pageinfo.offset = JSONUtil.getInt(dataobj, "offset");
						pageinfo.hasMore = JSONUtil.getBoolean(dataobj, "has_more");
						// The parsed FunsListInfo is stored on the instance, and the method
						// returns that field afterwards.
						funsListInfo = HotAuthorJsonHandler.praseFunsListInfo(dataobj);
						
						//存入本地
						if(pageinfo.offset == 0){
							TangYuanSharedPrefUtils.getInstance().saveHotAuthorFansRank(dataobj.toString());
						}
						}catch(Exception e){
						// This catch takes every Exception, not only JSONException, so failures
						// inside the handler or the cache write also surface with this generic
						// message.
						throw new ErrorMsgException("数据解析错误");	
					  }
					
				}	
				
			});
			// Returns the field, which can still hold a previous call's result if this parse did
			// not assign it.
			return funsListInfo;
	}
	
	/**
	 * Appends one page of parsed big-name entries to users through the handler, updates pageinfo,
	 * and caches the first page.
	 */
	public void getdakaList(String url,final PageInfo pageinfo,final ArrayList<BigNerdRecmmend> users) throws ErrorMsgException{
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(url);
		request.setCookieHandleType(NetworkService.CookieHandleType.ATTACH);
		request.setHttpMethod(NetworkService.HttpRequestMethod.GET);
		
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("offset", ""+pageinfo.offset);
		paras.put("count",""+pageinfo.count);
		request.setParams(paras);
		complexJsonReuqest(request,new CustomJsonParse(){

			@Override
			public void parseJson(JSONObject jsonObject) throws ErrorMsgException {
				try{
					int code = jsonObject.getInt("code");
					if(code != 0){
						throw new ErrorMsgException(jsonObject.getString("msg"));
					}
					
					JSONObject dataobj = jsonObject.getJSONObject("data");
					pageinfo.offset = JSONUtil.getInt(dataobj, "offset");
					pageinfo.hasMore = JSONUtil.getBoolean(dataobj, "has_more");
					 // The handler writes into the caller's list directly, so entries parsed
					 // before a failure stay in it.
					 HotAuthorJsonHandler.praseDaka(users,dataobj);
					 
					// The first-page test uses the server-returned offset stored just above.
					if(pageinfo.offset == 0){
						TangYuanSharedPrefUtils.getInstance().saveBiggieAuthors(dataobj.toString());
					}
					 
				}catch(Exception e){
					throw new ErrorMsgException("数据解析错误");
				}
			}
			 
		 });
		 
		
	}
	
	/**
	 * Weekly hot-author ranking: same request, paging and first-page caching pattern as
	 * getdakaList, with its own cache slot.
	 */
	public void getweekAuthorList(String url,final PageInfo pageinfo,final ArrayList<HotAuthor> users) throws ErrorMsgException {
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(url);
		request.setCookieHandleType(NetworkService.CookieHandleType.ATTACH);
		request.setHttpMethod(NetworkService.HttpRequestMethod.GET);
		
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("offset", ""+pageinfo.offset);
		paras.put("count",""+pageinfo.count);
		request.setParams(paras);
		complexJsonReuqest(request,new CustomJsonParse(){

			@Override
			public void parseJson(JSONObject jsonObject) throws ErrorMsgException {
				try{
					int code = jsonObject.getInt("code");
					if(code != 0){
						throw new ErrorMsgException(jsonObject.getString("msg"));
					}
					JSONObject dataobj = jsonObject.getJSONObject("data");
					pageinfo.offset = JSONUtil.getInt(dataobj, "offset");
					pageinfo.hasMore = JSONUtil.getBoolean(dataobj, "has_more");
					// The handler appends to users in place; this method returns nothing, so
					// results are read from users and pageinfo.
					HotAuthorJsonHandler.praseweekauthor(users,dataobj);
					
					if(pageinfo.offset == 0){
						TangYuanSharedPrefUtils.getInstance().saveHotAuthorWeeklyRank(dataobj.toString());
					}
					
				}catch(Exception e){
					throw new ErrorMsgException("数据解析错误");
				}
			}
			 
		 });
	}
	
	/**
	 * Constellation-style author ranking with the same pattern as the weekly list, cached under
	 * its own preference key.
	 */
	public void getAustroList(String url,final PageInfo pageinfo,final ArrayList<HotAuthor> users)throws ErrorMsgException{
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(url);
		request.setCookieHandleType(NetworkService.CookieHandleType.ATTACH);
		request.setHttpMethod(NetworkService.HttpRequestMethod.GET);
		
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("offset",""+pageinfo.offset);
		paras.put("count",""+pageinfo.count);
		request.setParams(paras);
		
		//加载
		complexJsonReuqest(request,new CustomJsonParse(){

			@Override
			public void parseJson(JSONObject jsonObject) throws ErrorMsgException {
				try{
					int code = jsonObject.getInt("code");
					if(code != 0)
						throw new ErrorMsgException(jsonObject.getString("msg")); 
					JSONObject dataobj = jsonObject.getJSONObject("data");
					pageinfo.offset = JSONUtil.getInt(dataobj, "offset");
					pageinfo.hasMore = JSONUtil.getBoolean(dataobj, "has_more");
					// The parse runs after pageinfo is updated, so a failure here leaves pageinfo
					// already advanced while users may be only partly filled.
					HotAuthorJsonHandler.praseAustroList(users,dataobj);
					if(pageinfo.offset == 0){
						TangYuanSharedPrefUtils.getInstance().saveHotAuthorAstroRank(dataobj.toString());
					}
				}catch(Exception e){
					throw new ErrorMsgException("数据解析错误");
				}
			}
			
		});
		
	}
	
	/**
	 * Loads a room page into the room field and returns it; isroomlist only selects which cache
	 * slot the first page goes to.
	 */
	public SuperStarRoom getSuperStarRoom(String url,final PageInfo pageInfo,final boolean isroomlist) throws ErrorMsgException{
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(url);
		request.setCookieHandleType(NetworkService.CookieHandleType.ATTACH);
		request.setHttpMethod(NetworkService.HttpRequestMethod.GET);
		
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("offset", ""+pageInfo.offset);
		paras.put("count", ""+pageInfo.count);
		request.setParams(paras);
		complexJsonReuqest(request,new CustomJsonParse(){

			@Override
			public void parseJson(JSONObject jsonObject) throws ErrorMsgException {
				try{
					int code = jsonObject.getInt("code");
					if(code != 0){
						throw new ErrorMsgException(jsonObject.getString("msg"));
					}
					JSONObject dataobj = jsonObject.getJSONObject("data");
					// pageInfo is not updated from the response here, unlike the other author
					// calls, so the caller's offset and count stay as sent.
					room = HotAuthorJsonHandler.praseSupserRoom(dataobj);
					// Here the first-page check uses the caller's own offset, because nothing
					// above overwrote it.
					if(pageInfo.offset == 0){
						// true saves to the room-list slot and false to the single-room slot, so
						// the two views keep separate caches.
						if(isroomlist)
						    TangYuanSharedPrefUtils.getInstance().saveSuperRoomList(dataobj.toString());
						else
							TangYuanSharedPrefUtils.getInstance().saveSuperRoom(dataobj.toString());
					}
				}catch(Exception e){
					throw new ErrorMsgException("数据解析错误");
				}
			}
		    	
		});
		// Returns the shared room field, which keeps an earlier result if this call's parser did
		// not assign it.
		return room;
	}
	
	/**
	 * 动态
	 * @throws ErrorMsgException 
	 */
	public void getbookfriendFeed(boolean isme,final String uid,final PageInfo page,final ArrayList<FriendStatus> datas) throws ErrorMsgException{
		// Appends one page of feed statuses to datas, choosing the caller's own timeline or
		// another user's timeline by isme.
		ServerRequestWrapper request = new ServerRequestWrapper();
		// When isme is false, uid is formatted into the user timeline URL. When isme is true, uid
		// is not used in the URL but is still the key for the cache write below.
		request.setAction(isme?TangYuanAPI.FRIEND_FEED_ME_TIMELINE:String.format(TangYuanAPI.FRIEND_FEED_USER_TIMELINE,uid));
		request.setCookieHandleType(NetworkService.CookieHandleType.ATTACH);
		request.setHttpMethod(NetworkService.HttpRequestMethod.GET);
		
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("offset", ""+page.offset);
		paras.put("count", ""+page.count);
		request.setParams(paras);
		
		complexJsonReuqest(request,new CustomJsonParse(){
			@Override
			public void parseJson(JSONObject jsonObject)throws ErrorMsgException {
				
				try{
					int code = jsonObject.getInt("code");
					if(code != 0)
						throw new ErrorMsgException(jsonObject.getString("msg"));
					JSONObject dataobj = jsonObject.getJSONObject("data");
					page.offset = JSONUtil.getInt(dataobj, "offset");
					page.hasMore = JSONUtil.getBoolean(dataobj, "has_more");
					DiscoverFeedJsonHandler.parseFriendstatus(datas,dataobj);
					// Unlike the other feed calls, this caches on every page, and it saves the
					// whole datas list, earlier pages included, under uid.
					TangYuanSharedPrefUtils.getInstance().saveUserInfoFriendStatus(uid, datas);
				}catch(Exception e){
					throw new ErrorMsgException("数据解析错误");	
				}

			}
			
		}); 
		 
	}    																			
	
	/**
	 * 服务器通过用户服务关系返回要访问的时间线
	 */
    public int  getbookOtherFeed(final PageInfo page,final ArrayList<FriendStatus> datas) throws ErrorMsgException{
    	// Reset before the request so that the count returned cannot come from an earlier call.
    	updatecount = 0;
    	ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(TangYuanAPI.FRIEND_FEED_ALL_FOCUS);
		request.setCookieHandleType(NetworkService.CookieHandleType.ATTACH);
		request.setHttpMethod(NetworkService.HttpRequestMethod.GET);
		HashMap<String , String> paras = new HashMap<String, String>();
		paras.put("offset", ""+page.offset);
		paras.put("count",""+page.count);
		request.setParams(paras);
		complexJsonReuqest(request,new CustomJsonParse(){

			@Override
			public void parseJson(JSONObject jsonObject) throws ErrorMsgException {
				try{
					int code = jsonObject.getInt("code");
					if(code != 0)
						throw new ErrorMsgException(jsonObject.getString("msg"));
					JSONObject dataobj = jsonObject.getJSONObject("data");
					page.offset = JSONUtil.getInt(dataobj, "offset");
					page.hasMore = JSONUtil.getBoolean(dataobj, "has_more");
					// The number of new statuses reported by the server becomes the return value.
					// JSONUtil.getInt is used, so the result depends on how that helper treats a
					// missing key.
					updatecount = JSONUtil.getInt(dataobj, "new_status_count");//新的数据个数
					DiscoverFeedJsonHandler.parseFriendstatus(datas,dataobj);
					//加载第一页缓存
					if(page.offset == 0){
						// Only a response whose returned offset is 0 replaces the cached raw feed.
						TangYuanSharedPrefUtils.getInstance().saveOtherFriendFeedStatus(dataobj.toString());
					}
				}catch(Exception e){
					throw new ErrorMsgException("数据解析错误");	
				}
			}
    		
    	});
		// Returns the new-status count; the statuses themselves are in datas and the paging state
		// is in page.
		return updatecount;
    }
    
    
    /**
     * 删除动态
     */
    public void delbookfriendFeed(final long feedid)throws ErrorMsgException{
    	
    	// Deletes one feed entry by POST with no body parameters; success is a response code of 0,
    	// and there is nothing to return.
    	ServerRequestWrapper request = new ServerRequestWrapper();
		// feedid is formatted into the endpoint template, so the template must hold a placeholder
		// that accepts a long.
		request.setAction(String.format(TangYuanAPI.FRIEND_FEED_DEL, feedid));
		request.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		request.setCookieHandleType(NetworkService.CookieHandleType.ATTACH);
		
		complexJsonReuqest(request,new CustomJsonParse(){
			@Override
			public void parseJson(JSONObject jsonObject)throws ErrorMsgException {
				try{
					int code = jsonObject.getInt("code");
					if(code != 0)
						throw new ErrorMsgException(jsonObject.getString("msg"));
				}catch(JSONException e){
					throw new ErrorMsgException("数据解析错误");
				}
			}
			
		});	
    }
    
    /**
     * 将书籍作为动态分享到自己的时间线
     * @throws ErrorMsgException 
     */
    public void shareBookFeedtoTimeline(String bookid,String msg)throws ErrorMsgException{
    	
    	// Shares a book to the caller's own timeline; a non-zero code throws with the server's
    	// message, and a malformed response throws with the generic share-failed text.
    	ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(String.format(TangYuanAPI.FRIEND_SHARE_BOOK_FFED, bookid));
		request.setCookieHandleType(NetworkService.CookieHandleType.ATTACH);
		request.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		
		HashMap<String, String> params = new HashMap<String, String>();
		// The message is sent as "reason_for_sharing". A null msg is put into the map as is, and
		// how it is sent depends on the request wrapper.
		params.put("reason_for_sharing", msg);
		request.setParams(params);
		
		complexJsonReuqest(request,new CustomJsonParse(){

			@Override
			public void parseJson(JSONObject jsonObject) throws ErrorMsgException{
				try{
					int code = jsonObject.getInt("code");
					if(code != 0)
						throw new ErrorMsgException(jsonObject.getString("msg"));
				}catch(JSONException e){
					throw new ErrorMsgException("分享失败");
				}
			}
		});
    }
    
	/**
	 * 将章节作为动态分享到自己的时间线
	 * @throws ErrorMsgException 
	 */
	public void shareChapterFeedtoTimeline(String bookid,String chapterid,String msg)throws ErrorMsgException{
			
			// Same as shareBookFeedtoTimeline but for a chapter. The endpoint template takes
			// bookid then chapterid, in that order.
			ServerRequestWrapper request = new ServerRequestWrapper();
			// The argument order must match the placeholders of FRIEND_SHARE_CHAPTER_FEED, or the
			// ids end up in the wrong path segments.
			request.setAction(String.format(TangYuanAPI.FRIEND_SHARE_CHAPTER_FEED, bookid,chapterid));
			request.setCookieHandleType(NetworkService.CookieHandleType.ATTACH);
			request.setHttpMethod(NetworkService.HttpRequestMethod.POST);
			
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("reason_for_sharing", msg);
			request.setParams(params);
			
			complexJsonReuqest(request,new CustomJsonParse(){
	
				@Override
				public void parseJson(JSONObject jsonObject) throws ErrorMsgException{
					try{
						int code = jsonObject.getInt("code");
						if(code != 0)
							throw new ErrorMsgException(jsonObject.getString("msg"));
					}catch(JSONException e){
						throw new ErrorMsgException("分享失败");
					}
				}
			});
	    }
}
