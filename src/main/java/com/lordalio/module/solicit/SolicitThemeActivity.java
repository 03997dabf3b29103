/*
 * Shows a paged list of essay contests with pull-to-refresh. onCreate builds the list, attaches
 * the refresh listener and loads the first page. Pulling down resets the paging and reloads;
 * pulling up advances offset by pageSize. LoadThemesTask fetches a page off the main thread, and
 * its onPostExecute rewrites offset and pageSize from the response. It then replaces or appends
 * the adapter data and allows pull-up only while more pages exist, so the listener and the task
 * share offset and pageSize.
 */
package com.lordalio.module.solicit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lordalio.R;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.solicit.basic.EssaycontestBasic;
import com.lordalio.content.net.request.EssaycontestRequest;
import com.lordalio.module.common.ActivityAsyncTask;
import com.lordalio.module.solicit.adapter.EssaycontestAdapter;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.umeng.UmengAnalytics;

public class SolicitThemeActivity extends AnalyticsSupportActivity implements View.OnClickListener {

	private PullToRefreshListView listView;
	private View backButton;
	
	private EssaycontestAdapter adapter;
	
	/**
	 * After each successful load both fields are overwritten by the response, so the next pull-up
	 * advances by the count the server reported: offset 0 with a reported count of 20 makes the
	 * next request start at 20.
	 */
	private int offset = 0;
	private int pageSize = 20;
	
	private void loadThemes(){
		// offset and pageSize arrive in the task as params[0] and params[1], read at the moment
		// execute is called.
		new LoadThemesTask(SolicitThemeActivity.this).execute(offset, pageSize);
	}
	
	private void initView(){
		backButton = findViewById(R.id.title_bar_back_layout);
		setTitleBar(findViewById(R.id.solicit_theme_title_bar));
		listView = (PullToRefreshListView)findViewById(R.id.solicit_theme_list);
		// These labels apply only to the end (pull-up) loading layout, since the proxy is
		// requested with includeStart false and includeEnd true.
		listView.getLoadingLayoutProxy(false, true).setPullLabel(getString(com.ixneren.gluepudding.R.string.pull_up_to_refresh_pull_label));
		listView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(com.ixneren.gluepudding.R.string.pull_up_to_refresh_refreshing_label));
		listView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(com.ixneren.gluepudding.R.string.pull_up_to_refresh_release_label));
	
		// The list shows this view while the adapter holds no items.
		View emptyView = getLayoutInflater().inflate(R.layout.no_content_for_list, null);
		listView.setEmptyView(emptyView);
		
		adapter = new EssaycontestAdapter(this, null);
		listView.setAdapter(adapter);
	}
	
	private void setActionListener() {
		backButton.setOnClickListener(this);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				offset = 0;
				// pageSize is reset as well because earlier responses may have replaced the
				// initial 20.
				pageSize = 20;
				loadThemes();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				offset = offset + pageSize;
				loadThemes();
			}
		});
	}
	
	public static void start(Context context){
		Intent intent = new Intent(context, SolicitThemeActivity.class);
		context.startActivity(intent);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_back_layout:
			onBackPressed();
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_layout_solicit_theme);
		
		initView();
		setActionListener();
		loadThemes();
		UmengAnalytics.onEvent(this, "essaycontest_theme_activity");
	}
	
	class LoadThemesTask extends ActivityAsyncTask<Integer, Integer, Pagination<EssaycontestBasic>> {

		private String errorMessage;
		
		public LoadThemesTask(Context context) {
			super(context);
		}
		
		@Override
		protected Pagination<EssaycontestBasic> doInBackground(Integer... params) {
			Pagination<EssaycontestBasic> datas = null;
			try {
				datas = EssaycontestRequest.getInstance().listEssaycontests(params[0], params[1]);
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMessage = e.getErrorMsg();
			}
			return datas;
		}

		@Override
		protected void onPostExecute(Pagination<EssaycontestBasic> result) {
			super.onPostExecute(result);
			
			listView.h();
			
			if(result != null) {
				// The paging state follows what the server returned, not what was requested.
				pageSize = result.getCount();
				offset = result.getOffset();
				
				// first page replaces the list, later pages are appended
				if(offset==0){
					adapter.setData(result.getDataset());
				}else{
					adapter.addItems(result.getDataset());
				}
				
				boolean noMore = result.isHasMore();
				// When the response reports more items both pull directions are enabled; otherwise
				// only pull-down stays active, so no request goes past the last page.
				if( noMore){
					listView.setMode(PullToRefreshBase.Mode.BOTH);
				}else{
					listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
			}else{
				// On failure the adapter keeps its current contents, and a failed pull-up gives
				// back its page so the next pull-up asks for it again.
				if(offset != 0) offset -= pageSize;
				ToastUtil.showShortToast(SolicitThemeActivity.this, errorMessage);
			}
				
		}
		
	}
	
	
}
