/*
 * Callback receiving the view clicked within a list item.
 */
package com.lordalio.module.bookshlef.adapter;

import android.view.View;

public interface OnItemViewListener {
    void onViewClick(View view);
}
