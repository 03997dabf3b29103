/*
 * Shows today's guard list for one book with a summary, a share button, a join-guard button and an
 * entry to the continue-or-quit screen, all backed by a paged pull-to-refresh list. Each load runs
 * TodaysGuardLoadTask, which fetches one page in the background. On return it updates the summary,
 * the visibility of the share button and the choice entry, the paging fields, the refresh mode and
 * the adapter. onResume and pull-down reset paging to the first page, while pull-up asks for the
 * page after the current one. The click handlers pass on surplusDays, quitRemainderSeconds and
 * targetText from the last successful load.
 */
package com.lordalio.module.guard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixneren.gluepudding.R;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.guard.GuardBookToday;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.net.request.GuardRequest;
import com.lordalio.module.common.ActivityAsyncTask;
import com.lordalio.module.common.router.RouteLauncher;
import com.lordalio.module.guard.adapter.GuardUserAdapter;
import com.lordalio.module.user.level.widget.CircleImageView;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.widget.WrapContentListView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * 今日守护
 */
public class TodaysGuardActivity extends AnalyticsSupportActivity implements View.OnClickListener {
	private PullToRefreshScrollView refreshLayout;
	private WrapContentListView listView;
	private CircleImageView avatarView;
	private GuardUserAdapter adapter;
	private TextView shareButton;
	private ImageButton backButton;
	private ImageView guardButton;
	private TextView summaryView;

	private String avatarUrl;
	private String bookId;
	
