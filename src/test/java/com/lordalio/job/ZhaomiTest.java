/*
 * Drives the app under Robolectric, first as a reader and then as an author, in one signed-in
 * session on a single home activity. The reader path goes from the story index to a story's page,
 * the dialog reader, the next scene's title page and that scene's dialog. Each screen is the
 * activity started by the tap just before it. The author path uses createStory, which walks the
 * Write tab's creation form and returns the scene editor, and keyboard, which imitates the soft
 * keyboard by resizing the editor's root layout. Screens are checked by their visible texts,
 * waited for with StartDriver.until because their data loads asynchronously.
 */
package com.lordalio.job;

import static com.lordalio.job.StoreScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.lordalio.R;
import com.lordalio.StartDriver;
import com.lordalio.module.common.router.RouteLauncher;
import com.lordalio.module.write.SimpleWriteProtocalActivity;
import com.lordalio.module.write.WriteCreateNewBookActivity;
import com.lordalio.module.write.setting.WriteEditBookNameActivity;
import com.lordalio.module.zhaomi.ZhaomiHomeActivity;
import com.lordalio.module.zhaomi.read.PreViewDialogActivity;
import com.lordalio.module.zhaomi.read.ReadDialogActivity;
import com.lordalio.module.zhaomi.read.ReadSceneActivity;
import com.lordalio.module.zhaomi.read.StoryIndexActivity;
import com.lordalio.module.zhaomi.write.EditSceneContentActivity;
import com.lordalio.module.zhaomi.write.StoryGenreActivity;

