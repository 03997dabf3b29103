/*
 * Sends an author's locally queued book edits to the server and pulls server-side book data back
 * into the local database, shared preferences and files. Queue-driven methods (create, update,
 * covers, category, outline) load the local book by the queue's target_id and, when that row still
 * has no server book_id, first call fixCreateBook and reload the row. On success they write the
 * server result locally, post an EventBus message and delete the queue entry. On failure most of
 * them record the error on the entry and rethrow. Other methods fetch lists, signing, diligent,
 * tag, statistics and guide data, and several of them cache results in the shared sharedPrefUtil.
 */
package com.lordalio.content.net.request;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.NetworkService;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.ixneren.gluepudding.util.FileUtil;
import com.ixneren.gluepudding.util.JSONUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.ixneren.gluepudding.util.encript.Base64;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lordalio.config.PathConfig;
import com.lordalio.content.TangYuanAPI;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.Sign;
import com.lordalio.content.bean.Weekstat;
import com.lordalio.content.bean.WriteBookOtherTags;
import com.lordalio.content.bean.WriteBookTags;
import com.lordalio.content.bean.WriteGuide;
import com.lordalio.content.bean.WriteStatistics;
import com.lordalio.content.bean.book.BookOutlineInfo;
import com.lordalio.content.bean.diligent.DiligentApplyResult;
import com.lordalio.content.bean.diligent.DiligentInfo;
import com.lordalio.content.bean.vip.VipBookReadHistory;
import com.lordalio.content.bean.vip.WriteBookDataBox;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.dao.WriteChapterDao;
import com.lordalio.content.db.model.WriteBook;
import com.lordalio.content.db.model.WriteChapter;
import com.lordalio.content.db.model.WriteQueue;
import com.lordalio.content.local.TangYuanSharedPrefUtils;
import com.lordalio.content.manager.QueueManager;
import com.lordalio.content.net.NetworkBaseJAO;
import com.lordalio.content.net.parser.UserJsonParser;
import com.lordalio.content.net.parser.WriteJsonParser;
import com.lordalio.content.util.PathUtil;
import com.lordalio.message.write.WriteBookDeleteMessage;
import com.lordalio.message.write.WriteBookRefreshLocalMessage;
import com.lordalio.message.write.WriteBookUpdateMessage;
import com.lordalio.message.write.WriteGuideDownloadedMessage;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：书籍
 */
public class WriteBookJAO extends NetworkBaseJAO {
	/**
	 * Shared preference cache used across the class: write statistics, author benefit JSON,
	 * per-local-book cover and category strings, tag JSON under "book_tags" and "book_tags_other",
	 * and guide JSON with its downloaded flag.
	 */
	private TangYuanSharedPrefUtils sharedPrefUtil=TangYuanSharedPrefUtils.getInstance();
	public static WriteBookJAO instance;

	/**
	 * Creates the instance on the first call and returns that same object on every later call, so
	 * all callers share sharedPrefUtil through it.
	 */
	public static WriteBookJAO getInstance() {
		if (instance == null) {
			instance = new WriteBookJAO();
		}
		return instance;
	}
	
	/**
	 * 创建书.
	 * @param queue
	 * @return
	 * @throws ErrorMsgException 
	 */
	public boolean createBook(final WriteQueue queue) throws ErrorMsgException{
		// queue.getTarget_id() is the local row id of the book, the same value later used in the
		// "id=" where clauses. If there is no local row, the method returns false and leaves the
		// queue entry as it is.
		WriteBook book = DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao().findByLocalBookId(queue.getTarget_id());
		if (book == null) {
			return false;
		}
		
		// The payload comes entirely from the local row. Numeric and flag fields are turned into
		// strings with String.valueOf, and the getPubliced value is sent under the key "public".
		// fixCreateBook builds the same map.
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("name", book.getName());
		paras.put("tags", book.getTag_words());
		paras.put("summary", book.getSummary());
		paras.put("order_type", String.valueOf(book.getOrder_type()));
		paras.put("public", String.valueOf(book.getPubliced()));	   // 是否公开
		paras.put("create_time", String.valueOf(book.getLocal_create_time()));
		paras.put("view_type", String.valueOf(book.getView_type()));
		
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction("http://api.example/write/create/book.json");
		requestWrapper.setParams(paras);
		requestWrapper.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		try {
			// The callback copies the server's "id" into the local book_id column, posts
			// WriteBookUpdateMessage for the local id and then deletes the queue entry. If "id"
			// cannot be read, the JSONException becomes an ErrorMsgException, which the catch
			// below records on the still-existing entry.
			return simpleJsonRequest(requestWrapper, new SimpleJsonParse<Boolean>() {

				@Override
				public Boolean parseJson(JSONObject dataJson) throws ErrorMsgException {
					try {
						Map<String,Object> fieldValues = new HashMap<String, Object>();
						fieldValues.put("book_id", JSONUtil.getLong(dataJson, "id"));
						DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao().updateData(fieldValues, "id=" + queue.getTarget_id());
						EventBus.getDefault().post(new WriteBookUpdateMessage(queue.getTarget_id()));
						QueueManager.getInstance().deleteQueue(queue);
						return true;
					} catch (JSONException e) {
						throw new ErrorMsgException("Json格式解析出错！");
					}
				}
				
			});
		} catch (ErrorMsgException e) {
			// Network and parse failures both land here. The entry keeps its place in the queue
			// with the error message, code and retry flag, and the exception is rethrown so the
			// caller also sees the failure.
			QueueManager.getInstance().updateErrorMessage(queue, e.getErrorMsg(), e.getErrorCode(), e.getAllowRetry());
			throw e;
		}
	}
	
