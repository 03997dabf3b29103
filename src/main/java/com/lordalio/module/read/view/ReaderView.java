/*
 * Draws the shared parts of a paged reading screen, leaving page turning, progress and vertical
 * offset to subclasses. It scales a scene-mode background bitmap to the screen (only below API
 * 26), renders full-page and big image ads by inflating a layout, laying it out off-screen and
 * drawing it onto the page canvas, and draws a loading message. It owns lazily created lock and
 * subscribe overlays. It also counts distinct chapters read and notifies a watcher at the limit.
 * Taps are split by a middle-third rectangle computed in onMeasure. Most drawing helpers read
 * sizes from the Article's reader view, so an Article must be attached first.
 */
package com.lordalio.module.read.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.ad.ADProxy;
import com.ixneren.gluepudding.messages.AdViewWaitMessage;
import com.ixneren.gluepudding.util.BitmapUtil;
import com.lordalio.config.ReadSettingsHolder;
import com.lordalio.content.manager.AppPrefs;
import com.lordalio.content.db.model.ChapterRead;
import com.lordalio.module.read.R;
import com.lordalio.module.read.reader.Article;
import com.lordalio.module.read.reader.Chapter;
import com.lordalio.module.read.util.AdPreloader;
import com.lordalio.module.read.util.BitmapCache;
import com.lordalio.module.read.util.ReaderPaints;
import com.lordalio.module.read.util.ScreenUtils;
import com.lordalio.module.reader.config.ReadConfig;

import java.util.ArrayList;
import java.util.Vector;

import org.greenrobot.eventbus.EventBus;

public abstract class ReaderView extends View{
	
	/**
	 * Copy of backgroundBitmap stretched to the full screen size, drawn directly when there is no
	 * vertical offset; stays null on API 26 and above.
	 */
	protected Bitmap backgroundBitmapScaled;
	
	protected LockView lockView;
	protected SubscribeView subscribeView;
	/**
	 * Stays -1 until setBatteryLevel supplies a reading.
	 */
	protected int batteryLevel = -1;
	protected Article article;
	private AdPreloader adQue;
	protected boolean preview;
	protected View bookEndView;
	private Activity activity;
	/**
	 * Middle third of the view's width at full height, recomputed on every measure pass.
	 */
	protected Rect centerRect = new Rect();
	/**
	 * Inflated once by drawImageAd and reused for every later image ad.
	 */
	private ViewGroup imageAdView;
	/**
	 * Distinct chapter ids counted by recordReadChapter, capped at three entries.
	 */
	protected Vector<String> readChapterIds = new Vector<String>();
	protected RectClickCallback rectClickCallback;
	private ReadChaptersWatcher readChaptersWatcher;
	/**
	 * Unscaled scene background; drawBackground draws nothing while it is null.
	 */
	protected Bitmap backgroundBitmap;
	
	
	/**
	 * Told when a new chapter is opened after three distinct chapters are already recorded.
	 */
	public interface ReadChaptersWatcher{
		public void onReadLimitReached();
	}
	
	
	/**
	 * Receives tap events for the page regions, with centerRect marking the middle one.
	 */
	public interface RectClickCallback {
		void onLeftRectClick();
		void onRightRectClick();
		void onCenterRectClick();
		void onBottomRectClick();
	}

	public ReaderView(Context context) {
		super(context);
		initLayerType();
	}
	
