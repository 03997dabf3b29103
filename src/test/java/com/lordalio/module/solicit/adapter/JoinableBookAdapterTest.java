/*
 * Gives JoinableBookAdapter two books, records every id its select listener reports, and clicks
 * the two row views. Selection is read from each book's own isSelected flag, so the adapter keeps
 * the choice on the objects in the list it was given.
 */
package com.lordalio.module.solicit.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;

import com.lordalio.StartDriver;
import com.lordalio.content.bean.solicit.EssaycontestJoinableBook;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The book choice of the contest submit screen (SolicitSubmitActivity submits the id its listener last
 * got, 0 meaning none): one book at a time, and tapping the chosen book again clears the choice.
 */
@RunWith(RobolectricTestRunner.class)
public class JoinableBookAdapterTest {

    private static EssaycontestJoinableBook book(int id, String name) {
        EssaycontestJoinableBook book = new EssaycontestJoinableBook();
        book.setId(id);
        book.setName(name);
        return book;
    }

    @Test
    public void oneBookIsChosenAndATapOnItAgainClearsTheChoice() {
        List<EssaycontestJoinableBook> books = new ArrayList<>(Arrays.asList(book(20001, "长安小楼"), book(20002, "晚风与你")));
        JoinableBookAdapter adapter = new JoinableBookAdapter(StartDriver.app(), books);
        List<Integer> chosen = new ArrayList<>();
        // Each report is appended, so the list holds the whole sequence of choices, including 0.
        adapter.setOnSelectListener(chosen::add);
        FrameLayout parent = new FrameLayout(StartDriver.app());
        // Each row is built from a null convertView and bound to its own book; both rows are then
        // clicked directly.
        View first = adapter.getView(0, null, parent);
        View second = adapter.getView(1, null, parent);

        first.performClick();
        // Choosing the second book unsets the first, so only one book is selected at a time.
        second.performClick();
        assertFalse(books.get(0).isSelected());
        assertTrue(books.get(1).isSelected());
        // A second tap on the chosen book unselects it and reports 0.
        second.performClick();
        assertFalse(books.get(1).isSelected());
        // Trace: tapping the first book reports 20001, tapping the second reports 20002, and
        // tapping the second again reports 0.
        assertEquals(Arrays.asList(20001, 20002, 0), chosen);
    }
}
