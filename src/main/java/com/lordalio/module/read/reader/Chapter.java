/*
 * Represents one chapter of the reader: it tracks the chapter's load state, lays its line blocks
 * out at positions, paints itself onto a canvas and handles taps on it. attach must run before any
 * drawing or layout, because those paths call into the owning Article and the ChapterLoader. There
 * are two layouts: layoutWithSplit stacks blocks in one continuous column, while layoutScrolling
 * packs them into pages of canvasHeight. Either layout may weave ad blocks in, then stores the
 * blocks, the height and the new status and tells the article that the height changed. Drawing
 * skips a chapter outside the visible window unless it is estimated, and in state 1 it asks the
 * loader to load the chapter.
 */
package com.lordalio.module.read.reader;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.widget.RelativeLayout;

import com.lordalio.config.AdChannelPicker;
import com.lordalio.config.ReadBottomAdConfig;
import com.lordalio.config.ReadSettingsHolder;
import com.lordalio.content.bean.book.ReadChapter;
import com.lordalio.content.session.AccountManager;
import com.lordalio.content.session.AppConfigManager;
import com.lordalio.module.read.util.ChapterLoader;
import com.lordalio.module.read.util.ReaderPaints;
import com.lordalio.module.read.view.SubscribeView;
import com.lordalio.module.read.view.YViewBiz;

import java.io.Serializable;
import java.util.ArrayList;

public class Chapter extends ReadChapter implements Serializable {
	
	private static final long serialVersionUID = -2570752691484007943L;
	// status: 1 init, 2 loaded, 3 loading, 4 loading failed, 5 locked, 6 subscribe
	private int status = 1;
	
	
	
	private Article article;
	/**
	 * Null until a layout method assigns it, and set back to null by reset; the state 2 drawing
	 * path and handleClick check for null before using it.
	 */
	private ArrayList<LineBlock> lineBlocks = null;
	
	

	private ChapterLoader loader;
	/**
	 * In states 5 and 6 both layouts place at most this many blocks, so a locked or subscribe
	 * chapter shows only a short preview above its overlay.
	 */
	private int blockLimit = 8;
	/**
	 * chapterTop is this chapter's offset in the article's coordinates and height is its laid-out
	 * height; together they decide visibility in drawing and the hit range in handleClick.
	 */
	private int chapterTop = 0,height = 0;
	/**
	 * Set only when drawMessageBox paints an error box, and kept from the last such paint;
	 * handleClick tests taps against it to trigger a reload.
	 */
	public RectF messageRect;

	/**
	 * Must run before draw, render or either layout, since every one of them dereferences article
	 * or loader.
	 */
	public void attach(Article article,ChapterLoader chapterLoader){
		this.article = article;
		this.loader = chapterLoader;
	}
	
	public  void draw(Canvas canvas,int scrollY,int canvasHeight){
		redraw(canvas, scrollY, canvasHeight,false);
	}
	
	/**
	 * Reports only on a real change, so setting the same status again does not refresh the
	 * article.
	 */
	public void setStatus(int newStatus) {
		if(status!= newStatus){
			this.status = newStatus;
			reportStatus("状态改变["+statusName(newStatus)+"]："+this);
		}
	}
	
	/**
	 * Maps each code to a log label; any code outside 1 to 6 gets the same label as code 4.
	 */
	private String statusName(int status){
		switch (status) {
		case 1:
			return "init";
		case 2:
			return "加载完成";
		case 3:
			return "正在加载";
		case 4:
			return "加载失败";
		case 5:
			return "文章上锁";
		case 6:
			return "订阅章节";

		default:
			break;
		}
		return "加载失败";
	}
	@Override
	public String toString() {
		return "id: "+getChapterId()+", "+getChapterName()+"[位置："+chapterTop+", "+(chapterTop+height)+", 高度:"+height+"]";
	}
	
