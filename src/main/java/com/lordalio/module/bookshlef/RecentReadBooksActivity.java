/*
 * Shows the user's recently read books and their story reading history in one list, with a segment
 * control choosing which adapter the list uses. On create, up to 100 books are read from the local
 * database. When the user is logged in and online, a chain of background tasks then pulls server
 * history into the database, reloads the list, uploads last-read times and removes overdue
 * entries. An edit mode with a bottom bar lets the user select and delete items in the current
 * segment. A popup acts on the book stored by showBookMenu, and EventBus handlers keep rows in
 * step with logout, book updates and offline download progress.
 */
package com.lordalio.module.bookshlef;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.IntentDataManger;
import com.ixneren.gluepudding.util.NetworkUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;
import com.lordalio.application.TangYuanApp;
import com.lordalio.content.bean.book.BookSourceData;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.model.ReadHistory;
import com.lordalio.content.db.model.ReadStory;
import com.lordalio.content.manager.AppPrefs;
import com.lordalio.content.net.request.ReadHistoryRequest;
import com.lordalio.content.network.TangYuanNetworkService;
import com.lordalio.content.session.AccountManager;
import com.lordalio.message.read.BookInfoUpdateMessage;
import com.lordalio.message.read.BookOfflineDownloadProgressMessage;
import com.lordalio.message.user.UserLogoutMessage;
import com.lordalio.module.bookshlef.adapter.BookHistoryAdapter;
import com.lordalio.module.bookshlef.adapter.BookShelfAdapter;
import com.lordalio.module.bookshlef.view.BookStorySegmentView;
import com.lordalio.module.comment.CommentActivity;
import com.lordalio.module.common.CommonDialogs;
import com.lordalio.module.common.dialog.TipDialog;
import com.lordalio.module.reader.ReadMainActivity;
import com.lordalio.module.zhaomi.read.StoryIndexActivity;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.umeng.UmengAnalytics;
import com.lordalio.widget.ChoicePopup;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 最近阅读的书籍
 */
public class RecentReadBooksActivity extends AnalyticsSupportActivity implements View.OnClickListener {

	/**
	 * Shared by both segments: its adapter is swapped between bookAdapter and historyAdapter, so
	 * what getItem returns depends on the current segment index.
	 */
	private ListView listView;
	private BookShelfAdapter bookAdapter;
	private BookHistoryAdapter historyAdapter;

	private View anchorView;

	private View bottomBar;
	private Button selectAllButton;
	private Button deleteButton;
	
	private View emptyContainer;
	private TextView emptyText;

	private TextView editButton;

	/**
	 * Set only in showBookMenu; every popup action and saveBookOffline act on this book, so it
	 * must be assigned before the popup is shown.
	 */
	private ReadBook selectedBook;
	
	private ChoicePopup popupMenu;
	/**
	 * Parallel to menuIcons; the popup listener maps positions 0, 1 and 2 to offline saving,
	 * details and comments, so changing the order here changes which action each row runs.
	 */
	private String[] menuItems = new String[]{"离线作品到本地", "作品详情", "查看评论"};
	private int[] menuIcons = new int[]{R.drawable.icon_offline, R.drawable.icon_detail, R.drawable.icon_comment};
	
	/**
	 * Created lazily by whichever load task runs first, then reused by both load tasks and closed
	 * through dismissProgress.
	 */
	private TipDialog progressDialog;
	
	/**
	 * Holds a short spanned message that showSavedTip reveals and tipHandler animates away.
	 */
	private TextView tipView;

	//书架与故事体分段控件
	BookStorySegmentView segmentView;

