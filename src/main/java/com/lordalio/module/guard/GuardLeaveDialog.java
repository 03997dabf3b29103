/*
 * Shows a modal dialog that lists up to three book titles and a colored count message, then plays
 * a short animation sequence before the user can close it. The constructor fills the two text
 * views, starts the frame animation on the walking view's background and records that the dialog
 * was shown today. One second later the exit animation plays; when it ends, the view is hidden,
 * the frame animation stops and the dismiss block scales in. The close listener is attached only
 * after that scale animation finishes, so the button does nothing before then.
 */
package com.lordalio.module.guard;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.lordalio.R;
import com.lordalio.content.util.DailyRecordUtil;
import com.lordalio.module.write.editor.HtmlSpanParser;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * 守护者离去提示
 */
public class GuardLeaveDialog extends Dialog {
	private View animatedView;
	private AnimationDrawable frameAnimation;
	/**
	 * Holds the HTML template with a %1$s slot until the constructor replaces it with the
	 * formatted text, so it can be formatted only once per dialog.
	 */
	private String messageTemplate = "<font color=\"#34FA76\" >别让</font>"
									+ "<font color=\"#ff0000\" >%1$s</font>"
									+ "<font color=\"#34FA76\" >位守护者伤心离去</font>";
	
	public GuardLeaveDialog(Context context, List<String> books, int leaveAfterHours) {
		super(context, R.style.GuardLeaveDialogStyle);
		setContentView(R.layout.dialog_notice_upload_newchapter_1);
		animatedView = findViewById(R.id.iv_fox_walking);
		
		//前3本书加换行
		StringBuffer buffer = new StringBuffer();
		// A null or empty list leaves the text empty. Five titles give three 《title》 lines
		// followed by a single "..." line, and anything past the fourth title is ignored.
		for (int i = 0, len = books == null ? 0 : books.size(); i < len; i++) {
			if(i < 3){
				buffer.append("《" + books.get(i) + "》\n");
			} else if(i == 3){
				buffer.append("...\n");
			}
		}
		((TextView)findViewById(R.id.tv_book_name)).setText(buffer.toString());
		// The hour count goes in as a string, so 12 shows as a red "12" between the two green
		// phrases.
		messageTemplate = String.format(messageTemplate, leaveAfterHours+"");
		((TextView)findViewById(R.id.tv_book_guard_count)).setText(HtmlSpanParser.fromHtml(messageTemplate));
		
		setCanceledOnTouchOutside(false);
		// Must run after animatedView is assigned, because it reads that view's background and
		// posts the delayed exit on it.
		startBackgroundAnimation();
		DailyRecordUtil.markShownToday();
	}
	
	
	private void playExitAnimation(){
		Animation listEnterAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.guard_leave_exit);
		animatedView.setAnimation(listEnterAnimation);
		listEnterAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				animatedView.setVisibility(View.GONE);
				// frameAnimation was assigned in startBackgroundAnimation during construction,
				// which is before this callback can fire.
				frameAnimation.stop();
				showDismissButton();
			}
		});
		listEnterAnimation.start();
	}
	
	private void showDismissButton(){
		Animation dismissAnimation = new ScaleAnimation(
				0.2f,1f,0.2f,1f, ScaleAnimation.RELATIVE_TO_SELF,	
				0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		View dismissButton = findViewById(R.id.block_notice);
		dismissButton.setVisibility(View.VISIBLE);
		dismissButton.setAnimation(dismissAnimation);
		dismissAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				// The click listener is only set here, once the dismiss block has fully appeared.
				findViewById(R.id.tv_i_know).setOnClickListener(new View.OnClickListener() {
					@Override
					@SensorsDataInstrumented
					public void onClick(View v) {
						dismiss();
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				});
			}
		});
		// Over 500 ms the block grows from 20% to full size around its own center.
		dismissAnimation.setDuration(500);
		dismissAnimation.start();
	}
	
	private void startBackgroundAnimation(){
		// The cast requires the view's background to be an AnimationDrawable, or a
		// ClassCastException is thrown.
		frameAnimation = (AnimationDrawable)animatedView.getBackground();
		//一秒后播放退出动画
		animatedView.postDelayed(new Runnable() {
			@Override
			public void run() {
				playExitAnimation();
			}
		}, 1000);
		// Frames start at once, while the exit animation waits 1000 ms in the view's message
		// queue.
		frameAnimation.start();
	}
}
