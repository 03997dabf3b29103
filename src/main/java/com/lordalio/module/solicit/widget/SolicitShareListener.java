/*
 * Supplies share content for one essay contest. The title, cover image URL and link come from the
 * constructor, and the position code is fixed. The book, chapter, message and callback getters all
 * return null. The local image path points to a bundled default picture rather than the cover.
 */
package com.lordalio.module.solicit.widget;

import com.lordalio.config.PathConfig;
import com.lordalio.module.share.ShareContextListener;
import com.lordalio.util.AssetUtils;

import java.io.File;

public class SolicitShareListener implements ShareContextListener {
	private String shareUrl;
	private String	essaycontestTitle;
	private String	essaycontestCoverUrl;

	public SolicitShareListener(String essaycontestTitle,String essaycontestCoverUrl, String shareUrl) {
		this.essaycontestTitle = essaycontestTitle;
		this.shareUrl = shareUrl;
		this.essaycontestCoverUrl = essaycontestCoverUrl;
	}

	@Override
	public int getSharePosition() {
		// 征文详情页
		return 530;
	}

	@Override
	public String getShareUrl() {
		return shareUrl;
	}

	@Override
	public String getShareTitle() {
		return essaycontestTitle;
	}

	@Override
	public String getShareMessage() {
		return null;
	}

	@Override
	public String getShareImageurl() {
		return essaycontestCoverUrl;
	}

	@Override
	public String getShareImageLocalPath() {
		// Each call copies the bundled asset into the share temp folder under the same name and
		// returns that path, so the file is in place for whatever reads the path next.
		String fileName = "img_share_to_sns_default.jpg";
		String filepath = PathConfig.SHARE_TEMP_PATH + File.separator + fileName;
		AssetUtils.copyAssetFile2SDCard(fileName, filepath);
		return filepath;
	}

	@Override
	public String getChapterId() {
		return null;
	}

	@Override
	public String getBookId() {
		return null;
	}

	@Override
	public String getBookName() {
		return null;
	}

	@Override
	public String getBookSummary() {
		return null;
	}

	@Override
	public String getChapterTitle() {
		return null;
	}

	@Override
	public String getChapterUrl() {
		return null;
	}

	@Override
	public String getCallbackId() {
		return null;
	}

}