	/**
	 * Unless estimated, returns early when the chapter ends above scrollY or starts below the
	 * visible window. Example: chapterTop 2000, height 1500, scrollY 4000 gives a bottom of 3500 <
	 * 4000, so nothing is drawn.
	 */
	public void redraw(Canvas canvas,int scrollY, int canvasHeight,boolean estimated) {
		if(!estimated){
			if(chapterTop+height < scrollY){
				return ;
			}
			if(chapterTop > scrollY+article.getHeight()){
				return ;
			}
		}
		int lineCount;
		int visibleHeight = article.getHeight();
		switch (status) {
		case 1:
			this.drawMessage(canvas, "正在加载 " + getChapterName() + " …", false);
			// The load request is made on every draw pass while the status stays 1.
			loader.loadChapter(this,null,-1);
			break;
		case 5:
		case 6:
			if(5 == status){
				lineCount = this.article.getReaderView().getLockView().getLockHeight();
			}else{
				lineCount = this.article.getReaderView().getSubscribeView().getLockHeight();
			}
			// lineCount now holds a y limit: the visible height minus the overlay's height.
			// Example: 1920 - 800 = 1120, so a block at y 1000 with height 60 ends at 1060 and is
			// painted. Blocks at y 0 are never painted, and nothing is painted when the overlay
			// height is 0.
			lineCount = visibleHeight - lineCount;
			for (int i = 0; i < lineBlocks.size(); i++) {
				LineBlock lBlock = lineBlocks.get(i);
				if((lBlock.getY()+lBlock.getHeight())<lineCount && 
						lBlock.getY()!=0 && lineCount!=visibleHeight){
					lBlock.redraw(canvas, scrollY, chapterTop, visibleHeight, false);
				}
			}
			if (5 == status) {
				drawLockView(canvas);
			}else {
				drawSubscribeView(canvas);
			}
			
			break;
		case 2:
			lineCount = lineBlocks == null ? 0 : lineBlocks.size();
			for (int i = 0; i < lineCount; i++) {
				// Only the final block gets true for its last flag.
				lineBlocks.get(i).redraw(canvas, scrollY, chapterTop, visibleHeight, i == lineCount - 1);
			}
			break;
		case 4:
			this.drawMessage(canvas, "加载失败，重新加载", true);
			break;
		case 3:
			this.drawMessage(canvas, "正在加载 " + getChapterName() + " …", false);
			break;
		default:
			break;
		}
	}
	
	
	public void render(Canvas canvas,int scrollY,int canvasHeight) {
		renderChapter(canvas, scrollY, canvasHeight,false);
	}

	/**
	 * Follows the same state logic as redraw, but it calls LineBlock.draw and passes estimated to
	 * drawMessageBox, so an estimated message is placed relative to 0 instead of chapterTop.
	 */
	public void renderChapter(Canvas canvas, int scrollY, int canvasHeight,
			boolean estimated) {
		if (!estimated) {
			if (chapterTop + height < scrollY) {
				return;
			}
			if (chapterTop > scrollY + article.getHeight()) {
				return;
			}
		}
		int lineCount;
		int visibleHeight = article.getHeight();
		switch (status) {
		case 1:
			this.drawMessageBox(canvas, "正在加载 " + this.getChapterName() + " …",
					false, estimated);
			loader.loadChapter(this, null, -1);
			break;
		case 5:
		case 6:
			if (5 == status) {
				lineCount = this.article.getReaderView().getLockView()
						.getLockHeight();
			} else {
				lineCount = this.article.getReaderView().getSubscribeView()
						.getLockHeight();
			}
			lineCount = visibleHeight - lineCount;
			for (int i = 0; i < lineBlocks.size(); i++) {
				LineBlock lBlock = lineBlocks.get(i);
				if ((lBlock.getY() + lBlock.getHeight()) < lineCount
						&& lBlock.getY() != 0 && lineCount != visibleHeight) {
					lBlock.draw(canvas, scrollY, chapterTop, visibleHeight,
							false);
				}
			}
			if (5 == status) {
				drawLockView(canvas);
			} else {
				drawSubscribeView(canvas);
			}

			break;
		case 2:
			lineCount = lineBlocks == null ? 0 : lineBlocks.size();
			for (int i = 0; i < lineCount; i++) {
				lineBlocks.get(i).draw(canvas, scrollY, chapterTop,
						visibleHeight, i == lineCount - 1);
			}
			break;
		case 4:
			this.drawMessageBox(canvas, "加载失败，重新加载", true, estimated);
			break;
		case 3:
			this.drawMessageBox(canvas, "正在加载 " + getChapterName() + " …", false,
					estimated);
			break;
		default:
			break;
		}

	}
	public int getStatus() {
		return status;
	}

