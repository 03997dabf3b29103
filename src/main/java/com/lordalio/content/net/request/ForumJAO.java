/*
 * Turns forum server endpoints into blocking calls that return beans such as boards, threads,
 * posts, book pages and short server tips. Every call follows the same path: pick a TangYuanAPI
 * action, formatting ids into it where needed. It then adds string params, switches to POST for
 * writes, and passes the wrapper with an anonymous parser to the inherited simpleJsonRequest, or
 * to uploadJsonReuqest for images. Parsers read fixed JSON keys and delegate each item to
 * ForumJsonParser or BookJsonParser. Paged results carry the server's has_more, offset and count.
 * The only shared state is the lazily created singleton, and calls need no particular order.
 */
package com.lordalio.content.net.request;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.NetworkService.HttpRequestMethod;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.ixneren.gluepudding.util.JSONUtil;
import com.lordalio.content.TangYuanAPI;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.forum.ForumIndexData;
import com.lordalio.content.bean.forum.ForumThreadIndexData;
import com.lordalio.content.bean.forum.OfficialBoard;
import com.lordalio.content.bean.forum.OfficialBoardIndexData;
import com.lordalio.content.bean.forum.OfficialForumPost;
import com.lordalio.content.bean.forum.OfficialForumThread;
import com.lordalio.content.net.NetworkBaseJAO;
import com.lordalio.content.net.parser.BookJsonParser;
import com.lordalio.content.net.parser.ForumJsonParser;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Blocking request wrappers for the forum endpoints. Each method builds a ServerRequestWrapper and
 * hands the response to a parser. JSON parse failures surface as ErrorMsgException with a
 * user-facing message.
 */
public class ForumJAO extends NetworkBaseJAO {
	
	/**
	 * Shared instance; stays null until the first getInstance call creates it.
	 */
	public static ForumJAO instance = null;

	private ForumJAO() { }

	/**
	 * Returns the single ForumJAO, constructing it on first use; later calls return that same
	 * object.
	 */
	public static ForumJAO getInstance() {
		if(instance == null){
			instance = new ForumJAO();
		}
		return instance;
	}
	
	
	/**
	 * Loads the forum front page in one request: official boards, recommended threads and the
	 * first page of threads, all read from the same response object.
	 */
	public ForumIndexData getForumIndexData() throws ErrorMsgException{
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(TangYuanAPI.FORUM_INDEX);
		return simpleJsonRequest(requestWrapper, new SimpleJsonParse<ForumIndexData>(){
			@Override
			public ForumIndexData parseJson(JSONObject data) throws ErrorMsgException {
				ForumIndexData indexData = new ForumIndexData();
				try {
					// With org.json, a missing key makes getJSONArray throw JSONException rather
					// than return null, so an absent array ends up as the ErrorMsgException below.
					JSONArray boardsArray = data.getJSONArray("official_boards");
					if(boardsArray != null){
						List<OfficialBoard> boards = new ArrayList<OfficialBoard>();
						for(int i=0;i<boardsArray.length();i++){
							// Board entries here go through parseOfficialBoardTag, whereas
							// getForumBoardList uses parseOfficialBoardBasic for the same key
							// name.
							boards.add(ForumJsonParser.parseOfficialBoardTag(boardsArray.getJSONObject(i)));
						}
						indexData.setOfficialBoards(boards);
					}
					JSONArray recommendsArray = data.getJSONArray("recommend_threads");
					if(recommendsArray != null){
						List<OfficialForumThread> recommends = new ArrayList<OfficialForumThread>();
						for(int i=0;i<recommendsArray.length();i++){
							OfficialForumThread officialForumThread = ForumJsonParser.parseOfficialForumThreadBasic(recommendsArray.getJSONObject(i));
							// Recommended threads whose parsed thread info has no author info are
							// dropped, so the list can be shorter than the JSON array; for
							// example, 5 entries with 1 lacking an author yield 4.
							if(officialForumThread.getThreadInfo().getAuthorInfo() != null){
								recommends.add(officialForumThread);
							}
						}
						indexData.setRecommendedThreads(recommends);
					}
					// This page's paging fields come from the top level of the response, next to
					// the boards and recommendations, not from a nested object.
					Pagination<OfficialForumThread> threadsFirstPage = new Pagination<OfficialForumThread>();
					JSONArray threadsArray = data.getJSONArray("threads");
					if(threadsArray != null){
						List<OfficialForumThread> threads = new ArrayList<OfficialForumThread>();
						for(int i=0;i<threadsArray.length();i++){
							OfficialForumThread officialForumThread = ForumJsonParser.parseOfficialForumThreadBasic(threadsArray.getJSONObject(i));
							// The same author filter applies to the thread page, so dataset size
							// and the server's count can differ: 20 threads with 3 missing authors
							// give a dataset of 17 while count still holds the server value.
							if(officialForumThread.getThreadInfo().getAuthorInfo() != null){
								threads.add(officialForumThread);
							}
						}
						threadsFirstPage.setDataset(threads);
					}
					// These three reads run after the arrays, so a missing has_more, offset or
					// count still aborts the whole parse even when the lists were already built.
					threadsFirstPage.setHasMore(data.getBoolean("has_more"));
					threadsFirstPage.setOffset(data.getInt("offset"));
					threadsFirstPage.setCount(data.getInt("count"));
					indexData.setThreads(threadsFirstPage);
				} catch (JSONException e) {
					throw new ErrorMsgException("论坛首页JSON数据解析出错！");
				}
				
				return indexData;
			}
		});
	}
	
