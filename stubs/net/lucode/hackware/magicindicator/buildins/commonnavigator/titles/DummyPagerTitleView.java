/*
 * Stand-in for MagicIndicator's DummyPagerTitleView
 * (net.lucode.hackware.magicindicator.buildins.commonnavigator.titles): an empty title that only takes up room.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.a.d;

/**
 * A blank view whose selection, enter and leave calls all do nothing.
 */
public class DummyPagerTitleView extends View implements d {

    public DummyPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onSelected(int index, int totalCount) {
    }

    @Override
    public void onDeselected(int index, int totalCount) {
    }

    @Override
    public void a(int index, int totalCount, float enterPercent, boolean leftToRight) {
    }

    @Override
    public void b(int index, int totalCount, float leavePercent, boolean leftToRight) {
    }
}
