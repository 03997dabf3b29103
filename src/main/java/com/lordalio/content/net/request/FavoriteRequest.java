/*
 * Wraps the server's favourite and bookshelf calls: adding and removing favourites, batch removal,
 * paged listings and a release-time sync. Each method builds a ServerRequestWrapper from an
 * ApiUrls template and passes an anonymous mapper to an inherited request helper, which turns the
 * JSON response into the return value. Side effects go out through EventBus. Favourite changes
 * started from JavaScript post a JSBookFavoritedMessage that carries the callback id. Release-time
 * updates that change local rows post a FavoriteBookChaptersUpdateMessage. The release-time sync
 * writes to the local book info DAO and then reads its result from that DAO.
 */
package com.lordalio.content.net.request;

import android.os.Bundle;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.NetworkService;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.content.ApiUrls;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.book.BookFavorUser;
import com.lordalio.content.bean.book.BookUpdate;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.model.TagBook;
import com.lordalio.content.json.BookParser;
import com.lordalio.content.json.PumpkinParser;
import com.lordalio.content.network.ApiRequestBase;
import com.lordalio.message.jscallback.JSBookFavoritedMessage;
import com.lordalio.message.read.FavoriteBookChaptersUpdateMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏相关业务请求
 */
public class FavoriteRequest extends ApiRequestBase {

	private static FavoriteRequest instance;
	private FavoriteRequest() {
		
	}
	
	/**
	 * The lock is taken only while the instance is still null. The inner check stops a thread that
	 * waited on the lock from building a second instance.
	 */
	public static FavoriteRequest getInstance() {
		if(instance == null){
			synchronized(FavoriteRequest.class){
				if(instance == null){
					instance = new FavoriteRequest();
				}
			}
		}
		return instance;
	}
	
	/**
	 * 请求添加收藏到服务器。
	 * @param bookId 必填
	 * @param callbackId js回调ID
	 * @return 成功返回true
	 * @throws ErrorMsgException
	 */
	public boolean addFavorite(String bookId,final String callbackId) throws ErrorMsgException {
		ServerRequestWrapper wrapper = new ServerRequestWrapper();
		// bookId fills the userFavor format template.
		wrapper.setAction(String.format(ApiUrls.userFavor, bookId));
		
		return requestWithMapper(wrapper, new JsonObjectMapper<Boolean>() {
			@Override
			public Boolean parse(JSONObject jsonObject) throws ErrorMsgException {
				//判断回调ID，是否需要收藏从js过来的业务
				if(StringUtil.isNotBlank(callbackId) && jsonObject!=null){
					// The JavaScript notification is posted before the code is checked. It fires
					// with the whole raw response even when the call then throws for a non-zero
					// code.
					String userInfoJson = jsonObject.toString();
					Bundle bundle = new Bundle();
					bundle.putString("callbackid", callbackId);
					bundle.putString("respoData", userInfoJson);
					EventBus.getDefault().post(new JSBookFavoritedMessage(true,bundle));
				}
				try {
					// A missing or non-integer code raises JSONException, which is reported as a
					// format error.
					int code = jsonObject.getInt("code");					
					if(code == 0){
						return true;
					} else if(10311 == code || 10401 == code){
						throw new ErrorMsgException(String.valueOf(code));
					}
					throw new ErrorMsgException(jsonObject.getString("msg"));
				} catch (JSONException e) {
					throw new ErrorMsgException("数据格式错误");
				}
			}
		}).booleanValue();
	}
	
