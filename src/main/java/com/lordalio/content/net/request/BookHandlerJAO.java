/*
 * Sends book-related server requests with the session cookie attached: favoriting, unfavoriting,
 * favorite lists, written books, reading sync and users who favorited a book. Each public method
 * builds a ServerRequestWrapper from a TangYuanAPI action and passes a parser callback to a
 * base-class request helper. Several callbacks cannot hand back their result directly, so they
 * write it into the instance fields has_more, unFavStr or syncmap, and the method reads that field
 * after the helper returns. This requires the callback to have run before the helper returns.
 * Because the fields live on the single instance, their values persist from one call to the next.
 */
package com.lordalio.content.net.request;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.execption.TokenIdExpiredException;
import com.ixneren.gluepudding.network.NetworkService;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.content.TangYuanAPI;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.book.BookFavorUser;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.book.ReadChapter;
import com.lordalio.content.db.model.BookPumpKin;
import com.lordalio.content.db.model.TagBook;
import com.lordalio.content.net.NetworkBaseJAO;
import com.lordalio.content.net.parser.BookJsonParser;
import com.lordalio.content.net.parser.PumpkinJsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作品处理
 */
public class BookHandlerJAO extends NetworkBaseJAO {

	/**
	 * This is a lazily created singleton; because the constructor is private, getInstance is the
	 * only way to obtain it.
	 */
	private static BookHandlerJAO instance;
	/**
	 * Written by the callbacks in doTaWrite and findBookFavorUserList and returned right after
	 * their requests; it keeps its last value between calls.
	 */
	boolean has_more = false;
	String unFavStr = null;
	Map<String, BookSync> syncmap = null;

	private BookHandlerJAO() {
	}

	public static BookHandlerJAO getInstance(){
		if(instance == null){
			instance = new BookHandlerJAO();
		}
		return instance;
	}

	/*
	 * 获取用户写的作品
	 */
	public boolean doTaWrite(String id, final ArrayList<ReadBook> books,
			int offset, int count) throws ErrorMsgException,
			TokenIdExpiredException {
		// A null or empty user id skips the request and reports that there are no more pages.
		if (id == null || id.length() == 0) {
			return false;
		}
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(String.format(TangYuanAPI.BOOK_LIST, id));
		request.setCookieHandleType(NetworkService.CookieHandleType.ATTACH);
		simpleJsonRequest(request, new SimpleJsonParse<ArrayList<ReadBook>>() {
			@Override
			public ArrayList<ReadBook> parseJson(JSONObject data)
					throws ErrorMsgException {
				// The result travels through has_more, not through the callback's return value,
				// which is null and ignored. Books are appended to the caller's list.
				has_more = parserUserReadingOrWritingBook(data, books);
				return null;
			}
		});
		return has_more;
	}

	/*
	 * 用户的读过的作品和帮过作者写的作品 一样的内容 利用json解析
	 */
	private boolean parserUserReadingOrWritingBook(JSONObject data,
			ArrayList<ReadBook> bookarry) throws ErrorMsgException {
		// Books are collected in a local list first, so the caller's list is extended only after
		// the whole array has parsed; a JSONException leaves it unchanged.
		ArrayList<ReadBook> booklist = new ArrayList<ReadBook>();
		try {
			JSONArray books = data.getJSONArray("books");
			// has_more is required here: a missing key throws JSONException, and the call fails
			// with the format-error message.
			boolean hasmore = data.getBoolean("has_more");
			if (books != null) {
				for (int i = 0; i < books.length(); i++) {
					JSONObject result = books.getJSONObject(i);
					booklist.add(BookJsonParser.parseBasicBook(result));
				}
			}
			if (booklist.size() > 0) {
				bookarry.addAll(booklist);
			}
			return hasmore;
		} catch (JSONException e) {
			throw new ErrorMsgException("数据格式错误");
		}
	}
	
	/*
	 * 远程添加收藏
	 */
	public String addRemoteBook(String bookId) throws ErrorMsgException, TokenIdExpiredException{
		if(StringUtil.isEmpty(bookId)){
			return null;
		}
		
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(String.format(TangYuanAPI.BOOK_FAV, bookId));
		request.setCookieHandleType(NetworkService.CookieHandleType.ATTACH);
		
		// Returns the raw response text for callers that pass it on, such as BookSync, which posts
		// it in an event. parseAddRemoteBook only validates the reply and throws on failure.
		return rawJsonReqeust(request, new RawJsonParse<String>() {
			@Override
			public String parseJson(JSONObject jsonObject) throws ErrorMsgException {
				String result=jsonObject.toString();
				parseAddRemoteBook(result);
				return result;
			}
		});
	}
	
	/*
	 * 对添加远程书籍引起的数据进行解析
	 */
	public boolean parseAddRemoteBook(String json) throws ErrorMsgException{
		if(StringUtil.isEmpty(json)){
			throw new ErrorMsgException("服务器发生错误");
		}
		try {
			JSONObject jobj = new JSONObject(json);
			int errorCode = jobj.getInt("code");
			if(errorCode == 0){
				return true;
			} else if (errorCode ==10311 || errorCode ==10401) {
				throw new ErrorMsgException(String.valueOf(errorCode));
			} else{
				throw new ErrorMsgException(jobj.getString("msg"));
			}
		} catch (JSONException e) {
			throw new ErrorMsgException("数据格式错误");
		}
	}
	
