/*
 * Stand-in for Android-PullToRefresh's LoadingLayoutProxy (com.handmark.pulltorefresh.library): hands the
 * label settings on to the header and/or footer it was made for.
 */
package com.handmark.pulltorefresh.library;

import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class LoadingLayoutProxy {

    private final List<LoadingLayout> layouts = new ArrayList<>();

    void add(LoadingLayout layout) {
        layouts.add(layout);
    }

    public void setPullLabel(CharSequence label) {
        for (LoadingLayout layout : layouts) {
            layout.setPullLabel(label);
        }
    }

    public void setReleaseLabel(CharSequence label) {
        for (LoadingLayout layout : layouts) {
            layout.setReleaseLabel(label);
        }
    }

    public void setRefreshingLabel(CharSequence label) {
        for (LoadingLayout layout : layouts) {
            layout.setRefreshingLabel(label);
        }
    }

    /** The image of the first layout this proxy covers (the footer's, for getLoadingLayoutProxy(false, true)). */
    public ImageView getImageView() {
        return layouts.get(0).getImageView();
    }
}
