/*
 * Reads and writes story rows. It can delete or look up a story by id, list the current user's
 * recently modified stories, save local edits through the base createOrUpdate, and merge server
 * copies by id. insertOrUpdateServerStorys runs insertOrUpdateServerStory for each story inside
 * one ORMLite batch. Column updates go through update builders with a raw or id-based where.
 */
package com.lordalio.content.db.dao;

import com.ixneren.gluepudding.core.BaseCacheDao;
import com.lordalio.content.db.model.WriteStory;
import com.lordalio.content.session.AccountManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * 作品的操作
 * 
 */
public class WriteStoryDao<T, ID> extends BaseCacheDao<T, ID> {

	public WriteStoryDao(ConnectionSource connectionSource,DatabaseTableConfig<T> tableConfig) throws SQLException {
		super(connectionSource, tableConfig);
	}

	/**
	 * 删除作品
	 * 
	 * @param storyId
	 *            作品id
	 */
	public void deleteStory(long storyId) {
		try {
			DeleteBuilder<T, ID> deleteBuilder = deleteBuilder();
			Where<T, ID> where = deleteBuilder.where();
			where.eq("id", storyId);
			deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据作品id 查询作品 包含物理删除的作品
	 * 
	 * @param bid
	 *            作品id
	 * @return WriteStory
	 * */
	public WriteStory findByStoryId(long bid) {
		WriteStory story = null;
		// There is no local_delete filter, so stories marked as deleted locally are found too.
		String where = "id=" + bid;
		try {
			QueryBuilder<T, ID> queryBuilder = queryBuilder();
			queryBuilder.where().raw(where);
			story = (WriteStory) queryBuilder.queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return story;
	}

	/**
	 * 获取最近编辑作品
	 * 
	 * @param limit
	 *            数量
	 * @return
	 */
	public List<WriteStory> findRecentlyUpdateStory(long limit) {
		// Only stories of the account's current user that are not locally deleted.
		String where = " local_delete=0 AND owner_id="
				+ AccountManager.getInstance().getUserId();
		List<WriteStory> list = null;
		try {
			QueryBuilder<T, ID> queryBuilder = queryBuilder();
			queryBuilder.where().raw(where);
			// Newest modify_time_value first, at most limit rows; on failure the result is null
			// rather than an empty list.
			queryBuilder.orderBy("modify_time_value", false);

			queryBuilder.limit(limit);
			list = (List<WriteStory>) queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}


	/**
	 * 插入本地作品
	 * 
	 * @param story
	 * @return
	 */
	public CreateOrUpdateStatus insertOrUpdateLocalStory(T story) {
		CreateOrUpdateStatus status = new CreateOrUpdateStatus(false,false,0);
		try {
			// Exceptions are logged and the default status is returned.
			status = createOrUpdate(story);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return status;
	}

	/**
	 * 服务端保存最新版的作品
	 * 
	 * @param story
	 * @return
	 */
	public CreateOrUpdateStatus insertOrUpdateServerStory(T story) {
		CreateOrUpdateStatus status = new CreateOrUpdateStatus(false,false,0);
		try {
			Map<String, Object> fieldValues = new HashMap<String, Object>();
			// Matched by id, and unlike the scene and role merges no stored column is carried into
			// the incoming object beyond the copyIdValue call.
			fieldValues.put("id", ((WriteStory) story).getId());
			// 相同id作品
			List<T> oldStorys = queryForFieldValues(fieldValues);
			if (oldStorys.size() > 0) {
				// 更新
				T old = oldStorys.get(0);
				copyIdValue(old, story);
				WriteStory writeStory = (WriteStory) story;
				WriteStory oldWriteStory = (WriteStory) old;
				int count = update((T) writeStory);
				// The flags mirror the branch taken: (false, true, n) for an update and (true,
				// false, n) for a new row.
				status = new CreateOrUpdateStatus(false,true,count);
				
			} else {
				// 新增
				int count = create(story);
				status = new CreateOrUpdateStatus(true,false,count);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return status;
	}

	/**
	 * 保存服务端已存在的信息
	 * 
	 * @param stories
	 */
	public void insertOrUpdateServerStorys(final List<T> stories) {
		try {
			// Errors for each story are caught in insertOrUpdateServerStory, so the batch
			// continues after a failed item.
			callBatchTasks(new Callable<Void>() {
						@Override
						public Void call() throws Exception {
							for (T t : stories) {
								insertOrUpdateServerStory(t);
							}
							return null;
						}
					});
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 更新
	 * 
	 * @param updateValue
	 * @param where
	 * @return
	 */
	public int updateData(Map<String, Object> updateValue, String where) {
		int postNumber = 0;
		try {
			UpdateBuilder<T, ID> updateBuilder = updateBuilder();
			for (Map.Entry<String, Object> entry : updateValue.entrySet()) {
				updateBuilder
						.updateColumnValue(entry.getKey(), entry.getValue());
			}
			// The where text is used as given, and the result is the number of rows changed, or 0
			// on failure.
			updateBuilder.where().raw(where);
			postNumber = updateBuilder.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return postNumber;
	}

	/**
	 * 更新发布
	 * 
	 * @param bid
	 * @param published
	 * @return
	 */
	public int updatePublished(long bid, boolean published) {
		int postNumber = 0;
		try {
			UpdateBuilder<T, ID> updateBuilder = updateBuilder();
			// Only the published column of the row with this id changes, and the count of changed
			// rows is returned.
			updateBuilder.updateColumnValue("published", published);
			updateBuilder.where().raw(" id=" + bid);
			postNumber = updateBuilder.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return postNumber;
	}
}