	/**
	 * 请求取消收藏到服务器。
	 * @param bookId 必填
	 * @param callbackId js回调ID
	 * @return 成功返回true
	 * @throws ErrorMsgException
	 */
	public boolean removeFavorite(String bookId,final String callbackId) throws ErrorMsgException {
		ServerRequestWrapper wrapper = new ServerRequestWrapper();
		wrapper.setAction(String.format(ApiUrls.userUnfavor, bookId));
		// Follows the same flow as addFavorite, except the message carries false and every
		// non-zero code is thrown with the server's msg.
		return requestWithMapper(wrapper, new JsonObjectMapper<Boolean>() {
			@Override
			public Boolean parse(JSONObject jsonObject) throws ErrorMsgException {
				//判断回调ID，是否需要收藏从js过来的业务
				if(StringUtil.isNotBlank(callbackId) && jsonObject!=null){
					String userInfoJson = jsonObject.toString();
					Bundle bundle = new Bundle();
					bundle.putString("callbackid", callbackId);
					bundle.putString("respoData", userInfoJson);
					EventBus.getDefault().post(new JSBookFavoritedMessage(false,bundle));
				}
				try {
					int code = jsonObject.getInt("code");					
					if(code == 0){
						return true;
					}
					throw new ErrorMsgException(jsonObject.getString("msg"));
				} catch (JSONException e) {
					throw new ErrorMsgException("数据格式错误");
				}
			}}).booleanValue();
	}

	
	/**
	 * 请求批量删除接口
	 * @return 成功返回true
	 * @throws ErrorMsgException
	 */
	public boolean syncBookIds(List<ReadBook> books) throws ErrorMsgException {
		ServerRequestWrapper wrapper = new ServerRequestWrapper();
		wrapper.setHttpMethod(NetworkService.HttpRequestMethod.GET);
		wrapper.setAction(ApiUrls.userUnfavorBatch);
		Map<String,String> map = new HashMap<String,String>();
		
		StringBuilder ids = new StringBuilder();
		// Joins the ids with commas and no trailing separator. For example, ids 12, 34 and 56 give
		// "12,34,56", and an empty list gives an empty string.
		for(int i = 0 ;i< books.size();i++){
			ids.append(books.get(i).getId());
			if(i != (books.size()-1))
				ids.append(",");
		}
		map.put("book_ids", ids.toString());
		wrapper.setParams(map);
		
		return requestObject(wrapper, new DataMapper<Boolean>() {
			@Override
			public Boolean parse(JSONObject jsonObject) throws ErrorMsgException {
				// The response body is ignored, so true means only that the inherited request
				// returned without throwing.
				return true;
			}}).booleanValue();
	}

	
	/**
	 * 获取服务器用户的收藏列表id。
	 */
	public List<String> getFavoriteBookIds() throws ErrorMsgException {
		ServerRequestWrapper wrapper = new ServerRequestWrapper();
		wrapper.setAction(ApiUrls.userFavorBookIds);
		return requestListWith(wrapper, new JsonArrayMapper<String>() {
			@Override
			public List<String> parseList(JSONArray jsonArray)
					throws ErrorMsgException {
				List<String> dataSource = new ArrayList<String>();
				for (int i = 0; i < jsonArray.length(); i++) {
					// Keeps the server's order and reads each entry with optString, so numeric ids
					// come back as text.
					dataSource.add(jsonArray.optString(i));
				}
				return dataSource;
			}});
	}

	/**
	 * 根据offset获取用户的书架列表。
	 * @param count 需要获取的书籍数目
	 * @throws ErrorMsgException 
	 */
	public Pagination<ReadBook> getBookshelfPage(int offset, int count) throws ErrorMsgException {
		ServerRequestWrapper wrapper = new ServerRequestWrapper();
		wrapper.setAction(String.format(ApiUrls.userFavorBooks, offset, count));
		return requestObject(wrapper, new DataMapper<Pagination<ReadBook>>() {
			@Override
			public Pagination<ReadBook> parse(JSONObject jsonObject) throws ErrorMsgException {
				// A null response gives a null page rather than an exception.
				if(jsonObject != null){
					Pagination<ReadBook> page = new Pagination<ReadBook>();
					try {
						// offset, count, has_more and books are all required. If any one is
						// missing, the whole page fails with ErrorMsgException.
						page.setOffset(jsonObject.getInt("offset"));
						page.setCount(jsonObject.getInt("count"));
						page.setHasMore(jsonObject.getBoolean("has_more"));
						JSONArray jsonArray = jsonObject.getJSONArray("books");
						if(jsonArray != null){
							List<ReadBook> dataList = new ArrayList<ReadBook>();
							int length = jsonArray.length();
							for (int i = 0; i < length; i++) {
								JSONObject json = jsonArray.getJSONObject(i);
								ReadBook book = BookParser.parseReadBook(json);
								// pumpkin_info is optional. When it is present,
								// PumpkinParser.saveBookPumpKin gets the book id and the object,
								// and its result is attached to the book.
								JSONObject pumpkin = json.optJSONObject("pumpkin_info");
								if(pumpkin != null){
									book.setPumpKin(PumpkinParser.saveBookPumpKin(book.getId(), pumpkin));
								}
								dataList.add(book);
							}
							page.setDataset(dataList);
						}
						return page;
					} catch (JSONException e) {
						throw new ErrorMsgException("数据解析出错！");
					}
				}
				return null;
			}
		});
	}
	