	/**
	 * Measures the reader view's lock view and lays it out at the reader view's exact size and
	 * bounds, then draws it. For a YViewBiz reader the canvas is shifted by chapterTop so the
	 * overlay moves with the chapter, and save/restore stop that shift from leaking into later
	 * drawing. With a null canvas only the measure and layout steps run.
	 */
	private void drawLockView(Canvas canvas){
		RelativeLayout lockView = this.article.getReaderView().getLockView();
		int measureWidth = View.MeasureSpec.makeMeasureSpec(this.article.getReaderView().getWidth(), View.MeasureSpec.EXACTLY);
		int measureHeight = View.MeasureSpec.makeMeasureSpec(this.article.getReaderView().getHeight(), View.MeasureSpec.EXACTLY);
		lockView.measure(measureWidth, measureHeight);
		lockView.layout(this.article.getReaderView().getLeft(), 
				this.article.getReaderView().getTop(), 
				this.article.getReaderView().getRight(),
				this.article.getReaderView().getBottom());
		if(canvas!=null){
			canvas.save();
			if(this.article.getReaderView() instanceof YViewBiz){
				canvas.translate(0,this.chapterTop);
			}
			lockView.draw(canvas);
			canvas.restore();
		}
	}
	
	private void drawSubscribeView(Canvas canvas){
		SubscribeView subscribeView = this.article.getReaderView().getSubscribeView();
		// Read on every draw, so the subscribe view compares the chapter price and promotion price
		// against the current balance.
		long coinBalance = AccountManager.getInstance().getAccount().getCoinBalance(); //用户的银币余额
		subscribeView.showCoinInfo(this.getChapter_coins(), coinBalance, this.getPromot_chapter_coins());
		int measureWidth = View.MeasureSpec.makeMeasureSpec(this.article.getReaderView().getWidth(), View.MeasureSpec.EXACTLY);
		int measureHeight = View.MeasureSpec.makeMeasureSpec(this.article.getReaderView().getHeight(), View.MeasureSpec.EXACTLY);
		subscribeView.measure(measureWidth, measureHeight);
		subscribeView.layout(this.article.getReaderView().getLeft(), 
				this.article.getReaderView().getTop(), 
				this.article.getReaderView().getRight(),
				this.article.getReaderView().getBottom());
		if(canvas!=null){
			canvas.save();
			if(this.article.getReaderView() instanceof YViewBiz){
				canvas.translate(0,this.chapterTop);
			}
			subscribeView.draw(canvas);
			canvas.restore();
		}
	}
	
	private void drawMessage(final Canvas canvas, final String msg, boolean error) {
		drawMessageBox(canvas,msg,error,false);
	}
	
	/**
	 * @param estimated  是否是估算页面的页面高度
	 */
	private void drawMessageBox(final Canvas canvas, final String msg, boolean error,boolean estimated){
		// A copy of the shared text paint, so the size, colour and style changes below do not
		// alter the shared paint.
		final Paint paint = new Paint(ReaderPaints.getInstance().getTextPaint());
		paint.setTextSize(ReadSettingsHolder.getInstance().getNavBarHeight());
        final float fontHeight = paint.getTextSize();
        // The baseline is centred in the chapter height: top + (height - fontHeight) / 2 +
        // fontHeight. Example: height 1000 and font 40 give 480 + 40 = 520 below the top, which is
        // chapterTop, or 0 when estimated.
        final float textbaseY = (estimated ? 0 : this.chapterTop) + (height - fontHeight) / 2 + fontHeight;
        
        // The absolute baseline is used only when read mode is on; otherwise the text sits
        // relative to the chapter. handleClick mirrors this by subtracting the article offset only
        // when read mode is off.
        final float bY = this.loader.isReadModeEnabled() ? textbaseY:
        	(height - fontHeight) /2 + fontHeight;
        final float textWidth = paint.measureText(msg);
        final int offsetWidth = article.getWidth();
        final float offsetX = (offsetWidth - textWidth) / 2;
        float density = ReadSettingsHolder.getInstance().getBrightness();
        
        // The error box pads the text by 30 × density sideways and 15 × density vertically and has
        // corners of radius 5 × density. It is stored in messageRect, and the style goes back to
        // fill so the text itself is filled.
        if (error) {
            final float paddingX = 30 * density;
            final float paddingY = 15 * density;
            paint.setColor(ReadSettingsHolder.getInstance().getPaddingTop());
            paint.setStyle(Paint.Style.STROKE);
            messageRect = new RectF(offsetX - paddingX, bY - fontHeight - paddingY, offsetX + textWidth + paddingX, bY + paddingY);
            canvas.drawRoundRect(messageRect, 5 * density, 5 * density, paint);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
        }
        canvas.drawText(msg, offsetX, bY, paint);
	}

