/*
 * Shows the books stored for offline reading, loaded from the database in the background when the
 * screen is created and on each pull-to-refresh. Tapping a row opens the book in the reader. The
 * adapter's book click instead opens a popup menu and stores the chosen book in selectedBook,
 * which the menu listener then acts on. EventBus messages, subscribed in onCreate, clear the list
 * on logout, replace a book whose info changed, and move each visible row's download progress bar.
 * refreshEmptyState is called after the adapter's contents change, so that either the empty layer
 * or the list is shown.
 */
package com.lordalio.module.bookshlef;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixneren.gluepudding.util.FileUtil;
import com.ixneren.gluepudding.util.IntentDataManger;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lordalio.R;
import com.lordalio.config.StoragePaths;
import com.lordalio.application.TangYuanApp;
import com.lordalio.content.bean.book.BookSourceData;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.helper.analytics.EventReporter;
import com.lordalio.message.read.BookInfoUpdateMessage;
import com.lordalio.message.read.BookOfflineDownloadProgressMessage;
import com.lordalio.message.user.UserLogoutMessage;
import com.lordalio.module.bookshlef.adapter.BookshelfAdapter;
import com.lordalio.module.bookshlef.adapter.BookshelfAdapter.BookClickListener;
import com.lordalio.module.bookshlef.adapter.BookshelfAdapter.BookHolder;
import com.lordalio.module.comment.CommentActivity;
import com.lordalio.module.reader.ReadMainActivity;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.umeng.UmengAnalytics;
import com.lordalio.widget.ChoicePopup;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OfflinedBooksActivity extends AnalyticsSupportActivity{
	private View anchorView;
	private PullToRefreshListView listView;
	private BookshelfAdapter adapter;
	private View emptyView;
	private ChoicePopup actionMenu;
	/**
	 * Labels, icons and the menu listener's switch cases share one index order: 0 refresh, 1
	 * details, 2 comments, 3 delete.
	 */
	private String menuLabels[] = new String[] {"更新本地离线作品", "作品详情", "查看评论", "删除离线作品"};
	private int menuIcons[] = new int[] { R.drawable.select_book_menu_action_refresh,
			R.drawable.select_book_menu_action_intro, R.drawable.select_book_menu_action_comment,
			R.drawable.select_book_menu_action_delete };
	/**
	 * Set by showActionMenu just before the menu appears. If it is still null when a menu item is
	 * chosen, the choice is only tracked.
	 */
	private ReadBook selectedBook;
	
	/**
	 * The list is hidden while the adapter holds no books, and the empty layer is hidden while it
	 * holds any.
	 */
	private void refreshEmptyState() {
		if(adapter.getCount()==0) {
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}else {
			emptyView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
	}
	private void initView() {
		anchorView = findViewById(R.id.rl_bottom_anchor);
		titleBar.setTitle("已离线作品");
		listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// Only a pull down from the top starts a refresh, and a refresh reloads the whole list
		// from the database.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		adapter = new BookshelfAdapter(this);
		listView.setAdapter(adapter);
		emptyView = findViewById(R.id.layer_book_shelf);
		actionMenu = new ChoicePopup(this, menuLabels, menuIcons);
	}
	
	private void setActionListener() {
		adapter.setClickListener(new BookClickListener() {
			@Override
			public void onBookClicked(ReadBook book) {
				showActionMenu(book);
			}
		});
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				new LoadCachedBooksTask().execute();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The book is read through the clicked view's own adapter, whose positions match
				// the ones the click reports.
				ReadBook book = (ReadBook) parent.getAdapter().getItem(position);
				UmengAnalytics.startReadBook(OfflinedBooksActivity.this, "offline_book", book);//友盟
				Intent intent = new  Intent(OfflinedBooksActivity.this, ReadMainActivity.class);
				intent.putExtra("page_source",
						new BookSourceData("书架", "已离线作品", "", ""));
				intent.putExtra("BookId", book.getId());
				startActivity(intent);
				EventReporter.reportBookClick(book);
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});
		actionMenu.setItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(selectedBook==null) {
					SensorsDataAutoTrackHelper.trackListView(parent, view, position);
					return;
				}
				switch(position) {
				case 0:
					// The book goes to the reader manager's addBook. This screen's list is not
					// changed here.
					TangYuanApp.getInstance().getReaderManager().addBook(selectedBook);
					break;
				case 1:
					//查看作品详情
					UmengAnalytics.trackBookVisit(OfflinedBooksActivity.this, "cached_books", selectedBook);//友盟
					Intent intent = new Intent(OfflinedBooksActivity.this, BookIndexActivity.class);
					intent.putExtra("bookid", selectedBook.getId());
					startActivity(intent);
					break;
				case 2:
					//评论
					String tempNo = String.valueOf(System.currentTimeMillis());
					IntentDataManger.Companion.getInstance().putData(tempNo, selectedBook);
					Intent commentIntent = new Intent(OfflinedBooksActivity.this, CommentActivity.class);
					commentIntent.putExtra("data_key", tempNo);
					commentIntent.putExtra("bookid", selectedBook.getId());
					startActivity(commentIntent);
					break;
				case 3:
					// Deleting runs in this order: drop the book from the reader manager, clear
					// its load status and save that to the database, remove its row and update the
					// empty state, then delete the folder readBookDir/<book id>.
					TangYuanApp.getInstance().getReaderManager().removeBook(selectedBook);
					selectedBook.setloadstatus(false);
					DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().UpdateBookLoadStatus(selectedBook);
					adapter.removeBook(selectedBook);
					refreshEmptyState();
					// 删除作品时，删除对应作品文件夹内的内容
					StringBuilder dirPath = new StringBuilder(StoragePaths.readBookDir).append("/").append(selectedBook.getId());
					FileUtil.deleteFiles(new File(dirPath.toString()));
					break;
				}
				// Runs after every handled position. The null-book path returns earlier, so in
				// that case the menu stays open.
				actionMenu.dismissWithAnimation();
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});
		refreshEmptyState();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_offlined_boos);
		initView();
		setActionListener();
		// EventBus throws an exception when the same subscriber is registered twice, so
		// registration is checked first.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		new LoadCachedBooksTask().execute();
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserLogoutMessage message){
        // After a logout the list holds no books.
        adapter.clearBooks();
    }
	/*-------------用户注销事件--------end-------*/
	
	@Override
	public void onResume() {
		super.onResume();
		if(adapter!=null) {
			// Rows are redrawn from the adapter's current data when the screen returns; the
			// database is not read again.
			adapter.notifyDataSetChanged();
		}
	}

	public void showActionMenu(ReadBook book) {
		selectedBook = book;
		actionMenu.showWithAnimation(anchorView);
	}
	
	/*-------------书籍信息更新--------begin------*/
	@Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BookInfoUpdateMessage message){
        ReadBook book=message.getBook();
        if (book != null) {
            // A message without a book is ignored.
            adapter.updateBook(book);
        }
    }
	/*-------------书籍信息更新-----------end----*/
	
	/**
	 * 刷新下载进度
	 * @param progressMessage
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(BookOfflineDownloadProgressMessage progressMessage) {
		Bundle bundle = progressMessage.getData();
		String bookId = bundle.getString("bookid");
		double loadsize=bundle.getDouble("loadsize");
		double finishsize=bundle.getDouble("finishsize");
		// The result is a percentage. For example, loadsize 200 and finishsize 50 give 25.0. With
		// loadsize 0 the double division does not throw: it gives Infinity, or NaN when finishsize
		// is also 0.
		double progress=finishsize/loadsize*100;
		
		int indexOfBook = adapter.indexOfBook(bookId);
        //请求的数据当前不在可显示区域
		int firstVisiblePosition = listView.getRefreshableView().getFirstVisiblePosition();
        int lastVisiblePosition = listView.getRefreshableView().getLastVisiblePosition();
        // Rows outside the visible range are skipped, because a holder found for such a book may
        // belong to a row that is currently showing another book.
        if (indexOfBook < firstVisiblePosition || indexOfBook > lastVisiblePosition) {
            return;
        }
        BookHolder bookHolder = adapter.findHolder(bookId);
        if (bookHolder == null){
            return;
        }
        if (bookHolder.progressBar == null){
            return;
        }
        // 当前可见范围某个position对应的view
        if (bookHolder.book != null && bookHolder.book.getId().equals(bookId)) {
            // The cast truncates, so 99.9 becomes 99 and the bar stays visible until finishsize
            // reaches loadsize. A NaN progress becomes 0 here.
            int persent = (int) progress;
            bookHolder.progressBar.setProgress(persent);
            if (persent == 100) {
            	bookHolder.progressBar.setVisibility(View.GONE);
            } else {
				if(bookHolder.progressBar.getVisibility()==View.GONE) {
					bookHolder.progressBar.setVisibility(View.VISIBLE);
				}
            }
            bookHolder.progressBar.invalidate();
        }
	}
	
	/**
	 * Reads the cached books from the database off the UI thread. onPostExecute then runs on the
	 * UI thread: it stops the refresh spinner, tags each book with this screen as its source,
	 * replaces the adapter's list and updates the empty state.
	 */
	class LoadCachedBooksTask extends AsyncTask<String, Integer, List<ReadBook>> {
		
		@Override	
		protected List<ReadBook>  doInBackground(String... params) {
			return DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().getCachedBooks();
		}

		@Override
		protected void onPostExecute(List<ReadBook> result) {
			listView.onRefreshComplete();
			if (result != null && result.size() > 0) {
				for(int i = 0; i < result.size(); i++){
					// These tags name the same shelf and screen that the reader intent passes as
					// its page source.
					result.get(i).pageType = "书架";
					result.get(i).pageName = "已离线作品";
				}
			}
			adapter.setBooks(result);
			refreshEmptyState();
		}

	}

}
