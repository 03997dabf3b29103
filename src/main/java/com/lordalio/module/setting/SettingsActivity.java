/*
 * Builds and runs the settings screen. initData first calls initView to look up views and restore
 * stored values. It then attaches listeners, fills the account and image-mode state, and starts a
 * background fetch whose first entrance target is stored as the entrance row's tag for later click
 * routing. One onClick dispatches by view id to navigation, cache clearing, image-mode choice or
 * logout. Preferences are read and written through the inherited contentManager, with the popup's
 * image display type and the two-button image mode kept as separate values. Login state is
 * rechecked on each onStart and on EventBus login and logout messages.
 */
package com.lordalio.module.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.AndroidUtil;
import com.ixneren.gluepudding.util.ClickUtil;
import com.ixneren.gluepudding.util.FileUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.PackageUtil;
import com.lordalio.application.TangYuanApp;
import com.lordalio.base.AppComponent;
import com.lordalio.base.BaseActivity;
import com.lordalio.config.StoragePaths;
import com.lordalio.content.bean.ConfigableExtentrance;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.user.Account;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.net.request.ContentApiRequest;
import com.lordalio.content.net.request.SessionRequest;
import com.lordalio.content.session.AccountManager;
import com.lordalio.helper.ModeSwitcher;
import com.lordalio.message.config.ConfigChangedMessage;
import com.lordalio.message.user.UserLoginMessage;
import com.lordalio.message.user.UserLogoutMessage;
import com.lordalio.message.user.UserNoticeMessage;
import com.lordalio.module.chat.SettingPrivacyEntryActivity;
import com.lordalio.module.common.ActionPopupWindow;
import com.lordalio.module.common.ActionSheetItem;
import com.lordalio.module.common.dialog.CommonDialog;
import com.lordalio.module.common.dialog.TipDialog;
import com.lordalio.module.common.router.RouteLauncher;
import com.lordalio.module.common.task.SyncTask;
import com.lordalio.module.setting.feedback.ChatActivity;
import com.lordalio.module.user.account.AccountManagementActivity;
import com.lordalio.toast.ToastUtil;
import com.qq.e.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingsActivity extends BaseActivity implements
        View.OnClickListener {

	/**
	 * The only view bound through the generated SettingsActivity_ViewBinding; it is
	 * package-visible because ThemeChangeRunnable and the binding class touch it directly.
	 */
	@BindView(R.id.theme_model_toggle)
	ToggleButton mNightMode;

	private ImageView backButton;

	private RelativeLayout accountItem;
	private RelativeLayout notificationItem;
	private RelativeLayout privacyItem;
	private Button wifiOnlyButton;
	private Button allImagesButton;
	private ToggleButton autoDownloadToggle;
	private ToggleButton syncToggle;
	private RelativeLayout clearCacheItem;
	private RelativeLayout imageModeItem;
	private TextView imageModeText;
	private RelativeLayout feedbackItem;
	private TextView feedbackCountText;
	private RelativeLayout aboutItem;
	private TextView aboutText;
	private RelativeLayout entranceItem;
	private Button logoutButton;

	private ActionPopupWindow imageModePopup;
	private List<ActionSheetItem> imageModeOptions;

	/**
	 * 2 means Wi-Fi only and 1 means all images, as written by setImageMode and persisted with
	 * saveImageMode.
	 */
	private int imageMode;

	/**
	 * Cached by refreshAccountInfo; stays null while no account is available.
	 */
	private Account account;

	/**
	 * Index order matches both the popup positions 0 to 2 and the display-type ids handled in
	 * initView and showImageModePopup.
	 */
	private String[] imageModeOptions2 = new String[] { "有图(效果最佳)",
			"仅WiFi下有图(较省流量)", "无图(最省流量)" };

	@Override
	protected int getLayoutId() {
		return R.layout.ty_activity_setting;
	}

	@Override
	protected void injectComponent(AppComponent appComponent) {

	}

	/**
	 * Left empty; view lookup is done from initData through initView instead.
	 */
	@Override
	protected void initViews() {
	}

	@Override
	protected void initToolbarMenu() {
	}

	private void initView() {
		backButton = (ImageView) findViewById(R.id.btn_return);
		accountItem = (RelativeLayout) findViewById(R.id.ll_account);
		notificationItem = (RelativeLayout) findViewById(R.id.ll_notification);
		privacyItem = (RelativeLayout) findViewById(R.id.ll_private);
		wifiOnlyButton = (Button) findViewById(R.id.ll_wifi_only);
		allImagesButton = (Button) findViewById(R.id.ll_all_images);
		autoDownloadToggle = (ToggleButton) findViewById(R.id.tBtn_auto_download);
		syncToggle = (ToggleButton) findViewById(R.id.tBtn_sync_to_cloud);
		clearCacheItem = (RelativeLayout) findViewById(R.id.ll_clear_cache);
		imageModeItem = (RelativeLayout) findViewById(R.id.ll_image_mode);
		imageModeText = (TextView) findViewById(R.id.tv_image_mode_name);
		// 1537, 1538 and 1539 map to the three image options in order
		int imageModeId = this.contentManager.getShowImageType(1537);
		// Any id other than the three leaves the label text as the layout set it.
		switch (imageModeId) {
		case 1537:
			imageModeText.setText(imageModeOptions2[0]);
			break;
		case 1538:
			imageModeText.setText(imageModeOptions2[1]);
			break;
		case 1539:
			imageModeText.setText(imageModeOptions2[2]);
			break;
		default:
			break;
		}
		feedbackItem = (RelativeLayout) findViewById(R.id.ll_feedback);
		feedbackCountText = (TextView) findViewById(R.id.tv_unread_feedback);
		aboutItem = (RelativeLayout) findViewById(R.id.ll_about);
		aboutText = (TextView) findViewById(R.id.tv_about);
		// The label is rewritten with the app name only when isTangYuan returns false.
		if (!PackageUtil.isTangYuan()) {
			aboutText.setText("关于" + getString(R.string.app_name));
		}
		entranceItem = (RelativeLayout) findViewById(R.id.ll_entrance);
		logoutButton = (Button) findViewById(R.id.btn_logout);
		// The toggle is disabled and a progress dialog shown so a second tap cannot start another
		// switch. ThemeChangeRunnable undoes both 500 ms later, after the mode is applied.
		ClickUtil.setViewClickListener(mNightMode, v -> {
			mNightMode.setEnabled(false);
			showProgressDialog();
			ModeSwitcher.applyMode(contentManager, mNightMode.isChecked());
			mNightMode.postDelayed(new ThemeChangeRunnable(SettingsActivity.this),500);
		});
		// setChecked does not fire the click listener above, so restoring the initial state does
		// not reapply the mode.
		mNightMode.setChecked(isNightMode());
	}

	/**
	 * Refreshes the feedback badge and the image-mode buttons. With no account, the badge keeps
	 * whatever it showed before.
	 */
	private void refreshAccountInfo() {
		account = AccountManager.getInstance().getAccount();
		if (account != null) {
			int unreadCount = account.getFeedBack();
			feedbackCountText.setText(String.valueOf(unreadCount));
			// For example, 3 unread shows "3", while 0 hides the badge entirely.
			feedbackCountText.setVisibility(unreadCount > 0 ? View.VISIBLE
					: View.GONE);
		}
		// Only a stored 2 selects Wi-Fi only. Any other value is shown as all images, and
		// setImageMode then saves it back as 1.
		imageMode = contentManager.getImageMode(2);
		if (2 == imageMode) {
			setImageMode(true);
		} else {
			setImageMode(false);
		}
	}

	private void setActionListener() {
		accountItem.setOnClickListener(this);
		notificationItem.setOnClickListener(this);
		privacyItem.setOnClickListener(this);
		backButton.setOnClickListener(this);
		wifiOnlyButton.setOnClickListener(this);
		allImagesButton.setOnClickListener(this);
		// Each toggle gets its stored state before its listener is attached, so the initial
		// setChecked does not write back to contentManager.
		autoDownloadToggle.setChecked(contentManager.isAutoDownloadEnabled());
		autoDownloadToggle
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					@SensorsDataInstrumented
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						contentManager.setAutoDownloadEnabled(isChecked);
						SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
					}
				});
		syncToggle.setChecked(contentManager.isSyncToCloudEnabled());
		syncToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			@SensorsDataInstrumented
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				contentManager.setSyncToCloudEnabled(isChecked);
				SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
			}
		});
		imageModeItem.setOnClickListener(this);
		clearCacheItem.setOnClickListener(this);
		feedbackItem.setOnClickListener(this);
		aboutItem.setOnClickListener(this);
		entranceItem.setOnClickListener(this);
		logoutButton.setOnClickListener(this);
	}

	/**
	 * Fetches entrances off the main thread. On ErrorMsgException, or an empty list, the entrance
	 * row's tag is left unset. Otherwise only the first entrance's target is kept.
	 */
	class ConfigLoadTask extends AsyncTask<String, Integer, List<ConfigableExtentrance>> {

		@Override
		protected List<ConfigableExtentrance> doInBackground(String... params) {
			List<ConfigableExtentrance> result = null;
			try {
				result = ContentApiRequest.getInstance().getDiscoveryEntrances();
			} catch (ErrorMsgException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(List<ConfigableExtentrance> result) {
			if (result != null && result.size() > 0) {
				String target = result.get(0).getTarget();
				entranceItem.setTag(target);
			}
		}
		
	}
	
	/**
	 * Removes each cached book's directory under readBookDir/<id> and marks it unloaded in the
	 * database. It then wipes cacheDir, the image cache and the reader's books. Any exception
	 * inside the loop ends it silently for the remaining books. The result is true in every case.
	 */
	class ClearCacheTask extends AsyncTask<String, String, Boolean> {

		private TipDialog progressDialog;

		@Override
		protected Boolean doInBackground(String... params) {

			List<ReadBook> books = DatabaseHelper.getInstance()
					.getTangYuanDatabase().getBookInfoDao().getCachedBooks();
			if (books != null) {
				try {
					for (ReadBook book : books) {
						File bookFile = new File(StoragePaths.readBookDir + "/"
								+ book.getId());
						if (bookFile.exists()) {
							FileUtil.deleteFiles(bookFile);
						}
						DatabaseHelper.getInstance().getTangYuanDatabase()
								.getBookInfoDao().clearLoaded(book.getId());
					}
				} catch (Exception e) {
				}
			}
			deleteRecursively(new File(StoragePaths.cacheDir));
			ImageLoadUtil.clearAllCache();
			TangYuanApp.getInstance().getReaderManager().clearBooks();
			return true;
		}

		@Override
		protected void onPreExecute() {
			if (progressDialog == null) {
				progressDialog = new TipDialog(SettingsActivity.this);
				progressDialog.setMessage("正在清除应用缓存");
			}
			progressDialog.show();
		}

		/**
		 * Children are deleted before their directory so the directory is empty when it is
		 * removed; a path that does not exist is left alone.
		 */
		private void deleteRecursively(File file) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				String[] children = file.list();
				for (String child : children) {
					deleteRecursively(new File(file, child));
				}
				file.delete();
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Only a showing dialog is dismissed, and any exception thrown by dismiss is
			// swallowed.
			if (progressDialog != null && progressDialog.isShowing()) {
				try {
					progressDialog.dismiss();
				} catch (Exception e) {
				}
			}
		}
	}

	private void confirmClearCache() {
		CommonDialog.Builder builder = new CommonDialog.Builder(this);
		builder.setTitle("确定要清除应用缓存?\n(该操作会删除已离线的作品)");
		// The clearing task is tied to the negative-button slot, which is given null text; no
		// other button starts it.
		builder.setNegativeButton(null,  new DialogInterface.OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(DialogInterface dialog, int which) {
				new ClearCacheTask().execute();
				SensorsDataAutoTrackHelper.trackDialog(dialog, which);
			}
		});
		builder.create().show();
	}

	private void showImageModePopup() {
		// Built once and reused. Position 0, 1 or 2 sets the label and picks id 1537, 1538 or
		// 1539. The id is then stored, the image loader is re-initialised and a
		// ConfigChangedMessage is posted. An unmatched position leaves the id at 0.
		if (imageModePopup == null) {
			imageModeOptions = new ArrayList<>();
			imageModeOptions.add(new ActionSheetItem(0, imageModeOptions2[0],
					"#424242"));
			imageModeOptions.add(new ActionSheetItem(0, imageModeOptions2[1],
					"#424242"));
			imageModeOptions.add(new ActionSheetItem(0, imageModeOptions2[2],
					"#424242"));
			imageModePopup = new ActionPopupWindow(this, imageModeOptions);
			imageModePopup
					.setClickListener(new ActionPopupWindow.OnItemClickListener() {
						@Override
						public void onClick(int buttonId) {
							int imageModeId = 0;
							switch (buttonId) {
							case 0:
								imageModeText.setText(imageModeOptions.get(0)
										.getText());
								imageModeId = 1537;
								break;
							case 1:
								imageModeId = 1538;
								imageModeText.setText(imageModeOptions.get(1)
										.getText());
								break;
							case 2:
								imageModeText.setText(imageModeOptions.get(2)
										.getText());
								imageModeId = 1539;
								break;
							default:
								break;
							}
							contentManager.setShowImageType(imageModeId);
							TangYuanApp.getInstance().initImageLoadConfig();
							EventBus.getDefault().post(new ConfigChangedMessage(imageModeId));
						}
					});
		}
		// The decor view's first child is the anchor for showing the popup at the bottom.
		View parent = ((ViewGroup) getWindow().getDecorView()).getChildAt(0);
		imageModePopup.showAtBottom(parent);
	}

	@Override
	protected void initData() {
		// initView must run first, since setActionListener and refreshAccountInfo use the fields
		// it assigns.
		initView();
		setActionListener();
		refreshAccountInfo();

		new ConfigLoadTask().execute();
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			onBackPressed();
			break;
		case R.id.ll_account:
			startActivity(new Intent(this, AccountManagementActivity.class));
			break;
		case R.id.ll_notification:
			startActivity(new Intent(this, PushNotificationSettingActivity.class));
			break;
		case R.id.ll_private:
			SettingPrivacyEntryActivity.actionStart(this);
			break;
		case R.id.ll_about:
			startActivity(new Intent(this, AboutTangYuanActivity.class));
			break;
		case R.id.ll_entrance:
			// Opens the target set by ConfigLoadTask; until that task has stored one, the tag is
			// still unset.
			RouteLauncher.open(this, (String) v.getTag());
			break;
		case R.id.ll_feedback:
			startActivity(new Intent(this, ChatActivity.class));
			break;
		case R.id.ll_clear_cache:
			confirmClearCache();
			break;
		case R.id.ll_all_images:
			setImageMode(false);
			break;
		case R.id.ll_wifi_only:
			setImageMode(true);
			break;
		case R.id.ll_image_mode:
			showImageModePopup();
			break;
		case R.id.btn_logout:
			// logout is blocked when the manifest flags a monkey test build
			if (AndroidUtil.getMetaDataFromManifest(this, "MONKEY_DISABLE_LOGOUT").endsWith("true")) {
				ToastUtil.showShortToast(this, "monkey测试环境，无法退出用户登录");
			} else {
				// The user id is read before anything is posted, so the task clears the web-login
				// flag for the account being logged out.
				long userId = AccountManager.getInstance().getUserId();
				// The server logout runs in the background while the logout message is posted and
				// the screen finishes at once, without waiting for the result.
				new LogoutTask(userId).execute();
				EventBus.getDefault().post(new UserLogoutMessage());
				finish();
			}
			break;
		default:
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/**
	 * The web-login flag is cleared both before the session request and again in onPostExecute,
	 * whether the request succeeded or not.
	 */
	class LogoutTask extends AsyncTask<String, Integer, Boolean> {

		private long userId;

		public LogoutTask(long userId) {
			this.userId = userId;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			contentManager.setWebLogin(String.valueOf(userId), false);
			try {
				SessionRequest request = new SessionRequest();
				request.destroyWebSession();
				AccountManager.getInstance().isAccountInfoComplete();
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			contentManager.setWebLogin(String.valueOf(userId), false);
		}
	}

	/**
	 * A notice message reloads the account, which updates the unread feedback badge.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(UserNoticeMessage e) {
		refreshAccountInfo();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Rechecked on every start, so returning from account screens updates which rows are
		// visible.
		refreshLoginState();
	}

	public void refreshLoginState() {
		// While logged in, the account and notification rows and the logout button are shown, and
		// a new SyncTask starts on each call. When logged out, all three are hidden.
		if (AccountManager.getInstance().isLoggedIn()) {
			accountItem.setVisibility(View.VISIBLE);
			notificationItem.setVisibility(View.VISIBLE);
			logoutButton.setVisibility(View.VISIBLE);
			SyncTask syncTask = new SyncTask(getApplicationContext());
			syncTask.execute();
		} else {
			accountItem.setVisibility(View.GONE);
			notificationItem.setVisibility(View.GONE);
			logoutButton.setVisibility(View.GONE);
		}
	}

	/**
	 * The chosen button gets white text on blue, and the other gets black text on the white
	 * drawable. The value is saved on every call, including the one from refreshAccountInfo.
	 */
	private void setImageMode(boolean isWifiOnly) {
		if (isWifiOnly) {
			imageMode = 2;
			allImagesButton.setTextColor(getResources().getColor(
					com.tellatix.videoad.mylibrary.R.color.black));
			allImagesButton
					.setBackgroundResource(R.drawable.ty_button_bg_white);
			wifiOnlyButton.setTextColor(getResources().getColor(
					com.ixneren.gluepudding.R.color.white));
			wifiOnlyButton.setBackgroundColor(getResources().getColor(
					R.color.ty_blue));
		} else {
			imageMode = 1;
			allImagesButton.setTextColor(getResources().getColor(
					com.ixneren.gluepudding.R.color.white));
			allImagesButton
					.setBackgroundColor(getResources().getColor(R.color.ty_blue));
			wifiOnlyButton.setTextColor(getResources().getColor(
					com.tellatix.videoad.mylibrary.R.color.black));
			wifiOnlyButton
					.setBackgroundResource(R.drawable.ty_button_bg_white);
		}
		contentManager.saveImageMode(imageMode);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(UserLoginMessage e) {
		refreshLoginState();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(UserLogoutMessage e) {
		refreshLoginState();
	}
}