	public int getChapterTop() {
		return chapterTop;
	}
	
	/**
	 * set top for current Chapter
	 */
	public void setChapterTop(int position){
		chapterTop = position;
	}
	
	/**
	 * First subtracts two settings values from canvasHeight as margins. Type 1 blocks are centred
	 * horizontally and spaced by the getStatusBarHeight value; other blocks take the full width
	 * and are spaced by the getTextColor value. The loop has no condition and reads index 0 before
	 * it checks, so dataItemList must not be empty. It stops after min(blockLimit, size) blocks
	 * for states 5 and 6, or after every block otherwise.
	 */
	public synchronized int layoutWithSplit(ArrayList<LineBlock> dataItemList, int width, int canvasHeight, Chapter targetChapter, int percent, int newStatus,ArrayList<LineBlock> adLineBlocks){
		canvasHeight = canvasHeight - ReadSettingsHolder.getInstance().getBackgroundColor()-ReadSettingsHolder.getInstance().getWidth();//----------计算边距
		ArrayList<LineBlock> resultItemList = dataItemList;
		// 排列布局
		int oldHeight = getHeight2();
		int columnTop = ReadSettingsHolder.getInstance().getIndentWidth(), indentHeight = ReadSettingsHolder.getInstance().getScreenHeight();
		int blocksize = dataItemList.size();
		for (int i = 0;; i++) {
			LineBlock item = dataItemList.get(i);
			if (1 == item.getType()) {
				item.setX((width - item.getWidth()) / 2 + columnTop);
				item.setY(indentHeight);
				indentHeight += item.getHeight() + ReadSettingsHolder.getInstance().getStatusBarHeight();
			} else {
				item.setX(columnTop);
				item.setY(indentHeight);
				item.setWidth(width);
				indentHeight += item.getHeight() + ReadSettingsHolder.getInstance().getTextColor();
			}
			if (i + 1 >= (5 == newStatus || 6 == newStatus ? Math.min(blockLimit, blocksize) : blocksize)){
				break;
			}
		}
		// 广告项目
		
		int order = AppConfigManager.getInstance().getVerticalReadIntervalPageAd();
		if(!ReadBottomAdConfig.isAdEnabled() || 
				"CHANNEL_NONE".equals(AdChannelPicker.pickChannel("location_read_content"))){
			order = 0;
		}
		if (null != adLineBlocks && adLineBlocks.size() != 0 && order != 0) {
			// 如果插入广告顺序为1，则广告位于数据数据最后一行
			if (order == 1) {
				// 位置调整
				LineBlock lastBlock = dataItemList.remove(dataItemList.size() - 1);
				
				// If the final block is flagged last, it is dropped and the ad takes its y;
				// otherwise it goes back onto the list and the ad follows it.
				if(lastBlock.isLast()){
					indentHeight= lastBlock.getY();
				}else{
					dataItemList.add(lastBlock);
				}
				
				LineBlock adItem = adLineBlocks.remove(0);
				adItem.setX(columnTop);
				adItem.setY(indentHeight);
				adItem.setWidth(width);
				adItem.setLast(true);
				indentHeight += adItem.getHeight() + ReadSettingsHolder.getInstance().getTextColor();
				dataItemList.add(adItem);
			} else {
				// Otherwise ads are spaced by about order screens of content. Example:
				// canvasHeight 1800 and order 3 give an ad after each 5400 px.
				int advertisementMaxHeight = canvasHeight * order;
				resultItemList=new ArrayList<LineBlock>();
				int column = dataItemList.size();
				// The y of the final block; a mid-chapter ad is inserted only if more than
				// advertisementMaxHeight of content still lies below the current point.
				int startAdY = dataItemList.get(column - 1).getY();
				LineBlock lbItem = null;
				LineBlock llbItem = null;
				// 已插入广告与被移除行造成的纵向偏移
				int shiftY = 0;
				int blockItemY = 0;
				// 自上一个广告以来累计的高度
				int sectionHeight = 0;
				boolean adLayout = false;
				for (int i = 0; i < column; i++) {
					// Removing from the front empties dataItemList while resultItemList is
					// rebuilt, and each block is moved down or up by the shift collected so far.
					lbItem = dataItemList.remove(0);
					blockItemY = lbItem.getY() + shiftY;
					lbItem.setY(blockItemY);
					resultItemList.add(lbItem);
					if (1 == lbItem.getType()) {
						sectionHeight += lbItem.getHeight() + ReadSettingsHolder.getInstance().getStatusBarHeight();
						blockItemY += lbItem.getHeight() + ReadSettingsHolder.getInstance().getStatusBarHeight();
						// A type 1 block that follows a last-flagged type 2 block takes that
						// block's y, and the later shift goes up by that block's height plus
						// spacing.
						if(llbItem!=null&& 2==llbItem.getType() && llbItem.isLast() ){
							sectionHeight -= llbItem.getHeight() + ReadSettingsHolder.getInstance().getTextColor();
							blockItemY -= llbItem.getHeight() + ReadSettingsHolder.getInstance().getTextColor();
							lbItem.setY(llbItem.getY());
							shiftY -= llbItem.getHeight() + ReadSettingsHolder.getInstance().getTextColor();
						}
					} else if (2 == lbItem.getType()) {
						// A last-flagged type 2 block that comes right after an ad or a type 1
						// block is dropped, and the blocks after it move up by its height plus
						// spacing.
						if ((adLayout || null!=llbItem && 1 ==llbItem.getType()) && lbItem.isLast()) {
							resultItemList.remove(lbItem);
							shiftY -= lbItem.getHeight() + ReadSettingsHolder.getInstance().getTextColor();
							llbItem=null;
							continue;
						}
						sectionHeight += lbItem.getHeight() + ReadSettingsHolder.getInstance().getTextColor();
						blockItemY += lbItem.getHeight() + ReadSettingsHolder.getInstance().getTextColor();
					} else {
						sectionHeight += lbItem.getHeight() + ReadSettingsHolder.getInstance().getTextColor();
						blockItemY += lbItem.getHeight() + ReadSettingsHolder.getInstance().getTextColor();
					}
					// At least two ads must remain so one is kept for the end. sectionHeight is
					// reduced by the limit rather than reset, so any overflow carries into the
					// next section.
					if(sectionHeight>advertisementMaxHeight && adLineBlocks.size()>1 
							&& startAdY+shiftY-blockItemY>advertisementMaxHeight){
						// 后面位置不够，分段加入广告
						if(null!=llbItem &&2==llbItem.getType()&& llbItem.isLast()){
							// When the previous block is a last-flagged type 2 block, the ad takes
							// that block's position.
							blockItemY = llbItem.getY() ;
						}
						LineBlock adItem = adLineBlocks.remove(0);
						adItem.setY(blockItemY);
						adItem.setX(columnTop);
						adItem.setWidth(width);
						resultItemList.add(adItem);
						shiftY+=adItem.getHeight();
						sectionHeight-=advertisementMaxHeight;
						adLayout=true;
						llbItem=adItem;
					}else{
						adLayout=false;
						llbItem=lbItem;
					}
				}
				if(null!=llbItem && 2==llbItem.getType()&& llbItem.isLast()){
					blockItemY = llbItem.getY();
				}
				// 最后一个广告项目
				LineBlock adItem = adLineBlocks.remove(0);
				adItem.setY(blockItemY);
				adItem.setX(columnTop);
				adItem.setWidth(width);
				adItem.setLast(true);
				indentHeight= blockItemY +adItem.getHeight();
				resultItemList.add(adItem);
				
			}
		}
		// 修正计算高度
		canvasHeight = Math.max(indentHeight,canvasHeight);
		setHeight(canvasHeight);
		// 更新数据
		lineBlocks = resultItemList;
		status = newStatus;
		
		// Passes the previous height so the article can shift the chapters after this one.
		article.updateChapterOffset(this, oldHeight);
		// Returns the y of the first block at or below percent of the height. Example: height
		// 10000 and percent 25 return the first y ≥ 2500. It returns 0 when percent ≤ 0 or no
		// block qualifies.
		if (percent > 0) { // 如果需要进行跳转
			int top = canvasHeight * percent / 100;
			for (int i = 0; i < resultItemList.size(); i++) {
				LineBlock item = resultItemList.get(i);
				if (item.getY() >= top) {
					return item.getY();
				}
			}
		}
		return 0;
	}
	
