/*
 * Base activity for the reading screen. onCreate takes the book and chapter ids from the intent,
 * or from a serialized read-data object when no book id extra is present. It lets subclasses load
 * book info and build views, then starts the book load through ReaderIntentService. One of two
 * reader views, vertical or page-flip, is chosen from a stored orientation, and tap regions,
 * battery level and ad visibility are routed to it. EventBus messages drive the rest: a
 * CheckAndLoadBookMessage for this book binds it and starts ChapterLoadTask, which gives the
 * cached chapters and saved progress to the active view. Progress is written on pause and on back
 * press, and releaseBook frees caches and posts book and reading-time messages.
 */
package com.lordalio.module.read;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixneren.gluepudding.ad.AdView;
import com.ixneren.gluepudding.messages.AdExposuredMessage;
import com.ixneren.gluepudding.messages.AdViewMessage;
import com.ixneren.gluepudding.messages.AdViewWaitMessage;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.config.ReadSettingsHolder;
import com.lordalio.content.bean.book.BookSourceData;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.book.ReadChapter;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.manager.AppPrefs;
import com.lordalio.content.net.request.ReadRequest;
import com.lordalio.content.session.AccountManager;
import com.lordalio.content.session.AppConfigManager;
import com.lordalio.message.read.BookInfoUpdateMessage;
import com.lordalio.message.reader.CheckAndLoadBookMessage;
import com.lordalio.message.reader.LoaderChapterMessage;
import com.lordalio.message.reader.ReaderSubscriptMessage;
import com.lordalio.message.reader.ReaderTimeAnalysisMessage;
import com.lordalio.message.user.UserCoinsChargeMessage;
import com.lordalio.module.read.cache.BookConverter;
import com.lordalio.module.read.cache.ChapterLoader;
import com.lordalio.content.bean.TyWorkReadIntent;
import com.lordalio.module.read.reader.Chapter;
import com.lordalio.module.read.util.BitmapCache;
import com.lordalio.module.read.util.BookChapterSyncer;
import com.lordalio.module.read.util.FileUtils;
import com.lordalio.module.read.util.ReadStatisticsIntentService;
import com.lordalio.module.read.util.ReaderIntentService;
import com.lordalio.module.read.util.ReaderPaints;
import com.lordalio.module.read.view.PaperView;
import com.lordalio.module.read.view.ReaderView;
import com.lordalio.module.read.view.YViewBiz;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.BaseTitleBarActivity;
import com.lordalio.umeng.UmengAnalytics;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 阅读界面的基类
 */
public abstract class BaseReadActivity extends  BaseTitleBarActivity implements ReaderView.RectClickCallback{
	/** The older way to open a book: a TyWorkReadIntent under READ_DATA; DATA carries a chapter id. */
	public static final String READ_DATA = "ReadData";
	public static final String DATA = "Data";
	/**
	 * Set from the "BookId" extra, or from the book inside the READ_DATA extra when that extra is
	 * absent. It is later passed to Integer.parseInt when chapters reach the reader view, so it
	 * must hold a decimal number.
	 */
	protected String bookId;
	/**
	 * Only the starting chapter given to the load service; later positions are read back from the
	 * reader view.
	 */
	protected String chapterId; //当前阅读的章节id
	/**
	 * When true, progress is never saved, no book-end view is attached, the back-press buy dialog
	 * is skipped and the close button is shown.
	 */
	protected boolean isPreview = false;
	
	protected BookSourceData sourceData;
	/**
	 * Assigned on a background thread by BookLoadTask and on the main thread by
	 * onChackAndLoadBook. Many methods dereference it without a null check.
	 */
	protected ReadBook book;
	
	protected Context activity;
	protected AppPrefs progressStore;
	/**
	 * Looked up from ChapterLoader's cache in onChackAndLoadBook. ChapterLoadTask reads the
	 * current chapter id from it and AutoSubscriptTask reads the chapter list.
	 */
	protected ChapterLoader chapterCache;
	/**
	 * When true and the saved chapter equals book.lastChapterId, saveReadProgress passes a null
	 * book to setLastReadBookInfo, so only the chapter is stored.
	 */
	protected boolean lastReadMatches; //是否是上一次读过的书籍
	
