/*
 * Pages through a user's friend status feed in a pull-to-refresh list, 20 rows per request.
 * onCreate loads the first page at offset 0. Pulling down resets the offset to 0, and pulling up
 * reuses the offset left by the previous page. Each FeedsLoadTask fetches a page off the main
 * thread. Back on the main thread it replaces or appends the adapter rows, advances the shared
 * offset, and enables pull-up only while the server reports more data. EventBus favorite messages
 * update the matching book's favorite state in the loaded rows.
 */
package com.lordalio.module.user.friend;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.ListView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.StringUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lordalio.R;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.bookfriendfeed.FriendStatus;
import com.lordalio.content.db.model.TagBook;
import com.lordalio.content.net.request.ContentApiRequest;
import com.lordalio.message.read.BookFavoritedMessage;
import com.lordalio.module.common.dialog.TipDialog;
import com.lordalio.module.user.friend.adapter.FriendFeedAdapter;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FriendFeedsListActivity extends AnalyticsSupportActivity{
	/**
	 * 传递用户id的额外数据
	 */
	public static String userIdExtra = "UserId";

	/**
	 * 下拉刷新的listview
	 */
	private PullToRefreshListView listView;

	/**
	 * 位移
	 */
	private int offset = 0;

	/**
	 * listview的适配器
	 */
	private FriendFeedAdapter adapter;

	/**
	 * 用户id
	 */
	private String userId;
	
	/**
	 * 初始化页面布局文件
	 */
	private void initView() {
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		listView.setEmptyView(LayoutInflater.from(this).inflate(R.layout.custom_empty_view,null));
		listView.setMode(Mode.PULL_FROM_START);
		adapter = new FriendFeedAdapter(this);
		listView.setAdapter(adapter);
	}
	
	/**
	 * 设置事件监听
	 */
	private void setActionListener(){
		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Resetting before the task starts makes onPostExecute see offset 0 and replace
				// the rows instead of appending.
				offset = 0;
				new FeedsLoadTask(userId).execute(offset, 20);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Continues from the offset set by the last completed load.
				new FeedsLoadTask(userId).execute(offset, 20);

			}
		});
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onBookFavorited(BookFavoritedMessage message){
		boolean isfavorited = message.isFavorited();
		TagBook book = message.getBook();
		// When nothing has been loaded yet, there is no row to update and the message is ignored.
		if(adapter != null && adapter.getCount() > 0){
			adapter.updateFavState(book.getId(), isfavorited);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lordalio_activity_friend_feed_list_layout);
		titleBar.setTitle("动态列表");
		userId = getIntent().getStringExtra(userIdExtra);
		initView();
		setActionListener();
		// The check keeps this instance from being registered twice, which EventBus rejects with
		// an exception.
		if (!EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().register(this);
		}

		// The offset is still 0 here, so the first result replaces the empty adapter contents.
		new FeedsLoadTask(userId).execute(offset,20);
	}

	/**
	 * 加载好友动态的异步任务
	 */
	class FeedsLoadTask extends AsyncTask<Integer, Integer, Pagination<FriendStatus>> {
		private TipDialog loadingDialog;
		private String errorMsg;
		private String userId;

		public FeedsLoadTask(String userId) {
			this.userId = userId;
		}

		@Override
		protected Pagination<FriendStatus> doInBackground(Integer... params) {
			// Params arrive in execute order, offset then limit; execute(0, 20) asks for the first
			// 20 statuses.
			int offset = params[0];
			int limit = params[1];
			try {
				return ContentApiRequest.getInstance().getFriendStatuses(userId,
						offset, limit);
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				// Saved for onPostExecute to show as a toast; the null return is what marks the
				// failure.
				errorMsg = e.getErrorMsg();
				return null;
			}

		}

		@Override
		protected void onPreExecute() {
			if (loadingDialog == null) {
				loadingDialog = new TipDialog(FriendFeedsListActivity.this,"正在加载...");
			}
			loadingDialog.show();
		}

		@Override
		protected void onPostExecute(Pagination<FriendStatus> result) {
			//如果Activity已经结束则直接返回
			if(isActivityStopped()){
				return;
			}
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			listView.onRefreshComplete();
			if (result != null) {
				ArrayList<FriendStatus> statuses = (ArrayList<FriendStatus>) result.getDataset();
				// This reads the activity's offset field rather than the task's params, so a
				// pull-down that reset it selects replace.
				if (offset == 0) {
					adapter.replaceStatuses(statuses);
				} else {
					adapter.appendStatuses(statuses);
				}

				// Example: a result offset of 20 with 20 statuses makes the next pull-up start at
				// 40.
				offset = result.getOffset() + statuses.size();
				// Pull-up stays available only while the server reports more data; otherwise only
				// pull-down is allowed.
				listView.setMode(result.isHasMore()?Mode.BOTH:Mode.PULL_FROM_START);
			} else {
				// A failure without a message only ends the refresh and shows nothing.
				if (StringUtil.isNotBlank(errorMsg)) {
					ToastUtil.showShortToast(FriendFeedsListActivity.this, errorMsg);
				}
			}
		}
	}

}
