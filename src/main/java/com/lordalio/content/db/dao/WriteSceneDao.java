/*
 * Keeps a story's scene rows and their downloaded files on disk in step. Server lists are merged
 * by id through insertOrUpdateServerScene, which keeps the local tick and local_delete values.
 * insertOrUpdateServerScenes runs that merge for a whole list inside one ORMLite batch.
 * deleteInvalidScenes and deleteScene remove rows along with the files under
 * PathUtil.getDownloadPath for the story and scene. The remaining methods read scenes by id or in
 * order and set columns through builder or raw SQL updates.
 */
package com.lordalio.content.db.dao;

import com.ixneren.gluepudding.core.BaseCacheDao;
import com.ixneren.gluepudding.util.FileUtil;
import com.lordalio.content.db.model.WriteScene;
import com.lordalio.content.util.PathUtil;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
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

/**
 * 章节的操作
 * 
 *
 */
public class WriteSceneDao<T, ID> extends BaseCacheDao<T, ID> {

	public WriteSceneDao(ConnectionSource connectionSource,DatabaseTableConfig<T> tableConfig)
			throws SQLException {
		super(connectionSource, tableConfig);
	}

	/**
	 * 删除服务端已不存在的章节及其文件
	 * 
	 * @param storyId
	 * @param serverSceneId
	 */
	public void deleteInvalidScenes(long storyId, List<Long> serverSceneId) {
		try {
			QueryBuilder<T, ID> queryBuilder = queryBuilder();
			Where<T, ID> where = queryBuilder.where();
			where.and(where.eq("story_id", storyId), where.notIn("id", serverSceneId));
			GenericRawResults<String[]> rawResults = where.queryRaw();
			List<String[]> result = rawResults.getResults();
			List<Long> deleteSceneIds = new ArrayList<Long>();
			for (int i = 0; i < result.size(); i++) {
				String[] strings = result.get(i);
				// Raw rows hold column text and index 1 is read as the scene id, so this depends
				// on that column position.
				long id = Long.parseLong(strings[1]);
				deleteSceneIds.add(id);
				// 删除文件
				String filePath = com.lordalio.content.util.PathUtil.getDownloadPath(storyId, id);
				File file = new File(filePath);
				FileUtil.deleteFiles(file);
			}

			DeleteBuilder<T, ID> deleteBuilder = deleteBuilder();
			Where<T, ID> deleteWhere = deleteBuilder.where();
			// Limiting the delete to this story and the collected ids removes exactly the rows
			// whose files were just deleted.
			deleteWhere.and(deleteWhere.eq("story_id", storyId), deleteWhere.in("id", deleteSceneIds));
			deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据作品id 章节id 删除章节
	 * 
	 * @param storyId
	 *            作品id
	 * @param sceneId
	 *            章节id
	 */
	public void deleteScene(long storyId, long sceneId) {
		try {
			DeleteBuilder<T, ID> deleteBuilder = deleteBuilder();
			Where<T, ID> where = deleteBuilder.where();
			where.and(where.eq("story_id", storyId), where.eq("id", sceneId));
			int deletedCount = deleteBuilder.delete();
			// Files are deleted only when a row was removed, so an unknown id leaves the disk
			// untouched.
			if (deletedCount > 0) {
				String uri = com.lordalio.content.util.PathUtil.getDownloadPath(storyId, sceneId);
				File file = new File(uri);
				FileUtil.deleteFiles(file);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取章节
	 * 
	 * @param storyId
	 *            小说id
	 * @param sceneId
	 *            章节id
	 * @return
	 */
	public WriteScene findBySceneId(long storyId, long sceneId) {
		WriteScene writeScene = new WriteScene();
		// Both ids must match, and queryForFirst yields null when no scene fits.
		String where = "id=" + sceneId + " AND story_id=" + storyId;
		try {
			QueryBuilder<T, ID> queryBuilder = queryBuilder();
			queryBuilder.where().raw(where);

			writeScene = (WriteScene) queryBuilder.queryForFirst();

		} catch (SQLException e) {
			e.printStackTrace();
		}
		return writeScene;
	}

	/**
	 * 获取所有章节
	 * 
	 * @param storyId
	 *            作品id
	 * @param isAsc
	 *            是否按正序排列
	 * @param offset
	 *            数量
	 * @return
	 */
	public List<WriteScene> findSortedSceneByLocalStoryId(long storyId,
			boolean isAsc, int offset) {
		List<WriteScene> writeScenes = new ArrayList<WriteScene>();
		// Scenes deleted locally are left out.
		String where = "local_delete=0 and story_id= " + storyId;

		try {
			// offset acts as the row limit, so isAsc false with offset 10 returns the ten scenes
			// with the highest order_value.
			QueryBuilder<T, ID> queryBuilder = queryBuilder()
					.orderBy("order_value", isAsc).limit(offset);
			queryBuilder.where().raw(where);
			writeScenes = (List<WriteScene>) queryBuilder.query();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return writeScenes;
	}

	/**
	 * 服务端保存最新版的章节
	 * 
	 * @param scene
	 * @return
	 */
	public CreateOrUpdateStatus insertOrUpdateServerScene(T scene) {
		CreateOrUpdateStatus status = new CreateOrUpdateStatus(false,false,0);
		try {
			Map<String, Object> fieldValues = new HashMap<String, Object>();
			fieldValues.put("id", ((WriteScene) scene).getId());
			// 相同id章节
			List<T> oldScenes = queryForFieldValues(fieldValues);
			if (oldScenes.size() > 0) {
				// 更新
				T old = oldScenes.get(0);
				copyIdValue(old, scene);
				WriteScene writeScene = (WriteScene) scene;
				WriteScene oldWriteScene = (WriteScene) old;
				// tick and local_delete keep their stored local values, and every other field
				// comes from the server copy.
				writeScene.setTick(oldWriteScene.getTick());
				writeScene.setLocal_delete(oldWriteScene.getLocal_delete());
				int count = update((T) writeScene);
				status = new CreateOrUpdateStatus(false,true,count);
				
			} else {
				// 新增
				int count = create(scene);
				status = new CreateOrUpdateStatus(true,false,count);
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}
		return status;
	}

	/**
	 * 保存服务端已存在的信息
	 * 
	 * @param scenes
	 */
	public synchronized void insertOrUpdateServerScenes(final List<T> scenes) {
		try {
			// A SQLException for one scene is caught inside insertOrUpdateServerScene, so the
			// batch carries on with the next scene.
			callBatchTasks(new Callable<Void>() {
						@Override
						public Void call() throws Exception {
							for (T scene : scenes) {
								insertOrUpdateServerScene(scene);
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
			// The where text is used as given, and the count is 0 when no row matches.
			updateBuilder.where().raw(where);
			postNumber = updateBuilder.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return postNumber;
	}
	

	/**
	 * 更新写作状态
	 * 
	 * @param storyId
	 * @param sceneId
	 * @param tick
	 * @return
	 */
	public boolean updateTick(long storyId, long sceneId, long tick) {
		try {
			int u = updateRaw("update zm_write_scene set tick="
					+ tick + " where id=" + sceneId + " and story_id="
					+ storyId);
			// True only when a row of this story had this id.
			if (u > 0) {
				return true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 更新是否有草稿
	 * 
	 * @param sceneId
	 * @param has
	 * @return
	 */
	public boolean updateHas_draft(long storyId, long sceneId, boolean has) {
		try {
			// The flag is written to the column as 1 or 0.
			int u = updateRaw("update zm_write_scene set has_draft="
					+ (has ? 1 : 0) + " where id=" + sceneId + " and story_id="
					+ storyId);
			if (u > 0) {
				return true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	
	
}
