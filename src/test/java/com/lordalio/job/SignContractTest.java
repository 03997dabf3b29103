package com.lordalio.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.lordalio.R;
import com.lordalio.StartDriver;
import com.lordalio.content.bean.onlinesign.OnLineSign;
import com.lordalio.module.discover.campaign.GeneralWebViewActivity;
import com.lordalio.module.write.onlinesign.GuardianActivity;
import com.lordalio.module.write.onlinesign.OnLineSignFragmentsActivity;
import com.lordalio.module.write.onlinesign.UploadIdentityCardActivity;
import com.lordalio.module.write.sign.WriteBookSignVerifyActivity;
import com.lordalio.module.write.sign.WriteBookSigningActivity;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * On the Write tab the author asks to sign the current book: the sign screen shows the conditions met,
 * the application form takes the QQ, the outline and the expected length, and the application is sent. The
 * editors accept it and offer a contract, so the same button later opens the online contract of that book: the
 * signer's details (a minor's, so with the guardian's), the bank and the district from their pickers, the ID-card
 * and guardian photos from the phone's gallery; the editors accept the details, the author signs the contract on
 * its page, the platform seals it, the contract goes to a mailbox, and the Write tab then treats the book as signed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignContractTest {

    /** The gallery's entry of the picture the phone hands over (the host's media store). */
    private static final Uri GALLERY_PICTURE = Uri.parse("content://media/external/images/media/1");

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

    private static void type(Activity activity, int field, String text) {
        EditText edit = activity.findViewById(field);
        StartDriver.tap(edit);
        edit.setText(text);
        StartDriver.settle(Duration.ofMillis(200));
    }

    private static boolean shows(Activity activity, String text) {
        return SignedInMe.texts(activity).contains(text);
    }

    /** Taps a photo slot and picks from the gallery; the upload is done when the slot's hint goes. */
    private static void pickPhoto(Activity activity, int slot, int hint) throws Exception {
        StartDriver.tap(activity.findViewById(slot));
        StartDriver.settle(Duration.ofMillis(500));
        CommunitySteps.tapText(shadowOf(StartDriver.app()).getLatestPopupWindow().getContentView(), "从相册获取");
        fromGallery(activity);
        assertTrue(StartDriver.until(() -> activity.findViewById(hint).getVisibility() == View.GONE));
    }

    /**
     * The host plays the gallery the activity asked for, which hands over its picture, and the crop screen the app
     * then asks for, which writes the picture where the app asks.
     */
    static void fromGallery(Activity activity) throws Exception {
        IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(GALLERY_PICTURE));
        IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(GALLERY_PICTURE, crop.intent.getData());
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (InputStream picture = SignContractTest.class.getResourceAsStream("/gallery/photo.jpg")) {
            Files.write(new File(output.getPath()).toPath(), picture.readAllBytes());
        }
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, null);
    }

    /** Whether the image view comes to show a loaded picture. */
    private static boolean loaded(Activity activity, int image) {
        return StartDriver.until(() -> ((ImageView) activity.findViewById(image)).getDrawable() instanceof BitmapDrawable);
    }

    /** A finger dragging the wheel up by dy pixels, slowly (no fling), a step every 200 ms. */
    private static void dragUp(View wheel, float dy) {
        float x = wheel.getWidth() / 2f;
        float y = wheel.getHeight() / 2f;
        long start = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            StartDriver.settle(Duration.ofMillis(200));
            wheel.dispatchTouchEvent(MotionEvent.obtain(start, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y - dy * i / 10, 0));
        }
        StartDriver.settle(Duration.ofMillis(200));
        wheel.dispatchTouchEvent(MotionEvent.obtain(start, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y - dy, 0));
        StartDriver.settle(Duration.ofSeconds(1));
    }

    /** The web view's part: the page at the url (the server's path), or the form sent there; the page's text. */
    private static String web(String url, String form) throws Exception {
        URL page = new URL(System.getProperty("lordalio.api.server") + new URL(url).getFile());
        HttpURLConnection connection = (HttpURLConnection) page.openConnection();
        if (form != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The page's title lies inside its toolbar on the screen: the bar shows it. */
    private static void titleInBar(View page) {
        Rect bar = new Rect(), title = new Rect();
        page.findViewById(R.id.toolbar).getGlobalVisibleRect(bar);
        boolean shown = page.findViewById(R.id.tv_toolbar_title).getGlobalVisibleRect(title);
        assertTrue(bar + " " + title, shown && bar.contains(title));
    }

    /** The online contract's page now shown (its step's fragment). */
    private static View step(Activity contract) {
        for (Fragment step : ((FragmentActivity) contract).getSupportFragmentManager().getFragments()) {
            if (step.isVisible()) {
                return step.getView();
            }
        }
        throw new AssertionError("no step shown");
    }

    /** The Write tab's sign button: the sign screen routes the accepted book to its online contract, which shows the text. */
    private static Activity openContract(Activity home, String text) throws Exception {
        StartDriver.tap(home.findViewById(R.id.tv_sign_or_diligent));
        StartDriver.settle(Duration.ofSeconds(2));
        Activity routing = SignedInMe.startNext(WriteBookSignVerifyActivity.class);
        assertTrue(StartDriver.until(routing::isFinishing));
        Activity contract = SignedInMe.startNext(OnLineSignFragmentsActivity.class);
        assertTrue(StartDriver.until(() -> shows(contract, text)));
        return contract;
    }

    @Test
    public void appliesToSignTheBookThenSignsItsContractOnline() throws Exception {
        Activity home = SignedInMe.home("sign-contract");
        StartDriver.tap(home.findViewById(R.id.rbtn_write));
        StartDriver.settle(Duration.ofSeconds(3));
        StartDriver.tap(home.findViewById(R.id.tv_sign_or_diligent));
        StartDriver.settle(Duration.ofSeconds(2));
        Activity verify = SignedInMe.startNext(WriteBookSignVerifyActivity.class);
        StartDriver.settle(Duration.ofSeconds(1));
        assertTrue(shows(verify, "✔ 作品已公开"));
        titleInBar(verify.getWindow().getDecorView());
        StartDriver.tap(verify.findViewById(R.id.tv_submit));

        Activity form = SignedInMe.startNext(WriteBookSigningActivity.class);
        StartDriver.settle(Duration.ofSeconds(2));
        assertTrue(shows(form, "长安小楼"));
        titleInBar(form.getWindow().getDecorView());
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
        assertTrue(shows(applied, "申请已提交，请等待审核"));

        // later, the same button: the accepted application leads to the book's online contract
        Activity contract = openContract(home, "恭喜你,你的作品可以签约了");
        assertTrue(shows(contract, "长安小楼"));
        titleInBar(step(contract));
        StartDriver.tap(contract.findViewById(R.id.tv_onlinesign_start));
        StartDriver.settle(Duration.ofSeconds(2));
        Dialog notice = StartDriver.shownDialog();
        assertEquals("重要提示", StartDriver.texts(notice.getWindow().getDecorView()).get(0));
        StartDriver.tap(notice.findViewById(R.id.tv_message_dialog_button));

        // the signer's details: a minor's; next step before the photos is answered by the form's check
        type(contract, R.id.et_real_name, "林小满");
        type(contract, R.id.et_idcard, "110101201205010017");
        StartDriver.tap(contract.findViewById(R.id.my_next_step));
        assertEquals("请上传身份证照片", ShadowToast.getTextOfLatestToast());
        StartDriver.tap(contract.findViewById(R.id.tv_is_identity_chosen));
        StartDriver.grantPermissions(contract);
        Activity idCard = SignedInMe.startNext(UploadIdentityCardActivity.class);
        pickPhoto(idCard, R.id.iv_identity_front, R.id.tv_intput_user_information_identity_front_hint);
        // 完成 with only the front uploaded asks for the back, and the screen stays; a person reads that before
        // tapping 完成 again (the app drops a second tap on it within half a second of the real clock)
        StartDriver.tap(idCard.findViewById(R.id.tv_toolbar_right));
        assertEquals("请上传证件反面照", ShadowToast.getTextOfLatestToast());
        assertFalse(idCard.isFinishing());
        Thread.sleep(1000);
        pickPhoto(idCard, R.id.iv_identity_back, R.id.tv_intput_user_information_identity_back_hint);
        // both photos show, as the stand-in serves them back from the upload
        assertTrue(loaded(idCard, R.id.iv_identity_front) && loaded(idCard, R.id.iv_identity_back));
        StartDriver.screen("sign-contract-id-card", idCard, null);
        CommunitySteps.toolbarHolds(idCard, R.id.tv_toolbar_right);
        StartDriver.tap(idCard.findViewById(R.id.tv_toolbar_right));
        assertTrue(shows(contract, "已经上传"));

        // the guardian: details, ID card, household register pages and the signed letter of consent
        StartDriver.tap(contract.findViewById(R.id.et_input_guardian_info));
        StartDriver.grantPermissions(contract);
        Activity guardian = SignedInMe.startNext(GuardianActivity.class);
        type(guardian, R.id.et_guardian_name, "林晚");
        type(guardian, R.id.et_guardian_identity_id, "11010119820315002X");
        type(guardian, R.id.et_guardian_mobile, "13900000002");
        StartDriver.tap(guardian.findViewById(R.id.ll_choose_relationship));
        StartDriver.settle(Duration.ofMillis(500));
        CommunitySteps.tapText(StartDriver.shownDialog().getWindow().getDecorView(), "母子");
        StartDriver.tap(guardian.findViewById(R.id.ll_upload_guardian_identity_card));
        StartDriver.grantPermissions(guardian);
        Activity guardianCard = SignedInMe.startNext(UploadIdentityCardActivity.class);
        pickPhoto(guardianCard, R.id.iv_identity_front, R.id.tv_intput_user_information_identity_front_hint);
        pickPhoto(guardianCard, R.id.iv_identity_back, R.id.tv_intput_user_information_identity_back_hint);
        StartDriver.tap(CommunitySteps.back(guardianCard)); // 返回 hands the photos back as 完成 does
        assertTrue(guardianCard.isFinishing());
        pickPhoto(guardian, R.id.layout_input_user_guardian_household_register_page, R.id.tv_input_user_guardian_household_register_page);
        pickPhoto(guardian, R.id.layout_input_user_household_register_page, R.id.tv_input_user_household_register_page);
        pickPhoto(guardian, R.id.layout_input_user_agreement, R.id.tv_input_user_agreement);
        assertTrue(loaded(guardian, R.id.iv_input_user_agreement));
        StartDriver.screen("sign-contract-guardian", guardian, null);
        CommunitySteps.toolbarHolds(guardian, R.id.tv_toolbar_right);
        StartDriver.tap(guardian.findViewById(R.id.tv_toolbar_right));
        assertTrue(StartDriver.until(guardian::isFinishing));
        assertEquals("已经上传", ((TextView) contract.findViewById(R.id.et_input_guardian_info)).getText().toString());

        // the bank and the district from their pickers (the wheels turned one row on), then the rest
        StartDriver.tap(contract.findViewById(R.id.bank_name));
        StartDriver.settle(Duration.ofSeconds(1));
        Dialog banks = StartDriver.shownDialog();
        dragUp(banks.findViewById(R.id.picker_bank), 120);
        StartDriver.screen("sign-contract-bank-picker", contract, banks);
        StartDriver.tap(banks.findViewById(R.id.tv_dialog_confirm));
        StartDriver.tap(contract.findViewById(R.id.subbranch_district));
        StartDriver.settle(Duration.ofSeconds(1));
        Dialog districts = StartDriver.shownDialog();
        dragUp(districts.findViewById(R.id.picker_district_district), 120);
        StartDriver.tap(districts.findViewById(R.id.tv_dialog_choose_bank_district_ok));
        StartDriver.settle(Duration.ofSeconds(1));
        type(contract, R.id.tv_bank_card_owner_name, "林小满");
        type(contract, R.id.et_bank_card_number, "6222020200112233445");
        type(contract, R.id.et_subbranch_name, "杭州西湖支行");
        type(contract, R.id.et_email, "杭州市西湖区文三路1号");
        type(contract, R.id.et_phone, "13800000001");
        type(contract, R.id.et_qq, "123456789");
        List<String> details = SignedInMe.texts(contract);
        assertTrue(details.toString(), details.contains("中国建设银行") && details.contains("浙江省  杭州市  西湖区"));
        StartDriver.screen("sign-contract-details", contract, null);
        StartDriver.tap(contract.findViewById(R.id.my_next_step));
        assertTrue(StartDriver.until(() -> shows(contract, "信息提交成功")));
        StartDriver.screen("sign-contract-in-review", contract, null);
        contract.onBackPressed(); // the phone's back key
        assertTrue(contract.isFinishing());

        // the editors accepted the details: the contract to sign, on its page (the host's web view: the page's form)
        Activity signing = openContract(home, "待签署");
        // the page loads the contract's address as it opens; a tap before that only loads it (a loading dialog), and a
        // person taps again once the dialog has gone, a second after the last tap: the app drops a second tap on a
        // control within half a second of the real clock (ClickUtil)
        long[] tapped = {System.nanoTime() - 1_000_000_000L};
        assertTrue("签署 opens no contract page", StartDriver.until(() -> {
            if (StartDriver.shownDialog() == null && System.nanoTime() - tapped[0] >= 1_000_000_000L
                    && shadowOf(StartDriver.app()).peekNextStartedActivity() == null) {
                StartDriver.tap(signing.findViewById(R.id.tv_user_sign_message));
                tapped[0] = System.nanoTime();
            }
            return shadowOf(StartDriver.app()).peekNextStartedActivity() != null;
        }));
        Activity web = SignedInMe.startNext(GeneralWebViewActivity.class);
        ShadowWebView view = shadowOf((WebView) web.findViewById(com.ixneren.gluepudding.R.id.wv_webview));
        String page = web(view.getLastLoadedUrl(), null);
        assertTrue(page, page.contains("林小满") && page.contains("《长安小楼》") && page.contains("林晚"));
        Matcher sign = Pattern.compile("action=\"([^\"]+)\"").matcher(page);
        assertTrue(sign.find());
        String signed = web(view.getLastLoadedUrl().replaceFirst("(//[^/]+).*", "$1") + sign.group(1), "agree=1");
        assertTrue(signed, signed.contains("AndroidNativeClient.returnApp();"));
        Object bridge = view.getJavascriptInterface("AndroidNativeClient");
        Method returnApp = bridge.getClass().getMethod("returnApp"); // the page's script calls it
        returnApp.setAccessible(true);
        returnApp.invoke(bridge);
        assertTrue(web.isFinishing());
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(signing); // the host brings the contract back
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(signing);
        assertTrue(StartDriver.until(() -> shows(signing, "100000010")));
        StartDriver.screen("sign-contract-signed", signing, null);
        type(signing, R.id.et_input_email, "linxiaoman@example.com");
        StartDriver.tap(signing.findViewById(R.id.view_download_sign_agreement));
        assertTrue(StartDriver.until(() -> "协议已经发送到linxiaoman@example.com".equals(ShadowToast.getTextOfLatestToast())));
        OnLineSign kept = ((OnLineSignFragmentsActivity) signing).getOnLineSign(); // the stand-in's record, as the app read it
        assertEquals(10, kept.licenseInfo.status);
        assertTrue(kept.book_info.signed);
        assertEquals("林小满", kept.licenseUserInfo.getReal_name());
        assertEquals("中国建设银行", kept.licenseUserInfo.getOpen_account_bank());
        assertEquals("西湖区", kept.licenseUserInfo.getAccount_address_area());
        assertEquals("林晚", kept.licenseUserInfo.guarder_info.name);
        StartDriver.tap(signing.findViewById(R.id.btn_onlinesign_close));
        assertTrue(signing.isFinishing());

        // a later start: the Write tab's button offers the signed book full attendance
        Activity later = StartDriver.run("sign-contract-later").home;
        StartDriver.tap(later.findViewById(R.id.rbtn_write));
        assertTrue(StartDriver.until(() -> later.findViewById(R.id.tv_sign_or_diligent) != null
                && "申请全勤".contentEquals(((TextView) later.findViewById(R.id.tv_sign_or_diligent)).getText())));
        StartDriver.screen("sign-contract-write-tab", later, null);
    }
}