	public int getHeight2() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	/**
	 * y is in article coordinates and is converted to chapter-local coordinates for the block hit
	 * tests. In the other states, a tap inside the error box reloads the chapter and returns true.
	 */
	public boolean handleClick(int x, int y, Chapter targetChapter) {
		if (y < chapterTop || y > chapterTop + height) {
			return false;
		}
		if (status == 2 || status == 5 || status == 6) {
			int lineCount = lineBlocks == null ? 0 : lineBlocks.size();
			for (int i = 0; i < lineCount; i++) {
				if(lineBlocks.get(i).hitTest(x, y - this.chapterTop)){
					return true;
				}
			}
		} else {
			if (messageRect != null && messageRect.contains(x, y - (this.loader.isReadModeEnabled() ?0:this.article.getOffsetY()))) {
				loader.loadChapter(this, targetChapter, 0);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Packs blocks into pages of height canvasHeight, each starting pading down with contentHeight
	 * of room. A block that does not fit starts a new page, except while exactly one block has
	 * been placed. advertisementMaxOrder counts pages down to the next ad. Order 1 becomes 10000
	 * so the countdown practically never ends and only the closing ad is placed.
	 */
	public synchronized int layoutScrolling(ArrayList<LineBlock> itemList, int width, int canvasHeight, Chapter targetChapter, int percent,
			int newStatus, ArrayList<LineBlock> adItemList) {
		int pading = ReadSettingsHolder.getInstance().getBackgroundColor();
		ReadSettingsHolder.getInstance().getWidth();
		int contentHeight = canvasHeight - pading;//----------计算边距
		int order = AppConfigManager.getInstance().getHorizontalReadIntervalPageAd();
		if(!ReadBottomAdConfig.isAdEnabled() || 
				"CHANNEL_NONE".equals(AdChannelPicker.pickChannel("location_read_content"))){
			order = 0;
		}
		int advertisementMaxOrder = 1 == order ? 10000 : order;

		int oldHeight = getHeight2();
		// 排列布局
		int columnTop = ReadSettingsHolder.getInstance().getIndentWidth(), colunmNumber = 0, pageTop = 0, indentHeight = pading;
		ArrayList<LineBlock> dataItemList = new ArrayList<LineBlock>();
		LineBlock lbItem = null,llbItem=null;
		while (true) {
			if (itemList.size() <= 0) {
				lbItem = llbItem;
				break;
			}
			lbItem = itemList.remove(0);
			if (contentHeight < indentHeight + lbItem.getHeight() && 1!=colunmNumber) {
				// A last-flagged type 2 block that would open a new page is dropped.
				if(2==lbItem.getType()&&lbItem.isLast()){
					continue;
				}
				pageTop += canvasHeight;
				advertisementMaxOrder--;
				if(order>0 && advertisementMaxOrder<=0 ){
					if(adItemList.size()>1){
						// If the previous block is a last-flagged type 2 block sitting at the top
						// of a page (y mod canvasHeight equals pading), the page counter moves
						// back one so the ad reuses that page. The current block goes back onto
						// the queue for the next page.
						if( (llbItem!=null&& 2==llbItem.getType()&&llbItem.isLast())
								&& (llbItem.getY()% canvasHeight==pading)){
							pageTop-=canvasHeight;
						}
						itemList.add(0, lbItem);
						LineBlock adItem=adItemList.remove(0);
						adItem.setX(columnTop);
						adItem.setWidth(width);
						// The shift binds looser than the minus, so the ad is centred on its page.
						// Example: contentHeight 1700 and ad height 500 give pageTop + pading +
						// 600.
						adItem.setY(pageTop + pading + (contentHeight - adItem.getHeight() >> 1));
						dataItemList.add(adItem);
						pageTop += canvasHeight;
						indentHeight = pading;
						advertisementMaxOrder = order;
						continue;
					}else{
						colunmNumber++;
						indentHeight = pading;
						advertisementMaxOrder = order;
					}
				}else{
					indentHeight = pading;
				}
			}
			if (1 == lbItem.getType()) {
				lbItem.setX((width - lbItem.getWidth()) / 2 + columnTop);
				lbItem.setY(pageTop + indentHeight);
				// A type 1 block taller than the room left on the page is cut to fit.
				if (contentHeight < indentHeight + lbItem.getHeight()) {
					lbItem.setHeight(contentHeight - indentHeight);
				}
				indentHeight += lbItem.getHeight() + ReadSettingsHolder.getInstance().getStatusBarHeight();
			} else {
				lbItem.setX(columnTop);
				lbItem.setY(pageTop + indentHeight);
				indentHeight += lbItem.getHeight() + ReadSettingsHolder.getInstance().getTextColor();
			}
			colunmNumber++;
			dataItemList.add(lbItem);
			if (5 == newStatus || 6 == newStatus) {
				if (colunmNumber >= blockLimit) {
					break;
				}
			}
			llbItem=lbItem;
		}
		// 广告结束
		if(advertisementMaxOrder>0 && adItemList.size()>0){
			if(lbItem!=null && 2==lbItem.getType()&&lbItem.isLast()&&(lbItem.getY()% canvasHeight)==pading){
				pageTop=pageTop - canvasHeight;
			}
			LineBlock adItem=adItemList.remove(0);
			adItem.setX(columnTop);
			adItem.setWidth(width);
			pageTop += canvasHeight;
			adItem.setY(pageTop + pading + (contentHeight - adItem.getHeight() >> 1));
			dataItemList.add(adItem);
			adItem.getHeight();
			indentHeight = pageTop + canvasHeight;
			
			int adY = adItem.getY();
			// Looks back only at the nearest earlier type 5 block. If it lies less than (1 +
			// order) pages above the closing ad, it is removed and every later block moves up one
			// page.
			for (int i2 = dataItemList.size()-2; i2 > -1; i2--) {
				LineBlock bitem=dataItemList.get(i2);
				if(5!=bitem.getType()){
					continue;
				}
				if(adY-bitem.getY()<(1+order)*canvasHeight){
					// 如果前面几行就加了广告，则去掉此广告
					dataItemList.remove(i2);
					for (int j = i2; j < dataItemList.size(); j++) {
						bitem=dataItemList.get(j);
						bitem.setY(bitem.getY()- canvasHeight);
					}
					indentHeight-=canvasHeight;
				}
				break;
			}
		} else {
			// Without a closing ad, the height is pageTop plus the space used on the last page.
			indentHeight = pageTop + indentHeight;
		}
		// 修正计算高度
		int lineCount = (indentHeight / canvasHeight);
		if (0 != indentHeight % canvasHeight) {
			lineCount += 1;
		}
		indentHeight = lineCount * canvasHeight;
		
		setHeight(indentHeight);
		// 更新数据
		lineBlocks = dataItemList;
		status = newStatus;
		article.updateChapterOffset(this, oldHeight);
		// Returns the top of the first page at or below percent of the height. Example: 5400 and
		// 50% give top 2700, so the result is page 2 at 3600. It returns 0 when no page qualifies.
		if (percent > 0) { // 如果需要进行跳转
			int top = indentHeight * percent / 100;
			for (int i = 0, j = lineCount; i < j; i++) {
				final int result;
				if (i * canvasHeight >= top) {
					result = i * canvasHeight;
					return result;
				}
			}
		}
		return 0;
		
		
	}
	
	/**
	 * Acts only on laid-out states (2, 5, 6). The height falls back to the article height, and the
	 * old height passed on is the laid-out height whenever blocks existed. With notify false, the
	 * offset update is left to the caller.
	 */
	public void reset(boolean notify){
		if(article!=null && (status==2 || status==5 || status==6)){
			int oldHeight = article.getHeight();
			if(lineBlocks!=null){
				lineBlocks.clear();
				lineBlocks = null;
				oldHeight = getHeight2();
			}
			status = 1;
			
			height=article.getHeight();
			if(notify){
				article.updateChapterOffset(this, oldHeight);
			}
		}
	}
	
	/**
	 * Does nothing until attach has set an article; the message and this chapter are passed on to
	 * article.refreshIfCurrent.
	 */
	public void reportStatus(String msg){
		if(article!=null){
			article.refreshIfCurrent(this, msg);
		}
	}


	
	
}
