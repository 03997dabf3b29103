/*
 * Stores and queries the dialog rows of a story scene through the ORMLite builders inherited from
 * BaseCacheDao. Each method builds its own statement, and most catch SQLException, print it and
 * return a neutral value such as 0, false, -1 or an empty result. Rows are found by
 * local_dialog_id for soft deletion, hard deletion, lookup and error marking, and by the id column
 * for the server lookup and order updates. Soft deletion sets local_delete to 1, and the listing
 * and index queries count only rows where local_delete is 0, ordered by order_value. Server lists
 * are merged one row at a time through insertOrUpdateDialog, which matches rows on uniq_id.
 */
package com.lordalio.content.db.dao;

import com.ixneren.gluepudding.core.BaseCacheDao;
import com.lordalio.content.db.model.WriteDialog;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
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
 * <pre>
 * Data access for the Write Dialog table
 * </pre>
 */
public class WriteDialogDao<T, ID> extends BaseCacheDao<T, ID>{
	
	public WriteDialogDao(ConnectionSource connectionSource, DatabaseTableConfig<T> tableConfig) throws SQLException {
		super(connectionSource, tableConfig);
	}

	/**
	 * 对话队列错误类型
	 */
	public static int DialogQueueError_None = 0;
	/**
	 * updateError compares incoming and stored error_type against these values: Refresh is always
	 * written, and Delete is written only when the stored type is not already Refresh.
	 */
	public static int DialogQueueError_Refresh = 1;
	public static int DialogQueueError_Delete = 3;
	
