/*
 * Shows one leave message with its paged replies, lets the user reply to the message or to a
 * single reply, and opens copy or delete dialogs on long press, with an emoticon panel that swaps
 * with the soft keyboard. onCreate reads the message, its id and a user id from the intent and
 * starts LoadRevert, which binds the header through setmsgData and fills the adapter. Click
 * handlers store the chosen target in the shared fields sendType, revertmsg, delType and
 * optionrevert, which SendRevert and DelRevert read later, so these fields must be set before a
 * task starts. After a successful send or delete, the reply count shown on screen is updated and a
 * LeaveMsgReverteCountChangedMessage carrying +1 or -1 is posted on EventBus.
 */
package com.lordalio.module.user.leave;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.DateFormatUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.ixneren.gluepudding.widget.KeyboardListenLinearLayout;
import com.lordalio.R;
import com.lordalio.content.bean.LeaveMsg;
import com.lordalio.content.bean.LeaveMsgRevert;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.user.User;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.net.request.LeaveMessageJAO;
import com.lordalio.message.comment.LeaveMsgReverteCountChangedMessage;
import com.lordalio.module.common.AsyncTaskWithProgressDialog;
import com.lordalio.module.common.MyOnGlobalLayoutListener;
import com.lordalio.module.emoticon.EmoticonManager;
import com.lordalio.module.emoticon.FaceRelativeLayout;
import com.lordalio.module.user.account.view.AccountNameView;
import com.lordalio.module.user.friend.FriendHomeActivity;
import com.lordalio.module.user.leave.adapter.LeaveMessageRevertAdapter;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.util.StringUtils;
import com.lordalio.util.ViewUtils;
import com.lordalio.widget.RefreshListView;

import de.greenrobot.event.EventBus;

import java.util.Collection;
import java.util.List;

