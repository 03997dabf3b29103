/*
 * Lets the user search for a book and pick one, which is handed back to the caller. Each search,
 * pull-down or pull-up starts a SearchBooksTask that calls ForumApi off the UI thread with the
 * current keyword, offset and page size. The task's onPostExecute then merges the page into the
 * books list and the ShelfAdapter, and syncs offset and pageStep with the server's Pagination.
 * Tapping a row returns that book as the "Book" extra with RESULT_OK, unless its id is in the
 * "ExcludeBookIds" list the caller passed. initData must wire the views before any listener or
 * task touches them.
 */
package com.lordalio.module.forum.common;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.ixneren.gluepudding.R;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.StringUtil;
import com.ixneren.gluepudding.util.ViewUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lordalio.base.AppComponent;
import com.lordalio.base.BaseActivity;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.db.model.TagBook;
import com.lordalio.content.net.request.ForumApi;
import com.lordalio.module.bookshlef.adapter.ShelfAdapter;
import com.lordalio.toast.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ChooseBooksActivity extends BaseActivity {
	/**
	 * Last submitted query, which pull-to-refresh reuses so paging stays on the same search; it
	 * starts empty to match the first load in initData.
	 */
	private String keyword = "";
	
	private ImageButton backButton;
	private EditText searchInput;
	private ImageButton clearButton;
	private TextView searchButton;
	
	private PullToRefreshListView bookListView;
	private ShelfAdapter bookAdapter;
	private List<ReadBook> books = new ArrayList<ReadBook>();

	private int pageSize = 10;
	/**
	 * Offset of the next request, shared by the listeners and onPostExecute.
	 */
	private int offset = 0;
	/**
	 * How far a pull-up advances the offset. It starts at pageSize (10), so the first pull-up asks
	 * for offset 10, and is later replaced by each page's count from the server.
	 */
	private int pageStep = pageSize;

	/**
	 * Ids the caller has already chosen; null when the extra is absent, and then every book can be
	 * picked.
	 */
	private List<String> excludedBookIds = null;
	
	@Override
	protected void injectComponent(AppComponent appComponent) {
		
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_choose_books;
	}
	
	/**
	 * Left empty; views are looked up in initView, which initData calls instead.
	 */
	@Override
	protected void initViews() {
		
	}
	
	@Override
	protected void initToolbarMenu() {
		
	}

	private void initView() {
		backButton = (ImageButton) findViewById(R.id.button_back);
		searchInput = (EditText) findViewById(R.id.edittext_search);
		clearButton = (ImageButton) findViewById(R.id.button_clear);
		searchButton = (TextView) findViewById(R.id.textview_search);
		
		// Shown as a list header, so it shifts every row position by one; onItemClick removes that
		// shift.
		TextView bookFlag = new TextView(this); 
        bookFlag.setText("相关作品");
        bookFlag.setTextColor(Color.parseColor("#A9A9A9"));
        bookFlag.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        bookFlag.setPadding(20, 15, 15, 15);
		
		bookListView = (PullToRefreshListView) findViewById(R.id.listview_books);
		// getLoadingLayoutProxy(false, true) picks only the pull-from-end layout, so only the
		// pull-up labels are customised.
		bookListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_up_to_refresh_pull_label) ); 
		bookListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.pull_up_to_refresh_refreshing_label));
		bookListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.pull_up_to_refresh_release_label)); 
		bookListView.getRefreshableView().addHeaderView(bookFlag);
		// Both directions start enabled; onPostExecute narrows this to PULL_FROM_START once the
		// server says there are no more pages.
		bookListView.setMode(Mode.BOTH);
		bookAdapter = new ShelfAdapter(this);
		bookListView.setAdapter(bookAdapter);
	}
	
	private void setActionListener() {
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ChooseBooksActivity.this.onBackPressed();
			}
		});
		
		clearButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				searchInput.setText("");
			}
		});
		
		searchButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resetting to 0 makes onPostExecute clear the old results instead of appending to
				// them.
				offset = 0;
                keyword = searchInput.getText().toString().trim();
				loadBooks(keyword, offset);
			}
		});
		
		searchInput.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// The untrimmed text is checked, so whitespace-only input still searches with
					// an empty keyword; empty input does nothing, but the action is still reported
					// as handled.
					if(searchInput.getEditableText() != null && searchInput.getEditableText().toString().length() > 0){
						offset = 0;
						keyword = searchInput.getText().toString().trim();
						loadBooks(keyword, offset);
					}
					handled = true;
				}
				return handled;
			}
		});
		
		bookListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Uses the last submitted keyword, not the current box text, so a refresh repeats
				// the same search.
				offset = 0;
				loadBooks(keyword, offset);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Offset moves ahead before the request. onPostExecute then overwrites it with the
				// offset the server reports, or moves it back if the request fails.
				offset += pageStep;
				loadBooks(keyword, offset);
			}
		});
		
		bookListView.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The header counts as a position: with one header, tapping the first book gives
				// position 1 and index 0. Tapping the header gives -1 and is ignored.
				int zeroBasedPosition = position - bookListView.getRefreshableView().getHeaderViewsCount();
				if (zeroBasedPosition < 0 || zeroBasedPosition >= books.size()) {
					return;
				}
				TagBook book = books.get(zeroBasedPosition);
				// The id is trimmed before it is compared with the excluded ids.
				String selectedBookId = book.getId().trim();
				if (excludedBookIds != null && excludedBookIds.contains(selectedBookId)) {
					ToastUtil.showToastWithDuration(ChooseBooksActivity.this, "该作品已经选择过了!", Toast.LENGTH_SHORT);
					return;
				}
				// The launching intent is reused as the result, so the caller's own extras come
				// back along with "Book".
				Intent intent = getIntent();
				intent.putExtra("Book", book);
				ChooseBooksActivity.this.setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
	
	@Override
	protected void initData() {
		// Read before the first load so the exclusion check is ready for the first tap.
		excludedBookIds = getIntent().getStringArrayListExtra("ExcludeBookIds");
		initView();
		setActionListener();
		// The first page uses an empty keyword and offset 0, the same as loadBooks("", offset).
		new SearchBooksTask("").execute(offset);
	}

	private void loadBooks(String keyword, int offset) {
		new SearchBooksTask(keyword).execute(offset);
	}

	
	/**
	 * One task per request; it keeps its own keyword and gets the offset as its execute argument,
	 * so the request uses the values from the moment it was started.
	 */
	class SearchBooksTask extends AsyncTask<Integer, Integer, Pagination<ReadBook>> {
    	private String keyword;
    	private Dialog loadingDialog;
    	private String errorMsg;
    	
    	public SearchBooksTask(String keyword) {
    		this.keyword = keyword;
    	}
    	
		@Override
		protected Pagination<ReadBook> doInBackground(Integer... offsets) {
			int offset = offsets[0];
			try {
				// On ErrorMsgException the message is kept and null is returned; onPostExecute
				// treats null as a failure.
				return ForumApi.getInstance().searchBooks(keyword, offset, pageSize);
			} catch (ErrorMsgException e) {
				this.errorMsg = e.getErrorMsg();
				return null;
			}
		}
		
		@Override
		protected void onPreExecute() {
			// Hides the keyboard so the loading dialog and the results aren't covered.
			ViewUtil.hideSoftInput(searchInput);
			if(loadingDialog == null){
				loadingDialog = new Dialog(ChooseBooksActivity.this, R.style.loading_dialog_transparent);
				loadingDialog.setContentView(R.layout.layout_loading_dialog_v3);
				// Cancelling only closes the dialog; the background request keeps running and
				// onPostExecute still runs.
				loadingDialog.setCancelable(true);
				loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				TextView textViewLoadInfo = (TextView) loadingDialog.findViewById(R.id.textview_loadinfo);
				textViewLoadInfo.setText("正在加载...");
			}
			
			loadingDialog.show();
		}
		
		@Override
		protected void onPostExecute(Pagination<ReadBook> pagination) {
			// Checks isShowing because the user may already have cancelled the dialog.
			if(loadingDialog != null && loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
			
			bookListView.h();
			if (pagination != null) {
				// This still reads the offset that was requested, so 0 (new search or pull-down)
				// drops the old rows.
				if(offset == 0){
					books.clear();
				}
				// From here on offset holds the server's value, so the check below replaces the
				// adapter contents only when the server reports offset 0. Example: a pull-up that
				// requested 10 and gets back offset 10 and count 10 appends its rows and leaves
				// pageStep at 10.
				offset = pagination.getOffset();
				pageStep = pagination.getCount();
				books.addAll(pagination.getDataset());
				if(offset == 0){
					bookAdapter.replaceBooks(books);
				} else {
					bookAdapter.addBooks(pagination.getDataset());
				}
				bookListView.setMode(pagination.isHasMore() ? Mode.BOTH : Mode.PULL_FROM_START);
			} else {
				// Undoes the pull-up step: offset 10 with pageStep 10 goes back to 0. A failed
				// load at offset 0 stays at 0.
				if (offset > 0) {
					offset -= pageStep;
				}
				// A failure with no message shows no toast.
				if(StringUtil.isNotBlank(errorMsg)){
					ToastUtil.showShortToast(ChooseBooksActivity.this, errorMsg);
				}
			}
		}
    }
	
}
