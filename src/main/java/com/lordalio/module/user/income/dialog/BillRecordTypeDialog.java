/*
 * Bottom-anchored dialog that lets the user pick one BillRecordsActivity.RecordType from six tabs,
 * highlights the chosen tab and reports it to an optional listener. The constructor sizes the
 * window and builds two slide animations; createContentView inflates the tabs and binds clicks,
 * prepareContent applies the first highlight, and onAttachedToWindow starts the slide-in. A tab
 * click updates recordType, restyles, notifies the listener and calls dismiss, which plays the
 * slide-out and calls dismissDialog only when it ends. The isEntering and isExiting flags, set by
 * the animation listeners, block touches and the back key while either animation runs.
 */
package com.lordalio.module.user.income.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixneren.gluepudding.util.DeviceUtil;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.lordalio.R;
import com.lordalio.module.common.dialog.BaseDialog;
import com.lordalio.module.user.income.BillRecordsActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class BillRecordTypeDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Inflated layout root; the layout's root element must be a FrameLayout because
     * createContentView casts to it.
     */
    private FrameLayout rootView;

    /**
     * Each tab stands for one RecordType, but the view ids differ from the field names: rewardTab
     * is tv_donate, contentTab is tv_book_content and adTab is tv_ads, and onClick matches on
     * those ids.
     */
    private TextView allTab;
    private TextView rewardTab;
    private TextView awardTab;
    private TextView contentTab;
    private TextView withdrawTab;
    private TextView adTab;

    /**
     * Selected type: starts as the constructor argument and is overwritten on each matched tab
     * click; it must be non-null when updateTabStyles switches on it, since a switch on a null
     * enum throws NullPointerException.
     */
    private BillRecordsActivity.RecordType recordType;

    /**
     * Both are built once in the constructor; their duration and listener are set again each time
     * they are started.
     */
    private Animation enterAnimation;
    private Animation exitAnimation;
    /**
     * True between an animation's onAnimationStart and onAnimationEnd; dispatchTouchEvent and
     * onBackPressed read them to ignore input mid-animation.
     */
    private boolean isEntering;
    private boolean isExiting;
    /**
     * Milliseconds, applied to both animations through setDuration just before each start.
     */
    private int animDuration = 350;

    /**
     * Optional; when null a tab click still restyles and closes the dialog but reports nothing.
     */
    private OnRecordTypeSelectedListener listener;

    public BillRecordTypeDialog(Context context, BillRecordsActivity.RecordType recordType) {
        super(context);
        this.recordType = recordType;

        // The value at index 1 of getScreenSize, less the status bar and a 46 dp band: for example
        // 1920 px with a 72 px status bar, where 46 dp comes out as 138 px, gives 1920 - 72 - 138
        // = 1710 px.
        this.contentHeight = DisplayUtil.getScreenSize(context)[1] - DeviceUtil.getStatusBarHeight(context) - DisplayUtil.dip2px(context, 46);
        // The window is anchored to the bottom with contentHeight as its height, so the band and
        // the status bar above it lie outside the dialog.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().getAttributes().height = (int) contentHeight;

        // RELATIVE_TO_SELF with -1 on Y means one full height of the animated view above its rest
        // position: enter slides down from there to 0, exit slides back up; X stays at 0
        // throughout.
        enterAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                                                Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f);
        exitAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                                               Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f);
    }

    /**
     * Gives the tab matching recordType the primary border and white text and resets the other
     * five to the gray border and gray1 text. It reads the tab fields, so createContentView must
     * have run first; a RecordType not listed in the switch leaves every style as it was.
     */
    private void updateTabStyles() {
        switch (recordType) {
            case ALL:
                allTab.setBackgroundResource(R.drawable.shape_radius_border_primary1);
                allTab.setTextColor(Color.WHITE);
                rewardTab.setBackgroundResource(R.drawable.shape_radius_border_gray);
                rewardTab.setTextColor(context.getResources().getColor(R.color.gray1));
                awardTab.setBackgroundResource(R.drawable.shape_radius_border_gray);
                awardTab.setTextColor(context.getResources().getColor(R.color.gray1));
                contentTab.setBackgroundResource(R.drawable.shape_radius_border_gray);
                contentTab.setTextColor(context.getResources().getColor(R.color.gray1));
                withdrawTab.setBackgroundResource(R.drawable.shape_radius_border_gray);
                withdrawTab.setTextColor(context.getResources().getColor(R.color.gray1));
                adTab.setBackgroundResource(R.drawable.shape_radius_border_gray);
                adTab.setTextColor(context.getResources().getColor(R.color.gray1));
                break;
            case REWARD:
                allTab.setBackgroundResource(R.drawable.shape_radius_border_gray);
                allTab.setTextColor(context.getResources().getColor(R.color.gray1));
                rewardTab.setBackgroundResource(R.drawable.shape_radius_border_primary1);
                rewardTab.setTextColor(Color.WHITE);
                awardTab.setBackgroundResource(R.drawable.shape_radius_border_gray);
                awardTab.setTextColor(context.getResources().getColor(R.color.gray1));
                contentTab.setBackgroundResource(R.drawable.shape_radius_border_gray);
                contentTab.setTextColor(context.getResources().getColor(R.color.gray1));
                withdrawTab.setBackgroundResource(R.drawable.shape_radius_border_gray);
                withdrawTab.setTextColor(context.getResources().getColor(R.color.gray1));
                adTab.setBackgroundResource(R.drawable.shape_radius_border_gray);
                adTab.setTextColor(context.getResources().getColor(R.color.gray1));
                break;
            case AWARD:
                allTab.setBackgroundResource(R.drawable.shape_radius_border_gray);
                allTab.setTextColor(context.getResources().getColor(R.color.gray1));
                rewardTab.setBackgroundResource(R.drawable.shape_radius_border_gray);
                rewardTab.setTextColor(context.getResources().getColor(R.color.gray1));
                awardTab.setBackgroundResource(R.drawable.shape_radius_border_primary1);
                awardTab.setTextColor(Color.WHITE);
                contentTab.setBackgroundResource(R.drawable.shape_radius_border_gray);
                contentTab.setTextColor(context.getResources().getColor(R.color.gray1));
                withdrawTab.setBackgroundResource(R.drawable.shape_radius_border_gray);
                withdrawTab.setTextColor(context.getResources().getColor(R.color.gray1));
                adTab.setBackgroundResource(R.drawable.shape_radius_border_gray);
                adTab.setTextColor(context.getResources().getColor(R.color.gray1));
                break;
            case CONTENT:
                allTab.setBackgroundResource(R.drawable.shape_radius_border_gray);
                allTab.setTextColor(context.getResources().getColor(R.color.gray1));
                rewardTab.setBackgroundResource(R.drawable.shape_radius_border_gray);
                rewardTab.setTextColor(context.getResources().getColor(R.color.gray1));
                awardTab.setBackgroundResource(R.drawable.shape_radius_border_gray);
                awardTab.setTextColor(context.getResources().getColor(R.color.gray1));
                contentTab.setBackgroundResource(R.drawable.shape_radius_border_primary1);
                contentTab.setTextColor(Color.WHITE);
                withdrawTab.setBackgroundResource(R.drawable.shape_radius_border_gray);
                withdrawTab.setTextColor(context.getResources().getColor(R.color.gray1));
                adTab.setBackgroundResource(R.drawable.shape_radius_border_gray);
                adTab.setTextColor(context.getResources().getColor(R.color.gray1));
                break;
            case WITHDRAW:
                allTab.setBackgroundResource(R.drawable.shape_radius_border_gray);
                allTab.setTextColor(context.getResources().getColor(R.color.gray1));
                rewardTab.setBackgroundResource(R.drawable.shape_radius_border_gray);
                rewardTab.setTextColor(context.getResources().getColor(R.color.gray1));
                awardTab.setBackgroundResource(R.drawable.shape_radius_border_gray);
                awardTab.setTextColor(context.getResources().getColor(R.color.gray1));
                contentTab.setBackgroundResource(R.drawable.shape_radius_border_gray);
                contentTab.setTextColor(context.getResources().getColor(R.color.gray1));
                withdrawTab.setBackgroundResource(R.drawable.shape_radius_border_primary1);
                withdrawTab.setTextColor(Color.WHITE);
                adTab.setBackgroundResource(R.drawable.shape_radius_border_gray);
                adTab.setTextColor(context.getResources().getColor(R.color.gray1));
                break;
            case AD:
                allTab.setBackgroundResource(R.drawable.shape_radius_border_gray);
                allTab.setTextColor(context.getResources().getColor(R.color.gray1));
                rewardTab.setBackgroundResource(R.drawable.shape_radius_border_gray);
                rewardTab.setTextColor(context.getResources().getColor(R.color.gray1));
                awardTab.setBackgroundResource(R.drawable.shape_radius_border_gray);
                awardTab.setTextColor(context.getResources().getColor(R.color.gray1));
                contentTab.setBackgroundResource(R.drawable.shape_radius_border_gray);
                contentTab.setTextColor(context.getResources().getColor(R.color.gray1));
                withdrawTab.setBackgroundResource(R.drawable.shape_radius_border_gray);
                withdrawTab.setTextColor(context.getResources().getColor(R.color.gray1));
                adTab.setBackgroundResource(R.drawable.shape_radius_border_primary1);
                adTab.setTextColor(Color.WHITE);
                break;
        }
    }

    @Override
    public View createContentView() {
        // Inflated without a parent and with attachToRoot false; the cast throws
        // ClassCastException if the layout root is not a FrameLayout.
        rootView = (FrameLayout) LayoutInflater.from(context)
                                               .inflate(R.layout.dialog_bill_record_type, null, false);

        allTab = rootView.findViewById(R.id.tv_all);
        rewardTab = rootView.findViewById(R.id.tv_donate);
        awardTab = rootView.findViewById(R.id.tv_award);
        contentTab = rootView.findViewById(R.id.tv_book_content);
        withdrawTab = rootView.findViewById(R.id.tv_withdraw);
        adTab = rootView.findViewById(R.id.tv_ads);

        // Clicks are bound only after all six lookups; a missing id in the layout leaves that
        // field null and fails here.
        bindClickListeners();
        return rootView;
    }

    private void bindClickListeners() {
        allTab.setOnClickListener(this);
        rewardTab.setOnClickListener(this);
        awardTab.setOnClickListener(this);
        contentTab.setOnClickListener(this);
        withdrawTab.setOnClickListener(this);
        adTab.setOnClickListener(this);
    }

    /**
     * Plays the exit animation on contentLayout and calls dismissDialog from onAnimationEnd, so
     * the window stays open for the full animDuration with isExiting true meanwhile. Each call
     * installs a fresh listener on the shared exitAnimation; without an exit animation it closes
     * at once.
     */
    protected void initWindow() {
        if (null != exitAnimation) {
            exitAnimation.setDuration(animDuration);
            exitAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    isExiting = true;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    isExiting = false;
                    dismissDialog();
                }
            });
            contentLayout.startAnimation(exitAnimation);
        } else {
            dismissDialog();
        }
    }

    @Override
    public void dismiss() {
        // Overridden so a dismiss, including the one from onClick, goes through the exit animation
        // instead of closing immediately.
        initWindow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Returning true without calling super consumes the event, so taps on tabs or outside the
        // content do nothing while either animation runs; otherwise normal dispatch applies.
        return isEntering || isExiting || super.dispatchTouchEvent(event);
    }

    /**
     * Same pattern as initWindow for entry: isEntering is true for the animation's length and
     * nothing is closed when it ends.
     */
    protected void animateEnter() {
        if (null != enterAnimation) {
            enterAnimation.setDuration(animDuration);
            enterAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    isEntering = true;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    isEntering = false;
                }
            });
            contentLayout.startAnimation(enterAnimation);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The slide-in starts each time the window attaches, after the base class has done its own
        // attach work.
        animateEnter();
    }

    @Override
    public boolean prepareContent() {
        // Applies the highlight for the recordType given to the constructor.
        updateTabStyles();
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The system dim is cleared and replaced by a rootLayout background of black with alpha
        // 0x7F (about half opaque); gravity TOP puts the content at the top, where the slide-in
        // from above ends.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        this.rootLayout.setBackgroundColor(Color.parseColor("#7F000000"));
        this.rootLayout.setGravity(Gravity.TOP);
    }

    @Override
    public void onBackPressed() {
        // The back key is ignored while either animation runs, matching the touch blocking in
        // dispatchTouchEvent.
        if (!isEntering && !isExiting) {
            super.onBackPressed();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Maps the clicked id to its type, e.g. tv_donate gives REWARD and tv_book_content gives
        // CONTENT, and restyles at once so the highlight moves before the exit animation starts.
        switch (v.getId()) {
            case R.id.tv_all:
                recordType = BillRecordsActivity.RecordType.ALL;
                updateTabStyles();
                break;
            case R.id.tv_award:
                recordType = BillRecordsActivity.RecordType.AWARD;
                updateTabStyles();
                break;
            case R.id.tv_donate:
                recordType = BillRecordsActivity.RecordType.REWARD;
                updateTabStyles();
                break;
            case R.id.tv_book_content:
                recordType = BillRecordsActivity.RecordType.CONTENT;
                updateTabStyles();
                break;
            case R.id.tv_ads:
                recordType = BillRecordsActivity.RecordType.AD;
                updateTabStyles();
                break;
            case R.id.tv_withdraw:
                recordType = BillRecordsActivity.RecordType.WITHDRAW;
                updateTabStyles();
                break;
            default:
                break;
        }

        // Reached for any click, including an unmatched id, in which case the listener receives
        // the unchanged recordType.
        if (listener != null) {
            listener.onRecordTypeSelected(recordType);
        }

        // dismiss only starts the exit animation, so the tracking call after it still runs while
        // the dialog is visible.
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setOnRecordTypeSelectedListener(OnRecordTypeSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the chosen type before the dialog starts closing.
     */
    public interface OnRecordTypeSelectedListener {
        void onRecordTypeSelected(BillRecordsActivity.RecordType recordType);
    }
}
