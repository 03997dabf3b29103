/*
 * Stores the roles of a story and reads them by id, by story, by exact name or by recent use.
 * Roles are written either from local edits or from server data. insertOrUpdateServerRole matches
 * an incoming role by id and updates the stored row, keeping its recent_used_time when the server
 * sends 0; otherwise it creates a new row. insertOrUpdateServerRoleList applies that merge to each
 * item in turn. Errors are printed and replaced by default results such as 0 counts or the
 * all-false status.
 */
package com.lordalio.content.db.dao;

import com.ixneren.gluepudding.core.BaseCacheDao;
import com.lordalio.content.db.model.WriteRole;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WriteRoleDao<T, ID> extends BaseCacheDao<T, ID> {

	public WriteRoleDao(ConnectionSource connectionSource,DatabaseTableConfig<T> databaseTableConfig) throws SQLException {
		super(connectionSource, databaseTableConfig);
	}

	/**
	 * 删除dialog
	 * 
	 * @param dialogId
	 *            id
	 * @return
	 */
	public int deleteDialogId(long dialogId) {
		// Deletes the row with this id and returns how many rows went, or 0 on failure.
		String orderBy = "id=" + dialogId;
		int i = 0;
		try {
			DeleteBuilder<T, ID> deleteBuilder = deleteBuilder();
			Where<T, ID> where = deleteBuilder.where();
			where.raw(orderBy);
			i = deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return i;
	}

	/**
	 * 获取role
	 * @param roleId
	 * @return
	 */
	public WriteRole findById(long roleId) {
		WriteRole role = new WriteRole();
		String sql = "id=" + roleId;
		try {
			QueryBuilder<T, ID> queryBuilder = queryBuilder();
			queryBuilder.where().raw(sql);
			// queryForFirst gives null when no row has this id.
			role = (WriteRole) queryBuilder.queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return role;
	}

	/**
	 * 获取role
	 * 
	 * @param storyId
	 *            作品id
	 * @param roleName
	 *            角色名称
	 * @return
	 */
	public WriteRole findByRoleName(long storyId, String roleName) {
		WriteRole role = null;
		try {
			// The whole name is compared exactly. A % or _ inside the name is matched as a plain
			// character.
			QueryBuilder<T, ID> queryBuilder = queryBuilder();
			// 角色名作为参数绑定，避免名称中的引号破坏语句
			queryBuilder.where().eq("story_id", storyId).and()
					.eq("name", new SelectArg(roleName));

			// Null when no role of the story has exactly this name, or when the query fails.
			role = (WriteRole) queryBuilder.queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return role;
	}

	/**
	 * 根据小说id 获取roles
	 * 
	 * @param storyId
	 *            小说id
	 * @return
	 */
	public List<WriteRole> findByStoryId(long storyId) {
		List<WriteRole> roles = new ArrayList<WriteRole>();
		String sql = "story_id=" + storyId;
		try {
			QueryBuilder<T, ID> queryBuilder = queryBuilder();
			// Roles come back oldest create_time_value first, or as an empty list on failure.
			queryBuilder.orderBy("create_time_value", true);
			queryBuilder.where().raw(sql);
			roles = (List<WriteRole>) queryBuilder.query();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return roles;
	}

	/**
	 * 获取最近使用角色大头像
	 * 
	 * @param storyId
	 *            作品id
	 * @return
	 */
	public List<WriteRole> findRecentUsedRoleByStoryId(long storyId) {
		List<WriteRole> roles = new ArrayList<WriteRole>();
		String where = "story_id=" + storyId;
		try {
			QueryBuilder<T, ID> queryBuilder = queryBuilder();
			// Newest recent_used_time first, at most four roles.
			queryBuilder.orderBy("recent_used_time", false);
			queryBuilder.where().raw(where);
			queryBuilder.limit(4L);
			roles = (List<WriteRole>) queryBuilder.query();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return roles;
	}

	/**
	 * 新建/更新角色
	 * 
	 * @param role
	 * @return
	 */
	public CreateOrUpdateStatus insertOrUpdateRole(T role) {
		CreateOrUpdateStatus status = new CreateOrUpdateStatus(false,false,0);
		try {
			// The status comes from the base createOrUpdate, and an exception leaves the all-false
			// status with count 0.
			status = createOrUpdate(role);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return status;
	}

	/**
	 * 同步roles
	 * 
	 * @param role
	 * @return
	 */
	public CreateOrUpdateStatus insertOrUpdateServerRole(T role) {
		CreateOrUpdateStatus status = new CreateOrUpdateStatus(false,false,0);
		try {
			Map<String, Object> fieldValues = new HashMap<String, Object>();
			// Server roles are matched to stored rows by id alone.
			fieldValues.put("id", ((WriteRole) role).getId());
			List<T> oldRoles = queryForFieldValues(fieldValues);
			if (oldRoles.size() > 0) {
				int postNumber = 0;
				// 更新
				T oldRole = oldRoles.get(0);
				// copyIdValue is applied from the stored row to the incoming one before it is
				// written.
				copyIdValue(oldRole, role);
				WriteRole newRole = (WriteRole) role;
				WriteRole old = (WriteRole) oldRole;
				// An incoming 0 does not overwrite local use: stored 42 with incoming 0 gives 42,
				// while incoming 50 gives 50.
				if (newRole.getRecent_used_time() == 0) {
					newRole.setRecent_used_time(old.getRecent_used_time());
				}
				postNumber = update((T) newRole);
				// The flags mirror the branch taken: (false, true, n) after an update and (true,
				// false, n) after a create.
				status = new CreateOrUpdateStatus(false,true,postNumber);
				
			} else {
				// 新增
				int number = create(role);
				status = new CreateOrUpdateStatus(true,false,number);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return status;
	}

	/**
	 * 同步roles
	 * 
	 * @param chapters
	 */
	public void insertOrUpdateServerRoleList(final List<T> chapters) {

		// Each role is written on its own, and insertOrUpdateServerRole catches its own errors, so
		// one failure does not stop the others.
		for (T role : chapters) {
			insertOrUpdateServerRole(role);
		}
	}

	/**
	 * 更新
	 * @param updateValue
	 * @param where
	 * @return
	 */
	public int updateData(Map<String, Object> updateValue, String where) {
		int postNumber = 0;
		try {
			UpdateBuilder<T, ID> updateBuilder = updateBuilder();
			// Each map entry becomes one SET column, and the where text is applied exactly as
			// given.
			for (Map.Entry<String, Object> entry : updateValue.entrySet()) {
				updateBuilder.updateColumnValue(entry.getKey(), entry.getValue());
			}
			updateBuilder.where().raw(where);
			postNumber = updateBuilder.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return postNumber;
	}
	
	/**
	 * 更新roles name
	 * 
	 * @param roleId
	 *            角色id
	 * @param name
	 *            name
	 * @return
	 */
	public int updateRoleNameFromServer(long roleId, String name) {
		int postNumber = 0;
		try {
			UpdateBuilder<T, ID> updateBuilder = updateBuilder();
			// The name is bound through SelectArg, so any quotes in it are sent as data.
			updateBuilder.updateColumnValue("name", new SelectArg(name));
			updateBuilder.where().raw(" id=" + roleId);
			postNumber = updateBuilder.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return postNumber;
	}
}