	/**
	 * Fetches a further page of recommended threads, sending offset and count as decimal strings,
	 * such as offset 20 and count 10 becoming "20" and "10".
	 */
	public Pagination<OfficialForumThread> getRecommendThreads(int offset, int count) throws ErrorMsgException{
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("offset", String.valueOf(offset));
		params.put("count", String.valueOf(count));
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(TangYuanAPI.FORUM_RECOMMEND_THREADS);
		requestWrapper.setParams(params);
		return simpleJsonRequest(requestWrapper, new SimpleJsonParse<Pagination<OfficialForumThread>>(){
			@Override
			public Pagination<OfficialForumThread> parseJson(JSONObject data) throws ErrorMsgException {
				Pagination<OfficialForumThread> threadsPage = new Pagination<OfficialForumThread>();
				try {
					// Paging fields are read before the list here; a missing one throws before any
					// thread is parsed.
					threadsPage.setHasMore(data.getBoolean("has_more"));
					threadsPage.setOffset(data.getInt("offset"));
					threadsPage.setCount(data.getInt("count"));
					JSONArray threadsArray = data.getJSONArray("threads");
					if(threadsArray != null){
						List<OfficialForumThread> threads = new ArrayList<OfficialForumThread>();
						for(int i=0;i<threadsArray.length();i++){
							// Unlike the index call, this list keeps every thread, including those
							// without author info.
							threads.add(ForumJsonParser.parseOfficialForumThreadBasic(threadsArray.getJSONObject(i)));
						}
						threadsPage.setDataset(threads);
					}
				} catch (JSONException e) {
					throw new ErrorMsgException("论坛JSON数据解析出错！");
				}
				return threadsPage;
			}
		});
	}
	
	/**
	 * Loads one board's header plus its first page of threads; threadType and boardId must follow
	 * the placeholder order of the action template.
	 */
	public OfficialBoardIndexData getOfficialBoardIndexData(String threadType, int boardId) throws ErrorMsgException{
		String action = String.format(TangYuanAPI.FROUM_THREADS_WHITH_BOARD, threadType, boardId);
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(action);
		return simpleJsonRequest(requestWrapper, new SimpleJsonParse<OfficialBoardIndexData>(){
			@Override
			public OfficialBoardIndexData parseJson(JSONObject data) throws ErrorMsgException {
				OfficialBoardIndexData indexData = new OfficialBoardIndexData();
				try {
					// The board object is required, since getJSONObject throws if official_board
					// is absent, and that failure becomes an ErrorMsgException.
					indexData.setOfficialBoard(ForumJsonParser.parseOfficialBoardBasic(data.getJSONObject("official_board")));
					Pagination<OfficialForumThread> threadsFirstPage = new Pagination<OfficialForumThread>();
					JSONArray threadsArray = data.getJSONArray("threads");
					if(threadsArray != null){
						List<OfficialForumThread> threads = new ArrayList<OfficialForumThread>();
						for(int i=0;i<threadsArray.length();i++){
							OfficialForumThread officialForumThread = ForumJsonParser.parseOfficialForumThreadBasic(threadsArray.getJSONObject(i));
							// Threads without author info are dropped here too, as on the forum
							// front page.
							if(officialForumThread.getThreadInfo().getAuthorInfo() != null){
								threads.add(officialForumThread);
							}
						}
						threadsFirstPage.setDataset(threads);
					}
					threadsFirstPage.setHasMore(data.getBoolean("has_more"));
					threadsFirstPage.setOffset(data.getInt("offset"));
					threadsFirstPage.setCount(data.getInt("count"));
					indexData.setThreads(threadsFirstPage);
				} catch (JSONException e) {
					throw new ErrorMsgException("论坛JSON数据解析出错！");
				}
				return indexData;
			}
		});
	}
	
