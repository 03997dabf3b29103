/*
 * Shows a paged grid of booklists sorted by "time" or "choice", with a title-bar popup for
 * switching the sort. onCreate builds the title bar, grid and listeners, then starts a cache task
 * that shows a saved JSON copy of the first page, and a network load task. The pull handlers,
 * changeSort and load results share the fields offset and lastPageSize. A result at offset 0
 * replaces the grid and rewrites the cache; any other result is appended. Each load task registers
 * itself as latestTask when built, and results from any task that is no longer the latest are
 * dropped.
 */
package com.lordalio.module.discover.booklist;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixneren.gluepudding.R;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lordalio.application.TangYuanApp;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.booklist.BooklistInfoBasic;
import com.lordalio.content.net.request.BooklistRequest;
import com.lordalio.toast.ToastUtil;
import com.lordalio.module.common.dialog.TipDialog;
import com.lordalio.module.discover.booklist.adapter.BooklistAdapter;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * 综合书单列表
 */
public class BooklistGeneralActivity extends AnalyticsSupportActivity implements View.OnClickListener{
	
	/**
	 * Key under which the first page is saved as JSON and read back, so the load and cache tasks
	 * share one entry.
	 */
	private final String cacheKey = BooklistGeneralActivity.class.getSimpleName();
	/**
	 * Sent with each request; only changeSort changes it, and its default matches the "最新" title
	 * label.
	 */
	private String sortType = "time";
	private PopupWindow sortPopup = null;
	/**
	 * offset is the paging position of the current list and lastPageSize the size of the last
	 * successful page. For example, a first page of 20 items whose result reports offset 0 makes
	 * the next pull-up ask for 20; if that pull-up fails, offset steps back to 0.
	 */
	private int offset = 0, lastPageSize = 0;
	/**
	 * The most recently created load task. Results from older tasks are ignored.
	 */
	private BooklistLoadTask latestTask;
	
	private BooklistAdapter adapter;
	private PullToRefreshGridView refreshGridView;
	private TextView rightTextView;
	private TextView timeOption, choiceOption;
	
	/**
	 * Does nothing when the popup has not been built yet or is already hidden.
	 */
	private void dismissSortPopup(){
		if(sortPopup != null && sortPopup.isShowing()){
			sortPopup.dismiss();
		}
	}
	
