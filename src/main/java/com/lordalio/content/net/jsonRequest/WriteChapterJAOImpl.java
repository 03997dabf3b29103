/*
 * Synchronizes locally stored chapters with a remote writing service. It pushes queued chapter
 * metadata, content files and attachments, and it deletes, publishes and reorders chapters. It
 * also pulls a book's changed chapters and downloads chapter content with its images. Queue-driven
 * operations re-read the chapter row by the queue's target id and send a cookie-attached
 * ServerRequestWrapper to a NetworkBaseJAO request helper with a parse callback; the callback
 * writes server fields back to the database and sets a result flag field that the method then
 * returns. uploadChapter fixes the upload order: store the book's server id, create or update the
 * chapter info, upload content, upload attachments, then request completion. Most upload-step
 * request errors set local_upload_flag to 2, record a message on the queue entry and rethrow,
 * while confirmed completion sets the flag to 1 and deletes the queue entry.
 */
package com.lordalio.content.net.jsonRequest;

import android.graphics.Bitmap;
import android.util.Log;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.NetworkService;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.ixneren.gluepudding.util.BitmapUtil;
import com.ixneren.gluepudding.util.FileUtil;
import com.ixneren.gluepudding.util.JSONUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.content.AppConfig;
import com.lordalio.content.PathUtil;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.model.WriteBook;
import com.lordalio.content.db.model.WriteChapter;
import com.lordalio.content.db.model.WriteQueue;
import com.lordalio.content.manager.MessageManager;
import com.lordalio.content.manager.QueueManager;
import com.lordalio.content.net.NetworkBaseJAO;
import com.lordalio.content.net.jsonhandle.WriteJsonHandle;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WriteChapterJAOImpl extends NetworkBaseJAO {
	
	/**
	 * Lazily created on the first getInstance call, so the result flag fields below live on this
	 * one shared object.
	 */
	public static WriteChapterJAOImpl instance;
	public static WriteChapterJAOImpl getInstance() {
		if(instance == null) {
			instance = new WriteChapterJAOImpl();
		}
		return instance;
	}
	
	/**
	 * Message codes passed to MessageManager.broadcast; in this code REFRESH_DATA is sent with a
	 * local chapter id and REFRESH_ALL_DATA with a null payload.
	 */
	public static final int CHAPTERAUTHOR_MSG=0x00100000;
	public static final int CHAPTERAUTHOR_REFRESH_ALL_DATA=0x00100001;
	public static final int CHAPTERAUTHOR_REFRESH_DATA=0x00100002;
	public static final int CHAPTERAUTHOR_DELETE_DATA=0x00100003;

	/**
	 * Each flag is set to true inside a parse callback and read back by the method that issued the
	 * request; being fields, they keep their value between calls, and only updateOrder clears its
	 * flag before sending.
	 */
	protected boolean createResult;
	protected boolean updateResult;
	protected boolean deleteResult;
	protected boolean completeResult;
	protected boolean updateOrderResult;
	protected boolean uploadContentResult;

	
	/**
	 * Runs the whole upload for one queue entry and returns what completeChapter returns. It needs
	 * the local chapter row and its book with a nonzero server book id; otherwise nothing is sent
	 * and false is returned. Being synchronized, two uploads on the shared instance cannot
	 * interleave their use of the flag fields.
	 */
	public synchronized boolean uploadChapter(final WriteQueue queue) throws ErrorMsgException {
		boolean isOk = false;
		final WriteChapter chapterAuthor = DatabaseHelper.getInstance()
				.getTangYuanDatabase().getChapterAuthorDao()
				.findByLocalChapterId(queue.getTarget_id());

		if (chapterAuthor!=null){
			WriteBook book = DatabaseHelper
					.getInstance()
					.getTangYuanDatabase()
					.getBookAuthorDao()
					.findByLocalBookId(
							chapterAuthor.getLocal_book_id());
			if (book!=null && book.getBook_id() != 0) {
				long bookid = book.getBook_id();
				// The book's server id is copied into the chapter row first, because
				// createChapterInfo and the later steps re-read the row and build their endpoint
				// paths from its book_id.
				Map<String, Object> data = new HashMap<String,Object>();
				data.put("book_id", bookid);
				String	where = "id=" + queue.getTarget_id();
				DatabaseHelper.getInstance().getTangYuanDatabase()
				.getChapterAuthorDao().updateData(data, where);

				// A chapter_id of 0 means the server has not assigned an id yet, so the chapter is
				// created; otherwise its metadata is updated under the existing id.
				if(chapterAuthor.getChapter_id() == 0){
					isOk = createChapterInfo(queue);
				}else{
					isOk = updateChapterInfo(queue);
				}
				//如果创建和更新成功，开始上传章节内容
				if(isOk){
					if(uploadChapterContent(queue)){
						//如果上传内容成功，开始上传图片，或者其它附件资源
						uploadChapterAttachment(queue);
					}
				}
				// Completion is requested even when the info or content step returned false, so
				// the server's completed answer decides the final state and completeChapter
				// handles the not-completed case. An exception from any earlier step skips this
				// call.
				isOk =  completeChapter(queue);
			}
		}
		return isOk;
	}
	

	/**
	 * Sends title, order_value and timestamp from the queue's JSON content, each only if present,
	 * and stores the id the server returns as the row's chapter_id. Returns createResult as set by
	 * the callback.
	 */
	public boolean createChapterInfo(final WriteQueue queue) throws ErrorMsgException {
		WriteChapter chapterAuthor = DatabaseHelper.getInstance()
				.getTangYuanDatabase().getChapterAuthorDao()
				.findByLocalChapterId(queue.getTarget_id());
		try {
			HashMap<String, String> paras = new HashMap<String, String>();
			// Malformed queue content raises JSONException here, which is turned into an
			// ErrorMsgException at the end without marking the chapter or the queue.
			JSONObject	paramjJson = new JSONObject(queue.getContent());
			if(paramjJson.has("title")){
				paras.put("title", JSONUtil.getString(paramjJson, "title"));
			}
			if(paramjJson.has("order_value")){
				paras.put("order_value",JSONUtil.getString(paramjJson,"order_value"));
			}
			if(paramjJson.has("timestamp")){
				paras.put("timestamp", JSONUtil.getString(paramjJson,"timestamp"));
			}

			ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
			String action = String.format(
					"http://i.writerapp.example/write/create/chapter/%1$s.json",
					chapterAuthor.getBook_id());
			requestWrapper.setAction(action);
			requestWrapper.setHttpMethod(NetworkService.HttpRequestMethod.POST);
			requestWrapper.setCookieHandleType(NetworkService.CookieHandleType.ATTACH);
			requestWrapper.setParams(paras);
				
			simpleJsonRequest(requestWrapper, new SimpleJsonParse<WriteChapter>() {

				@Override
				public WriteChapter parseJson(JSONObject dataJson)
						throws ErrorMsgException {
					HashMap<String, Object> data = new HashMap<String, Object>();
					try {
						// The new id becomes chapter_id, which exists() and every later endpoint
						// path rely on; a parse error here is only printed and leaves createResult
						// untouched.
						data.put("chapter_id", JSONUtil.getLong(dataJson, "id"));
						String where = "id= " + queue.getTarget_id();
						DatabaseHelper.getInstance()
						.getTangYuanDatabase().getChapterAuthorDao()
								.updateData(data, where);
						createResult = true;
					} catch (JSONException e) {
						e.printStackTrace();
					}

					return null;
				}
			});		
		} catch (ErrorMsgException e) {
			// A failed request sets local_upload_flag 2, stores a message on the queue entry and
			// rethrows, so uploadChapter stops before the content steps.
			setChapterLocalUploadState(queue.getTarget_id());
			QueueManager.getInstance().updateErrorMessage(queue, "章节信息同步未成功!");
			throw e;
		}catch (JSONException e1) {
			throw new ErrorMsgException("Json格式解析错误");
		}
		return createResult;
	}
	
	/**
	 * Sends the same parameters as createChapterInfo to the update endpoint with both server ids.
	 * It only runs when exists() confirms both ids; otherwise it returns false without a request.
	 */
	public boolean updateChapterInfo(final WriteQueue queue) throws ErrorMsgException {
		boolean result = false;
		final WriteChapter chapterAuthor = DatabaseHelper.getInstance()
				.getTangYuanDatabase().getChapterAuthorDao()
				.findByLocalChapterId(queue.getTarget_id());
		if (exists(chapterAuthor)) {
			try {
				HashMap<String, String> paras = new HashMap<String, String>();
				JSONObject	paramjJson = new JSONObject(queue.getContent());
				if(paramjJson.has("title")){
					paras.put("title", JSONUtil.getString(paramjJson, "title"));
				}
				if(paramjJson.has("order_value")){
					paras.put("order_value",JSONUtil.getString(paramjJson,"order_value"));
				}
				if(paramjJson.has("timestamp")){
					paras.put("timestamp", JSONUtil.getString(paramjJson,"timestamp"));
				}

				ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
				String action = String.format(
						"http://i.writerapp.example/write/update/chapter/%1$s/%2$s.json",
						chapterAuthor.getBook_id(), chapterAuthor.getChapter_id());
				requestWrapper.setAction(action);
				requestWrapper.setHttpMethod(NetworkService.HttpRequestMethod.POST);
				requestWrapper.setCookieHandleType(NetworkService.CookieHandleType.ATTACH);
				requestWrapper.setParams(paras);
				

				complexJsonReuqest(requestWrapper, new CustomJsonParse() {

					@Override
					public void parseJson(JSONObject jsonObject) throws ErrorMsgException {
							// The flag is set before the response data is read, so a later JSON
							// error still leaves it true while the callback throws.
							updateResult = true;
							{
								try {
									JSONObject dataJson = jsonObject.getJSONObject("data");
									HashMap<String, Object> data = new HashMap<String, Object>();
									Log.v("chapterSync", "chapterAuthor.getModify_time() ="	+chapterAuthor.getModify_time());
									Log.v("chapterSync", "chapterAuthor.getSync_chapter_time() ="	+chapterAuthor.getSync_chapter_time());

									// The timestamps compared are those of the row loaded before
									// the request. If they are equal the chapter had no unsynced
									// edits and both move to the server time: modify 500 and sync
									// 500 with a server value of 700 give 700 and 700. With modify
									// 600 and sync 500 only modify becomes 700, so the content
									// upload still sends 500 as last_chapter_time.
									if (chapterAuthor.getModify_time() == chapterAuthor
											.getSync_chapter_time()) {
										data.put("modify_time",
												JSONUtil.getLong(dataJson, "modify_time_value"));
										data.put("sync_chapter_time",
												JSONUtil.getLong(dataJson, "modify_time_value"));
									}else{
										data.put("modify_time",
												JSONUtil.getLong(dataJson, "modify_time_value"));
									}

									String where = "id=" + chapterAuthor.getId();
									DatabaseHelper.getInstance()
									.getTangYuanDatabase().getChapterAuthorDao()
									.updateData(data, where);
								} catch (JSONException e) {
									throw new ErrorMsgException("Json解析错误");
								}
							}
					}
				});
			} catch (ErrorMsgException e) {
				setChapterLocalUploadState(queue.getTarget_id());
				QueueManager.getInstance().updateErrorMessage(queue, "章节信息同步未成功!");
				throw e;
			}catch (JSONException e1) {
				throw new ErrorMsgException("Json格式解析错误");
			}
			result = updateResult;
		}
		return result;

	}

	/**
	 * Deletes a chapter on the server and then locally. A chapter without both server ids is only
	 * removed from the local database and true is returned without a request; the queue entry is
	 * left in place on that path.
	 */
	public boolean deleteChapter(final WriteQueue queue) throws ErrorMsgException {
		boolean result = true;
		final WriteChapter chapterAuthor = DatabaseHelper.getInstance()
				.getTangYuanDatabase().getChapterAuthorDao()
				.findByLocalChapterId(queue.getTarget_id());
		if(!exists(chapterAuthor)){
			try {
				DatabaseHelper.getInstance().getTangYuanDatabase()
						.getChapterAuthorDao().delete(chapterAuthor);
				return result;
			} catch (SQLException e) {
				QueueManager.getInstance().updateErrorMessage(queue, "章节删除未成功!");
				throw new ErrorMsgException("章节删除未成功!");
			}
		}
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		String action = String.format(
				"http://i.writerapp.example/write/delete/chapter/%1$s/%2$s.json",
				chapterAuthor.getBook_id(), chapterAuthor.getChapter_id());
		requestWrapper.setAction(action);
		requestWrapper.setCookieHandleType(NetworkService.CookieHandleType.ATTACH);

	try {
			complexJsonReuqest(requestWrapper, new CustomJsonParse() {

				@Override
				public void parseJson(JSONObject jsonObject)
						throws ErrorMsgException {
					try {
						// The local row and the queue entry are removed only after the server
						// accepts the delete; a local delete failure surfaces as
						// ErrorMsgException.
						DatabaseHelper.getInstance().getTangYuanDatabase()
								.getChapterAuthorDao().delete(chapterAuthor);
					} catch (SQLException e) {
						throw new ErrorMsgException("章节删除未成功!");
					}
					QueueManager.getInstance().deleteQueue(queue);
					deleteResult = true;
				}
			});
		}catch (ErrorMsgException e1) {
			// Request errors record a message on the queue and rethrow; unlike the upload steps,
			// local_upload_flag is not changed here.
			QueueManager.getInstance().updateErrorMessage(queue, "章节删除未成功!");
			throw e1;
		}
		result = deleteResult;
		return result;
	}

	/**
	 * 上传章节内容到服务器端
	 */
	protected boolean uploadChapterContent(final WriteQueue queue) throws ErrorMsgException{
		// Returns false without a request when the chapter lacks server ids or its content file is
		// missing; otherwise the result is uploadContentResult as set by the callback.
		boolean result = false;
		WriteChapter chapterAuthor = DatabaseHelper.getInstance()
				.getTangYuanDatabase().getChapterAuthorDao()
				.findByLocalChapterId(queue.getTarget_id());
		if(exists(chapterAuthor)){
			String filePath = PathUtil.getChapterContentPathByLocalChapterId(
					chapterAuthor.getId(), chapterAuthor.getLocal_book_id());
			File contentFile = new File(filePath);
			if(contentFile.exists()){
				String fileContent = FileUtil.readFiletoBuffer(filePath);
				ArrayList<String> attach_list = DatabaseHelper.getInstance().getTangYuanDatabase().getChapterAuthorDao().getContentAttachList(fileContent);
				// Attachment names found in the file are joined with a leading comma that is
				// stripped afterwards: a.jpg and b.jpg build ",a.jpg,b.jpg" and send
				// "a.jpg,b.jpg". With no names the attachments parameter is left out.
				int size = attach_list==null ? 0 : attach_list.size();
				String attachment_list = "";
				for(int i=0; i<size; i++){
					attachment_list = attachment_list + "," + attach_list.get(i);
				}
				HashMap<String, String> paras = new HashMap<String, String>();
				// sync_chapter_time holds the server time stored by the last successful update or
				// content callback.
				paras.put("last_chapter_time", chapterAuthor.getSync_chapter_time()+"");
				if(attachment_list.length()>0){
					paras.put("attachments", attachment_list.substring(1, attachment_list.length()));
				}
				
				ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
				String action = String
						.format("http://i.writerapp.example/write/upload/chapter/content/%1$s/%2$s.json",
								chapterAuthor.getBook_id(),
								chapterAuthor.getChapter_id());
				requestWrapper.setAction(action);
				requestWrapper.setHttpMethod(NetworkService.HttpRequestMethod.POST);
				requestWrapper.setCookieHandleType(NetworkService.CookieHandleType.ATTACH);
				requestWrapper.setParams(paras);
				try {
					// The content file is passed to the upload helper under the field name
					// content, together with the parameters above.
					uploadJsonReuqest(requestWrapper, "content", contentFile,
							new CustomJsonParse() {

								@Override
								public void parseJson(JSONObject jsonObject)throws ErrorMsgException {
									try {
										JSONObject dataJson = jsonObject.getJSONObject("data");
										HashMap<String, Object> data = new HashMap<String, Object>();
										data.put("content_url", JSONUtil.getString(dataJson, "content_url"));
										// modify_time and sync_chapter_time both take
										// modify_time_value, so after a content upload the two are
										// equal again and the next updateChapterInfo moves both.
										data.put("modify_time", JSONUtil.getLong(dataJson, "modify_time_value"));
										data.put("sync_chapter_time", JSONUtil.getLong(dataJson, "modify_time_value"));
										String attachments = "";
										// The server's attachment list replaces the stored one,
										// joined the same way, and uploadChapterAttachment later
										// reads this stored value to pick the files to send. A
										// missing attachments array throws and is reported as a
										// JSON error.
										JSONArray jarr = dataJson.getJSONArray("attachments");
										for(int i=0;i<jarr.length();i++){
											attachments = attachments + "," + jarr.getString(i);
										}
										data.put("attachments", (attachments==null || attachments.length()==0) ? "" : attachments.substring(1, attachments.length()));
										String where = "id=" + queue.getTarget_id();
										DatabaseHelper.getInstance()
												.getTangYuanDatabase().getChapterAuthorDao().updateData(data,
														where);
										uploadContentResult = true;
									} catch (JSONException e) {
										throw new ErrorMsgException("Json解析错误");
									}

								}

							});

				} catch (ErrorMsgException e) {
					// As in the info steps, a failure sets flag 2, notes the queue entry and
					// rethrows, so uploadChapter skips attachments and completion.
					setChapterLocalUploadState(queue.getTarget_id());
					QueueManager.getInstance().updateErrorMessage(queue, "章节内容同步未成功!");
					throw e;
				}
				result = uploadContentResult;

			}
		}
		return result;
	}

	/**
	 * 上传章节附件到服务器端
	 */
	protected void uploadChapterAttachment(final WriteQueue queue) throws ErrorMsgException{
		// Uploads each stored attachment that exists in the chapter folder, then each name in
		// AppConfig.needReplaceAttachmentList. One request wrapper and one parameter map are
		// reused, and only the attachment parameter changes between requests.
		final WriteChapter chapterAuthor = DatabaseHelper.getInstance()
				.getTangYuanDatabase().getChapterAuthorDao()
				.findByLocalChapterId(queue.getTarget_id());
		if(exists(chapterAuthor)){
			String chapterPath  = PathUtil.getChapterPathByLocalChapterId(
					chapterAuthor.getId(), chapterAuthor.getLocal_book_id());
			HashMap<String, String> paras = new HashMap<String, String>();
			ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
			String action = String
					.format("http://i.writerapp.example/write/upload/chapter/file/%1$s/%2$s.json",
							chapterAuthor.getBook_id(),
							chapterAuthor.getChapter_id());
			requestWrapper.setAction(action);
			requestWrapper.setCookieHandleType(NetworkService.CookieHandleType.ATTACH);

			String attachments = chapterAuthor.getAttachments();
			String[] attachArray = StringUtil.convertStrToArray(attachments);
			int size  = attachArray==null ? 0 : attachArray.length;
			for(int i=0; i<size; i++){
				try {
				String attach_name = attachArray[i];
				// A .jpg file is stored locally with .t in place of .jpg, so that path is opened
				// while the attachment parameter keeps the server name; cover.jpg is read from
				// cover.t. getAttachment saves downloads under the same renaming.
				String attach_path = chapterPath +"/" + attach_name;
				if(attach_path!=null && attach_path.endsWith(".jpg")) {
					attach_path = attach_path.replace(".jpg", ".t");
				}
					File file = new File(attach_path);
					// Missing files are skipped without notice; a request error sets flag 2,
					// records a message and ends the loop by rethrowing.
					if (file.exists()) {
						paras.put("attachment", attach_name);
						requestWrapper.setParams(paras);
						uploadJsonReuqest(requestWrapper, "attachment_content",
								file, new CustomJsonParse() {

									@Override
									public void parseJson(JSONObject jsonObject)throws ErrorMsgException {}
								});
					}
				} catch (ErrorMsgException e) {
					setChapterLocalUploadState(queue.getTarget_id());
					QueueManager.getInstance().updateErrorMessage(queue, "章节附件同步未成功!");
					throw e;
				}
			}
			// The second list is a static in AppConfig. Any exception here is rewrapped with its
			// message without marking the chapter, and the list is cleared only after every entry
			// has been tried without error.
			for (int i = 0; i < AppConfig.needReplaceAttachmentList.size(); i++) {
				try {
					String attach_name = AppConfig.needReplaceAttachmentList.get(i);
					String attach_path = chapterPath +"/" + attach_name;
					if(attach_path!=null && attach_path.endsWith(".jpg")) {
						attach_path = attach_path.replace(".jpg", ".t");
					}
					paras.put("attachment", attach_name);
					File file = new File(attach_path);
					if (file.exists()) {
						requestWrapper.setParams(paras);
						uploadJsonReuqest(requestWrapper, "attachment_content", file, new CustomJsonParse() {
									@Override
									public void parseJson(JSONObject jsonObject) throws ErrorMsgException {
									}
								});
					}
				} catch (Exception e) {
					throw new ErrorMsgException(e.getMessage());
				}
			}
			AppConfig.needReplaceAttachmentList.clear();
		}
    }

	/**
	 * 通知服务器章节上传完成
	 */
	protected boolean completeChapter(final WriteQueue queue) throws ErrorMsgException{
		// Asks the server whether all content and attachments arrived. With completed true the
		// queue entry is deleted, local_upload_flag becomes 1 and a refresh is broadcast for the
		// local id; otherwise the chapter gets flag 2, the queue entry keeps an error message and
		// the callback throws.
		boolean result = false;
		final WriteChapter chapterAuthor = DatabaseHelper.getInstance()
				.getTangYuanDatabase().getChapterAuthorDao()
				.findByLocalChapterId(queue.getTarget_id());
		HashMap<String, String> paras = new HashMap<String, String>();
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		String action = String
				.format("http://i.writerapp.example/write/upload/chapter/complete/%1$s/%2$s.json",
						chapterAuthor.getBook_id(),
						chapterAuthor.getChapter_id());
		requestWrapper.setAction(action);
		requestWrapper.setCookieHandleType(NetworkService.CookieHandleType.ATTACH);
		requestWrapper.setParams(paras);
		
		// The callback's Boolean return is not used; the outcome is read from completeResult. A
		// JSONException while reading completed is swallowed and leaves the flag as it was.
		simpleJsonRequest(requestWrapper, new SimpleJsonParse<Boolean>() {

			@Override
			public Boolean parseJson(JSONObject dataJson) throws ErrorMsgException {
				try {
					if(dataJson != null && JSONUtil.getBoolean(dataJson,	"completed")){
						QueueManager.getInstance().deleteQueue(queue);
						HashMap<String, Object> newdata = new HashMap<String, Object>();
						newdata.put("local_upload_flag", 1);
						String where = "id= " + queue.getTarget_id();
						DatabaseHelper.getInstance().getTangYuanDatabase().getChapterAuthorDao().updateData(newdata, where);
						
						MessageManager.getInstance().broadcast(CHAPTERAUTHOR_REFRESH_DATA, queue.getTarget_id());
						completeResult = true;
					}else{
						//上传不完成，作者编辑后重新上传,上传失败，不删除更新的队列
						setChapterLocalUploadState(queue.getTarget_id());
						QueueManager.getInstance().updateErrorMessage(queue, "章节内容或图片未全部上传，请编辑后重新上传");
						throw new ErrorMsgException("章节内容或图片未全部上传，请编辑后重新上传");
					}
					
				} catch (JSONException e) {
				}
				return true;
			}
		});
		result = completeResult;
		return result;
	}

	/**
	 * 发表章节
	 */
	public HashMap<String, String> publishChapter(final WriteChapter chapterAuthor) {
		// Reports the publish outcome in a map instead of throwing: isPublished is "true" or
		// "false", and errorMsg holds the reason on failure. If the response cannot be parsed, the
		// map ends up with neither key.
		final HashMap<String, String> errorMap = new HashMap<String, String>();
		if (!exists(chapterAuthor)) {
			errorMap.put("isPublished", "false");
			errorMap.put("errorMsg", " 本地章节未上传到服务器");
		} else {
			ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
			String action = String
					.format("http://i.writerapp.example/write/publish/chapter/%1$s/%2$s.json",
							chapterAuthor.getBook_id(),
							chapterAuthor.getChapter_id());
			requestWrapper.setAction(action);
			requestWrapper.setCookieHandleType(NetworkService.CookieHandleType.ATTACH);
			try {
				complexJsonReuqest(requestWrapper, new CustomJsonParse() {

					@Override
					public void parseJson(JSONObject jsonObject)
							throws ErrorMsgException {
						try {
							JSONObject dataJson = jsonObject
									.getJSONObject("data");
							// The response carries both the updated book and the chapter; the book
							// is stored and broadcast before the chapter is handled.
							WriteBook bookAuthor = WriteJsonHandle
									.parseBookJson(dataJson
											.getJSONObject("book"));
							DatabaseHelper
									.getInstance()
									.getTangYuanDatabase()
									.getBookAuthorDao()
									.insertOrUpdateServerBook(
											bookAuthor);

							MessageManager.getInstance().broadcast(
									16777218,
								    bookAuthor.getId());

							// The server chapter is parsed against the local book id, and only its
							// publish time and published state are applied to the existing local
							// row, keyed by the local chapter id.
							WriteChapter serverChapterAuthor = WriteJsonHandle
									.parseChapterJson(dataJson
											.getJSONObject("chapter"),
											chapterAuthor
													.getLocal_book_id());
							DatabaseHelper
									.getInstance()
									.getTangYuanDatabase()
									.getChapterAuthorDao()
									.updatePublishTime(
											chapterAuthor.getId(),
											serverChapterAuthor
													.getPublish_time_value());
							// The row is marked published and refreshed only when the server
							// reports published as 1; isPublished is still set to "true"
							// otherwise, because the request itself succeeded.
							if (serverChapterAuthor.getPublished() == 1) {
								DatabaseHelper
										.getInstance()
										.getTangYuanDatabase()
										.getChapterAuthorDao()
										.updatePublishSuccess(chapterAuthor.getId());
								MessageManager.getInstance()
									.broadcast(CHAPTERAUTHOR_REFRESH_DATA, chapterAuthor.getId());
							}
							errorMap.put("isPublished", "true");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

			} catch (ErrorMsgException e) {
				errorMap.put("isPublished", "false");
				errorMap.put("errorMsg", e.getErrorMsg());
			}
		}
		return errorMap;
	}

	/*
	 * 修改章节顺序
	 */

	public boolean updateOrder(final long bookid,final HashMap<Long, WriteChapter> orderMap) {
		// Sends new order values for a book's chapters and writes them locally once the server
		// accepts them. The map keys are not read; each value supplies its server chapter id,
		// order value and local id.
		HashMap<String, String> paras = new HashMap<String, String>();
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setCookieHandleType(NetworkService.CookieHandleType.ATTACH);
		String action = String
				.format("http://i.writerapp.example/write/change/chapter/order/%1$s.json",
						bookid);

		requestWrapper.setAction(action);
		requestWrapper.setHttpMethod(NetworkService.HttpRequestMethod.POST);

		// Builds serverChapterId,orderValue pairs joined by "|": chapters 11 and 12 at orders 1
		// and 2 give "11,1|12,2". Pair order follows the HashMap's iteration order.
		StringBuilder data = new StringBuilder();
		Iterator<Map.Entry<Long, WriteChapter>> iterParam = orderMap.entrySet().iterator();
		while (iterParam.hasNext()) {
			Map.Entry<Long, WriteChapter> entry = iterParam.next();
			WriteChapter chapterAuthor = entry.getValue();

			if (data.length() != 0) {
				data.append("|");
			}
			data.append(chapterAuthor.getChapter_id());
			data.append(",");
			data.append(chapterAuthor.getOrder_value());
		}

		paras.put("order_values", data.toString());
		requestWrapper.setParams(paras);
		// Cleared before the request, so a failed call returns false rather than the result of an
		// earlier call.
		updateOrderResult = false;

		try {
			complexJsonReuqest(requestWrapper, new CustomJsonParse() {

				@Override
				public void parseJson(JSONObject jsonObject) throws ErrorMsgException {
					// Local order values are written only inside the success callback, and a
					// refresh-all broadcast is sent once for each chapter.
					Iterator<Map.Entry<Long, WriteChapter>> iter = orderMap.entrySet().iterator();
				   		while (iter.hasNext()) {
				    		Map.Entry<Long, WriteChapter> entry = iter.next();
				    		WriteChapter chapterAuthor = entry.getValue();
				    		DatabaseHelper.getInstance().getTangYuanDatabase().getChapterAuthorDao()
								.updateOrderValue(chapterAuthor.getId(),chapterAuthor.getOrder_value());
				    		MessageManager.getInstance().broadcast(CHAPTERAUTHOR_REFRESH_ALL_DATA, null);
						}
						updateOrderResult = true;
				}
			});

		} catch (ErrorMsgException e1) {
		
		}
		// Request errors are swallowed above, so callers only see false.
		return updateOrderResult;

	}

	/*
	 * 根据书籍主键id获取本地章节数据进行数据同步 主键id
	 */
	public void syncByBookId(final WriteBook bookAuthor) {
		// Pulls a book's chapters changed since its sync_chapter_time. Both the server book id and
		// the local book id must be nonzero. Any failure, JSON errors included, is swallowed, and
		// local data stays as far as the callback got.
		if (bookAuthor != null && bookAuthor.getBook_id() != 0 && bookAuthor.getId() != 0) {
			long synchaptertime = bookAuthor.getSync_chapter_time();
			ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
			requestWrapper.setCookieHandleType(NetworkService.CookieHandleType.ATTACH);
			String action = String
					.format("http://i.writerapp.example/write/sync/book/%1$s/%2$s.json",
							bookAuthor.getBook_id(), synchaptertime);

			requestWrapper.setAction(action);
			try {
				complexJsonReuqest(requestWrapper, new CustomJsonParse() {

					@Override
					public void parseJson(JSONObject jsonObject)
							throws ErrorMsgException {
						try {
								JSONObject dataJson = jsonObject.getJSONObject("data");
								HashMap<String, Object> data = new HashMap<String, Object>();
								// server_time becomes the book's new sync_chapter_time, which the
								// next call puts into the request path.
								data.put("sync_chapter_time",JSONUtil.getLong(dataJson, "server_time"));
								String where = "id= " + bookAuthor.getId();
								DatabaseHelper.getInstance()
								.getTangYuanDatabase().getBookAuthorDao()
								.updateData(data, where);
								MessageManager.getInstance().broadcast( 16777218,	bookAuthor.getId());

								// Chapters are parsed against the local book id and upserted. Then
								// the ids in chapter_ids go to deletebyServer, which removes local
								// chapters whose server id is absent from that list.
								List<WriteChapter> chapterAuthors = WriteJsonHandle.parseChapterListJson(dataJson.getJSONArray("chapters"),	bookAuthor.getId());
								DatabaseHelper.getInstance()
								.getTangYuanDatabase().getChapterAuthorDao()
								.insertOrUpdateServerChapterList(chapterAuthors);

								JSONArray chaptersJson = dataJson.getJSONArray("chapter_ids");
								int size  = chaptersJson==null ? 0 : chaptersJson.length();
								List<Long> ids = new ArrayList<Long>();
								for(int i=0;i<size;i++){
									ids.add(chaptersJson.getLong(i));
								}
								deletebyServer(bookAuthor.getBook_id(), ids);
								MessageManager.getInstance().broadcast(CHAPTERAUTHOR_REFRESH_ALL_DATA, null);
						} catch (JSONException e) {

						}
					}

				});
			} catch (Exception e1) {

			}
		}

	}

	
	/**
	 * Deletes every id returned by findAllChapterId for the book that is absent from serverdatas:
	 * local 5, 6, 7 against server 5, 7 deletes 6. With a null serverdatas nothing is subtracted
	 * and every listed local id is deleted; a null local list deletes nothing.
	 */
	private void deletebyServer(long bookid,List<Long> serverdatas) {
		List<Long> localdatas = DatabaseHelper.getInstance()
				.getTangYuanDatabase().getChapterAuthorDao().findAllChapterId(bookid);
		if(localdatas != null && serverdatas != null){
			localdatas.removeAll(serverdatas);
		}
		int size  = localdatas==null ? 0 : localdatas.size();
		for(int i=0;i<size;i++){
			DatabaseHelper.getInstance()
			.getTangYuanDatabase().getChapterAuthorDao()
					.deleteChapterId(localdatas.get(i));
		}
	}

	/**
	 * 此方法会检验章节是否合法，防止服务器返回返回其他信息
	 * @param contenturl 章节地址
	 * @param chapterpath 章节附件存放地址
	 * @return
	 * @throws ErrorMsgException 
	 */
	public boolean getContent(String contenturl,String chapterpath) throws ErrorMsgException{
		// Downloads content.xml into chapterpath and accepts it only if it is non-empty and passes
		// validate. The result is then true even if some attachments fail, because getAttachment
		// swallows its errors. An empty URL returns false without a request.
		boolean isOk = false;
		List<String> attachmentarr;
		if (!StringUtil.isEmpty(contenturl)) {
			ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
			requestWrapper.setCookieHandleType(NetworkService.CookieHandleType.ATTACH);
			requestWrapper.setAction(contenturl);
			File contentFile = download(requestWrapper, chapterpath, "content.xml");
			if (contentFile != null && contentFile.exists()) {
				String content = FileUtil.readFiletoBuffer(contentFile.getPath());
				if (StringUtil.isNotEmpty(content) && validate(content)) {
					isOk = true;
					// 下载附件
					attachmentarr = PathUtil.getAttachments(content);
					int arrlength = attachmentarr==null? 0:attachmentarr.size();
					for (int i = 0; i < arrlength; i++) {
						String attachmentName = attachmentarr.get(i);
						getAttachment(PathUtil.getAttachmentUrl(contenturl, attachmentName), chapterpath+"/");
					}
				}
			}
		}
		return isOk;
	}
	
	
	/**
	 * Downloads content.xml into the shared temp folder without validating it, so true only means
	 * the file exists afterwards.
	 */
	public boolean getContent(String contenturl) throws ErrorMsgException{
		boolean isOk = false; 
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setCookieHandleType(NetworkService.CookieHandleType.ATTACH);
		requestWrapper.setAction(contenturl);
		File contentFile = download(requestWrapper, AppConfig.SHARE_TEMP_PATH, "content.xml");
		if(contentFile != null && contentFile.exists()){
			isOk = true;
		}
		return isOk;
	}
	

	/**
	 * Saves one attachment and a thumbnail copy prefixed h_. saveFilePath must end with a
	 * separator, because names are appended to it directly. Network and IO errors are printed and
	 * not rethrown.
	 */
	protected void getAttachment(String attachmenturl,String saveFilePath){
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setCookieHandleType(NetworkService.CookieHandleType.ATTACH);
		requestWrapper.setAction(attachmenturl);

		try {
			InputStream inputStream = getInputStream(requestWrapper);
			if(inputStream!=null){
				String attachmentname = PathUtil.getAttachmentNameByAttachmentUrl(attachmenturl);
			    // 保存共享图片和小图
                if(attachmentname.endsWith(".jpg")) {
                	// A .jpg name is saved as .t, matching the path uploadChapterAttachment reads.
                	attachmentname = attachmentname.replace(".jpg", ".t");
                }
				// Both the file name and its h_ thumbnail name must resolve inside the folder; a
				// name taken from the URL such as ../x.t would leave it, so the download is
				// dropped after closing the stream.
				if(!isInsideFolder(saveFilePath, attachmentname)
						|| !isInsideFolder(saveFilePath, "h_" + attachmentname)) {
					inputStream.close();
					return;
				}
				FileUtil.writeFromInput(saveFilePath, attachmentname, inputStream);
				
				// The thumbnail is made by BitmapUtil.getThumbnail from the saved file with 520
				// and 649; if it returns no bitmap only the full file is kept.
				Bitmap bitmap = BitmapUtil.getThumbnail(saveFilePath + attachmentname, 520, 649);
				if(bitmap!=null){
					InputStream is = BitmapUtil.Bitmap2InputStream(bitmap);
					FileUtil.writeFromInput(saveFilePath, "h_" + attachmentname, is);
				}
				inputStream.close();
			}
		} catch (ErrorMsgException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Resolves both paths canonically, so .. segments and links are applied, and requires the
	 * target to lie strictly below the folder. With folder /data/ch, a.t gives /data/ch/a.t and
	 * passes, while ../a.t gives /data/a.t and fails. A resolution error counts as outside.
	 */
	private static boolean isInsideFolder(String folder, String name) {
		try {
			File base = new File(folder).getCanonicalFile();
			String target = new File(base, name).getCanonicalPath();
			return target.startsWith(base.getPath() + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * True only when the row is present and has both a nonzero server book id and a nonzero server
	 * chapter id, so the server-side endpoints can be addressed.
	 */
	protected boolean exists(WriteChapter chapterAuthor){
		boolean flag = true;
		if(chapterAuthor==null || chapterAuthor.getBook_id()==0 || chapterAuthor.getChapter_id()==0){
			flag = false;
		}
		return flag;
	}
	/*
	 * 校验字符串是否合法chapter:timestamp
	 */
	public static boolean validate(String content){
		boolean isOk = false;
		// Looks for a meta tag with name="chapter:timestamp" closed by "/>" on a single line,
		// since . does not match line breaks: <meta name="chapter:timestamp" content="1"/>
		// matches. One match is enough, and the loop's further matches do not change the result.
		String regex = "<meta\\s+[^<>]*name=\"chapter:timestamp\".*/>";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(content);
		while(m.find()){
			//匹配成功
			isOk = true;
		}
		return isOk;
	}
	
	/**
	 * Sets local_upload_flag to 2, the value every upload failure path here writes, and broadcasts
	 * a refresh for that local chapter id.
	 */
	private void setChapterLocalUploadState(long localchapterid){
		HashMap<String, Object> newdata = new HashMap<String, Object>();
		newdata.put("local_upload_flag", 2);
		String where = "id= " + localchapterid;
		DatabaseHelper.getInstance().getTangYuanDatabase().getChapterAuthorDao().updateData(newdata, where);
		MessageManager.getInstance().broadcast(CHAPTERAUTHOR_REFRESH_DATA, localchapterid); 
	}
}