	/**
	 * Pages through a board's threads by type; both ids go into the action path while offset and
	 * count travel as params.
	 */
	public Pagination<OfficialForumThread> getBoardThreads(String threadType, int boardId, int offset, int count) throws ErrorMsgException{
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("offset", String.valueOf(offset));
		params.put("count", String.valueOf(count));
		String action = String.format(TangYuanAPI.FORUM_BOARD_THREAD_LIST, threadType, boardId);
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(action);
		requestWrapper.setParams(params);
		return simpleJsonRequest(requestWrapper, new SimpleJsonParse<Pagination<OfficialForumThread>>(){
			@Override
			public Pagination<OfficialForumThread> parseJson(JSONObject data) throws ErrorMsgException {
				Pagination<OfficialForumThread> threadsPage = new Pagination<OfficialForumThread>();
				try {
					threadsPage.setHasMore(data.getBoolean("has_more"));
					threadsPage.setOffset(data.getInt("offset"));
					threadsPage.setCount(data.getInt("count"));
					JSONArray threadsArray = data.getJSONArray("threads");
					if(threadsArray != null){
						List<OfficialForumThread> threads = new ArrayList<OfficialForumThread>();
						for(int i=0;i<threadsArray.length();i++){
							// No author filter on this path, so every thread in the array is
							// returned.
							threads.add(ForumJsonParser.parseOfficialForumThreadBasic(threadsArray.getJSONObject(i)));
						}
						threadsPage.setDataset(threads);
					}
				} catch (JSONException e) {
					throw new ErrorMsgException("论坛JSON数据解析出错！");
				}
				return threadsPage;
			}
		});
	}
	
	/**
	 * Fetches full board details, returning null when the response has no official_board key
	 * instead of raising an error.
	 */
	public OfficialBoard getOfficialBoardInformation(int boardId) throws ErrorMsgException{
		String action = String.format(TangYuanAPI.FORUM_BOARD_INFO, boardId);
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(action);
		return simpleJsonRequest(requestWrapper, new SimpleJsonParse<OfficialBoard>(){
			@Override
			public OfficialBoard parseJson(JSONObject data) throws ErrorMsgException {
				OfficialBoard board = null;
				if(data.has("official_board")){
					try {
						board = ForumJsonParser.parseOfficialBoardDetail(data.getJSONObject("official_board"));
						if(board != null){
							// hot_thread_manage_typ is a sibling of official_board, so it is
							// copied onto the board only after the board parses to a non-null
							// value.
							board.setHotThreadManageTyp(JSONUtil.getString(data, "hot_thread_manage_typ"));
						}
					} catch (JSONException e) {
						throw new ErrorMsgException("论坛JSON数据解析出错！");
					}
				}
				return board;
			}
		});
	}
	
	/**
	 * Posts a new introduction for a board and returns the board as the server sends it back.
	 */
	public OfficialBoard updateOfficialBoardInformation(int boardId, String introduction) throws ErrorMsgException{
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("introduction", introduction);
		String action = String.format(TangYuanAPI.FORUM_BOARD_UPDATE, boardId);
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(action);
		requestWrapper.setHttpMethod(HttpRequestMethod.POST);
		requestWrapper.setParams(params);
		return simpleJsonRequest(requestWrapper, new SimpleJsonParse<OfficialBoard>(){
			@Override
			public OfficialBoard parseJson(JSONObject data) throws ErrorMsgException {
				OfficialBoard board = null;
				// As with the read call, a response without official_board yields null; unlike
				// that call, hot_thread_manage_typ is not copied here.
				if(data.has("official_board")){
					try {
						board = ForumJsonParser.parseOfficialBoardDetail(data.getJSONObject("official_board"));
					} catch (JSONException e) {
						throw new ErrorMsgException("论坛JSON数据解析出错！");
					}
				}
				return board;
			}
		});
	}
	
