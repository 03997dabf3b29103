/*
 * Sends the author-side write requests: creating, updating, categorizing and deleting books,
 * uploading covers and outlines, and fetching tags, signing, statistics, diligent and
 * reader-history data. Queue-driven methods take a WriteQueue whose target id is the local book
 * id. They load that row from the author DAO and create the book on the server first when it has
 * no server id yet. On success the response mapper updates the local row, may post an EventBus
 * message and removes the queue entry. All calls go through the ApiRequestBase helpers with
 * anonymous mappers, and several write results into the shared AppPrefs held in cache.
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
import com.lordalio.config.StoragePaths;
import com.lordalio.content.ApiUrls;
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
import com.lordalio.content.manager.AppPrefs;
import com.lordalio.content.network.ApiRequestBase;
import com.lordalio.content.json.UserJsonParser;
import com.lordalio.content.json.WriteJsonParser;
import com.lordalio.content.session.WriteQueueManager;
import com.lordalio.content.util.PathUtil;
import com.lordalio.message.write.WriteBookDeleteMessage;
import com.lordalio.message.write.WriteBookRefreshLocalMessage;
import com.lordalio.message.write.WriteBookUpdateMessage;
import com.lordalio.message.write.WriteGuideDownloadedMessage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callers normally reach it through getInstance, but the constructor is public, so separate
 * instances can also be made; each holds its own reference to the AppPrefs singleton.
 */
public class WriteBookRequest extends ApiRequestBase {

	/**
	 * The AppPrefs singleton, captured at construction; downloadGuides, uploadWordcount,
	 * fetchAuthorBenefit and getBookOtherTags read or write cached JSON strings and flags through
	 * it.
	 */
	private AppPrefs cache;
	public static WriteBookRequest instance;
	
	/**
	 * Creates the shared instance on the first call and returns that same object on later calls;
	 * the field is public, so other code can also replace it.
	 */
	public static WriteBookRequest getInstance() {
		if(instance == null){
			instance = new WriteBookRequest();
		}
		return instance;
	}
	
	public WriteBookRequest() {
		cache = AppPrefs.getInstance();
	}
	
	/**创建图书*/
	public long createBook(final long localBookId) throws ErrorMsgException {
		WriteBook book = DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao().findByLocalBookId(localBookId);
		if(book == null) return 0;
		Map<String, String> params = new HashMap<String, String>();
		params.put("name", book.getName());
		params.put("tags", book.getTag_words());
		params.put("summary", book.getSummary());
		params.put("order_type", String.valueOf(book.getOrder_type()));
		params.put("public", String.valueOf(book.getPubliced()));
		params.put("create_time", String.valueOf(book.getLocal_create_time()));
		params.put("view_type", String.valueOf(book.getView_type()));
		// client_id is sent only when the local book has a non-empty one; createBookFromQueue
		// sends it unconditionally.
		if(StringUtil.isNotEmpty(book.getClient_id()))
			params.put("client_id", String.valueOf(book.getClient_id()));
		params.put("category_id", String.valueOf(book.getCategoryId()));
		params.put("content_type", String.valueOf(book.getContent_type()));
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction("http://api.example/write/create/book.json");
		requestWrapper.setParams(params);
		requestWrapper.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		try {
			long bookId = this.requestObject(requestWrapper, new DataMapper<Long>() {
				@Override
				public Long parse(JSONObject json) throws ErrorMsgException {
					try {
						long bookId = JSONUtil.getLong(json, "id");
						Map<String, Object> values = new HashMap<String, Object>();
						values.put("book_id", JSONUtil.getLong(json, "id"));
						// The row is keyed by the local id passed in as a string, not by the
						// server id just received.
						DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao().updateData(values, "" + localBookId);
						EventBus.getDefault().post(new WriteBookUpdateMessage(localBookId));
						return bookId;
					} catch (JSONException e) {
						throw new ErrorMsgException("Json格式解析出错！");
					}
				}
			});
			return bookId;
		} catch (ErrorMsgException e) {
			throw e;
		}
	}
	
