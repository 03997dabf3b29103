package com.lordalio.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.lordalio.R;
import com.lordalio.StartDriver;
import com.lordalio.module.bookshlef.BookIndexActivity;
import com.lordalio.module.write.SimpleWriteProtocalActivity;
import com.lordalio.module.write.WriteCreateNewBookActivity;
import com.lordalio.module.write.chapter.WriteBookChaptersActivity;
import com.lordalio.module.write.draft.PublishChapterActivity;
import com.lordalio.module.write.draft.WriteDraftEditActivity;
import com.lordalio.module.write.editor.AttachmentClickSpan;
import com.lordalio.module.write.editor.TangyWriteEditTextView;
import com.lordalio.module.write.setting.WriteBookInfoReplenishActivity;
import com.lordalio.module.write.setting.WriteEditBookNameActivity;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/**
 * On the write tab of a reader who has written nothing yet, a first book (the writing protocol agreed
 * first), named on its own screen; its first chapter written in the editor and published, a cover picked from the
 * gallery, and the tab shows the book at once, that cover on its card, its chapter published; in a later run the tab
 * lists that chapter and the book's public page (the tab's 专栏) shows the server's book with it and the uploaded
 * cover; the chapter is then edited from the tab's list and published again, and the tab shows it published; in a
 * new chapter, a picture added after a replacement of another was called off is added beside it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp") // a phone's screen, tall enough for the tab's chapter list
public class WriteTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartDriver.startServer();
    }

    @Test
    public void createBookPublishChapterThenEditAndRepublishIt() throws Exception {
        // a phone has a screen brightness setting; the editor reads it
        Settings.System.putInt(StartDriver.app().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
        Settings.System.putInt(StartDriver.app().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        Activity home = StartDriver.run("write").home;
        StartDriver.signIn(home, "13800000003", "secret03"); // 南山, who has written nothing yet
        StartDriver.settle(Duration.ofSeconds(1));
        StartDriver.tap(home.findViewById(R.id.rbtn_write));
        StartDriver.settle(Duration.ofSeconds(2));

        StartDriver.tap(home.findViewById(R.id.tv_create_book));
        StartDriver.tap(StartDriver.startNext(SimpleWriteProtocalActivity.class).findViewById(R.id.confirm_button));
        Activity create = StartDriver.startNext(WriteCreateNewBookActivity.class);
        StartDriver.tap(create.findViewById(R.id.et_book_name));
        Intent naming = shadowOf(create).peekNextStartedActivityForResult().intent;
        Activity name = StartDriver.startNext(WriteEditBookNameActivity.class);
        ((EditText) name.findViewById(R.id.edit_book_name)).setText("雨夜书");
        StartDriver.tap(name.findViewById(R.id.tv_toolbar_right));
        assertTrue(name.isFinishing());
        shadowOf(create).receiveResult(naming, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
        StartDriver.settle(Duration.ofSeconds(1));
        StartDriver.tap(create.findViewById(R.id.btn_start_write));
        StartDriver.settle(Duration.ofSeconds(1));

        Activity editor = StartDriver.startNext(WriteDraftEditActivity.class);
        ((EditText) editor.findViewById(R.id.chater_edit_title)).setText("第一章 夜雨");
        ((EditText) editor.findViewById(R.id.editview_write_chapter_content)).setText("　　夜雨敲窗，灯下有人读书。");
        StartDriver.tap(editor.findViewById(R.id.titlebar_write_draft_edit_publish));
        assertTrue(StartDriver.until(editor::isFinishing));
        Activity publish = StartDriver.startNext(PublishChapterActivity.class);
        StartDriver.tap(publish.findViewById(R.id.publish_chapter));
        assertTrue(StartDriver.until(publish::isFinishing));
        Activity replenish = StartDriver.startNext(WriteBookInfoReplenishActivity.class);
        assertEquals("发布成功", replenish.getIntent().getStringExtra("tipWords"));
        // a cover from the phone's gallery, which the write queue uploads
        StartDriver.tap(replenish.findViewById(R.id.iv_book_cover));
        StartDriver.grantPermissions(replenish);
        StartDriver.settle(Duration.ofMillis(500));
        StartDriver.tap(shadowOf(StartDriver.app()).getLatestPopupWindow().getContentView().findViewById(R.id.rl_local_draft));
        SignContractTest.fromGallery(replenish);
        StartDriver.settle(Duration.ofSeconds(1));
        StartDriver.screen("write-cover-set", replenish, null);
        // 完成 first asks for the category the new book lacks
        StartDriver.tap(replenish.findViewById(R.id.btn_complete));
        assertEquals("请设置分类~", ShadowToast.getTextOfLatestToast());
        // the tab behind shows the new book at once, the author's first work, and its chapter published
        assertTrue(StartDriver.until(shownPublished(home)));
        // its card shows the cover picked, rounded, in place of the default cover
        ImageView card = home.findViewById(R.id.view_pager_cover).findViewById(R.id.cover);
        assertTrue(StartDriver.until(() -> card.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable));
        StartDriver.screen("write-write-tab", home, null);
        List<String> cover = StartDriver.texts(home.getWindow().getDecorView());
        assertTrue(cover.toString(), cover.contains("雨夜书"));

        // a later run of the app: the tab and the book's public page show the book with its chapter
        home.finish();
        home = StartDriver.run("write-later").home;
        StartDriver.tap(home.findViewById(R.id.rbtn_write));
        StartDriver.settle(Duration.ofSeconds(2));
        List<String> tab = StartDriver.texts(home.getWindow().getDecorView());
        assertTrue(tab.toString(), tab.contains("雨夜书"));
        assertTrue(tab.toString(), tab.contains("(共1章 / 14字)"));
        // the action bar's white words stand on the backdrop, however wide the screen
        View bar = home.findViewById(R.id.block_book_actionbar);
        View backdrop = home.findViewById(R.id.block_book_background_big);
        int[] barAt = new int[2];
        int[] backdropAt = new int[2];
        bar.getLocationInWindow(barAt);
        backdrop.getLocationInWindow(backdropAt);
        assertTrue(barAt[1] + bar.getHeight() <= backdropAt[1] + backdrop.getHeight());

        StartDriver.tap(home.findViewById(R.id.tv_read));
        Activity page = StartDriver.startNext(BookIndexActivity.class);
        StartDriver.settle(Duration.ofSeconds(2));
        List<String> shown = StartDriver.texts(page.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("雨夜书"));
        assertTrue(shown.toString(), shown.contains("更新至1章"));
        assertTrue(shown.toString(), shown.contains("0阅读 · 14字 / 0图 / 0分享"));
        // its cover, the picture uploaded, as the stand-in serves it, in place of the default one
        ImageView coverView = page.findViewById(R.id.img_cover_background);
        Bitmap placeholder = ((BitmapDrawable) page.getDrawable(R.drawable.bg_book_index_cover)).getBitmap();
        assertTrue(StartDriver.until(() -> coverView.getBackground() instanceof BitmapDrawable
                && !((BitmapDrawable) coverView.getBackground()).getBitmap().sameAs(placeholder)));
        StartDriver.screen("write-book-page", page, null);
        page.finish();

        ListView chapters = home.findViewById(R.id.lv_book_chapters);
        assertEquals("第一章 夜雨", StartDriver.texts(chapters.getChildAt(0)).get(0));
        chapters.performItemClick(chapters.getChildAt(0), 0, 0);
        editor = StartDriver.startNext(WriteDraftEditActivity.class);
        StartDriver.settle(Duration.ofSeconds(1));
        EditText content = editor.findViewById(R.id.editview_write_chapter_content);
        assertTrue(content.getText().toString(), content.getText().toString().contains("夜雨敲窗，灯下有人读书。"));
        content.setText("　　夜雨敲窗，灯下有人读书，直到天明。");
        StartDriver.tap(editor.findViewById(R.id.titlebar_write_draft_edit_publish));
        assertTrue(StartDriver.until(editor::isFinishing));
        publish = StartDriver.startNext(PublishChapterActivity.class);
        StartDriver.tap(publish.findViewById(R.id.publish_chapter));
        assertTrue(StartDriver.until(publish::isFinishing));
        StartDriver.settle(Duration.ofSeconds(1));
        assertTrue(StartDriver.until(shownPublished(home)));
        tab = StartDriver.texts(home.getWindow().getDecorView());
        assertTrue(tab.toString(), tab.contains("(共1章 / 19字)"));

        // 新建章节 ends the tab's chapter list, and 全部章节's list while its rows fit: each opens the editor on a new chapter
        newChapterMode();
        CommunitySteps.tapText(chapters, "新建章节");
        assertEquals(WriteDraftEditActivity.EDITOR_MODE_CREATE_CHAPTER, newChapterMode());
        StartDriver.tap(home.findViewById(R.id.book_chapter));
        Activity all = StartDriver.startNext(WriteBookChaptersActivity.class);
        StartDriver.settle(Duration.ofSeconds(1));
        StartDriver.screen("write-all-chapters", all, null);
        CommunitySteps.tapText(all, "新建章节");
        assertEquals(WriteDraftEditActivity.EDITOR_MODE_CREATE_CHAPTER, newChapterMode());
        StartDriver.tap(all.findViewById(R.id.head_right)); // 返回
        assertTrue(all.isFinishing());

        // in a new chapter, a picture added; replacing it is begun and called off; a picture added later is added
        CommunitySteps.tapText(chapters, "新建章节");
        editor = StartDriver.startNext(WriteDraftEditActivity.class);
        TangyWriteEditTextView text = editor.findViewById(R.id.editview_write_chapter_content);
        StartDriver.tap(editor.findViewById(R.id.titlebar_write_draft_edit_add_pic));
        StartDriver.grantPermissions(editor);
        StartDriver.tap(editor.findViewById(R.id.titlebar_write_draft_edit_add_pic));
        assertEquals(10, pickPicture(editor));
        assertTrue(StartDriver.until(() -> text.getAllImageAttachments().size() == 1));
        text.getText().getSpans(0, text.length(), AttachmentClickSpan.class)[0].onClick(text);
        StartDriver.tap(StartDriver.shownDialog().findViewById(R.id.btn_replace_image));
        StartDriver.tap(shadowOf(StartDriver.app()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_cancle));
        StartDriver.tap(editor.findViewById(R.id.titlebar_write_draft_edit_add_pic));
        assertEquals(9, pickPicture(editor));
        assertTrue(StartDriver.until(() -> text.getAllImageAttachments().size() == 2));
    }

    /** Picks the test's photo from the album the open picture popup leads to; gives the most pictures the album let be picked. */
    private static int pickPicture(Activity editor) throws Exception {
        StartDriver.tap(shadowOf(StartDriver.app()).getLatestPopupWindow().getContentView().findViewById(R.id.rl_local_draft));
        IntentForResult album = shadowOf(editor).getNextStartedActivityForResult();
        File photo = new File(editor.getCacheDir(), "album-photo.jpg");
        try (InputStream picture = WriteTest.class.getResourceAsStream("/gallery/photo.jpg")) {
            Files.write(photo.toPath(), picture.readAllBytes());
        }
        ArrayList<String> picked = new ArrayList<>(List.of(photo.getPath()));
        shadowOf(editor).receiveResult(album.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("ResultSelectedImages", picked));
        return album.intent.getIntExtra("MaxPickCount", 0);
    }

    /** Whether the write tab's first chapter row shows the chapter published: neither 未发布 nor the 未上传 mark. */
    private static BooleanSupplier shownPublished(Activity home) {
        ListView chapters = home.findViewById(R.id.lv_book_chapters);
        return () -> chapters.getChildAt(0) != null
                && chapters.getChildAt(0).findViewById(R.id.tv_chapter_item_unpublished).getVisibility() != View.VISIBLE
                && chapters.getChildAt(0).findViewById(R.id.iv_chapter_item_upload).getVisibility() != View.VISIBLE;
    }

    /** The chapter mode of the last editor the app started, or -1. */
    private static int newChapterMode() {
        int mode = -1;
        for (Intent next; (next = StartDriver.nextStarted()) != null; ) {
            boolean editor = next.getComponent() != null && next.getComponent().getClassName().equals(WriteDraftEditActivity.class.getName());
            mode = editor ? next.getIntExtra("ChapterEditMode", -1) : mode;
        }
        return mode;
    }
}
