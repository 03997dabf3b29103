/*
 * Shows ranking groups in two lists, one for books and one for users, fetched with a RankRequest
 * on a background thread. onCreate finds the views, wires the listeners and then starts a
 * RankGroupLoadTask. The same task also runs on pull-to-refresh and on a tap of the empty view.
 * Each load clears and refills the shared bookGroups and userGroups fields by group type, switches
 * between the empty view and the refresh layout, and rebuilds both adapters. Tapping a row opens
 * RankContentActivity for that group and logs an analytics event.
 */
package com.lordalio.module.discover.rank;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ScrollView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lordalio.R;
import com.lordalio.content.bean.rank.RankGroup;
import com.lordalio.content.net.request.RankRequest;
import com.lordalio.module.common.dialog.TipDialog;
import com.lordalio.module.discover.rank.adapter.RankGroupAdapter;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.umeng.UmengAnalytics;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class RankIndexActivity extends AnalyticsSupportActivity {
	
	private View emptyView;
	private TipDialog loadingDialog;
	private PullToRefreshScrollView refreshLayout;
	private ListView bookListView,userListView;
	
	private RankGroupAdapter bookAdapter, userAdapter;
	/**
	 * Reused across loads: onPostExecute clears and refills these lists, then hands them to new
	 * adapters.
	 */
	private List<RankGroup> bookGroups = new ArrayList<RankGroup>();
	private List<RankGroup> userGroups = new ArrayList<RankGroup>();

	
	private void initView() {
		//空数据视图
		emptyView = findView(R.id.ll_empty_view);
		//下拉刷新视图
		refreshLayout = (PullToRefreshScrollView) findView(R.id.refreshView);
		//图书列表
		bookListView = (ListView) findView(R.id.listview_book);
		//作者列表
		userListView = (ListView) findView(R.id.listview_user);
	}
	
	private void setListener(){
		// Hidden at start; it only appears after a load returns zero groups, and tapping it
		// reloads.
		emptyView.setVisibility(View.GONE);
		emptyView.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				RankGroupLoadTask task = new RankGroupLoadTask();
				task.execute();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		bookListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	            // The group is read from the list's own adapter, so it matches the row that was
	            // tapped.
	            RankGroup group  = (RankGroup) parent.getAdapter().getItem(position);
	            RankContentActivity.launch(activity, group);
	            UmengAnalytics.onEventWithParam(RankIndexActivity.this,"rank_book","榜单",group.getName());
	            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
		
		userListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				RankGroup group  = (RankGroup) parent.getAdapter().getItem(position);
				RankContentActivity.launch(activity, group);
				UmengAnalytics.onEventWithParam(RankIndexActivity.this,"rank_user","榜单",group.getName());
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});
		
		// PULL_FROM_START means only a pull down from the top calls onRefresh.
		refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
            	RankGroupLoadTask task = new RankGroupLoadTask();
    			task.execute();
            }
        });
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rank_index);
		
		initView();
		// Must run after initView, because every listener here uses a view found there.
		setListener();
		
		titleBar.setTitle("排行榜");
		//加载数据数据
		RankGroupLoadTask task = new RankGroupLoadTask();
		task.execute();
	}
	
	class RankGroupLoadTask extends AsyncTask<Void, Void, List<RankGroup>> {
		/**
		 * Set on the background thread and read in onPostExecute; it stays null when the request
		 * succeeds.
		 */
		private String errorMessage;

        @Override
        protected List<RankGroup> doInBackground(Void... params) {
	        // On an error or a null response the list stays empty, so onPostExecute takes its
	        // normal path and shows the empty view.
	        List<RankGroup> groups = new ArrayList<RankGroup>();
	        try {
	            RankRequest request = new RankRequest();
	            List<RankGroup> response = request.getRankGroups();
	            if (null != response) {
	            	groups.addAll(response);
	            }
            }catch (ErrorMsgException e) {
	           errorMessage = e.getErrorMsg();
            } 
	        return groups;
        }
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Created on the first load and reused by every later load.
			if (loadingDialog == null) {
				loadingDialog = new TipDialog(RankIndexActivity.this, "正在加载....");
			}
			loadingDialog.show();
		}
		@Override
		protected void onPostExecute(List<RankGroup> result) {
			super.onPostExecute(result);
			// If the activity has stopped, the result is dropped and no view or dialog is touched.
			if(isActivityStopped){
				return;
			}
			loadingDialog.dismiss();
			
			// The error toast is shown, and the empty result is still applied below.
			if(errorMessage != null){
				ToastUtil.showShortToast(RankIndexActivity.this, errorMessage);
			}

			userGroups.clear();
			bookGroups.clear();
			for(int i = 0;i<result.size();i++){
				RankGroup group = result.get(i);
				// Groups whose type is neither "user" nor "book" are in neither list, but they
				// still count in result.size() below. For example, one group of another type
				// leaves both lists empty while the refresh layout is shown.
				if("user".equals(group.getType())){
					userGroups.add(group);
				}else if("book".equals(group.getType())){
					bookGroups.add(group);
				}
			}
			
			if (result.size() != 0) {
	            //有数据，数据显示
	            emptyView.setVisibility(View.GONE);
				refreshLayout.setVisibility(View.VISIBLE);
			} else {
	            //无数据图，数据显示
				emptyView.setVisibility(View.VISIBLE);
				refreshLayout.setVisibility(View.GONE);
			}
			// Ends the pull indicator after every load, including loads that were not started by a
			// pull.
			refreshLayout.onRefreshComplete();// 刷新完成

			// A new adapter is built on each load instead of notifying the old one.
			bookAdapter = new RankGroupAdapter(activity, bookGroups);
			bookListView.setAdapter(bookAdapter);
			
			userAdapter = new RankGroupAdapter(activity, userGroups);
			userListView.setAdapter(userAdapter);
	    }
	}
	
}
