/*
 * Searches the books stored in the local database by keyword and lists the matches, so the user
 * can open one in the reader or act on it from a popup menu. Typing, the keyboard search action
 * and the search button each start a SearchBooksTask, whose background query fills the adapter and
 * then calls refreshEmptyState. A book chosen through the adapter's click listener is kept in
 * selectedBook, which every popup action reads: offline download, book details or comments.
 * Offline-download progress events arriving on the main thread refresh the downloaded icon of the
 * matching visible row. Adding a book offline can also show a short tip that slides away.
 */
package com.lordalio.module.bookshlef;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.IntentDataManger;
import com.ixneren.gluepudding.util.NetworkUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;
import com.lordalio.application.TangYuanApp;
import com.lordalio.content.bean.book.BookSourceData;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.manager.AppPrefs;
import com.lordalio.content.network.TangYuanNetworkService;
import com.lordalio.content.session.AccountManager;
import com.lordalio.message.read.BookOfflineDownloadProgressMessage;
import com.lordalio.module.bookshlef.adapter.BookshelfAdapter;
import com.lordalio.module.comment.CommentActivity;
import com.lordalio.module.common.CommonDialogs;
import com.lordalio.module.reader.ReadMainActivity;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.umeng.UmengAnalytics;
import com.lordalio.widget.ChoicePopup;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/** 书架搜索页面 */
public class BookshelfSearchActivity extends AnalyticsSupportActivity implements View.OnClickListener {
	
	/** 顶部返回按钮  */
	private ImageButton backButton;
	/** 搜索编辑框 */
	private EditText searchEditText;
	/** 清除搜索按钮 */
	private ImageButton clearButton;
	/** 搜索按钮 */
	private TextView searchButton;
	/** 显示搜索结果的ListView */
	private ListView resultListView;
	/** 显示搜索结果的Adapter */
	private BookshelfAdapter searchAdapter;
	/** 搜索无结果提示文字 */
	private TextView emptyView;	
	/** 下载文本提示 */
	private TextView loadText;	
	/** 书籍操作的弹出菜单 */
	private ChoicePopup popupMenu;
	/** 弹出菜单的项 */
	private String[] menuItems = new String[]{"离线作品到本地", "作品详情", "查看评论"};
	
	/** 弹出菜单项的图标 */
	private int[] menuIcons = new int[]{R.drawable.bookshelf_dialog_downloadbook_selector,
			R.drawable.bookshelf_dialog_bookinfo_selector, R.drawable.bookshelf_dialog_bookcomment_selector};
	
	/** 弹出菜单的参照View */
	private View anchorView;

	/** 当前选中的书籍  */
	private ReadBook selectedBook;