	/*
	 * 取消收藏
	 */
	public String remoteDelBook(String bookId)throws ErrorMsgException{
		if(StringUtil.isEmpty(bookId)){
			return null;
		}
		
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(String.format(TangYuanAPI.BOOK_UNFAV, bookId));
		request.setCookieHandleType(NetworkService.CookieHandleType.ATTACH);
		
		complexJsonReuqest(request, new CustomJsonParse() {
			@Override
			public void parseJson(JSONObject jsonObject)
					throws ErrorMsgException {
				// The raw text is kept in a field because this callback returns nothing;
				// remoteDelBook returns the field once the request is done.
				unFavStr=jsonObject.toString();
				parseRemoteDelBook(unFavStr);
			}
		});
		return unFavStr;
	}
	
    /*
     * 解析服务器上返回的json数据
     */
	private boolean parseRemoteDelBook(String json) throws ErrorMsgException{
		if(StringUtil.isEmpty(json)){
			throw new ErrorMsgException("服务器发生错误");
		}
		try {
			JSONObject jobj = new JSONObject(json);
			int errorCode = jobj.getInt("code");
			if(errorCode == 0){
				return true;
			} else{
				throw new ErrorMsgException(jobj.getString("msg"));
			}
		} catch (JSONException e) {
			throw new ErrorMsgException("数据格式错误");
		}
	}
	
	/*
	 * 获取服务器上收藏的作品信息
	 */
	public Pagination<ReadBook> getUserFavoritedBooks(int offset, int count) throws ErrorMsgException{
		
		ServerRequestWrapper request = new ServerRequestWrapper();
		// The offset and count are formatted into the action string. The offset, count and
		// has_more values the server sends back are then copied into the Pagination.
		request.setAction(String.format(TangYuanAPI.Book_FAV_LIST, offset, count));
		request.setCookieHandleType(NetworkService.CookieHandleType.ATTACH);
		
		return simpleJsonRequest(request, new SimpleJsonParse<Pagination<ReadBook>>() {

			@Override
			public Pagination<ReadBook> parseJson(JSONObject data) throws ErrorMsgException {
				Pagination<ReadBook> result = null;
				try {
					// A null data yields a null result rather than an empty page.
					if(data!=null){
						result = new Pagination<ReadBook>();
						result.setOffset(data.getInt("offset"));
						result.setCount(data.getInt("count"));
						result.setHasMore(data.getBoolean("has_more"));
						JSONArray booksArray = data.getJSONArray("books");
						if(booksArray != null){
							List<ReadBook> bookList = new ArrayList<ReadBook>();
							int size = booksArray.length();
							JSONObject bookObj = null;
							JSONObject pumpkinObj = null;
							for(int i=0; i<size; i++){
								bookObj = booksArray.getJSONObject(i);
								ReadBook book = BookJsonParser.parseBasicBook(bookObj);
								// pumpkin_info is optional: optJSONObject returns null when it is
								// absent, and the book is then left without a BookPumpKin.
								pumpkinObj = bookObj.optJSONObject("pumpkin_info");
								if(pumpkinObj!=null){
									BookPumpKin pumpKin = PumpkinJsonParser.parsePumpkin(book.getId(), pumpkinObj);
									book.setPumpKin(pumpKin);
								}
								bookList.add(book);
							}
							result.setDataset(bookList);
						}
					}
					return result;
				} catch (JSONException e) {
					throw new ErrorMsgException("数据解析出错！");
				}
			}
		});
	}
	
	//实现阅读与服务器的同步更新
	public Map<String, BookSync> getUpdateInfo(Map<String, Long> params)
			throws ErrorMsgException, TokenIdExpiredException {
		// Only the first key of params and its timestamp are sent. An empty map throws
		// IndexOutOfBoundsException before any request is made, and the key order of the given map
		// decides which book is used when it holds several.
		List<String> bookIds = new ArrayList<String>(params.keySet());
		// Cleared first, so that a call whose callback does not run returns null instead of the
		// previous result.
		syncmap = null;
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(String.format(TangYuanAPI.READ_SYNC_URL, bookIds.get(0), params.get(bookIds.get(0))));
		request.setCookieHandleType(NetworkService.CookieHandleType.ATTACH);
		complexJsonReuqest(request, new CustomJsonParse() {
			@Override
			public void parseJson(JSONObject jsonObject)
					throws ErrorMsgException {
				syncmap = parseGetUpdateInfo(jsonObject.toString());
			}
		});
		return syncmap;
	}

