/*
 * A custom Android view that renders one page part of a reader chapter: title lines, justified
 * text lines, paragraph gaps and inline images. Page mode 2 (read from shared prefs with default
 * 2) shows a bitmap pre-rendered by preload into a BitmapPagePool slot, while other modes draw
 * live in onDraw, and mode 1 also sizes the view to the part's height. Images without a drawable
 * get a placeholder and an async load; when the load completes, the callback stores the drawable
 * on the span and then either broadcasts or invalidates. Taps go through a GestureDetector, and a
 * confirmed single tap is hit-tested against the image bounds recorded during drawing; any other
 * tap is reported to the PageTouchListener with a direction code.
 */
package com.lordalio.module.read.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewConfigurationCompat;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.lordalio.config.ReaderConfig;
import com.lordalio.content.bean.book.ReadChapter;
import com.lordalio.content.bean.span.SpanBuilder;
import com.lordalio.content.bean.span.TyCharSequence;
import com.lordalio.content.bean.span.TyImageSpan;
import com.lordalio.content.bean.span.TyParagraphSpan;
import com.lordalio.content.bean.span.TyTextSpan;
import com.lordalio.content.bean.span.TyTitleSpan;
import com.lordalio.content.local.TangYuanSharedPrefUtils;
import com.lordalio.module.read.helper.ReaderImgHelper;
import com.lordalio.module.read.helper.ScalingUtilities;
import com.lordalio.module.read.listener.ClicklImageListener;
import com.lordalio.module.read.listener.LoadFinishListener;
import com.lordalio.module.read.listener.PageTouchListener;
import com.lordalio.module.read.page.BitmapPagePool;
import com.lordalio.module.read.page.meta.PagePart;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class ReadTextView extends View {
	
	/** 上下滑时，监听 ACTION_UP 的时限，防止无 ACTION_UP 现象出现。（毫秒） */
	private static final int MAX_INTERVAL_FOR_CLICK = 250; 
	
	/** 允许的最大距离差，超过此值 则不算点击 */
	private static final int MAX_DISTANCE_FOR_CLICK = 100; 
	
	/** 两次点击之间的最大间隔，超过这个值则认为不是双击事件 */ 
	private static final int MAX_DOUBLE_CLICK_INTERVAL = 500; 
	
    /**
     * Body text paint, configured by init_fontPaint; its ascent serves as the line height in
     * drawContent.
     */
    TextPaint text_paint = new TextPaint();

    /** 标题画笔 */
    TextPaint title_paint = new TextPaint();
    
    /**
     * Anti-aliased paint used only to draw image bitmaps.
     */
    Paint span_paint = new Paint(); 

    /**
     * Initial line spacing from ReaderConfig; setLineSpacing overwrites it, and drawContent adds
     * it after every title line, text line and image.
     */
    int line_spac =  ReaderConfig.getInstance().getLineSpace();

    /**
     * Applied to text_paint only when init_fontPaint runs, so a new value shows after the next
     * preload or updateview(true).
     */
    int fontSize = ReaderConfig.getInstance().getTextSize();

    /**
     * Used by drawContent as the left margin and the top starting offset, and as the "at top of
     * page" marker for paragraph and image spacing.
     */
    int padding = ReaderConfig.getInstance().getPadding();

    /**
     * Configured page width, not the measured width; it sets the justified text width, centers
     * images and splits tap zones.
     */
    int width =  ReaderConfig.getInstance().getPageWidth();

    int height = ReaderConfig.getInstance().getPageHeight();
    
    int titleSize = ReaderConfig.getInstance().getTitleTextSize();
    
    int titlespace =ReaderConfig.getInstance().getTitleBetweenContentGapSpace(); //距离内容的间距 

    /**
     * Extra gap inserted for a paragraph span unless the cursor is at the top of the part.
     */
    int paragraph=ReaderConfig.getInstance().getParagraphSpace();//段落间距
    
    int topBarHeight = ReaderConfig.getInstance().getPageTopBarHeight();
    
    /**
     * Part being rendered; while it is null, onDraw draws nothing and clickHandler does no hit
     * testing.
     */
    PagePart part = null;
    
    public int firstVisibleItem = 0; 

    PageTouchListener touchListener = null; 
    
    LoadFinishListener notifylistener = null;

    GestureDetector gesture = null; 
    
    BitmapDrawable defalut = null; 

    boolean cachfinish = false;
    
    Context ctx = null; 
    
    boolean click = false; 
    
    ReaderVerticalViewPager verticalPager = null; 
    
    Bitmap cach= null;
    
    Bitmap defimg = null; 

    boolean iscurshow = false; 
    
    /**
     * Set by destroy; stops onDraw and keeps late image callbacks from touching the view.
     */
    boolean isDestroy = false; 
    
    boolean isRequestLayout = false; 

    /**  分页触摸滑动阈值。*/
    int mTouchSlop;
    
    float mLastMotionY = 0;
    
    int mActivePointerId = 0;
    
    boolean mIsBeingDragged = false;


    /*****************************************************
     * 以下 4个参数 用于方便管理 点击判断
     */
    
    /**  按下屏幕时的 X 坐标值。*/
    int mDownX = 0;
    
    /**  按下屏幕时的 Y 坐标值。*/
    int mDownY = 0;
    
    /**  移动或抬起时的 X 坐标值。*/
    int mTempX = 0;
    
    /**  移动或抬起时的 Y 坐标值。*/
    int mTempY = 0;
    
    /*****************************************************/
    
    

    /*****************************************************
     * 以下 2个参数 用于方便管理 DoubleClick
     */
    
    /**  是否等待 ACTION_UP 事件。 在 MAX_INTERVAL_FOR_CLICK 毫秒后归false */
    boolean mIsWaitUpEvent = false;
    
    /**
     * True during the MAX_DOUBLE_CLICK_INTERVAL window after a first click; a second click inside
     * it counts as a double click.
     */
    boolean mIsWaitDoubleClick = false;

    /**  数秒后，事件超时处理函数。 */
    Runnable mTimerForUpEvent = new Runnable() { 
        // Fires MAX_INTERVAL_FOR_CLICK ms after a down; once the flag is cleared,
        // handlerTouchEvent passes non-down events straight to super, so a press held longer than
        // 250 ms is not a click.
        public void run() { 
        	if(mIsWaitUpEvent) {
        		mIsWaitUpEvent = false;
        	}
        } 
    };  
    
    /**
     * Ends the double-click window, so the next click is treated as a new first click.
     */
    Runnable mTimerForSecondClick = new Runnable() { 
        public void run() { 
        	if(mIsWaitDoubleClick) {
        		mIsWaitDoubleClick = false;
        	}
        } 
    };  
    
    /******************************************************/
    
    
    /**
     * 正文内图片被点击后 执行
     */
    public ClicklImageListener clickImage = new ClicklImageListener() {

		// Image taps found by clickHandler come here and open the image in a dialog; the field is
		// public, so callers can replace the behaviour.
		@Override
		public void onClick(View view,ReadChapter chapter,TyImageSpan img) {
			openImg(img);
		}
    	
    };    

    
    /**
     * Every constructor runs initView, so paints and gesture handling are ready whichever
     * inflation path is used.
     */
    public ReadTextView(Context context, AttributeSet attrs, int defStyle) {
         super(context, attrs, defStyle); 
         initView(context);
    }

    public ReadTextView(Context context, AttributeSet attrs) {
        super(context, attrs); 
        initView(context);
    }

    public ReadTextView(Context context) {
        super(context); 
        initView(context);
    }
    
    public void setVerticalPager(ReaderVerticalViewPager verticalPager)
    {
    	this.verticalPager = verticalPager; 
    }
    
    /**
     * 设置监听
     * @param touchListener
     */
    public void setPageOnTouchListener(PageTouchListener touchListener){
    	this.touchListener = touchListener; 
    }
    
    public void setNotifyListener(LoadFinishListener listener){
    	this.notifylistener = listener; 
    }
    
    public void setCurShow(boolean show)
    {
    	this.iscurshow = show; 
    }

    /**
     * Sets up paints and a GestureDetector; of its hooks, only onFling, onDown and
     * onSingleTapConfirmed do any work.
     */
    private void initView(Context ctx) {
    	this.ctx = ctx;
    	ViewConfiguration configuration = ViewConfiguration.get(ctx);
        mTouchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);
        setLineSpacing(line_spac);
        // Calls View's four-argument setPadding, unlike the one-argument overload below, which
        // only changes the field.
        setPadding(padding, padding, padding, padding);
        init_fontPaint(); 
        gesture = new GestureDetector(this.getContext(), new GestureDetector.OnGestureListener() { 

            @Override
            public boolean onSingleTapUp(MotionEvent event) { 
                return false;
            }

            @Override
            public void onShowPress(MotionEvent event) { 

            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2,
                    float distanceX, float distanceY) { 
                return false;
            }

            @Override
            public void onLongPress(MotionEvent event) { 

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2,
                    float velocityX, float velocityY) { 
                    // A fling is forwarded to the listener as a notification only; returning false
                    // leaves the event unconsumed.
                    if(touchListener != null){
                        touchListener.onFling();
                    }
                return false;
            }

            /*
             * 当有GestureDetector的实例调用该方法的时候，实现了该方法的ListenerListener就会接受到touch down的事件。
             * 当按下屏幕后如果没有release随之而来的事件为setOnDoubleTapListener时候就会触发这个事件。
             * 不要在这个方法中写代码，直接return true 就OK
            */
            @Override
            public boolean onDown(MotionEvent event) { 
            	// onTouchEvent returns the detector's result, and true on ACTION_DOWN is what
            	// makes the view keep receiving the rest of the gesture, so tap and fling
            	// detection depend on it.
            	return true;
            }
        }); 
        gesture.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() { 

        	
            /**
             * 一组完整的 touch down 接着 touch up 之后执行的方法
             * 当用户使用 onDoubleTapListener 明确知道这不是双击 的事件处发生（而不是一个双击第一次点击发生后的情况）
             * single tap事件和 double tap事件唯一区别是何时取消间隔 （可能是一些系统取消时间（可能是个系统常量  类似于 最大的双击时间之间的间隔））
             */
            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) { 
            	// Runs only after the double-tap timeout passes without a second tap, so tap
            	// handling here arrives with that delay.
            	clickHandler(event); 
                return false;
            }

            /* 
             * 当发生 touch down, move or up events  也会被调用
             * 触发的是 onDown 下的所有事件 
             * return true 表明 拦截该事件传递，结束
             */
            @Override
            public boolean onDoubleTapEvent(MotionEvent event) { 
                return false;
            }

            /**
             * 连续两组完整的 touch down 接着 touch up 之后执行的方法
             */
            @Override
            public boolean onDoubleTap(MotionEvent event) { 
                return false;
            }

        }); 
    }


    /**
     * Re-reads the text and title colors from ReaderConfig on each call but takes sizes from the
     * cached fontSize and titleSize fields.
     */
    void init_fontPaint() {
    	span_paint.setAntiAlias(true);
    	
        text_paint.setAntiAlias(true);
        text_paint.setColor(ReaderConfig.getInstance().getTextColor());
        text_paint.setTextSize(fontSize);
        // setFlags replaces the whole flag set, leaving anti-aliasing as the only flag.
        text_paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        
        title_paint.setAntiAlias(true);
        title_paint.setTextSize(titleSize);
        title_paint.setFakeBoldText(true);
        title_paint.setColor(ReaderConfig.getInstance().getTitleColor());
    }

    public void setLineSpacing(int lienspac)
    {
    	line_spac = lienspac; 
    }
    
    /**
     * 设置新的字号
     * @param fontsize
     */
    public void setFontSize(int fontsize)
    {
    	this.fontSize = fontsize; 
    }
    
    /**
     * Only updates the field read by drawContent; the View's own padding is unchanged.
     */
    public void setPadding(int padding)
    {
    	this.padding = padding; 
    }

    /**
     * Index of the BitmapPagePool slot this view renders into and, in page mode 2, draws from;
     * preload sets it.
     */
    private int contentBipmapPoolPosition;
    
    public void setPart(PagePart part) {
        this.part = part; 

    }
    
    /**
     * Synchronized so two preloads cannot interleave on the same view's slot and part. It
     * refreshes the paints, stores the part and renders it offscreen, returning true when
     * drawContent reports a positive height and false when the slot is empty, nothing advanced the
     * height, or rendering threw.
     */
    public synchronized boolean preload(PagePart pagePart,int bitmapPoolPosition){
		contentBipmapPoolPosition = bitmapPoolPosition;
		this.init_fontPaint();
		this.setPart(pagePart);
		boolean hasError=drawContent2Bitmap();
		return hasError;
    }

    //擦除画布
    public void erasePageContent() {
    		    // Fills the pooled bitmap with the page background color, if the slot holds one.
    		    Bitmap tempBitmap = BitmapPagePool.getInstance().getPoolBitmap(contentBipmapPoolPosition);
    			if (tempBitmap != null) {
    			int pageBgColor = ReaderConfig.getInstance().getPageBgColor();
    			tempBitmap.eraseColor(pageBgColor);
    		    
    			}
    }
    
    public boolean drawContent2Bitmap() {
    	boolean hasErro = false;
    	try {
    		Bitmap tempBitmap = BitmapPagePool.getInstance().getPoolBitmap(contentBipmapPoolPosition);
    		
    			if (tempBitmap != null) {
    			int pageBgColor = ReaderConfig.getInstance().getPageBgColor();
    			// Erasing first keeps pixels from a page previously drawn into this shared slot
    			// from showing through.
    			tempBitmap.eraseColor(pageBgColor);
    			Canvas contentCanvas = new Canvas(tempBitmap);
    			int drawContenHeight = drawContent(contentCanvas);
    			if (drawContenHeight > 0) {
    			hasErro = true;
    			}
    			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return hasErro;
	}
    
    /**
     * In page mode 1 with a part set, width is the exact spec or else the page width. Height is
     * part.partHeight, except that a part with no previous or next part gets the page height minus
     * half the top bar, e.g. 1920 − 100/2 = 1870. Other modes use the default measuring.
     */
    @Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	int measuredWidth;
    	int measuredHeight;
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int pagerMode = TangYuanSharedPrefUtils.getInstance()
				.getPageMode(2);
        if (pagerMode == 1 && part!=null) {
        	measuredWidth = widthMode == MeasureSpec.EXACTLY ? widthSize : width;
        	measuredHeight = (part.nextPart==null&&part.prePart==null)?this.height -ReaderConfig.getInstance().getPageTopBarHeight()/2:part.partHeight;
    		setMeasuredDimension(measuredWidth,measuredHeight);
		}else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
   
		
	}
    

    /**
     * In page mode 2 the canvas is cleared to transparent and the pooled bitmap is copied over it
     * with SRC, so preload must already have filled the slot; other modes paint the background and
     * call drawContent live.
     */
    @SuppressLint("DrawAllocation")
	@Override
    protected void onDraw(Canvas canvas) { 
    	
    	if(part == null || part.textbuilder.size() == 0 || isDestroy){
    		return;
    	}
    	
    	int pagerMode = TangYuanSharedPrefUtils.getInstance()
				.getPageMode(2);
    	if (pagerMode == 2) {
    		int pageBgColor;
    		Paint paint = new Paint();
	        pageBgColor = ReaderConfig.getInstance().getPageBgColor();
			paint.setColor(pageBgColor);
		    // CLEAR wipes every pixel to transparent regardless of the color set on the paint.
		    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		    canvas.drawPaint(paint);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
    		try {
    				Bitmap poolBitmap = BitmapPagePool.getInstance().getPoolBitmap(contentBipmapPoolPosition);
    				canvas.drawBitmap(poolBitmap, 0, 0, paint);
			} catch (Exception e) {
				e.printStackTrace();
			}
   
    	}else {
    		int pageColor = ReaderConfig.getInstance().getPageBgColor();
    		canvas.drawColor(pageColor); 
    		drawContent(canvas); 
		}
       
    }
    

    /**
     * Walks the part's spans in order with two cursors: offsetY is the working y, and
     * drawimgoffsetY is where the next item starts. Returns the bottom of the last title line,
     * text line or image; paragraph spans do not move the returned value. Image bounds are
     * recorded as a side effect for clickHandler.
     */
    public int drawContent(Canvas pageCanvas) { 
        // The ascent is negative, so negating it gives the baseline's distance from the line top,
        // used as the line height.
        float sizeY = - text_paint.getFontMetrics().ascent;
        float titleSizeY = -title_paint.getFontMetrics().ascent;

        int offsetY = this.padding; 
        // Text area width; every non-final line of a paragraph is stretched to fill it.
        int maxwidth = this.width - this.padding*2;

        String line_content;
        int imgbound =ReaderConfig.getInstance().getImageBoundWidth(); 
        int newheigth = 0; 
        /**  绘制图片的 Y 坐标值  */
        int drawimgoffsetY = offsetY;
        SpanBuilder builder = part.textbuilder;
        int pageMode = TangYuanSharedPrefUtils.getInstance()
				.getPageMode(2);
        // In page mode 1, every part after the first starts at y 0 instead of the top padding,
        // since it continues the previous part.
        if (pageMode == 1 && part.index != 0) {
        	offsetY = 0;
        	drawimgoffsetY = 0;
		}

        for (TyCharSequence charseq : builder) {
        	
        	// Title lines start at twice the padding and advance by line_spac plus the title
        	// ascent; the last title line adds one more body-line height as a gap before the
        	// content.
        	if (charseq instanceof TyTitleSpan) {
        		//绘制章节标题
        		String chapterline = charseq.toString();
        		pageCanvas.drawText(chapterline, padding*2, offsetY + titleSizeY, title_paint);
        		offsetY += line_spac+titleSizeY;
        		boolean lastLineOfTitle = ((TyTitleSpan)charseq).isLastLineOfTitle();
        		if (lastLineOfTitle) {
					offsetY+=sizeY;
				}
        		drawimgoffsetY = offsetY;
        		newheigth = drawimgoffsetY;
			} else if(charseq instanceof TyTextSpan){
        		offsetY = drawimgoffsetY;
        		line_content = charseq.toString();
        		float space =0;
        		// Justification: a non-final line spreads its leftover width evenly after each
        		// character. For example, maxwidth 1000 with text measuring 940 over 20 characters
        		// gives 3 px per character, while a paragraph's last line keeps natural spacing.
        		boolean lastLineOfParagraph = ((TyTextSpan)charseq).isLastLineOfParagraph();
        		if (lastLineOfParagraph) {
        			//分段内最后一行
				}else {
					float length = text_paint.measureText(line_content);
					space = (maxwidth-length)/line_content.length();	
				}
        		float startX = padding;//起始点x 坐标
        		float startY = offsetY + sizeY;//起始点y坐标
        		// Characters are drawn one at a time so the extra gap can be inserted between
        		// them.
        		for (int i = 0; i < line_content.length(); i++) {
        			String drawString = line_content.substring(i, i+1);
        			pageCanvas.drawText(drawString, startX, startY, text_paint);
        			float measureText = text_paint.measureText(drawString);
					startX = startX+measureText+space;
				}
        		offsetY += line_spac + sizeY ;
        		drawimgoffsetY = offsetY;
        		newheigth = drawimgoffsetY;
			} else if(charseq instanceof TyParagraphSpan){
        		//段落
        		offsetY = drawimgoffsetY;
        		// No paragraph gap at the top padding (start of the first part) or at 0 (top of a
        		// continued part in mode 1).
        		if (offsetY == padding) {
					
				}else if (offsetY != 0) {
					offsetY+=paragraph;
				}
				drawimgoffsetY = offsetY;
			} else if(charseq instanceof TyImageSpan){
				offsetY = drawimgoffsetY;
				if (drawimgoffsetY > padding) {
					offsetY+=line_spac;
				}
        		TyImageSpan imagspan = ((TyImageSpan)charseq);
        		Bitmap scalemap = null; 
        		// Uses the span's loaded drawable if present; otherwise loadimage starts an async
        		// load and returns a placeholder of the span's size, so the next draw after
        		// loading shows the real image.
        		BitmapDrawable d = (BitmapDrawable)imagspan.getDrawable();
        		if(d == null){
        			scalemap = loadimage(imagspan); 
        		}
        		if(d != null){
        			scalemap = d.getBitmap(); 
        		}
        		// Centers the image on the page width, e.g. (1080 − 600) / 2 = 240.
        		int dl = (width-scalemap.getWidth())/2;
        		pageCanvas.drawBitmap(scalemap, dl, drawimgoffsetY,span_paint); 
        		// Bounds are stored in view coordinates and remain as of the last draw;
        		// clickHandler hit-tests against them.
        		charseq.setBound(new Rect(dl,drawimgoffsetY,scalemap.getWidth()+dl,scalemap.getHeight()+drawimgoffsetY)); 
        		if(drawimgoffsetY == padding){
        			offsetY += scalemap.getHeight() +imgbound+line_spac; 
        		} else {
        			offsetY += scalemap.getHeight() +imgbound+line_spac; 
        		}
        		drawimgoffsetY = offsetY; 
        		newheigth  = offsetY;
        	}
        }
        return newheigth; 
    }

    private Bitmap loadimage(TyImageSpan imagspan){ 
    	
    	String loadurl = imagspan.getLoadUrl();
    	if (loadurl.indexOf("http:")<0 && loadurl.indexOf("https:")<0) {
    		String temp = imagspan.getLoadUrl();
    		if (temp.endsWith(".jpg")) {
				temp = temp.replace(".jpg", ".t");
    		}
    		loadurl = "file:///" + temp;
		}
    	ImageLoadUtil.loadImage(loadurl,true, true,new ImageLoadCallback(imagspan));
    	BitmapDrawable def = setDefaultImg(imagspan.getImgwidth(),imagspan.getImgheight());
    	Bitmap scalemap = def.getBitmap();
        return scalemap;
    }

    /**
     * Tied to a single span; results are applied only while the view still shows that span's book
     * and chapter.
     */
    class ImageLoadCallback extends SimpleImageLoadingListener{
    	TyImageSpan tySpan = null;
    	String imgKey = "";
    	
    	public ImageLoadCallback(TyImageSpan imageSpan){
    		this.tySpan = imageSpan;
    		imgKey = tySpan.getChapterID() + tySpan.getImgName();
    	}

    	@Override
    	public void onLoadingCancelled(String imageUri, View view) {
    		if(ReadTextView.this.part != null && !isDestroy 
    				&& ReadTextView.this.part.chapter.getBookId().equals(tySpan.getBookID()) 
    				&& ReadTextView.this.part.chapter.getChapterId().equals(tySpan.getChapterID())){
    			ImageLoadUtil.loadImage(imageUri, new ImageLoadCallback(tySpan));
    		}
    	}
    	
    	@Override
    	public void onLoadingFailed(String imageUri, View view,
    			FailReason failReason) { 
    	}

    	@Override
    	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    		try {
    			if(ReadTextView.this.part.chapter.getBookId().equals(tySpan.getBookID()) 
    					&& ReadTextView.this.part.chapter.getChapterId().equals(tySpan.getChapterID())){
    				handlerimg(loadedImage, imageUri);
    			}
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	}

    	/**
    	 * Crop-scales the image to the span's size, then ReaderImgHelper builds a bitmap with the
    	 * span's note and an imgBound margin on each side, e.g. 600×400 with a bound of 10 becomes
    	 * 620×420. Setting it on the span makes later draws use it.
    	 */
    	private void handlerimg(Bitmap loadedImage,String imgrul) {
    		if(isDestroy) return; 
    		int imgBound =ReaderConfig.getInstance().getImageBoundWidth(); 
    		int w = tySpan.getImgwidth(); 
    		int h = tySpan.getImgheight();
    		Bitmap scaleBitmap =ReadTextView.reSizeBitMap(loadedImage, w, h);
    		w = scaleBitmap.getWidth();
    		h = scaleBitmap.getHeight();
    		Bitmap n_d = ReaderImgHelper.handlerReadPic(scaleBitmap, tySpan.getNote(), w+(imgBound*2), h+(imgBound*2));
    		BitmapDrawable d = new BitmapDrawable(getResources(),n_d);
    		int width = d.getIntrinsicWidth();  
            int height = d.getIntrinsicHeight();  
            d.setBounds(0, 0, width, height);
            tySpan.setDrawable(d); 
            // In page mode 2 the screen shows a pooled bitmap, so invalidating alone would not
            // show the image; a local broadcast carries the URL so a receiver can re-render.
            // Otherwise postInvalidate, which works from any thread, redraws live.
            if (TangYuanSharedPrefUtils.getInstance().getPageMode(2)==2) {
            	Intent intent = new Intent("lordalio.reading.context.downloaded");
                intent.putExtra("type", 1);
                intent.putExtra("DOWNLOADED_IMG_URL",tySpan.getLoadUrl());
                LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
			}else {
				postInvalidate();
			}
    	}
    }
    
    /**
     * Re-applies the config colors and cached sizes to the paints, then schedules a redraw; false
     * does nothing.
     */
    public void updateview(boolean update) {
    	if(update){
    		init_fontPaint(); 
    		postInvalidate();
    	}
	}
    
    /**
	 * 从bitmap的原尺寸到given尺寸的转换
	 * 
	 * @param bitmap
	 * @param destW
	 *            给定的宽
	 * @param desth
	 *            给定的高
	 * @return 新的bitmap
	 */
	public static Bitmap reSizeBitMap(Bitmap bitmap, int destW, int desth) {

		// CROP logic fills the target size and cuts off what overflows rather than leaving empty
		// bands.
		Bitmap scaledBitmap = ScalingUtilities.createScaledBitmap(bitmap, destW, desth,ScalingUtilities.ScalingLogic.CROP);
		return scaledBitmap;
	}

    
    /** 
     *  返回默认图片  获取失败 or  未加载时 
     * @param tarW
     * @param tarH
     * @return
     */
    private BitmapDrawable setDefaultImg(int tarW, int tarH) {
    	
    	// Placeholder shown while an image is not loaded; bounds are set to its intrinsic size,
    	// matching how loaded images are set up.
    	Bitmap bit = ReaderImgHelper.handlerDefaultImg(ctx, tarW, tarH);
    	
        BitmapDrawable d = new BitmapDrawable(getResources(),bit);
        
        int width = d.getIntrinsicWidth();  
        int height = d.getIntrinsicHeight();  
        d.setBounds(0, 0, width, height);

		return d;
    }

    /**
     * Fills the full configured page rectangle with the page background color.
     */
    void drawBackground(Canvas canvas){
    	Paint paint = new Paint();
    	paint.setColor(ReaderConfig.getInstance().getPageBgColor()); 
    	Rect r = new Rect(0,0,width,height);
    	canvas.drawRect(r, paint);
    }
    
    /**
     * Every touch goes only to the gesture detector; handlerTouchEvent is a separate path that
     * callers must invoke themselves.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gesture.onTouchEvent(event);
    }

    
    /**
     * 根据按下、移动、抬起的位置和时间判断单击，再交给父类处理
     * @param event
     * @return
     */
    public boolean handlerTouchEvent(MotionEvent event) {
    	// Apart from ACTION_DOWN, events are tracked only while a click is still possible;
    	// otherwise they go straight to View's handling.
    	if(! mIsWaitUpEvent && event.getAction() != MotionEvent.ACTION_DOWN) {
			return super.onTouchEvent(event);
		}
        
        switch(event.getAction()) {
		    case MotionEvent.ACTION_DOWN: {
                // 按下，记录当前位置，开启单击事件超时监听
                
                mDownX = (int) event.getX();
                mDownY = (int) event.getY();
                
                mIsWaitUpEvent = true;
                
                // 数秒后，mIsWaitUpEvent 将置为 false
                postDelayed(mTimerForUpEvent, MAX_INTERVAL_FOR_CLICK);   
		        
                break;
			}
		    case MotionEvent.ACTION_MOVE: {
		        mTempX = (int) event.getX();
                mTempY = (int) event.getY();
                
		        // Moving more than 100 px from the down point on either axis rules out a click and
		        // stops the timeout.
		        if( Math.abs(mTempX - mDownX) > MAX_DISTANCE_FOR_CLICK ||
		                Math.abs(mTempY - mDownY) > MAX_DISTANCE_FOR_CLICK ) {
		            mIsWaitUpEvent = false;
		            removeCallbacks(mTimerForUpEvent);
		        }
		        
			    break;
			}
		    case MotionEvent.ACTION_UP: {
                // 移动或抬起，取消单击事件超时监听
                
                mTempX = (int) event.getX();
                mTempY = (int) event.getY();
                
                // 记录了从屏幕点击移动到抬起的坐标点，计算后，决定是否何以认为这次是单击事件。
                if( Math.abs(mTempX - mDownX) <= MAX_DISTANCE_FOR_CLICK && 
                        Math.abs(mTempY - mDownY) <= MAX_DISTANCE_FOR_CLICK ) {
                    
                    mIsWaitUpEvent = false;
                    removeCallbacks(mTimerForUpEvent);
                    
                    // 处理 点击 事件
                    onSingleClick(event);
                    
                    return super.onTouchEvent(event);
                }
                
                mIsWaitUpEvent = false;
                removeCallbacks(mTimerForUpEvent);
                
                break;
			}
		    case MotionEvent.ACTION_CANCEL: {
                // 取消，取消单击事件超时监听
                
                mIsWaitUpEvent = false;
                removeCallbacks(mTimerForUpEvent);
                
                break;
		    }
		    default:
		        break;
		}
        
        return super.onTouchEvent(event);
    }

    
    /**
     * 处理 点击 事件
     *
     * @param event
     */
    public void onSingleClick(MotionEvent event) {
        // The first click runs clickHandler at once and opens a 500 ms window; a second click
        // inside it calls onDoubleClick instead of clickHandler.
        if (mIsWaitDoubleClick == true) {
            
            onDoubleClick();
            
            mIsWaitDoubleClick = false;
            
            removeCallbacks(mTimerForSecondClick);
            
        } else {
            mIsWaitDoubleClick = true;
            
            // 等待 双击
            postDelayed(mTimerForSecondClick, MAX_DOUBLE_CLICK_INTERVAL);
            // 单击
            clickHandler(event);
        }
    }
    
    /**
     * 处理 双击 事件
     */
    public void onDoubleClick(){}    
    
    
    private void openImg(TyImageSpan img) {
		ShowImageDialog dialog = new ShowImageDialog(ctx); 
		dialog.show(img);
	}
    
    /**
     * Uses raw screen coordinates. In page mode 1, y is shifted into view coordinates by the
     * view's top on screen: a top at −300 turns raw y 500 into 800. x is not adjusted.
     */
    public boolean clickHandler(MotionEvent e) {
        float x = e.getRawX();
        float y = e.getRawY();
        boolean isclick = false;
        int pagerMode = TangYuanSharedPrefUtils.getInstance().getPageMode(2);
        if (pagerMode == 1) {
			int[] location = new int[2];
			this.getLocationOnScreen(location);
			if (location[1] <=0) {
				y += Math.abs(location[1]);
			}else {
				y -= location[1];
			}
		}
        if(part != null){
            SpanBuilder text = part.textbuilder;
            // Every image whose bound contains the point fires, since the loop does not stop at
            // the first match.
            for (TyCharSequence t : text) {
            	if(t instanceof TyImageSpan){
            		Rect bound = t.getBound();
            		if(bound.contains((int)x,(int)y)){
            			clickImage.onClick(this, part.chapter,(TyImageSpan)t);
            			isclick = true;
            			click = true; 
            		}
            	}
            }
        }
        // Tap zones apply in page mode 2 only: the left strip gives 1, the right strip gives 2 and
        // the middle gives 3. For example, with 100 dp = 300 px and width 1080, x = 500 gives 3.
        // Taps exactly on a boundary or at x ≤ 0, and all taps in other modes, keep 4.
        if(! isclick){
        	int left = DisplayUtil.dip2px(getContext(), 100.0F);
        	int dx = width-left; 
        	int dir = 4; 
        	if (pagerMode == 2) {
        		if(x>0 && x<left){
        			dir = 1;
        		} else if(x > left && x<dx){
        			dir = 3;
        		}else if(x > dx){
        			dir = 2;
        		}
			}
        	if(touchListener != null && part!=null){
        		touchListener.onTouch(dir,this,part.chapter,e);
        	}
        }
        return isclick;
    }

    /**
     * Marks the view destroyed so onDraw and image callbacks stop, recycles the two bitmaps if
     * held, and requests garbage collection.
     */
    public void destroy() {
    	this.isDestroy = true; 
    	if(cach != null && !cach.isRecycled()){
    		cach.recycle(); 
    	}
    	if(defimg != null && !defimg.isRecycled()){
    		defimg.recycle(); 
    	}
    	System.gc();
    }
    
}
