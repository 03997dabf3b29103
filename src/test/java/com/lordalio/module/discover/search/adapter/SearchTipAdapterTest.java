/*
 * Builds one title-type tip and hands it to SearchTipAdapter. It then checks that the row's title
 * text is the tip's pattern with %s replaced by GeneralSearchActivity's static current keyword.
 */
package com.lordalio.module.discover.search.adapter;

import static org.junit.Assert.assertEquals;

import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixneren.gluepudding.R;
import com.lordalio.StartDriver;
import com.lordalio.content.bean.search.SearchTipResult.TipWords;
import com.lordalio.module.discover.search.GeneralSearchActivity;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The search screen's tips: a title tip is a pattern that the typed keyword fills in.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTipAdapterTest {

    @Test
    public void aTitleTipShowsTheTypedKeyword() {
        // The keyword is a static field that the adapter reads, so it must be set before getView,
        // and it stays set for any later code in the same process.
        GeneralSearchActivity.currentKeyword = "北窗";
        TipWords tip = new TipWords();
        tip.item_type = "title";
        // With the keyword 北窗, the pattern 搜索“%s” becomes 搜索“北窗”, the value asserted below.
        tip.title = "搜索“%s”";
        SearchTipAdapter adapter = new SearchTipAdapter(StartDriver.app());
        adapter.setTipWords(Collections.singletonList(tip));
        TextView title = adapter.getView(0, null, new FrameLayout(StartDriver.app())).findViewById(R.id.tv_title);
        assertEquals("搜索“北窗”", title.getText().toString());
    }
}