	/**
	 * Opens a thread: the thread detail plus its first page of posts, with postType, postOrder and
	 * threadId filling the action template in that order.
	 */
	public ForumThreadIndexData getForumThreadDetail(String postType, String postOrder, long threadId)
			throws ErrorMsgException {
		String action = String.format(TangYuanAPI.FORUM_THREAD_DETAIL, postType, postOrder, threadId);
		HashMap<String, String> params = new HashMap<String, String>();
		// thread_version is always sent as the literal "2"; getSingleThreadPost sends the same
		// value.
		params.put("thread_version", "2");
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(action);
		requestWrapper.setParams(params);
		return simpleJsonRequest(requestWrapper, new SimpleJsonParse<ForumThreadIndexData>() {
			@Override
			public ForumThreadIndexData parseJson(JSONObject data) throws ErrorMsgException {
				ForumThreadIndexData indexData = new ForumThreadIndexData();
				try {
					// The thread object is required, and a missing key throws before any post is
					// read.
					indexData.setThread(ForumJsonParser.parseOfficialForumThreadDetail(data
							.getJSONObject("thread")));
					Pagination<OfficialForumPost> postsFirstPage = new Pagination<OfficialForumPost>();
					JSONArray postsArray = data.getJSONArray("posts");
					if (postsArray != null) {
						List<OfficialForumPost> posts = new ArrayList<OfficialForumPost>();
						for (int i = 0; i < postsArray.length(); i++) {
							posts.add(ForumJsonParser
									.parseOfficialForumPostDetail(postsArray.getJSONObject(i)));
						}
						postsFirstPage.setDataset(posts);
					}
					// Paging fields are read after the posts, so the post list is built first but
					// discarded if any of them is missing.
					postsFirstPage.setHasMore(data.getBoolean("has_more"));
					postsFirstPage.setOffset(data.getInt("offset"));
					postsFirstPage.setCount(data.getInt("count"));
					indexData.setPosts(postsFirstPage);
				} catch (JSONException e) {
					throw new ErrorMsgException("论坛JSON数据解析出错！");
				}
				return indexData;
			}
		});
	}

	/**
	 * Fetches a later page of posts for a thread, with the same type, order and id ordering as
	 * getForumThreadDetail plus offset and count params.
	 */
	public Pagination<OfficialForumPost> getForumThreadPostList(String postType, String postOrder,
			long threadId, int offset, int count) throws ErrorMsgException {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("offset", String.valueOf(offset));
		params.put("count", String.valueOf(count));
		String action = String.format(TangYuanAPI.FROUM_THREAD_POSTS_LIST, postType, postOrder,
				threadId);
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(action);
		requestWrapper.setParams(params);
		return simpleJsonRequest(requestWrapper, new SimpleJsonParse<Pagination<OfficialForumPost>>(){
			@Override
			public Pagination<OfficialForumPost> parseJson(JSONObject data) throws ErrorMsgException {
				Pagination<OfficialForumPost> postsPage = new Pagination<OfficialForumPost>();
				try {
					// Posts are parsed with the detail parser, so each entry needs the full post
					// shape; there is no author filter.
					JSONArray postsArray = data.getJSONArray("posts");
					if (postsArray != null) {
						List<OfficialForumPost> posts = new ArrayList<OfficialForumPost>();
						for (int i = 0; i < postsArray.length(); i++) {
							posts.add(ForumJsonParser
									.parseOfficialForumPostDetail(postsArray.getJSONObject(i)));
						}
						postsPage.setDataset(posts);
					}
					postsPage.setHasMore(data.getBoolean("has_more"));
					postsPage.setOffset(data.getInt("offset"));
					postsPage.setCount(data.getInt("count"));
				} catch (JSONException e) {
					throw new ErrorMsgException("论坛JSON数据解析出错！");
				}
				return postsPage;
			}
		});
	}
	
	/**
	 * Thread actions from here on share one shape: POST to an action formatted with the thread id
	 * and return the server's tips string.
	 */
	public String recommendForumThread(long threadId) throws ErrorMsgException{
		String action = String.format(TangYuanAPI.FORUM_THREAD_RECOMMEND, threadId);
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(action);
		requestWrapper.setHttpMethod(HttpRequestMethod.POST);
		return simpleJsonRequest(requestWrapper, new SimpleJsonParse<String>(){
			@Override
			public String parseJson(JSONObject data) throws ErrorMsgException{
				try {
					// getString throws when tips is absent, so a response without it surfaces as
					// ErrorMsgException even if the action succeeded on the server.
					return data.getString("tips");
				} catch (JSONException e) {
					throw new ErrorMsgException("JSON数据解析错误");
				}
			}
		});
	}
	
	/**
	 * Reverses a recommendation; same POST-and-tips flow as recommendForumThread.
	 */
	public String unrecommendForumThread(long threadId) throws ErrorMsgException{
		String action = String.format(TangYuanAPI.FORUM_THREAD_UNRECOMMEND, threadId);
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(action);
		requestWrapper.setHttpMethod(HttpRequestMethod.POST);
		return simpleJsonRequest(requestWrapper, new SimpleJsonParse<String>(){
			@Override
			public String parseJson(JSONObject data) throws ErrorMsgException{
				try {
					return data.getString("tips");
				} catch (JSONException e) {
					throw new ErrorMsgException("JSON数据解析错误");
				}
			}
		});
	}
	