	/**
	 * Looks up the widgets, binds a BookshelfAdapter to the result list and builds the popup. It
	 * must run before setActionListener, which attaches listeners to these fields and would throw
	 * on any still null.
	 */
	private void initView() {
		// 弹出菜单点击的参照view
		anchorView = findViewById(R.id.anchor);
		setTitleBar(findViewById(R.id.include1));
		
		backButton = (ImageButton) findViewById(R.id.btn_back);		
		searchEditText = (EditText) findViewById(R.id.et_search);
		clearButton = (ImageButton) findViewById(R.id.ib_delete_search_text);
		searchButton = (TextView) findViewById(R.id.tv_search);
		resultListView = (ListView) findViewById(R.id.lv_books_sorted);
		searchAdapter = new BookshelfAdapter(this);
		resultListView.setAdapter(searchAdapter);
		
		// 添加搜索无结果时候的空友好页面
		emptyView = (TextView) findViewById(R.id.tv_empty);
		loadText = (TextView) findViewById(R.id.textView1);
		// The first three characters, "img", only reserve room: setSpan over [0, 3) draws the flag
		// drawable in their place, so the tip reads as the icon followed by the text. Changing the
		// placeholder's length means changing the span's end index too.
		SpannableString ss = new SpannableString("img已加入离线作品列表");
		ImageSpan imgSpan = new ImageSpan(this, R.drawable.style_class_flag, ImageSpan.ALIGN_BASELINE);
		ss.setSpan(imgSpan, 0, 3,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		loadText.setText(ss);
		// 弹出菜单
		popupMenu = new ChoicePopup(this, menuItems, menuIcons);
	}

	/**
	 * 设置监听事件
	 */
	private void setActionListener(){
		backButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		// 用来监听搜索框输入内容的变化
		searchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Every text change starts its own database query. Blank input, including the
				// empty text set by the clear button, starts none, so clearing the field leaves
				// the last results on screen.
				String keyword = s.toString();
				if(StringUtil.isNotBlank(keyword)){
					new SearchBooksTask().execute(keyword);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// 用来监听回车键的发送
		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the search action is consumed by returning true. Other actions return false
				// so the default editor handling still runs.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {// 回车键
					String keyword = searchEditText.getEditableText().toString();
					if(StringUtil.isNotBlank(keyword)){
						new SearchBooksTask().execute(keyword);
					}
					return true;
				}
				return false;
			}
		});
		// 书籍ListView的Item单击事件
		searchAdapter.setClickListener(new BookshelfAdapter.BookClickListener() {
			@Override
			public void onBookClicked(ReadBook book) {
				// The adapter's own book click, separate from the row click below, selects the
				// book and opens the action popup.
				setSelectedBook(book);
			}
		});
		 //搜索书籍出现的ListView事件处理
		resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {					
				// Before the reader opens, the last read chapter id is read from the book info
				// table and stored on the book object so the analytics event carries it. The
				// reader itself receives only the book id.
				ReadBook book = (ReadBook) adapterView.getAdapter().getItem(position);
				String last_read_chapterid = DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().getLastReadChapterID(book.getId());
				book.setLast_read_chapterid(last_read_chapterid);
				UmengAnalytics.startReadBook(BookshelfSearchActivity.this, "search_book", book);
				Intent intent = new Intent(BookshelfSearchActivity.this, ReadMainActivity.class);
				intent.putExtra("BookId", book.getId());
				startActivity(intent);
				SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
			}
		});
						
		// ListView弹出菜单的事件处理
		popupMenu.setItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// All popup actions work on selectedBook. With none chosen, the click is only
				// tracked and the popup stays open.
				if(selectedBook == null){
					// 先判断一下是否有选中的书 没有就直接返回
					SensorsDataAutoTrackHelper.trackListView(parent, view, position);
					return ;
				}
				// Positions follow the order of menuItems and menuIcons: 0 is offline download, 1
				// is details and 2 is comments.
				if(position == 0){
					// 开始离线下载选中的书籍
					int type = NetworkUtil.getNetworkState(BookshelfSearchActivity.this);
					int offlineLoadFlag = AppPrefs.getInstance().getOfflineLoadFlag(); // 是否跳过提示
					// The warning dialog appears only when getNetworkState returns 2 and the skip
					// flag is still 0. addSelectedToShelf sets the flag to 1, so after the first
					// add the warning is skipped and books are added directly.
					if(type == 2 && offlineLoadFlag == 0){
						// 显示一个浮窗提示用户 网络只有在wifi下下载
						CommonDialogs.showMobileDataWarning(BookshelfSearchActivity.this, new DialogInterface.OnClickListener() {
							@Override
							@SensorsDataInstrumented
							public void onClick(DialogInterface dialog, int which)
							{
								dialog.dismiss();
								// Only the button reported as 2 goes on to add the book; any other
								// choice just closes the dialog.
								if (which == 2)
								{
									addSelectedToShelf();
								}
								SensorsDataAutoTrackHelper.trackDialog(dialog, which);
							}
						});
					}else{
						addSelectedToShelf();
					}
				}else if(position == 1){
					// 书籍详情
					UmengAnalytics.trackBookVisit(BookshelfSearchActivity.this,"search_book", selectedBook);
					Intent indexIntent = new Intent(BookshelfSearchActivity.this, BookIndexActivity.class);
					// pageName is the value SearchBooksTask stamped on each result, so the details
					// page records the bookshelf search as its source.
					indexIntent.putExtra("page_source",new BookSourceData("书架",selectedBook.pageName,selectedBook.getId(),selectedBook.getName(),"","",selectedBook.trace_info));
					indexIntent.putExtra("bookid", selectedBook.getId());
					startActivity(indexIntent);
				}else if(position == 2){
					//作品评论
					 String receiveKey = String.valueOf(System.currentTimeMillis());
					 IntentDataManger.Companion.getInstance().putData(receiveKey,selectedBook);
					 
					 Intent commentIntent  = new Intent(BookshelfSearchActivity.this, CommentActivity.class);
					 commentIntent.putExtra("data_key",receiveKey);
					 commentIntent.putExtra("bookid", selectedBook.getId());
					 startActivity(commentIntent);
				 }
				// Reached for every position once a book is selected, so any such click closes the
				// popup.
				popupMenu.dismissWithAnimation();
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});
	}
	
	/** 刷新页面控件的显示状态 */
	public void refreshEmptyState(){
		// Shows exactly one of the result list and the empty hint, based on the adapter's row
		// count.
		if(searchAdapter.getCount() > 0){
			emptyView.setVisibility(View.GONE);
			resultListView.setVisibility(View.VISIBLE);
		}else {
			resultListView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}
	}
	
	@SensorsDataInstrumented
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.tv_search:
			// Unlike typing, pressing the search button with blank text shows a toast saying the
			// keyword must not be empty, instead of doing nothing.
			String searchText = searchEditText.getText().toString();
			if(StringUtil.isNotBlank(searchText)){
				new SearchBooksTask().execute(searchText);
			}else {
				ToastUtil.showShortToast(this,"搜索关键字不为空");
			}
			break;
		case R.id.ib_delete_search_text:
			searchEditText.setText("");
			break;
		}
		// Runs after the switch, so clicks on all three registered views are tracked.
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
	}
	
	/**离线下载当前选中的书*/
	private void addSelectedToShelf() {
		// Queues the book for offline download, then sets the offline flag to 1. This also turns
		// off the mobile-network warning in the popup handler.
		TangYuanApp.getInstance().getOfflineManager().addBook(selectedBook);
		// 设置开启全部离线下载
		AppPrefs.getInstance().setOfflineLoadFlag(1);

		// The slide-away tip is shown only when the network service reports a connection.
		if (TangYuanNetworkService.getInstance().isNetworkAvailable())
		{
			showDownloadTip();
		}
		// For a logged-in user, the user id is stored as a string through setSaveLoadUid with
		// true.
		if (AccountManager.getInstance().isLoggedIn()){
			String userId = "" + AccountManager.getInstance().getUserId();
			AppPrefs.getInstance().setSaveLoadUid(userId, true);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bookshelf_search);
		
		initView();
		setActionListener();
		// The guard avoids a second registration, which EventBus rejects with an exception.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		 
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(BookOfflineDownloadProgressMessage event) {
		Bundle data = event.getData();
		String bookId = data.getString("bookid");
		
		// Only rows on screen are touched. The book's adapter index must lie between the first and
		// last visible positions, otherwise the event is ignored.
		int firstPos = resultListView.getFirstVisiblePosition();
		int lastPos = resultListView.getLastVisiblePosition();
		//越界检查
		int realIndex = searchAdapter.indexOfBook(bookId);
		if (firstPos <= realIndex && realIndex <= lastPos){
			// 找到固定位置的Item的ViewHolder
			BookshelfAdapter.BookHolder holder = searchAdapter.findHolder(bookId);
			// Row views are recycled, so the holder's book is checked against the event's id
			// before the downloaded icon is shown or hidden from book.isLoad().
			if (holder != null && holder.loadedIcon != null){
				ReadBook book = holder.book;
				if (book != null && book.getId().equals(bookId)){
					holder.loadedIcon.setVisibility(book.isLoad() ? View.VISIBLE : View.GONE);
				}
			}
		}
	}
		
   /**
     * 隐藏离线提示
     */  
    Handler hideTip = new Handler() {  
        // Slides the tip up by its own measured height over 1000 ms; a height of 48 px moves it
        // from 0 to -48. setFillAfter holds it raised until the end listener hides it and clears
        // the animation, so the next showing starts from the normal position.
        @Override
        public void handleMessage(Message msg) {  
        	TranslateAnimation translateAnimation = new TranslateAnimation(
					Animation.ABSOLUTE, 0.0f,
					Animation.ABSOLUTE, 0.0f,
					Animation.ABSOLUTE, 0.0f,
					Animation.ABSOLUTE, -(float)loadText.getMeasuredHeight());
			translateAnimation.setFillAfter(true);
			translateAnimation.setDuration(1000);
			translateAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationEnd(Animation animation) {
					loadText.setVisibility(View.GONE);
					loadText.clearAnimation();
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationStart(Animation animation) {
				}
			});
			loadText.startAnimation(translateAnimation);
        } 
    };  

  
  	/**
    * 控制更新消息显示
    */
    private void showDownloadTip()
    {
    	//加入预下载书籍提示
    	if(loadText.getVisibility() == View.GONE){
    		// The tip starts only while hidden, so adds made while it is visible or sliding start
    		// no second timer. A plain thread waits 1000 ms and then messages hideTip, which was
    		// created with the activity and runs the animation on that thread.
    		loadText.setVisibility(View.VISIBLE);
    		new Thread()
    		{  
    			@Override
    			public void run() {  
    				try{
    					Thread.sleep(1000);  
    					hideTip.sendEmptyMessage(0); 
    				}catch (InterruptedException e){  
    					e.printStackTrace();  
    				}  
    			}  
    		}.start();
    	}
    }
	
	/**
	 * The selection persists after the popup closes, so it always names the book most recently
	 * clicked.
	 */
	private void setSelectedBook(ReadBook book) {
		this.selectedBook = book;
		popupMenu.showWithAnimation(anchorView);
	}

	/**
     * 搜索本地书籍的Task
     *
     */
    class SearchBooksTask extends AsyncTask<String, Integer, List<ReadBook>>{
		@Override
		protected List<ReadBook> doInBackground(String... params) {
			// Runs on a background thread; only the first parameter is used as the keyword.
			String keyword = params[0];
			return DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().searchBooks(keyword);
		}

		@Override
		protected void onPostExecute(List<ReadBook> result) {
			// Runs on the main thread. A null result leaves the previous rows in the adapter but
			// still updates the empty state.
			if(result != null){
				if(result.size() > 0)
				{
					for(int i = 0;i<result.size();i++)
					{
						// Each match is tagged with page type and name. The details action later
						// reads pageName when it builds its page source.
						result.get(i).pageType = "书架";
						result.get(i).pageName = "书架搜索";
					}
				}
				searchAdapter.setBooks(result);
				result.clear();
			}
			refreshEmptyState();
		}
    }
}
