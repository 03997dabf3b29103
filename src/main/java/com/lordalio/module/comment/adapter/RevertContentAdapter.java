/*
 * Binds the Revert replies of one Comment to list rows showing author nickname, content, release
 * time and avatar. Tapping an avatar opens UserInfoActivity with the reply's author. A long press,
 * honoured only for the comment's book author or the reply's own author, opens an options dialog
 * whose delete item asks for confirmation and then starts DelRevertTask. That task deletes the
 * reply by id through the comment service off the main thread. On success it removes the matching
 * entry from the shared list and notifies the list view, and on failure it toasts the service's
 * error message.
 */
package com.lordalio.module.comment.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.DateFormatUtil;
import com.lordalio.R;
import com.lordalio.content.bean.Comment;
import com.lordalio.content.bean.Revert;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.net.jsonRequest.CommentJaoImpl;
import com.lordalio.module.friend.UserInfoActivity;
import com.lordalio.util.ImageLoadUtil;

import java.util.List;

/**
 * 
 * 回复列表adaper
 */
public class RevertContentAdapter extends BaseAdapter {
	private List<Revert> dataList;
	private LayoutInflater mInflater;
	private Context context;
	/**
	 * The parent comment: its book author id decides who may delete replies, and a null comment
	 * stops the delete request from being sent.
	 */
	private Comment comment;

	/**
	 * 
	 * @param ctx
	 * @param list
	 */
	public RevertContentAdapter(Context ctx, List<Revert> list, Comment comment) {
		context = ctx;
		dataList = list;
		this.comment = comment;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public List<Revert> getDataList() {
		return dataList;
	}

	public int getCount() {
		return dataList.size();
	}

	public Object getItem(int position) {
		return dataList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * position is final so the long-click listener below can pass it to initDialog.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Revert revert = dataList.get(position);
		ItemHolder holder;
		if (convertView == null) {
			holder = new ItemHolder();
			convertView = mInflater.inflate(R.layout.comment_revert_item, null);
			holder.tvNickName = (TextView) convertView
					.findViewById(R.id.tvNickName);
			holder.tvContent = (TextView) convertView
					.findViewById(R.id.tvContent);
			holder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
			holder.ivAvatar = (ImageView) convertView.findViewById(R.id.ivAvatar);
			holder.rootLayout = convertView.findViewById(R.id.rootLayout);
			
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}
		if (revert != null) {
			holder.position = position;
			holder.tvNickName.setText(revert.getAuthor().getNickName());
			holder.tvContent.setText(revert.getContent());
			holder.tvDate.setText(DateFormatUtil.formatUpdateTime(revert.getReleaseTime()));
			// Both listeners are set again on every bind because a recycled row may have shown
			// another reply; each captures the reply now in the row.
			holder.ivAvatar.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, UserInfoActivity.class);
					intent.putExtra(UserInfoActivity.USER, revert.getAuthor());
					context.startActivity(intent);
				}
			});
			holder.rootLayout.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					// The current account's ucId is compared with the comment's book author id and
					// with the reply author's id; either match opens the dialog, otherwise the
					// press does nothing. Returning false leaves the long click unconsumed.
					if(comment.getBookauthorid()==AccountManager.getInstance()
							.getUcId()||(revert.getAuthor().getId()==AccountManager.getInstance()
							.getUcId())){
						initDialog(revert,  position);
						
					}
					return false;
				}
			});
			ImageLoadUtil.loadGameImage(holder.ivAvatar,revert.getAuthor()
					.getAvatar(), R.drawable.guest_small, true, 90);
			
		}
		return convertView;
	}

	private class ItemHolder {
		TextView tvNickName;
		ImageView ivAvatar;
		TextView tvContent;
		TextView tvDate;
		View rootLayout;
		int position;
	}

	/**
	 * 
	 * <p>
	 * Desc:创建对话框
	 * </p>
	 */
	private void initDialog(final Revert revert, final int position) {
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which indexes the item array set below: 0 is the delete item, 1 is cancel and
				// only reaches the dismiss after the switch.
				switch (which) {
				case 0:// 删除
					AlertDialog.Builder bb = new AlertDialog.Builder(context);
					bb.setTitle("提示");
					bb.setMessage("确认删除该条回复吗?");
					bb.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									if(comment!=null){
									// The id is sent as a decimal string, the form doInBackground
									// passes to doDelRevert and later compares against when it
									// removes the row.
									new DelRevertTask(position)
											.execute(revert.getId() + "");
									}
								}
							});
					bb.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					bb.show();
					
					break;
				default:
					break;
				}
				// The options dialog closes in every case; the confirmation dialog shown for
				// delete is a separate dialog and stays open.
				dialog.dismiss();
			}
		};
		AlertDialog.Builder b = new AlertDialog.Builder(context);
		b.setTitle("评论操作");
		b.setItems(new String[] { "删除本条回复", "取消" }, listener);
		b.show();
	}
	/**
	 * 
	 *<p>Desc:删除回复</p>
	 */
	public class DelRevertTask extends
	AsyncTask<String, String, Boolean> {
		/**
		 * Set only when the service throws; it is the text of the failure toast.
		 */
		String strErrorMsg= null;
		int position;
		String revertId;
		public DelRevertTask(int position){
			this.position = position;
		}
		@Override
		protected Boolean doInBackground(String... strParams) {
			// Saved so that onPostExecute, which AsyncTask runs after this method returns, can
			// find the row by id.
			revertId = strParams[0];
			try {
				return CommentJaoImpl.getInstance().doDelRevert(strParams[0]);
			} catch (ErrorMsgException e) {
				strErrorMsg = e.getMessage();
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				Toast.makeText(context, "删除成功!", Toast.LENGTH_SHORT).show();
				// Removal is by the reply's id, looked up in the list as it is now; the rows
				// after it move up by one.
				for (int i = 0; i < dataList.size(); i++) {
					Revert r = dataList.get(i);
					if (r != null && revertId.equals(r.getId() + "")) {
						dataList.remove(i);
						break;
					}
				}
				notifyDataSetChanged();
			} else {
				Toast.makeText(context, strErrorMsg,
						Toast.LENGTH_SHORT).show();
			}
		}

	}
	
}
