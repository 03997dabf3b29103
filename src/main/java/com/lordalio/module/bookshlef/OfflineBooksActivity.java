/*
 * Shows the books cached for offline reading, loaded from the database on a background AsyncTask
 * at start and on every pull-to-refresh. Tapping a row opens the reader. showMore remembers a book
 * in tempbook and opens a popup menu whose handler updates, inspects, comments on or deletes that
 * book. The activity registers with EventBus in onCreate and unregisters in onDestroy. In between,
 * logout messages empty the list and download-progress messages redraw the progress bar of a
 * visible row.
 */
package com.lordalio.module.bookshlef;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.FileUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lordalio.R;
import com.lordalio.application.TangYuanApp;
import com.lordalio.config.PathConfig;
import com.lordalio.content.bean.TyWorkReadIntent;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.message.read.BookOfflineDownloadProgressMessage;
import com.lordalio.message.user.UserLogoutMessage;
import com.lordalio.module.bookshlef.adapter.CacheBookAdapter;
import com.lordalio.module.comment.CommentActivity;
import com.lordalio.module.reader.ReadMainActivity;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.umeng.AnalyticsTools;
import com.lordalio.widget.PopListView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.List;

public class OfflineBooksActivity extends AnalyticsSupportActivity implements View.OnClickListener {

	TextView title = null;
	CacheBookAdapter adapter = null;

	PullToRefreshListView mPullRefreshListView;
	private ListView listView;
	View layout_empty = null;
	View btn_back = null;

	PopListView ppListView = null;
	View rootview = null;

	/**
	 * These two arrays run in parallel. The index of each entry is the popup position handled in
	 * the switch below.
	 */
	String[] items = { "更新本地离线作品", "作品详情", "查看评论", "删除离线作品" };
	int[] resid = { R.drawable.popup_download, R.drawable.popup_info,
			R.drawable.popup_comm, R.drawable.popup_del };