	/**
	 * The grid starts in PULL_FROM_START, so pull-up paging only turns on once a result reports
	 * more pages or cached data is shown. The loading layout stays visible as the empty view until
	 * the adapter holds items.
	 */
	private void initView(){
		refreshGridView = (PullToRefreshGridView) findViewById(R.id.refresh_view);
		// The proxy for (false, true) reaches only the end, pull-up loading layout, so these
		// labels apply to paging and not to pull-down.
		refreshGridView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_up_to_refresh_pull_label));
		refreshGridView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.pull_up_to_refresh_refreshing_label));
		refreshGridView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.pull_up_to_refresh_release_label));
		refreshGridView.setEmptyView(getLayoutInflater().inflate(R.layout.layout_loading, null));
		refreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		adapter = new BooklistAdapter(this, null, R.layout.booklist_list_item, 1);
		refreshGridView.setAdapter(adapter);
	}
	
	/**
	 * The right text view serves as the sort button, and its label tracks the chosen sort.
	 */
	private void initTitleBar5(){
		titleBar.setTitle("全部书单");
		rightTextView = titleBar.getRightTextView();
		rightTextView.setText("最新");
		rightTextView.setTextColor(getResources().getColor(R.color.green_text));
		Drawable arrowDrawable = getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp);
		// setCompoundDrawables draws only within the drawable's bounds, so the bounds are set to
		// its intrinsic size first.
		arrowDrawable.setBounds(0, 0, arrowDrawable.getIntrinsicWidth(), arrowDrawable.getIntrinsicHeight());
		rightTextView.setCompoundDrawables(null, null, arrowDrawable, null);
		rightTextView.setCompoundDrawablePadding(DisplayUtil.dip2px(this, 4));
		rightTextView.setTextSize(16);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rightTextView.getLayoutParams();
		params.setMargins(0, 0, DisplayUtil.dip2px(this, 8), 0);
		rightTextView.setLayoutParams(params);
	}
	
	/**
	 * The popup is built once and reused, at a third of the screen width. While it shows, the
	 * window is dimmed to alpha 0.5, and the dismiss listener restores it to 1 however the popup
	 * closes.
	 */
	private void showSortPopup(){
		if(sortPopup == null){
			View view = getLayoutInflater().inflate(R.layout.bookshelf_normal_popupmenu, null);
			// Hides the unused section of the menu layout so that only the two sort options
			// remain.
			view.findViewById(R.id.bookshelf_popupmenu_section).setVisibility(View.GONE);
			timeOption = (TextView) view.findViewById(R.id.orderby_time_menu_text);
			choiceOption = (TextView) view.findViewById(R.id.layout_type_list_popuwindow);
			timeOption.setVisibility(View.VISIBLE);
			choiceOption.setVisibility(View.VISIBLE);
			timeOption.setOnClickListener(this);
			choiceOption.setOnClickListener(this);
			sortPopup = new PopupWindow(view, DisplayUtil.getScreenSize(this)[0]/3, ViewGroup.LayoutParams.WRAP_CONTENT);
			// A background drawable together with outside-touchable and focusable lets a touch
			// outside or the back key dismiss the popup.
			sortPopup.setBackgroundDrawable(new BitmapDrawable());
			sortPopup.setOutsideTouchable(true);
			sortPopup.setFocusable(true);
			sortPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override public void onDismiss() {
					WindowManager.LayoutParams params = BooklistGeneralActivity.this.getWindow().getAttributes();
					params.alpha = 1;
					BooklistGeneralActivity.this.getWindow().setAttributes(params);
				}
			});
		}
		// The x offset is four fifths of the screen width minus 8dp; on a 1080px screen at density
		// 3 that is 864 - 24 = 840px.
		sortPopup.showAsDropDown(titleBar, DisplayUtil.getScreenSize(this)[0]*4/5 - DisplayUtil.dip2px(this, 8), 0);
		WindowManager.LayoutParams params = BooklistGeneralActivity.this.getWindow().getAttributes();
		params.alpha = 0.5f;
		BooklistGeneralActivity.this.getWindow().setAttributes(params);
	}
	
	private void setActionListener(){
		rightTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				showSortPopup();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		refreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Pull-down always reloads the first page, which also rewrites the cache.
				offset = 0;
				new BooklistLoadTask(sortType).execute(offset);
			}
			@Override public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Advances past the page that was last loaded; a failed load undoes this step in
				// onPostExecute.
				offset += lastPageSize;
				new BooklistLoadTask(sortType).execute(offset);
			}
		});
	}
	
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.booklist_home_list_layout);
		initTitleBar5();
		initView();
		setActionListener();
		// The cache and the network load run together, and any first-page network result replaces
		// the cached items because offset is 0.
		new BooklistCacheTask().execute();
		new BooklistLoadTask(sortType).execute(offset);
	}
	
	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		// Handles only the two popup options; the title button has its own listener.
		switch(v.getId()){
		case R.id.orderby_time_menu_text:
			changeSort("time");
			break;
		case R.id.layout_type_list_popuwindow:
			changeSort("choice");
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	
	/**
	 * @param sort - time：最新，choice：精选
	 */
	private void changeSort(String sort){
		dismissSortPopup();
		// Choosing the sort already in use just closes the popup. Otherwise the label changes,
		// offset resets and the first page reloads.
		if(!this.sortType.equals(sort)){
			if(sort.equals("time")){
				rightTextView.setText("最新");
			}else if(sort.equals("choice")){
				rightTextView.setText("精选");
			}
			this.sortType = sort;
			offset = 0;
			new BooklistLoadTask(sortType).execute(offset);
		}
	}
	
	/**
	 * Loads one page of 20 for the sort captured at construction, so a later sort change cannot
	 * alter a request already running.
	 */
	class BooklistLoadTask extends AsyncTask<Integer, Integer, Pagination<BooklistInfoBasic>>{
		private String sortType;
		private TipDialog loadingDialog;
		private String errorMsg;
		public BooklistLoadTask(String sortType){
			this.sortType = sortType;
			// Registering here, before execute, makes every new task supersede the earlier ones
			// still in flight.
			latestTask = this;
		}
		/**
		 * Returns null when an ErrorMsgException occurs, and keeps its message for onPostExecute
		 * to show.
		 */
		@Override protected Pagination<BooklistInfoBasic> doInBackground(Integer... params) {
			int offset = params[0];
			try {
				Pagination<BooklistInfoBasic> page = BooklistRequest.getInstance().getBooklists(sortType, offset, 20);
				// This offset is the requested one passed to execute, not the activity field.
				if(offset == 0){//如果加载的当前页是第一页，则更新缓存
					cacheResult(page.getDataset());
				}
				return page;
			} catch (ErrorMsgException e) {
				errorMsg = e.getErrorMsg();
				e.printStackTrace();
			}
			return null;
		}
		/**
		 * A dialog is shown for every load, pull refreshes included.
		 */
		@Override protected void onPreExecute(){
			if(loadingDialog == null){
				loadingDialog = new TipDialog(BooklistGeneralActivity.this, "正在加载...");
			}
			loadingDialog.show();
		}
		@Override protected void onPostExecute(Pagination<BooklistInfoBasic> result) {
			// Runs before the latest-task check, so stale tasks still close their own dialogs.
			if(!isActivityStopped && loadingDialog != null && loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
			if(this != latestTask){
				return;
			}
			refreshGridView.onRefreshComplete();
			if(result != null){
				List<BooklistInfoBasic> list = result.getDataset();
				// This is the activity's offset field; zero means the page came from a first-page
				// request and replaces the list.
				if(offset == 0){
					adapter.replaceData(list, false);
				}else{
					adapter.updateData(list);
				}
				lastPageSize = list.size();
				offset = result.getOffset();
				// Pull-up stays enabled only while the result says more pages exist.
				refreshGridView.setMode(result.isHasMore() ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
			}else{
				// A failed pull-up gives back its page, so the next pull-up asks for it again.
				if(offset != 0) offset -= lastPageSize;
				if(StringUtil.isNotBlank(errorMsg)){
					ToastUtil.showShortToast(BooklistGeneralActivity.this, errorMsg);
				}
			}
		}
		
		/**
		 * Runs on the background thread and stores the page as Gson JSON under cacheKey.
		 */
		private void cacheResult(List<BooklistInfoBasic> books){
			String json = new Gson().toJson(books);
			TangYuanApp.getInstance().setUrlCache(json, cacheKey);
		}
	}
	
	/**
	 * Reads the saved first page off the main thread; the TypeToken lets Gson rebuild the generic
	 * list type.
	 */
	class BooklistCacheTask extends AsyncTask<String, Integer, List<BooklistInfoBasic>>{
		@Override protected List<BooklistInfoBasic> doInBackground(String... params) {
			String json = TangYuanApp.getInstance().getUrlCache(cacheKey);
			if(StringUtil.isNotBlank(json)){
				Gson gson = new Gson();
				return gson.fromJson(json, new TypeToken<List<BooklistInfoBasic>>(){}.getType());
			}
			return null;
		}
		@Override protected void onPostExecute(List<BooklistInfoBasic> result) {
			// A missing or empty cache leaves the grid and the loading view untouched, while
			// cached items also enable pull-up.
			if(result != null && result.size() > 0){
				adapter.replaceData(result, false);
				refreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
			}
		}
	}
}