	/**
	 * POSTs to the supress action for the thread and returns tips.
	 */
	public String supressForumThread(long threadId) throws ErrorMsgException{
		String action = String.format(TangYuanAPI.FORUM_THREAD_SUPRESS, threadId);
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(action);
		requestWrapper.setHttpMethod(HttpRequestMethod.POST);
		return simpleJsonRequest(requestWrapper, new SimpleJsonParse<String>(){
			@Override
			public String parseJson(JSONObject data) throws ErrorMsgException{
				try {
					return data.getString("tips");
				} catch (JSONException e) {
					throw new ErrorMsgException("JSON数据解析错误");
				}
			}
		});
	}
	
	/**
	 * POSTs the thread delete action; the only result passed back is the tips text.
	 */
	public String deleteForumThread(long threadId) throws ErrorMsgException{
		String action = String.format(TangYuanAPI.FORUM_THREAD_DELETE, threadId);
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(action);
		requestWrapper.setHttpMethod(HttpRequestMethod.POST);
		return simpleJsonRequest(requestWrapper, new SimpleJsonParse<String>(){
			@Override
			public String parseJson(JSONObject data) throws ErrorMsgException{
				try {
					return data.getString("tips");
				} catch (JSONException e) {
					throw new ErrorMsgException("JSON数据解析错误");
				}
			}
		});
	}
	
	/**
	 * Marks a thread as essential through POST and returns tips.
	 */
	public String essentialForumThread(long threadId) throws ErrorMsgException{
		String action = String.format(TangYuanAPI.FORUM_THREAD_ESSENTIAL, threadId);
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(action);
		requestWrapper.setHttpMethod(HttpRequestMethod.POST);
		return simpleJsonRequest(requestWrapper, new SimpleJsonParse<String>(){
			@Override
			public String parseJson(JSONObject data) throws ErrorMsgException{
				try {
					return data.getString("tips");
				} catch (JSONException e) {
					throw new ErrorMsgException("JSON数据解析错误");
				}
			}
		});
	}
	
	/**
	 * Undoes essential marking; same flow as essentialForumThread.
	 */
	public String unessentialForumThread(long threadId) throws ErrorMsgException{
		String action = String.format(TangYuanAPI.FORUM_THREAD_UNESSENTIAL, threadId);
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(action);
		requestWrapper.setHttpMethod(HttpRequestMethod.POST);
		return simpleJsonRequest(requestWrapper, new SimpleJsonParse<String>(){
			@Override
			public String parseJson(JSONObject data) throws ErrorMsgException{
				try {
					return data.getString("tips");
				} catch (JSONException e) {
					throw new ErrorMsgException("JSON数据解析错误");
				}
			}
		});
	}
	
	/**
	 * Sticks a thread via POST and returns tips.
	 */
	public String stickForumThread(long threadId) throws ErrorMsgException{
		String action = String.format(TangYuanAPI.FORUM_THREAD_STICK, threadId);
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(action);
		requestWrapper.setHttpMethod(HttpRequestMethod.POST);
		return simpleJsonRequest(requestWrapper, new SimpleJsonParse<String>(){
			@Override
			public String parseJson(JSONObject data) throws ErrorMsgException{
				try {
					return data.getString("tips");
				} catch (JSONException e) {
					throw new ErrorMsgException("JSON数据解析错误");
				}
			}
		});
	}
	
	/**
	 * Reverses stickForumThread with the same request shape.
	 */
	public String unstickForumThread(long threadId) throws ErrorMsgException{
		String action = String.format(TangYuanAPI.FORUM_THREAD_UNSTICK, threadId);
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(action);
		requestWrapper.setHttpMethod(HttpRequestMethod.POST);
		return simpleJsonRequest(requestWrapper, new SimpleJsonParse<String>(){
			@Override
			public String parseJson(JSONObject data) throws ErrorMsgException{
				try {
					return data.getString("tips");
				} catch (JSONException e) {
					throw new ErrorMsgException("JSON数据解析错误");
				}
			}
		});
	}
	
	/**
	 * Likes a thread; POST with no params, returning tips.
	 */
	public String likeForumThread(long threadId) throws ErrorMsgException{
		String action = String.format(TangYuanAPI.FORUM_THREAD_LIKE, threadId);
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(action);
		requestWrapper.setHttpMethod(HttpRequestMethod.POST);
		return simpleJsonRequest(requestWrapper, new SimpleJsonParse<String>(){
			@Override
			public String parseJson(JSONObject data) throws ErrorMsgException{
				try {
					return data.getString("tips");
				} catch (JSONException e) {
					throw new ErrorMsgException("JSON数据解析错误");
				}
			}
		});
	}
	