	/**
	 * Set by showMore just before the popup opens. The popup handler ignores clicks while this is
	 * null.
	 */
	ReadBook tempbook = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bookshelf_offline_books);
		initview();

		// Registering is what lets EventBus deliver the onEventMainThread handlers below.
		EventBus.getDefault().register(this);
	}

	private void initview() {

		rootview = findViewById(R.id.rootview);
		title = (TextView) findViewById(R.id.title);
		title.setText("已离线作品");
		btn_back = findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.list);
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				new LoadDataTask().execute("");
			}
		});
		listView = mPullRefreshListView.getRefreshableView();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// The book is read through the parent's adapter, which is the one the clicked
				// position indexes.
				ReadBook book = (ReadBook) parent.getAdapter().getItem(position);
				
				AnalyticsTools.startReadBook(OfflineBooksActivity.this, "offline_book", book);
				TyWorkReadIntent read = new TyWorkReadIntent();
				read.setBook(book);
				
				Intent intent = new Intent(OfflineBooksActivity.this, ReadMainActivity.class);
				intent.putExtra(ReadMainActivity.READ_DATA, read);
				startActivity(intent);
			}
		});
		adapter = new CacheBookAdapter(this);
		listView.setAdapter(adapter);
		layout_empty = findViewById(R.id.layout_empty);
		// At this point the adapter is still empty, so the empty layout shows until LoadDataTask
		// delivers the books.
		updateEmpty();
		new LoadDataTask().execute("");

		ppListView = new PopListView(this, items, resid);
		ppListView.setonItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (tempbook != null) {
					switch (position) {
					case 1:
						AnalyticsTools.visitBookIndexPage(OfflineBooksActivity.this, "cached_books", tempbook);
						Intent intent = new Intent(OfflineBooksActivity.this,BookIndexActivity.class);
						intent.putExtra("bookid", tempbook.getId());
						startActivity(intent);
						break;
					case 0:
						TangYuanApp.getInstance().getChapterLoadManager().loadBook(tempbook);
						break;
					case 3: // 删除离线作品
						// Deletion runs in this order: the load manager drops the cache, the book
						// is marked not loaded and saved, the row is removed, the empty view is
						// updated, and the files under BOOK_PATH/<id> are deleted.
						TangYuanApp.getInstance().getChapterLoadManager().deleteCacheBooks(tempbook);
						tempbook.setloadstatus(false);
						DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().UpdateBookLoadStatus(tempbook);
						adapter.rm(tempbook);
						updateEmpty();
						FileUtil.deleteFiles(new File(PathConfig.BOOK_PATH+"/"+tempbook.getId()));
						break;
					case 2:
						Intent commentItent = new Intent(OfflineBooksActivity.this,CommentActivity.class);
						commentItent.putExtra("bookid", tempbook.getId());
						startActivity(commentItent);
						break;
					}
					// The popup is dismissed only when a book was set. With a null tempbook it
					// stays open.
					ppListView.dimppw();
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// This redraws the rows from the data already held, for example after returning from the
		// reader. It does not reload from the database.
		if (adapter != null)
			adapter.notifyDataSetChanged();

	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here and simply closes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
			break;
		}
	}

	private List<ReadBook> loadFromDb() {
		return DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().getCachedBooks();
	}

	private void clear() { // 清除本地缓存数据
		DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().clearRecomRead();
		adapter.clearData();
	}

	/**
	 * Records which book the popup menu acts on, then shows the menu anchored to rootview.
	 */
	public void showMore(ReadBook book) {
		tempbook = book;
		ppListView.showppw(rootview);
	}

	// 更新空界面状态
	public void updateEmpty() {
		// The list and the empty layout are shown one at a time, depending on whether the adapter
		// holds any books.
		if (adapter.getCount() == 0) {
			layout_empty.setVisibility(View.VISIBLE);
			mPullRefreshListView.setVisibility(View.GONE);
		} else {
			layout_empty.setVisibility(View.GONE);
			mPullRefreshListView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Only the adapter's data is cleared here. The empty view is not refreshed.
	 */
	public void onEventMainThread(UserLogoutMessage msg) {
		adapter.clearData();
	}
	
	public void onEventMainThread(BookOfflineDownloadProgressMessage msg) {
		Bundle bundle = msg.getData();
		final String bookId = bundle.getString("bookid");
		double loadsize = bundle.getDouble("loadsize");
		double finishsize = bundle.getDouble("finishsize");
		// For example, 30 done out of 120 gives 25.0, so the bar shows 25. With a loadsize of 0,
		// the double division gives Infinity or NaN instead of throwing.
		final double x = (finishsize / loadsize) * 100;

		int position = adapter.getposition(bookId);
		int first = listView.getFirstVisiblePosition();
		int end = listView.getLastVisiblePosition();
		// Only rows currently on screen are redrawn. Off-screen books pick up their state when
		// their row is bound again.
		if ((first <= position) && (position <= end)) {
			CacheBookAdapter.ViewHolder holder = adapter.getViewHolder(bookId);
			if (holder != null && holder.progress != null) {
				ReadBook rbook = holder.bindObj;
				// Before drawing, this re-checks that the holder is still bound to the book this
				// message is about.
				if (rbook != null && rbook.getId().equals(bookId)) {
					final int result  = (int) x;
					holder.progress.setProgress((int) x);
					// A full download hides the bar. Any lower value makes a hidden bar visible
					// again.
					if (result == 100) {
						holder.progress.setVisibility(View.GONE);
					} else {
						if(holder.progress.getVisibility()==View.GONE)
							holder.progress.setVisibility(View.VISIBLE);
					}
					holder.progress.invalidate();
				}
			}
		}
	
	}


	/**
	 * Runs the database query off the main thread. The String parameter is not used.
	 */
	class LoadDataTask extends AsyncTask<String, Integer, List<ReadBook>> {

		@Override
		protected List<ReadBook> doInBackground(String... params) {
			return loadFromDb();
		}

		/**
		 * Runs on the main thread. It replaces the adapter data, updates the empty view and ends
		 * the pull-to-refresh spinner.
		 */
		protected void onPostExecute(List<ReadBook> result) {
			adapter.setData(result);
			updateEmpty();
			mPullRefreshListView.onRefreshComplete();
		}
	}

}
