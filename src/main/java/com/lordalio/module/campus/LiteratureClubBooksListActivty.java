/*
 * Shows a club's books as a paged, searchable, sortable list. onCreate reads the club id and the
 * management flag from the intent, wires the views and starts the first load. Typing, the keyboard
 * search key, the sort popup and the pull gestures all call loadBooks, which runs a BooksLoadTask.
 * The task fetches one page through CampusRequest off the main thread, then on the main thread
 * either replaces or extends the shared books list that the adapter displays. The fields offset
 * and pageCount carry paging state between loads, and currentTask marks the only load whose result
 * may be applied.
 */
package com.lordalio.module.campus;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixneren.gluepudding.R;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.campus.LiteratureClubBook;
import com.lordalio.content.net.request.CampusRequest;
import com.lordalio.module.campus.clubmember.BookShelfAdapter;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class LiteratureClubBooksListActivty extends AnalyticsSupportActivity implements
		View.OnClickListener {
	
	private ImageButton backButton;
	private TextView sortView;
	private EditText searchInput;
	
	private PullToRefreshListView pullToRefreshList;
	private ListView bookListView;
	
	private BookShelfAdapter adapter;
	
	/**
	 * Shared with the adapter; onPostExecute clears it on a first-page load and appends each
	 * page's dataset to it.
	 */
	private List<LiteratureClubBook> books = new ArrayList<LiteratureClubBook>();
	
	private long clubId = 0;
	/**
	 * Sent with every request; the sort popup changes it to "hot" or "latest".
	 */
	private String sortOrder = "default";
	
	private boolean canManageBooks;
	
	// pagination
	private int pageSize = 10;
	/**
	 * Start position of the page last loaded; after a successful load, onPostExecute overwrites it
	 * with the offset the server returns.
	 */
	private int offset = 0;
	/**
	 * Row count of the last page, used to step offset forward on pull-up and back after a failed
	 * load; it starts equal to pageSize.
	 */
	private int pageCount = pageSize;
	
	private void initView() {
		backButton = (ImageButton)findViewById(R.id.backButton);
		sortView = (TextView)findViewById(R.id.sortView);
		searchInput = (EditText)findViewById(R.id.searchInput);
		
		pullToRefreshList = (PullToRefreshListView)findViewById(R.id.pullToRefreshList);
		pullToRefreshList.getLoadingLayoutProxy(false, true).setPullLabel(
				getString(R.string.pull_up_to_refresh_pull_label));
		pullToRefreshList.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				getString(R.string.pull_up_to_refresh_refreshing_label));
		pullToRefreshList.getLoadingLayoutProxy(false, true).setReleaseLabel(
				getString(R.string.pull_up_to_refresh_release_label));
		// Only pull-down is allowed until a result reports more rows, at which point onPostExecute
		// switches the list to BOTH.
		pullToRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		//设置搜索内容为空的页面
		View empty = getLayoutInflater().inflate(R.layout.com_search_empty_view, null);
		pullToRefreshList.setEmptyView(empty);
		
		bookListView = pullToRefreshList.getRefreshableView();
	}

	private void setActionListener() {
		backButton.setOnClickListener(this);
		sortView.setOnClickListener(this);
		searchInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				String keyword = s.toString();
				// Each edit restarts from the first page, so the list is replaced rather than
				// extended.
				offset = 0;
				loadBooks(clubId, keyword, sortOrder, offset);
			}
		});
		//点击键盘搜索按钮的处理事件
		searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager inputMethodManager = (InputMethodManager) searchInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					// 得到InputMethodManager的实例
					inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
                	offset = 0;
					String keyword = searchInput.getText().toString();
					loadBooks(clubId, keyword, sortOrder, offset);
					// Consumes only the search action; any other editor action falls through to
					// default handling.
					return true;
                }
                return false;
            }
        });

		pullToRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				offset = 0;
				String keyword = searchInput.getText().toString();
				loadBooks(clubId, keyword, sortOrder, offset);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The next page starts after the last one: with offset 0 and pageCount 10, the
				// request asks from offset 10.
				offset += pageCount;
				String keyword = searchInput.getText().toString();
				loadBooks(clubId, keyword, sortOrder, offset);
			}
		});
		
	}
	
	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backButton:
			finish();
			break;
		case R.id.sortView:
			showPopup();
			break;
		case R.id.hotView:
			hidePopup();
			// Clearing the text can fire the watcher, whose load still uses the old sort order;
			// the load below then becomes currentTask, so that earlier result is dropped.
			searchInput.setText("");
			sortView.setText("最热");
			String keyword = searchInput.getText().toString();
			sortOrder = "hot";
			loadBooks(clubId, keyword, sortOrder, 0);
			break;
		case R.id.latestView:
			hidePopup();
			searchInput.setText("");
			sortView.setText("最新");
			keyword = searchInput.getText().toString();
			sortOrder = "latest";
			loadBooks(clubId, keyword, sortOrder, 0);
			break;
			default:break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.literature_club_book_list_activity);
		
		// Both extras fall back to defaults when absent: club id 0 and no management rights;
		// canManageBooks is handed to the adapter.
		clubId = getIntent().getLongExtra("LiteratureClubId", 0L);
		canManageBooks = getIntent().getBooleanExtra("CanManagerBooks", false);
		
		initView();
		setActionListener();

		// The first load uses an empty keyword, the "default" sort and offset 0.
		loadBooks(clubId, "", sortOrder, offset);
	}

	private PopupWindow sortPopup;
	TextView hotView, latestView;
	private void hidePopup() {
		if(sortPopup != null && sortPopup.isShowing()) {
			sortPopup.dismiss();
		}
	}
	int popupOffset = 0;
	private void showPopup() {
		if(sortPopup == null) {
			View v = getLayoutInflater().inflate(R.layout.literature_club_chapter_sort_popup, null);
			hotView = (TextView)v.findViewById(R.id.hotView);
			latestView = (TextView)v.findViewById(R.id.latestView);
			hotView.setOnClickListener(this);
			latestView.setOnClickListener(this);
			
			// Built once and reused on later taps; its width is a fifth of the screen width.
			sortPopup = new PopupWindow(v,	DisplayUtil.getScreenSize(this)[0] / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
			sortPopup.setBackgroundDrawable(new BitmapDrawable());
			sortPopup.setOutsideTouchable(true);
			sortPopup.setFocusable(true);
			Drawable d = getResources().getDrawable(R.drawable.popup_arrow);
			int arrowOffset = d.getIntrinsicHeight();
			// The arrow drawable's height becomes a negative vertical offset, so the popup sits
			// that far up over the toolbar's bottom edge.
			popupOffset = arrowOffset;
		}
		
		// The latest item is highlighted only when the toolbar label matches its text; in every
		// other case, including the initial label, the hot item is highlighted.
		if(sortView.getText().toString().equals(latestView.getText().toString())) {
			latestView.setTextColor(Color.parseColor("#FF9900"));
			hotView.setTextColor(Color.parseColor("#FFFFFF"));
		}else {
			latestView.setTextColor(Color.parseColor("#FFFFFF"));
			hotView.setTextColor(Color.parseColor("#FF9900"));
		}
		
		// Anchored under the toolbar and moved right to four fifths of the screen width minus 8dp,
		// so on a 1080px-wide screen the x offset is 864px minus 8dp.
		sortPopup.showAsDropDown(findViewById(R.id.toolbar), 
				DisplayUtil.getScreenSize(this)[0] * 4 / 5 - DisplayUtil.dip2px(this, 8.0F), -popupOffset);
		
	}

	private BooksLoadTask currentTask;

	private void loadBooks(long clubId, String keyword, String sortOrder, int offset) {
		// Earlier tasks are not cancelled; replacing currentTask only makes onPostExecute ignore
		// their results.
		currentTask = new BooksLoadTask(clubId, keyword, sortOrder);
		currentTask.execute(offset);
	}

	class BooksLoadTask extends AsyncTask<Integer, Integer, Pagination<LiteratureClubBook>> {
		private long clubId;
		private String keyword;
		private String sortOrder;

		public BooksLoadTask(long clubId, String keyword, String sortOrder) {
			super();
			this.clubId = clubId;
			this.keyword = keyword;
			this.sortOrder = sortOrder;
		}

		private String errorMsg;
		private ProgressDialog progressDialog;
		@Override
		protected Pagination<LiteratureClubBook> doInBackground(Integer... params) {
			// This local offset comes from execute(); onPostExecute reads the activity's offset
			// field instead.
			int offset = params[0];
			Pagination<LiteratureClubBook> pagination = null;
			try {
				pagination = CampusRequest.getInstance().searchClubBooks(clubId, keyword, this.sortOrder, offset, pageSize);
			} catch (ErrorMsgException e) {
				errorMsg = e.getErrorMsg();
			}
			return pagination;
		}
		
		@Override
		protected void onPreExecute() {
			// Each task creates its own dialog, shown only while isActivityStopped() reports
			// false.
			if(progressDialog == null) {
				progressDialog = new ProgressDialog(LiteratureClubBooksListActivty.this);
				progressDialog.setMessage("正在加载...");
			}
			if(!isActivityStopped()) { 
				progressDialog.show();
			}
		}

		@Override
		protected void onPostExecute(Pagination<LiteratureClubBook> result) {
			// Dismissed before the currentTask check, so a superseded task still closes its own
			// dialog.
			if(progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// Results of a load superseded by a newer one are dropped.
			if(this != currentTask) return;
			// Ends the refresh animation, whether or not the load succeeded.
			pullToRefreshList.onRefreshComplete();
			if(result != null) {
				// A first-page load replaces the list; later pages append to it.
				if(offset == 0) books.clear();
				
				offset = result.getOffset();
				pageCount = result.getCount();
				
				books.addAll(result.getDataset());
				if(adapter == null) {
					adapter = new BookShelfAdapter(LiteratureClubBooksListActivty.this, books, canManageBooks);
					bookListView.setAdapter(adapter);
				}else {
					adapter.setBooks(books);
				}
				// Pull-up stays enabled only while the server reports more rows.
				pullToRefreshList.setMode(result.isHasMore() ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
			}else {
				// Undoes the pull-up step so the same page is requested again next time: offset 10
				// with pageCount 10 goes back to 0.
				if(offset > 0) offset -= pageCount;
				ToastUtil.showShortToast(LiteratureClubBooksListActivty.this, errorMsg);
			}
		}
	}
}