	/**
	 * Removes a like; same shape as likeForumThread.
	 */
	public String unlikeForumThread(long threadId) throws ErrorMsgException{
		String action = String.format(TangYuanAPI.FORUM_THREAD_UNLIKE, threadId);
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(action);
		requestWrapper.setHttpMethod(HttpRequestMethod.POST);
		return simpleJsonRequest(requestWrapper, new SimpleJsonParse<String>(){
			@Override
			public String parseJson(JSONObject data) throws ErrorMsgException{
				try {
					return data.getString("tips");
				} catch (JSONException e) {
					throw new ErrorMsgException("JSON数据解析错误");
				}
			}
		});
	}
	
	/**
	 * Returns the official board list, parsing each entry with parseOfficialBoardBasic.
	 */
	public List<OfficialBoard> getForumBoardList() throws ErrorMsgException{
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(TangYuanAPI.FORUM_OFFICIAL_BOARD_LIST);
		return simpleJsonRequest(requestWrapper, new SimpleJsonParse<List<OfficialBoard>>(){
			@Override
			public List<OfficialBoard> parseJson(JSONObject data) throws ErrorMsgException {
				try {
					JSONArray boardsArray = data.getJSONArray("official_boards");
					// boards stays null only if the null branch is skipped; an empty JSON array
					// gives an empty list.
					List<OfficialBoard> boards = null;
					if (boardsArray != null) {
						boards = new ArrayList<OfficialBoard>();
						for (int i = 0; i < boardsArray.length(); i++) {
							boards.add(ForumJsonParser.parseOfficialBoardBasic(boardsArray
									.getJSONObject(i)));
						}
					}
					return boards;
				} catch (JSONException e) {
					throw new ErrorMsgException("JSON数据解析错误");
				}
			}
		});
	}
	
	
	/**
	 * Searches books to attach to a new thread; keyword, offset and count all go as params, and
	 * results are paged like the thread lists.
	 */
	public Pagination<ReadBook> searchBookForCreateThread(String keyword, int offset, int count) throws ErrorMsgException{
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("keyword", keyword);
		params.put("offset", String.valueOf(offset));
		params.put("count", String.valueOf(count));
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(TangYuanAPI.FROUM_CREATE_THREAD_SELECT_BOOKS);
		requestWrapper.setParams(params);
		return simpleJsonRequest(requestWrapper, new SimpleJsonParse<Pagination<ReadBook>>(){
			@Override
			public Pagination<ReadBook> parseJson(JSONObject data)
					throws ErrorMsgException {
				Pagination<ReadBook> recommendBooks = new Pagination<ReadBook>();
				try {
					JSONArray booksArray = data.getJSONArray("books");
					if(booksArray != null){
						List<ReadBook> books = new ArrayList<ReadBook>();
						for(int i=0;i<booksArray.length();i++){
							// Each book is converted by BookJsonParser.parseReadBook, not by the
							// forum parser.
							books.add(BookJsonParser.parseReadBook(booksArray.getJSONObject(i)));
						}
						recommendBooks.setDataset(books);
					}
					recommendBooks.setHasMore(data.getBoolean("has_more"));
					recommendBooks.setOffset(data.getInt("offset"));
					recommendBooks.setCount(data.getInt("count"));
				} catch (JSONException e) {
					throw new ErrorMsgException("论坛JSON数据解析出错！");
				}
				return recommendBooks;
			}
		});
	}
	
	/**
	 * Uploads an image file through POST and returns the server's file id.
	 */
	public String uploadThreadImage(File imageFile) throws ErrorMsgException{
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(TangYuanAPI.FORUM_UPLOAD_THREAD_IMAGE);
		requestWrapper.setHttpMethod(HttpRequestMethod.POST);
		// The file is sent under the multipart field name image.
		String fileFieldName = "image";  //设置文件字段名称
		return uploadJsonReuqest(requestWrapper, fileFieldName, imageFile, new UploadJsonParse<String>(){
			@Override
			public String parseJson(JSONObject jsonObject)
					throws ErrorMsgException {
				//通过jsonObject解析返回的内容
				String uniqueFileId = "";
				
				try {
					// Unlike the other parsers, this one reads file_id from inside a nested data
					// object of the object it receives.
					uniqueFileId = jsonObject.getJSONObject("data").getString("file_id");
				} catch (JSONException e) {
					// A parse failure is logged and surfaces as ErrorMsgException, so the caller
					// never receives an empty id.
					e.printStackTrace();
					throw new ErrorMsgException("JSON数据解析错误");
				}
				return uniqueFileId;
			}
			
		});
	}
	
