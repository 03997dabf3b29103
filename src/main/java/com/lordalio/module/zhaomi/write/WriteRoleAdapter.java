/*
 * Fills a ListView with a story's roles, each row showing the role name in a colour derived from
 * that name, plus a menu icon. The icon opens a bottom popup to rename or delete the role. Each
 * choice runs a background task against the server. On success the task edits the roles list,
 * refreshes the view and posts an EventBus message so other screens can react. A tap on a row is
 * passed to an optional RoleClickListener. The constructor keeps the caller's list, so setRoles,
 * addRole and both tasks all change that same list object.
 */
package com.lordalio.module.zhaomi.write;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;
import com.lordalio.content.db.model.WriteRole;
import com.lordalio.content.net.request.WriteSyncRequest2;
import com.lordalio.message.zhaomi.DeleteRoleMessage;
import com.lordalio.message.zhaomi.WriteRoleModifyMessage;
import com.lordalio.module.common.ActivityAsyncTask;
import com.lordalio.module.common.dialog.ActionPopupWindow;
import com.lordalio.module.common.ActionSheetItem;
import com.lordalio.module.common.dialog.InputDialog;
import com.lordalio.module.common.util.ColorUtil;
import com.lordalio.toast.ToastUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class WriteRoleAdapter extends BaseAdapter {

	public interface RoleClickListener {
		void onRoleClick(WriteRole role);
	}

	/**
	 * The constructor replaces this initial value, and the field is never null afterwards.
	 */
	private ArrayList<WriteRole> roles = new ArrayList<WriteRole>();
	private Context context;
	private View anchorView;

	private RoleClickListener roleClickListener;

	public WriteRoleAdapter(Context context, long storyId, View anchorView,
			ArrayList<WriteRole> roles) {
		this.context = context;
		this.anchorView = anchorView;

		// A null list is replaced by an empty one, so getCount and getItem work before any roles
		// are set.
		this.roles = roles != null ? roles : new ArrayList<WriteRole>();
	}

	@Override
	public int getCount() {
		return roles == null ? 0 : roles.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		// A position past the end returns null instead of throwing.
		if (roles != null && position < roles.size()) {
			return roles.get(position);
		}
		return null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Reuses recycled rows; the holder stored as the view tag saves the findViewById lookups
		// on each bind.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_write_role, parent, false);
			holder.menuView = (ImageView) convertView
					.findViewById(R.id.iv_item_write_role_menu);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.tv_item_write_role_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final WriteRole role = (WriteRole) getItem(position);
		holder.nameView.setText(role.getName());
		holder.nameView.setTextColor(ColorUtil.colorForName(context,
				role.getName()));
		// Both listeners are set again on every bind, so a recycled row acts on the role it shows
		// now, not the one it showed before.
		holder.menuView.setOnClickListener(new View.OnClickListener() {
			@SensorsDataInstrumented
            @Override
			public void onClick(View v) {
				showRoleMenu(role);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}

		});
		convertView.setOnClickListener(new View.OnClickListener() {
			@SensorsDataInstrumented
			@Override
			public void onClick(View v) {
				if (roleClickListener != null) {
					roleClickListener.onRoleClick(role);
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}

		});
		return convertView;
	}

	private void showRoleMenu(final WriteRole role) {
		List<ActionSheetItem> menuItems = new ArrayList<ActionSheetItem>();
		// Both items use id 0; the clicked index alone chooses the action below.
		menuItems.add(new ActionSheetItem(0, "修改", "#424242"));
		menuItems.add(new ActionSheetItem(0, "删除", "#424242"));

		ActionPopupWindow menuDialog = new ActionPopupWindow(context, menuItems);
		menuDialog.setItemClickListener(new ActionPopupWindow.OnIndexClickListener() {

			@Override
			public void onClick(int index) {
				if (index == 0) {// 修改
					InputDialog.Builder builder = new InputDialog.Builder(
							context);
					builder.setMessage("修改角色");
					builder.setInputText(role.getName());
					builder.setInputCallback(new InputDialog.InputCallback() {

						@Override
						public void onConfirm(String inputText) {
							// A blank name is rejected with a toast, and no request is sent.
							if (StringUtil.isNotBlank(inputText)) {
								new ModifyRoleTask(context, role, inputText)
										.execute();
							} else {
								ToastUtil.showShortToast(context, "角色名不能为空");
							}
						}
					});
					builder.create().show();
				} else if (index == 1) {// 删除
					new DeleteRoleTask(context, role).execute();
				}
			}

		});
		menuDialog.showAtBottom(anchorView);
	}

	/**
	 * Renames a role on the server off the main thread, then swaps the role returned by the server
	 * into the list.
	 */
	class ModifyRoleTask extends ActivityAsyncTask<String, Integer, WriteRole> {
		private String errorMsg;

		private WriteRole role;
		private String newName;

		public ModifyRoleTask(Context context, WriteRole role, String newName) {
			super(context);
			this.role = role;
			this.newName = newName;
		}

		@Override
		protected WriteRole doInBackground(String... params) {
			try {
				return WriteSyncRequest2.getInstance().updateRole(role, newName);
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				// Keeps the server's message so onPostExecute can show it; the null result is what
				// marks the failure.
				errorMsg = e.getErrorMsg();
			}
			return null;
		}

		@Override
		protected void onPostExecute(WriteRole result) {
			super.onPostExecute(result);
			if (result != null) {
				// updateRole finds the old entry with indexOf, so this relies on WriteRole
				// equality matching the returned object. With no match the list stays unchanged,
				// but the list is still refreshed and the message is still posted.
				updateRole(result);
				notifyDataSetChanged();
				EventBus.getDefault().post(new WriteRoleModifyMessage(result));
			} else {
				ToastUtil.showShortToast(context, errorMsg);
			}
		}

	}

	/**
	 * Deletes a role on the server off the main thread and removes the same object from the list
	 * on success.
	 */
	class DeleteRoleTask extends ActivityAsyncTask<String, Integer, Boolean> {
		private String errorMsg;

		private WriteRole role;

		public DeleteRoleTask(Context context, WriteRole role) {
			super(context);
			this.role = role;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				return WriteSyncRequest2.getInstance().deleteRole(role.getStory_id(),
						role.getId());
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMsg = e.getErrorMsg();
			}
			// A failure returns false, which onPostExecute treats as an unsuccessful delete and
			// answers with a toast of the stored message.
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// The null check guards the unboxing of the Boolean.
			if (result != null && result) {
				roles.remove(role);
				notifyDataSetChanged();
				EventBus.getDefault().post(new DeleteRoleMessage(role));
			} else {
				ToastUtil.showShortToast(context, errorMsg);
			}
		}

	}

	public void updateRole(WriteRole role) {
		// Replaces the role in place so its row keeps its position; for example, a role at index 2
		// stays at index 2 with the new data. This method does not refresh the list itself.
		int index = roles.indexOf(role);
		if (index != -1) {
			roles.remove(index);
			roles.add(index, role);
		}
	}

	public void setRoles(ArrayList<WriteRole> roles) {
		if (roles != null) {
			// Copies first so that passing the adapter's own list in still works; without the
			// copy, clear would empty the source before addAll.
			ArrayList<WriteRole> copy = new ArrayList<WriteRole>(roles);
			this.roles.clear();
			this.roles.addAll(copy);
			notifyDataSetChanged();
		}
	}

	public void addRole(WriteRole role) {
		// Null roles are ignored, which keeps the list free of entries that getView would
		// dereference.
		if (role != null) {
			this.roles.add(role);
			notifyDataSetChanged();
		}
	}

	public void setRoleClickListener(RoleClickListener listener) {
		this.roleClickListener = listener;
	}

	static class ViewHolder {
		public TextView nameView;
		public ImageView menuView;
	}
}
