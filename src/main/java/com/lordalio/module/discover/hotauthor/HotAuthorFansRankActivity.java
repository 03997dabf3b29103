/*
 * Shows a paged fans ranking for the author endpoint passed in the launching intent under "data".
 * Each load runs a RankLoadTask, which fetches one page off the main thread using the current
 * offset and page size. The result either replaces the list (offset 0, with the logged-in user's
 * own entry placed first) or is appended to it. After each page the shared offset field moves past
 * the rows received. The list allows pull-up loading only while the server reports more rows.
 */
package com.lordalio.module.discover.hotauthor;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.leancloud.R;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.StringUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.hotauthor.FansUser;
import com.lordalio.content.bean.hotauthor.HotAuthorAPI;
import com.lordalio.content.bean.hotauthor.HotAuthorFansRank;
import com.lordalio.content.session.AccountManager;
import com.lordalio.content.net.request.ContentApiRequest;
import com.lordalio.module.common.dialog.TipDialog;
import com.lordalio.module.discover.hotauthor.adapter.FansAdapter;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

/**
 * 热签粉丝排行榜
 *
 */
public class HotAuthorFansRankActivity extends AnalyticsSupportActivity {

	private ImageView backButton;
	private TextView titleView;
	
	private PullToRefreshListView listView;
	private FansAdapter adapter;
	
	/**
	 * Start index of the next page; pull-down resets it to 0 and RankLoadTask.onPostExecute
	 * advances it.
	 */
	private int offset = 0;
	private int pageSize = 20;
	/**
	 * Read from the intent in onCreate, before the first task and the refresh handlers call getUrl
	 * on it.
	 */
	private HotAuthorAPI api;
	
	private void initView() {
		backButton = (ImageView)findViewById(R.id.back);
		titleView = (TextView)findViewById(R.id.title);
		titleView.setText("粉丝榜单");

		listView = (PullToRefreshListView)findViewById(R.id.pulltorefresh_listview);
		View emptyView = getLayoutInflater().inflate(R.layout.bkg_tip_fansrank, null);
		listView.setEmptyView(emptyView);
		// Starts as pull-down only; pull-up is enabled once a page reports more rows.
		listView.setMode(Mode.PULL_FROM_START);
		adapter = new FansAdapter(this);
		listView.setAdapter(adapter);
	}
	
	private void setActionListener() {
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				HotAuthorFansRankActivity.this.finish();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resetting to 0 makes onPostExecute replace the adapter contents instead of
				// appending.
				offset = 0;
				new RankLoadTask(api.getUrl()).execute(offset, pageSize);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Uses the offset left by the previous page, e.g. 20 after a first page of 20
				// rows.
				new RankLoadTask(api.getUrl()).execute(offset, pageSize);
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_fans_rank);
		api = (HotAuthorAPI) this.getIntent().getSerializableExtra("data");

		initView();
		setActionListener();
		new RankLoadTask(api.getUrl()).execute(offset, pageSize);
	}

	class RankLoadTask extends AsyncTask<Integer, Integer, HotAuthorFansRank> {
		
		private String requestUrl = "";
		private String errorMsg = null;
		private TipDialog loadingDialog;
		
		public RankLoadTask(String requestUrl) {
			this.requestUrl = requestUrl;
		}

		@Override
		protected HotAuthorFansRank doInBackground(Integer... params) {
			// These locals shadow the activity fields, so the request uses the values passed to
			// execute, while onPostExecute reads the activity's own offset field.
			int offset = params[0];
			int pageSize = params[1];
			try {
				return ContentApiRequest.getInstance().getHotAuthorFansRank(requestUrl,offset, pageSize);
			} catch (ErrorMsgException e) {
				// Kept for onPostExecute, which toasts it when the result is null.
				errorMsg = e.getErrorMsg();
			}
			return null;
		}
		
		@Override
		protected void onPreExecute() {
			this.errorMsg = null;
			if (loadingDialog == null) {
				loadingDialog = new TipDialog(HotAuthorFansRankActivity.this, "正在加载 ...");
			}
			loadingDialog.show();
		}
		
		@Override
		protected void onPostExecute(HotAuthorFansRank  rankCollection) {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			listView.onRefreshComplete();
			// A null result with a blank error message leaves the list untouched and shows
			// nothing.
			if (rankCollection != null) {
				FansUser currentUser = rankCollection.getCurrentUser();
				Pagination pagation = rankCollection.getPagationData();
				ArrayList<FansUser> users = (ArrayList<FansUser>) pagation.getDataset();
				// Offset still holds the value this page was requested with, because it is only
				// advanced below, after this branch.
				if (offset == 0) {
					if (currentUser != null && AccountManager.getInstance().isLoggedIn()) {
						if(users == null) {
							users = new ArrayList<FansUser>();
						}
						// The current user's entry is added at the top of the first page only, and
						// only when logged in; a null page list is replaced by an empty one so the
						// entry can still show.
						users.add(0, currentUser);
					}
					adapter.setUsers(users);
				} else {
					adapter.appendUsers(users);
				}
				// Worked example: a page with offset 0 and count 20 sets the next offset to 20, so
				// the next pull-up requests rows from 20 onward.
				offset = pagation.getOffset() + pagation.getCount();
				// BOTH enables pull-up loading; when no more rows remain it falls back to
				// pull-down only.
				listView.setMode(pagation.isHasMore() ? Mode.BOTH : Mode.PULL_FROM_START);
			} else if (StringUtil.isNotBlank(errorMsg)) {
				ToastUtil.showShortToast(HotAuthorFansRankActivity.this, errorMsg);
			}
		}
	}
}
