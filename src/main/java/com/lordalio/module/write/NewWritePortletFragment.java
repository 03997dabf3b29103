/*
 * Shows the signed-in author's books as a swipeable cover pager over a blurred, cross-fading
 * background, with the newest few chapters of the selected book listed below and toolbar actions
 * around them. initData starts three loads. A local book load that chains into
 * LoadAllChapterFromLocalTask and ends in showView. A network book fetch whose completion triggers
 * a chapter sync and then the same local reload. A notice fetch. EventBus handlers keep the shared
 * books list, bookChaptersMap and counts in step with database changes, while the pager position
 * and localBookId together decide which book is current. The chapter context menu drives immediate
 * or timed publishing, sharing, preview, history, re-download and deletion, mostly through
 * QueueTask and the nested AsyncTasks.
 */
package com.lordalio.module.write;

import android.animation.Animator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixneren.gluepudding.core.BaseFragment;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.BlurUtils;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.NetworkUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;
import com.lordalio.config.PathConfig;
import com.lordalio.content.bean.booklist.TextLinkInfo;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.dao.WriteBookDao;
import com.lordalio.content.db.dao.WriteChapterDao;
import com.lordalio.content.db.model.WriteBook;
import com.lordalio.content.db.model.WriteChapter;
import com.lordalio.content.db.model.WriteQueueError;
import com.lordalio.content.local.TangYuanSharedPrefUtils;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.manager.QueueManager;
import com.lordalio.content.net.TangYuanNetworService;
import com.lordalio.content.net.request.NoticeJAO;
import com.lordalio.content.net.request.QRCodeLoginJAO;
import com.lordalio.content.net.request.WriteBookJAO;
import com.lordalio.content.net.request.WriteChapterJAO;
import com.lordalio.content.util.ImageUrlUtil;
import com.lordalio.content.PathUtil;
import com.lordalio.message.jscallback.JSShareToSNSMessage;
import com.lordalio.message.queue.QueueStartMessage;
import com.lordalio.message.queue.QueueStopMessage;
import com.lordalio.message.write.WriteBookChaptersRefreshAllMessage;
import com.lordalio.message.write.WriteBookCreateMessage;
import com.lordalio.message.write.WriteBookDeleteMessage;
import com.lordalio.message.write.WriteBookRefreshLocalMessage;
import com.lordalio.message.write.WriteBookRefreshNetMessage;
import com.lordalio.message.write.WriteBookUpdateMessage;
import com.lordalio.message.write.WriteChapterAddMessage;
import com.lordalio.message.write.WriteChapterContentDownloadedMessage;
import com.lordalio.message.write.WriteChapterDeleteMessage;
import com.lordalio.message.write.WriteChapterUpdateMessage;
import com.lordalio.message.write.WriteQueueErrorChangeMessage;
import com.lordalio.module.bookshlef.BookIndexActivity;
import com.lordalio.module.common.CommonAsyncTask;
import com.lordalio.module.common.CommonPopMenuItem;
import com.lordalio.module.common.CommonPopWinMenu;
import com.lordalio.module.read.widget.TwoButtonDialog;
import com.lordalio.module.common.queue.QueueAsyncTask;
import com.lordalio.module.common.queue.QueueTask;
import com.lordalio.module.common.typ.TypParser;
import com.lordalio.module.reader.ReadMainActivity;
import com.lordalio.module.share.ShareContextListener;
import com.lordalio.module.share.ShareMenuPopWin;
import com.lordalio.module.solicit.SolicitThemeActivity;
import com.lordalio.module.user.account.AccountLoginActivity;
import com.lordalio.module.write.adapter.WriteBookChapterAdapter;
import com.lordalio.module.write.adapter.WriteBookPagerAdapter;
import com.lordalio.module.write.adapter.WriteChaptersListViewAdapter;
import com.lordalio.module.write.chapter.WriteBookChaptersActivity;
import com.lordalio.module.write.chapter.WriteChapterHistoryActivity;
import com.lordalio.module.write.draft.WriteDraftEditActivity;
import com.lordalio.module.write.setting.WriteBookInfoReplenishActivity;
import com.lordalio.module.write.setting.WriteBookInfoSettingActivity;
import com.lordalio.module.write.setting.FileUtil2;
import com.lordalio.module.write.view.TimingPublishDialog;
import com.lordalio.module.write.weblogin.ScanCodeActivity;
import com.lordalio.umeng.AnalyticsTools;
import com.lordalio.util.AssetUtils;
import com.jfeinstein.jazzyviewpager.JazzyViewPager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the single click listener for both its own layout and the assistant popup, dispatching
 * by view id in onClick. It also receives chapter menu taps from the chapter adapter through
 * onMenuClick.
 */
public class NewWritePortletFragment extends BaseFragment implements View.OnClickListener, WriteBookChapterAdapter.OnItemContextMenuCallback {

	/**
	 * Fraction of the screen width that one cover page occupies. On a 1080 px wide screen initView
	 * gives the pager side margins of (1-0.36)/2*1080 = 345 px and a height of 1080*0.36*4/3 = 518
	 * px, so the covers keep a 3:4 shape.
	 */
	public static float PAGER_WEIGHT = 0.36f;
	/**
	 * Passed as the limit to findSortedChapterByLocalBookId, so each book keeps at most this many
	 * chapters in bookChaptersMap and in the short list on screen.
	 */
	public static int CHAPTER_LIMIT = 2;
	
	private View rootView;
	private View titleView, noBookView, noBookBoonView, bookChapterView, webLoginSuccessView;
	private RotateAnimation rotateAnimation;
	private TextView createBookTextView, settingTextView,indexTextView, readTextView, bookChapterCountTextView;
	private TextView quitWebLoginTextView;
	private ImageView writeGuideImageView, bookSynchronizeImageView, moreOptionImageView,noticeImageView;
	private View writeGuidePointView;
	private TextView noticeTextView;
	private RelativeLayout bookBackgroundBig,bookCoverView;
	private ImageView bookBackgroundBigFrontImageView, bookBackgroundBigBackImageView,bookBackgroundBigCoverImageView;
	private JazzyViewPager bookCoverViewPager;
	private TextView tvError;
	/**
	 * Target handed to TypParser.parseTarget by both the empty-state boon view and the boon button
	 * in the assistant popup.
	 */
	public static String BOON_URL = "typ://book/4098572";

	/**
	 * Stays true while the sync icon spins, so repeated QueueStartMessage events do not restart
	 * the animation. The QueueStopMessage handler clears it only after the queue is confirmed
	 * idle.
	 */
	private boolean isAnimationRuning;
	/** 延迟时间为半小时 */
	private long DELAY_MINS_MILLIS = 30 * 60 * 1000;

	private WriteBookDao<WriteBook, Integer> bookAuthorDao;
	private WriteChapterDao<WriteChapter, Integer> chapterDao;
	private WriteBookPagerAdapter writeBookPagerAdapter;
	private WriteChaptersListViewAdapter chaptersListViewAdapter;
	private ListView bookChaptersListView;

	/**
	 * Null until the first local load finishes. Its order is the pager order, so an index into it
	 * is a pager position. It is replaced wholesale by LoadBooksFromLocalTask and edited in place
	 * by the create, delete and update handlers.
	 */
	private List<WriteBook> books;
	/**
	 * Keyed by the local book id (WriteBook.getId()), not the server book id. Each value holds up
	 * to CHAPTER_LIMIT chapters. A book with no entry makes getCurrentChapters return null.
	 */
	private Map<Long,List<WriteChapter>> bookChaptersMap=new HashMap<Long,List<WriteChapter>>();
	/**
	 * Keyed by the string form of the local book id, and each value is shown as-is as the chapter
	 * count text. It stays null until LoadAllChapterFromLocalTask has finished once, and
	 * setChapters reads it without a null check.
	 */
	private Map<String, String> counts;
	private PopupWindow writeAssistantPopMenu;
	private ShareMenuPopWin sharePopMenu;
	private BitmapDrawable defaultBlurDrawable;
	/**
	 * Length in ms of one full turn of the sync icon; the rotation repeats indefinitely.
	 */
	private int duration = 1000;
	/**
	 * Local id of the book the user last had selected, or -1. After books is replaced,
	 * gotoRightPosition uses it to put the pager back on the same book.
	 */
	long localBookId = -1;
	private TimingPublishDialog timingPublishDialog;
	private LayoutAnimationController inAnimation,emptyAnimation;
	private TextLinkInfo notice;
	
	private View noticeView;
	private TangYuanSharedPrefUtils sharedPrefUtil;
	/**
	 * Set in the chapter menu just before the share popup opens; every ShareContextListener
	 * callback that needs chapter data reads it.
	 */
	private WriteChapter toShareChapter;
	
