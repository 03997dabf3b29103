/*
 * Opens UserProfileFieldEditActivity for a field number, types a value and taps save through save.
 * save records the result intent in lastResult and returns the editor only if it did not finish.
 * Refused values leave the editor open with a toast, while accepted ones finish it and return the
 * value in an extra named for the field. Field 1 is the nickname, 2 the signature, 5 the phone and
 * 6 the QQ number, as the expected extras and toasts show.
 */
package com.lordalio.module.user.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.lordalio.R;
import com.lordalio.StartDriver;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The checks of the profile field editor (opened by UserProfileDetailActivity with the field's number and
 * value) before it hands a value back: nickname length after trimming, signature length, phone and QQ digits.
 */
@RunWith(RobolectricTestRunner.class)
public class UserProfileFieldEditActivityTest {

    /** Opens the editor for a field, types the value and saves; the editor when it stayed open, else null. */
    private static Activity save(int field, String value) throws Exception {
        Intent intent = new Intent(StartDriver.app(), UserProfileFieldEditActivity.class);
        intent.putExtra("ExtraEditFieldName", field);
        // Every run starts from the same old value, so only the typed text decides the outcome.
        intent.putExtra("ExtraRawFieldValue", "旧值");
        Activity edit = StartDriver.start(intent);
        ((EditText) edit.findViewById(R.id.input_edittext)).setText(value);
        edit.findViewById(R.id.save_changes_view).performClick();
        StartDriver.settle(Duration.ofMillis(300));
        // Read before returning, because the caller only gets back the editor or null.
        lastResult = shadowOf(edit).getResultIntent();
        return edit.isFinishing() ? null : edit;
    }

    /**
     * Static and overwritten by every save, so it holds only the latest editor's result.
     */
    private static Intent lastResult;

    @Test
    public void nicknameAndSignatureLengths() throws Exception {
        // After trimming, 南 is a single character, below the two-character minimum.
        assertTrue(save(1, "  南  ") != null);
        assertEquals("昵称要求2-12个汉字哦！", ShadowToast.getTextOfLatestToast());
        // Thirteen characters, one more than the twelve allowed.
        assertTrue(save(1, "一二三四五六七八九十一二三") != null);
        // The surrounding spaces are trimmed and the three-character name is accepted.
        assertEquals(null, save(1, "  南山客  "));
        assertEquals("南山客", lastResult.getStringExtra("UserNickname"));

        // new char[51] holds 51 NUL characters, each replaced by 字, giving one character over the
        // limit of 50.
        String longSignature = new String(new char[51]).replace('\0', '字');
        assertTrue(save(2, longSignature) != null);
        assertEquals("个性签名不能超过50个字哦！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void phoneAndQqMustBeDigits() throws Exception {
        // A single space is treated as an empty phone number.
        assertTrue(save(5, " ") != null);
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        // The dash makes the number invalid.
        assertTrue(save(5, "138-0000") != null);
        assertEquals("不是一个正确的手机号", ShadowToast.getTextOfLatestToast());
        assertEquals(null, save(5, "13800000003"));
        assertEquals("13800000003", lastResult.getStringExtra("UserMobile"));

        // Letters make a QQ number invalid, yet an empty QQ number is accepted and returned as
        // empty.
        assertTrue(save(6, "qq123") != null);
        assertEquals("不是一个正确的QQ号", ShadowToast.getTextOfLatestToast());
        assertEquals(null, save(6, ""));
        assertEquals("", lastResult.getStringExtra("UserQQ"));
        // Each save opens a new editor, so the QQ result carries only its own extra and not the
        // phone extra from the earlier save.
        assertFalse(lastResult.hasExtra("UserMobile"));
    }
}