	/**
	 * 数据兼容处理：在服务端补建书籍，返回服务端书籍ID
	 * @param localbookid
	 * @return
	 * @throws ErrorMsgException
	 */
	public long fixCreateBook(final long localbookid) throws ErrorMsgException{
		// Repeats createBook's request without a queue entry and returns the new server id. It
		// returns 0 when the local row is missing. Callers treat any result <= 0 as "cannot
		// continue".
		final WriteBook book = DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao().findByLocalBookId(localbookid);
		if (book == null) {
			return 0;
		}
		
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("name", book.getName());
		paras.put("tags", book.getTag_words());
		paras.put("summary", book.getSummary());
		paras.put("order_type", String.valueOf(book.getOrder_type()));
		paras.put("public", String.valueOf(book.getPubliced()));	   // 是否公开
		paras.put("create_time", String.valueOf(book.getLocal_create_time()));
		paras.put("view_type", String.valueOf(book.getView_type()));
		
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction("http://api.example/write/create/book.json");
		requestWrapper.setParams(paras);
		requestWrapper.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		
		try {
			return simpleJsonRequest(requestWrapper, new SimpleJsonParse<Long>() {
	
				@Override
				public Long parseJson(JSONObject dataJson) throws ErrorMsgException {
					try {
						// The same "id" is stored in the row and returned. After a successful
						// call, a reload by local id therefore yields a row whose book_id equals
						// this return value.
						long book_id = JSONUtil.getLong(dataJson, "id");
						Map<String,Object> fieldValues = new HashMap<String, Object>();
						fieldValues.put("book_id", JSONUtil.getLong(dataJson, "id"));
						DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao().updateData(fieldValues, "id=" + localbookid);
						EventBus.getDefault().post(new WriteBookUpdateMessage(localbookid));
						
						return book_id;
					} catch (JSONException e) {
						throw new ErrorMsgException("Json格式解析出错！");
					}
				}
				
			});
		} catch (ErrorMsgException e) {
			// No queue bookkeeping happens here. Callers call this method outside their own try
			// blocks, so an ErrorMsgException from it reaches their caller without
			// updateErrorMessage being called on the queue entry.
			throw e;
		}
	} 
	
	
	/**
	 * 更新书籍信息
	 * @param queue
	 * @return
	 * @throws ErrorMsgException
	 */
	public boolean updateBook(final WriteQueue queue) throws ErrorMsgException {
		WriteBook book = DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao().findByLocalBookId(queue.getTarget_id());
		if (book == null) {
			return false;
		}
	
		// A book created offline can still have book_id 0. Example: local row 12 with book_id 0 →
		// fixCreateBook(12) returns 345 → the reload below gives book_id 345, and the update URL
		// is built with 345.
		if(book.getBook_id()<=0){
			long localbookid=fixCreateBook(book.getId());
			if(localbookid<=0){
				return false;
			}
			book = DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao().findByLocalBookId(queue.getTarget_id());
		}
		
		// The queue content holds a JSON object with the edited fields. If it is empty, the method
		// returns false and the entry stays without an error message.
		if (StringUtil.isEmpty(queue.getContent())) {
			return false;
		}
		
		HashMap<String, String> paras = new HashMap<String, String>();
		try {
			JSONObject paramJson = new JSONObject(queue.getContent());
			
			// Only keys present in the content are forwarded, so a partial edit such as
			// {"name":"A"} sends just name. magnum_opus_flag is read as an int and converted back
			// to a string. The other keys are read as strings.
			if(paramJson.has("name")){
				paras.put("name", JSONUtil.getString(paramJson, "name"));
			}
			if (paramJson.has("tags")) {
				paras.put("tags", JSONUtil.getString(paramJson, "tags"));
			}
			if (paramJson.has("magnum_opus_flag")) {
				paras.put("magnum_opus_flag", "" + JSONUtil.getInt(paramJson, "magnum_opus_flag"));
			}
			if (paramJson.has("summary")) {
				paras.put("summary", JSONUtil.getString(paramJson, "summary"));
			}
			if (paramJson.has("order_type")) {
				paras.put("order_type", JSONUtil.getString(paramJson, "order_type"));
			}
			if (paramJson.has("public")) {
				paras.put("public", JSONUtil.getString(paramJson, "public"));
			}
			if (paramJson.has("finish")) {
				paras.put("finish", JSONUtil.getString(paramJson, "finish"));
			}
			if (paramJson.has("view_type")) {
				paras.put("view_type", JSONUtil.getString(paramJson, "view_type"));
			}
		
			ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
			String action = String.format("http://api.example/write/update/book/%1$s.json", book.getBook_id());
			requestWrapper.setAction(action);
			requestWrapper.setHttpMethod(NetworkService.HttpRequestMethod.POST);
			requestWrapper.setParams(paras);
			
			// On success the local table is refreshed from the server's returned book via
			// insertOrUpdateServerBook, not from the queued content. WriteBookUpdateMessage is
			// posted with the parsed book's id before the entry is removed.
			return simpleJsonRequest(requestWrapper, new SimpleJsonParse<Boolean>() {

				@Override
				public Boolean parseJson(JSONObject dataJson) throws ErrorMsgException {
				
					WriteBook bookAuthor = WriteJsonParser.parseBookJson(dataJson);
					DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao().insertOrUpdateServerBook(bookAuthor);
					EventBus.getDefault().post(new WriteBookUpdateMessage(bookAuthor.getId()));
					QueueManager.getInstance().deleteQueue(queue);
					return true;
				}
			});
		} catch (ErrorMsgException e) {
			QueueManager.getInstance().updateErrorMessage(queue, e.getErrorMsg(), e.getErrorCode(), e.getAllowRetry());
			throw e;
		} catch (JSONException e1) {
			// Content that is not valid JSON only prints a stack trace and falls through to return
			// false. The entry gets no error message.
			e1.printStackTrace();
		}
		return false;
	}
	
	
	/**
	 * 上传图书封面.
	 * @param queue
	 * @return
	 * @throws ErrorMsgException
	 */
	public boolean uploadBookCover(final WriteQueue queue)	throws ErrorMsgException {
		// Held in a final local so the upload callback can build its where clause for the local
		// row.
		final long localBookid = queue.getTarget_id();
		WriteBook book = DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao().findByLocalBookId(localBookid);
		if (book == null) {
			return false;
		}
		
		if(book.getBook_id()<=0){
			long bookid=fixCreateBook(book.getId());
			if(bookid<=0){
				return false;
			}
			book = DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao().findByLocalBookId(localBookid);
		}
		
		// The queue content is JSON whose "path" field names the cover image file on the device.
		// Null or empty content skips the upload and returns false.
		String content = queue.getContent();
		if (content != null && content.length() > 0) {
			String filepath = "";
			try {
				JSONObject cont = new JSONObject(content);
				filepath = JSONUtil.getString(cont, "path");
			} catch (JSONException e1) {
				e1.printStackTrace();
				return false;
			}
			ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
			requestWrapper.setHttpMethod(NetworkService.HttpRequestMethod.POST);
			requestWrapper.setAction(String.format("http://api.example/write/upload/book/cover/%1$s.json", book.getBook_id()));
			File file = new File(filepath);
			// A missing image file throws an ErrorMsgException instead of returning false. This
			// method does not record it on the queue entry.
			if (file != null && file.exists()) {
				// The file is sent as the multipart field "cover". The callback reads the new
				// cover URL from the response's "data" string, stores it in cover_url for the
				// local row and deletes the queue entry. A JSON read error becomes an
				// ErrorMsgException.
				return uploadJsonReuqest(requestWrapper, "cover", file, new UploadJsonParse<Boolean>() {
					@Override
					public Boolean parseJson(JSONObject jsonObject) throws ErrorMsgException {
						try {
							Map<String, Object> fieldValues = new HashMap<String, Object>();
							fieldValues.put("cover_url", JSONUtil.getString(jsonObject, "data"));
							String where = "id=" + localBookid;
			
							DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao().updateData(fieldValues, where); 
							QueueManager.getInstance().deleteQueue(queue);
							return true;
						} catch (JSONException e) {
							throw new ErrorMsgException("Json解析错误!");
						}
					}
				});
			} else {
				throw new ErrorMsgException("图片不存在!");
			}
		}
		return false;
	}
	
