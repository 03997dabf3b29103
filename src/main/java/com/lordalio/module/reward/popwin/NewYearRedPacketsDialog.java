/*
 * Runs a timed red-packet event in a dialog: a countdown, a falling red-packet shower, a server
 * request to claim coins, then a win or loss screen. The constructor builds the views and posts
 * the first countdown tick on the root view. Each tick reposts itself until the count ends, then
 * starts the shower and posts a second runnable that fires the request ten seconds later.
 * GetGoldCoinTask picks the result screen and, on success, adds the coins to the saved account.
 * dismiss removes both pending runnables and cancels the win animation, so nothing runs against a
 * closed dialog.
 */
package com.lordalio.module.reward.popwin;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.lordalio.R;
import com.lordalio.content.bean.user.Account;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.net.request.RewardJAO;
import com.lordalio.module.common.CommonAsyncTask;
import com.lordalio.module.reward.view.RedPacketsLayout;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.TypeEvaluator;
import com.nineoldandroids.animation.ValueAnimator;

public class NewYearRedPacketsDialog extends Dialog {
	private View rootView;

	private String book_id;
	private int rewardId;
	/**
	 * The number of coins shown and credited on success; it comes from the constructor, not from
	 * the server reply.
	 */
	private int present_count;

	private ImageView iv_close_red_packets;
	private RedPacketsLayout layout_redpackets;
	private View layout_red_packets_result;
	private ImageView iv_red_packets_bling;
	private TextView tv_red_packets_counts;
	private View layout_countdonw;
	private TextView tv_countdown_time;
	private ImageView iv_red_packets_failed;
	private AnimatorSet animatorSet;

	public NewYearRedPacketsDialog(@NonNull Context context, String book_id,
			int rewardId, int present_count) {
		super(context, R.style.BaseDialogStyle2);

		this.book_id = book_id;
		this.rewardId = rewardId;
		this.present_count = present_count;

		rootView = View.inflate(context, R.layout.dialog_newyear_read_packets,
				null);
		setContentView(rootView);

		layout_redpackets = (RedPacketsLayout) findViewById(R.id.layout_redpackets);
		iv_close_red_packets = (ImageView) findViewById(R.id.iv_close_red_packets);
		layout_red_packets_result = findViewById(R.id.layout_red_packets_result);
		iv_red_packets_bling = (ImageView) findViewById(R.id.iv_red_packets_bling);
		tv_red_packets_counts = (TextView) findViewById(R.id.tv_red_packets_counts);
		layout_countdonw = findViewById(R.id.layout_countdonw);
		tv_countdown_time = (TextView) findViewById(R.id.tv_countdown_time);
		iv_red_packets_failed = (ImageView) findViewById(R.id.iv_red_packets_failed);

		// Touches outside do not close the dialog; the close icon goes through the overridden
		// dismiss, which stops the pending runnables.
		setCanceledOnTouchOutside(false);
		setActionListener();
		countdownTimer();
	}