	/**
	 * Registered in initViews and unregistered in onDestroy. The IllegalArgumentException that
	 * unregisterReceiver throws for an unknown receiver is caught there.
	 */
	private BatteryReceiver batteryReceiver;
	/** battery level in percent, as the last ACTION_BATTERY_CHANGED told */
	public static int power;
	
	protected View rootLayout2;
	protected YViewBiz verticalView;
	protected PaperView horizontalView;
	
	/**
	 * onBackPressed shows the buy dialog when this set holds more than one id, provided the book
	 * is not a favourite and an article is loaded.
	 */
	protected HashSet<String> selectedChapterIds = new HashSet<String>();
	/**
	 * A value of 1 selects the vertical view; setReadMode treats every other value as the
	 * horizontal page view. initViews overwrites it with the stored orientation.
	 */
	protected int readMode = 2;
	/**
	 * Sent in a ReaderTimeAnalysisMessage when the book is released.
	 */
	protected int readTimeSeconds = 0; //记录要批量提交进度的时长信息
	
	/**
	 * Whichever of verticalView or horizontalView setReadMode made active; page turns, reloads and
	 * progress queries all go through it.
	 */
	private ReaderView readerView;
	
	protected AdView smallAdView;
	protected AdView bigAdView;
	protected ViewGroup adBottomContainer; //下方广告容器
	private int adSize;  //广告尺寸
	
	//用于放置以下的控件
	protected FrameLayout topMenuContainer;//顶部菜单
	protected FrameLayout bottomMenuContainer; //底部菜单
	protected FrameLayout popLayerContainer;//弹出层容器
	protected ImageView previewCloseButton;//预览状态下关闭按钮
	
	/**
	 * Runs after super.onCreate and before setContentView, so a subclass can act before the layout
	 * is inflated.
	 */
	protected void onPreCreate(){}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.activity = this;
		this.onPreCreate();
		this.setContentView(R.layout.activity_base_read);
		// EventBus throws when the same subscriber registers twice, hence the check.
		if (!EventBus.getDefault().isRegistered(this)) 
			EventBus.getDefault().register(this);
        progressStore = AppPrefs.getInstance();
		tintManager.setStatusBarTintColor(android.R.color.white);
        tintManager.setStatusBarAlpha(0.0f);
        // Paints are set up from the saved read settings before initViews builds the reader views.
        ReaderPaints.init(ReadSettingsHolder.getInstance());
        
        FileUtils.getApproot(this);
		this.bookId = getIntent().getStringExtra("BookId");
		this.chapterId = getIntent().getStringExtra("ChapterId");
		TyWorkReadIntent readData = (TyWorkReadIntent) getIntent().getSerializableExtra(READ_DATA);
		// The fallback replaces both ids, so any "ChapterId" extra is dropped in favour of the
		// book's last-read chapter when the book comes from READ_DATA.
		if (this.bookId == null && readData != null && readData.getBook() != null) {
			this.bookId = readData.getBook().getId();
			this.chapterId = readData.getBook().getLast_read_chapterid();
		}
		this.isPreview = getIntent().getBooleanExtra("IsPreview", false);
		// loadBookInfo runs first, so initViews can call createBookEndView and initAds with
		// whatever it prepared. initStateBar comes after the views exist.
		this.loadBookInfo();
		initViews();
		initStateBar();
		
