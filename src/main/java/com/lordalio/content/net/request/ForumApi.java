/*
 * Wraps the forum endpoints listed in ApiUrls in one lazily created shared object. Four loaders
 * (loadForumIndex, loadThreadPage, loadBoardIndex, loadBoardThreadPage) are asynchronous. They
 * send the request through ApiRequest.get, parse the raw response text in the handler's success
 * method, and report through the caller's HttpCallback, with the handler's end forwarded to
 * callback.end(). The other public methods block and declare ErrorMsgException: each fills a
 * ServerRequestWrapper with an action URL, optional POST method and params, then hands it with a
 * DataMapper to the inherited requestObject, or to upload2 for images. ForumParser and BookParser
 * turn JSON objects into beans, and paged results are Pagination objects filled from has_more,
 * offset and count.
 */
package com.lordalio.content.net.request;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.ApiRequest;
import com.ixneren.gluepudding.network.NetworkService.HttpRequestMethod;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.ixneren.gluepudding.network.TYJsonStringResponseHandler;
import com.ixneren.gluepudding.util.JSONUtil;
import com.lordalio.content.ApiUrls;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.forum.ForumIndexData;
import com.lordalio.content.bean.forum.ForumThreadIndexData;
import com.lordalio.content.bean.forum.OfficialBoard;
import com.lordalio.content.bean.forum.OfficialBoardIndexData;
import com.lordalio.content.bean.forum.OfficialForumPost;
import com.lordalio.content.bean.forum.OfficialForumThread;
import com.lordalio.content.network.ApiRequestBase;
import com.lordalio.content.json.BookParser;
import com.lordalio.content.json.ForumParser;
import platform.http.callback.HttpCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 社区接口
 */
public class ForumApi extends ApiRequestBase {

	/**
	 * Holds the shared instance; it stays null until getInstance runs for the first time.
	 */
	public static ForumApi instance;
	
	private ForumApi() {}
	
	/**
	 * Creates the instance on the first call and returns that same object on every later call; the
	 * private constructor means outside code can only get one through here.
	 */
	public static ForumApi getInstance() {
		if (instance == null) {
			instance = new ForumApi();
		}
		return instance;
	}
	