	/**
	 * 分页获取收藏该书的用户列表。
	 * @throws ErrorMsgException 
	 */
	public Pagination<BookFavorUser> getBookFavorUsers(String bookId,int offset,int count) throws ErrorMsgException{
		Map<String,String> params = new HashMap<String,String>();
		params.put("offset", offset + "");
		params.put("count", count + "");
		
		ServerRequestWrapper wrapper = new ServerRequestWrapper();
		wrapper.setAction(String.format(ApiUrls.bookFavorUsers, bookId));
		wrapper.setParams(params);
		
		return requestObject(wrapper, new DataMapper<Pagination<BookFavorUser>>() {
			@Override
			public Pagination<BookFavorUser> parse(JSONObject jsonObject) throws ErrorMsgException {
				if(jsonObject != null){
					Pagination<BookFavorUser> pageBookFavorUser = new Pagination<BookFavorUser>();
					try {
						pageBookFavorUser.setOffset( jsonObject.getInt("offset"));
						pageBookFavorUser.setCount(jsonObject.getInt("count"));
						pageBookFavorUser.setHasMore(jsonObject.getBoolean("has_more"));
						JSONObject bookObject = jsonObject.getJSONObject("book_info");
						// book_info is read with getJSONObject, so it is required. Its name is
						// copied into every user entry, and "无标题" is used when parseBasicTagBook
						// returns null.
						TagBook book = null;
						if(bookObject != null){
							book = BookParser.parseBasicTagBook(bookObject);
						}
						JSONArray jsonArray = jsonObject.getJSONArray("favor_infos");
						if(jsonArray != null){
							List<BookFavorUser> dataSet = new ArrayList<BookFavorUser>();
							int length = jsonArray.length();
							for (int i = 0; i < length;i++) {
								JSONObject json = jsonArray.getJSONObject(i);
								BookFavorUser bookFavorUser = BookParser.parseBookFavorUser(json);
								// Entries that the parser returns as null are dropped, so the
								// dataset can be shorter than favor_infos.
								if(bookFavorUser != null){
									if(book != null)
										bookFavorUser.setBookName(book.getName());
									else
										bookFavorUser.setBookName("无标题");
									dataSet.add(bookFavorUser);
								}
							}
							pageBookFavorUser.setDataset(dataSet);
						}
					} catch (JSONException e) {
						throw new ErrorMsgException("数据格式错误");
					}
					return pageBookFavorUser;
					} 
				return null;
			}
		});
	}
	
	/**
	 * 更新收藏书籍的章节更新时间
	 * @throws ErrorMsgException
	 */
	public List<ReadBook> updateFavoriteBookChapters() throws ErrorMsgException{
		ServerRequestWrapper wrapper = new ServerRequestWrapper();
		wrapper.setAction(ApiUrls.userFavorBooksReleaseTime);
		
		return requestObject(wrapper, new DataMapper<List<ReadBook>>(){
			@Override
			public List<ReadBook> parse(JSONObject jsonObject) throws ErrorMsgException {
				if (jsonObject != null) {
					List<BookUpdate> list = null;
					try {
						JSONArray jsonArray = jsonObject.getJSONArray("books");
						// An empty books array leaves list null. That skips the update pass, but
						// the DAO's update list is still returned.
						if (jsonArray != null && jsonArray.length()>0) {
							list = new ArrayList<BookUpdate>();
							for (int i = 0; i < jsonArray.length(); i++) {
								BookUpdate update = new BookUpdate();
								JSONObject json = jsonArray.getJSONObject(i);
								update.bookid = json.getString("id");
								// A book missing id or release_time_value fails the whole parse.
								// Because the writes come afterwards, no rows are changed for that
								// response.
								update.release_time_value = json.getLong("release_time_value");
								list.add(update);
							}
						}
					} catch (JSONException e) {
						throw new ErrorMsgException("JSON数据解析出错！");
					}

					if (list != null) {
						int update_cnt = 0;
						// Only entries for which UpdateReleasetime returns true are counted. For
						// example, three books with one true give update_cnt 1, and one message is
						// posted.
						for (BookUpdate u : list) {
							boolean flag = DatabaseHelper.getInstance()
									.getTangYuanDatabase().getBookInfoDao()
									.UpdateReleasetime(u);
							if (flag) {
								update_cnt++;
							}
						}

						if (update_cnt > 0) {// 如果更新数目大于0，通知书架刷新一下数据
							EventBus.getDefault().post(new FavoriteBookChaptersUpdateMessage());
						}
					}
				}
				// The returned list comes from the local DAO even when the response was null or
				// had no books, so callers always see the stored update state.
				return DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().getUpdateBookList();
			}});
	}
}
