/*
 * Exposes a fixed title, text and link as ShareInfo data for sharing, and supplies a bundled
 * default image by copying it into the share temp directory. Every other optional share field
 * returns null, and getPosition returns a constant.
 */
package com.lordalio.module.solicit.widget;

import com.lordalio.config.StoragePaths;
import com.lordalio.helper.AssetCopier;
import com.lordalio.module.share.ShareInfo;

import java.io.File;

public class ShareContent2 implements ShareInfo {

	private String url;
	private String text;
	private String title;
	/**
	 * The third argument is stored as url, so the argument order is title, text, link rather than
	 * the field order.
	 */
	public ShareContent2(String title, String text, String link) {
		super();
		this.title = title;
		this.url = link;
		this.text = text;
	}

	@Override
	public String getShareUrl() {
		return url;
	}

	@Override
	public String getShareContent() {
		return text;
	}

	@Override
	public String getImageLocalPath() {
		
		String fileName ="img_share_to_sns_default.jpg";
		String localPath = StoragePaths.shareTempDir+File.separator+fileName;
		// The asset copy runs on each call, before the path is returned, so the caller gets a
		// location the copy has just written to.
		AssetCopier.copyAssetToFile(fileName, localPath);
		return localPath;
	}

	@Override
	public String getBookTitle() {
		return this.title;
	}

	@Override
	public String getChapterUrl() {
		
		return null;
	}

	@Override
	public String getChapterTitle() {
		return null;
	}

	@Override
	public String getCoverUrl() {
		return null;
	}

	@Override
	public String getDescription() {
		return null;
	}

	@Override
	public int getPosition() {
		
		return 530;
	}

	@Override
	public String getBookName() {
		return null;
	}

	@Override
	public String getBookId() {
		return null;
	}

	@Override
	public String getCallbackId() {
		return null;
	}

	@Override
	public String getBookTag() {
		return null;
	}

	@Override
	public String getSummary() {
		return null;
	}

	@Override
	public String getChapterId() {
		return null;
	}

}
