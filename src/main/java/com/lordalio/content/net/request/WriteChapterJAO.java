/*
 * Uploads, deletes, publishes, reorders and synchronises a writer's chapters between the local
 * chapter, book and queue tables and a JSON web service, and downloads chapter content and its
 * attachment images. A queued upload runs through uploadChapter: make sure the book has a server
 * id, create or update the chapter info, upload the content file, upload the attachment files,
 * then send a completion request. Each step re-reads the chapter row by its local id, so the
 * chapter id and attachment list written by one step are what the next step sends. Most upload
 * failures set the chapter's local_upload_flag to 2, store the error on the queue item through
 * QueueManager and rethrow; two server error codes are instead absorbed by rewriting the local
 * chapter and deleting the queue row. Local changes are announced with EventBus messages, and
 * callers share one lazily created instance.
 */
package com.lordalio.content.net.request;

import android.graphics.Bitmap;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.NetworkService;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.ixneren.gluepudding.util.BitmapUtil;
import com.ixneren.gluepudding.util.FileUtil;
import com.ixneren.gluepudding.util.JSONUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.config.PathConfig;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.model.WriteBook;
import com.lordalio.content.db.model.WriteChapter;
import com.lordalio.content.db.model.WriteQueue;
import com.lordalio.content.manager.QueueManager;
import com.lordalio.content.net.NetworkBaseJAO;
import com.lordalio.content.net.parser.WriteJsonParser;
import com.lordalio.content.PathUtil;
import com.lordalio.message.write.WriteBookChaptersRefreshMessage;
import com.lordalio.message.write.WriteBookUpdateMessage;
import com.lordalio.message.write.WriteChapterUpdateMessage;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创作中心章节操作相关网络请求
 *
 */
public class WriteChapterJAO extends NetworkBaseJAO {

	/**
	 * Created on the first getInstance call and reused afterwards; the constructor stays public,
	 * so other instances can still be made.
	 */
	public static WriteChapterJAO instance;
	
	/**
	 * Result slot for updateOrder, whose anonymous callback cannot assign a local variable; it is
	 * instance state, so every call on the shared instance writes the same field.
	 */
	protected boolean updateOrderResult;
	
	/**
	 * Lazily creates the shared instance with no locking, so the first caller to arrive builds it.
	 */
	public static WriteChapterJAO getInstance() {
		if(instance == null) {
			instance = new WriteChapterJAO();
		}
		return instance;
	}
	
	public WriteChapterJAO() {
		
	}
	
	/**
	 * Returns false without any request when the local chapter or its book row is missing.
	 * Otherwise the chapter's book id is refreshed, the info, content and attachment steps run,
	 * and the completion request decides the returned value.
	 */
	public synchronized boolean uploadChapter(final WriteQueue queue) throws ErrorMsgException {
		boolean isOk = false;
		WriteChapter chapterAuthor = DatabaseHelper.getInstance().getTangYuanDatabase()
				.getChapterAuthorDao().findByLocalChapterId(queue.getTarget_id());
		if(chapterAuthor == null) {
			isOk = false;
		} else {
			WriteBook bookAuthor = DatabaseHelper.getInstance().getTangYuanDatabase()
					.getBookAuthorDao().findByLocalBookId(chapterAuthor.getLocal_book_id());
			if(bookAuthor == null) {
				isOk = false;
			} else { // bookAuthor != null
				// A book without a server id is created first; the book row is then re-read so the
				// id assigned by that creation is used below.
				if(bookAuthor.getBook_id() <= 0) { // 没有bookid的情况下，需要先上传图书

					long bookid = WriteBookJAO.getInstance().fixCreateBook(bookAuthor.getId());
					if(bookid <= 0) {
						return false; // 图书未上传成功，直接返回
					} else {
						// 重新获取一次bookAuthor
						bookAuthor = DatabaseHelper.getInstance().getTangYuanDatabase()
								.getBookAuthorDao().findByLocalBookId(chapterAuthor.getLocal_book_id());
					}
				} 
				
				// Copied into the local chapter row before the chapter requests, because each
				// later step re-reads the row and builds its request path from its book_id.
				long bookid = bookAuthor.getBook_id();
				// 更新章节所属图书的bookid
				Map<String, Object> data = new HashMap<String, Object>();
				data.put("book_id", bookid);
				// Matches the chapter row by its local id, which is the queue item's target id.
				String where = "id=" + queue.getTarget_id();
				DatabaseHelper.getInstance().getTangYuanDatabase().getChapterAuthorDao()
						.updateData(data, where);
				// 创建或编辑章节信息
				if(chapterAuthor.getChapter_id() == 0) {
					// A chapter_id of 0 means the server has not seen this chapter yet; a
					// successful create writes the new id into the row, so later steps address it.
					isOk = createChapterInfo(queue);
				} else {
					isOk = updateChapterInfo(queue);
				}
				
				// Content is uploaded only after the info step succeeds, and attachments only
				// after the content upload returns true, because that upload stores the merged
				// attachment list the attachment step reads.
				if(isOk) {
					if(uploadChapterContent(queue)) { // 成功后再上传附件
						uploadChapterAttachment(queue);
					}
				}
				
				// Runs whether the earlier steps returned true or false, but is skipped if one of
				// them threw; its result replaces isOk, so a false info step can still end in true
				// here.
				isOk = completeChapter(queue); // 不管什么情况，都需要发送完成请求	
			}
		}
		return isOk;
	}
	
