package com.lordalio.module.read.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.ixneren.gluepudding.sharekit.ShareClient;
import com.lordalio.R;
import com.lordalio.content.local.TangYuanSharedPrefUtils;
import com.lordalio.content.manager.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The share grid of the chapter-end page draws its labels in the colour of the reader's stored skin. */
@RunWith(RobolectricTestRunner.class)
public class ChapterShareViewTest {

    @Test
    public void thePinkSkinDrawsThePinkLabels() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareClient.init(activity.getApplication(), AppPrefs.getInstance()); // as the app's start does
        TangYuanSharedPrefUtils.getInstance().putSceneMode(69637); // the pink skin of the reader's settings
        ChapterShareView grid = new ChapterShareView(activity);
        TextView label = grid.getAdapter().getView(0, null, grid).findViewById(R.id.title);
        assertEquals(activity.getResources().getColor(R.color.reader_transit_page_pink_share_item_txt_color), label.getCurrentTextColor());
        // the reader's own chapter-end page has the same grid
        com.lordalio.module.reader.view.ChapterShareView readerGrid = new com.lordalio.module.reader.view.ChapterShareView(activity);
        label = readerGrid.getAdapter().getView(0, null, readerGrid).findViewById(R.id.title);
        assertEquals(activity.getResources().getColor(R.color.reader_transit_page_pink_share_item_txt_color), label.getCurrentTextColor());
    }
}
