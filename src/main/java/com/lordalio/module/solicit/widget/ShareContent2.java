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
	 * Arguments are title, text, link. The link is what getUrl returns.
	 */
	public ShareContent2(String title, String text, String link) {
		super();
		this.title = title;
		this.url = link;
		this.text = text;
	}

	@Override
	public String getUrl() {
		return url;
	}

	@Override
	public String getText() {
		return text;
	}

	@Override
	public String getImagePath() {
		
		String fileName ="img_share_to_sns_default.jpg";
		String localPath = StoragePaths.shareTempDir+File.separator+fileName;
		// The bundled image is copied to the share temp dir on every call. The same local path is
		// always returned.
		AssetCopier.copyAssetToFile(fileName, localPath);
		return localPath;
	}

	@Override
	public String getTitle() {
		return this.title;
	}

	@Override
	public String getAuthor() {
		
		// This share supplies only title, text, link and image; every other field is null.
		return null;
	}

	@Override
	public String getSiteName() {
		return null;
	}

	@Override
	public String getCoverUrl() {
		return null;
	}

	@Override
	public String getPlatformTag() {
		return null;
	}

	@Override
	public int getShareType() {
		
		return 530;
	}

	@Override
	public String getAppId() {
		return null;
	}

	@Override
	public String getAppKey() {
		return null;
	}

	@Override
	public String getRedirectUrl() {
		return null;
	}

	@Override
	public String getScope() {
		return null;
	}

	@Override
	public String getTagName() {
		return null;
	}

	@Override
	public String getExtraInfo() {
		return null;
	}

}