	/**
	 * Relies on the title bar's editButton already being set by initTitleBar3, and must run before
	 * setActionListener, which attaches listeners to the views found here.
	 */
	private void initView(){

		anchorView = findViewById(R.id.book_selector_anchor);

		tipView = (TextView) findViewById(R.id.tip);
		listView = (ListView) findViewById(R.id.bookshelf_listview);
		bookAdapter = new BookShelfAdapter(this);
		bookAdapter.setDisplayMode(1);
		listView.setAdapter(bookAdapter);
		
		historyAdapter = new BookHistoryAdapter(this);
		
		bottomBar = findViewById(R.id.edit_bottombar);
		selectAllButton = (Button) findViewById(R.id.edit_selectall_btn);
		deleteButton = (Button) findViewById(R.id.edit_delete_btn);
		
		//添加弹出菜单的选项
		popupMenu = new ChoicePopup(this, menuItems, menuIcons);
		
		emptyContainer = findViewById(R.id.empty_layout);
		emptyText = (TextView) emptyContainer.findViewById(R.id.empty_text);
		emptyText.setText("还没有阅读记录？马上发现精彩好故事");

		segmentView = (BookStorySegmentView) findView(R.id.segment_view);
	}
	
	/**
	 * Wires adapter, list, popup, button and segment callbacks; both check listeners call
	 * updateBottomButtons so the select-all label and delete state follow every checkbox change.
	 */
	private void setActionListener(){
		bookAdapter.setOnBookCheckListener(new BookShelfAdapter.OnBookCheckListener() {
			@Override
			public void onCheck(View view) {
				updateBottomButtons();
			}
		});

		historyAdapter.setOnHistoryCheckListener(new BookHistoryAdapter.OnHistoryCheckListener() {
			@Override
			public void onCheck(View view) {
				updateBottomButtons();
			}
		});
		
		//书籍点击
		bookAdapter.setOnBookClickListener(new BookShelfAdapter.OnBookClickListener() {
			@Override
			public void onBookClick(ReadBook book) {
				showBookMenu(book);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Segment 0 lists ReadBook rows and opens the reader; any other segment opens the
				// item's story index by its id.
				if(segmentView.getSegmentIndex()==0){
					ReadBook book= ((ReadBook) parent.getAdapter().getItem(position));
					UmengAnalytics.startReadBook(RecentReadBooksActivity.this, "recently_read_book", book);

					Intent intent = new Intent(RecentReadBooksActivity.this, ReadMainActivity.class);
					// The same source labels are passed with the details intent in the popup
					// listener.
					BookSourceData bookSourceData = new BookSourceData("书架", "最近阅读", "", "普通作品");
					intent.putExtra("BookId", book.getId());
					intent.putExtra("page_source",bookSourceData);
					startActivity(intent);
				}else{
					ReadStory story= ((ReadStory) parent.getAdapter().getItem(position));
					StoryIndexActivity.launch(RecentReadBooksActivity.this, story.getId());
				}
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});
		
		//离线作品,作品详情,查看评论,点击事件
		popupMenu.setItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// With no book chosen, the tap is only tracked and the popup stays open.
				if(selectedBook == null){
					SensorsDataAutoTrackHelper.trackListView(parent, view, position);
					return;
				}
				if (position == 0) { //离线作品到本地
					int netType = NetworkUtil.getNetworkState(RecentReadBooksActivity.this);
					int loadFlag = AppPrefs.getInstance().getOfflineLoadFlag();
					// When the network state is 2 and the offline flag is still 0, a warning
					// dialog asks first, and the save runs only if the dialog reports button value
					// 2. saveBookOffline sets the flag to 1, so after the first save every later
					// save skips the dialog.
					if (netType == 2 && loadFlag == 0) {
						CommonDialogs.showMobileDataWarning(RecentReadBooksActivity.this, new DialogInterface.OnClickListener() {
							@Override
							@SensorsDataInstrumented
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								if (which == 2) {
									saveBookOffline();
								}
								SensorsDataAutoTrackHelper.trackDialog(dialog, which);
							}
						});
					}else{
						saveBookOffline();
					}
				}else if(position == 1){//作品详情
					UmengAnalytics.trackBookVisit(RecentReadBooksActivity.this, "recently_read_book", selectedBook);
					Intent intent = new Intent(RecentReadBooksActivity.this, BookIndexActivity.class);
					BookSourceData bookSourceData= new BookSourceData("书架", "最近阅读", "", "普通作品");
					intent.putExtra("page_source",bookSourceData);
					intent.putExtra("bookid", selectedBook.getId());
					startActivity(intent);
				}else if(position == 2){//查看评论
					// The book is handed over through IntentDataManger under a timestamp key, and
					// only the key and id travel in the intent for CommentActivity to look up.
					String key = String.valueOf(System.currentTimeMillis());
					IntentDataManger.Companion.getInstance().putData(key,selectedBook);
					Intent in = new Intent(RecentReadBooksActivity.this, CommentActivity.class);
					in.putExtra("data_key", key);
					in.putExtra("bookid", selectedBook.getId());
					startActivity(in);
				}
				// Reached for every position 0 to 2, so the popup closes even while the warning
				// dialog is still open.
				popupMenu.dismissWithAnimation();
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});
		
		selectAllButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);

		//分段控制点击监听器
		segmentView.setSegmentListener(new BookStorySegmentView.SegmentListener() {
			@Override
			public void onSegmentSelected(int index) {
				// Leaving edit mode on a segment switch keeps the bottom bar from acting on the
				// list it was opened for.
				if(bookAdapter.isEditMode()||historyAdapter.isEditMode()){
					//退出编辑模式
					editButton.setText("编辑");
					bookAdapter.setEditMode(false);
					historyAdapter.setEditMode(false);
					bottomBar.setVisibility(View.GONE);
				}

				// updateEmptyState reads the segment index rather than the list's adapter, so
				// calling it before or after the adapter swap gives the same result.
				if(index==0){
					//显示书架列表
					listView.setAdapter(bookAdapter);

					updateEmptyState();
				}else{
					//显示故事体列表
					updateEmptyState();

					listView.setAdapter(historyAdapter);

					// History is loaded only while the adapter is empty; later visits reuse its
					// rows until a delete clears and reloads them.
					if(historyAdapter.getCount()==0){
						//加载数据
						new LoadHistoryTask().execute();
					}
				}
			}
		});
	}
	
	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		// Both buttons act on whichever adapter the segment index selects.
		switch (v.getId()) {
			case R.id.edit_selectall_btn:
				if(segmentView.getSegmentIndex()==0){
					// Toggles: a fully checked list is cleared and the label goes back to
					// select-all, otherwise every row is checked.
					if(bookAdapter.isAllChecked()){
						//取消全选
						bookAdapter.unselectAll();
						selectAllButton.setText("全部选中");
					} else {
						bookAdapter.selectAll();
						selectAllButton.setText("取消全选");
					}
				}else{
					//历史记录列表
					if(historyAdapter.isAllChecked()){
						//取消全选
						historyAdapter.unselectAll();
						selectAllButton.setText("全部选中");
					} else {
						historyAdapter.selectAll();
						selectAllButton.setText("取消全选");
					}
				}

				break;
			
			case R.id.edit_delete_btn:
				if(segmentView.getSegmentIndex() == 0){
					List<ReadBook> selectedBooks = bookAdapter.getCheckedBooks();
					// Does nothing when nothing is checked, so no task starts on an empty
					// selection.
					if (selectedBooks.size() > 0) {
						DeleteBooksTask task = new DeleteBooksTask(selectedBooks);
						task.execute();
					}
				}else{
					List<ReadHistory> historyList =  historyAdapter.getCheckedItems();
					if(historyList.size() > 0){
						DeleteHistoryTask task = new  DeleteHistoryTask(historyList);
						task.execute();
					}
				}
				
				break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recent_read_books);

		initTitleBar3();
		initView();
		setActionListener();

		// The check stops a second registration if onCreate runs again on the same instance.
		if(!EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().register(this);
		}
		
		//加载书架
		LoadRecentBooksTask loadTask = new LoadRecentBooksTask();
		// Runs on the thread pool instead of the default serial executor; the argument 100 is the
		// row limit passed to getRecomReadList.
		loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 100);
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(UserLogoutMessage msg){
		// After logout the shelf rows are dropped; the history adapter is left as is.
		if(bookAdapter != null){
			bookAdapter.clearBooks();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Redraws rows from the adapters' current data when returning from other screens.
		if(bookAdapter != null){
			bookAdapter.notifyDataSetChanged();
		}
		if(historyAdapter!=null){
			historyAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Shows the empty layout and hides the list and edit button when the current segment's adapter
	 * has no items; callers run it after every data change.
	 */
	private void updateEmptyState(){
		if(segmentView.getSegmentIndex()==0){
			if (bookAdapter.getCount() == 0) {
				emptyContainer.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				editButton.setVisibility(View.GONE);
			} else {
				emptyContainer.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				editButton.setVisibility(View.VISIBLE);
			}
		}else{
			if(historyAdapter.getCount()==0){
				emptyContainer.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				editButton.setVisibility(View.GONE);
			}else{
				emptyContainer.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				editButton.setVisibility(View.VISIBLE);
			}
		}
	}
	

	private void dismissProgress(){
		// isActivityStopped comes from the base activity; once stopped, the dialog is left alone,
		// matching the load tasks, which skip showing it.
		if(isActivityStopped) return;
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	
	/**
	 * Also stores the title bar's right text view in editButton, which later code shows, hides and
	 * relabels.
	 */
	private void initTitleBar3() {
		titleBar.setTitle("最近阅读");
		editButton = titleBar.getRightTextView();
		titleBar.setRightTextViewText("编辑");
		titleBar.setRightTextViewTextSize(16);
		titleBar.setRightTextViewTextColor(R.color.blue);
		titleBar.setRightTextViewMargins(0, 0, 18, 0);
		titleBar.setRightTextViewOnClickListener(new View.OnClickListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// The current mode is read from bookAdapter only, and both adapters are then set
				// to the opposite mode together with the bottom bar.
				if (bookAdapter.isEditMode()) {
					editButton.setText("编辑");
					bookAdapter.setEditMode(false);
					historyAdapter.setEditMode(false);
					bottomBar.setVisibility(View.GONE);
				} else {
					editButton.setText("取消");
					bookAdapter.setEditMode(true);
					historyAdapter.setEditMode(true);
					bottomBar.setVisibility(View.VISIBLE);
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}
	
	/**
	 * 将选中的书加入离线作品列表
	 */
	private void saveBookOffline() {
			// Queues the book with the reader manager, then sets the offline flag to 1 so the
			// warning is not shown again. It also shows a tip, marks the book as loaded and
			// replaces it in the adapter to redraw its row, and finally records a flag under the
			// current user id.
			TangYuanApp.getInstance().getReaderManager().addBook(selectedBook);
			AppPrefs.getInstance().setOfflineLoadFlag(1);
			SpannableString str = new SpannableString("img已加入离线作品列表");
			ImageSpan span = new ImageSpan(RecentReadBooksActivity.this, R.drawable.summary, ImageSpan.ALIGN_BASELINE);
			// The span covers indices 0 to 3, replacing the three-letter "img" prefix of the text
			// with the drawable.
			str.setSpan(span, 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			tipView.setText(str);
			showSavedTip();
			selectedBook.setloadstatus(true);
			bookAdapter.replaceBook(selectedBook);
			String sUid = "" + AccountManager.getInstance().getUserId();
			AppPrefs.getInstance().setSaveLoadUid(sUid, true);
	}

	/**
	 * Starts the hide timer only when the tip is hidden; if it is already showing, the text is
	 * replaced but no second timer starts. The thread sleeps 1000 ms and then posts message 0 so
	 * the animation runs on tipHandler's thread.
	 */
	private void showSavedTip(){
		if(tipView.getVisibility() == View.GONE){
			tipView.setVisibility(View.VISIBLE);
			new Thread(){
				@Override
				public void run(){
					try{
						sleep(1000);
						tipHandler.sendEmptyMessage(0);
					}catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
	}
	
	/**
	 * Created during construction on the main thread, so handleMessage touches views on that
	 * thread. The tip slides up by its measured height over 1000 ms; fillAfter holds it there
	 * until the end callback hides it and clears the animation, so the next show starts from its
	 * normal position.
	 */
	Handler tipHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {

			TranslateAnimation am = new TranslateAnimation(0, 0, 0, 0, 0, 0, 0, -tipView.getMeasuredHeight());
			am.setFillAfter(true);
			am.setDuration(1000);
			am.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					tipView.setVisibility(View.GONE);
					tipView.clearAnimation();
				}
			});

			tipView.startAnimation(am);
		};
	};

	
	/**
	 * Mirrors the checked state of the current segment: the label shows cancel-all when every row
	 * is checked, and delete is enabled only with at least one checked row.
	 */
	private void updateBottomButtons(){
		boolean isClickable = true;
		if(segmentView.getSegmentIndex()==0){
			if (bookAdapter.isAllChecked()) {
				selectAllButton.setText("取消全选");
			} else {
				selectAllButton.setText("全部选中");
			}

			isClickable = bookAdapter.getCheckedBooks().size() > 0  ? true : false;
		}else{
			if (historyAdapter.isAllChecked()) {
				selectAllButton.setText("取消全选");
			} else {
				selectAllButton.setText("全部选中");
			}

			isClickable = historyAdapter.getCheckedItems().size() > 0  ? true : false;
		}

		deleteButton.setEnabled(isClickable);
		// Enabled shows orange #FF6A00, disabled grey #cccccc.
		deleteButton.setTextColor(isClickable ? Color.parseColor("#FF6A00"): Color.parseColor("#cccccc"));
	}

	/**
	 * 每次显示本菜单时，得把anchorView选中的书传递给本菜单，否则菜单里的"离线作品"等功能没处理到正确的书本
	 * @param book
	 */
	public void showBookMenu(ReadBook book){
		// Stored before showing so the popup actions act on this book.
		selectedBook = book;
		popupMenu.showWithAnimation(anchorView);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(BookInfoUpdateMessage msg) {
		ReadBook book=msg.getBook();
		if(book!=null){
			bookAdapter.replaceBook(book);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(BookOfflineDownloadProgressMessage msg){
		Bundle data = msg.getData();
		//显示下载进度时,顺便整理书架的离线标记
		String bookId = data.getString("bookid");
		// Only rows inside the visible range are touched, which avoids redrawing the whole list on
		// each progress message.
		int pos = bookAdapter.indexOfBook(bookId);
		int firstVisibPosition = listView.getFirstVisiblePosition();
		int lastVisibPosition = listView.getLastVisiblePosition();
		if(firstVisibPosition <= pos && pos <= lastVisibPosition){ //只更新可视范围内的图标,避免无谓刷新
			BookShelfAdapter.ViewHolder holder = bookAdapter.findHolderById(bookId);
			if(holder != null && holder.progressBar != null){
				ReadBook book = holder.book;
				// The holder may have been recycled for another book, so its book id is compared
				// again before its icon changes.
				if(book != null && book.getId().equals(bookId)){
					holder.loadedIcon.setVisibility(book.isLoad() ? View.VISIBLE : View.GONE);
				}
			}
		}
	}
	
	//删除书籍任务
	class DeleteBooksTask extends AsyncTask<String, Integer, Boolean>{
		private String errorMsg;
		public List<ReadBook> bookList;

		public DeleteBooksTask(List<ReadBook> bookList) {
			this.bookList = bookList;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean success = false;
			List<String> bookIds = new ArrayList<String>();
			for(int i = 0; i < bookList.size(); i++){
				ReadBook book = bookList.get(i);
				bookIds.add(book.getId());
			}
			// Logged in but offline returns false with no errorMsg, which produces the generic
			// network toast in onPostExecute.
			if(AccountManager.getInstance().isLoggedIn()){
				if (TangYuanNetworkService.getInstance().isNetworkAvailable()) {
					try {
						// Only ids the server returns are deleted locally; a null or empty reply
						// still counts as success.
						List<String> delHistoryAll  = ReadHistoryRequest.getInstance().removeBooks(bookIds);
						if (delHistoryAll!=null && delHistoryAll.size() > 0) {
							DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().deleteSelectOverdueReadHistory(delHistoryAll);
						}
						success = true;
					} catch (ErrorMsgException e) {
						e.printStackTrace();
						errorMsg = e.getErrorMsg();
					}
				} else {
					success = false;
				}
			} else {
				// Without login, every selected id is deleted locally and the task always
				// succeeds.
				DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().deleteSelectOverdueReadHistory(bookIds);
				success = true;
			}
			return success;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				SpannableString str = new SpannableString("img成功删除阅读记录");
				ImageSpan span = new ImageSpan(RecentReadBooksActivity.this, R.drawable.summary, ImageSpan.ALIGN_BASELINE);
				str.setSpan(span, 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				tipView.setText(str);
				showSavedTip();
				// Only the book adapter leaves edit mode here; historyAdapter's mode is not
				// changed.
				bookAdapter.removeBooks(bookList);
				bookAdapter.setEditMode(false);
				editButton.setText("编辑");
				bottomBar.setVisibility(View.GONE);
				updateEmptyState();
			} else {
				String errorTip = "";
				// A server error message is shown when present; otherwise the text asks the user
				// to check the network.
				if(StringUtil.isNotBlank(errorMsg)){
					errorTip = "最近阅读删除异常：" + errorMsg;
				}else{
					errorTip = "最近阅读删除失败，请检查网络情况！";
				}
				ToastUtil.showShortToast(RecentReadBooksActivity.this, errorTip);
			}
		}
	}

	//删除故事任务
	class DeleteHistoryTask extends AsyncTask<String, Integer, Boolean>{
		private String errorMsg;
		public List<ReadHistory> historyList;

		public DeleteHistoryTask(List<ReadHistory> historyList) {
			this.historyList = historyList;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try{
				for(int i = 0; i < historyList.size(); i++){
					ReadHistory story = historyList.get(i);
					// The id goes through string concatenation and Integer.parseInt; a value that
					// doesn't parse throws and lands in the catch.
					DatabaseHelper.getInstance().getTangYuanDatabase().getReadHistoryDao().deleteHistoryById(Integer.parseInt(story.getId()+""));
				}

				return  true;
			} catch (Exception e){
				e.printStackTrace();
				errorMsg = e.getMessage();
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				// The adapter is cleared before reloading because LoadHistoryTask keeps old rows
				// when the database returns none; after deleting everything, the cleared adapter
				// gives the empty view.
				historyAdapter.clearItems();
				//加载数据
				new LoadHistoryTask().execute();
			} else {
				// Shows the exception message, which may be null.
				ToastUtil.showShortToast(RecentReadBooksActivity.this, errorMsg);
			}
		}
	}

	/**
	 * 从数据更新到服务器
	 */
	class SyncOverdueTask extends AsyncTask<String,Integer,List<String>>{

		private List<String> bookIds;
		public SyncOverdueTask(List<String> ids) {
			this.bookIds = ids;
		}

		@Override
		protected List<String> doInBackground(String... params) {
			try {
				DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().overdueReadHistory(bookIds);
				List<ReadBook> overdueHistoryBooklist = DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().getOverdueReadHistory();
				List<String> overdueHistoryIds = new ArrayList<String>();
				for(int i = 0; i < overdueHistoryBooklist.size(); i++){
					ReadBook book = overdueHistoryBooklist.get(i);
					overdueHistoryIds.add(book.getId());
				}
				return ReadHistoryRequest.getInstance().removeBooks(overdueHistoryIds);

			} catch (ErrorMsgException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<String> result) {
			if(result!=null&&result.size()>0){
				DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().deleteOverdueReadHistory(result);
			}
		}
	}


	//同步书籍上传阅读数据任务
	class UploadReadTimesTask extends AsyncTask<String, Integer, Boolean>{

		private Map<String, Long> readTimes;
		public UploadReadTimesTask(Map<String, Long> readTimes){
			this.readTimes = readTimes;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean success = false;
			try {
				success = ReadHistoryRequest.getInstance().uploadReadHistories(readTimes);
			} catch (ErrorMsgException e) {
				e.printStackTrace();
			}
			return success;
		}
	}

	/**
	 * Fetches up to num books from offset 0 on the server, writes them into the database, then
	 * re-reads num rows locally so the list reflects merged local and server data. On error it
	 * returns null and keeps the message for a toast.
	 */
	class SyncRecentBooksTask extends AsyncTask<Integer, Integer, List<ReadBook>>{
		private String errorMsg;
		@Override
		protected List<ReadBook> doInBackground(Integer... params) {
			int num = params[0];
			try {
				List<ReadBook> bookList = ReadHistoryRequest.getInstance().getReadHistories(0,num);
				DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().insertOrUpdateBookInfo(bookList);
				bookList = DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().getRecomReadList(num);
				return bookList;
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMsg = e.getErrorMsg();
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<ReadBook> bookList) {
			bookAdapter.setBooks(bookList);
			updateEmptyState();

			if(bookList!=null&&bookList.size()>0){
				if(AccountManager.getInstance().isLoggedIn()){
					// Keyed by book id, so duplicate ids collapse to the last read time seen.
					Map<String, Long> map = new HashMap<String, Long>();
					for (int i = 0; i < bookList.size(); i++) {
						map.put(bookList.get(i).getId(), bookList.get(i).getLastreadtime());
					}
					if(map.size() > 0){
						UploadReadTimesTask task = new UploadReadTimesTask(map);
						task.execute();

						List<String> bookIds = new ArrayList<String>(map.keySet());
						if(bookIds.size() != 0){
							SyncOverdueTask delTask = new SyncOverdueTask(bookIds);
							delTask.execute();
						}
					}
				}
			}

			// The error toast comes after the list is updated; a successful sync leaves errorMsg
			// null and shows nothing.
			if(StringUtil.isNotBlank(errorMsg)){
				ToastUtil.showShortToast(RecentReadBooksActivity.this, "同步阅读记录异常:"+errorMsg);
			}

			// Ends the chain begun in LoadRecentBooksTask by closing its dialog.
			dismissProgress();
		}
	}

	/**
	 * Reads up to the given number of books from the local database, with a progress dialog.
	 * Closing that dialog is handed on to SyncRecentBooksTask when a sync starts.
	 */
	class LoadRecentBooksTask extends AsyncTask<Integer, Integer, List<ReadBook>> {

		@Override
		protected List<ReadBook> doInBackground(Integer... params) {
			int num = params[0];
			return DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().getRecomReadList(num);
		}

		@Override
		protected void onPreExecute() {
			if(isActivityStopped) return;
			if (progressDialog == null){
				progressDialog = new TipDialog(RecentReadBooksActivity.this, "正在同步...");
			}
			progressDialog.show();
		}

		@Override
		protected void onPostExecute(List<ReadBook> result) {
			// A null result keeps whatever books the adapter already holds.
			if (result != null) {
				bookAdapter.setBooks(result);
			}
			updateEmptyState();

			//触发网络请求同步最新阅读数据到本地数据库
			if(AccountManager.getInstance().isLoggedIn()){
				if (TangYuanNetworkService.getInstance().isNetworkAvailable()) {
					new SyncRecentBooksTask().execute(100);//每次只取100条最新阅读项
				} else {
					// The network toast shows only when there are no local books to fall back on.
					if(bookAdapter.getCount()==0){
						ToastUtil.showShortToast(RecentReadBooksActivity.this, "网络连接异常，请检查网络情况！");
					}
					dismissProgress();
				}
			}else{
				dismissProgress();
			}
		}
	}

	//加载故事体数据
	class LoadHistoryTask extends AsyncTask<Void, Void, List<ReadHistory>>{
		@Override
		protected void onPreExecute() {
			if(isActivityStopped) return;
			if (progressDialog == null){
				progressDialog = new TipDialog(RecentReadBooksActivity.this, "正在同步...");
			}
			progressDialog.show();
		}

		@Override
		protected List<ReadHistory> doInBackground(Void... params) {
			return DatabaseHelper.getInstance().getTangYuanDatabase().getReadHistoryDao().getAllReadHistory();
		}

		@Override
		protected void onPostExecute(List<ReadHistory> result) {
			// Null or empty results leave the adapter untouched, so the empty view depends on what
			// it already holds.
			if (result != null && result.size()>0) {
				historyAdapter.updateData(result);
			}
			updateEmptyState();
			dismissProgress();
		}
	}

}
