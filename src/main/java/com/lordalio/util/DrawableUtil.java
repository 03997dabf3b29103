/*
 * Builds a StateListDrawable from up to four drawable resource ids, adding the states from most to
 * least specific.
 */
package com.lordalio.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * StateListDrawable uses the first entry whose states match, so the order of the addState calls
 * decides which drawable shows.
 */
public class DrawableUtil {

	/**
	 * A state list of four drawables: pressed, focused, enabled (normal) and disabled. An id of
	 * -1 leaves that state out.
	 */
	public static Drawable newSelector(Context context, int idNormal, int idPressed, int idFocused, int idUnable) {
		StateListDrawable bg = new StateListDrawable();
		Drawable normal = idNormal == -1 ? null : context.getResources().getDrawable(idNormal);
		Drawable pressed = idPressed == -1 ? null : context.getResources().getDrawable(idPressed);
		Drawable focused = idFocused == -1 ? null : context.getResources().getDrawable(idFocused);
		Drawable unable = idUnable == -1 ? null : context.getResources().getDrawable(idUnable);
		if (pressed != null) {
			// Pressed is added first, so a pressed enabled view shows it even when it is also
			// focused.
			bg.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled }, pressed);
		}
		if (focused != null) {
			bg.addState(new int[] { android.R.attr.state_enabled, android.R.attr.state_focused }, focused);
		}
		if (normal != null) {
			// If idNormal is -1, a plain enabled view falls through to the disabled drawable.
			bg.addState(new int[] { android.R.attr.state_enabled }, normal);
		}
		if (unable != null) {
			// An empty state set matches any view, so this must come last; it catches every view
			// that is not enabled.
			bg.addState(new int[] {}, unable);
		}
		return bg;
	}
}
