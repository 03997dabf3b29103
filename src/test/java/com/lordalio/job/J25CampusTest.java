package com.lordalio.job;

import static com.lordalio.job.CommunitySteps.openNext;
import static com.lordalio.job.CommunitySteps.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lordalio.R;
import com.lordalio.StartDriver;
import com.lordalio.module.common.router.RouteLauncher;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J25: a reader finds a literature club through the campus portal's club search and applies to join it; the
 * club's owner passes the application on the club's page, and the club's member list shows the new member, whom
 * the owner makes a manager and then, with 卸任, a plain member again.
 */
@RunWith(RobolectricTestRunner.class)
public class J25CampusTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartDriver.startServer();
    }

    @Test
    public void searchAClubApplyAndGetPassed() throws Exception {
        Activity home = StartDriver.run("j25").home;
        CommunitySteps.signInAs(home, "13800000002", "secret02");
        RouteLauncher.launch(home, "typ://campus");
        Activity portal = openNext("CampusLiteraturePortletActivity");
        StartDriver.tap(portal.findViewById(R.id.search_text));
        Activity search = openNext("LiteratureClubSearchActivity");
        ((EditText) search.findViewById(R.id.search_input)).setText("青柠");
        assertTrue(StartDriver.until(() -> shows(search, "青柠文学社")));
        CommunitySteps.tapText(search, "青柠文学社");
        Intent clubIntent = CommunitySteps.next();
        long clubId = clubIntent.getLongExtra("LiteratureClubId", 0);
        Activity club = StartDriver.start(clubIntent);
        StartDriver.settle(Duration.ofSeconds(1));

        StartDriver.tap(club.findViewById(R.id.join_btn));
        Activity apply = openNext("LiteratureClubApplyJoinActivity");
        StartDriver.tap(apply.findViewById(R.id.tv_enrolled_year));
        Intent yearIntent = CommunitySteps.next();
        Activity years = StartDriver.start(yearIntent);
        StartDriver.tap(((ListView) years.findViewById(R.id.yearListView)).getChildAt(1));
        shadowOf(apply).receiveResult(yearIntent, shadowOf(years).getResultCode(), shadowOf(years).getResultIntent());
        ((EditText) apply.findViewById(R.id.et_real_name)).setText("林小北");
        ((EditText) apply.findViewById(R.id.et_qq)).setText("12345678");
        StartDriver.tap(apply.findViewById(R.id.ll_club_introduction));
        Intent reasonIntent = CommunitySteps.next();
        Activity reason = StartDriver.start(reasonIntent);
        ((EditText) reason.findViewById(R.id.et_content)).setText("喜欢写短篇，想和大家一起读书。");
        StartDriver.tap(reason.findViewById(R.id.btn_top_save));
        shadowOf(apply).receiveResult(reasonIntent, shadowOf(reason).getResultCode(), shadowOf(reason).getResultIntent());
        StartDriver.tap(apply.findViewById(R.id.tv_submit_settings));
        StartDriver.settle(Duration.ofSeconds(1));
        StartDriver.tap(StartDriver.shownDialog().findViewById(R.id.tv_confirm));
        assertTrue(apply.isFinishing());

        // the club's owner passes the application on the club's page and finds the new member in its list
        CommunitySteps.signInAs(home, "13800000001", "secret01");
        RouteLauncher.launch(home, "typ://association/" + clubId);
        Activity owned = openNext("LiteratureClubHomeActivity");
        assertEquals("(3)", ((TextView) owned.findViewById(R.id.book_value_text)).getText().toString());
        StartDriver.tap(owned.findViewById(R.id.book_entry)); // 社团作品: the members' books, the owner's three
        Activity books = openNext("LiteratureClubBooksListActivty");
        assertTrue(StartDriver.until(() -> shows(books, "长安小楼") && shows(books, "雾港疑案")));
        StartDriver.tap(owned.findViewById(R.id.apply_audit_layout));
        Activity audit = openNext("LiteratureClubApplyAuditActivity");
        assertTrue(shows(audit, "林小北"));
        StartDriver.tap(audit.findViewById(R.id.btn_apply_pass));
        StartDriver.settle(Duration.ofSeconds(1));
        StartDriver.tap(owned.findViewById(R.id.member_entry));
        Activity members = openNext("LiteratureClubMemberListActivity");
        assertTrue(StartDriver.until(() -> shows(members, "北窗")));

        // 北窗, a plain member, wears no badge; the president makes 北窗 a manager, and the reloaded list says so
        assertEquals(View.GONE, badge(members).getVisibility());
        StartDriver.tap(members.findViewById(R.id.addManagerButton));
        Intent addIntent = CommunitySteps.next();
        Activity add = StartDriver.start(addIntent);
        StartDriver.settle(Duration.ofSeconds(1));
        TextView promote = ((View) badge(add).getParent()).findViewById(R.id.tv_join_application_reject);
        assertEquals("设为管理员", promote.getText().toString());
        StartDriver.tap(promote);
        assertTrue(StartDriver.until(() -> "管理员".contentEquals(badge(add).getText())));
        shadowOf(members).receiveResult(addIntent, Activity.RESULT_CANCELED, null);
        assertTrue(StartDriver.until(() -> badge(members).isShown() && "管理员".contentEquals(badge(members).getText())));

        // 卸任 makes 北窗 a plain member again: the row drops the badge, and the add-manager list offers 设为管理员 anew
        TextView revoke = ((View) badge(members).getParent()).findViewById(R.id.tv_join_application_reject);
        assertEquals("卸任", revoke.getText().toString());
        StartDriver.tap(revoke);
        assertTrue(StartDriver.until(() -> badge(members).getVisibility() == View.GONE));
        StartDriver.tap(members.findViewById(R.id.addManagerButton));
        Activity addAgain = StartDriver.start(CommunitySteps.next());
        StartDriver.settle(Duration.ofSeconds(1));
        assertEquals(View.GONE, badge(addAgain).getVisibility());
        assertEquals("设为管理员", ((TextView) ((View) badge(addAgain).getParent())
                .findViewById(R.id.tv_join_application_reject)).getText().toString());
    }

    /** The role badge in 北窗's row of a member list. */
    private static TextView badge(Activity activity) {
        View row = CommunitySteps.withText(activity.getWindow().getDecorView(), "北窗");
        while (row.findViewById(R.id.tv_user_role) == null) {
            row = (View) row.getParent();
        }
        return row.findViewById(R.id.tv_user_role);
    }
}
