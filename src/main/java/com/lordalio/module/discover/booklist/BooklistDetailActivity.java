/*
 * Shows one book list: its title, counts, a collapsible summary and a paged list of items.
 * onCreate reads the list id and header text from the Intent and starts LoadBooklistTask, which
 * fetches the list info together with a page of items; pulling up runs LoadItemsTask for the next
 * pages. Both tasks share offset and loadCount with reloadBooklist, bind their results into
 * BooklistItemAdapter, and set the pull mode to BOTH only while the server reports more items. The
 * summary opens and closes through a height animation driven by a Boolean kept in the arrow's tag.
 */
package com.lordalio.module.discover.booklist;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixneren.gluepudding.R;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.NetworkUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.booklist.BooklistInfo;
import com.lordalio.content.bean.booklist.BooklistItemInfo;
import com.lordalio.content.net.request.BooklistRequest;
import com.lordalio.module.discover.booklist.adapter.BooklistItemAdapter;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.toast.ToastUtil;
import com.lordalio.widget.WrapContentListView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

/**
 * 描述：书单详情页面
 */
public class BooklistDetailActivity extends AnalyticsSupportActivity implements View.OnClickListener {

	private PullToRefreshScrollView refreshView;
	private View emptyView;private Button retryButton;
	private TextView titleView;
	private TextView countView;
	private TextView summaryView;
	private ImageView expandArrow;
	private WrapContentListView listView;
	
	private BooklistItemAdapter adapter;
	
	/**
	 * Paging state: offset counts the items already loaded and loadCount is the size of the next
	 * request. They start at 0 and 20, and reloadBooklist resets them to those values.
	 */
	private int pageSize = 20;
	private int offset = 0;
	private int loadCount = pageSize;
	
