/*
 * Holds one draft's title, summary, styled body text as a Spanned and its list of image
 * attachments. The getters and setters perform no checks. The setters keep the references they are
 * given, so a caller that changes the list afterwards changes the draft too.
 */
package com.lordalio.module.write.draft;

import android.text.Spanned;

import com.lordalio.module.write.editor.ImageAttachment;

import java.util.List;

public class DraftContent {
	private String title;
	private String summary;
	private Spanned spannedContent;
	private List<ImageAttachment> annotations;
	public String getTitle() {
        return title;
    }
	public void setSummary(String summary) {
        this.summary = summary;
    }
	public Spanned getSpannedContent() {
        return spannedContent;
    }
	public String getSummary() {
        return summary;
    }
	public void setTitle(String title) {
        this.title = title;
    }
	public List<ImageAttachment> getAnnotations() {
        return annotations;
    }
	public void setSpannedContent(Spanned spannedContent) {
        this.spannedContent = spannedContent;
    }
	public void setAnnotations(List<ImageAttachment> annotations) {
        this.annotations = annotations;
    }
}
