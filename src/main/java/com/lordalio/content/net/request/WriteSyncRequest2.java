/*
 * Sends queued writing edits (dialog refresh and delete) and direct story edits (dialog order,
 * scene publish, role create, rename, delete and list, dialog sync) to the server, then mirrors
 * each accepted result into the local database. The two queue methods take a stored queue row
 * whose content is JSON for WriteQueueContent, and they decide whether the row stays for a retry
 * or is dropped with the error recorded on its dialog and an EventBus message posted. The other
 * methods call the base class's requestObject, requestList or requestSuccess, and their mappers
 * write the parsed server objects to the local DAOs before returning them.
 */
package com.lordalio.content.net.request;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.NetworkService.HttpRequestMethod;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.ixneren.gluepudding.util.StringUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.dao.WriteDialogDao;
import com.lordalio.content.db.dao.WriteQueueDao;
import com.lordalio.content.db.model.WriteDialog;
import com.lordalio.content.db.model.WriteDialogsWithTick;
import com.lordalio.content.db.model.WriteQueue;
import com.lordalio.content.db.model.WriteQueueContent;
import com.lordalio.content.db.model.WriteRole;
import com.lordalio.content.db.model.WriteScene;
import com.lordalio.content.network.ApiRequestBase;
import com.lordalio.message.zhaomi.WriteDialogDeleteFailMessage;
import com.lordalio.message.zhaomi.WriteDialogRefreshFailMessage;

