/*
 * Shows a dialog that lists up to three book names and puts a coin count into coloured HTML text.
 * Touching outside the dialog does not close it. It plays a two-second intro: the icon wobbles and
 * grows, then shrinks, while a FlakeView with eight flakes is added over the content. After two
 * seconds the icon is hidden and the OK button scales in. The button's click listener is attached
 * only once that scale ends, and a click dismisses the dialog.
 */
package com.lordalio.module.guard;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.ixneren.gluepudding.util.DisplayUtil;
import com.lordalio.R;
import com.lordalio.content.util.DailyRecordUtil;
import com.lordalio.module.guard.view.FlakeView;
import com.lordalio.module.write.editor.HtmlSpanParser;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class GuardDialog extends Dialog {

    private View contentView;
    private View iconView;

    private String messageTemplate = "<font color=\"#FFE240\" >别让</font><font color=\"#ff0000\" >%1$s</font>" +
            "<font color=\"#FFE240\" >金币轻易流失</font>";//别让<font color=\"#ff0000\" >1024</font>金币轻易流失

    public GuardDialog(Context context, List<String> shownBookNames, int answerCoins) {

        super(context, R.style.anim_dialog);
        contentView = View.inflate(context, R.layout.dialog_guard, null);
        setContentView(contentView);
        iconView = findViewById(R.id.image_modal_icon);
        // Rotation and scaling in playIntroAnimation turn around this point, 75dp across and 120dp
        // down from the icon's top-left corner, converted to pixels for the current screen.
        iconView.setPivotX(DisplayUtil.dip2px(getContext(), 75));
        iconView.setPivotY(DisplayUtil.dip2px(getContext(), 120));
        StringBuffer sb = new StringBuffer();
        // Only the first three names get a line each, wrapped in 《》. The fourth name, if any, adds
        // a single "..." line, so five names give four lines. A null list leaves the title empty.
        for (int i = 0; i < (shownBookNames == null ? 0 : shownBookNames.size()); i++) {
            if (i < 3) {
                sb.append("《" + shownBookNames.get(i) + "》\n");
            } else if (i == 3) {
                sb.append("...\n");
            }
        }
        TextView dialogTitleView = (TextView) findViewById(R.id.dialog_title);
        dialogTitleView.setText(sb.toString());

        // The field is overwritten with the filled text, so %1$s receives the coin count as a
        // string, for example 1024.
        messageTemplate = String.format(messageTemplate, ""+answerCoins);
        TextView messageTextView = (TextView)findViewById(R.id.text_chest_message);
        messageTextView.setText(HtmlSpanParser.fromHtml(messageTemplate));
        setCanceledOnTouchOutside(false);
        // The intro starts here in the constructor, so its two-second timeline counts from
        // creation, not from show().
        playIntroAnimation();
        DailyRecordUtil.markShownToday();
    }

    private void playIntroAnimation() {
        // In the shake phase the icon tilts left, back, right and back over 1500ms while growing
        // to 1.75x. The bounce phase then shrinks it from 1.5x to 0.25x over 500ms.
        PropertyValuesHolder rotation = PropertyValuesHolder.ofFloat("rotation", 0, -22.5f, 0, 22.5f, 0);
        PropertyValuesHolder scaleXBig = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.75f);
        PropertyValuesHolder scaleYBig = PropertyValuesHolder.ofFloat("scaleY", 1f, 1.75f);

        PropertyValuesHolder scaleXSmall = PropertyValuesHolder.ofFloat("scaleX", 1.5f, 0.25f);
        PropertyValuesHolder scaleYSmall = PropertyValuesHolder.ofFloat("scaleY", 1.5f, 0.25f);

        ObjectAnimator shake = ObjectAnimator.ofPropertyValuesHolder(iconView, rotation, scaleXBig, scaleYBig);
        shake.setDuration(1500);
        ObjectAnimator bounce = ObjectAnimator.ofPropertyValuesHolder(iconView, scaleXSmall, scaleYSmall);
        bounce.setDuration(500);

        AnimatorSet animation = new AnimatorSet();
        // playSequentially makes the two phases last 1500 + 500 = 2000ms, the same delay used
        // below to hide the icon.
        animation.playSequentially(shake, bounce);
        animation.start();

        FlakeView flake = new FlakeView(getContext());
        // Once the 2000ms have passed, the icon is removed from layout with GONE and the OK button
        // grows in its place.
        contentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                iconView.setVisibility(View.GONE);
                showDismissButton();
            }
        }, 2000);

        flake.setFlakes(8);
        flake.setTime(2000);

        ((ViewGroup) contentView).addView(flake);
    }

    private void showDismissButton() {
        ScaleAnimation scale = new ScaleAnimation(0.2f, 1f, 0.2f, 1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        View view = findViewById(R.id.btn_ok);
        view.setVisibility(View.VISIBLE);
        // setAnimation together with start() runs a 500ms grow from 0.2x to 1x around the button's
        // centre.
        view.setAnimation(scale);

        scale.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The click listener is set only when the grow finishes, so taps during the
                // animation do nothing. A tap dismisses the dialog and then reports the click to
                // the analytics helper.
                findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        dismiss();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        scale.setDuration(500);
        scale.start();
    }

}
