/*
 * Shows the chat privacy options as a single-choice list and saves the user's choice to the
 * server. onCreate shows cached options at once through LoadCacheTask. Each onResume fetches the
 * current options with LoadDataTask, redraws them and writes them back to the cache. Tapping a row
 * starts ChangePrivacyTask on the same list object that setData shows. That task marks the tapped
 * key as the only selected one, sends the list, and redraws once no error came back.
 */
package com.lordalio.module.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixneren.gluepudding.R;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordalio.application.TangYuanApp;
import com.lordalio.content.bean.book.BookTag;
import com.lordalio.content.bean.chat.ChatPrivacy;
import com.lordalio.content.session.AccountManager;
import com.lordalio.content.net.request.UserRelationRequest;
import com.lordalio.module.common.ActivityAsyncTask;
import com.lordalio.module.common.CommonDialogs;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SettingChatPrivacyActivity extends AnalyticsSupportActivity implements
		OnClickListener {
	private ImageButton btn_back;
	private LinearLayout layout_privacy_items;
	private List<ChatPrivacy> chatPrivacies;
	/**
	 * The same key is used for reading (LoadCacheTask) and writing (saveCache) the cached options.
	 */
	private String CacheKey = SettingChatPrivacyActivity.class.getSimpleName();

	/**
	 * A user who is not logged in gets the login dialog, and the screen does not open.
	 */
	public static void actionStart(Context context) {
		if (!AccountManager.getInstance().isLoggedIn()) {
			CommonDialogs.showLoginDialog(context);
		} else {
			Intent intent = new Intent(context, SettingChatPrivacyActivity.class);
			context.startActivity(intent);
		}
	}

	private void initView() {
		btn_back = (ImageButton) findViewById(R.id.ibtn_back);
		layout_privacy_items = (LinearLayout) findViewById(R.id.layout_privacy_items);
	}

	private void setActionListener() {
		btn_back.setOnClickListener(this);
	}

	/**
	 * Rebuilds every row from scratch. Null entries are skipped, a check mark shows for entries
	 * whose value is true, and the separator is hidden on the last index.
	 */
	private void setData(List<ChatPrivacy> data) {
		this.chatPrivacies = data;
		layout_privacy_items.removeAllViews();
		for (int i = 0; i < chatPrivacies.size(); i++) {
			final ChatPrivacy chatPrivacy = chatPrivacies.get(i);
			if (chatPrivacy != null) {
				View view = LayoutInflater.from(this).inflate(R.layout.item_chat_privacy, layout_privacy_items, false);
				TextView tv_label=(TextView) view.findViewById(R.id.tv_label);
				ImageView iv_selected=(ImageView) view.findViewById(R.id.iv_selected);
				View line_bottom=view.findViewById(R.id.line_bottom);
				tv_label.setText(chatPrivacy.getLabel());
				if (chatPrivacy.isValue()) {
					iv_selected.setVisibility(View.VISIBLE);
				}else {
					iv_selected.setVisibility(View.GONE);
				}
				if (i == chatPrivacies.size()-1) {
					line_bottom.setVisibility(View.GONE);
				}else {
					line_bottom.setVisibility(View.VISIBLE);
				}
				view.setOnClickListener(new OnClickListener() {
					@Override
					@SensorsDataInstrumented
					public void onClick(View v) {
						// The task gets the list object currently shown, not a copy, so its edits
						// are what the next setData draws.
						List<ChatPrivacy>list=chatPrivacies;
						String key=chatPrivacy.getKey();
						new ChangePrivacyTask(SettingChatPrivacyActivity.this, list, key).execute();
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				});
				layout_privacy_items.addView(view);
			}
		}
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_back:
			onBackPressed();
			break;
		default:
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_chat_privacy);
		initView();
		setActionListener();
		// The cached options appear first; onResume then replaces them with server data, including
		// each time the user returns to this screen.
		new LoadCacheTask(SettingChatPrivacyActivity.this).execute();
	}

	@Override
	public void onResume() {
		super.onResume();
		new LoadDataTask(SettingChatPrivacyActivity.this).execute();
	}

	/**
	 * 加载缓存数据
	 * 
	 */
	class LoadCacheTask extends
			ActivityAsyncTask<Void, Integer, List<ChatPrivacy>> {

		public LoadCacheTask(Context context) {
			super(context);
		}

		@Override
		protected List<ChatPrivacy> doInBackground(Void... params) {
			// With no cache this returns null, and onPostExecute leaves the rows as they are.
			String cache = TangYuanApp.getInstance().getUrlCache(CacheKey);
			if (cache != null) {
				Gson gson = new Gson();
				Type type = new TypeToken<List<ChatPrivacy>>() {
				}.getType();
				return (List<ChatPrivacy>) gson.fromJson(cache, type);
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<ChatPrivacy> result) {
			super.onPostExecute(result);
			// Results that arrive after the activity has stopped are dropped, so no view is
			// touched.
			if (isActivityStopped()) {
				return;
			} else if (result != null) {
				setData(result);
			}
		}
	}

	/**
	 * Writes the options as JSON under CacheKey for the next LoadCacheTask; serialization errors
	 * are printed and ignored.
	 */
	public void saveCache(List<ChatPrivacy> chatPrivacies) {
		try {
			Gson gson = new Gson();
			Type type = new TypeToken<ArrayList<BookTag>>() {
			}.getType();
			String json = gson.toJson(chatPrivacies, type);
			TangYuanApp.getInstance().setUrlCache(json, CacheKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	class LoadDataTask extends
			ActivityAsyncTask<Void, Integer, List<ChatPrivacy>> {

		private String errorMsg;

		public LoadDataTask(Context context) {
			super(context);
		}

		@Override
		protected List<ChatPrivacy> doInBackground(Void... params) {
			try {
				return UserRelationRequest.getInstance().getChatPrivacy();
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMsg = e.getErrorMsg();
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<ChatPrivacy> result) {
			super.onPostExecute(result);
			if (isActivityStopped()) {
				return;
			} else if (result != null) {
				// 刷新界面
				setData(result);
				// 保存聊天隐私设置标签到缓存中
				saveCache(result);
			} else {
				ToastUtil.showShortToast(SettingChatPrivacyActivity.this,errorMsg);
			}
		}
	}
	
	/**
	 * 修改当前聊天隐私设置的异步任务
	 * 
	 */
	class ChangePrivacyTask extends ActivityAsyncTask<String, Integer, Boolean> {

		private String errorMsg;
		private List<ChatPrivacy> mChatPrivacies;
		private String key;

		public ChangePrivacyTask(Context context,List<ChatPrivacy> chatPrivacies,String key) {
			super(context);
			this.key=key;
			mChatPrivacies=chatPrivacies;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				// Single choice: the entry with the tapped key gets true and every other entry
				// gets false. These changes are made on the shared list before the save request is
				// sent.
				for (ChatPrivacy chatPrivacy : mChatPrivacies) {
					if (chatPrivacy.getKey()==key) {
						chatPrivacy.setValue(true);
					}else {
						chatPrivacy.setValue(false);
					}
				}
				return UserRelationRequest.getInstance().saveChatPrivacy(mChatPrivacies);
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMsg = e.getErrorMsg();
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Success is judged only by the absence of an error message, not by the returned
			// Boolean; the rows are then redrawn from the edited list.
			if (errorMsg==null) {
				setData(mChatPrivacies);
			}else {
				ToastUtil.showShortToast(SettingChatPrivacyActivity.this, errorMsg);
			}
		}
	}
	
	
}
