/*
 * Builds two plain views for use as a list's empty view. Each call creates a new view that carries
 * layout params to fill its parent.
 */
package com.ixneren.gluepudding.widget.xlistview;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.view.View;

/**
 * Empty views for lists: a centred spinner while loading and a centred message after a failure.
 */
public class EmptyViewUtils {

    public static View createLoadingView(Context context) {
        // The spinner is wrapped in a full-size frame so it can be centred at its own size.
        FrameLayout layout = new FrameLayout(context);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.addView(new ProgressBar(context), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return layout;
    }

    public static View createFailView(Context context) {
        TextView text = new TextView(context);
        text.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Gravity centres the fixed message within the view's full area.
        text.setGravity(Gravity.CENTER);
        text.setText("加载失败");
        return text;
    }
}
