/*
 * Manages a story's scene rows in zm_read_scene. It upserts server scenes, removes stale ones with
 * their cache files, lists scenes by order_value, finds one scene and the next one, gives a
 * scene's position and stores a per-scene tick. Scenes are identified by the pair story_id and id,
 * and order_value sets reading order for listing, getNextScene and getIndexOfScene. Raw SQL is
 * built by joining the numeric IDs into the statement. Failures are printed and give false, null,
 * -1 or an empty list.
 */
package com.lordalio.content.db.dao;

import com.ixneren.gluepudding.core.BaseCacheDao;
import com.ixneren.gluepudding.util.FileUtil;
import com.lordalio.content.db.model.ReadScene;
import com.lordalio.content.util.PathUtil;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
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

public class ReadSceneDao<T, ID> extends BaseCacheDao<T, ID> {

	public ReadSceneDao(ConnectionSource connectionSource,
			DatabaseTableConfig<T> config) throws SQLException {
		super(connectionSource, config);
	}
	
	/**
	 * 删除无效场景及其缓存文件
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
			// The second raw column is parsed as the scene ID, so id must stay the table's second
			// column.
			List<String[]> results = where.queryRaw().getResults();
			
			ArrayList<Long> deleteSceneIds  = new ArrayList<Long>();
			for (int i = 0; i < results.size(); i++) {
				String[] resStrings = results.get(i);
				long sceneId = Long.parseLong(resStrings[1]);
				deleteSceneIds.add(sceneId);
				String p = PathUtil.getCachePath(storyId,sceneId);
				// Files are deleted before the rows, so a failed delete below leaves rows whose
				// cache is already gone.
				FileUtil.deleteFiles(new File(p));
			}
			DeleteBuilder<T, ID> deleteBuilder = this.deleteBuilder();
			Where<T, ID> deleteWhere = deleteBuilder.where();
			deleteWhere.and(
					deleteWhere.eq("story_id", storyId),
					deleteWhere.in("id", deleteSceneIds)
					);
			deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public List<ReadScene> getAllReadScenes(long chapterId){
		List<ReadScene> readScenes = new ArrayList<ReadScene>();
		QueryBuilder<T, ID> queryBuilder;
		try {
			queryBuilder = this.queryBuilder().orderBy("order_value", true);
			// The chapterId argument is matched against story_id.
			queryBuilder.where().eq("story_id", chapterId);
			readScenes = (List<ReadScene>) queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}		
		return readScenes;
	}
	public boolean updateTick(long chapterId,long sceneId,long tick){
		// Sets the tick of one scene; true only when at least one row changed, so an unknown scene
		// gives false.
		String sql = "update zm_read_scene set tick="+tick+" where story_id="+chapterId +" AND id="+sceneId;
		try {
			int row = this.updateRaw(sql);
			if(row>0)
			{
				return true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
		return false;
	}
	
	/**
	 * if scene is not found return null
	 * @param chapterId story id
	 * @param sceneId scene id
	 */
	public synchronized ReadScene getSceneByID(long chapterId,long sceneId){
		QueryBuilder<T, ID> queryBuilder;
		try {
			queryBuilder = this.queryBuilder();
			Where<T, ID> where = queryBuilder.where();
			where.and( where.eq("story_id", chapterId),where.eq("id", sceneId));
			List<T> list = queryBuilder.query();
			if(list!=null&&list.size()>0){
				
				// The first match is returned; story_id plus id is expected to pick a single row.
				return (ReadScene) list.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 获取下一个场景
	 * @param chapterId 故事ID
	 * @param sceneId 当前场景ID
	 */
	public ReadScene getNextScene(long chapterId,long sceneId){
		List<String> ids = new ArrayList<String>();
		try {
			// Loads the story's scene IDs in reading order and finds the current one by string
			// match; e.g. ids ["4","9","2"] with sceneId 9 gives index 1, so scene 2 is fetched.
			GenericRawResults<String[]> rets =  this.queryRaw("select id from zm_read_scene  where story_id="+chapterId+" order by order_value asc");
			List<String[]> lst = rets.getResults();
			
			for (int i = 0; i < lst.size(); i++) {
				ids.add(lst.get(i)[0]);
			}
			
			int index = ids.indexOf(String.valueOf(sceneId));
			
			//如果下一场景存在
			if(index != -1 && index < (ids.size() -1) )
			{
				QueryBuilder<T, ID> queryBuilder = this.queryBuilder();
				Where<T, ID> where = queryBuilder.where();
				where.and(where.eq("story_id",chapterId),where.eq("id",String.valueOf(ids.get(index+1))));
				
				return (ReadScene) queryBuilder.queryForFirst();
			}
			
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return null;
		
	}
	
	/**
	 * 获取场景在故事中按order_value排序的索引
	 * @param chapterId 故事ID
	 * @param sceneId 场景ID
	 * @return	指定场景的索引值-1为无效值
	 */
	public int getIndexOfScene( long chapterId,long sceneId )
	{
		int iChapterCount = -1;
		// The position is the number of scenes with a smaller order_value; e.g. order_values 10,
		// 20, 30 with the target at 30 gives 2, and scenes that share an order_value get the same
		// index. An unknown sceneId makes the subquery NULL, so the count is 0, not -1; -1 is left
		// only when the query fails.
		String sql = "select count(id) from zm_read_scene where story_id="+chapterId+" and order_value<" +
				"(select order_value from zm_read_scene where story_id="+chapterId+" and id="+sceneId+")";
		
		try {
			GenericRawResults<String[]> rets = this.queryRaw(sql);
			String[] firstChapter = rets.getFirstResult();
			if (firstChapter != null && firstChapter.length > 0 && firstChapter[0] != null && firstChapter[0].length() > 0) {
				iChapterCount = Integer.parseInt(firstChapter[0]);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return iChapterCount;
	}
	
	/**
	 * 插入或者更新一个场景
	 * @param scene 场景
	 */
	public Dao.CreateOrUpdateStatus insertOrUpdateScene(T scene){
		Dao.CreateOrUpdateStatus status = new Dao.CreateOrUpdateStatus(false,false,0);
		try {
			// createOrUpdate matches on the entity's ID field alone.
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
						// Existence is checked by id alone, not story_id, so an ID already used in
						// another story leads to update instead of create.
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
