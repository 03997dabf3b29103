/*
 * Records and clears the sync failures of write-queue items, keeping one error row for each user,
 * target, action and type. addQueueError either keeps the failed queue item with a raised fail
 * count or deletes it. It then creates or refreshes the matching error row, which it finds through
 * findQueueError. discardBookFailQueue collects the error rows of a book and its chapters and
 * passes each one to discardFailQueue, which resets the kept queue item for type-1 errors and
 * deletes the error row. The other methods delete or list error rows by target, by book or by the
 * current user id.
 */
package com.lordalio.content.db.dao;

import com.ixneren.gluepudding.core.BaseCacheDao;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.model.WriteQueue;
import com.lordalio.content.db.model.WriteQueueError;
import com.lordalio.content.session.AccountManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 操作错误
 *
 */
public class WriteQueueErrorDao<T, ID> extends BaseCacheDao<T, ID> {

	public WriteQueueErrorDao(ConnectionSource connectionSource,
			DatabaseTableConfig<T> tableConfig) throws SQLException {
		super(connectionSource, tableConfig);
	}

	/**
	 * 添加错误
	 * 
	 * @param queue
	 *            错误的对象
	 * @param error
	 *            错误信息
	 * @param errorCode
	 *            错误码
	 * @param willFailAgain
	 *            默认false 如果为true 则增加错误次数 true 为操作失败 false 服务器返回数据错误
	 */
	public CreateOrUpdateStatus addQueueError(WriteQueue queue, String error,
			String errorCode, boolean willFailAgain) {
		// The caller gets this all-false status with count 0 when any step below throws.
		CreateOrUpdateStatus insertOrUpdateStatus = new CreateOrUpdateStatus(
				false, false, 0);

		try {
			long currentTime = System.currentTimeMillis();
			long userId = queue.getUser_id();
			long targetId = queue.getTarget_id();
			String actionCode = queue.getAction_code();
			String typeCode = queue.getType_code();
			// Times are stored in whole seconds, so 1234567 ms becomes 1234.
			long currentTimeValue = currentTime / 1000;
			long qeueeId = queue.getId();

			WriteQueueDao<WriteQueue, Integer> queueDao = DatabaseHelper
					.getInstance().getTangYuanDatabase().getQueueDao();

			// errortype records which branch ran. discardFailQueue reads it later and touches the
			// queue row only for type 1, because with type 0 the queue row has already been
			// deleted here.
			int errortype = 0; // 服务器返回失败
			if (willFailAgain) {
				errortype = 1; // 操作失败
				queueDao.updateFailCount(qeueeId, error);
			} else {
				// WriteQueueDao is keyed by Integer, so the long queue id is cast to int.
				queueDao.deleteById((int) qeueeId);
			}

			// There is one error row per user, target, action and type. On a repeat failure the
			// row is reused: queue_id, message, code, type and update_time change, while
			// create_time keeps its first value.
			WriteQueueError queueError = findQueueError(userId, targetId,
					actionCode, typeCode);
			if (queueError == null) {
				queueError = new WriteQueueError();
				queueError.setQueue_id(queue.getId());
				queueError.setUser_id(userId);
				queueError.setTarget_id(targetId);
				queueError.setParent_target_id(queue.getParent_target_id());
				queueError.setAction_code(actionCode);
				queueError.setType_code(typeCode);
				queueError.setErrortype(errortype);
				queueError.setCreate_time(currentTimeValue);
				queueError.setUpdate_time(currentTimeValue);
				queueError.setFail_error(error);
				queueError.setFail_error_code(errorCode);
			} else {
				queueError.setQueue_id(queue.getId());
				queueError.setErrortype(errortype);
				queueError.setUpdate_time(currentTimeValue);
				queueError.setFail_error(error);
				queueError.setFail_error_code(errorCode);
			}
			// createOrUpdate receives the filled-in row together with the same four columns that
			// findQueueError filters on.
			Map<String, Object> fieldValues = new HashMap<String, Object>();
			fieldValues.put("user_id", userId);
			fieldValues.put("type_code", queue.getType_code());
			fieldValues.put("action_code", queue.getAction_code());
			fieldValues.put("target_id", queue.getTarget_id());
			insertOrUpdateStatus = createOrUpdate((T) queueError, fieldValues);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return insertOrUpdateStatus;
	}

	/**
	 * 删除队列操作失败
	 * 
	 * @param targetId
	 *            对象id
	 * @param typeCode
	 * @return
	 */
	public int deleteQueueError(long targetId, String typeCode) {
		// Removes every error row for this target and type, whatever its user or action, and
		// returns the number deleted, or 0 if the delete fails.
		String orderBy = "target_id=" + targetId + " AND type_code=" + "'"
				+ typeCode + "'";
		int i = 0;
		try {
			DeleteBuilder<T, ID> deleteBuilder = deleteBuilder();
			Where<T, ID> where = deleteBuilder.where();
			where.raw(orderBy);
			i = deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
			Object[] mes = {e.getLocalizedMessage()};
		}
		return i;
	}

	/**
	 * 删除作品 的失败队列
	 * 
	 * @param bookId
	 */
	public void discardBookFailQueue(long bookId) {
		try {
			QueryBuilder<T, ID> queryBuilder = queryBuilder();

			// Matches the book's own error (type book, target_id = bookId) and the errors of its
			// chapters (type chapter, parent_target_id = bookId).
			String where = "( (type_code='book' and target_id=" + bookId
					+ ") or (type_code='chapter' and parent_target_id=" + bookId
					+ ") )";

			List<WriteQueueError> errorQueuequeList = new ArrayList<WriteQueueError>();
			queryBuilder.where().raw(where);

			List<T> result = queryBuilder.query();
			// discardFailQueue catches its own exceptions, so one failing row does not stop the
			// loop.
			for (T t : result) {
				WriteQueueError queueError = (WriteQueueError) t;
				discardFailQueue(queueError);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 抛弃同步失败
	 * 
	 * @param sceneError
	 */
	private boolean discardFailQueue(WriteQueueError sceneError) {
		long errorId = sceneError.getId();
		long queueId = sceneError.getQueue_id();
		int error_type = sceneError.getErrortype();
		int ret = 0;
		try {
			WriteQueueDao<WriteQueue, Integer> queueDao = DatabaseHelper
					.getInstance().getTangYuanDatabase().getQueueDao();
			// A type-1 failure left its queue row in place, so the fail_count and fail_message set
			// on it are cleared before the error row goes.
			if (error_type == 1) {
				UpdateBuilder<WriteQueue, Integer> queueUpdateBuilder = queueDao
						.updateBuilder();

				queueUpdateBuilder.updateColumnValue("fail_count", 0);
				queueUpdateBuilder.updateColumnValue("fail_message", "");
				queueUpdateBuilder.where().raw("id=" + queueId);

				queueUpdateBuilder.update();
			}
			// 删除Error
			DeleteBuilder<T, ID> errorDeleteBuilder = deleteBuilder();
			errorDeleteBuilder.where().raw("id=" + errorId);
			ret = errorDeleteBuilder.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// True when the error row was deleted, and false when nothing matched or an exception was
		// caught.
		return ret > 0 ? true : false;
	}

	public WriteQueueError findQueueError(long userId, long targetId,
			String actionCode, String typeCode) {
		WriteQueueError queueError = null;
		try {
			QueryBuilder<T, ID> queryBuilder = queryBuilder();
			// Sorting by ascending id with limit 1 yields the oldest matching row. Null comes back
			// when nothing matches or the query fails, and addQueueError takes null as the cue to
			// build a new row.
			queryBuilder.offset(0).limit(1).orderBy("id", true);

			String where = " user_id=" + userId + " AND target_id=" + targetId
					+ " AND  action_code='" + actionCode + "' AND type_code='"
					+ typeCode + "'";
			queryBuilder.where().raw(where);

			queueError = (WriteQueueError) queryBuilder.queryForFirst();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return queueError;
	}
	
	
	/**
	 * 获取本地同步失败的作品
	 * @return
	 */
	public WriteQueueError findQueueErrorByLocalBookId(int localBookId) {
		WriteQueueError queueError = null;
		try {
			QueryBuilder<T, ID> queryBuilder = queryBuilder();
			queryBuilder.offset(0).limit(1).orderBy("id", true);

			// Only chapter errors with a positive user id under this parent book count, and the
			// first of them by id is returned.
			String where = "user_id>0 AND type_code='chapter' AND parent_target_id=" + localBookId;
			
			queryBuilder.where().raw(where);

			queueError = (WriteQueueError) queryBuilder.queryForFirst();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return queueError;
	}
	

	/**
	 * 获取同步错误
	 * 
	 * @return
	 */
	public List<WriteQueueError> findSyncError() {
		StringBuilder sql = new StringBuilder();
		sql.append("USER_ID = ");
		sql.append(AccountManager.getInstance().getUserId());
		sql.append(" AND ");
		// This condition makes the query match nothing when getUserId returns 0 or less, since 0
		// gives "USER_ID = 0 AND USER_ID > 0".
		sql.append("USER_ID > 0");

		List<WriteQueueError> lists = new ArrayList<WriteQueueError>();
		try {
			QueryBuilder<T, ID> queryBuilder = queryBuilder();
			queryBuilder.orderBy("id", true);
			queryBuilder.where().raw(sql.toString());
			// Rows come back in ascending id order, and on failure the empty list created above is
			// returned.
			lists = (List<WriteQueueError>) queryBuilder.query();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lists;
	}
}