import java.time.Duration;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Chat-style stories. A reader opens the story index, a story's page, reads its first scene line by
 * line and goes on to the next scene through its title page; an author creates a story in the Write tab, adds
 * a role, writes a line, and the scene's preview (synced from the server) shows it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZhaomiTest {

    /**
     * Starts the server once for the whole class, before the test runs.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StartDriver.startServer();
    }

    @Test
    public void readStoryLineByLineThenWriteOne() throws Exception {
        StoreScreens.online();
        Activity home = StartDriver.run("zhaomi").home;
        // The one sign-in serves both halves: createStory later reuses this home activity and
        // session, so the author is the same user as the reader.
        StartDriver.signIn(home, "13800000001", "secret01");

        RouteLauncher.launch(home, "typ://zhaomi/index");
        Activity index = StartDriver.startNext(ZhaomiHomeActivity.class);
        // Passing texts(index) as the message makes a failure print what the screen showed at that
        // moment; the same pattern repeats below.
        assertTrue(texts(index).toString(), StartDriver.until(() -> texts(index).contains("雨夜来客")));
        // each card shows the cover the stand-in serves, dark under the story's white title
        ImageView cover = index.findViewById(R.id.left_story_cover);
        // Waits for the card's image to be a loaded bitmap before the screenshot, so the capture
        // does not show an empty card.
        assertTrue(StartDriver.until(() -> cover.getDrawable() instanceof BitmapDrawable));
        StartDriver.screen("zhaomi-index", index, null);
        StartDriver.tap(index.findViewById(R.id.left_story_cover));
        Activity story = StartDriver.startNext(StoryIndexActivity.class);
        assertTrue(texts(story).toString(), StartDriver.until(() -> texts(story).contains("一场暴雨，一位不速之客敲响了民宿的门。")));
        StartDriver.tap(story.findViewById(R.id.iv_read));
        Activity read = StartDriver.startNext(ReadDialogActivity.class);
        assertTrue(texts(read).toString(), StartDriver.until(() -> texts(read).contains("雨下了整整一夜。")));
        // Four taps on the dialog area reveal four more lines, and the 600 ms settle after each
        // gives a line time to appear before the next tap.
        for (int i = 0; i < 4; i++) {
            StartDriver.tap(read.findViewById(R.id.rl_dialog));
            StartDriver.settle(Duration.ofMillis(600));
        }
        // After the four taps, both speakers' names and both of their lines must be on screen
        // together.
        assertTrue(texts(read).toString(), texts(read).containsAll(List.of("老板娘", "这么晚了，是谁？", "来客", "借住一晚，明早就走。")));
        // the scene's end offers the next one: its title page, then its first line
        assertTrue(StartDriver.until(() -> read.findViewById(R.id.tv_next_scene).isShown()));
        StartDriver.tap(read.findViewById(R.id.tv_next_scene));
        Activity scene = StartDriver.startNext(ReadSceneActivity.class);
        assertTrue(texts(scene).toString(), StartDriver.until(() -> texts(scene).contains("客房")));
        StartDriver.screen("zhaomi-scene", scene, null);
        // the scene's picture fills the page; a finger's upward swipe over it (the swipe area) opens the scene
        View area = scene.findViewById(R.id.scene_touch_layout);
        // Checks that the touch area covers more than half the window and is exactly as tall as
        // the background picture, so a swipe anywhere on the picture lands in it.
        assertTrue(area.isShown() && area.getHeight() > area.getRootView().getHeight() / 2
                && scene.findViewById(R.id.imgv_read_scene_bg).getHeight() == area.getHeight());
        // Down and up share one down time, with the up 300 ms later. The finger moves from 70% to
        // 30% of the area's height: on a 1000 px area that is from y=700 to y=300, 400 px upward.
        long now = SystemClock.uptimeMillis();
        area.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, area.getWidth() / 2f, area.getHeight() * 0.7f, 0));
        area.dispatchTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_UP, area.getWidth() / 2f, area.getHeight() * 0.3f, 0));
        Activity next = StartDriver.startNext(ReadDialogActivity.class);
        assertTrue(texts(next).toString(), StartDriver.until(() -> texts(next).contains("二楼左手第一间。")));

        // Creates the story through the same home activity; the returned editor's list holds the
        // first scene's lines.
        Activity editor = createStory(home, "灯塔守夜人");
        ListView lines = editor.findViewById(R.id.dialog_listview);
        // The first row's text field, fetched again after the role is added, so the text goes into
        // whichever view holds the first row at that point.
        EditText line = lines.getChildAt(0).findViewById(R.id.draft_content);
        StartDriver.tap(line);
        // Focus as well as the tap, then the imitated keyboard, so the editor is in its typing
        // state when the role is added.
        line.requestFocus();
        keyboard(editor, true);
        // Adding a role opens an input dialog; the name is typed and confirmed, then the new tag,
        // the container's first child, is tapped.
        StartDriver.tap(editor.findViewById(R.id.add_role));
        Dialog input = StartDriver.shownDialog();
        assertNotNull(input);
        ((EditText) input.findViewById(R.id.et_dialog_input)).setText("守夜人");
        StartDriver.tap(input.findViewById(R.id.btn_dialog_positive));
        StartDriver.settle(Duration.ofSeconds(1));
        StartDriver.tap(((ViewGroup) editor.findViewById(R.id.role_tag_container)).getChildAt(0));
        StartDriver.settle(Duration.ofMillis(600));
        line = lines.getChildAt(0).findViewById(R.id.draft_content);
        line.requestFocus();
        line.setText("今夜的海很安静。");
        // Closing mirrors opening: hide button, drop focus, restore the window's height. The
        // longer settle then lets pending work finish before the preview opens.
        StartDriver.tap(editor.findViewById(R.id.hide_keyboard_button));
        line.clearFocus();
        keyboard(editor, false);
        StartDriver.settle(Duration.ofSeconds(2));

        StartDriver.tap(editor.findViewById(R.id.preview_dialog));
        Activity preview = StartDriver.startNext(PreViewDialogActivity.class);
        // the preview syncs the scene's lines from the server and shows the first one by itself
        boolean shown = StartDriver.until(() -> texts(preview).containsAll(List.of("守夜人", "今夜的海很安静。")));
        assertTrue(texts(preview).toString(), shown);

        // the Write tab's scene list ends in 新建幕, which adds a scene to the story and opens it in the editor
        StartDriver.screen("zhaomi-write-tab", home, null);
        // tapText finds the row by its words, so the check does not depend on where 新建幕 falls in
        // the list.
        CommunitySteps.tapText(home.findViewById(R.id.lv_story_scenes), "新建幕");
        StartDriver.settle(Duration.ofSeconds(1));
        // The new editor is checked from its started intent. It must be EditSceneContentActivity
        // in MODE_NEW, with a scene id different from the first editor's, so a new scene was made
        // rather than the first one reopened.
        Intent added = BookIndexTest.nextActivity();
        assertEquals(EditSceneContentActivity.class.getName(), added.getComponent().getClassName());
        assertEquals(EditSceneContentActivity.MODE_NEW, added.getIntExtra("EXTRA_EDIT_MODE", -1));
        assertNotEquals(editor.getIntent().getLongExtra("EXTRA_SCENE_ID", 0), added.getLongExtra("EXTRA_SCENE_ID", 0));
    }

    /**
     * The host's soft keyboard opening (or closing) under the editor, as a phone's does when a line takes focus:
     * the editor's window loses (or gets back) the keyboard's height.
     */
    private static void keyboard(Activity editor, boolean shown) {
        // Shown sets the root to three fifths of its current height (a 1200 px root becomes 720
        // px), and hidden restores MATCH_PARENT. Because shown works from the current height, it
        // must follow a hidden call, as it does here; the 500 ms settle lets the layout pass run.
        View root = editor.findViewById(R.id.root_layout);
        root.getLayoutParams().height = shown ? root.getHeight() * 3 / 5 : ViewGroup.LayoutParams.MATCH_PARENT;
        root.requestLayout();
        StartDriver.settle(Duration.ofMillis(500));
    }

    /** The Write tab's story segment: create, agree to the terms, name and genre, start writing; the scene editor. */
    private static Activity createStory(Activity home, String name) throws Exception {
        // Every startNext and nextActivity below takes the activity started by the tap just before
        // it, and the settles let each start or result finish before the next step.
        StartDriver.tap(home.findViewById(R.id.rbtn_write));
        StartDriver.settle(Duration.ofSeconds(2));
        StartDriver.tap(home.findViewById(R.id.segment_txt_story));
        StartDriver.settle(Duration.ofSeconds(1));
        StartDriver.tap(home.findViewById(R.id.tv_create_book));
        StartDriver.settle(Duration.ofSeconds(1));
        Activity terms = StartDriver.startNext(SimpleWriteProtocalActivity.class);
        StartDriver.tap(terms.findViewById(R.id.confirm_button));
        StartDriver.settle(Duration.ofSeconds(1));
        Activity form = StartDriver.startNext(WriteCreateNewBookActivity.class);
        assertTrue("a new story's cover slot shows its word", form.findViewById(R.id.tv_no_cover_h).isShown());
        StartDriver.tap(form.findViewById(R.id.et_book_name));
        StartDriver.settle(Duration.ofMillis(500));
        // The name screen is started from its recorded intent. That same intent, with the name
        // screen's result code and data, is then handed to receiveResult, which delivers the
        // result to the form as if the screen had finished.
        Intent nameIntent = BookIndexTest.nextActivity();
        assertEquals(WriteEditBookNameActivity.class.getName(), nameIntent.getComponent().getClassName());
        Activity naming = StartDriver.start(nameIntent);
        ((EditText) naming.findViewById(R.id.edit_book_name)).setText(name);
        StartDriver.tap(naming.findViewById(R.id.tv_toolbar_right));
        StartDriver.settle(Duration.ofMillis(500));
        shadowOf(form).receiveResult(nameIntent, shadowOf(naming).getResultCode(), shadowOf(naming).getResultIntent());
        StartDriver.settle(Duration.ofMillis(500));
        // The tag block opens the genre picker; the third genre (child index 2) is picked, and its
        // result is returned to the form the same way as the name.
        StartDriver.tap(form.findViewById(R.id.block_book_tag));
        Intent genreIntent = BookIndexTest.nextActivity();
        assertEquals(StoryGenreActivity.class.getName(), genreIntent.getComponent().getClassName());
        Activity genres = StartDriver.start(genreIntent);
        StartDriver.settle(Duration.ofSeconds(1));
        StartDriver.tap(((ViewGroup) genres.findViewById(R.id.gv_sto_gen)).getChildAt(2));
        StartDriver.tap(genres.findViewById(R.id.btn_finish));
        shadowOf(form).receiveResult(genreIntent, shadowOf(genres).getResultCode(), shadowOf(genres).getResultIntent());
        // With a name and a genre set, starting to write opens the scene editor, which is returned
        // after a further settle so its first scene can load.
        StartDriver.tap(form.findViewById(R.id.btn_start_write));
        StartDriver.settle(Duration.ofSeconds(2));
        Activity editor = StartDriver.startNext(EditSceneContentActivity.class);
        StartDriver.settle(Duration.ofSeconds(1));
        return editor;
    }
}
