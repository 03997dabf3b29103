/*
 * Shows one message-board message with its replies and lets the user reply to the message or to a
 * reply, copy text, and delete the message or a reply. onCreate reads the message, its id and the
 * page owner's uid from the Intent, then starts LoadRevert, which fills the header through
 * setmsgData and fills the reply adapter. SendRevert posts a reply and picks its target from
 * sendType and revertmsg, which the click handlers set beforehand. Long-presses set delType and
 * optionrevert before initDialog, whose delete choice runs DelRevert, and the post count in msg is
 * kept in step with the two count labels.
 */
package com.lordalio.module.leavemsg;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.DateFormatUtil;
import com.lordalio.R;
import com.lordalio.common.base.ActivityAnalyticsSupported;
import com.lordalio.content.bean.LeaveMsg;
import com.lordalio.content.bean.LeaveMsgRevert;
import com.lordalio.content.bean.user.User;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.module.common.AsyncTaskWithProgressDialog;
import com.lordalio.module.friend.UserInfoActivity;
import com.lordalio.util.ImageLoadUtil;
import com.lordalio.util.StringUtils;
import com.lordalio.util.ViewUtil;
import com.lordalio.widget.RefreshListView;

import java.util.ArrayList;

/**
 * 留言详情
 */
public class LeaveMsgInfo extends ActivityAnalyticsSupported implements
		View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		View.OnLongClickListener, RefreshListView.RefreshListener {

	RefreshListView listView = null;
	ImageView headView = null;
	TextView name = null;
	TextView content = null;
	ImageView auth_info = null;
	TextView time = null;
	TextView revertbtn = null, revert_count = null;

	EditText input = null;
	Button send = null;

	LeaveMsgRevertAdapter adapter = null;
	int loadtype = 0;

	/**
	 * onClick on the reply button sets this to 0, which replies to the message itself. onItemClick
	 * sets it to 1, which replies to revertmsg.
	 */
	int sendType = 0;// 评论还是回复评论
	/**
	 * optionrevert is the target of the copy/delete dialog. It holds msg after a long-press on the
	 * content, or a LeaveMsgRevert (a LeaveMsg subtype, as the assignment in onItemLongClick
	 * shows) after a long-press on a list row.
	 */
	LeaveMsg msg, optionrevert;
	LeaveMsgRevert revertmsg;


	public static String LEAVEMSG = "leavemsg";

	public static String MSGID = "msgid";
	/**
	 * msgid is used for loading, replying and deleting the whole message. It is 0 when the Intent
	 * lacks the extra.
	 */
	int msgid;
	public static String UID = "UID";
	/**
	 * initDialog compares uid to the current account id with equals, so it must be non-null before
	 * any long-press.
	 */
	String uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.leavemsginfo);
		initview();
		((TextView) findViewById(R.id.title)).setText("回复列表");
		findViewById(R.id.btn_back).setOnClickListener(this);
		// msg may be null here. LoadRevert then creates an empty LeaveMsg and passes it to the
		// fetch call.
		msg = (LeaveMsg) getIntent().getSerializableExtra(LEAVEMSG);
		msgid = getIntent().getIntExtra(MSGID, 0);
		uid = getIntent().getStringExtra(UID);
		// loadtype is still 0 here, so this is the first-page load.
		new LoadRevert().execute("");
	}

	private void initview() {

		listView = (RefreshListView) findViewById(R.id.revrlist);
		headView = (ImageView) findViewById(R.id.leave_headimg);
		name = (TextView) findViewById(R.id.username);
		content = (TextView) findViewById(R.id.leav_text);
		auth_info = (ImageView) findViewById(R.id.auth_icon);
		time = (TextView) findViewById(R.id.time);
		revert_count = (TextView) findViewById(R.id.revert_count);
		revertbtn = (TextView) findViewById(R.id.leave_revt);
		send = (Button) findViewById(R.id.send);
		input = (EditText) findViewById(R.id.input);

		revertbtn.setOnClickListener(this);
		send.setOnClickListener(this);
		listView.finishFootView();
		listView.setOnRefreshListener(this);
		listView.setFootView(false);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		headView.setOnClickListener(this);

		adapter = new LeaveMsgRevertAdapter(this);
		listView.setAdapter(adapter);
		content.setOnLongClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.send:
			// Empty input is rejected before any task starts, so SendRevert never posts blank
			// text.
			if (input.getText() == null || input.getText().length() <= 0) {
				Toast.makeText(this, "你还什么都没写哦", Toast.LENGTH_SHORT).show();
				return;
			}
			new SendRevert(this).execute("");
			break;
		case R.id.leave_headimg:
			// The instanceof test also rejects a null user, so no profile opens without one.
			if(msg.getUser() instanceof User){
				User user=(User) msg.getUser();
				Intent intent = new Intent(LeaveMsgInfo.this, UserInfoActivity.class);
				intent.putExtra(UserInfoActivity.UID, user.getId()+"");
				startActivity(intent);
			}
			break;
		case R.id.leave_revt:
			ViewUtil.showSoftInput(input);
			// Switching back from reply-to-reply mode clears the draft written for the other
			// target.
			if (sendType == 1) {
				input.setText(null);
			}
			sendType = 0;
			input.setHint("回复此留言");
			break;

		default:
			break;
		}

	}

	/**
	 * Nothing is drawn while msg or its user is null. The post count feeds both the button text
	 * and the total label.
	 */
	private void setmsgData() {
		if (msg != null && msg.getUser() != null) {
			String url = msg.getUser().getAvatar();
			ImageLoadUtil.loadBackgroundImage(this, headView, url, true, 90, R.drawable.guest_small);
			name.setText(msg.getUser().getNickName());
			content.setText(StringUtils.replaceBlank(msg.getContent()));
			time.setText(DateFormatUtil.formatUpdateTime(msg
					.getRelesase_time()));
			revertbtn.setText(" 回复(" + msg.getPost_count() + ")");
			auth_info.setVisibility(msg.getUser().isAuth() ? View.VISIBLE
					: View.GONE);
			revert_count.setText("共" + msg.getPost_count() + "条回复");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ViewUtil.showSoftInput(input);
		// revertmsg is kept so SendRevert can pass its msgid as the parent when sendType is 1.
		revertmsg = (LeaveMsgRevert) parent.getAdapter().getItem(position);
		if (revertmsg != null) {

			input.setHint("回复 "
					+ revertmsg.getUser().getNickName() + " : ");
			// The draft is cleared only when switching from message-reply mode. Picking a
			// different reply while already in mode 1 keeps the typed text.
			if (sendType == 0) {
				input.setText(null);
			}
			sendType = 1;
		}

	}
	int delType = -1;// 0: 删除留言, 1: 删除回复

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		delType = 1;
		optionrevert = (LeaveMsgRevert) parent.getAdapter().getItem(position);
		initDialog();
		return true;
	}

	/**
	 * Builds the action list for optionrevert, where index 0 is copy and index 1 is delete. Delete
	 * is listed only when the page owner is the current account or the current account matches a
	 * reply's reply-to author or poster. For example, with uid "42" and account id 42, both
	 * options appear for any row.
	 */
	private void initDialog() {
		DialogInterface.OnClickListener l = new DialogInterface.OnClickListener() {
			// which indexes the opers array, so case 1 can only be reached when the delete option
			// was listed.
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					StringUtils.msg_copy( LeaveMsgInfo.this,
							optionrevert.getContent());
					break;
				case 1:
					dialog.cancel();
					AlertDialog.Builder bb = new AlertDialog.Builder(
							LeaveMsgInfo.this);
					bb.setTitle("提示");
					bb.setMessage("确认删除该条回复吗?");
					bb.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// DelRevert reads delType to choose between deleting the whole message
							// and deleting one reply.
							if (optionrevert != null) {
								dialog.cancel();
								new DelRevert().execute("");
							}
						}
					});
					bb.setNegativeButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Cancelling resets the selection so a later DelRevert run has no
							// target.
							delType = -1;
							optionrevert = null;
						}
					});
					bb.show();
					break;
				}
				// The outer list dialog is dismissed after every choice, including after opening
				// the confirmation.
				dialog.dismiss();
			}
		};

		AlertDialog.Builder b = new AlertDialog.Builder(this);// 创建对话框
		b.setTitle("留言操作");// 设置标题
		String[] opers=null;
		// The numeric account id is turned into a string so it can be compared with the uid extra.
		String cuid = AccountManager.getInstance().getUcId()+"";
		if(optionrevert instanceof LeaveMsgRevert){
			if(((LeaveMsgRevert)optionrevert).getReplayto_author()!=null){
				long revertuid =((LeaveMsgRevert)optionrevert).getReplayto_author().getId();
				
				if(uid.equals(cuid) || revertuid == AccountManager.getInstance().getUcId()){
					opers = new String[] { "复制本条回复", "删除本条回复" };
				}else{
					opers = new String[] { "复制本条回复",};
				}
				
			}else{
				// A reply without a reply-to author is judged by its poster's id.
				if(uid.equals(cuid) || optionrevert.getUser().getId() == AccountManager.getInstance().getUcId()){
					opers = new String[] { "复制本条回复", "删除本条回复" };
				}else{
					opers = new String[] { "复制本条回复",};
				}
				
			}
		}else{
			// A plain LeaveMsg gets message wording, and its delete removes the whole message.
			if(uid.equals(cuid) || optionrevert.getUser().getId() == AccountManager.getInstance().getUcId()){
				opers = new String[] { "复制本条留言", "删除本条留言" };
			}else{
				opers = new String[] { "复制本条留言",};
			}
			
		}
		
		b.setItems(opers, l);// 设置要显示的数据
		b.show();// 显示对话框
	}

	@Override
	public boolean onLongClick(View v) {
		// delType 0 makes DelRevert delete the message by msgid and close the activity on success.
		delType = 0;
		optionrevert=msg;
		initDialog();
		return true;
	}

	@Override
	public Object loadData() {
		return null;
	}

	@Override
	public void onDataLoaded(Object obj) {

	}

	@Override
	public void onFooterClick() {
		// Later pages use loadtype 1 and start at the current adapter count.
		loadtype = 1;
		new LoadRevert().execute("");

	}

	/**
	 * 回复留言
	 */
	class SendRevert extends AsyncTaskWithProgressDialog<String> {
		String errMsg = null;
		LeaveMsgRevert revert = null;

		public SendRevert(Context t) {
			super(t, "回复中...", false, true);

		}

		@Override
		public boolean doWork(String... data) {
			boolean ok = true;
			try {
				String revt = StringUtils.replaceBlank(input.getText()
						.toString());
				// A reply to the message passes null as the parent id. A reply to a reply passes
				// that reply's msgid as a string.
				if (sendType == 0) {

					revert = new LeaveMsgRevert();
					revert.setContent(revt);
					ok = new LeavemsgJao().revertLeaveMsg(msgid, null, revert);
				} else if (sendType == 1) {
					revert = new LeaveMsgRevert();
					revert.setContent(revt);
					ok = new LeavemsgJao().revertLeaveMsg(msgid, revertmsg
							.getMsgid() + "", revert);
				}
			} catch (ErrorMsgException e) {
				errMsg = e.getErrorMsg();
				return false;
			}
			// ok stays true when sendType is neither 0 nor 1.
			return ok;
		}

		public void doProcessOk() {
			// The locally built revert, which has only its content set, is appended instead of
			// reloading the list. The count is then incremented, for example from 5 to 6.
			adapter.appendData(revert);
			msg.setPost_count(msg.getPost_count() + 1);
			revertbtn.setText(" 回复(" + msg.getPost_count() + ")");
			revert_count.setText("共" + msg.getPost_count() + "条回复");
			ViewUtil.toggelSoftInput(LeaveMsgInfo.this);
			// The list height is recomputed from its children after the row count changes.
			ViewUtil.setListViewHeightBasedOnChildren(listView);
			Toast.makeText(LeaveMsgInfo.this, "回复成功", Toast.LENGTH_SHORT)
					.show();
			input.setText("");

		}

		public void doProcessFailed() {
			if (errMsg != null) {
				Toast.makeText(LeaveMsgInfo.this, errMsg, Toast.LENGTH_SHORT)
						.show();
				errMsg = null;

			}
			// On failure the keyboard is hidden whether or not an error message was shown.
			ViewUtil.hideSoftInput(input);
		}
	}

	class LoadRevert extends
			AsyncTask<String, Integer, ArrayList<LeaveMsgRevert>> {
		String errmsg = null;
		/**
		 * hasmore stays false when the fetch throws, so an error also removes the footer.
		 */
		boolean hasmore;

		@Override
		protected ArrayList<LeaveMsgRevert> doInBackground(String... params) {
			// The returned list is never null once created. After an ErrorMsgException it holds
			// whatever the fetch added before throwing.
			ArrayList<LeaveMsgRevert> reverts = null;
			try {
				if (msg == null) {
					msg = new LeaveMsg();
				}
				reverts = new ArrayList<LeaveMsgRevert>();
				// Paging starts at the rows already shown, 20 per page. For example, with 20 shown
				// the next request starts at offset 20. loadtype is 0 on first load and 1 from
				// onFooterClick().
				hasmore = new LeavemsgJao().getleavemsgrevertlist(loadtype,
						msgid, 0, msg, reverts, adapter.getCount(), 20);
			} catch (ErrorMsgException e) {
				errmsg = e.getErrorMsg();
			}
			return reverts;
		}

		@Override
		protected void onPostExecute(ArrayList<LeaveMsgRevert> result) {
			setmsgData();
			// The first page replaces the adapter data, and later pages append to it.
			if (result != null && adapter.getCount() == 0) {
				adapter.setData(result);
			} else {
				adapter.appendData(result);
			}
			if (errmsg != null) {
				Toast.makeText(LeaveMsgInfo.this, errmsg, Toast.LENGTH_SHORT)
						.show();
				errmsg = null;
			}
			if (!hasmore) {
				listView.removeFootView();
			}

		}

	}

	class DelRevert extends AsyncTask<String, Integer, Boolean> {
		String errMsg = null;

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				 // delType -1 matches neither branch, so the task returns false.
				 if (delType == 0) {// 删除留言板留言
					return  new LeavemsgJao().delLeaveMsg(msgid);
				}else if( delType == 1){
					return new LeavemsgJao().delRevertMsg(optionrevert
							.getMsgid());
				}
			} catch (ErrorMsgException e) {
				errMsg = e.getErrorMsg();
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// On success, a deleted message closes the screen. A deleted reply is removed and the
			// count is lowered but clamped at 0, so 1 becomes 0 and 0 stays 0.
			if (result != null && result) {
				if (delType == 0) {// 删除留言板留言
					finish();
				} else if (delType == 1) {
					adapter.removeData((LeaveMsgRevert) optionrevert);
					msg.setPost_count((msg.getPost_count() - 1) > 0 ? msg
							.getPost_count() - 1 : 0);
					revertbtn.setText(" 回复(" + msg.getPost_count() + ")");
					revert_count.setText("共" + msg.getPost_count() + "条回复");
				}
				// Both the selection and delType are reset only on success, so a failed delete
				// keeps the target.
				ViewUtil.setListViewHeightBasedOnChildren(listView);
				optionrevert = null;
				delType = -1;
			} else {
				Toast.makeText(LeaveMsgInfo.this, errMsg, Toast.LENGTH_SHORT)
						.show();
			}

		}

	}

}
