/*
 * Shows one leave message with its paged replies and lets the user reply to the message itself or
 * to one of its replies, and copy, delete or report them. onCreate reads the ids from the Intent,
 * binds views, wires listeners and restores any draft, then LoadLeaveMsgTask fetches the message
 * with its first page of replies; LoadRevertsTask loads later pages or reloads. The listeners and
 * tasks share state on the activity: pageOffset drives paging, replyMode and replyToMsgId choose
 * the reply target, selectedRevert is what a delete removes, and leaveMsg holds the reply count.
 * Every text change is saved as a single draft in AppPrefs, with a header that ties it to its
 * mode, target and message.
 */
package com.lordalio.module.user.leave;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.DateFormatUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.ixneren.gluepudding.util.ViewUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lordalio.R;
import com.lordalio.complaint.ComplaintReasonTask;
import com.lordalio.content.bean.LeaveMsg;
import com.lordalio.content.bean.LeaveMsgRevert;
import com.lordalio.content.bean.LeaveMsgWithReverts;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.manager.AppPrefs;
import com.lordalio.content.net.request.ComplaintJAO;
import com.lordalio.content.net.request.LeaveMsgRequest;
import com.lordalio.content.session.AccountManager;
import com.lordalio.helper.StringHelper;
import com.lordalio.helper.SimpleTextWatcher;
import com.lordalio.message.comment.LeaveMsgReverteCountChangedMessage;
import com.lordalio.module.common.ComplaintReasonPicker;
import com.lordalio.module.common.KeyboardHeightObserver;
import com.lordalio.module.common.dialog.TipDialog;
import com.lordalio.module.emoticon.FaceRelativeLayout;
import com.lordalio.module.emoticon.EmoticonManager;
import com.lordalio.module.user.account.view.AccountHeadView;
import com.lordalio.module.user.account.view.AccountNameView;
import com.lordalio.module.user.friend.FriendHomeActivity;
import com.lordalio.module.user.UserDialogHelper;
import com.lordalio.module.user.leave.adapter.LeaveRevertAdapter;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 回复留言
 * 
 * 注意：留言和留言回复使用同一个对象。
 *
 */
