package com.ixneren.gluepudding.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Sizing views to the screen width, and the soft keyboard.
 */
public class ViewUtil {

    /**
     * Width is the screen width times scale; the height keeps the ratio w:h.
     */
    public static void setImageSize(Context context, View view, double w, double h, double scale) {
        double newWidth = DisplayUtil.getScreenWidth(context) * scale;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = (int) newWidth;
        params.height = (int) (newWidth * h / w);
        view.setLayoutParams(params);
    }

    /**
     * Like setImageSize(Context, View, double), with extra pixels added to the height.
     */
    public static void setImageSize(Context context, View view, double scale, int extraHeight) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        setImageSize(context, view, params.width, params.height, scale);
        params.height += extraHeight;
        view.setLayoutParams(params);
    }

    /**
     * Width is the screen width times scale; the height keeps the ratio of the pixel sizes the
     * layout params hold.
     */
    public static void setImageSize(Context context, View view, double scale) {
        setImageSize(context, view, scale, 0);
    }

    public static void hideSoftInput(View view) {
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showSoftInput(EditText editText) {
        editText.requestFocus();
        InputMethodManager manager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.showSoftInput(editText, 0);
    }

    /**
     * Shows the keyboard when hidden, hides it when shown.
     */
    public static void toggelSoftInput(Context context) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Focuses the field and toggles the keyboard of its window.
     */
    public static void toggelSoftInputFromWindow(EditText editText) {
        editText.requestFocus();
        InputMethodManager manager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.toggleSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * True when the keyboard covers more than a quarter of the activity's window.
     */
    public static boolean isSoftShowing(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        int height = decorView.getHeight();
        Rect visible = new Rect();
        decorView.getWindowVisibleDisplayFrame(visible);
        return height - visible.bottom > height / 4;
    }
}
