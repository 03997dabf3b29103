/*
 * Wraps book-related server calls: the user's written books, the favourites list page by page,
 * adding and removing a remote favourite, chapter updates for a book, and the ids of favourited
 * books. The request methods build a ServerRequestWrapper whose action comes from a TangYuanAPI
 * constant, formatted with the arguments where needed, with cookie handling set to ATTACH. They
 * then pass an anonymous parse callback to an inherited request helper. Anonymous classes cannot
 * assign the enclosing method's locals, so each callback stores its result in an instance field
 * that the method returns afterwards. Overlapping calls on one instance therefore share these
 * fields.
 */
package com.lordalio.content.net.jsonRequest;

import com.ixneren.gluepudding.core.PageInfo;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.execption.TokenIdExpiredException;
import com.ixneren.gluepudding.network.NetworkService;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.common.constants.TangYuanAPI;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.book.ReadChapter;
import com.lordalio.content.db.model.BookPumpKin;
import com.lordalio.content.net.NetworkBaseJAO;
import com.lordalio.content.net.jsonhandle.BookJSONHandle;
import com.lordalio.content.net.jsonhandle.PumpKinJsonHandle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookHandlerJaoImpl extends NetworkBaseJAO {

	/**
	 * Written by the list callbacks of doTaWrite and getMyFavBookList and read back after the
	 * request returns.
	 */
	boolean has_more = false;

	/**
	 * 获取用户原创作品
	 * 
	 * @param id
	 * @param books
	 * @return
	 * @throws ErrorMsgException
	 */
	public boolean doTaWrite(final String id, final ArrayList<ReadBook> books,
			int offset, int count) throws ErrorMsgException,
			TokenIdExpiredException {
		// A null or empty id returns false before any request, leaving books unchanged.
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
				has_more = parserUserReadingOrWritingBook(data, books);
				// The return value is ignored; results reach the caller through the books list and
				// has_more.
				return null;
			}
		});
		return has_more;
	}

	/**
	 * Appends the parsed books to bookarry in array order and returns the server's has_more flag;
	 * a missing books array or has_more key becomes an ErrorMsgException.
	 */
	private boolean parserUserReadingOrWritingBook(JSONObject data,
			ArrayList<ReadBook> bookarry) throws ErrorMsgException {
		try {
			ArrayList<ReadBook> booklist = new ArrayList<ReadBook>();
			JSONArray books = data.getJSONArray("books");
			boolean hasmore = data.getBoolean("has_more");
			JSONObject result;
			if (books != null) {
				for (int i = 0; i < books.length(); i++) {
					result = books.getJSONObject(i);
					booklist.add(BookJSONHandle.parseBasicBook(result));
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

	/**
	 * Raw JSON of the last add-favourite response, cleared at the start of each addRemoteBook call
	 * so that a response that never reaches the callback returns null.
	 */
	String fav_str = null;

	/**
	 * 添加远程书籍
	 * 
	 * @param bookId
	 * @return
	 * @throws ErrorMsgException
	 * @throws TokenIdExpiredException
	 */
	public String addRemoteBook(String bookId) throws ErrorMsgException,
			TokenIdExpiredException {
		if (StringUtil.isEmpty(bookId)) {
			return null;
		}
		fav_str = null;
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(String.format(TangYuanAPI.BOOK_FAV, bookId));
		request.setCookieHandleType(NetworkService.CookieHandleType.ATTACH);
		nocomplexJsonReuqest(request, new CustomJsonParse() {
			@Override
			public void parseJson(JSONObject jsonObject)
					throws ErrorMsgException {
				// The string is stored before parsing, so it is already set when
				// parseAddRemoteBook throws for a non-zero code.
				fav_str = jsonObject.toString();
				parseAddRemoteBook(fav_str);
			}
		});
		return fav_str;
	}

	/**
	 * 解析加书
	 * 
	 * @param result
	 * @throws ErrorMsgException
	 */
	public boolean parseAddRemoteBook(String result) throws ErrorMsgException {
		// Code 0 returns true. Codes 10311 and 10401 throw with the code itself as the message,
		// for example "10311", so callers can tell them apart from other failures, which carry the
		// server's msg text.
		if (StringUtil.isEmpty(result)) {
			throw new ErrorMsgException("服务器发生错误");
		}
		try {
			JSONObject jobj = new JSONObject(result);
			int errorCode = jobj.getInt("code");
			if (errorCode == 0) {
				return true;
			} else if (errorCode == 10311 || errorCode == 10401) {
				throw new ErrorMsgException(String.valueOf(errorCode));
			}else {
				throw new ErrorMsgException(jobj.getString("msg"));
			}
		} catch (JSONException e) {
			throw new ErrorMsgException("数据格式错误");
		}
	}

	/**
	 * Raw JSON of the last remove-favourite response, set by the remoteDelBook callback and
	 * returned after the request.
	 */
	String unFavStr = null;

	/**
	 * 删除远程书籍
	 * 
	 * @param bookId
	 * @return
	 * @throws ErrorMsgException
	 */
	public String remoteDelBook(String bookId) throws ErrorMsgException {
		if (StringUtil.isEmpty(bookId)) {
			return null;
		}
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(String.format(TangYuanAPI.BOOK_UNFAV, bookId));
		request.setCookieHandleType(NetworkService.CookieHandleType.ATTACH);
		complexJsonReuqest(request, new CustomJsonParse() {
			@Override
			public void parseJson(JSONObject jsonObject)
					throws ErrorMsgException {
				unFavStr = jsonObject.toString();
				parseRemoteDelBook(unFavStr);
			}
		});
		return unFavStr;
	}

	/**
	 * 解析删除书籍
	 * 
	 * @param result
	 * @return
	 * @throws ErrorMsgException
	 */
	private boolean parseRemoteDelBook(String result) throws ErrorMsgException {
		// Same checks as parseAddRemoteBook but without the special codes: any non-zero code
		// throws with the server's msg.
		if (StringUtil.isEmpty(result)) {
			throw new ErrorMsgException("服务器发生错误");
		}
		try {
			JSONObject jobj = new JSONObject(result);
			int errorCode = jobj.getInt("code");
			if (errorCode == 0) {
				return true;
			} else {
				throw new ErrorMsgException(jobj.getString("msg"));
			}
		} catch (JSONException e) {
			throw new ErrorMsgException("数据格式错误");
		}
	}

	/**
	 * 获得我的收藏的书籍列表
	 * 
	 * */
	public boolean getMyFavBookList(final PageInfo info,
			final ArrayList<ReadBook> readbook) throws ErrorMsgException {
		// Cleared first, so a response that never reaches the callback makes the method return
		// false.
		has_more = false;
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(String.format(TangYuanAPI.Book_FAV_LIST,
				info.offset, info.count));
		request.setCookieHandleType(NetworkService.CookieHandleType.ATTACH);
		simpleJsonRequest(request, new SimpleJsonParse<ArrayList<ReadBook>>() {
			@Override
			public ArrayList<ReadBook> parseJson(JSONObject data)
					throws ErrorMsgException {
				has_more = parseGetMyFavBookList(data, readbook);
				return null;
			}
		});
		return has_more;
	}

	/**
	 * 解析获取的收藏书籍
	 * 
	 * 
	 * @throws ErrorMsgException
	 */
	private boolean parseGetMyFavBookList(JSONObject jData,
			ArrayList<ReadBook> readbook) throws ErrorMsgException {
		try {
			JSONArray jarr = jData.getJSONArray("books");
			boolean hasmore = jData.getBoolean("has_more");

			JSONObject data;
			// Walks the array from the end, so books [A, B, C] are appended as C, B, A. Each book
			// is marked as a favourite with the current time and, when pumpkin_info is present,
			// given its parsed pumpkin data.
			for (int i = jarr.length() - 1; i >= 0; i--) {
				data = jarr.getJSONObject(i);
				ReadBook book = BookJSONHandle.parseBasicBook(data);
				book.setFav(1);
				book.setFavTime(System.currentTimeMillis());
				JSONObject pumpkindata = data.optJSONObject("pumpkin_info");
				if (pumpkindata != null) {
					BookPumpKin pumpKin = PumpKinJsonHandle
							.parsePumpkin(book.getId(), pumpkindata);
					book.setPumpKin(pumpKin);
				}
				readbook.add(book);
			}
			return hasmore;
		} catch (JSONException e) {
			throw new ErrorMsgException("数据格式错误");
		}
	}

	/**
	 * Result of the last getUpdateInfo call; reset to null before each request, so a response that
	 * never reaches the callback returns null.
	 */
	Map<String, BookSync> syncmap = null;

	public Map<String, BookSync> getUpdateInfo(
			final Map<String, Long> params) throws ErrorMsgException,
			TokenIdExpiredException {
		// Only the first key and its value go into the request; for example, {"42": 1000} fills
		// BOOK_SYNC with "42" and 1000. An empty map makes get(0) throw IndexOutOfBoundsException.
		final List<String> bookIds = new ArrayList<String>(params.keySet());
		syncmap = null;
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(String.format(TangYuanAPI.BOOK_SYNC,
				bookIds.get(0), params.get(bookIds.get(0))));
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

	/**
	 * 解析同步书籍信息
	 * 
	 * @param content
	 * @return
	 * @throws ErrorMsgException
	 */
	private Map<String, BookSync> parseGetUpdateInfo(String content)
			throws ErrorMsgException {
		if (StringUtil.isEmpty(content)) {
			throw new ErrorMsgException("数据格式错误!");
		}
		Map<String, BookSync> retData = new HashMap<String, BookSync>();
		try {

			JSONObject jobj = new JSONObject(content);
			// A non-zero code throws with the server's msg; any missing key raises JSONException,
			// which becomes the generic format error.
			if (jobj.getInt("code") == 0) {
				JSONObject o = jobj.getJSONObject("data");
				JSONArray jarr = o.getJSONArray("chapters");
				BookSync syncInfo = new BookSync();
				syncInfo.syncServerDate = o.getLong("server_time");
				// The id is read as a number and turned into a string key, so 42 becomes "42"; the
				// returned map holds only this one entry.
				String bookId = "" + o.getLong("book_id");
				JSONArray chapter_ids = o.getJSONArray("chapter_ids");
				int length = chapter_ids.length();
				syncInfo.chapter_ids = new String[length];
				for (int i = 0; i < length; i++) {
					syncInfo.chapter_ids[i] = chapter_ids.getString(i);
				}
				syncInfo.chapters = new ArrayList<ReadChapter>();
				JSONObject jdata;
				length = jarr.length();
				if (length > 0) {
					for (int i = 0; i < length; i++) {
						jdata = jarr.getJSONObject(i);
						ReadChapter data = new ReadChapter();
						data.setBookId(bookId);
						data.setOrderValue(jdata.getDouble("order_value"));
						data.setChapterName(jdata.getString("title"));
						data.setHtmlUrl(jdata.getString("html_url"));
						data.setWordCount(jdata.getInt("word_count"));
						data.setImageCount(jdata.getInt("image_count"));
						data.setChapterId("" + jdata.getLong("id"));
						data.setTimeStamplocal(jdata
								.getString("timestamp_local"));
						data.setTimeStamp_value(jdata.getLong("timestamp_value"));
						// Each chapter starts with an empty attachment list rather than null.
						data.setAttchmentFileNameList(new ArrayList<String>());
						syncInfo.chapters.add(data);
					}
				}
				retData.put(bookId, syncInfo);
			} else {
				throw new ErrorMsgException(jobj.getString("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			throw new ErrorMsgException("数据格式错误");
		}
		return retData;
	}

	/**
	 * Filled by the syncFavList callback only when code is 0 and data is present; it is not reset
	 * before a request.
	 */
	String[] ids = null;

	public String[] syncFavList() throws ErrorMsgException {
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(TangYuanAPI.BOOK_FAV_SYNC);
		request.setCookieHandleType(NetworkService.CookieHandleType.ATTACH);
		complexJsonReuqest(request, new CustomJsonParse() {
			@Override
			public void parseJson(JSONObject jsonObject)
					throws ErrorMsgException {
				try {
					int code = jsonObject.getInt("code");
					// A null or absent data leaves ids as it was, so the method returns null when
					// no earlier call on this instance set it.
					if (code == 0 && !jsonObject.isNull("data")) {
						JSONArray dataobj = jsonObject.getJSONArray("data");
						ids = new String[dataobj.length()];
						int length = dataobj.length();
						for (int i = 0; i < length; i++) {
							ids[i] = dataobj.getString(i);
						}
					}
				} catch (JSONException e) {
					throw new ErrorMsgException("数据格式错误");
				}
			}
		});
		return ids;
	}
}