	/**
	 * After each successful load these hold the offset and item count of the page the server
	 * returned, and they drive the next pull-up request.
	 */
	private int offset = 0;
	private int pageSize = 20;
	private int surplusDays;
	private int quitRemainderSeconds;
	private String targetText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_todays_guard);
		this.bookId = getIntent().getStringExtra("extra_book_id");
		// The book is used only for the avatar; if it is missing, avatarUrl stays null and the
		// default avatar is shown.
		ReadBook book = DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().getBookByID(bookId);
		if(book != null){
        	avatarUrl = book.getAuthor().getAvatar();
        }
		initView();
		// Runs after initView because it attaches listeners to the buttons initView finds.
		setActionListener();
	}

	private void initView() {
		backButton = (ImageButton) findViewById(R.id.btn_back);
		shareButton = (TextView) findViewById(R.id.share_button);
		
		//下拉刷新插件
		refreshLayout = (PullToRefreshScrollView) findViewById(R.id.scroll_todays_guard);
		//设置各种文字说明
		refreshLayout.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_up_to_refresh_pull_label));
        // The (false, true) arguments apply these labels only to the pull-from-end loading layout,
        // which is the one used for loading more.
        refreshLayout.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.pull_up_to_refresh_refreshing_label));
        refreshLayout.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.pull_up_to_refresh_release_label));
		//文案
        summaryView = (TextView) findViewById(R.id.summary_view);
		//头像
		avatarView = (CircleImageView) findViewById(R.id.todays_guard_avatar_view);
		ImageLoadUtil.displayImage(avatarView, avatarUrl, R.drawable.avatar_default);
		
		//申请守护
		guardButton = (ImageView) findViewById(R.id.guard_button);
		//布局
        listView = (WrapContentListView) findViewById(R.id.todays_guard_list_view);
        listView.requestFocus();
        //空页
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) findViewById(R.id.guard_empty_layout).getLayoutParams();
        //设置内容占空间大小
        int[] screenSize = DisplayUtil.getScreenSize(this);
        // Makes the empty page fill the screen height minus 168 dp converted to pixels.
        int contentHeight = screenSize[1] - DisplayUtil.dip2px(this, 168);
        layoutParams.height = contentHeight;
        //设置空页
        listView.setEmptyView(findViewById(R.id.guard_empty_layout));
        adapter = new GuardUserAdapter(this);
        listView.setAdapter(adapter);
	}
	
	private void setActionListener() {
		findView(R.id.guard_choose_entry).setOnClickListener(this);
		backButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		guardButton.setOnClickListener(this);
		
		//回调各种操作
		refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Resets paging so that doInBackground, which gets no parameter here, requests
				// offset 0 with page size 20.
				pageSize = 20;
				offset = 0;
				new TodaysGuardLoadTask(TodaysGuardActivity.this, bookId).execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Requests the page after the current one. After a first page with offset 0 and
				// count 20, this asks for offset 20; if that page returns 15 items, pageSize
				// becomes 15 and the next pull asks for offset 35 with size 15.
				new TodaysGuardLoadTask(TodaysGuardActivity.this, bookId).execute(offset + pageSize);
			}
		});
	}

	public static void actionStart(Context context, String bookId) {
		Intent intent = new Intent(context, TodaysGuardActivity.class);
		intent.putExtra("extra_book_id", bookId);
		context.startActivity(intent);
	}

    /**
     * 用户下拉要列表的数据
     *
     */
    class TodaysGuardLoadTask extends ActivityAsyncTask<Integer, Integer, GuardBookToday>{
    	private String bookId;
    	private String errorMessage;
    	
    	public TodaysGuardLoadTask(Context context, String bookId) {
			super(context);
			this.bookId = bookId;
		}
    	
    	@Override
    	protected void onPostExecute(GuardBookToday result) {
    		super.onPostExecute(result);
			refreshLayout.h();
			if(result != null){
				// These two values are stored so that the choice-entry click can pass them to
				// QuitOrContinueGuardActivity.
				quitRemainderSeconds = result.getQuit_remainder_seconds();
    			surplusDays = result.getSurplus_guard_days();
				//今日已有X位读者开启了守护，想提前阅读X个章节，就加入我的守护队列吧！
    			summaryView.setText("今日已有" + result.getTotal() + "位读者开启了守护，"
    					+"想提前阅读" + result.getGuardChapterCount() + "个章节，"
    					+"就加入我的守护队列吧！");
				//取得列表对象
				Pagination items = result.getItems();
				//当退出剩余时间大于0时显示守护者选择入口
				if(result.getQuit_remainder_seconds() > 0){
					// The choice entry is visible only while the server reports quit time left.
					findView(R.id.guard_choose_entry).setVisibility(View.VISIBLE);
				}else{
					findView(R.id.guard_choose_entry).setVisibility(View.GONE);
				}
				
				//参与页面分享
				//当分享字段为空的时候不显示，不为空时候跳转内部
				targetText = result.getTarget();
				// A blank target hides the share button, so the share click never launches an
				// empty route from this screen.
				if(StringUtil.isBlank(targetText)){
					shareButton.setVisibility(View.GONE);
				}else{
					shareButton.setVisibility(View.VISIBLE);
				}
				//给出可加载参数
				offset = items.getOffset();
				// Stores the returned page position so that the next pull-up continues from here.
				pageSize = items.getCount();
				// Pull-up loading is enabled only when the server reports more items; otherwise
				// only pull-down refresh is allowed.
				refreshLayout.setMode(items.isHasMore() ? 
						PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
				//判断布局渲染
				if(offset == 0){
					// A page at offset 0 replaces the list, and any later page is appended to it.
					adapter.setUsers(items.getDataset());
				}else{
					adapter.addUsers(items.getDataset());
				}
			}else{
				// A null result means the request failed, so the stored server message is shown
				// instead.
				ToastUtil.showShortToast(TodaysGuardActivity.this, errorMessage);
			}
    	}
    	
		@Override
		protected GuardBookToday doInBackground(Integer... params) {
			GuardBookToday result = null;
			try {
				// Uses the explicit offset from pull-up when given, otherwise the current offset
				// field, which the callers reset to 0 first.
				int requestOffset = (params != null && params.length > 0) ? params[0] : offset;
				result = GuardRequest.getInstance().getBookToday(bookId, requestOffset, pageSize);
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMessage = e.getErrorMsg();
			}
			return result;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
        // Reloads on every return to this page, starting again from the first page, so changes
        // made on the choice page show up.
        pageSize = 20;
        offset = 0;
        new TodaysGuardLoadTask(this, bookId).execute();
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_button:
			// targetText comes from the last successful load.
			RouteLauncher.launch(TodaysGuardActivity.this, targetText);
			break;
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.guard_choose_entry://守护者选择页面
			// Passes values from the last successful load; before any load has succeeded, both are
			// 0.
			QuitOrContinueGuardActivity.start(this, bookId, surplusDays, quitRemainderSeconds);
			break;
		case R.id.guard_button:
			BecomeGuardActivity.start(this, bookId);
			break;
		default:
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
}