	/**
	 * 上传360插件书籍封面
	 * @param queue
	 * @return
	 * @throws ErrorMsgException
	 */
	public boolean upload360BookCover(final WriteQueue queue) throws ErrorMsgException {
		// Follows the same steps as uploadBookCover, including the server-id fix-up, the "path"
		// content and the "cover" field. It differs only in the endpoint and in returning false on
		// bad content without printing a trace.
		final long localBookid = queue.getTarget_id();
		WriteBook book = DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao().findByLocalBookId(localBookid);
		if (book == null) {
			return false;
		}
		
		if(book.getBook_id()<=0){
			long bookid=fixCreateBook(book.getId());
			if(bookid<=0){
				return false;
			}
			book = DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao().findByLocalBookId(localBookid);
		}
		
		String content = queue.getContent();
		if (content != null && content.length() > 0) {
			String filepath = "";
			try {
				JSONObject cont = new JSONObject(content);
				filepath = JSONUtil.getString(cont, "path");
			} catch (JSONException e1) {
				return false;
			}
			ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
			requestWrapper.setHttpMethod(NetworkService.HttpRequestMethod.POST);
			requestWrapper.setAction(String.format("http://api.example/plugins/360/book/upload/cover/%1$s.json", book.getBook_id()));

			File file = new File(filepath);
			if (file != null && file.exists()) {
				return uploadJsonReuqest(requestWrapper, "cover", file, new UploadJsonParse<Boolean>() {
					@Override
					public Boolean parseJson(JSONObject jsonObject) throws ErrorMsgException {
						try {
							Map<String, Object> fieldValues = new HashMap<String, Object>();
							fieldValues.put("cover_url", JSONUtil.getString(jsonObject, "data"));
							String where = "id=" + localBookid;
							DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao().updateData(fieldValues, where); 
							QueueManager.getInstance().deleteQueue(queue);
							return true;
						} catch (JSONException e) {
							throw new ErrorMsgException("Json解析错误!");
						}
					}
				});
			} else {
				throw new ErrorMsgException("图片不存在!");
			}
		}
		return false;
	}
	
	
	
	/**
	 * 删除书籍
	 * @param queue
	 * @return
	 * @throws ErrorMsgException
	 */
	@Deprecated
	public boolean deleteBook(final WriteQueue queue) throws ErrorMsgException {
		// When there is no local row, the method returns true and the queue entry is left
		// untouched. A book with a non-zero book_id is deleted on the server first. Only after the
		// server replies are the local book row, its chapters and the queue entry removed. A book
		// with book_id 0 is removed locally at once.
		WriteBook book = DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao().findByLocalBookId(queue.getTarget_id());
		if (book != null) {
			try {
				if (book == null || book.getBook_id()!=0) {
					ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
					requestWrapper.setAction(String.format("http://api.example/write/delete/book/%1$s.json", book.getBook_id()));
						complexJsonReuqest(requestWrapper, new CustomJsonParse() {
						@Override
						public void parseJson(JSONObject jsonObject) throws ErrorMsgException {
							DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao().deleteBook(queue.getTarget_id(), true);
							DatabaseHelper.getInstance().getTangYuanDatabase().getChapterAuthorDao().deleteByLocalBookId(queue.getTarget_id());
							QueueManager.getInstance().deleteQueue(queue);
						}
					});
				} else {
					DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao().deleteBook(queue.getTarget_id(), true);
					QueueManager.getInstance().deleteQueue(queue);
				}
			} catch (ErrorMsgException e) {
				// When the server delete fails, the error is recorded on the queue entry and
				// local_delete is written back as "0" for the row. WriteBookDeleteMessage is
				// posted, and a new ErrorMsgException carrying only the message is thrown, so the
				// original error code and retry flag are not passed on.
				QueueManager.getInstance().updateErrorMessage(queue, e.getErrorMsg(), e.getErrorCode(), e.getAllowRetry());
				Map<String, Object> fieldValues = new HashMap<String, Object>();
				fieldValues.put("local_delete", "0");
				String where = "id=" + queue.getTarget_id();
				EventBus.getDefault().post(new WriteBookDeleteMessage(queue.getTarget_id()));
				DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao().updateData(fieldValues, where); 
				throw new ErrorMsgException(e.getErrorMsg());
			}
		}
		return true;
	}
	
	/**
	 * 立即删除书籍
	 * @param localbookid
	 * @param book_id
	 * @return
	 * @throws ErrorMsgException
	 */
	public boolean deleteBook(final long localbookid,long book_id) throws ErrorMsgException {
		// Runs the same delete flow as the queue version but without a queue entry. The URL uses
		// the book_id read from the local row. On server failure it likewise resets local_delete
		// to "0", posts WriteBookDeleteMessage and rethrows with the message only.
		WriteBook book = DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao().findByLocalBookId(localbookid);
		if (book != null) {
			try {
				if (book == null || book.getBook_id()!=0) {		
					ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
					requestWrapper.setAction(String.format("http://api.example/write/delete/book/%1$s.json", book.getBook_id()));
					complexJsonReuqest(requestWrapper, new CustomJsonParse() {
						@Override
						public void parseJson(JSONObject jsonObject) throws ErrorMsgException {
							DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao().deleteBook(localbookid, true);
							DatabaseHelper.getInstance().getTangYuanDatabase().getChapterAuthorDao().deleteByLocalBookId(localbookid);
						}
					});
				} else {
					DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao().deleteBook(localbookid, true);
				}
			} catch (ErrorMsgException e) {
				Map<String, Object> fieldValues = new HashMap<String, Object>();
				fieldValues.put("local_delete", "0");
				String where = "id=" + localbookid;
				EventBus.getDefault().post(new WriteBookDeleteMessage(localbookid));
				DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao().updateData(fieldValues, where); 
				throw new ErrorMsgException(e.getErrorMsg());
			}
		}
		return true;
	}
	