	/**
	 * Builds ForumIndexData from a single home request with no parameters, combining three parts
	 * of the payload: official board summaries, recommended threads, and the first page of threads
	 * with its paging fields.
	 */
	public void loadForumIndex(final HttpCallback<ForumIndexData> callback) {
		new ApiRequest(ApiUrls.officialRecommend).get(new HashMap<String, String>(), new TYJsonStringResponseHandler() {

			@Override
			public void success(String response) {
				try {
					ForumIndexData index = new ForumIndexData();
					
					// The handler receives the whole response text, so the payload is taken from
					// its data key; a response without data throws JSONException and skips
					// everything below.
					JSONObject jobj = new JSONObject(response);
					JSONObject data = jobj.getJSONObject("data");
					
					// Boards here go through the summary parser, while loadOfficialBoards uses the
					// fuller parseOfficialBoard for the same key name.
					JSONArray officialBoardArray = data.getJSONArray("official_boards");
					if (officialBoardArray != null) {
						List<OfficialBoard> officialBoards = new ArrayList<OfficialBoard>();
						for (int i = 0; i < officialBoardArray.length(); i++) {
							officialBoards.add(ForumParser.parseOfficialBoardSummary(officialBoardArray.getJSONObject(i)));
						}
						index.setOfficialBoards(officialBoards);
					}
					
					JSONArray recommendedThreadArray = data.getJSONArray("recommend_threads");
					if (recommendedThreadArray != null) {
						List<OfficialForumThread> recommendedThreads = new ArrayList<OfficialForumThread>();
						for (int i = 0; i < recommendedThreadArray.length(); i++) {
							OfficialForumThread thread = ForumParser.parseOfficialForumThread(recommendedThreadArray.getJSONObject(i));
							// Recommended threads whose thread info has no author info are
							// dropped, so the list can be shorter than the array: 5 entries with 1
							// authorless thread give a list of 4.
							if(thread.getThreadInfo().getAuthorInfo()!=null){
								recommendedThreads.add(thread);
							}
						}
						index.setRecommendedThreads(recommendedThreads);
					}
					
					Pagination<OfficialForumThread> threads = new Pagination<OfficialForumThread>();
					JSONArray threadArray = data.getJSONArray("threads");
					if (threadArray != null) {
						List<OfficialForumThread> dataset = new ArrayList<OfficialForumThread>();
						for (int i = 0; i < threadArray.length(); i++) {
							// The same author filter applies to the main thread list, but hasMore,
							// offset and count below are copied from the server unchanged. If the
							// server sends 20 threads and 2 lack an author, the dataset holds 18
							// while count keeps the server's value.
							OfficialForumThread thread = ForumParser.parseOfficialForumThread(threadArray.getJSONObject(i));
							if (thread.getThreadInfo().getAuthorInfo() != null) {
								dataset.add(thread);
							}
						}
						threads.setDataset(dataset);
					}
					// getBoolean and getInt throw JSONException when a key is missing, which is
					// caught below and means onSuccess is never reached.
					threads.setHasMore(data.getBoolean("has_more"));
					threads.setOffset(data.getInt("offset"));
					threads.setCount(data.getInt("count"));
					
					index.setThreads(threads);
					
					// onSuccess is reached only after all three parts parsed. A JSONException or
					// ErrorMsgException from any step is only printed, so the caller gets no
					// onSuccess for that response.
					callback.onSuccess(index);
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (ErrorMsgException e) {
					e.printStackTrace();
				}
			}

			// Runs the base handler's end first, then callback.end(); this call sits outside the
			// try in success, so the caller's end hook does not depend on whether parsing
			// succeeded.
			@Override
			public void end() {
				super.end();
				callback.end();
			}
			
		});
	}
	
	/**
	 * Sends a POST to the URL made by substituting thread_id into ApiUrls.officialThreadEssential
	 * and returns the server's tips text. ErrorMsgException from requestObject or from the mapper
	 * reaches the caller unchanged.
	 */
	public String submitThreadAction(long thread_id) throws ErrorMsgException{
		String url = String.format(ApiUrls.officialThreadEssential, thread_id);
		ServerRequestWrapper rw = new ServerRequestWrapper();
		rw.setAction(url);
		rw.setHttpMethod(HttpRequestMethod.POST);
		return requestObject(rw, new DataMapper<String>() {

			@Override
			public String parse(JSONObject data) throws ErrorMsgException {
				try {
					return data.getString("tips");
				} catch (JSONException e) {
					throw new ErrorMsgException("JSON数据解析错误");
				}
			}
		});
	}
	
	/**
	 * Follows the same POST-and-tips pattern as submitThreadAction; only the URL template differs,
	 * and thread_id is its single substituted value.
	 */
	public String submitPostAction(long thread_id) throws ErrorMsgException{
		String url = String.format(ApiUrls.officialThreadLike, thread_id);
		ServerRequestWrapper rw = new ServerRequestWrapper();
		rw.setAction(url);
		rw.setHttpMethod(HttpRequestMethod.POST);
		return requestObject(rw, new DataMapper<String>() {

			@Override
			public String parse(JSONObject data) throws ErrorMsgException {
				try {
					return data.getString("tips");
				} catch (JSONException e) {
					throw new ErrorMsgException("JSON数据解析错误");
				}
			}
		});
	}
	
	/**
	 * Follows the same POST-and-tips pattern; the template here is officialThreadRecommend, with
	 * thread_id substituted.
	 */
	public String submitBoardAction(long thread_id) throws ErrorMsgException{
		String url = String.format(ApiUrls.officialThreadRecommend, thread_id);
		ServerRequestWrapper rw = new ServerRequestWrapper();
		rw.setAction(url);
		rw.setHttpMethod(HttpRequestMethod.POST);
		return requestObject(rw, new DataMapper<String>() {

			@Override
			public String parse(JSONObject data) throws ErrorMsgException {
				try {
					return data.getString("tips");
				} catch (JSONException e) {
					throw new ErrorMsgException("JSON数据解析错误");
				}
			}
		});
	}
	
	/**
	 * Follows the same POST-and-tips pattern; the template here is officialThreadSink.
	 */
	public String submitReportAction(long thread_id) throws ErrorMsgException{
		String url = String.format(ApiUrls.officialThreadSink, thread_id);
		ServerRequestWrapper rw = new ServerRequestWrapper();
		rw.setAction(url);
		rw.setHttpMethod(HttpRequestMethod.POST);
		return requestObject(rw, new DataMapper<String>() {

			@Override
			public String parse(JSONObject data) throws ErrorMsgException {
				try {
					return data.getString("tips");
				} catch (JSONException e) {
					throw new ErrorMsgException("JSON数据解析错误");
				}
			}
		});
	}
	
	/**
	 * Follows the same POST-and-tips pattern; the template here is officialThreadStick.
	 */
	public String submitVoteAction(long thread_id) throws ErrorMsgException{
		String url = String.format(ApiUrls.officialThreadStick, thread_id);
		ServerRequestWrapper rw = new ServerRequestWrapper();
		rw.setAction(url);
		rw.setHttpMethod(HttpRequestMethod.POST);
		return requestObject(rw, new DataMapper<String>() {

			@Override
			public String parse(JSONObject data) throws ErrorMsgException {
				try {
					return data.getString("tips");
				} catch (JSONException e) {
					throw new ErrorMsgException("JSON数据解析错误");
				}
			}
		});
	}
	
	/**
	 * Follows the same POST-and-tips pattern; the template here is officialThreadSuppress.
	 */
	public String submitFollowAction(long thread_id) throws ErrorMsgException{
		String url = String.format(ApiUrls.officialThreadSuppress, thread_id);
		ServerRequestWrapper rw = new ServerRequestWrapper();
		rw.setAction(url);
		rw.setHttpMethod(HttpRequestMethod.POST);
		return requestObject(rw, new DataMapper<String>() {

			@Override
			public String parse(JSONObject data) throws ErrorMsgException {
				try {
					return data.getString("tips");
				} catch (JSONException e) {
					throw new ErrorMsgException("JSON数据解析错误");
				}
			}
		});
	}
	
	/**
	 * Follows the same POST-and-tips pattern; the template here is officialThreadUnessential.
	 */
	public String submitBlockAction(long thread_id) throws ErrorMsgException{
		
		String url = String.format(ApiUrls.officialThreadUnessential, thread_id);
		ServerRequestWrapper rw = new ServerRequestWrapper();
		rw.setAction(url);
		rw.setHttpMethod(HttpRequestMethod.POST);
		return requestObject(rw, new DataMapper<String>() {

			@Override
			public String parse(JSONObject data) throws ErrorMsgException {
				try {
					return data.getString("tips");
				} catch (JSONException e) {
					throw new ErrorMsgException("JSON数据解析错误");
				}
			}
		});
	}
	
	/**
	 * Follows the same POST-and-tips pattern; the template here is officialThreadUnlike.
	 */
	public String submitTopAction(long thread_id) throws ErrorMsgException{
		String url = String.format(ApiUrls.officialThreadUnlike, thread_id);
		ServerRequestWrapper rw = new ServerRequestWrapper();
		rw.setAction(url);
		rw.setHttpMethod(HttpRequestMethod.POST);
		return requestObject(rw, new DataMapper<String>() {

			@Override
			public String parse(JSONObject data) throws ErrorMsgException {
				try {
					return data.getString("tips");
				} catch (JSONException e) {
					throw new ErrorMsgException("JSON数据解析错误");
				}
			}
		});
	
	}
	
	/**
	 * Follows the same POST-and-tips pattern; the template here is officialThreadUnrecommend.
	 */
	public String submitEssenceAction(long thread_id) throws ErrorMsgException{
		String url = String.format(ApiUrls.officialThreadUnrecommend, thread_id);
		ServerRequestWrapper rw = new ServerRequestWrapper();
		rw.setAction(url);
		rw.setHttpMethod(HttpRequestMethod.POST);
		return requestObject(rw, new DataMapper<String>() {

			@Override
			public String parse(JSONObject data) throws ErrorMsgException {
				try {
					return data.getString("tips");
				} catch (JSONException e) {
					throw new ErrorMsgException("JSON数据解析错误");
				}
			}
		});
	}
	
	/**
	 * Follows the same POST-and-tips pattern; the template here is officialThreadUnstick.
	 */
	public String submitDeleteAction(long thread_id) throws ErrorMsgException{
		String url = String.format(ApiUrls.officialThreadUnstick, thread_id);
		ServerRequestWrapper rw = new ServerRequestWrapper();
		rw.setAction(url);
		rw.setHttpMethod(HttpRequestMethod.POST);
		return requestObject(rw, new DataMapper<String>() {

			@Override
			public String parse(JSONObject data) throws ErrorMsgException {
				try {
					return data.getString("tips");
				} catch (JSONException e) {
					throw new ErrorMsgException("JSON数据解析错误");
				}
			}
		});
	}
	
	/**
	 * Requests a further page of home threads. offset and count are sent as decimal strings, so
	 * offset 20 and count 10 become "20" and "10".
	 */
	public void loadThreadPage(int offset, int count, final HttpCallback<Pagination<OfficialForumThread>> callback) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("offset", String.valueOf(offset));
		params.put("count", String.valueOf(count));
		new ApiRequest(ApiUrls.officialRecommendThreads).get(params, new TYJsonStringResponseHandler() {

			@Override
			public void success(String response) {
				try {
					JSONObject jobj = new JSONObject(response);
					JSONObject data = jobj.getJSONObject("data");
					
					Pagination<OfficialForumThread> threads = new Pagination<OfficialForumThread>();
					// Paging fields are read before the array here, so a missing has_more fails
					// before any thread is parsed, and the callback gets nothing.
					threads.setHasMore(data.getBoolean("has_more"));
					threads.setOffset(data.getInt("offset"));
					threads.setCount(data.getInt("count"));
					
					JSONArray threadArray = data.getJSONArray("threads");
					if (threadArray != null) {
						List<OfficialForumThread> dataset = new ArrayList<OfficialForumThread>();
						for (int i = 0; i < threadArray.length(); i++) {
							// No author filter is applied here, unlike loadForumIndex, so the
							// dataset size equals the array length.
							dataset.add(ForumParser.parseOfficialForumThread(threadArray.getJSONObject(i)));
						}
						threads.setDataset(dataset);
					}
					
					// As in loadForumIndex, parse errors are only printed and leave the callback
					// without onSuccess.
					callback.onSuccess(threads);
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (ErrorMsgException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void end() {
				super.end();
				callback.end();
			}
		});
	}
	
	
	/**
	 * Follows the same POST-and-tips pattern, but uses the officialPostDelete template with the
	 * value passed as thread_id.
	 */
	public String submitLockAction(long thread_id) throws ErrorMsgException{
		String url = String.format(ApiUrls.officialPostDelete, thread_id);
		ServerRequestWrapper rw = new ServerRequestWrapper();
		rw.setAction(url);
		rw.setHttpMethod(HttpRequestMethod.POST);
		return requestObject(rw, new DataMapper<String>() {

			@Override
			public String parse(JSONObject data) throws ErrorMsgException {
				try {
					return data.getString("tips");
				} catch (JSONException e) {
					throw new ErrorMsgException("JSON数据解析错误");
				}
			}
		});
	}
	
	/**
	 * Loads one board page. typ_key and board_id fill the officialBoardThreadsWithBoard template
	 * in that order, and the result pairs the board parsed from official_board with its first page
	 * of threads.
	 */
	public void loadBoardIndex(String typ_key, int board_id, final HttpCallback<OfficialBoardIndexData> callback) {
		new ApiRequest(String.format(ApiUrls.officialBoardThreadsWithBoard, typ_key, board_id)).get(new HashMap<String, String>(), new TYJsonStringResponseHandler() {

			@Override
			public void success(String response) {
				try {
					JSONObject jobj = new JSONObject(response);
					JSONObject data = jobj.getJSONObject("data");
					
					OfficialBoardIndexData index = new OfficialBoardIndexData();
					// A missing or malformed official_board throws before any thread is read, so
					// onSuccess is skipped for the whole page.
					index.setOfficialBoard(ForumParser.parseOfficialBoard(data.getJSONObject("official_board")));
					
					Pagination<OfficialForumThread> threads = new Pagination<OfficialForumThread>();
					JSONArray threadArray = data.getJSONArray("threads");
					if (threadArray != null) {
						List<OfficialForumThread> dataset = new ArrayList<OfficialForumThread>();
						for (int i = 0; i < threadArray.length(); i++) {
							OfficialForumThread thread = ForumParser.parseOfficialForumThread(threadArray.getJSONObject(i));
							// Threads without author info are dropped, as on the home page, while
							// the paging fields below keep the server's numbers.
							if (thread.getThreadInfo().getAuthorInfo() != null) {
								dataset.add(thread);
							}
						}
						threads.setDataset(dataset);
					}
					threads.setHasMore(data.getBoolean("has_more"));
					threads.setOffset(data.getInt("offset"));
					threads.setCount(data.getInt("count"));
					
					index.setThreads(threads);
					
					callback.onSuccess(index);
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (ErrorMsgException e) {
					e.printStackTrace();
				}
				
			}

			@Override
			public void end() {
				super.end();
				callback.end();
			}

		});
		
		// 该请求包装构造后未被使用
		String url = String.format(ApiUrls.officialBoardThreadsWithBoard, typ_key, board_id);
		ServerRequestWrapper rw = new ServerRequestWrapper();
		rw.setAction(url);
		
	}
	
	/**
	 * Fetches a further thread page for a board. typ_key and board_id fill the
	 * officialBoardThreads template, and offset and count go as parameters. Threads are not
	 * filtered by author here.
	 */
	public void loadBoardThreadPage(String typ_key, int board_id, int offset, int count, final HttpCallback<Pagination<OfficialForumThread>> callback) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("offset", String.valueOf(offset));
		params.put("count", String.valueOf(count));
		new ApiRequest(String.format(ApiUrls.officialBoardThreads, typ_key, board_id)).get(params, new TYJsonStringResponseHandler() {

			@Override
			public void success(String response) {
				try {
					JSONObject jobj = new JSONObject(response);
					JSONObject data = jobj.getJSONObject("data");
					
					Pagination<OfficialForumThread> threads = new Pagination<OfficialForumThread>();
					threads.setHasMore(data.getBoolean("has_more"));
					threads.setOffset(data.getInt("offset"));
					threads.setCount(data.getInt("count"));
					
					JSONArray threadArray = data.getJSONArray("threads");
					if (threadArray != null) {
						List<OfficialForumThread> dataset = new ArrayList<OfficialForumThread>();
						for (int i = 0; i < threadArray.length(); i++) {
							dataset.add(ForumParser.parseOfficialForumThread(threadArray.getJSONObject(i)));
						}
						threads.setDataset(dataset);
					}
					
					callback.onSuccess(threads);
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (ErrorMsgException e) {
					e.printStackTrace();
				}
				
			}

			@Override
			public void end() {
				super.end();
				callback.end();
			}
		});
	}
	
	/**
	 * Loads one board with its moderators. It returns null when the mapped object has no
	 * official_board key, so callers must handle null.
	 */
	public OfficialBoard loadBoard(int board_id) throws ErrorMsgException{
		String url = String.format(ApiUrls.officialBoardInfo, board_id);
		ServerRequestWrapper rw = new ServerRequestWrapper();
		rw.setAction(url);
		return requestObject(rw, new DataMapper<OfficialBoard>() {

			@Override
			public OfficialBoard parse(JSONObject data) throws ErrorMsgException {
				OfficialBoard board = null;
				if(data.has("official_board")){
					try{
						// hot_thread_manage_typ sits next to official_board rather than inside it,
						// so it is copied onto the board after parsing, and only when the parser
						// returned a board.
						board = ForumParser.parseOfficialBoardWithModerators(data.getJSONObject("official_board"));
						if(null != board)
							board.setHotThreadManageTyp(JSONUtil.getString(data, "hot_thread_manage_typ"));
					}catch(JSONException e){
						throw new ErrorMsgException("论坛JSON数据解析出错！");
					}
				}
				return board;
			}
		});
		
	
	}
	
	
	/**
	 * Sends the new text as the introduction parameter by POST and returns the board parsed from
	 * the reply, or null when official_board is absent. Unlike loadBoard, hot_thread_manage_typ is
	 * not copied here.
	 */
	public OfficialBoard updateBoardIntroduction(int board_id, String introQuotes) throws ErrorMsgException{
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("introduction", introQuotes);
		String url = String.format(ApiUrls.officialBoardUpdate, board_id);
		ServerRequestWrapper rw = new ServerRequestWrapper();
		rw.setAction(url);
		rw.setHttpMethod(HttpRequestMethod.POST);
		rw.setParams(params);
		return requestObject(rw, new DataMapper<OfficialBoard>() {

			@Override
			public OfficialBoard parse(JSONObject data) throws ErrorMsgException {
				OfficialBoard board = null;
				if(data.has("official_board")){
					try{
						board = ForumParser.parseOfficialBoardWithModerators(data.getJSONObject("official_board"));
					}catch(JSONException e){
						throw new ErrorMsgException("论坛JSON数据解析出错！");
					}
				}
				return board;
			}
		});
		
	}
	
	/**
	 * Loads a thread with its first page of posts. typ_key, type and thread_id fill the template
	 * in that order, and thread_version is always sent as "2".
	 */
	public ForumThreadIndexData loadThread(String typ_key, String type, long thread_id) throws ErrorMsgException{
		String url = String.format(ApiUrls.officialThreadPostsWithThread, typ_key, type, thread_id);
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("thread_version", "2");
		
		ServerRequestWrapper rw = new ServerRequestWrapper();
		rw.setAction(url);
		rw.setParams(params);
		
		return requestObject(rw, new DataMapper<ForumThreadIndexData>() {

			@Override
			public ForumThreadIndexData parse(JSONObject data)
					throws ErrorMsgException {
				ForumThreadIndexData index = new ForumThreadIndexData();
				try{
					// The thread uses the board-aware parser. A missing thread, posts or paging
					// key turns the whole call into ErrorMsgException instead of returning partial
					// data.
					index.setThread(ForumParser.parseOfficialForumThreadWithBoard(data.getJSONObject("thread")));
					
					Pagination<OfficialForumPost> posts = new Pagination<OfficialForumPost>();
					JSONArray postArray = data.getJSONArray("posts");
					if (postArray != null) {
						List<OfficialForumPost> dataset = new ArrayList<OfficialForumPost>();
						for (int i = 0; i < postArray.length(); i++) {
							dataset.add(ForumParser.parseOfficialForumPost(postArray.getJSONObject(i)));
						}
						posts.setDataset(dataset);
					}
					posts.setHasMore(data.getBoolean("has_more"));
					posts.setOffset(data.getInt("offset"));
					posts.setCount(data.getInt("count"));
					
					index.setPosts(posts);
				}catch(JSONException e){
					throw new ErrorMsgException("论坛JSON数据解析出错！");
				}
				
				return index;
			}
		});
	
		
	}
	
	/**
	 * Fetches a later page of posts using the same three template arguments as loadThread, plus
	 * offset and count; no thread_version parameter is sent here.
	 */
	public Pagination<OfficialForumPost> loadThreadPosts(String typ_key, String type, long thread_id,int offset, int count) throws ErrorMsgException{
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("offset", String.valueOf(offset));
		params.put("count", String.valueOf(count));
		String url = String.format(ApiUrls.officialThreadPosts, typ_key, type, thread_id);
		ServerRequestWrapper rw = new ServerRequestWrapper();
		rw.setAction(url);
		rw.setParams(params);
		
		return requestObject(rw, new DataMapper<Pagination<OfficialForumPost>>() {

			@Override
			public Pagination<OfficialForumPost> parse(JSONObject data)
					throws ErrorMsgException {
				Pagination<OfficialForumPost> posts = new Pagination<OfficialForumPost>();
				try{
					JSONArray postArray = data.getJSONArray("posts");
					if (postArray != null) {
						List<OfficialForumPost> dataset = new ArrayList<OfficialForumPost>();
						for (int i = 0; i < postArray.length(); i++) {
							dataset.add(ForumParser.parseOfficialForumPost(postArray.getJSONObject(i)));
						}
						posts.setDataset(dataset);
					}
					posts.setHasMore(data.getBoolean("has_more"));
					posts.setOffset(data.getInt("offset"));
					posts.setCount(data.getInt("count"));
				}catch(JSONException e){
					throw new ErrorMsgException("论坛JSON数据解析出错！");
				}
				
				return posts;
			}
		});
		
	}
	
	/**
	 * Follows the same POST-and-tips pattern, with thread_id substituted into the
	 * officialThreadDelete template.
	 */
	public String submitReadAction(long thread_id ) throws ErrorMsgException{
		String url = String.format(ApiUrls.officialThreadDelete, thread_id);
		ServerRequestWrapper rw = new ServerRequestWrapper();
		rw.setAction(url);
		rw.setHttpMethod(HttpRequestMethod.POST);
		return requestObject(rw, new DataMapper<String>() {

			@Override
			public String parse(JSONObject data) throws ErrorMsgException {
				try {
					return data.getString("tips");
				} catch (JSONException e) {
					throw new ErrorMsgException("JSON数据解析错误");
				}
			}
		});
	
	}
	
	
	/**
	 * Returns every board listed under official_boards, each parsed with parseOfficialBoard; a
	 * missing or malformed array surfaces as ErrorMsgException.
	 */
	public List<OfficialBoard> loadOfficialBoards() throws ErrorMsgException{
		ServerRequestWrapper rw = new ServerRequestWrapper();
		rw.setAction(ApiUrls.officialThreadCreateBoards);
		return requestObject(rw, new DataMapper<List<OfficialBoard>>() {

			@Override
			public List<OfficialBoard> parse(JSONObject data)
					throws ErrorMsgException {
				try {
					JSONArray officialBoardArray = data.getJSONArray("official_boards");
					if (officialBoardArray != null) {
						List<OfficialBoard> officialBoards = new ArrayList<OfficialBoard>();
						for (int i = 0; i < officialBoardArray.length(); i++) {
							officialBoards.add(ForumParser.parseOfficialBoard(officialBoardArray.getJSONObject(i)));
						}
						return officialBoards;
					}
				}catch(JSONException e){
					throw new ErrorMsgException("JSON数据解析错误");
				}
				return null;
				
			}
		});
		
	}
	
	/**
	 * Searches books by keyword with offset and count paging; each entry is parsed with
	 * BookParser.parseBasicReadBook, and the paging fields are copied from the reply.
	 */
	public Pagination<ReadBook> searchBooks(String keyword,int offset,int count) throws ErrorMsgException{
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("keyword", keyword);
		params.put("offset", String.valueOf(offset));
		params.put("count", String.valueOf(count));
		
		ServerRequestWrapper rw = new ServerRequestWrapper();
		rw.setAction(ApiUrls.officialThreadCreateBooks);
		rw.setParams(params);
		return requestObject(rw, new DataMapper<Pagination<ReadBook>>() {

			@Override
			public Pagination<ReadBook> parse(JSONObject data)
					throws ErrorMsgException {
				Pagination<ReadBook> search = new Pagination<ReadBook>();
				try{
					JSONArray booksArray = data.getJSONArray("books");
					if (booksArray != null) {
						List<ReadBook> dataset = new ArrayList<ReadBook>();
						for (int i = 0; i < booksArray.length(); i++) {
							dataset.add(BookParser.parseBasicReadBook(booksArray.getJSONObject(i)));
						}
						search.setDataset(dataset);
					}
					search.setHasMore(data.getBoolean("has_more"));
					search.setOffset(data.getInt("offset"));
					search.setCount(data.getInt("count"));
					
				}catch(JSONException e){
					throw new ErrorMsgException("论坛JSON数据解析出错！");
				}
				return search;
				
			}
		});
		
	}
	
	/**
	 * Uploads image_file through the inherited upload2 under the part name image using POST, and
	 * returns the file_id from the reply.
	 */
	public String uploadImage(File image_file) throws ErrorMsgException {
		ServerRequestWrapper rw = new ServerRequestWrapper();
		rw.setAction(ApiUrls.officialThreadCreateUploadImage);
		rw.setHttpMethod(HttpRequestMethod.POST);
		return upload2(rw, "image", image_file, new UploadResultMapper<String>() {

			@Override
			public String parse(JSONObject obj) throws ErrorMsgException {
				// A JSONException is only printed, and the initial empty string is returned.
				// Callers therefore get no exception when file_id is missing and must check the
				// value.
				String file_id = "";
				try {
					// Unlike the DataMapper parsers above, this one reads the nested data object
					// itself from what upload2 passes in.
					JSONObject data = obj.getJSONObject("data");
					file_id = data.getString("file_id");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return file_id;
			}
		});
	}
	
	
	/**
	 * Creates a thread in board_id, sending title, content, images and books as POST parameters
	 * exactly as given. It returns the parsed thread, or null if the reply lacks thread.
	 */
	public OfficialForumThread createThread(int board_id, String title, String content, String images, String books) throws ErrorMsgException{
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("title", title);
		params.put("content", content);
		params.put("images", images);
		params.put("books", books);
		String url = String.format(ApiUrls.officialThreadCreate, board_id);
		ServerRequestWrapper rw = new ServerRequestWrapper();
		rw.setAction(url);
		rw.setParams(params);
		rw.setHttpMethod(HttpRequestMethod.POST);
		return requestObject(rw, new DataMapper<OfficialForumThread>() {

			@Override
			public OfficialForumThread parse(JSONObject data) throws ErrorMsgException {
				OfficialForumThread forumThread = null;
				if (data.has("thread")) {
					try {
						forumThread = ForumParser.parseOfficialForumThreadWithBoard(data.getJSONObject("thread"));
					} catch (JSONException e) {
						throw new ErrorMsgException("论坛JSON数据解析出错！");
					}
				}
				return forumThread;
			}
		});
		
	}
	
	/**
	 * Creates a reply post in thread_id with content, images and books. It returns the parsed
	 * post, or null when the reply has no post key.
	 */
	public OfficialForumPost createPost(long thread_id, String content, String images, String books, long replyto_post_id) throws ErrorMsgException{
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("content", content);
		params.put("images", images);
		params.put("books", books);
		// replyto_post_id is always sent as its decimal string, so 123 becomes "123".
		params.put("replyto_post_id", String.valueOf(replyto_post_id));
		String url = String.format(ApiUrls.officialPostCreate, thread_id);
		ServerRequestWrapper rw = new ServerRequestWrapper();
		rw.setAction(url);
		rw.setParams(params);
		rw.setHttpMethod(HttpRequestMethod.POST);
		
		return requestObject(rw, new DataMapper<OfficialForumPost>() {

			@Override
			public OfficialForumPost parse(JSONObject data) throws ErrorMsgException {
				OfficialForumPost post = null;
				if (data.has("post")) {
					try {
						post = ForumParser.parseOfficialForumPost(data.getJSONObject("post"));
					} catch (JSONException e) {
						throw new ErrorMsgException("论坛JSON数据解析出错！");
					}
				}
				return post;
			}
		});
	}
	
	/**
	 * Pages a user's threads: typ_key and user_id fill the template, and offset and count go as
	 * parameters. No author filter is applied, and any missing key becomes ErrorMsgException.
	 */
	public Pagination<OfficialForumThread> loadUserThreads(String typ_key, long user_id, int offset, int count) throws ErrorMsgException{
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("offset", String.valueOf(offset));
		params.put("count", String.valueOf(count));
		String url = String.format(ApiUrls.officialUserThreads, typ_key, user_id);
		ServerRequestWrapper rw = new ServerRequestWrapper();
		rw.setAction(url);
		rw.setParams(params);
		
		
		return requestObject(rw, new DataMapper<Pagination<OfficialForumThread>>() {

			@Override
			public Pagination<OfficialForumThread> parse(JSONObject data)
					throws ErrorMsgException {
				Pagination<OfficialForumThread> officialForumList = new Pagination<OfficialForumThread>();
				try{
					officialForumList.setHasMore(data.getBoolean("has_more"));
					officialForumList.setOffset(data.getInt("offset"));
					officialForumList.setCount(data.getInt("count"));
					JSONArray threadArray = data.getJSONArray("threads");
					if (threadArray != null) {
						List<OfficialForumThread> dataset = new ArrayList<OfficialForumThread>();
						for (int i = 0; i < threadArray.length(); i++) {
							dataset.add(ForumParser.parseOfficialForumThread(threadArray.getJSONObject(i)));
						}
						officialForumList.setDataset(dataset);
					}
				}catch(JSONException e){
					throw new ErrorMsgException("论坛JSON数据解析出错！");
				}
				return officialForumList;
			}
		});
	}
	
	/**
	 * Loads a thread around one post, filling officialPostWithThread with thread_id then post_id,
	 * and sends thread_version "2" as loadThread does.
	 */
	public ForumThreadIndexData loadThreadDetail(long thread_id, long post_id) throws ErrorMsgException{
		String url = String.format(ApiUrls.officialPostWithThread, thread_id, post_id);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("thread_version", "2");
		ServerRequestWrapper rw = new ServerRequestWrapper();
		rw.setAction(url);
		rw.setParams(params);
		
		return requestObject(rw, new DataMapper<ForumThreadIndexData>() {

			@Override
			public ForumThreadIndexData parse(JSONObject data) throws ErrorMsgException {
				ForumThreadIndexData index = new ForumThreadIndexData();
				try{
					index.setThread(ForumParser.parseOfficialForumThreadWithBoard(data.getJSONObject("thread")));
					Pagination<OfficialForumPost> posts = new Pagination<OfficialForumPost>();
					JSONArray postArray = data.getJSONArray("posts");
					if (postArray != null) {
						List<OfficialForumPost> dataset = new ArrayList<OfficialForumPost>();
						for (int i = 0; i < postArray.length(); i++) {
							dataset.add(ForumParser.parseOfficialForumPost(postArray.getJSONObject(i)));
						}
						posts.setDataset(dataset);
					}
					// Only the posts dataset is set here. hasMore, offset and count keep whatever
					// a new Pagination holds, unlike loadThread, which copies them from the reply.
					index.setPosts(posts);
				}catch (JSONException e) {
					throw new ErrorMsgException("论坛JSON数据解析出错！");
				}
				return index;
			}
		});
	}
}
