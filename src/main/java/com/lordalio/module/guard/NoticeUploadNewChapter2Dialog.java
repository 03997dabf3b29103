package com.lordalio.module.guard;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.ixneren.gluepudding.util.DisplayUtil;
import com.lordalio.R;
import com.lordalio.content.util.CheckGuardNoticeUtil;
import com.lordalio.module.guard.view.FlakeView;
import com.lordalio.module.write.editor.HtmlSpanParser;

import java.util.List;

public class NoticeUploadNewChapter2Dialog extends Dialog {

    private View iv_notice_guard_pig;
    /**
     * An HTML template whose %1$s is replaced by guardCount; the constructor stores the formatted
     * result back in this field.
     */
    private String countStr = "<font color=\"#FFE240\" >别让</font>" + "<font color=\"#ff0000\" >%1$s</font>" + "<font color=\"#FFE240\" >金币轻易流失</font>";
    /**
     * Kept so initAnim can post the delayed step on it and add the flake view as a child.
     */
    private View rootView;

    public NoticeUploadNewChapter2Dialog(@NonNull Context context, List<String> bookNames, int guardCount) {
        super(context, R.style.Dialog_Fullscreen);
        rootView = View.inflate(context, R.layout.dialog_notice_upload_newchapter_2, null);
        setContentView(rootView);
        iv_notice_guard_pig = findViewById(R.id.iv_notice_guard_pig);
        // Pivots of 75 dp and 120 dp, turned into pixels, set the point the pig rotates and scales
        // around.
        iv_notice_guard_pig.setPivotX(DisplayUtil.dip2px(getContext(), 75));
        iv_notice_guard_pig.setPivotY(DisplayUtil.dip2px(getContext(), 120));
        StringBuffer sb = new StringBuffer();
        // Show at most three book names, then an ellipsis
        for (int i = 0; i < (bookNames == null ? 0 : bookNames.size()); i++) {
            if (i < 3) {
                sb.append("《" + bookNames.get(i) + "》\n");
            } else if (i == 3) {
                sb.append("...\n");
            }
        }
        ((TextView) findViewById(R.id.tv_book_name)).setText(sb.toString());
        countStr = String.format(countStr, guardCount + "");
        ((TextView) findViewById(R.id.tv_book_guard_count)).setText(HtmlSpanParser.fromHtml(countStr));
        // Outside touches are ignored, so only the button can close the dialog.
        setCanceledOnTouchOutside(false);
        initAnim();
        CheckGuardNoticeUtil.setChecked();
    }

    private void initAnim() {
        // The five rotation values split the first animator's run into four equal parts: left 22.5
        // degrees, back, right 22.5 degrees, back.
        PropertyValuesHolder rotation = PropertyValuesHolder.ofFloat("rotation", 0f, -22.5f, 0f, 22.5f, 0f);
        PropertyValuesHolder enlarg_x = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 1.75f);
        PropertyValuesHolder enlarg_y = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 1.75f);
        PropertyValuesHolder shrink_x = PropertyValuesHolder.ofFloat("scaleX", 1.75f, 0.25f);
        PropertyValuesHolder shrink_y = PropertyValuesHolder.ofFloat("scaleY", 1.75f, 0.25f);
        ObjectAnimator animatorStart = ObjectAnimator.ofPropertyValuesHolder(iv_notice_guard_pig, rotation, enlarg_x, enlarg_y);
        animatorStart.setDuration(1500);
        ObjectAnimator animatorEnd = ObjectAnimator.ofPropertyValuesHolder(iv_notice_guard_pig, shrink_x, shrink_y);
        animatorEnd.setDuration(500);
        AnimatorSet animatorSet = new AnimatorSet();
        // The two animators run one after the other for 1500 + 500 = 2000 ms, the same as the
        // delay before the pig is hidden.
        animatorSet.playSequentially(animatorStart, animatorEnd);
        animatorSet.start();
        // Configured with 8 flakes and a time of 2000, then added as the last child of the root,
        // so it draws above the other views; the root must be a ViewGroup for the cast to work.
        final FlakeView flakeView = new FlakeView(getContext());
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The pig is hidden before the notice block grows in its place.
                iv_notice_guard_pig.setVisibility(View.GONE);
                showScaleAnim();
            }
        }, 2000);
        flakeView.setFlakes(8);
        flakeView.setTime(2000);
        ((ViewGroup) rootView).addView(flakeView);
    }

    private void showScaleAnim() {
        // Grows from 20% to full size around the block's own center.
        ScaleAnimation scaleAnim = new ScaleAnimation(0.2f, 1f, 0.2f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        View view = findViewById(R.id.block_notice);
        view.setVisibility(View.VISIBLE);
        view.setAnimation(scaleAnim);
        scaleAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The dismiss listener is attached only after the scale ends, so earlier taps on
                // the button do nothing here.
                findViewById(R.id.tv_i_know).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        dismiss();
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        scaleAnim.setDuration(500);
        scaleAnim.start();
    }
}
