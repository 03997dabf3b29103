/*
 * Shows the about screen with the version label, links to the guide, topic, store rating, update
 * check and legal pages, plus two hidden tap-count features. Every clickable view is wired to
 * onClick, which handles each tap by view id. The diagnose entry either reuses a code accepted
 * within the last thirty minutes, kept in AppPrefs, or asks for a new code that checkMagicCode
 * compares against one derived from the current time. Five icon taps toast channel and build data,
 * and ten secret-text taps open a dialog that switches the HTTPS preference; both tap counts share
 * clickCount.
 */
package com.lordalio.module.setting;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.core.BaseApp;
import com.ixneren.gluepudding.util.ChannelUtil;
import com.ixneren.gluepudding.util.PackageUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.application.TangYuanApp;
import com.lordalio.application.config.AppConfig;
import com.lordalio.content.manager.AppPrefs;
import com.lordalio.module.common.dialog.InputDialog;
import com.lordalio.module.common.router.RouteLauncher;
import com.lordalio.module.common.task.UpgradeDialogTask;
import com.lordalio.module.portlet.UserGuideActivity;
import com.lordalio.module.setting.diagnose.DiagnosePortletActivity;
import com.lordalio.module.setting.diagnose.VerifyCodeDialog;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.qq.e.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class AboutTangYuanActivity extends AnalyticsSupportActivity implements View.OnClickListener {
    private ImageView backButton;
    private ImageView appIcon;
    /**
     * 隐藏功能的连续点击计数
     */
    private int clickCount = 0;/**
     * 检测apk是否有更新
     */
    private View updateItem;
    /*** 帮助说明 */
    private View guideItem;
    /**
     * 专题入口
     */
    private View topicItem;
    private View rateItem;/**
     * 当前APP版本信息
     */
    private TextView versionText;
    /**
     * 诊断入口
     */
    private View diagnoseItem;
    //版权声明
    private TextView copyrightText;
    //连续点击可切换https开关
    private TextView secretText;

    /**
     * Assigned in onCreate; openDiagnose and the code dialog read and write the last accepted
     * diagnose code and its acceptance time through it.
     */
    private AppPrefs settings;

    /**
     * 检测消息是否为MagicCode
     */
    private boolean checkMagicCode(String msg) {
        // Needs a non-blank message of at least eight characters; only its first six characters
        // are compared, so the rest can be anything.
        if (!StringUtil.isBlank(msg) && msg.length() >= 8) {
            String code6 = msg.substring(0, 6); //消息前6位
            long currTimes = System.currentTimeMillis() / 1000; //获取当前时间戳

            // Rounds the current epoch seconds down to a multiple of 599, so the expected code
            // stays the same for one 599-second window and changes at each boundary; e.g. 12345678
            // has remainder 288 and rounds to 12345390.
            String newBeforeDate = String.valueOf(currTimes - currTimes % (595 + 4)); //按599秒（约10分钟）取整的时间戳

            StringBuilder sb = new StringBuilder();
            // Reverses the digits of the rounded value, so 12345390 becomes 09354321.
            for (int i = newBeforeDate.length() - 1; i >= 0; i--) {
                sb.append(newBeforeDate.charAt(i));
            }

            // Keeps the first six reversed digits, 093543 in the example, so a message such as
            // 093543xy passes until the window ends; the rounded value must have at least six
            // digits for this substring.
            String newMagicCode = sb.toString().substring(0, 6);
            String passWord = "password" + newMagicCode;


            if (newMagicCode.equals(code6)) {
                return true;
            }
        }

        return false;
    }

    private void openDiagnose() {
        // A stored code is reused only when one exists and its acceptance time is under thirty
        // minutes old; otherwise the user must enter a fresh one.
        String lastCode = settings.getDiagnoseLastValidCode();
        long lastTime = settings.getDiagnoseLastValidTime();

        if (!StringUtil.isNotBlank(lastCode) || !isWithinThirtyMinutes(lastTime)) {//判断30分钟（半个小时）
            showMagicCodeDialog(); //显示magicCode输入框
        } else {

            //判断半个小时内就自动获取之前的valid code打开诊断页面
            Intent intent = new Intent(AboutTangYuanActivity.this, DiagnosePortletActivity.class);
            // DiagnosePortletActivity receives the accepted code under the MagicCode extra, both
            // here and after a new code is entered.
            intent.putExtra("MagicCode", lastCode);
            startActivity(intent);
        }
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        appIcon = (ImageView) findViewById(R.id.aty_icon);
        guideItem = findViewById(R.id.ll_user_guide);
        topicItem = findViewById(R.id.ll_topic);
        rateItem = findViewById(R.id.rate_item);
        updateItem = findViewById(R.id.update_item);
        versionText = (TextView) findViewById(R.id.version_text);
        // Shows the version name with a V prefix, e.g. V3.2.1 for a version name of 3.2.1.
        versionText.setText("当前版本 V" + TangYuanApp.getInstance().getVersionName());
        diagnoseItem = findViewById(R.id.diagnose_item);
        copyrightText = (TextView) findViewById(R.id.tv_copyright);
        secretText = (TextView) findViewById(R.id.tv_secret);
        if (!PackageUtil.isMainPackage()) {
            copyrightText.setVisibility(View.GONE);
            secretText.setVisibility(View.GONE);
            guideItem.setVisibility(View.GONE);
        }

        if (!PackageUtil.isTangYuan()) {
            ((TextView) findViewById(com.ixneren.gluepudding.R.id.tv_title)).setText("关于" + getString(R.string.app_name));
            ((TextView) findViewById(R.id.tv_agreement)).setText(String.format("%s用户协议", ""));
            ((TextView) findViewById(R.id.tv_privacy_policy)).setText(String.format("%s隐私政策", ""));
            copyrightText.setText(String.format("%s版权声明", getString(R.string.app_name)));
        }

        // Each view registered here routes its taps to onClick, which tells them apart by id.
        backButton.setOnClickListener(this);
        appIcon.setOnClickListener(this);
        guideItem.setOnClickListener(this);
        topicItem.setOnClickListener(this);
        rateItem.setOnClickListener(this);
        updateItem.setOnClickListener(this);
        diagnoseItem.setOnClickListener(this);
        copyrightText.setOnClickListener(this);
        secretText.setOnClickListener(this);
    }

    private boolean isWithinThirtyMinutes(long lastTime) {
        // A time of zero or below means no code was ever accepted and always counts as expired.
        if (lastTime <= 0) return false;
        long currTime = System.currentTimeMillis(); //获取当前时间戳
        // Integer division truncates to whole minutes: 29 minutes 59 seconds gives 29 and is still
        // within, while exactly 30 minutes is not.
        long diffTimes = (currTime - lastTime) / 1000 / 60; //计算时间差
        //判断是否小于30分钟（半小时）
        return diffTimes < 30;
    }

    /**
     * 显示MagicCode对话框
     */
    private void showMagicCodeDialog() {
        // The dialog stays open until the user cancels or a valid code is entered.
        final VerifyCodeDialog dialog = new VerifyCodeDialog(AboutTangYuanActivity.this);

        dialog.setListener(new VerifyCodeDialog.OnVerifyListener() {
            @Override
            public void onCancel() {
                dialog.dismiss();

            }

            @Override
            public void onConfirm(String code) {
                // A blank entry only shows a hint and a wrong code only shows a retry message; in
                // both cases the dialog stays open.
                if (StringUtil.isBlank(code)) {
                    ToastUtil.showShortToast(AboutTangYuanActivity.this, "请输入小助手提供的验证码!");
                } else {
                    if (checkMagicCode(code)) {
                        dialog.dismiss();
                        // Storing the code with the current time lets openDiagnose skip this
                        // dialog for the next thirty minutes.
                        settings.setDiagnoseLastValidCode(code);
                        settings.setDiagnoseLastValidTime(System.currentTimeMillis());
                        //开启诊断界面
                        Intent intent = new Intent(AboutTangYuanActivity.this, DiagnosePortletActivity.class);
                        intent.putExtra("MagicCode", code);
                        startActivity(intent);
                    } else {
                        ToastUtil.showShortToast(AboutTangYuanActivity.this, "姿势不对，请重新输入!");
                    }
                }
            }
        });
        dialog.show();
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.rate_item:
                try {
                    // The market scheme is handled by an installed app store; with none,
                    // startActivity throws ActivityNotFoundException and a toast is shown instead.
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(it);
                } catch (ActivityNotFoundException e) {
                    ToastUtil.showShortToast(AboutTangYuanActivity.this, "手机未检测到任何应用市场！");
                }
                break;
            case R.id.update_item:
                // When needCheckUpdate returns false the tap does nothing.
                if (PackageUtil.needCheckUpdate()) {
                    UpgradeDialogTask dailog = new UpgradeDialogTask(this, true);
                    dailog.execute("");
                }
                break;
            case R.id.diagnose_item:
                openDiagnose();
                break;
            case R.id.aty_icon:
                // Secret-text taps also raise clickCount, so taps on either view add up toward
                // both thresholds.
                clickCount++;
                // On the fifth counted tap the toast shows channel, version code and channel code;
                // an exception while reading them is swallowed, and the count is reset either way.
                if (clickCount >= 5) {
                    try {
                        ToastUtil.showShortToast(AboutTangYuanActivity.this, "channel: " + BaseApp.getApp().getChannelId() + "\n" + "code: " + BaseApp.getApp().getVersionCode() +
                                "\nchannelCode: " + ChannelUtil.getChannelCode(AboutTangYuanActivity.this) + "\n" +
                                " debug : " + false);
                    } catch (Exception e) {
                    }
                    clickCount = 0;
                }
                break;
            case R.id.tv_agreement:
                RouteLauncher.open(AboutTangYuanActivity.this, AppConfig.URL_USER_AGREEMENT);
                break;
            case R.id.tv_privacy_policy:
                RouteLauncher.open(AboutTangYuanActivity.this, AppConfig.URL_USER_PRIVATE);
                break;
            case R.id.tv_copyright:
                RouteLauncher.open(AboutTangYuanActivity.this, AppConfig.URL_USER_PRIVACYPOLICY);
                break;
            case R.id.tv_secret:
                // 连续点击10次：输入http关闭https请求，其他输入则开启
                clickCount++;
                // Ten counted taps open the input dialog; only the exact text http turns HTTPS
                // requests off, while any other text or an empty entry turns them on.
                if (clickCount >= 10) {
                    final InputDialog.Builder builder = new InputDialog.Builder(mContext);
                    builder.setMessage("芝麻开门");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(DialogInterface dialog, int which) {

                            String inpuText = builder.getInputText();
                            if (!TextUtils.isEmpty(inpuText)) {
                                if ("http".equals(inpuText)) {
                                    AppPrefs.getInstance().setHttpsRequest(false);
                                } else {
                                    AppPrefs.getInstance().setHttpsRequest(true);
                                }
                            } else {
                                AppPrefs.getInstance().setHttpsRequest(true);
                            }
                            dialog.dismiss();
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        }
                    });
                    builder.create().show();
                    clickCount = 0;
                }
                break;
            case R.id.ll_user_guide:
                //帮助指引
                Intent intent = new Intent(this, UserGuideActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case R.id.ll_topic:
                //专题
                RouteLauncher.open(AboutTangYuanActivity.this, "typ://topic/2");
                break;
        }

        // Every click, whatever its id, is reported to the analytics helper after it is handled.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up views, and settings is assigned first
        // so that later taps can use it.
        setContentView(R.layout.fragment_about_item);
        settings = AppPrefs.getInstance();
        initViews();
    }

}
