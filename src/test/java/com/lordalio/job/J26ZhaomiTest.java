package com.lordalio.job;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lordalio.R;
import com.lordalio.StartDriver;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.module.common.router.RouteLauncher;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class J26ZhaomiTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartDriver.startServer();
        StartDriver.pictures = true;
    }

    @Test
    public void explore() throws Exception {
        Activity home = StartDriver.run("j26").home;
        AccountManager.getInstance().loginSM("13800000001", "secret01", "1.0", "test");
        AccountManager.getInstance().saveAccount(AccountManager.getInstance().refresh());
        RouteLauncher.launch(home, "typ://zhaomi/index");
        Intent next = StartDriver.nextStarted();
        System.out.println("NEXT " + next);
        Activity index = StartDriver.start(next);
        StartDriver.settle(Duration.ofSeconds(2));
        StartDriver.screen("j26-index", index, StartDriver.shownDialog());
        index.findViewById(R.id.left_story_cover).performClick();
        next = StartDriver.nextStarted();
        System.out.println("NEXT " + next);
        Activity story = StartDriver.start(next);
        StartDriver.settle(Duration.ofSeconds(2));
        StartDriver.screen("j26-story", story, StartDriver.shownDialog());
        story.findViewById(R.id.iv_read).performClick();
        next = StartDriver.nextStarted();
        System.out.println("NEXT " + next);
        Activity read = StartDriver.start(next);
        StartDriver.settle(Duration.ofSeconds(2));
        StartDriver.screen("j26-read", read, StartDriver.shownDialog());
        for (int i = 0; i < 4; i++) {
            read.findViewById(R.id.rl_dialog).performClick();
            StartDriver.settle(Duration.ofMillis(600));
        }
        StartDriver.screen("j26-read-lines", read, StartDriver.shownDialog());

        home.findViewById(R.id.rbtn_write).performClick();
        StartDriver.settle(Duration.ofSeconds(2));
        home.findViewById(R.id.segment_txt_story).performClick();
        StartDriver.settle(Duration.ofSeconds(1));
        StartDriver.screen("j26-write-tab", home, StartDriver.shownDialog());
        home.findViewById(R.id.tv_create_book).performClick();
        StartDriver.settle(Duration.ofSeconds(1));
        next = StartDriver.nextStarted();
        System.out.println("NEXT " + next);
        Activity create = StartDriver.start(next);
        StartDriver.settle(Duration.ofSeconds(1));
        StartDriver.screen("j26-create", create, StartDriver.shownDialog());
            create.findViewById(R.id.confirm_button).performClick();
        StartDriver.settle(Duration.ofSeconds(1));
        next = StartDriver.nextStarted();
        System.out.println("NEXT " + next);
        Activity form = StartDriver.start(next);
        StartDriver.settle(Duration.ofSeconds(1));
        StartDriver.screen("j26-form", form, StartDriver.shownDialog());
        ((android.widget.TextView) form.findViewById(R.id.et_book_name)).setText("灯塔守夜人");
        form.findViewById(R.id.block_book_tag).performClick();
        Intent genreIntent = StartDriver.nextStarted();
        System.out.println("NEXT " + genreIntent);
        Activity genres = StartDriver.start(genreIntent);
        StartDriver.settle(Duration.ofSeconds(1));
        StartDriver.screen("j26-genres", genres, StartDriver.shownDialog());
            ((android.view.ViewGroup) genres.findViewById(R.id.gv_sto_gen)).getChildAt(2).performClick();
        genres.findViewById(R.id.btn_finish).performClick();
        org.robolectric.Shadows.shadowOf(form).receiveResult(genreIntent, org.robolectric.Shadows.shadowOf(genres).getResultCode(), org.robolectric.Shadows.shadowOf(genres).getResultIntent());
        StartDriver.screen("j26-form-filled", form, StartDriver.shownDialog());
        form.findViewById(R.id.btn_start_write).performClick();
        StartDriver.settle(Duration.ofSeconds(2));
        next = J06BookIndexTest.nextActivity();
        System.out.println("NEXT " + next);
        Activity editor = StartDriver.start(next);
        StartDriver.settle(Duration.ofSeconds(1));
        StartDriver.screen("j26-editor", editor, StartDriver.shownDialog());
            long storyId = next.getLongExtra("EXTRA_STORY_ID", -1);
        editor.findViewById(R.id.add_role).performClick();
        android.app.Dialog input = StartDriver.shownDialog();
        ((android.widget.EditText) input.findViewById(R.id.et_dialog_input)).setText("守夜人");
        input.findViewById(R.id.btn_dialog_positive).performClick();
        StartDriver.settle(Duration.ofSeconds(1));
        android.widget.ListView lines = editor.findViewById(R.id.dialog_listview);
        android.widget.EditText line = lines.getChildAt(0).findViewById(R.id.draft_content);
        line.requestFocus();
        StartDriver.settle(Duration.ofMillis(300));
        ((android.view.ViewGroup) editor.findViewById(R.id.role_tag_container)).getChildAt(0).performClick();
        StartDriver.settle(Duration.ofMillis(600));
        line = lines.getChildAt(0).findViewById(R.id.draft_content);
        line.requestFocus();
        line.setText("今夜的海很安静。");
        StartDriver.screen("j26-editor-typed", editor, StartDriver.shownDialog());
        line.clearFocus();
        StartDriver.settle(Duration.ofSeconds(2));
        editor.findViewById(R.id.publish_button).performClick();
        StartDriver.settle(Duration.ofSeconds(2));
        StartDriver.screen("j26-editor-published", editor, StartDriver.shownDialog());
        RouteLauncher.launch(home, "typ://zhaomi/story/" + storyId);
        Activity mine = StartDriver.start(J06BookIndexTest.nextActivity());
        StartDriver.settle(Duration.ofSeconds(2));
        StartDriver.screen("j26-mine", mine, StartDriver.shownDialog());
        mine.findViewById(R.id.iv_read).performClick();
        Activity reading = StartDriver.start(J06BookIndexTest.nextActivity());
        StartDriver.settle(Duration.ofSeconds(2));
        reading.findViewById(R.id.rl_dialog).performClick();
        StartDriver.settle(Duration.ofSeconds(1));
        StartDriver.screen("j26-mine-read", reading, StartDriver.shownDialog());
    }

    static void dump(View view, String indent) {
        String id = "";
        try { id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : ""; } catch (Exception e) { }
        System.out.println("DUMP " + indent + view.getClass().getSimpleName() + " " + id + " " + view.getLeft() + "," + view.getTop() + "-" + view.getRight() + "," + view.getBottom() + " vis=" + view.getVisibility()
            + (view instanceof android.widget.TextView ? " '" + ((android.widget.TextView) view).getText() + "'" : ""));
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) dump(((android.view.ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }
}