	/**
	 * 下载我的书籍.
	 */
	public void getMyBooks() {
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction("http://api.example/write/user/books.json");
		// The local list is read before the request, so the pruning pass below compares the remote
		// list with local rows as they were before insertOrUpdateServerBookList ran.
		List<WriteBook> localbooklist =  DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao().findMyWritingBooks();
		try {
			simpleJsonRequest(requestWrapper, new SimpleJsonParse<Boolean>() {
				@Override
				public Boolean parseJson(JSONObject dataJson) {
					try {
						List<WriteBook> remoteBookList = WriteJsonParser.parseBookListJson(dataJson.getJSONArray("books"));
						//储存远程列表
						DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao().insertOrUpdateServerBookList(remoteBookList);
						//删除远程已不存在的本地书籍
						ArrayList<Long> remoteBookIds = new ArrayList<Long>();
						// Example: local book_ids {0, 5, 9} and remote {5, 7}. Book 7 is inserted
						// by the upsert, book 9 is deleted because it is positive and absent
						// remotely, and book 0 is kept because unsynced local books are never
						// pruned here.
						int len = remoteBookList == null ? 0 : remoteBookList.size();
						for (int i = 0; i < len; i++) {
							remoteBookIds.add(remoteBookList.get(i).getBook_id());
						}
						if(localbooklist!=null&&localbooklist.size()>0){
							for (WriteBook bookAuthor : localbooklist) {
								long bookid=bookAuthor.getBook_id();
								if(bookid>0&&!remoteBookIds.contains(bookid)){	
									DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao().deleteBook(bookAuthor.getId(), true);						
								}
							}
						}
						// WriteBookRefreshLocalMessage is posted only when parsing, upserting and
						// pruning all finish. A JSONException or ErrorMsgException inside the
						// callback skips the message, and the callback still returns true.
						EventBus.getDefault().post(new WriteBookRefreshLocalMessage());
					} catch (JSONException | ErrorMsgException e) {
	
					}
					return true;
				}
			});
		} catch (ErrorMsgException e) {
			
		}
	}
	
	/**
	 * 下载我的360书籍信息.
	 */

	public void getMy360Books() {
		// Request errors from this call do not reach the caller, because the method returns void
		// and the outer catch is empty.
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction("http://api.example/plugins/360/book/info/list.json");
		try {
			complexJsonReuqest(requestWrapper, new CustomJsonParse() {
				@Override
				public void parseJson(JSONObject jsonObject)throws ErrorMsgException {
					try {
						// Two maps keyed by server book id are built from the "data" array. One
						// maps the id to cover_url. The other maps it to "category|category_name",
						// and only when category is non-zero, e.g. 3 and "X" give "3|X".
						HashMap<Long,String> mapCover=new HashMap<Long,String>();
						HashMap<Long,String> mapCatrgory=new HashMap<Long,String>();
						JSONArray dataJson=jsonObject.getJSONArray("data");
						int len = dataJson == null ? 0 : dataJson.length();
						for (int i = 0; i < len; i++) {
							JSONObject resultJson=dataJson.getJSONObject(i);
							long bookid=JSONUtil.getLong(resultJson, "id");
							String cover_url=JSONUtil.getString(resultJson, "cover_url");
							mapCover.put(bookid, cover_url);
							long category=JSONUtil.getLong(resultJson, "category");
							if(category!=0){
								String category_name=JSONUtil.getString(resultJson, "category_name");
								String categoryStr=category+"|"+category_name;
								mapCatrgory.put(bookid, categoryStr);
							}
						}

						//储存插件书籍的封面和分类
						List<WriteBook> writebooks=DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao().findMyWritingBooks();
						// Only local writing books whose server id appears in a map receive
						// values, and the values are saved in preferences under the local row id,
						// not the server id. Books missing from the response keep whatever was
						// saved before.
						for(int j=0;j<writebooks.size();j++){
								WriteBook writebook=writebooks.get(j);
								if(mapCover.containsKey(writebook.getBook_id())){
									sharedPrefUtil.save_book_cover(writebook.getId(), mapCover.get(writebook.getBook_id()));
								}
								if(mapCatrgory.containsKey(writebook.getBook_id())){
									sharedPrefUtil.save_book_category(writebook.getId(), mapCatrgory.get(writebook.getBook_id()));
								}
						}
						
						EventBus.getDefault().post(new WriteBookRefreshLocalMessage());						
						} catch (JSONException e) {
							throw new ErrorMsgException("Json解析错误");
						}
					}});
		} catch (ErrorMsgException e) {
			
		}
	}	
	
	
	/**
	 * 获取签约信息
	 * @param bookid
	 * @return
	 * @throws ErrorMsgException
	 */
	public Sign getSignInfoBybookId(long bookid) throws ErrorMsgException{
		ServerRequestWrapper requestWrapper=new ServerRequestWrapper();
		String action=String.format("http://api.example/book/sign/info/%1$s.json", bookid);
		requestWrapper.setAction(action);
		// The whole data object is mapped to Sign by Gson, so the field names must match the JSON
		// keys.
		return simpleJsonRequest(requestWrapper, new SimpleJsonParse<Sign>() {
			@Override
			public Sign parseJson(JSONObject dataJson) {
				return new Gson().fromJson(dataJson.toString(), Sign.class);
			}
		});
	}
	
	/**
	 * 设置签约的连载完结类型
	 * @param bookid 作品id
	 * @param lengthType 连载完结类型
	 * @throws ErrorMsgException
	 */
	public void setLengthType(long bookid,int lengthType) throws ErrorMsgException{
		HashMap<String, String> paras = new HashMap<String, String>();
		// The type travels as a decimal string, e.g. 2 → "2". Failures surface only as an
		// ErrorMsgException from isServerResponseOK.
		paras.put("length_type", lengthType+"");  
		
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		String action = String.format("http://api.example/book/sign/set/length/type/%1$s.json", bookid);
		requestWrapper.setAction(action);
		requestWrapper.setParams(paras);
		isServerResponseOK(requestWrapper);
	}

	
	/**
	 * 上传大纲
	 * @param bookid 作品id
	 * @param filePath 上传文件的路径
	 * @return
	 * @throws ErrorMsgException
	 */
	public boolean uploadOutline(final long bookid,String filePath) throws ErrorMsgException{
		boolean isOk=false;
		// A null or empty path returns false without a request. The file's existence is not
		// checked before the upload.
		if(filePath!=null&&filePath.length()>0){
			File outlineFile=new File(filePath);
			ServerRequestWrapper requestWrapper=new ServerRequestWrapper();
			String action=String.format("http://api.example/book/sign/upload/outline/%1$s.json", bookid);
			requestWrapper.setAction(action);
			requestWrapper.setHttpMethod(NetworkService.HttpRequestMethod.POST);
			
			// Sent as the multipart field "outline". The callback returns true once any reply is
			// parsed, so the result only says whether the upload went through.
			isOk=uploadJsonReuqest(requestWrapper, "outline", outlineFile, new UploadJsonParse<Boolean>() {
				@Override
				public Boolean parseJson(JSONObject jsonObject)throws ErrorMsgException {
					return true;
				}
				});
		}
		return isOk;
	}

	
	/**
	 * 下载大纲文件
	 * @param contenturl 下载地址
	 * @param saveDir 存储的文件夹
	 * @param fileName 文件名称
	 * @return
	 * @throws ErrorMsgException
	 */
	public boolean downLoadOutline(String contenturl,String saveDir,String fileName) throws ErrorMsgException{
		boolean isOk=false;
		ServerRequestWrapper requestWrapper=new ServerRequestWrapper();
		requestWrapper.setAction(contenturl);
		// Success is judged only by whether download returned a file that exists at
		// saveDir/fileName.
		File contentFile=download(requestWrapper, saveDir, fileName);
		if(contentFile!=null&&contentFile.exists()){
			isOk=true;
		}
		return isOk;
	}
	
	
	/**
	 * 申请签约
	 * @param bookid 作品id
	 * @param wordcount 字数
	 */
	public void applySign(long bookid,String wordcount) throws ErrorMsgException {
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		String action = String.format("http://api.example/book/sign/apply/%1$s.json", bookid);
		requestWrapper.setAction(action);
		Map<String, String> paras = new HashMap<>();
		// The word count is passed through as the caller's string. The empty callback means the
		// reply content is ignored, and only a thrown ErrorMsgException signals failure.
		paras.put("expect_words", wordcount);
		requestWrapper.setParams(paras);
		
		complexJsonReuqest(requestWrapper, new CustomJsonParse() {
			@Override
			public void parseJson(JSONObject jsonObject) throws ErrorMsgException {
			}
		});
	}
	
	
	/**
	 * 申请签约时候取消签约
	 * @param bookid
	 * @throws ErrorMsgException
	 */
	public void unApplySign(long bookid) throws ErrorMsgException {
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		String action = String.format("http://api.example/book/sign/undo/apply/%1$s.json", bookid);
		requestWrapper.setAction(action);
		
		// Like applySign, this relies only on the absence of an ErrorMsgException. There are no
		// parameters beyond the book id in the path.
		complexJsonReuqest(requestWrapper, new CustomJsonParse() {
			@Override
			public void parseJson(JSONObject jsonObject) throws ErrorMsgException {
			}
		});
	}
	
