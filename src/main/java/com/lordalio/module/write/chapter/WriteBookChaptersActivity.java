/*
 * Shows one book's chapters for its author, reading them from the local database, and routes each
 * chapter's action menu to publishing, scheduling, sharing, preview, history, re-download or
 * deletion. onCreate finds the book by the "BookId" extra. Each onResume reloads the chapters on a
 * background task, refreshes the adapter through updateChapterList and starts ScheduledPublishTask
 * to recheck past-due timings. The shared chapter list, chapterDao, book, selectedChapter and
 * shareWindow are package-visible so the helper listeners can read and change them. EventBus
 * messages from these tasks and other screens trigger reloads, in-place updates or closing the
 * screen.
 */
package com.lordalio.module.write.chapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.leancloud.R;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.NetworkUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.config.StoragePaths;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.dao.WriteBookDao;
import com.lordalio.content.db.dao.WriteChapterDao;
import com.lordalio.content.db.model.WriteBook;
import com.lordalio.content.db.model.WriteChapter;
import com.lordalio.content.manager.AppPrefs;
import com.lordalio.content.net.request.WriteBookRequest;
import com.lordalio.content.net.request.WriteSyncRequest;
import com.ixneren.gluepudding.network.NetworkService;
import com.lordalio.content.session.AccountManager;
import com.lordalio.content.util.PathUtil;
import com.lordalio.helper.AssetCopier;
import com.lordalio.message.jscallback.JSShareToSNSMessage;
import com.lordalio.message.user.UserLogoutMessage;
import com.lordalio.message.write.WriteBookChaptersRefreshAllMessage;
import com.lordalio.message.write.WriteBookChaptersRefreshMessage;
import com.lordalio.message.write.WriteBookDeleteMessage;
import com.lordalio.message.write.WriteBookUpdateMessage;
import com.lordalio.message.write.WriteChapterContentDownloadedMessage;
import com.lordalio.message.write.WriteChapterUpdateMessage;
import com.lordalio.module.common.ActivityAsyncTask;
import com.lordalio.module.common.ActionPopupWindow;
import com.lordalio.module.common.ActionSheetItem;
import com.lordalio.module.common.queue.WriteQueueManager;
import com.lordalio.module.common.queue.WriteQueueTask;
import com.lordalio.module.reader.ReadMainActivity;
import com.lordalio.module.searchwords.SearchAllWordsActivity;
import com.lordalio.module.share.ShareInfo;
import com.lordalio.module.share.SharePopupWindow;
import com.lordalio.module.user.account.AccountLoginActivity;
import com.lordalio.module.write.BookOutLineIndexActivity;
import com.lordalio.module.write.WritePublishShareActivity;
import com.lordalio.module.write.adapter.BaseChapterAdapter;
import com.lordalio.module.write.adapter.WriteChapterAdapter;
import com.lordalio.module.write.draft.WriteDraftEditActivity;
import com.lordalio.module.write.setting.FileUtil2;
import com.lordalio.module.write.setting.WriteBookInfoReplenishActivity;
import com.lordalio.module.write.view.DateTimePickerDialog;
import com.lordalio.module.write.view.TabPageIndicator;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.umeng.UmengAnalytics;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WriteBookChaptersActivity extends AnalyticsSupportActivity implements View.OnClickListener, BaseChapterAdapter.ChapterClickListener {
	
	/**
	 * Looked up in onCreate by local id. When the lookup returns null, onCreate finishes before
	 * any view setup. Helper listeners read its private, signed and guard fields.
	 */
	WriteBook book;

	
	private TextView titleTextView;
	private TextView subtitleTextView;
	private ImageView backButton,searchButton,outlineButton,sortButton;
	private ImageView rightIcon;
	private View createChapterView;
	private ListView listView;
	private TabPageIndicator tabIndicator;

	private WriteChapterAdapter chapterAdapter;
	
	private WriteBookDao<WriteBook, Integer> bookDao;
	WriteChapterDao<WriteChapter, Integer> chapterDao;
	private AppPrefs bookConfig;
	/**
	 * Local id from the "BookId" extra, 0 when absent. It is saved in onSaveInstanceState and
	 * restored in onRestoreInstanceState.
	 */
	private long bookId;
	private View footerView;
	/**
	 * Chapter whose share was last requested. ChapterMenuListener sets it just before showing
	 * shareWindow.
	 */
	WriteChapter selectedChapter;
	SharePopupWindow shareWindow;
	//是否从目录页 进入编辑页面，是的话，显示书籍大纲入口
	private boolean isFromEdit;
	/**
	 * Ensures the initial scroll to the end of the list happens only on the first non-empty
	 * update.
	 */
	boolean selectionDone;
	private DateTimePickerDialog timingDialog;
	/**
	 * Minimum lead time for scheduled publishing: 30 × 60 × 1000 = 1,800,000 ms, enforced in
	 * ChapterTimingCallback.onConfirm.
	 */
	long timingWindowMillis = 30 * 60 * 1000;
	
	/**
	 * One shared list instance. The adapter and DeleteConfirmListener use this same object and
	 * ScheduledPublishTask copies it, so it is cleared and refilled in place and never replaced.
	 */
	List<WriteChapter> chapters = new  ArrayList<WriteChapter>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_write_book_chapters);
		// EventBus rejects registering the same subscriber twice, so registration is checked
		// first.
		if(!EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().register(this);
		}
		bookDao = DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao();
		chapterDao = DatabaseHelper.getInstance().getTangYuanDatabase().getChapterAuthorDao();
		bookConfig = AppPrefs.getInstance();
		bookId = getIntent().getLongExtra("BookId", 0);
		isFromEdit = getIntent().getBooleanExtra("is_from_edit", false);
		book = bookDao.findByLocalBookId(bookId);
		// Returning here skips initViews, bindListeners and checkBookOrderType, so no views are
		// wired for a missing book.
		if(book==null){
			ToastUtil.showShortToast(this, "作品不存在!");
			this.finish();
			return;
		}
		initViews();
		bindListeners();
		// Runs after initViews because its paths set the title bar that initViews assigns.
		checkBookOrderType();
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(WriteBookUpdateMessage message){
		long bookId = message.getLocalBookId();
		// Messages for other books are ignored; a match rereads the book and updates the title.
		if (this.bookId == bookId) {
			book = bookDao.findByLocalBookId(bookId);
			titleBar.setTitle(book.getName());
		}
	}

	public void onPause() {
		super.onPause();
	}

	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		bookId = savedInstanceState.getLong("localBookId");
		// The book is reread only if it is still unset and a positive id was saved.
		if (book==null && bookId>0) {
			book = bookDao.findByLocalBookId(bookId);
		}
	}

	public void onResume() {
		super.onResume();
		if(book!=null) {
			// Reloading on every resume picks up chapters changed on other screens.
			loadChapters();
		}
		// Unlike the lines around it, this call does not check book for null.
		loadWordAndImageCount();
		if (book!=null) {
			//同步此书籍目录信息
			WriteQueueManager.syncBook(book.getId(),false);
		}
	}

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putLong("localBookId", bookId);
	}

	protected void onStop() {
		super.onStop();
		
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onWriteBookChaptersRefresh(WriteBookChaptersRefreshMessage message){
		// Only refreshes for this book's local id; the refresh-all message below reloads without
		// any id check.
		if(book!=null&&message.getLocalBookId()==book.getId()){
			loadChapters();
		}
	}
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onWriteBookChaptersRefreshAll(WriteBookChaptersRefreshAllMessage message){
		if(book!=null) {
			loadChapters();
		}
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onWriteCUpdate(WriteChapterUpdateMessage message){
		long localChapterId = message.getLocalChapterId();
		// The chapter is reread from the database and found in the list with List.indexOf, so the
		// match follows WriteChapter's equals; isChanged is false because the count is unchanged.
		WriteChapter chapter = chapterDao.findByLocalChapterId(localChapterId);
		int index = chapters.indexOf(chapter);
		if (index>-1) {
			chapters.set(index, chapter);
			updateChapterList(chapters, false);
		}
	}

	private void initViews() {
		setTitleBar(findViewById(R.id.title));
		titleTextView = (TextView) findViewById(R.id.head_title);
		subtitleTextView = (TextView)findViewById(R.id.head_subtitle);
		backButton = (ImageView) findViewById(R.id.button_left);
		rightIcon = (ImageView) findViewById(R.id.head_right);
		
		searchButton = (ImageView) findViewById(R.id.head_search);
		outlineButton = (ImageView) findViewById(R.id.head_outline);
		sortButton = (ImageView) findViewById(R.id.head_sort);
		// From the editor the screen shows the outline button and a fixed title and hides sort and
		// the right icon; otherwise the book name is the subtitle and the back button is hidden.
		if (isFromEdit) {
			outlineButton.setVisibility(View.VISIBLE);
			sortButton.setVisibility(View.GONE);
			titleTextView.setText("目录");
			rightIcon.setVisibility(View.GONE);
		}else {
			subtitleTextView.setText(book.getName());
			backButton.setVisibility(View.GONE);
		}
		
		createChapterView = findViewById(R.id.write_createNewChapter_RelativeLayout);
		listView = (ListView) findViewById(R.id.write_book_chapter_ListView);
		tabIndicator = (TabPageIndicator) findViewById(R.id.tab_indicator);
		
		// Every getter reads book or selectedChapter when the share window calls it, not when the
		// window is created.
		shareWindow = new SharePopupWindow(this, new ShareInfo() {
			
			@Override
			public String getSummary() {
				return book.getSummary();
			}
			
			@Override
			public String getShareUrl() {
				return "http://i.novel-site.example/book/chapter/"+book.getBook_id()+"/"+selectedChapter.getChapter_id()+"/index.html";
			}
			
			@Override
			public String getChapterUrl() {
				// Prefers the local content.xml path when that file exists, and otherwise falls
				// back to the chapter's remote content URL.
				String contentPath = PathUtil.getBookContentDir(selectedChapter.getId(),selectedChapter.getLocal_book_id())+"/content.xml";
				if(new File(contentPath).exists()){
					return contentPath;
				} 
				return selectedChapter.getContent_url();
			}
			
			@Override
			public String getImageLocalPath() {
				String path=StoragePaths.shareTempDir + File.separator +"img_share_to_sns_default.jpg";
				// The default share image is copied from assets into the share temp directory on
				// each call.
				AssetCopier.copyAssetToFile("img_share_to_sns_default.jpg",path );
				return path;
			}
			
			@Override
			public String getCoverUrl() {
				return book.getCover_url();
			}
			
			@Override
			public int getPosition() {
				return 513;
			}
			
			@Override
			public String getDescription() {
				
				return "writeBookChapterList";
			}
			
			@Override
			public String getChapterTitle() {

					return selectedChapter.getTitle();

			}
			
			@Override
			public String getChapterId() {
				
					return String.valueOf(selectedChapter.getChapter_id());
				
			}
			
			@Override
			public String getBookTitle() {
				return book.getName();
			}
			
			@Override
			public String getBookName() {
				return book.getName();
			}
			
			@Override
			public String getBookId() {
				
					return String.valueOf(selectedChapter.getBook_id());			
				
			}
			
			@Override
			public String getCallbackId() {
				return null;
			}
			
			@Override
			public String getShareContent() {
				return null;
			}
			
			@Override
			public String getBookTag() {
				return null;
			}
		});
		
	}

	//加载作品目录信息
	private void loadChapters() {
		new AsyncTask<String, Integer, List<WriteChapter>>(){

			@Override
			protected List<WriteChapter> doInBackground(String... params) {
				// The sorted query runs off the main thread; onPostExecute then refills the shared
				// list in place on the main thread.
				return chapterDao.findSortedChapterByLocalBookId(book.getId(),true);
			}
			
			@Override
			protected void onPostExecute(List<WriteChapter> result) {
				//更新Listview
				int pre=chapters.size();
				// A null or empty result leaves the list empty, and the adapter still refreshes.
				chapters.clear();
				if(result!=null&&result.size()>0) {
					chapters.addAll(result);
				}
				//查看定时发表是否过期
				new ScheduledPublishTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				// ScheduledPublishTask is created after the refill, so its copy holds the fresh
				// chapters. isChanged is true only when the count moved, e.g. 12 before and 13
				// after.
				updateChapterList(chapters, pre!=chapters.size());
			}
			
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	
	/**
	 * 检查作品的章节顺序类型 如果是不合法 提示 并开始切换
	 */
	private void checkBookOrderType() {
		if (book != null) {
			// Order type 0 must be switched before editing. Online, a non-cancelable dialog starts
			// BookOrderSwitchTask; offline, a non-cancelable dialog closes the screen.
			if (book.getOrder_type()==0) {
				if (NetworkService.getInstance().isNetworkAvailable()) {
					AlertDialog.Builder  dialogBuilder = new AlertDialog.Builder(this);
					dialogBuilder.setMessage("亲爱的作者，为了让创作变的更简单、快乐。我们做了一个艰难的决定，文章的时间视图将被取消。你的这本作品将以普通的列表进行展示（作品内容绝对不会丢失！）。感谢你的支持，请继续努力创作哦！");
					dialogBuilder.setPositiveButton("开始切换", new DialogInterface.OnClickListener() {
						@Override
						@SensorsDataInstrumented
						public void onClick(DialogInterface dialog, int which) {
							// The task receives the book's getBook_id value, used by both the
							// request and the DAO update.
							long local_book_id = book.getBook_id();
					        new BookOrderSwitchTask().execute(local_book_id);
							dialog.dismiss();
							SensorsDataAutoTrackHelper.trackDialog(dialog, which);
						}
					});
					dialogBuilder.setCancelable(false);
					dialogBuilder.show();
				} else {
					AlertDialog.Builder  dialogBuilder = new AlertDialog.Builder(this);
					dialogBuilder.setMessage("亲爱的作者，因版本升级，无网络情况下暂不能编辑本作品，请你连接网络后重试！");
					dialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						@SensorsDataInstrumented
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							finish();
							SensorsDataAutoTrackHelper.trackDialog(dialog, which);
						}
					});
					dialogBuilder.setCancelable(false);
					dialogBuilder.show();
				}
			} else {
				// Any other order type goes straight to titling and queueing the chapter download.
				titleBar.setTitle(book.getName());
				//下载章节 放入队列
	    		loadBookInQueue(book.getId());
			}
		}
	}
	
	/**
	 * Switches the book's chapter order on the server under a progress dialog, then queues the
	 * chapter download whatever the outcome.
	 */
	class BookOrderSwitchTask extends AsyncTask<Long, Integer, Boolean> {
		String errorMessage = "";
		ProgressDialog progressDialog;

		@Override
		protected Boolean doInBackground(Long... params) {
			boolean isSync = false;
			long local_book_id = params[0];
			try {
				isSync = WriteBookRequest.getInstance().syncChapterOrder(local_book_id);
				// The local order type is updated only when the sync call does not throw; on
				// ErrorMsgException the result stays false and the message is kept.
				bookDao.updateBookChapterOrderType(local_book_id, 1);
			} catch (ErrorMsgException e) {
				errorMessage = e.getErrorMsg();
			} 
			return isSync;
		}
		
		@Override
		protected void onPreExecute() {
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(WriteBookChaptersActivity.this);
				progressDialog.setMessage("正在切换...");
			}
			progressDialog.show();
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			if(progressDialog != null) {
				progressDialog.dismiss();
			}
			// A stored error message wins over the result. Otherwise, true means switched and
			// false means no switch was needed.
			if (StringUtil.isNotBlank(errorMessage)) {
				ToastUtil.showShortToast(WriteBookChaptersActivity.this, errorMessage);
			} else if (result) {
				ToastUtil.showShortToast(WriteBookChaptersActivity.this, "切换成功");
			} else {
				ToastUtil.showShortToast(WriteBookChaptersActivity.this, "不是时间顺序，不需要切换");
			}
			loadBookInQueue(book.getId());
		}
	}

	private void bindListeners() {
		sortButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		rightIcon.setOnClickListener(this);
		outlineButton.setOnClickListener(this);
		createChapterView.setOnClickListener(this);
		listView.setOnItemClickListener(new ChapterItemClickListener());
		tabIndicator.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (!isFromEdit) {
					// When the whole list fits on screen, the floating create button is hidden and
					// the footer row does the job; once the list scrolls, they swap.
					if (firstVisibleItem==0 && visibleItemCount==totalItemCount){
						createChapterView.setVisibility(View.GONE);
						footerView.setVisibility(View.VISIBLE);
					} else{
						createChapterView.setVisibility(View.VISIBLE);
						footerView.setVisibility(View.GONE);
					}
				}else {
					createChapterView.setVisibility(View.GONE);
				}
				
			}
		});
	}

	class ChapterItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		@SensorsDataInstrumented
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Opened from the editor, a tap previews the chapter; otherwise the tap opens the
			// chapter in the draft editor.
			if (isFromEdit) {
				WriteChapter writeChapter = null;
				// A position with no chapter behind it throws here. writeChapter stays null, and
				// the click is only tracked.
				try {
				 writeChapter = chapters.get(position);
				} catch (IndexOutOfBoundsException e) {
					e.printStackTrace();
				}
				if (writeChapter == null) {
					SensorsDataAutoTrackHelper.trackListView(parent, view, position);
					return;
				}
				UmengAnalytics.onEvent(WriteBookChaptersActivity.this, "chapter_list_preread");
				Intent prereadIntent = new Intent(WriteBookChaptersActivity.this, ReadMainActivity.class);
				prereadIntent.putExtra("IsPreview", true);
				prereadIntent.putExtra("BookId", String.valueOf(writeChapter.getLocal_book_id()));
				prereadIntent.putExtra("ChapterId", String.valueOf(writeChapter.getId()));
				startActivity(prereadIntent);
			}else {
				WriteChapter writeChapter = null;
				try {
				 writeChapter = chapters.get(position);
				} catch (IndexOutOfBoundsException e) {
					e.printStackTrace();
				}
				if (writeChapter == null) {
					SensorsDataAutoTrackHelper.trackListView(parent, view, position);
					return;
				}
				Intent intent = new Intent(WriteBookChaptersActivity.this
						, WriteDraftEditActivity.class);
				intent.putExtra("chapterEditMode", WriteDraftEditActivity.EDITOR_MODE_EDIT_CHAPTER);
				intent.putExtra("bookAuthor", book);
				intent.putExtra("chapterAuthor", writeChapter);
				intent.putExtra("showTimeStamp", false);
				// isPublished is false when the chapter is unpublished or its local publish status
				// is 1, the same test that makes onChapterClick offer the publish entries.
				intent.putExtra("isPublished", writeChapter.getPublished()==0||writeChapter.getLocal_publish_status()==1?false:true);
				
				startActivity(intent);
			}
			SensorsDataAutoTrackHelper.trackListView(parent, view, position);
		}
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View view) {
		switch (view.getId()) {
		// The right icon and the left button both go back.
		case R.id.head_right:
		case R.id.button_left:
			this.onBackPressed();
			break;
		
		case R.id.head_search://搜索
			UmengAnalytics.onEvent(this, "chapters_list_searchall");
			Intent searchAll = new Intent(this, SearchAllWordsActivity.class);
			searchAll.putExtra("localBookId", bookId);
			startActivity(searchAll);
			break;
		case R.id.head_outline://大纲
			UmengAnalytics.onEvent(this, "chapters_list_outline");
			BookOutLineIndexActivity.launch(this, book.getBook_id(), book.getId(), book.getName());
			break;
		case R.id.head_sort://排序
			// Sorting needs the network, more than one chapter and a login, checked in that order;
			// with one chapter the user only sees a toast.
			if(!NetworkUtil.isNetworkAvailable(this)) {
				ToastUtil.showShortToast(this, "网络连接异常,请检测网络情况!");
				// Tracked here because the early return skips the tracking call at the end of the
				// method.
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
				return;
			}
			if (chapters.size()>1) {
				if(!AccountManager.getInstance().isLoggedIn()) {
					Intent intent = new Intent();
					intent.setClass(this, AccountLoginActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(WriteBookChaptersActivity.this
							, WriteChapterSortActivity.class);
					intent.putExtra("bookId", book.getBook_id());
					intent.putExtra("localBookId", bookId);
					startActivity(intent);
				}
			}else {
				ToastUtil.showShortToast(this, "您还没有足够的章节哦!");
			}
			break;
		case R.id.write_createNewChapter_RelativeLayout:
			UmengAnalytics.onEvent(this, "createNewChapter_listview");
			Intent intent = new Intent(WriteBookChaptersActivity.this
					, WriteDraftEditActivity.class);
			intent.putExtra("ChapterEditMode", WriteDraftEditActivity.EDITOR_MODE_CREATE_CHAPTER);
			intent.putExtra("bookAuthor", book);
			intent.putExtra("ownershipFixed", true);
			intent.putExtra("showTimeStamp", false);
			startActivity(intent);
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
	}
	
	/**
	 * 加载作者字数和投稿量……
	 */
	private void loadWordAndImageCount() {
		// Index 0 is read as the word count and index 1 as the image count, so the DAO must return
		// at least two entries.
		List<Long>  wordImageCount = chapterDao.getBookWordAndImageCount(bookId);
		long wordcount = wordImageCount.get(0);
		long imageCount = wordImageCount.get(1);
		//获取作者投稿量还有作品字数（目前暂时先不展示 逻辑保留）
	}

	final void showTimingDialog(WriteChapter chapter) {
		if (chapter == null) return;
		timingDialog = new DateTimePickerDialog(this);
		int cron_release_time_value = chapter.getCron_release_time_value();
		if(0 != cron_release_time_value) {
			// Converting through a string makes the seconds value a long before multiplying by
			// 1000. For example, 1,800,000,000 seconds times 1000 is beyond the int range.
			long time = Long.parseLong(""+cron_release_time_value)*1000;
			timingDialog.setSelectedTime(time);
		}
		timingDialog.setListener(new ChapterTimingCallback(this, chapter));
		timingDialog.show();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(WriteBookDeleteMessage wdm){
		this.finish();
	}
	
	/**
	 * 更新章节列表
	 */
	final void updateChapterList(List<WriteChapter> chapters, boolean isChanged) {
		// The first call builds the adapter, its listeners and, outside edit mode, a footer. Later
		// calls only hand the list back to the adapter.
		if(chapterAdapter == null) {
			chapterAdapter = new WriteChapterAdapter(this, chapters);
			chapterAdapter.setListener(this);
			chapterAdapter.setOnChapterClickListener(new WriteChapterAdapter.OnChapterClickListener() {
				@Override
				public void onChapterClick(WriteChapter chapter) {
					showTimingDialog(chapter);
				}
			});
			if (isFromEdit) {
				chapterAdapter.setHideActions(true);
			} else {
				// The footer is added only once, and a tap on it acts like a tap on the
				// create-chapter view.
				if (listView.getFooterViewsCount()==0) {
					//listView 添加底部。
					footerView = LayoutInflater.from(this).inflate(R.layout.view_write_listview_bottom_transparent, null);
					footerView.setOnClickListener(new View.OnClickListener() {
								@Override
								@SensorsDataInstrumented
								public void onClick(View v) {
									createChapterView.performClick();
									SensorsDataAutoTrackHelper.trackViewOnClick(v);
								}
							});
					listView.addFooterView(footerView);
				}
			}	
			listView.setAdapter(chapterAdapter);
			tabIndicator.setListView(listView);
			// The tab indicator follows the list, with a step size of 30.
			tabIndicator.setStepSize(30);
		} else {
			chapterAdapter.setChapters(chapters);
			// Tabs are rebuilt only when the chapter count changed.
			if (isChanged) {
				tabIndicator.rebuildTabs();
			}
		}
		// Selecting position chapters.size() scrolls to the end of the list once per activity
		// instance.
		if (chapters.size() > 0 && !selectionDone) {
			listView.setSelection(chapters.size());
			selectionDone = true;
		}
		// The tab indicator appears only from 30 chapters up; 29 hides it, 30 shows it.
		if (chapters.size() < 30) {
			tabIndicator.setVisibility(View.GONE);
		} else {
			tabIndicator.setVisibility(View.VISIBLE);
		}
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(UserLogoutMessage ulm){
		finish();
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(WriteChapterContentDownloadedMessage wcd) {
			WriteChapter writeChapter = wcd.getWriteChapter();
			if (writeChapter != null) {
				// Setting the flag to 1 lets ChapterMenuListener allow deleting this chapter.
				writeChapter.setLocal_download_flag(1);
				int currentIndex = chapters.indexOf(writeChapter);
				if (currentIndex > -1 ) {
					chapters.set(currentIndex, writeChapter);
					updateChapterList(chapters, false);
				}
				
				loadWordAndImageCount();
			}	
	}
	
	/**
	 * Refreshes chapters whose scheduled time has passed, working on a copy of the list so the
	 * main thread can keep changing the shared one.
	 */
	class ScheduledPublishTask extends AsyncTask<Object, Object, Object> {
		// Copied on the main thread when the task is created.
		private final List<WriteChapter> items = new ArrayList<WriteChapter>(chapters);
		@Override
		protected Object doInBackground(Object... params) {
			// Both values are in seconds. With a timing of 1000 and now at 1200 the chapter is
			// refreshed; 0 means no timing and is skipped.
			long timeStamp = System.currentTimeMillis() / 1000;
			for(int i = 0; i < items.size(); i++) {
				// Each chapter has its own try block, so one failed request does not stop the
				// others.
				try{
					WriteChapter writeChapter = items.get(i);
					if (writeChapter != null) {
						long cron_release_time_value = writeChapter.getCron_release_time_value();
						if (cron_release_time_value < timeStamp &&  cron_release_time_value != 0) {
							WriteSyncRequest.getInstance().fetchChapterInfo(writeChapter);
							// onWriteCUpdate handles this on the main thread and rereads the
							// chapter from chapterDao.
							EventBus.getDefault().post(new WriteChapterUpdateMessage(writeChapter.getId()));
						}	
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return null;
		}
	}

	/**
	 * Publishes one chapter by local id and then routes to the share screen or the book-info
	 * completion screen.
	 */
	public class PublishChapterTask extends AsyncTask<Long, String, HashMap<String, String>> {
		long chapterId;
		public PublishChapterTask(long chapterId){
			this.chapterId = chapterId;
		}
		@Override
		protected HashMap<String, String> doInBackground(Long... params) {
			// The chapter is reread from the database by local id, so the request sends its stored
			// state.
			WriteChapter chapter = chapterDao.findByLocalChapterId(chapterId);
			return WriteSyncRequest.getInstance().publishChapter(chapter);
		}
		
		@Override
		protected void onPostExecute(HashMap<String, String> result) {
			// Success requires an "isPublished" entry that parses as true; a missing entry falls
			// to the failure toast.
			String isPublished = result.get("isPublished");
			if (isPublished != null && Boolean.parseBoolean(isPublished)) {
				UmengAnalytics.onEvent(WriteBookChaptersActivity.this, "publish_chapter");
				String tipWords = result.get("tipWords");
				// After the first check for a book, later publishes go straight to the share
				// screen.
				if (bookConfig.isBookReplenishChecked(book.getId())) {
					openPublishShare(chapterId,tipWords,false);
				} else {
					String tagWords = book.getTag_words();
					String coverUrl = book.getCover_url();
					//调用接口后设置为true
					bookConfig.setBookReplenishChecked(book.getId());
					// True when tags are set and at least one of them is found by
					// filterExistingNames in the cached official-tags location.
					boolean flag = StringUtil.isNotBlank(tagWords) &&
            				FileUtil2.filterExistingNames(Arrays.asList(tagWords.split(",")),StoragePaths.urlCacheDir+"offical_tags").size() > 0;
					//检查默认标签是否存在 不存在表示没有下载好 或 异步下载删除。
					//这种情况下直接弹出补充资料
					if (flag && (!StringUtil.isBlank(coverUrl)||book.getContent_type()!=1)){
						openPublishShare(chapterId,tipWords,false);
					} else {
						openPublishInfo(chapterId,tipWords,false);
					}
				}
			} else {
				String errorMsg = result.get("errorMsg");
				// A blank error message becomes an empty string, so the toast shows only the
				// failure text.
				if (!StringUtil.isNotBlank(errorMsg)) {
					errorMsg = "";
				}
				ToastUtil.showShortToast(WriteBookChaptersActivity.this, "章节发布失败！\n" + errorMsg);
			}
		}
	}
	
	/**
	 * Redraws the list when a chapter's action sheet closes.
	 */
	class ChPopDismislListener implements PopupWindow.OnDismissListener {
		
		@Override
		public void onDismiss() {
			updateChapterList(chapters, false);
		}
		
	}

	private void openPublishShare(long chapterId, String tipWords, boolean isFromChekBox) {
		WritePublishShareActivity.start(this, chapterId, tipWords, isFromChekBox);
	}
	
	private void openPublishInfo(long chapterId, String tipWords, boolean isFromChekBox) {
		Intent intent = new Intent(this, WriteBookInfoReplenishActivity.class);
		intent.putExtra("book_data", book);
		intent.putExtra("localchapterid", chapterId);
		// The tip words and delay flag are added only when tip words are present.
		if (StringUtil.isNotBlank(tipWords)) {
			intent.putExtra("tipWords", tipWords);
			intent.putExtra("isDelay", isFromChekBox);
		}
		startActivity(intent);
	}
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(JSShareToSNSMessage message) {
		if(shareWindow!=null) {
			shareWindow.dismiss();
		}
	}
	//将同步数据放入队列中
    private void loadBookInQueue(long id) {
    	// The progress display is shown only until this book is marked as synced.
    	boolean showProgress = !bookConfig.isBookSynced(book.getId());
    	String[] loadWords = getResources().getStringArray(R.array.write_load_words);
    	// Picks a random loading phrase from resources, using a default when the pick is blank.
    	int index = new Random().nextInt(loadWords.length);
    	WriteQueueManager.downloadChapter(this,id,new WriteQueueTask.Callback() {
    		@Override
    		public void onError(String errorMsg) {
    			// Any reply, including an empty message, marks the book as synced, so later visits
    			// load without progress.
    			bookConfig.setBookSynced(book.getId());
    		}
    	},showProgress,StringUtil.isBlank(loadWords[index])?"正在加载":loadWords[index],true);
	}
	
	@Override
	public void onChapterClick(WriteChapter chapter) {
		boolean canPublish = false;
		List<ActionSheetItem> items = new ArrayList<ActionSheetItem>();
		// Publish actions are offered when the chapter is unpublished or its local publish status
		// is 1.
		if (chapter.getPublished() == 0 || chapter.getLocal_publish_status() == 1) {
			canPublish = true;
		}
		
		if(canPublish) {
			items.add(new ActionSheetItem(0, "立即发布", "#424242"));
			items.add(new ActionSheetItem(0, "定时发布", "#424242"));
		} else if(book!=null&& book.getContent_type()!=1){
			items.add(new ActionSheetItem(0, "分享", "#424242"));
		}
		items.add(new ActionSheetItem(0, "预览", "#424242"));
		items.add(new ActionSheetItem(0, "本地历史", "#424242"));
		items.add(new ActionSheetItem(0, "重新下载章节", "#424242"));
		String deletePrefix;
		if (book!= null && book.getSigned() == 1 && chapter.getPublished()==1) {
			deletePrefix = "删除(签约作品不能删除)";
		} else {
			deletePrefix = "删除";
		}
		// The guard label replaces the signed label when both apply. All three labels contain the
		// delete text that ChapterMenuListener matches.
		if (book != null && book.isGuard_flag() && chapter.getPublished()==1) {
			deletePrefix = "删除(守护作品不能删除)";
		}
		
		items.add(new ActionSheetItem(0, deletePrefix, "#FF0000"));//最后一个是删除红色字 
		ActionPopupWindow actionWindow = new ActionPopupWindow(this, items);
		// The listener matches these labels by text, so changing a label here means changing it
		// there too.
		actionWindow.setItemSelectListener(new ChapterMenuListener(this, chapter));
		actionWindow.showAtBottom(rootView);
		// Closing the sheet redraws the list through ChPopDismislListener.
		actionWindow.setOnDismissListener(new ChPopDismislListener());
	}
	
	/**
	 * Sets or clears a chapter's scheduled publish time on the server under a progress message,
	 * then updates the local timing and reloads.
	 */
	public class ChapterOperationTask extends ActivityAsyncTask<Object, String, WriteChapter> {

		private String errorMessage;
		private WriteChapter chapter;
		private long timingMillis;
		
		public ChapterOperationTask(WriteChapter chapter, long timingMillis) {
			super(WriteBookChaptersActivity.this, "正在操作...");
			this.chapter = chapter;
			this.timingMillis = timingMillis;
		}
		@Override
		protected void onPostExecute(WriteChapter result) {
			super.onPostExecute(result);
			if(!TextUtils.isEmpty(errorMessage)) {
				ToastUtil.showShortToast(WriteBookChaptersActivity.this, errorMessage);
			} else {
				ToastUtil.showShortToast(WriteBookChaptersActivity.this, "操作成功!");
			}
			//修改成功 同步本地
			if (result!=null && result.getChapter_id() != 0) {
				chapterDao.updateTimingPublishTime(result.getChapter_id(), result.getCron_release_time_value());
				EventBus.getDefault().post(new WriteBookChaptersRefreshAllMessage(0));
			}
		}
		@Override
		protected WriteChapter doInBackground(Object... params) {
			try {
				// Milliseconds become whole seconds, e.g. 1,800,000 ms gives 1800; a timing of 0
				// sends 0.
				return WriteSyncRequest.getInstance().setCronReleaseTime(chapter, (int) (timingMillis / 1000));
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMessage = e.getErrorMsg();
			}
			return null;
		}
	}
}