	/**
	 * 保存一条数据
	 * @param dialog
	 * @return
	 */
	public synchronized int createLocalDialog(T dialog){
		try {
			// Returns the row count from create, so 1 on success; 0 covers both no insert and a
			// swallowed SQLException. The method is synchronized like insertOrUpdateDialog, so the
			// two cannot interleave on one DAO instance.
			return super.create(dialog);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * 根据本地id删除消息
	 * @param localDialogId
	 * @return
	 */
	public int deleteByDialogId(long localDialogId){
		try {
			// This is a soft delete: the row stays in the table with local_delete set to 1, which
			// hides it from getAllWriteDialogs and getIndexOfDialog. The result is the number of
			// rows matched.
			UpdateBuilder<T, ID> updateBuilder = updateBuilder();
			updateBuilder.updateColumnValue("local_delete", 1);
			Where where = updateBuilder.where();
			where.raw(" local_dialog_id="+localDialogId);
			return updateBuilder.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * 根据dialogId 真实删除本地消息
	 * @param localDialogId
	 * @return
	 */
	public int deleteTrueByDialogId(long localDialogId){
		try {
			// Unlike deleteByDialogId, this physically removes every row with this
			// local_dialog_id.
			String raw="local_dialog_id="+localDialogId;
			DeleteBuilder<T, ID> deleteBuilder = deleteBuilder();
			Where where = deleteBuilder.where();
			where.raw(raw);
			return deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
			return 0;
		}
	}
	
	/**
	 * 获取单条消息
	 * @param serverId
	 * @return
	 */
	public WriteDialog findByDialogId(long serverId){
		// The empty WriteDialog survives only when the query throws. When no row has this id,
		// queryForFirst returns null, so callers must handle both null and an empty object. The
		// cast assumes T is WriteDialog.
		WriteDialog dialog = new WriteDialog();
		String raw="id="+serverId;
		try {
			QueryBuilder<T, ID> queryBuilder = queryBuilder();
			Where where = queryBuilder.where();
			where.raw(raw);
			dialog = (WriteDialog) queryBuilder.queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return dialog;
	}
	
	/**
	 * 获取单条消息
	 * @param local_dialog_id
	 * @return
	 */
	public WriteDialog findByLocalDialogId(long local_dialog_id){
		// The same null or empty-object results apply here; updateError relies on this lookup to
		// read the stored error_type.
		WriteDialog dialog = new WriteDialog();
		String raw="local_dialog_id="+local_dialog_id;
		try {
			QueryBuilder<T, ID> queryBuilder = queryBuilder();
			Where where = queryBuilder.where();
			where.raw(raw);
			dialog = (WriteDialog) queryBuilder.queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return dialog;
	}
	
	/**
	 * 获取指定场景与对话下的所有对话讯息
	 * 本地删除状态为0
	 * @param storyId
	 * @param sceneId
	 * @return
	 */
	public List<WriteDialog> getAllWriteDialogs(long storyId, long sceneId){
		List<WriteDialog> dialogs = new ArrayList<WriteDialog>();
		try {
			// Ascending order_value gives list positions that agree with the counts from
			// getIndexOfDialog.
			QueryBuilder<T, ID> queryBuilder = queryBuilder().orderBy("order_value", true);
			Where where = queryBuilder.where();
			where.and(where.eq("story_id", storyId), where.eq("scene_id", sceneId), where.eq("local_delete", 0));
			dialogs = (List<WriteDialog>)queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return dialogs;
	}
	/**
	 * 获取指定场景与对话下的所有对话讯息中指定对话的索引位置
	 * @param storyId
	 * @param sceneId
	 * @param dialogId
	 * @return
	 */
	public int getIndexOfDialog(long storyId, long sceneId, long dialogId){
		try {
			// The count of undeleted rows in the same story and scene with a lower order_value is the
			// dialog's zero-based position. With order values 1.0, 2.5 and 4.0, the dialog at 4.0
			// gives 2. An unknown dialogId makes the subquery NULL, so the count is 0.
			GenericRawResults<String[]> genericRawResults=queryRaw("select count(id) from zm_write_dialog where story_id="+storyId+" and scene_id="+sceneId+" and local_delete=0 and order_value<(select order_value from zm_write_dialog where local_dialog_id="+dialogId+")");
			// The count comes back as text in the first column; only a non-empty value is parsed,
			// otherwise the method falls through to -1, as it also does on SQLException.
			String[] columns = genericRawResults.getFirstResult();
			if(columns!=null&&columns.length>0&&columns[0]!=null&&columns[0].length()>0){
				return Integer.parseInt(columns[0]);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	/**
	 * 保存或跟新数据
	 * @param t
	 */
	public synchronized Dao.CreateOrUpdateStatus insertOrUpdateDialog(T t){
		// This created=false, updated=false, 0-lines status is returned if the lookup or the write
		// throws.
		Dao.CreateOrUpdateStatus status = new Dao.CreateOrUpdateStatus(false,false,0);
		try  {
			//Check whether it exists: update if so, otherwise create
			Map<String, Object> hashFiled = new HashMap<String, Object>();
			// The match is on uniq_id, not on an id column; if several rows share it, only the
			// first returned is used.
			hashFiled.put("uniq_id", ((WriteDialog) t).getUniq_id());
			List<T> lst = queryForFieldValues(hashFiled);
			
			if (lst.size()>0) {
				T _localFrist = lst.get(0);
				//Using Local IDS
				copyIdValue(_localFrist, t);
				_localFrist = t;
				int ret= update(_localFrist);
				status = new Dao.CreateOrUpdateStatus(false, true, ret);
			} else {
				int  rid= create(t);
				status = new Dao.CreateOrUpdateStatus(true, false, rid);
			}
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
		return status;
	}
	
	/**
	 * 服务器返回list存入本地
	 * @param list
	 */
	public void insertOrUpdateServerDialogList(List<T> list){
		// A null or empty list touches nothing. Each element is written in its own synchronized
		// call, so no single transaction covers the list, and a failure on one element is
		// swallowed while the loop goes on.
		if (list==null||list.size()==0) return;
		
		for(T t:list){
			//创建or更新
			insertOrUpdateDialog(t);
		}
	}

	/**
	 * 重置错误信息
	 * @param dialogId
	 * @param error_type
	 * @param error_msg
	 * @return
	 */
	public boolean resetError(long dialogId, int error_type, String error_msg, int status){
		// Unlike updateError, this writes the three error columns unconditionally; error_code
		// receives the status argument. True means at least one row matched.
		try {
			UpdateBuilder<T,ID> updateBuilder = updateBuilder();
			updateBuilder.updateColumnValue("error_type", error_type);
			updateBuilder.updateColumnValue("error_msg", error_msg);
			updateBuilder.updateColumnValue("error_code", status);
			String raw = " local_dialog_id="+dialogId;
			Where where = updateBuilder.where(); 
			where.raw(raw);
			return updateBuilder.update()>0;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 根据错误线程返回值更新对话信息
	 * @param error_type
	 * @param error_msg
	 * @return
	 */
	public boolean updateError(long dialogId, int error_type, String error_msg, int status){
		try {
			// The builder is prepared first, but it runs only after the stored row has been read
			// and checked below.
			UpdateBuilder<T,ID> updateBuilder = updateBuilder();
			updateBuilder.updateColumnValue("error_type", error_type);
			updateBuilder.updateColumnValue("error_msg", error_msg);
			updateBuilder.updateColumnValue("error_code", status);
			String raw = " local_dialog_id="+dialogId;
			Where where = updateBuilder.where();
			where.raw(raw);
			// Stored Refresh (1) with incoming Delete (3) writes nothing and returns true.
			// Incoming Refresh always writes. Incoming None (0) writes nothing and returns true. A
			// missing row gives false.
			WriteDialog dailog = findByLocalDialogId(dialogId);
			if(dailog!=null){
				int _error_type = dailog.getError_type();
				if(error_type==DialogQueueError_Refresh||(error_type==DialogQueueError_Delete&&_error_type!=DialogQueueError_Refresh)){
					//刷新，或删除且本地尚未处于刷新状态时才写入，其余情况直接返回
                    if(error_type==DialogQueueError_Delete){
                        // Clearing local_delete makes a soft-deleted row visible again to
                        // getAllWriteDialogs and getIndexOfDialog.
                        updateBuilder.updateColumnValue("local_delete", 0);
                    }
                    int count = updateBuilder.update();
                    if(count>0){
                    	return true;
                    }else{
                    	return false;
                    }
				}
			}else{
				return false;
			}
			// Reached when neither write case applied: the result is true although no row changed.
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * order_value更新
	 * @param id
	 * @param order_value
	 * @return
	 */
	public int updateOrderValueFromServer(long id,double order_value){
		try {
			UpdateBuilder<T,ID> updateBuilder = updateBuilder();
			// Matches the id column, not local_dialog_id. Returns the rows changed, or 0 on
			// failure.
			updateBuilder.updateColumnValue("order_value", order_value);
			updateBuilder.where().raw(" id="+id);
			return updateBuilder.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return 0;
	}
	

}
