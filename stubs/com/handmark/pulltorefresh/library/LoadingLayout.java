/*
 * Stand-in for Android-PullToRefresh's loading layout (com.handmark.pulltorefresh.library): the header or
 * footer that shows the pull, release and refreshing labels. Built on the platform's own views.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingLayout extends FrameLayout {

    private final boolean horizontal;
    private final int contentSize;
    private final ImageView imageView;
    private final ProgressBar progressBar;
    private final TextView labelView;
    private CharSequence pullLabel;
    private CharSequence releaseLabel;
    private CharSequence refreshingLabel;

    public LoadingLayout(Context context, boolean horizontal, boolean start) {
        super(context);
        this.horizontal = horizontal;
        contentSize = Math.round(context.getResources().getDisplayMetrics().density * 60);
        // The labels are fixed text here and ignore themes and string resources, which the library
        // reads its labels from.
        pullLabel = horizontal ? (start ? "右拉刷新" : "左拉查看更多") : (start ? "下拉刷新" : "上拉加载更多");
        releaseLabel = "松开刷新";
        refreshingLabel = "正在载入...";
        LinearLayout inner = new LinearLayout(context);
        inner.setOrientation(horizontal ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        inner.setGravity(Gravity.CENTER);
        // The image view gets no drawable and no animation runs on it, unlike the library's
        // layouts, which show a rotating or flipping indicator.
        imageView = new ImageView(context);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progressBar.setVisibility(View.GONE);
        labelView = new TextView(context);
        labelView.setText(pullLabel);
        inner.addView(imageView);
        inner.addView(progressBar);
        inner.addView(labelView);
        addView(inner, new LayoutParams(horizontal ? contentSize : ViewGroup.LayoutParams.MATCH_PARENT,
                horizontal ? ViewGroup.LayoutParams.MATCH_PARENT : contentSize,
                start ? (horizontal ? Gravity.RIGHT : Gravity.BOTTOM) : (horizontal ? Gravity.LEFT : Gravity.TOP)));
    }

    public int getContentSize() {
        return contentSize;
    }

    /** Shows as much of the layout as the pull has uncovered. */
    void setShownSize(int size) {
        // The layout itself is resized here, while the library keeps it at full size and scrolls
        // the whole pull view instead.
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            return;
        }
        if (horizontal) {
            params.width = size;
        } else {
            params.height = size;
        }
        setLayoutParams(params);
    }

    void pullToRefresh() {
        progressBar.setVisibility(View.GONE);
        labelView.setText(pullLabel);
    }

    void releaseToRefresh() {
        labelView.setText(releaseLabel);
    }

    void refreshing() {
        setShownSize(contentSize);
        progressBar.setVisibility(View.VISIBLE);
        labelView.setText(refreshingLabel);
    }

    void reset() {
        setShownSize(0);
        progressBar.setVisibility(View.GONE);
        labelView.setText(pullLabel);
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setPullLabel(CharSequence label) {
        pullLabel = label;
        if (progressBar.getVisibility() != View.VISIBLE) {
            labelView.setText(label);
        }
    }

    public void setReleaseLabel(CharSequence label) {
        releaseLabel = label;
    }

    public void setRefreshingLabel(CharSequence label) {
        refreshingLabel = label;
        if (progressBar.getVisibility() == View.VISIBLE) {
            labelView.setText(label);
        }
    }
}
