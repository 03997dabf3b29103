/*
 * Records a new gesture pattern in two passes. The first drawing must touch at least four nodes,
 * and then the same pattern must be drawn again before it is saved for the current user.
 * onNodeSelected appends node ids to firstPattern or secondPattern depending on step. At the end
 * of each drawing, onGestureResult decides whether to advance, restart or save. On a match, the
 * ids are joined into a string under the same AppPrefs key the lock screen reads, and
 * FinishHandler leaves the screen after a short delay.
 */
package com.lordalio.module.user.vip;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordalio.R;
import com.lordalio.content.manager.AppPrefs;
import com.lordalio.content.session.AccountManager;
import com.lordalio.module.user.account.view.AccountHeadView;
import com.lordalio.module.user.vip.widget.GestureLockViewGroup;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class VipGestureLockSetActivity extends AnalyticsSupportActivity {

    private AccountHeadView headView;
    private TextView nickNameText;
    private TextView subTitleText;
    private GestureLockViewGroup previewLockView;
    private GestureLockViewGroup gestureLockView;
    private TextView hintText;
    private Button nextButton;
    private ImageView backButton;

    /**
     * Node ids in drawing order for each pass. Both lists are created at the end of initView and
     * cleared whenever the flow restarts.
     */
    private List<Integer> firstPattern;
    private List<Integer> secondPattern;

    /**
     * 0 while the first pattern is drawn and 1 while it is being confirmed; the listener only ever
     * sets these two values.
     */
    private int step;

    /**
     * Created in onCreate after initView. It is used only after a confirmed second drawing, by
     * which time it exists.
     */
    private FinishHandler handler;

    private void initView() {
        headView = (AccountHeadView) findViewById(R.id.iv_bookcover);
        nickNameText = (TextView) findViewById(R.id.tv_nickname);
        subTitleText = (TextView) findViewById(R.id.tv_switch_user_account);
        hintText = (TextView) findViewById(R.id.tv_tip);
        nextButton = (Button) findViewById(R.id.nextButton);
        backButton = (ImageView) findViewById(R.id.iv_back);//返回按钮显示
        backButton.setVisibility(View.VISIBLE);

        //隐藏头像、昵称和切换按钮
        headView.setVisibility(View.INVISIBLE);
        nickNameText.setVisibility(View.INVISIBLE);
        subTitleText.setVisibility(View.INVISIBLE);

        hintText.setText("绘制你的手势密码");
        previewLockView = (GestureLockViewGroup) findViewById(R.id.gesture_pattern_previewview);
        // The preview grid only displays; it shows the first pattern while the user confirms it.
        previewLockView.setEnabled(false);
        previewLockView.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.VISIBLE);
        gestureLockView = (GestureLockViewGroup) findViewById(R.id.gesture_pattern_unlockview);
        gestureLockView.setOnGestureLockViewListener(new GestureLockViewGroup.OnGestureLockViewListener() {
            @Override
            public void onNodeSelected(int cId) {
                if (step == 0) {
                    firstPattern.add(cId);
                } else {
                    secondPattern.add(cId);
                }
            }

            @Override
            public void onGestureResult(boolean success) {
                if (step == 0) {
                    //第一次绘制手势结束
                    if (firstPattern.size() >= 4) {
                        hintText.setText("再绘制之前的手势");
                        previewLockView.setPattern(firstPattern);
                        gestureLockView.setPattern(firstPattern);
                        step = 1;
                        int[] check_answer = new int[firstPattern.size()];
                        for (int i = 0; i < firstPattern.size(); i++) {
                            check_answer[i] = firstPattern.get(i);
                        }
                        // Giving the widget the first pattern as its answer lets it flag the match
                        // itself, but the listener still compares the two lists on its own below.
                        gestureLockView.setAnswer(check_answer);
                    } else {
                        step = 0;
                        firstPattern.clear();
                        hintText.setText("请至少绘制四个点");
                    }
                } else if (step == 1) {
                    //第二次绘制手势结束
                    boolean checkSuccess = true;
                    // Lengths are compared first, so a confirmation that stops early or adds extra
                    // nodes fails without running the element loop.
                    if (firstPattern.size() == secondPattern.size()) {
                        for (int i = 0; i < firstPattern.size(); i++) {
                            if (firstPattern.get(i) != secondPattern.get(i)) {
                                checkSuccess = false;
                                break;
                            }
                        }
                    } else {
                        checkSuccess = false;
                    }
                    if (checkSuccess) {
                        hintText.setText("手势设定成功");
                        ToastUtil.showShortToast(VipGestureLockSetActivity.this, "手势设定成功");
                        String pattern = patternToString(secondPattern);
                        //保存手势
                        AppPrefs.getInstance().setVipGestureLock(AccountManager.getInstance().getUserId() + "", pattern);
                        previewLockView.setPattern(firstPattern);
                        // Message 0 reaches FinishHandler 400 ms later, so the success text stays
                        // visible briefly before the screen goes back.
                        handler.sendEmptyMessageDelayed(0, 400);
                    } else {
                        Animation shake = AnimationUtils.loadAnimation(
                                VipGestureLockSetActivity.this, R.anim.x_view_shake);
                        hintText.startAnimation(shake);
                        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                        vibrator.vibrate(new long[]{50, 400}, -1);
                        // Empty answers and null patterns clear both grids. With both lists
                        // cleared and step at 0, the next drawing starts a fresh first pass.
                        previewLockView.setAnswer(new int[0]);
                        previewLockView.setPattern(null);
                        gestureLockView.setAnswer(new int[0]);
                        gestureLockView.setPattern(null);
                        hintText.setText("两次绘制不一样，请重新绘制");
                        firstPattern.clear();
                        secondPattern.clear();
                        step = 0;
                    }
                }
                // Runs after every result, so the drawn lines are reset 400 ms later whichever
                // branch ran.
                gestureLockView.resetWithDelay(400);
            }

            @Override
            public void onGestureStart() {
            }
        });

        firstPattern = new ArrayList<Integer>();
        secondPattern = new ArrayList<Integer>();
    }

    private void setActionListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                onBackPressed();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_gesturelock_checkpasswordview);
        initView();
        setActionListener();
        handler = new FinishHandler();
    }

    /**
     * Handles every message the same way by going back; the value sent does not matter.
     */
    private class FinishHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            onBackPressed();
        }
    }

    /**
     * Joins ids with no separator, so [1, 5, 9, 8] becomes "1598"; an empty list yields "".
     */
    private String patternToString(List<Integer> pattern) {
        StringBuffer sb = new StringBuffer();
        String result = "";
        if (pattern.size() > 0) {
            for (int i = 0; i < pattern.size(); i++) {
                sb.append("" + String.valueOf(pattern.get(i)));
            }
            result = sb.toString();
        }
        return result;
    }
}
