/*
 * Shows a paged grid of books for one ranking passed in the "rank" intent extra and lets the user
 * switch between up to two sort orders whose URLs come from the ranking's RankApi list. onCreate
 * reads the ranking, picks its default sort URL, shows the first page cached under that URL, then
 * fetches page one from the network. Pull-down reloads from offset 0 and pull-up fetches the next
 * page from the current offset. Each LoadDataTask snapshots loadGeneration and loadData bumps it,
 * so results for a sort order that has since been replaced are dropped. defaultUrl names the
 * current sort for both requests and cache keys.
 */
package com.lordalio.module.story;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ixneren.gluepudding.core.PageInfo;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lordalio.R;
import com.lordalio.application.TangYuanApp;
import com.lordalio.common.base.ActivityAnalyticsSupported;
import com.lordalio.content.bean.Rank;
import com.lordalio.content.bean.RankApi;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.net.jsonRequest.StoryJAOImpl;
import com.lordalio.module.discover.story.adapter.BookSignedAdapter;
import com.lordalio.util.Tools;

import java.util.ArrayList;
import java.util.List;

public class StorySignActivity extends ActivityAnalyticsSupported implements View.OnClickListener{
	private View btnBack;
	private TextView tvTitle;
	private TextView tvSort;
	PullToRefreshGridView mPullRefreshGridView;
	private GridView mGridView;
	private ArrayList<ReadBook> mDataList = new ArrayList<ReadBook>();// 内容集合
	private BookSignedAdapter mAdapter;
	/**
	 * Page size sent as the count of every request.
	 */
	private static final Integer PAGESIZE = 40;
	private PageInfo mPageInfo;
	/**
	 * Bumped by each loadData call; tasks started from the pull callbacks reuse the current value,
	 * so they do not discard each other.
	 */
	private int loadGeneration;
	private Rank rank;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.story_sign_act);
		rank=(Rank) getIntent().getSerializableExtra("rank");
		initView();
		setListener();
		setDatas();
		loadCache();
		loadData();
	}
	private void initView(){
		btnBack=findViewById(R.id.btnBack);
		tvTitle=(TextView) findViewById(R.id.tv);
		tvSort=(TextView) findViewById(R.id.tv_sort);
	
		mPullRefreshGridView = (PullToRefreshGridView) findViewById(R.id.gridview);
		mPullRefreshGridView.getLoadingLayoutProxy(false, true).setPullLabel(
				getString(R.string.pull_up_to_refresh_pull_label));
		mPullRefreshGridView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				getString(R.string.pull_up_to_refresh_refreshing_label));
		mPullRefreshGridView.getLoadingLayoutProxy(false, true).setReleaseLabel(
				getString(R.string.pull_up_to_refresh_release_label));
		mPullRefreshGridView.getLoadingLayoutProxy(false, true).getImageView().setVisibility(View.GONE);
		mPullRefreshGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// Resetting the offset to 0 makes onPostExecute clear the list and rewrite
						// the cache.
						mPageInfo.offset=0;
						mPullRefreshGridView.onRefreshComplete();
						new LoadDataTask().execute(mPageInfo.offset, mPageInfo.count);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						mPullRefreshGridView.onRefreshComplete();
						// Continues from mPageInfo.offset, which onPostExecute sets to the number
						// of items already shown.
						new LoadDataTask().execute(mPageInfo.offset, mPageInfo.count);
					}
				});
		mGridView = mPullRefreshGridView.getRefreshableView();
	}
	private void setListener(){
		btnBack.setOnClickListener(this);
		tvSort.setOnClickListener(this);
	}
	private String defaultText;
	private String defaultUrl;
	ArrayList<RankApi> rankapis;
	private void setDatas(){
		if(rank!=null){
			tvTitle.setText(rank.getTitle());
			rankapis=rank.getRankinfos();
			// A null list counts as zero entries; the first entry flagged default supplies the
			// initial label and URL, and if none is flagged both stay null.
			int count=rankapis==null?0:rankapis.size();
			for (int i = 0; i < count; i++) {
				RankApi rankapi=rankapis.get(i);
				if(rankapi.isDefault()){
					defaultText=rankapi.getOrder_name();
					defaultUrl=rankapi.getUrl();
					break;
				}
			}
			tvSort.setText(defaultText+"");
			
			// With a single order there is nothing to switch, so the sort button is hidden.
			if(count==1){
				hideSortView();
			}
		}
		mAdapter = new BookSignedAdapter(this, mDataList);
		mGridView.setAdapter(mAdapter);
	}
	public void loadCache(){
		try {
			// Keyed by URL, so each sort order keeps its own cached first page.
			String CacheKey="storyrank-"+defaultUrl;
			String cacheConfigString=TangYuanApp.getInstance().getUrlCache(CacheKey);
			if(cacheConfigString!=null){
				Gson gson=new Gson();
				List<ReadBook> data=gson.fromJson(cacheConfigString, new TypeToken<List<ReadBook>>(){}.getType());
				if(data!=null){
					mAdapter.setData(data);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void saveCache(List<ReadBook> datas){
		try {
			String CacheKey="storyrank-"+defaultUrl;
			Gson gson=new Gson();
			String result=gson.toJson(datas, new TypeToken<List<ReadBook>>(){}.getType());
			TangYuanApp.getInstance().setUrlCache(result, CacheKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void loadData(){
		// A fresh PageInfo restarts paging at offset 0 with PAGESIZE items, and the generation
		// bump invalidates any task still running.
		mPageInfo = new PageInfo(0, PAGESIZE);
		loadGeneration++;
		new LoadDataTask().execute(mPageInfo.offset, mPageInfo.count);
	}
	
	private PopupWindow itemMenu = null;
	TextView tvHot;
	TextView tvNew;
	@Override
	public void onClick(View v) {
		if(v==btnBack){
			onBackPressed();
		}else if(v==tvSort){
			showOrderView();
		}else if(v==tvNew){
			hideOrderView();
			tvSort.setText("最新");
			if(rankapis!=null&&rankapis.size()>=1){
				// The newest order uses the first RankApi entry and the hottest the second; if the
				// list is too short the label changes but nothing reloads.
				defaultUrl=rankapis.get(0).getUrl();
				loadData();
			}
		}else if(v==tvHot){
			hideOrderView();
			tvSort.setText("最热");
			if(rankapis!=null&&rankapis.size()>=2){
				defaultUrl=rankapis.get(1).getUrl();
				loadData();
			}
		}
	}
	private void hideSortView(){
		tvSort.setVisibility(View.GONE);
	}
	int arrowHeight=0;

	/**
	 * 显示排序方式
	 */
	private void showOrderView() {
		if (itemMenu == null) {
			View pview = getLayoutInflater().inflate(R.layout.book_ordertype, null);
			tvHot = (TextView) pview.findViewById(R.id.v_hot);
			tvNew = (TextView) pview.findViewById(R.id.v_new);
			tvHot.setOnClickListener(this);
			tvNew.setOnClickListener(this);
			// Built on first use and reused afterwards; its width is a fifth of the screen, and
			// the background drawable is set so outside touches can dismiss it.
			itemMenu = new PopupWindow(pview, Tools.getScreenSize(this)[0] / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
			itemMenu.setBackgroundDrawable(new BitmapDrawable());
			itemMenu.setOutsideTouchable(true);
			Drawable draw = getResources().getDrawable(R.drawable.popup_arrow);
			// The arrow's height becomes a negative y offset that pulls the popup up over the
			// bottom of the top bar.
			arrowHeight = draw.getIntrinsicHeight();
		}
		// The current order is read back from the sort label: the matching item turns orange, the
		// other white.
		if (tvSort.getText().toString().equals(tvNew.getText().toString())) {
			tvNew.setTextColor(Color.parseColor("#FF9900"));
			tvHot.setTextColor(Color.parseColor("#FFFFFF"));
		} else {
			tvNew.setTextColor(Color.parseColor("#FFFFFF"));
			tvHot.setTextColor(Color.parseColor("#FF9900"));
		}
		// An x offset of 4/5 of the screen width minus 8 dp puts the popup near the right edge: on
		// a 1080 px screen at 3x density it is 216 px wide and runs from 840 px to 1056 px,
		// measured from the left of topLayout.
		itemMenu.showAsDropDown(findViewById(R.id.topLayout), Tools.getScreenSize(this)[0] * 4 / 5
				- Tools.dip2px(this, 8), -arrowHeight);
	}

	/**
	 * 隐藏排序方式
	 */
	private void hideOrderView() {
		if (itemMenu != null && itemMenu.isShowing()) {
			itemMenu.dismiss();
		}
	}

	public class LoadDataTask extends AsyncTask<Object, String, List<ReadBook>> {
		private ProgressDialog mProgressDialog;
		/**
		 * Field initializers run when the task is constructed, so this captures the generation of
		 * the loadData or pull call that created it.
		 */
		private final int generation = loadGeneration;
		private String strErrorMsg;
		private boolean has_more;
		private Integer curoffset = -1;
		private Integer curcount = -1;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog appears only when the grid shows nothing yet, for example when no cached
			// page exists.
			if (mAdapter != null && mAdapter.getCount() <= 0) {
				mProgressDialog = new ProgressDialog(StorySignActivity.this);
				mProgressDialog.setMessage("正在加载...");
				mProgressDialog.setCancelable(true);
				mProgressDialog.show();
			}
		}

		@Override
		protected List<ReadBook> doInBackground(Object... params) {
			List<ReadBook> list=null;
			try{
				curoffset=(Integer) params[0];
				curcount=(Integer) params[1];
				list=new ArrayList<ReadBook>();
				// getSigns fills the passed list and returns whether more pages exist; on
				// ErrorMsgException null is returned and the message is kept for the toast.
				has_more=StoryJAOImpl.getInstance().getSigns(defaultUrl, curoffset, curcount, list);
			}catch (ErrorMsgException ex) {
				strErrorMsg=ex.getMessage();
				list=null;
			}
			return list;
		}
		

		@Override
		protected void onPostExecute(List<ReadBook> result) {
			super.onPostExecute(result);
			// The indicator and dialog are closed even when the result turns out to be stale.
			mPullRefreshGridView.onRefreshComplete();
			try {
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
			} catch (Exception e) {
			}
			// A loadData call since this task started means another order was chosen, so this page
			// is discarded.
			if (generation != loadGeneration) {
				return;
			}
			if (result != null) {
				// Only the first page replaces the list and is cached; later pages are appended.
				if (curoffset == 0) {
					mDataList.clear();
					saveCache(result);
				}
				mDataList.addAll(result);
				mAdapter.notifyDataSetChanged();
				// The next offset equals the number of items shown, so after a full first page it
				// becomes 40.
				mPageInfo.offset = mDataList.size();
				// With no more pages pull-up is turned off; otherwise both pull directions are
				// enabled.
				if (!has_more) {
					mPullRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				} else {
					mPullRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
				}
			} else {
				Toast.makeText(StorySignActivity.this, strErrorMsg, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
}
