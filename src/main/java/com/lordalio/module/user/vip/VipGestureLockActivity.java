/*
 * Guards VIP access behind a saved gesture pattern for the current user. onCreate loads the stored
 * pattern string and the saved failure count, and initView turns the string into node ids for
 * GestureLockViewGroup. The gesture listener checks each result against a limit of five failures,
 * which is kept in AppPrefs under the user id. A correct gesture resets the count, closes the
 * screen and can route to an advert target passed in the intent; five failures show a dialog that
 * logs the user out. Back is disabled, so the screen closes only through a correct gesture, the
 * logout button or the forced logout.
 */
package com.lordalio.module.user.vip;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;
import com.lordalio.application.ActivityTracker;
import com.lordalio.content.manager.AppPrefs;
import com.lordalio.content.net.request.SessionRequest;
import com.lordalio.content.session.AccountManager;
import com.lordalio.message.user.UserLogoutMessage;
import com.lordalio.module.common.dialog.MessageDialog;
import com.lordalio.module.common.router.RouteLauncher;
import com.lordalio.module.user.account.AccountLoginActivity;
import com.lordalio.module.user.account.view.AccountHeadView;
import com.lordalio.module.user.vip.widget.GestureLockViewGroup;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.greenrobot.eventbus.EventBus;

public class VipGestureLockActivity extends AnalyticsSupportActivity {

    private AccountHeadView headView;
    private TextView nickNameText;
    private TextView logoutButton;
    private GestureLockViewGroup gestureLockView;
    private TextView tipText;

    /**
     * The stored gesture for this user, one character per node id, as saved by
     * VipGestureLockSetActivity under the same user-id key.
     */
    private String answer;
    /**
     * Loaded from AppPrefs in onCreate, so failures carry over between visits until a correct
     * gesture writes 0 back.
     */
    private int failCount = 0;
    private String advertTarget;

    /**
     * Starts the server logout in the background but does not wait for it. The logout message is
     * posted, this screen is finished and the login screen opens at once, and LogoutTask posts
     * another UserLogoutMessage when it completes.
     */
    private void logout() {
        long currentUserId = AccountManager.getInstance().getUserId();
        LogoutTask logoutTask = new LogoutTask(currentUserId);
        logoutTask.execute();
        EventBus.getDefault().post(new UserLogoutMessage());
        finish();
        Intent intent = new Intent(this, AccountLoginActivity.class);
        startActivity(intent);
    }