		//打开书籍
		ReaderIntentService.startLoadBook(bookId, chapterId, isPreview);
		// Preview never runs BookLoadTask. Otherwise the task runs only if loadBookInfo already
		// set book; it then refetches the book and writes it to the database.
		if (!isPreview) {
			if (book != null) new BookLoadTask().execute(); 
		} 
		setObservingBrightness(true);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Passing false saves the chapter currently shown, not a pending target chapter.
		saveReadProgress(false);
	}
	
	@Override
	protected void onDestroy() {
		// Skipped when releaseBook already ran, so its caches are not freed and its messages are
		// not posted a second time.
		if (!bookReleased) {
			releaseBook();
		}
		BatteryReceiver receiver = batteryReceiver;
		if (receiver != null) {
			try {
				unregisterReceiver(receiver);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
		super.onDestroy();
		UmengAnalytics.finishReadBook(this);
	}
	
	/**
	 * 加载图书信息
	 */
	protected abstract void loadBookInfo();

	/**
	 * Called from initViews and again on every refreshReader.
	 */
	protected abstract void initAds();
	
	protected abstract void initStateBar();
	/**
	 * Called once in initViews and again on every setReadMode; setReadMode attaches the result
	 * only when it is non-null.
	 */
	public abstract View createBookEndView();
	protected abstract void bindBookInfo();
	/**
	 * Invoked at the very end of releaseBook, after caches are freed and the release messages are
	 * posted.
	 */
	protected abstract void onBookReady();
	
	
	public void onReadResumed() {}
	public void onReadStart() {}
	public void onChapterChanged() {}
	public void actionButtonClick(View v) {}
	public void onMenuToggled(boolean opened) {}

	protected void initTitleBar() {
	}
	
	protected void initTitleBarViews() {
	}
	
	/**
	 * Finds the views and hands them their callbacks. It then picks the read mode, which must
	 * happen before readerView is used, and registers the battery receiver.
	 */
	protected void initViews() {
		rootLayout2 = this.findViewById(R.id.layout_reader_root);
		View bookEndView = createBookEndView();
		verticalView = (YViewBiz) this.findViewById(R.id.view_reader_vertical);
		horizontalView = (PaperView) this.findViewById(R.id.view_reader_horizontal);
		smallAdView = (AdView) findViewById(R.id.ad_read);
		bigAdView = (AdView) findViewById(R.id.ad_read_big);
		// Both ads start hidden. The big one is shown later by onAdViewChanged and hidden again by
		// switchReadMode.
		smallAdView.setVisibility(View.INVISIBLE);
		bigAdView.setVisibility(View.INVISIBLE);
		adBottomContainer = (ViewGroup) findView(R.id.ad_bottom_rootview);
		initAds();
		int windowWidth = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay()
                .getWidth();
		
		ViewGroup.LayoutParams param = bigAdView.getLayoutParams();
		// Width is the window width minus 60 px, and height keeps a 16:9 ratio. Example: a 1080 px
		// window gives width 1020 and height (int)(1020 / 1.7778) = 573.
		param.height = (int)((windowWidth - 60) / 1.7778);
		param.width = windowWidth-60;
		bigAdView.setLayoutParams(param);		
                
		// Each view gets its own watcher, and both forward a reached read limit to
		// onChapterChanged.
		verticalView.setReadChaptersWatcher(new ReadChaptersCallback());
		verticalView.setActivity(this);
		horizontalView.setReadChaptersWatcher(new ReadChaptersCallback());
		horizontalView.setActivity(this);
		topMenuContainer = (FrameLayout) findViewById(R.id.layout_reader_top_menu_container);
		bottomMenuContainer = (FrameLayout)findViewById(R.id.layout_reader_bottom_menu_container);
		View vHook = findViewById(R.id.reader_pop_layer_hook);
		popLayerContainer = (FrameLayout)findViewById(R.id.reader_pop_layer_container);
		
		previewCloseButton = (ImageView) findViewById(R.id.btn_reader_preview_close);
		previewCloseButton.setVisibility(isPreview ? View.VISIBLE : View.GONE);
		previewCloseButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onClick(View view) {
				BaseReadActivity.this.onBackPressed();
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
		});
				
		//设置阅读模式
		readMode = progressStore.getReaderPageOrientation(34);
		setReadMode(readMode);
		
		//注册电量监听
		IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		// ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current level
		// right after registering.
		batteryReceiver = new BatteryReceiver();  
		registerReceiver(batteryReceiver, batteryFilter);    
		if(!isPreview) readerView.setBookEndView(bookEndView);
		
		horizontalView.setPreview(isPreview);
		verticalView.setPreview(isPreview);
    }
	
	/**
	 * Bridges the reader views' read-limit callback to the overridable onChapterChanged hook.
	 */
	class ReadChaptersCallback implements ReaderView.ReadChaptersWatcher{
		@Override
		public void onReadLimitReached() {
			onChapterChanged();
		}
	}
	
	/**
	 * 设置阅读模式
	 */
	private void setReadMode(int readMode) {
		// The outgoing view's article is released first so it drops its loaded content. Only the
		// vertical view is bound to bigAdView; horizontal mode binds null.
		this.readMode = readMode;
		if(readerView != null&&readerView.getArticle()!=null)
			readerView.getArticle().release();
		if (readMode == 1) {
			verticalView.setVisibility(View.VISIBLE);
			verticalView.setOnRectClickCallback(this);
			horizontalView.setVisibility(View.GONE);
			readerView  = verticalView;
			bigAdView.setCurrentView(readerView);
		} else {
			verticalView.setVisibility(View.GONE);
			horizontalView.setVisibility(View.VISIBLE);
			horizontalView.setOnRectClickCallback(this);
			readerView  = horizontalView;
			bigAdView.setCurrentView(null);
		}
		
		//添加尾页的UI
		if(!isPreview){
			View bookEndView = createBookEndView();
			if (bookEndView != null)
				readerView.setBookEndView(bookEndView);
		}
	}
	
	/**
	 * 电池电量
	 */
	class BatteryReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Ignored until setReadMode has chosen a view.
			if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
				if(readerView==null)
					return;
				int level = intent.getIntExtra("level", 0);
				int scale = intent.getIntExtra("scale", 100);
				// Level is scaled to percent, e.g. level 45 of scale 100 gives 45, and level 3 of
				// scale 4 gives 75. The static power value is shared by all instances.
				power = level*100/scale;
				verticalView.setBatteryLevel(level*100/scale);
				horizontalView.setBatteryLevel(level*100/scale);
			} 
		}
	}; 
	
	@Override
	public void onBottomRectClick() {
		int bottomVisibility = this.bottomMenuContainer.getChildCount();
		int popLayVisibility = this.popLayerContainer.getChildCount();
		
		// Toggles on panelShown: when it is set, openNightMode clears it; otherwise resumeReading
		// sets it and fires the start and resume hooks.
		if (panelShown) {
			openNightMode();
		} else {
			resumeReading();
		}		
	}
	
	/**
	 * 恢复阅读
	 */
	public void resumeReading() {
		// Sets panelShown, then runs onReadStart before onReadResumed.
		panelShown = true;
		onReadStart();
		onReadResumed();
	}
	@Override
	public void onLeftRectClick() {
		// Left taps behave like bottom taps, while center and right taps only clear panelShown
		// through openNightMode.
		onBottomRectClick();
	}
	@Override
	public void onCenterRectClick() {
		openNightMode();			
	}
	@Override
	public void onRightRectClick() {
		openNightMode();			
	}
	
	/**
	 * Reloads the chapter list in the background only outside vertical mode; in mode 1 nothing
	 * happens.
	 */
	protected synchronized void refreshChapters(int lastReadChapterId) {
		if (readMode != 1) {
			new ChapterLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, bookId);
		}
	}
	
	protected synchronized void refreshReader() {
		// Reapplies the current settings to the shared paints and reinitialises ads before
		// redrawing the active view.
		ReaderPaints.getInstance().updateSettings(ReadSettingsHolder.getInstance());
		initAds();
		readerView.refresh(null);
	}
	
	/**
	 * Both directions reload the active view with reload(true, 0); only moveToNext reapplies paint
	 * settings first.
	 */
	protected synchronized void moveToNext(int chapterIdx) {
		ReaderPaints.getInstance().updateSettings(ReadSettingsHolder.getInstance());
		readerView.reload(true,0);
	}

	protected synchronized void moveToPrev(int chapterIdx) {
		readerView.reload(true,0);
	}
	
	/**
	 * Set by resumeReading, cleared by openNightMode, and read in onBottomRectClick to choose
	 * between them.
	 */
	boolean panelShown;

	public void openNightMode(){
		panelShown = false;
	}
	
	/**
	 * Clears panelShown, then turns the page forward; showPrevPage does the same backwards.
	 */
	protected void showNextPage() {
		openNightMode();
		readerView.onPageTurn(true,false);
	}
	
	protected void showPrevPage() {
		openNightMode();
		readerView.onPageTurn(false,false);
	}
	
	/**
	 * Hides the big ad, swaps the active view, then reloads chapters in the background so the new
	 * view receives the content.
	 */
	protected synchronized void switchReadMode(int readMode) {
		bigAdView.setVisibility(View.INVISIBLE);
		setReadMode(readMode);
		new ChapterLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, bookId);
	}
	
	/**
	 * 保存阅读进度
	 * @param refreshMenu 为true时保存目标章节,否则保存当前章节
	 */
	protected void saveReadProgress(boolean refreshMenu) {
		//预览时不保存进度
		if (isPreview) return;
		
		// Nothing is saved while no article is loaded or while the view reports -1 for progress.
		if (readerView.getArticle() == null) return;
		int position = readerView.getProgress();
		if (position == -1) return;
		String cidx = null;
		// With refreshMenu true, getTargetChapter gives the article's target chapter if one is
		// set, otherwise the current chapter.
		if (refreshMenu) {
			cidx = getTargetChapter().getChapterId();
		} else {
			cidx = getCurrentChapterId();
		}
		
		if (cidx == null) return;
		
		// Example: the last-read book was this one with lastChapterId "12", and "12" is being
		// saved. Only the chapter id is stored, with a null book.
		if (lastReadMatches && book.lastChapterId.equals(cidx)) {
			//最后一次读的是同一本书并且章节的游标相同
			progressStore.setLastReadBookInfo(null, cidx);
		} else {
			progressStore.setLastReadBookInfo(book, cidx);
		}
		String.format("保存阅读进度bookId=%s  chapterId=%s  porgress=%s：", this.bookId, cidx, position);
		// The position is keyed by book and chapter. The same chapter id then goes to the chapter
		// cache and the database's book info so all three agree.
		progressStore.setReadProgress(this.bookId, cidx, position);
		if (chapterCache != null) 
			chapterCache.setLastReadChapterId(cidx);
		
		DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().updateLastReadChapterID(bookId, cidx);
	}
	
	public AdView getBigAdView(){
		if(adSize==0)
			return bigAdView;
		else 
			return bigAdView;
	}
	
	/**
	 * Frees the chapter cache, bitmaps and article, stops animation and frees backgrounds. It then
	 * posts the book and reading-time messages, starts the balance store and sets bookReleased.
	 */
	protected void releaseBook() {
		ChapterLoader cache = ChapterLoader.findCached(this.bookId);
		if (cache != null) cache.release();
		BitmapCache.clear();
		if (readerView != null&&readerView.getArticle()!=null)
			readerView.getArticle().release();
		horizontalView.stopAnimation();
		horizontalView.recycleBackground();
		verticalView.recycleBackground();
		EventBus.getDefault().post(new BookInfoUpdateMessage(book));
		EventBus.getDefault().post(new ReaderTimeAnalysisMessage(readTimeSeconds));
		ReadStatisticsIntentService.startBalanceStore();
		bookReleased = true;
		onBookReady();
	}
	
	/**
	 * Converts the view's current chapter into a ReadChapter through BookConverter.
	 */
	protected ReadChapter getCurrentReadChapter() {
		Chapter chapter = readerView.getCurrentChapter();
		return BookConverter.fromChapter(chapter);
	}
	
	protected String getCurrentChapterId() {
		return readerView.getCurrentChapterID();
	}
	
	/**
	 * Needs a loaded article; saveReadProgress checks for one before calling.
	 */
	protected ReadChapter getTargetChapter() {
		Chapter target = null;
		if (readerView.getArticle().hasTargetChapter()) {
			target = readerView.getArticle().getTargetChapter();
		} else {			
			target = readerView.getCurrentChapter();
		}
		return BookConverter.fromChapter(target);
	}
	
	/**
	 * Clears panelShown and opens the chapter at offset 0.
	 */
	protected void loadChapter(String chapterId) {
		openNightMode();
		readerView.onChapterChanged(chapterId, 0);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			// For request code 1, a non-blank ResultChapterId extra opens that chapter; a null
			// intent or a blank id is ignored.
			case 1:
				if (data != null) {
					String chapterId = data.getStringExtra("ResultChapterId");
					if (StringUtil.isNotBlank(chapterId)) {
						loadChapter(chapterId);
					}
				}
				break;
			default:
				break;
		}
	}
	
	/**
	 * The message content is not read; visibility follows adVisible from the latest
	 * AdViewWaitMessage. Each time the ad is shown, an AdExposuredMessage is posted.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onAdViewChanged(AdViewMessage message){
		if(message!=null){
			if(adVisible){
				bigAdView.setVisibility(View.VISIBLE);
				EventBus.getDefault().post(new AdExposuredMessage());
			}
			else bigAdView.setVisibility(View.INVISIBLE);
		}
	}
	
	private boolean adVisible = false;
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onAdViewWaitChanged(AdViewWaitMessage message){
		if(message!=null){
			if(message.isShowAdView()){
				adVisible = true;
				adSize = message.getAdSize();
			}else{
				adVisible = false;
				adSize = message.getAdSize();
			}
		}
	}
	
	/**
	 * Set by releaseBook and checked in onDestroy.
	 */
	boolean bookReleased; 
	
	@Override
	public void onBackPressed() {
		//离开时保存阅读位置
		saveReadProgress(false);
		// Progress is saved first. With the top menu visible, the press only clears panelShown and
		// the activity stays open.
		if (topMenuContainer != null && topMenuContainer.getVisibility() == View.VISIBLE) {
			openNightMode();
		} else {
			//章节数目大于1认为存在购买行为
			if (getReaderView().getArticle()!=null&&book != null && !book.isbookFav() && !isPreview&&selectedChapterIds.size()>1) {
				showBuyDialog();
				return;
			}
			super.onBackPressed();
		}
	}

	protected abstract void showBuyDialog();

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onChackAndLoadBook(CheckAndLoadBookMessage message) {
		ReadBook rb = message.getReadbook();
		if(rb!=null&&rb.getId().equals(bookId)){
			this.book = rb;
			// Carries trace info from sourceData onto the new book, as BookLoadTask also does.
			if (sourceData != null && sourceData.traceInfo != null) {
				this.book.trace_info = sourceData.traceInfo;
			}
			// The string given to setFontFamily is built from the account nickname in preview when
			// logged in, a fixed text in preview when logged out, and the author's nickname
			// otherwise.
			if(isPreview){
				if(AccountManager.getInstance().isLoggedIn()){
					ReadSettingsHolder.getInstance().setFontFamily(AccountManager.getInstance().getAccount().getNickName()+"有话说:");
				}else{
					ReadSettingsHolder.getInstance().setFontFamily("作者有话说:");
				}
			}else{
				ReadSettingsHolder.getInstance().setFontFamily(book.getAuthor().getNickName()+"有话说:");
			}
			bindBookInfo();
			// Both views share the active view's ad queue.
			verticalView.setAdQue(getReaderView().getAdQue());
			horizontalView.setAdQue(getReaderView().getAdQue());
			loadAdConfig();
			// Must be set before ChapterLoadTask runs, because its onPostExecute reads the current
			// chapter id from it.
			chapterCache = ChapterLoader.findCached(bookId);
			//获取章节目录
			new ChapterLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, bookId);
		}else{
			if(readerView==null||readerView.getArticle()==null){
				ToastUtil.showShortToast(this, "这本书或当前章节无法阅读!");
				BaseReadActivity.this.finish();
			}
		}
	}
	
	protected abstract void loadAdConfig();
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onLoaderChapters(LoaderChapterMessage lcm){
		// For this book only, it optionally refreshes the cached in-memory chapters and then lists
		// them again with ChapterListTask.
		if(lcm.getBookId().equals(bookId)){
			if(lcm.isClearMemoryChapters()&&ChapterLoader.findCached(lcm.getBookId())!=null){
				ChapterLoader.findCached(lcm.getBookId()).refreshChapters();
			}
			new ChapterListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, bookId);
		}
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onReaderSubscriptChanged(ReaderSubscriptMessage message){
		if(message.getBookId().equals(bookId)){
			// Stores the new auto-subscribe flag, then reloads both the chapter list and the book.
			book.setUser_auto_subscript(message.isOpen_auto_subscript());
			new ChapterLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, bookId);
			new BookLoadTask().execute();
		}
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUserCoinsCharged(UserCoinsChargeMessage message){
		// Runs for every charge message, whatever the book id. It auto-subscribes only when
		// subscript_flag is 1 and auto-subscribe is on.
		if(book.getSubscript_flag()==1&&book.isUser_auto_subscript()){
			new AutoSubscriptTask().execute();
		}
	}
	
	/**
	 * 初始化时的书籍加载获取
	 */
	class BookLoadTask extends AsyncTask<String, Integer, String> {

		/**
		 * Holds the exception message, which is also the task result; onPostExecute ignores it.
		 */
		private String errorMessage = null;
		
		@Override
		protected String doInBackground(String... chapterIds) {
			try {
				// Replaces book from a worker thread while the main thread may also read it.
				book = ReadRequest.getInstance().loadBook(bookId);
				if (sourceData != null && sourceData.traceInfo != null) {
					book.trace_info = sourceData.traceInfo;
				}
				//存到数据库中
				DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().insertOrUpdateBookInfo(book);
			} catch (Exception e) {
				e.printStackTrace();
				errorMessage = e.getMessage();
			}
			return errorMessage;
		}

		@Override
		protected void onPostExecute(String result) {}

	}

	/**
	 * 不执行过多的处理 直接返回章节列表
	 */
	class ChapterListTask extends AsyncTask<String, Integer, ArrayList<com.lordalio.module.read.reader.Chapter>> {
		@Override
		protected ArrayList<com.lordalio.module.read.reader.Chapter> doInBackground(String... beanIds) {
			String bookId = beanIds[0];
			List<ReadChapter> chapters = null;
			try {
				// A NullPointerException from the cache is caught and leaves chapters null, so
				// null is returned.
				if(ChapterLoader.findCached(bookId) != null) chapters = ChapterLoader.findCached(bookId).getChaptersSync();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			ArrayList<com.lordalio.module.read.reader.Chapter> chaps = null;
			if (chapters != null) {
				chaps = new ArrayList<Chapter>();
				for (ReadChapter chapter : chapters) {
					Chapter c = new com.lordalio.module.read.reader.Chapter();
					c.setBookId(String.valueOf(bookId));
					c.setChapterId(chapter.getChapterId());
					String chapterName = chapter.getChapterName();
					if (TextUtils.isEmpty(chapterName)) chapterName = "无标题";
					c.setChapterName(chapterName);
					c.setHtmlUrl(chapter.getHtmlUrl());
					c.setUser_subscript_flag(chapter.getUser_subscript_flag());
					c.setSubscript_flag(chapter.getSubscript_flag());
					c.setChapter_coins(chapter.getChapter_coins());
					c.setPromot_chapter_coins(AppConfigManager.getInstance().scaleByVipGrade(chapter.getWordCount()));
					chapter.setPromot_chapter_coins(c.getPromot_chapter_coins());
					c.setGuard_flag(chapter.isGuard_flag());
					c.setUser_guard_flag(chapter.isUser_guard_flag());
					c.setOriginalEnergy(chapter.getOriginalEnergy());
					c.setRealEnergy(chapter.getRealEnergy());
					chaps.add(c);
				}
			}
			return chaps;
		}

		@Override
		protected void onPostExecute(ArrayList<com.lordalio.module.read.reader.Chapter> chapters) {
			// An empty or null list is silently ignored, unlike ChapterLoadTask, which finishes
			// the activity.
			if (chapters == null || chapters.size() == 0) return;
			if (chapters != null) {  
				ReaderView readerView = getReaderView();
				readerView.onChaptersChanged(Integer.parseInt(bookId), chapters);
			}		
		}

	}
	
	/**
	 * 加载章节列表以及回调相应的方法
	 *
	 */
	class ChapterLoadTask extends AsyncTask<String, Integer, ArrayList<com.lordalio.module.read.reader.Chapter>> {

		/**
		 * Counts chapters with guard_flag set for the letter text. Each run is a new task, so the
		 * count starts at 0.
		 */
		int guardUnlockCount = 0;

		@Override
		protected ArrayList<com.lordalio.module.read.reader.Chapter> doInBackground(String... beanIds) {
			String bookId = beanIds[0];
			List<ReadChapter> chapters = null;
			try {
				// Reads getChaptersLoaded, whereas ChapterListTask uses getChaptersSync.
				if(ChapterLoader.findCached(bookId) != null) chapters = ChapterLoader.findCached(bookId).getChaptersLoaded();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			ArrayList<com.lordalio.module.read.reader.Chapter> chaps = null;
			if (chapters != null) {
				chaps = new ArrayList<Chapter>();
				for (ReadChapter chapter : chapters) {
					Chapter c = new com.lordalio.module.read.reader.Chapter();
					c.setBookId(String.valueOf(bookId));
					c.setChapterId(chapter.getChapterId());
					String chapterName = chapter.getChapterName();
					if (TextUtils.isEmpty(chapterName)) chapterName = "无标题";
					c.setWordCount(chapter.getWordCount());
					c.setChapterName(chapterName);
					c.setHtmlUrl(chapter.getHtmlUrl());
					c.setGuard_flag(chapter.isGuard_flag());
					c.setUser_guard_flag(chapter.isUser_guard_flag());
					c.setSubscript_flag(chapter.getSubscript_flag());
					c.setUser_subscript_flag(chapter.getUser_subscript_flag());
					c.setChapter_coins(chapter.getChapter_coins());
					c.setOriginalEnergy(chapter.getOriginalEnergy());
					c.setRealEnergy(chapter.getRealEnergy());
					c.setPromot_chapter_coins(AppConfigManager.getInstance().scaleByVipGrade(chapter.getWordCount()));
					chaps.add(c);
					if(chapter.isGuard_flag())  guardUnlockCount++;
				}
			}
			return chaps;
		}

		@Override
		protected void onPostExecute(ArrayList<Chapter> chapters) {
			initTitleBar();
			// No chapters: shows a toast and closes the reader.
			if (chapters == null || chapters.size() == 0) {
				ToastUtil.showShortToast(BaseReadActivity.this, "这本书没有章节!");
				finish();
				return;
			}
			// Releases the old article before the new list is handed over.
			if(readerView!=null&&readerView.getArticle()!=null)
				readerView.getArticle().release();
			if (chapters != null) {  
				//更新信件页信息
				horizontalView.getLockView().setLetterContent("年轻的勇士,成为我《"+book.getName()+"》的守护者,即可提前阅读"+guardUnlockCount+
						"个封印章节,还可享受诸多守护特权呦!");
				horizontalView.getLockView().setLetterFrom("来自"+book.getAuthor().getNickName()+"的信件");
				verticalView.getLockView().setLetterContent("年轻的勇士,成为我《"+book.getName()+"》的守护者,即可提前阅读"+guardUnlockCount+
						"个封印章节,还可享受诸多守护特权呦!");
				verticalView.getLockView().setLetterFrom("来自"+book.getAuthor().getNickName()+"的信件");
				// The start position is the cache's current chapter plus the progress saved for it
				// by saveReadProgress.
				String iCachedChapterId = chapterCache.getCurrentChapterId();
				int progress = progressStore.getReadProgress(bookId,iCachedChapterId);
				ReaderView readerView = getReaderView();
				readerView.onChapterListLoaded(Integer.parseInt(bookId), iCachedChapterId, chapters, 
						(int)book.chaperCount, progress, book.isUser_auto_subscript(),book.isUser_guard_flag());
				// Every successful chapter load is followed by an auto-subscribe pass.
				new AutoSubscriptTask().execute();
			}
		}

	}
	
	/**
	 * 自动订阅
	 */
	class AutoSubscriptTask extends AsyncTask<String, Integer, String>{

		@Override
		protected String doInBackground(String... params) {
			BookChapterSyncer syncer = new BookChapterSyncer(bookId);
			try {
				// Any exception is printed and swallowed, including one from a null chapterCache,
				// and the task returns null.
				syncer.autoSubscribe(chapterCache.getChapters());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
		
		}
		
	}
	
	/**
	 * Returns the view chosen by the last setReadMode call; it is null before initViews runs.
	 */
	protected ReaderView getReaderView() {
		return readerView;
	}
}
