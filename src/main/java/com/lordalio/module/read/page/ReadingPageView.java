/*
 * Builds one reader page from the reading_page layout: a ReadTextView that draws the part into a
 * bitmap-pool slot, a header and footer with chapter name, page number, clock and battery icon,
 * and overlay layers for loading and failure. predrawReadingContentView records the part and slot
 * and preloads the drawing; invalidate then redraws, refreshes header and footer and hides the
 * loading layer. redrawReadingContent and the retry button repeat the preload and finish through
 * invalidate or the fail layer. Taps on the overlays open the top menu bar, and in page mode 2,
 * edge taps turn pages through the activity's PageTouchListener.
 */
package com.lordalio.module.read.page;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ixneren.gluepudding.util.DateFormatUtil;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.lordalio.config.ReaderConfig;
import com.lordalio.content.local.TangYuanSharedPrefUtils;
import com.lordalio.module.read.BaseReadActivity;
import com.lordalio.module.read.R;
import com.lordalio.module.read.docment.BookManager;
import com.lordalio.module.reader.base.PreDrawTask;
import com.lordalio.module.read.listener.PageTouchListener;
import com.lordalio.module.read.page.meta.PagePart;
import com.lordalio.module.read.view.ReadTextView;

/**
 * 阅读器页面显示数据模板
 * 
 *
 */
public class ReadingPageView extends PageView {

	/**
	 * Values for showStatusLayer; any other value leaves both overlay layers as they are.
	 */
	public static final int STATUS_LOADING = 0;//正在加载状态
	public static final int STATUS_LOADED = 1;//加载完成状态
	public static final int STATUS_FAILED = 2;//加载失败状态
	/**
	 * div设置背景根布局
	 */
	private ViewGroup contentView;

	/**
	 * 指示位图在位图池中的位置
	 */
	private int bitmapPoolPosition;
	
	ReadTextView readingView = null;
	TextView pageNumber = null;
	TextView chaptername = null;
	TextView time = null;
	TextView power = null;
	View title = null;
	BookManager  manager=null;
	View loadingLayer;
	View failLayer;
	Button failRetryBtn;

