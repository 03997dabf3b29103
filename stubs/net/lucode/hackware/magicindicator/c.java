/*
 * Stand-in for MagicIndicator's ViewPagerHelper under its obfuscated name (net.lucode.hackware.magicindicator.c).
 */
package net.lucode.hackware.magicindicator;

import android.support.v4.view.ViewPager;

public class c {

    /** ViewPagerHelper.bind */
    public static void a(MagicIndicator magicIndicator, ViewPager viewPager) {
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }
}
