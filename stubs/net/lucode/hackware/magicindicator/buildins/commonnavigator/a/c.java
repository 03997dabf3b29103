/*
 * Stand-in for MagicIndicator's IPagerIndicator under its obfuscated name
 * (net.lucode.hackware.magicindicator.buildins.commonnavigator.a.c).
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.a;

import java.util.List;

public interface c {

    /** Where a title sits in the navigator: its bounds and the bounds of its text. */
    class PositionData {
        public int left;
        public int right;
        public int contentLeft;
        public int contentRight;
    }

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    void onPositionDataProvide(List<PositionData> dataList);
}