	private void setActionListener() {
		iv_close_red_packets.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	private void countdownTimer() {
		rootView.postDelayed(myCountdownRunnable, 1000);
	}

	private Runnable myCountdownRunnable = new Runnable() {
			@Override
			public void run() {
				// The count lives only in the TextView text, whose starting value comes from the
				// layout, and it must parse as an integer. With a starting text of 3, the ticks at
				// one and two seconds show 2 and 1, and the third tick, seeing 1, hides the
				// countdown and starts the shower.
				String content = tv_countdown_time.getText().toString().trim();
				int currentTime = Integer.parseInt(content);
				if (currentTime > 1) {
					tv_countdown_time.setText("" + (currentTime - 1));
					countdownTimer();
				} else {
					layout_countdonw.setVisibility(View.GONE);
					layout_redpackets.startShower();
					rootView.postDelayed(myOnEndRunnable, 10000);// 10秒后再调用接口
				}
			}
	};

	private Runnable myOnEndRunnable = new Runnable() {
		@Override
		public void run() {
			// 调用接口
			new GetGoldCoinTask(getContext()).execute();
		}
	};

	private void onResultSucceedAnim() {
		layout_redpackets.setVisibility(View.GONE);
		layout_red_packets_result.setVisibility(View.VISIBLE);

		String strCount = String.valueOf(present_count);
		tv_red_packets_counts.setRotation(-3.5f);// 角度

		String content = "+" + present_count + "金币";
		// For present_count 88 the text is "+88金币" (length 5): the plus sign at 0–1 is 15dp, the
		// digits at 1–3 are 32dp and the unit at 3–5 is 15dp. The middle range comes from the
		// digit count, so it fits any number of digits.
		SpannableStringBuilder ssb = new SpannableStringBuilder(content);
		ssb.setSpan(new AbsoluteSizeSpan(DisplayUtil.dip2px(getContext(), 15)),
				0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置字体大小
		ssb.setSpan(new AbsoluteSizeSpan(DisplayUtil.dip2px(getContext(), 32)),
				1, strCount.length() + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		ssb.setSpan(
				new AbsoluteSizeSpan(DisplayUtil.dip2px(getContext(), 15)),
				strCount.length() + 1, content.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_red_packets_counts.setText(ssb);

		// The two animators share a 640 ms period: the image swaps between the two light drawables
		// halfway through each cycle, while the alpha pulses between 0.8 and 1.
		ObjectAnimator animator1 = ObjectAnimator.ofObject(iv_red_packets_bling, "imageResource", new BlingEvalutor(), R.drawable.animation_lightbg2, R.drawable.animation_lightbg1);
		animator1.setDuration(640);
		animator1.setRepeatCount(ValueAnimator.INFINITE);
		animator1.setRepeatMode(ValueAnimator.RESTART);
		
		ObjectAnimator animator2 = ObjectAnimator.ofFloat(iv_red_packets_bling, "alpha", new float[]{0.8f, 1.0f, 0.8f});
		animator2.setDuration(640);
		animator2.setRepeatCount(ValueAnimator.INFINITE);
		animator2.setRepeatMode(ValueAnimator.REVERSE);
		
		animatorSet=new AnimatorSet();
		animatorSet.playTogether(animator1, animator2);
		// The bling image is visible only while the set runs; the cancel from dismiss hides it
		// again.
		animatorSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				iv_red_packets_bling.setVisibility(View.VISIBLE);
			}
			@Override
			public void onAnimationCancel(Animator animation) {
				iv_red_packets_bling.setVisibility(View.GONE);
			}
		});
		animatorSet.start();
	}
	
	class BlingEvalutor implements TypeEvaluator<Integer> {  
        @Override  
        public Integer evaluate(float fraction, Integer startValue, Integer endValue) {  
            // Jumps to the end drawable at the midpoint instead of blending, since resource ids
            // cannot be interpolated; with a 640 ms cycle, each image shows for 320 ms.
            return (fraction <= 0.5) ? startValue : endValue;
        }
	}  

	private void onResultFailedAnim() {
		layout_redpackets.setVisibility(View.GONE);
		iv_red_packets_failed.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void dismiss() {
		rootView.removeCallbacks(myCountdownRunnable);
		rootView.removeCallbacks(myOnEndRunnable);// 取消尚未执行的接口调用
		if (animatorSet != null) {
			animatorSet.cancel();
		}
		super.dismiss();
	}

	class GetGoldCoinTask extends CommonAsyncTask<String, Integer, String> {
		private String errorMsg;

		public GetGoldCoinTask(Context context) {
			super(context, false);
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// The reply is not read; success is judged only by whether an ErrorMsgException
				// set errorMsg.
				RewardJAO.getInstance().getPresentCoins(book_id, rewardId);
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMsg = e.getErrorMsg();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A present_count of zero or less shows the loss image even when the request succeeds.
			if (errorMsg == null && present_count > 0) {
				onResultSucceedAnim();
				Account currentAccount = AccountManager.getInstance()
						.readAccount();
				if (currentAccount != null) {
					long userCoins = currentAccount.getCoinBalance();
					// The local balance is updated without refetching and is clamped at zero: a
					// balance of 120 plus 88 coins saves 208. If no account is stored, only the
					// animation shows.
					long leftCoins = userCoins + present_count;
					if (leftCoins < 0) {
						leftCoins = 0;
					}
					currentAccount.setCoinBalance(leftCoins);
					AccountManager.getInstance().saveAccount(currentAccount);
				}
			} else {
				onResultFailedAnim();
			}
		}
	}
}
