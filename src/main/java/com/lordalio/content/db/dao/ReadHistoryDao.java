/*
 * Stores reading history per reader, scoped by the user ID from AccountManager.
 * createOrUpdateReadHistory keeps one entry per story and reader; after an insert it trims the
 * oldest entries once that reader has more than MAX_COUNT. The getters read back at most that many
 * rows. Reader IDs are written into raw SQL and raw where clauses. Errors are printed and give a
 * default status, false, an empty list or null.
 */
package com.lordalio.content.db.dao;

import com.ixneren.gluepudding.core.BaseCacheDao;
import com.lordalio.content.db.model.ReadHistory;
import com.lordalio.content.session.AccountManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReadHistoryDao<T, ID> extends BaseCacheDao<T, ID> {
	
	/**
	 * Limit on entries per reader: 60, used both for trimming after an insert and as the row limit
	 * of getAllReadHistory.
	 */
	private static final int MAX_COUNT = 60;

	public ReadHistoryDao(ConnectionSource connectionSource,
			DatabaseTableConfig<T> config) throws SQLException {
		super(connectionSource, config);
	}
	
	public Dao.CreateOrUpdateStatus createOrUpdateReadHistory(T readHistory){
		Dao.CreateOrUpdateStatus status = new Dao.CreateOrUpdateStatus(false,false,0);

		try {
			Map<String,Object> fieldValues = new HashMap<String, Object>();
			// The id column holds the story ID, so together with reader_id there is one row per
			// story per reader.
			fieldValues.put("id", ((ReadHistory)readHistory).getStoryId());
			fieldValues.put("reader_id", AccountManager.getInstance().getUserId());
			
			// 按故事ID和当前读者ID查询已有记录
			List<T> list = this.queryForFieldValues(fieldValues);

			if (list.size() > 0) {
				// 更新 数据库记录
				copyIdValue(list.get(0), readHistory);
				int updateCount = this.update(readHistory);

				status = new Dao.CreateOrUpdateStatus(false, true, updateCount);
			}
			else {
				int createCount = this.create(readHistory);
				String sql = "select count(*) from zm_read_story_history where reader_id="+AccountManager.getInstance().getUserId();
				GenericRawResults<String[]> results = queryRaw(sql);
				
				int count = 0;
				for(String[] temp : results){
					// count(*) yields a single row, so only the first one is read.
					count = Integer.parseInt(temp[0]);
					break;
				}
				// 超过上限时删除最早的阅读记录
				if(count>MAX_COUNT){
					// Runs only after an insert; it removes every row whose last_read_time equals
					// the reader's earliest one. E.g. adding a 61st story deletes the oldest,
					// leaving 60. queryRaw runs the DELETE and its result is ignored.
					this.queryRaw("delete from zm_read_story_history where last_read_time=(select min(last_read_time) from zm_read_story_history where reader_id="+AccountManager.getInstance().getUserId()+")");
				}
				status = new Dao.CreateOrUpdateStatus(true, false, createCount);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return status;
	}
	
	public boolean deleteAllHistory(){
		String sql = "reader_id="+AccountManager.getInstance().getUserId();
		try {
			DeleteBuilder<T, ID> deleteBuilder = this.deleteBuilder();
			deleteBuilder.where().raw(sql);
			deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
			// Any SQL failure is reported as false.
			return false;
		}
		return true;
	}
	
	public boolean deleteHistoryById(long id){
		String sql = "id="+id+" and reader_id="+AccountManager.getInstance().getUserId();
		try {
			DeleteBuilder<T, ID> deleteBuilder = this.deleteBuilder();
			deleteBuilder.where().raw(sql);
			deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	public List<ReadHistory> getAllReadHistory(){
		return getReadHistory(MAX_COUNT);
	}
	
	public List<ReadHistory> getReadHistory(int count){
		List<ReadHistory> result = new ArrayList<ReadHistory>();
		String sql = "reader_id="+AccountManager.getInstance().getUserId();
		QueryBuilder<T, ID> queryBuilder;
		try {
			// No orderBy is set, so the limit keeps whichever rows the database returns first.
			queryBuilder = this.queryBuilder().limit(count);
			queryBuilder.where().raw(sql);
			List<T> list = queryBuilder.query();
			if(list != null)	result.addAll((Collection<? extends ReadHistory>) list);
		} catch (Exception e) {
			e.printStackTrace();
		}		
		return result;
	}
	
	public ReadHistory getReadHistoryByStoryId(long bookId){
		try {
			QueryBuilder<T, ID> queryBuilder = this.queryBuilder();
			Where<T, ID> where = queryBuilder.where();
			where.eq("id",bookId);

			// This lookup is not filtered by reader_id, so queryForFirst returns the first row
			// with that story ID, whichever reader it belongs to.
			return (ReadHistory) queryBuilder.queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	
}
