/*
 * Wraps one TangYuanReadConfig in a process-wide instance and exposes its fields through getters,
 * each reading the wrapped object's field at call time. init replaces the instance outright;
 * getInstance creates one from TangYuanApp.getInstance() only when none exists yet, so the first
 * caller decides whether saved or supplied settings are used.
 */
package com.lordalio.config;

import com.lordalio.application.TangYuanApp;
import com.lordalio.application.config.TangYuanReadConfig;

/**
 * The page reader's current settings. {@link #init} replaces them (after a settings change);
 * the first {@link #getInstance} builds them from the saved settings.
 */
public class ReaderConfig {

	private static ReaderConfig instance;

	/**
	 * This field is final, so new settings arrive as a new wrapper through init, never by swapping
	 * this field.
	 */
	private final TangYuanReadConfig config;

	private ReaderConfig(TangYuanReadConfig config) {
		this.config = config;
	}

	public static void init(TangYuanReadConfig config) {
		// Callers that kept the old instance keep reading the old settings.
		instance = new ReaderConfig(config);
	}

	public static ReaderConfig getInstance() {
		if (instance == null) {
			// Reached only while no instance is set; after any init call this branch is skipped.
			init(new TangYuanReadConfig(TangYuanApp.getInstance()));
		}
		return instance;
	}

	public int getPageWidth() {
		return config.pageWidth;
	}

	public int getPageHeight() {
		return config.pageHeight;
	}

	public int getPageTopBarHeight() {
		return config.pageTopBarHeight;
	}

	public int getPageBottomBarHeight() {
		return config.pageBottomBarHeight;
	}

	public int getPadding() {
		return config.padding;
	}

	public int getLineSpace() {
		return config.lineSpace;
	}

	public int getParagraphSpace() {
		return config.paragraphSpace;
	}

	public int getTextSize() {
		return config.textSize;
	}

	public int getTitleTextSize() {
		return config.titleTextSize;
	}

	public int getTitleBetweenContentGapSpace() {
		return config.titleBetweenContentGapSpace;
	}

	public int getImageBoundWidth() {
		return config.imageBoundWidth;
	}

	public int getPageBgColor() {
		return config.pageBgColor;
	}

	public int getTextColor() {
		return config.textColor;
	}

	public int getTitleColor() {
		return config.titleColor;
	}

	public int getPageTopBottomExtraTextColor() {
		return config.pageTopBottomExtraTextColor;
	}

	public boolean isShowChapterTransitPage() {
		return config.showChapterTransitPage;
	}

	public boolean isShowBookEndRecommendPage() {
		return config.showBookEndRecommendPage;
	}

	public boolean isCatalogPageShowBookInfoBlock() {
		return config.catalogPageShowBookInfoBlock;
	}
}