	/**
	 * 上传码字量
	 * @param json
	 * @throws ErrorMsgException
	 */
	public void writeWordCount(String json) throws ErrorMsgException {
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction("http://api.example/achievement/upload/write/wordcount.json");
		requestWrapper.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		HashMap<String, String> paras = new HashMap<String, String>();
		// The JSON text is turned into bytes with the platform default charset (UTF-8 on Android),
		// then Base64-encoded into the "wordcounts" parameter.
		paras.put("wordcounts", new String(Base64.encode(json.getBytes(), 0)));
		requestWrapper.setParams(paras);
		
		complexJsonReuqest(requestWrapper, new CustomJsonParse() {
			@Override
			public void parseJson(JSONObject jsonObject) throws ErrorMsgException {
				// After the server accepts the counts, the cached write statistics are reset to an
				// empty string.
				sharedPrefUtil.saveWriteStatistics("");
			}
		});
	}
	
	/**
	 * 获取写作统计
	 * @return
	 * @throws ErrorMsgException
	 */
	public WriteStatistics personalWirte() throws ErrorMsgException {
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction("http://api.example/achievement/personal/write.json");
		requestWrapper.setHttpMethod(NetworkService.HttpRequestMethod.GET);
		return simpleJsonRequest(requestWrapper, new SimpleJsonParse<WriteStatistics>() {
			@Override
			public WriteStatistics parseJson(JSONObject data) throws ErrorMsgException {
				// Each week_stat element becomes a Weekstat with id, minutes, word count and log
				// time. The top-level fields fill the rest. A missing week_stat array makes
				// getJSONArray throw, which is reported as an ErrorMsgException.
				WriteStatistics ws = new WriteStatistics();
				try {
					ArrayList<Weekstat> weekstats = new ArrayList<Weekstat>();
					JSONArray week_stat_jsonarray = data.getJSONArray("week_stat");
					int len = week_stat_jsonarray == null ? 0 : week_stat_jsonarray.length();
					for (int i = 0; i < len; i++) {
						JSONObject resultJson = week_stat_jsonarray.getJSONObject(i);
						Weekstat weekstat = new Weekstat();
						weekstat.setId(JSONUtil.getLong(resultJson, "id"));
						weekstat.setTotal_minutes(JSONUtil.getLong(resultJson, "total_minutes"));
						weekstat.setTotal_wordcount(JSONUtil.getLong(resultJson, "total_wordcount"));
						weekstat.setLog_time_value(JSONUtil.getLong(resultJson, "log_time_value"));
						weekstats.add(weekstat);
					}
					ws.setBooks_count(JSONUtil.getLong(data, "books_count"));
					ws.setWordcount(JSONUtil.getLong(data, "wordcount"));
					ws.setWriting_minutes(JSONUtil.getLong(data, "writing_minutes"));
					ws.setGender(JSONUtil.getInt(data, "gender"));
					ws.setAge(JSONUtil.getInt(data, "age"));
					ws.setTangyuan_age(JSONUtil.getLong(data, "tangyuan_age"));
					ws.setRegister_time_value(JSONUtil.getLong(data, "register_time_value"));
					ws.setAuthor_tag(JSONUtil.getString(data, "author_tag"));
					ws.setMax_writing_speed(JSONUtil.getInt(data, "max_writing_speed"));
					ws.setWeekstats(weekstats);
					return ws;
				} catch (JSONException e) {
					throw new ErrorMsgException("Json解析错误。");
				}
			}
			
		});
	}
	
	/**
	 * 获取作者福利配置信息
	 * @throws ErrorMsgException
	 */
	public void getWriteFuli() throws ErrorMsgException {
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction("http://api.example/user/author/benefit.json");
		requestWrapper.setHttpMethod(NetworkService.HttpRequestMethod.GET);

		complexJsonReuqest(requestWrapper, new CustomJsonParse() {
				@Override
				public void parseJson(JSONObject jsonObject) throws ErrorMsgException {
					try {
						// Only the "data" object is kept, stored as its JSON text through
						// setWriteFuli. A reply without "data" becomes an ErrorMsgException.
						JSONObject dataJson=jsonObject.getJSONObject("data");
						sharedPrefUtil.setWriteFuli(dataJson.toString());
					} catch (JSONException e) {
						throw new ErrorMsgException("Json格式解析出错！");
					}
				}
		 });				
	}
	

	/**
	 * 下载引导
	 * @param attachurl
	 * @param filepath
	 * @param filename
	 * @throws ErrorMsgException
	 */
	protected void downWriteGuide(String attachurl, String filepath,
									String filename) throws ErrorMsgException {
		// An empty URL returns quietly with no file written. A null stream also writes nothing.
		if(StringUtil.isEmpty(attachurl)){
			return;
		}
		
		ServerRequestWrapper requestWrapper =new ServerRequestWrapper();
		requestWrapper.setAction(attachurl);
		try {
			InputStream inputStream =	getInputStream(requestWrapper);
			if(inputStream!=null){
				FileUtil.writeFromInput(filepath, filename, inputStream);
			}
		} catch (ErrorMsgException e) {
			// Any ErrorMsgException from fetching or writing is replaced by a generic
			// download-failure exception. The original code and retry flag are dropped.
			throw new ErrorMsgException("文件下载失败");
		}
	}

