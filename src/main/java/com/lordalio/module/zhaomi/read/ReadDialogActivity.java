/*
 * Shows one scene of a story as a chat, revealing one dialog line at a time from the in-memory
 * `dialogs` list. Each tap, or a timed loop started by a long press, appends the entry at
 * `dialogIndex` to the adapter and then advances the index. onCreate checks the intent ids and
 * loads the story and scene from the database. It then fills `dialogs` from a cached JSON file if
 * one exists, otherwise from the server starting at tick 0. Either path then runs SyncDialogsTask,
 * which merges newer dialogs by id, re-sorts them, stores the new tick and rewrites the cache.
 * When the list runs out, an end view offers favorite, share and next-scene actions, and onPause
 * saves the scene and index as read history.
 */
package com.lordalio.module.zhaomi.read;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.FileUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.lordalio.R;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.model.ReadDialog;
import com.lordalio.content.db.model.ReadDialogsWithTick;
import com.lordalio.content.db.model.ReadHistory;
import com.lordalio.content.db.model.ReadScene;
import com.lordalio.content.db.model.ReadStory;
import com.lordalio.content.net.request.StoryNetRequest;
import com.lordalio.content.util.PathUtil;
import com.lordalio.message.zhaomi.UserFavStoryMessage;
import com.lordalio.message.zhaomi.UserUnFavStoryMessage;
import com.lordalio.module.common.ActivityAsyncTask;
import com.lordalio.module.common.task.FavoriteStoryTask;
import com.lordalio.module.share.ShareInfo;
import com.lordalio.module.share.SharePopupWindow;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.widget.ReadDialogContentListView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @category 对话式阅读
 *
 */
public class ReadDialogActivity extends AnalyticsSupportActivity implements View.OnClickListener {

	/**
	 * Passed to the dialog adapter; it re-enables the tap area and keeps auto-play going each time
	 * a dialog animation ends.
	 */
	private DialogAnimatorListener animatorListener;

	/** 需要传入的参数*/
	private long storyId = -1;
	private long sceneId = -1;
	/**
	 * Read from a long extra and cast to int; the code uses it as a count of cached entries to
	 * show at once, not as a lookup key.
	 */
	private int dialogId;	//需要打开的对话id，0表示不打开任何指定的对话

	/**
	 * Full sorted dialog list for the scene; the adapter only ever shows the prefix up to
	 * `dialogIndex`.
	 */
	private List<ReadDialog> dialogs = new ArrayList<ReadDialog>();

	/** 内容区域 */
	private ReadDialogContentListView dialogListView;
	private ReadSceneAdapter sceneAdapter;
	private ReadDialogAdapter dialogAdapter;

	/** 视图容器 */		
	private RelativeLayout rootLayout;
	private View rightPanel;
	private View bottomPanel;

	/** 状态区域 */
	private View loadingView;
	private TextView tipText;
	private ImageView autoPlayIcon;

	private View finishedView;
	private TextView hintView;
	private View nextButton;

	/** 遮罩浮层 */
	private View maskView;

	private View advanceArea;

	/** 导航区域 */
	private ImageButton backButton;
	private TextView titleText;
	private ImageView panelButton;

	private ListView sceneListView;

	private ImageView favoriteButton;
	private ImageView shareButton;

	private SharePopupWindow shareDialog;

	private ReadStory story;
	private ReadScene currentScene;

	/**
	 * Count of entries already shown, which is also the index of the next one to show; this is the
	 * position saved in onPause.
	 */
	private int dialogIndex = 0;
	/**
	 * True from a long press until a tap stops it or the end state is reached; the Handler and the
	 * animation listener check it before advancing.
	 */
	private boolean autoPlaying;

