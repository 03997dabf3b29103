/*
 * Keeps a story's scene rows in step with a server list. It upserts incoming scenes in one batch,
 * and it removes rows that are no longer listed together with their cached files on disk. Rows are
 * identified by story_id and id, and incoming ReadScene objects are cast to the entity type T.
 * Errors are printed and swallowed.
 */
package com.lordalio.content.db.dao;

import com.ixneren.gluepudding.core.BaseCacheDao;
import com.ixneren.gluepudding.util.FileUtil;
import com.lordalio.content.db.model.ReadScene;
import com.lordalio.content.util.PathUtil;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class ReadDialogDao<T, ID> extends BaseCacheDao<T, ID> {

	public ReadDialogDao(ConnectionSource connectionSource,
			DatabaseTableConfig<T> config) throws SQLException {
		super(connectionSource, config);
	}
	
	/**
	 * 删除无效场景
	 * @param storyId 故事ID
	 * @param validSceneIds 有效场景ID
	 */
	public void deleteInvalidScenes(long storyId,List<Long> validSceneIds){
		try {
			QueryBuilder<T, ID> queryBuilder = this.queryBuilder();
			Where<T, ID> where = queryBuilder.where();
			where.and(
					where.eq("story_id",storyId),
					where.notIn("id", validSceneIds)
					);
			// Raw results give each row's columns as strings in table column order, and the second
			// column is parsed as the scene ID, so the table must keep id in that position.
			List<String[]> results = where.queryRaw().getResults();
			
			ArrayList<Long> deleteSceneIds  = new ArrayList<Long>();
			for (int i = 0; i < results.size(); i++) {
				String[] resStrings = results.get(i);
				long dialogId = Long.parseLong(resStrings[1]);
				deleteSceneIds.add(dialogId);
				String p = PathUtil.getCachePath(storyId,dialogId);
				// Cache files are deleted scene by scene before any row is deleted, so if the
				// later delete fails, rows remain whose files are already gone.
				FileUtil.deleteFiles(new File(p));
			}
			DeleteBuilder<T, ID> deleteBuilder = this.deleteBuilder();
			Where<T, ID> deleteWhere = deleteBuilder.where();
			// Deletes exactly the IDs collected above instead of running notIn again.
			deleteWhere.and(
					deleteWhere.eq("story_id", storyId),
					deleteWhere.in("id", deleteSceneIds)
					);
			deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 插入或者更新一个场景
	 * @param scene 场景
	 */
	public Dao.CreateOrUpdateStatus insertOrUpdateScene(T scene){
		Dao.CreateOrUpdateStatus status = new Dao.CreateOrUpdateStatus(false,false,0);
		try {
			status = this.createOrUpdate(scene);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return status;
	}
	
	/**
	 * 插入或者更新场景
	 * @param scenes 场景列表
	 */
	public synchronized void insertOrUpdateServerChapter( final List<ReadScene> scenes) {
		try {
			callBatchTasks(new Callable<Void>() {
				@Override
				public Void call() throws Exception {
					for (ReadScene scene : scenes) {
						Map<String, Object> queryMap = new HashMap<String, Object>();
						queryMap.put("id", scene.getId());
						// The lookup matches on id only, not story_id, so a scene with the same ID
						// in another story counts as existing and is updated.
						List<T> results = queryForFieldValues(queryMap);
						if(results.size()>0){
							update((T) scene);
						}else{
							create((T) scene);
						}
					}
					return null;
				}
			});
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
}
