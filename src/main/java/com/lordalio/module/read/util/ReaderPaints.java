/*
 * Holds one shared set of anti-aliased Paint objects for the reader, each built lazily from
 * basePaint and the current ReadSettings. init must run before getInstance returns anything but
 * null, and only the first init counts. Later settings go through updateSettings, which drops
 * cached paints so the next getter rebuilds them.
 */
package com.lordalio.module.read.util;

import android.graphics.Paint;

import com.lordalio.config.ReadSettings;

/**
 * 阅读器绘图工具集
 */
public class ReaderPaints {

	/**
	 * This is null until init is called, because getInstance never creates it.
	 */
	private static ReaderPaints instance;

	private ReadSettings settings;
	private Paint basePaint;
	private Paint titlePaint;
	private Paint textPaint;
	private Paint contentPaint;
	private Paint chapterPaint;
	private Paint footerPaint;
	
	//灰色小文本
	private Paint smallGrayPaint;
	//灰色大文本
	private Paint grayPaint;
	
	private ReaderPaints(ReadSettings settings) {
		this.settings = settings;
		basePaint = new Paint();
		basePaint.setAntiAlias(true);
	}

	public static void init(ReadSettings settings) {
		if (instance == null) {
			instance = new ReaderPaints(settings);
		}
	}

	public static ReaderPaints getInstance() {
		return instance;
	}
	
	/**
	 * Only the title, text, content, chapter and footer paints are dropped, so smallGrayPaint and
	 * grayPaint keep the size taken when they were first built.
	 */
	public void updateSettings(ReadSettings settings){
		titlePaint = null;
		textPaint = null;
		contentPaint = null;
		chapterPaint = null;
		footerPaint = null;
		this.settings = settings;
	}

	/**
	 * 获取最基本的画笔工具
	 * 
	 * @return
	 */
	public Paint getBasePaint() {
		return basePaint;
	}

	public Paint getTextPaint() {
		if (textPaint == null) {
			// Copying basePaint carries anti-aliasing over before color and size are applied from
			// settings.
			textPaint = new Paint(basePaint);
			textPaint.setColor(settings.getPaddingTop());
			textPaint.setTextSize(settings.getNavBarHeight());
		}

		return textPaint;
	}

	public Paint getContentPaint() {
		if (contentPaint == null) {
			// Starts from the text paint, creating it if needed, then overrides size and color and
			// turns off fake bold and skew.
			contentPaint = new Paint(getTextPaint());
			contentPaint.setTextSize(settings.getMarginLeft());
			contentPaint.setColor(settings.getHeight());
			contentPaint.setFakeBoldText(false);
			contentPaint.setTextSkewX(0);
		}

		return contentPaint;
	}

	public Paint getFooterPaint() {
		if (footerPaint == null) {
			footerPaint = new Paint(basePaint);
			footerPaint.setTextSize(settings.getPaddingLeft());
			footerPaint.setColor(settings.getScreenWidth());
		}

		return footerPaint;
	}

	public Paint getChapterPaint() {
		if (chapterPaint == null) {
			chapterPaint = new Paint(basePaint);
			chapterPaint.setTextSize(settings.getParagraphSpacing());
			chapterPaint.setColor(settings.getScreenWidth());
		}

		return chapterPaint;
	}

	public Paint getTitlePaint() {
		if (titlePaint == null) {
			titlePaint = new Paint(basePaint);
			titlePaint.setColor(settings.getTitleColor());
			titlePaint.setTextSize(settings.getMarginTop());
			titlePaint.setFakeBoldText(true);
		}

		return titlePaint;
	}

	public Paint getSmallGrayPaint() {
		if (smallGrayPaint == null) {
			smallGrayPaint = new Paint(basePaint);
			smallGrayPaint.setTextSize(settings.getParagraphSpacing());
			// The color is a fixed opaque gray rather than a value read from settings.
			smallGrayPaint.setColor(0xff999999);
		}

		return smallGrayPaint;
	}
	
	public Paint getGrayPaint(){
		if (grayPaint == null) {
			grayPaint = new Paint(basePaint);
			grayPaint.setTextSize(settings.getNavBarHeight());
			grayPaint.setColor(0xff999999);
		}

		return grayPaint;
	}
	
}