	/**修改图书信息*/
	public boolean updateBook(final WriteQueue queue) throws ErrorMsgException {
		WriteBook book = DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao().findByLocalBookId(queue.getTarget_id());
		if(book == null) return false;
		if (book.getBook_id() <= 0) {
			long bookId = createBook(book.getId());
			if (bookId <= 0) {
				return false;
			}
			// Reloads the row so book_id now holds the server id that createBook just stored; the
			// stale object would still carry 0 and build a wrong action.
			book = DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao().findByLocalBookId(queue.getTarget_id());
		}
		if (StringUtil.isEmpty(queue.getContent())) {
			return false;
		}
		Map<String, String> params = new HashMap<String, String>();
		try {
			// The queue content is a JSON object holding only the edited fields; each key is
			// copied into the POST params only if present, so omitted fields are not sent. For
			// example, content {"name":"A","finish":1} sends just name and finish.
			JSONObject jsonObj = new JSONObject(queue.getContent());
			if (jsonObj.has("name")) {
				params.put("name", JSONUtil.getString(jsonObj, "name"));
			}
			if (jsonObj.has("tags")) {
				params.put("tags", JSONUtil.getString(jsonObj, "tags"));
			}
			if (jsonObj.has("magnum_opus_flag")) {
				// magnum_opus_flag is read as an int and turned back into a string; every other
				// field is read as a string.
				params.put("magnum_opus_flag", JSONUtil.getInt(jsonObj, "magnum_opus_flag") + "");
			}
			if (jsonObj.has("summary")) {
				params.put("summary", JSONUtil.getString(jsonObj, "summary"));
			}
			if (jsonObj.has("order_type")) {
				params.put("order_type", JSONUtil.getString(jsonObj, "order_type"));
			}
			if (jsonObj.has("public")) {
				params.put("public", JSONUtil.getString(jsonObj, "public"));
			}
			if (jsonObj.has("finish")) {
				params.put("finish", JSONUtil.getString(jsonObj, "finish"));
			}
			if (jsonObj.has("view_type")) {
				params.put("view_type", JSONUtil.getString(jsonObj, "view_type"));
			}
			if (jsonObj.has("category_id")) {
				params.put("category_id", JSONUtil.getString(jsonObj, "category_id"));
			}
			if (jsonObj.has("recommendation")) {
				params.put("recommendation", JSONUtil.getString(jsonObj, "recommendation"));
			}
			ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
			String action = String.format("http://api.example/write/update/book/%1$s.json", book.getBook_id());
			requestWrapper.setAction(action);
			requestWrapper.setHttpMethod(NetworkService.HttpRequestMethod.POST);
			requestWrapper.setParams(params);
			return this.requestObject(requestWrapper, new DataMapper<Boolean>() {
				@Override
				public Boolean parse(JSONObject json) throws ErrorMsgException {
					// The response is parsed as a full book and stored with
					// insertOrUpdateServerBook; the update message uses the id of the parsed book,
					// and the queue entry is removed only on this success path.
					WriteBook newBook = WriteJsonParser.parseBook(json);
					DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao().insertOrUpdateServerBook(newBook);
					EventBus.getDefault().post(new WriteBookUpdateMessage(newBook.getId()));
					WriteQueueManager.getInstance().removeQueue(queue);
					return true;
				}
			});
		} catch (ErrorMsgException e) {
			// Server and network errors are recorded on the queue entry with the server's code and
			// retry flag, then rethrown to the queue runner.
			WriteQueueManager.getInstance().recordQueueError(queue, e.getErrorMsg(), e.getErrorCode(), e.getAllowRetry());
			throw e;
		} catch (JSONException e) {
			// Malformed queue content is only printed, and the method returns false; no error is
			// recorded and the queue entry is left as it was.
			e.printStackTrace();
		}
		return false;
	}
	
	/**修改图书分类*/
	public boolean setBookCategory(final WriteQueue queue) throws ErrorMsgException {
		WriteBook book = DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao().findByLocalBookId(queue.getTarget_id());
		if(book == null) return false;
		if (book.getBook_id() <= 0) {
			long bookId = createBook(book.getId());
			if (bookId <= 0) {
				return false;
			}
			book = DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao().findByLocalBookId(queue.getTarget_id());
		}
		if (StringUtil.isEmpty(queue.getContent())) {
			return false;
		}
		try {
			ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
			String action = String.format("http://api.example/plugins/360/book/set/category/%1$s/%2$s.json", book.getBook_id(), queue.getContent());
			requestWrapper.setAction(action);
			requestWrapper.setHttpMethod(NetworkService.HttpRequestMethod.POST);
			return this.requestObject(requestWrapper, new DataMapper<Boolean>() {
				@Override
				public Boolean parse(JSONObject json) throws ErrorMsgException {
					WriteQueueManager.getInstance().removeQueue(queue);
					return true;
				}
			});
		} catch (ErrorMsgException e) {
			WriteQueueManager.getInstance().recordQueueError(queue, e.getErrorMsg(), e.getErrorCode(), e.getAllowRetry());
			throw e;
		}
	}
	
	/**上传图书封面*/
	public boolean uploadCover(final WriteQueue queue) throws ErrorMsgException {
		final long targetId = queue.getTarget_id();
		WriteBook book = DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao().findByLocalBookId(targetId);
		if (book == null) return false;
		if (book.getBook_id() <= 0) {
			long bookId = createBook(book.getId());
			if (bookId <= 0) {
				return false;
			}
			book = DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao().findByLocalBookId(targetId);
		}
		String content = queue.getContent();
		if (content == null || content.length() <= 0){
			return false;
		}
		JSONObject jsonObj = null;
		String path = null;
		try {
			jsonObj = new JSONObject(content);
			path = JSONUtil.getString(jsonObj, "path");
		} catch (JSONException e) {
			// Unparseable content returns false without touching the queue entry.
			return false;
		}
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		String action = String.format("http://api.example/plugins/360/book/upload/cover/%1$s.json", book.getBook_id());
		requestWrapper.setAction(action);
		File file = new File(path);
		// A missing image file throws with an empty message instead of returning false, so the
		// caller sees a failure.
		if (!file.exists()) {
			throw new ErrorMsgException("");
		}
		return this.upload2(requestWrapper, "cover", file, new UploadResultMapper<Boolean>() {
			@Override
			public Boolean parse(JSONObject json) throws ErrorMsgException {
				try {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("cover_url", JSONUtil.getString(json, "data"));
					String bookId = targetId + "";
					DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao().updateData(map, bookId);
					WriteQueueManager.getInstance().removeQueue(queue);
					return true;
				} catch (JSONException e) {
					throw new ErrorMsgException("");
				}
			}
		});
	}
	
