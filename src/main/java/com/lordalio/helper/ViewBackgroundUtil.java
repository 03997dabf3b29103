/*
 * Sets a view's background drawable by calling View.setBackground directly.
 */
package com.lordalio.helper;

import android.graphics.drawable.Drawable;
import android.view.View;

public class ViewBackgroundUtil {

	public static void setBackground(View view, Drawable drawable) {
		view.setBackground(drawable);
	}
}