public class LeaveMessageDetailActivity extends AnalyticsSupportActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnLongClickListener,
		RefreshListView.RefreshListener {

	/**
	 * Intent extra keys: LEAVEMSG holds a serializable LeaveMsg, UID a string compared with the
	 * current account id, and MSGID the int message id.
	 */
	public static String LEAVEMSG = "leavemsg";
	public static String UID = "UID";
	public static String MSGID = "msgid";

	RefreshListView listView = null;
	ImageView headView = null;
	AccountNameView name = null;
	TextView content = null;
	TextView time = null;
	TextView revertbtn = null;
	TextView revert_count = null;
	EditText input = null;
	Button send = null;
	LeaveMessageRevertAdapter adapter = null;
	/**
	 * 0 for the first page; onFooterClick() sets 1 before each later page. Passed through to
	 * getleavemsgrevertlist2.
	 */
	int loadtype = 0;
	/**
	 * 0 means a reply goes to the original message and 1 means it goes to revertmsg; switching
	 * between the two clears the input, while staying on the same kind keeps the draft.
	 */
	int sendType = 0;

	/**
	 * Chooses what DelRevert removes: 0 is the whole message (the activity then finishes), 1 is
	 * the reply in optionrevert, and -1 means nothing is chosen, so the task returns false.
	 */
	int delType = -1;

	/**
	 * The first page is requested with offset 0 and count 20; after each load, both values come
	 * from the server instead.
	 */
	private int PageSize = 20;
	private int offset = 0;
	private int count = PageSize;

	LeaveMsg msg;
	/**
	 * The reply picked by a tap; SendRevert reads its msgid when sendType is 1.
	 */
	LeaveMsgRevert revertmsg;
	/**
	 * Defaults to 0 when the intent has no MSGID extra.
	 */
	int msgid;

	/**
	 * Compared in initDialog with the current account id; when they are equal, the delete option
	 * is offered for any item.
	 */
	String uid;

	/**
	 * Item targeted by a long press: either msg itself or a LeaveMsgRevert from the list, which
	 * can only be stored here because it is a LeaveMsg subtype.
	 */
	LeaveMsg optionrevert;

	// 表情
	private KeyboardListenLinearLayout v_root;
	private ImageButton ib_emoticon;
	/** 表情View */
	private FaceRelativeLayout wrapper_FaceRelativeLayout;

	/** InputMethodManager 主要是对软键盘进行管理 */
	private InputMethodManager imm;

	/** 全局布局监听 */
	private MyOnGlobalLayoutListener myOnGlobalLayoutListener;

	/**
	 * Changed only by the emoticon button and the reply button, not by the layout listener.
	 */
	private boolean isKeyBoardShowing = false;

	/** 当前是否是表情键盘 */
	private boolean isEmoticonShowing = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_leave_message_detail);

		// Needed by changeKeyBoardStatus to show or hide the keyboard for the input field.
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		initview();
		((TextView) findViewById(R.id.title)).setText("回复列表");
		findViewById(R.id.btn_back).setOnClickListener(this);
		// msg can be null when the extra is missing; LoadRevert then substitutes an empty LeaveMsg
		// before the request.
		msg = (LeaveMsg) getIntent().getSerializableExtra(LEAVEMSG);
		msgid = getIntent().getIntExtra(MSGID, 0);
		uid = getIntent().getStringExtra(UID);
		// The first load runs with loadtype 0, offset 0 and count 20.
		new LoadRevert().execute(offset, count);
	}

	private void initview() {
		listView = (RefreshListView) findViewById(R.id.revrlist);
		headView = (ImageView) findViewById(R.id.leave_headimg);
		name = (AccountNameView) findViewById(R.id.username);
		content = (TextView) findViewById(R.id.leav_text);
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

		adapter = new LeaveMessageRevertAdapter(this);
		listView.setAdapter(adapter);

		content.setOnLongClickListener(this);

		// 表情添加

		ib_emoticon = (ImageButton) findViewById(R.id.ib_emoticon);
		ib_emoticon.setOnClickListener(this);
		v_root = (KeyboardListenLinearLayout) findViewById(R.id.v_root);
		/** 表情布局 */
		wrapper_FaceRelativeLayout = (FaceRelativeLayout) findViewById(R.id.wrapper_FaceRelativeLayout);
		// Emoticons picked in the panel are inserted into this input field.
		wrapper_FaceRelativeLayout.setEditText(input);
		
		// Tapping the input while the panel is open closes the panel, so the keyboard is not shown
		// on top of it.
		input.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isEmoticonShowing) {
					isEmoticonShowing = false;
					ib_emoticon.setBackgroundResource(R.drawable.faceicon);
					myOnGlobalLayoutListener.setInputActionBlockGone();
				}
			}
		});
		
		// Assigned before any click can arrive, because the input and button handlers call into
		// it; it is registered on the input's view tree to show or hide the face panel.
		myOnGlobalLayoutListener = new MyOnGlobalLayoutListener(this,
				wrapper_FaceRelativeLayout);
		ViewTreeObserver viewTreeObserver = input.getViewTreeObserver();
		if (viewTreeObserver != null) {
			viewTreeObserver.addOnGlobalLayoutListener(myOnGlobalLayoutListener);
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.ib_emoticon:
			// Neither open, or keyboard open, leads to the emoticon panel; panel open leads back
			// to the keyboard. When both flags are true, no branch matches and
			// changeKeyBoardStatus just reapplies the current state.
			if ((!isKeyBoardShowing && !isEmoticonShowing)) {
				isKeyBoardShowing = false;
				isEmoticonShowing = true;
			} else if ((isKeyBoardShowing && !isEmoticonShowing)) {
				isKeyBoardShowing = false;
				isEmoticonShowing = true;
			} else if ((!isKeyBoardShowing && isEmoticonShowing)) {
				isKeyBoardShowing = true;
				isEmoticonShowing = false;
			}
			changeKeyBoardStatus();
			break;
		case R.id.leave_headimg:
			// The friend page opens only when the author is a User; the id is passed as a string
			// extra.
			if (msg.getUser() instanceof User) {
				User user = (User) msg.getUser();
				Intent intent = new Intent(this, FriendHomeActivity.class);
				intent.putExtra(FriendHomeActivity.EXTRA_UID,
						new StringBuilder(String.valueOf(user.getId()))
								.toString());
				startActivity(intent);
			}
			break;
		case R.id.leave_revt:
			// Closes the panel and keyboard first, then shows the keyboard, and points the next
			// send at the original message.
			if(isEmoticonShowing){// 显示输入法时先收起表情
				isEmoticonShowing = false;
				isKeyBoardShowing = false;
				changeKeyBoardStatus();
			}
			ViewUtils.showSoftInput(input);
			if (sendType == 1) {
				input.setText(null);
			}
			sendType = 0;
			input.setHint("回复此留言");
			break;
		case R.id.send:
			String content = input.getText().toString();
			// The local content shadows the content field. Blank text only shows a toast, and no
			// request is made.
			if(isEmoticonShowing){
				isEmoticonShowing = false;
				changeKeyBoardStatus();
			}
			if (StringUtil.isNotBlank(content)) {
				new SendRevert(this).execute("");
			} else {
				Toast.makeText(this, "你还什么都没写哦", Toast.LENGTH_SHORT).show();
			}

			break;
		default:
			break;
		}

	}

	/**
	 * 根据当前状态显示或隐藏软键盘与表情面板
	 */
	private void changeKeyBoardStatus() {
		if (isKeyBoardShowing) {
			imm.showSoftInput(input, 0);
		} else {
			imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
		}
		if (isEmoticonShowing) {
			ib_emoticon.setBackgroundResource(R.drawable.keyboardicon);
			myOnGlobalLayoutListener.setInputActionBlockVisible();
		} else {
			ib_emoticon.setBackgroundResource(R.drawable.faceicon);
			myOnGlobalLayoutListener.setInputActionBlockGone();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// When the emoticon panel is open, Back closes it and the event is consumed; otherwise
		// default handling applies, such as finishing the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && isEmoticonShowing) {// 表情键盘回退键
			isEmoticonShowing = false;
			ib_emoticon.setBackgroundResource(R.drawable.faceicon);
			myOnGlobalLayoutListener.setInputActionBlockGone();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * 数据与视图绑定
	 */
	private void setmsgData() {
		// Called after every load, even a failed one; an empty LeaveMsg created by LoadRevert has
		// no user, so nothing is bound.
		if (msg != null && msg.getUser() != null) {
			String url = msg.getUser().getAvatar();
			ImageLoadUtil.displayCircleBackground(headView, url,
					R.drawable.guest_small);
			name.setUser(msg.getUser());
			SpannableString emoticonString = EmoticonManager.getInstance()
					.toSpannable(this, StringUtils.replaceBlank(msg.getContent()));
			content.setText(emoticonString);
			time.setText(DateFormatUtil.formatUpdateTime(msg.getRelesase_time()));
			// The same two labels are rewritten by DelRevert and SendRevert when the count
			// changes.
			revertbtn.setText(" 回复(" + msg.getPost_count() + ")");
			revert_count.setText("共" + msg.getPost_count() + "条回复");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(isEmoticonShowing){// 显示输入法时先收起表情
			isEmoticonShowing = false;
			ib_emoticon.setBackgroundResource(R.drawable.faceicon);
			myOnGlobalLayoutListener.setInputActionBlockGone();
		}
		ViewUtils.showSoftInput(input);
		// Keeps the tapped reply as the send target; a null item leaves the hint and sendType
		// unchanged.
		revertmsg  = (LeaveMsgRevert) parent.getAdapter().getItem(position);
		if (revertmsg != null) {
			input.setHint("回复 " + revertmsg.getUser().getNickName() + " : ");
			if (sendType == 0) {
				input.setText(null);
			}
			sendType = 1;
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Set before the dialog is built, so a later delete confirmation knows it removes a reply.
		delType = 1;
		optionrevert = (LeaveMsgRevert) parent.getAdapter().getItem(position);
		initDialog();
		return true;
	}

	private void initDialog() {
		// The index chosen matches the order of opers: 0 copies the content of optionrevert, and 1
		// opens a confirm dialog that runs DelRevert. Index 1 exists only when the delete entry
		// was added.
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:// 复制
					StringUtils.msg_copy(LeaveMessageDetailActivity.this,
							optionrevert.getContent());
					break;
				case 1:// 删除
					dialog.cancel();
					final AlertDialog.Builder Dbuilder = new AlertDialog.Builder(
							LeaveMessageDetailActivity.this);
					Dbuilder.setTitle("提示");
					Dbuilder.setMessage("确认删除该条回复吗?");
					Dbuilder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									if (optionrevert != null) {
										dialog.cancel();
										// DelRevert reads delType and optionrevert, so neither may
										// change before the task runs.
										new DelRevert().execute("");
									}
								}
							});
					Dbuilder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									// Cancelling clears the selection, so a later DelRevert run
									// cannot act on this item.
									delType = -1;
									optionrevert = null;
								}
							});
					Dbuilder.show();
					break;
				default:
					break;
				}
				dialog.dismiss();
			}
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(LeaveMessageDetailActivity.this);
		builder.setTitle("留言操作");
		String[] opers;
		// Converted to a string so it can be compared with uid.
		String cuid=new StringBuilder(String.valueOf(AccountManager.getInstance().getUcId())).toString();
		// For a reply, delete rights are checked against its replayto_author when present, else
		// against its user. With uid "5" and current id 7, delete is offered only if that author
		// id is 7.
		if(optionrevert instanceof LeaveMsgRevert){//留言回复则获取 回复留言用户ID ，否者获取原留言用户ID
			if (((LeaveMsgRevert) optionrevert).getReplayto_author() != null) {
				long revertuid=((LeaveMsgRevert) optionrevert).getReplayto_author().getId();
				//判断当前用户是否为作者或者当前回复用户，否者不能删除回复
				if(uid.equals(cuid)||revertuid==AccountManager.getInstance().getUcId()){
					opers = new String[] { "复制本条回复", "删除本条回复" };
				}
				else{
					opers = new String[] { "复制本条回复"};
				}
			}
			else {
				if(uid.equals(cuid)||optionrevert.getUser().getId()==AccountManager.getInstance().getUcId()){
					opers = new String[] { "复制本条回复", "删除本条回复" };
				}
				else
					opers = new String[] { "复制本条回复"};
			}
		}
		else{
			// The message itself: delete is offered to the uid owner or to the message's author.
			if(uid.equals(cuid)||optionrevert.getUser().getId()==AccountManager.getInstance().getUcId()){
				opers = new String[] { "复制本条留言", "删除本条留言" };
			}
			else
				opers = new String[] { "复制本条留言"};
		}
		
		builder.setItems(opers, listener);

		builder.show();
	}

	@Override
	public boolean onLongClick(View v) {
		// A long press on the message text targets the whole message.
		delType = 0;
		optionrevert = msg;
		initDialog();
		return true;
	}

	class LoadRevert extends
			AsyncTask<Integer, Integer, Pagination<LeaveMsgRevert>> {
		String errmsg = null;

		@Override
		protected Pagination<LeaveMsgRevert> doInBackground(Integer... params) {
			Pagination<LeaveMsgRevert> pagination = null;
			try {
				if (msg == null) {
					msg = new LeaveMsg();
				}
				// params[0] is the offset and params[1] the count; msg and msgid are passed
				// together with loadtype.
				pagination = new LeaveMessageJAO().getleavemsgrevertlist2(
						loadtype, msgid, 0, msg, params[0], params[1]);
			} catch (ErrorMsgException e) {
				// A failed request returns null, and onPostExecute then shows errmsg in a toast.
				pagination = null;
				errmsg = e.getErrorMsg();
			}
			return pagination;
		}

		@Override
		protected void onPostExecute(Pagination<LeaveMsgRevert> result) {
			setmsgData();
			if (result != null) {
				// The server's offset and count replace the local ones, so onFooterClick() steps from them.
				// With offset 0 and count 20, the next request is offset 20, count 20.
				offset = result.getOffset();
				count = result.getCount();

				// When the server reports no more pages, the footer is removed, so onFooterClick
				// cannot fire again.
				if (!result.isHasMore()) {
					listView.removeFootView();
				}
				Collection<LeaveMsgRevert> dataset = result
						.getDataset();
				if (dataset != null) {
					// The first batch replaces the adapter data, and later pages are added after
					// it.
					if (adapter.getCount() == 0) {
						adapter.setData((List<LeaveMsgRevert>) dataset);
					} else {
						adapter.appendData((List<LeaveMsgRevert>) dataset);
					}

				}
			} else {
				Toast.makeText(LeaveMessageDetailActivity.this, errmsg, Toast.LENGTH_SHORT).show();
			}
		}

	}

	class DelRevert extends AsyncTask<String, Integer, Boolean> {
		String errMsg = null;

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				// Deleting the message uses msgid; deleting a reply uses that reply's own msgid.
				// Any other delType falls through to false.
				if (delType == 0) {// 删除留言的情形
					return new LeaveMessageJAO().delLeaveMsg(msgid);
				} else if (delType == 1) {// 删除回复的情形
					return new LeaveMessageJAO().delRevertMsg(optionrevert
							.getMsgid());
				}

			} catch (ErrorMsgException e) {
				errMsg = e.getErrorMsg();
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				if (delType == 0) {
					finish();
				} else if (delType == 1) {
					adapter.removeData((LeaveMsgRevert) optionrevert);
					// Clamped at zero: a count of 1 becomes 0, and a count of 0 stays 0 instead of
					// becoming -1.
					int newCount = msg.getPost_count() - 1;
					msg.setPost_count(newCount > 0 ? newCount : 0);
					revertbtn.setText(" 回复(" + msg.getPost_count() + ")");
					revert_count.setText("共" + msg.getPost_count() + "条回复");
				}
				// Recomputes the list height after the row count changes.
				ViewUtils.setListViewHeightBasedOnChildren(listView);
				optionrevert = null;
				delType = -1;
				// The -1 event is posted for both kinds of deletion, including the whole-message
				// case that has just called finish.
				EventBus.getDefault().post(new LeaveMsgReverteCountChangedMessage(msgid, -1));
				
			} else {
				Toast.makeText(LeaveMessageDetailActivity.this, errMsg, Toast.LENGTH_SHORT).show();
			}
		}

	}

	class SendRevert extends AsyncTaskWithProgressDialog<String> {

		String errMsg = null;
		LeaveMsgRevert revert = null;

		public SendRevert(Context t) {
			super(t, "回复中...", false, true);
		}

		@Override
		public boolean doWork(String... data) {
			boolean success = true;
			try {
				// The typed text goes through replaceBlank before it is sent, just as the header
				// text does in setmsgData.
				String revt = StringUtils.replaceBlank(input.getText().toString());
				if (sendType == 0) {// 回复原留言的形式
					revert = new LeaveMsgRevert();
					revert.setContent(revt);
					success = new LeaveMessageJAO().revertLeaveMsg(msgid, null,
							revert);
				} else if (sendType == 1) {// 回复某条回复的形式
					revert = new LeaveMsgRevert();
					revert.setContent(revt);
					// The target reply's id is sent as a string for a nested reply.
					success = new LeaveMessageJAO().revertLeaveMsg(msgid,
							revertmsg.getMsgid() + "", revert);
				}
			} catch (ErrorMsgException e) {
				errMsg = e.getErrorMsg();
				success = false;
			}
			return success;
		}

		@Override
		public void doProcessOk() {
			// The locally built revert, which holds only the content, is appended without
			// reloading the list from the server.
			adapter.appendData(revert);
			msg.setPost_count(msg.getPost_count() + 1);
			revertbtn.setText(" 回复(" + msg.getPost_count() + ")");
			revert_count.setText("共" + msg.getPost_count() + "条回复");
			ViewUtils.toggelSoftInput(LeaveMessageDetailActivity.this);
			ViewUtils.setListViewHeightBasedOnChildren(listView);
			Toast.makeText(LeaveMessageDetailActivity.this, "回复成功", Toast.LENGTH_SHORT).show();
			input.setText("");
			
			EventBus.getDefault().post(new LeaveMsgReverteCountChangedMessage(msgid, 1));
		}

		@Override
		public void doProcessFailed() {
			if (errMsg != null) {
				Toast.makeText(LeaveMessageDetailActivity.this, errMsg, Toast.LENGTH_SHORT).show();
				errMsg = null;
			}
			// On failure the keyboard is hidden, and the input text is kept so it can be resent.
			ViewUtils.hideSoftInput(input);
		}
	}

	/**
	 * Pull-to-refresh does nothing here; only onFooterClick() loads data.
	 */
	@Override
	public Object loadData() {
		return null;
	}

	@Override
	public void onDataLoaded(Object obj) {

	}

	@Override
	public void onFooterClick() {
		loadtype = 1;
		new LoadRevert().execute(offset + count, count);
	}
	
}
