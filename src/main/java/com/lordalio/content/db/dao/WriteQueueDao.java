/*
 * Holds the queue of pending write operations. Each row is keyed by user, type_code (such as book
 * or chapter), action_code and target id, and parent_target_id links a chapter row to its local
 * book. pushData stamps the current user and times, resolves a chapter's parent book, clears older
 * rows when a book is deleted, merges new JSON content into any row with the same key, and then
 * creates or updates it. The pop queries read the logged-in user's rows in id order, lock and
 * unLock toggle the status column, and updateFailCount records failures. Raw WHERE strings are
 * built by concatenation, with string values passed through escapeSql.
 */
package com.lordalio.content.db.dao;

import com.ixneren.gluepudding.core.BaseCacheDao;
import com.ixneren.gluepudding.util.JSONUtil;
import com.lordalio.content.session.AccountManager;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.model.WriteChapter;
import com.lordalio.content.db.model.WriteQueue;
import com.j256.ormlite.dao.Dao;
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
import java.util.Map.Entry;
import java.util.Set;

public class WriteQueueDao<T, ID> extends BaseCacheDao<T,ID>{
	public WriteQueueDao(ConnectionSource connectionSource, DatabaseTableConfig<T> tableConfig) throws SQLException{
		super(connectionSource, tableConfig);
	}
	
	public static int MAX_QUEUE_FAIL_COUNT = 5;
	
