/*
 * Stand-in for ConvenientBanner's OnItemClickListener under its obfuscated name
 * (com.bigkoo.convenientbanner.d.b).
 */
package com.bigkoo.convenientbanner.d;

public interface b {

    void onItemClick(int position);
}
