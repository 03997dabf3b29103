/*
 * Stand-in for ConvenientBanner's Holder under its obfuscated name (com.bigkoo.convenientbanner.c.b):
 * a page's view holder; a(View) finds the page's views, a(T) shows an item in them.
 */
package com.bigkoo.convenientbanner.c;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class b<T> extends RecyclerView.ViewHolder {

    public b(View itemView) {
        super(itemView);
        a(itemView);
    }

    /** initView(itemView) */
    protected abstract void a(View itemView);

    /** updateUI(data) */
    public abstract void a(T data);
}
