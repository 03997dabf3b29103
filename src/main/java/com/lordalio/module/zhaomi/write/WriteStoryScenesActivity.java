/*
 * Shows the scenes of one locally stored story and lets the author open, create, preview, publish,
 * configure and delete them. onCreate reads the story id from the intent and loads the story from
 * the local database. It finishes the activity if either the id or the story is missing. Each
 * onResume syncs scenes with the server in a background task and then shows the sorted local
 * result. The row menus are built here and handled by SceneMenuListener. EventBus keeps the
 * published flags current, and a back press tells subscribers that this story's local info may
 * have changed.
 */
package com.lordalio.module.zhaomi.write;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.R;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.model.WriteScene;
import com.lordalio.content.db.model.WriteStory;
import com.lordalio.content.net.request.WriteSceneRequest;
import com.lordalio.content.net.request.WriteStoryRequest;
import com.lordalio.message.zhaomi.PublishSceneSuccessMessage;
import com.lordalio.message.zhaomi.WriteStoryLocalInfoChangedMessage;
import com.lordalio.module.common.ActivityAsyncTask;
import com.lordalio.module.common.dialog.ActionPopupWindow;
import com.lordalio.module.common.ActionSheetItem;
import com.lordalio.module.common.task.CreateSceneTask;
import com.lordalio.module.write.view.TabPageIndicator;
import com.lordalio.module.zhaomi.adapter.SceneAdapter;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WriteStoryScenesActivity extends AnalyticsSupportActivity
		implements View.OnClickListener, SceneAdapter.SceneActionListener {

	/**
	 * The story id extra is the only input this screen reads; onCreate uses -1 as the marker for a
	 * missing id.
	 */
	public static void launch(Context context, long storyId) {
		Intent intent = new Intent(context,
				WriteStoryScenesActivity.class);
		intent.putExtra("extra_story_id", storyId);
		context.startActivity(intent);
	}

	/**
	 * Story id from the launch intent, used for the database lookup and for the server scene
	 * requests; -1 means the id is absent.
	 */
	long storyId = -1;

	private WriteStory story;

	private ListView sceneList;
	private ImageView backButton;
	private TextView titleView;

	private View footerView;
	SceneAdapter sceneAdapter;

	private TabPageIndicator pageIndicator;

	/**
	 * The scenes on screen, refilled by LoadScenesTask; item clicks index into this list by row
	 * position.
	 */
	private ArrayList<WriteScene> scenes = new ArrayList<WriteScene>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_story_scene_list);

		// The guard avoids registering the subscriber twice, which EventBus rejects with an
		// exception.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}

		storyId = getIntent().getLongExtra("extra_story_id", -1);
		if (storyId != -1) {
			story = DatabaseHelper.getInstance().getTangYuanDatabase().getWriteStoryDao().findByStoryId(storyId);
			if (story != null) {
				initView();
				setActionListener();
			} else {
				ToastUtil.showShortToast(this, "当前故事不存在");
				finish();
			}
		} else {
			finish();
		}
	}

	private void initView() {
		sceneList = (ListView) findViewById(R.id.listview_base);
		pageIndicator = (TabPageIndicator) findViewById(R.id.indicator);

		titleView = findView(R.id.tv_base_title);
		backButton = findView(R.id.iv_base_back);

		titleView.setText(story.getName());

		// Created with no scenes; showScenes fills it later through setScenes.
		sceneAdapter = new SceneAdapter(this, null);
		sceneAdapter.setListener(this);

		sceneList.setAdapter(sceneAdapter);

		// The create-scene footer is added only once, so it does not repeat if the list already
		// has a footer.
		if (sceneList.getFooterViewsCount() == 0) {
			footerView = LayoutInflater.from(this).inflate(
					R.layout.footer_write_scene_list, null);
			footerView.setOnClickListener(new View.OnClickListener() {

				@SensorsDataInstrumented
				@Override
				public void onClick(View v) {
					new CreateSceneTask(WriteStoryScenesActivity.this,
							story.getId()).execute();
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			sceneList.addFooterView(footerView);
		}

		pageIndicator.setListView(sceneList);
		// 30 is also the scene count below which showScenes hides the indicator.
		pageIndicator.setStepSize(30);
	}

	private void setActionListener() {
		sceneList.setOnItemClickListener(new SceneItemClickListener());
		backButton.setOnClickListener(this);
		pageIndicator.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}

		});
	}

	@Override
	public void onBackPressed() {
		// Posted before super so subscribers receive the story id while the activity is still
		// closing; the back arrow goes through here too.
		EventBus.getDefault().post(new WriteStoryLocalInfoChangedMessage(storyId));
		super.onBackPressed();
	}

	@SensorsDataInstrumented
	@Override
	public void onClick(View v) {
		int vid = v.getId();
		switch (vid) {
		case R.id.iv_base_back:
			onBackPressed();
			break;
		case R.id.iv_base_right:
			// Starts creating a new scene for this story, the same as a tap on the footer.
			new CreateSceneTask(
					WriteStoryScenesActivity.this, story.getId()).execute();
			break;
		default:
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/**
	 * Syncs scenes for the story in order. It fetches the server's valid scene ids and deletes
	 * local scenes not among them, then fetches the server's scenes and inserts or updates them.
	 * Finally it reads up to 200 sorted local scenes by the local story id. Any ErrorMsgException
	 * stops the sync and returns null.
	 */
	class LoadScenesTask extends ActivityAsyncTask<String, Integer, ArrayList<WriteScene>> {

		private String errorMsg;

		public LoadScenesTask(Context context) {
			super(context);
		}

		@Override
		protected void onPostExecute(ArrayList<WriteScene> result) {
			super.onPostExecute(result);
			// On failure the scenes on screen stay as they were, and the server's message is shown
			// in a toast.
			if (result != null) {
				scenes.clear();
				// Refills the field in place; showScenes is then given this same list.
				scenes.addAll(result);
				showScenes(scenes, true);
			} else {
				ToastUtil.showShortToast(WriteStoryScenesActivity.this, errorMsg);
			}
		}

		@Override
		protected ArrayList<WriteScene> doInBackground(String... params) {
			try {
				List<Long> validScenes = WriteSceneRequest.getInstance().fetchValidSceneIds(storyId);
				DatabaseHelper.getInstance().getTangYuanDatabase().getWriteSceneDao().deleteInvalidScenes(storyId, validScenes);
				ArrayList<WriteScene> serverScenes = WriteSceneRequest
						.getInstance().fetchScenes(storyId);
				DatabaseHelper.getInstance().getTangYuanDatabase()
						.getWriteSceneDao().insertOrUpdateServerScenes(serverScenes);
				List<WriteScene> localScenes = DatabaseHelper.getInstance()
						.getTangYuanDatabase().getWriteSceneDao()
						.findSortedSceneByLocalStoryId(story.getId(), true, 200);
				return new ArrayList<WriteScene>(localScenes);
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMsg = e.getErrorMsg();
			}
			return null;
		}

	}
	
	/**
	 * Refreshes the story field from the server in the background using the activity's storyId. On
	 * an error or a null result, the current story is kept.
	 */
	class FetchStoryTask extends AsyncTask<String, Integer, WriteStory>{

		public FetchStoryTask(long storyId) {
		}

		@Override
		protected WriteStory doInBackground(String... params) {
			try {
				return WriteStoryRequest.getInstance().fetchStory(storyId);
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				e.getErrorMsg();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(WriteStory result) {
			super.onPostExecute(result);
			if(result != null){
				story = result;
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(PublishSceneSuccessMessage event) {
		// Marks the first scene with a matching id as published. The list is refreshed even when
		// no scene matches.
		long sceneId = event.getWriteScene().getId();
		if (scenes != null && scenes.size() > 0) {
			for (WriteScene scene : scenes) {
				if (scene.getId() == sceneId) {
					scene.setPublished(true);
					break;
				}
			}
		}
		sceneAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		new LoadScenesTask(this).execute();
		new FetchStoryTask(story.getId()).execute();
	}

	/**
	 * Set after the first non-empty load, so later reloads on resume keep the user's scroll
	 * position.
	 */
	boolean initialSelectionDone;

	private void showScenes(ArrayList<WriteScene> scenes, boolean rebuildTabs) {
		// initView normally creates the adapter already, so the else branch is the usual path.
		if (sceneAdapter == null) {
			sceneAdapter = new SceneAdapter(this, scenes);
			sceneAdapter.setListener(this);

			pageIndicator.setListView(sceneList);
			pageIndicator.setStepSize(30);
		} else {
			sceneAdapter.setScenes(scenes);
			if (rebuildTabs) {
				pageIndicator.rebuildTabs();
			}
		}
		if (scenes.size() > 0 && !initialSelectionDone) {
			// Selects the position one past the last scene, which scrolls the list to its end; for
			// example, 5 scenes select position 5.
			sceneList.setSelection(scenes.size());
			initialSelectionDone = true;
		}
		// Fewer than 30 scenes hides the indicator; 30 or more shows it.
		if (scenes.size() < 30) {
			pageIndicator.setVisibility(View.GONE);
		} else {
			pageIndicator.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onSceneAction(WriteScene scene, String sceneName) {
		showSceneMenu(scene, sceneName);
	}

	/**
	 * The order of these items sets the indexes that SceneMenuListener switches on; delete is
	 * drawn in its own colour.
	 */
	private void showSceneMenu(final WriteScene scene, final String title) {
		List<ActionSheetItem> menuItems = new ArrayList<ActionSheetItem>();
		menuItems.add(new ActionSheetItem(0, "预览", "#424242"));
		menuItems.add(new ActionSheetItem(0, "发布", "#424242"));
		menuItems.add(new ActionSheetItem(0, "设置幕资料", "#424242"));
		menuItems.add(new ActionSheetItem(0, "删除", "#EA3C43"));

		ActionPopupWindow menuDialog = new ActionPopupWindow(
				WriteStoryScenesActivity.this, menuItems);
		menuDialog.setItemClickListener(new SceneMenuListener(this, scene, title));
		menuDialog.showAtBottom(this.findViewById(R.id.layout_main_content));
	}

	class SceneItemClickListener implements AdapterView.OnItemClickListener {

		@SensorsDataInstrumented
    	@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			WriteScene scene = null;
			try {
				// A row past the scenes, such as the footer, throws here and is caught. The scene
				// then stays null and nothing opens.
				scene = scenes.get(position);
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
			}
			if (scene != null) {
				String sceneName = "";
				// An untitled scene gets a name from its 1-based position; for example, position 0
				// becomes 第1幕.
				if (TextUtils.isEmpty(scene.getTitle())) {
					sceneName = "第" + (position + 1) + "幕";
				} else {
					sceneName = scene.getTitle();
				}
				EditSceneContentActivity.start(WriteStoryScenesActivity.this,
						scene.getStory_id(), scene.getId(),
						EditSceneContentActivity.MODE_DEFAULT, sceneName);
			}
			
			SensorsDataAutoTrackHelper.trackListView(parent, view, position);
		}

	}

}