	/**
	 * Publishes a new thread on a board; title, content and the pre-encoded images and books
	 * strings are sent as params, with boardId formatted into the action.
	 */
	public OfficialForumThread publishThread(int boardId, String title, String content,
			String imageInfos, String bookIds) throws ErrorMsgException {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("title", title);
		params.put("content", content);
		params.put("images", imageInfos);
		params.put("books", bookIds);
		String action = String.format(TangYuanAPI.FORUM_THREAD_PUBLISH, boardId);
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(action);
		requestWrapper.setParams(params);
		requestWrapper.setHttpMethod(HttpRequestMethod.POST);
		return simpleJsonRequest(requestWrapper, new SimpleJsonParse<OfficialForumThread>(){
			@Override
			public OfficialForumThread parseJson(JSONObject data) throws ErrorMsgException {
			    OfficialForumThread thread = null;
	            // A response without a thread key returns null rather than an error; a present but
	            // malformed thread raises ErrorMsgException.
	            if (data.has("thread")) {
	                try {
	                    thread = ForumJsonParser.parseOfficialForumThreadDetail(data.getJSONObject("thread"));
	                } catch (JSONException e) {
	                    throw new ErrorMsgException("论坛JSON数据解析出错！");
	                }
	            }
				return thread;
			}
		});
	}
	
	/**
	 * Publishes a reply in a thread; replytoPostId is always sent, as its decimal string,
	 * alongside content, images and books.
	 */
	public OfficialForumPost publishPost(long threadId, String content,String imageInfos, String bookIds, long replytoPostId) throws ErrorMsgException{
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("content", content);
		params.put("images", imageInfos);
		params.put("books", bookIds);
		params.put("replyto_post_id", String.valueOf(replytoPostId));
		String action = String.format(TangYuanAPI.FORUM_POST_PUBLISH, threadId);
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(action);
		requestWrapper.setParams(params);
		requestWrapper.setHttpMethod(HttpRequestMethod.POST);
		return simpleJsonRequest(requestWrapper, new SimpleJsonParse<OfficialForumPost>(){
			@Override
			public OfficialForumPost parseJson(JSONObject data) throws ErrorMsgException {
			    OfficialForumPost postDetail = null;
	            // Mirrors publishThread: no post key gives null, and a parse failure gives
	            // ErrorMsgException.
	            if (data.has("post")) {
	                try {
	                    postDetail = ForumJsonParser.parseOfficialForumPostDetail(data.getJSONObject("post"));
	                } catch (JSONException e) {
	                    throw new ErrorMsgException("论坛JSON数据解析出错！");
	                }
	            }
				return postDetail;
			}
		});
	}
	
	/**
	 * Deletes a single post by id through POST and returns the tips text.
	 */
	public String deletePost(long postId) throws ErrorMsgException{
		String action = String.format(TangYuanAPI.FROUM_POST_DELETE, postId);
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(action);
		requestWrapper.setHttpMethod(HttpRequestMethod.POST);
		return simpleJsonRequest(requestWrapper, new SimpleJsonParse<String>(){
			@Override
			public String parseJson(JSONObject data) throws ErrorMsgException{
				try {
					return data.getString("tips");
				} catch (JSONException e) {
					throw new ErrorMsgException("JSON数据解析错误");
				}
			}
		});
	}
	
	
	/**
	 * Lists a user's threads by type, with type and userId filling the action template in that
	 * order and paging sent as params.
	 */
	public Pagination<OfficialForumThread> getUserThreads(String type, long userId, int offset, int count) throws ErrorMsgException{
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("offset", String.valueOf(offset));
		params.put("count", String.valueOf(count));
		String action = String.format(TangYuanAPI.FORUM_USER_THREADS, type, userId);
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(action);
		requestWrapper.setParams(params);
		return simpleJsonRequest(requestWrapper, new SimpleJsonParse<Pagination<OfficialForumThread>>(){
			@Override
			public Pagination<OfficialForumThread> parseJson(JSONObject data) throws ErrorMsgException {
				Pagination<OfficialForumThread> threadsPage = new Pagination<OfficialForumThread>();
				try {
					threadsPage.setHasMore(data.getBoolean("has_more"));
					threadsPage.setOffset(data.getInt("offset"));
					threadsPage.setCount(data.getInt("count"));
					JSONArray threadsArray = data.getJSONArray("threads");
					if(threadsArray != null){
						List<OfficialForumThread> threads = new ArrayList<OfficialForumThread>();
						for(int i=0;i<threadsArray.length();i++){
							// All threads are kept here, including those without author info.
							threads.add(ForumJsonParser.parseOfficialForumThreadBasic(threadsArray.getJSONObject(i)));
						}
						threadsPage.setDataset(threads);
					}
				} catch (JSONException e) {
					throw new ErrorMsgException("论坛JSON数据解析出错！");
				}
				return threadsPage;
			}
		});
	}
	
	
	/**
	 * Fetches the list of complaint reasons offered to the user.
	 */
	public String[] getForumComplaintMessage() throws ErrorMsgException{
		String action = TangYuanAPI.FORUM_COMPLAINT_MESSAGE;
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(action);
		return simpleJsonRequest(requestWrapper, new SimpleJsonParse<String[]>(){
			@Override
			public String[] parseJson(JSONObject data) throws ErrorMsgException{
				try {
					String[] complaintMessages = null;
					// isNull is true both for a missing key and for an explicit JSON null, and
					// either case returns null rather than an empty array.
					if(!data.isNull("reasons")){
						JSONArray jsonArray = data.getJSONArray("reasons");
						complaintMessages = new String[jsonArray.length()];
						for(int i = 0; i < jsonArray.length(); i++){
							// Each element is cast directly to String, so reasons are expected to
							// be JSON strings; the array keeps the server's order.
							complaintMessages[i] = (String) jsonArray.get(i);
						}
					}
					return complaintMessages;
				} catch (JSONException e) {
					throw new ErrorMsgException("JSON数据解析错误");
				}
			}
		});
	}
	
