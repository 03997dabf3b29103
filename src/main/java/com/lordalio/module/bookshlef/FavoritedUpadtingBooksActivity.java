/*
 * Shows the favorited books that have new chapters and lets the user read them, mark them all
 * read, or open per-book options. onCreate sets up the title bar and then the views, wires the
 * listeners and registers for EventBus events. SyncBooksTask then fetches the updated books off
 * the main thread and hands them to the adapter. updateEmptyState switches between the list, the
 * empty view and the mark-read button, using markReadView and the adapter, which earlier setup
 * must have assigned. The popup actions all work on selectedBook, which showOptions sets on each
 * book tap.
 */
package com.lordalio.module.bookshlef;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.IntentDataManger;
import com.ixneren.gluepudding.util.NetworkUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;
import com.lordalio.application.TangYuanApp;
import com.lordalio.content.manager.AppPrefs;
import com.lordalio.content.bean.book.BookSourceData;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.net.request.FavoriteRequest;
import com.lordalio.content.session.AccountManager;
import com.lordalio.module.common.CommonDialogs;
import com.lordalio.module.common.dialog.CommonDialog;
import com.lordalio.module.common.dialog.TipDialog;
import com.lordalio.toast.ToastUtil;
import com.lordalio.message.read.BookOfflineDownloadProgressMessage;
import com.lordalio.message.read.FavoriteBookChaptersUpdateMessage;
import com.lordalio.message.user.UserLogoutMessage;
import com.lordalio.module.bookshlef.adapter.BookShelfAdapter;
import com.lordalio.module.comment.CommentActivity;
import com.lordalio.module.reader.ReadMainActivity;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.umeng.UmengAnalytics;
import com.lordalio.widget.ChoicePopup;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FavoritedUpadtingBooksActivity extends AnalyticsSupportActivity implements View.OnClickListener{

	private TextView markReadView;
	private ListView bookListView;
	private TextView tipView;
	
	private View emptyView;
	private TextView emptyTextView;
	
	private BookShelfAdapter adapter;
	
	private View anchorView;
	private ReadBook selectedBook;
	private ChoicePopup optionsPopup;
	/**
	 * Labels and icons share order with the popup positions 0, 1 and 2 handled in
	 * setActionListener: offline download, book details, comments.
	 */
	private String[] optionLabels = new String[] {"离线作品到本地", "作品详情", "查看评论"};
	private int[] optionIcons = new int[] {R.drawable.icon_option_add_to_djl, 
			R.drawable.icon_option_book_detail, R.drawable.icon_option_view_comment};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_favorited_updating_books);
		
		initTitleBar2();
		
		this.initView();
		this.setActionListener();
		
		// Registering the same subscriber twice is an error in EventBus, hence the check.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		
		new SyncBooksTask().execute();
	}
	
	/**
	 * Logout only empties the adapter. The empty view is not refreshed here.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(UserLogoutMessage message) {
		if(adapter != null) {
			adapter.clearBooks();
		}
	}
	
	/**
	 * The list is cleared and shown as empty at once. It is not refetched after MarkAllReadTask
	 * finishes, so the screen stays empty.
	 */
	private void reloadBooks() {
		adapter.clearBooks();
		this.updateEmptyState();
		
		new MarkAllReadTask().execute();
	}
	
	/**
	 * 标记全部已读
	 */
	class MarkAllReadTask extends AsyncTask<Integer, Integer, Boolean> {
		@Override
		protected Boolean doInBackground(Integer... params) {
			boolean result = true;

			// Books are marked only for a logged-in user. The result is always true, so the
			// mark-read button hides either way.
			if (AccountManager.getInstance().isLoggedIn()) {				
				List<ReadBook> bookList  = DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().getUpdateBookListUnRead();
				for (int i = 0; i < bookList.size(); i++) {
					ReadBook bookinfo = bookList.get(i);
					// Last-read time is stored in seconds: 1700000000123 ms becomes 1700000000.
					bookinfo.setLastreadtime(System.currentTimeMillis()/1000);
					bookinfo.setUpateread(0);
					bookinfo.setIsupdate(0);
					DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().insertOrUpdateBookInfo(bookinfo);
				}
			}
			return result;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				markReadView.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Setting the offline flag to 1 makes later downloads on mobile data skip the warning dialog.
	 * Replacing the book in the adapter redraws its row with the loading state without another
	 * fetch.
	 */
	private void downloadSelectedBook() {
		TangYuanApp.getInstance().getReaderManager().addBook(selectedBook);

		//保存缓存下载作品的标记
		AppPrefs.getInstance().setOfflineLoadFlag(1);
		
		//显示一下提示
		showOfflineTip();
		
		selectedBook.setloadstatus(true);
		adapter.replaceBook(selectedBook);// 手动状态更新
		String uid = AccountManager.getInstance().getUserId() + "";
		AppPrefs.getInstance().setSaveLoadUid(uid, true);
	}
	
	/**
	 * Built without an explicit Looper, this handler runs on the thread that creates the activity,
	 * the main thread, so it may animate views. The tip slides up by its own measured height over
	 * 1000 ms. fillAfter keeps it off-screen until the end listener hides it and clears the
	 * animation, so the next show starts from its normal place.
	 */
	Handler hideTipHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 
					0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -tipView.getMeasuredHeight());
			translateAnimation.setFillAfter(true);
			translateAnimation.setDuration(1000);
			translateAnimation.setAnimationListener(new Animation.AnimationListener() {
				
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
			tipView.startAnimation(translateAnimation);
		}
	};
	
	/**
	 * The tip only appears when hidden, so repeated downloads within the tip's lifetime start no
	 * extra timer thread. The thread waits 1 s and then posts to hideTipHandler.
	 */
	private void showOfflineTip() {
		if(tipView.getVisibility() == View.GONE) {
			tipView.setVisibility(View.VISIBLE);
			
			new Thread() {
				public void run() {
					try {
						sleep(1000);
						hideTipHandler.sendEmptyMessage(0);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				};
			}.start();
		}
	}
	
	public void initView() {
		anchorView = findViewById(R.id.ll_header);
		
		tipView = (TextView)findViewById(R.id.tv_tip);
		
		// The three characters of "img" are covered by the green tick icon, so only the icon and
		// the text after it show.
		SpannableString spannableString = new SpannableString("img已加入离线作品列表");
		ImageSpan imageSpan = new ImageSpan(this, R.drawable.icon_tip_ok_green, ImageSpan.ALIGN_BASELINE);
		spannableString.setSpan(imageSpan, 0, "img".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tipView.setText(spannableString);
		
		bookListView = (ListView)findViewById(R.id.lv_book_list);
		adapter = new BookShelfAdapter(this);
		adapter.setDisplayMode(2);
		bookListView.setAdapter(adapter);
		optionsPopup = new ChoicePopup(this, optionLabels, optionIcons);
		
		emptyView = findViewById(R.id.ll_empty);
		emptyTextView = (TextView)emptyView.findViewById(R.id.tv_empty_tip);
		emptyTextView.setText("收藏的作品暂时都还木有更新呐");
	}
	
	@Override
	public void onBackPressed() {
		// The message is posted only on the back key, because this override finishes the activity
		// without calling super.
		EventBus.getDefault().post(new FavoriteBookChaptersUpdateMessage(true));
		finish();
	}
	
	@Override
	public void onClick(View v) {
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(adapter != null) {
			// Rows are redrawn on return, for example after reading, so changed book state in the
			// adapter shows.
			adapter.notifyDataSetChanged();
		}
	}
	
	public void setActionListener() {
		// Tapping a book's control in a row opens the options popup, while tapping the row itself
		// opens the reader.
		adapter.setOnBookClickListener(new BookShelfAdapter.OnBookClickListener() {
			@Override
			public void onBookClick(ReadBook book) {
				showOptions(book);
			}
		});

		bookListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ReadBook book = (ReadBook) parent.getAdapter().getItem(position);
				UmengAnalytics.startReadBook(FavoritedUpadtingBooksActivity.this, "favorited_updating_book", book);
				Intent intent = new Intent(FavoritedUpadtingBooksActivity.this, ReadMainActivity.class);
				intent.putExtra("page_source", new BookSourceData("书架", "有更新作品","",""));
				intent.putExtra("BookId", book.getId());
				startActivity(intent);
			}
		});

		optionsPopup.setItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (selectedBook == null) {
					return;
				}		
				// Only on mobile data with the offline flag still 0 is the warning shown, and the
				// download runs only for button code 2. Otherwise, for example on Wi-Fi or once
				// the flag is 1, it downloads at once.
				if (position == 0) {//下载离线包
					int networkState = NetworkUtil.getNetworkState(FavoritedUpadtingBooksActivity.this);
					int offlineLoadFlag = AppPrefs.getInstance().getOfflineLoadFlag();
					if (networkState == NetworkUtil.NETWORK_MOBILE && offlineLoadFlag == 0) {//没有开启过离线下载标记时弹窗提示
						CommonDialogs.showMobileDataWarning(FavoritedUpadtingBooksActivity.this, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								if (which == 2) {
									downloadSelectedBook();
								}
							}
						});
					} else {//直接下载离线包
						downloadSelectedBook();
					}
				} 
				else if (position == 1) {//查看作品详情
					UmengAnalytics.trackBookVisit(FavoritedUpadtingBooksActivity.this, "favorited_updating_book", selectedBook);
					Intent intent = new Intent(FavoritedUpadtingBooksActivity.this, BookIndexActivity.class);
					intent.putExtra("bookid", selectedBook.getId());
					startActivity(intent);
				} 
				else if (position == 2) {//查看评论
					// The book goes through IntentDataManger under a key from the current millis,
					// and only the key and the id go into the intent.
					String key = String.valueOf(System.currentTimeMillis());
					IntentDataManger.Companion.getInstance().putData(key, selectedBook);
					Intent intent = new Intent(FavoritedUpadtingBooksActivity.this, CommentActivity.class);
					intent.putExtra("data_key", key);
					intent.putExtra("bookid", selectedBook.getId());
					startActivity(intent);
				}
				// The popup closes after any position, including ones with no action.
				optionsPopup.dismissWithAnimation();
			}
		});
	}
	
	/**
	 * 同步书籍
	 */
	class SyncBooksTask extends AsyncTask<Integer, Integer, List<ReadBook>> {
		
		private TipDialog loadingDialog;
		private String errorMessage;
		
		@Override
		protected List<ReadBook> doInBackground(Integer... params) {
			try {
				// On failure this returns null and keeps the server's message for onPostExecute.
				return FavoriteRequest.getInstance().updateFavoriteBookChapters();
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMessage = e.getErrorMsg();
			}
			return null;
		}
		
		@Override
		protected void onPreExecute() {
			// The dialog is created only while the activity is not stopped.
			if(!isActivityStopped) {
				if(loadingDialog == null) {
					loadingDialog = new TipDialog(FavoritedUpadtingBooksActivity.this, "正在同步...");
				}
			}			
			loadingDialog.show();
		}
		
		@Override
		protected void onPostExecute(List<ReadBook> result) {
			if(!isActivityStopped) {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}			

			//不管成功不成功，总是赋值数据给书架适配器
			adapter.setBooks(result);
			// The empty state is refreshed after the books are set, so a null or empty result
			// shows the empty view and hides mark-read.
			updateEmptyState();
			
			// Books are set first, then any sync error shows as a toast.
			if(StringUtil.isNotBlank(errorMessage)) {
				ToastUtil.showShortToast(FavoritedUpadtingBooksActivity.this, "同步有更新作品异常:" + errorMessage);
			}
		}

	}
	
	/**
	 * 处理空白布局
	 */
	private void updateEmptyState() {
		// No books hides both the list and the mark-read button. Any book shows both.
		if(adapter.getCount() == 0) {
			emptyView.setVisibility(View.VISIBLE);
			bookListView.setVisibility(View.GONE);
			markReadView.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.GONE);
			bookListView.setVisibility(View.VISIBLE);
			markReadView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * markReadView is assigned here, so this must run before any call to updateEmptyState or
	 * MarkAllReadTask. That is why onCreate calls it before the sync task.
	 */
	private void initTitleBar2() {
		titleBar.setTitle("有更新作品");
		
		// 标记全部已读
		markReadView = titleBar.getRightTextView();
		titleBar.setRightTextViewText("标记已读");
		titleBar.setRightTextViewTextSize(16);
		titleBar.setRightTextViewTextColor(R.color.text_rose_pink);
		titleBar.setRightTextViewMargins(0, 0, 10, 0);
		titleBar.setRightTextViewOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonDialog.Builder builder = new CommonDialog.Builder(FavoritedUpadtingBooksActivity.this);
				builder.setTitle("是否全部标记为已读?");
				// The confirm dialog's negative-button listener is what triggers reloadBooks.
				builder.setNegativeButton(null, new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						reloadBooks();
					}
				});
				builder.create().show();
			}
		});
	}
	
	/**
	 * 点击书籍显示选项菜单
	 * @param book 选择的书籍
	 */
	public void showOptions(ReadBook book) {
		// The popup listener reads this field and does nothing while it is null.
		selectedBook = book;
		optionsPopup.showWithAnimation(anchorView);
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(BookOfflineDownloadProgressMessage message) {
		String bookid = message.getData().getString("bookid");
		int index = adapter.indexOfBook(bookid);
		//只更新当前可见项目视图的进度数据
		if(index >= bookListView.getFirstVisiblePosition() && index <= bookListView.getLastVisiblePosition()) {
			BookShelfAdapter.ViewHolder viewHolder = adapter.findHolderById(bookid);
			if(viewHolder != null && viewHolder.progressBar != null) {//更新进度
				ReadBook book = viewHolder.book;
				// The id check ensures the holder still shows this book before its loaded icon is
				// set from isLoad().
				if(book != null && book.getId().equals(bookid)) {
					viewHolder.loadedIcon.setVisibility(book.isLoad() ? View.VISIBLE : View.GONE);
				}
			}
		}
	}
}
