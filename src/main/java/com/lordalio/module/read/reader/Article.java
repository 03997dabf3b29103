/*
 * Keeps an ordered list of chapters laid out end to end on one vertical axis, tracks which chapter
 * is current, and draws whatever part of that axis is on screen. The constructor builds an
 * id-to-index map and a ChapterLoader. loadChapter then lays out every chapter and seeks to a
 * start position. updateChapters and updateChapterOffset redo the layout when the list or a
 * chapter's height changes. draw is for scroll mode and drawPage is for paged mode. Both move the
 * current chapter to what they render, record reading once per chapter and prefetch one
 * neighbouring chapter through the loader.
 */
package com.lordalio.module.read.reader;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;

import com.lordalio.config.ReadSettingsHolder;
import com.lordalio.content.db.model.ChapterRead;
import com.lordalio.content.manager.AppPrefs;
import com.lordalio.message.read.ReadChapterChangeMessage;
import com.lordalio.module.read.util.ChapterLoader;
import com.lordalio.module.read.util.ReadStatisticsIntentService;
import com.lordalio.module.read.util.ReaderPaints;
import com.lordalio.module.read.view.PaperView;
import com.lordalio.module.read.view.PaperWidget;
import com.lordalio.module.read.view.ReaderView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class Article implements Serializable {

	private static final long serialVersionUID = 4094918153185295335L;

	/**
	 * Ordered chapters; a chapter's index here is its layout order. It is replaced by
	 * updateChapters and set to null by release.
	 */
	private List<Chapter> chapters = new ArrayList<Chapter>();

	/**
	 * Chapter id to index in chapters. If two chapters share an id, put keeps the later index.
	 */
	private Map<String, Integer> chapterIndexMap;

	private int height = 0;
	private int width = 0;
	/**
	 * Declared total chapter count, which may exceed the loaded list; getChapterCount uses the
	 * larger of the two.
	 */
	private int chapterCount;
	/**
	 * Set once a chapter is drawn through the normal branch of draw or drawPage; until then
	 * hitTest reports no hit and the first-chapter special case in drawing stays possible.
	 */
	public boolean hasDrawn;
	private boolean subscriptRequired;
	private boolean paged;
	private boolean loaded;
	/**
	 * Total scroll length in pixels, recomputed by every layout pass and handed to
	 * readerView.setProgress.
	 */
	private int contentHeight = 0;

	// 1: 未加载, 2: 加载完成, 3: 加载中, 4: 加载失败
	private int loadState = 1;

	/**
	 * Paged-mode position; in vertical layout getOffsetY reads the view's scroll position instead.
	 * Moved by scrollBy and setOffsetY2.
	 */
	private int offsetY = 0;

	private ReaderView readerView = null;
	private ChapterLoader pageLoader;
	private Chapter currentChapter = null;
	// the chapter the last jump asked for; pending while it is still loading
	private Chapter targetChapter = null;
	/**
	 * Ids already sent by recordReading, so each chapter is reported at most once per Article.
	 */
	private HashSet<String> reportedChapterIds;
	private int pageIndex;

	/**
	 * Id of the chapter measured by the last getProgress call; reload seeks back to it.
	 */
	private String chapterId;

	public Article(ReaderView readerView, int pageIndex, ArrayList<Chapter> chapters, int chapterCount, boolean subscriptRequired, boolean paged) {
		this.chapterIndexMap = new HashMap<String, Integer>();
		this.reportedChapterIds = new HashSet<String>();
		this.readerView = readerView;
		this.pageIndex = pageIndex;
		// A chapterCount of 0 means the loaded list size is used as the total.
		this.chapterCount = chapterCount == 0 ? chapters.size() : chapterCount;
		this.chapters = chapters;
		this.subscriptRequired = subscriptRequired;
		this.paged = paged;
		
		if(chapters != null){
			for(int i = 0; i < chapters.size(); i++)
			{
				Chapter cha = chapters.get(i);
				chapterIndexMap.put(cha.getChapterId(), i);
			}
		}

		// The loader gets a back reference to this Article and is shared with every attached
		// chapter.
		pageLoader = new ChapterLoader(this);

		// Size is taken from the view once here; setSize updates it later.
		this.width = readerView.getWidth();
		this.height = readerView.getHeight();


	}

	/**
	 * 更新章节列表，已布局过的章节沿用原有对象，只更新位置
	 */
	public void updateChapters(int pageIndex, ArrayList<Chapter> chapters) {
		// A list for another page index, or one arriving after release, is ignored.
		if (this.pageIndex != pageIndex || this.chapters == null) {
			return;
		}

		// Locks the old list object, not this, so it does not exclude the synchronized methods
		// such as loadChapter.
		synchronized (this.chapters) {
			int blocksCount = chapters == null ? 0 : chapters.size();
			this.contentHeight = 0;

			int paddingTop = ReadSettingsHolder.getInstance().getBackgroundColor();
			int paddingBottom = ReadSettingsHolder.getInstance().getWidth();

			boolean isBind = this.isVerticalLayout();
			// In vertical layout a chapter page excludes the header and footer padding: height
			// 1000, paddingTop 60, paddingBottom 40 gives 900.
			int pageHeight = isBind ? this.height - paddingTop - paddingBottom : this.height;

			if (isBind) {
				this.contentHeight += paddingTop;
			}

			for (int index = 0; index < blocksCount; index++) {

				Chapter chapter = chapters.get(index);
				// Chapters that were laid out before are matched by id through the index map of the
				// previous list. The old object is kept, and only its top moves. New chapters
				// are attached and given a page height.
				Integer oldIndex = this.chapterIndexMap.get(chapter.getChapterId());
				if (oldIndex != null && this.chapters.size() > oldIndex) {
					chapter = this.chapters.get(oldIndex);
					chapter.setChapterTop(this.contentHeight);
				} else {
					chapter.attach(this, this.pageLoader);
					chapter.setChapterTop(this.contentHeight);
					chapter.setPageHeight(pageHeight);
				}
				// The reused object is written back into the caller's list, so that list is
				// changed in place.
				chapters.set(index, chapter);

				// Each chapter adds its height; vertical layout also adds a gap of
				// getScreenHeight() after every chapter.
				this.contentHeight += chapter.getHeight2();
				if (isBind) {
					this.contentHeight += ReadSettingsHolder.getInstance().getScreenHeight();
				}
			}

			if (isBind) {
				this.contentHeight += paddingBottom;
			}

			// The new list replaces the old one only after layout, because the loop above still
			// reads the old list and map.
			this.chapters = chapters;
			this.chapterIndexMap.clear();
			for (int i = 0; i < this.chapters.size(); i++) {
				this.chapterIndexMap.put(this.chapters.get(i).getChapterId(), i);
			}
			this.chapterCount = this.chapters.size();
			this.readerView.setProgress(contentHeight);
		}
	}

	// 定位到指定章节并加载，找不到时从第一章开始
	protected void seekChapter(String chapterId, int blockSeq) {

		// An empty or released list makes this a no-op.
		if (this.chapters == null || this.chapters.size() < 1) {
			return;
		}

		Chapter chapter = null;
		int i = 0;

		for (i = 0; this.chapters != null && i < this.chapters.size(); i++) {

			chapter = this.chapters.get(i);
			if (chapter.getChapterId().equals(chapterId)) {

				break;
			}
		}

		// When the loop ran off the end the id was not found; the fallback is the first chapter,
		// starting at block 0.
		if (this.chapters == null || i >= this.chapters.size()) {
			chapter = null;
		}

		if (chapter == null) {

			chapter = this.chapters.get(0);
			blockSeq = 0;
		}

		// After release the loader is null and nothing is loaded.
		if (chapter != null && this.readerView != null && this.pageLoader != null) {

			// currentChapter must be set first because recordReading reads it.
			currentChapter = chapter;
			recordReading();
			this.pageLoader.loadChapter(chapter, null, blockSeq);
		}
	}

	public ChapterLoader getPageLoader() {
		return pageLoader;
	}

	public boolean hasTargetChapter() {
		// True only while the chapter asked for by jumpToChapter has status 1 or 3.
		return targetChapter != null && (targetChapter.getStatus() == 1 || targetChapter.getStatus() == 3);
	}

	public Chapter getTargetChapter() {
		return targetChapter;
	}

	public Chapter getCurrentChapter() {
		return currentChapter;
	}

	public int getOffsetY() {
		if (this.isVerticalLayout()) {
			return this.readerView.getScrollY();
		}
		return offsetY;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public Chapter getNextChapter() {
		if (currentChapter != null && chapters != null) {
			// An id missing from the map counts as index 0, so the second chapter is returned.
			int idx = chapterIndexMap.get(currentChapter.getChapterId()) == null ? 0 : chapterIndexMap.get(currentChapter.getChapterId());
			if (++idx < chapters.size()) {
				return chapters.get(idx);
			}
		}
		return null;
	}

	public int getWidth() {
		return readerView.getWidth();
	}

	public Chapter getPrevChapter() {
		if (currentChapter != null && chapters != null) {
			// An id missing from the map counts as index 0, so null is returned.
			int idx = chapterIndexMap.get(currentChapter.getChapterId()) == null ? 0 : chapterIndexMap.get(currentChapter.getChapterId());
			if (--idx >= 0 && idx < chapters.size()) {
				return chapters.get(idx);
			}

		}
		return null;
	}

	public int getProgress() {
		if (currentChapter != null) {
			synchronized (currentChapter) {
				// Position inside the current chapter; a position above the chapter top gives 0.
				int offset = getOffsetY() - currentChapter.getChapterTop();
				if (offset < 0) {
					String.format("Article getCurrentOffsetY()=%s, currentChapter.getChapterTop=%s",
							getOffsetY(), currentChapter.getChapterTop());
					return 0;
				}
				int pct = -1;
				if (currentChapter.getHeight2() != 0) {
					// Integer percentage: 2300 into a chapter of height 5000 gives 46. A zero
					// height leaves -1.
					pct = offset * 100 / currentChapter.getHeight2();
				}
				String eInfo = "\u4fdd\u5b58\u9605\u8bfb\u8fdb\u5ea6 Article:getProgress \u4fdd\u5b58\u8fdb\u5ea6\uff1a"
						+ currentChapter + ", offset: " + offset + "("
						+ getOffsetY() + "), " + pct + "%";

				// Stores the id so reload can seek back to this chapter.
				this.chapterId = currentChapter.getChapterId();
				
				return pct;
			}
		}
		return 0;
	}

	public ReaderView getReaderView() {
		return readerView;
	}

	public int getHeight() {
		return this.height;
	}

	public boolean isLoaded() {
		return loaded;
	}

	/**
	 * 是否已经到达第一页
	 * 
	 * @return boolean
	 */
	public boolean isAtTop() {
		// Reads the offsetY field even in vertical layout, where getOffsetY uses the view scroll
		// instead.
		return offsetY <= 0;
	}

	/**
	 * 是否已经到达最后一页
	 * 
	 * @return boolean
	 */
	public boolean isAtBottom() {
		// With offsetY 4000, height 1000 and contentHeight 5000 this is at the bottom.
		return offsetY + this.height >= contentHeight;
	}

	public boolean isPaged() {
		return paged;
	}

	public boolean isVerticalLayout() {
		// Vertical layout is the page orientation preference equal to 1, read with default 2.
		return AppPrefs.getInstance().getReaderPageOrientation(2) == 1;
	}

	/**
	 * 重新加载
	 */
	public void reload() {

		// No reload while nothing has loaded yet or a load is running, or before any chapter
		// became current.
		if (this.loadState == 1
				|| this.loadState == 3
				|| currentChapter == null) {
			return;
		}

		// Progress is taken before the chapters are reset and is passed on to seekChapter as its
		// blockSeq argument.
		int pct = this.getProgress();

		for (int i = 0; this.chapters != null && i < this.chapters.size(); i++) {
			Chapter chapter = this.chapters.get(i);
			chapter.reset(false);
		}

		this.seekChapter(this.chapterId, pct);
	}

	/**
	 * Draws the header and the page-number footer for paged mode in page coordinates, unlike
	 * drawHeader, which shifts by the scroll offset.
	 */
	private synchronized void drawStatusBar(Canvas canvas, int offset) {
		// 显示电池和时间
		float zooms = ReadSettingsHolder.getInstance().getBrightness();
		
		Paint divPt = ReaderPaints.getInstance().getChapterPaint();
		int paddingTop = ReadSettingsHolder.getInstance().getBackgroundColor();
		Paint.FontMetricsInt fontMetrics = divPt.getFontMetricsInt();
		// Baseline that vertically centres text in the top padding: paddingTop 60, ascent top -30,
		// bottom 8 gives (60+30-8)/2 = 41.
		int tempY = (paddingTop - fontMetrics.top - fontMetrics.bottom) / 2;
		int leftTempX = ReadSettingsHolder.getInstance().getIndentWidth();
		int rightTempX = getWidth()
				- ReadSettingsHolder.getInstance().getIndentWidth();

		Paint textPaint = ReaderPaints.getInstance().getFooterPaint();
		int paddingBottom = ReadSettingsHolder.getInstance().getWidth();
		leftTempX = ReadSettingsHolder.getInstance().getIndentWidth();
		rightTempX = getWidth()
				- ReadSettingsHolder.getInstance().getIndentWidth();

		if (currentChapter != null) {
			if (this.readerView != null) {

				int y = (paddingTop - (int) divPt.getTextSize()) / 2;

				int batteryHeight = ReadSettingsHolder.getInstance().getWordSpacing();
				int batteryTop = paddingTop / 2 - batteryHeight / 2;
				int batteryWidth = (int) (15 * zooms);
				// The battery sits flush with the right margin, the time sits one gap to its left,
				// and the chapter title gets the width left between the left margin and the time.
				int batteryLeft = rightTempX - batteryWidth;
				int progress = this.readerView.getBatteryLevel();
				drawBattery(canvas, batteryLeft, batteryTop, batteryHeight,
						batteryWidth, progress);

				int gap = (int) (6 * zooms);

				// 时间
				SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
				Date date = new Date();
				String sysTimeStr = dateFormat.format(date);
				int sysTimeWidth = (int) divPt.measureText(sysTimeStr);
				int sysTimeLeft = rightTempX - sysTimeWidth - batteryWidth
						- gap;

				canvas.drawText(sysTimeStr, sysTimeLeft, tempY, divPt);

				int chapterTextWidth = sysTimeLeft - gap - leftTempX;

				String chaText = buildChapterTitle(chapterTextWidth);
				canvas.drawText("" + chaText, leftTempX, tempY, divPt);

				// 画页脚文字
				if (getCurrentChapter().getStatus() != 5 && getCurrentChapter().getStatus() != 6)
				{
					y = (paddingBottom - (int) textPaint.getTextSize()) / 2;
					// Page numbers come from the position inside the chapter. With height 1000, a
					// chapter of 5000 and 2300 into it, the footer shows 3/5. A partial last page
					// counts as a page, so a chapter shorter than one page has one page.
					int pageOffsetInChapter = this.getOffsetY() + this.height
							* offset - currentChapter.getChapterTop();
					
					int totalPages = (currentChapter.getHeight2() + this.height - 1) / this.height;
					
					int currentPage = pageOffsetInChapter
							/ this.height+1;
					
					if (currentPage < 1)
						currentPage = 1;
					else if(currentPage >  totalPages)
						currentPage = totalPages;

					String pageNumberInfo = "(" + currentPage + "/" + totalPages + "\u9875)";
					int footerTextWidth = (int) textPaint.measureText(pageNumberInfo);
					// The page number is centred in the width given by getPaddingBottom().
					int footerLeft = (ReadSettingsHolder.getInstance().getPaddingBottom() - footerTextWidth) / 2;
					// The baseline is measured up from the bottom edge of the view.
					int footerNewY = getHeight() - y;

					canvas.drawText(pageNumberInfo, footerLeft, footerNewY, textPaint);
				}	

			}
		}
	}

	/**
	 * 构建章节标题, 例：第01章 MySQL的安装与系统架构(1/64)
	 * 
	 * @param maxWidth
	 *            标题最大宽度
	 * @return String
	 */
	private String buildChapterTitle(int maxWidth) {
		// seq is the 1-based position of the current chapter, or 0 if its id is not in the list.
		int seq = 0;
		for (int i = 0; i < chapters.size(); i++) {
			Chapter chapter = chapters.get(i);
			if (chapter.getChapterId().equals(currentChapter.getChapterId())) {
				seq = i + 1;
				break;
			}
		}

		Paint divPt = ReaderPaints.getInstance().getChapterPaint();
		String posInfo = "(" + seq + "/" + getChapterCount() + "\u7ae0)";
		// Width left for the chapter name after the "(seq/total章)" suffix is measured.
		int width = (int) (maxWidth - divPt.measureText(posInfo));

		boolean cut = false;
		String chapterInfo = "" + currentChapter.getChapterName();
		// The name loses one character at a time until it fits. If it was cut, one more character
		// is dropped and "..." appended, leaving room for the dots.
		while ((int) divPt.measureText(chapterInfo) > width) {
			chapterInfo = chapterInfo.substring(0, chapterInfo.length() - 1);
			cut = true;
		}
		if (cut) {
			chapterInfo = chapterInfo.substring(0,
					chapterInfo.length() - 1) + "...";
		}

		return chapterInfo + posInfo;
	}

	private int getChapterCount() {
		int loadedChapterCount = this.chapters != null ? this.chapters.size() : 0;
		// Returns the larger of the loaded list size and the declared count: 12 loaded of 40
		// declared gives 40.
		return loadedChapterCount > chapterCount ? loadedChapterCount : chapterCount;
	}

	public int getContentHeight() {
		return contentHeight;
	}

	/**
	 * 按页滚动
	 * 
	 * @param distance
	 *            滚动的页数
	 */
	public void scrollBy(int distance) {
		// distance is in pages and may be negative. Only the top is clamped: offsetY 500, height
		// 1000 and distance -1 give -500, then 0.
		this.offsetY += distance * height;
		this.offsetY = this.offsetY < 0 ? 0 : offsetY;
	}

	public synchronized void setSize(final int width, int height) {
		// Only a height change rebuilds bitmaps and reloads, and only for a PaperView; a width
		// change is just stored.
		boolean needRepaint = this.height != height;

		this.width = width;
		this.height = height;

		if (needRepaint && readerView != null && readerView instanceof PaperView) {
			((PaperView) readerView).initBitmaps(width, height);
			readerView.reload(true, 0);
		}

	}

	public void setSubscriptRequired(boolean subscriptRequired) {
		this.subscriptRequired = subscriptRequired;
	}

	private boolean isSpecialChapter() {
		// Prefetching of neighbours only runs while the current chapter has status 2, 5 or 6.
		return currentChapter != null && (currentChapter.getStatus() == 2 || currentChapter.getStatus() == 5 || currentChapter.getStatus() == 6);
	}

	public synchronized void loadChapter(String chapterId, int offset) {

		/*
		 * 在这里把章节先摆放好, 位置、高度、渲染器。
		 */
		int blocksCount = 0;

		// loadState moves to 3 (loading) during layout and to 2 (done) before seeking.
		if (this.loadState == 1) {
			this.loadState = 3;
		}

		blocksCount = this.chapters == null ? 0 : this.chapters.size();
		this.contentHeight = 0;

		int paddingTop = ReadSettingsHolder.getInstance().getBackgroundColor();
		int paddingBottom = ReadSettingsHolder.getInstance().getWidth();

		boolean isBind = this.isVerticalLayout();

		if (isBind) {
			this.contentHeight += paddingTop;
		}

        for (int index = 0; this.chapters != null && index < blocksCount; index++) {

			Chapter chapter = this.chapters.get(index);
			// Unlike updateChapters, every chapter is attached again and given a fresh page
			// height.
			chapter.attach(this, this.pageLoader);
			chapter.setChapterTop(this.contentHeight);

			if (isBind) {

				chapter.setPageHeight(this.height - paddingTop - paddingBottom);
				this.contentHeight += chapter.getHeight2() + ReadSettingsHolder.getInstance().getScreenHeight();
			} else {

				chapter.setPageHeight(this.height);
				this.contentHeight += chapter.getHeight2();
			}

		}

		if (isBind) {
			this.contentHeight += paddingBottom;
		}

		this.readerView.setProgress(contentHeight); //计算总的滚动距离

		this.loadState = 2;

		// Layout must come first, since seekChapter loads by chapter position.
		seekChapter(chapterId, offset);
	}

	/**
	 * Unlike seekChapter, an unknown id does nothing, and the chapter is always loaded from block
	 * 0.
	 */
	public void jumpToChapter(String chapterId) {
		if (this.chapters == null || this.chapters.size() < 1) {
			return;
		}

		Chapter chapter = null;
		int i = 0;

		for (i = 0; this.chapters != null && i < this.chapters.size(); i++) {

			chapter = this.chapters.get(i);
			if (chapter.getChapterId().equals(chapterId)) {

				break;
			}
		}

		if (this.chapters == null || i >= this.chapters.size()) {
			chapter = null;
		}

		if (chapter != null && this.readerView != null && this.pageLoader != null) {

			// The view scrolls to the chapter top before loading, and the chapter becomes both
			// current and the pending target.
			this.getReaderView().setOffsetY(chapter.getChapterTop());
			currentChapter = chapter;
			targetChapter = chapter;
			this.pageLoader.loadChapter(chapter, null, 0);

		}
	}

	/**
	 * 更新章节的top值
	 * 
	 * @param chapter
	 *            Chapter
	 */
	public synchronized void updateChapterOffset(Chapter chapter, int height) {

		// Nothing to do if the chapter's height equals the given height. The later shift reads
		// height as the chapter's previous height.
		if (chapter.getHeight2() == height) {
			return;
		}

		this.contentHeight = 0;
		int blocksCount = this.chapters == null ? 0 : this.chapters.size();
		int paddingTop = ReadSettingsHolder.getInstance().getBackgroundColor();
		int paddingBottom = ReadSettingsHolder.getInstance().getWidth();
		boolean isBind = this.isVerticalLayout();

		if (isBind) {

			this.contentHeight += paddingTop;
			Chapter currentChapter2;

			for (int i = 0; i < blocksCount; i++) {
				currentChapter2 = this.chapters.get(i);
				currentChapter2.setChapterTop(this.contentHeight);
				this.contentHeight += currentChapter2.getHeight2()
						+ ReadSettingsHolder.getInstance().getScreenHeight();
			}

			this.contentHeight += paddingBottom;
		} else {

			for (int i = 0; i < blocksCount; i++) {
				Chapter chapter2 = this.chapters.get(i);
				chapter2.setChapterTop(this.contentHeight);
				this.contentHeight += chapter2.getHeight2();
			}
		}

		// Keeps the visible text still when a chapter wholly above it changes size.
		int oldPosition = getOffsetY();
		int movingBy = 0; // 需要移动多少

		// 目标章节在本页面的上面
		if (chapter.getChapterTop() + height <= oldPosition) {

			movingBy = chapter
					.getHeight2() - height;
		}

		int newPosition = oldPosition + movingBy;

		// The view always gets the new total length, but is scrolled only when there is a shift.
		this.readerView.setProgress(contentHeight);

		if (movingBy != 0)
			this.readerView.setOffsetY(newPosition);
	}

	/**
	 * Gives the click to each chapter in list order; the first chapter that handles it stops the
	 * search.
	 */
	public boolean hitTest(int x, int y) {

		if (!hasDrawn || chapters == null) {
			return false;
		}

		int size = this.chapters.size();
		boolean hit = false;
		Chapter chapter;

		for (int i = 0; i < size; i++) {
			chapter = this.chapters.get(i);
			hit = chapter.handleClick(x, y, this.currentChapter);

			if (hit) {
				break;
			}
		}

		return hit;
	}

	public void refreshIfCurrent(final Chapter chapter, String rentrant) {

		// Only the current chapter may trigger a repaint; other chapters finishing a load are
		// ignored.
		if (chapter != this.currentChapter) {
			return;
		}

		String eLog = "Article:requestRepaint \u53ef\u89c6\u7ae0\u8282\u5f15\u53d1\u7684\u91cd\u7ed8: " + chapter
				+ ", \u5f53\u524d\u4f4d\u7f6e: " + getOffsetY();

		readerView.refresh(rentrant);
	}

	/**
	 * Scroll-mode drawing, where offset is the scroll position in content pixels.
	 */
	public void draw(Canvas canvas, int offset) {


		try {
			// From API level 26 the background is a flat colour from the settings; earlier
			// versions let the view paint it.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				canvas.drawColor(ReadSettingsHolder.getInstance().getTextSize());
			} else {
				readerView.drawBackground(canvas, offset);
			}
			Paint pt = ReaderPaints.getInstance().getTextPaint();

			int currentOffset = offset;

			if (chapters == null || chapters.size() == 0) {

				canvas.drawText("\u6ca1\u6709\u7ae0\u8282\u4fe1\u606f^_^", (float) 50, (float) 100, pt);
				return;
			}

			int paddingTop = ReadSettingsHolder.getInstance().getBackgroundColor();
			int paddingBottom = ReadSettingsHolder.getInstance().getWidth();

			canvas.save();
			// Clips to the area below the header padding so chapter text never covers the header.
			canvas.clipRect(0, paddingTop + offset, getWidth(),
					getHeight() + offset - 20);// 去除底部padding，避免重影

			int chapterSize = chapters.size();
			Chapter chapter = null;
			Chapter chapterList = null;
			int color = 0;
			int[] colors = {0xFFFFFFCC, 0xFFFFCCFF, 0xFFCCFFFF};

			for (int i = 0; i < chapterSize; i++) {

				if (i == 0) { //计算封面的位置，0为计算的封面
					chapterList = this.chapters.get(i);
				}

				chapter = chapters.get(i);

				// Skips chapters that end at or above the view top, or start at or below its
				// bottom minus the footer padding: with offset 5000, height 1000 and paddingBottom
				// 40, a chapter starting at 5960 is skipped.
				if (chapter.getChapterTop() + chapter.getHeight2() <= currentOffset
						|| chapter.getChapterTop() >= currentOffset
						+ getHeight() - paddingBottom) {
					continue;
				}

				// Tint colours repeat every three chapters.
				color = colors[i % colors.length];
								//不是封面 、 含有封面 、文章没有绘制                    
				if ((!currentChapter.getChapterId().equals(chapterList.getChapterId())) && i == 0 && !hasDrawn) {
					currentChapter.renderChapter(canvas, currentChapter.getChapterTop(), color, true);
				} else {
					chapter.render(canvas, currentOffset, color);
					this.hasDrawn = true;
					// Every chapter drawn here becomes current in turn, so after the loop the last
					// visible chapter is current.
					currentChapter = chapter;
					recordReading();
				}

			}
			canvas.restore();

			// The header is drawn after restore so it is not clipped, and it sits on top of the
			// chapters.
			drawHeader(canvas, offset); //在末尾绘制电量和时间，同时方便上下翻页有两个书的效果

			// The previous chapter is tried first; the next one is fetched only if no previous
			// load started, so each frame starts at most one load.
			if(!prefetchPrevious(currentChapter))
				prefetchNext(currentChapter); //预加载部分内容

		} catch (Exception ex) {
			// 绘制异常时忽略本次绘制
		}
	}

    public void drawPage(Canvas canvas, int offset, boolean specifyDraw) {

		if (canvas == null) {
			return;
		}

		try {

			int specCanvas = Build.VERSION.SDK_INT;
			if (specCanvas >= Build.VERSION_CODES.O) {
				canvas.drawColor(ReadSettingsHolder.getInstance().getTextSize());
			} else {
				readerView.drawBackground(canvas, 0);
			}	
			// offset counts pages past offsetY, so page 1 starts one view height lower.
			int currentOffset = this.offsetY + this.getHeight() * offset;

			Paint pt = ReaderPaints.getInstance().getTextPaint();
			float zooms = ReadSettingsHolder.getInstance().getBrightness();

			if (chapters == null || chapters.size() == 0) {

				canvas.drawText("\u6ca1\u6709\u7ae0\u8282\u4fe1\u606f^_^", (float) 50, 20 * zooms,
						pt);
				return;
			}

			// States 1 and 3 show a loading message and state 4 a failure message; only state 2
			// draws chapters.
			if (this.loadState == 1) {

				canvas.drawText("\u6b63\u5728\u52a0\u8f7d\u2026\u2026", (float) 50, 20 * zooms,
						pt);
				return;
			} else if (this.loadState == 3) {

				canvas.drawText("\u6b63\u5728\u52a0\u8f7d\u2026\u2026", (float) 50, 20 * zooms,
						pt);
				return;
			} else if (this.loadState == 4) {

				canvas.drawText("\u52a0\u8f7d\u5931\u8d25", (float) 50, 20 * zooms, pt);
				return;
			}

			
			int chapterSize = chapters.size();
			Chapter chapter = null;
			Chapter chapterList = null;
			int color = 0;
			int[] colors = {0xFFFFFFCC, 0xFFFFCCFF, 0xFFCCFFFF};

			for (int i = 0; i < chapterSize; i++) {

				if (i == 0) { //计算封面的位置，0为计算的封面
					chapterList = this.chapters.get(i);
				}

				chapter = chapters.get(i);
                
				// Unlike draw, there is no footer padding here, so every chapter that overlaps the
				// full page height is drawn.
				if(chapter.getChapterTop() + chapter.getHeight2() <= currentOffset
						|| chapter.getChapterTop() >= currentOffset
						+ getHeight()){
					continue;
				}
				

				color = colors[i % colors.length];
							 //不是封面 、 含有封面 、文章没有绘制    
				if ((!currentChapter.getChapterId().equals(chapterList.getChapterId()) && i == 0 && !hasDrawn)) {
					currentChapter.redraw(canvas, currentOffset, color, true);
				} else {
					chapter.draw(canvas, currentOffset, color);
					currentChapter = chapter;
					this.hasDrawn = true;
					recordReading();
				}

			}
			drawStatusBar(canvas, offset); //在末尾绘制电量和时间，同时方便上下翻页有两个书的效果

			if(!prefetchPrevious(currentChapter))
				prefetchNext(currentChapter); //预加载部分内容

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Scroll-mode header; every y coordinate is shifted by offset because the canvas uses content
	 * coordinates.
	 */
	private void drawHeader(Canvas canvas, int offset) {

		Paint divPt = ReaderPaints.getInstance().getChapterPaint();
		float zooms = ReadSettingsHolder.getInstance().getBrightness();

		int paddingTop = ReadSettingsHolder.getInstance().getBackgroundColor();
		Paint.FontMetricsInt fontMetrics = divPt.getFontMetricsInt();
		int tempY = (paddingTop - fontMetrics.top - fontMetrics.bottom) / 2;
		int leftTempX = ReadSettingsHolder.getInstance().getIndentWidth();
		int rightTempX = getWidth()- ReadSettingsHolder.getInstance().getIndentWidth();


		if (currentChapter != null) {
			if (this.readerView != null) {
				
				int y = (paddingTop - (int) divPt
						.getTextSize()) / 2;

				int batteryHeight = ReadSettingsHolder.getInstance().getWordSpacing();
				int batteryTop = paddingTop / 2 - batteryHeight / 2 + offset;
				int batteryWidth = (int) (15 * zooms); 
				int batteryLeft = rightTempX - batteryWidth;
				int progress = this.readerView.getBatteryLevel();
				drawBattery(canvas, batteryLeft, batteryTop, batteryHeight,
						batteryWidth, progress);

				int gap = (int) (6 * zooms);

				SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
				Date date = new Date();
				String sysTimeStr = dateFormat.format(date);
				int sysTimeWidth = (int) divPt.measureText(sysTimeStr);
				int sysTimeLeft = rightTempX - sysTimeWidth - batteryWidth
						- gap;

				canvas.drawText(sysTimeStr, sysTimeLeft, offset + tempY, divPt);

				int chapterTextWidth = sysTimeLeft - gap - leftTempX;

				String chaText = buildChapterTitle(chapterTextWidth);
				canvas.drawText("" + chaText, leftTempX, tempY + offset, divPt);
			}
		}
	}

	private void drawBattery(Canvas canvas, int left, int top, int height,
			int width, int progress) {

		// gap sets the size of the battery tip and scales with the same factor as the other header
		// sizes.
		int gap = (int) (3 * ReadSettingsHolder.getInstance().getBrightness());

		// A copy is used so changing the style does not alter the shared chapter paint.
		Paint pt = new Paint(ReaderPaints.getInstance().getChapterPaint());
		pt.setStyle(Paint.Style.STROKE);

		int outerTop = top;
		int outerLeft = left;
		int outerBottom = outerTop + height;
		int outerRight = outerLeft + width;

		Rect outerRect = new Rect(outerLeft, outerTop, outerRight, outerBottom);
		canvas.drawRect(outerRect, pt);

		// progress is a percentage; 0 draws only the outline and the tip.
		float per = (float) progress / 100;

		Paint pt2 = new Paint(pt);
		pt2.setStyle(Paint.Style.FILL);

		// 进度
		if (per != 0) {

			int innerLeft = outerLeft + 3;
			int innerTop = outerTop + 3;
			// The fill is inset by 3 pixels: width 30 and progress 50 give a fill from left+3 to
			// left+3+13-3.
			int innerRight = innerLeft + (int) ((width - 3) * per) - 3;
			int innerBottom = innerTop + (height - 3 * 2);
			Rect innerRect = new Rect(innerLeft, innerTop, innerRight,
					innerBottom);
			canvas.drawRect(innerRect, pt2);
		}

		// 尾巴
		int batteryTailTop = outerTop + height / 2 - gap / 2;
		int batteryTailLeft = outerRight;
		int batteryTailRight = batteryTailLeft + gap;
		int batteryTailBottom = batteryTailTop + gap;

		Rect tailRect = new Rect(batteryTailLeft, batteryTailTop,
				batteryTailRight, batteryTailBottom);
		canvas.drawRect(tailRect, pt2);
	}

	public boolean prefetchPrevious(Chapter currentChapter) {

		if (!isSpecialChapter()) {

			return false;
		}

		//检查付费电子书是否已经付费. (付费flag为1且用户未订阅时, 不允许自动加载前一章)
		ChapterRead prevChapter = getPrevChapter();
		// If subscription is required, a previous chapter that is flagged paid but not subscribed
		// is never fetched ahead.
		if (this.subscriptRequired && prevChapter != null
				&& prevChapter.getSubscript_flag() == 1
				&& prevChapter.getUser_subscript_flag() == 0) {

			return false;
		}

		int indexOfCurrentChapter = indexOfCurrentChapter();
		if (indexOfCurrentChapter > 0) {

			Chapter prevChapter2 = this.chapters.get(indexOfCurrentChapter - 1);
			// Only a chapter with status 1 is loaded. It is loaded with the current chapter as
			// reference and blockSeq -1, and true reports that a load started.
			if (prevChapter2.getStatus() == 1) {
				this.pageLoader.loadChapter(prevChapter2, currentChapter, -1);
				return true;
			}
		}

		return false;
	}

    public boolean prefetchNext(Chapter currentChapter) {

		if (!isSpecialChapter()) {

			return false;
		}

		//检查付费电子书是否已经付费. (付费flag为1且用户未订阅时, 不允许自动加载后一章)
		ChapterRead nextChapter = getNextChapter();
		if (this.subscriptRequired && nextChapter != null
				&& nextChapter.getSubscript_flag() == 1
				&& nextChapter.getUser_subscript_flag() == 0) {

			return false;
		}

		// The upper bound keeps the next index inside the list; the last chapter has nothing to
		// prefetch.
		int chapterCount = this.chapters.size();
		int indexOfCurrentChapter = indexOfCurrentChapter();
		if (indexOfCurrentChapter < chapterCount - 1) {

			Chapter nextChapter2 = this.chapters.get(indexOfCurrentChapter + 1);
			if (nextChapter2.getStatus() == 1) {
				this.pageLoader.loadChapter(nextChapter2, currentChapter, -1);
				return true;
			}
		}

		return false;
	}

	private int indexOfCurrentChapter() {
		if (this.currentChapter ==  null){
			return -1;
		}
		// Scans from the end, so with duplicate ids the last match wins, as in chapterIndexMap.
		for (int i = this.chapters.size() - 1; i > -1; i--) {
			if (this.chapters.get(i).getChapterId()
					.equals(currentChapter.getChapterId())) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 记录阅读
	 */
	private void recordReading() {
		if (reportedChapterIds.contains(currentChapter.getChapterId())) {

			return;
		}
		// Other view types count as flip ended; a PaperWidget reports only after its page flip has
		// finished.
		boolean flipEndedOrVert = true;
		if (this.readerView instanceof PaperWidget) {

			flipEndedOrVert = ((PaperWidget) readerView).isFlipEnded();
		}

		// Only a chapter with status 2 is counted.
		boolean charging = this.getCurrentChapter().getStatus() == 2;
		if (!flipEndedOrVert || !charging) {

			return;
		}

		// The id is marked before the service is started, so this chapter is not reported again
		// even if starting the service throws.
		reportedChapterIds.add(currentChapter.getChapterId());

		// The book id must parse as a long; otherwise NumberFormatException reaches the caller.
		ReadStatisticsIntentService.startRecordCount(Long.parseLong(currentChapter.getBookId()), 
				currentChapter.getChapterId(),currentChapter.getWordCount());

		EventBus.getDefault().post(new ReadChapterChangeMessage());
		
	}

	public void setOffsetY2(int offsetInChapter2) {
		// Sets the paged position directly, with no clamping.
		this.offsetY = offsetInChapter2;
	}

	public void release() {

		if (this.chapters != null) {
			for (Chapter chapter : this.chapters) {
				chapter.reset(false);
			}
		}

		// After release, seekChapter and jumpToChapter do nothing and drawing shows the no-chapter
		// message.
		this.chapters = null;
		this.pageLoader = null;
	}

	public void setLoaded(boolean loaded) {
		// Stored only for isLoaded; nothing in this class reads it.
		this.loaded = loaded;
	}

}
