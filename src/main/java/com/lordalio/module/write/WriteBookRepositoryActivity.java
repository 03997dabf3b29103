/*
 * Shows the signed-in user's works in a three-column pull-to-refresh grid read from the local
 * database, or an empty-state panel when the user is flagged as logged in through the web version.
 * onCreate builds the title bar, then the views, then the listeners, and then runs LoadBooksTask
 * with 1 to read books off the main thread. A pull-down runs the same task with 2 to sync from the
 * server instead. onResume picks the list or the panel from the per-user web-login pref, starts a
 * background sync and refreshes the sync-error entry. EventBus messages delivered on the main
 * thread reload the list or replace single books in the adapter.
 */
package com.lordalio.module.write;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.ViewUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lordalio.R;
import com.lordalio.content.manager.AppPrefs;
import com.lordalio.content.session.AccountManager;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.dao.WriteBookDao;
import com.lordalio.content.db.model.WriteBook;
import com.lordalio.content.db.model.WriteQueueError;
import com.lordalio.content.net.request.SessionRequest;
import com.lordalio.content.net.request.WriteBookRequest;
import com.lordalio.content.network.TangYuanNetworkService;
import com.lordalio.message.user.UserLogoutMessage;
import com.lordalio.message.write.WriteBookDeleteMessage;
import com.lordalio.message.write.WriteBookRefreshLocalMessage;
import com.lordalio.message.write.WriteBookUpdateMessage;
import com.lordalio.module.write.adapter.WriteBookAdapter;
import com.lordalio.module.write.chapter.WriteBookChaptersActivity;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WriteBookRepositoryActivity extends AnalyticsSupportActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * Request code matched in onActivityResult, where a result carrying IS_LOGIN true switches to
	 * the empty-state panel.
	 */
	public static int REQUEST_LOGIN = 0x01;
	private WriteBookAdapter bookAdapter;
	private WriteBookDao<WriteBook, Integer> bookDao;
	private PullToRefreshGridView pullRefreshGrid;
	private GridView bookGridView;
	private Button exitWebButton;
	private ImageView backgroundImage;
	private ImageView addBookIcon;
	private TextView errorEntryView;
	/**
	 * Holds the web-login flag, keyed by the user id as a string, which onResume and SyncBooksTask
	 * read and clear.
	 */
	private AppPrefs appSettings;
	/**
	 * Web-login panel holding the exit button; this is separate from emptyView, which the grid
	 * shows when the adapter has no books.
	 */
	private View emptyStateView;
	private View emptyView;
	/**
	 * 是否存在同步错误
	 */
	private boolean hasSyncErrors() {
		// A null result and an empty list both count as no sync errors.
		List<WriteQueueError> localErrors = DatabaseHelper.getInstance().getTangYuanDatabase().getQueueErrorDao().findSyncError();
		if (null != localErrors && localErrors.size() > 0) {
			// 同步错误
			return  true;
		}
		return false;
	}
	
	private void initView() {
		errorEntryView = (TextView) this.findViewById(R.id.syn_error_area);
		// An alpha of 180 out of 255 leaves the entry's background about 70% opaque.
		errorEntryView.getBackground().setAlpha(180);
		emptyView = findViewById(R.id.layout_write_main_empty);
		backgroundImage = (ImageView) findViewById(R.id.iv_book_repository_bg);
		ViewUtil.setImageSize(this, backgroundImage, 640, 670, 1);
		pullRefreshGrid = (PullToRefreshGridView) this.findViewById(R.id.layout_write_main_gird);
		// With only PULL_FROM_START enabled, the pull-up callback below is never reached.
		pullRefreshGrid.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		pullRefreshGrid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Argument 2 selects the server-sync path, which returns null, so onPostExecute
				// keeps the current books and only closes the refresh indicator.
				new LoadBooksTask().execute(2);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
			}
		});
		bookGridView = pullRefreshGrid.getRefreshableView();
		bookGridView.setGravity(Gravity.CENTER);
		// 10dp in pixels is used for the padding and both spacings; at a density of 2.0 that is
		// about 20 px.
		int paddingAndSpcae = DisplayUtil.dip2px(this, 10);
		bookGridView.setPadding(paddingAndSpcae, paddingAndSpcae, paddingAndSpcae, paddingAndSpcae);
		bookGridView.setHorizontalSpacing(paddingAndSpcae);
		bookGridView.setVerticalSpacing(paddingAndSpcae);
		bookGridView.setBackgroundColor(Color.WHITE);
		bookGridView.setNumColumns(3);
		bookGridView.setSelector(new ColorDrawable(Color.WHITE));
		bookGridView.setVerticalScrollBarEnabled(false);
		// The adapter starts without books; the list arrives from LoadBooksTask.onPostExecute or
		// the EventBus handlers.
		bookAdapter = new WriteBookAdapter(this, null);
		bookGridView.setAdapter(bookAdapter);
		emptyStateView = findViewById(R.id.layout_book_empty);
		// The exit button sits inside the web-login panel, so it can only be tapped while
		// showEmptyState is in effect.
		exitWebButton = (Button) emptyStateView.findViewById(R.id.btn_exit_webpage);
	}
	private void setupTitleBar() {
		titleBar.setTitle("我的作品");
		// addBookIcon is assigned only here, so this method must run before showBookList or
		// showEmptyState toggle it.
		addBookIcon = titleBar.getRightImageView();
		addBookIcon.setImageResource(R.drawable.nav_new_book);
		addBookIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				Intent intent = new Intent(WriteBookRepositoryActivity.this, WriteCreateNewBookActivity.class);
				startActivity(intent);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}
	
	private List<WriteBook> loadMyBooks() {
		List<WriteBook> myBooks = new ArrayList<WriteBook>();
		myBooks = bookDao.findMyWritingBooks();
		
		return myBooks;
	}
	
	private void showBookList() {
		addBookIcon.setVisibility(View.VISIBLE);
		emptyStateView.setVisibility(View.GONE);
		bookGridView.setVisibility(View.VISIBLE);
	}
	
	private void showEmptyState() {
		// INVISIBLE hides the create-book icon during web login but keeps its space in the title
		// bar.
		addBookIcon.setVisibility(View.INVISIBLE);
		emptyStateView.setVisibility(View.VISIBLE);
		bookGridView.setVisibility(View.GONE);
	}
	
	private void setListener() {
		exitWebButton.setOnClickListener(this);
		errorEntryView.setOnClickListener(this);
		bookGridView.setOnItemClickListener(this);
		//空状体页屏蔽点击事件
		emptyStateView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Consuming every touch stops taps on the panel from reaching the grid underneath.
				return true;
			}
		});
	}
	
	// 每次resume都去更新
	private void updateErrorEntry() {
		// A marked user never sees the entry; anyone else sees it only while findSyncError returns
		// at least one row.
		if(AccountManager.getInstance().isCurrentUserMarked()) {
			//隐藏错误提示入口区域
			errorEntryView.setVisibility(View.GONE);
		} else {
			if(hasSyncErrors()) {
				// 显示出错误提示入口区域
				errorEntryView.setVisibility(View.VISIBLE);
			} else {
				//隐藏错误提示入口区域
				errorEntryView.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == REQUEST_LOGIN) {
			// resultCode is not checked, and a missing intent or a false extra leaves the current
			// view as it is.
			if(null != data && data.getBooleanExtra("IS_LOGIN", false)) {
				//如果用户是以网页版登录的
				showEmptyState();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@SensorsDataInstrumented
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.btn_exit_webpage:
			// Network is checked first, so no session request is made offline and a toast is shown
			// instead.
			if (TangYuanNetworkService.getInstance().isNetworkAvailable()) {
				new SyncBooksTask().execute();
			} else {
				ToastUtil.showShortToast(this, "退出网页版时，请保持手机网络通畅！");
			}
			break;
		case R.id.syn_error_area:
			Intent intent = new Intent(this, WriteErrorMessageActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_repository);
		appSettings = AppPrefs.getInstance();
		bookDao = DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao();
		if(!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		setupTitleBar();
		initView();
		setListener();
		// Runs with the progress dialog, and argument 1 reads the local database in the
		// background.
		new LoadBooksTask(true).execute(Integer.valueOf(1));
	}

	@Override
	public void onDestroy() {
		// Pairs with the guarded register in onCreate, so the activity stops receiving events once
		// destroyed.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Ends the web session off the main thread; any ErrorMsgException becomes false, which makes
	 * onPostExecute show the failure toast.
	 */
	class SyncBooksTask extends AsyncTask<String, Integer, Boolean> {
		@Override
		protected Boolean doInBackground(String... params) {
			SessionRequest request = new SessionRequest();
			try {
				return request.destroyWebSession();
			} catch (ErrorMsgException e) {
			}
			return false;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			// On success, the list is shown and this user's web-login flag is cleared, so the next
			// onResume keeps the list visible.
			if (result) {
				showBookList();
				long userid = AccountManager.getInstance().getUserId();
				appSettings.setWebLogin(String.valueOf(userid), false);
			} else {
				ToastUtil.showShortToast(WriteBookRepositoryActivity.this, "退出网页版失败，请在网络通畅时重新尝试！");
			}
		}
	}

	/**
	 * The first argument selects the work: 1 reads local books, 2 syncs from the server, and any
	 * other value does nothing and yields null.
	 */
	class LoadBooksTask extends AsyncTask<Integer, Integer, List<WriteBook>> {
		ProgressDialog progressDialog;
		boolean showDialog = false;

		public LoadBooksTask() {
			this(false);
		}

		public LoadBooksTask(boolean showDialog) {
			this.showDialog = showDialog;
		}

		@Override
		protected List<WriteBook> doInBackground(Integer... params) {
			// execute must be given at least one argument, or this index is out of bounds.
			int reload = params[0];
			if (reload == 1) {
				return loadMyBooks();
			} else if(reload == 2) {
				//从服务器重新同步作品列表
				WriteBookRequest.getInstance().syncMyBooks();
			} 
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Any exception while building or showing the dialog is swallowed, and the load goes
			// on without it.
			try {
				if (showDialog) {
					progressDialog = new ProgressDialog(WriteBookRepositoryActivity.this);
					progressDialog.setMessage("正在加载 ...");
					progressDialog.setCancelable(true);
					progressDialog.show();
				}
			} catch (Exception e) {
			}
		}

		@Override
		protected void onPostExecute(List<WriteBook> books) {
			if (showDialog) {
				try {
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
				} catch (Exception e) {
				}
			}
			
			// The refresh indicator is closed after every load, including the first one started
			// from onCreate.
			pullRefreshGrid.onRefreshComplete();
			if(null != books) {
				bookAdapter.setBooks(books);
			}
			// Once set, the grid shows emptyView on its own whenever the adapter holds no books.
			bookGridView.setEmptyView(emptyView);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		long userId = AccountManager.getInstance().getUserId();
		// A positive id counts as signed in; otherwise only the error entry is updated.
		if (userId > 0) {
			//用户已登录
			if(appSettings.isWebLogin(String.valueOf(userId))) {
				//如果用户是以网页版登录的
				showEmptyState();
			} else {
				//用户正常登录的
				showBookList();
			}
			if (TangYuanNetworkService.getInstance().isNetworkAvailable()) {
				// Fire-and-forget sync: the result is dropped and the grid is not reloaded here,
				// so any changes reach it through the EventBus messages.
				new AsyncTask<String, Integer, Boolean>() {
					@Override
					protected Boolean doInBackground(String... params) {
						WriteBookRequest.getInstance().syncMyBooks();
						return true;
					}
				}.execute();
			}
		}
		updateErrorEntry();
	}
	
	// ***************************** EventBus **************************************//
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUserLogout(UserLogoutMessage message) {
		showBookList();
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onWriteBookRefreshLocal(WriteBookRefreshLocalMessage message) {
		// Reads the database on the main thread, because the subscription uses ThreadMode.MAIN.
		List<WriteBook> books = loadMyBooks();
		bookAdapter.setBooks(books);
	}
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onWriteBookUpdate(WriteBookUpdateMessage message) {
		long localBookId = message.getLocalBookId();
		// Looks up the book by its local id, attaches the pumpkin record found under its server
		// book_id as a string, then swaps it into the adapter.
		WriteBook book = bookDao.findByLocalBookId(localBookId);
		book.setPumpKin(DatabaseHelper.getInstance().getTangYuanDatabase().getBookPumpKinDao().findBookPumpKin(
				String.valueOf(book.getBook_id())));
		bookAdapter.updateBook(book);
	}
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onWriteBookDelete(WriteBookDeleteMessage message) {
	}

	@SensorsDataInstrumented
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(WriteBookRepositoryActivity.this, WriteBookChaptersActivity.class);
		// The book at the tapped position supplies its database id as the "BookId" extra for the
		// chapters screen.
		WriteBook dbBook = (WriteBook)parent.getAdapter().getItem(position);
		intent.putExtra("BookId", dbBook.getId());
		startActivity(intent);
		SensorsDataAutoTrackHelper.trackListView(parent, view, position);
	}
}
