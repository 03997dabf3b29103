/*
 * Displays one page of chapter text through ReadTextView, with a loading layer or a failure layer
 * with a retry button over it. Content is prepared by preloading a PagePart at a bitmap pool
 * position. invalidate then redraws the text, header background, chapter and page counters, clock
 * and battery icon, and hides the loading layer. Title changes from setPagePart go through a
 * Handler so they run on the thread that built the view. While a layer covers the page, taps near
 * the left or right edge are still forwarded as page turns.
 */
package com.lordalio.module.reader.base;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixneren.gluepudding.util.DateFormatUtil;
import com.lordalio.R;
import com.lordalio.module.reader.ReadMainActivity;
import com.lordalio.module.reader.data.BookManager;
import com.lordalio.module.reader.data.PagePart;
import com.lordalio.module.reader.readpage.PageTounchListener;
import com.lordalio.module.reader.view.ReadTextView;
import com.lordalio.util.Tools;

public class ReadingPageView extends PageView {
	public static final int STATUS_LOADING = 0;	// 正在加载
	public static final int STATUS_LOADED = 1;	// （图像数据）加载完成 
	public static final int STATUS_FAILED = 2;	// 加载失败
	/**
	 * Showing loading first also hides the failure layer, so a later successful invalidate, which
	 * hides only the loading layer, leaves the page clear. A null reload or a failed preload shows
	 * the failure layer again.
	 */
	class FailRetryButtonClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
	            new AsyncTask<String, Integer, Boolean>() {
	            	@Override
					protected void onPreExecute() {
						showStatusLayer(STATUS_LOADING);
					}
	            	@Override
					protected Boolean doInBackground(String... params) {
	            		// pagePart is replaced by the reload result only when that result is not
	            		// null.
	            		PagePart loaded = manager.loadchapter(pagePart.chapter);
	            		if (loaded != null) {
	            			pagePart = loaded;
		           			// pagePart is assigned here on the background thread, not through
		           			// setPagePart, so no title message is posted and invalidate refreshes
		           			// the chapter title afterwards.
		           			return readingView.preload(pagePart, bitmapPoolPosition);
						}
						else {
							return false;
						}
					}
					@Override
					protected void onPostExecute(Boolean isSuccess) {
						if (isSuccess) {
							invalidate();
						}
						else {
							showStatusLayer(STATUS_FAILED);
						}
					}
			}.execute();
		}
		
	}
	    ReadTextView readingView=null;
        TextView pagecount=null;
		TextView chaptername=null;
		TextView time=null;
		TextView power=null;
		/**
		 * Slot passed to ReadTextView.preload; retry and redraw reuse whatever value was last set.
		 */
		private int bitmapPoolPosition;
		View title=null;
		View loadingLayer;
		View failLayer;
		Button failRetryBtn;
		private View contentView;
		private PagePart pagePart;
		/** 管理器*/
		BookManager manager=null;
		private Context context;

		/**
		 * A new page starts in the loading state.
		 */
		public ReadingPageView(Context ctx) {
			this.context=ctx;
			intiView(ctx);
			showStatusLayer(STATUS_LOADING);
		}
		
		public ReadingPageView(Context context, int status) {
			this.context=context;
			intiView(context);
			showStatusLayer(status);
		}

		private void intiView(Context ctx) {
			// Inflates with the context field rather than the parameter, so each constructor must
			// assign that field before calling intiView.
			contentView = LayoutInflater.from(context).inflate(R.layout.page_layout, null);
			readingView=(ReadTextView) contentView.findViewById(R.id.page_text);
			pagecount=(TextView) contentView.findViewById(R.id.pagecount);
			chaptername=(TextView) contentView.findViewById(R.id.chaptername); 
			time=(TextView) contentView.findViewById(R.id.time); 
			power=(TextView)contentView.findViewById(R.id.power); 
			title=contentView.findViewById(R.id.title);
			loadingLayer = contentView.findViewById(R.id.reading_page_loading_layer);
			failLayer = contentView.findViewById(R.id.reading_page_fail_layer);
			failRetryBtn = (Button) failLayer.findViewById(R.id.reading_fail_retry_btn);
			
			failRetryBtn.setOnClickListener(new FailRetryButtonClickListener());
			
			// Plain taps on either layer show the reader's title view; they arrive here when the
			// touch handlers below pass the event to v.onTouchEvent.
			loadingLayer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ReadMainActivity.getinstance().showTitleView();
				}
			});
			
			failLayer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ReadMainActivity.getinstance().showTitleView();
				}
			});
			
			// rawX is measured from the screen edge. If dip2px returns 300 on a 1080-wide screen,
			// p3 is 780, so x=150 gives e=1, x=500 gives e=3 and x=900 gives e=2. Only e 1 or 2 is
			// sent to the reader's touch listener, and everything else falls back to the view's
			// own handling, which fires the click above.
			failLayer.setOnTouchListener(new View.OnTouchListener(){
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					boolean ret = true;
					//TODO 此处需要优化，左翻页的分界不好， 微调
			    	float xdistance = event.getRawX();
			    	int p1 = Tools.dip2px(context, 100.0f);
			    	int p3 = Tools.getScreenSize(context)[0] - p1;
			    	// An x exactly equal to 0, p1 or p3 matches no branch and keeps 4, as does
			    	// every tap when MODE is not 2.
			    	int e = 4;     	//默认中间
			    	if(ReadMainActivity.getinstance().MODE == 2 ){
			        	if(xdistance > 0 && xdistance < p1 )								e = 1;			//点位于左侧区域上一页
			        	else if(xdistance > p1 && xdistance < p3)							e = 3; 			//中间区域
			        	else if(xdistance>p3)												e =2; 			//点位于右侧区域下一页		
			        }
			    	
			    	PageTounchListener listener = ReadMainActivity.getinstance().getTounchListener();
			        if(listener != null && (e == 1 || e== 2 )){
			        	listener.onTouch(e, null, null, event);
			        } else{
			        	ret = v.onTouchEvent(event);
			        }
					return ret;
				}
			});
			// Same edge-zone routing as the failure layer, so page turns work while loading too.
			loadingLayer.setOnTouchListener(new View.OnTouchListener(){
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					boolean ret = true;
					//TODO 此处需要优化，左翻页的分界不好， 微调
			    	float xdistance = event.getRawX();
			    	int p1 = Tools.dip2px(context, 100.0f);
			    	int p3 = Tools.getScreenSize(context)[0] - p1;
			    	int e = 4;     	//默认中间
			    	if(ReadMainActivity.getinstance().MODE == 2 ){
			        	if(xdistance > 0 && xdistance < p1 )								e = 1;			//点位于左侧区域上一页
			        	else if(xdistance > p1 && xdistance < p3)							e = 3; 			//中间区域
			        	else if(xdistance>p3)												e =2; 			//点位于右侧区域下一页		
			        }
			    	
			    	PageTounchListener listener = ReadMainActivity.getinstance().getTounchListener();
			        if(listener != null && (e == 1 || e== 2 )){
			        	listener.onTouch(e, null, null, event);
			        } else{
			        	ret = v.onTouchEvent(event);
			        }
					return ret;
				}
			});

			
			manager=ReadMainActivity.getinstance().getBookManager();	
			// Header colour comes from the page config's colour string, and invalidate sets it
			// again so theme changes reach pages already built.
			title.setBackgroundColor(Color.parseColor(ReadMainActivity.getPageConfig().bgColor));
			this.updateTime(DateFormatUtil.getHHMM(System.currentTimeMillis()));
			this.updatePow(ReadMainActivity.power);
		}	
		
		/**
		 * Any value other than the three constants leaves both layers unchanged.
		 */
		public void showStatusLayer(int status) {
			switch (status) {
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
			default:
				break;
			}
		}
		
		@Override
		public View getContentView() {
			return contentView;
		}
		

		public int getBitmapPoolPosition() {
			return bitmapPoolPosition;
		}

		public void setBitmapPoolPosition(int bitmapPoolCount) {
			this.bitmapPoolPosition = bitmapPoolCount;
		}

		
		/**
		 * Preloads on the calling thread, and the page is not displayed until invalidate is
		 * called.
		 */
		public void predrawReadingContentView(PagePart pagePart, int bitmapPoolCount) {
			setPagePart(pagePart);
			setBitmapPoolPosition(bitmapPoolCount);
			readingView.preload(pagePart, bitmapPoolCount);
		}

		@Override
		public synchronized void invalidate() {
			readingView.invalidate();
			if(title!=null)
				title.setBackgroundColor(Color.parseColor(ReadMainActivity.getPageConfig().bgColor));
			this.updateTitle(pagePart);
			this.updateTime(DateFormatUtil.getHHMM(System.currentTimeMillis()));
			this.updatePow(ReadMainActivity.power);
			dismissLoadingLayer();
		}	
		
		public void redrawReadingContent() {
			// The background step returns true with no failure branch, so onPostExecute always
			// invalidates and hides the loading layer.
			new PreDrawTask<String, Integer, Boolean>() {
				
				@Override
				protected void onPreExecute() {
					showLoadingLayer();
				}
				@Override
				protected Boolean doInBackground(String... params) {
					readingView.preload(pagePart, bitmapPoolPosition);
					return true;
				}
				@Override
				protected void onPostExecute(Boolean result) {
					invalidate();
				}
			}.execute();
		}
		
		@Override
		public void recycle() {
			readingView.destroy();
		}

		@Override
		public void setPagePart(PagePart pagePart) {
			this.pagePart = pagePart;
			// The title is updated via the handler, so this can be called from a background
			// thread. The handler reads the pagePart field when the message is handled, so two
			// quick calls both show the latest part.
			h.sendEmptyMessage(1);
		}
		// 必需在主线程中操作（initview的线程）
		Handler h = new  Handler(){
			@Override
			public void handleMessage(Message msg) {
				updateTitle(pagePart);
				}
		};

		@Override
		public PagePart getPagePart() {
			return pagePart;
		}

		/**
		 * The background is refreshed only when the layer goes from hidden to visible, picking up
		 * the current page colour.
		 */
		public void showLoadingLayer() {
			if (loadingLayer.getVisibility() != View.VISIBLE) {
				loadingLayer.setBackgroundColor(Color.parseColor(ReadMainActivity.getPageConfig().bgColor));
				loadingLayer.setVisibility(View.VISIBLE);
			}
		}
		
		public void dismissLoadingLayer() {
			if (loadingLayer.getVisibility() == View.VISIBLE) {
				loadingLayer.setVisibility(View.GONE);
			}
		}
		
		public void showFailTipLayer() {
			dismissLoadingLayer();
			if (failLayer.getVisibility() != View.VISIBLE) {
				failLayer.setBackgroundColor(Color.parseColor(ReadMainActivity.getPageConfig().bgColor));
				failLayer.setVisibility(View.VISIBLE);
			}
		}
		
		public void dismissFailTipLayer() {
			if (failLayer.getVisibility() == View.VISIBLE) {
				failLayer.setVisibility(View.GONE);
			}
		}
		
	    /**
	     * The chapter index from the manager gets one added. With getPartCount 11 and part index
	     * 2, a normal read shows "(3/10页)" and preview shows "(3/11页)".
	     */
	    public void updateTitle(PagePart pagePart) {
		if (chaptername != null && pagePart != null) { 
			int count = manager.getChapterCount();
			int index = manager.getChapterIndexfromid(pagePart.chapter
					.getChapterId()) + 1;
			this.chaptername.setText(pagePart.chapter.getChapterName() + " ("
					+ index + "/" + count + "章)");
		} 
		if (ReadMainActivity.getinstance().ispreview()) {
			// Integer.MAX_VALUE and MIN_VALUE part indexes leave the page counter text untouched.
			if(pagecount!=null && pagePart != null && pagePart.index != Integer.MAX_VALUE && pagePart.index != Integer.MIN_VALUE)
				this.pagecount.setText("("+(pagePart.index+1)+"/"+manager.getPartCount(pagePart.chapter.getChapterId())+"页)");
		}
		else{
			if(pagecount!=null && pagePart != null && pagePart.index != Integer.MAX_VALUE && pagePart.index != Integer.MIN_VALUE)
				this.pagecount.setText("("+(pagePart.index+1)+"/"+(manager.getPartCount(pagePart.chapter.getChapterId())-1)+"页)");
		}
	}
	
	/**
	 * 更新时间
	 * @param formattime	格式化后的时间
	 */
	public void updateTime(String formattime){
		if(time != null)
			time.setText(formattime);
	}
	
	/**
	 * 更新电量
	 * @param wpower	0-4各个等级的电量标识
	 */
	public void updatePow(int wpower){
		// Levels 0 to 4 map to power_night, then power4_night down to power1_night, so level 1
		// gives power4_night. Other values keep the current background.
		if(this.power != null)
			switch (wpower) {
			 case 0:   power.setBackgroundResource(R.drawable.power_night);
			break;
			 case 1:   power.setBackgroundResource(R.drawable.power4_night);
			 break;
			 case 2:   power.setBackgroundResource(R.drawable.power3_night);
			 break;
			 case 3:   power.setBackgroundResource(R.drawable.power2_night);
			 break;
			 case 4:   power.setBackgroundResource(R.drawable.power1_night);
			 break;
			}
	}
}
