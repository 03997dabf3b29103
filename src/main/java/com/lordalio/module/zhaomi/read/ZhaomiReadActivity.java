/*
 * Shows one scene of a stored story as a list that reveals its dialog lines one at a time, either
 * on each tap of the play view or every two seconds while auto-play runs. onCreate reads the story
 * and scene from the database, then fills the shared dialogs list from the scene's dialog.txt
 * cache or, when that file is missing or empty, from the network. A network fetch chains a sync
 * task, which stores the new tick and writes the cache. dialogPosition counts the lines already
 * shown and is saved as read history in onStop. switchScene swaps a scene cover overlay with the
 * reading container, and isStoryShown records which one is in front.
 */
package com.lordalio.module.zhaomi.read;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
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
import com.ixneren.gluepudding.util.ImageLoadUtil;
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
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.widget.ReadDialogContentListView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements OnClickListener itself, so a single onClick switch handles every plain click that
 * setActionListener registers.
 */
public class ZhaomiReadActivity extends AnalyticsSupportActivity implements
		View.OnClickListener {

	private ImageView coverImage;
	private RelativeLayout containerLayout;
	private View topDrawer;
	private ImageButton backButton;
	private TextView titleText;
	private ImageView menuIcon;
	private View nextSceneButton;
	private View rightDrawer;
	private TextView favoriteLabel;
	private ImageView favoriteIcon;
	private TextView favoriteText;
	private View controlBar;
	private View autoPlayButton;
	private TextView pauseLabel;
	private ImageView pauseIcon;
	private View dialogListPanel;
	private ReadDialogContentListView dialogListView;
	private ReadDialogAdapter dialogAdapter;
	private HeaderAnimatorListener animationListener;
	private ListView sceneListView;
	private ReadSceneAdapter sceneAdapter;
	private RelativeLayout sceneOverlay;
	private View topBackArea;
	private ImageView favoriteButton;
	private TextView storyNameText;
	private TextView ownerNameText;
	private TextView sceneTitleText;
	private TextView sceneSummaryText;
	private View catalogButton;
	/**
	 * Platform touch slop in pixels, read in onCreate; a gesture on the scene overlay must move
	 * farther than this to count as a swipe.
	 */
	private int touchSlop;
	/**
	 * True while auto-play runs. A long press sets it. A tap on the play view or the end of the
	 * scene clears it. The delayed runnable checks it before it advances.
	 */
	private boolean autoPlaying;

	/**
	 * Press position stored on ACTION_DOWN and compared on ACTION_UP by the overlay touch
	 * listener.
	 */
	float touchDownX = 0, touchDownY = 0;

	/**
	 * True while the scene overlay covers the reading container; switchScene uses it to pick the
	 * slide direction and flips it when the slide ends.
	 */
	private boolean isStoryShown = true;

	private ReadStory story;
	private ReadScene scene;

	/**
	 * -1 means the intent lacked the extra, and onCreate then finishes.
	 */
	private long storyId = -1;
	private long sceneId = -1;

	private String storyName = "";

	/**
	 * 所有的dialogs
	 */
	private List<ReadDialog> dialogs = new ArrayList<ReadDialog>();

	/**
	 * 当前dialog的position
	 */
	private int dialogPosition = 0;
	/**
	 * Number of lines to show at once when resuming, taken from the intent; a load that uses it
	 * resets it to 0, so later loads start from the first line.
	 */
	private int dialogResumeIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_read_zhaomi);

		storyId = getIntent().getLongExtra("extra_story_id", -1);
		sceneId = getIntent().getLongExtra("extra_scene_id", -1);
		dialogResumeIndex = (int) getIntent().getLongExtra("extra_dialog_id", 0);

		if (storyId == -1) {
			ToastUtil.showShortToast(this, "当前故事不存在");
			finish();
			return;
		}

		if (sceneId == -1) {
			ToastUtil.showShortToast(this, "当前场景不存在");
			finish();
			return;
		}

		touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();

		// initView must come first because the listener and load steps use its views;
		// loadStoryAndScene sets the scene field that the tasks below read.
		initView();
		setActionListener();
		loadStoryAndScene();

		// A non-empty dialog.txt under the scene's cache path counts as a cached scene; otherwise
		// dialogs are fetched starting from the scene's stored tick.
		String cachePath = PathUtil.getCachePath(storyId, sceneId);
		File dialogCacheFile = new File(cachePath, "dialog.txt");
		if (dialogCacheFile.exists() && dialogCacheFile.length() > 0) {
			new DialogCacheLoadTask(this, dialogCacheFile).execute();
		} else {
			new DialogFetchTask(this, storyId, sceneId, scene.getTick())
					.execute();
		}
	}

	/**
	 * Delivered on the main thread through EventBus; keeps both favorite images and the story's
	 * flag in step.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(UserFavStoryMessage msg) {
		favoriteButton.setImageResource(R.drawable.zhaomi_favorite_button_on);
		favoriteIcon.setImageResource(R.drawable.zhaomi_favorite_icon_on);
		story.setFavored(true);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Records the current scene, with its id narrowed to int, and how many lines were shown;
		// the guard covers a story id that the database did not return.
		if (story != null) {
			ReadHistory history = new ReadHistory(story, (int) scene.getId(),
					dialogPosition);
			DatabaseHelper
					.getInstance()
					.getTangYuanDatabase()
					.getReadHistoryDao()
					.createOrUpdateReadHistory(history);
		}
	}

	private void initView() {
		coverImage = (ImageView) findView(R.id.bg_image);
		containerLayout = (RelativeLayout) findViewById(R.id.container_layout);
		topDrawer = findViewById(R.id.top_drawer);
		backButton = (ImageButton) findViewById(R.id.back_button);
		titleText = (TextView) findViewById(R.id.title_text);
		menuIcon = (ImageView) findViewById(R.id.menu_icon);
		nextSceneButton = findViewById(R.id.next_scene_button);
		rightDrawer = findViewById(R.id.right_drawer);
		favoriteLabel = (TextView) findViewById(R.id.favorite_label);
		favoriteIcon = (ImageView) findViewById(R.id.favorite_icon);
		favoriteText = (TextView) findViewById(R.id.favorite_text);
		controlBar = findViewById(R.id.control_bar);
		autoPlayButton = findViewById(R.id.auto_play_view);
		pauseLabel = (TextView) findViewById(R.id.pause_label);
		pauseIcon = (ImageView) findViewById(R.id.pause_icon);
		dialogListPanel = findViewById(R.id.dialog_list_panel);
		dialogListView = (ReadDialogContentListView) findViewById(R.id.dialog_list_view);
		// The adapter starts empty and grows through appendDialog or setDialogs; the listener
		// handed to it drives the auto-play timing.
		dialogAdapter = new ReadDialogAdapter(this, null);
		animationListener = new HeaderAnimatorListener();
		dialogAdapter.setAnimatorListener(animationListener);
		dialogListView.setAdapter(dialogAdapter);

		sceneListView = (ListView) findViewById(R.id.scene_list_view);
		// The drawer's scene list is read once here and is not reloaded later.
		List<ReadScene> scenes = DatabaseHelper.getInstance().getTangYuanDatabase().getReadSceneDao().getAllReadScenes(storyId);
		sceneAdapter = new ReadSceneAdapter(this, scenes);
		sceneListView.setAdapter(sceneAdapter);

		sceneOverlay = (RelativeLayout) findViewById(R.id.scene_overlay);
		topBackArea = findViewById(R.id.top_back_area);
		favoriteButton = (ImageView) findViewById(R.id.favorite_button);
		storyNameText = (TextView) findViewById(R.id.story_name_text);
		ownerNameText = (TextView) findViewById(R.id.owner_name_text);
		sceneTitleText = (TextView) findViewById(R.id.scene_title_text);
		sceneSummaryText = (TextView) findViewById(R.id.scene_summary_text);
		catalogButton = findViewById(R.id.catalog_button);
	}

	private void setActionListener() {
		autoPlayButton.setOnClickListener(this);
		// A long press starts auto-play: the pause icon replaces the label and the first advance
		// is scheduled. A long press while already playing changes nothing but still consumes the
		// event.
		autoPlayButton.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (autoPlaying) {
					return true;
				}
				autoPlaying = true;
				pauseLabel.setVisibility(View.GONE);
				pauseIcon.setVisibility(View.VISIBLE);
				scheduleAutoAdvance();
				return true;
			}
		});
		nextSceneButton.setOnClickListener(this);
		catalogButton.setOnClickListener(this);
		topBackArea.setOnClickListener(this);
		favoriteButton.setOnClickListener(this);

		backButton.setOnClickListener(this);
		menuIcon.setOnClickListener(this);
		favoriteIcon.setOnClickListener(this);
		containerLayout.setOnClickListener(this);
		dialogListPanel.setOnClickListener(this);
		dialogListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping any dialog row toggles the drawers, the same as tapping the panel.
				toggleDrawers();
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});

		sceneListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ReadScene selectedScene = sceneAdapter.getItem(position);
				// Picking another scene hides both drawers at once, with no slide, and switches to
				// it. Picking the current scene toggles the right drawer, which closes it.
				if (selectedScene.getId() != scene.getId()) {
					rightDrawer.setVisibility(View.GONE);
					topDrawer.setVisibility(View.GONE);
					switchScene(selectedScene);
				} else {
					toggleRightDrawer();
				}
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});

		View.OnTouchListener onTouchListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// DOWN and UP share the stored press point; MOVE events are ignored.
				switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN: {
					touchDownX = event.getX();
					touchDownY = event.getY();
					break;
				}
				case MotionEvent.ACTION_UP: {
					float x = event.getX();
					float y = event.getY();
					float deltaX = Math.abs(x - touchDownX);
					float deltaY = Math.abs(y - touchDownY);
					// Movement under the slop on both axes is a tap and is consumed with no
					// action. Example with slop 16: down at (100,500) and up at (110,300) give
					// deltaX 10 and deltaY 200, so this is not a tap.
					if (deltaX < touchSlop && deltaY < touchSlop) {
						return true;
					}
					// 向上滑则切换场景
					if (!(deltaX > deltaY) && deltaY > touchSlop && y < touchDownY) {
						switchToNextScene();
					}
					break;
				}
				}
				// Every event is consumed, so the overlay's own click handling never receives it.
				return true;
			}
		};
		sceneOverlay.setOnTouchListener(onTouchListener);
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View view) {
		// back_button and top_back_area both go back; catalog_button and next_scene_button both
		// call switchToNextScene.
		switch (view.getId()) {
		case R.id.back_button:
			onBackPressed();
			break;
		case R.id.top_back_area:
			onBackPressed();
			break;
		case R.id.menu_icon:
			toggleRightDrawer();
			break;
		case R.id.catalog_button:
			switchToNextScene();
			break;
		case R.id.auto_play_view:
			// A tap during auto-play only stops it and restores the pause label; otherwise the tap
			// reveals exactly one line.
			if (autoPlaying) {
				autoPlaying = false;
				showPlayingControls();
			} else {
				showNextDialog();
			}
			break;
		case R.id.next_scene_button:
			switchToNextScene();
			break;
		case R.id.dialog_list_panel:
			toggleDrawers();
			break;
		case R.id.container_layout:
			toggleDrawers();
			break;
		case R.id.favorite_button:
		case R.id.favorite_icon: {
			// Both favorite views start the same task; this handler changes no images itself.
			new FavoriteStoryTask(this, story).execute();
			break;
		}
		default:
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
	}

	private void toggleRightDrawer() {
		// Only VISIBLE and GONE are handled, so an INVISIBLE drawer is left unchanged.
		if (rightDrawer.getVisibility() == View.VISIBLE) {
			hideRightDrawer();
		} else if (rightDrawer.getVisibility() == View.GONE) {
			showRightDrawer();
		}
	}

	private void toggleDrawers() {
		// An open right drawer takes priority: one tap closes it and leaves the top drawer as it
		// is.
		if (rightDrawer.getVisibility() == View.VISIBLE) {
			toggleRightDrawer();
			return;
		}
		if (topDrawer.getVisibility() == View.VISIBLE) {
			hideTopDrawer();
		} else if (topDrawer.getVisibility() == View.GONE) {
			showTopDrawer();
		}
	}

	private void hideRightDrawer() {
		if (rightDrawer.getVisibility() == View.GONE) {
			return;
		}
		// Slides from its place to one full own width to the right. GONE is set only when the
		// slide ends, so the drawer reports VISIBLE for those 350 ms, and another hide call in
		// that time starts a second slide.
		TranslateAnimation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
		animation.setDuration(350);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				rightDrawer.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		rightDrawer.startAnimation(animation);
	}

	private void hideTopDrawer() {
		if (topDrawer.getVisibility() == View.GONE) {
			return;
		}
		// Same scheme as hideRightDrawer, moving up by the drawer's own height.
		TranslateAnimation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
		animation.setDuration(350);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				topDrawer.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		topDrawer.startAnimation(animation);
	}

	private void loadStoryAndScene() {
		story = DatabaseHelper.getInstance().getTangYuanDatabase()
				.getReadStoryDao().getStoryByID(storyId);
		if (story != null) {
			storyName = story.getName();
		}

		// This local variable shadows the field; showScene assigns the field, and it returns early
		// and leaves the field unset if the DAO gives null.
		ReadScene scene = DatabaseHelper.getInstance().getTangYuanDatabase().getReadSceneDao().getSceneByID(storyId, sceneId);
		showScene(scene);
	}

	private void switchToNextScene() {
		// A null target makes switchScene look up the next scene itself when it needs one.
		switchScene(null);
	}

	private void showRightDrawer() {
		if (rightDrawer.getVisibility() == View.VISIBLE) {
			return;
		}
		// Made visible before the slide so that the entry is drawn, starting one own width off to
		// the right.
		rightDrawer.setVisibility(View.VISIBLE);
		TranslateAnimation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
		animation.setDuration(350);
		rightDrawer.startAnimation(animation);
	}

	private void showTopDrawer() {
		if (topDrawer.getVisibility() == View.VISIBLE) {
			return;
		}
		topDrawer.setVisibility(View.VISIBLE);
		TranslateAnimation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
		animation.setDuration(350);
		topDrawer.startAnimation(animation);
	}

	private void showNextDialog() {
		// dialogPosition is both the count of lines shown and the index of the next one. Example:
		// with 3 dialogs and position 2, item 2 is appended and position becomes 3; the next call
		// finds 3 not below 3 and ends the scene.
		if (dialogPosition < dialogs.size()) {
			dialogAdapter.appendDialog(dialogs.get(dialogPosition));
			dialogPosition++;
			// Scrolls to the row just added, which is the last in the adapter.
			dialogListView.smoothScrollToPosition(dialogAdapter.getCount() - 1);
		} else {
			onDialogsFinished();
		}
	}

	private void onDialogsFinished() {
		autoPlaying = false;
		controlBar.setVisibility(View.GONE);
		favoriteLabel.setVisibility(View.VISIBLE);
		favoriteIcon.setVisibility(View.VISIBLE);
		favoriteText.setVisibility(View.VISIBLE);
		// The next-scene button is offered only when the DAO reports a scene after the current
		// one.
		ReadScene nextScene = DatabaseHelper.getInstance()
				.getTangYuanDatabase().getReadSceneDao()
				.getNextScene(storyId, scene.getId());
		if (nextScene == null) {
			nextSceneButton.setVisibility(View.GONE);
		} else {
			nextSceneButton.setVisibility(View.VISIBLE);
		}
	}

	private void showPlayingControls() {
		controlBar.setVisibility(View.VISIBLE);
		pauseLabel.setVisibility(View.VISIBLE);
		pauseIcon.setVisibility(View.GONE);
		favoriteLabel.setVisibility(View.GONE);
		favoriteIcon.setVisibility(View.GONE);
		favoriteText.setVisibility(View.GONE);
		nextSceneButton.setVisibility(View.GONE);
	}

	/**
	 * Reads a scene's cached dialog JSON in the background and installs it on the main thread; if
	 * reading or parsing fails, it falls back to DialogFetchTask for targetScene.
	 */
	class DialogCacheLoadTask extends
			ActivityAsyncTask<String, Integer, List<ReadDialog>> {

		private File cacheFile;
		private String errorMessage;
		private ReadScene targetScene;

		public DialogCacheLoadTask(Context context, File cacheFile) {
			super(context);
			this.cacheFile = cacheFile;
			// This form captures the current scene field, so it must be built after
			// loadStoryAndScene has set that field.
			this.targetScene = scene;
		}

		public DialogCacheLoadTask(Context context, File cacheFile, ReadScene targetScene) {
			super(context);
			this.cacheFile = cacheFile;
			this.targetScene = targetScene;
		}

		@Override
		protected List<ReadDialog> doInBackground(String... params) {
			try {
				String content = FileUtil.readTextFile(cacheFile);
				Gson gson = new Gson();
				// The TypeToken keeps the generic element type, so Gson builds ReadDialog objects
				// rather than maps.
				return gson.fromJson(content,
						new TypeToken<ArrayList<ReadDialog>>() {
						}.getType());
			} catch (IOException e) {
				e.printStackTrace();
				errorMessage = e.getMessage();
			} catch (JsonParseException e) {
				e.printStackTrace();
				errorMessage = e.getMessage();
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<ReadDialog> result) {
			super.onPostExecute(result);
			if (result != null) {
				dialogs.clear();
				dialogs.addAll(result);
				// Resume path: the first dialogResumeIndex lines appear at once and playback
				// continues after them. For example, index 5 shows items 0 to 4, and the next tap
				// shows item 5.
				if (dialogResumeIndex != 0) {
					dialogListView.setMyChildCount(dialogResumeIndex);
					dialogAdapter.setDialogs(result.subList(0, dialogResumeIndex));
					dialogListView.smoothScrollToPosition(dialogAdapter.getCount() - 1);
					dialogPosition = dialogResumeIndex;
					dialogResumeIndex = 0;
				} else {
                    dialogResumeIndex = 0;
					// a newly loaded scene starts from its first dialog
					dialogPosition = 0;
					// The empty sublist clears the rows. The click one second later goes through
					// onClick, so it shows the first line, or it stops auto-play if auto-play is
					// on at that moment.
					dialogAdapter.setDialogs(dialogs.subList(0, dialogPosition));
					dialogListView.smoothScrollToPosition(dialogAdapter
							.getCount() - 1);
					pauseLabel.postDelayed(new Runnable() {
						@Override
						public void run() {
							autoPlayButton.performClick();
						}
					}, 1000);
				}
			} else {
				if (StringUtil.isNotBlank(errorMessage)) {
					ToastUtil.showShortToast(ZhaomiReadActivity.this,
							errorMessage);
				}
				// If reading the cache fails, the task falls back to the network using the target
				// scene's tick.
				new DialogFetchTask(ZhaomiReadActivity.this, storyId, targetScene.getId(),
						targetScene.getTick()).execute();
			}
		}
	}

	/**
	 * Fetches a scene's dialogs from the server starting at a tick, makes them the current list,
	 * starts playback, and then chains DialogSyncTask.
	 */
	class DialogFetchTask extends
			ActivityAsyncTask<Long, Integer, List<ReadDialog>> {

		private long storyId;
		private long sceneId;
		private long nextTick;

		private String errorMessage;

		public DialogFetchTask(Context context, long storyId, long sceneId,
				long nextTick) {
			super(context);
			this.storyId = storyId;
			this.sceneId = sceneId;
			this.nextTick = nextTick;
		}

		@Override
		protected List<ReadDialog> doInBackground(Long... params) {
			try {
				List<ReadDialog> dialogList = new ArrayList<ReadDialog>();
				// The loop body runs at most once, so each task requests a single page; nextTick
				// keeps the tick the server returns.
				for (int i = 0; i < 1; ++i) {
					ReadDialogsWithTick dialogWithTick = StoryNetRequest
							.getInstance().getSyncedDialogs(storyId, sceneId,
									nextTick);
					dialogList.addAll(dialogWithTick.getDialogs());
					nextTick = dialogWithTick.getNext_tick();
					if (!dialogWithTick.isHas_more()) {
						break;
					}
				}
				// Sorted by ReadDialog's natural ordering before the list is used.
				Collections.sort(dialogList);
				return dialogList;
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMessage = e.getErrorMsg();
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<ReadDialog> result) {
			super.onPostExecute(result);
			if (result != null) {
				dialogs.clear();
				dialogs.addAll(result);
				// Playback restarts at the first line; the delayed click shows it, unless
				// auto-play is on, in which case the click stops it.
				dialogPosition = 0;
				pauseLabel.postDelayed(new Runnable() {
					@Override
					public void run() {
						autoPlayButton.performClick();
					}
				}, 1000);
				// The sync continues from the tick just returned. It is the only step that writes
				// dialog.txt, so a scene is cached only after this chain has run.
				new DialogSyncTask(ZhaomiReadActivity.this, storyId, sceneId,
						nextTick).execute();
			} else {
				ToastUtil.showShortToast(ZhaomiReadActivity.this, errorMessage);
			}
		}
	}

	/**
	 * Given to the dialog adapter. Its callbacks gate the play view and, during auto-play, re-arm
	 * the next advance, so each later step waits for the previous line's animation to end.
	 */
	class HeaderAnimatorListener implements Animator.AnimatorListener {

		@Override
		public void onAnimationStart(Animator animator) {
			// In manual mode the play view is disabled while a line animates, so taps cannot add
			// lines faster than they animate.
			if (!autoPlaying) {
				autoPlayButton.setEnabled(false);
			}
		}

		@Override
		public void onAnimationEnd(Animator animator) {
			autoPlayButton.setEnabled(true);
			// The two-second delay counts from the end of the animation, not from the tap or the
			// previous advance.
			if (autoPlaying) {
				scheduleAutoAdvance();
			}
		}

		@Override
		public void onAnimationCancel(Animator animator) {

		}

		@Override
		public void onAnimationRepeat(Animator animator) {

		}
	}

	/**
	 * Requests the page after the fetched tick, stores the returned tick for the scene, makes that
	 * page the current list, and writes it to the scene's cache file.
	 */
	class DialogSyncTask extends
			ActivityAsyncTask<Long, Integer, List<ReadDialog>> {

		private long storyId;
		private long sceneId;
		private long nextTick;

		private String errorMessage;

		public DialogSyncTask(Context context, long storyId, long sceneId,
				long nextTick) {
			super(context);
			this.storyId = storyId;
			this.sceneId = sceneId;
			this.nextTick = nextTick;
		}

		@Override
		protected List<ReadDialog> doInBackground(Long... params) {
			try {
				List<ReadDialog> dialogList = new ArrayList<ReadDialog>();
				for (int i = 0; i < 1; ++i) {
					ReadDialogsWithTick dialogWithTick = StoryNetRequest
							.getInstance().getSyncedDialogs(storyId, sceneId,
									nextTick);
					dialogList.addAll(dialogWithTick.getDialogs());
					nextTick = dialogWithTick.getNext_tick();
					if (!dialogWithTick.isHas_more()) {
						break;
					}
				}
				// Saves the new tick in the scene table so a later fetch for this scene starts
				// after it.
				DatabaseHelper
						.getInstance()
						.getTangYuanDatabase()
						.getReadSceneDao()
						.updateTick(storyId, sceneId, nextTick);
				Collections.sort(dialogList);
				return dialogList;
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMessage = e.getErrorMsg();
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<ReadDialog> result) {
			super.onPostExecute(result);
			if (result != null) {
				// The list is replaced by this page alone.
				dialogs.clear();
				dialogs.addAll(result);

				// Unlike the cache path, a resume here also requires the index to be below the
				// list size; otherwise the first dialogPosition lines are set again.
				if (dialogResumeIndex != 0 && dialogResumeIndex < dialogs.size()) {
					dialogListView.setMyChildCount(dialogResumeIndex);
					dialogAdapter.setDialogs(dialogs.subList(0, dialogResumeIndex));
					dialogListView.smoothScrollToPosition(dialogAdapter.getCount() - 1);
					dialogPosition = dialogResumeIndex;
					dialogResumeIndex = 0;
				} else {
                    dialogResumeIndex = 0;
					dialogAdapter.setDialogs(dialogs.subList(0, dialogPosition));
					dialogListView.smoothScrollToPosition(dialogAdapter
							.getCount() - 1);
				}

				// A copy, so the writer thread serializes a fixed list while the main thread can
				// keep changing dialogs.
				final List<ReadDialog> snapshot = new ArrayList<ReadDialog>(dialogs);
				// A plain thread that is not tied to the activity; it writes the JSON to
				// dialog.txt under the same cache path that onCreate and switchScene check.
				new Thread(new Runnable() {
					@Override
					public void run() {
						Gson gson = new Gson();
						String content = gson.toJson(snapshot);
						String cachePath = PathUtil.getCachePath(storyId,
								sceneId);
						FileUtil.writeFromText(cachePath, "dialog.txt",
								content);
					}
				}).start();
			} else {
				ToastUtil.showShortToast(ZhaomiReadActivity.this, errorMessage);
			}
		}
	}

	/**
	 * Fills the overlay for a scene and makes it the current one; it reads story without a check,
	 * so a story must have loaded.
	 */
	private void showScene(ReadScene scene) {
		if (scene == null) {
			return;
		}
		this.scene = scene;

		if (story.isFavored()) {
			favoriteButton.setImageResource(R.drawable.zhaomi_favorite_button_on);
			favoriteIcon.setImageResource(R.drawable.zhaomi_favorite_icon_on);
		} else {
			favoriteButton
					.setImageResource(R.drawable.zhaomi_favorite_button_off);
			favoriteIcon
					.setImageResource(R.drawable.zhaomi_favorite_icon_off);
		}

		// The cover comes from the scene's URL, then the story's, then the default drawable.
		String coverUrl = null;
		if (this.scene.getCover_url() != null)
			coverUrl = this.scene.getCover_url();
		else if (story.getCover_url() != null)
			coverUrl = story.getCover_url();

		if (coverUrl != null) {
			ImageLoadUtil.displayBackgroundImage(coverImage, coverUrl,
					R.drawable.book_cover_default);
		} else {
			coverImage.setBackgroundResource(R.drawable.book_cover_default);
		}
		storyNameText.setText(story.getName());
		ownerNameText.setText(story.getOwner_nickname());
		DatabaseHelper
				.getInstance()
				.getTangYuanDatabase()
				.getReadSceneDao()
				.getIndexOfScene(storyId, this.scene.getId());
		sceneTitleText.setText(this.scene.getTitle());
		sceneSummaryText.setText(this.scene.getSummary());
	}

	/**
	 * Runs one slide between the overlay and the reading container, and its direction depends on
	 * isStoryShown.
	 */
	private void switchScene(ReadScene targetScene) {
		// Only when leaving the reading view is a target needed. Its dialogs start loading now,
		// before the slide, while the scene field keeps the old scene until the slide ends.
		if (!isStoryShown) {
			// fetch new dialogs and display it
			if (targetScene == null) {
				targetScene = DatabaseHelper.getInstance().getTangYuanDatabase().getReadSceneDao().getNextScene(storyId, scene.getId());
			}
			if (targetScene == null) {
				ToastUtil.showShortToast(this, "下一场景的内容不存在，请退出重试");
				return;
			}

			String cachePath = PathUtil.getCachePath(storyId, targetScene.getId());
			File dialogCacheFile = new File(cachePath, "dialog.txt");
			// 本地不存在或为空，需要重新下载
			if (dialogCacheFile.exists() && dialogCacheFile.length() > 0) {
				new DialogCacheLoadTask(this, dialogCacheFile, targetScene).execute();
			} else {
				new DialogFetchTask(this, storyId, targetScene.getId(), targetScene.getTick()).execute();
			}
		}

		ObjectAnimator animator1;
		ObjectAnimator animator2;
		// Overlay in front: the container rises from one height below to 0 while the overlay
		// leaves upward. For example, a height of 1200 moves the container from 1200 to 0 and the
		// overlay from 0 to -1200.
		if (isStoryShown) {
			animator1 = ObjectAnimator.ofFloat(containerLayout,
					"translationY", containerLayout.getHeight(), 0);
			animator2 = ObjectAnimator.ofFloat(sceneOverlay, "translationY", 0,
					-containerLayout.getHeight());
		} else {
			// Reading view in front: the container leaves upward and the overlay comes in from one
			// height below.
			animator1 = ObjectAnimator.ofFloat(containerLayout,
					"translationY", 0, -containerLayout.getHeight());
			animator2 = ObjectAnimator.ofFloat(sceneOverlay, "translationY",
					containerLayout.getHeight(), 0);
		}
		AnimatorSet set = new AnimatorSet();
		set.playTogether(animator1, animator2);
		set.setDuration(500);
		// A final copy, because the listener can only capture final or effectively final locals.
		final ReadScene target = targetScene;
		set.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animator) {

			}

			@Override
			public void onAnimationEnd(Animator animator) {
				// The flag still has its old value here and is flipped last; going to the reading
				// view restores the playing controls and sets the title to the story name, '-',
				// and the scene title.
				if (isStoryShown) {
					showPlayingControls();
					titleText.setText(storyName + '-' + scene.getTitle());
				} else {
					showScene(target);
				}
				isStoryShown = !isStoryShown;
			}

			@Override
			public void onAnimationCancel(Animator animator) {

			}

			@Override
			public void onAnimationRepeat(Animator animator) {

			}
		});
		set.start();
	}

	/**
	 * Removing first keeps at most one pending advance on the list view, so repeated calls restart
	 * the two-second wait.
	 */
	private void scheduleAutoAdvance() {
		dialogListView.removeCallbacks(autoAdvanceRunnable);
		dialogListView.postDelayed(autoAdvanceRunnable, 2000);
	}

	/**
	 * Checks autoPlaying when it fires, so a tap that stops auto-play also stops an advance
	 * already posted.
	 */
	Runnable autoAdvanceRunnable = new Runnable() {
		@Override
		public void run() {
			if (autoPlaying) {
				showNextDialog();
			}
		}
	};

	/**
	 * Mirror of the favorite handler above: sets both images to off and clears the story's flag.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(UserUnFavStoryMessage msg) {
		favoriteButton.setImageResource(R.drawable.zhaomi_favorite_button_off);
		favoriteIcon.setImageResource(R.drawable.zhaomi_favorite_icon_off);
		story.setFavored(false);
	}
}
