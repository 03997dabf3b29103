/*
 * Shows the saved outline versions of one book as a list of modification times. onCreate reads the
 * book id from the launching intent and builds the list and its adapter in initView. loadHistory
 * then reads a cached JSON array for that book, parses it with Gson into BookOutline objects and
 * hands them to the adapter. Tapping a row's time opens ScanOutlineHistoryActivity for that
 * version.
 */
package com.lordalio.module.write;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixneren.gluepudding.R;
import com.ixneren.gluepudding.core.BaseApp;
import com.ixneren.gluepudding.util.DateFormatUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lordalio.content.bean.book.BookOutline;
import com.lordalio.content.manager.LocalCacheManager;
import com.lordalio.module.campus.clubmember.ViewHolder;
import com.lordalio.module.campus.clubmember.ViewHolderAdapter;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class OutLineHistoryActivity extends AnalyticsSupportActivity {
	private PullToRefreshListView listView;
	private OutlineHistoryAdapter adapter;
	private String bookId;
	private String title;
	private LocalCacheManager cacheManager;
	/**
	 * initView must run before loadHistory, because loadHistory calls into the adapter that
	 * initView creates.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_outline_history);
		bookId = getIntent().getStringExtra("local_book_id");
		title = getIntent().getStringExtra("title");
		title = "本书大纲历史";
		titleBar.setTitle(title);
		initView();
		loadHistory();
	}
	/**
	 * The cache key is "outlinehistory" followed by the book id, e.g. "outlinehistory42" for id
	 * "42". A missing or empty array leaves the adapter untouched, so the empty view stays
	 * visible.
	 */
	private void loadHistory()
	{
		cacheManager = LocalCacheManager.get(BaseApp.getApp());
		JSONArray readHistoryJson = cacheManager.getJsonArray("outlinehistory"+bookId);
		if(readHistoryJson!=null&&readHistoryJson.length()>0)
		{
			Gson gson = new GsonBuilder().serializeNulls().create();
			
			List<BookOutline>  outlines = gson.fromJson(readHistoryJson.toString(),new TypeToken<List<BookOutline>>(){}.getType());
			
			adapter.updateData(outlines);
		
		}
	}
	private void initView() {
		listView = (PullToRefreshListView) findViewById(R.id.out_line_history_list_view);
		listView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_up_to_refresh_pull_label));
		listView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.pull_up_to_refresh_refreshing_label));
		listView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.pull_up_to_refresh_release_label));
		// Pull gestures are turned off, so the list shows the history once and never refreshes.
		// The labels set above take effect only if a mode is enabled again.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		listView.setEmptyView(getLayoutInflater().inflate(R.layout.view_common_empty, null));

		// The adapter starts with no data; rows appear only after loadHistory calls updateData.
		adapter = new OutlineHistoryAdapter(this, null);
		listView.setAdapter(adapter);
	}

	
	class OutlineHistoryAdapter extends ViewHolderAdapter<BookOutline> {

		public OutlineHistoryAdapter(Context context, List<BookOutline> outlineList) {
			super(context, outlineList, R.layout.item_outline_history);
		}

		@Override
		public void convert(ViewHolder holder, final BookOutline outline) {
			TextView timeView = (TextView) holder.getView(R.id.time_view);
			// Each row shows only the version's modify time, formatted as year, month, day and
			// 24-hour time.
			timeView.setText(DateFormatUtil.formatDate(outline.getModify_time(),"yyyy年MM月dd日 HH:mm:ss"));
			timeView.setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					// The captured outline is the one bound to this row, so each row opens its own
					// version together with the current book id.
					ScanOutlineHistoryActivity.open(OutLineHistoryActivity.this, outline, bookId);
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
		}
		
		/**
		 * Replaces the current rows with the given list. A null list is treated as empty, which
		 * clears the rows.
		 */
		@Override
		public void updateData(List<BookOutline> outlineList){
			this.mDatas.clear();
			if (outlineList==null) outlineList = new ArrayList<BookOutline>();
			this.mDatas.addAll(outlineList);
			notifyDataSetChanged();
		}
		
	}
	
	/**
	 * The extras use the same keys onCreate reads: "local_book_id" and "title".
	 */
	public static void open(Context context, String bookId, String title) {
		Intent intent = new Intent(context, OutLineHistoryActivity.class);
		intent.putExtra("local_book_id", bookId);
		intent.putExtra("title", title);
		context.startActivity(intent);
	}
}