	/**
	 * Must be a BaseReadActivity, because setup, invalidate and the title code cast it to reach
	 * the touch listener, battery level and preview flag.
	 */
	private Activity context;
	/**
	 * 构造方法
	 * @param ctx 阅读界面
	 */
	public ReadingPageView(Activity ctx) {
		super();
		context = ctx;
		intiView(context);
	}
	public ReadingPageView(Activity ctx, int status) {
		super();
		context = ctx;
		intiView(context);
		showStatusLayer(status);
	}
	private void intiView(final Activity ctx){
		// The same listener is handed to the text view here and later called directly by the
		// overlay touch handlers.
		PageTouchListener pageTouchListener = ((BaseReadActivity)ctx).getPageTouchListener();
		contentView=(ViewGroup) LayoutInflater.from(ctx).inflate(R.layout.reading_page, null);
		readingView = (ReadTextView) contentView.findViewById(R.id.reading_text_view);
		readingView.setPageOnTouchListener(pageTouchListener);
		pageNumber = (TextView) contentView.findViewById(R.id.page_number);
		chaptername = (TextView) contentView.findViewById(R.id.chapter_name);
		time = (TextView) contentView.findViewById(R.id.time);
		power = (TextView) contentView.findViewById(R.id.power);
		title = contentView.findViewById(R.id.reading_page_title);
		loadingLayer = contentView.findViewById(R.id.reading_page_loading_layer);
		failLayer = contentView.findViewById(R.id.reading_page_fail_layer);
		failRetryBtn = (Button) failLayer.findViewById(R.id.reading_fail_retry_btn);
		failRetryBtn.setOnClickListener(new FailRetryButtonClickListener());
		loadingLayer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((BaseReadActivity)ctx).showTopMenuBar();
			}
		});
		failLayer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((BaseReadActivity)ctx).showTopMenuBar();
			}
		});
		// Splits the screen into zones 100 dp wide at each edge, e.g. 1080 px wide at density 3:
		// brokenrange = 300 and xMax = 780, so x = 150 gives type 1, x = 500 gives 3 and x = 900
		// gives 2. Points exactly on 300 or 780, and any mode other than 2, keep type 4.
		failLayer.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				float x = event.getRawX();
				int brokenrange = DisplayUtil.dip2px(context, 100);
				int screenWidth = DisplayUtil.getScreenSize(context)[0];
				int xMax = screenWidth - brokenrange;
				int type = 4;
				int pagemode = TangYuanSharedPrefUtils.getInstance().getPageMode(2);
				if(pagemode == 2){
					if(x > 0 && x < brokenrange){
						type = 1;
					}else if(x > brokenrange && x < xMax){
						type = 3;
					}else if(x > xMax){
						type = 2;
					}
				}
				boolean b;
				if(((BaseReadActivity)ctx).getPageTouchListener() != null && (type == 1 || type == 2)){
					PageTouchListener listener = ((BaseReadActivity)ctx).getPageTouchListener();
					listener.onTouch(type, null, null, event);
					b = true;
				}else{
					// Types 3 and 4 go to the view's own handling, which lets the click listener
					// open the top menu bar.
					b = v.onTouchEvent(event);
				}
				return b;
			}
		});
		// Same zoning as the fail layer, so page turning still works while a page is loading.
		loadingLayer.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				float x = event.getRawX();//获取事件的x坐标
				int brokenrange = DisplayUtil.dip2px(context, 100);//定义点击的宽度范围
				int screenWidth = DisplayUtil.getScreenSize(context)[0];//获取设备屏幕的宽度
				int xMax = screenWidth - brokenrange;
				int type = 4;
				int pagemode = TangYuanSharedPrefUtils.getInstance().getPageMode(2);//获取分页模式
				if(pagemode == 2){
					if(x > 0 && x < brokenrange){
						type = 1;
					}else if(x > brokenrange && x < xMax){
						type = 3;
					}else if(x > xMax){
						type = 2;
					}
				}
				boolean b;
				if(((BaseReadActivity)ctx).getPageTouchListener() != null && (type == 1 || type == 2)){
					PageTouchListener listener = ((BaseReadActivity)ctx).getPageTouchListener();
					listener.onTouch(type, null, null, event);
					b = true;
				}else{
					b = v.onTouchEvent(event);
				}
				return b;
			}
		});
		manager=BookManager.getInstance();
		//标题栏背景使用当前页面背景色
		title.setBackgroundColor(ReaderConfig.getInstance().getPageBgColor());
		updateTime(DateFormatUtil.getHHMM(System.currentTimeMillis()));
		updatePow(((BaseReadActivity)ctx).getCurrentBatteryPower());
	}

	/**
	 * 根据当前数据加载状态,显示加载进度或加载失败界面
	 * @param status
	 */
	public void showStatusLayer(int status){
		// Each state hides the other layer first, so at most one overlay is visible after the
		// call.
		switch (status){
		case STATUS_LOADING:
			dismissFailTipLayer();
			showLoadingLayer();
			break;
		case STATUS_LOADED:
			dismissFailTipLayer();
			dismissLoadingLayer();
			break;
		case STATUS_FAILED:
			dismissLoadingLayer();
			showFailTipLayer();
			break;
		default:break;
		}

	}

	@Override
	public View getContentView() {
		return contentView;
	}


	@Override
	public void onSceneModeChanged() {
		chaptername.setTextColor(ReaderConfig.getInstance().getPageTopBottomExtraTextColor());
		time.setTextColor(ReaderConfig.getInstance().getPageTopBottomExtraTextColor());
		pageNumber.setTextColor(ReaderConfig.getInstance().getPageTopBottomExtraTextColor());
		redrawReadingContent();
	}

	/**
	 * 获取绘制的位图在位图池中的位置
	 * @return
	 */
	public int getBitmapPoolPosition() {
		return bitmapPoolPosition;
	}

	/**
	 * 设置绘制的位图在位图池中的位置
	 * @param bitmapPoolPosition
	 */
	public void setBitmapPoolPosition(int bitmapPoolPosition) {
		this.bitmapPoolPosition = bitmapPoolPosition;
	}

	/**
	 * 预绘制页面内容对应的位图
	 * @param pagePart
	 * @param position 位图所在位图池中的位置
	 */
	public void predrawReadingContentView(PagePart pagePart,int position){
		setPagePart(pagePart);
		setBitmapPoolPosition(position);
		readingView.preload(pagePart,position);
	}

	@Override
	public synchronized void invalidate() {
		readingView.invalidate();
		if(title!=null){
			title.setBackgroundColor(ReaderConfig.getInstance().getPageBgColor());
		}
		updateTitle(pagePart);
		updateTime(DateFormatUtil.getHHMM(System.currentTimeMillis()));
		updatePow(((BaseReadActivity) context).getCurrentBatteryPower());
		dismissLoadingLayer();
	}
	/**
	 * 重绘页面内容
	 */
	public void redrawReadingContent(){
		// Shows the loading layer, preloads the current part into the same pool slot in
		// doInBackground, then calls invalidate, which removes the layer again.
		new PreDrawTask<String, Integer, Boolean>() {
			@Override
			protected void onPreExecute() {
				showLoadingLayer();
			}

			@Override
			protected Boolean doInBackground(String... params) {
				readingView.preload(pagePart,bitmapPoolPosition);
				return true;
			}
			@Override
			protected void onPostExecute(Boolean result) {
				invalidate();
			}
		}.execute();
	}

	/**
	 * 显示加载提示界面
	 */
	public void showLoadingLayer(){
		// Sets the background only when becoming visible, so the layer covers the page in the
		// current scene colour.
		if(loadingLayer.getVisibility()!= View.VISIBLE){
			loadingLayer.setBackgroundColor(ReaderConfig.getInstance().getPageBgColor());
			loadingLayer.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 取消加载提示界面
	 */
	public void dismissLoadingLayer(){
		if(loadingLayer.getVisibility()== View.VISIBLE){
			loadingLayer.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示加载失败界面
	 */
	public void showFailTipLayer(){
		// Hides the loading layer first so that the two overlays never stack.
		dismissLoadingLayer();
		if(failLayer.getVisibility()!= View.VISIBLE){
			failLayer.setBackgroundColor(ReaderConfig.getInstance().getPageBgColor());
			failLayer.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 隐藏加载失败界面
	 */
	public void dismissFailTipLayer(){
		if(failLayer.getVisibility()== View.VISIBLE){
			failLayer.setVisibility(View.GONE);
		}
	}

	public void updateTitle(PagePart pagePart){
		if(chaptername!=null&&pagePart!=null){
			int count =manager.getChapterCount();
			// Chapter position is 1-based, e.g. the third of 120 chapters reads "(3/120章)".
			int index=manager.getChapterIndexfromid(pagePart.chapter.getChapterId())+1;
			chaptername.setText(pagePart.chapter.getChapterName()+" ("+index+"/"+count+"章)");
			chaptername.setTextColor(ReaderConfig.getInstance().getPageTopBottomExtraTextColor());
		}

		//预览模式
		if(((BaseReadActivity)context).isPreviewMode()){
			// Parts with index Integer.MAX_VALUE or MIN_VALUE get no page number. Preview mode
			// shows the raw part count with no adjustment.
			if(pageNumber!=null&&pagePart!=null && pagePart.index!=Integer.MAX_VALUE && pagePart.index!=Integer.MIN_VALUE){
				pageNumber.setText("("+(pagePart.index+1)+"/"+manager.getPartCount(pagePart.chapter.getChapterId())+"页)");
				pageNumber.setTextColor(ReaderConfig.getInstance().getPageTopBottomExtraTextColor());
			}
		}else{
			if(pageNumber!=null&&pagePart!=null && pagePart.index!=Integer.MAX_VALUE && pagePart.index!=Integer.MIN_VALUE){
				int total=manager.getPartCount(pagePart.chapter.getChapterId());
				boolean isShowChapterTransitPage=ReaderConfig.getInstance().isShowChapterTransitPage();
				boolean isShowBookEndRecommendPage=ReaderConfig.getInstance().isShowBookEndRecommendPage();
				boolean isLastChapter=manager.isLastChapter(pagePart.chapter);

				// Drops the extra transition or end page from the count, e.g. 12 parts in a
				// non-last chapter with transit pages on and index 4 show "(5/11页)".
				if(isLastChapter){
					if(isShowBookEndRecommendPage){
						total=total-1;
					}else{
						//no operation
					}
				}else{
					if(isShowChapterTransitPage){
						total=total-1;
					}else{
						//no operation
					}
				}
				pageNumber.setText("("+(pagePart.index+1)+"/"+total+"页)");
				pageNumber.setTextColor(ReaderConfig.getInstance().getPageTopBottomExtraTextColor());
			}
		}
	}

	public void updateTime(String formattime){
		if(time!=null){
			time.setText(formattime);
			time.setTextColor(ReaderConfig.getInstance().getPageTopBottomExtraTextColor());
		}
	}

	public void updatePow(int wpower){
		if(power!=null){
			// Levels 4 to 0 map to power1 to power4 and then power_night; any other value leaves
			// the icon unchanged.
			switch (wpower) {
				case 4:
					power.setBackgroundResource(R.drawable.power1_night);
					break;
				case 3:
					power.setBackgroundResource(R.drawable.power2_night);
					break;
				case 2:
					power.setBackgroundResource(R.drawable.power3_night);
					break;
				case 1:
					power.setBackgroundResource(R.drawable.power4_night);
					break;
				case 0:
					power.setBackgroundResource(R.drawable.power_night);
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void recycle() {
		// Releases the text view's drawing resources; the page should not be drawn again
		// afterwards.
		readingView.destroy();
	}


	@Override
	public void setPagePart(PagePart pagePart) {
		this.pagePart = pagePart;
		// Stores the part right away but defers the title update to the Handler, so the text views
		// are touched on the thread that built this page even when the part is set from a worker.
		h.sendEmptyMessage(1);
	}

	/**
	 * Created with the constructing thread's Looper, so the page must be built on a thread that
	 * has one. The message code is ignored and the part current at handling time is used.
	 */
	Handler h = new Handler(){//在Handler中刷新标题栏
        @Override
        public void handleMessage(Message msg) {
            updateTitle(pagePart);
        }
    };

	class FailRetryButtonClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Shows the loading layer, reloads the chapter of the current part and preloads it
			// into the same slot. The task reads pagePart.chapter, so a part must already be set.
			new AsyncTask<String, Integer, Boolean>() {
				@Override
				protected void onPreExecute() {
					showStatusLayer(STATUS_LOADING);
				}
				@Override
				protected Boolean doInBackground(String... params) {
					// pagePart is replaced by the reloaded part. If the reload returns null,
					// pagePart is kept, preload is skipped and the fail layer is shown again.
					PagePart reloaded = manager.loadchapter(pagePart.chapter);
					if(reloaded==null){
						return false;
					}
					pagePart = reloaded;
					return readingView.preload(reloaded,bitmapPoolPosition);
				}
				@Override
				protected void onPostExecute(Boolean loaded) {
					if(loaded){
						invalidate();
					}else{
						showStatusLayer(STATUS_FAILED);
					}
				}
			}.execute();
		}
	}
}
