/*
 * Shows a paged, pull-to-refresh list of recommended stories for one genre, plus a dialog for
 * picking the genre. onCreate reads the genre from the intent. CacheLoadTask then shows that
 * genre's cached first page and starts StoryLoadTask, while GenreLoadTask fills the genres list
 * that the picker dialog shares. Pull-down, pull-up and a genre pick all start StoryLoadTask. Its
 * result overwrites the shared offset and pageSize, replaces and re-caches the list on a first
 * page, or appends on a later one.
 */
package com.lordalio.module.zhaomi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ixneren.gluepudding.R;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.StringUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lordalio.application.TangYuanApp;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.db.model.GenreDetail;
import com.lordalio.content.db.model.ReadStory;
import com.lordalio.content.net.request.WriteStoryRequest;
import com.lordalio.content.net.request.StoryNetRequest;
import com.lordalio.module.common.ActivityAsyncTask;
import com.lordalio.module.zhaomi.adapter.GenreAdapter;
import com.lordalio.module.zhaomi.dialog.GenreSelectDialog;
import com.lordalio.module.zhaomi.read.ReadDialogActivity;
import com.lordalio.module.zhaomi.read.StoryGridAdapter;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class ZhaomiHomeActivity extends AnalyticsSupportActivity implements View.OnClickListener {
	private PullToRefreshListView storyList;
	private StoryGridAdapter storyAdapter;
	private ImageButton backButton;
	private TextView genreLabel;
	
	private GenreSelectDialog genreDialog;
	
	/**
	 * The simple class name, followed by the genre id, is the key for the cached first page, so each
	 * genre reads and writes its own entry.
	 */
	private String cacheKey = ZhaomiHomeActivity.class.getSimpleName();
	/**
	 * Start index of the page most recently requested or loaded. Pull-down and a genre pick set it
	 * to 0, pull-up adds pageSize, and a successful load overwrites it with the server's offset.
	 */
	private int offset;
	private int genreId;
	private String genreName;
	
	private ArrayList<GenreDetail> genres = new ArrayList<GenreDetail>();
	/**
	 * Replaced by the server's count after each successful load, so pull-up advances by the size
	 * of the last page. For example, offset 0 with count 20 makes the next pull-up ask for offset
	 * 20.
	 */
	private int pageSize = 20;
	
	/**
	 * Falls back to the fixed "全部" label when no genre name was given, such as when the intent
	 * carries no EXTRA_GENRE_NAME.
	 */
	private void updateGenreLabel() {
		if (!StringUtil.isEmpty(genreName)) {
			genreLabel.setText(genreName);
		} else {
			genreLabel.setText("全部");
		}
	}
	
	private void initView() {
		storyList = (PullToRefreshListView) findViewById(R.id.lv_list);
		// The arguments (false, true) select only the end loading layout, so these labels change
		// the pull-up text and leave the pull-down header alone.
		storyList.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_up_to_refresh_pull_label));
		storyList.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.pull_up_to_refresh_refreshing_label));
		storyList.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.pull_up_to_refresh_release_label));
		storyList.setEmptyView(getLayoutInflater().inflate(R.layout.empty_view, null));
		
		// Starts with no data; rows arrive later through replaceStories or appendStories.
		storyAdapter = new StoryGridAdapter(this, null);
		storyList.setAdapter(storyAdapter);
		
		backButton = (ImageButton) findView(R.id.ib_back);
		genreLabel = (TextView) findView(R.id.tv_genre);
	}
	
	private void setActionListener() {
		storyList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Restarts from the first page at the default size. Because the result's offset is
				// then 0, the list is replaced and the cache refreshed.
				offset = 0;
				pageSize = 20;
				new StoryLoadTask(ZhaomiHomeActivity.this).execute(offset, pageSize);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The offset moves forward before the request; if the load fails, onPostExecute
				// takes the step back.
				offset += pageSize;
				new StoryLoadTask(ZhaomiHomeActivity.this).execute(offset, pageSize);
			}
		});
		
		backButton.setOnClickListener(this);
		genreLabel.setOnClickListener(this);
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			this.onBackPressed();
			break;
		case R.id.tv_genre:
			// Created on the first tap only and handed the shared genres list, so the listener is
			// attached once.
			if (genreDialog == null) {
				genreDialog = new GenreSelectDialog(this, genres);
				genreDialog.setOnGenreSelectListener(new GenreAdapter.OnGenreSelectedListener() {
					@Override
					public void onGenreSelected(int id, String name) {
						genreId = id;
						genreName = name;
						
						// A new genre goes back to the first page. genreId is already updated, so
						// the request and the cache entry it writes both use the new genre.
						offset = 0;
						updateGenreLabel();
						new StoryLoadTask(ZhaomiHomeActivity.this).execute(offset, 20);
					}
				});
			}
			genreDialog.show();
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhaomi_homepage);
		initView();
		setActionListener();
		
		// genreId is set before the tasks start, since the cache key depends on it.
		genreId = getIntent().getIntExtra("EXTRA_GENRE_ID", 0);
		genreName = getIntent().getStringExtra("EXTRA_GENRE_NAME");
		
		//load cache content first
		new CacheLoadTask(this).execute();
		//fetch genre detail
		new GenreLoadTask(this).execute();
		
		// skipGuide defaults to true, so the reader opens only when the caller passes false and
		// both ids differ from the -1 default. The guide is then marked as shown.
		boolean skipGuide = getIntent().getBooleanExtra("extra_skip_guide", true);
		long storyId = getIntent().getLongExtra("extra_story_id", -1);
		long sceneId = getIntent().getLongExtra("extra_scene_id", -1);
		
		if (!skipGuide && storyId != -1 && sceneId != -1) {
			ReadDialogActivity.start4(this, storyId, sceneId, 0);
			
			sharedPrefUtil.setZhaomiGuideShown(true);
		}
		// Runs after genreName is read from the intent, so the label shows the launched genre.
		updateGenreLabel();
	}
	
	/**
	 * Puts the two extras that onCreate reads back as genreId and genreName.
	 */
	public static void launch(Context context, int genreId, String genreName) {
		Intent intent = new Intent(context, ZhaomiHomeActivity.class);
		intent.putExtra("EXTRA_GENRE_ID", genreId);
		intent.putExtra("EXTRA_GENRE_NAME", genreName);
		context.startActivity(intent);
	}
	
	/**
	 * Takes (offset, size) as its two Integer params and fetches one page of recommended stories
	 * for the current genreId.
	 */
	class StoryLoadTask extends ActivityAsyncTask<Integer, Integer, Pagination<ReadStory>> {
		private String errorMsg;
		
		public StoryLoadTask(Context ctx) {
			super(ctx);
		}
		
		/**
		 * Stores the list as JSON under cacheKey plus "_" plus genreId, for example
		 * "ZhaomiHomeActivity_3". Any exception is only printed, so a failed write leaves the
		 * screen unaffected.
		 */
		private void cacheStories(List<ReadStory> stories) {
			try {
				String resp = new Gson().toJson(stories, new TypeToken<List<ReadStory>>(){}.getType());
				TangYuanApp.getInstance().setUrlCache(resp, cacheKey + "_" + genreId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected Pagination<ReadStory> doInBackground(Integer... params) {
			try {
				// On ErrorMsgException, the message is kept for the toast and null is returned to
				// signal failure.
				return StoryNetRequest.getInstance().getRecommendStories(params[0], params[1], genreId);
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMsg = e.getErrorMsg();
				return null;
			}
		}
		
		@Override
		protected void onPostExecute(Pagination<ReadStory> result) {
			super.onPostExecute(result);
			// Called on success and failure alike, so the refresh indicator always stops.
			storyList.onRefreshComplete();
			if (result != null) {
				// The server's pagination replaces the local values that drive the next pull-up.
				pageSize = result.getCount();
				offset = result.getOffset();
				// Pull-up stays available only while the server reports more pages; otherwise only
				// pull-down remains.
				if (result.isHasMore()) {
					storyList.setMode(PullToRefreshBase.Mode.BOTH);
				} else {
					storyList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
				
				final ArrayList<ReadStory> stories = (ArrayList<ReadStory>) result.getDataset();
				// An offset of 0 marks a first page: it replaces the rows and is cached on a plain
				// background thread off the UI thread. Any later page is appended.
				if (offset == 0) {
					storyAdapter.replaceStories(stories);
					new Thread(new Runnable() {
						@Override
						public void run() {
							cacheStories(stories);
						}
					}).start();
				} else {
					storyAdapter.appendStories(stories);
				}
			} else {
				// A failed pull-up gives back its page, so the next pull-up asks for it again.
				if (offset != 0) offset -= pageSize;
				ToastUtil.showShortToast(ZhaomiHomeActivity.this, errorMsg);
			}

		}
	}
	
	/**
	 * Reads the cached JSON for the current genreId and parses it off the UI thread.
	 */
	class CacheLoadTask extends ActivityAsyncTask<String, Integer, List<ReadStory>> {
		
		public CacheLoadTask(Context ctx) {
			super(ctx);
		}

		@Override
		protected List<ReadStory> doInBackground(String... params) {
			List<ReadStory> list = null;
			String cache = TangYuanApp.getInstance().getUrlCache(cacheKey + "_" + genreId);
			// A missing or blank entry leaves list null, and onPostExecute then keeps the adapter
			// as it is.
			if (StringUtil.isNotBlank(cache)) {
				list = new Gson().fromJson(cache, new TypeToken<List<ReadStory>>(){}.getType());
			}
			return list;
		}
		
		@Override
		protected void onPostExecute(List<ReadStory> result) {
			super.onPostExecute(result);
			if (result != null) {
				storyAdapter.replaceStories((ArrayList<ReadStory>) result);
			}
			// Starts the network load whether or not the cache hit, so cached rows show first and
			// the fresh first page replaces them. At startup this uses offset 0 and size 20.
			new StoryLoadTask(ZhaomiHomeActivity.this).execute(offset, pageSize);
		}
	}
	
	/**
	 * Fetches the genre list; on failure the genres stay as they were and the error is toasted.
	 */
	class GenreLoadTask extends ActivityAsyncTask<Void, Integer, List<GenreDetail>> {
		private String errorMsg;
		
		public GenreLoadTask(Context ctx) {
			super(ctx);
		}

		@Override
		protected List<GenreDetail> doInBackground(Void... params) {
			List<GenreDetail> result = null;
			try {
				result = WriteStoryRequest.getInstance().fetchGenres();
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMsg = e.getErrorMsg();
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(List<GenreDetail> result) {
			super.onPostExecute(result);
			if (result != null) {
				// Clears and fills the list in place, so the same instance already handed to the
				// picker dialog holds the new genres.
				genres.clear();
				genres.addAll(result);
			} else {
				ToastUtil.showShortToast(ZhaomiHomeActivity.this, errorMsg);
			}
		}
	}
}