	/**
	 * 压缩下载引导
	 * @param attachurl
	 * @param filepath
	 * @param filename
	 * @throws ErrorMsgException
	 */
	protected void downWriteGuideWithCompress(String attachurl, String filepath,
									String filename) throws ErrorMsgException {
		if(StringUtil.isEmpty(attachurl)){
			return;
		}
		
		ServerRequestWrapper requestWrapper =new ServerRequestWrapper();
		requestWrapper.setAction(attachurl);
		try {
			InputStream inputStream =	getInputStream(requestWrapper);
			if(inputStream!=null){
				BitmapFactory.Options opts=new BitmapFactory.Options();
				// inSampleSize 2 decodes the image at half its width and half its height, e.g.
				// 720x1280 becomes 360x640, a quarter of the pixels.
				opts.inSampleSize = 2;
				Bitmap bm = BitmapFactory.decodeStream(inputStream, null, opts);  
				// A stream that cannot be decoded as an image yields null. The exception thrown
				// here is caught below and rethrown with the same message.
				if (bm == null) {
					throw new ErrorMsgException("文件下载失败");
				}
				
                // The bitmap is re-encoded as JPEG before writing, so the saved file is JPEG data
                // whatever the source format was.
                inputStream = bitmapToInputStream(bm); 
				FileUtil.writeFromInput(filepath, filename, inputStream);
			}
				
		} catch (ErrorMsgException e) {
			throw new ErrorMsgException("文件下载失败");
		}
	}
	