	/**上传图书大纲内容*/
	public boolean uploadOutline(final WriteQueue queue) throws ErrorMsgException {
		final long targetId = queue.getTarget_id();
		WriteBook book = DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao().findByLocalBookId(targetId);
		if(book == null) return false;
		if(book.getBook_id() <= 0){
			long bookId = createBook(book.getId());
			if(bookId <= 0){
				return false;
			}
			book = DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao().findByLocalBookId(queue.getTarget_id());
		}
		// ApiUrls.writeUploadBookOutline is a format string taking the server book id, the same
		// one the reload above just filled in.
		String action = String.format(ApiUrls.writeUploadBookOutline, book.getBook_id());
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(action);
		requestWrapper.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		String path = PathUtil.getOutlineJsonPath(targetId);
		File file = new File(path);
		if (!file.exists()) {
			return false;
		}
		return this.upload2(requestWrapper, "outline_content", file, new UploadResultMapper<Boolean>() {
			@Override
			public Boolean parse(JSONObject json) throws ErrorMsgException {
				try {
					JSONObject data = json.optJSONObject("data");
					Gson gson = new Gson();
					BookOutlineInfo outlineInfo = gson.fromJson(data.toString(), BookOutlineInfo.class);
					if (TextUtils.isEmpty(outlineInfo.getOutline_etag()) 
							|| TextUtils.isEmpty(outlineInfo.getOutline_url())) {
						return false;
					}
					boolean result = DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao().updateBookOutline(targetId, outlineInfo);
					if(result){
						WriteQueueManager.getInstance().removeQueue(queue);
					}
					return result;
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				return false;
			}
		});
	}
	
	/**从队列中创建图书*/
	public boolean createBookFromQueue(final WriteQueue queue) throws ErrorMsgException {
		WriteBook book = DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao().findByLocalBookId(queue.getTarget_id());
		if(book == null) return false;
		Map<String, String> params = new HashMap<String, String>();
		params.put("name", book.getName());
		params.put("tags", book.getTag_words());
		params.put("summary", book.getSummary());
		params.put("order_type", String.valueOf(book.getOrder_type()));
		params.put("public", String.valueOf(book.getPubliced()));
		params.put("create_time", String.valueOf(book.getLocal_create_time()));
		params.put("view_type", String.valueOf(book.getView_type()));
		params.put("client_id", String.valueOf(book.getClient_id()));
		params.put("category_id", String.valueOf(book.getCategoryId()));
		params.put("content_type", String.valueOf(book.getContent_type()));
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction("http://api.example/write/create/book.json");
		requestWrapper.setParams(params);
		requestWrapper.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		try {
			return this.requestObject(requestWrapper, new DataMapper<Boolean>() {
				@Override
				public Boolean parse(JSONObject json) throws ErrorMsgException {
					try {
						Map<String, Object> values = new HashMap<String, Object>();
						values.put("book_id", JSONUtil.getLong(json, "id"));
						DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao()
							.updateData(values, queue.getTarget_id() + "");
						String logMessage = "createBook:" + JSONUtil.getLong(json, "id") + "" + queue.getTarget_id();
						EventBus.getDefault().post(new WriteBookUpdateMessage(queue.getTarget_id()));
						WriteQueueManager.getInstance().removeQueue(queue);
						return true;
					} catch (JSONException e) {
						throw new ErrorMsgException("Json格式解析出错！");
					}
				}
			});
		} catch (ErrorMsgException e) {
			WriteQueueManager.getInstance().recordQueueError(queue, e.getErrorMsg(), e.getErrorCode(), e.getAllowRetry());
			throw e;
		}
	}
	
	/**上传图书大小封面*/
	public boolean uploadBookCover(final WriteQueue queue) throws ErrorMsgException {
		final long targetId = queue.getTarget_id();
		WriteBook book = DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao().findByLocalBookId(targetId);
		if(book == null) return false;
		if(book.getBook_id() <= 0){
			long bookId = createBook(book.getId());
			if(bookId <= 0) return false;
			book = DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao().findByLocalBookId(targetId);
		}
		String content = queue.getContent();
		if(content == null || content.length() <= 0){
			return false;
		}
		JSONObject jsonObj = null;
		String path = null;
		// A final local assigned inside the try; since the catch always returns, it is definitely
		// assigned when the anonymous mapper below captures it.
		final String coverType ;
		try {
			jsonObj = new JSONObject(content);
			path = JSONUtil.getString(jsonObj, "path");
			coverType = JSONUtil.getString(jsonObj, "cover_type");
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		Map<String,String> params = new HashMap<String,String>();
		params.put("cover_type", ""+coverType);
		requestWrapper.setParams(params);
		String action = String.format("http://api.example/write/upload/book/cover/%1$s.json", book.getBook_id());
		requestWrapper.setAction(action);
		File file = new File(path);
		// As in uploadCover, a missing file throws with an empty message and is not recorded on
		// the queue.
		if(!file.exists()) throw new ErrorMsgException("");
		return this.upload2(requestWrapper, "cover", file, new UploadResultMapper<Boolean>() {
			@Override
			public Boolean parse(JSONObject json) throws ErrorMsgException {
				try {
					Map<String, Object> map = new HashMap<String, Object>();
					if("0".equals(coverType)){
						map.put("cover_url", JSONUtil.getString(json, "data"));
					}else{
						map.put("coverUrlVertical", JSONUtil.getString(json, "data"));
					}
					String bookId = targetId + "";
					DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao().updateData(map, bookId);
					WriteQueueManager.getInstance().removeQueue(queue);
					return true;
				} catch (JSONException e) {
					throw new ErrorMsgException("");
				}
			}
		});
	}
	
	/**
	 * Sends the user's sex preference from AppPrefs as "gender" and maps the whole response to
	 * WriteBookTags with Gson. When mapping yields an object, the raw JSON is cached under
	 * "book_tags" so it can be reloaded later without a request. A Gson syntax error becomes an
	 * ErrorMsgException with an empty message.
	 */
	public WriteBookTags getBookTags(long bookId) throws ErrorMsgException {
		String action = String.format(ApiUrls.bookTagOfficial, bookId);
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(action);
		Map<String, String> params = new HashMap<String, String>();
		params.put("gender", AppPrefs.getInstance().getSexPreference());
		requestWrapper.setParams(params);
		return this.requestObject(requestWrapper, new DataMapper<WriteBookTags>() {
			@Override
			public WriteBookTags parse(JSONObject json) throws ErrorMsgException {
				try {
					Gson gson = new Gson();
					WriteBookTags wbt = gson.fromJson(json.toString(), WriteBookTags.class);
					if (wbt != null) {
						AppPrefs.getInstance().saveObject("book_tags", json.toString()) ;
					}
					return wbt;
				} catch (JsonSyntaxException e) {
					throw new ErrorMsgException("");
				}
			}
		});
	}
	
	/**
	 * Always sends version=1 and maps the whole response to Sign; a Gson syntax error here is
	 * unchecked and propagates as is, not as ErrorMsgException.
	 */
	public Sign getSignInfo(long bookId) throws ErrorMsgException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("version", "1");
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		String action = String.format("http://api.example/book/sign/info/%1$s.json", bookId);
		requestWrapper.setAction(action);
		requestWrapper.setParams(params);
		return this.requestObject(requestWrapper, new DataMapper<Sign>() {
			@Override
			public Sign parse(JSONObject json) {
				Gson gson = new Gson();
				return gson.fromJson(json.toString(), Sign.class);
			}
		});
	}
	
	/**
	 * A missing local row returns true, since there is nothing left to delete. A row whose book_id
	 * is 0 never reached the server, so it is deleted locally without a request. Otherwise the
	 * server delete runs first, and only its success deletes the local book and all its chapters.
	 */
	public boolean deleteBook2(final long localBookId, long bookId) throws ErrorMsgException {
		WriteBook book = DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao().findByLocalBookId(localBookId);
		if (book == null) { // 删除之前需要本地找到
			return true;
		}
		try {
			if (book != null && book.getBook_id() == 0) {
				// 本地未同步
				DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao().deleteBook(localBookId, true);
				return true;
			}
			ServerRequestWrapper request = new ServerRequestWrapper();
			String action = String.format("http://api.example/write/delete/book/%1$s.json", book.getBook_id());
			request.setAction(action);
			this.requestInto(request, new JsonObjectConsumer() {
				@Override
				public void accept(JSONObject data) throws ErrorMsgException {
					DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao().deleteBook(localBookId, true);
					DatabaseHelper.getInstance().getTangYuanDatabase().getChapterAuthorDao().deleteByLocalBookId(localBookId);
				}
			});
			return true;
		} catch (ErrorMsgException e) {
			// On failure the row's local_delete column is reset to "0" and a delete message is
			// posted so listeners refresh. The exception is rethrown with the message only, losing
			// the server's error code and retry flag.
			Map<String, Object> values = new HashMap<String, Object>();
			values.put("local_delete", "0");
			String bookId2 = "" + localBookId;
			EventBus.getDefault().post(new WriteBookDeleteMessage(localBookId));
			DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao().updateData(values, bookId2);
			throw new ErrorMsgException(e.getErrorMsg());
		}
	}
	
	/**从队列中删除图书*/
	@Deprecated
	public boolean deleteBookFromQueue(final WriteQueue queue) throws ErrorMsgException {
		WriteBook book = DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao().findByLocalBookId(queue.getTarget_id());
		if(book == null) return true;//TODO 是否应该将其从数据库中删除?
		try {
			if (book != null && book.getBook_id() == 0) {//尚未从服务端同步下来就删除了
				DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao().deleteBook(queue.getTarget_id(), true);
				WriteQueueManager.getInstance().removeQueue(queue);
				return true;
			}
			ServerRequestWrapper request = new ServerRequestWrapper();
			String action = String.format("http://api.example/write/delete/book/%1$s.json", book.getBook_id());
			request.setAction(action);
			this.requestInto(request, new JsonObjectConsumer() {
				@Override
				public void accept(JSONObject data) throws ErrorMsgException {
					DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao().deleteBook(queue.getTarget_id(), true);
					DatabaseHelper.getInstance().getTangYuanDatabase().getChapterAuthorDao().deleteByLocalBookId(queue.getTarget_id());
					WriteQueueManager.getInstance().removeQueue(queue);
				}
			});
			return true;
		} catch (ErrorMsgException e) {
			WriteQueueManager.getInstance().recordQueueError(queue, e.getErrorMsg(), e.getErrorCode(), e.getAllowRetry());
			Map<String, Object> values = new HashMap<String, Object>();
			values.put("local_delete", "0");
			String bookId = "" + queue.getTarget_id();
			EventBus.getDefault().post(new WriteBookDeleteMessage(queue.getTarget_id()));
			DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao().updateData(values, bookId);
			throw new ErrorMsgException(e.getErrorMsg());
		}
	}
	
	/**下载写作引导*/
	public void downloadGuides() throws ErrorMsgException {
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction("http://api.example/bibi/share.json");
		requestWrapper.setHttpMethod(NetworkService.HttpRequestMethod.GET);
		this.requestObject(requestWrapper, new DataMapper<List<WriteGuide>>() {
			@Override
			public List<WriteGuide> parse(JSONObject json) throws ErrorMsgException {
				try {
					if(!json.isNull("current_bibi_infos")){
						JSONArray infos = json.getJSONArray("current_bibi_infos");
						int count = infos == null?0:infos.length();
						for (int i = 0; i < count; i++) {
							JSONObject jsonObj = infos.getJSONObject(i);
							// new File(url).getName() keeps only the last path segment as the
							// local file name, so "x/y/guide.png" is saved as guide.png; two URLs
							// ending in the same name share one file.
							File file = new File(JSONUtil.getString(jsonObj, "image"));
							File button = new File(JSONUtil.getString(jsonObj, "button_image"));
							FileUtil.creatDirs(StoragePaths.writeGuideDir);
							if(!FileUtil.isFileExist(StoragePaths.writeGuideDir + "/" + file.getName())){
								// Below Jelly Bean the main image goes through downloadImage,
								// which halves it and re-encodes it as JPEG; the button image is
								// always saved byte for byte.
								if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
									downloadImage(JSONUtil.getString(jsonObj, "image"), StoragePaths.writeGuideDir, file.getName());
								}else {
									downloadFile(JSONUtil.getString(jsonObj, "image"), StoragePaths.writeGuideDir, file.getName());
								}
							}
							if(!FileUtil.isFileExist(StoragePaths.writeGuideDir + "/" + button.getName())){
								// A download failure throws out of the mapper, ending the loop and
								// skipping the cache write and the message for the whole batch.
								downloadFile(JSONUtil.getString(jsonObj, "button_image"), StoragePaths.writeGuideDir, button.getName());
							}
						}
						if(count>0){
							cache.setWriteGuide(infos.toString());
							cache.setBibiShareDownloaded(true);
						}
						EventBus.getDefault().post(new WriteGuideDownloadedMessage());
					}
					return null;
				} catch (JSONException e) {
					throw new ErrorMsgException("Json格式解析出错！");
				}
			}
		});
	}
	
