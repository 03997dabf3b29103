/*
 * Collects a bank card owner's name, ID number, phone and two ID card photos, checks the phone by
 * SMS code, then submits the owner data and opens the bank info screen. onCreate reads the passed
 * models and starts LoadBankcardTask, whose result is written into the views by fillForm. Each
 * text change, image upload and CheckButtonEnableMessage runs updateSubmitButton, which copies the
 * edit texts back into the shared ownerInfo and recomputes both button states. Photos go from the
 * source sheet to camera or gallery, then to a crop, then to UploadImageTask, whose returned URL
 * showImage stores in ownerInfo. Submitting runs VerifyPhoneTask first when the phone is not yet
 * committed, then SubmitBankcardTask; ownerInfo and bankcardInfo travel through intent extras,
 * saved state and the 901 and 903 result codes.
 */
package com.lordalio.module.user.withdraw;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.DeviceUtil;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.FileUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.ixneren.gluepudding.util.ViewUtil;
import com.lordalio.R;
import com.lordalio.config.StoragePaths;
import com.lordalio.helper.ImageCaptureHelper;
import com.lordalio.content.bean.withdraw.BankcardBasic;
import com.lordalio.content.bean.withdraw.BankcardOwnerBasic;
import com.lordalio.content.net.request.WithdrawApi;
import com.lordalio.content.session.AccountManager;
import com.lordalio.message.user.VerifyCodeStatusMessage;
import com.lordalio.message.user.withdraw.CheckButtonEnableMessage;
import com.lordalio.message.user.withdraw.EnableVerifyMessage;
import com.lordalio.module.common.ActionPopupWindow;
import com.lordalio.module.common.ActionSheetItem;
import com.lordalio.module.common.dialog.TipDialog;
import com.lordalio.module.common.task.BankcardConfigLoadTask;
import com.lordalio.module.user.account.view.CaptchaDialog;
import com.lordalio.module.user.withdraw.util.CardFormatter;
import com.lordalio.module.user.withdraw.util.PhoneNumberWatcher;
import com.lordalio.module.user.withdraw.util.RevertingCardWatcher;
import com.lordalio.toast.PermissionUtil;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InputUserInformationActivity extends AnalyticsSupportActivity implements View.OnClickListener {

    /**
     * Message code used by CountdownHandler; handleMessage ignores any other code.
     */
    private final static int MSG_COUNTDOWN = 909;
    /**
     * Created on the first send-code click and reused for later countdowns.
     */
    private CountdownHandler countdownHandler;

    private ImageButton backButton;
    private EditText nameEdit;
    private EditText idcardEdit;
    private View frontCardLayout;
    private ImageView frontImage;
    private TextView frontHint;
    private ImageView frontIcon;
    private View backCardLayout;
    private ImageView backImage;
    private TextView backHint;
    private ImageView backIcon;
    private EditText phoneEdit;
    private TextView sendCodeButton;
    private View verifyLayout;
    private EditText verifyCodeEdit;
    private TextView submitButton;

    /**
     * True from a send-code click until the countdown reaches zero; while it is set,
     * updatePhoneButton keeps the send button disabled and onENableVerify does nothing.
     */
    private boolean codeSending;

    /**
     * Stays 0 unless AccountManager reports a logged-in user in onCreate; every server task below
     * is given this value.
     */
    private long userId;
    /**
     * 区分从哪进来
     */
    private int fromWhere;
    /**
     * The form's model; updateSubmitButton and showImage write into it. The reference can be
     * replaced by the intent extras, LoadBankcardTask, restored state or a 903 result, so the
     * other methods read the field each time instead of keeping a copy.
     */
    private BankcardOwnerBasic ownerInfo; //原用户信息，注意这个实例的引用是否改变
    private BankcardBasic bankcardInfo;

    /**
     * Set with verifiedPhone when the server reports the owner committed or VerifyPhoneTask
     * succeeds; updateSubmitButton then compares the typed phone against verifiedPhone to switch
     * isCommitted on or off.
     */
    private boolean phoneVerified;
    private String verifiedPhone;

    /**
     * One file path shared by the front and back photos: it is the camera output, the crop output,
     * and the upload source below Android N.
     */
    private String avatarPath = StoragePaths.rootDir + "/avatar.t";

    /**
     * Starting value of each countdown; 60 shows 60 down to 1 once a second, then the button
     * resets about 60 seconds after the click.
     */
    private int countdownSeconds = 60;

    /**
     * Set from VerifyCodeStatusMessage; when true and no picToken is held yet, the send-code click
     * shows a CaptchaDialog first.
     */
    private Boolean needPicVerify = false;
    /**
     * Once a captcha token is stored it is never cleared here, so later sends reuse it without
     * showing the dialog again.
     */
    private String picToken = null;

    private void initView() {
        backButton = (ImageButton) findViewById(R.id.nav_return);
        nameEdit = (EditText) findViewById(R.id.essential_info_name);
        idcardEdit = (EditText) findViewById(R.id.id_card_no_edit);
        phoneEdit = (EditText) findViewById(R.id.phone_edit);
        verifyLayout = findViewById(R.id.verify_layout);
        verifyCodeEdit = (EditText) findViewById(R.id.verification_info_form_edit);
        frontImage = (ImageView) findViewById(R.id.front_image);
        frontIcon = (ImageView) findViewById(R.id.front_camera_icon);
        backImage = (ImageView) findViewById(R.id.back_image);
        backIcon = (ImageView) findViewById(R.id.back_camera_icon);
        frontHint = (TextView) findViewById(R.id.front_hint);
        backHint = (TextView) findViewById(R.id.back_hint);
        sendCodeButton = (TextView) findViewById(R.id.verification_code_btn);
        submitButton = (TextView) findViewById(R.id.submit_btn);
        frontCardLayout = findViewById(R.id.front_id_layout);
        backCardLayout = findViewById(R.id.back_id_layout);

        // 按屏幕宽度（减去左右边距）的比例设置图片尺寸
        double scale = (double) (DisplayUtil.getScreenSize(this)[0] -
                DisplayUtil.dip2px(this, 32)) /
                DisplayUtil.getScreenSize(this)[0];
        // Worked example: on a 1080 px wide screen where 32 dp is 96 px, scale is (1080 - 96) /
        // 1080 ≈ 0.911; the same scale is applied to both photos and both camera icons.
        ViewUtil.setImageSize(this, frontImage, scale);
        ViewUtil.setImageSize(this, backImage, scale);
        ViewUtil.setImageSize(this, frontIcon, scale);
        ViewUtil.setImageSize(this, backIcon, scale);
    }

    /**
     * 刷新验证码按钮状态
     */
    private void updatePhoneButton() {
        // All whitespace is removed, so a display such as "138 0013 8000" counts as 11 digits.
        String phoneStr = phoneEdit.getText().toString().replaceAll("\\s", "");
        // The button is usable only for exactly 11 digits, with no countdown running and a phone
        // not already committed. ownerInfo is dereferenced here, so the model must be set before
        // this runs.
        boolean enable = phoneStr.length() == 11 && !codeSending &&
                !ownerInfo.isCommitted();
        sendCodeButton.setEnabled(enable);
        // The enabled and disabled looks differ only in fill and text color; both use a 2 dp
        // corner radius.
        if (enable) {
            GradientDrawable xmlDrawable = new GradientDrawable();
            xmlDrawable.setGradientType(GradientDrawable.RECTANGLE);
            xmlDrawable.setColor(getResources().getColor(R.color.lordalio_brown));
            xmlDrawable.setCornerRadius(DisplayUtil.dip2px(this, 2));
            sendCodeButton.setBackgroundDrawable(xmlDrawable);
            sendCodeButton.setTextColor(Color.WHITE);
        } else {
            GradientDrawable xmlDrawable = new GradientDrawable();
            xmlDrawable.setGradientType(GradientDrawable.RECTANGLE);
            xmlDrawable.setColor(Color.parseColor("#EEEEEE"));
            xmlDrawable.setCornerRadius(DisplayUtil.dip2px(this, 2));
            sendCodeButton.setBackgroundDrawable(xmlDrawable);
            sendCodeButton.setTextColor(getResources().getColor(
                    R.color.lordalio_grey));
        }
        // Keeps the stripped number in ownerInfo, which is where RequestVerifyCodeTask and
        // VerifyPhoneTask read it from.
        if (ownerInfo != null)
            ownerInfo.setPhone(phoneStr);
    }

    /**
     * Syncs form and model: it restores or clears the verified state for the typed phone, shows or
     * hides the code row, refreshes the send button, enables submit, and copies name, ID number
     * and phone into ownerInfo. It runs from both text watchers, fillForm, showImage and
     * onCheckButtonEnable.
     */
    private void updateSubmitButton() {
        String nameStr = nameEdit.getText().toString().trim();
        String idcardStr = idcardEdit.getText().toString().replaceAll("\\s",
                "");
        String verificationCodeStr = verifyCodeEdit.getText().toString()
                .replaceAll("\\s", "");
        String phoneStr = phoneEdit.getText().toString().replaceAll("\\s", "");

        String frontImageStr = ownerInfo.getIdcardForeImgUrl();
        String backImageStr = ownerInfo.getIdcardBackImgUrl();

        // 若修改了手机号码，需再次验证
        if (phoneVerified && !phoneStr.equals(verifiedPhone)) {
            // Example: with 13800138000 verified, changing the last digit clears isCommitted,
            // shows the code row and requires a code; typing the original number back sets
            // isCommitted again without a new SMS.
            ownerInfo.setIsCommitted(false);
            sendCodeButton.setText("获取验证码");
        } else if (phoneVerified && phoneStr.equals(verifiedPhone)) {
            // 恢复原来的状态
            ownerInfo.setIsCommitted(true);
            sendCodeButton.setText("此号码已验证");
        }

        // A committed phone needs no code, so the code row is hidden.
        int verifyLayoutVisibility = ownerInfo.isCommitted() ? View.GONE : View.VISIBLE;
        verifyLayout.setVisibility(verifyLayoutVisibility);

        updatePhoneButton();

        // Submit needs a non-empty name, an 11-digit phone, both ID image URLs, and either a
        // committed phone or any typed code; the ID number is not part of this test.
        boolean enable = nameStr.length() > 0 && phoneStr.length() == 11
                && StringUtil.isNotBlank(frontImageStr)
                && StringUtil.isNotBlank(backImageStr)
                && (ownerInfo.isCommitted() || verificationCodeStr.length() > 0);

        if (enable) {
            this.submitButton.setEnabled(true);
            GradientDrawable xmlDrawable = new GradientDrawable();
            xmlDrawable.setGradientType(GradientDrawable.RECTANGLE);
            xmlDrawable.setColor(getResources().getColor(R.color.lordalio_brown));
            xmlDrawable.setCornerRadius(DisplayUtil.dip2px(this,3));
            this.submitButton.setBackgroundDrawable(xmlDrawable);
            this.submitButton.setTextColor(Color.WHITE);
        } else {
            this.submitButton.setEnabled(false);
            GradientDrawable xmlDrawable = new GradientDrawable();
            xmlDrawable.setGradientType(GradientDrawable.RECTANGLE);
            xmlDrawable.setColor(getResources().getColor(R.color.lordalio_brown_disable));
            xmlDrawable.setCornerRadius(DisplayUtil.dip2px(this,3));
            this.submitButton.setBackgroundDrawable(xmlDrawable);
            this.submitButton.setTextColor(getResources().getColor(
                    R.color.lordalio_grey));
        }

        // 填入ownerinfo结构中
        ownerInfo.setName(nameStr);
        ownerInfo.setIdcardNum(idcardStr);
        ownerInfo.setPhone(phoneStr);
        // Copies the name into the bank card's tag so the owner name travels on to the bank info
        // screen with bankcardInfo.
        if (bankcardInfo != null && bankcardInfo.getBankcardTag() != null)
            bankcardInfo.getBankcardTag().setOwnerName(nameStr);
    }

    /**
     * 向服务器提交银行卡用户基本信息
     */
    private void submitBankcardInfo() {
        // Name and ID number come from ownerInfo, which updateSubmitButton kept in step with the
        // edit texts.
        new SubmitBankcardTask(userId, ownerInfo.getName(), ownerInfo.getIdcardNum()).execute();
    }

    /**
     * All five clickable views share this activity's onClick, which tells them apart by view id.
     */
    private void setActionListener() {
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        frontCardLayout.setOnClickListener(this);
        backCardLayout.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);

        // 处理phone-edit的显示文字
        PhoneNumberWatcher phoneNumberWatcher = new PhoneNumberWatcher(
                phoneEdit);
        phoneEdit.addTextChangedListener(phoneNumberWatcher);

        // 处理id-card-edit的显示文字
        RevertingCardWatcher idCardWatcher = new RevertingCardWatcher(
                idcardEdit);
        idcardEdit.addTextChangedListener(idCardWatcher);

        // The name watcher refreshes the buttons on each change and caps the name at 15 units as
        // counted by StringUtil.getWordLength.
        nameEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitButton();

                String text = s.toString();

                // Example: pasting a 16-unit name cuts it to 15. setText fires this watcher again,
                // but the shorter text passes the check, so the cycle ends after one extra call,
                // and the second updateSubmitButton stores the cut name.
                if (StringUtil.getWordLength(text) > 15) {
                    // The cursor position is saved first and then clamped, because setText would
                    // otherwise move it, and the old index may be past the end of the shorter
                    // text.
                    int selectIndex = nameEdit.getSelectionEnd();
                    text = StringUtil.getSubword(text, 15);
                    nameEdit.setText(text);
                    nameEdit.setSelection(Math.min(selectIndex, text.length()));
                }
            }
        });

        // Typing a code can enable submit while the phone is uncommitted, so each change re-runs
        // the check.
        verifyCodeEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitButton();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // A 903 result carries back the models of the screen opened by SubmitBankcardTask. It is
        // handled before the RESULT_OK check and for any request code; it replaces ownerInfo and
        // redraws the form.
        if(resultCode ==903){
            fromWhere = data
                    .getIntExtra("WHERE_COME_FROM", 0);
            ownerInfo = data
                    .getParcelableExtra("BankcardOwnerBasic");
            bankcardInfo = data
                    .getParcelableExtra("BankcardBasic");

            // Keeps later calls from dereferencing a null ownerInfo when the extra is missing.
            if (ownerInfo == null)
                ownerInfo = new BankcardOwnerBasic();

            fillForm(ownerInfo);
            return;
        }
        // A cancelled camera, gallery or crop stops here, so no crop or upload starts.
        if (resultCode != RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }


        // The size array is 214 x 135 followed by three times that, 642 x 405; both pairs keep the
        // same 214:135 ratio.
        int idWidth = 214, idHeight = 135;
        int[] size = new int[]{idWidth, idHeight, 3 * idWidth, 3 * idHeight};

        // Request codes form two chains: front 0 (camera) or 1 (gallery) leads to crop 2, which
        // uploads type 0; back 10 or 11 leads to crop 12, which uploads type 1.
        switch (requestCode) {
            case 0: // front-id-take-photo
                cropImageFromFile(2, size);
                break;
            case 1: // front-id-choose-photo
                cropImageFromUri(data.getData(), 2, size);
                break;
            case 2: // front-id-crop
                uploadImage(0);
                break;
            case 10: // back-id-take-photo
                cropImageFromFile(12, size);
                break;
            case 11: // back-id-choose-photo
                cropImageFromUri(data.getData(), 12, size);
                break;
            case 12: // back-id-crop
                uploadImage(1);
                break;
            default:
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns the edited models with code 901 so the calling screen receives the current form data
     * on back.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("WHERE_COME_FROM", fromWhere);
        intent.putExtra("BankcardOwnerBasic", ownerInfo);
        intent.putExtra("BankcardBasic", bankcardInfo);
        setResult(901, intent);
        super.onBackPressed();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckButtonEnable(CheckButtonEnableMessage msg) {
        // Only a message with bank id -1 and no branch district ids refreshes the buttons here;
        // other variants are ignored.
        if(msg.getBankId() == -1 && msg.getBranchDistrictIds() == null){
            updateSubmitButton();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.nav_return:
                onBackPressed();
                break;
            case R.id.front_id_layout:
                // The camera permission is needed for both photo sources. When it is missing the
                // click only requests it, and the user has to tap the card area again to get the
                // sheet.
                if(PermissionUtil.hasPermission(this,Manifest.permission.CAMERA)){
                    hideKeyboard();
                    showImageSourceDialog(0, 1);
                }else{
                    PermissionUtil.requestSinglePermission(InputUserInformationActivity.this,Manifest.permission.CAMERA);
                }
                break;
            case R.id.back_id_layout:
                if(PermissionUtil.hasPermission(this,Manifest.permission.CAMERA)){
                    hideKeyboard();
                    showImageSourceDialog(10, 11);
                }else{
                    PermissionUtil.requestSinglePermission(InputUserInformationActivity.this,Manifest.permission.CAMERA);
                }
                break;
            case R.id.verification_code_btn:
                // 运行环境不可用时不处理
                if(!CardFormatter.detectEnvironmentAvailable(this)) {
                    // The early return skips the tracking call at the end of onClick, so the click
                    // is tracked here.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // On captcha confirm, the token is stored and onClick is re-entered for the send
                // button, which now takes the else branch and sends the code.
                if(needPicVerify && picToken == null){
                    final CaptchaDialog captchaDialog = new CaptchaDialog(InputUserInformationActivity.this);
                    captchaDialog.setListener(new CaptchaDialog.CaptchaDialogListener() {
                        @Override
                        public void onCancel() {
                            captchaDialog.dismiss();
                        }

                        @Override
                        public void onConfirm(String token) {
                            picToken = token;
                            onClick(sendCodeButton);
                            captchaDialog.dismiss();
                        }
                    });
                    captchaDialog.show();
                }else{
                    // codeSending is set before updatePhoneButton so the button is disabled at
                    // once. The countdown starts without waiting for RequestVerifyCodeTask, so it
                    // runs even when the request fails.
                    codeSending = true;
                    new RequestVerifyCodeTask(userId, ownerInfo.getPhone(),picToken)
                            .execute();
                    updatePhoneButton();
                    // One handler is kept per activity; a second countdown cannot overlap because
                    // the button stays disabled until the first ends.
                    if (countdownHandler == null)
                        countdownHandler = new CountdownHandler(InputUserInformationActivity.this);
                    Message msg = Message.obtain();
                    msg.what = MSG_COUNTDOWN;
                    // The seconds are sent boxed as an Integer, which handleMessage casts back.
                    msg.obj = countdownSeconds;
                    countdownHandler.sendMessage(msg);
                }

                break;
            case R.id.submit_btn:
                // 运行环境不可用时不处理
                if(!CardFormatter.detectEnvironmentAvailable(this)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // An uncommitted phone is verified first, and VerifyPhoneTask starts the submit on
                // success; a committed phone is submitted directly.
                if (!ownerInfo.isCommitted()) {
                    String code = verifyCodeEdit.getText().toString().trim();
                    new VerifyPhoneTask(userId, ownerInfo.getPhone(), code).execute();
                } else {
                    submitBankcardInfo();
                }
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ownerInfo and bankcardInfo may be null here; LoadBankcardTask supplies or creates
        // ownerInfo when its result arrives.
        fromWhere = getIntent().getIntExtra("WHERE_COME_FROM", 0);
        ownerInfo = getIntent().getParcelableExtra("BankcardOwnerBasic");
        bankcardInfo = getIntent().getParcelableExtra("BankcardBasic");

        if (AccountManager.getInstance().isLoggedIn())
            userId = AccountManager.getInstance().getUserId();

        setContentView(R.layout.activity_input_bankcard_user_info_layout);

        // The guard avoids registering twice; onDestroy unregisters.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }


        // The views must be found before listeners are attached to them, and both must exist
        // before LoadBankcardTask calls fillForm.
        initView();
        setActionListener();
        // 先从服务器拿用户信息，填入
        new LoadBankcardTask().execute(userId);
        //加载参数
        new BankcardConfigLoadTask(this).execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only messages whose callback id matches phoneEdit's view id count, and only while no
     * countdown is running, so a countdown keeps its disabled button.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onENableVerify(EnableVerifyMessage message){
        if(!codeSending && message.getCallbackId() == phoneEdit.getId()){
            updatePhoneButton();
        }
    }

    /**
     * If this runs before LoadBankcardTask finishes, ownerInfo is non-null and the task keeps it,
     * so the restored data wins over the server copy.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        fromWhere = savedInstanceState.getInt("WHERE_COME_FROM", 0);
        ownerInfo = savedInstanceState.getParcelable("BankcardOwnerBasic");
        bankcardInfo = savedInstanceState.getParcelable("BankcardBasic");

        if (ownerInfo == null)
            ownerInfo = new BankcardOwnerBasic();

        fillForm(ownerInfo);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the same three keys that onRestoreInstanceState reads back.
        outState.putInt("WHERE_COME_FROM", fromWhere);
        outState.putParcelable("BankcardOwnerBasic", ownerInfo);
        outState.putParcelable("BankcardBasic", bankcardInfo);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVerifyCodeStatus(VerifyCodeStatusMessage message){
        // Decides whether the next send-code click must first obtain a captcha token.
        needPicVerify = message.getIs_sms_need_pic();
        message.getIs_sms_need_token();
    }

    /**
     * 隐藏软键盘
     */
    public void hideKeyboard() {
        // Hides the soft keyboard before the photo source sheet appears.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);

    }

    /**
     * 填入已获得的信息
     */
    private void fillForm(BankcardOwnerBasic info) {

        String name = info.getName();
        String idCard = info.getIdcardNum();
        String phone = info.getPhone();

        phoneEdit.setText(phone);
        nameEdit.setText(name);
        idcardEdit.setText(idCard);

        // 填充两张图片
        showImage(0, info.getIdcardForeImgUrl());
        showImage(1, info.getIdcardBackImgUrl());

        updateSubmitButton();
    }

    /**
     * The two request codes choose the front or back chain handled in onActivityResult. A temp
     * image file is created before the sheet is shown, for the camera and for the Android N
     * upload.
     */
    private void showImageSourceDialog(final int requestTakePhoto,final int requestChoosePhoto) {
        ImageCaptureHelper.createTempImageFile();
        List<ActionSheetItem> itemList = new ArrayList<ActionSheetItem>();
        // The first entry is a grey title row; choosing it (index 0) does nothing.
        itemList.add(new ActionSheetItem(0, "添加/变更图片", "#999999"));
        itemList.add(new ActionSheetItem(0, "拍照", "#424242"));
        itemList.add(new ActionSheetItem(0, "从相册获取", "#424242"));

        ActionPopupWindow popupWindow = new ActionPopupWindow(this, itemList);
        popupWindow.setClickListener(new ActionPopupWindow.OnItemClickListener() {
            @Override
            public void onClick(int which) {
                // Without external storage only a toast is shown; otherwise the cache directory is
                // created before either source is used.
                if (DeviceUtil.isExistSDCard()) {
                    FileUtil.creatDirs(StoragePaths.cacheDir + File.separatorChar);
                    switch (which) {
                        case 0:
                            break;
                        case 1:
                            ImageCaptureHelper.captureImageWithPath(InputUserInformationActivity.this,
                                    ImageCaptureHelper.getCurrentImageFile(), avatarPath, requestTakePhoto);
                            break;
                        case 2:
                            try {
                                Intent intent = new Intent();
                                intent.setType("image/*");
                                // KitKat and later use ACTION_PICK; older versions use an openable
                                // GET_CONTENT. If starting fails, a plain GET_CONTENT with the
                                // same request code is tried.
                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                                    intent.setAction(Intent.ACTION_PICK);
                                } else {
                                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                                    intent.setAction(Intent.ACTION_GET_CONTENT);
                                }
                                startActivityForResult(intent, requestChoosePhoto);
                            } catch (Exception e) {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_GET_CONTENT);
                                intent.setType("image/*");
                                startActivityForResult(intent, requestChoosePhoto);
                            }
                            break;
                    }
                } else {
                    ToastUtil.showShortToast(InputUserInformationActivity.this, "扩展卡不可用!");
                }
            }
        });
        popupWindow.showAtBottom(findViewById(R.id.root_layout));
    }

    /**
     * A blank URL shows a light grey placeholder and leaves the hint visible. A non-blank URL
     * hides the hint, loads the image and stores the URL in ownerInfo, which is what
     * updateSubmitButton checks; any type other than 0 takes the back-side branch.
     */
    private void showImage(int type/* 0-正, 1-反 */, String imgUrl) {

        if (StringUtil.isBlank(imgUrl)) {
            ColorDrawable defaultDrawable = new ColorDrawable(
                    Color.parseColor("#eeeeee"));

            if (type == 0)
                frontImage.setImageDrawable(defaultDrawable);
            else if (type == 1)
                backImage.setImageDrawable(defaultDrawable);
        } else {
            if (type == 0) {
                frontHint.setVisibility(View.GONE);

                if (ownerInfo != null) {
                    ImageLoadUtil.forceDisplayImage(frontImage, imgUrl, 0);
                    ownerInfo.setIdcardForeImgUrl(imgUrl);
                }
            } else {
                backHint.setVisibility(View.GONE);

                if (ownerInfo != null) {
                    ImageLoadUtil.forceDisplayImage(backImage, imgUrl, 0);
                    ownerInfo.setIdcardBackImgUrl(imgUrl);
                }
            }
        }

        updateSubmitButton();
    }

    /**
     * Crops the file at avatarPath, where the camera step was told to write its output.
     */
    private void cropImageFromFile(int requestCode, int[] size) {
        /**
         * 裁剪图片
         */
        ImageCaptureHelper.cropImage(this, Uri.fromFile(new File(avatarPath)), requestCode, size);
    }

    /**
     * A gallery URI is cropped into avatarPath, so both sources end up at the same path.
     */
    private void cropImageFromUri(Uri uri, int requestCode, int[] size) {
        ImageCaptureHelper.cropImageToPath(this, uri, avatarPath, requestCode, size);
    }

    /**
     * Android N and later upload the current temp image file; older versions upload the cropped
     * file at avatarPath.
     */
    private void uploadImage(int type) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            new UploadImageTask(userId, type, ImageCaptureHelper.getCurrentImageFile()).execute();
        } else{
            new UploadImageTask(userId, type, new File(avatarPath)).execute();
        }
    }

    /**
     * Fetches the saved owner data for the given user id; on an ErrorMsgException it returns null
     * and keeps the server message in errorMsg for the toast.
     */
    class LoadBankcardTask extends AsyncTask<Long, Integer, BankcardOwnerBasic> {

        private TipDialog progressDialog;
        private String errorMsg;

        @Override
        protected BankcardOwnerBasic doInBackground(Long... params) {
            BankcardOwnerBasic info = null;
            try {
                info = WithdrawApi.getInstance().fetchBankcardOwner(
                        params[0]);

            } catch (ErrorMsgException e) {
                e.printStackTrace();
                errorMsg = e.getErrorMsg();
            }
            return info;
        }

        @Override
        protected void onPreExecute() {
            if (progressDialog == null)
                progressDialog = new TipDialog(InputUserInformationActivity.this, "正在加载...");
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(BankcardOwnerBasic result) {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();

            if (result != null) {
                // A committed server result marks its phone as verified, so editing the phone
                // later clears the state and putting it back restores it.
                if(result.isCommitted()){
                    phoneVerified = true;
                    verifiedPhone = result.getPhone();
                    sendCodeButton.setText("此号码已验证");
                }
                // An ownerInfo passed in by intent or restored state is kept; the server result is
                // used only when none exists.
                if (ownerInfo == null)
                    ownerInfo = result;
                fillForm(ownerInfo);
            } else {
                // On failure, a missing model becomes an empty one, while a passed-in committed
                // model still counts as verified with its own phone.
                ToastUtil.showShortToast(InputUserInformationActivity.this, errorMsg);
                if (ownerInfo == null)
                    ownerInfo = new BankcardOwnerBasic();
                else if(ownerInfo.isCommitted()){
                    phoneVerified = true;
                    verifiedPhone = ownerInfo.getPhone();
                    sendCodeButton.setText("此号码已验证");
                }
                fillForm(ownerInfo);
            }
        }
    }

    /**
     * Uploads one ID side and returns its URL. The execute parameters are unused because the user
     * id, side and file are set in the constructor. A null result means failure, and errorMsg is
     * shown.
     */
    class UploadImageTask extends AsyncTask<String, Integer, String> {

        private TipDialog progressDialog;
        private String errorMsg;

        private long userId;

        private int type;// 0-正面，1-反面

        private File imgFile;

        public UploadImageTask(long userId, int type, File file) {
            this.userId = userId;
            this.type = type;
            this.imgFile = file;
        }

        @Override
        protected String doInBackground(String... params) {
            String imgUrl = null;
            try {
                imgUrl = WithdrawApi.getInstance()
                        .uploadIdcardImage(
                                userId, type, imgFile);
            } catch (ErrorMsgException e) {
                errorMsg = e.getErrorMsg();
            }
            return imgUrl;
        }

        @Override
        protected void onPreExecute() {
            if (progressDialog == null)
                progressDialog = new TipDialog(InputUserInformationActivity.this, "正在上传...");
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String result) {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();

            if (result != null) {
                // Stores the URL in ownerInfo and shows the image for the side named by type.
                showImage(type, result);
            } else {
                ToastUtil.showShortToast(InputUserInformationActivity.this, errorMsg);
            }
        }
    }

    /**
     * Sends name and ID number. On success it opens InputUserBankInfoActivity with request code
     * 900, and that screen can send the models back with result code 903.
     */
    class SubmitBankcardTask extends AsyncTask<Void, Integer, Void> {

        private String errorMsg;
        private TipDialog progressDialog;

        private long userId;

        private String idcardNum;
        private String name;

        public SubmitBankcardTask(long userId, String name, String idcardNum) {
            this.userId = userId;
            this.name = name;
            this.idcardNum = idcardNum;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                WithdrawApi.getInstance().updateBankcardOwner(userId, name, idcardNum);
            } catch (ErrorMsgException e) {
                e.printStackTrace();
                errorMsg = e.getErrorMsg();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            if (progressDialog == null)
                progressDialog = new TipDialog(InputUserInformationActivity.this, "正在上传...");
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Void result) {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();

            // Success is judged only by errorMsg being null, since doInBackground always returns
            // null.
            if (errorMsg != null) { // 操作失败
                ToastUtil.showShortToast(InputUserInformationActivity.this, errorMsg);
            } else {
                // 进入银行卡信息输入界面
                Intent intent = new Intent(InputUserInformationActivity.this, InputUserBankInfoActivity.class);
                intent.putExtra("WHERE_COME_FROM", fromWhere);
                intent.putExtra("BankcardOwnerBasic", ownerInfo);
                intent.putExtra("BankcardBasic", bankcardInfo);
                InputUserInformationActivity.this.startActivityForResult(intent, 900);
            }
        }
    }

    /**
     * Asks the server to send an SMS code to the phone with the captcha token and device id. The
     * device id is read in the constructor, on the calling thread. A failure only shows a toast;
     * the countdown keeps running.
     */
    class RequestVerifyCodeTask extends AsyncTask<Void, Integer, Void> {

        private String errorMsg;
        private TipDialog progressDialog;

        private long userId;
        private String phone;
        private String picToken;
        private String deviceId;

        public RequestVerifyCodeTask(long userId, String phone,String picToken) {
            this.userId = userId;
            this.phone = phone;
            this.picToken = picToken;
            this.deviceId = DeviceUtil.getDeviceUniqueId(InputUserInformationActivity.this);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                WithdrawApi.getInstance().bindPhone(userId, phone,picToken,deviceId);
            } catch (ErrorMsgException e) {
                e.printStackTrace();
                errorMsg = e.getErrorMsg();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            if (progressDialog == null)
                progressDialog = new TipDialog(InputUserInformationActivity.this, "正在获取...");
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Void result) {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();

            if (errorMsg != null) { // 操作失败
                ToastUtil.showShortToast(InputUserInformationActivity.this, errorMsg);
            }
        }
    }

    /**
     * Checks the typed code for the phone; on success it marks the model committed, records the
     * verified number and chains into submitBankcardInfo.
     */
    class VerifyPhoneTask extends AsyncTask<Void, Integer, Void> {

        private String errorMsg;

        private TipDialog progressDialog;

        private long userId;

        private String phone;
        private String code;

        public VerifyPhoneTask(long userId, String phone, String code) {
            this.userId = userId;
            this.phone = phone;
            this.code = code;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                WithdrawApi.getInstance().verifyPhone(userId, phone, code);
            } catch (ErrorMsgException e) {
                e.printStackTrace();
                errorMsg = e.getErrorMsg();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            if (progressDialog == null)
                progressDialog = new TipDialog(InputUserInformationActivity.this, "正在上传...");
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Void result) {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();

            if (errorMsg != null) { // 操作失败
                ToastUtil.showShortToast(InputUserInformationActivity.this, errorMsg);
            } else {
                // Recording the phone here makes later edits to it clear isCommitted in
                // updateSubmitButton, and restores it if the number is typed back.
                ownerInfo.setIsCommitted(true);
                phoneVerified = true;
                verifiedPhone = ownerInfo.getPhone();

                submitBankcardInfo();
            }
        }
    }

    /**
     * 验证码计时Handler
     */
    class CountdownHandler extends Handler {

        /**
         * A weak reference, so a pending delayed message does not keep a destroyed activity;
         * handleMessage stops when it is gone.
         */
        WeakReference<InputUserInformationActivity> activityRef;

        public CountdownHandler(InputUserInformationActivity activity) {
            this.activityRef = new WeakReference<InputUserInformationActivity>(
                    activity);
        }

        @Override
        public void handleMessage(Message msg) {
            InputUserInformationActivity activity = activityRef.get();
            if (activity == null)
                return;
            if (msg.what == MSG_COUNTDOWN) {
                int seconds = (Integer) msg.obj;
                // Each message shows the remaining seconds and posts seconds - 1 one second later;
                // for 60 this gives texts 60 to 1, and the message with 0 ends the countdown.
                if (seconds > 0) {
                    sendCodeButton.setText(seconds + "s后重新获取");

                    Message tempMsg = Message.obtain();
                    tempMsg.what = MSG_COUNTDOWN;
                    tempMsg.obj = seconds - 1;
                    sendMessageDelayed(tempMsg, 1000L);
                } else { // 计时结束
                    sendCodeButton.setText("获取验证码");
                    // Clearing codeSending before updatePhoneButton lets the button become usable
                    // again if the phone still has 11 digits and is not committed.
                    codeSending = false;
                    updatePhoneButton();
                }
            }
        }
    }
}
