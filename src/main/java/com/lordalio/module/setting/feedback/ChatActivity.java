/*
 * Runs the feedback chat between the logged-in user and the default assistant account. On create
 * it shows the newest locally stored messages, then asks the server for anything newer than the
 * last one shown. Pulling down pages older messages from the local database and turns to the
 * server when none are left; pulling up, or a user notice event, fetches newer ones. Sending posts
 * one message with the source type and a device-info string, then appends the message the request
 * returns. The adapter is the shared state: its earliest and latest message times are the anchors
 * for every load.
 */
package com.lordalio.module.setting.feedback;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ixneren.gluepudding.bean.MetaData;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.StringUtil;
import com.ixneren.gluepudding.util.ViewUtil;
import com.ixneren.gluepudding.widget.KeyboardListenLinearLayout;
import com.ixneren.gluepudding.widget.KeyboardListenLinearLayout.IOnKeyboardStateChangedListener;
import com.ixneren.gluepudding.widget.KeyboardListenLinearLayout.KeyBoardState;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lordalio.application.TangYuanApp;
import com.lordalio.config.AppConstants;
import com.lordalio.content.bean.ChatMessage;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.user.Account;
import com.lordalio.content.bean.user.BasicUser;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.model.ChatMsg;
import com.lordalio.content.json.UserJsonParser;
import com.lordalio.content.manager.AppPrefs;
import com.lordalio.content.net.request.FeedbackRequest;
import com.lordalio.content.network.TangYuanNetworkService;
import com.lordalio.content.session.AccountManager;
import com.lordalio.message.user.UserNoticeMessage;
import com.lordalio.module.common.service.UserNoticeService;
import com.lordalio.module.user.account.AccountLoginActivity;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tellatix.videoad.mylibrary.R;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class ChatActivity extends AnalyticsSupportActivity { 
    private KeyboardListenLinearLayout keyboardLayout;
    private ImageButton backButton;
    private PullToRefreshListView listView;
    private EditText inputEdit;
    private Button sendButton;
    
    public BasicUser contactUser;
    private ChatMessageAdapter adapter;

    private Account account;
    
    /**
     * Created with the activity on the main thread, so the runnables posted to it touch views on
     * that thread.
     */
    private Handler handler = new Handler();
    
    /**
     * Cleared after the first scroll once the keyboard opens and set again when it closes, so each
     * opening of the keyboard scrolls to the bottom at most once.
     */
    private volatile boolean autoScroll = true;    
    /**
     * Sent with each outgoing message as a string that the send task parses back to an int; stays
     * 0 unless setSourceType is called.
     */
    private int sourceType = 0;
    /** Whether the server last reported more newer messages. */
    private boolean hasMoreLater = false;
    
    private void initView() {
		keyboardLayout = (KeyboardListenLinearLayout) findViewById(R.id.keyboard_layout);
		backButton = (ImageButton) findViewById(R.id.btn_common_title_bar_back);
		TextView titleView = (TextView) findViewById(R.id.tv_common_title_bar_title);
		titleView.setText("联系小编");
		listView = (PullToRefreshListView) findViewById(R.id.chat_list_view);
		listView.setMode(Mode.PULL_FROM_START);
		android.view.View emptyView = getLayoutInflater().inflate(R.layout.view_common_empty, null);
		listView.setEmptyView(emptyView);
		adapter = new ChatMessageAdapter(this);
		listView.setAdapter(adapter);
		inputEdit = (EditText) findViewById(R.id.edit_chat_input_content);
		sendButton = (Button) findViewById(R.id.btn_chat_send_msg);
	}

    /** 获取列表中最早一条消息的时间 */
    private long getEarliestMsgTime() {
    	// Returns 0 when the list is empty, and that 0 becomes the anchor for the next earlier
    	// load.
    	ChatMsg msg = adapter.getFirstMessage();
    	if (msg != null) {
    		return msg.getCreate_time();
    	}
    	return 0;
    }
    
    /**
     * 滚动到底部
     */
    private void scrollToBottom() {
		// Posted rather than run directly, so the selection is set after the current main-thread
		// work, including the adapter change just before it. With n items the target index is n -
		// 1.
		handler.post(new Runnable() {
			@Override
			public void run() {
				listView.getRefreshableView().setSelection(adapter.getCount() - 1);
			}
		});
	}
    
	private void setActionListener() {
		keyboardLayout.setOnKeyboardStateChangedListener(new IOnKeyboardStateChangedListener() {
			@Override
			public void onKeyboardStateChanged(KeyBoardState state) {
				if (state == KeyBoardState.KEYBOARD_STATE_SHOW) {
					if (autoScroll) {
						autoScroll = false;
						scrollToBottom();
					}
				} else if (state == KeyBoardState.KEYBOARD_STATE_HIDE) {
					autoScroll = true;
				}
			}
		});
    	backButton.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				onBackPressed();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
    	
    	listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
				// 下拉，加载本地数据库数据
				long anchorTime = getEarliestMsgTime();
				// Asks for 20 older messages; LoadEarlierTask tries the database first and goes to
				// the server only when it finds none.
				new LoadEarlierTask(anchorTime).execute(20);
			}
			@Override
			public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
				// 上拉，获取最新数据
				if (TangYuanNetworkService.getInstance().isNetworkAvailable()) {
					long latestTime = getLatestMsgTime();
					// Direction 1 asks for messages newer than the last one shown; with an empty
					// list the anchor is 0.
					new LoadMessagesTask(latestTime, 1).execute(20);
				} else {
					listView.h();
				}
			}
		});
    	
    	sendButton.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// Input that StringUtil judges blank is rejected before any message is built, and
				// the click is still reported to analytics before returning.
				if (StringUtil.isBlank(inputEdit.getText().toString())) {
					ToastUtil.showShortToast(ChatActivity.this, "不能发空信息哦");
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					return;
				}
				ViewUtil.hideSoftInput(inputEdit);
				
				ChatMessage msg = new ChatMessage();
				msg.setContent(inputEdit.getText().toString());
				// Create time is stored in seconds, e.g. 12345678 ms becomes 12345.
				msg.setCreate_time(System.currentTimeMillis() / 1000);
				// Uses the account read in onResume, so it reflects the login state as of the last
				// resume.
				msg.setFrom_user_id(account.getId());
				msg.setTo_user_id(AppConstants.DEFAULT_ASSISTANT_ID);
				msg.setNickName(account.getNickName());
				// The task takes its arguments as strings: the source type first, then the
				// comma-separated device description.
				new SendMessageTask(msg).execute(String.valueOf(sourceType), buildDeviceInfo());
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
    }
    
    public static void start(Context context) {
    	// Does nothing when no user is logged in, so this entry point opens the screen only for a
    	// logged-in user.
    	if (AccountManager.getInstance().isLoggedIn()) {
    		context.startActivity(new Intent(context, ChatActivity.class));
    	}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		
		// Must be set before LoadUserTask runs below, because that task reads the cached user from
		// it.
		cache = AppPrefs.getInstance();
		
		// The views and the adapter must exist before listeners are attached and before any task
		// touches the adapter.
		initView();
		setActionListener();
		
		if (!EventBus.getDefault().isRegistered(this)) {
    		EventBus.getDefault().register(this);
    	}
		
		// The local load runs first and itself starts the network fetch, so the server anchor is
		// the newest locally stored message.
		new LoadLatestTask().execute(20);
		new LoadUserTask().execute(String.valueOf(AppConstants.DEFAULT_ASSISTANT_ID));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(UserNoticeMessage message) {
		final Account account = AccountManager.getInstance().getAccount();
		// Fetches only while the account reports pending feedback above zero; other notices are
		// ignored.
		if (account != null && account.getFeedBack() > 0) {
			// 获取最后一条消息的时间
			long latestTime = getLatestMsgTime();
			// 主动拉取最新消息
			new LoadMessagesTask(latestTime, 1).execute(20);
		}
	}
    
    @Override
	public void onResume() {
		super.onResume();
		// Read again on every resume, so a login made on the login screen is picked up on return.
		account = AccountManager.getInstance().getAccount();
		if (AccountManager.getInstance().isLoggedIn()) {
			inputEdit.setHint("请仔细描述您的问题");
			inputEdit.setOnTouchListener(null);
		} else {
			inputEdit.setHint("登录后才能咨询问题");
			// Returning true consumes every touch, so the field cannot be focused for typing.
			// While the user is still logged out, each touch opens the login screen.
			inputEdit.setOnTouchListener(new android.view.View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (!AccountManager.getInstance().isLoggedIn()) {
						startActivity(new Intent(ChatActivity.this, AccountLoginActivity.class));
					}
					return true;
				}
			});
		}
	}
	
	/**
	 * Fetches one page from the server relative to an anchor time and merges it into the adapter
	 * on the main thread. A direction other than 0 or 1 yields null with no error message.
	 */
	class LoadMessagesTask extends AsyncTask<Integer, Integer, Pagination<ChatMessage>> {
		private long anchorTime; 
		private int direction;
		private String errorMsg;
		
		/**
		 * 
		 * @param anchorTime - 锚点时间
		 * @param direction - 0-早于该时间；1-晚于该时间
		 */
		public LoadMessagesTask(long anchorTime, int direction) {
			super();
			this.anchorTime = anchorTime;
			this.direction = direction;
		}

		@Override
		protected Pagination<ChatMessage> doInBackground(Integer... params) {
			final int pageSize = params[0];
			try {
				if (direction == 0) {
					// For older messages the anchor goes in the first time slot, with -1 in the
					// other. The feedback notice is cleared only when the list was empty at the
					// moment of the check.
					Pagination<ChatMessage> result = FeedbackRequest.getInstance().getChatMessages(account, anchorTime, -1, pageSize);
					if (adapter.getCount() == 0) {
						UserNoticeService.getInstance().clearFeedback();
					}
					return result;
				} else if (1 == direction) {
					Pagination<ChatMessage> result = FeedbackRequest.getInstance().getChatMessages(account, -1, anchorTime, pageSize);
					// Fetching newer messages always clears the feedback notice, whether or not
					// anything came back.
					UserNoticeService.getInstance().clearFeedback();
					
					if (result != null && result.getDataset() != null && result.getDataset().size() > 0) {
						// When the server returned at least one message, the page is replaced with
						// rows read from the local database that are newer than the same anchor,
						// up to the same page size. An empty server page is returned as is.
						List<ChatMessage> realMsgs = DatabaseHelper.getInstance().getTangYuanDatabase().getChatMsgDao().getLaterMsgs(anchorTime, AppConstants.DEFAULT_ASSISTANT_ID, 0, pageSize);
						result.setDataset(realMsgs);
					}
					return result;
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Only the message is kept; onPostExecute shows it when there is no result.
				this.errorMsg = e.getMessage();
			}
			return null;
		}
		@Override
		protected void onPostExecute(Pagination<ChatMessage> result) {
			listView.h();
			if (result != null && result.getDataset() != null) {
				// Relies on the dataset being an ArrayList; any other List type would fail this
				// cast.
				ArrayList<ChatMessage> data = (ArrayList<ChatMessage>) result.getDataset();
				if (direction == 0) {
					// For the mode set below: older pages left and hasMoreLater true gives BOTH,
					// while no older pages and hasMoreLater false gives DISABLED.
					adapter.prependMessages(data);
					// When no older page is left, pull-down is disabled; pull-up keeps its state.
					listView.setMode(result.isHasMore() ? (hasMoreLater ? Mode.BOTH : Mode.PULL_FROM_START) : (hasMoreLater ? Mode.PULL_FROM_END : Mode.DISABLED));
				} else if (1 == direction) {
					adapter.addMessages(data);
					scrollToBottom();
					// Stored so that a later earlier-page load can keep pull-up enabled; the mode
					// set here offers pull-down in either case.
					hasMoreLater = result.isHasMore();
					listView.setMode(result.isHasMore() ? Mode.BOTH : Mode.PULL_FROM_START);
				}
			} else if (StringUtil.isNotBlank(errorMsg)) {
				ToastUtil.showShortToast(ChatActivity.this, errorMsg);
			}
			
		}
	}
	
	/**
	 * Pages older messages from the local database before the anchor. The rows are reversed so
	 * they match the list's order and can be prepended.
	 */
	class LoadEarlierTask extends AsyncTask<Integer, Integer, List<ChatMessage>> {
		private long anchorTime;
		
		public LoadEarlierTask(long anchorTime) {
			super();
			this.anchorTime = anchorTime;
		}

		@Override
		protected List<ChatMessage> doInBackground(Integer... params) {
			final int pageSize = params[0];
			List<ChatMessage> messages = null;
			try {
				messages = DatabaseHelper.getInstance().getTangYuanDatabase().getChatMsgDao().getEarlierMsgs(anchorTime, AppConstants.DEFAULT_ASSISTANT_ID, 0, pageSize);
				if (messages != null && messages.size() > 0) {
					Collections.reverse(messages);
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
			return messages;
		}
		
		@Override
		protected void onPostExecute(List<ChatMessage> result) {
			if (result != null && result.size() > 0) {
				adapter.prependMessages(result);
				listView.h();
			} else {
				// With no local rows left it asks the server for the page before the same anchor,
				// and that task then updates the refresh mode. Offline, it shows a network error
				// instead.
				if (TangYuanNetworkService.getInstance().isNetworkAvailable()) {
					new LoadMessagesTask(anchorTime, 0).execute(20);
				} else {
					ToastUtil.showShortToast(ChatActivity.this, "网络链接异常，请联网后再试！");
					listView.h();
				}
			}
		}
	};
	
	/**
	 * Reads the newest local page and reverses it for display. A database error leaves the result
	 * null, which skips only the local display, not the server fetch.
	 */
	class LoadLatestTask extends AsyncTask<Integer, Integer, List<ChatMessage>> {
		@Override
		protected List<ChatMessage> doInBackground(Integer... params) {
			final int pageSize = params[0];
			List<ChatMessage> messages = null;
			try {
				messages = DatabaseHelper.getInstance().getTangYuanDatabase().getChatMsgDao().getLatestMsgs(AppConstants.DEFAULT_ASSISTANT_ID, 0, pageSize);
				if (messages != null && messages.size() > 0) {
					Collections.reverse(messages);
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
			return messages;
		}
		
		@Override
		protected void onPostExecute(List<ChatMessage> result) {
			if (result != null && result.size() > 0) {
				adapter.setMessages(result);
				scrollToBottom();
			}
			// 无论能否获得本地数据，都从线上拉取最新数据
			if (TangYuanNetworkService.getInstance().isNetworkAvailable()) {
				// Taken after setMessages, so the anchor is the newest local message, or 0 when
				// nothing was stored.
				long latestTime = getLatestMsgTime();
				new LoadMessagesTask(latestTime, 1).execute(20);
			}
		}
	}
	
	/**
	 * Sends one message. The send button is disabled from onPreExecute until onPostExecute,
	 * whatever the outcome, so repeated taps don't start overlapping sends.
	 */
	class SendMessageTask extends AsyncTask<String, Integer, ChatMessage> {
		private ChatMessage message;
		private String errorMsg;
		
		public SendMessageTask(ChatMessage message) {
			super();
			this.message = message;
		}

		@Override
		protected ChatMessage doInBackground(String... params) {
			String sourceTypeStr = params[0];
			String deviceInfo = params[1];
			try {
				// Only ErrorMsgException is caught here, and its message marks the send as failed.
				return FeedbackRequest.getInstance().sendChatMessage(message, Integer.parseInt(sourceTypeStr), deviceInfo);
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				this.errorMsg = e.getErrorMsg();
			}
			return null;
		}
		
		@Override
		protected void onPreExecute() {
			setSendEnabled(false);
		}
		@Override
		protected void onPostExecute(ChatMessage result) {
			// Failure is judged by errorMsg alone; on success the returned message is appended and
			// the input cleared.
			if (StringUtil.isNotBlank(errorMsg)) {
				ToastUtil.showShortToast(ChatActivity.this, "发送消息失败");
			} else {
				adapter.addMessage(result);
				inputEdit.setText(null);
				scrollToBottom();
			}
			setSendEnabled(true);
		}
	}

	private void setSendEnabled(boolean enabled) {
		// Both flags are toggled, so the button ignores taps and looks disabled while a send is
		// running.
		sendButton.setClickable(enabled);
		sendButton.setEnabled(enabled);
		sendButton.setTextColor(enabled ? getResources().getColor(R.color.black) : getResources().getColor(R.color.tangyuan_drak_gray));
	}
	
	/**
	 * Resolves the contact's profile from cached JSON in preferences, keyed by user id. It falls
	 * back to the server when there is no usable cache entry.
	 */
	class LoadUserTask extends AsyncTask<String, Integer, BasicUser> {
		private String errorMsg;
		@Override
		protected BasicUser doInBackground(String... params) {
			String userId = params[0];
			BasicUser result = null;
			String userJsonString = cache.getStringPref(userId);
			if (StringUtil.isNotBlank(userJsonString)) {
				try {
					JSONObject jsonObject = new JSONObject(userJsonString);
					result = UserJsonParser.fillBasicUser(jsonObject, null);
				} catch (Exception e) {
					// An entry that fails to parse is blanked, so later loads go straight to the
					// server.
					cache.setStringPref(userId, "");
				}
			}
			
			if (result == null) {
				try {
					result = FeedbackRequest.getInstance().getUser(userId);
				} catch (ErrorMsgException e) {
					e.printStackTrace();
					this.errorMsg = e.getErrorMsg();
				}
			}
			return result;
		}
		@Override
		protected void onPostExecute(BasicUser result) {
			contactUser = result;
			// Only a non-null user reaches the adapter; a null result with no error text shows
			// nothing.
			if (contactUser != null) {
				adapter.setOtherUser(contactUser);
			} else if (StringUtil.isNotBlank(errorMsg)) {
				ToastUtil.showShortToast(ChatActivity.this, errorMsg);
			}
		}
	}
	
	/** 缓存数据 */
	private AppPrefs cache;
	
	/**
	 * Builds six comma-separated fields: module name, platform, OS version, app version name,
	 * network type and MNC, lowercased in the default locale. The network field is "2g" for a
	 * mobile connection, "wifi" for Wi-Fi, and empty otherwise. For example, with no active
	 * network two commas sit in a row before the MNC.
	 */
	private String buildDeviceInfo() {
		MetaData metaData = new MetaData(ChatActivity.this);
		StringBuffer deviceBuffer = new StringBuffer();
		deviceBuffer.append(metaData.getModuleName());
		deviceBuffer.append(",");
		deviceBuffer.append(metaData.getPlatform());
		deviceBuffer.append(",");
		deviceBuffer.append(metaData.getOsVersion());
		deviceBuffer.append(",");
		deviceBuffer.append(TangYuanApp.getInstance().getVersionName());
		deviceBuffer.append(",");
		// 网络类型
		NetworkInfo networkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (networkInfo != null) {
			if (networkInfo.isConnected() || networkInfo.isRoaming()) {
				if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
					deviceBuffer.append("2g");
				} else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
					deviceBuffer.append("wifi");
				}
			}
		}
		deviceBuffer.append(",").append(metaData.getMnc());
		return deviceBuffer.toString().toLowerCase(Locale.getDefault());
	}
	
	public long getLatestMsgTime() {
		// Returns 0 for an empty list; the result is the anchor for every fetch of newer messages.
		ChatMsg msg = adapter.getLastMessage();
		if (msg != null) {
    		return msg.getCreate_time();
    	}
    	return 0;
	}

	public void setSourceType(int sourceType) {
		// Read only when the send button is clicked, so a new value affects later sends only.
		this.sourceType = sourceType;
	}
	
}
