/*
 * ImageSpan around a BasicImageAttachmentElement, built from the bitmap the element holds when the
 * span is created, that exposes the element and its span string.
 */
package com.lordalio.widget.editor;

import android.text.style.ImageSpan;

public class AttachmentImageSpan extends ImageSpan 
{

	private final BasicImageAttachmentElement attachment;
	
	public AttachmentImageSpan(BasicImageAttachmentElement attachme)
	{
		super(attachme.getBitmap());
		attachment = attachme;
	}

	public String getSpanString()
	{
		return attachment.getSpanString();
	}
	
	public BasicImageAttachmentElement getAttachment()
	{
		return attachment;
	}
	
}
