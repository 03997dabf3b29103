package com.lordalio.module.guard;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.lordalio.R;
import com.lordalio.content.util.CheckGuardNoticeUtil;
import com.lordalio.module.write.editor.HtmlSpanParser;

import java.util.List;

public class NoticeUploadNewChapter1Dialog extends Dialog {

    private AnimationDrawable walkAnim;
    /**
     * An HTML template whose %1$s is replaced by guardCount; the constructor overwrites the field
     * with the formatted result.
     */
    private String countStr = "<font color=\"#34FA76\" >别让</font>" + "<font color=\"#ff0000\" >%1$s</font>" + "<font color=\"#34FA76\" >位守护者伤心离去</font>";
    private View iv_fox_walking;

    public NoticeUploadNewChapter1Dialog(@NonNull Context context, List<String> bookNames, int guardCount) {
        super(context, R.style.Dialog_Fullscreen);
        setContentView(R.layout.dialog_notice_upload_newchapter_1);
        iv_fox_walking = findViewById(R.id.iv_fox_walking);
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
        // The count becomes a string for %1$s, and fromHtml turns the font tags into colored
        // spans.
        countStr = String.format(countStr, guardCount + "");
        ((TextView) findViewById(R.id.tv_book_guard_count)).setText(HtmlSpanParser.fromHtml(countStr));
        // Touches outside the dialog cannot close it, so the user has to wait for the button.
        setCanceledOnTouchOutside(false);
        showWalkAnim();
        // The check is recorded when the dialog is built, whether or not show() is ever called.
        CheckGuardNoticeUtil.setChecked();
    }


    private void showWalkAnim() {
        // The fox view's background must be an AnimationDrawable, or this cast throws.
        walkAnim = (AnimationDrawable) iv_fox_walking.getBackground();
        // The one-second timer starts here, in the constructor, and the walk keeps going while the
        // dismiss animation plays.
        iv_fox_walking.postDelayed(new Runnable() {

            @Override
            public void run() {
                showDismissAnim();
            }
        }, 1000);
        walkAnim.start();
    }

    private void showDismissAnim() {
        Animation dismissAnim = AnimationUtils.loadAnimation(this.getContext(), R.anim.dialog_dimiss_anim);
        iv_fox_walking.setAnimation(dismissAnim);
        dismissAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Once the dismiss animation ends, the fox is hidden and its frames stop before
                // the notice appears.
                iv_fox_walking.setVisibility(View.GONE);
                walkAnim.stop();
                showScaleAnim();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        dismissAnim.start();
    }

    private void showScaleAnim() {
        // Grows from 20% to full size around the view's center (0.5 of its own width and height).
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
                // Until the scale ends, this code gives the button no listener, so taps during the
                // animations do not close the dialog.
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
