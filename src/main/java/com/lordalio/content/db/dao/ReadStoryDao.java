/*
 * Reads and writes story rows through ORMLite: lookup by id, insert-or-update that carries some
 * stored fields forward, and column updates by map or raw SQL. insertOrUpdateStoryInfo reads the
 * existing row before writing, so the stored load state and tick survive a refresh; updateTick is
 * the separate path that changes the tick.
 */
package com.lordalio.content.db.dao;

import com.ixneren.gluepudding.core.BaseCacheDao;
import com.lordalio.content.db.model.ReadStory;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReadStoryDao<T, ID> extends BaseCacheDao<T, ID>{
	public ReadStoryDao(ConnectionSource connectionSource,
			DatabaseTableConfig<T> tableConfig) throws SQLException {
		super(connectionSource, tableConfig);
	}
	
	/**
	 * 根据ID获取故事类
	 * @param id
	 * @return
	 */
	public synchronized ReadStory getStoryByID(long id) {
		// Synchronized on this dao, like insertOrUpdateStoryInfo; returns the first row whose id
		// column matches, or null when none matches or the query throws.
		try {
			QueryBuilder<T, ID> queryBuilder = queryBuilder();
			queryBuilder.where().eq("id", id);
			List<T> query = queryBuilder.query();
			if(query != null && query.size() > 0) {
				return (ReadStory) query.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 插入或更新某一本书籍信息
	 * @param data
	 * @return
	 */
	public CreateOrUpdateStatus insertOrUpdateStory(T data) {
		// Returned as (created false, updated false, 0 rows) if createOrUpdate throws.
		CreateOrUpdateStatus result = new Dao.CreateOrUpdateStatus(false, false, 0);
		try {
			result = createOrUpdate(data);
		} catch (Exception e) {
			System.out.println("出错了");
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 插入或更新阅读书籍dao数据类
	 * @param data ReadStory数据
	 * @return
	 */
	public synchronized CreateOrUpdateStatus insertOrUpdateStoryInfo(T data) {
		CreateOrUpdateStatus status = new Dao.CreateOrUpdateStatus(false, false, 0);
		try {
			Map<String,Object> map = new HashMap<String,Object>();
			map.put("id", ((ReadStory)data).getId());
			List<T> query = queryForFieldValues(map);
			if(query.size() > 0) {
				T temp = query.get(0);
				copyIdValue(temp, data);
				
				ReadStory dst = ((ReadStory) data);
				// A zero incoming read time counts as unset: incoming 0 with stored 42 writes 42,
				// while incoming 50 overwrites it.
				if(dst.getLast_read_time() == 0) {
					dst.setLast_read_time(((ReadStory) temp).getLast_read_time());
				}
				// Load state and tick always come from the stored row, so this path never changes
				// them.
				dst.setLoadstate((((ReadStory) temp).getLoadstate()));
				// A null scene id value likewise falls back to the stored one.
				if(dst.getSceneids() == null) {
					dst.setSceneids((((ReadStory) temp).getSceneids()));
				}
				dst.setTick((((ReadStory) temp).getTick()));
				int lineCount = update((T) dst);
				return new Dao.CreateOrUpdateStatus(false, true, lineCount);
			}else {
				int lineCount = create(data);
				return new Dao.CreateOrUpdateStatus(true, false, lineCount);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return status;
	}
	
	public int updateData(Map<String, Object> datas, String where) {
		int lineCount = 0;
		try {
			UpdateBuilder<T, ID> updateBuilder = updateBuilder();
			for (Map.Entry<String, Object> entry : datas.entrySet()) {
				updateBuilder.updateColumnValue(entry.getKey(), entry.getValue());
			}
			// The where text is inserted raw and must be valid SQL for this table; the result is
			// the changed row count, or 0 if the update throws.
			updateBuilder.where().raw(where);
			lineCount = updateBuilder.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return lineCount;
	}
	
	public boolean updateTick(long id, long tick) {
		try {
			String updateTickSql = "update zm_read_story set tick="+tick+" where id="+id;
			int lineCount = updateRaw(updateTickSql);
			// True when at least one row with this id had its tick set.
			return lineCount > 0 ? true : false;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}
}