	/**获取写书战况*/
	public WriteStatistics getWriteStatistics() throws ErrorMsgException {
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction("http://api.example/achievement/personal/write.json");
		requestWrapper.setHttpMethod(NetworkService.HttpRequestMethod.GET);
		return this.requestObject(requestWrapper, new DataMapper<WriteStatistics>() {
			@Override
			public WriteStatistics parse(JSONObject json) throws ErrorMsgException {
				WriteStatistics writeStatistics = new WriteStatistics();
				try {
					ArrayList<Weekstat> weekStats = new ArrayList<Weekstat>();
					JSONArray weeks = json.getJSONArray("week_stat");
					int size = weeks == null ? 0 : weeks.length();
					for(int i=0;i<size;i++){
						JSONObject weekstat = weeks.getJSONObject(i);
						Weekstat week = new Weekstat();
						week.setId(JSONUtil.getLong(weekstat, "id"));
						week.setTotal_minutes(JSONUtil.getLong(weekstat, "total_minutes"));
						week.setTotal_wordcount(JSONUtil.getLong(weekstat, "total_wordcount"));
						week.setLog_time_value(JSONUtil.getLong(weekstat, "log_time_value"));
						weekStats.add(week);
					}
					writeStatistics.setBooks_count(JSONUtil.getLong(json, "books_count"));
					writeStatistics.setWordcount(JSONUtil.getLong(json, "wordcount"));
					writeStatistics.setWriting_minutes(JSONUtil.getLong(json, "writing_minutes"));
					writeStatistics.setGender(JSONUtil.getInt(json, "gender"));
					writeStatistics.setAge(JSONUtil.getInt(json, "age"));
					writeStatistics.setTangyuan_age(JSONUtil.getLong(json, "tangyuan_age"));
					writeStatistics.setRegister_time_value(JSONUtil.getLong(json, "register_time_value"));
					writeStatistics.setAuthor_tag(JSONUtil.getString(json, "author_tag"));
					writeStatistics.setMax_writing_speed(JSONUtil.getInt(json, "max_writing_speed"));
					writeStatistics.setWeekstats(weekStats);
					return writeStatistics;
				} catch (JSONException e) {
					throw new ErrorMsgException("");
				}
			}
		});
	}

