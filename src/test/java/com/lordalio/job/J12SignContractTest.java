package com.lordalio.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.lordalio.R;
import com.lordalio.StartDriver;
import com.lordalio.module.write.onlinesign.OnLineSignFragmentsActivity;
import com.lordalio.module.write.sign.WriteBookSignVerifyActivity;
import com.lordalio.module.write.sign.WriteBookSigningActivity;

import java.time.Duration;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J12: on the Write tab the author asks to sign the current book: the sign screen shows the conditions met,
 * the application form takes the QQ, the outline and the expected length, and the application is sent. The
 * editors accept it and offer a contract, so the same button later opens the online contract of that book,
 * whose first step leads to the signer's details.
 */
@RunWith(RobolectricTestRunner.class)
public class J12SignContractTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartDriver.startServer();
    }

    /** Taps a row of the form, types into the edit screen it opens, saves, and hands the result back to the form; returns that screen. */
    private static Activity fill(Activity form, int row, int input, int save, String text) throws Exception {
        StartDriver.tap(form.findViewById(row));
        Intent asked = shadowOf(form).getNextStartedActivityForResult().intent;
        StartDriver.nextStarted();
        Activity editor = StartDriver.start(asked);
        ((EditText) editor.findViewById(input)).setText(text);
        StartDriver.tap(editor.findViewById(save));
        assertTrue(StartDriver.until(editor::isFinishing));
        shadowOf(form).receiveResult(asked, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        StartDriver.settle(Duration.ofSeconds(1));
        return editor;
    }

    @Test
    public void appliesToSignTheBookThenOpensItsOnlineContract() throws Exception {
        Activity home = SignedInMe.home("j12");
        StartDriver.tap(home.findViewById(R.id.rbtn_write));
        StartDriver.settle(Duration.ofSeconds(3));
        StartDriver.tap(home.findViewById(R.id.tv_sign_or_diligent));
        StartDriver.settle(Duration.ofSeconds(2));
        Activity verify = SignedInMe.startNext(WriteBookSignVerifyActivity.class);
        StartDriver.settle(Duration.ofSeconds(1));
        assertTrue(SignedInMe.texts(verify).contains("✔ 作品已公开"));
        StartDriver.tap(verify.findViewById(R.id.tv_submit));

        Activity form = SignedInMe.startNext(WriteBookSigningActivity.class);
        StartDriver.settle(Duration.ofSeconds(2));
        assertTrue(SignedInMe.texts(form).contains("长安小楼"));
        fill(form, R.id.rl_sign_qq, R.id.input_edittext, R.id.save_changes_view, "123456789");
        fill(form, R.id.rl_sign_phone, R.id.input_edittext, R.id.save_changes_view, "13800000001");
        StringBuilder outline = new StringBuilder();
        while (outline.length() < 320) {
            outline.append("少年离开长安，在小楼里守着一盏灯，等一个人归来。");
        }
        Activity outlineEditor = fill(form, R.id.rl_sign_summary, R.id.et_summary_content, R.id.tv_summary_save, outline.toString());
        assertEquals("作品大纲", ((TextView) outlineEditor.findViewById(R.id.tv_summary_title)).getText().toString());
        fill(form, R.id.rl_sign_word_count, R.id.input_edittext, R.id.save_changes_view, "300000");
        StartDriver.tap(form.findViewById(R.id.btn_sign_submit));
        StartDriver.settle(Duration.ofMillis(500));
        StartDriver.tap(((AlertDialog) StartDriver.shownDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(StartDriver.until(form::isFinishing));
        Activity applied = SignedInMe.startNext(WriteBookSignVerifyActivity.class);
        assertTrue(SignedInMe.texts(applied).contains("申请已提交，请等待审核"));

        // later, the same button: the accepted application leads to the book's online contract
        StartDriver.tap(home.findViewById(R.id.tv_sign_or_diligent));
        StartDriver.settle(Duration.ofSeconds(2));
        Activity routing = SignedInMe.startNext(WriteBookSignVerifyActivity.class);
        StartDriver.settle(Duration.ofSeconds(1));
        assertTrue(routing.isFinishing());
        Activity contract = SignedInMe.startNext(OnLineSignFragmentsActivity.class);
        StartDriver.settle(Duration.ofSeconds(2));
        List<String> start = SignedInMe.texts(contract);
        assertTrue(start.toString(), start.contains("长安小楼"));
        assertTrue(start.contains("恭喜你,你的作品可以签约了"));
        StartDriver.tap(contract.findViewById(R.id.tv_onlinesign_start));
        StartDriver.settle(Duration.ofSeconds(2));
        assertTrue(contract.findViewById(R.id.et_real_name).isShown());
        assertTrue(SignedInMe.texts(contract).contains("真实姓名"));
        assertEquals("重要提示", StartDriver.texts(StartDriver.shownDialog().getWindow().getDecorView()).get(0));
    }
}