	public ReaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initLayerType();
	}
	
	/**
	 * Of the three constructors, only this one loads the background; the others leave both bitmaps
	 * null until reloadBackground is called.
	 */
	public ReaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayerType();
		reloadBackground();
	}
	
	public void reloadBackground(){
		// From API 26 the page is filled with a solid colour instead (see drawLoadingText), so no
		// bitmaps are built.
		if(Build.VERSION.SDK_INT>=26)
			return;
		// Old bitmaps are recycled first so that repeated scene-mode changes do not hold several
		// full-screen bitmaps.
		if(this.backgroundBitmap!=null){
			this.backgroundBitmap.recycle();
			this.backgroundBitmap=null;
		}
		if(this.backgroundBitmapScaled!=null){
			this.backgroundBitmapScaled.recycle();
			this.backgroundBitmapScaled=null;
		}
		// background drawable for the current reading scene mode
		int id = R.drawable.bg_read_blue;
		switch (AppPrefs.getInstance().getReadSceneMode(ReadConfig.MODE_DAY)) {
		case ReadConfig.MODE_DAY:
			id = R.drawable.bg_read_white;
			break;
		case ReadConfig.MODE_NIGHT:
			id = R.drawable.bg_read_black;
			break;
		case 69635:
			id = R.drawable.bg_read_yellow;
			break;
		case 69636:
			id = R.drawable.bg_read_green;
			break;
		case 69637:
			id = R.drawable.bg_read_pink;
			break;
		case 69638:
			id = R.drawable.bg_read_blue;
			break;
		// An unmatched mode keeps the initial blue drawable.
		default:
			break;
		}
		backgroundBitmap =  BitmapUtil.drawableToBitmap(getContext().getResources().getDrawable(id));
		// Separate x and y ratios stretch the image to the screen without keeping its aspect
		// ratio, e.g. a 540x960 image on a 1080x2160 screen gives 2.0 and 2.25.
		float wRatio = ScreenUtils.getScreenWidth(getContext()) * 1.0f
				/ backgroundBitmap.getWidth();
		float hRatio = ScreenUtils.getScreenHeight(getContext()) * 1.0f
				/ backgroundBitmap.getHeight();
		Matrix matrix = new Matrix();
		matrix.postScale(wRatio, hRatio);
		backgroundBitmapScaled = Bitmap.createBitmap(backgroundBitmap, 0, 0,
				backgroundBitmap.getWidth(),backgroundBitmap.getHeight(),matrix,true);
	}
	
	/**
	 * Below API 16 the view draws into a software layer.
	 */
	public void initLayerType(){
		if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN){
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int measuredWidth = View.MeasureSpec.getSize(widthMeasureSpec);
		int measuredHeight = View.MeasureSpec.getSize(heightMeasureSpec);
		
		// For a 1080-pixel-wide view this gives x from 360 to 720, the region treated as the
		// centre tap.
		centerRect.set(measuredWidth/3, 0, measuredWidth*2/3, measuredHeight);
		
		// Keeps the Article's page size in step with the view so that it paginates to the measured
		// area.
		if(article != null){
			article.setSize(measuredWidth, measuredHeight);
		}
	}
	
	public boolean isPreview(){
		return preview;
	}
	
	/**
	 * Records the current chapter once; with three ids stored, opening any further new chapter
	 * calls the watcher each time and never grows the list, while re-reading a stored chapter does
	 * nothing.
	 */
	public void recordReadChapter(){
		Article article = getArticle();
		if(article != null){
			ChapterRead read = article.getCurrentChapter();
			if(read != null){
				String id = read.getChapterId();
				if(!readChapterIds.contains(id)){
					if(readChapterIds.size() >= 3){
						if(readChaptersWatcher != null){
							readChaptersWatcher.onReadLimitReached();
						}
					}else{
						readChapterIds.add(id);
					}
				}
			}
		}
	}
	
	public Activity getActivity() {
		return activity;
	}
	
	public AdPreloader getAdQue() {
		return adQue;
	}
	
	public Article getArticle() {
		return article;
	}
	
	public int getBatteryLevel() {
		return batteryLevel;
	}
	
	public Chapter getCurrentChapter(){
		if(article != null){
			return article.getCurrentChapter();
		}
		return null;
	}
	
	public String getCurrentChapterID(){
		if(article != null){
			ChapterRead chapterRead = article.getCurrentChapter();
			return chapterRead != null ? chapterRead.getChapterId() : null;
		}
		return null;
	}
	
	/**
	 * Created lazily on first request and then reused.
	 */
	public LockView getLockView() {
		if(lockView == null){
			lockView = new LockView(getContext());
		}
		return lockView;
	}
	
	public abstract void setProgress(int progress);
	
	/**
	 * Returns 0 while no Article is attached.
	 */
	public int getProgress(){
		if(article != null){
			return article.getProgress();
		}
		return 0;
	}
	
	public SubscribeView getSubscribeView() {
		if(subscribeView == null){
			subscribeView = new SubscribeView(getContext());
		}
		return subscribeView;
	}
	
	public void onChapterChanged(String chapterid, int cid){
		
	}
	
	public void onChaptersChanged(int start, ArrayList<Chapter> list){
		
	}
	
	public void onChapterListLoaded(int totalChapters,String currentChapterId,ArrayList<Chapter> list, int offsetLeft,int offsetTop,boolean hasItemRemoved,boolean chapterChanged){
		
	}
	
	public void setActivity(Activity activity) {
		this.activity = activity;
	}
	
	public void setAdQue(AdPreloader adQue) {
		this.adQue = adQue;
	}
	
	public void setBatteryLevel(int batteryLevel) {
		this.batteryLevel = batteryLevel;
	}
	
	public void setBookEndView(View bookEndView) {
		this.bookEndView = bookEndView;
	}
	
	public void setBookStartView(View bookStartView) {
		
	}
	
	public ViewGroup drawBigAd(Canvas canvas,int width,int height, int startx, int starty, ADProxy ad) {
		String imageUrl = ad.getAD().getImage();
		String adTitle = ad.getAD().getTitle();
		String adDesc  = ad.getAD().getDesc();
		String logo = ad.getAD().getIcon();
		String from = ad.getParamers().channel;
		
		// The preference defaults to 2; any value except 1 posts a wait message with extra
		// argument 1 before the ad is built.
		int readPageOritation = AppPrefs.getInstance().getReaderPageOrientation(2);
		if(readPageOritation != 1){
			EventBus.getDefault().post(new AdViewWaitMessage(true, 1));
		}
		// Inflated fresh on each call and returned, so the caller can keep the laid-out instance.
		ViewGroup imageAdView = (ViewGroup) View.inflate(getContext(), R.layout.layout_ad_read_big, null);
		ImageView fromView = (ImageView)imageAdView.findViewById(R.id.tv_ad_from);
		if(from.equals("CHANNEL_GUANGDIANTONG")){
			fromView.setImageResource(R.drawable.gdt_ad_logo);
		}else{
			fromView.setImageResource(R.drawable.ad_logo);
		}
		// Logo and main image come from BitmapCache only, with no loading here; a missing logo
		// hides its view.
		Bitmap logoBitmap = BitmapCache.getBitmap(logo);
		
		ImageView logoView = (ImageView)imageAdView.findViewById(R.id.tv_ad_logo);
		if(logoView != null){
			logoView.setImageBitmap(logoBitmap);
		}
		logoView.setVisibility(logoBitmap == null ? View.GONE : View.VISIBLE);
		
		Bitmap bitmap = BitmapCache.getBitmap(imageUrl);
		final ImageView adview = (ImageView)imageAdView.findViewById(R.id.layout_ad_icon);
		adview.setBackgroundDrawable(new BitmapDrawable(bitmap));
		
		// 16:9 image height
		ViewGroup.LayoutParams params = adview.getLayoutParams();
		// Dividing by 16/9 gives a 16:9 image box, e.g. width 1080 yields 607 pixels.
		double h = width / 1.7777777777777777;
		params.height = (int)h;
		params.width = width;
		adview.setLayoutParams(params);
		
		// Measured AT_MOST the given size, but laid out to the Article's reader view bounds, which
		// needs article to be set.
		imageAdView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
		imageAdView.layout(this.article.getReaderView().getLeft(), this.article.getReaderView().getTop(),
				this.article.getReaderView().getRight(), this.article.getReaderView().getBottom());

		if(imageAdView.findViewById(R.id.layout_ad_title) != null){
			TextView descTv = (TextView)imageAdView.findViewById(R.id.layout_ad_title);
			descTv.setText(adDesc);
		}
		if(imageAdView.findViewById(R.id.layout_ad_subtitle) != null){
			TextView titleTv = (TextView)imageAdView.findViewById(R.id.layout_ad_subtitle);
			titleTv.setText(adTitle);
		}
		TextView goText = (TextView)imageAdView.findViewById(R.id.tv_auction);
		boolean isApp = ad.getAD().isApp();
		goText.setText(isApp?"立刻下载":"查看详情");
		
		// Shifting by startx and starty places the ad at that point on the page; restore returns
		// the canvas to its earlier state.
		canvas.save();
		canvas.translate(startx, starty);
		imageAdView.draw(canvas);
		canvas.translate(-startx, -starty);
		canvas.restore();
		return imageAdView;
	}
	
	/**
	 * Fills the whole reader view with a single cached image and a mode-dependent tint over it.
	 */
	public void drawImageAd(Canvas canvas,String url) {
		if(imageAdView == null){
			imageAdView = (ViewGroup) View.inflate(getContext(), R.layout.layout_ad_read_img, null);
		}
		
		// night mode (69634) uses a light overlay
		if(AppPrefs.getInstance().getReadSceneMode(ReadConfig.MODE_DAY) == ReadConfig.MODE_NIGHT){
			imageAdView.findViewById(R.id.layout_ad_block).setBackgroundColor(Color.parseColor("#33ffffff"));
		}else{
			imageAdView.findViewById(R.id.layout_ad_block).setBackgroundColor(Color.parseColor("#33000000"));
		}

		// EXACTLY specs force the ad layout to the reader view's current size, so it must be laid
		// out before this runs.
		int measureWidth = MeasureSpec.makeMeasureSpec(article.getReaderView().getWidth(), MeasureSpec.EXACTLY);
		int measureHeight = MeasureSpec.makeMeasureSpec(article.getReaderView().getHeight(), MeasureSpec.EXACTLY);
		imageAdView.measure(measureWidth, measureHeight);
		imageAdView.layout(article.getReaderView().getLeft(), article.getReaderView().getTop(), article.getReaderView().getRight(), article.getReaderView().getBottom());
		final View adview = imageAdView.findViewById(R.id.layout_ad_icon);
		Bitmap bitmap = BitmapCache.getBitmap(url);
		adview.setBackgroundDrawable(new BitmapDrawable(bitmap));
		canvas.save();
		imageAdView.draw(canvas);
		canvas.restore();
	}
	
	/**
	 * Reused by drawBackground so that each frame does not allocate a Matrix.
	 */
	private Matrix matrix = new Matrix();
	
	public void drawBackground(Canvas canvas, int offset) {
		if(backgroundBitmap != null){
			// With a positive offset the original bitmap is scaled to the view and shifted down by
			// offset; otherwise the screen-sized copy is drawn at the origin.
			if(offset > 0){
				matrix.setScale(getWidth()*1.0f/backgroundBitmap.getWidth(), getHeight()*1.0f/backgroundBitmap.getHeight());
				matrix.postTranslate(0,offset);
				canvas.drawBitmap(backgroundBitmap,matrix,ReaderPaints.getInstance().getBasePaint());
			}else{
				canvas.drawBitmap(backgroundBitmapScaled,0,0,ReaderPaints.getInstance().getBasePaint());
			}
		}
	}
	
	public final void reload(boolean onlyLoadChapter, int type) {
		if(article != null){
			// log arguments are built but not used
			Object[] args = new Object[]{"重新加载"};
			article.reload();
		}
	}
	
	/**
	 * Only the unscaled bitmap is freed; because drawBackground checks that field, nothing is
	 * drawn afterwards until reloadBackground runs.
	 */
	public void recycleBackground(){
		if(this.backgroundBitmap != null ){
			this.backgroundBitmap.recycle();
			this.backgroundBitmap = null;
		}
	}
	
	/**
	 * Matches reloadBackground's API split: bitmap background below API 26, solid settings colour
	 * from 26.
	 */
	protected void drawLoadingText(Canvas canvas){
		if(Build.VERSION.SDK_INT < 26) {
			drawBackground(canvas, 0);
		}else{
			canvas.drawColor(ReadSettingsHolder.getInstance().getBackgroundColor());
		}
		String loading = "正在打开作品…";
		Paint paint = ReaderPaints.getInstance().getTextPaint();
		// Centres the text horizontally and places its baseline one text size below the vertical
		// middle.
		float startX = (getWidth() - paint.measureText(loading))/2;
		float startY = getHeight()/2 + paint.getTextSize();
		canvas.drawText(loading, startX, startY, paint);
	}
	
	/**
	 * Renders a detached view at this view's exact size and bounds; with a null canvas it is only
	 * measured and laid out.
	 */
	protected void drawView(View view,Canvas canvas){
		if(view == null){
			return;
		}
		view.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
		view.layout(getLeft(), getTop(), getRight(), getBottom());
		// The wait message with false is posted just before drawing, and only when there is a
		// canvas.
		if(canvas!=null){
			EventBus.getDefault().post(new AdViewWaitMessage(false));
			view.draw(canvas);	
		}
	}

	public abstract boolean onPageTurn(boolean isNext, boolean click);
	
	public abstract void setOffsetY(int offset);
	
	public void setOnRectClickCallback(RectClickCallback callback) {
		rectClickCallback = callback;
	}
	
	/**
	 * postInvalidate queues a redraw on the UI thread, so this may be called from other threads.
	 */
	public synchronized void refresh(String message) {
		postInvalidate();		
		// log arguments are built but not used
	    Object[] args = new Object[]{"刷新View,requestRepaint()," + (message == null ? "" : "," + message)};
	}

	public void setPreview(boolean preview) {
		this.preview = preview;
	}

	public void setReadChaptersWatcher(ReadChaptersWatcher readChaptersWatcher) {
		this.readChaptersWatcher = readChaptersWatcher;
	}

}
