/*
 * Represents one image embedded in editor text: its source, optional title, pixel size, click
 * handler and the span used to draw it. It can render itself as an HTML img tag. Equality depends
 * only on sequence, so two attachments with the same sequence compare equal whatever their source.
 * The drawing span is built lazily from the page data and image index given to the constructor,
 * and is cached.
 */
package com.lordalio.module.write.editor;

import android.content.Context;
import android.text.TextUtils;
import android.text.style.ClickableSpan;

import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.verdor.fbreader.ImageData;

public class ImageAttachment extends BasicImageAttachmentElement {
	/**
	 * Starts at -1 until setSequence is called. It is the only field equals looks at.
	 */
	protected int sequence = -1;
	private int imageIndex;
	private ImageData page;
	private String src;
	private String title;
	private int width;
	private int height;
	private String url;
	private ClickableSpan clickSpan;
	private AttachmentImageSpan imageSpan;

	public ImageAttachment(ImageData page, String url, int imageIndex) {
		super(null, Type.image);
		this.page = page;
		this.imageIndex = imageIndex;
		this.url=url;
	}

	private ImageData getPage() {
		return this.page;
	}

	public String getSrc() {
		return src;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	public String getTitle() {
		return title;
	}

	public ClickableSpan getClickSpan() {
		return clickSpan;
	}

	public int getHeight() {
		return height;
	}

	/**
	 * Compares only sequence, so any two attachments that never had setSequence called both hold
	 * -1 and compare equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof ImageAttachment)) {
			return false;
		}
		ImageAttachment obAttachment = (ImageAttachment) obj;
		if (this.sequence != obAttachment.sequence) {
			return false;
		}
		return true;
	}

	public int getSequence() {
		return sequence;
	}

	/**
	 * Gives, for example, <img src="a.png" title="x" width="100" height="50" />. The title
	 * attribute is left out when the title is empty, and width and height print 0 unless they were
	 * set.
	 */
	public final String toHtml() {
		StringBuilder builder = new StringBuilder();
		builder.append("<img src=\"");
		builder.append(escapeAttr(getSrc()));
		builder.append("\"");
		if(StringUtil.isNotEmpty(title)){
			builder.append(" title=\"");
			builder.append(escapeAttr(title));
			builder.append("\"");
		}
		builder.append(" width=\"" + this.getWidth() + "\"");
		builder.append(" height=\"" + this.getHeight() + "\"");
		builder.append(" />");
		return builder.toString();
	}

	/**
	 * Passes src and title through TextUtils.htmlEncode so quotes, ampersands and angle brackets
	 * cannot break out of the attribute.
	 */
	private static String escapeAttr(String value) {
		return value == null ? null : TextUtils.htmlEncode(value);
	}

	/**
	 * Creates the span on the first call only and returns the same span on later calls.
	 */
	@Override
	public AttachmentImageSpan getAttachmentImageSpan(Context context) {
		if (null == imageSpan) {
			imageSpan = AttachmentImageSpan.create(context, getPage(), this, imageIndex);
		}
		return imageSpan;
	}

	/**
	 * Always builds a new span and replaces the cached one, so later getAttachmentImageSpan calls
	 * return this new span.
	 */
	public AttachmentImageSpan getNewAttachmentImageSpan(Context context) {
		imageSpan = AttachmentImageSpan.create(context, getPage(), this, imageIndex);
		return imageSpan;
	}

	public int getWidth() {
		return width;
	}

	public void setTitle(String title) {
		this.title = title;
	}

    public String getUrl() {
        return this.url;
    }

	public void setWidth(int width) {
		this.width = width;
	}

	public void setPage(ImageData page) {
		this.page = page;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public void setClickSpan(ClickableSpan clickSpan) {
		this.clickSpan = clickSpan;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
