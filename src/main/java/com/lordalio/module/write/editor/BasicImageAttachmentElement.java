/*
 * Abstract base for attachment elements that can produce an ImageSpan for a Context; Type
 * separates emotion and image kinds.
 */
package com.lordalio.module.write.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.style.ImageSpan;

public abstract class BasicImageAttachmentElement {
    enum Type {
    	emotion, image
    }

    BasicImageAttachmentElement(Bitmap bitmap, BasicImageAttachmentElement.Type type) {
		
	}
    
    public abstract ImageSpan getAttachmentImageSpan(Context context);
    
}
