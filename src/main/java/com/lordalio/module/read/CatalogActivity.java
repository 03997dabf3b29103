/*
 * Shows a book's chapter catalog and lets the user open a chapter or start an offline download of
 * the book. onCreate reads the book from the intent and registers with EventBus. A background task
 * then fills in book info when the author is missing. initView builds the views and reads the
 * chapters from the database on a HandlerThread. The sorted list comes back to the main thread as
 * a ReadChaptersSyncedMessage and fills the adapter. Download progress events drive the download
 * button's percent text and icons. Subclasses supply the theme config, which must be set before
 * initView reads it, and the action for a tapped chapter.
 */
package com.lordalio.module.read;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.ViewUtil;
import com.lordalio.config.ReaderConfig;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.book.ReadChapter;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.local.TangYuanSharedPrefUtils;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.net.request.ReadJAO;
import com.lordalio.content.PathUtil;
import com.lordalio.message.read.BookOfflineDownloadProgressMessage;
import com.lordalio.message.read.ReadChaptersSyncedMessage;
import com.lordalio.module.read.docment.ChapterLoadManager;
import com.lordalio.module.read.helper.AsyncTaskWithProgressDialog;
import com.lordalio.module.read.helper.BookHelper;
import com.lordalio.module.read.view.LoadingTipView;
import com.lordalio.module.read.widget.TwoButtonDialog;
import com.lordalio.umeng.AnalyticsSupportActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/** 
 * 用于显示小说目录的界面，可以通过目录跳转到阅读状态界面
 * 
 */
public abstract class CatalogActivity extends AnalyticsSupportActivity implements View.OnClickListener {
	
	/**
	 * Intent extra key for where the catalog was opened from. FROME_BOOKINFO makes the chapter
	 * list sync from the server after init. FROME_READVIEW turns on skinning and makes a tapped
	 * chapter come back as an activity result.
	 */
	public static String FROM = "from";
	public static final int FROME_BOOKINFO = 1;
	public static final int FROME_READVIEW = 2; 
	
	//目录显示的标题名
	protected TextView catalogTitle;
	protected ImageView backBtn;
	//目录显示的Listview界面，用于显示章节列表
	protected ListView listView;
	//章节列表的适配器类
	protected ChapterCatalogAdapter catelogAdapter;		
	/**
	 * Backing list of the adapter, which reads it directly. It is only ever replaced as a whole,
	 * on the main thread, when a ReadChaptersSyncedMessage arrives.
	 */
	protected List<ReadChapter> chapters = new LinkedList<ReadChapter>();
	protected ReadBook book;	
	/*点击离线下载按钮要显示的MENU*/
	protected PopupWindow itemMenu= null;
	/*离线下载按钮*/
	protected Button downloadBtn;
	protected Button loadbtn = null;
	/*加载提示View*/
	protected LoadingTipView loadDataTipView;
	
	/**
	 * Id from the "chapterIndex" extra; only the cur_to_end menu branch reads it, comparing it
	 * with the last chapter's id.
	 */
	protected String curChapterIndex = null;
	//书籍阅读协助类
	protected BookHelper bookHelper  = null;
	//带进度框的同步任务
	protected AsyncTaskWithProgressDialog<Object> asynctask = null;

	/**
	 * Stays 0 when the extra is missing, which matches neither constant: no skin, no server sync,
	 * and a tapped chapter takes the non-read-view path.
	 */
	protected int fromview = 0;
	protected ChapterLoadManager chapterLoadManager;
	protected ImageView bookCover;
	protected TextView bookName;
	protected TextView bookAuthor;
	protected ImageView bookDetailBtn;
	
	protected View rootLayout;
	protected View titleBar;
	protected View lineSeparation;
	protected boolean isNeedApplySkin;
	/**
	 * 本书最后阅读到的章节Id
	 */
	protected String lastReadChapterId;
	
	/**
	 * Colours and icons for the catalog. The cached, not-cached, book name and author getters are
	 * used in every mode. The page, divider, top-bar and last-read getters are used only when
	 * isNeedApplySkin is true.
	 */
	public interface ChapterCatalogThemeConfig {
		public int getPageBackgroundColor();
		public int getListDividerColor();
		public int getTopBarBackButtonThemeIconResId();
		public int getTopBarDownloadButtonThemeIconResId();
		