	/**同步用户作品列表*/
	public void syncMyBooks() {
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction("http://api.example/write/user/books.json");
		Map<String, String> params = new HashMap<String, String>();
		params.put("content_version", "1");
		requestWrapper.setParams(params);
		final List<WriteBook> myBooks = DatabaseHelper.getInstance().getTangYuanDatabase()
			.getBookAuthorDao().findMyWritingBooks();
		try {
			this.requestObject(requestWrapper, new DataMapper<Boolean>() {
				@Override
				public Boolean parse(JSONObject json){
					try {
						JSONArray books = json.getJSONArray("books");
						List<WriteBook> bookList = WriteJsonParser.parseBooks(books);
						DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao()
							.insertOrUpdateServerBookList(bookList);
						List<Long> bookids = new ArrayList<Long>();
						int size = bookList == null ? 0 : bookList.size();
						for(int i=0;i<size;i++){
							bookids.add(bookList.get(i).getBook_id());
						}
						if(myBooks != null && myBooks.size() >0 ){
							for(WriteBook book : myBooks){
								long bookId = book.getBook_id();
								// A local book is deleted only if it has a positive server id that
								// the server no longer lists; books with id 0 are unsynced drafts
								// and are kept. For example, local ids 5 and 9 against a server
								// list of [5] deletes the book with id 9.
								if(bookId > 0 && !bookids.contains(bookId)){
									DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao().deleteBook(book.getId(), true);
								}
							}
						}
						EventBus.getDefault().post(new WriteBookRefreshLocalMessage());
					} catch (ErrorMsgException | JSONException e) {
					}
					return true;
				}
			});
		} catch (ErrorMsgException e) {
		}
	}
	
