package com.lordalio.module.write;

import android.text.Spanned;

import java.util.List;

/**
 * A chapter draft as read back from its content.xml: the title, the text with its image spans,
 * the image attachments in text order and the author's postscript. E is the editor's attachment
 * type.
 */
public class ChapterAuthorContent<E> {

	private String title;
	private Spanned spannableText;
	private List<E> imageAttachmentList;
	private String authorPostscript;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Spanned getSpannableText() {
		return spannableText;
	}

	public void setSpannableText(Spanned spannableText) {
		this.spannableText = spannableText;
	}

	public List<E> getImageAttachmentList() {
		return imageAttachmentList;
	}

	public void setImageAttachmentList(List<E> imageAttachmentList) {
		this.imageAttachmentList = imageAttachmentList;
	}

	public void setAuthorPostscript(String authorPostscript) {
		this.authorPostscript = authorPostscript;
	}
}