	/**
	 * 创建章节信息到服务器
	 * @param queue
	 * @return
	 * @throws ErrorMsgException 
	 */
	public boolean createChapterInfo(final WriteQueue queue) throws ErrorMsgException {
		// The local chapter supplies create_time and the book id for the request path; the queue
		// item's content holds the JSON with the editable fields.
		WriteChapter chapterAuthor = DatabaseHelper.getInstance().getTangYuanDatabase()
				.getChapterAuthorDao().findByLocalChapterId(queue.getTarget_id());
		try{
			HashMap<String, String> paras = new HashMap<String, String>();
			// Only title, order_value and timestamp are copied from the queued JSON, and each only
			// when present, so absent keys are not sent.
			JSONObject paramjJson = new JSONObject(queue.getContent());
			if(paramjJson.has("title")) {
				paras.put("title", JSONUtil.getString(paramjJson, "title"));
			}
			if(paramjJson.has("order_value")) {
				paras.put("order_value", JSONUtil.getString(paramjJson, "order_value"));
			}
			if(paramjJson.has("timestamp")) {
				paras.put("timestamp", JSONUtil.getString(paramjJson, "timestamp"));
			}
			paras.put("create_time", chapterAuthor.getCreate_time() + "");
	
			ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
			String action = String.format("http://i.writer.example/write/create/chapter/%1$s.json", chapterAuthor.getBook_id());
			requestWrapper.setAction(action);
			requestWrapper.setHttpMethod(NetworkService.HttpRequestMethod.POST);
			requestWrapper.setParams(paras);
			
			// On success the server's "id" becomes the row's chapter_id; if reading or storing it
			// fails, the trace is printed and the method returns false instead of throwing.
			return simpleJsonRequest(requestWrapper, new NetworkBaseJAO.SimpleJsonParse<Boolean>() {	
				@Override
				public Boolean parseJson(JSONObject dataJson)
						throws ErrorMsgException {
					boolean result = false;
					Map<String, Object> data = new HashMap<String, Object>();
					try {
						data.put("chapter_id", JSONUtil.getLong(dataJson, "id"));
						String where = "id= " + queue.getTarget_id();
						DatabaseHelper.getInstance().getTangYuanDatabase().getChapterAuthorDao()
								.updateData(data, where);
						result = true;
					} catch (Exception e) {
						e.printStackTrace();
					}
					return result;
				}	
			});
		}catch (ErrorMsgException e) {
			// Request failures mark the chapter with upload flag 2, record the message, code and
			// retry permission on the queue item, and rethrow to the caller.
			setChapterLocalUploadState(queue.getTarget_id());
			QueueManager.getInstance().updateErrorMessage(queue, e.getErrorMsg(),
					e.getErrorCode(), e.getAllowRetry());
			throw e;
		}catch(JSONException e){
			throw new ErrorMsgException("Json格式解析错误");	
		}
	}
	
	/**
	 * 编辑章节到服务器
	 * @param queue
	 * @return
	 * @throws ErrorMsgException 
	 */
	public boolean updateChapterInfo(final WriteQueue queue) throws ErrorMsgException {
		WriteChapter chapterAuthor = DatabaseHelper.getInstance().getTangYuanDatabase().getChapterAuthorDao()
				.findByLocalChapterId(queue.getTarget_id());
		// Needs both a server book id and a server chapter id; without them nothing is sent and
		// false is returned.
		if(!exists(chapterAuthor)) {
			return false;
		}
		try{
			HashMap<String, String> paras = new HashMap<String, String>();
			JSONObject paramjJson = new JSONObject(queue.getContent());
			if(paramjJson.has("title")) {
				paras.put("title", JSONUtil.getString(paramjJson, "title"));
			}
			if(paramjJson.has("order_value")) {
				paras.put("order_value", JSONUtil.getString(paramjJson, "order_value"));
			}
			if(paramjJson.has("timestamp")) {
				paras.put("timestamp", JSONUtil.getString(paramjJson, "timestamp"));
			}
			// The last content etag is sent only when one is stored, and it is the same value
			// uploadChapterContent writes after a content upload.
			if(StringUtil.isNotEmpty(chapterAuthor.getLastetag())) {
				paras.put("content_etag", chapterAuthor.getLastetag());
			}
	
			ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
			String action = String.format("http://i.writer.example/write/update/chapter/%1$s/%2$s.json",
					chapterAuthor.getBook_id(), chapterAuthor.getChapter_id());
			requestWrapper.setAction(action);
			requestWrapper.setHttpMethod(NetworkService.HttpRequestMethod.POST);
			requestWrapper.setParams(paras);
	
			return simpleJsonRequest(requestWrapper, new NetworkBaseJAO.SimpleJsonParse<Boolean>(){	
				@Override
				public Boolean parseJson(JSONObject dataJson)
						throws ErrorMsgException {
					try {
						Map<String, Object> data = new HashMap<String, Object>();
						// Both times move together only when they were equal before; otherwise
						// sync_chapter_time keeps its older value. Example: modify 100, sync 100,
						// server value 150 gives 150 and 150; modify 120, sync 100 gives modify
						// 150 and sync still 100.
						if(chapterAuthor.getModify_time() == chapterAuthor.getSync_chapter_time()) {
							data.put("modify_time", JSONUtil.getLong(dataJson, "modify_time_value"));
							data.put("sync_chapter_time", JSONUtil.getLong(dataJson, "modify_time_value"));
						} else {
							data.put("modify_time", JSONUtil.getLong(dataJson, "modify_time_value"));
						}
						String where = "id=" + chapterAuthor.getId();
						DatabaseHelper.getInstance().getTangYuanDatabase().getChapterAuthorDao().
							updateData(data, where);
					} catch(JSONException e){
						throw new ErrorMsgException("Json解析错误");
					}
					return true;
				}	
			});
		} catch (ErrorMsgException e) {
			// Error code 10221 marks the chapter through networkDeleteAndLocalEdit, deletes the
			// queue row and posts an update. Code 10101 with data stores the server's chapter and
			// deletes the queue row. Either branch ends in return false unless its own cleanup
			// fails, in which case the original exception is rethrown.
			long localchapterid = queue.getTarget_id();
			if (Integer.parseInt(e.getErrorCode()) == 10221) { //章节删除
				try {
					DatabaseHelper.getInstance().getTangYuanDatabase().getChapterAuthorDao().
							networkDeleteAndLocalEdit(localchapterid);
					DatabaseHelper.getInstance().getTangYuanDatabase().getQueueDao().deleteById((int)queue.getId());
					EventBus.getDefault().post(new WriteChapterUpdateMessage(queue.getTarget_id()));
				} catch (Exception ex) {
					throw e;
				}
			} else if (Integer.parseInt(e.getErrorCode()) == 10101 && e.getData() != null) { //已有标题数据同步
				try {
					WriteChapter chapterauthor = WriteJsonParser.parseChapterJson(e.getData(), queue.getParent_target_id());
					DatabaseHelper.getInstance().getTangYuanDatabase()
							.getChapterAuthorDao().insertOrUpdateServerChapter(chapterauthor);
					DatabaseHelper.getInstance().getTangYuanDatabase().getQueueDao().deleteById((int)queue.getId());
				} catch (Exception ex) {
					throw e;
				}
			} else {
				setChapterLocalUploadState(queue.getTarget_id());
				QueueManager.getInstance().updateErrorMessage(queue, e.getErrorMsg(),
						e.getErrorCode(), e.getAllowRetry());
				throw e;
			}
		} catch (JSONException e) {
			throw  new ErrorMsgException("Json格式解析错误");
		}
		// Reached only after one of the two absorbed error codes; the successful path returns from
		// the request call above.
		return false;
	}
	
