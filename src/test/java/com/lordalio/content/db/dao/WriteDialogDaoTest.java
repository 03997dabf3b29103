package com.lordalio.content.db.dao;

import static org.junit.Assert.assertEquals;

import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.model.WriteDialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The lines of a story scene the editor and its preview show: one scene's lines in their order, without the
 * ones deleted locally; a line's place among them; and the server's copy of a line merged into the local row
 * of the same unique id.
 */
@RunWith(RobolectricTestRunner.class)
public class WriteDialogDaoTest {

    private static final long STORY = 5000019;

    private static WriteDialog line(String uniqId, long sceneId, double order, String text) {
        WriteDialog dialog = new WriteDialog();
        dialog.setUniq_id(uniqId);
        dialog.setStory_id(STORY);
        dialog.setScene_id(sceneId);
        dialog.setOrder_value(order);
        dialog.setDraft_content(text);
        return dialog;
    }

    private static List<String> texts(List<WriteDialog> dialogs) {
        List<String> out = new ArrayList<>();
        for (WriteDialog dialog : dialogs) {
            out.add(dialog.getDraft_content());
        }
        return out;
    }

    @Test
    public void sceneLinesInOrderWithoutDeletedAndServerCopyMergedByUniqueId() {
        WriteDialogDao<WriteDialog, Integer> dao = DatabaseHelper.getInstance().getTangYuanDatabase().getWriteDialogDao();
        WriteDialog second = line("u-2", 7, 2.0, "第二句");
        WriteDialog first = line("u-1", 7, 1.0, "第一句");
        WriteDialog deleted = line("u-3", 7, 2.5, "删掉的");
        WriteDialog otherScene = line("u-4", 8, 0.5, "别的幕");
        for (WriteDialog dialog : List.of(second, first, deleted, otherScene)) {
            assertEquals(1, dao.createLocalDialog(dialog));
        }
        assertEquals(1, dao.deleteByDialogId(deleted.getLocal_dialog_id()));
        assertEquals(List.of("第一句", "第二句"), texts(dao.getAllWriteDialogs(STORY, 7)));
        assertEquals(1, dao.getIndexOfDialog(STORY, 7, second.getLocal_dialog_id()));

        dao.insertOrUpdateServerDialogList(List.of(line("u-1", 7, 3.0, "第一句（改）"), line("u-5", 7, 4.0, "服务器的新句")));
        assertEquals(List.of("第二句", "第一句（改）", "服务器的新句"), texts(dao.getAllWriteDialogs(STORY, 7)));
        assertEquals("第一句（改）", dao.findByLocalDialogId(first.getLocal_dialog_id()).getDraft_content());
    }
}
