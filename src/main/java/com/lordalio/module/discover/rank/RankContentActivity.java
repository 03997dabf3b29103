/*
 * Shows one ranking group as up to three swipeable tabs, each a pull-to-refresh list filled page
 * by page through a shared RankRequest. The screen starts either from a full RankGroup passed in
 * the intent or from a group id and rank id. In the second case RankGroupTask fetches the group
 * first. Both paths run initView and then bindListeners before any page load, because the tasks
 * and listeners read rankTabView and rankGroup. The group's type string ("book", "user" or
 * "story") picks the load task, the adapter array and the detail screen opened on click, while
 * offsets holds each tab's paging position, shared between the pull listeners and the tasks.
 */
package com.lordalio.module.discover.rank;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lordalio.R;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.rank.BookBaseRankElement;
import com.lordalio.content.bean.rank.Rank;
import com.lordalio.content.bean.rank.RankGroup;
import com.lordalio.content.bean.rank.StoryBaseRankElement;
import com.lordalio.content.bean.rank.UserBaseRankElement;
import com.lordalio.content.net.request.RankRequest;
import com.lordalio.module.common.ActivityAsyncTask;
import com.lordalio.module.common.dialog.TipDialog;
import com.lordalio.module.bookshlef.BookIndexActivity;
import com.lordalio.module.discover.rank.adapter.MixedRankAdapter;
import com.lordalio.module.discover.rank.adapter.StoryRankAdapter;
import com.lordalio.module.discover.rank.adapter.UserRankAdapter;
import com.lordalio.module.discover.rank.view.RankTabView;
import com.lordalio.module.user.friend.FriendHomeActivity;
import com.lordalio.module.zhaomi.read.StoryIndexActivity;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * 榜单详情Activity
 *
 */
@Deprecated
public class RankContentActivity extends AnalyticsSupportActivity {

	/**
	 * Sent as the page limit on every range request; offsets advance by what the server returns,
	 * not by this value.
	 */
	private static int pageSize = 20;
	private LinearLayout tabContainer;
	private View emptyView;
	private TipDialog loadingDialog;
	
	private RankGroup rankGroup;
	/**
	 * Indexed by tab position, with three slots so tab indices run 0 to 2. A null slot means the
	 * tab has never loaded successfully, which onPageSelected uses to trigger a first load and the
	 * task constructors use to show a progress indicator.
	 */
	private MixedRankAdapter[] bookAdapters = new MixedRankAdapter[3];
	private UserRankAdapter[] userAdapters = new UserRankAdapter[3];
	private StoryRankAdapter[] storyAdapters = new StoryRankAdapter[3];
	
	private RankTabView rankTabView;
	//此处需要分开记录
	private int[] offsets = {0,0,0};
	
	private RankRequest rankRequest;
	
	/**
	 * Needs rankGroup to be set already; each rank's position in getRanks becomes its tab index,
	 * which the listeners, tasks and offsets all rely on.
	 */
	private void initView(){
		emptyView = findView(R.id.view_empty);
		tabContainer = (LinearLayout) findViewById(R.id.vg_tab_container);
		titleBar.setTitle(rankGroup.getName());
		rankTabView = new RankTabView(this);
		for(int i=0; i<rankGroup.getRanks().size(); i++){
			rankTabView.setTabTitle(rankGroup.getRanks().get(i).getName(), i);
		}
		tabContainer.addView(rankTabView);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rank_content);
		
		// One request object serves every task in this screen, including the group fetch.
		rankRequest = new RankRequest();
		
