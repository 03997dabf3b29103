/*
 * Tracks whether the soft keyboard is showing by wrapping any listener that is set in one that
 * records show and hide before passing the event on. Both constructors install the wrapper with no
 * listener, so the flag is kept from the start.
 */
package com.lordalio.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * {@link com.ixneren.gluepudding.widget.KeyboardListenLinearLayout} that also tells whether the
 * soft keyboard is showing now.
 */
public class KeyboardListenLinearLayout extends com.ixneren.gluepudding.widget.KeyboardListenLinearLayout {

	private boolean showingKeyBoard;

	public KeyboardListenLinearLayout(Context context) {
		super(context);
		setOnKeyboardStateChangedListener(null);
	}

	public KeyboardListenLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnKeyboardStateChangedListener(null);
	}

	@Override
	public void setOnKeyboardStateChangedListener(final IOnKeyboardStateChangedListener listener) {
		super.setOnKeyboardStateChangedListener(new IOnKeyboardStateChangedListener() {
			@Override
			public void onKeyboardStateChanged(KeyBoardState state) {
				// Any other state leaves the flag as it was.
				if (state == KeyBoardState.KEYBOARD_STATE_SHOW) {
					showingKeyBoard = true;
				} else if (state == KeyBoardState.KEYBOARD_STATE_HIDE) {
					showingKeyBoard = false;
				}
				if (listener != null) {
					listener.onKeyboardStateChanged(state);
				}
			}
		});
	}

	public boolean isShowingKeyBoard() {
		return showingKeyBoard;
	}
}