	/**提交大纲*/
	public boolean uploadSignOutline(long bookId, String filePath) throws ErrorMsgException {
		if(filePath == null || filePath.length() <= 0){
			return false;
		}
		File file = new File(filePath);
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		String action = String.format("http://api.example/book/sign/upload/outline/%1$s.json", bookId);
		requestWrapper.setAction(action);
		requestWrapper.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		return this.upload2(requestWrapper, "outline", file, new UploadResultMapper<Boolean>() {
			@Override
			public Boolean parse(JSONObject json) throws ErrorMsgException {
				return true;
			}
		});
	}
	
	/**上报写字情况*/
	public void uploadWordcount(String wordcounts) throws ErrorMsgException {
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction("http://api.example/achievement/upload/write/wordcount.json");
		requestWrapper.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		Map<String, String> params = new HashMap<String, String>();
		params.put("wordcounts", new String(Base64.encode(wordcounts.getBytes(), 0)));
		requestWrapper.setParams(params);
		this.requestInto(requestWrapper, new JsonObjectConsumer() {
			@Override
			public void accept(JSONObject data) throws ErrorMsgException {
				cache.setWriteStatistics("");
			}
		});
	}
	
	/**下载文件并返回文件是否存在*/
	public boolean checkFileDownloaded(String url,String path,String fileName) throws ErrorMsgException{
		ServerRequestWrapper wrapper = new ServerRequestWrapper();
		wrapper.setAction(url);
		File file = downloadFile(wrapper, path, fileName);
		return file != null && file.exists();
	}
	
	/**
	 * An empty url returns silently, and a null stream writes nothing. Any request error is
	 * replaced by a generic download-failure message, so the original code and retry flag are
	 * lost.
	 */
	protected void downloadFile(String url,String path, String fileName) throws ErrorMsgException {
		if(StringUtil.isEmpty(url)){
			return ;
		}
		ServerRequestWrapper imageRequestWrapper = new ServerRequestWrapper();
		imageRequestWrapper.setAction(url);
		try {
			InputStream in = requestStream(imageRequestWrapper);
			if(in != null){
				FileUtil.writeFromInput(path, fileName, in);
			}
		} catch (ErrorMsgException e) {
			throw new ErrorMsgException("文件下载失败");
		}
	}

	/**
	 * Caches the response's "data" object as a JSON string via setWriteFuli; a missing "data"
	 * becomes an ErrorMsgException.
	 */
	public void fetchAuthorBenefit() throws ErrorMsgException{
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction("http://api.example/user/author/benefit.json");
		requestWrapper.setHttpMethod(NetworkService.HttpRequestMethod.GET);
		this.requestInto(requestWrapper, new JsonObjectConsumer() {
			@Override
			public void accept(JSONObject json) throws ErrorMsgException {
				try {
					JSONObject data = json.getJSONObject("data");
					cache.setWriteFuli(data.toString());
				} catch (JSONException e) {
					throw new ErrorMsgException("Json格式解析出错！");
				}
			}
		});
	}

	/**
	 * Sends expect_words to the sign-apply action; the consumer ignores the body, so success is
	 * signalled only by the absence of an exception.
	 */
	public void applySign(long bookId, String expectWords) throws ErrorMsgException {
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		String action = String.format("http://api.example/book/sign/apply/%1$s.json", bookId);
		requestWrapper.setAction(action);
		Map<String, String> params = new HashMap<String, String>();
		params.put("expect_words", expectWords);
		requestWrapper.setParams(params);
		this.requestInto(requestWrapper, new JsonObjectConsumer() {
			@Override
			public void accept(JSONObject json) throws ErrorMsgException {
			}
		});
	}
	