	/**
	 * The whole compressed image is buffered in memory. Quality 60 is on the 0–100 JPEG scale,
	 * trading detail for size.
	 */
	public InputStream bitmapToInputStream(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 60, baos);
		return new ByteArrayInputStream(baos.toByteArray());
	}
	

	/**
	 * 更新作品的分类信息
	 * @param queue
	 * @return
	 * @throws ErrorMsgException
	 */
	public boolean updateCategory(final WriteQueue queue) throws ErrorMsgException{
		// A missing local row falls through to the final return false. A missing server id
		// triggers fixCreateBook outside the try block, as in updateBook.
		WriteBook book = DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao().findByLocalBookId(queue.getTarget_id());
		if (book != null) {
			
			if(book.getBook_id()<=0){
				long bookid=fixCreateBook(book.getId());
				if(bookid<=0){
					return false;
				}else{
					book = DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao().findByLocalBookId(queue.getTarget_id());
				}
			}
			
			if (StringUtil.isEmpty(queue.getContent())) {
				return false;
			}
	
			try {
				ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
				// The queue content is used as-is as the second path segment after book_id.
				// Example: book_id 345 and content "7" produce a path ending in 345/7.json.
				String action = String.format("http://api.example/plugins/360/book/set/category/%1$s/%2$s.json", book.getBook_id(),queue.getContent());
				requestWrapper.setAction(action);
				requestWrapper.setHttpMethod(NetworkService.HttpRequestMethod.POST);
				// The reply body is not read. Any successful reply deletes the queue entry. Errors
				// are recorded on the entry and rethrown.
				return simpleJsonRequest(requestWrapper, new SimpleJsonParse<Boolean>() {

					@Override
					public Boolean parseJson(JSONObject data) throws ErrorMsgException {
						QueueManager.getInstance().deleteQueue(queue);
						return true;
					}
				});
			} catch (ErrorMsgException e) {
				QueueManager.getInstance().updateErrorMessage(queue, e.getErrorMsg(), e.getErrorCode(), e.getAllowRetry());
				throw e;
			}
		}
		return false;
	}
	
	
		
	/**
	 * 获取书籍设置的官方标签列表、其它标签列表和已选标签
	 * @param bookId
	 * @return
	 * @throws ErrorMsgException 
	 */
	public WriteBookTags getBookSettingTags(long bookId) throws ErrorMsgException {
		String action = String.format(TangYuanAPI.BOOK_OFFICAL_AND_OTHER_TAGS, bookId);
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(action);
		Map<String, String> params = new HashMap<>();
		// The user's sex from preferences is sent as "gender" along with the book id in the path.
		params.put("gender", TangYuanSharedPrefUtils.getInstance().getSex());
		requestWrapper.setParams(params);
		
		return simpleJsonRequest(requestWrapper, new SimpleJsonParse<WriteBookTags>() {

			@Override
			public WriteBookTags parseJson(JSONObject jsonObject) throws ErrorMsgException {
				try {
					// The raw reply JSON is cached under "book_tags" only when Gson produced a
					// non-null object. A syntax error becomes an ErrorMsgException.
					WriteBookTags tags = new Gson().fromJson(jsonObject.toString(), WriteBookTags.class);
					if(tags != null){
						TangYuanSharedPrefUtils.getInstance().saveObject("book_tags", jsonObject.toString());
					}
					return tags;
				} catch (JsonSyntaxException e) {
					throw new ErrorMsgException("标签数据解析出错！");
				}
			}
		});
	}
	
	
	/**
	 * 获取书籍设置的其它标签列表
	 */
	public WriteBookOtherTags getOtherTags() throws ErrorMsgException {
		// Version-based cache: the cached "book_tags_other" JSON is parsed first, and its version
		// is sent so the server can report whether the tags changed. With no cache, a new
		// WriteBookOtherTags supplies the version.
		String localTagString = (String) sharedPrefUtil.getObject("book_tags_other");
		final WriteBookOtherTags localBookOtherTags = new WriteBookOtherTags();

		if (!TextUtils.isEmpty(localTagString)) {
			WriteBookOtherTags tempBookOtherTags = new Gson().fromJson(localTagString, WriteBookOtherTags.class);
			if (tempBookOtherTags != null) {
				localBookOtherTags.setTag_data(tempBookOtherTags.getTag_data());
				localBookOtherTags.setTag_default(tempBookOtherTags.getTag_default());
				localBookOtherTags.setVersion(tempBookOtherTags.getVersion());
			}
		}
	
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(TangYuanAPI.BOOK_OTHER_TAGS);
		Map<String, String> params = new HashMap<>();
		params.put("version", "" + localBookOtherTags.getVersion());
		requestWrapper.setParams(params);
		return simpleJsonRequest(requestWrapper, new SimpleJsonParse<WriteBookOtherTags>() {

			@Override
			public WriteBookOtherTags parseJson(JSONObject jsonObject) throws ErrorMsgException {
				// When the server reports a change, its object is returned and cached, but only if
				// tag_data is non-null. When it reports no change or yields null, the local copy
				// built above is returned. Example: cached version 3 and server unchanged → the
				// cached tags are returned.
				WriteBookOtherTags netOtherTags = new Gson().fromJson(jsonObject.toString(), WriteBookOtherTags.class);
				if(netOtherTags != null){
					if(netOtherTags.hasDataChanged()){
						if(netOtherTags.getTag_data() != null){
							sharedPrefUtil.saveObject("book_tags_other", jsonObject.toString());
						}
					}else{
						netOtherTags = localBookOtherTags;
					}
				}else{
					netOtherTags = localBookOtherTags;
				}
				return netOtherTags;
			}
		});	
	}
	
	/**
	 * 更改书籍章节排序类型
	 * @return
	 * @throws ErrorMsgException
	 */
	public Boolean changeBookChaptersView(long bookId) throws ErrorMsgException {
		String action = String.format(TangYuanAPI.BOOK_CHAPTERS_VIEW_CHANGED, bookId);
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(action);
		return simpleJsonRequest(requestWrapper, new SimpleJsonParse<Boolean>() {
			@Override
			public Boolean parseJson(JSONObject data) throws ErrorMsgException {
				try {
					// "ordered" decides whether local chapter order values are rewritten. A
					// missing key throws and is reported as an ErrorMsgException.
					boolean needChange = data.getBoolean("ordered");
					if(needChange){
						JSONArray chapterNewOrderValus = data.getJSONArray("chapters");
						if(chapterNewOrderValus != null && chapterNewOrderValus.length() > 0){
							WriteChapterDao<WriteChapter, Integer> chapterDao = DatabaseHelper.getInstance().getTangYuanDatabase().getChapterAuthorDao();
							// Each element carries a server chapter id and a double order_value,
							// applied one by one through updateOrderValueForTimeView. The method
							// returns the ordered flag even when the chapters array is empty.
							for(int i=0; i<chapterNewOrderValus.length(); i++){
								JSONObject newOrderInfo = chapterNewOrderValus.getJSONObject(i);
								long chapterId = newOrderInfo.getLong("id");
								double orderValue = newOrderInfo.getDouble("order_value");
								chapterDao.updateOrderValueForTimeView(chapterId, orderValue);
							}
						}
					}
					return needChange;
				} catch (JSONException e) {
					throw new ErrorMsgException("Json数据解析出错！");
				}
			}
		});
	}
	
	/**
	 * 获取书籍的大纲内容的下载地址
	 * @param bookId
	 * @return
	 * @throws ErrorMsgException
	 */
	public BookOutlineInfo getBookOutlineInfo(long bookId) throws ErrorMsgException {
		String action = String.format(TangYuanAPI.BOOK_GET_OUTLINE_INFO, bookId);
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(action);
		requestWrapper.setHttpMethod(NetworkService.HttpRequestMethod.GET);
		return simpleJsonRequest(requestWrapper, new SimpleJsonParse<BookOutlineInfo>() {

			@Override
			public BookOutlineInfo parseJson(JSONObject jsonObject) throws ErrorMsgException {
				try {
					BookOutlineInfo bookOutlineInfo = new BookOutlineInfo();
					if(jsonObject != null){
						// optString returns "" for missing keys, so callers get empty strings
						// instead of null when the book has no outline.
						bookOutlineInfo.setOutline_url(jsonObject.optString("outline_url"));
						bookOutlineInfo.setOutline_etag(jsonObject.optString("outline_etag"));
					}
					return bookOutlineInfo;
				} catch (Exception e) {
					throw new ErrorMsgException("标签数据解析出错！");
				}
			}
		});
	}
	
	/**
	 * 下载书籍的大纲内容
	 * @param localBookId
	 * @param bookOutlineInfo
	 * @return
	 * @throws ErrorMsgException
	 */
	public boolean downLoadBookOutlineInfo(long localBookId,BookOutlineInfo bookOutlineInfo) throws ErrorMsgException {
		ServerRequestWrapper requestWrapper =new ServerRequestWrapper();
		requestWrapper.setAction(bookOutlineInfo.getOutline_url());
		requestWrapper.setHttpMethod(NetworkService.HttpRequestMethod.GET);
		// The outline is saved as outline.json in the local book folder from PathUtil.getBookPath.
		// Success means that file exists afterwards.
		File snapshotFile = download(requestWrapper, PathUtil.getBookPath(localBookId), "outline.json");
		if(snapshotFile != null && snapshotFile.exists()){
			return true;
		}
		return false;
	}
	
	/**
	 * 上传书籍大纲
	 * @param queue
	 * @return
	 * @throws ErrorMsgException
	 */
	public boolean uploadBookOutline(final WriteQueue queue) throws ErrorMsgException {
		final long localBookid = queue.getTarget_id();
		WriteBook book = DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao().findByLocalBookId(localBookid);
		if (book != null) {

			// Uses the same server-id fix-up as the other queue methods. A missing local row
			// returns false before any request.
			if (book.getBook_id() <= 0) {
				long bookid=fixCreateBook(book.getId());
				if (bookid <= 0) {
					return false;
				} else {
					book = DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao().findByLocalBookId(queue.getTarget_id());
				}
			}
		}else{
			return false;
		}
		
		String action = String.format(TangYuanAPI.BOOK_UPDATE_OUTLINE, book.getBook_id());
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(action);
		requestWrapper.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		// The file at PathUtil.getOutlineJsonPath is uploaded as "outline_content". If no such
		// file exists, the method returns false and the queue entry stays.
		File snapshotFile = new File(PathUtil.getOutlineJsonPath(localBookid));
		if(snapshotFile.exists()){
			return uploadJsonReuqest(requestWrapper, "outline_content", snapshotFile, new UploadJsonParse<Boolean>() {
				@Override
				public Boolean parseJson(JSONObject jsonObject) throws ErrorMsgException {
					JSONObject json=jsonObject.optJSONObject("data");
					try {
						BookOutlineInfo result=new Gson().fromJson(json.toString(), BookOutlineInfo.class);
						// The local outline is updated only when the returned data has both a
						// non-empty etag and a non-empty url. The queue entry is deleted only when
						// updateBookOutline also reports success. Every other outcome returns
						// false and keeps the entry.
						if(!TextUtils.isEmpty(result.getOutline_etag())&&!TextUtils.isEmpty(result.getOutline_url())){
							boolean isOK=DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao().updateBookOutline(localBookid, result);
							if(isOK){
								QueueManager.getInstance().deleteQueue(queue);
								return true;
							}else{
								return false;
							}
						}else{
							return false;
						}
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
						return false;
					}
				}
			});	
		}else{
			return false;
		}
	}
	
	/****************启动引导******************/
	
	/**
	 * 获取启动引导
	 * @throws ErrorMsgException
	 */
	public void getWriteGuide() throws ErrorMsgException {
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction("http://api.example/bibi/share.json");
		requestWrapper.setHttpMethod(NetworkService.HttpRequestMethod.GET);

		simpleJsonRequest(requestWrapper,new SimpleJsonParse<List<WriteGuide>>() {
			@Override
			public List<WriteGuide> parseJson(JSONObject data)
					throws ErrorMsgException {
				try{
					if(!data.isNull("current_bibi_infos")){
						JSONArray guideArray= data.getJSONArray("current_bibi_infos");
						int len = guideArray == null ? 0 : guideArray.length();			 
						for (int i = 0; i < len; i++) {
							JSONObject objJson=guideArray.getJSONObject(i);
							// Wrapping a URL in File is used only to take its last path segment as
							// the local file name, e.g. a URL ending in "/guide1.png" gives
							// "guide1.png".
							File imgFile=new File(JSONUtil.getString(objJson, "image"));
							File btnFile=new File(JSONUtil.getString(objJson, "button_image"));
							
							//引导图片不存在时下载，低版本系统压缩后保存
							if(!FileUtil.isFileExist(PathConfig.WRITE_GUIDE_PAHT+"/"+imgFile.getName())){
								// Below API 16 (JELLY_BEAN) the main image is saved downsampled
								// and re-encoded. Button images are always saved at full size.
								if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN){
									downWriteGuideWithCompress(JSONUtil.getString(objJson, "image"), PathConfig.WRITE_GUIDE_PAHT,imgFile.getName());	
								}else{
									downWriteGuide(JSONUtil.getString(objJson, "image"), PathConfig.WRITE_GUIDE_PAHT,imgFile.getName());
								}
							}
							if(!FileUtil.isFileExist(PathConfig.WRITE_GUIDE_PAHT+"/"+btnFile.getName())){
								downWriteGuide(JSONUtil.getString(objJson, "button_image"), PathConfig.WRITE_GUIDE_PAHT,btnFile.getName());	
							}
						}
						// The guide JSON and the downloaded flag are saved only when at least one
						// entry exists. The message below is posted whenever the array is present,
						// even if it is empty. A download failure throws before either step.
						if(len>0){
							sharedPrefUtil.setWriteGuideJson(guideArray.toString());
							sharedPrefUtil.setBibiShareDownloaded(true);
						}
						EventBus.getDefault().post(new WriteGuideDownloadedMessage());	
					}
				}catch (JSONException e){
					throw new ErrorMsgException("Json格式解析出错！");
				}
				// The list type is nominal: null is always returned, and getWriteGuide discards
				// it, so only the saved files, preferences and event matter.
				return null;
			}		
		});
	}
		
	/**
	 * 获取勤更信息
	 * @param book_id
	 * @return
	 * @throws ErrorMsgException
	 */
	public DiligentInfo getDiligentInfo(String book_id) throws ErrorMsgException{
		String action = String.format("http://api.example/book/diligent/info/%1$s.json", book_id); 
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(action);
		
		return simpleJsonRequest(requestWrapper, new SimpleJsonParse<DiligentInfo>() {
			@Override
			public DiligentInfo parseJson(JSONObject data) throws ErrorMsgException {
				// Null data yields null. Otherwise Gson maps the object by field name.
				DiligentInfo info = null;
				if (data != null) {
					Gson gson = new Gson();
					info = gson.fromJson(data.toString(), DiligentInfo.class);
				}
				return info;
			}
		});
	}
	
	/**
	 * 申请勤更
	 * @return
	 * @throws ErrorMsgException
	 */
	public DiligentApplyResult applyDiligent(String book_id) throws ErrorMsgException{
		String action = String.format("http://api.example/book/diligent/apply/%1$s.json", book_id); 
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(action); 
		
		return simpleJsonRequest(requestWrapper, new SimpleJsonParse<DiligentApplyResult>() {
			@Override
			public DiligentApplyResult parseJson(JSONObject data) throws ErrorMsgException {
				// Same mapping as getDiligentInfo, returning null when the reply carries no data
				// object.
				DiligentApplyResult result = null;
				if (data != null) {
					Gson gson = new Gson();
					result = gson.fromJson(data.toString(), DiligentApplyResult.class);
				}
				return result;
			}
		});
	}
	
	/**
	 * 获取书籍的数据箱信息。
	*/
	public List<WriteBookDataBox> getBookDataBox(String userId, String bookId) throws ErrorMsgException {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("user_id", userId);
		params.put("book_id", bookId);  
		
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction("http://api.example/book/data/box/info.json");
		requestWrapper.setParams(params);
		// The callback turns a single JSON object into a WriteBookDataBox, giving null for null
		// data. arrayJsonRequest supplies the objects and returns the list.
		return arrayJsonRequest(requestWrapper, new SimpleJsonParse<WriteBookDataBox>() {
			@Override
			public WriteBookDataBox parseJson(JSONObject data) throws ErrorMsgException {
				WriteBookDataBox box = null;
				if (data != null) {
					Gson gson = new Gson();
					box = gson.fromJson(data.toString(), WriteBookDataBox.class);
				}
				return box;
			}
		});
	}
	
	/**
	 * 获取所有读者阅读记录历史
	 * @param userId 用户ID
	 * @param bookId 书籍ID
	 * @param offset 偏移位置
	 * @param count 分页大小
	 * @return 读者一览
	 * @throws ErrorMsgException
	 */
	public Pagination<VipBookReadHistory> getBookReadHistotyVip(String userId,String bookId, int offset, int count) throws ErrorMsgException {
		// With no format arguments, String.format just returns the action string unchanged.
		String action = String.format("http://api.example/book/read/history/vip/list.json");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("user_id", userId);
		params.put("book_id", bookId);
		// Paging is by offset and count, e.g. offset 20 and count 20 request the 20 records after
		// the first 20.
		params.put("offset", String.valueOf(offset));
		params.put("count", String.valueOf(count));

		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(action);
		requestWrapper.setParams(params);
		return simpleJsonRequest(requestWrapper, new SimpleJsonParse<Pagination<VipBookReadHistory>>() {
			@Override
			public Pagination<VipBookReadHistory> parseJson(JSONObject data) throws ErrorMsgException {
				Pagination<VipBookReadHistory> pagination = null;
				if (data != null) {
					try {
						pagination = new Pagination<VipBookReadHistory>();
						pagination.setCount(JSONUtil.getInt(data, "count"));
						pagination.setOffset(JSONUtil.getInt(data, "offset"));
						pagination.setHasMore(JSONUtil.getBoolean(data, "has_more"));
						List<VipBookReadHistory> result = new ArrayList<VipBookReadHistory>();
						// The list is attached before it is filled, so entries added below appear
						// in the pagination. A null or missing "history" leaves it empty.
						pagination.setDataset(result);
						if(!data.isNull("history")){
							JSONArray historyArray = data.getJSONArray("history");
							for (int i = 0; i < historyArray.length(); i++) {
								JSONObject object = (JSONObject) historyArray.get(i);
								VipBookReadHistory user = new VipBookReadHistory();
								// parseTagUser fills the user fields. visit_time is then added as
								// a string, and each entry is appended in reply order.
								UserJsonParser.parseTagUser(object, user);

								user.setVisit_time(JSONUtil.getString(object, "visit_time"));
								result.add(user);
							}
						}
					} catch (JSONException e) {
						throw new ErrorMsgException("标签数据解析出错！");
					}
				}
				return pagination;
			}
		});
	}
}