		// launch puts the whole group under "group_data", while createIntent puts only "group_id"
		// and "rank_id", so a missing parcel means the ids path.
		rankGroup = getIntent().getParcelableExtra("group_data");
		if(rankGroup == null){
			//只有groupid 和 rankid
			String groupId = getIntent().getStringExtra("group_id");
			String rankId = getIntent().getStringExtra("rank_id");
			// View setup and listener binding are deferred to RankGroupTask.onPostExecute, since
			// the tabs cannot be built without the group.
			new RankGroupTask(groupId, rankId).execute();
		}else{
			initView();
			bindListeners();
			//第0个Tab 默认选中
			loadRankPage(0, false);
		}
	}
	
	/**
	 * Load the data.
	 */
	private void loadRankPage(int rankIndex, boolean append){
		if("book".equals(rankGroup.getType())){
			new BookRankTask(rankIndex, append).execute();
		}else if("user".equals(rankGroup.getType())){
			new UserRankTask(rankIndex, append).execute();
		}else if("story".equals(rankGroup.getType())) {
			new StoryRankTask(rankIndex, append).execute();
		}
	}
	
	private void bindListeners(){
		// Each of the three tabs gets its own listener with its index hard-coded, so the pull
		// handlers for tab 0 touch only offsets[0] and tab 0's mode.
		rankTabView.setTabRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				//reset offset.
				offsets[0] = 0;
				//reset the mode.
				rankTabView.setTabMode(PullToRefreshBase.Mode.BOTH, 0);
				//load page data.
				loadRankPage(0, false);
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// A pull-up keeps the current offset, so the task requests the page right after
				// what is already shown.
				loadRankPage(0, true);
			}
		},0);
		
		rankTabView.setTabRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				offsets[1] = 0;
				// Mode goes back to BOTH because a task switches a finished tab to
				// PULL_FROM_START; without this, a refreshed tab could never page again.
				rankTabView.setTabMode(PullToRefreshBase.Mode.BOTH, 1);
				loadRankPage(1, false);
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				loadRankPage(1, true);
			}
		}, 1);
		
		rankTabView.setTabRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				offsets[2] = 0;
				rankTabView.setTabMode(PullToRefreshBase.Mode.BOTH, 2);
				loadRankPage(2, false);
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				loadRankPage(2, true);
			}
		}, 2);
		
		//页面切换时监听,若当前tab未加载则自动执行首屏加载.
		rankTabView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Only the first visit to a tab loads it, and later visits keep the adapter's
				// existing rows; once an adapter exists, new data comes only from pulls.
				if("book".equals(rankGroup.getType())){
					if(bookAdapters[position] == null){
						loadRankPage(position, false);
					}
				}else if("user".equals(rankGroup.getType())){
					if(userAdapters[position] == null){
						loadRankPage(position, false);
					}
				}else if("story".equals(rankGroup.getType())) {
					if(storyAdapters[position] == null) {
						loadRankPage(position, false);
					}
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		rankTabView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@SensorsDataInstrumented
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if("book".equals(rankGroup.getType())){
					// The clicked row is cast according to the group type, so each tab's adapter
					// must hold elements of the matching rank element class.
					BookBaseRankElement book = (BookBaseRankElement) parent.getAdapter().getItem(position);
					Intent intent = new Intent(activity, BookIndexActivity.class);
					// Book and user ids are passed as strings built by concatenation, while the
					// story screen takes its id as a long extra.
					intent.putExtra("bookid", ""+book.getId());
					startActivity(intent);
				}else if("user".equals(rankGroup.getType())){
					UserBaseRankElement user = (UserBaseRankElement) parent.getAdapter().getItem(position);
					Intent intent = new Intent(activity, FriendHomeActivity.class);
					intent.putExtra(FriendHomeActivity.EXTRA_UID, ""+user.getId());
					startActivity(intent);
				}else if("story".equals(rankGroup.getType())){
					StoryBaseRankElement story = (StoryBaseRankElement) parent.getAdapter().getItem(position);
					Intent intent = new Intent(activity, StoryIndexActivity.class);
					intent.putExtra("extra_story_id", (long) story.getId());
					startActivity(intent);
				}
				// The click is reported to the analytics helper after the detail screen has been
				// started, for every type.
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});
	}
	
	/**
	 * 获取榜单组类
	 *
	 */
	class RankGroupTask extends AsyncTask<Void, Void, RankGroup>{
		private String errorMsg;
		private String groupId;
		private String rankId;
		
		public RankGroupTask(String groupId, String rankId) {
			this.groupId = groupId;
			this.rankId = rankId;
		}

		@Override
		protected RankGroup doInBackground(Void... params) {
			try {
				// Only the group id goes to the server; rankId is used afterwards, on the UI
				// thread, to pick the starting tab.
				return rankRequest.getRankGroup(groupId);
			} catch (ErrorMsgException e) {
				// The message is kept in a field so onPostExecute can show it on the UI thread,
				// and the null return marks the failure.
				errorMsg = e.getErrorMsg();
				return null;
			}
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Created on first use and reused, so repeated runs share one dialog.
			if(loadingDialog == null){
				loadingDialog = new TipDialog(RankContentActivity.this, "正在加载...");
			}
			loadingDialog.show();
		}
		
		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(RankGroup result) {
			super.onPostExecute(result);
			// The dialog is dismissed before the stopped check, so it does not stay on screen when
			// the activity has gone to the background.
			loadingDialog.dismiss();
			//如果activity已不在前台，则不往下执行
			if(isActivityStopped){
				return;
			}
			
			// A failed fetch shows only the toast; with a null result no tabs are built and the
			// screen stays empty.
			if(errorMsg != null){
				ToastUtil.showShortToast(RankContentActivity.this, errorMsg);
			}
			
			if(result != null){
				rankGroup = result;
				initView();
				bindListeners();
				
				// No tab is loaded by default on this path: a tab is selected and loaded only when
				// its rank id equals rankId.
				for(int i=0; i<rankGroup.getRanks().size(); i++){
					Rank rank = rankGroup.getRanks().get(i);
					if(rankId.equals(rank.getId())){
						rankTabView.setCurrentItem(i);
						loadRankPage(i, false);
					}
				}
			}
			
		}
	}
	
	/**
	 * Loads one page of a book ranking for one tab and either replaces or extends that tab's list.
	 * The user and story tasks below follow the same steps.
	 */
	class BookRankTask extends ActivityAsyncTask<Void, Void, Pagination<BookBaseRankElement>>{

		private int rankIndex;
		private boolean append;
		private String errorMsg;
		
		public BookRankTask(int rankIndex, boolean append) {
			// The progress indicator starts off and is turned on only when this tab has no adapter
			// yet, so a tab's first load shows progress while pulls on a filled list rely on the
			// list's own refresh indicator.
			super(RankContentActivity.this, false);
			this.rankIndex = rankIndex;
			this.append = append;
			if(bookAdapters[rankIndex] == null){
				setShowProgress(true);
			}
		}

		@Override
		protected Pagination<BookBaseRankElement> doInBackground(Void... params) {
			try {
				// The offset is read in the background when the task runs, so it reflects any
				// reset the pull-down listener made just before.
				return rankRequest.getRankRange(
						rankGroup.getType(), 
						rankGroup.getId(), 
						rankGroup.getRanks().get(rankIndex).getId(), 
						offsets[rankIndex],
						pageSize);
			} catch (ErrorMsgException e) {
				errorMsg = e.getErrorMsg();
			}
			// Null tells onPostExecute the request failed; errorMsg then holds the server's
			// message.
			return null;
		}
		
		@Override
		protected void onPostExecute(Pagination<BookBaseRankElement> result) {
			super.onPostExecute(result);
			//如果activity已不在前台，则不往下执行
			if(isActivityStopped){
				return;
			}
			
			if(!TextUtils.isEmpty(errorMsg)){
				ToastUtil.showShortToast(activity, errorMsg);
			}
			// Runs before the null check, so it happens on failure as well as on success.
			rankTabView.refreshAllTabs();
			if(result != null){
				emptyView.setVisibility(View.GONE);
				// Only a successful result marks the tab loaded and hides the empty view.
				rankTabView.setTabLoaded(true, rankIndex);
				List pageData = result.getDataset();
				// The three cases differ only in the tab index they use.
				switch(rankIndex){
				case 0:
						if(bookAdapters[0] == null){
							// The adapter is created and attached to the tab's list only on the
							// first successful result, and later pages reuse it.
							bookAdapters[0] = new MixedRankAdapter(activity, true);
							rankTabView.getListView(0).setAdapter(bookAdapters[0]);
						}
						if(append){
							bookAdapters[0].addData(pageData);
							// Advances by the count the server reports, e.g. offset 20 plus a
							// count of 20 gives 40, the start of the next request.
							offsets[0] += result.getCount();
						}else{
							bookAdapters[0].updateData(pageData);
							// Non-append loads come either from a pull-down, whose listener has
							// already reset this offset to 0, or from a tab's first load, where it
							// is still 0. So setting the offset to the count leaves it at the end
							// of the first page, e.g. 20.
							offsets[0] = result.getCount();
						}
					break;
				case 1:
						if(bookAdapters[1] == null){
							bookAdapters[1] = new MixedRankAdapter(activity, true);
							rankTabView.getListView(1).setAdapter(bookAdapters[1]);
						}
						if(append){
							bookAdapters[1].addData(pageData);
							offsets[1] += result.getCount();
						}else{
							bookAdapters[1].updateData(pageData);
							offsets[1] = result.getCount();
						}
					break;
				case 2:
						if(bookAdapters[2] == null){
							bookAdapters[2] = new MixedRankAdapter(activity, true);
							rankTabView.getListView(2).setAdapter(bookAdapters[2]);
						}
						if(append){
							bookAdapters[2].addData(pageData);
							offsets[2] += result.getCount();
						}else{
							bookAdapters[2].updateData(pageData);
							offsets[2] = result.getCount();
						}
					break;
				}
				// When the server says there is no more data, the tab allows only pull-down, which
				// stops further pull-ups until a pull-down restores BOTH.
				if(!result.isHasMore()){
					rankTabView.setTabMode(PullToRefreshBase.Mode.PULL_FROM_START, rankIndex);
				}
			}

		}
		
	}

	/**
	 * Same flow as BookRankTask, but for user rankings, with UserRankAdapter lists and offsets
	 * advanced by the size of the returned list.
	 */
	class UserRankTask extends ActivityAsyncTask<Void, Void, Pagination<UserBaseRankElement>>{

		private int rankIndex;
		private boolean append;
		private String errorMsg;
		
		public UserRankTask(int rankIndex, boolean append) {
			super(RankContentActivity.this, false);
			this.rankIndex = rankIndex;
			this.append = append;
			if(userAdapters[rankIndex] == null){
				setShowProgress(true);
			}
		}

		@Override
		protected Pagination<UserBaseRankElement> doInBackground(Void... params) {
			try {
				return rankRequest.getRankRange(
						rankGroup.getType(), 
						rankGroup.getId(), 
						rankGroup.getRanks().get(rankIndex).getId(), 
						offsets[rankIndex],
						pageSize);
			} catch (ErrorMsgException e) {
				errorMsg = e.getErrorMsg();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Pagination<UserBaseRankElement> result) {
			super.onPostExecute(result);
			//如果activity已不在前台，则不往下执行
			if(isActivityStopped){
				return;
			}
			if(!TextUtils.isEmpty(errorMsg)){
				ToastUtil.showShortToast(activity, errorMsg);
			}
			rankTabView.refreshAllTabs();
			if(result != null){
				emptyView.setVisibility(View.GONE);
				rankTabView.setTabLoaded(true, rankIndex);
				List<UserBaseRankElement> pageData = result.getDataset();
				switch(rankIndex){
				case 0:
						if(userAdapters[0] == null){
							userAdapters[0] = new UserRankAdapter(activity);
							rankTabView.getListView(0).setAdapter(userAdapters[0]);
						}
						if(append){
							userAdapters[0].addData(pageData);
							// Advances by the rows actually received, e.g. offset 20 plus a 15-row
							// page gives 35.
							offsets[0] += pageData.size();
						}else{
							userAdapters[0].updateData(pageData);
							//更新offset
							offsets[0] = pageData.size();
						}
					break;
				case 1:
						if(userAdapters[1] == null){
							userAdapters[1] = new UserRankAdapter(activity);
							rankTabView.getListView(1).setAdapter(userAdapters[1]);
						}
						if(append){
							userAdapters[1].addData(pageData);
							offsets[1] += pageData.size();
						}else{
							userAdapters[1].updateData(pageData);
							//更新offset
							offsets[1] = pageData.size();
						}
					break;
				case 2:
						if(userAdapters[2] == null){
							userAdapters[2] = new UserRankAdapter(activity);
							rankTabView.getListView(2).setAdapter(userAdapters[2]);
						}
						if(append){
							userAdapters[2].addData(pageData);
							offsets[2] += pageData.size();
						}else{
							userAdapters[2].updateData(pageData);
							//更新offset
							offsets[2] = pageData.size();
						}
					break;
				}
				if(!result.isHasMore()){
					rankTabView.setTabMode(PullToRefreshBase.Mode.PULL_FROM_START, rankIndex);
				}
			}

		}
		
	}

	/**
	 * Same flow as BookRankTask, but for story rankings, with StoryRankAdapter lists and offsets
	 * advanced by the count the server reports.
	 */
	class StoryRankTask extends ActivityAsyncTask<Void, Void, Pagination<StoryBaseRankElement>> {

		private int rankIndex;
		private boolean append;
		private String errorMsg;

		public StoryRankTask(int rankIndex, boolean append) {
			super(RankContentActivity.this, false);
			this.rankIndex = rankIndex;
			this.append = append;
			if(storyAdapters[rankIndex] == null){
				setShowProgress(true);
			}
		}

		@Override
		protected Pagination<StoryBaseRankElement> doInBackground(Void... params) {
			try {
				return rankRequest.getRankRange(
						rankGroup.getType(),
						rankGroup.getId(),
						rankGroup.getRanks().get(rankIndex).getId(),
						offsets[rankIndex],
						pageSize);
			} catch (ErrorMsgException e) {
				// The message is kept for the UI thread and the null return marks the failure.
				errorMsg = e.getErrorMsg();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Pagination<StoryBaseRankElement> result) {
			super.onPostExecute(result);
			//如果activity已不在前台，则不往下执行
			if(isActivityStopped){
				return;
			}

			if(!TextUtils.isEmpty(errorMsg)){
				ToastUtil.showShortToast(activity, errorMsg);
			}
			rankTabView.refreshAllTabs();
			if(result != null){
				emptyView.setVisibility(View.GONE);
				rankTabView.setTabLoaded(true, rankIndex);
				List<StoryBaseRankElement> pageData = result.getDataset();
				switch(rankIndex){
					case 0:
						if(storyAdapters[0] == null){
							storyAdapters[0] = new StoryRankAdapter(activity);
							rankTabView.getListView(0).setAdapter(storyAdapters[0]);
						}
						if(append){
							storyAdapters[0].addData(pageData);
							// Moves the offset forward by the count the server reports for this
							// page.
							offsets[0] += result.getCount();
						}else{
							storyAdapters[0].updateData(pageData);
							offsets[0] = result.getCount();
						}
						break;
					case 1:
						if(storyAdapters[1] == null){
							storyAdapters[1] = new StoryRankAdapter(activity);
							rankTabView.getListView(1).setAdapter(storyAdapters[1]);
						}
						if(append){
							storyAdapters[1].addData(pageData);
							offsets[1] += result.getCount();
						}else{
							storyAdapters[1].updateData(pageData);
							offsets[1] = result.getCount();
						}
						break;
					case 2:
						if(storyAdapters[2] == null){
							storyAdapters[2] = new StoryRankAdapter(activity);
							rankTabView.getListView(2).setAdapter(storyAdapters[2]);
						}
						if(append){
							storyAdapters[2].addData(pageData);
							offsets[2] += result.getCount();
						}else{
							storyAdapters[2].updateData(pageData);
							offsets[2] = result.getCount();
						}
						break;
				}
				// No more data leaves only pull-down enabled on this tab.
				if(!result.isHasMore()){
					rankTabView.setTabMode(PullToRefreshBase.Mode.PULL_FROM_START, rankIndex);
				}
			}
		}
	}

	
	/**
	 * Opens the screen with a full group, so no group fetch is needed. A null group shows a toast
	 * and starts nothing.
	 */
	public static void launch(Context context, RankGroup rankGroup){
		if(rankGroup == null){
			ToastUtil.showShortToast(context, "数据不能为空");
		}else{
			Intent intent = new Intent(context, RankContentActivity.class);
			intent.putExtra("group_data", rankGroup);
			context.startActivity(intent);
		}
	}
	
	/**
	 * Returns the intent without starting it, leaving that to the caller. The screen it opens
	 * fetches the group by groupId and then jumps to the tab whose rank id equals rankId.
	 */
	public static Intent createIntent(Context context, String groupId, String rankId){
		Intent intent = new Intent(context, RankContentActivity.class);
		intent.putExtra("group_id", groupId);
		intent.putExtra("rank_id", rankId);
		return intent;
	}
}