		public int getCachedChapterTitleColor();
		public int getCachedChapterSubTitleColor();
		
		public int getNotCachedChapterTitleColor();
		public int getNotCachedChapterSubTitleColor();
		
		public int getLastReadChapterTitleColor();
		public int getLastReadChapterSubTitleColor();
		
		public int getBookNameColor();
		public int getBookAuthorColor();
	}
	
	protected ChapterCatalogThemeConfig catalogThemeConfig;
	
	public void setCatalogThemeConfig(ChapterCatalogThemeConfig config){
		this.catalogThemeConfig = config;
	}
	
	/**
	 * Called first in initView. It must leave catalogThemeConfig non-null, because the adapter and
	 * the book info block call it without null checks.
	 */
	public abstract void initCatalogThemeConfig();

	/**
	 * 收到章节列表同步完成的消息后，更新章节列表。
	 * @param msg
	 */
	public void onEventMainThread(ReadChaptersSyncedMessage msg) {
    	// The list here is the one sorted by getChapterList, so the adapter shows chapters in book
    	// order; the loading tip is hidden once data arrives.
    	List<ReadChapter> chapterList = msg.getChapters();
    	chapters.clear();
    	chapters.addAll(chapterList);
    	this.loadDataTipView.setVisibility(View.GONE);
    	catelogAdapter.notifyDataSetChanged();
	}

    /**
     * Progress events are posted for any book, so only those whose "bookid" matches the current
     * book update the button.
     */
    public void onEventMainThread(BookOfflineDownloadProgressMessage msg) {
    	// 有书籍时才更新离线下载进度
    	if(this.book != null){
    		Bundle bundle = msg.getData();
    		String bookid = bundle.getString("bookid");
    		if(bookid == null || !bookid.equals(this.book.getId())){
    			return;
    		}
    		double loadsize = bundle.getDouble("loadsize");
    		double finishsize = bundle.getDouble("finishsize");
    		// The double sizes are cut to int before the percent is worked out, e.g. loadsize
    		// 120.0 and finishsize 37.0 pass 120 and 37.
    		this.setButtonStatus(LOADING, bookid, (int)loadsize, (int)finishsize);
    		catelogAdapter.notifyDataSetChanged();
    	}
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.book_catalog_layout);
		// 注册Bus
		EventBus.getDefault().register(this);
		// 获取当前书籍对象
		book = (ReadBook) getIntent().getSerializableExtra("book_data");
		curChapterIndex = getIntent().getStringExtra("chapterIndex");
		fromview = getIntent().getIntExtra(CatalogActivity.FROM, 0);
		chapterLoadManager = new ChapterLoadManager(this);
		
		this.isNeedApplySkin = (this.fromview == FROME_READVIEW);
		
		lastReadChapterId = book.getLast_read_chapterid();
		// With no saved progress the first chapter counts as last read, so it still gets the
		// last-read highlight in skin mode.
		if(lastReadChapterId == null){
			lastReadChapterId = book.getFirstChapterId();
		}		
		
