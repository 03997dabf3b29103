/*
 * Represents one image embedded in editor text, holding its image data, file locations, an
 * optional caption and display size. getSpanString turns it into an HTML img tag with the
 * attachment uri, the escaped caption, and a width and height that stay 0 until setWidth and
 * setHeight are called. The bitmap and the drawing span are built on first request and cached, and
 * getNewAttachmentImageSpan forces a fresh span. equals and hashCode use only the index.
 */
package com.lordalio.widget.editor;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.text.style.ClickableSpan;

import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.application.TangYuanApp;
import com.lordalio.widget.fbreader.ZLAndroidImageData;

public class ImageAttachmentElement extends BasicImageAttachmentElement {
	private String mAttachmentFile;//附件文件系统uri
	
	private String mAttachmentImageFilePath;//附件图片文件绝对路径
	
	//批注背景图资源id
	private long mAnnotationBgResourceId=2130837507L;
	
	//图片标题
	private String mAnnotationContent;
	
	//图片序号，用于判断两个元素是否相同
	protected int index=-1;
	
	private ZLAndroidImageData mImageData;
	
	private int mParentWidth;

	private AnnotationImageSpan imageSpan;
	
	private ClickableSpan clickSpan;
	
	private int width;
	
	private int height;
	
	/**
	 * The superclass gets null and the image type, while parentWidth is kept to size the span
	 * built later.
	 */
	public ImageAttachmentElement(ZLAndroidImageData bmp,String _mAttachmentImageFilePath,int parentWidth) {
		super(null,Type.image);
		this.mImageData=bmp;
		this.mParentWidth=parentWidth;
		this.mAttachmentImageFilePath=_mAttachmentImageFilePath;
	}

	public String attachmentFile() {
		return mAttachmentFile;
	}

	/**
	 * @param _attachmentFile the attachmentFile to set
	 */
	public void setAttachmentFile(String _attachmentFile) {
		this.mAttachmentFile = _attachmentFile;
	}

	/**
	 * @return the mAttachmentImageFilePath
	 */
	public String getAttachmentImageFilePath() {
		return mAttachmentImageFilePath;
	}

	/**
	 * @param _mAttachmentImageFilePath the mAttachmentImageFilePath to set
	 */
	public void setAttachmentImageFilePath(String _mAttachmentImageFilePath) {
		this.mAttachmentImageFilePath = _mAttachmentImageFilePath;
	}

	/**
	 * @return the mAnnotationBgResourceId
	 */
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

	public void setImageData(ZLAndroidImageData data){
		this.mImageData=data;
	}
	
	public String getExtensionName() {
		return ".jpg";
	}

	@Override
	public final String getSpanString() {
		// Example: uri "a.jpg", caption "x&y", width 300 and height 200 give <img src="a.jpg"
		// title="x&amp;y" width="300" height="200" />.
		StringBuilder builder=new StringBuilder("<img src=\"");
		builder.append(attachmentFile());
		builder.append("\"");
		
		// An empty caption leaves out the title attribute altogether.
		if(StringUtil.isNotEmpty(mAnnotationContent)){
			builder.append(" title=\"");
			builder.append(TextUtils.htmlEncode(mAnnotationContent));
			builder.append("\"");
		}
		
		builder.append(" width=\"" + getWidth() + "\"");
		builder.append(" height=\"" + getHeight() + "\"");
		
		builder.append(" />");
		return builder.toString();
	}
	@Override
	public boolean loadFromSpanString(String spanString) {
		return true;
	}

	private ZLAndroidImageData getImageData() {
		return mImageData;
	}

	@Override
	public Bitmap getBitmap() {
		// bmp is the inherited field, so the first call decodes the full-size bitmap and later
		// calls reuse it; setImageData does not clear this cache.
		if(bmp==null){
			bmp=mImageData.getFullSizeBitmap();
		}
		return bmp;
	}

	@Override
	public AnnotationImageSpan getAttachmentImageSpan(){
		if(imageSpan==null){
			imageSpan = AnnotationImageSpan.makeNewAnnotationSpan(TangYuanApp.getInstance(), getImageData(), this,mParentWidth);
		}
		return imageSpan;
	}
	
	public AnnotationImageSpan getNewAttachmentImageSpan(){
		// Overwrites the cached span, so later getAttachmentImageSpan calls return this new one.
		imageSpan = AnnotationImageSpan.makeNewAnnotationSpan(TangYuanApp.getInstance(), getImageData(), this,mParentWidth);
		return imageSpan;
	}
	
	@Override
	public boolean equals(Object o) {
		if(o == this){
			return true;
		}
		else if(!(o instanceof ImageAttachmentElement)){
			return false;
		}
		else{
			ImageAttachmentElement e = (ImageAttachmentElement)o;
			// Only the index is compared, so two elements whose index was never set (both -1) are
			// equal.
			return this.index==e.index;
		}
	}

	@Override
	public int hashCode() {
		return index;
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
