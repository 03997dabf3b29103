/*
 * Each height change is compared with the previous height in onSizeChanged. A keyboardShown flag
 * makes every SHOW wait for a HIDE before it can repeat, so a second shrink while the keyboard is
 * up sends nothing. The height listener gets the shrink amount just before SHOW is sent. States go
 * out through notifyState to the state listener. A first sizing or a width change sends INIT and
 * leaves the flag as it is.
 */
package com.ixneren.gluepudding.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout that reports the soft keyboard: the window shrinking this layout's height means the
 * keyboard showed, and growing back means it hid. The height it shrank by is the keyboard height.
 */
public class KeyboardListenLinearLayout extends LinearLayout {

    public enum KeyBoardState {
        KEYBOARD_STATE_INIT, KEYBOARD_STATE_HIDE, KEYBOARD_STATE_SHOW
    }

    public interface IOnKeyboardStateChangedListener {
        void onKeyboardStateChanged(KeyBoardState state);
    }

    public interface IOnGetKeyboardHeightListener {
        void onGetKeyboardHeight(int height);
    }

    private IOnKeyboardStateChangedListener onKeyboardStateChangedListener;
    private IOnGetKeyboardHeightListener onGetKeyboardHeightListener;
    /**
     * True from a reported SHOW until the next HIDE, and the only memory between size changes of
     * which state was last sent.
     */
    private boolean keyboardShown;

    public KeyboardListenLinearLayout(Context context) {
        super(context);
    }

    public KeyboardListenLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnKeyboardStateChangedListener(IOnKeyboardStateChangedListener listener) {
        onKeyboardStateChangedListener = listener;
    }

    public void setOnGetKeyboardHeightListener(IOnGetKeyboardHeightListener listener) {
        onGetKeyboardHeightListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // oldh of 0 is the first sizing, with nothing to compare against. A width change also
        // resizes the height, so it is not read as the keyboard.
        if (oldh == 0 || w != oldw) {
            notifyState(KeyBoardState.KEYBOARD_STATE_INIT);
            return;
        }
        // Example: a height going from 1800 to 1000 reports a keyboard height of 800, then SHOW.
        // Shrinking again to 900 while still shown reports nothing.
        if (h < oldh && !keyboardShown) {
            keyboardShown = true;
            if (onGetKeyboardHeightListener != null) {
                onGetKeyboardHeightListener.onGetKeyboardHeight(oldh - h);
            }
            notifyState(KeyBoardState.KEYBOARD_STATE_SHOW);
        } else if (h > oldh && keyboardShown) {
            keyboardShown = false;
            notifyState(KeyBoardState.KEYBOARD_STATE_HIDE);
        }
    }

    /**
     * With no state listener set, the event is dropped, but the flag changes made by the caller
     * still stand.
     */
    private void notifyState(KeyBoardState state) {
        if (onKeyboardStateChangedListener != null) {
            onKeyboardStateChangedListener.onKeyboardStateChanged(state);
        }
    }
}
