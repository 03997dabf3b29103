/*
 * Signs the reader out, keeps tag id 21 on the device and opens SubscribeTagActivity. cells and
 * names read the picker's RecyclerView: cells collects its TextView children in order, and names
 * collects their texts. The test checks the marked state through text colour and expands the first
 * parent with a click. It then saves and checks the toast, the result code and the stored id list.
 */
package com.lordalio.module.discover.subscribetag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lordalio.R;
import com.lordalio.StartDriver;
import com.lordalio.content.manager.PortletDataHolder;
import com.lordalio.message.user.UserLogoutMessage;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The tag picker of a reader who is signed out: the tags kept on the device are the ones marked, a marked
 * child opens its parent, a tapped parent opens its children below it, and the choice is kept on the device
 * in the order it was made.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscribeTagActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartDriver.startServer();
    }

    @Test
    public void markedChildrenOpenTheirParentsAndTheChoiceStaysOnTheDevice() throws Exception {
        // The logout event is posted first so the picker follows its signed-out path, whose saved
        // choice is then read back from PortletDataHolder.
        EventBus.getDefault().post(new UserLogoutMessage());
        // Only id 21 is kept before the picker opens; with that, the cell at index 2 is drawn
        // white, while the cell at index 1 is #666666.
        PortletDataHolder.saveSubscribedTagIds(Arrays.asList("21"));
        Intent intent = new Intent(StartDriver.app(), SubscribeTagActivity.class);
        intent.putExtra("isFirstTime", false);
        Activity picker = StartDriver.start(intent);
        // The grid fills only after the tags arrive, so the test waits until at least five tag
        // cells are attached before reading them.
        assertTrue(StartDriver.until(() -> cells(picker).size() >= 5));
        assertEquals(Arrays.asList("女生", "男生", "玄幻", "都市", "其他"), names(picker));
        assertEquals(Color.WHITE, cells(picker).get(2).getCurrentTextColor());
        assertEquals(Color.parseColor("#666666"), cells(picker).get(1).getCurrentTextColor());

        // Tapping the first parent inserts its two children right after it, growing the list from
        // five cells to seven.
        cells(picker).get(0).performClick();
        // Waits so that the inserted cells are attached to the grid before names reads them.
        StartDriver.settle(Duration.ofMillis(800));
        assertEquals(Arrays.asList("女生", "古言", "现言", "男生", "玄幻", "都市", "其他"), names(picker));

        // The register view saves the choice; while signed out, this ends with the local-success
        // toast and RESULT_OK.
        picker.findViewById(R.id.v_register).performClick();
        StartDriver.settle(Duration.ofMillis(200));
        assertEquals("本地标签订阅成功!", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The stored ids keep the order of choice: the earlier 21 comes first, then 1, which the
        // tap on the first parent added.
        assertEquals(Arrays.asList("21", "1"), PortletDataHolder.getSubscribedTagIds());
    }

    /** The grid's tag cells in order (the footer left out). */
    private static List<TextView> cells(Activity picker) {
        RecyclerView grid = picker.findViewById(R.id.recyclerView);
        List<TextView> cells = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            // The instanceof test is what drops the footer, so only TextView children are counted
            // as tag cells.
            if (cell instanceof TextView) {
                cells.add((TextView) cell);
            }
        }
        return cells;
    }

    private static List<String> names(Activity picker) {
        List<String> names = new ArrayList<>();
        for (TextView cell : cells(picker)) {
            names.add(cell.getText().toString());
        }
        return names;
    }
}
