/*
 * Abstract base for inline attachments of either emotion or image type, holding a bitmap and a
 * type fixed at construction. Subclasses supply their ImageSpan and convert to and from a span
 * string.
 */
package com.lordalio.widget.editor;

import android.graphics.Bitmap;
import android.text.style.ImageSpan;

public abstract class BasicImageAttachmentElement 
{
	enum Type
	{
		emotion,
		image
	}
	
	protected final Type type;
	protected Bitmap bmp;
	
	BasicImageAttachmentElement(Bitmap bmp, Type type)
	{
		this.type = type;
		this.bmp = bmp;
	}
	
	public void setBitmap(Bitmap bmp)
	{
		this.bmp = bmp;
	}
	
	public Bitmap getBitmap()
	{
		return this.bmp;
	}
	
	public abstract ImageSpan getAttachmentImageSpan();
	
	public abstract String getSpanString();
	
	/**
	 * 读取spanString  
	 * 如果解析失败返回false
	 * @param spanString
	 */
	public abstract boolean loadFromSpanString(String spanString);
}
