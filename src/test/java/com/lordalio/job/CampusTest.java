package com.lordalio.job;

import static com.lordalio.job.CommunitySteps.openNext;
import static com.lordalio.job.CommunitySteps.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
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
import org.robolectric.shadows.ShadowToast;

/**
 * A reader finds a literature club through the campus portal's club search and applies to join it (takes the
 * application back once and applies again); the club's owner puts a member's book on the club's shelf, passes the
 * application on the club's page, and the club's member list shows the new member, whom the owner makes a manager,
 * then with 卸任 a plain member again, and at last puts out of the club with 踢出.
 */
@RunWith(RobolectricTestRunner.class)
public class CampusTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartDriver.startServer();
    }

    @Test
    public void searchAClubApplyAndGetPassed() throws Exception {
        Activity home = StartDriver.run("campus").home;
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

        applyToJoin(club);

        // the applicant takes the application back (申请中, 确定), so the club's page lets them apply anew
        Activity applying = CommunitySteps.reopen(club);
        StartDriver.tap(applying.findViewById(R.id.join_btn));
        StartDriver.tap(StartDriver.shownDialog().findViewById(R.id.btn_dialog_positive));
        assertTrue(StartDriver.until(() -> "已取消申请".equals(ShadowToast.getTextOfLatestToast())));
        applyToJoin(applying);

        // the club's owner passes the application on the club's page and finds the new member in its list
        CommunitySteps.signInAs(home, "13800000001", "secret01");
        RouteLauncher.launch(home, "typ://association/" + clubId);
        Activity owned = openNext("LiteratureClubHomeActivity");
        assertEquals("(3)", ((TextView) owned.findViewById(R.id.book_value_text)).getText().toString());
        StartDriver.tap(owned.findViewById(R.id.book_entry)); // 社团作品: the members' books, the owner's three
        Activity books = openNext("LiteratureClubBooksListActivty");
        assertTrue(StartDriver.until(() -> shows(books, "长安小楼") && shows(books, "雾港疑案")));
        CommunitySteps.toolbarHolds(books, R.id.sortView); // its title bar: 社团作品, 排序 at the right end
        View cover = inRow(books, "长安小楼", R.id.iv_book_cover); // a book row: name and shelf toggle beside the cover
        beside(cover, CommunitySteps.withText(books.getWindow().getDecorView(), "长安小楼"));
        beside(cover, inRow(books, "长安小楼", R.id.rb_is_exhibit));
        // the owner puts 长安小楼 on the club's shelf with its toggle, and the club's page then shows it there
        StartDriver.tap(inRow(books, "长安小楼", R.id.rb_is_exhibit));
        assertTrue(StartDriver.until(() -> "操作成功!".equals(ShadowToast.getTextOfLatestToast())));
        Activity shelf = CommunitySteps.reopen(owned);
        assertTrue(StartDriver.until(() -> CommunitySteps.withText(shelf.findViewById(R.id.books_listview), "长安小楼")
                != null));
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
        TextView promote = inRow(add, "北窗", R.id.tv_join_application_reject);
        assertEquals("设为管理员", promote.getText().toString());
        StartDriver.tap(promote);
        assertTrue(StartDriver.until(() -> "管理员".contentEquals(badge(add).getText())));
        shadowOf(members).receiveResult(addIntent, Activity.RESULT_CANCELED, null);
        assertTrue(StartDriver.until(() -> badge(members).isShown() && "管理员".contentEquals(badge(members).getText())));

        // 卸任 makes 北窗 a plain member again: the row drops the badge, and the add-manager list offers 设为管理员 anew
        TextView revoke = inRow(members, "北窗", R.id.tv_join_application_reject);
        assertEquals("卸任", revoke.getText().toString());
        StartDriver.tap(revoke);
        assertTrue(StartDriver.until(() -> badge(members).getVisibility() == View.GONE));
        StartDriver.tap(members.findViewById(R.id.addManagerButton));
        Activity addAgain = StartDriver.start(CommunitySteps.next());
        StartDriver.settle(Duration.ofSeconds(1));
        assertEquals(View.GONE, badge(addAgain).getVisibility());
        assertEquals("设为管理员", ((TextView) inRow(addAgain, "北窗", R.id.tv_join_application_reject)).getText().toString());

        // 踢出, with a reason, puts 北窗 out of the club: the member list, opened again, no longer shows 北窗
        TextView kick = inRow(members, "北窗", R.id.tv_join_application_reject);
        assertEquals("踢出", kick.getText().toString());
        beside(inRow(members, "北窗", R.id.iv_user_head_icon), kick);
        StartDriver.tap(kick);
        Dialog reasonDialog = StartDriver.shownDialog();
        assertTrue(((EditText) reasonDialog.findViewById(R.id.et_report_forum_post_reason)).getHint().length() > 0);
        ((EditText) reasonDialog.findViewById(R.id.et_report_forum_post_reason)).setText("长期不参加社团活动");
        StartDriver.tap(reasonDialog.findViewById(R.id.tv_report_forum_post_confirm));
        assertTrue(StartDriver.until(() -> "已将该成员踢出社团".equals(ShadowToast.getTextOfLatestToast())));
        StartDriver.tap(owned.findViewById(R.id.member_entry));
        Activity left = openNext("LiteratureClubMemberListActivity");
        assertTrue(StartDriver.until(() -> shows(left, "青灯")));
        assertFalse(shows(left, "北窗"));
    }

    /** Applies to join the club from its page: enrolment year, name, QQ and reason, then 提交. */
    private static void applyToJoin(Activity club) throws Exception {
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
    }

    /** The view lies at the left of the other, in the same line, as in a row a person reads across. */
    private static void beside(View left, View right) {
        Rect l = new Rect(), r = new Rect();
        left.getGlobalVisibleRect(l);
        right.getGlobalVisibleRect(r);
        assertTrue(l + " " + r, r.left >= l.right && r.top < l.bottom && r.bottom > l.top);
    }

    /** The role badge in 北窗's row of a member list. */
    private static TextView badge(Activity activity) {
        return inRow(activity, "北窗", R.id.tv_user_role);
    }

    /** The view of the id in the list row that shows the text. */
    private static <T extends View> T inRow(Activity activity, String text, int id) {
        View row = CommunitySteps.withText(activity.getWindow().getDecorView(), text);
        while (row.findViewById(id) == null) {
            row = (View) row.getParent();
        }
        return row.findViewById(id);
    }
}