public class RevertMessageDetailActivity extends AnalyticsSupportActivity
		implements View.OnClickListener {
	/**
	 * Separates the reply mode, the target reply id and the message id in the saved draft header,
	 * e.g. "1##tangyuan##42##tangyuan##7".
	 */
	private static final String EGG_SYMBOL = "##tangyuan##";
	private static final String EGG_SPLIT = "###@MessageInfo";
	
	/**
	 * Root view passed as the anchor to both complaint pickers' show calls.
	 */
	private View menuAnchor;
	private ImageButton backButton;
	private TextView complaintButton;
	
	/**
	 * Inflated on its own and added as a list header, so the message scrolls together with its
	 * replies.
	 */
	private View headerView;
	private AccountHeadView headAvatarView;
	private AccountNameView headNameView;
	private TextView contentView;
	private TextView timeView;
	private TextView replyCountView;
	private TextView totalCountView;
	
	/**
	 * Built on the first long press of the message and reused afterwards, so the items chosen then
	 * stay for the life of the screen.
	 */
	private AlertDialog optionsDialog;
	private PullToRefreshListView revertListView;
	private LeaveRevertAdapter revertAdapter;
	
	private ImageButton emoticonButton = null;
	private EditText inputEdit = null;
	private Button sendButton = null;

	private FaceRelativeLayout faceLayout = null;
	
	/**
	 * Created lazily for the message itself, with leaveMsgId as its target.
	 */
	private ComplaintReasonPicker threadComplaintDialog;
	/**
	 * Created lazily for a reply, then retargeted with setTargetId on each later use instead of
	 * being rebuilt.
	 */
	private ComplaintReasonPicker postComplaintDialog;
	
	private InputMethodManager inputManager;
	/**
	 * Added as a global layout listener on the input's view tree, and used to show or hide the
	 * emoticon panel.
	 */
	private KeyboardHeightObserver faceHelper;
	/**
	 * Requested keyboard and panel states; refreshInputState applies both at once.
	 */
	private boolean keyboardShown = false;
    private boolean faceShown = false;
	// 加载回复的起始位置
	private int pageOffset = 0;
	/** 0-回复留言 1-回复回复 */
	private int replyMode = 0;
	/**
	 * The "UserId" extra; a current user whose id equals it gets the delete item on both the
	 * message and its replies.
	 */
	private String userId;
	// 留言ID
	private int leaveMsgId;
	// 留言信息
	private LeaveMsg leaveMsg;
	// 被回复对象
	private LeaveMsgRevert selectedRevert;
	
	/**
	 * Msgid of the reply being answered in mode 1. It stays -1 until a reply is tapped or a draft
	 * is restored, and it is written into every saved draft header.
	 */
	private int replyToMsgId = -1;
	
	/**
	 * Must run before setActionListener, which attaches listeners to the views found here.
	 */
	private void initView() {
		menuAnchor = findViewById(R.id.rl_root);
		backButton = (ImageButton) findViewById(R.id.ibtn_back);
		complaintButton = (TextView) findViewById(R.id.btn_complaint);
		
		headerView = LayoutInflater.from(this).inflate(R.layout.lay_leave_msg_revert_head, null);
		headAvatarView = (AccountHeadView) headerView.findViewById(R.id.iv_leave_revert_head);
		headNameView = (AccountNameView) headerView.findViewById(R.id.accountname_widget);
		contentView = (TextView) headerView.findViewById(R.id.tv_content);
		timeView = (TextView) headerView.findViewById(R.id.tv_release_time);
		replyCountView = (TextView) headerView.findViewById(R.id.tv_reply_count);
		totalCountView = (TextView) headerView.findViewById(R.id.tv_total_count);
		
		revertListView = (PullToRefreshListView) findViewById(R.id.lv_leave_msg_reverts);
		// Only pull-down refresh is allowed at first; a load that reports more data switches the
		// list to BOTH.
		revertListView.setMode(Mode.PULL_FROM_START);
		// Passing isSelectable false keeps the header from taking item clicks, so taps reach only
		// reply rows.
		revertListView.getRefreshableView().addHeaderView(headerView, null, false);
		revertAdapter = new LeaveRevertAdapter(this);
		revertListView.setAdapter(revertAdapter);
		
		emoticonButton = (ImageButton) findViewById(R.id.ib_emoticontoggle);
		inputEdit = (EditText) findViewById(R.id.et_contentinput);
		sendButton = (Button) findViewById(R.id.btn_submit);
		
		faceLayout = (FaceRelativeLayout) findViewById(R.id.fl_facelayout);
		// Lets the emoticon panel insert its symbols into this input.
		faceLayout.setEditText(inputEdit);
	}
	
	/**
	 * Ends with restoreDraft after the text watcher is attached. Restoring the text therefore
	 * saves the draft again, with the mode and target that restoreDraft has already set.
	 */
	private void setActionListener() {
		backButton.setOnClickListener(this);
		complaintButton.setOnClickListener(this);
		
		replyCountView.setOnClickListener(this);
		emoticonButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		
		revertListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resetting to 0 makes LoadRevertsTask replace the adapter contents instead of
				// appending.
				pageOffset = 0;
				// 加载回复信息
				(new LoadRevertsTask()).execute(leaveMsgId, pageOffset, 20);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 加载回复信息
				(new LoadRevertsTask()).execute(leaveMsgId, pageOffset, 20);
			}
		});
		
		revertListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tap closes the emoticon panel, opens the keyboard on the input, then targets
				// the tapped reply.
				if (faceShown) { // 表情面板已显示 
					faceShown = false; 
	                emoticonButton.setBackgroundResource(R.drawable.btn_emoticon);
	                faceHelper.hideFaceLayout();
				}
				inputEdit.requestFocus();
				ViewUtil.showSoftInput(inputEdit);
				
				selectedRevert = (LeaveMsgRevert) parent.getAdapter().getItem(position);
				// When the row has no item, the mode and target stay as they were.
				if(selectedRevert != null) {
					inputEdit.setHint("回复 " + selectedRevert.getUser().getNickName() + " : ");
					// Moving from replying to the message clears the typed text, which also saves
					// an empty draft through the watcher. Picking another reply while already in
					// mode 1 keeps the text.
					if(replyMode == 0) {
						inputEdit.setText(null);
					}
					replyMode = 1;
					replyToMsgId = selectedRevert.getMsgid();
				}
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
		
		// Sets selectedRevert, which DeleteRevertTask later removes from the adapter; returning
		// true consumes the press, so the tap handler does not also fire.
		revertListView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				selectedRevert = (LeaveMsgRevert) parent.getAdapter().getItem(position);
				showRevertOptions(selectedRevert);
				return true;
			}
		});
		
		contentView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// The options need the loaded message, so a long press before LoadLeaveMsgTask
				// finishes does nothing.
				if (leaveMsg != null) {
					showLeaveMsgOptions(leaveMsg);
				}
				return true;
			}
		});
		
		inputEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// Users who cannot comment get the bind-phone dialog; otherwise an open emoticon
				// panel is closed so the keyboard takes its place.
				if (!AccountManager.getInstance().canComment()) {
					UserDialogHelper.showUserBindPhoneDialog(RevertMessageDetailActivity.this);
				} else if (faceShown) { // 表情面板已显示
					faceShown = false; 
	                emoticonButton.setBackgroundResource(R.drawable.btn_emoticon);
	                faceHelper.hideFaceLayout();
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		inputEdit.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Focusability is set before the touch is handled, so users who cannot comment
				// never focus the input. Returning false still lets the click reach the listener
				// above.
				if (!AccountManager.getInstance().canComment()) {
					inputEdit.setFocusable(false);
					inputEdit.setFocusableInTouchMode(false);
				} else {
					inputEdit.setFocusable(true);
					inputEdit.setFocusableInTouchMode(true);
				}
				return false;
			}
		});

		faceHelper = new KeyboardHeightObserver(this, faceLayout);
        ViewTreeObserver observer = inputEdit.getViewTreeObserver();
        if (observer != null) {
        	observer.addOnGlobalLayoutListener(faceHelper);
        }
        
        // Each edit saves the whole text with the current mode and target, so the draft always
        // matches what is on screen.
        inputEdit.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				saveDraft(replyMode, s.toString());
			}
		});
        restoreDraft();
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_revertmessages);
		userId = this.getIntent().getStringExtra("UserId");
		// A missing extra gives message id 0.
		leaveMsgId = this.getIntent().getIntExtra("LeaveMsgId", 0);
		initView();
		setActionListener();
		
		inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		(new LoadLeaveMsgTask()).execute(leaveMsgId, pageOffset, 20);
		
		// The reason arrays are static and shared, and they are fetched only while null or empty.
		// A picker takes the array present when it is first created.
		if (ComplaintReasonPicker.reasonsSix == null
				|| ComplaintReasonPicker.reasonsSix.length == 0) {
			(new ComplaintReasonTask(this, ComplaintJAO.ReasonType.msgboard_thread)).execute();
		}
		if (ComplaintReasonPicker.reasonsSeven == null 
				|| ComplaintReasonPicker.reasonsSeven.length == 0) {
			(new ComplaintReasonTask(this, ComplaintJAO.ReasonType.msgboard_post)).execute();
		}
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ibtn_back:
				this.onBackPressed();
				break;
			case R.id.btn_submit:
				// Sending requires the comment permission; the break skips sending.
				if (!AccountManager.getInstance().canComment()) {
					UserDialogHelper.showUserBindPhoneDialog(RevertMessageDetailActivity.this);
					break;
				}
				// Only the panel is closed here; the keyboard flag is left as it is.
				if(faceShown) {
	                faceShown = false;
	                refreshInputState();
	            }
				String content = inputEdit.getText().toString();
				if (StringUtil.isNotBlank(content)) {
					// Runs of whitespace are collapsed before sending. Blank input sends nothing
					// and shows a toast instead.
					content = StringUtil.replaceBlankWithOne(content);
					if(replyMode == 0) { // 回复留言
						(new SendReplyTask(content)).execute(0, leaveMsgId);
					} else if(replyMode == 1) { // 回复回复
						// The target id from the last tap pick or the restored draft is used, so
						// a long press on another reply does not change it.
						(new SendReplyTask(content)).execute(1, leaveMsgId, replyToMsgId);
					}
				} else {
					ToastUtil.showShortToast(this, "你还什么都没写哦");
				}
				break;
			case R.id.ib_emoticontoggle:
				if (!AccountManager.getInstance().canComment()) {
					UserDialogHelper.showUserBindPhoneDialog(RevertMessageDetailActivity.this);
					break;
				}
				// The toggle opens the panel and closes the keyboard when the panel is hidden, and
				// switches from the panel back to the keyboard when the panel is shown.
				if(!keyboardShown && !faceShown) {
	                keyboardShown = false;
	                faceShown = true;
	            } else if(keyboardShown && !faceShown) {
	                keyboardShown = false;
	                faceShown = true;
	            } else if(!keyboardShown && faceShown) {
	                keyboardShown = true;
	                faceShown = false;
	            }
				refreshInputState();
				break;
			case R.id.btn_complaint:  // 举报跟贴
				// Both the keyboard and the panel are closed before the picker opens over the
				// screen.
				faceShown = false;
				keyboardShown = false;
				refreshInputState();
				if (threadComplaintDialog == null) {
					threadComplaintDialog = new ComplaintReasonPicker(this, ComplaintJAO.ReasonType.msgboard_thread, 
							ComplaintReasonPicker.reasonsSix, leaveMsgId);
			    }
				threadComplaintDialog.show(menuAnchor);
				break;
			case R.id.iv_leave_revert_head:
				LeaveMsg leaveMsg = this.leaveMsg;
	    		if(leaveMsg != null) {
					// FriendHomeActivity receives the author's uid as a string.
					long uid = leaveMsg.getUser().getId();
					Intent intent = new Intent(this, FriendHomeActivity.class);
					intent.putExtra(FriendHomeActivity.EXTRA_UID, String.valueOf(uid));
					startActivity(intent);
				}
	    		break;
			case R.id.tv_reply_count:
				if (!AccountManager.getInstance().canComment()) {
					UserDialogHelper.showUserBindPhoneDialog(RevertMessageDetailActivity.this);
					break;
				}
				// Closes the panel before the keyboard is requested, so the two are not shown
				// together.
				if(faceShown) {
					faceShown = false;
					keyboardShown = false;
	                refreshInputState();
	            }
				inputEdit.requestFocus();
				ViewUtil.showSoftInput(inputEdit);
				// Leaving reply-to-reply mode clears its text, mirroring the tap handler, so a
				// reply meant for one user is not sent to the message.
				if(replyMode == 1) {
					inputEdit.setText(null);
				}
				replyMode = 0;
				inputEdit.setHint("回复此留言");
				break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With the panel open, Back only closes the panel and consumes the key; otherwise normal
		// Back handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && faceShown) {
			faceShown = false;
            emoticonButton.setBackgroundResource(R.drawable.btn_emoticon);
            faceHelper.hideFaceLayout();
			return true;
		}
        return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * The button shows the keyboard icon while the panel is open and the emoticon icon otherwise.
	 */
	private void refreshInputState() {
        if(keyboardShown) {
        	inputManager.showSoftInput(inputEdit, 0);
        } else {
        	inputManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
        }
        
        if(faceShown) {
            emoticonButton.setBackgroundResource(R.drawable.btn_keyboard);
            faceHelper.showFaceLayout();
        } else {
            emoticonButton.setBackgroundResource(R.drawable.btn_emoticon);
            faceHelper.hideFaceLayout();
        }
    }

	private void restoreDraft() {
		String leaveReply = AppPrefs.getInstance().getRevertMessage();
		if (!TextUtils.isEmpty(leaveReply)) {
			String[] contents = leaveReply.split(EGG_SPLIT);
			try {
				// Only the text between the first and second separator is restored if the text
				// itself contains the separator.
				if (contents.length > 1) {
					String[] msg = contents[0].split(EGG_SYMBOL);
					// Another message's draft stays saved for it and is not shown here.
					if (msg.length == 3 && Integer.parseInt(msg[2]) == leaveMsgId) {
						replyMode = Integer.parseInt(msg[0]);
						replyToMsgId = Integer.parseInt(msg[1]);
						leaveReply = contents[1];
						inputEdit.setText(leaveReply);
						// Puts the cursor at the end of the restored text.
						inputEdit.setSelection(leaveReply.length());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private void showLeaveMsgOptions(final LeaveMsg msg) {
		// The delete item is offered when the current user id equals the UserId extra or the
		// message's author id; the which indexes follow the item order, 0 copy and 1 delete.
		if (optionsDialog == null) {
			long currUserId = AccountManager.getInstance().getUserId();
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case 0: // 复制本条留言
						StringHelper.copyToClipboard(RevertMessageDetailActivity.this, msg.getContent());
						break;
					case 1: // 删除本条留言
						// The options dialog is cancelled before the confirmation opens; the
						// dismiss after the switch also runs for every item.
						dialog.cancel();
						AlertDialog.Builder builder = new AlertDialog.Builder(RevertMessageDetailActivity.this);
						builder.setTitle("提示");
						builder.setMessage("确认删除该条留言吗?");
						builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							@SensorsDataInstrumented
							public void onClick(DialogInterface dialog, int which) {
								if (msg != null) {
									dialog.cancel();
									(new DeleteLeaveMsgTask()).execute(msg.getMsgid());
								}
								SensorsDataAutoTrackHelper.trackDialog(dialog,which);
							}
						});
						builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							@SensorsDataInstrumented
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								SensorsDataAutoTrackHelper.trackDialog(dialog,which);
							}
						});
						builder.show();
						break;
					}
					dialog.dismiss();
					SensorsDataAutoTrackHelper.trackDialog(dialog,which);
				}
			};
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("留言操作");
			if (currUserId == Integer.parseInt(userId) || msg.getUser().getId() == currUserId) {
				final String[] items = new String[] { "复制本条留言", "删除本条留言" };
				builder.setItems(items, listener);
			} else {
				final String[] items = new String[] { "复制本条留言"};
				builder.setItems(items, listener);
			}
			optionsDialog = builder.create();
		}
		optionsDialog.show();
	}
	
	/**
	 * Built fresh on each long press, so the items always match the pressed reply. which 0
	 * reports, 1 copies and 2 deletes.
	 */
	private void showRevertOptions(final LeaveMsgRevert revert) {
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0: // 举报跟贴
					faceShown = false;
					keyboardShown = false;
					refreshInputState();
					// The first report builds the picker with this reply's id; later reports only
					// change its target.
					if (postComplaintDialog == null) {
						postComplaintDialog = new ComplaintReasonPicker(RevertMessageDetailActivity.this, 
								ComplaintJAO.ReasonType.msgboard_post,
								ComplaintReasonPicker.reasonsSeven, 
								revert.getMsgid());
				    } else {
				    	postComplaintDialog.setTargetId(revert.getMsgid());
				    }
					postComplaintDialog.show(menuAnchor);
					break;
				case 1: // 复制本条回复
					StringHelper.copyToClipboard(RevertMessageDetailActivity.this, revert.getContent());
					break;
				case 2: // 删除该条回复
					dialog.cancel();
					AlertDialog.Builder builder = new AlertDialog.Builder(RevertMessageDetailActivity.this);
					builder.setTitle("提示");
					builder.setMessage("确认删除该条回复吗?");
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						@SensorsDataInstrumented
						public void onClick(DialogInterface dialog, int which) {
							if(revert != null) {
								dialog.cancel();
								(new DeleteRevertTask()).execute(revert.getMsgid());
							}
							SensorsDataAutoTrackHelper.trackDialog(dialog,which);
						}
					});
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						@SensorsDataInstrumented
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							SensorsDataAutoTrackHelper.trackDialog(dialog,which);
						}
					});
					builder.show();
					break;
				}
				dialog.dismiss();
				SensorsDataAutoTrackHelper.trackDialog(dialog,which);
			}
		};
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("回复操作");
		long currUserId = AccountManager.getInstance().getUserId();
		// When the reply answers someone, replayto_author's id decides the delete item; otherwise
		// the reply's own author does. A current user equal to the UserId extra always gets it.
		if(revert.getReplayto_author() != null){
			long revertUserId = revert.getReplayto_author().getId();
			if (currUserId == Integer.parseInt(userId) || revertUserId == currUserId) {
				final String[] items = new String[] { "举报","复制本条回复", "删除本条回复" };
				builder.setItems(items, listener);
			} else {
				final String[] items = new String[] { "举报","复制本条回复"};
				builder.setItems(items, listener);
			}
		}else{
			if (currUserId == Integer.parseInt(userId) || revert.getUser().getId() == currUserId) {
				final String[] items = new String[] { "举报","复制本条回复", "删除本条回复" };
				builder.setItems(items, listener);
			} else {
				final String[] items = new String[] { "举报","复制本条回复"};
				builder.setItems(items, listener);
			}
		}
		builder.show();
	}
	
	/**
	 * Skips binding when the message or its user is missing. The content has blanks removed and
	 * emoticons turned into spans, and the count is shown in two views.
	 */
	private void bindLeaveMsg(LeaveMsg leaveMsg) {
		if(leaveMsg != null && leaveMsg.getUser() != null) {
			leaveMsg.getUser().getAvatar();
			headAvatarView.setUser(leaveMsg.getUser());
			headAvatarView.resizeViews(32, 32);
			headNameView.setUser(leaveMsg.getUser());
			
			SpannableString spannString = EmoticonManager.getInstance().toSpannable(this,
					StringUtil.replaceBlank(leaveMsg.getContent()));
			contentView.setText(spannString);
			timeView.setText(DateFormatUtil.formatUpdateTime(leaveMsg.getRelesase_time()));
			replyCountView.setText(" 回复(" + leaveMsg.getPost_count() + ")");
			totalCountView.setText("共" + leaveMsg.getPost_count() + "条回复");
		}
	}
	
	/**
	 * 删除回复
	 * 
	 *
	 */
	class DeleteRevertTask extends AsyncTask<Integer, Integer, Boolean> {
		/**
		 * Set only when the request throws ErrorMsgException, so a false result without an
		 * exception shows no toast.
		 */
		private String errorMsg;
		
		@Override
		protected Boolean doInBackground(Integer... params) {
			int msgId = params[0];
			boolean flag = false;
			try {
				flag = LeaveMsgRequest.getInstance().deleteRevert(msgId);
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMsg = e.getErrorMsg();
			}
			return flag;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			// Removes the reply picked by the last long press and reloads from offset 0. The count
			// drops by one with a floor of 0, and other screens receive a -1 change event.
			if(result) {
				revertAdapter.removeRevert(selectedRevert);
				pageOffset = 0;
				(new LoadRevertsTask()).execute(leaveMsgId, pageOffset, 20);
				int count = leaveMsg.getPost_count() - 1;
				if(count < 0) {
					count = 0;
				}
				leaveMsg.setPost_count(count);
				replyCountView.setText(" 回复(" + count + ")");
				totalCountView.setText("共" + count + "条回复");
				selectedRevert = null;
				EventBus.getDefault().post(new LeaveMsgReverteCountChangedMessage(leaveMsgId, -1));
			} else {
				if(StringUtil.isNotBlank(errorMsg)) {
					ToastUtil.showShortToast(RevertMessageDetailActivity.this, errorMsg);
				}
			}
		}	
	}
	
	/**
	 * 删除留言
	 * 
	 *
	 */
	class DeleteLeaveMsgTask extends AsyncTask<Integer, Integer, Boolean> {
		/**
		 * Set only when the request throws ErrorMsgException.
		 */
		private String errorMsg;
		
		@Override
		protected Boolean doInBackground(Integer... params) {
			int msgId = params[0];
			boolean flag = false;
			try {
				flag = LeaveMsgRequest.getInstance().deleteLeaveMsg(msgId);
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMsg = e.getErrorMsg();
			}
			return flag;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			if(result) {
				// The message is gone, so this screen is closed.
				finish();
			} else {
				if(StringUtil.isNotBlank(errorMsg)) {
					ToastUtil.showShortToast(RevertMessageDetailActivity.this, errorMsg);
				}
			}
		}	
	}
	
	/**
	 * 添加回复留言或回复
	 *
	 */
	class SendReplyTask extends AsyncTask<Integer, Integer, LeaveMsgRevert> {
		/**
		 * The text to send, already whitespace-normalised by onClick.
		 */
		private String content;
		private TipDialog progressDialog;
		private String errorMsg;
		
		public SendReplyTask(String content) {
			this.content = content;
		}
		
		@Override
		protected LeaveMsgRevert doInBackground(Integer... params) {
			// params[0] is the mode and params[1] the message id; params[2], the target reply id,
			// is read only in mode 1. Any other mode returns null without an error message.
			int operate = params[0];
			int msgId = 0;
			int replyToMsgId = 0;
			try {
				if(operate == 0) {
					msgId = params[1];
					return LeaveMsgRequest.getInstance().replyToLeaveMsg(msgId, content);
				} else if(operate == 1) {
					msgId = params[1];
					replyToMsgId = params[2];
					return LeaveMsgRequest.getInstance().replyToRevert(msgId, replyToMsgId, content);
				}
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMsg = e.getErrorMsg();
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			// A new dialog is created only while the activity is not stopped.
			if(!isActivityStopped && progressDialog == null) {
				progressDialog = new TipDialog(RevertMessageDetailActivity.this, "回复中...");
			}
			if(progressDialog != null) {
				progressDialog.show();
			}
		}
		
		@Override
		protected void onPostExecute(LeaveMsgRevert result) {
			if(!isActivityStopped && progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			
			// A reply is always appended to the adapter on success. The count update, input clear
			// (which saves an empty draft), +1 event and toast run only if the message has loaded.
			if(result != null) {
				revertAdapter.addRevert(result);
				if(leaveMsg != null) {
					leaveMsg.setPost_count(leaveMsg.getPost_count() + 1);
					replyCountView.setText(" 回复(" + leaveMsg.getPost_count() + ")");
					totalCountView.setText("共" + leaveMsg.getPost_count() + "条回复");
					inputEdit.setText("");
					//提交成功，统计加1
					EventBus.getDefault().post(new LeaveMsgReverteCountChangedMessage(leaveMsgId, 1));
					ToastUtil.showShortToast(RevertMessageDetailActivity.this, "回复成功");
				}
			} else {
				if(StringUtil.isNotBlank(errorMsg)) {
					ToastUtil.showShortToast(RevertMessageDetailActivity.this, errorMsg);
				}
				// On failure the keyboard is hidden, and the typed text stays in the input.
				ViewUtil.hideSoftInput(inputEdit);
			}
		}
	}
	
	/**
	 * 加载回复信息
	 *
	 */
	class LoadRevertsTask extends AsyncTask<Integer, Integer, Pagination<LeaveMsgRevert>> {
		private TipDialog progressDialog;
		private String errorMsg;
		
		@Override
		protected Pagination<LeaveMsgRevert> doInBackground(Integer... params) {
			// The operate argument is always 0 here.
			int operate = 0; 
			int msgId = params[0]; 
			int offset = params[1]; 
			int limit = params[2]; 
			try {
				return LeaveMsgRequest.getInstance().getReverts(msgId, operate, offset, limit);
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMsg = e.getErrorMsg();
			}
			return null;
		}
		
		@Override
		protected void onPreExecute() {
			if(!isActivityStopped && progressDialog == null) {
				progressDialog = new TipDialog(RevertMessageDetailActivity.this, "加载中...");
			}
			if(progressDialog != null) {
				progressDialog.show();
			}
		}
		
		@Override
		protected void onPostExecute(Pagination<LeaveMsgRevert> result) {
			if(!isActivityStopped && progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// Ends the pull indicator even when loading failed.
			revertListView.onRefreshComplete();
			if(result != null) {
				List<LeaveMsgRevert> dataset = result.getDataset();
				// The current pageOffset, not the value that started the task, picks replace or
				// append. For example, a page at server offset 20 with 20 items sets the next
				// offset to 40, and hasMore enables pull-up.
				if(pageOffset == 0) {
					revertAdapter.replaceReverts(dataset);
				} else {
					revertAdapter.appendReverts(dataset);
				}
				pageOffset = result.getOffset() + dataset.size();
				revertListView.setMode(result.isHasMore() ? Mode.BOTH : Mode.PULL_FROM_START);
			} else {
				if(StringUtil.isNotBlank(errorMsg)) {
					ToastUtil.showShortToast(RevertMessageDetailActivity.this, errorMsg);
				}
			}
		}
	}
	
	/**
	 * 加载留言
	 * 
	 *
	 */
	class LoadLeaveMsgTask extends AsyncTask<Integer, Integer, LeaveMsgWithReverts> {
		private TipDialog progressDialog;
		private String errorMsg;
		
		@Override
		protected LeaveMsgWithReverts doInBackground(Integer... params) {
			int operate = 0; 
			int msgId = params[0]; 
			int offset = params[1]; 
			int limit = params[2]; 
			try {
				// Returns the message together with its first page of replies in one call.
				return LeaveMsgRequest.getInstance().getThreadReverts(msgId, operate, offset, limit);
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMsg = e.getErrorMsg();
			}
			return null;
		}
		
		@Override
		protected void onPreExecute() {
			if(!isActivityStopped && progressDialog == null) {
				progressDialog = new TipDialog(RevertMessageDetailActivity.this, "加载中...");
			}
			if(progressDialog != null) {
				progressDialog.show();
			}
		}
		
		@Override
		protected void onPostExecute(LeaveMsgWithReverts result) {
			if(!isActivityStopped && progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if(result != null) {
				// This field feeds the long press options, the count updates and the avatar click.
				leaveMsg = result.getLeaveMsg();
				bindLeaveMsg(leaveMsg);
				Pagination<LeaveMsgRevert> revertList = result.getRevertList();
				List<LeaveMsgRevert> dataset = revertList.getDataset();
				// Uses the same replace-or-append and offset rule as LoadRevertsTask.
				if(pageOffset == 0) {
					revertAdapter.replaceReverts(dataset);
				} else {
					revertAdapter.appendReverts(dataset);
				}
				pageOffset = revertList.getOffset() + dataset.size();
				revertListView.setMode(revertList.isHasMore() ? Mode.BOTH : Mode.PULL_FROM_START);
			} else {
				if(StringUtil.isNotBlank(errorMsg)) {
					ToastUtil.showShortToast(RevertMessageDetailActivity.this, errorMsg);
				}
			}
		}
	}
	
	/**
	 * One preference slot holds the draft for all messages, so typing here overwrites another
	 * message's draft. Empty text is stored as it is, which clears the draft.
	 */
	private void saveDraft(int replyMode, String replyMsg) {
		if (TextUtils.isEmpty(replyMsg)) {
			AppPrefs.getInstance().setRevertMessage(replyMsg);
		} else {
			// The current replyToMsgId and leaveMsgId go into the header, so restoreDraft can
			// match the draft to this message and target.
			String header = String.format("%s%s%s%s%s", replyMode, EGG_SYMBOL, replyToMsgId, EGG_SYMBOL, leaveMsgId);
			String resultMsg = String.format("%s%s%s", header, EGG_SPLIT, replyMsg);
			AppPrefs.getInstance().setRevertMessage(resultMsg);
		}
	}
	
}