	/**
	 * Used only on devices below Jelly Bean. The image is decoded at half size and then re-encoded
	 * as JPEG before writing, so the saved file differs from the server's bytes.
	 */
	protected void downloadImage(String url,String path,String fileName) throws ErrorMsgException {
		if(StringUtil.isEmpty(url)){
			return ;
		}
		ServerRequestWrapper imageRequestWrapper = new ServerRequestWrapper();
		imageRequestWrapper.setAction(url);
		try {
			InputStream in = requestStream(imageRequestWrapper);
			if(in != null){
				//参数设为2则图片尺寸会是原来的1/2
				BitmapFactory.Options opt = new BitmapFactory.Options();
				// inSampleSize 2 halves both width and height, so an 800x600 image decodes to
				// 400x300, a quarter of the pixels.
				opt.inSampleSize = 2;
				InputStream stream = bitmapToStream(BitmapFactory.decodeStream(in, null, opt));
				FileUtil.writeFromInput(path, fileName, stream);
			}
		} catch (ErrorMsgException e) {
			throw new ErrorMsgException("文件下载失败");
		}
	}
	
	/**
	 * Starts from the cached "book_tags_other" JSON, if any, and sends its version so the server
	 * can report whether the tags changed. A changed reply is returned, and it is re-cached only
	 * when its tag_data is non-null. An unchanged or unparseable reply falls back to the cached
	 * copy, which is an empty WriteBookOtherTags when nothing was cached.
	 */
	public WriteBookOtherTags getBookOtherTags() throws ErrorMsgException {
		String bookTagOther = (String) cache.getObject("book_tags_other");
		final WriteBookOtherTags result = new WriteBookOtherTags();
		if (!TextUtils.isEmpty(bookTagOther)) {
			Gson gson = new Gson();
			// This local named cache shadows the AppPrefs field only inside this block;
			// cache.saveObject in the mapper below refers to the field.
			WriteBookOtherTags cache = gson.fromJson(bookTagOther, WriteBookOtherTags.class);
			if (cache != null) {
				result.setTag_data(cache.getTag_data());
				result.setTag_default(cache.getTag_default());
				result.setVersion(cache.getVersion());
			}
		}
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(ApiUrls.bookTagOther);
		Map<String, String> params = new HashMap<String, String>();
		params.put("version", result.getVersion() + "");
		requestWrapper.setParams(params);
		return this.requestObject(requestWrapper, new DataMapper<WriteBookOtherTags>() {
			@Override
			public WriteBookOtherTags parse(JSONObject json) throws ErrorMsgException {
				Gson gson = new Gson();
				WriteBookOtherTags otherTags = gson.fromJson(json.toString(), WriteBookOtherTags.class);
				if (otherTags != null) {
					if (otherTags.hasDataChanged()) {
						if (otherTags.getTag_data() != null) {
							cache.saveObject("book_tags_other", json.toString());
						}
						return otherTags;
					}else {
						return result;
					}
				}
				return result;
			}
		});
	}

    /**
     * Compresses the bitmap to JPEG at quality 60 into a memory buffer and returns a stream over a
     * copy of those bytes, so the whole encoded image is held in memory.
     */
    public InputStream bitmapToStream(Bitmap bitmap){  
        ByteArrayOutputStream bos=new ByteArrayOutputStream();  
        bitmap.compress(Bitmap.CompressFormat.JPEG, 60, bos);  
        return new ByteArrayInputStream(bos.toByteArray());  
    }

    /**同步章节顺序*/
    public Boolean syncChapterOrder(final long bookId) throws ErrorMsgException {
    	String action = String.format(ApiUrls.writeChangeOrderManual, bookId);
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(action);
		return this.requestObject(request, new DataMapper<Boolean>() {
			@Override
			public Boolean parse(JSONObject json) throws ErrorMsgException {
				try {
					boolean result = json.getBoolean("ordered");
					if (result) {
						JSONArray chapters = json.getJSONArray("chapters");
						if (chapters != null && chapters.length() > 0) {
							WriteChapterDao<WriteChapter, Integer> chapterOP = DatabaseHelper.getInstance().getTangYuanDatabase().getChapterAuthorDao();
							for (int i = 0; i < chapters.length(); i++) {
								JSONObject jsonObj = chapters.getJSONObject(i);
								long chapterId = jsonObj.getLong("id");
								double value = jsonObj.getDouble("order_value");
								chapterOP.updateOrderValueForTimeView(chapterId, value);
							}
						}
					}
					return result;
				} catch (JSONException e) {
					throw new ErrorMsgException("Json数据解析出错！");
				}
			}
		});
    }
    
    /**获取大纲url*/
    public BookOutlineInfo getOutlineInfo(long bookId) throws ErrorMsgException {
    	String action = String.format(ApiUrls.bookOutlineInfo, bookId);
    	ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
    	requestWrapper.setAction(action);
    	requestWrapper.setHttpMethod(NetworkService.HttpRequestMethod.GET);
    	return this.requestObject(requestWrapper, new DataMapper<BookOutlineInfo>() {
			@Override
			public BookOutlineInfo parse(JSONObject json) throws ErrorMsgException {
				try {
					BookOutlineInfo info = new BookOutlineInfo();
					if (json != null) {
						info.setOutline_url(json.optString("outline_url"));
						info.setOutline_etag(json.optString("outline_etag"));
					}
					return info;
				} catch (Exception e) {
					throw new ErrorMsgException("");
				}
			}
		});
    }
    