import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WriteSyncRequest2 extends ApiRequestBase {

	/**
	 * Shared lazily created instance, filled by the first getInstance call.
	 */
	public static WriteSyncRequest2 instance;

	/**
	 * Creates the instance on first use and returns the same one on every later call.
	 */
	public static WriteSyncRequest2 getInstance() {
		if (instance == null) {
			instance = new WriteSyncRequest2();
		}
		return instance;
	}
	
	
	/**
	 * 同步一个队列，插入或者更新一段对话
	 * @param tmp
	 * @return
	 * @throws ErrorMsgException
	 */
	public boolean refreshDialogFromQueue(final WriteQueue tmp) throws ErrorMsgException {
		
		// Only these values and the parsed content are captured for the mapper and the error
		// handler, both of which run after the request.
		final long targetId = tmp.getTarget_id();
		final long id = tmp.getId();
		final int fail_count = tmp.getFail_count();
		
		String content = tmp.getContent();
		Gson gson = new Gson();
		final WriteQueueContent queueContent = gson.fromJson(content, WriteQueueContent.class);
		
		
		String action = String.format("http://i.lordalio.com/zhaomi/write/refresh/dialog/%1$s/%2$s.json", 
				queueContent.getStory_id(),
				queueContent.getScene_id());
		
		Map<String, String> params = new HashMap<String, String>();
		
		// Negative style, waiting and role id, a non-positive order value and empty strings mean
		// the field is left out of the request.
		if (queueContent.getStyle() >= 0) {
			params.put("style",String.valueOf(queueContent.getStyle()));
		}
		if (queueContent.getWaiting() >= 0) {
			params.put("waiting", String.valueOf(queueContent.getWaiting()));
		}
		if (queueContent.getRole_id() >= 0) {
			params.put("role_id",String.valueOf(queueContent.getRole_id()));
		}
		if (StringUtil.isNotEmpty(queueContent.getDraft_content())) {
			params.put("draft_content",queueContent.getDraft_content());
		}
		if (queueContent.getOrder_value() > 0) {
			params.put("order_value",String.valueOf(queueContent.getOrder_value()));
		}
		if (StringUtil.isNotEmpty(queueContent.getUniq_id())) {
			params.put("uniq_id", queueContent.getUniq_id());
		}
		
		ServerRequestWrapper wrapper = new ServerRequestWrapper();
		wrapper.setAction(action);
		wrapper.setParams(params);
		wrapper.setHttpMethod(HttpRequestMethod.POST);
		
		WriteDialog dialog = null;
		try {
			dialog = requestObject(wrapper, new DataMapper<WriteDialog>() {
				// The queue row is removed before the dialog is stored, so a failed delete is only
				// logged and does not stop the dialog from being saved.
				@Override
				public WriteDialog parse(JSONObject json) throws ErrorMsgException {
					if (json != null) {
						
						// 删除队列
						try {
							DatabaseHelper.getInstance().getTangYuanDatabase().getQueueDao().deleteById((int)id);
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						// 插入对话
						Gson gson = new Gson();
						WriteDialog dialog = gson.fromJson(json.toString(), WriteDialog.class);
						// The server dialog is tied to the local dialog the queue row points at
						// and marked as uploaded.
						dialog.setLocal_dialog_id(targetId);
						dialog.setLocal_is_upload(true);
						DatabaseHelper.getInstance().getTangYuanDatabase().getWriteDialogDao().insertOrUpdateDialog(dialog);
						
						return dialog;
					}
					
					return null;
				}
			});
		} catch (ErrorMsgException e) {
			// Error codes below 1000 count as retryable while the row's fail count is within the
			// limit: the row stays queued and only its failure is recorded. A code of 1000 or
			// more, or a row past the limit, records the error on the dialog, drops the row and
			// posts a failure message. For example, code 1002 takes the second branch whatever the
			// fail count.
			if (Integer.parseInt(e.getErrorCode()) < 1000 && fail_count <= WriteQueueDao.MAX_QUEUE_FAIL_COUNT) {
				DatabaseHelper.getInstance().getTangYuanDatabase().getQueueDao().updateFailCount(id, e.getErrorMsg());
			} else {
				
				DatabaseHelper.getInstance().getTangYuanDatabase().getWriteDialogDao().updateError(
						targetId,
						WriteDialogDao.DialogQueueError_Refresh,
						e.getErrorMsg(),
						Integer.parseInt(e.getErrorCode()));
				
				try {
					DatabaseHelper.getInstance().getTangYuanDatabase().getQueueDao().deleteById((int)id);
				} catch (SQLException ex) {
					ex.printStackTrace();
				}
				
				EventBus.getDefault().post(new WriteDialogRefreshFailMessage(targetId));
			}
		}
		
		// A null JSON reply leaves dialog null, so the result is false and the queue row is kept.
		return dialog != null;
	}
	
	/**
	 * 删除一个写段落
	 * @param tmp
	 */
	public boolean deleteDialogFromQueue(final WriteQueue tmp) {
		
		final long target_id = tmp.getTarget_id();
		final long id = tmp.getId();
		final int fail_count = tmp.getFail_count();
		
		String content = tmp.getContent();
		Gson gson = new Gson();
		final WriteQueueContent queueContent = gson.fromJson(content, WriteQueueContent.class);
		
		
		String action = String.format("http://i.lordalio.com/zhaomi/write/delete/dialog/%1$s/%2$s/%3$s.json", 
				queueContent.getStory_id(),
				queueContent.getScene_id(),
				queueContent.getDialog_id());
		
		ServerRequestWrapper wrapper = new ServerRequestWrapper();
		wrapper.setAction(action);
		wrapper.setHttpMethod(HttpRequestMethod.POST);
		
		try {
			
			// 服务器返回未成功时，不做本地处理
			if (!requestSuccess(wrapper)) {
				return false;
			}
			
			try {
				DatabaseHelper.getInstance().getTangYuanDatabase().getQueueDao().deleteById((int)id);
				// The local dialog is removed only after the server has confirmed the delete.
				DatabaseHelper.getInstance().getTangYuanDatabase().getWriteDialogDao().deleteTrueByDialogId(target_id);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return  true;
			
		} catch (ErrorMsgException e) {
			
			// Same retry rule as the refresh path, except the dialog error is tagged as a delete
			// failure and the posted message also carries the story and scene ids.
			if (Integer.parseInt(e.getErrorCode()) < 1000 && fail_count <= WriteQueueDao.MAX_QUEUE_FAIL_COUNT) {
				DatabaseHelper.getInstance().getTangYuanDatabase().getQueueDao().updateFailCount(id, e.getErrorMsg());
			} else {
				
				DatabaseHelper.getInstance().getTangYuanDatabase().getWriteDialogDao().updateError(
						target_id,
						WriteDialogDao.DialogQueueError_Delete,
						e.getErrorMsg(),
						Integer.parseInt(e.getErrorCode()));
				
				try {
					DatabaseHelper.getInstance().getTangYuanDatabase().getQueueDao().deleteById((int)id);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				
				EventBus.getDefault().post(new WriteDialogDeleteFailMessage(target_id, queueContent.getStory_id(), queueContent.getScene_id()));
			}
			
		}
		
		return false;
	}
	
	/**
	 * 更改对话顺序
	 * @param story_id
	 * @param scene_id
	 * @param dialogs
	 * @return
	 * @throws ErrorMsgException
	 */
	public List<WriteDialog> changeDialogOrder(long story_id, long scene_id, ArrayList<WriteDialog> dialogs) throws ErrorMsgException {
		
		String action = String.format("http://i.lordalio.com/zhaomi/write/change/dialog/order/%1$s/%2$s.json", story_id, scene_id);
		
		// 只传递 id 大于 0 的对话，格式为 id,order_value，以 | 分隔
		StringBuilder order_values = new StringBuilder();
		
		for (int i = 0; i < dialogs.size(); ++i) {
			WriteDialog dialog = dialogs.get(i);
			// Dialogs with id 0 or less are skipped, so for ids 5, 0 and 9 the string is 5,a|9,b
			// where a and b are those dialogs' order values; the separator is added only before
			// the second and later pairs.
			if (dialog.getId() > 0) {
				if (0 != order_values.length()) {
					order_values.append("|");
				}
				order_values.append(dialog.getId());
				order_values.append(",");
				order_values.append(dialog.getOrder_value());
			}
		}
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("order_values", order_values.toString());
		
		ServerRequestWrapper wrapper = new ServerRequestWrapper();
		wrapper.setAction(action);
		wrapper.setParams(params);
		wrapper.setHttpMethod(HttpRequestMethod.POST);

		// requestList maps each returned dialog separately, so every dialog in the reply updates
		// its own local order value.
		return requestList(wrapper, new DataMapper<WriteDialog>() {
			@Override
			public WriteDialog parse(JSONObject json) throws ErrorMsgException {
				if (json != null) {
					
					Gson gson = new Gson();
					WriteDialog dialog = gson.fromJson(json.toString(), WriteDialog.class);
					
					long id = dialog.getId();
					double  order_value = dialog.getOrder_value();
					
					DatabaseHelper.getInstance().getTangYuanDatabase().getWriteDialogDao().updateOrderValueFromServer(id, order_value);
					
					return dialog;
				}
				return null;
			}
		});
	}
	
	/**
	 *  发布该场景
	 *  @param storyId
	 *  @param sceneId
	 */
	public WriteScene publishScene(long storyId,long sceneId) throws ErrorMsgException {
		String action = String.format("http://i.lordalio.com/zhaomi/write/publish/scene/%1$s/%2$s.json", storyId, sceneId);
		ServerRequestWrapper wrapper = new ServerRequestWrapper();
		wrapper.setAction(action);
		wrapper.setHttpMethod(HttpRequestMethod.POST);
		return requestObject(wrapper, new DataMapper<WriteScene>() {

			@Override
			public WriteScene parse(JSONObject json) throws ErrorMsgException {
				// The published scene returned by the server is stored locally before being
				// returned.
				if (json != null) {
					Gson gson = new Gson();
					WriteScene scene = gson.fromJson(json.toString(), WriteScene.class);
					DatabaseHelper.getInstance().getTangYuanDatabase().getWriteSceneDao().insertOrUpdateServerScene(scene);
					return scene;
				}
				return null;
			}
		});
	}
	
	/**
	 * 创建角色
	 *  @param storyId
	 *  @param name
	 */
	public WriteRole createRole(long storyId,String name) throws ErrorMsgException {
		String action = String.format("http://i.lordalio.com/zhaomi/write/create/role/%1$s.json", storyId);
		Map<String, String> params = new HashMap<String, String>();
		params.put("name", name);
		
		ServerRequestWrapper wrapper = new ServerRequestWrapper();
		wrapper.setAction(action);
		wrapper.setParams(params);
		wrapper.setHttpMethod(HttpRequestMethod.POST);
		
		return requestObject(wrapper, new DataMapper<WriteRole>() {

			@Override
			public WriteRole parse(JSONObject json) throws ErrorMsgException {
				// The created role is stored locally, so the returned role and the local table
				// agree.
				if (json != null) {
					Gson gson = new Gson();
					WriteRole role = gson.fromJson(json.toString(), WriteRole.class);
					DatabaseHelper.getInstance().getTangYuanDatabase().getWriteRoleDao().insertOrUpdateRole(role);
					return role;
				}
				return null;
			}
		});
		
	}
	
	/**
	 * 删除角色
	 *  @param storyId
	 *  @param role_id
	 */
	public boolean deleteRole(long storyId,long role_id) throws ErrorMsgException {
		String action = String.format("http://i.lordalio.com/zhaomi/write/delete/role/%1$s/%2$s.json", storyId,role_id);
		
		ServerRequestWrapper wrapper = new ServerRequestWrapper();
		wrapper.setAction(action);
		wrapper.setHttpMethod(HttpRequestMethod.POST);
		
		// The local role is removed only when the server reports success; a failure leaves local
		// data unchanged.
		boolean success = requestSuccess(wrapper);
		if (success) {
			// 服务器删除成功后，删除本地角色
			DatabaseHelper.getInstance().getTangYuanDatabase().getWriteRoleDao().deleteDialogId(role_id);
		}
		return success;
		
	}
	
	/**
	 * 写作时更改角色名称
	 *  @param target
	 *  @param name
	 */
	public WriteRole updateRole(final WriteRole target,String name) throws ErrorMsgException{
		
		String action = String.format("http://i.lordalio.com/zhaomi/write/update/role/%1$s/%2$s.json", 
				target.getStory_id(), target.getId());
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("name", name);
		
		ServerRequestWrapper wrapper = new ServerRequestWrapper();
		wrapper.setAction(action);
		wrapper.setParams(params);
		wrapper.setHttpMethod(HttpRequestMethod.POST);
		
		return requestObject(wrapper, new DataMapper<WriteRole>() {

			@Override
			public WriteRole parse(JSONObject json) throws ErrorMsgException {
				if (json != null) {
					Gson gson = new Gson();
					WriteRole role = gson.fromJson(json.toString(), WriteRole.class);
					
					// The local role id is copied from the target so the update condition below
					// matches the existing local row.
					role.setLocal_role_id(target.getLocal_role_id());
					
					Map<String, Object> updateData = new HashMap<>();
					updateData.put("dialog_count", role.getDialog_count());
					updateData.put("name", role.getName());
					
					// Only the row with the target's local role id inside the story returned by
					// the server is changed, and only its dialog count and name.
					String condition =  "local_role_id" + "=" + target.getLocal_role_id() + " AND " +
		    				"story_id" + "=" + role.getStory_id();
					
					DatabaseHelper.getInstance().getTangYuanDatabase().getWriteRoleDao().updateData(updateData,condition);
					
					// The caller gets the row re-read from the database by the target's id, not
					// the object parsed from the reply.
					WriteRole otherRole = DatabaseHelper.getInstance().getTangYuanDatabase().getWriteRoleDao().findById(target.getId());
					
					
					return otherRole;
				}
				return null;
			}
		});
	}
	
	
	/**
	 * 获取角色列表
	 *  @param storyId
	 *  
	 */
	public List<WriteRole> listRoles(final long storyId) throws ErrorMsgException {
		String action = String.format("http://i.lordalio.com/zhaomi/story/role/list/%1$s.json", storyId);
		
		ServerRequestWrapper wrapper = new ServerRequestWrapper();
		wrapper.setAction(action);		
		
		return requestObject(wrapper,new DataMapper<List<WriteRole>>() {

			@Override
			public List<WriteRole> parse(JSONObject json)
					throws ErrorMsgException {
				List<WriteRole> roles = null;
				try {
					if (json != null) {
						// The server list is stored only when the roles key is present and
						// non-null.
						if (!json.isNull("roles"))
						{
							JSONArray roleArray = json.getJSONArray("roles");	
							Gson gson = new Gson();
							Type listType = new TypeToken<ArrayList<WriteRole>>(){}.getType();	
							roles = (ArrayList<WriteRole>)gson.fromJson(roleArray.toString(), listType);
							
							DatabaseHelper.getInstance().getTangYuanDatabase().getWriteRoleDao().insertOrUpdateServerRoleList(roles);
						}
					}
				} catch (JSONException e) {
					throw new ErrorMsgException("JSON数据解析错误");
				}
				
				// The result always comes from the local table for this story, so a reply without
				// roles still returns the stored roles.
				roles = DatabaseHelper.getInstance().getTangYuanDatabase().getWriteRoleDao().findByStoryId(storyId);
				return roles;
			}
		});
	}

	/**
	 * Fetches the story and scene's dialog changes since the given sync tick and returns them
	 * parsed, writing nothing to the local database.
	 */
	public WriteDialogsWithTick syncDialogs(long story_id,long scene_id,long sync_tick) throws ErrorMsgException{
		
		String action = String.format("http://i.lordalio.com/zhaomi/write/sync/dialogs/%1$s/%2$s/%3$s.json", 
				story_id,
				scene_id,
				sync_tick);
		
		ServerRequestWrapper wrapper = new ServerRequestWrapper();
		wrapper.setAction(action);
		
		return requestObject(wrapper, new DataMapper<WriteDialogsWithTick>() {

			@Override
			public WriteDialogsWithTick parse(JSONObject json) throws ErrorMsgException {	
				if (json != null) {
					Gson gson = new Gson();
					return gson.fromJson(json.toString(), WriteDialogsWithTick.class);
				}
				return null;
			}
		});
	}
	
}
