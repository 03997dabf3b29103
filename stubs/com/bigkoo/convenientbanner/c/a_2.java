/*
 * Stand-in for ConvenientBanner's CBViewHolderCreator under its obfuscated name
 * (com.bigkoo.convenientbanner.c.a): makes the page holders and names the page layout.
 */
package com.bigkoo.convenientbanner.c;

import android.view.View;

public interface a_2 {

    /** createHolder(itemView) */
    b a(View itemView);

    /** getLayoutId() */
    int a();
}