	/**
	 * 转义SQL字符串常量中的单引号
	 */
	private static String escapeSql(String value){
		// Doubles single quotes so a value stays inside its quoted SQL literal; null passes
		// through and is concatenated as the text null.
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * 判断队列中是否存在指定条件数据
	 * @param user_id
	 * @param type_code
	 * @param targetId
	 * @return
	 */
	public boolean checkQueue(long user_id, String type_code, long targetId){
		// True when countOf reports at least one row for this user, type_code and
		// parent_target_id. An exception leaves the count at 0, so the result is false.
		long queue = 0l;
		try {
			QueryBuilder<T, ID> queryBuilder = queryBuilder().offset(0).limit(1).orderBy("id", true);
			String raw=" user_id ="+user_id+" AND type_code='"+escapeSql(type_code)+"' AND parent_target_id="+targetId;
			Where<T, ID> where = queryBuilder.where();
			where.raw(raw);
			queue = queryBuilder.countOf();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return queue <= 0 ? false : true;
	}
	
	
	/**
	 * Removes rows whose parent is the given target; pushData uses this to drop a book's queued
	 * chapter rows before queuing the book's delete.
	 */
	public int deleteByParentTargetId( long user_id, String type_code,long parent_target_id){
		try {
			DeleteBuilder<T, ID> deleteBuilder = deleteBuilder();
			String raw = "USER_ID="+user_id+" AND TYPE_CODE='"+escapeSql(type_code)+"' AND PARENT_TARGET_ID="+parent_target_id;
			Where where = deleteBuilder.where();
			where.raw(raw);
			return deleteBuilder.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * 删除指定动作下目标的队列数据
	 * @param user_id
	 * @param type_code
	 * @param action_code
	 * @param target_id
	 * @return
	 */
	public int deleteByTargetId(long user_id, String type_code,String action_code,long target_id){
		// Narrowest delete: only rows with this exact action on the target.
		try {
			DeleteBuilder<T, ID> deleteBuilder = deleteBuilder();
			String raw="user_id="+user_id+" AND type_code='"+escapeSql(type_code)+"' AND action_code ='"+escapeSql(action_code)+"' AND target_id="+target_id;
			Where where = deleteBuilder.where();
			where.raw(raw);
			return deleteBuilder.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * Drops rows for the target whatever their action_code; pushData calls it for book deletes.
	 */
	public int deleteByTargetId(long user_id, String type_code,long target_id){
		try {
			DeleteBuilder<T, ID> deleteBuilder = deleteBuilder();
			String raw="user_id="+user_id+" AND type_code='"+escapeSql(type_code)+"' AND target_id="+target_id;
			Where where = deleteBuilder.where();
			where.raw(raw);
			return deleteBuilder.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * uniq_id is quoted as a string literal; a null value becomes the text null.
	 */
	public int deleteByUniqId(String uniq_id){
		try {
			DeleteBuilder<T, ID> deleteBuilder = deleteBuilder();
			String raw="uniq_id='"+escapeSql(uniq_id)+"'";
			Where where = deleteBuilder.where();
			where.raw(raw);
			return deleteBuilder.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	
	/**
	 * Uses the same four-column key that pushData passes to createOrUpdate, returning the oldest
	 * row with that key.
	 */
	public WriteQueue findByUserId(long user_id, String type_code,String action_code, long target_id){
		WriteQueue queue = null;
		try {
			QueryBuilder<T, ID> queryBuilder = queryBuilder().offset(0).limit(1).orderBy("id", true);
			String raw="USER_ID ="+user_id+" AND TYPE_CODE='"+escapeSql(type_code)+"' AND ACTION_CODE='"+escapeSql(action_code)+"' AND TARGET_ID="+target_id;
			Where<T, ID> where = queryBuilder.where();
			where.raw(raw);
			queue = (WriteQueue) queryBuilder.queryForFirst();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return queue;
	}
	
	/**
	 * 主要查找章节，拿到此章节的备份大纲数据
	 * @param user_id
	 * @param type_code
	 * @param action_code
	 * @param target_parent_id
	 * @return
	 */
	public WriteQueue findByUserIdAndParentTargetId(int user_id, String type_code,String action_code, int target_parent_id){
		WriteQueue queue = null;
		try {
			// Matches on parent_target_id, which pushData fills with the local book id for chapter
			// rows.
			QueryBuilder<T, ID> queryBuilder = queryBuilder().offset(0).limit(1).orderBy("id", true);
			String raw=" user_id ="+user_id+" AND type_code='"+escapeSql(type_code)+"' AND action_code='"+escapeSql(action_code)+"' AND parent_target_id="+target_parent_id;
			Where<T, ID> where = queryBuilder.where();
			where.raw(raw);
			queue = (WriteQueue) queryBuilder.queryForFirst();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return queue;
	}
	
	/**
	 * 查找特殊队列信息
	 * @param user_id
	 * @param type_code
	 * @param action_code
	 * @param target_id
	 * @param atype
	 * @return
	 */
	public WriteQueue findSpecialActionQueue(long user_id, String type_code,String action_code, long target_id,String atype){
		WriteQueue queue = null;
		try {
			QueryBuilder<T, ID> queryBuilder = queryBuilder().offset(0).limit(1).orderBy("id", true);
			// The LIKE pattern wraps atype in double quotes and wildcards, so atype title becomes
			// %"title"% and matches content containing the JSON string "title", as a key or as a
			// value.
			String raw=" USER_ID ="+user_id+" AND TYPE_CODE='"+escapeSql(type_code)+"'  AND ACTION_CODE='"+escapeSql(action_code)+"'  AND TARGET_ID="+target_id+" AND CONTENT LIKE'%\""+escapeSql(atype)+"\"%'";
			Where<T, ID> where = queryBuilder.where();
			where.raw(raw);
			queue = (WriteQueue) queryBuilder.queryForFirst();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return queue;
	}
	
	/**
	 * 查找是否有上传大纲数据
	 * @param target_id 书籍id
	 * @return
	 */
	public boolean hasOutLineOnLoad(long target_id){
		WriteQueue queue = null;
		try {
			QueryBuilder<T, ID> queryBuilder = queryBuilder().offset(0).limit(1).orderBy("id", true);
			// No user filter: true if any user has a book uploadoutline row for this target, false
			// when none exists or the query fails.
			String raw=" TYPE_CODE='book'  AND ACTION_CODE='uploadoutline'  AND TARGET_ID="+target_id;
			Where<T, ID> where = queryBuilder.where();
			where.raw(raw);
			queue = (WriteQueue) queryBuilder.queryForFirst();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return queue==null?false:true;
	}
	
	public int lock(long idf){
		int ret = 0;
		String raw = " id="+idf;
		try {
			UpdateBuilder<T,ID> updateBuilder = updateBuilder();
			// status 1 is written only when the key lookup finds a row; the result is the rows
			// changed, 0 otherwise.
			WriteQueue model = (WriteQueue) getByKeyId(Integer.valueOf((int) idf));
			if(model!=null){
				updateBuilder.updateColumnValue("status", 1);
				updateBuilder.where().raw(raw);
				ret = updateBuilder.update();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * 查找指定书籍的数据
	 * @param book_id
	 * @return
	 */
	public List<WriteQueue> popCheckQueueDataList(long book_id){
		List<WriteQueue> datas = new ArrayList<WriteQueue>();
		StringBuffer sb = new StringBuffer();
		sb.append("(");
		sb.append("TYPE_CODE='book' AND TARGET_ID="+book_id);
		sb.append(")");
		// With no logged-in user, for example user id 0, the condition becomes USER_ID =0 AND
		// USER_ID > 0, which no row meets, so the list is empty.
		sb.append(" AND (USER_ID ="+AccountManager.getInstance().getUserId()+" AND USER_ID > 0)");
		try {
			QueryBuilder<T, ID> queryBuilder = queryBuilder().orderBy("id", true);
			queryBuilder.where().raw(sb.toString());
			datas = (List<WriteQueue>) queryBuilder.query();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return datas;
	}
	
	public List<WriteQueue> popDataList(){
		StringBuilder sb = new StringBuilder();
		// Only rows that have failed fewer than 3 times are returned, oldest id first, so entries
		// are handed out in insertion order.
		sb.append("FAIL_COUNT < 3");
		sb.append(" AND USER_ID = " +AccountManager.getInstance().getUserId());
		sb.append(" AND USER_ID > 0");
		List<WriteQueue> datas = new ArrayList<WriteQueue>();
		try {
			QueryBuilder<T, ID> queryBuilder = queryBuilder().orderBy("id", true);
			queryBuilder.where().raw(sb.toString());
			datas = (List<WriteQueue>) queryBuilder.query();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return datas;
	}
	
	/**
	 * 查找指定作品集的数据（创建，更新，章节数据）
	 * @param bookId
	 * @return
	 */
	public List<WriteQueue> popDataListForBook(long bookId){
		StringBuffer sb=new StringBuffer();
		sb.append("(");
		// The three branches cover the book's create and update rows and the create rows of
		// chapters whose parent is this book.
		sb.append("(TYPE_CODE='book' AND ACTION_CODE='create' AND TARGET_ID="+ bookId+")");
		sb.append(" OR ");
		sb.append("(TYPE_CODE='book' AND ACTION_CODE='update' AND TARGET_ID="+ bookId+")");
		sb.append(" OR ");
		sb.append("(TYPE_CODE='chapter' AND ACTION_CODE='create' AND PARENT_TARGET_ID="+bookId+")");
		sb.append(")");
		sb.append(" AND (USER_ID = "+AccountManager.getInstance().getUserId()+" AND USER_ID> 0 )");
		List<WriteQueue> datas = new ArrayList<WriteQueue>();
		try {
			QueryBuilder<T, ID> queryBuilder = queryBuilder().orderBy("id", true);
			queryBuilder.where().raw(sb.toString());
			datas = (List<WriteQueue>) queryBuilder.query();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return datas;
	}
	
	/**
	 * 查找指定章节的数据
	 * @param book_id 书籍id
	 * @param chapter_id 章节id
	 * @return
	 */
	public List<WriteQueue> popDataListForChapter(long book_id,long chapter_id){
		StringBuffer sb=new StringBuffer();
		sb.append("(");
		sb.append("(TYPE_CODE='book' AND ACTION_CODE='create' AND TARGET_ID="+ book_id + ")");
		sb.append(" OR ");
		sb.append("(TYPE_CODE='book' AND ACTION_CODE='update' AND TARGET_ID="+ book_id + ")");
		sb.append(" OR ");
		// Unlike popDataListForBook, the chapter branch matches the chapter's own target_id, not
		// its parent.
		sb.append("(TYPE_CODE='chapter' AND ACTION_CODE='create' AND TARGET_ID="+ chapter_id+")");
		sb.append(")");
		sb.append(" AND (USER_ID ="+AccountManager.getInstance().getUserId()+" AND USER_ID > 0)");
		List<WriteQueue> datas = new ArrayList<WriteQueue>();
		try {
			QueryBuilder<T, ID> queryBuilder = queryBuilder().orderBy("id", true);
			queryBuilder.where().raw(sb.toString());
			datas = (List<WriteQueue>) queryBuilder.query();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return datas;
	}
	
	public List<WriteQueue> popDataListForError(){
		StringBuilder sb = new StringBuilder();
		// Returns every row of the current user, regardless of fail_count or status.
		sb.append("USER_ID = "+AccountManager.getInstance().getUserId() + " AND USER_ID > 0" );
		List<WriteQueue> datas = new ArrayList<WriteQueue>();
		try {
			QueryBuilder<T, ID> queryBuilder = queryBuilder().orderBy("id", true);
			queryBuilder.where().raw(sb.toString());
			datas = (List<WriteQueue>) queryBuilder.query();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return datas;
	}
	
	
	public Dao.CreateOrUpdateStatus pushData(WriteQueue queue){
		Dao.CreateOrUpdateStatus orMap = new Dao.CreateOrUpdateStatus(false,false,0);
		long user_id = AccountManager.getInstance().getUserId();
		// Both times are in seconds, and both are set on every push, so updating an existing row
		// also resets its create_time.
		long nTime = System.currentTimeMillis()/1000;
		queue.setUser_id(user_id);
		queue.setCreate_time(nTime);
		queue.setUpdate_time(nTime);
		try {
			//更新本地父书籍ID
			if (queue.getType_code().equals("chapter")){
				// When no local chapter matches, parent_target_id keeps whatever value the caller
				// set.
				WriteChapter model = DatabaseHelper.getInstance()
						.getTangYuanDatabase().getChapterAuthorDao().findByLocalChapterId(queue.getTarget_id());
				if (model!=null)
					queue.setParent_target_id((int)model.getLocal_book_id());
			}
			else if (queue.getType_code().equals("book") && queue.getAction_code().equals("delete")) {
				// Clears the pending chapter rows of this book and every pending book row for this
				// target, whatever its action, before the delete itself is queued.
				deleteByParentTargetId(queue.getUser_id(), "chapter", queue.getTarget_id());
				deleteByTargetId(queue.getUser_id(), queue.getType_code(), queue.getTarget_id());
			}
			WriteQueue find = findByUserId(queue.getUser_id(),queue.getType_code(), queue.getAction_code(), queue.getTarget_id());
			if (find!=null) {
				//重新合并更新最终值
				String uContent = JSONUtil.mergeJSONObject(queue.getContent(),find.getContent());
				queue.setContent(uContent);
			}
			// This key matches the one findByUserId searches, so the merged content is written
			// against the same key as the existing row found above.
			Map<String, Object> fileNames = new HashMap<String, Object>();
			fileNames.put("user_id", user_id);
			fileNames.put("type_code", queue.getType_code());
			fileNames.put("action_code", queue.getAction_code());
			fileNames.put("target_id", queue.getTarget_id());
			orMap = createOrUpdate((T) queue, fileNames);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return orMap;
	}
	
	/**
	 * Mirror of lock: status goes back to 0 only when the key lookup finds the row.
	 */
	public int unLock(long idf){
		int ret = 0;
		String raw = " id="+idf;
		try {
			UpdateBuilder<T,ID> updateBuilder = updateBuilder();
			WriteQueue model = (WriteQueue) getByKeyId(Integer.valueOf((int) idf));
			if(model!=null){
				updateBuilder.updateColumnValue("status", 0);
				updateBuilder.where().raw(raw);
				ret = updateBuilder.update();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * With no WHERE clause, every row for every user returns to status 0.
	 */
	public int unLockAll(){
		int ret = 0;
		try {
			UpdateBuilder<T,ID> updateBuilder = updateBuilder();
			updateBuilder.updateColumnValue("status", 0);
			ret = updateBuilder.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * 更新用户id
	 * @return
	 */
	public int updateAuthorId(){
		int ret = 0;
		try {
			// Rows stored with user_id 0 are reassigned to the current user; if the current id is
			// also 0, nothing changes in effect.
			long user_id = AccountManager.getInstance().getUserId();
			UpdateBuilder<T,ID> updateBuilder = updateBuilder();
			updateBuilder.updateColumnValue("user_id", user_id);
			updateBuilder.where().raw(" user_id=0");
			ret = updateBuilder.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Each map entry becomes one SET column, and the caller's raw text is used as the WHERE
	 * condition without escaping.
	 */
	public int updateData(Map<String,Object> maps,String raw){
		int ret = 0;
		try {
			UpdateBuilder<T,ID> updateBuilder = updateBuilder();
			Set<Entry<String, Object>> entrys = maps.entrySet();
			for(Entry<String,Object> entry:entrys){
				updateBuilder.updateColumnValue(entry.getKey(), entry.getValue());
			}
			updateBuilder.where().raw(raw);
			ret = updateBuilder.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * 更新错误消息和错误次数
	 * @param id
	 * @param msg
	 * @return
	 */
	public int updateFailCount(long id,String msg){
		int ret = 0;
		String raw = " id="+id;
		try {
			UpdateBuilder<T,ID> updateBuilder = updateBuilder();
			// The count is read, then written back plus one in a separate statement. Resetting
			// status to 0 unlocks the row: at fail_count 2 it becomes 3, and popDataList stops
			// returning it.
			WriteQueue model = (WriteQueue) this.getByKeyId(Integer.valueOf((int) id));
			if(model!=null){
				updateBuilder.updateColumnValue("fail_count", model.getFail_count()+1);
				updateBuilder.updateColumnValue("status", 0);
				updateBuilder.updateColumnValue("fail_message", msg);
				updateBuilder.where().raw(raw);
				ret = updateBuilder.update();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
}