    /**下载大纲文件*/
    public boolean downloadOutline(long bookId, BookOutlineInfo outlineInfo) throws ErrorMsgException {
    	ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
    	requestWrapper.setAction(outlineInfo.getOutline_url());
    	requestWrapper.setHttpMethod(NetworkService.HttpRequestMethod.GET);
		File file = downloadFile(requestWrapper, PathUtil.getBookPath(bookId), "outline.json");
		return file != null && file.exists();
    }
    
    /**获取日更信息*/
    public DiligentInfo getDiligentInfo(String bookId) throws ErrorMsgException{
    	String action = String.format("http://api.example/book/diligent/info/%1$s.json", bookId);
    	ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
    	requestWrapper.setAction(action);
    	return this.requestObject(requestWrapper, new DataMapper<DiligentInfo>() {
    		@Override
    		public DiligentInfo parse(JSONObject json) throws ErrorMsgException {
    			if(json != null){
    				Gson gson = new Gson();
    				return gson.fromJson(json.toString(), DiligentInfo.class);
    			}
    			return null;
    		}
    	});
    }
    
	/**
	 * Same pattern as getDiligentInfo, but against the apply action, mapping the reply to
	 * DiligentApplyResult.
	 */
	public DiligentApplyResult applyDiligent(String bookId) throws ErrorMsgException{
    	String action = String.format("http://api.example/book/diligent/apply/%1$s.json", bookId);
    	ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
    	requestWrapper.setAction(action);
    	return this.requestObject(requestWrapper, new DataMapper<DiligentApplyResult>() {
    		@Override
    		public DiligentApplyResult parse(JSONObject json) throws ErrorMsgException {
    			if(json != null){
    				Gson gson = new Gson();
    				return gson.fromJson(json.toString(), DiligentApplyResult.class);
    			}
    			return null;
    		}
    	});
    }
	
	/**
	 * requestList applies this mapper to each element of the returned list, so a null element
	 * becomes a null entry in the result.
	 */
	public List<WriteBookDataBox> getBookDataBoxes(String user_id, String book_id) throws ErrorMsgException{
		Map<String, String> params = new HashMap<String,String>();
		params.put("user_id", user_id);
		params.put("book_id", book_id);
    	ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
    	requestWrapper.setAction("http://api.example/book/data/box/info.json");
    	requestWrapper.setParams(params);
    	return this.requestList(requestWrapper, new DataMapper<WriteBookDataBox>() {
    		@Override
    		public WriteBookDataBox parse(JSONObject json) throws ErrorMsgException {
    			if(json != null){
    				Gson gson = new Gson();
    				return gson.fromJson(json.toString(), WriteBookDataBox.class);
    			}
    			return null;
    		}
    	});
    }	
	
	/**
	 * Sends paging params and copies count, offset and has_more from the reply. The dataset list
	 * is attached before it is filled, so the pagination holds every parsed entry. A missing or
	 * null "history" gives an empty list; each entry gets user fields from
	 * UserJsonParser.fillTagUser plus its visit_time string.
	 */
	public Pagination<VipBookReadHistory> getReadHistory(String user_id, String book_id, int offset,int count) throws ErrorMsgException{
		// String.format with no arguments just returns the fixed action string.
		String action = String.format("http://api.example/book/read/history/vip/list.json");
		Map<String,String> params = new HashMap<String,String>();
		params.put("user_id", user_id);
		params.put("book_id", book_id);
		params.put("offset", String.valueOf(offset));
		params.put("count", String.valueOf(count));
		
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(action);
		requestWrapper.setParams(params);
		return this.requestObject(requestWrapper,
				new DataMapper<Pagination<VipBookReadHistory>>() {
					@Override
					public Pagination<VipBookReadHistory> parse(JSONObject json)
							throws ErrorMsgException {
						if (json != null) {
							try {
								Pagination<VipBookReadHistory> pagination = new Pagination<VipBookReadHistory>();
								pagination.setCount(JSONUtil.getInt(json, "count"));
								pagination.setOffset(JSONUtil.getInt(json, "offset"));
								pagination.setHasMore(JSONUtil.getBoolean(json, "has_more"));
								List<VipBookReadHistory> bookReadHistoryList = new ArrayList<VipBookReadHistory>();
								pagination.setDataset(bookReadHistoryList);
								if (!json.isNull("history")) {
									JSONArray historyArr = json.getJSONArray("history");
									for(int i=0; i<historyArr.length(); i++) {
										JSONObject historyObj = (JSONObject) historyArr.get(i);
										VipBookReadHistory history = new VipBookReadHistory();
										UserJsonParser.fillTagUser(historyObj, history);
										history.setVisit_time(JSONUtil.getString(historyObj, "visit_time"));
										bookReadHistoryList.add(history);
									}
								}
								return pagination;
							} catch (JSONException e) {
								throw new ErrorMsgException("");
							}
						}
						return null;
					}
				});
	}
	
}