	/**
	 * 删除章节信息
	 * @param queue
	 * @return
	 * @throws ErrorMsgException 
	 */
	public boolean deleteChapter(final WriteQueue queue) throws ErrorMsgException {
		// Starts true, so a missing chapter, a missing book or a purely local delete all report
		// success.
		boolean isOk = true;
		WriteChapter chapterAuthor = DatabaseHelper.getInstance().getTangYuanDatabase()
				.getChapterAuthorDao().findByLocalChapterId(queue.getTarget_id());
		if(chapterAuthor != null) {
			// Trashed locally right away when it has no server ids, but the checks below still run
			// and can trash it again.
			if(!exists(chapterAuthor)) { // 本地删除
				DatabaseHelper.getInstance().getTangYuanDatabase()
						.getChapterAuthorDao().moveToTrash(chapterAuthor.getId(), true);
			}
			
			WriteBook bookAuthor = DatabaseHelper.getInstance().getTangYuanDatabase()
					.getBookAuthorDao().findByLocalBookId(chapterAuthor.getLocal_book_id());
			// A chapter whose book row is gone cannot be deleted on the server, so it is only
			// trashed locally.
			if(bookAuthor == null) {
				DatabaseHelper.getInstance().getTangYuanDatabase()
						.getChapterAuthorDao().moveToTrash(chapterAuthor.getId(), true);
			} else {
				if(bookAuthor.getBook_id() <= 0) { // 没有bookid的情况，需要先上传图书
					// When creating the book fails, the chapter is trashed locally and true is
					// returned without a server request.
					long book_Id = WriteBookJAO.getInstance().fixCreateBook(bookAuthor.getId());
					if(book_Id <= 0) {
						DatabaseHelper.getInstance().getTangYuanDatabase().
								getChapterAuthorDao().moveToTrash(chapterAuthor.getId(), true);
						return isOk;
					}
				}
				// Uses the ids from the chapter row read at the start; a book created just above
				// is not re-read here.
				if(chapterAuthor.getBook_id() > 0 && chapterAuthor.getChapter_id() > 0) {
					ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
					String action = String.format("http://i.writer.example/write/delete/chapter/%1$s/%2$s.json", 
							chapterAuthor.getBook_id(), chapterAuthor.getChapter_id());
					requestWrapper.setAction(action);
					try{
						// On success the chapter is trashed, its queue item deleted and the book
						// list refreshed; a request failure records the error on the queue item
						// and rethrows, leaving the chapter in place.
						isOk = simpleJsonRequest(requestWrapper, new NetworkBaseJAO.SimpleJsonParse<Boolean>(){	
							@Override
							public Boolean parseJson(JSONObject data)
									throws ErrorMsgException {
								DatabaseHelper.getInstance().getTangYuanDatabase()
										.getChapterAuthorDao().moveToTrash(chapterAuthor.getId(), true);
								QueueManager.getInstance().deleteQueue(queue);
								WriteBookJAO.getInstance().getMyBooks();
								return true;
							}	
						});
					} catch (ErrorMsgException e) {
						QueueManager.getInstance().updateErrorMessage(queue, e.getErrorMsg(),
								e.getErrorCode(), e.getAllowRetry());
						throw e;
					}
		        } else {
					// Chapters never uploaded need no server call, so local trashing is the whole
					// delete.
					DatabaseHelper.getInstance().getTangYuanDatabase().
							getChapterAuthorDao().moveToTrash(chapterAuthor.getId(), true);
		        }
			}
		}
		return isOk;
	}
	