	/**
	 * @param activity
	 * @param storyId
	 * @param sceneId
	 * @param dialogId 可选，需要打开的对话id，0表示不打开任何指定的对话
	 */
	public static void start4(Activity activity, long storyId, long sceneId, long dialogId){
		Intent intent = new Intent(activity, ReadDialogActivity.class);
		intent.putExtra("extra_story_id", storyId);
		intent.putExtra("extra_scene_id", sceneId);
		intent.putExtra("extra_dialog_id", dialogId);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.tangyuan_fragment_close_enter, R.anim.tangyuan_fragment_close_exit);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tangyuan_activity_read_story_as_dialog);
		// A value of -1 means the extra was absent, which the checks below reject before any view
		// or database work.
		storyId = this.getIntent().getLongExtra("extra_story_id", -1);
		sceneId = this.getIntent().getLongExtra("extra_scene_id", -1);
		dialogId = (int)this.getIntent().getLongExtra("extra_dialog_id", 0);
		if(storyId == -1) {
			ToastUtil.showShortToast(this, "当前故事不存在");
			this.finish();
			return;
		}
		if(sceneId == -1) {
			ToastUtil.showShortToast(this, "当前场景不存在");
			this.finish();
			return;
		}
		initView();
		setActionListener();
		// The scene is looked up by story id and scene id together, so a scene id belonging to
		// another story yields null and closes the activity.
		story = DatabaseHelper.getInstance().getTangYuanDatabase().getReadStoryDao().getStoryByID(storyId);
		currentScene = DatabaseHelper.getInstance().getTangYuanDatabase().getReadSceneDao().getSceneByID(storyId, sceneId);
		if(story == null || currentScene == null){
			ToastUtil.showShortToast(this, "当前故事信息错误，请退出重试");
			this.finish();
			return;
		} else {
			// showLoading reads both `story` and `currentScene`, so it must stay after the null
			// check above.
			showLoading();
			String path = PathUtil.getCachePath(storyId, sceneId);
			File cacheFile = new File(path,"dialog.txt");
			// 加载对话内容文件，从本地加载完毕后会去服务器加载最新的对话
			if(cacheFile.exists() && cacheFile.length()>0) {
				new LoadCachedDialogsTask(this, cacheFile).execute();
			} else {
				// 当之前没有任何对话时从头拉取
				new FetchDialogsTask(this, storyId, sceneId, 0).execute();
			}
		}
	}

	private void initView() {
		rootLayout 		= findViewById(R.id.rl_fragment_root);
		bottomPanel 	= findViewById(R.id.rl_bottom_panel);
		backButton		= findViewById(R.id.ib_nav_back);
		titleText 		= findViewById(R.id.tv_nav_title);
		panelButton		= findViewById(R.id.iv_nav_panels);

		nextButton	= findViewById(R.id.tv_next_scene);
		rightPanel      = findViewById(R.id.rl_scene_list_draw);
		finishedView    = findViewById(R.id.ll_finished_section);
		favoriteButton  = findViewById(R.id.iv_favorite_story);
		shareButton     = findViewById(R.id.iv_share_story);
		hintView        = findViewById(R.id.tv_finished_hint);
		loadingView		= findViewById(R.id.fl_loading_section);
		advanceArea     = findViewById(R.id.rl_dialog);
		tipText         = findViewById(R.id.tv_loading_tip);
		autoPlayIcon 	= findViewById(R.id.iv_loading_auto);
		maskView        = findViewById(R.id.v_mask_view);

		dialogListView  = findViewById(R.id.lv_read_dialog);
		// Starts empty; the load tasks fill it later through setDialogs or appendDialog.
		dialogAdapter   = new ReadDialogAdapter(this, null);
		animatorListener = new DialogAnimatorListener();
		dialogAdapter.setAnimatorListener(animatorListener);
		dialogListView.setAdapter(dialogAdapter);

		sceneListView = findViewById(R.id.lv_story_scene_list);
		// Every scene of the story fills the side drawer, which lets the reader jump between
		// scenes.
		List<ReadScene> scenes = DatabaseHelper.getInstance().getTangYuanDatabase().getReadSceneDao().getAllReadScenes(storyId);
		sceneAdapter = new ReadSceneAdapter(this, scenes);
		sceneListView.setAdapter(sceneAdapter);
	}

	/**
	 * Adapts a ReadStory to ShareInfo: only the link, title, cover, summary, description, share
	 * text and position return values, and every chapter and book field returns null.
	 */
	public static class StoryShareInfo implements ShareInfo{
		private ReadStory story;
		public StoryShareInfo(ReadStory story) {
			this.story = story;
		}

		@Override
		public String getShareUrl() {
			// The share link embeds the story id as its only argument.
			return String.format("http://share.example/story/%1$s.html", story.getId());
		}

		@Override
		public String getBookTitle() {
			return story.getName();
		}

		@Override
		public String getCoverUrl() {
			return story.getCover_url();
		}

		@Override
		public String getSummary() {
			return story.getSummary();
		}

		@Override
		public String getDescription() {
			return story.getSummary();
		}

		@Override
		public String getShareContent() {
			// The genre name fills the first placeholder and the story name the second.
			return String.format("推荐一部对话式%1$s故事《%2$s》-来自着迷故事App", story.getGenre_name(), story.getName());
		}

		@Override
		public int getPosition() {
			// A fixed position code handed to the share popup.
			return 520;
		}

		@Override
		public String getImageLocalPath() {
			return null;
		}

		@Override
		public String getChapterUrl() {
			return null;
		}

		@Override
		public String getChapterTitle() {
			return null;
		}

		@Override
		public String getBookName() {
			return null;
		}

		@Override
		public String getBookId() {
			return null;
		}

		@Override
		public String getCallbackId() {
			return null;
		}

		@Override
		public String getBookTag() {
			return null;
		}

		@Override
		public String getChapterId() {
			return null;
		}
	}

	private void setActionListener() {
		advanceArea.setOnClickListener(this);
		// Returning true consumes the long press, so the ordinary click on the same view does not
		// also fire and advance a line.
		advanceArea.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// A second long press while playing is ignored, so no second chain of delayed
				// messages is started.
				if (autoPlaying) {
					return true;
				}
				autoPlaying = true;
				tipText.setVisibility(View.GONE);
				autoPlayIcon.setVisibility(View.VISIBLE);
				scheduleAutoAdvance();
				return true;
			}
		});
		nextButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		panelButton.setOnClickListener(this);
		favoriteButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		rootLayout.setOnClickListener(this);
		maskView.setOnClickListener(this);
		// Tapping a shown dialog row toggles the panels instead of advancing.
		dialogListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				togglePanels();
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});
		sceneListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				ReadScene scene = sceneAdapter.getItem(position);
				// Scenes are compared by id; picking the current scene only closes the drawer with
				// a toast.
				if(scene.getId() != currentScene.getId()){
					rightPanel.setVisibility(View.GONE);
					bottomPanel.setVisibility(View.GONE);
					openScene(scene, true);
				} else {
					ToastUtil.showShortToast(ReadDialogActivity.this, "您正在阅读当前场景");
					toggleRightPanel();
				}
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ib_nav_back:
				this.onBackPressed();
				break;
			case R.id.iv_nav_panels:
				toggleRightPanel();
				break;
			case R.id.rl_fragment_root:	//点击最外层集合视图
			case R.id.v_mask_view:
				togglePanels();
				break;
			case R.id.rl_dialog:
				// A tap during auto-play stops it: pending advance messages are dropped and
				// showLoading restores the tap hint in place of the auto-play icon.
				if (autoPlaying) {
					autoPlaying = false;
					handler.removeCallbacksAndMessages(null);
					showLoading();
				} else {
					showNextDialog();
				}
				break;
			case R.id.tv_next_scene:
				// A null scene makes openScene look up the scene after the current one.
				openScene(null, false);
				break;
			case R.id.iv_favorite_story:
				new FavoriteStoryTask(this, story).execute();
				break;
			case R.id.iv_share_story:
				// The early return would skip the tracking call at the end of the method, so it is
				// made here as well.
				if (story == null) {
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					return;
				}
				// The popup is built once on first use and reused for later shares.
				if (shareDialog == null) {
					shareDialog = new SharePopupWindow(this, new StoryShareInfo(story), true);
				}
				showShareDialog();
				break;
			default:
				break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dropping pending messages stops a delayed auto-advance from touching views after
		// destroy.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * Every message calls showNextDialog, but only while auto-play is on. A message's `what` is
	 * the `dialogIndex` at the time it was scheduled, which lets the animation listener test for a
	 * pending duplicate.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (autoPlaying) {
				showNextDialog();
			}
			return true;
		}
	});

	/**
	 * Both favorite events update the end-view icon and the story's flag, so showEndState later
	 * draws the matching icon.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(UserFavStoryMessage message) {
		favoriteButton.setImageResource(R.drawable.tangyuan_read_story_has_favorite);
		story.setFavored(true);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(UserUnFavStoryMessage message) {
		favoriteButton.setImageResource(R.drawable.tangyuan_read_story_not_favorite);
		story.setFavored(false);
	}

	/**
	 * Stores the current scene id (narrowed to int) and `dialogIndex`, so the history records how
	 * many lines had been revealed.
	 */
	public void onPause() {
		super.onPause();
		//保存阅读历史
		if(story != null){
			ReadHistory history = new ReadHistory(story, (int)currentScene.getId(), dialogIndex);
			DatabaseHelper.getInstance().getTangYuanDatabase().getReadHistoryDao().createOrUpdateReadHistory(history);
		}
	};

	/**
	 * Only VISIBLE and GONE are handled; a panel in any other visibility state is left unchanged.
	 */
	private void toggleRightPanel(){
		if(rightPanel.getVisibility() == View.VISIBLE){
			hideRightPanel();
		} else if(rightPanel.getVisibility() == View.GONE){
			showRightPanel();
		}
	}

	/**
	 * If the drawer is open, a tap only closes the drawer and leaves the bottom panel alone.
	 */
	private void togglePanels() {
		if (rightPanel.getVisibility() == View.VISIBLE) {
			toggleRightPanel();
			return;
		}
		if(bottomPanel.getVisibility() == View.VISIBLE){
			hideBottomPanel();
		} else if(bottomPanel.getVisibility() == View.GONE){
			showBottomPanel();
		}
	}

	/**
	 * Slides the drawer right by its own width over 350 ms and sets it to GONE only at the end, so
	 * it still counts as VISIBLE while the animation runs.
	 */
	private void hideRightPanel() {
		if(rightPanel.getVisibility() == View.GONE) return;
		TranslateAnimation mShowAction = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		mShowAction.setDuration(350);
		mShowAction.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				rightPanel.setVisibility(View.GONE);
			}
		});
		rightPanel.startAnimation(mShowAction);
	}

	/**
	 * Slides the bottom panel up by its own height (Y goes to -1.0 of itself), then hides it when
	 * the animation ends.
	 */
	private void hideBottomPanel() {
		if(bottomPanel.getVisibility() == View.GONE) return;
		TranslateAnimation mHiddenAction = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -1.0f);
		mHiddenAction.setDuration(350);
		mHiddenAction.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				bottomPanel.setVisibility(View.GONE);
			}
		});
		bottomPanel.startAnimation(mHiddenAction);
	}

	/**
	 * Sets VISIBLE before animating so the view is drawn while it slides in from one width to the
	 * right.
	 */
	private void showRightPanel(){
		if(rightPanel.getVisibility() == View.VISIBLE) return;
		rightPanel.setVisibility(View.VISIBLE);
		TranslateAnimation mShowAction = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		mShowAction.setDuration(350);
		rightPanel.startAnimation(mShowAction);
	}

	/**
	 * The reverse of hideBottomPanel: the panel starts one height above its place and slides down
	 * into it.
	 */
	private void showBottomPanel(){
		if(bottomPanel.getVisibility() == View.VISIBLE) return;
		bottomPanel.setVisibility(View.VISIBLE);
		TranslateAnimation mHiddenAction = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		mHiddenAction.setDuration(350);
		bottomPanel.startAnimation(mHiddenAction);
	}

	/**
	 * Example: with 3 dialogs and `dialogIndex` at 2, entry 2 is appended and the index becomes 3;
	 * the next call finds 3 is not below 3 and shows the end state.
	 */
	private void showNextDialog() {
		if (dialogIndex < dialogs.size()) {
			ReadDialog dialog = dialogs.get(dialogIndex);
			dialogAdapter.appendDialog(dialog);
			dialogIndex++;
			// Scrolls to the newest row, which is the last row in the adapter.
			dialogListView.smoothScrollToPosition(dialogAdapter.getCount() - 1);
		} else {
			showEndState();
		}
	}

	/**
	 * Clears auto-play first, so an animation ending afterwards does not schedule another advance.
	 */
	private void showEndState() {
		autoPlaying = false;
		//已收藏和收藏
		if(story.isFavored()) {
			favoriteButton.setImageResource(R.drawable.tangyuan_read_story_has_favorite);
		} else {
			favoriteButton.setImageResource(R.drawable.tangyuan_read_story_not_favorite);
		}

		loadingView.setVisibility(View.GONE);
		finishedView.setVisibility(View.VISIBLE);
		hintView.setVisibility(View.VISIBLE);
		// The next-scene button appears only when the database holds a scene after the current
		// one.
		if(DatabaseHelper.getInstance().getTangYuanDatabase().getReadSceneDao().getNextScene(storyId, currentScene.getId()) == null) {
			nextButton.setVisibility(View.GONE);
		} else {
			nextButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Sets the title and returns the status area to its hint state, hiding every end-of-scene
	 * view.
	 */
	private void showLoading() {
		//场景没有标题时显示场景序号
		if(StringUtil.isBlank(currentScene.getTitle())) {
			// Example: the first scene has index 0, so its title reads "-第1幕".
			int index = DatabaseHelper.getInstance().getTangYuanDatabase().getReadSceneDao().getIndexOfScene(storyId, currentScene.getId());
			titleText.setText(story.getName() + "-第" + (index+1) + "幕");
		} else {
			titleText.setText(story.getName() + "-" + currentScene.getTitle());
		}
		loadingView.setVisibility(View.VISIBLE);
		tipText.setVisibility(View.VISIBLE);
		autoPlayIcon.setVisibility(View.GONE);
		finishedView.setVisibility(View.GONE);
		hintView.setVisibility(View.GONE);
		nextButton.setVisibility(View.GONE);
	}

	private void showShareDialog(){
		// Does nothing while the activity is stopped, and never reopens a popup that is already
		// showing.
		if(isActivityStopped) return;
		if(shareDialog != null && !shareDialog.isShowing()){
			shareDialog.showAtLocation(rootLayout, Gravity.TOP, 0, 0);
		}
	}

	private void scheduleAutoAdvance() {
		// The message's `what` is the current index; it arrives after 1500 ms and the Handler then
		// advances if auto-play is still on.
		handler.sendEmptyMessageDelayed(dialogIndex, 1500);
	}

	/**
	 * Asks the server for dialogs changed since `tick` and merges them into the current list. The
	 * result replaces the list only when something new arrived.
	 */
	class SyncDialogsTask extends ActivityAsyncTask<Long, Integer, List<ReadDialog>>{
		private String errorMessage;
		private long storyId;
		private long sceneId;
		private long tick;

		public SyncDialogsTask(Context context, long storyId, long sceneId, long tick) {
			super(context);
			this.storyId = storyId;
			this.sceneId = sceneId;
			this.tick = tick;
		}

		@Override
		protected List<ReadDialog> doInBackground(Long... params) {
			try {
				List<ReadDialog> allDialogs = new ArrayList<>();
				// Fetches one page per task starting at `tick`; the returned `next_tick` becomes
				// the cursor that is saved below.
				for(int i=0; i< 1; i++) {
					ReadDialogsWithTick result = StoryNetRequest.getInstance().getSyncedDialogs(storyId, sceneId, tick);
					allDialogs.addAll(result.getDialogs());
					tick = result.getNext_tick();
					if(!result.isHas_more()) {
						break;
					}
				}
				//更新游标
				DatabaseHelper.getInstance().getTangYuanDatabase().getReadSceneDao().updateTick(storyId, sceneId, tick);
				//按id合并已有对话与新对话
				if(allDialogs.size() > 0) {
					// Existing entries go in first and server entries second, so a dialog with the
					// same id is replaced by the server copy.
					Map<Long, ReadDialog> dialogMap = new HashMap<Long, ReadDialog>();
					for(int i=0; i<dialogs.size(); i++) {
						ReadDialog dialog = dialogs.get(i);
						dialogMap.put(dialog.getId(), dialog);
					}
					for(int i=0; i<allDialogs.size(); i++) {
						ReadDialog dialog = allDialogs.get(i);
						dialogMap.put(dialog.getId(), dialog);
					}
					//排序返回
					List<ReadDialog> sortedList = new ArrayList<>();
					for(Map.Entry<Long, ReadDialog> entry : dialogMap.entrySet()) {
						sortedList.add(entry.getValue());
					}
					// HashMap iteration order is arbitrary, so the merged list is re-sorted using
					// ReadDialog's own ordering.
					Collections.sort(sortedList);
					return sortedList;
				}
				// A null result tells onPostExecute to keep the current list and display
				// unchanged.
				return null;
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				// The message is kept for onPostExecute, which shows it only when there is no
				// result.
				errorMessage = e.getErrorMsg();
			}
			return null;
		}

		protected void onPostExecute(List<ReadDialog> result) {
			super.onPostExecute(result);
			if(result != null && result.size() > 0) {
				dialogs.clear();
				dialogs.addAll(result);
				//放入adapter，显示，然后缓存对话内容
				dialogAdapter.setDialogs(result.subList(0, dialogIndex));
				dialogListView.setSelection(dialogIndex);
				// Serializes the whole merged list as JSON into dialog.txt under the scene's cache
				// path, the same file that LoadCachedDialogsTask and onCreate read.
				new Thread(new Runnable() {
					@Override
					public void run() {
						Gson gson = new Gson();
						String updatedText = gson.toJson(dialogs);
						String path = PathUtil.getCachePath(storyId, sceneId);
						FileUtil.writeFromText(path, "dialog.txt", updatedText);
					}
				}).start();
			} else if(StringUtil.isNotBlank(errorMessage)) {
				ToastUtil.showShortToast(ReadDialogActivity.this, errorMessage);
			}
		}
	}

	/**
	 * Loads the scene's dialogs from the given tick (0 from onCreate) and replaces the list
	 * outright, resetting playback to the start.
	 */
	class FetchDialogsTask extends ActivityAsyncTask<Long, Integer, List<ReadDialog>>{
		private String errorMessage;
		private long storyId;
		private long sceneId;
		private long tick;

		public FetchDialogsTask(Context context, long storyId, long sceneId, long tick) {
			super(context);
			this.storyId = storyId;
			this.sceneId = sceneId;
			this.tick = tick;
		}

		@Override
		protected List<ReadDialog> doInBackground(Long... params) {
			try {
				List<ReadDialog> allDialogs = new ArrayList<>();
				for(int i=0; i<1; i++) {
					ReadDialogsWithTick result = StoryNetRequest.getInstance().getSyncedDialogs(storyId, sceneId, tick);
					allDialogs.addAll(result.getDialogs());
					tick = result.getNext_tick();
					if(!result.isHas_more()) {
						break;
					}
				}
				//已经拉到了数据，更新游标
				DatabaseHelper.getInstance().getTangYuanDatabase().getReadSceneDao().updateTick(storyId, sceneId, tick);
				// The server pages are sorted here so that playback order follows ReadDialog's
				// ordering.
				Collections.sort(allDialogs);
				return allDialogs;
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMessage = e.getErrorMsg();
			}
			return null;
		}

		protected void onPostExecute(List<ReadDialog> result) {
			super.onPostExecute(result);
			// Any non-null list, even an empty one, is accepted; with an empty list the simulated
			// tap leads straight to the end state.
			if(result != null) {
				//排序完毕，延迟后显示第一句对话
				dialogs.clear();
				dialogs.addAll(result);
				dialogIndex = 0;
				// After one second a simulated tap on the advance area reveals the first line
				// through the normal click path.
				tipText.postDelayed(new Runnable() {
					@Override
					public void run() {
						advanceArea.performClick();
					}
				}, 1000);
				//从头拉取后，立刻执行一次同步
				new SyncDialogsTask(ReadDialogActivity.this, storyId, sceneId, tick).execute();
			} else {
				// A failed fetch leaves the list empty and only shows the stored error text.
				ToastUtil.showShortToast(ReadDialogActivity.this, errorMessage);
			}
		}
	}

	/**
	 * Reads dialog.txt and parses it as a JSON array of ReadDialog. A read failure keeps its
	 * message, while a parse failure returns null without one.
	 */
	class LoadCachedDialogsTask extends ActivityAsyncTask<String, Integer, List<ReadDialog>>{
		private String errorMessage;
		private File cacheFile;
		public LoadCachedDialogsTask(Context context, File cacheFile) {
			super(context);
			this.cacheFile = cacheFile;
		}

		protected List<ReadDialog> doInBackground(String... params) {
			try {
				String cachedText = FileUtil.readTextFile(cacheFile);
				Gson gson = new Gson();
				Type type = new TypeToken<ArrayList<ReadDialog>>(){}.getType();
				return gson.fromJson(cachedText, type);
			} catch (IOException e) {
				e.printStackTrace();
				errorMessage = e.getMessage();
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(List<ReadDialog> result) {
			super.onPostExecute(result);
			if (result != null && result.size() > 0){
				dialogs.clear();
				dialogs.addAll(result);
				//根据dialogId跳转到指定对话并显示对话内容
				if(dialogId != 0) {
					//当dialogId<5时，mChildCount=0，本页对话从头开始显示
					dialogListView.setMyChildCount(dialogId >= 5 ? dialogId : 0);
					//dialogId未超出已有对话数时显示到该对话，否则显示全部对话
					if(dialogId <= result.size()){
						dialogAdapter.setDialogs(result.subList(0, dialogId));
						dialogIndex = dialogId;
					} else {
						dialogAdapter.setDialogs(dialogs);
						dialogIndex = dialogs.size();
					}
					// Scrolls to the last shown row after a 200 ms delay.
					dialogListView.postDelayed(new Runnable() {
						@Override
						public void run() {
							dialogListView.smoothScrollToPosition(dialogAdapter.getCount() - 1);
						}
					}, 200);
				} else {
					//模拟点击，显示下一句对话
					tipText.postDelayed(new Runnable() {
						@Override
						public void run() {
							advanceArea.performClick();
						}
					}, 1000);
				}
				//先本地加载对话内容显示给读者。然后去服务端拉取最新的对话内容进行更新
				new SyncDialogsTask(ReadDialogActivity.this, storyId, sceneId, currentScene.getTick()).execute();
			} else {
				if(StringUtil.isNotBlank(errorMessage)){
					ToastUtil.showShortToast(ReadDialogActivity.this, errorMessage);
				}
				// A missing, empty or unreadable cache falls back to a full fetch from tick 0.
				new FetchDialogsTask(ReadDialogActivity.this, storyId, sceneId, 0).execute();
			}
		}
	}

	/**
	 * With a null scene, looks up the next scene. It then opens ReadSceneActivity with the
	 * isCustom flag and finishes this activity; with no scene it only shows a toast.
	 */
	private void openScene(ReadScene scene, boolean isCustom) {
		if (scene == null) {
			scene = DatabaseHelper.getInstance().getTangYuanDatabase().getReadSceneDao().getNextScene(storyId, currentScene.getId());
		}
		if (scene != null) {
			ReadSceneActivity.startReadScene(ReadDialogActivity.this, scene.getStory_id(), scene.getId(), isCustom);
			finish();
		} else {
			ToastUtil.showShortToast(ReadDialogActivity.this, "下一场景的内容不存在，请退出重试");
		}
	}

	/**
	 * During manual play, the tap area is disabled while a dialog animates so taps cannot stack
	 * up, and re-enabled when the animation ends. During auto-play, the end of each animation
	 * schedules the next line.
	 */
	class DialogAnimatorListener implements Animator.AnimatorListener {
		@Override
		public void onAnimationCancel(Animator animator) {}

		@Override
		public void onAnimationEnd(Animator animator) {
			advanceArea.setEnabled(true);
			//检查当前动画是否是自动播放的
			if (autoPlaying) {
				//没有待处理的消息时安排下一句
				if (!handler.hasMessages(dialogIndex)) {
					handler.sendEmptyMessageDelayed(dialogIndex, 1500);
				}
			}
		}

		@Override
		public void onAnimationRepeat(Animator animator) {}

		@Override
		public void onAnimationStart(Animator animator) {
			if (!autoPlaying) {//如果不是自动播放，禁止响应点击事件
				advanceArea.setEnabled(false);
			}
		}
	}
}
