/*
 * Holds one image attachment of the rich text: its image data, caption, file path, index and
 * recorded pixel size. It builds the AnnotationImageSpan that displays it, caching one instance,
 * and serializes itself as an img tag through getSpanString. The width and height stay 0 until
 * they are set, and AnnotationImageSpan sets them while rendering, so the tag's sizes carry real
 * values only after a span has been built.
 */
package com.lordalio.module.write.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.text.style.ClickableSpan;

import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.verdor.fbreader.ZLAndroidImageData;

/**
 * 附件元素包含图片数据，图片预览，annotation，图片的宽高等
 * 
 */
public class ImageAttachmentElement extends BasicImageAttachmentElement {

	private long mAnnotationBgResourceId = 2130837533L;
	private AnnotationImageSpan imageSpan;
	private int mParentWidth;
	private String mAttachmentImageFilePath;
	private String mAnnotationContent;
	private ZLAndroidImageData mImageData;
	private Bitmap bmp;
	protected int index = -1;// 位于富文本中的所有图片索引
	private String mAttachmentFile;
	private ClickableSpan clickSpan;
	
	private int width;
	private int height;
	

	/**
	 * parentWidth is kept for every span built later and decides the drawn width of the annotation
	 * bitmap.
	 */
	public ImageAttachmentElement(ZLAndroidImageData bmp,
			 String _mAttachmentImageFilePath, int parentWidth) {
		super(null, BasicImageAttachmentElement.Type.image);
		this.mImageData = bmp;
		this.mParentWidth = parentWidth;

		this.mAttachmentImageFilePath = _mAttachmentImageFilePath;
	}

	public String attachmentFile() {
		return mAttachmentFile;
	}

	public void setAttachmentFile(String _attachmentFile) {
		this.mAttachmentFile = _attachmentFile;
	}

	public String getAttachmentImageFilePath() {
		return mAttachmentImageFilePath;
	}

	public void setAttachmentImageFilePath(String _mAttachmentImageFilePath) {
		this.mAttachmentImageFilePath = _mAttachmentImageFilePath;
	}

	public long getAnnotationBgResourceId() {
		return mAnnotationBgResourceId;
	}

	public String getAnnotationContent() {
		return mAnnotationContent;
	}

	public void setAnnotationContent(String mAnnotationContent) {
		this.mAnnotationContent = mAnnotationContent;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}


	public void setImageData(ZLAndroidImageData data) {
		this.mImageData = data;
	}
	
	

	public String getExtensionName() {
		return ".jpg";
	}

	//<img src="..." title="..." width="..." height="..." />
	public final String getSpanString() {
		// Only the caption is HTML-encoded, and the title attribute is left out when the caption
		// is empty. For a file "a.jpg", the caption "x&y" and a size of 800x600, this gives <img
		// src="a.jpg" title="x&amp;y" width="800" height="600" />.
		StringBuilder sb = new StringBuilder();
		sb.append("<img src=\"");
		sb.append(attachmentFile());
		sb.append("\"");
		if (StringUtil.isNotEmpty(mAnnotationContent)) {
			sb.append(" title=\"");
			sb.append(TextUtils.htmlEncode(mAnnotationContent));
			sb.append("\"");
		}
		sb.append(" width=\"" + getWidth() + "\"");
		sb.append(" height=\"" + getHeight() + "\"");
		sb.append(" />");
		return sb.toString();
	}

	public boolean loadFromSpanString(String spanString) {
		return true;
	}

	public Bitmap getBitmap() {
		// The full-size bitmap is loaded on the first call and kept in bmp.
		if (bmp == null) {
			bmp = getImageData().getFullSizeBitmap();
		}
		return bmp;
	}

	private ZLAndroidImageData getImageData() {

		return mImageData;
	}

	@Override
	public AnnotationImageSpan getAttachmentImageSpan(Context ctx) {
		// A null result from makeNewAnnotationSpan is not cached, so the next call tries rendering
		// again.
		if (imageSpan == null) {
			imageSpan = AnnotationImageSpan
					.makeNewAnnotationSpan(ctx, getImageData(),this, mParentWidth);

		}
		return imageSpan;
	}
	
	public AnnotationImageSpan getNewAttachmentImageSpan(Context ctx) {
		// Always renders again and replaces the cached span, so a changed caption or image is
		// picked up.
		imageSpan = AnnotationImageSpan
				.makeNewAnnotationSpan(ctx, getImageData(),this, mParentWidth);

	
		return imageSpan;
	}


	@Override
	public boolean equals(Object o) {
		// Elements compare equal by index alone, so two elements still at the default index of -1
		// are equal.
		return o == this ? true : (o instanceof ImageAttachmentElement && this.index == ((ImageAttachmentElement) o).index);
	}

	public ClickableSpan getClickSpan() {
		return clickSpan;
	}

	public void setClickSpan(ClickableSpan clickSpan) {
		this.clickSpan = clickSpan;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}


	

}