		// A missing author is the sign that stored book info is incomplete and must be fetched
		// first. initView runs only after this task ends, so it sees the updated book.
		new CheckBookAuthorAndInitView(book.getId(), book.getAuthor() == null).execute("");
	}

	/**
	 * Fetches and stores the book's info off the main thread when needed, then builds the views on
	 * the main thread. NOT_NEED_SYNC, SYNC_AND_FAILED and SYNC_AND_SUCCESS are the three outcomes.
	 */
	class CheckBookAuthorAndInitView extends AsyncTask<String, Integer, Integer>{

		String bookId;
		boolean isNeedSyncInfo;
		
		int NOT_NEED_SYNC = 0;
		int SYNC_AND_FAILED = 1;
		int SYNC_AND_SUCCESS = 2;
		
		ReadBook serverBook;
		
		public CheckBookAuthorAndInitView(String bookId, boolean isNeedSyncInfo){
			this.bookId = bookId;
			this.isNeedSyncInfo = isNeedSyncInfo;
		}
		
		@Override
		protected Integer doInBackground(String... params) {
			Integer result;
			if(isNeedSyncInfo){
				try{
					// The server result is saved to the local book table before it is used, so
					// later database reads see the author too.
					serverBook = ReadJAO.getInstance().bookInfo(bookId);
					DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().insertOrUpdateBookInfo(serverBook);
					result = SYNC_AND_SUCCESS;
				}catch (ErrorMsgException e) {
					e.printStackTrace();
					// On ErrorMsgException the intent's book is kept, so initView leaves the info
					// block's cover, name and author unset because the author is still null.
					result = SYNC_AND_FAILED;
				}
			}else{
				result = NOT_NEED_SYNC;
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			if(SYNC_AND_SUCCESS == result){
				book = serverBook;
			}
			initView();
			// From the book info page the list is first drawn from the database, then synced from
			// the server and reloaded. From the read view only the database copy is shown.
			if (fromview == FROME_BOOKINFO) {
				syncChapterlist();
			}
		}
	}
	
	/** 同步章节列表 */
	private void syncChapterlist() {
		// Runs startsyncChapter(false) behind a progress dialog. On success doProcessOk calls
		// getChapterList again, which posts a fresh ReadChaptersSyncedMessage. Any exception
		// counts as failure and changes nothing, leaving the list from the first database load.
		bookHelper = BookHelper.getbookHelper(this);
		bookHelper.setBook(book);
		asynctask = new AsyncTaskWithProgressDialog<Object>(
				this, "正在同步章节", true, true) {

			@Override
			public boolean doWork(Object... data) {
				boolean success = false;
				try {
					bookHelper.startsyncChapter(false);
					success = true;
				} catch (Exception ex) {
					success = false;
				}
				return success;
			}

			@Override
			public void doProcessOk() {
				// 重新下载完以后，再重新加载
				CatalogActivity.this.getChapterList();
			}

			@Override
			public void doProcessFailed() {
			}
		};

		asynctask.execute("");
	}
	
	/**
	 * 设置离线下载按钮状态
	 * @param status 
	 */
	public void setButtonStatus(int status,String bookid,int loadsize,int finishsize){
		// LOADING shows the animated background and percent and blocks clicks. LOADED shows the
		// done icon and queues a reset. Other values such as UNLOAD fall to default and do
		// nothing.
		switch (status) {
		case LOADING:
			loadbtn.setBackgroundResource(R.drawable.chapterlist_loading_bg);
			// draw is shared with the handler, so the animation is started once per download and
			// survives repeated progress calls until message 1 clears it.
			if(draw==null){
				draw = (AnimationDrawable) loadbtn.getBackground();
				draw.start();
			}
			loadbtn.setClickable(false);
			int size = loadsize;
			double loadfinshcount = finishsize;
			// A size of 0 leaves the text as it is and avoids dividing by zero. E.g. 37 of 120
			// gives 30.83, which is cut to 30 and shown as "30%".
			if(size!=0){
				double  num= (double)loadfinshcount/(double)size*100;
				int result = (int) num;
				loadbtn.setText(result+"%");
				// Only an exact 100 switches to LOADED through a nested call, which happens when
				// finishsize equals size.
				if(result==100){
					this.setButtonStatus(LOADED, bookid, 0, 0);
				}
			}
			break;
		case LOADED:
			loadbtn.setBackgroundResource(R.drawable.chapterlist_done);
			// ChapterTimer posts message 1 at once, so the button goes back to the download icon,
			// empty text and clickable right after the done icon is set.
			new Thread(new ChapterTimer()).start();
			break;
		default:
			break;
		}
	}
	
	
	
	
	/**
	 * 判断所有的章节是否已经全部下载
	 */
	public boolean isallload(){
		// A chapter counts as downloaded when its content file exists. An empty list gives true,
		// so a book with no chapters is reported as fully downloaded.
		if(this.chapters!=null){
			for(ReadChapter chapter:this.chapters){
				boolean isExist = PathUtil.isBookChapterContentFileExist(chapter.getBookId(),chapter.getChapterId());
				if(!isExist){
					return false;
				}
			}
			return true;
		}
		else{
			return true;
		}
	}
	
	
	
	
	
	
	
	
	/**
	 * Hands the button reset to the main-thread handler, since the view must not be touched from
	 * this thread.
	 */
	class ChapterTimer implements Runnable {
		@Override
		public void run() {
			// 通知主线程恢复离线下载按钮
			handler.sendEmptyMessage(1);
		}
	}
	
	public static final int LOADING = 0x0001;
	public static final int LOADED = 0x0002;
	public static final int UNLOAD = 0x0003;
	/**
	 * Created with the activity on the main thread, so its messages run there. Message 1 resets
	 * the download button and message 0 redraws the list after a TimerShow.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				loadbtn.setBackgroundResource(R.drawable.chapterlist_download);
				loadbtn.setText(null);
				loadbtn.setClickable(true);
				// Detaching the callback and nulling draw lets the next LOADING call pick up and
				// start a fresh animation.
				if (draw != null) {
					draw.setCallback(null);
					draw = null;
				}
				break;
			case 0:
				catelogAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};

	AnimationDrawable draw = null;
	/**
	 * Binds each chapter row. lastReadChapterId and the theme are fixed when the adapter is built
	 * in initView, while the chapters are read live from the outer list.
	 */
	public class ChapterCatalogAdapter extends BaseAdapter{

		private Context context;
		private String lastReadChapterId;
		private ChapterCatalogThemeConfig catalogThemeConfig;
		
		public ChapterCatalogAdapter(Context ctx, String lastReadChapterId, ChapterCatalogThemeConfig themeConfig){
			this.context = ctx;
			this.lastReadChapterId = lastReadChapterId;
			this.catalogThemeConfig = themeConfig;
		}
		@Override
		public int getCount() {
			return chapters.size();
		}

		@Override
		public ReadChapter getItem(int position) {
			return chapters.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Rows are recycled. A new row gets a ViewHolder in its tag, and a reused row takes
			// the holder back from the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(this.context).inflate(R.layout.item_chapter_catalog, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.setData(getItem(position), this.lastReadChapterId);
			return convertView;
		}
		
		/**
		 * Waits one second, marks the chapter as shown and asks the handler to redraw. Until then
		 * the done icon stays on the row, and after that the row's background is cleared and no
		 * icon is set.
		 */
		class TimerShow implements Runnable {
			
			ReadChapter chapter = null;
			public TimerShow(ReadChapter chapter) {
				this.chapter = chapter;
			}
			
			@Override
			public void run() {
				try {
					Thread.sleep(1000);
					chapter.setShowstatus(true);
					handler.sendEmptyMessage(0);
				} catch (Exception ex) {
				}
			}
		}
		
		class ViewHolder {
			TextView txtName;
			ImageView loadStatus;
			TextView txtWordAndImgCount;
			
			ViewHolder(View v) {
				txtName = (TextView) v.findViewById(R.id.txt_title);
				txtWordAndImgCount = (TextView) v.findViewById(R.id.txt_word_img_count);
				loadStatus = (ImageView) v.findViewById(R.id.load_status);
			}
			
			public void setData(ReadChapter chapter, String lastReadChapterId) {
				// A null or empty chapter name is shown as "无标题".
				if(chapter.getChapterName()!=null && !chapter.getChapterName().equals("")){
					txtName.setText(chapter.getChapterName());
				}
				else{
					txtName.setText("无标题");
				}
				
				StringBuffer sb=new StringBuffer();
				if(chapter.getChapterId().equals(lastReadChapterId)){
				}
				sb.append(chapter.getWordCount()+"字         "+chapter.getImageCount()+"图");
				txtWordAndImgCount.setText(sb.toString());

				boolean isLastReadChapter = false;
				// The last-read colours apply only in skin mode. In any other case the row is
				// coloured by whether the chapter's content file exists.
				if(isNeedApplySkin){
					isLastReadChapter = chapter.getChapterId().equals(lastReadChapterId);
				}

				if(isLastReadChapter){
					txtName.setTextColor(catalogThemeConfig.getLastReadChapterTitleColor());
					txtWordAndImgCount.setTextColor(catalogThemeConfig.getLastReadChapterSubTitleColor());
				}else{
					boolean isChapterFileLoaded = PathUtil.isBookChapterContentFileExist(chapter.getBookId(),chapter.getChapterId());
					if(isChapterFileLoaded){
						txtName.setTextColor(catalogThemeConfig.getCachedChapterTitleColor());
						txtWordAndImgCount.setTextColor(catalogThemeConfig.getCachedChapterSubTitleColor());
					}else{
						txtWordAndImgCount.setTextColor(catalogThemeConfig.getNotCachedChapterSubTitleColor());
						txtName.setTextColor(catalogThemeConfig.getNotCachedChapterTitleColor());
					}
				}
				
				
				// The old background is removed first because rows are reused. Clearing its
				// callback detaches any running animation from this view.
				Drawable drawbg = loadStatus.getBackground();
				if(drawbg!=null){
					loadStatus.setBackgroundDrawable(null);
					drawbg.setCallback(null);
				}
				// One LoadType value shows the done icon once per chapter and starts a TimerShow.
				// The other starts the loading animation. Any other value leaves the status icon
				// blank.
				switch (chapter.LoadType) {
				case 65552:
					if (!chapter.isShowstatus()) {
						loadStatus.setBackgroundResource(R.drawable.chapterlist_done);
						new Thread(new TimerShow(chapter)).start();
					}
					break;
				case 65584:
					loadStatus.setBackgroundResource(R.drawable.chapterlist_loading_bg);
					AnimationDrawable draw = (AnimationDrawable) loadStatus.getBackground();
					draw.start();
					break;
				default:
					break;
				}
			}
		}
	}
	
	/**
	 * 	初始化视图，设置监听事件，加载皮肤等等
	 */
	private void initView() {
		initCatalogThemeConfig();
		
		titleBar = (View)findViewById(R.id.bar_book_catalog_title);
		backBtn = (ImageView)findViewById(R.id.btn_back);
		
		catalogTitle=(TextView)findViewById(R.id.tv_book_catalog_title);
 		downloadBtn=(Button) findViewById(R.id.offline_load);
 		
        View bookInfoView = findViewById(R.id.chapter_catgory_book_info);
		rootLayout = findViewById(R.id.root_book_chapter_catalog);
		lineSeparation = findViewById(R.id.line_book_catalog_separation);
 		
		// Skin mode takes colours and icons from the theme config and blanks the title. Otherwise
		// fixed drawables are used and the title reads "目录".
		if(isNeedApplySkin){
			rootLayout.setBackgroundColor(catalogThemeConfig.getPageBackgroundColor());
			lineSeparation.setBackgroundColor(catalogThemeConfig.getListDividerColor());
			
			titleBar.setBackgroundColor(Color.parseColor("#CC000000"));
			backBtn.setBackgroundResource(catalogThemeConfig.getTopBarBackButtonThemeIconResId());
			
			catalogTitle.setText("");
			downloadBtn.setBackgroundResource(catalogThemeConfig.getTopBarDownloadButtonThemeIconResId());
		}else{
			titleBar.setBackgroundResource(R.drawable.top_bar_bg);
			backBtn.setBackgroundResource(R.drawable.title_back);
			
			catalogTitle.setText("目录");
			downloadBtn.setBackgroundResource(R.drawable.chapterlist_download);
		}
		
        // The info block shows only when ReaderConfig allows it. Its cover, name and author are
        // filled only when the author is known, but the click handler is set either way.
        if(ReaderConfig.getInstance().isCatalogPageShowBookInfoBlock()){
        	bookInfoView.setVisibility(View.VISIBLE);
	        bookCover = (ImageView)bookInfoView.findViewById(R.id.chapter_list_book_cover);
	        bookName = (TextView)bookInfoView.findViewById(R.id.chapter_list_book_name);
	        bookAuthor = (TextView)bookInfoView.findViewById(R.id.chapter_list_book_author);
	        bookDetailBtn = (ImageView)bookInfoView.findViewById(R.id.chapter_list_book_detail_btn);
	        
	        if(book != null && book.getAuthor() != null){
	        	ImageLoadUtil.displayBackgroundImage(bookCover, book.getCoverUrl(), R.drawable.nocover320_200);
				ViewUtil.setImageSize(CatalogActivity.this, bookCover, 320, 200, 0.2);
				bookName.setText(book.getName());
				bookName.setTextColor(catalogThemeConfig.getBookNameColor());
				bookAuthor.setText(String.format("作者：%1$s", book.getAuthor().getNickName()));
				bookAuthor.setTextColor(catalogThemeConfig.getBookAuthorColor());
	        }
	        bookInfoView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBookInfoAreaClick(v);
				}
			});
        }else{
        	bookInfoView.setVisibility(View.GONE);
        }
		
		listView=(ListView)findViewById(R.id.content_list_view);
		if(isNeedApplySkin){
			listView.setBackgroundColor(catalogThemeConfig.getPageBackgroundColor());
			listView.setDivider(new ColorDrawable(catalogThemeConfig.getListDividerColor()));
			listView.setDividerHeight(DisplayUtil.dip2px(this, 0.5f));
		}
		
		loadDataTipView= (LoadingTipView)findViewById(R.id.v_load_tip);
		findViewById(R.id.btn_back).setOnClickListener(this);
		
		
		catelogAdapter = new ChapterCatalogAdapter(this, lastReadChapterId, catalogThemeConfig);
		listView.setAdapter(catelogAdapter);
		/*初始化menu*/
		View pview = getLayoutInflater().inflate(R.layout.view_off_load, null);
		itemMenu = new PopupWindow(pview,DisplayUtil.dip2px(this, 150),DisplayUtil.dip2px(this, 90));
		itemMenu.setBackgroundDrawable(new BitmapDrawable());
		itemMenu.setOutsideTouchable(true);
		
		// Same view as downloadBtn, since both are looked up by R.id.offline_load.
		loadbtn=(Button) findViewById(R.id.offline_load);
		loadbtn.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
				// From the read view the chapter id goes back under BaseReadActivity.DATA with
				// result code FROME_READVIEW. Otherwise the chapter becomes the saved progress at
				// offset 0 and the subclass handles the tap. Both paths then finish.
				if (fromview == CatalogActivity.FROME_READVIEW) {
					ReadChapter chapter = (ReadChapter) adapter
							.getItemAtPosition(position);
					Intent intent = new Intent();
					intent.putExtra(BaseReadActivity.DATA, chapter.getChapterId());// 告诉它从哪一章开始阅读
					CatalogActivity.this.setResult(FROME_READVIEW, intent);
				} else {
					ReadChapter chapter = (ReadChapter) adapter.getItemAtPosition(position);
					if(chapter != null){
						book.setLast_read_chapterid(chapter.getChapterId());
						TangYuanSharedPrefUtils.getInstance().saveReadProgress(book.getId(), chapter.getChapterId(), 0);
						onCatalogItemClick(view);
					}
				}
				finish(); // 选择章节完成目录界面结束功能
			}
		});
		catelogAdapter.notifyDataSetChanged();
		loadDataTipView.setVisibility(View.VISIBLE);
		// 在后台线程加载章节
		final HandlerThread t = new HandlerThread("load_book_directory_thread");
		t.start();
		final Handler mHandler = new Handler(t.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 100:
					getChapterList();
					t.quit();
					break;
				}
			}
		};
		mHandler.sendMessage(mHandler.obtainMessage(100,this.book.getId()));
		
	}
	
	protected void onBookInfoAreaClick(View view){
		
	}

	public abstract void onCatalogItemClick(View view);

	/**
	 * Sorts the list in place and returns the same list. sortType 1 orders by getOrderValue
	 * ascending, and any other value orders by getTimeStamp_value ascending. Each pass swaps
	 * neighbours that are out of order, and the strict comparison keeps equal items in their
	 * order. E.g. order values 3,1,2 become 1,3,2 after one pass and 1,2,3 after the next.
	 */
	public ArrayList<ReadChapter> quickSort(ArrayList<ReadChapter> list,
			int sortType) {
		int length = list.size();
		for (int i = 0; i < length - 1; i++) {
			for (int j = 0; j < length - i - 1; j++) {
				ReadChapter temp = list.get(j);
				ReadChapter nexttemp = list.get(j + 1);
				if (sortType == 1 ? temp.getOrderValue() > (sortType == 1 ? nexttemp
						.getOrderValue() : nexttemp.getTimeStamp_value())
						: temp.getTimeStamp_value() > (sortType == 1 ? nexttemp
								.getOrderValue() : nexttemp
								.getTimeStamp_value())) {
					list.set(j, nexttemp);
					list.set(j + 1, temp);
				}
			}
		}
		return list;
	}
	
	@Override
	protected void onDestroy() {
		// Balances the register call in onCreate, so events stop reaching this activity once it is
		// destroyed.
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**章节弹出章节选择OnClick响应*/
	@Override
	public void onClick(View v) {
		int vid = v.getId();
		if (vid == R.id.btn_back) {
			onBackPressed();

		} else if (vid == R.id.offline_load) {
				// On confirm, a fully downloaded book is marked loaded in the database and a toast
				// is shown. Otherwise ChapterLoadManager downloads the book and the offline flags
				// are set.
				TwoButtonDialog.Builder builder=new TwoButtonDialog.Builder(this);
				builder.setMessage("确认离线本作品么？");
				builder.setPositiveButton(null,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								if(CatalogActivity.this.isallload()){
									book.setloadstatus(true);
									book.setloadtime(System.currentTimeMillis()+1);
									DatabaseHelper db = DatabaseHelper.getInstance();
									db.getTangYuanDatabase().getBookInfoDao().UpdateBookLoadStatus(book);
									Toast.makeText(CatalogActivity.this,"章节都已下载完", 0).show();
								}
								else{
									chapterLoadManager.loadBook(book);
									setLoadStatus();
								}
							}
						});
				TwoButtonDialog dialog = builder.create();
				dialog.show();
		} else if (vid == R.id.cur_to_end) {
			if(this.isallload()){
				book.setloadstatus(true);
				book.setloadtime(System.currentTimeMillis()+1);
				DatabaseHelper db = DatabaseHelper.getInstance();
				db.getTangYuanDatabase().getBookInfoDao().UpdateBookLoadStatus(book);
				Toast.makeText(CatalogActivity.this,"章节都已下载完", 0).show();
			}
			else{
				//章节集不为空且当前章节不为空
				if(chapters.size()>0&&curChapterIndex!=null){
					//当前章节不为空
					if(curChapterIndex.length()>0){
						//获得最后的章节
						ReadChapter preChapter=chapters.get(chapters.size() - 1);
						//章节下载状态
						boolean isLoaded= PathUtil.isBookChapterContentFileExist(preChapter.getBookId(),preChapter.getChapterId());
						//最后一章已下载且正是当前章节时提示已下载完
						if(isLoaded&&curChapterIndex.equals(preChapter.getChapterId())){
							Toast.makeText(CatalogActivity.this,"章节都已下载完", 0).show();
							itemMenu.dismiss();
						}
					}
				}
				chapterLoadManager.loadBook(book);
				this.setLoadStatus();
				
			}
			itemMenu.dismiss();

		} else if (vid == R.id.all) {
			if(this.isallload()){
				book.setloadstatus(true);
				book.setloadtime(System.currentTimeMillis()+1);
				DatabaseHelper db = DatabaseHelper.getInstance();
				db.getTangYuanDatabase().getBookInfoDao().UpdateBookLoadStatus(book);
				Toast.makeText(CatalogActivity.this,"章节都已下载完", 0).show();
			}
			else{
				chapterLoadManager.loadBook(book);
				this.setLoadStatus();
			}
			itemMenu.dismiss();
		}
	}
	
	/**
	 * Stores offline flag 1 and a per-user loaded marker keyed by the account id as a string.
	 */
	public void setLoadStatus(){
		TangYuanSharedPrefUtils.getInstance().setofflineloadflag(1);
		String uid = AccountManager.getInstance().getUcId() + "";
		TangYuanSharedPrefUtils.getInstance().save_load(uid,true);
	}
	
	/**
	 * Called on the loader HandlerThread or after a server sync. It copies the database rows,
	 * sorts them by the book's order type and posts them for the main thread to show.
	 */
	private void getChapterList() {
		List<ReadChapter> data = DatabaseHelper.getInstance().getTangYuanDatabase().getReadChapterDao().findByBookId(book.getId());
		
		ArrayList<ReadChapter> temp_list = new ArrayList<ReadChapter>();
		temp_list.addAll(data);

		temp_list = this.quickSort(temp_list, book.getOrder_type());
		data.clear();
		EventBus.getDefault().post(new ReadChaptersSyncedMessage(temp_list));
	}
}