	/**
	 * 上传章节内容到服务器
	 * @param queue
	 * @return
	 * @throws ErrorMsgException 
	 */
	protected boolean uploadChapterContent(final WriteQueue queue) throws ErrorMsgException {
		WriteChapter chapterAuthor = DatabaseHelper.getInstance().getTangYuanDatabase()
				.getChapterAuthorDao().findByLocalChapterId(queue.getTarget_id());
		// Returns false with no request if the chapter lacks server ids or its content file is
		// missing on disk.
		if(!exists(chapterAuthor)) {
			return false;
		}
		String filePath = PathUtil.getChapterContentPathByLocalChapterId(
				chapterAuthor.getId(), chapterAuthor.getLocal_book_id());
		File contentFile = new File(filePath);
		if(!contentFile.exists()) {
			return false;
		}
		
		String fileContent = FileUtil.readFiletoBuffer(filePath);
		// The attachment names referenced in the content are collected by the chapter DAO from the
		// file text.
		ArrayList<String> attach_list = DatabaseHelper.getInstance().getTangYuanDatabase()
				.getChapterAuthorDao().getContentAttachList(fileContent);
		int size = attach_list == null ? 0 : attach_list.size();
		// Each name is appended with a leading comma and the first character is cut below.
		// Example: ["a.jpg", "b.jpg"] builds ",a.jpg,b.jpg", which is sent as "a.jpg,b.jpg"; an
		// empty list sends no attachments parameter.
		String attachment_list = "";
		for(int i = 0; i < size; i++) {
		    attachment_list += ("," + attach_list.get(i));
		}
		// 封装请求参数
		HashMap<String, String> paras = new HashMap<String, String>();
		// 附件
		if(attachment_list.length() > 0) {
			paras.put("attachments", attachment_list.substring(1, attachment_list.length()));
		}
		// content etag
		if(StringUtil.isNotEmpty(chapterAuthor.getLastetag())) {
			paras.put("content_etag", chapterAuthor.getLastetag());
		}

		
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		String action = String.format("http://i.writer.example/write/upload/chapter/content/%1$s/%2$s.json", 
				chapterAuthor.getBook_id(), chapterAuthor.getChapter_id());
		requestWrapper.setAction(action);
		requestWrapper.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		requestWrapper.setParams(paras);
		
		try{
			// The content file is sent as the multipart field "content", with the attachment and
			// etag parameters alongside it.
			return uploadJsonReuqest(requestWrapper, "content", contentFile, new NetworkBaseJAO.UploadJsonParse<Boolean>(){	
				@Override
				public Boolean parseJson(JSONObject jsonObject)
						throws ErrorMsgException {
					try {
						// Re-read inside the callback to get the attachment list stored on the row
						// at the time the response arrives.
						WriteChapter chapteranother = DatabaseHelper.getInstance().getTangYuanDatabase()
								.getChapterAuthorDao().findByLocalChapterId(queue.getTarget_id());
						JSONObject dataJson = jsonObject.getJSONObject("data");
						Map<String, Object> data = new HashMap<String, Object>();
						data.put("content_url", JSONUtil.getString(dataJson, "content_url"));
						data.put("modify_time", JSONUtil.getLong(dataJson, "modify_time_value"));
						data.put("sync_chapter_time", JSONUtil.getLong(dataJson, "modify_time_value"));
						data.put("lastetag", JSONUtil.getString(dataJson, "content_etag"));
						data.put("etag", JSONUtil.getString(dataJson, "content_etag"));
						List<String> attachList = new ArrayList<String>();
						
						// Starts from the server's attachment list, then appends local names not
						// already in it, without duplicates. Example: server [a, b] and local
						// "b,c" store "a,b,c".
						JSONArray jarr = dataJson.getJSONArray("attachments");
						for (int i = 0; i < jarr.length(); i++) {
							attachList.add(jarr.getString(i));
						}
						if (StringUtil.isNotEmpty(chapteranother.getAttachments())) {
							String[] changeAttach = StringUtil.convertStrToArray(chapteranother.getAttachments());
							for (int j = 0 ; j < changeAttach.length; j++) {
								if (!attachList.contains(changeAttach[j])) {
									attachList.add(changeAttach[j]);
								}
							}
						}
						
						// The merged list is what uploadChapterAttachment reads next, while
						// lastetag and etag both take the returned content_etag for later update
						// and upload requests.
						String attachments = StringUtil.stringListToString(attachList, ",");
						data.put("attachments", attachments);
						String where = "id=" + queue.getTarget_id();
						
						DatabaseHelper.getInstance().getTangYuanDatabase().
								getChapterAuthorDao().updateData(data, where);
					} catch(JSONException e){
						throw new ErrorMsgException("Json解析错误");
					}
					return true;
				}	
			});
		}catch (ErrorMsgException e) {
			long localchapterid = queue.getTarget_id();
			if (Integer.parseInt(e.getErrorCode()) == 10221) { //章节删除
				try {
					DatabaseHelper.getInstance().getTangYuanDatabase().getChapterAuthorDao().
							networkDeleteAndLocalEdit(localchapterid);
					DatabaseHelper.getInstance().getTangYuanDatabase().getQueueDao().deleteById((int)queue.getId());
					EventBus.getDefault().post(new WriteChapterUpdateMessage(queue.getTarget_id()));
				} catch (Exception ex) {
					throw e;
				}
			} else if (Integer.parseInt(e.getErrorCode()) == 10101 && e.getData() != null) { //已有标题数据同步
				try {
					WriteChapter chapterauthor = WriteJsonParser.parseChapterJson(e.getData(), queue.getParent_target_id());
					DatabaseHelper.getInstance().getTangYuanDatabase()
							.getChapterAuthorDao().insertOrUpdateServerChapter(chapterauthor);
					DatabaseHelper.getInstance().getTangYuanDatabase().getQueueDao().deleteById((int)queue.getId());
				} catch (Exception ex) {
					throw e;
				} 
			} else {
				setChapterLocalUploadState(queue.getTarget_id());
				QueueManager.getInstance().updateErrorMessage(queue, e.getErrorMsg(),
						e.getErrorCode(), e.getAllowRetry());
				throw e;
			}
		}
		// Reached only after error code 10221 or 10101 was absorbed; a successful upload returns
		// from the request call.
		return false;
	}
	