    public void initView() {
        headView = (AccountHeadView) findViewById(R.id.iv_bookcover);
        headView.resizeViews(50, 50);
        nickNameText = (TextView) findViewById(R.id.tv_nickname);
        logoutButton = (TextView) findViewById(R.id.tv_switch_user_account);
        tipText = (TextView) findViewById(R.id.tv_tip);
        gestureLockView = (GestureLockViewGroup) findViewById(R.id.gesture_pattern_unlockview);
        // Each character becomes one node id, so "1235" gives {1, 2, 3, 5}. This needs answer to
        // be loaded before initView runs, and each saved id to be a single digit.
        int[] answer_digits = new int[answer.length()];
        for (int i = 0; i < answer.length(); i++) {
            answer_digits[i] = Integer.parseInt(answer.substring(i, i + 1));
        }
        gestureLockView.setAnswer(answer_digits);
        gestureLockView.setOnGestureLockViewListener(new GestureLockViewGroup.OnGestureLockViewListener() {
            @Override
            public void onGestureStart() {
            }

            @Override
            public void onNodeSelected(int cId) {
            }

            @Override
            public void onGestureResult(boolean success) {
                // Because of the failCount check, a correct gesture still counts as a failure once
                // the saved count has reached five, so a locked-out account cannot unlock by
                // drawing correctly.
                if (success && failCount < 5) {
                    //手势密码验证成功后，重置该账户的错误次数
                    AppPrefs.getInstance().setVipGestureErrorTryCount(AccountManager.getInstance().getUserId() + "", 0);
                    // onBackPressed is overridden below to do nothing, so it is finish that
                    // actually closes the screen.
                    onBackPressed();
                    finish();
                    if (StringUtil.isNotBlank(advertTarget)){
                        // Launched from whichever activity is current once this one finishes, not
                        // from this screen.
                        RouteLauncher.launch(ActivityTracker.getInstance().getCurrentActivity(),advertTarget);
                    }
                } else {
                    //验证失败时
                    failCount++;
                    //记录当前账户验证次数
                    AppPrefs.getInstance().setVipGestureErrorTryCount(AccountManager.getInstance().getUserId() + "", failCount);
                    // Example: a saved count of 3 plus this failure gives failCount 4, so rest is
                    // 1 and the tip offers one more chance; at 5, rest is 0 and the exhausted
                    // message is shown.
                    int rest = 5 - failCount;
                    if (rest > 0) {
                        tipText.setText("你还有" + rest + "次机会");
                    } else {
                        tipText.setText("今日机会已用尽");
                    }
                    Animation shake = AnimationUtils.loadAnimation(
                            VipGestureLockActivity.this, R.anim.x_view_shake);
                    tipText.startAnimation(shake);
                    Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                    // Waits 50 ms and then vibrates for 400 ms; the repeat index of -1 means the
                    // pattern plays once.
                    vibrator.vibrate(new long[]{50, 400}, -1);

                    //错误次数达到5次时，提示重新登录，并退出当前账号，关闭页面
                    if (failCount >= 5) {
                        // Logout happens only when the dialog's button is pressed. The gesture
                        // view is not reset on this path, so no further attempt is offered.
                        final MessageDialog.Builder builder=new MessageDialog.Builder(VipGestureLockActivity.this);
                        builder.setMessage("手势密码尝试次数太多了，请重新登录验证身份");
                        builder.setPositiveButton("关闭", new DialogInterface.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(DialogInterface dialog, int which) {
                                logout();
                                dialog.cancel();
                                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                            }
                        });
                        builder.create().show();
                    } else {
                        //延时重置手势，以便重试
                        gestureLockView.resetWithDelay(800);
                    }
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_gesturelock_checkpasswordview);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);//隐藏状态栏
        // titleBar and tintManager are inherited from the base activity; hiding the bar and making
        // the status bar tint fully transparent gives a full-screen lock page.
        titleBar.setVisibility(View.GONE);
        tintManager.setStatusBarTintColor(com.ixneren.gluepudding.R.color.transparent);
        tintManager.setStatusBarAlpha(0.0f);
        //读取手势密码
        answer = AppPrefs.getInstance().getVipGestureLock(AccountManager.getInstance().getUserId() + "");
        //读取验证错误次数
        failCount = AppPrefs.getInstance().getVipGestureErrorTryCount(AccountManager.getInstance().getUserId() + "");
        advertTarget = getIntent().getStringExtra("EXTRA_ADVERT_TARGET");
        // initView must run before setActionListener, because setActionListener uses headView and
        // logoutButton, which initView assigns.
        initView();
        setActionListener();
    }

    /**
     * Ends the web session off the main thread. The user id is captured when the task is built, so
     * it still refers to the account being logged out.
     */
    class LogoutTask extends AsyncTask<String, Integer, Boolean> {
        private long userId;

        public LogoutTask(long userId) {
            this.userId = userId;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // The web-login flag is cleared before the request, so it is off even if
            // destroyWebSession throws.
            sharedPrefUtil.setWebLogin(String.valueOf(userId), false);
            try {
                new SessionRequest().destroyWebSession();
                AccountManager.getInstance().isAccountInfoComplete();
            } catch (ErrorMsgException e) {
                e.printStackTrace();
                // A failed request is only logged and returns false; onPostExecute clears the flag
                // and posts the logout message whatever the result.
                return false;
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            sharedPrefUtil.setWebLogin(String.valueOf(userId), false);

            UserLogoutMessage message = new UserLogoutMessage();
            EventBus.getDefault().post(message);
        }
    }

    //屏蔽返回键，必须通过手势验证
    @Override
    public void onBackPressed() {
    }
    /**
     * Wires the switch-account button to logout and, for a logged-in user, fills in the head view
     * and a masked nickname.
     */
    public void setActionListener() {
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                logout();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        if (AccountManager.getInstance().isLoggedIn()) {
            headView.setUser(AccountManager.getInstance().getAccount());
            headView.resizeViews(50, 50);
            headView.setScreentype(1);
            if (!StringUtil.isEmpty(AccountManager.getInstance().getAccount()
                .getNickName())) {
                String name = AccountManager.getInstance().getAccount().getNickName();

                StringBuffer username = new StringBuffer();
                // Keeps only the first and last characters: "Alice" shows "A***e", and a
                // one-character name "A" shows "A***".
                if (name.length() == 1) {
                    username.append(name + "***");
                } else if (name.length() > 1) {
                    username.append(name.substring(0, 1));
                    username.append("***");
                    username.append(name.substring(name.length() - 1, name.length()));
                } else {
                    username.append("***");
                }
                nickNameText.setText(username.toString());
            }
        }
    }
}