	/**
	 * Read from the booklist_id extra; 0 when the extra is missing.
	 */
	private int booklistId;
	
	
	/**
	 * 初始化组件对象
	 */
	private void initView() {
		refreshView = (PullToRefreshScrollView)findViewById(R.id.pull_refresh_scrollview);
		refreshView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_up_to_refresh_pull_label));
		refreshView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.pull_up_to_refresh_refreshing_label));
		refreshView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.pull_up_to_refresh_release_label));
		// Only pull-down refresh at first; pull-up is enabled once a response reports more items.
		refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		
		emptyView = findViewById(R.id.empty_view);
		retryButton = (Button) findViewById(R.id.retry_button);
		
		titleView = (TextView) findViewById(R.id.title);
		countView = (TextView) findViewById(R.id.count);
		summaryView = (TextView) findViewById(R.id.summary);
		// The summary starts collapsed at zero height; toggleSummary animates it open.
		summaryView.getLayoutParams().height = 0;
		expandArrow = (ImageView) findViewById(R.id.img_expand);
		// The tag holds the expanded flag as a Boolean, which toggleSummary reads and flips.
		expandArrow.setTag(false);
		listView = (WrapContentListView) findViewById(R.id.listview);
		//创建Adapter并设置给列表
		adapter = new BooklistItemAdapter(BooklistDetailActivity.this, null, R.layout.list_item_book);
		// The adapter starts with no data; the load tasks fill it through replaceData and
		// updateData.
		listView.setAdapter(adapter);
	}
	
	private void toggleSummary(){
		// Measures the summary's full height and animates between 0 and that height. When
		// collapsed with a measured 120 px, the height runs from 0 to 120; when expanded, it runs
		// from 120 to 0.
		boolean expanded = (Boolean)expandArrow.getTag();
		int target = 0;
		int from = measureHeight(summaryView);
		if(!expanded){
			target = from;
			from = 0;
		}
		// Flipped before the animation starts, so onAnimationEnd reads the new state and shows the
		// up arrow after expanding and the down arrow after collapsing.
		expandArrow.setTag(!expanded);
		final ViewGroup.LayoutParams layoutParams = summaryView.getLayoutParams();
		ValueAnimator anima = ValueAnimator.ofInt(from, target);
		anima.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Integer value = (Integer) animation.getAnimatedValue();
				layoutParams.height = value;
				summaryView.setLayoutParams(layoutParams);
			}
		});
		anima.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}
			@Override
			public void onAnimationRepeat(Animator animation) {
			}
			@Override
			public void onAnimationEnd(Animator animation) {
				boolean expanded = (Boolean)expandArrow.getTag();
				expandArrow.setImageResource(expanded ? R.drawable.icon_arrow_up_novel_chapterlist 
						: R.drawable.icon_arrow_down_novel_chapterlist);
			}
			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		anima.setDuration(200L);
		anima.start();
	}
	
	/**
	 * 重新加载书单数据
	 */
	private void reloadBooklist(){
		// Goes back to the first page with the default page size before fetching the header and
		// items again.
		this.offset = 0;
		this.loadCount = pageSize;
		new LoadBooklistTask().execute();
	}
	
	@SensorsDataInstrumented
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_expand:
			toggleSummary();
			break;
		case R.id.retry_button:
			reloadBooklist();
			break;
		default:
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/**
	 * 绑定监听器对象
	 */
	private void setListener() {
		expandArrow.setOnClickListener(this);
		//设置上拉和下拉刷新监听
		refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Pull-down starts over from the first page.
				reloadBooklist();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Pull-up fetches the next page at the current offset and loadCount.
				new LoadItemsTask().execute();
			}
		});
		//重试按钮
		retryButton.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_booklist_detail);
		titleBar.setTitle("书单详情");
		Intent intent = getIntent();
		booklistId = intent.getIntExtra("booklist_id", 0);
		String title = intent.getStringExtra("title");
		int bookCount = intent.getIntExtra("book_count", 0);
		int readCount = intent.getIntExtra("read_count", 0);
		String summary = intent.getStringExtra("summary");
		initView();
		setListener();
		//加载并绑定数据
		reloadBooklist();
		// Called right after the task starts. Without a network it shows the empty view with its
		// retry button; a successful load later makes the content visible again.
		updateEmptyState();
		//绑定标题和简介
		titleView.setText(title);
		summaryView.setText(summary);
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * 更新内容为空的视图状态
	 */
	private void updateEmptyState(){
		if(!NetworkUtil.isNetworkAvailable(this)){
			emptyView.setVisibility(View.VISIBLE);
			refreshView.setVisibility(View.GONE);
		}else {
			emptyView.setVisibility(View.GONE);
			refreshView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 绑定书单信息
	 * @param booklistInfo 书单数据
	 */
	private void bindBooklistInfo(BooklistInfo booklistInfo){
		titleView.setText(booklistInfo.getTitle());
		// For a list with 12 books and 300 reads, the count line reads "12部作品 / 300阅读".
		String bookCount = booklistInfo.getBook_count() + "部作品";
		String readCount = booklistInfo.getRead_count() + "阅读";
		countView.setText(bookCount + " / " + readCount);
		summaryView.setText(booklistInfo.getSummary());
	}
	
	/**
	 * 测量指定View实例所占据的空间大小
	 * @param view 指定View
	 * @return view占据的高度
	 */
	private int measureHeight(View view){
		// Keeps the current measured width exactly and allows a height of up to (1 << 30) - 1, the
		// largest size a MeasureSpec can carry. The result is therefore the full height the text
		// needs, not the zero height it is laid out with.
		view.measure(
				View.MeasureSpec.makeMeasureSpec(view.getMeasuredWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec((1 << 30) - 1, View.MeasureSpec.AT_MOST)); 
		return view.getMeasuredHeight();
	}
	
	/**
	 * 加载书单信息的异步任务
	 */
	class LoadBooklistTask extends AsyncTask<Void, Void, BooklistInfo>{
		private Dialog loadingDialog;
		private String errorMsg;
		
		@Override
		protected BooklistInfo doInBackground(Void... params) {
			BooklistInfo booklistinfo = null;
			try {
				booklistinfo = BooklistRequest.getInstance().getBooklistInfo(booklistId, offset, loadCount);
			} catch (ErrorMsgException e) {
				errorMsg = e.getErrorMsg();
				e.printStackTrace();
			}
			return booklistinfo;
		}

		@Override
		protected void onPreExecute() {
			if(loadingDialog == null){
				loadingDialog = new Dialog(BooklistDetailActivity.this, R.style.LoadingDialogStyle);
				loadingDialog.setContentView(R.layout.loading_dialog);
				loadingDialog.setCancelable(true);
				//设置透明背景
				loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				TextView messageView = (TextView) loadingDialog.findViewById(R.id.text);
				messageView.setText("正在加载...");
			}
			loadingDialog.show();
		}


		@Override
		protected void onPostExecute(BooklistInfo booklistinfo) {
			// Any exception from dismissing is swallowed, so the rest of the result handling still
			// runs.
			try {
				if(loadingDialog != null && loadingDialog.isShowing()){
					loadingDialog.dismiss();
				}
			} catch (Exception e) {
			}
			// Ends the pull-to-refresh spinner whether the load succeeded or failed.
			refreshView.onRefreshComplete();
			if(booklistinfo != null){
				emptyView.setVisibility(View.GONE);
				refreshView.setVisibility(View.VISIBLE);
				//绑定数据对象
				bindBooklistInfo(booklistinfo);
				List<BooklistItemInfo> itemlist = booklistinfo.getItems();
				// Offset 0 means a first page, which replaces the adapter's items; any other
				// offset appends.
				if(booklistinfo.getOffset() == 0){
					adapter.replaceData(itemlist);
				}else {
					adapter.updateData(itemlist);
				}
				// Advances paging by the number of items returned. After a first page of 20,
				// offset becomes 20 and loadCount 20, so the next pull-up asks for items from 20
				// onward.
				offset += booklistinfo.getCount();
				loadCount = booklistinfo.getCount();
				//更新是否拥有更多数据的状态
				refreshView.setMode(booklistinfo.isHas_more() ? PullToRefreshBase.Mode.BOTH
						: PullToRefreshBase.Mode.PULL_FROM_START);
			}else {
				// On failure the screen keeps its old content and shows the error text as a toast.
				ToastUtil.showShortToast(BooklistDetailActivity.this, errorMsg);
			}
		}
	}
	
	/**
	 * 加载更多书单内容的异步任务类
	 */
	class LoadItemsTask extends AsyncTask<Void, Void, Pagination<BooklistItemInfo>>{
		private String errorMsg;
		
		@Override
		protected Pagination<BooklistItemInfo> doInBackground(Void... params) {
			// Fetches only the next page of items, without the header info, using the same offset
			// and loadCount as the full reload.
			Pagination<BooklistItemInfo> pagination = null;
			try {
				pagination = BooklistRequest.getInstance().getBooklistItems(booklistId, offset, loadCount);
			} catch (ErrorMsgException e) {
				errorMsg = e.getErrorMsg();
				e.printStackTrace();
			}
			return pagination;
		}

		@Override
		protected void onPostExecute(Pagination<BooklistItemInfo> pagination) {
			refreshView.onRefreshComplete();
			if(pagination != null){
				List<BooklistItemInfo> itemlist = pagination.getDataset();
				//如果是刷新直接替换，否则以分页数据方式更新数据
				if(pagination.getOffset() == 0){
					adapter.replaceData(itemlist);
				}else {
					adapter.updateData(itemlist);
				}
				// The same paging advance as in LoadBooklistTask: a page of 8 returned at offset
				// 20 leaves offset at 28 and the next request size at 8.
				offset += pagination.getCount();
				loadCount = pagination.getCount();
				//更新是否拥有更多数据的状态
				refreshView.setMode(pagination.isHasMore() ? PullToRefreshBase.Mode.BOTH
						: PullToRefreshBase.Mode.PULL_FROM_START);
			}else {
				ToastUtil.showShortToast(BooklistDetailActivity.this, errorMsg);
			}
		}
	}
}