	/**
	 * 上传章节附件图片
	 * @param queue
	 * @throws ErrorMsgException 
	 */
	protected void uploadChapterAttachment(final WriteQueue queue) throws ErrorMsgException {
		WriteChapter chapterAuthor = DatabaseHelper.getInstance().getTangYuanDatabase()
				.getChapterAuthorDao().findByLocalChapterId(queue.getTarget_id());
		if(exists(chapterAuthor)) {
			String chapterPath = PathUtil.getChapterPathByLocalChapterId(
					chapterAuthor.getId(), chapterAuthor.getLocal_book_id()); 
			
			HashMap<String, String> paras = new HashMap<String, String>();
			ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
			String action = String.format("http://i.writer.example/write/upload/chapter/file/%1$s/%2$s.json", 
					chapterAuthor.getBook_id(), chapterAuthor.getChapter_id());
			requestWrapper.setAction(action);
			// Names come from the list merged by the content upload; a chapter without server ids
			// uploads nothing.
			String attachments = chapterAuthor.getAttachments();
			String[] attachArray = StringUtil.convertStrToArray(attachments);
			int size = attachArray == null ? 0 : attachArray.length;
			for(int i = 0; i < size; i++) {
				try {
					String attach_name = attachArray[i];
					String attach_path = chapterPath +"/" + attach_name;
					// 如果是“.jpg”图片，则上传缩略图“.t”
					if (attach_path!=null && attach_path.endsWith(".jpg")) {
						// Any ".jpg" in the path is replaced by ".t", so for a ".jpg" attachment
						// the ".t" file is sent, e.g. "p1.jpg" is read from "p1.t".
						attach_path = attach_path.replace(".jpg", ".t");
					}
					File file = new File(attach_path);
					// Files missing on disk are skipped without error, and the upload still counts
					// as done.
					if(file.exists()) {
						// The same parameter map and request wrapper are reused, so each upload
						// replaces the previous attachment name.
						paras.put("attachment", attach_name);
						requestWrapper.setParams(paras);
						uploadJsonReuqest(requestWrapper, "attachment_content", file, 
								new NetworkBaseJAO.UploadJsonParse<Boolean>(){	
									@Override
									public Boolean parseJson(JSONObject jsonObject)
											throws ErrorMsgException {
										return true;
									}	
						});
					}
				} catch (ErrorMsgException e) {
					// The first failing attachment stops the loop; earlier files stay uploaded,
					// the chapter gets upload flag 2 and the error is rethrown.
					setChapterLocalUploadState(queue.getTarget_id());
					QueueManager.getInstance().updateErrorMessage(queue, e.getErrorMsg(), 
							e.getErrorCode(), e.getAllowRetry());
					throw e;
				}
			}
		}
	}
	
	/**
	 * 章节上传完成
	 * @param queue
	 * @return
	 * @throws ErrorMsgException 
	 */
	protected boolean completeChapter(final WriteQueue queue) throws ErrorMsgException {
		WriteChapter chapterAuthor = DatabaseHelper.getInstance().getTangYuanDatabase()
				.getChapterAuthorDao().findByLocalChapterId(queue.getTarget_id());
		HashMap<String, String> paras = new HashMap<String, String>();
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		// Assumes the chapter row still exists; its book and chapter ids are placed in the request
		// path.
		String action = String.format("http://i.writer.example/write/upload/chapter/complete/%1$s/%2$s.json", 
				chapterAuthor.getBook_id(), chapterAuthor.getChapter_id());
		requestWrapper.setAction(action);
		requestWrapper.setParams(paras);
		
		return simpleJsonRequest(requestWrapper, new NetworkBaseJAO.SimpleJsonParse<Boolean>() {	
			@Override
			public Boolean parseJson(JSONObject dataJson) throws ErrorMsgException {
				boolean result = false;
				try {
					// A missing data object or a completed value of false is treated as a partial
					// upload. The chapter gets flag 2, and the error is stored with code "0" and
					// retry not allowed.
					if(dataJson == null || !JSONUtil.getBoolean(dataJson, "completed")) {
						setChapterLocalUploadState(queue.getTarget_id());
						ErrorMsgException e = new ErrorMsgException("章节内容或图片未全部上传，请编辑后重新上传", "0", false);
						QueueManager.getInstance().updateErrorMessage(queue, "章节内容或图片未全部上传，请编辑后重新上传",
								e.getErrorCode(), e.getAllowRetry());
						throw e;
					}
					// 执行到这里说明章节上传成功
					QueueManager.getInstance().deleteQueue(queue);
					// After success the queue item is already deleted; the row gets upload flag 1
					// and an empty attachment list, so a later upload rebuilds the list from its
					// content.
					Map<String, Object> newdata = new HashMap<String, Object>();
					newdata.put("local_upload_flag", 1);
					newdata.put("attachments", "");
					String where = "id= " + queue.getTarget_id();
					DatabaseHelper.getInstance().getTangYuanDatabase()
							.getChapterAuthorDao().updateData(newdata, where);
					EventBus.getDefault().post(new WriteChapterUpdateMessage(queue.getTarget_id()));
					result = true;
				} catch (JSONException e) {
					setChapterLocalUploadState(queue.getTarget_id());
					ErrorMsgException ex = new ErrorMsgException("Json解析错误");
					QueueManager.getInstance().updateErrorMessage(queue, ex.getErrorMsg(),
							ex.getErrorCode(), ex.getAllowRetry());
					throw ex;
				}
				return result;
			}	
		});
	}
	