	/**
	 * Closes the share popup once a share-to-SNS message arrives on the bus.
	 */
	public void onEventMainThread(JSShareToSNSMessage message){
		if(sharePopMenu!=null){
			sharePopMenu.dismiss();
		}
	}
	/**
	 * Network refresh started by a bus message; the false flag means no progress dialog, unlike
	 * the first load in initData.
	 */
	public void onEventMainThread(WriteBookRefreshNetMessage message){
		new LoadBooksFromNetTask(getActivity(),false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	public void onEventMainThread(WriteBookRefreshLocalMessage message){
		new LoadBooksFromLocalTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * Inserts the new book at the front. showView then rebuilds the pager and the chapter list,
	 * and setCurrentItem(0) selects the new book and records its id in localBookId.
	 */
	public void onEventMainThread(WriteBookCreateMessage message){
		WriteBook book = bookAuthorDao.findByLocalBookId(message.getLocalBookId());
		if(book!=null){
			books.add(0, book);
			showView(false);
			setCurrentItem(0);
		} 		
		
	}
	/**
	 * Compares local ids and removes only the first match. The pager is then reset to the first
	 * book, or the empty state shows if none remain.
	 */
	public void onEventMainThread(WriteBookDeleteMessage message){

		for(int i=0;i<books.size();i++){
			WriteBook book = books.get(i);
			if(book.getId()==message.getLocalBookId()){
				books.remove(i);
				showView(false);
				setCurrentItem(0);
				break;
			}
		}
	}
	/**
	 * Replaces the cached book with the fresh database row at the same index and pushes the list
	 * to the adapter. Position, selection and chapters stay untouched.
	 */
	public void onEventMainThread(WriteBookUpdateMessage message){
		WriteBook book = bookAuthorDao.findByLocalBookId(message.getLocalBookId());
		if(book!=null){
			for(int i=0;i<books.size();i++){
				WriteBook tempbook = books.get(i);
				if(tempbook.getId()==book.getId()){
					books.set(i, book);
					if(writeBookPagerAdapter!=null){
						writeBookPagerAdapter.setBooks(books);
					}
					break;
				}
			}
		}
	}

	/**
	 * Reloads just the affected book's chapters into the map. The list adapter is then fed the
	 * current book's chapters, which may belong to a different book than the one that changed.
	 */
	public void onEventMainThread(WriteChapterAddMessage message){
		long localBookId = message.getLocalBookId();
		List<WriteChapter> chapters=	chapterDao.findSortedChapterByLocalBookId(localBookId, false, CHAPTER_LIMIT);
		bookChaptersMap.put(localBookId, chapters);
		chaptersListViewAdapter.updateDataset(getCurrentChapters());
	}
    /**
     * indexOf matches the fresh row against the cached entries using WriteChapter's equals. Only
     * on a match is the entry swapped, and refreshChaptersView then reloads every book's chapters
     * and counts from the database.
     */
    public void onEventMainThread(WriteChapterUpdateMessage message){
    	long localChapterId = message.getLocalChapterId();
    	WriteChapter theChapter = chapterDao.findByLocalChapterId(localChapterId);
    	if(getCurrentChapters()!=null){
    		int index = getCurrentChapters().indexOf(theChapter);
    		if(index>-1){
    			getCurrentChapters().set(index, theChapter);
    			refreshChaptersView();
    		}
    	}
	}
    
    /**
     * Same path as WriteBookRefreshLocalMessage: reloads books, then all chapters, then redraws.
     */
    public void onEventMainThread(WriteBookChaptersRefreshAllMessage message){
    	new LoadBooksFromLocalTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
    /**
     * The error banner depends on queue errors stored in the database, so any change there re-runs
     * the visibility check.
     */
    public void onEventMainThread(WriteQueueErrorChangeMessage message){
    	showOrHideErrorView();
	}
    
    /**
     * Acts only when the deleted chapter is in the current book's cached list. It then reloads
     * that book's chapters and all counts. If the book has no chapters left, the cached book's
     * chapter_count is set to 0, so the fallback count text in setChapters reads zero.
     */
    public void onEventMainThread(WriteChapterDeleteMessage message){
		long localBookId = message.getLocalBookId();
		long chapterId = message.getLocalChpaterId();
		List<WriteChapter> currentChapters= getCurrentChapters();
		if(currentChapters!=null){
			for(int i=0;i<currentChapters.size();i++){
				if(currentChapters.get(i).getId()==chapterId){
					List<WriteChapter> chapters=	chapterDao.findSortedChapterByLocalBookId(localBookId, false, CHAPTER_LIMIT);
					bookChaptersMap.put(localBookId, chapters);
					chaptersListViewAdapter.notifyDataSetChanged();
					//重新加载章节数据
					counts=	chapterDao.getChapterCounts();
					if(chapters.size()==0){
						getCurrentBook().setChapter_count(0);//章节数量置零
					}
				}
			}
			// Runs whenever a current list exists, even if the deleted chapter was not in it, so
			// the count text and list are redrawn from the cached maps.
			setChapters(false);
		}
	}
    /**
     * Matches by server book_id and chapter_id, not local ids. Setting local_download_flag to 1 is
     * what later lets the delete menu item proceed for this chapter.
     */
    public void onEventMainThread(WriteChapterContentDownloadedMessage message){
    	WriteChapter writeChapter = message.getWriteChapter();
    	if(writeChapter!=null){
    		writeChapter.setLocal_download_flag(1);
    		for(int i=0;i<books.size();i++){
    			WriteBook book = books.get(i);
    			if(book.getBook_id() == writeChapter.getBook_id()){
    				List<WriteChapter> chapters = bookChaptersMap.get(book.getId());
    				for(int j=0;j<chapters.size();j++){
    					WriteChapter chapter = chapters.get(j);
    					if(chapter.getChapter_id() == writeChapter.getChapter_id()){
    						chapters.set(j, writeChapter);
    						setChapters(false);
    					}
    				}
    			}
    		}
    	}
    }
	/**
	 * Spins only for a logged-in user and only when no spin is already running. The animation is
	 * built once and reused: a full turn around the icon centre, linear speed, repeating
	 * indefinitely.
	 */
	public void onEventMainThread(QueueStartMessage message){

		if(isAnimationRuning || !AccountManager.getInstance().isLogined()) return;

		if(rotateAnimation==null){
			rotateAnimation = new RotateAnimation(0f,360f,RotateAnimation.RELATIVE_TO_SELF,0.5f,RotateAnimation.RELATIVE_TO_SELF,0.5f);
			rotateAnimation.setDuration(duration);
			rotateAnimation.setInterpolator(new LinearInterpolator());
			rotateAnimation.setRepeatCount(Animation.INFINITE);
		}
		bookSynchronizeImageView.startAnimation(rotateAnimation);
		isAnimationRuning = true;
	}
	/**
	 * Waits 1000 ms and then checks QueueTask itself. A queue that starts again within that second
	 * therefore keeps the icon spinning instead of stopping and restarting it.
	 */
	public void onEventMainThread(QueueStopMessage message){
		bookSynchronizeImageView.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if(!QueueTask.getInstance().isRuning()){
					if(rotateAnimation!=null){
						rotateAnimation.cancel();
						rotateAnimation.reset();
						bookSynchronizeImageView.clearAnimation();
					}
					isAnimationRuning = false;
				}
			}
		}, 1000);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registered here and unregistered in onDestroy, so the onEventMainThread handlers follow
		// the fragment's lifetime rather than its view's.
		EventBus.getDefault().register(this);

		bookAuthorDao = DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao();
		chapterDao = DatabaseHelper.getInstance().getTangYuanDatabase().getChapterAuthorDao();

		sharedPrefUtil = TangYuanSharedPrefUtils.getInstance();

		//初始化章节列表动画
		Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_right);
		animation.setInterpolator(new AccelerateDecelerateInterpolator());
		inAnimation = new LayoutAnimationController(animation);
		emptyAnimation = new LayoutAnimationController(AnimationUtils.loadAnimation(getActivity(), R.anim.empty_anim));

		//加载书籍默认封面
		defaultBlurDrawable = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.nocover320_200));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initView must run before initListener and initData, because both use the view fields it
		// fills.
		rootView = inflater.inflate(R.layout.fragment_write_portlet_new, null);
		initView();
		initListener();
		initData();
		return rootView;
	}

	@SuppressWarnings("unchecked")
	private <T extends View> T findView(int id){
		return (T) rootView.findViewById(id);
	}

	/**
	 * Returns the cached map entry for the current book, which may be null if that book has no
	 * entry yet. With no current book it returns a fresh empty list, so changes made to that list
	 * are not kept anywhere.
	 */
	private List<WriteChapter> getCurrentChapters(){
		return getCurrentBook() != null ? bookChaptersMap.get(getCurrentBook().getId()) : new ArrayList<WriteChapter>();
	}
	/**
	 * Uses the pager position as an index into books. If the position is past the end, for example
	 * right after a removal and before the pager catches up, it falls back to the first book. It
	 * returns null only when books is null or empty.
	 */
	private WriteBook getCurrentBook(){
		WriteBook book;
		if(books==null || books.size()==0){
			book=  null;
		}else{
			try {
				book = books.get(bookCoverViewPager.getCurrentItem());
			} catch (IndexOutOfBoundsException e) {
				 book = books.get(0);		
			}
		}
		return book;
	}

	 private void initView(){
		 titleView = findView(R.id.title);
		 createBookTextView = findView(R.id.tv_create_book);
		 writeGuideImageView = findView(R.id.iv_write_guide);
		 writeGuidePointView=findView(R.id.v_write_guide_point);
		 bookSynchronizeImageView = findView(R.id.iv_write_book_synchronize);
		 moreOptionImageView = findView(R.id.iv_write_book_more);
		 
		 noticeView = findView(R.id.view_notice);
		 noticeTextView = findView(R.id.tv_notice);
		 noticeImageView = findView(R.id.iv_notice);
		 
		 bookBackgroundBig  = findView(R.id.block_book_background_big);
		 bookBackgroundBigFrontImageView = findView(R.id.iv_book_background_front);
		 bookBackgroundBigBackImageView = findView(R.id.iv_book_background_back);
		 bookBackgroundBigCoverImageView = findView(R.id.iv_book_background_cover);

		 bookCoverView = findView(R.id.block_book_cover);
		 bookCoverViewPager = findView(R.id.jvp_book_cover);
		 // 设置封面比例
		 RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bookCoverViewPager.getLayoutParams();
		 int screenWidth = DisplayUtil.getScreenSize(getActivity())[0];
		 lp.setMargins((int) (screenWidth*(1-PAGER_WEIGHT)/2), screenWidth/20, (int) (screenWidth*(1-PAGER_WEIGHT)/2), screenWidth/10);
		 lp.height = (int) (screenWidth*PAGER_WEIGHT*4.0/3.0);
		 bookCoverViewPager.setLayoutParams(lp);
		 // 设置封面viewpager滑动后可见留白区域
		 bookCoverViewPager.setPageMargin((int) (screenWidth * ((1 - PAGER_WEIGHT * 2) / 2)));

		 bookCoverViewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.ZoomInSpec);
		 // 设置封面viewpager预加载数量
		 bookCoverViewPager.setOffscreenPageLimit(5);
		 
		 settingTextView = findView(R.id.tv_book_setting);
		 indexTextView = findView(R.id.tv_book_index);
		 readTextView = findView(R.id.tv_book_read);	
		 
		 bookChapterView=findView(R.id.block_book_chapter);	
		 bookChapterCountTextView = findView(R.id.tv_book_chapter_count);
		 bookChaptersListView = findView(R.id.lv_book_chapter_front);	
		 
		 webLoginSuccessView=findView(R.id.view_web_login_lock_mask);
		 quitWebLoginTextView = findView(R.id.btn_quit_web_login);
		 
		 noBookView = findView(R.id.iv_nobook);
		 noBookBoonView = findView(R.id.iv_nobook_boon);
		 tvError = (TextView) findView(R.id.tv_sign_condition);
	}

	private void initListener(){
		 createBookTextView.setOnClickListener(this);
		 writeGuideImageView.setOnClickListener(this);
		 bookSynchronizeImageView.setOnClickListener(this);
		 moreOptionImageView.setOnClickListener(this);
		 
		 noticeView.setOnClickListener(this);
		 noticeImageView.setOnClickListener(this);
		 
		 settingTextView.setOnClickListener(this);
		 indexTextView.setOnClickListener(this);
		 readTextView.setOnClickListener(this);
		 bookChapterView.setOnClickListener(this);
		 quitWebLoginTextView.setOnClickListener(this);
		 
		// The listener removes itself on its first call, so this sizing runs once, after the
		// background block has real dimensions. All three stacked image views are stretched to the
		// block's size, and the top one becomes a colour overlay at 0.7 alpha over the blurred
		// covers.
		bookBackgroundBig.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				@SuppressWarnings("deprecation")
				ViewTreeObserver vto = bookBackgroundBig.getViewTreeObserver();
				vto.removeGlobalOnLayoutListener(this);
				bookBackgroundBigFrontImageView.setMinimumHeight(bookBackgroundBig.getHeight());
				bookBackgroundBigFrontImageView.setMinimumWidth(bookBackgroundBig.getWidth());
				bookBackgroundBigBackImageView.setMinimumHeight(bookBackgroundBig.getHeight());
				bookBackgroundBigBackImageView.setMinimumWidth(bookBackgroundBig.getWidth());
				bookBackgroundBigCoverImageView.setMinimumHeight(bookBackgroundBig.getHeight());
				bookBackgroundBigCoverImageView.setMinimumWidth(bookBackgroundBig.getWidth());
				bookBackgroundBigCoverImageView.setBackgroundResource(R.color.tangyuan_text_black);
				bookBackgroundBigCoverImageView.setAlpha((float) 0.7);
			}
		});
		 // Every callback reads getCurrentBook and toShareChapter when the share runs, not when
		 // the popup is built, so both must be valid at that moment. onMenuClick sets
		 // toShareChapter just before opening the popup.
		 sharePopMenu =  new ShareMenuPopWin(getActivity(), new ShareContextListener(){

			@Override
			public String getShareUrl() {
				// Built from the server book id and server chapter id, not the local ids.
				String url = "http://i.reader.example/book/chapter/"
						+ getCurrentBook()
						.getBook_id() + "/"
						+ toShareChapter
						.getChapter_id()
						+ "/index.html";			
				return url;
			}

			@Override
			public String getShareTitle() {
				return getCurrentBook().getName();
			}

			@Override
			public String getShareImageurl() {
				return getCurrentBook().getCover_url();
			}

			@Override
			public String getShareImageLocalPath() {
				
				// Copies the bundled default image to the share temp folder on every call and
				// returns that path.
				String assetFileName = "img_share_to_sns_default.jpg";
				String targetPath = PathConfig.SHARE_TEMP_PATH
						+ File.separator +assetFileName;
				AssetUtils.copyAssetFile2SDCard(assetFileName, targetPath);
				return targetPath;
			}

			@Override
			public String getCallbackId() {
				return null;
			}

			@Override
			public int getSharePosition() {
				return 0x0201;
			}

			@Override
			public String getShareMessage() {
				return null;
			}

			@Override
			public String getBookName() {
				return getCurrentBook().getName();
			}

			@Override
			public String getBookSummary() {
				return getCurrentBook().getSummary();
			}

			@Override
			public String getChapterTitle() {
				return toShareChapter.getTitle();
			}
			 
			@Override
			public String getChapterUrl() {
				// Prefers the locally stored content.xml inside the chapter's folder and falls
				// back to the chapter's remote content_url when that file does not exist.
				String filePath = PathUtil.getChapterPathByLocalChapterId(toShareChapter.getId(),
						toShareChapter.getLocal_book_id());
				String fileName = filePath+"/"+"content.xml";
				File file = new File(fileName);
				if (!file.exists()) {
					fileName = toShareChapter.getContent_url();
				}
				return fileName;
			}

			@Override
			public String getBookId() {
				return String.valueOf(toShareChapter.getBook_id());
			}

			@Override
			public String getChapterId() {
				return String.valueOf(toShareChapter.getChapter_id());
			}
			 
		 });

		 //书籍封面区域的触摸交给viewpager处理
		bookCoverView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return bookCoverViewPager.onTouchEvent(event);
			}
		});
		// On a valid position it records the new book's local id, cross-fades the background to
		// its cover and reloads the chapter list with the slide-in animation.
		bookCoverViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				if (books==null) return;
				if (books.size() > position) {
					localBookId=getCurrentBook().getId();
					changeBooks();
					setChapters(true);
				}
			}
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		
		// Opens the chapter editor. isPublished is false when the server has not published the
		// chapter (published 0) or local_publish_status is 1. onMenuClick uses the same test to
		// treat a chapter as a draft.
		AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        		AnalyticsTools.onEvent(getActivity(), "write_portlet_chapter_item");

				WriteChapter clickedCapter = (WriteChapter) parent.getAdapter().getItem(position);
				if (clickedCapter != null) {
					Intent intent = new Intent(getActivity(), WriteDraftEditActivity.class);
					intent.putExtra("chapterEditMode", WriteDraftEditActivity.EDITOR_MODE_EDIT_CHAPTER);
					intent.putExtra("bookAuthor",getCurrentBook());
					intent.putExtra("chapterAuthor", clickedCapter);
					intent.putExtra("showTimeStamp", false);
					intent.putExtra("isPublished", 
							clickedCapter.getPublished()==0 ||
							clickedCapter.getLocal_publish_status()==1 				
							?false:true);
					startActivity(intent);
				}	
			}
		};
		bookChaptersListView.setOnItemClickListener(onItemClickListener);
		
		noBookBoonView.setOnClickListener(this);
		tvError.setOnClickListener(this);
	}

	/* 根据是否有作品显示空数据界面或书籍界面，并设置背景 */
	private void showView(boolean showAnimation){
		// The small dot on the guide button stays visible until displayWriteGuide has stored the
		// guide as seen.
		writeGuidePointView.setVisibility(sharedPrefUtil.isShowedWriteGuide(sharedPrefUtil.getFirstWriteGuide())?View.GONE:View.VISIBLE);
		
		if(books==null || books.size() <=0){
			showNoBookView();
		}else{
			hideNoBookView();		
			setBooks();
			setChapters(showAnimation);
			if(!TextUtils.isEmpty(getCurrentBook().getCover_url())){
				String coverUrl = getCurrentBook().getCover_url();
				if (coverUrl.startsWith("http")) {
					coverUrl = ImageUrlUtil.appendSizeSuffix(getCurrentBook().getCover_url(), ImageUrlUtil.TargetSize.BOOK_COVER_M);
				} else {
					coverUrl = "file://" + getCurrentBook().getCover_url();
				}
				
				ImageLoader.getInstance().loadImage(coverUrl,
						new ImageLoadingListener() {
							
							@Override
							public void onLoadingStarted(String imageUri, View view) {
								
							}
							
							@Override
							public void onLoadingFailed(String imageUri, View view,
									FailReason failReason) {
								bookBackgroundBigFrontImageView.setBackgroundDrawable(defaultBlurDrawable);
							}
							
							@Override
							public void onLoadingComplete(String imageUri, View view,
									Bitmap loadedImage) {
								// The loaded cover is blurred with radius 20 and set as the front
								// layer's background.
								Bitmap bk = BlurUtils.fastBlur(loadedImage, 20);//模糊处理
								bookBackgroundBigFrontImageView.setBackgroundDrawable(new BitmapDrawable(bk));
							}
							
							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								
							}
						});
				
			}else {
				bookBackgroundBigFrontImageView.setBackgroundDrawable(defaultBlurDrawable);
			}
		}
	}

	/**
	 * Empty-state layout: hides the book blocks and the notice, gives the title bar a white
	 * background with orange controls, and hides the sync and more buttons.
	 */
	private void showNoBookView(){
		noBookView.setVisibility(View.VISIBLE);
		noBookBoonView.setVisibility(View.VISIBLE);
		
		noticeView.setVisibility(View.GONE);
		
		bookBackgroundBig.setVisibility(View.GONE);
		bookChapterView.setVisibility(View.GONE);
		bookChaptersListView.setVisibility(View.GONE);

		// Guarded by isAdded because this can run from async callbacks, and getResources needs an
		// attached fragment.
		if(isAdded()){
			//无作品时title使用白色背景
			titleView.setBackgroundColor(getResources().getColor(R.color.white));

			//橙色
			createBookTextView.setTextColor(getResources().getColor(R.color.tangyuan_main_orange));
			//橙色+号
			Drawable img = getResources().getDrawable(R.drawable.plus_orange);    
			img.setBounds(0, 0, img.getIntrinsicWidth(), img.getIntrinsicHeight());
			createBookTextView.setCompoundDrawables(img, null, null, null);

		}
		writeGuideImageView.setImageResource(R.drawable.write_guide_showbutton_orange);
		bookSynchronizeImageView.setVisibility(View.GONE);
		moreOptionImageView.setVisibility(View.GONE);

		findView(R.id.v_title_bottom_line).setVisibility(View.VISIBLE);
	}
	/**
	 * Reverses showNoBookView: a transparent title bar with white controls over the cover
	 * background, and visible sync and more buttons.
	 */
	private void hideNoBookView(){
		noBookView.setVisibility(View.GONE);
		noBookBoonView.setVisibility(View.GONE);
		
		bookBackgroundBig.setVisibility(View.VISIBLE);
		bookChapterView.setVisibility(View.VISIBLE);
		bookChaptersListView.setVisibility(View.VISIBLE);
		if(isAdded()){
			//有作品时title背景透明
			titleView.setBackgroundColor(getResources().getColor(R.color.transparent));
			//白色
			createBookTextView.setTextColor(getResources().getColor(R.color.white));
			//白色+号
			Drawable img = getResources().getDrawable(R.drawable.plus_white);    
			img.setBounds(0, 0, img.getIntrinsicWidth(), img.getIntrinsicHeight());
			createBookTextView.setCompoundDrawables(img, null, null, null);
		}
		writeGuideImageView.setImageResource(R.drawable.write_guide_showbutton_white);
		bookSynchronizeImageView.setVisibility(View.VISIBLE);
		moreOptionImageView.setVisibility(View.VISIBLE);

		findView(R.id.v_title_bottom_line).setVisibility(View.GONE);
	}

	/**
	 * The adapter is created and attached on first use only. Later calls just hand it the current
	 * list and restore the selection.
	 */
	private void setBooks(){
		if(writeBookPagerAdapter==null){
			writeBookPagerAdapter=new WriteBookPagerAdapter(getActivity());
			bookCoverViewPager.setAdapter(writeBookPagerAdapter);
			writeBookPagerAdapter.setViewPager(bookCoverViewPager);
		}
		writeBookPagerAdapter.setBooks(books);
		gotoRightPosition();
	}
	/**
	 * Scans for the book whose local id equals localBookId and calls setCurrentItem on every pass
	 * with the index found so far. For a match at index 2 of 4 the calls receive -1, -1, 2, 2, and
	 * setCurrentItem ignores -1. Without a match the pager position is left as it is.
	 */
	private void gotoRightPosition() {
		if (books==null || books.size()==0) return ;
		int targetPosition=-1;
		for (int i = 0; i < books.size(); i++) {
			long id=books.get(i).getId();
			if (localBookId == id) {
				targetPosition = i;
			}
			setCurrentItem(targetPosition);
		}
	}
	/**
	 * Ignores -1 and positions at or beyond the list size. After moving the pager it reads the
	 * current book back into localBookId. A NullPointerException, for example while books is still
	 * null, is caught and only printed.
	 */
	private void setCurrentItem(int targetPosition){
		try {
			if (books.size()> targetPosition && targetPosition !=-1) {
				bookCoverViewPager.setCurrentItem(targetPosition);
				if (getCurrentBook()!=null) {
					localBookId=getCurrentBook().getId();
				}else {
					localBookId=-1;
				}
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	private void changeBooks(){
		boolean isShowFront = (bookBackgroundBigFrontImageView.getAlpha() == 0);
		String bookCoverUrl;
		if (getCurrentBook().getCover_url().startsWith("http")) {
			bookCoverUrl = ImageUrlUtil.appendSizeSuffix(getCurrentBook().getCover_url(), ImageUrlUtil.TargetSize.BOOK_COVER_M);
		} else {
			bookCoverUrl = "file://" + getCurrentBook().getCover_url();
		}
		
		if (isShowFront) {
			if (!bookCoverUrl.equals("file://")) {
				ImageLoader.getInstance().loadImage(bookCoverUrl,
						new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						bookBackgroundBigFrontImageView.setBackgroundDrawable(defaultBlurDrawable);
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						Bitmap bk = BlurUtils.fastBlur(loadedImage, 20);//模糊处理
						bookBackgroundBigFrontImageView.setBackgroundDrawable(new BitmapDrawable(bk));
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						
					}
				});
			} else {
				bookBackgroundBigFrontImageView.setBackgroundDrawable(defaultBlurDrawable);
			}
		} else {
			if (!bookCoverUrl.equals("file://")) {
				ImageLoader.getInstance().loadImage(bookCoverUrl,
						new ImageLoadingListener() {
							
							@Override
							public void onLoadingStarted(String imageUri, View view) {
								
							}
							
							@Override
							public void onLoadingFailed(String imageUri, View view,
									FailReason failReason) {
								bookBackgroundBigBackImageView.setBackgroundDrawable(defaultBlurDrawable);
							}
							
							@Override
							public void onLoadingComplete(String imageUri, View view,
									Bitmap loadedImage) {
								Bitmap bk = BlurUtils.fastBlur(loadedImage, 20);//模糊处理
								bookBackgroundBigBackImageView.setBackgroundDrawable(new BitmapDrawable(bk));
							}
							
							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								
							}
						});  
			} else {
				bookBackgroundBigBackImageView.setBackgroundDrawable(defaultBlurDrawable);
			}
		}
		
		// The evaluator is used as a per-frame hook. It maps the 0 to 1 fraction onto the two
		// layers' alphas, which always add up to 1, and returns the value only because the
		// animator needs one.
		Animator anim = ValueAnimator.ofObject(new TypeEvaluator() {
			@Override
			public Object evaluate(float fraction, Object startValue, Object endValue) {
				float startFloat = ((Number) startValue).floatValue();
				float endFloat = ((Number) endValue).floatValue();
				float currFloat = startFloat + fraction * (endFloat - startFloat);
				if (isShowFront) {
					bookBackgroundBigBackImageView.setAlpha(1-currFloat);
					bookBackgroundBigFrontImageView.setAlpha(currFloat);
				} else {
					bookBackgroundBigBackImageView.setAlpha(currFloat);
					bookBackgroundBigFrontImageView.setAlpha(1-currFloat);
				}
				return currFloat;
			}
		}, 0, 1);
		// Integer arithmetic: 1000 * 400 / 1000 = 400 ms.
		anim.setDuration(1000 * 400 / 1000);
		anim.start();
	}

	/**
	 * Reads the count text from counts by local id. Without an entry it builds one from the book.
	 * For 12 chapters, 30500 words and no images that gives (共12章 / 30500字); with 3 images it
	 * gives (共12章 / 30500字 / 3图).
	 */
	private void setChapters(boolean showAnimation){
		String strCount = counts.get(""+getCurrentBook().getId());
		if (strCount==null) {
			strCount = "(共" + getCurrentBook().getChapter_count()
					+ "章 / " + getCurrentBook().getWord_count()
					+ "字" + (getCurrentBook().getImage_count()==0?")"
							:" / "+getCurrentBook().getImage_count()+"图)");
		}
		bookChapterCountTextView.setText(strCount);
		// The create-chapter footer is added only once, and on the first call it goes in before
		// setAdapter, the order older ListView versions require for footers.
		if(bookChaptersListView.getFooterViewsCount()==0){
			View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.item_list_write_book_chapter_create, null);
			footerView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AnalyticsTools.onEvent(getActivity(), "createNewChapter_listview");
					Intent intent = new Intent(getActivity(), WriteDraftEditActivity.class);
					intent.putExtra("ChapterEditMode", WriteDraftEditActivity.EDITOR_MODE_CREATE_CHAPTER);
					intent.putExtra("bookAuthor",getCurrentBook());
					intent.putExtra("ownershipFixed", true);
					intent.putExtra("showTimeStamp", false);
					startActivity(intent);
				}
			});
			bookChaptersListView.addFooterView(footerView);
		}
		
		// Created once and reused. Simple mode, the row context menu callback and the timing
		// button all route back into this fragment.
		if(chaptersListViewAdapter == null){
			chaptersListViewAdapter = new WriteChaptersListViewAdapter(getActivity());
			chaptersListViewAdapter.setSimpleModel(true);
			chaptersListViewAdapter.setOnItemContextMenuClick(this);
			chaptersListViewAdapter.setOnTimingClickListener(new WriteChaptersListViewAdapter.OnTimingClickListener() {
				@Override
				public void onClick(WriteChapter chapter) {
					showTimingDialog(chapter);
				}
			});
			bookChaptersListView.setAdapter(chaptersListViewAdapter);
		}
		
		chaptersListViewAdapter.updateDataset(getCurrentChapters());
		
		// Setting emptyAnimation, hiding the list, switching to inAnimation and showing it again
		// forces a new layout pass, so the slide-in plays. Without animation the empty controller
		// is left in place, so later data updates redraw the rows without animating them.
		if(showAnimation){
			bookChaptersListView.setLayoutAnimation(emptyAnimation);
			bookChaptersListView.setVisibility(View.GONE);
			bookChaptersListView.setLayoutAnimation(inAnimation);
			bookChaptersListView.setVisibility(View.VISIBLE);
		}else{
			bookChaptersListView.setLayoutAnimation(emptyAnimation);
		}
	}
	
	/**
	 * Reloads counts and every book's chapters from the database on the default serial executor,
	 * then redraws through showView(false) without animation.
	 */
	private void refreshChaptersView(){
		new LoadAllChapterFromLocalTask(false).execute();
	}

	@Override
	public void onResume() {
		super.onResume();
		long userId = AccountManager.getInstance().getUcId();
		// The web-login state is stored per user id, so it is read again on each resume. The mask
		// replaces the title bar while the web session is active.
		boolean isUserWebLogin = sharedPrefUtil.getUserWebLoginStatus(String.valueOf(userId));
		// 如果用户在其他页面点击了Web端退出登录按钮，那么此处需要隐藏登录遮罩
		if (isUserWebLogin) {
			webLoginSuccessView.setVisibility(View.VISIBLE);
			titleView.setVisibility(View.GONE);
		}else {
			webLoginSuccessView.setVisibility(View.GONE);
			titleView.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * The local and network book loads run side by side on the thread pool. The notice load uses
	 * the default serial executor. The error banner is checked right away from the database.
	 */
	private void initData(){
		new LoadBooksFromLocalTask(true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		new LoadBooksFromNetTask(getActivity(),true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		new LoadNoticeTask().execute();
		showOrHideErrorView();
	}
	/**
	 * A web-login session always hides the banner. Otherwise the banner shows only when at least
	 * one sync error row exists.
	 */
	private void showOrHideErrorView(){
		if (AccountManager.getInstance().isCurrentUserWebLogin()) {
			tvError.setVisibility(View.GONE);
		}else{
			if (checkQueueError()) {
				tvError.setVisibility(View.VISIBLE);
			}else {
				tvError.setVisibility(View.GONE);
			}
		}
	}
	private boolean checkQueueError() {
		List<WriteQueueError> datas = DatabaseHelper.getInstance().getTangYuanDatabase().getQueueErrorDao().findSyncError();
		return datas != null && datas.size() > 0;
	}
	/**
	 * Buttons that act on a book return early when no current book exists. Several branches record
	 * an analytics event before acting.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_quit_web_login:
			// Logging out of the web session needs a network. Without one the user only gets a
			// toast and the mask stays.
			if (TangYuanNetworService.getInstance().isNetworkAvailable()) {
				new QuitWebLoginTask().execute();
			}else {
				Toast.makeText(getActivity(), "退出网页版时，请保持手机网络通畅！", android.widget.Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.tv_sign_condition:
			startActivity(new Intent(getActivity(),WriteErrorMessageActivity.class));
			break;
		case R.id.tv_book_setting:{
			if (getCurrentBook()==null) {
				return;
			}
			AnalyticsTools.onEvent(getActivity(), "write_portlet_book_setting");
			Intent intent = new Intent(getActivity(), WriteBookInfoSettingActivity.class);
			intent.putExtra("lcoal_book_id", getCurrentBook().getId());
			startActivity(intent);
		}break;
		case R.id.tv_book_index:{
			if (getCurrentBook()==null) {
				return;
			}
			AnalyticsTools.onEvent(getActivity(), "write_portlet_book_outline");
			BookOutLineIndexActivity.launch(getActivity(), getCurrentBook().getBook_id(), getCurrentBook().getId(), getCurrentBook().getName());
		}break;
		case R.id.tv_book_read:{
			if (getCurrentBook()==null) {
				return;
			}
			// Reading needs a server-published book, because the book page is opened by the server
			// book_id.
			if (getCurrentBook().getPublished()==0) {
				Toast.makeText(getActivity(), "您的作品还没有发布,暂时不能阅读!", android.widget.Toast.LENGTH_SHORT).show();
				return ;
			}
			AnalyticsTools.onEvent(getActivity(), "write_portlet_book_read");
			Intent intent = new Intent(getActivity(), BookIndexActivity.class);
			intent.putExtra("bookid", "" + getCurrentBook().getBook_id());
			startActivity(intent);
		}break;
		case R.id.tv_create_book:
			AnalyticsTools.onEvent(getActivity(), "write_portlet_create_book");
			startActivity(new Intent(getActivity(), WriteCreateNewBookActivity.class));
			break;
		case R.id.iv_write_guide:
			AnalyticsTools.onEvent(getActivity(), "write_portlet_solicit");
			displayWriteGuide();
			break;
		case R.id.iv_write_book_synchronize:
			// A full sync needs both a logged-in account and a network; each missing condition
			// gives its own toast.
			if (!AccountManager.getInstance().isLogined()) {
				Toast.makeText(getActivity(), "未登录不可同步!", android.widget.Toast.LENGTH_SHORT).show();
				return;
			}
			if(!NetworkUtil.isNetworkAvailable(getActivity())){
				Toast.makeText(getActivity(), "无网络下不可同步!", android.widget.Toast.LENGTH_SHORT).show();
				return;
			}
			AnalyticsTools.onEvent(getActivity(), "write_portlet_runsyncall");
			QueueTask.runSyncAll();
			break;
		case R.id.iv_write_book_more:
			AnalyticsTools.onEvent(getActivity(), "write_portlet_runsyncall");
			showAssistantMenu();
			break;
		case R.id.block_book_chapter:{
			if (getCurrentBook()==null) {
				return;
			}
			AnalyticsTools.onEvent(getActivity(), "write_portlet_chapter_all");
			Intent toBookDetailActivity = new Intent(getActivity(), WriteBookChaptersActivity.class);
			toBookDetailActivity.putExtra("BookId", getCurrentBook().getId());
			startActivity(toBookDetailActivity);
		}break;
		// Closes the popup and then deliberately falls through into the empty-state boon handling,
		// so both buttons open BOON_URL.
		case R.id.btn_write_assistant_boon:
			writeAssistantPopMenu.dismiss();
		case R.id.iv_nobook_boon:
			AnalyticsTools.onEvent(getActivity(), "write_portlet_boon");
			TypParser.parseTarget(getActivity(), BOON_URL);
			break;
			
		case R.id.view_notice:
			// The notice bar acts only when the notice has a target. The icon branch below acts
			// even with an empty target. Both store the notice id as read and hide the bar.
			if(notice!=null && !TextUtils.isEmpty(notice.getTarget())){
				AnalyticsTools.onEvent(getActivity(), "write_portlet_notice");
				
				TypParser.parseTarget(getActivity(), notice.getTarget());
				sharedPrefUtil.addReadedWriteBookNotice(notice.getId());
				noticeView.setVisibility(View.GONE);
			}
			break;
		case R.id.iv_notice:
			if(notice!=null){
				AnalyticsTools.onEvent(getActivity(), "write_portlet_notice");
				
				TypParser.parseTarget(getActivity(), notice.getTarget());
				sharedPrefUtil.addReadedWriteBookNotice(notice.getId());
				noticeView.setVisibility(View.GONE);
			}
			break;
			
		case R.id.btn_write_assistant_statistic:
			AnalyticsTools.onEvent(getActivity(), "createStatistics");
			writeAssistantPopMenu.dismiss();
			if (!AccountManager.getInstance().isLogined()) {
				startActivity(new Intent(getActivity(), AccountLoginActivity.class));
				return;
			}
			startActivity(new Intent(getActivity(), WriteStatisticsActivity.class));
			break;
		case R.id.btn_write_assistant_recycle:
			writeAssistantPopMenu.dismiss();
			AnalyticsTools.onEvent(getActivity(), "write_portlet_recycle");
			startActivity(new Intent(getActivity(), WriteTrashActivity.class)); 
			break;
		case R.id.btn_write_assistant_on_web:
			AnalyticsTools.onEvent(getActivity(), "webLogin");
			writeAssistantPopMenu.dismiss();
			if (!AccountManager.getInstance().isLogined()) {
				startActivity(new Intent(getActivity(), AccountLoginActivity.class));
				return;
			}else{
				startActivity(new Intent(getActivity(), ScanCodeActivity.class));
			}
			
			break;
		default:
			break;
		}
	}
	/**
	 * Popup width is 40% of the screen, 432 px on a 1080 px screen. The menu is built on the first
	 * call, and later calls toggle it open or closed. While it is open the window is dimmed to
	 * alpha 0.5, and the dismiss listener restores 1.
	 */
	private void showAssistantMenu() {
		float menuWidth = 0.4f * DisplayUtil.getScreenSize(getActivity())[0];
		if (writeAssistantPopMenu==null) {
			View assistantMenuView = LayoutInflater.from(getActivity()).inflate(R.layout.popwin_write_portlet_assistant_menu, null);
			assistantMenuView.findViewById(R.id.btn_write_assistant_statistic).setOnClickListener(this);
			assistantMenuView.findViewById(R.id.btn_write_assistant_recycle).setOnClickListener(this);
			assistantMenuView.findViewById(R.id.btn_write_assistant_on_web).setOnClickListener(this);
	    	assistantMenuView.findViewById(R.id.btn_write_assistant_boon).setOnClickListener(this);
			writeAssistantPopMenu = new PopupWindow(assistantMenuView, (int) menuWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
			// A background drawable, even a transparent one, is what lets PopupWindow close on
			// outside touches.
			writeAssistantPopMenu.setBackgroundDrawable(new ColorDrawable(0));
			writeAssistantPopMenu.setOutsideTouchable(true);
			writeAssistantPopMenu.setFocusable(true);
			writeAssistantPopMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
					params.alpha = 1f;
					getActivity().getWindow().setAttributes(params);
				}
			});
		}
		if(writeAssistantPopMenu.isShowing()){
			writeAssistantPopMenu.dismiss();
		} else {
			// An x offset of -menuWidth plus the icon width lines the popup's right edge up with
			// the icon's right edge. The dip2px term adds 0.
			writeAssistantPopMenu.showAsDropDown(moreOptionImageView, (int) -menuWidth + moreOptionImageView.getWidth() - DisplayUtil.dip2px(getActivity(), 0), 0);
			WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
			params.alpha = 0.5f;
			getActivity().getWindow().setAttributes(params);
		}
	}

	/**
	 * Items depend on draft state: a draft offers immediate and timed publish, and a published
	 * chapter offers share. The click handler matches on the item text, so each label here must
	 * equal the string tested there. The delete label changes for published chapters of signed or
	 * guarded books, and the handler matches it with contains.
	 */
	@Override
	public void onMenuClick(final WriteChapter operateChapter) {
		AnalyticsTools.onEvent(getActivity(), "write_portlet_chapter_menu");
		
		List<CommonPopMenuItem> menuItems = new ArrayList<CommonPopMenuItem>();
		boolean isDraft = operateChapter.getPublished() == 0
				|| operateChapter.getLocal_publish_status() == 1 ? true : false;
		if(isDraft){
			menuItems.add(new CommonPopMenuItem(0, "立即发布", "#424242"));
			menuItems.add(new CommonPopMenuItem(0, "定时发布", "#424242"));
		}else{
			menuItems.add(new CommonPopMenuItem(0, "分享", "#424242"));
		}
		menuItems.add(new CommonPopMenuItem(0, "预览", "#424242"));
		menuItems.add(new CommonPopMenuItem(0, "本地历史", "#424242"));
		menuItems.add(new CommonPopMenuItem(0, "重新下载章节", "#424242"));
		String deleteStr = "删除";
		if (getCurrentBook()!=null && getCurrentBook().getSigned() == 1  && operateChapter.getPublished() == 1) {
			deleteStr = "删除(签约作品不能删除)";
		}
		if(getCurrentBook().isGuard_flag()&& operateChapter.getPublished() == 1) {					
			deleteStr = "删除(守护作品不能删除)";
		}
		menuItems.add(new CommonPopMenuItem(0, deleteStr, "#FF0000"));

		CommonPopWinMenu chapterContextPopMenu = new CommonPopWinMenu(getActivity(), menuItems);
		chapterContextPopMenu.setPopMenuItemClickListener(new CommonPopWinMenu.PopWinMenuWithDataClickListener() {
			//点击事件
			@Override
			public void onClick(int itemPosition, CommonPopMenuItem data) {
				//立即发布
				String text = data.getMenuText();
				// Checks network, then login (sending the user to the login screen), then the
				// book's publiced flag, where 0 means private. The chapter is first uploaded
				// through the queue, and PublishCapterTask runs only when the upload reports an
				// empty message.
				if("立即发布".equals(text)){ 					
					if(!NetworkUtil.isNetworkAvailable(getActivity())){
						Toast.makeText(getActivity(), "网络连接异常,请确保网络通畅!", android.widget.Toast.LENGTH_SHORT).show();
					} else {
						if (!AccountManager.getInstance().isLogined()) {
							Intent toLogin=new Intent(getActivity(),AccountLoginActivity.class);
							startActivity(toLogin);
						} else {
							if (getCurrentBook().getPubliced() == 0) {
								Toast.makeText(getActivity(), "作品已设置为私密，不能发布哦！", android.widget.Toast.LENGTH_SHORT).show();
								return;
							}							
							QueueTask.runWriteUpload(getActivity(),
									1,
									operateChapter.getId(),
									new QueueAsyncTask.SyncListener() {
										@Override
										public void exeSuccess(String msg) {
											if(StringUtil.isEmpty(msg)){
												new PublishCapterTask(operateChapter.getId()).execute();		
											}else {
												Toast.makeText(getActivity(), msg, android.widget.Toast.LENGTH_SHORT).show();
											}
										}
									},
									"",
									true);
						}
					}
				} 
				//定时发布
				else if ("定时发布".equals(text)) {
					// The private-book check runs before the login check. Scheduling itself
					// happens in showTimingDialog.
					if (getCurrentBook().getPubliced() == 0) {
						Toast.makeText(getActivity(), "作品已设置为私密，不能定时发布哦！", android.widget.Toast.LENGTH_SHORT).show();
						return;
					}							
					AnalyticsTools.onEvent(getActivity(), "write_portlet_chapter_timing");
					if (AccountManager.getInstance().isLogined()) {
						showTimingDialog(operateChapter);
					} else {
						Toast.makeText(getActivity(), "您还没有登陆哦!", android.widget.Toast.LENGTH_SHORT).show();
					}
				} 
				//分享
				else if ("分享".equals(text)) {
					if (!NetworkUtil.isNetworkAvailable(getActivity())) {
						Toast.makeText(getActivity(),
								"网络连接异常,请确保网络通畅!",
								android.widget.Toast.LENGTH_SHORT).show();
					} else {
						// The chapter must be stored before the popup opens, because the share
						// callbacks read toShareChapter.
						toShareChapter = operateChapter;
						sharePopMenu.showAtLocation(rootView,
								Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					}

				} 
				//预览
				else if ("预览".equals(text)) {
					// Preview is started with the local book and chapter ids, passed as strings.
					AnalyticsTools.startReadBook(getActivity(), "write_chapter_list", null, true);
					Intent intent = new Intent(getActivity(),
							ReadMainActivity.class);
					intent.putExtra("IsPreview", true);
					intent.putExtra("BookId",
							"" + operateChapter.getLocal_book_id());
					intent.putExtra("ChapterId", "" + operateChapter.getId());
					startActivity(intent);
				} 
				//本地历史
				else if ("本地历史".equals(text)) {
					Intent intent = new Intent(getActivity(),
							WriteChapterHistoryActivity.class);
					intent.putExtra("localBookId",
							operateChapter.getLocal_book_id());
					intent.putExtra("localChapterId", operateChapter.getId());
					intent.putExtra("title", operateChapter.getTitle());
					startActivity(intent);
				} 
				//重新下载章节
				else if ("重新下载章节".equals(text)) {
					 new LoadSingleRemoteDraftTask(getActivity(), operateChapter).execute();
				} 
				//删除
				else if (text.contains("删除")) { 
					// These two checks repeat the label conditions, so the locked delete items do
					// nothing when tapped.
					if (getCurrentBook()!=null && getCurrentBook().getSigned() == 1											
							&& operateChapter.getPublished() == 1) {
						return;	
					}
					if(getCurrentBook().isGuard_flag()&& operateChapter.getPublished() == 1) {
						return;
					}
					// A chapter whose content has not been downloaded (flag 0) cannot be deleted.
					// Otherwise the confirm dialog shows only while a network is available.
					if (operateChapter.getLocal_download_flag() == 0) {
						Toast.makeText(getActivity(), "章节下载完成后才可以删除！", android.widget.Toast.LENGTH_SHORT).show();
					}else {
						TwoButtonDialog.Builder builder = new TwoButtonDialog.Builder(getActivity());
						builder.setMessage("确定删除本章节？（删除后可在回收站找到）");
						builder.setPositiveButton(null, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// On confirm the chapter goes to the trash, its pending queue
								// entries are dropped, the upload queue is restarted and the
								// chapter list is reloaded from the database.
								chapterDao.moveToTrash(operateChapter.getId(), false);
								QueueManager.getInstance().deleteChapterQueue(operateChapter.getId());
								QueueTask.runWriteUpload();
								refreshChaptersView();
								
								dialog.dismiss();
							}
						});
						TwoButtonDialog twoButtonDialog=builder.create();
						if(NetworkUtil.isNetworkAvailable(getActivity())){
							twoButtonDialog.show();
						}else{
							Toast.makeText(getActivity(), "网络不可用，暂不能删除！", android.widget.Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		});
		chapterContextPopMenu.show(rootView);

	}
	
	private void jumpToShare(long localChapterId, String tipWords, String tipColor){
		WritePublishShare2Activity.actionStart(getActivity(), localChapterId, tipWords, tipColor);
	}
	/**
	 * The tip extras are added only when they are not blank, so the target screen receives them
	 * only when the server sent some.
	 */
	private void jumpToReplenish(long localChapterId, String tipWords, String tipColor){
		Intent intent = new Intent(getActivity(),
				WriteBookInfoReplenishActivity.class);
		intent.putExtra("book_data", getCurrentBook());
		intent.putExtra("localchapterid", localChapterId);
		if (StringUtil.isNotBlank(tipWords)) {			
			intent.putExtra("tipWords", tipWords);
		}
		if (StringUtil.isNotBlank( tipColor)) {
			intent.putExtra("tipColor", tipColor);
		}
		startActivity(intent);
	}
	
	/**
	 * Stores the guide as seen before leaving, so the next showView hides the guide dot.
	 */
	private void displayWriteGuide() {
		sharedPrefUtil.setShowedWriteGuide(sharedPrefUtil.getFirstWriteGuide());
		writeGuidePointView.setVisibility(View.GONE);
		Intent intent=new Intent(getActivity(),SolicitThemeActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Runs a chapter sync through the queue and, when it succeeds, reloads counts and chapters
	 * from the local database so the list reflects the synced data.
	 */
	private void loadAllChaptersFromNet(){
		QueueTask.runSyncChapter(getActivity(), 0,
				new QueueAsyncTask.SyncListener() {
					@Override
					public void exeSuccess(String msg) {
						new LoadAllChapterFromLocalTask(false).execute();           		
					}
				},
				false,
				null,
				false);
	}

	/**
	 * Loads the author's books from the database off the UI thread, then chains into the chapter
	 * load that redraws the screen.
	 */
	class LoadBooksFromLocalTask extends AsyncTask<Integer, Integer, List<WriteBook>> {
		private boolean showAnimation;

		public LoadBooksFromLocalTask(boolean showAnimation){
			this.showAnimation = showAnimation;
		}

		@Override
		protected List<WriteBook> doInBackground(Integer... params) {
			return bookAuthorDao.findMyWritingBooks();
		}
		@Override
		protected void onPostExecute(List<WriteBook> result) {
			// Records the current book's id while the old list is still in place, so
			// gotoRightPosition can find the same book in the new list.
			if (result != null && books != null && getCurrentBook() != null) {
				localBookId=getCurrentBook().getId();
			}
			books = result;
			// books is assigned before the chapter task starts, so that task's background loop
			// sees the new list.
			new LoadAllChapterFromLocalTask(showAnimation).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);//加载所有书籍章节
		}
	}

	/**
	 * Loads the counts and runs one chapter query per book, each capped at CHAPTER_LIMIT, then
	 * swaps the results in and redraws the screen.
	 */
	class LoadAllChapterFromLocalTask extends AsyncTask<Integer, Integer, Void>{

		private boolean showAnimation;
		private Map<String, String> loadedCounts;
		private Map<Long,List<WriteChapter>> loadedChapters=new HashMap<Long,List<WriteChapter>>();

		public LoadAllChapterFromLocalTask(boolean showAnimation){
			this.showAnimation = showAnimation;
		}

		@Override
		protected Void doInBackground(Integer... params) {
			// This runs on a background thread and loads into task-local results; counts and
			// bookChaptersMap are replaced on the UI thread in onPostExecute. It reads books, so
			// books must already be assigned before this task starts.
			loadedCounts=	chapterDao.getChapterCounts();
			for(int i=0;i<books.size();i++){
				loadedChapters.put(books.get(i).getId(), chapterDao.findSortedChapterByLocalBookId(books.get(i).getId(), false, CHAPTER_LIMIT));
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			counts = loadedCounts;
			// Clearing before putAll drops entries for books that are no longer in the list.
			bookChaptersMap.clear();
			bookChaptersMap.putAll(loadedChapters);
			showView(showAnimation);
		}
	}

	/**
	 * Triggers the remote book fetch and ignores its return value. After CommonAsyncTask's own
	 * post-execute handling it always starts the chapter sync, whatever the fetch did.
	 */
	class LoadBooksFromNetTask extends CommonAsyncTask<Object, Object, Object> {
		public LoadBooksFromNetTask(Context context, boolean showDialog) {
			super(context, showDialog);
		}
		@Override
		protected Object doInBackground(Object... params) {
			WriteBookJAO.getInstance().getMyBooks();
			return null;
		}
		@Override
		protected void onPostExecute(Object o) {
			super.onPostExecute(o);
			loadAllChaptersFromNet();
		}
	}

	/**
	 * An ErrorMsgException is swallowed and counted as a failed logout, which leads to the retry
	 * toast.
	 */
	class QuitWebLoginTask extends AsyncTask<String, Integer, Boolean> {

		@Override
		protected Boolean doInBackground(String... arg0) {
			boolean success = false;
			try {
				success = new QRCodeLoginJAO().doWebLogout();
			} catch (ErrorMsgException e) {
			}
			return success;
		}

		@Override
		protected void onPostExecute(Boolean success) {
			// On success the mask is hidden and the stored per-user web-login flag is cleared, so
			// onResume will not show the mask again. All chapters are then synced again.
			if (success) {
				webLoginSuccessView.setVisibility(View.GONE);
				titleView.setVisibility(View.VISIBLE);
				long userId = AccountManager.getInstance().getUcId();
				sharedPrefUtil.saveUserWebLoginStatus(String.valueOf(userId), false);
				// 退出后全量更新列表
				loadAllChaptersFromNet();
			} else {
				Toast.makeText(getActivity(), "退出网页版失败，请在网络通畅时重新尝试！",android.widget.Toast.LENGTH_SHORT).show();
			}
		}

	}
	class LoadNoticeTask extends AsyncTask<Object, Object, TextLinkInfo> {

		@Override
		protected TextLinkInfo doInBackground(Object... params) {
			TextLinkInfo textLinkInfo = null;
			try {
				// The notice comes as a TextLink; this screen keeps read notices by their int id.
				textLinkInfo = new Gson().fromJson(new Gson().toJson(NoticeJAO.getInstance().getWriteNotice()), TextLinkInfo.class);
			} catch (ErrorMsgException e) {
				e.printStackTrace();
			}
			return textLinkInfo;
		}

		@Override
		protected void onPostExecute(TextLinkInfo textLinkInfo) {
			super.onPostExecute(textLinkInfo);
			// The notice is stored even when it is not shown, so the notice click handlers can
			// still use it.
			notice = textLinkInfo;
			if(notice!=null){
				//加载本地缓存
				ArrayList<Integer> readedNoitceArray = sharedPrefUtil.getReadedWriteBookNoticeList();
				//判断是否已阅读
				if(!readedNoitceArray.contains(notice.getId())){
					// A notice is shown only if its id is not in the read list and at least one
					// book exists. The icon is an arrow when the notice has a target and an off
					// icon when it has none.
					if (books==null || books.size()==0) return ;
					noticeView.setVisibility(View.VISIBLE);
					noticeTextView.setText(notice.getText());
					if(TextUtils.isEmpty(notice.getTarget())){
						noticeImageView.setImageResource(R.drawable.notice_off);			
					}else{
						noticeImageView.setImageResource(R.drawable.notice_arrow);			
					}
				}
			}
		}
	}

	/**
	 * Publishes one chapter, looked up by its local id. The result map is read for isPublished,
	 * tipWords, tipColor and errorMsg.
	 */
	public class PublishCapterTask extends AsyncTask< Long, String, HashMap<String, String>>{
		long localChapterId;
		public PublishCapterTask(long localChapterId) {
			this.localChapterId = localChapterId;
		}
		@Override
		protected HashMap<String, String> doInBackground(Long... params) {
			WriteChapter chapter = chapterDao.findByLocalChapterId(localChapterId);
			return WriteChapterJAO.getInstance().publishChapter(chapter);
		}
		
		@Override
		protected void onPostExecute(HashMap<String, String> result) {
			String isPublished = result.get("isPublished");
			
			if (isPublished != null && Boolean.parseBoolean(isPublished) ) {
				AnalyticsTools.onEvent(getActivity(), "publish_chapter");
				String tipWords = result.get("tipWords");
				String tipColor = result.get("tipColor");
				// The replenish check is stored per local book id. Only the first successful
				// publish of a book can lead to the replenish screen, because the flag is set
				// before the choice is made.
				boolean isReplenishChecked = sharedPrefUtil.isBookInfoReplenishChecked(getCurrentBook().getId());
				//如果用户设置过就直接跳转到分享页面
				if(isReplenishChecked){
					jumpToShare(localChapterId,tipWords,tipColor);
				}else{
					String bookTags = getCurrentBook().getTag_words();
					String coverUrl = getCurrentBook().getCover_url();
					//第一次跳转设置为true
					sharedPrefUtil.setBookInfoReplenishChecked(getCurrentBook().getId()); 
					boolean officalTagSeted = false;
					if (StringUtil.isNotBlank(bookTags)) {
						// Tags are split on commas and checked against the cached official tag
						// list. The book goes straight to sharing only if at least one official
						// tag is set and the cover URL is not blank.
						List<String> userSetedTags = Arrays.asList(bookTags.split(","));
						String officalTagsCacheFilePath = PathConfig.URL_CACHE_PATH
								+ "offical_tags";
						List<String> setedOfficalTags = FileUtil2.filterExistingNames(userSetedTags, officalTagsCacheFilePath);
						officalTagSeted = setedOfficalTags.size() > 0 ? true: false;
					}
					if(officalTagSeted && !StringUtil.isBlank(coverUrl)){
						jumpToShare(localChapterId,tipWords,tipColor);
					}else{
						jumpToReplenish(localChapterId,tipWords,tipColor);
					}
				}
				
			} else {
				String errorMsg = result.get("errorMsg");
				
				// A blank or missing errorMsg becomes an empty string, so the toast shows just the
				// failure line.
				if (!StringUtil.isNotBlank(errorMsg)) {
					errorMsg = "";
				}
				Toast.makeText(getActivity(), "章节发布失败！\n" + errorMsg, android.widget.Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * cron_release_time_value is in seconds. A non-zero value is preset in the dialog as ms, so
	 * 3600 becomes 3,600,000.
	 */
	private void showTimingDialog(WriteChapter operateChapter) {
		if (operateChapter == null) {
			return;
		}
		timingPublishDialog = new TimingPublishDialog(getActivity());
		int publishTime = operateChapter.getCron_release_time_value();
		if (publishTime != 0) {
			timingPublishDialog.setPublishTime(Long.parseLong(publishTime+"")*1000);
		}
		// 设置监听返回选择的时间
		timingPublishDialog.setOnClickListener(new TimingPublishDialog.OnClickListener() {
			@Override
			public void onCancelClick() {
				// Cancelling sends a time of 0 to the server for this chapter.
				new TimingPublishChapterTask(operateChapter, 0).execute();
			}
			@Override
			public void onFinishClick(final long selectedTime) {
				long currentTime = System.currentTimeMillis();

				// Past times are rejected, and so are times less than 30 minutes ahead. For
				// example, now plus 20 minutes is refused, while now plus 45 minutes uploads the
				// chapter and then schedules it.
				if (selectedTime < currentTime) {
					Toast.makeText(getActivity(), "小汤圆不会穿越哦!", android.widget.Toast.LENGTH_SHORT).show();
				} else if (selectedTime > currentTime && selectedTime < currentTime + DELAY_MINS_MILLIS) {
					Toast.makeText(getActivity(), "您只能设置当前时间半个小时以后发布哦!", android.widget.Toast.LENGTH_SHORT).show();
				} else {
					QueueTask.runWriteUpload(getActivity(),
							1,
							operateChapter.getId(),
							new QueueAsyncTask.SyncListener() {
								@Override
								public void exeSuccess(String msg) {
									if(StringUtil.isEmpty(msg)){
										new TimingPublishChapterTask(operateChapter, selectedTime).execute();
									} else {
										Toast.makeText(getActivity(), msg, android.widget.Toast.LENGTH_SHORT).show();
									}
								}
							},
							"",
							true
					);
				}
			}
		});
		timingPublishDialog.show();
	}
	/* 定时发布章节 */
	public class TimingPublishChapterTask extends CommonAsyncTask<Object, String, WriteChapter> {
		private long time;
		private WriteChapter chapter;
		private String errorMsg;

		public TimingPublishChapterTask(WriteChapter chapter, long time) {
			super(getActivity(), "正在操作...");
			this.chapter = chapter;
			this.time = time;
		}

		@Override
		protected WriteChapter doInBackground(Object... params) {
			WriteChapter chapter = null;
			try {
				chapter = WriteChapterJAO.getInstance().setTimingPublishTime(this.chapter, (int) (time / 1000));
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMsg = e.getErrorMsg();
			}
			return chapter;
		}

		@Override
		protected void onPostExecute(WriteChapter result) {
			super.onPostExecute(result);
			if (!TextUtils.isEmpty(errorMsg)) {
				Toast.makeText(getActivity(), errorMsg, android.widget.Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getActivity(), "操作成功!", android.widget.Toast.LENGTH_SHORT).show();
			}
			// A returned chapter with a non-zero server chapter_id has its schedule stored in the
			// local database, and then all chapters are reloaded so the list shows the new time.
			if (result != null && result.getChapter_id() != 0) {
				//写入数据库
				chapterDao.updateTimingPublishTime(result.getChapter_id(), result.getCron_release_time_value());
				new LoadAllChapterFromLocalTask(false).execute();
			}
		}
	}
}
