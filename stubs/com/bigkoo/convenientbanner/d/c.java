/*
 * Stand-in for ConvenientBanner's OnPageChangeListener under its obfuscated name
 * (com.bigkoo.convenientbanner.d.c).
 */
package com.bigkoo.convenientbanner.d;

import android.support.v7.widget.RecyclerView;

public interface c {

    /** onScrollStateChanged(recyclerView, newState) */
    void a(RecyclerView recyclerView, int newState);

    /** onScrolled(recyclerView, dx, dy) */
    void a(RecyclerView recyclerView, int dx, int dy);

    void onPageSelected(int index);
}
