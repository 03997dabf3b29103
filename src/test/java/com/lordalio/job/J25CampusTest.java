package com.lordalio.job;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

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
public class J25CampusTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartDriver.startServer();
        StartDriver.pictures = true;
    }

    @Test
    public void explore() throws Exception {
        Activity home = StartDriver.run("j25").home;
        try {
            AccountManager.getInstance().loginSM("13800000002", "secret02", "1.0", "test");
            AccountManager.getInstance().saveAccount(AccountManager.getInstance().refresh());
        } catch (Exception e) {
            System.out.println("LOGIN " + e);
        }
        RouteLauncher.launch(home, "typ://campus");
        Intent next = StartDriver.nextStarted();
        System.out.println("NEXT " + next);
        Activity portal = StartDriver.start(next);
        StartDriver.settle(Duration.ofSeconds(2));
        StartDriver.screen("j25-portal", portal, StartDriver.shownDialog());
        dump(portal.getWindow().getDecorView(), "");
        View row = J06BookIndexTest.withText(portal.getWindow().getDecorView(), "青柠文学社");
        System.out.println("ROW " + row);
        J06BookIndexTest.clickUp(row);
        next = StartDriver.nextStarted();
        System.out.println("NEXT " + next);
        Activity club = StartDriver.start(next);
        StartDriver.settle(Duration.ofSeconds(2));
        StartDriver.screen("j25-club", club, StartDriver.shownDialog());
        long clubId = next.getLongExtra("LiteratureClubId", 0);
        StartDriver.tap(club.findViewById(com.lordalio.R.id.join_btn));
        Intent applyIntent = StartDriver.nextStarted();
        System.out.println("NEXT " + applyIntent);
        Activity apply = StartDriver.start(applyIntent);
        StartDriver.settle(Duration.ofSeconds(1));
        StartDriver.screen("j25-apply", apply, StartDriver.shownDialog());
        StartDriver.tap(apply.findViewById(com.lordalio.R.id.tv_enrolled_year));
        Intent yearIntent = StartDriver.nextStarted();
        Activity years = StartDriver.start(yearIntent);
        StartDriver.screen("j25-years", years, StartDriver.shownDialog());
        android.widget.ListView yearList = years.findViewById(com.lordalio.R.id.yearListView);
        StartDriver.tap(yearList.getChildAt(1));
        org.robolectric.Shadows.shadowOf(apply).receiveResult(yearIntent, org.robolectric.Shadows.shadowOf(years).getResultCode(), org.robolectric.Shadows.shadowOf(years).getResultIntent());
        ((android.widget.EditText) apply.findViewById(com.lordalio.R.id.et_real_name)).setText("林小北");
        ((android.widget.EditText) apply.findViewById(com.lordalio.R.id.et_qq)).setText("12345678");
        StartDriver.tap(apply.findViewById(com.lordalio.R.id.ll_club_introduction));
        Intent editIntent = StartDriver.nextStarted();
        Activity edit = StartDriver.start(editIntent);
        ((android.widget.EditText) edit.findViewById(com.lordalio.R.id.et_content)).setText("喜欢写短篇，想和大家一起读书。");
        StartDriver.screen("j25-reason", edit, StartDriver.shownDialog());
        StartDriver.tap(edit.findViewById(com.lordalio.R.id.btn_top_save));
        org.robolectric.Shadows.shadowOf(apply).receiveResult(editIntent, org.robolectric.Shadows.shadowOf(edit).getResultCode(), org.robolectric.Shadows.shadowOf(edit).getResultIntent());
        StartDriver.screen("j25-apply-filled", apply, StartDriver.shownDialog());
        StartDriver.tap(apply.findViewById(com.lordalio.R.id.tv_submit_settings));
        StartDriver.settle(Duration.ofSeconds(1));
        StartDriver.screen("j25-apply-sent", apply, StartDriver.shownDialog());
        StartDriver.tap(StartDriver.shownDialog().findViewById(com.lordalio.R.id.tv_confirm));
        System.out.println("FINISHING " + apply.isFinishing());
        RouteLauncher.launch(home, "typ://association/" + clubId);
        Activity again = StartDriver.start(StartDriver.nextStarted());
        StartDriver.settle(Duration.ofSeconds(1));
        StartDriver.screen("j25-club-again", again, StartDriver.shownDialog());
        System.out.println("BG " + org.robolectric.Shadows.shadowOf(again.findViewById(com.lordalio.R.id.join_btn).getBackground()).getCreatedFromResId() + " audit=" + com.lordalio.R.drawable.club_audit);
        AccountManager.getInstance().loginSM("13800000001", "secret01", "1.0", "test");
        RouteLauncher.launch(home, "typ://association/member/applying/" + clubId);
        Activity audit = StartDriver.start(StartDriver.nextStarted());
        StartDriver.settle(Duration.ofSeconds(1));
        StartDriver.screen("j25-audit", audit, StartDriver.shownDialog());
        StartDriver.tap(audit.findViewById(com.lordalio.R.id.btn_apply_pass));
        StartDriver.settle(Duration.ofSeconds(1));
        StartDriver.screen("j25-audited", audit, StartDriver.shownDialog());
        RouteLauncher.launch(home, "typ://association/" + clubId);
        Activity owner = StartDriver.start(StartDriver.nextStarted());
        StartDriver.settle(Duration.ofSeconds(1));
        StartDriver.screen("j25-club-owner", owner, StartDriver.shownDialog());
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