	/**
	 * 发布章节
	 * @param chapterAuthor
	 * @return
	 */
	public HashMap<String, String> publishChapter(final WriteChapter chapterAuthor) {
		// The returned map always has "isPublished" as "true" or "false". On failure "errorMsg" is
		// added; on a full success "tipWords" and "tipColor" come from the server's note_msg.
		HashMap<String, String> errorMap = new HashMap<String, String>();
		if(!exists(chapterAuthor)) {
			errorMap.put("isPublished", "false");
			errorMap.put("errorMsg", " 本地章节未上传到服务器");
		} else {
			ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
			String action = String.format("http://i.writer.example/write/publish/chapter/%1$s/%2$s.json", 
					chapterAuthor.getBook_id(), chapterAuthor.getChapter_id());
			requestWrapper.setAction(action);
			try{
				// The server's book is stored and the chapter's publish time updated. The
				// published flag is set only when the returned chapter reports published equal to
				// 1.
				complexJsonReuqest(requestWrapper, new NetworkBaseJAO.CustomJsonParse(){	
					@Override
					public void parseJson(JSONObject jsonObject)
							throws ErrorMsgException {
						
						try {
							JSONObject dataJson = jsonObject.getJSONObject("data");
							WriteBook bookAuthor = WriteJsonParser.parseBookJson(dataJson.getJSONObject("book"));
							DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao()
									.insertOrUpdateServerBook(bookAuthor);
							// 更新发布时间
							WriteChapter serverChapterAuthor = WriteJsonParser.parseChapterJson(
									dataJson.getJSONObject("chapter"), chapterAuthor.getLocal_book_id());
							DatabaseHelper.getInstance().getTangYuanDatabase().getChapterAuthorDao()
									.updatePublishTime(chapterAuthor.getId(), serverChapterAuthor.getPublish_time_value());
							if(serverChapterAuthor.getPublished() == 1) {// 章节发布状态变成已经发布
								DatabaseHelper.getInstance().getTangYuanDatabase().getChapterAuthorDao()
										.updatePublishSuccess(chapterAuthor.getId());
								EventBus.getDefault().post(new WriteChapterUpdateMessage(chapterAuthor.getId()));
							}
							// 最后设置返回值
							JSONObject tipMsgJson = dataJson.getJSONObject("note_msg");
							String tipWords = tipMsgJson.getString("msg");
							String tipColor = tipMsgJson.getString("color");
							errorMap.put("isPublished", "true");
							errorMap.put("tipWords", tipWords);
							errorMap.put("tipColor", tipColor);
						}catch (JSONException e) {
							e.printStackTrace();
							// A JSON error after the request succeeded still reports published,
							// and any database writes made before the error stay in place.
							errorMap.put("isPublished", "true");
						}
					}	
				});
			}catch (ErrorMsgException e) {
				errorMap.put("isPublished", "false");
				errorMap.put("errorMsg", e.getErrorMsg());
			}
		}
		return errorMap;
	}
	
	/**
	 * 章节排序
	 * @param bookid
	 * @param orderMap
	 */
	public boolean updateOrder(final long bookid, HashMap<Long, WriteChapter> orderMap) {
		// Reset first so a failed or interrupted request returns false rather than the previous
		// call's result.
		updateOrderResult = false;
		HashMap<String, String> paras = new HashMap<String, String>();
		
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		String action = String.format("http://i.writer.example/write/change/chapter/order/%1$s.json", bookid);
		requestWrapper.setAction(action);
		requestWrapper.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		
		// Pairs are joined as "chapterId,orderValue" and separated by "|"; two entries give
		// "A,x|B,y", in the HashMap's iteration order rather than key order.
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
		
		try {
			// The server answers with id and order_value pairs; only entries with both values
			// above zero are written locally.
			complexJsonReuqest(requestWrapper, new NetworkBaseJAO.CustomJsonParse() {
				@Override
				public void parseJson(JSONObject jsonObject) throws ErrorMsgException {
					try {				
						JSONArray dataJson = jsonObject.getJSONArray("data");
						if (dataJson != null) {
							for (int i = 0; i < dataJson.length(); i++) {
								long chapterId = JSONUtil.getLong(dataJson.getJSONObject(i), "id");
								double order_value = JSONUtil.getDouble(dataJson.getJSONObject(i), "order_value");
								if (chapterId > 0 && order_value > 0) {
									DatabaseHelper.getInstance().getTangYuanDatabase().getChapterAuthorDao().
											updateOrderValueForTimeView(chapterId, order_value);
								}
							}
						}	
					} catch(JSONException e){
						Logger.e("updateOrder error >>>"+ e.getLocalizedMessage());
					}
			
					// The book is looked up by its server id so the refresh message carries the
					// local book id.
					WriteBook book = DatabaseHelper.getInstance().getTangYuanDatabase().
							getBookAuthorDao().findByBookId(bookid);
					EventBus.getDefault().post(new WriteBookChaptersRefreshMessage(book.getId()));
					
					// Set even when the response array could not be parsed, since that error is
					// only logged.
					updateOrderResult = true;
				}	
			});
		} catch (ErrorMsgException e) {
		}
		// True only if the callback reached its end; request errors are caught and ignored,
		// leaving the reset false.
		return updateOrderResult;
	}
	
	/**
	 * 同步一本图书下所有章节
	 * @param bookAuthor
	 */
	public void syncByBookId(final WriteBook bookAuthor) {
		// Needs a non-null book with both a server id and a local id; otherwise nothing is sent.
		if(bookAuthor != null && bookAuthor.getBook_id() != 0
				&& bookAuthor.getId() != 0) {
			// The last stored sync time goes into the request path, and the server answers with
			// the chapters for that book and its own server_time.
			long synchaptertime = bookAuthor.getSync_chapter_time();
			ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
			String action = String.format("http://i.writer.example/write/sync/book/%1$s/%2$s.json", 
					bookAuthor.getBook_id(), synchaptertime);
			requestWrapper.setAction(action);
			
			try {
				complexJsonReuqest(requestWrapper, new NetworkBaseJAO.CustomJsonParse() {	
					@Override
					public void parseJson(JSONObject jsonObject) throws ErrorMsgException {
						try {						
							JSONObject dataJson = jsonObject.getJSONObject("data");
							
							Map<String, Object> data = new HashMap<String, Object>();
							// The server_time is stored as the next sync_chapter_time, so the
							// following sync sends it back.
							data.put("sync_chapter_time", JSONUtil.getLong(dataJson, "server_time"));//把本次同步的时间存下来
							String where = "id= " + bookAuthor.getId();
							
							DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao()
									.updateData(data, where);
							EventBus.getDefault().post(new WriteBookUpdateMessage(bookAuthor.getId()));
							//存储章节相关数据
							DatabaseHelper.getInstance().getTangYuanDatabase().getChapterAuthorDao().
									insertOrUpdateServerChapterList(WriteJsonParser.parseChapterListJson(
											dataJson.getJSONArray("chapters"), bookAuthor.getId()));
							// Sent after the chapter list is stored so listeners read the new
							// rows; JSON and request errors are ignored without any message.
							EventBus.getDefault().post(new WriteBookChaptersRefreshMessage(bookAuthor.getId()));
						} catch(JSONException e){
							
						}
					}	
				});	
			} catch (Exception e) {
			}
		}
	}
	/**
	 * 同步一本图书下所有章节中是否有本地删除但服务器未删除的服务器章节
	 * @param book_id
	 */
	public void checkDeleteChaptersWithBookId(final long book_id) {
		
		// The DAO supplies the chapter ids to check, and the server answers with the subset listed
		// under delete_chapter_ids.
		String check_chapter_ids = DatabaseHelper.getInstance().getTangYuanDatabase().getChapterAuthorDao()
				.findCheckDeleteChapterIDsByBookId(book_id); 
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("check_chapter_ids", check_chapter_ids);
		
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		String action = String.format("http://i.writer.example/chapter/check/delete/%1$s.json", book_id);
		requestWrapper.setAction(action);
		requestWrapper.setParams(params);
		requestWrapper.setHttpMethod(NetworkService.HttpRequestMethod.POST);

		try {
			complexJsonReuqest(requestWrapper, new NetworkBaseJAO.CustomJsonParse() {	
				@Override
				public void parseJson(JSONObject jsonObject) throws ErrorMsgException {
					try {						
						JSONArray chaptersJson = jsonObject.getJSONObject("data").getJSONArray("delete_chapter_ids");
						int size = chaptersJson == null ? 0 : chaptersJson.length();				
						List<Long> ids = new ArrayList<Long>(); 
						for(int i = 0; i < size; i++) {
							ids.add(chaptersJson.getLong(i));
						}
						// A refresh message is posted only when at least one chapter was moved to
						// the trash; errors are ignored.
						if (deletebyServer(book_id, ids) ){ //本次删除同步 是否有发现服务器删除的章节
							WriteBook book = DatabaseHelper.getInstance().getTangYuanDatabase().
									getBookAuthorDao().findByBookId(book_id);
							EventBus.getDefault().post(new WriteBookChaptersRefreshMessage(book.getId()));
						}
					}catch(JSONException e){
						
					}
				}	
			});
			
		} catch (Exception e) {
		}
	}
	
