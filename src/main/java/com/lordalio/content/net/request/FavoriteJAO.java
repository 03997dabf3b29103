/*
 * Wraps the server's book-favorite endpoints: favoriting or unfavoriting one book, unfavoriting
 * many at once, paging the user's favorites and a book's favoriting users, fetching synced
 * favorite ids, and refreshing update times of favorites. Each method builds a
 * ServerRequestWrapper whose action comes from TangYuanAPI, then passes it with an anonymous
 * parser to a request helper of NetworkBaseJAO and returns the parser's result. The single
 * favorite and unfavorite calls also post a JSBookFavoritedMessage on the EventBus when a JS
 * callback id is given. The update check writes release times into the local database and may post
 * a chapter-update message. Callers reach the class through the lazily built singleton.
 */
package com.lordalio.content.net.request;

import android.os.Bundle;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.NetworkService;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.content.TangYuanAPI;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.book.BookFavorUser;
import com.lordalio.content.bean.book.BookUpdate;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.model.BookPumpKin;
import com.lordalio.content.db.model.TagBook;
import com.lordalio.content.net.NetworkBaseJAO;
import com.lordalio.content.net.parser.BookJsonParser;
import com.lordalio.content.net.parser.PumpkinJsonParser;
import com.lordalio.message.jscallback.JSBookFavoritedMessage;
import com.lordalio.message.read.FavoriteBookChaptersUpdateMessage;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteJAO extends NetworkBaseJAO{

	private static FavoriteJAO instance = null;
	
	private FavoriteJAO(){}
	/**
	 * The second null check inside the lock keeps two threads that both saw null from each
	 * building an instance.
	 */
	public static FavoriteJAO getInstance(){
		if(instance == null){
			synchronized (FavoriteJAO.class) {
				if(instance == null){
					instance = new FavoriteJAO();
				}
			}
		}
		return instance;
	}
	
	/**
	 * The book id is formatted into the action path, and the raw response goes through
	 * rawJsonReqeust so this parser sees the code field itself.
	 */
	public boolean favoritedBook(String bookId, final String jsCallbackId) throws ErrorMsgException{
		ServerRequestWrapper serverRequest = new ServerRequestWrapper();
		serverRequest.setAction(String.format(TangYuanAPI.BOOK_FAV, bookId));
		return rawJsonReqeust(serverRequest, new RawJsonParse<Boolean>() {
			@Override
			public Boolean parseJson(JSONObject data) throws ErrorMsgException {
				// The event is posted before the code is checked, so the JS side gets the raw
				// response for failure codes as well as for success.
				if(StringUtil.isNotBlank(jsCallbackId) && data != null){
					String respoData = data.toString();
					Bundle resultData = new Bundle();
					resultData.putString("callbackid", jsCallbackId);
					resultData.putString("respoData", respoData);
					EventBus.getDefault().post(new JSBookFavoritedMessage(true, resultData));
				}
				try {
					int retCode = data.getInt("code");
					// Only code 0 counts as success; every other code ends in an
					// ErrorMsgException.
					if(retCode == 0){
						return true;
					}else if(10311 == retCode
							|| 10401 == retCode){
						// these codes are passed on as the message so callers can react to them
						throw new ErrorMsgException(String.valueOf(retCode));
					}else {
						// If the response has no msg field, getString throws a JSONException,
						// which the catch below turns into the generic format error.
						throw new ErrorMsgException(data.getString("msg"));
					}
				} catch (JSONException e) {
					throw new ErrorMsgException("数据格式错误");
				}
			}
		});
	}
	
	/**
	 * Mirrors favoritedBook, but the posted message carries false and no code gets its own
	 * handling.
	 */
	public boolean unfavoriteBook(String bookId, final String jsCallbackId) throws ErrorMsgException{
		ServerRequestWrapper serverRequest = new ServerRequestWrapper();
		serverRequest.setAction(String.format(TangYuanAPI.BOOK_UNFAV, bookId));
		return rawJsonReqeust(serverRequest, new RawJsonParse<Boolean>() {
			@Override
			public Boolean parseJson(JSONObject data)
					throws ErrorMsgException {
				
				if(StringUtil.isNotBlank(jsCallbackId) && data != null){
					String respoData = data.toString();
					Bundle resultData = new Bundle();
					resultData.putString("callbackid", jsCallbackId);
					resultData.putString("respoData", respoData);
					EventBus.getDefault().post(new JSBookFavoritedMessage(false, resultData));
				}
				try {
					int retCode = data.getInt("code");
					if(retCode == 0){
						return true;
					}else {
						throw new ErrorMsgException(data.getString("msg"));
					}
				} catch (JSONException e) {
					throw new ErrorMsgException("数据格式错误");
				}
			}
		});
	}
	
	/**
	 * 取消收藏一组书籍
	 */
	public boolean unFavBookBatch(List<ReadBook> deleteBooks) throws ErrorMsgException{
		ServerRequestWrapper request = new ServerRequestWrapper();
		// The HTTP method is set explicitly here, while the other requests keep the wrapper's
		// default.
		request.setHttpMethod(NetworkService.HttpRequestMethod.GET);
		request.setAction(TangYuanAPI.BOOK_UNFAV_BATCH);		
		Map<String, String> params = new HashMap<String, String>();	
		StringBuilder sb = new StringBuilder();
		// Joins the ids with commas and no trailing comma, e.g. books a, b, c give "a,b,c"; an
		// empty list gives an empty string.
		for (int i = 0; i < deleteBooks.size(); i++) {
			ReadBook book = deleteBooks.get(i);
			sb.append(book.getId());
			if(i != deleteBooks.size()-1){
				sb.append(",");
			}
		}
		params.put("book_ids", sb.toString());
		request.setParams(params);
		
		// The body is not read; success is always true, so any failure must surface through
		// simpleJsonRequest itself.
		return simpleJsonRequest(request, new SimpleJsonParse<Boolean>() {
			@Override
			public Boolean parseJson(JSONObject data) throws ErrorMsgException {
				return true;
			}
		});
	}
	public Pagination<ReadBook> getUserFavoritedBooks(int offset, int count) throws ErrorMsgException{
		ServerRequestWrapper request = new ServerRequestWrapper();
		// Offset and count are formatted into the action here, whereas getBookFavoriteUsers sends
		// them as request params.
		request.setAction(String.format(TangYuanAPI.Book_FAV_LIST, offset, count));
		
		return simpleJsonRequest(request, new SimpleJsonParse<Pagination<ReadBook>>() {
			@Override
			public Pagination<ReadBook> parseJson(JSONObject data) throws ErrorMsgException {
				// When data is null the method returns null rather than an empty page.
				Pagination<ReadBook> pagination = null;
				if(data != null){
					pagination = new Pagination<ReadBook>();
					try {
						pagination.setOffset(data.getInt("offset"));
						pagination.setCount(data.getInt("count"));
						pagination.setHasMore(data.getBoolean("has_more"));
						
						// getJSONArray throws when books is missing, so a response without it
						// fails the whole page through the catch below.
						JSONArray booksArray = data.getJSONArray("books");
						if(booksArray != null){
							List<ReadBook> bookList = new ArrayList<ReadBook>();
							int size = booksArray.length();
							for (int i = 0; i < size; i++) {
								JSONObject bookObj = booksArray.getJSONObject(i);
								ReadBook book = BookJsonParser.parseBasicBook(bookObj);
								
								// pumpkin_info is optional: optJSONObject gives null when it is
								// absent, and the book is then added without pumpkin data.
								JSONObject pumpkinObj = bookObj.optJSONObject("pumpkin_info");
								if (pumpkinObj != null) {
									// The parsed pumpkin record is keyed by the book's id so it
									// stays linked to that book.
									BookPumpKin pumpKin = PumpkinJsonParser.parsePumpkin(book.getId(), pumpkinObj);
									book.setPumpKin(pumpKin);
								}
								
								bookList.add(book);
							}
							pagination.setDataset(bookList);
						}
					} catch (JSONException e) {
						throw new ErrorMsgException("数据解析出错！");
					}
				}
				return pagination;
			}
		});
	}
	
	/**
	 * 返回用户同步到服务器上的收藏图书ID
	 */
	public List<String> getUserFavoritedBookIds() throws ErrorMsgException{
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(TangYuanAPI.BOOK_FAV_SYNC);
		
		return dataArrayJsonRequest(request, new DataAarrayParse<String>() {
			@Override
			public List<String> parseJson(JSONArray dataArray) throws ErrorMsgException {
				List<String> result = new ArrayList<String>();
				for (int i = 0; i < dataArray.length(); i++) {
					// optString turns each entry into text, so a numeric id is returned in its
					// string form.
					String id = dataArray.optString(i);
					result.add(id);
				}
				return result;
			}
		});
	}
	
	public Pagination<BookFavorUser> getBookFavoriteUsers(String bookId, int offset, int count) throws ErrorMsgException{
		HashMap<String, String> params = new HashMap<String, String>();
		// Numbers are turned into strings because the params map holds only strings.
		params.put("offset", ""+offset);
		params.put("count", ""+count);
		
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(String.format(TangYuanAPI.BOOK_FAV_USERS, bookId));
		request.setParams(params);
		
		return simpleJsonRequest(request, new SimpleJsonParse<Pagination<BookFavorUser>>() {
			@Override
			public Pagination<BookFavorUser> parseJson(JSONObject data) throws ErrorMsgException{
				// As with the favorites list, a null data yields a null page.
				Pagination<BookFavorUser> pagination = null;
				if(data != null){
					pagination = new Pagination<BookFavorUser>();
					try {
						pagination.setOffset(data.getInt("offset"));
						pagination.setCount(data.getInt("count"));
						pagination.setHasMore(data.getBoolean("has_more"));
				
						TagBook tagBook = null;
						// A missing book_info throws and fails the whole
						// page rather than reaching the fallback title.
						JSONObject bookObj = data.getJSONObject("book_info");
						if(bookObj != null){
							tagBook = BookJsonParser.parseTagBook(bookObj);
						}
						
						JSONArray favorUserArray = data.getJSONArray("favor_infos");
						if(favorUserArray != null){
							List<BookFavorUser> userList = new ArrayList<BookFavorUser>();
							int size = favorUserArray.length();
							for (int i = 0; i < size; i++) {
								JSONObject item = favorUserArray.getJSONObject(i);
								BookFavorUser bookFavorUser = BookJsonParser.parseBookFavorUser(item);
								// Items the parser returns null for are dropped, so the dataset
								// can be shorter than favor_infos.
								if(bookFavorUser != null){
									if(tagBook != null){
										// Every user on the page gets the same book name, taken
										// once from book_info.
										bookFavorUser.setBookName(tagBook.getName());
									}else{
										// Reached when parseTagBook returned null for the book
										// object.
										bookFavorUser.setBookName("无标题");
									}
									userList.add(bookFavorUser);
								}
							}
							pagination.setDataset(userList);
						}
					} catch (JSONException e) {
						throw new ErrorMsgException("数据格式错误");
					}
				}
				return pagination;
			}
		});
	}
	
	
	/**
	 * The response only refreshes local release times; the returned list is read back from the
	 * database.
	 */
	public List<ReadBook> getFavrotedBookUpdated() throws ErrorMsgException{
			
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(TangYuanAPI.FAVBOOK_UPDATE);
			
		return simpleJsonRequest(request, new SimpleJsonParse<List<ReadBook>>() {
			@Override
			public List<ReadBook> parseJson(JSONObject data) throws ErrorMsgException {
				List<BookUpdate> bookUpdated = null;
				if(data != null){
					try {
						JSONArray books = data.getJSONArray("books");
						// A missing or empty books array leaves bookUpdated null, which skips the
						// database writes below.
						if(books != null && books.length() > 0){
							bookUpdated = new ArrayList<BookUpdate>();
							for (int i = 0; i < books.length(); i++) {
								BookUpdate update = new BookUpdate();
								JSONObject obj = books.getJSONObject(i);
								update.bookid = obj.getString("id");
								// A missing id or release_time_value aborts the whole parse, so no
								// entry of the batch is written.
								update.release_time_value = obj.getLong("release_time_value");
								bookUpdated.add(update);
							}
						}
					} catch (JSONException e) {
						throw new ErrorMsgException("JSON数据解析出错！");
					}
					
					if(bookUpdated != null){
						int updateCount = 0;
						for (BookUpdate bookUpdate : bookUpdated) {
							// updateCount counts only writes the DAO reports as true, e.g. three
							// books with one changed give a count of 1.
							boolean result = DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().UpdateReleasetime(bookUpdate);
							if(result){
								updateCount++;
							}
						}
						// One message is posted per call however many books changed, and none when
						// no write succeeded.
						if(updateCount > 0){
							EventBus.getDefault().post(new FavoriteBookChaptersUpdateMessage());
						}
					}
					
				}
				// This runs even when data is null or had no books, so callers still get the
				// updates stored earlier.
				return DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().getUpdateBookList();
			}
		});
	}
}
