/*
 * Shows one forum board's logo, thread count, introduction and moderators, and lets users with a
 * suitable role edit the introduction. onCreate reads the board id and title tip from the intent
 * and wires views and listeners. It then starts a cache load and a network load; each non-null
 * result goes through bindBoard. Only the network result is kept in the board field and written
 * back to the cache under TAG plus the board id. Editing opens a text editor with request code 1,
 * and its result is shown at once and sent to the server by SaveIntroductionTask.
 */
package com.lordalio.module.forum;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.NetworkUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordalio.R;
import com.lordalio.application.TangYuanApp;
import com.lordalio.config.AppConstants;
import com.lordalio.content.ApiUrls;
import com.lordalio.content.bean.forum.OfficialBoard;
import com.lordalio.content.net.request.ForumApi;
import com.lordalio.module.common.CommonTextEditBoxActivity;
import com.lordalio.module.common.router.RouteLauncher;
import com.lordalio.module.discover.campaign.GeneralWebViewActivity;
import com.lordalio.module.forum.adapter.TagUserAdapter;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class BoardInformationActivity extends AnalyticsSupportActivity {

	/**
	 * TAG followed by boardId forms the cache key, so each board id has its own cached entry.
	 */
	String TAG = BoardInformationActivity.class.getSimpleName();

	/**
	 * Set only from a successful network load, never from the cache, so edit and manage actions
	 * stay inactive until the server answers.
	 */
	private OfficialBoard board;
	private ImageButton backButton;
	private TextView boardInfoLink;
	private TextView moderatorEmptyView;
	private ImageView logoView;
	private TextView threadCountView;
	private TextView introductionView;
	private TextView editIntroView;
	private TextView manageView;
	private GridView moderatorGrid;
	private TagUserAdapter moderatorAdapter;
	private String introduction;
	private int boardId;
	private String tip;
	/**
	 * Turned on in bindBoard when the role allows editing and never turned back off.
	 */
	private boolean canEdit = false;

	private void initView() {
		backButton = (ImageButton) findViewById(R.id.back_img_btn);
		boardInfoLink = (TextView) findViewById(R.id.board_info_tv);

		logoView = (ImageView) findViewById(R.id.board_logo_iv);
		findViewById(R.id.tv_forum_board_thread_name);
		threadCountView = (TextView) findViewById(R.id.board_threadCount_tv);
		introductionView = (TextView) findViewById(R.id.introduction_tv);
		editIntroView = (TextView) findViewById(R.id.edit_introduction_btn);
		moderatorEmptyView = (TextView) findViewById(R.id.text_no_moderator);
		moderatorGrid = (GridView) findViewById(R.id.gridview_moderator);
		manageView = (TextView) findViewById(R.id.ban_bubble_view);

		// When the launching intent carried a non-empty tip, it replaces the middle title.
		if (!TextUtils.isEmpty(tip)) {
			((TextView) findView(R.id.mid_title)).setText(tip);
		}

	}

	private void setActionListener() {
		boardInfoLink.setOnClickListener(new View.OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// String.format fills the board id into the manage URL template, which
				// GeneralWebViewActivity receives through the WEBVIEW_ACTION extra.
				String action = String.format(ApiUrls.forummanageIndex,
						boardId);
				Intent intent = new Intent(BoardInformationActivity.this,
						GeneralWebViewActivity.class);
				intent.putExtra(AppConstants.WEBVIEW_ACTION, action);
				startActivity(intent);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		manageView.setOnClickListener(new View.OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// Offline taps only show a toast; online taps route only when the loaded board has
				// a non-empty hot thread manage type.
				if (NetworkUtil.isNetworkAvailable(BoardInformationActivity.this)) {
					if (board != null
							&& StringUtil.isNotEmpty(board
									.getHotThreadManageTyp()))
						RouteLauncher.launch(BoardInformationActivity.this,
								board.getHotThreadManageTyp());
				} else {
					ToastUtil.showShortToast(BoardInformationActivity.this,
							"请先链接网络!");
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				finish();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		editIntroView.setOnClickListener(new View.OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// The board may only be shown from cache, so the loaded board can still be missing
				if (canEdit && board != null) {
					// The editor gets a title, must not be left blank, allows at most 100
					// characters, and starts from the current introduction; request code 1 is what
					// onActivityResult checks.
					Intent intent = new Intent();
					intent.setClass(BoardInformationActivity.this,
							CommonTextEditBoxActivity.class);
					intent.putExtra("TopTitleText", "版块介绍");
					intent.putExtra("IsCanBeBlank", false);
					intent.putExtra("MaxLength", 100);
					intent.putExtra("RawContent", board.getIntroduction());
					startActivityForResult(intent, 1);
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed edits go to the superclass and change nothing here.
		if (resultCode != RESULT_OK) {
			super.onActivityResult(requestCode, resultCode, data);
			return;
		}
		if (requestCode == 1 && data != null) {
			String text = data.getStringExtra("EditContent");
			// The new text appears before the server confirms. The id comes from the loaded board,
			// which was non-null when the editor was opened.
			introductionView.setText(text);
			new SaveIntroductionTask(board.getId(), text).execute();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forum_board_info);
		boardId = this.getIntent()
				.getIntExtra("BoardInformationID", 0);
		tip = this.getIntent().getStringExtra("BoardInformationTip");
		initView();
		setActionListener();
		// Starting the cache load first lets stored details fill the screen while the network
		// request is pending.
		new LoadCachedBoardTask().execute();
		fetchBoard();
	}

	private void fetchBoard() {
		new LoadBoardTask().execute(boardId);
	}

	/**
	 * Called for both cached and fresh boards, so it must cope with being run twice on the same
	 * views.
	 */
	private void bindBoard(OfficialBoard board) {
		String logoUrl = board.getLogoUrl();
		String name = board.getName();
		long threadCount = board.getThreadCount();
		introduction = board.getIntroduction();
		ImageLoadUtil.displayRoundCornerImage(logoView, logoUrl,
				R.drawable.ic_launcher, 10, true, true);
		threadCountView.setText("" + threadCount);
		introductionView.setText(introduction);
		// Role is a bit mask, and bit 4 or bit 2 grants editing. For example, role 6 has both
		// bits, so the edit button and info link show; role 1 has neither and role 0 or below
		// skips the check, so both stay hidden.
		int role = board.getRole();
		if (role > 0) {
			if ((role & 4) != 0 || (role & 2) != 0) {
				canEdit = true;
				editIntroView.setVisibility(View.VISIBLE);
				boardInfoLink.setVisibility(View.VISIBLE);
			} else {
				editIntroView.setVisibility(View.GONE);
				boardInfoLink.setVisibility(View.GONE);
			}
		} else {
			editIntroView.setVisibility(View.GONE);
			boardInfoLink.setVisibility(View.GONE);
		}
		// The empty label shows only when the moderator list has no entries; the list itself must
		// be non-null because size() is called on it.
		moderatorEmptyView
				.setVisibility(board.getModeratorInfos().size() != 0 ? View.GONE
						: View.VISIBLE);
		moderatorAdapter = new TagUserAdapter(this, board.getModeratorInfos());
		moderatorGrid.setAdapter(moderatorAdapter);
		if (this.board != null
				&& StringUtil.isNotEmpty(this.board.getHotThreadManageTyp()))
			manageView.setVisibility(View.GONE);
		else
			manageView.setVisibility(View.GONE);
	}

	/********************************************************************/
	/**
	 * LoadBoard TASK
	 * 
	 */

	class LoadBoardTask extends AsyncTask<Integer, Integer, OfficialBoard> {

		/**
		 * Created once per task in onPreExecute; since every load builds a new task, each load
		 * builds a new dialog.
		 */
		private Dialog progressDialog;
		/**
		 * Filled on the worker thread when the API raises ErrorMsgException and read later in
		 * onPostExecute.
		 */
		private String errorMessage;

		@Override
		protected OfficialBoard doInBackground(Integer... params) {
			int boardId = params[0];

			// 向服务端请求
			try {
				// Only ErrorMsgException is turned into a null result; any other exception escapes
				// doInBackground.
				return ForumApi.getInstance()
						.loadBoard(boardId);
			} catch (ErrorMsgException e) {
				errorMessage = e.getErrorMsg();
				return null;
			}

		}

		@Override
		protected void onPreExecute() {
			if (progressDialog == null) {
				progressDialog = new Dialog(BoardInformationActivity.this,
						R.style.Theme_CustomDialog);
				progressDialog.setContentView(R.layout.common_loading_dialog);
				progressDialog.setCancelable(true);
				progressDialog.getWindow().setBackgroundDrawableResource(
						android.R.color.transparent);
				TextView txtReminder = (TextView) progressDialog
						.findViewById(R.id.textview_message);
				txtReminder.setText("正在加载...");
			}
			progressDialog.show();
		}

		@Override
		protected void onPostExecute(OfficialBoard board) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			// Success stores, shows and caches the board. A failure with a non-blank message shows
			// a toast, and a failure without one does nothing.
			if (board != null) {
				BoardInformationActivity.this.board = board;
				bindBoard(BoardInformationActivity.this.board);
				cacheBoard(BoardInformationActivity.this.board);
			} else if (StringUtil.isNotBlank(errorMessage)) {
				ToastUtil.showShortToast(BoardInformationActivity.this,
						errorMessage);
			}
		}
	}

	/********************************************************************/
	public void cacheBoard(OfficialBoard board) {
		// Serializes the board with Gson and stores it under TAG plus boardId. Any exception is
		// printed and swallowed, so a failed cache write never interrupts the screen.
		try {
			String jsonCache = new Gson().toJson(board,
					new TypeToken<OfficialBoard>() {
					}.getType());
			TangYuanApp.getInstance().setUrlCache(jsonCache, TAG + boardId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public class LoadCachedBoardTask extends
			AsyncTask<String, Integer, OfficialBoard> {

		@Override
		protected OfficialBoard doInBackground(String... params) {
			try {
				// Reads the entry written by cacheBoard under the same key. A missing entry or a
				// parse error both produce null.
				String json = TangYuanApp.getInstance().getUrlCache(
						TAG + boardId);
				OfficialBoard cacheBookshelfResult = null;
				if (null != json) {
					cacheBookshelfResult = new Gson().fromJson(json,
							new TypeToken<OfficialBoard>() {
							}.getType());
				}

				return cacheBookshelfResult;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(OfficialBoard result) {
			// A cache hit is only displayed and is not assigned to the board field.
			if (result != null) {
				bindBoard(result);
			}
		}
	}

	/********************************************************************/
	/**
	 * SAVE Introduction
	 * 
	 */

	class SaveIntroductionTask extends AsyncTask<String, Integer, OfficialBoard> {

		private Dialog progressDialog;
		/**
		 * Taken from the loaded board's id in onActivityResult rather than from the activity's
		 * boardId field.
		 */
		private int boardId;
		private String content;
		private String errorMessage;

		public SaveIntroductionTask(int boardId, String text) {
			this.boardId = boardId;
			this.content = text;
		}

		@Override
		protected OfficialBoard doInBackground(String... params) {

			// 向服务端请求
			try {
				// Sends the edited text; ErrorMsgException becomes a null result with its message
				// kept for the toast.
				return ForumApi.getInstance()
						.updateBoardIntroduction(boardId, content);
			} catch (ErrorMsgException e) {
				errorMessage = e.getErrorMsg();
				return null;
			}

		}

		@Override
		protected void onPreExecute() {
			// Same loading dialog set-up as LoadBoardTask, again rebuilt for each new task.
			if (progressDialog == null) {
				progressDialog = new Dialog(BoardInformationActivity.this,
						R.style.Theme_CustomDialog);
				progressDialog.setContentView(R.layout.common_loading_dialog);
				progressDialog.setCancelable(true);
				progressDialog.getWindow().setBackgroundDrawableResource(
						android.R.color.transparent);
				TextView txtReminder = (TextView) progressDialog
						.findViewById(R.id.textview_message);
				txtReminder.setText("正在加载...");
			}
			progressDialog.show();
		}

		@Override
		protected void onPostExecute(OfficialBoard board) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			String msg = null;
			// On success the held board takes the new introduction, so a later edit starts from
			// it. Either outcome toasts its message when that message is non-blank.
			if (board != null) {
				BoardInformationActivity.this.board.setIntroduction(content);
				msg = "修改版块介绍成功";
			} else {
				msg = errorMessage;
			}

			if (StringUtil.isNotBlank(msg)) {
				ToastUtil.showShortToast(BoardInformationActivity.this,
						msg);
			}
		}
	}
}