	private boolean deletebyServer(final long bookid ,List<Long> serverdatas){
		boolean hasLocalChapterDelete = false;
		// An empty id list returns false without querying the database.
		if (serverdatas.size() == 0) {
			return hasLocalChapterDelete;
		}
		
		// The server ids are joined with commas to find the matching local chapters.
		String str_chapter_ids = StringUtil.listToString(serverdatas,",");
		List<WriteChapter> deleChapters = 
				DatabaseHelper.getInstance().getTangYuanDatabase().getChapterAuthorDao().
				findByDeleteId(str_chapter_ids);
		
		for (int i = 0 ; i < deleChapters.size(); i++) {
			WriteChapter writeChapter = deleChapters.get(i);
			int local_upload_flag = writeChapter.getLocal_upload_flag();
			int local_editing_flag = writeChapter.getLocal_editing_flag();
			
			// Chapters with upload flag 0 or editing flag 1 are kept locally through
			// networkDeleteAndLocalEdit and do not count as deletions.
			if(local_upload_flag == 0 || local_editing_flag == 1) {
				DatabaseHelper.getInstance().getTangYuanDatabase().getChapterAuthorDao().
					networkDeleteAndLocalEdit(writeChapter.getId());
			} else if (local_upload_flag != 99){
				DatabaseHelper.getInstance().getTangYuanDatabase().getChapterAuthorDao().
				moveToTrash(writeChapter.getId(), true);
				hasLocalChapterDelete = true;
			}
		}
		return hasLocalChapterDelete;
	}
	
	/**
	 * 根据章节内容的url下载章节附图和内容
	 * @param contentUrl
	 * @param chapterPath
	 * @throws ErrorMsgException 
	 */
	public boolean getContent(String contentUrl, String chapterPath) throws ErrorMsgException {
		boolean isSuccess = false;
		// An empty URL returns false without a download.
		if(!StringUtil.isEmpty(contentUrl)) {
			ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
			requestWrapper.setAction(contentUrl);
			File contentFile = download(requestWrapper, chapterPath, "content.xml");
			if(contentFile != null && contentFile.exists()) {
				String content = FileUtil.readFiletoBuffer(contentFile.getPath());
				// Success needs a non-empty content.xml that passes validate; attachment downloads
				// do not affect the result, because getAttachment catches its own errors.
				if (StringUtil.isNotEmpty(content) && validate(content)){
					isSuccess = true;
					List<String> attachmentarr = PathUtil.getAttachments(content);
					int size = attachmentarr == null ? 0 : attachmentarr.size();
					for (int i = 0; i < size; i++) {
						String attachmentName = attachmentarr.get(i);
						String attachmentusl = PathUtil.getAttachmentUrl(contentUrl, attachmentName);
						// Each attachment URL is derived from the content URL and the attachment
						// name, and the file is saved into the chapter folder with a trailing "/".
						getAttachment(attachmentusl, chapterPath + "/");
					}
				}
			}
		}
		return isSuccess;
	}
	/**
	 * 下载内容文件
	 * @param contenturl	内容的地址
	 * @return				boolean(成功失败)
	 * @throws ErrorMsgException
	 */
	public boolean getContent(String contenturl) throws ErrorMsgException {
		boolean isOk= false;
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(contenturl);		
		
		// Downloads to the shared temporary path as content.xml; unlike the two-argument form, the
		// content is not validated.
		File contentFile = download(requestWrapper, PathConfig.SHARE_TEMP_PATH, "content.xml");
		if (contentFile != null && contentFile.exists()) {
			isOk = true;
		}
		return isOk;
	}
	