	private Map<String, BookSync> parseGetUpdateInfo(String json) throws ErrorMsgException{
		if(StringUtil.isEmpty(json)){
			throw new ErrorMsgException("数据格式错误!");
		}

		Map<String,BookSync> retData = new HashMap<String, BookSync>();
		try {
			JSONObject jobj = new JSONObject(json);
			int errorCode = jobj.getInt("code");
			if(errorCode != 0){
				throw new ErrorMsgException(jobj.getString("msg"));
			}

			// The returned map holds exactly one entry. Its key is the book_id from the response
			// written as a decimal string, which is not necessarily the key that was sent.
			JSONObject o = jobj.getJSONObject("data");
			JSONArray jarr = o.getJSONArray("chapters");
			BookSync syncInfo = new BookSync();
			syncInfo.syncServerDate = o.getLong("server_time");
			String bookId = (""+o.getLong("book_id"));
			JSONArray chapter_ids = o.getJSONArray("chapter_ids");
			syncInfo.chapter_ids = new String[chapter_ids.length()];
			// chapter_ids is copied into an array of the same length, keeping the server's order.
			for(int i = 0;i<syncInfo.chapter_ids.length;i++){
				syncInfo.chapter_ids[i] = chapter_ids.getString(i);
			}
			
			syncInfo.chapters = new ArrayList<ReadChapter>();
			for(int i = 0;i<jarr.length();i++){
				JSONObject jdata = jarr.getJSONObject(i);
				ReadChapter data = new ReadChapter();
				data.setBookId(bookId);
				data.setOrderValue(jdata.getDouble("order_value"));
				data.setChapterName(jdata.getString("title"));
				data.setHtmlUrl(jdata.getString("html_url"));
				data.setWordCount(jdata.getInt("word_count"));
				data.setImageCount(jdata.getInt("image_count"));
				data.setChapterId(""+jdata.getLong("id"));
				data.setTimeStamplocal(jdata.getString("timestamp_local"));
				data.setTimeStamp_value(jdata.getLong("timestamp_value"));
				// Each chapter starts with an empty attachment-name list. Its chapter id and book
				// id are stored as strings built from JSON longs.
				data.setAttchmentFileNameList(new ArrayList<String>());
				syncInfo.chapters.add(data);
			}
			retData.put(bookId, syncInfo);
			return retData;
		}catch (JSONException e) {
			e.printStackTrace();
			throw new ErrorMsgException("数据格式错误");
		}
	}
	
	/*
	 * 在会话时，保持与服务器端收藏夹的统一
	 */
	public List<String> getUserFavoritedBookIds() throws ErrorMsgException {
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(TangYuanAPI.BOOK_FAV_SYNC);
		request.setCookieHandleType(NetworkService.CookieHandleType.ATTACH);
		
		return dataArrayJsonRequest(request, new DataAarrayParse<String>() {
			@Override
			public List<String> parseJson(JSONArray array)
					throws ErrorMsgException {
				// Each element is read with optString, which does not throw, so numeric ids come
				// out in their string form.
				List<String> result = new ArrayList<String>();
				for(int i=0; i<array.length(); i++){
					String id = array.optString(i);
					result.add(id);
				}
				return result;
			}
		});
	}
	
	
	public boolean findBookFavorUserList(String bookid, int offset, int count,final ArrayList<BookFavorUser> lists) throws ErrorMsgException{
		
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(String.format(TangYuanAPI.BOOK_FAV_USERS, bookid));
		// Paging is passed in the request parameters here rather than in the action string.
		HashMap<String, String> params = new HashMap<String,String>();
		params.put("offset", offset + "");
		params.put("count", count + "");
		request.setParams(params);
		request.setCookieHandleType(NetworkService.CookieHandleType.ATTACH);
		complexJsonReuqest(request, new CustomJsonParse() {
			@Override
			public void parseJson(JSONObject jsonObject)
					throws ErrorMsgException {
				// JSON errors here are printed and reported to the caller as ErrorMsgException.
				// Entries added before the error stay in lists.
				try {
					JSONObject data_obj = jsonObject.getJSONObject("data");
					// has_more is set before the lists are parsed, so it keeps the new value even
					// if a later step throws.
					has_more = data_obj.getBoolean("has_more");
					JSONObject book_obj = data_obj.getJSONObject("book_info");
					TagBook tagBook = null;
					if(book_obj != null){
						tagBook = BookJsonParser.parseTagBook(book_obj);
					}
					JSONArray favor_infos = data_obj.getJSONArray("favor_infos");
					if(favor_infos != null && favor_infos.length()>0){
						JSONObject item = null;
						int size = favor_infos.length();
						for(int i=0; i<size; i++){
							item = favor_infos.getJSONObject(i);
							BookFavorUser bookFavorUser = BookJsonParser.parseBookFavorUser(item);
							// When parseTagBook yields null, each entry gets a fixed placeholder
							// book name instead.
							if(tagBook!=null){
								bookFavorUser.setBookName(tagBook.getName());
							} else{
								bookFavorUser.setBookName("无标题");
							}
							// Entries are appended as they parse, so a JSON error partway through
							// leaves the earlier entries in lists.
							lists.add(bookFavorUser);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					throw new ErrorMsgException("数据格式错误");
				}
			}
		});
		return has_more;
	}
	
}
