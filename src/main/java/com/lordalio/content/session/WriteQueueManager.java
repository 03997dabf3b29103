/*
 * Records pending writing-sync work as WriteQueue rows and runs them later. Each push method fills
 * in a type code (book, chapter or dialog), an action code, a target id and optional content, then
 * stores the row through the queue DAO. executeQueue takes one stored row, skips it when its
 * status is 1, locks it, dispatches on type and action to WriteBookRequest, WriteSyncRequest or
 * WriteSyncRequest2, and returns their result. removeQueue deletes a row, and recordQueueError
 * logs a failure and posts an event.
 */
package com.lordalio.content.session;

import android.content.Context;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.JSONUtil;
import com.google.gson.Gson;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.model.WriteQueue;
import com.lordalio.content.db.model.WriteQueueContent;
import com.lordalio.content.net.request.WriteBookRequest;
import com.lordalio.content.net.request.WriteSyncRequest;
import com.lordalio.content.net.request.WriteSyncRequest2;
import com.lordalio.message.write.WriteQueueErrorChangeMessage;

import java.sql.SQLException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class WriteQueueManager {

	public static WriteQueueManager instance;

	public static WriteQueueManager getInstance() {
		if (instance == null) {
			instance = new WriteQueueManager();
		}
		return instance;
	}

	/**
	 * Content is a JSON object holding path and cover_type. If building it throws JSONException,
	 * the row is still queued, just without content.
	 */
	public synchronized void pushUploadCover(long book_id, String path, String cover_type) {
		WriteQueue q = new WriteQueue();
		q.setType_code("book");
		q.setAction_code("uploadcover");
		q.setTarget_id(book_id);
		JSONObject content = new JSONObject();
		try {
			content.put("path", path);
			content.put("cover_type", cover_type);
			q.setContent(content.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		pushQueue(q);
	}

	/**
	 * Same layout as pushUploadCover but with action uploadBookVerticalCover; executeQueue routes
	 * both actions to uploadBookCover.
	 */
	public synchronized void pushUploadVerticalCover(long book_id, String path, String cover_type) {
		WriteQueue q = new WriteQueue();
		q.setType_code("book");
		q.setAction_code("uploadBookVerticalCover");
		q.setTarget_id(book_id);
		JSONObject content = new JSONObject();
		try {
			content.put("path", path);
			content.put("cover_type", cover_type);
			q.setContent(content.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		pushQueue(q);
	}
	
	public void pushDeleteBook(long book_id) {
		WriteQueue q = new WriteQueue();
		q.setType_code("book");
		q.setAction_code("delete");
		q.setTarget_id(book_id);
		pushQueue(q);
	}

	public void pushUploadOutline(long book_id) {
		WriteQueue q = new WriteQueue();
		q.setType_code("book");
		q.setAction_code("uploadoutline");
		q.setTarget_id(book_id);
		pushQueue(q);
	}

	public void pushDeleteChapter(long chapter_id) {
		WriteQueue q = new WriteQueue();
		q.setType_code("chapter");
		q.setAction_code("delete");
		q.setTarget_id(chapter_id);
		pushQueue(q);
	}

	/**
	 * Unlike pushQueue, this returns the DAO's changed-line count so the caller can tell whether a
	 * row was written. The scene id becomes the parent target, and the whole queueContent is
	 * stored as Gson JSON.
	 */
	public int pushRefreshDialog(long dialog_id,WriteQueueContent queueContent){
		WriteQueue q = new WriteQueue();
		q.setTarget_id(dialog_id);
		q.setParent_target_id(queueContent.getScene_id());
		q.setType_code("dialog");
		q.setAction_code("refresh");
		q.setContent(new Gson().toJson(queueContent));
		return DatabaseHelper.getInstance()
				.getTangYuanDatabase().getQueueDao().pushData(q).getNumLinesChanged();
	}
	
	public int pushDeleteDialog(long dialog_id,WriteQueueContent queueContent){
		WriteQueue q = new WriteQueue();
		q.setTarget_id(dialog_id);
		q.setParent_target_id(queueContent.getScene_id());
		q.setType_code("dialog");
		q.setAction_code("delete");
		q.setContent(new Gson().toJson(queueContent));
		return DatabaseHelper.getInstance()
				.getTangYuanDatabase().getQueueDao().pushData(q).getNumLinesChanged();
	}
	
	public void pushCreateBook(long book_id) {

		WriteQueue q = new WriteQueue();
		q.setType_code("book");
		q.setAction_code("create");
		q.setTarget_id(book_id);
		pushQueue(q);

	}

	/**
	 * The base URL is stored as raw content, not wrapped in JSON.
	 */
	public void pushCreateChapter(long chapter_id, String base_url) {
		WriteQueue q = new WriteQueue();
		q.setType_code("chapter");
		q.setAction_code("create");
		q.setTarget_id(chapter_id);
		q.setContent(base_url);
		pushQueue(q);
	}

	/**
	 * Content is JSONUtil.toJson(column, value), so each row carries one column and its new value.
	 */
	public void pushUpdateBook(long book_id, String column, Object value) {

		WriteQueue q = new WriteQueue();
		q.setType_code("book");
		q.setAction_code("update");
		q.setTarget_id(book_id);
		q.setContent(JSONUtil.toJson(column, value));
		pushQueue(q);

	}

	
	/**
	 * A SQLException is printed and swallowed, so a failed delete leaves the row in place and the
	 * caller gets no signal.
	 */
	public void removeQueue(WriteQueue q){
		try {
			DatabaseHelper.getInstance().getTangYuanDatabase().getQueueDao().delete(q);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The DAO result is dropped here, unlike in the two dialog pushes.
	 */
	public void pushQueue(WriteQueue q) {

		DatabaseHelper.getInstance()
				.getTangYuanDatabase().getQueueDao().pushData(q);
	}

	public boolean executeQueue(Context mainActivity, WriteQueue queue)
			throws ErrorMsgException {
		return executeQueue(mainActivity, queue, false);
	}

	public boolean executeQueue(Context mainActivity, WriteQueue queue,
			boolean silence) throws ErrorMsgException {
		if (queue == null) {
			return false;
		}

		// A row whose status is 1 is not run and reports false.
		if (queue.getStatus() == 1) {
			return false;
		}

		// The lock is taken before dispatch, so it is already set when a request method throws
		// ErrorMsgException.
		DatabaseHelper.getInstance()
				.getTangYuanDatabase().getQueueDao().lock(queue.getId());
		boolean success = false;

		// A type and action pair with no matching branch leaves success false; for example, a
		// chapter row with action uploadcover returns false without any request.
		if (queue.getType_code().equals("book")) {

			if (queue.getAction_code().equals("create")) {
				success = WriteBookRequest.getInstance().createBookFromQueue(
						queue);
			} else if (queue.getAction_code().equals("update")) {
				success = WriteBookRequest.getInstance().updateBook(queue);
			} else if (queue.getAction_code().equals("uploadcover")) {
				success = WriteBookRequest.getInstance().uploadBookCover(queue);
			} else if(queue.getAction_code().equals("uploadBookVerticalCover")){
				success = WriteBookRequest.getInstance().uploadBookCover(queue);
			} else if(queue.getAction_code().equals("uploadcover360")){
				success = WriteBookRequest.getInstance().uploadCover(queue);
			}
			else if (queue.getAction_code().equals("category")) {
				success = WriteBookRequest.getInstance().setBookCategory(queue);
			} else if (queue.getAction_code().equals("delete")) {
				success = WriteBookRequest.getInstance().deleteBookFromQueue(
						queue);
			} else if (queue.getAction_code().equals("uploadoutline")) {
				success = WriteBookRequest.getInstance().uploadOutline(queue);
			}
		} else if (queue.getType_code().equals("chapter")) {

			// Chapter create and update share one handler, processQueue.
			if (queue.getAction_code().equals("create")
					|| queue.getAction_code().equals("update")) {
				success = WriteSyncRequest.getInstance().processQueue(queue);
			} else if (queue.getAction_code().equals("delete")) {
				success = WriteSyncRequest.getInstance()
						.deleteChapter(queue);
			}

		} else if (queue.getType_code().equals("dialog")) {
			if (queue.getAction_code().equals("refresh")) {
				success = WriteSyncRequest2.getInstance().refreshDialogFromQueue(queue);
			} else if (queue.getAction_code().equals("delete")) {
				success = WriteSyncRequest2.getInstance().deleteDialogFromQueue(queue);
			}
		}

		return success;

	}

	/**
	 * The error is stored through the queue error DAO first, and a WriteQueueErrorChangeMessage is
	 * then posted on the default EventBus so subscribers can reload.
	 */
	public void recordQueueError(WriteQueue queue,String errorCode, String message, boolean resolved) {
		DatabaseHelper.getInstance().getTangYuanDatabase().getQueueErrorDao().addQueueError(queue, errorCode, message,resolved);
		EventBus.getDefault().post(new WriteQueueErrorChangeMessage());
	}

}