	/**
	 * Files a complaint against a thread, sending the chosen reason text as a POST param and
	 * returning tips.
	 */
	public String complaintThread(long threadId, String reason) throws ErrorMsgException{
		String action = String.format(TangYuanAPI.FORUM_COMPLAINT_THREAD, threadId);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("reason", reason);
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(action);
		requestWrapper.setParams(params);
		requestWrapper.setHttpMethod(HttpRequestMethod.POST);
		return simpleJsonRequest(requestWrapper, new SimpleJsonParse<String>(){
			@Override
			public String parseJson(JSONObject data) throws ErrorMsgException{
				try {
					return data.getString("tips");
				} catch (JSONException e) {
					throw new ErrorMsgException("JSON数据解析错误");
				}
			}
		});
	}
	
	/**
	 * Sinks a thread via POST to the official sink action and returns tips.
	 */
	public String sinkThread(long threadId) throws ErrorMsgException{
		String action = String.format(TangYuanAPI.FORUM_OFFICIAL_THREAD_SINK, threadId);
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(action);
		requestWrapper.setHttpMethod(HttpRequestMethod.POST);
		return simpleJsonRequest(requestWrapper, new SimpleJsonParse<String>(){
			@Override
			public String parseJson(JSONObject data) throws ErrorMsgException{
				try {
					return data.getString("tips");
				} catch (JSONException e) {
					throw new ErrorMsgException("JSON数据解析错误");
				}
			}
		});
	}
	
	/**
	 * Loads a thread together with the posts the server returns for one post id, using the same
	 * thread_version as getForumThreadDetail.
	 */
	public ForumThreadIndexData getSingleThreadPost(long threadId, long postId)
			throws ErrorMsgException {
		String action = String.format(TangYuanAPI.FORUM_OFFICIAL_POST_WITH_THREAD, threadId, postId);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("thread_version", "2");
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
        requestWrapper.setAction(action);
        requestWrapper.setParams(params);
        return simpleJsonRequest(requestWrapper,
                new SimpleJsonParse<ForumThreadIndexData>() {

			@Override
			public ForumThreadIndexData parseJson(JSONObject data) throws ErrorMsgException {
				ForumThreadIndexData indexData = new ForumThreadIndexData();
				try {
					indexData.setThread(ForumJsonParser.parseOfficialForumThreadDetail(data
							.getJSONObject("thread")));
					// Only the dataset of this page is filled; has_more, offset and count are not
					// read from the response, so they stay at whatever the new Pagination holds.
					Pagination<OfficialForumPost> postsFirstPage = new Pagination<OfficialForumPost>();
					JSONArray postsArray = data.getJSONArray("posts");
					if (postsArray != null) {
						List<OfficialForumPost> posts = new ArrayList<OfficialForumPost>();
						for (int i = 0; i < postsArray.length(); i++) {
							posts.add(ForumJsonParser
									.parseOfficialForumPostDetail(postsArray.getJSONObject(i)));
						}
						postsFirstPage.setDataset(posts);
					}

					// The posts page is attached even when it holds no dataset, so callers get a
					// non-null page object.
					indexData.setPosts(postsFirstPage);
				} catch (JSONException e) {
					throw new ErrorMsgException("论坛JSON数据解析出错！");
				}
				return indexData;
			}
		});
	}


}