	protected void getAttachment(String attachmenturl, String saveFilePath) {
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		requestWrapper.setAction(attachmenturl);
		try {
			InputStream inputStream = getInputStream(requestWrapper);
			if (inputStream != null) {
				// Stored names swap ".jpg" for ".t", so "p1.jpg" is saved as "p1.t" and its
				// thumbnail as "h_p1.t".
				String attachmentname = PathUtil.getAttachmentNameByAttachmentUrl(attachmenturl);
				if (attachmentname.endsWith(".jpg")) {
					attachmentname = attachmentname.replace(".jpg", ".t");
				}
				// Both the file name and the "h_" name must resolve inside the target folder;
				// otherwise the stream is closed and nothing is written.
				if (!isInsideFolder(saveFilePath, attachmentname)
						|| !isInsideFolder(saveFilePath, "h_" + attachmentname)) {
					inputStream.close();
					return;
				}
		    	// saveFilePath is concatenated directly with the name when the thumbnail is read
		    	// back, so it must end with a separator.
		    	FileUtil.writeFromInput(saveFilePath, attachmentname, inputStream);
		    	
		    	//scale
		    	Bitmap bitmap = BitmapUtil.getThumbnail(saveFilePath + attachmentname, 
		    			520, 649);
		    	
		    	// A 520 by 649 thumbnail, when one can be built, is stored beside the original
		    	// under the "h_" name; download and IO errors are printed, not thrown.
		    	if (bitmap!=null) {
 					InputStream is = BitmapUtil.Bitmap2InputStream(bitmap);
 					FileUtil.writeFromInput(saveFilePath, "h_"+attachmentname, is);
		    	}
		    	inputStream.close();
			}
		} catch (ErrorMsgException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private static boolean isInsideFolder(String folder, String name) throws IOException {
		// Canonical paths remove ".." and symbolic links before the comparison.
		File base = new File(folder).getCanonicalFile();
		File target = new File(base, name).getCanonicalFile();
		// The separator suffix rejects the folder itself and siblings sharing a prefix. Example:
		// base "/a/b" rejects "/a/bc/x" and "../x", and accepts "/a/b/x".
		return target.getPath().startsWith(base.getPath() + File.separator);
	}
	
	protected boolean exists(WriteChapter chapterAuthor) {
		// A chapter counts as present on the server only when it is non-null and both server ids
		// are non-zero.
		return chapterAuthor != null && chapterAuthor.getBook_id() != 0 
				&& chapterAuthor.getChapter_id() != 0;
	}
	
	public static boolean validate(String content) {
		boolean isOk = false;
		// Looks for a self-closing meta tag whose name is "chapter:timestamp"; "." does not match
		// line breaks, so the closing "/>" must be on the same line.
		String regex = "<meta\\s+[^<>]*name=\"chapter:timestamp\".*/>";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(content);
		// The loop only records that at least one match exists.
		while (m.find()) {
			isOk = true;
		}
		return isOk;
	}
	
	private void setChapterLocalUploadState(long localChapterId) {
		Map<String, Object> newdata = new HashMap<String, Object>();
		// Flag 2 is the mark that the upload failures in this class put on a chapter; listeners
		// are told through a chapter update message.
		newdata.put("local_upload_flag", 2);
		String where = "id= " + localChapterId;
		DatabaseHelper.getInstance().getTangYuanDatabase().getChapterAuthorDao().updateData(newdata, where);
		EventBus.getDefault().post(new WriteChapterUpdateMessage(localChapterId));
	}
	
	/**
	 * 同步单个章节信息
	 *
	 * @param chapterAuthor
	 * @return
	 */
	public boolean syncSingleChapter(final WriteChapter chapterAuthor) { 
		boolean isOk = true;
		// Returns false without a request when either server id is 0.
		if(chapterAuthor.getBook_id() == 0 || chapterAuthor.getChapter_id() == 0) return false;		
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		String action = String.format("http://i.writer.example/write/chapter/info/%1$s/%2$s.json",
				chapterAuthor.getBook_id(), chapterAuthor.getChapter_id());
		requestWrapper.setAction(action);			
		try {
			// The server's copy replaces the local chapter; any request or JSON error makes the
			// method return false.
			complexJsonReuqest(requestWrapper, new NetworkBaseJAO.CustomJsonParse() {	
				@Override
				public void parseJson(JSONObject jsonObject) throws ErrorMsgException {
					try {						
						JSONObject dataJson = jsonObject.getJSONObject("data");						
						//存储章节相关数据
						DatabaseHelper.getInstance().getTangYuanDatabase().getChapterAuthorDao().
								insertOrUpdateServerChapter(WriteJsonParser.parseChapterJson(
										dataJson.getJSONObject("chapter"), chapterAuthor.getLocal_book_id())); //章节替换
					} catch(JSONException e){
						throw new ErrorMsgException("Json解析错误");
					}
				}	
			});
			
		} catch (Exception e) {
			isOk = false;
		}			
	 
		return isOk;
	}

	public WriteChapter setTimingPublishTime(final WriteChapter chapter, int time) throws ErrorMsgException {
		ServerRequestWrapper requestWrapper = new ServerRequestWrapper();
		// A chapter_id of 0 is refreshed from the stored row, and the id is written into the
		// object passed in; the book id is not refreshed.
		if(chapter.getChapter_id() == 0) {
			WriteChapter newChapter = DatabaseHelper.getInstance().getTangYuanDatabase().getChapterAuthorDao().
					findByLocalChapterId(chapter.getId());
			chapter.setChapter_id(newChapter.getChapter_id());
		}
		String action = String.format("http://i.writer.example/write/chapter/change/cron/release/%1$s/%2$s.json", chapter.getBook_id(), chapter.getChapter_id());
		requestWrapper.setAction(action);
		requestWrapper.setHttpMethod(NetworkService.HttpRequestMethod.POST);
		Map<String, String> params = new HashMap<String, String>();
		// The time is sent as a decimal string under cron_release_time_value.
		params.put("cron_release_time_value", ""+time);
		requestWrapper.setParams(params);
		return simpleJsonRequest(requestWrapper, new NetworkBaseJAO.SimpleJsonParse<WriteChapter>() {
			@Override
			public WriteChapter parseJson(JSONObject data) throws ErrorMsgException {
				// Returns the server's chapter as a new object; nothing is written to the database
				// here.
				return WriteJsonParser.parseChapterJson(data, chapter.getLocal_book_id());
			}
		});
	}
}
