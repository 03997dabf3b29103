/*
 * Runs a timed red-packet giveaway: the constructor inflates the layout and starts a
 * once-per-second countdown that reads and lowers the number shown in countdownText. When the
 * count reaches 1, the panel hides and RedPacketsLayout starts its falling shower. Ten seconds
 * later dismissRunnable launches SendRewardTask to claim the reward for bookId and giftId. The
 * task's result picks showReward, which animates a coin and adds coinReward to the saved account
 * balance, or showFailure. dismiss cuts off the countdown, a claim that has not started yet, and
 * the coin animation.
 */
package com.lordalio.module.reward.dialog;

import com.nineoldandroids.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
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
import com.lordalio.content.net.request.RewardApi;
import com.lordalio.content.session.AccountManager;
import com.lordalio.module.common.ActivityAsyncTask;
import com.lordalio.module.reward.view.RedPacketsLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.TypeEvaluator;

public class RedPacketDialog extends Dialog{

	private RedPacketsLayout packetsLayout;
	private ImageView closeButton;
	private View rootView;//根视图，需要保存，用于调用postDelayed
	private String bookId;
	private int giftId;
	private View coinsPanel;
	private ImageView coinIcon;
	private TextView coinsText;
	/**
	 * Shown and credited only when greater than zero; zero or less leads to showFailure even if
	 * the request succeeds.
	 */
	private int coinReward;
	private View countdownPanel;
	private TextView countdownText;
	private ImageView failIcon;
	/**
	 * Set only by dismiss; the countdown runnable checks it because dismiss cannot remove that
	 * anonymous runnable by reference.
	 */
	private boolean closed;
	/**
	 * Kept so dismiss can cancel the endlessly repeating coin animation.
	 */
	private AnimatorSet coinAnimator;
	
	/**
	 * Starts the claim request rather than closing the dialog; it is held in a field so dismiss
	 * can remove it if the dialog closes during the ten-second shower.
	 */
	private Runnable dismissRunnable = new Runnable() {
		@Override
		public void run() {
			new SendRewardTask(getContext()).execute();
		}
	};

	public RedPacketDialog(Context context, String bookId,int giftId,int coinReward) {
		super(context, R.style.RedPacketDialogStyle);
		this.bookId = bookId;
		this.giftId = giftId;
		this.coinReward = coinReward;
		rootView = View.inflate(context, R.layout.red_packet_dialog, null);
		setContentView(rootView);
		packetsLayout = (RedPacketsLayout) findViewById(R.id.packet_layout);
		closeButton = (ImageView) findViewById(R.id.iv_red_packet_close);
		coinsPanel = findViewById(R.id.panel_coins_layout);
		coinIcon = (ImageView) findViewById(R.id.iv_gold_coin);
		coinsText = (TextView) findViewById(R.id.tv_coins_amount);
		countdownPanel = findViewById(R.id.panel_count_down);
		countdownText = (TextView) findViewById(R.id.tv_count_down);
		failIcon = (ImageView) findViewById(R.id.iv_no_pocket);

		this.setCanceledOnTouchOutside(false);
		bindCloseButton();
		// The count starts from whatever number the layout already shows in countdownText.
		startCountdown();
	}
	
	@Override
	public void dismiss() {
		closed = true;
		rootView.removeCallbacks(dismissRunnable);
		if(coinAnimator != null){
			coinAnimator.cancel();
		}
		super.dismiss();
	}
	
	/**
	 * 开始倒计时
	 */
	private void startCountdown(){
		rootView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(closed){
					return;
				}
				String countText = countdownText.getText().toString().trim();
				// The text must be a plain integer; anything else throws NumberFormatException on
				// the UI thread.
				int countNumber = Integer.parseInt(countText);
				// With a starting text of 3, the ticks show 2 and then 1, the third tick starts
				// the shower, and the claim fires about 13 seconds after construction.
				if(countNumber <= 1){
					countdownPanel.setVisibility(View.GONE);
					packetsLayout.startShower();
					rootView.postDelayed(dismissRunnable, 10000);
				}else{
					int nextNumber = countNumber - 1;
					countdownText.setText(""+nextNumber);
					startCountdown();
				}
			}
		}, 1000);
	}
	
	/**
	 * 显示获取失败
	 */
	private void showFailure(){
		packetsLayout.setVisibility(View.GONE);
		failIcon.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 显示获取红包成功
	 */
	private void showReward(){
		packetsLayout.setVisibility(View.GONE);
		coinsPanel.setVisibility(View.VISIBLE);
		// 计算金币欢迎面值所占的字体大小情况
		String coinsSymbol = "+" + coinReward + "金币";
		String coinsNumber = String.valueOf(coinReward);
		coinsText.setRotation(-3.5f);
		SpannableStringBuilder builder = new SpannableStringBuilder(coinsSymbol);
		AbsoluteSizeSpan span1 = new AbsoluteSizeSpan(DisplayUtil.dip2px(getContext(), 15), false);
		builder.setSpan(span1, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		AbsoluteSizeSpan span2 = new AbsoluteSizeSpan(DisplayUtil.dip2px(getContext(), 32), false);
		builder.setSpan(span2, 1, 1+coinsNumber.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		AbsoluteSizeSpan span3 = new AbsoluteSizeSpan(DisplayUtil.dip2px(getContext(), 15), false);
		builder.setSpan(span3, 1+coinsNumber.length(), coinsSymbol.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		coinsText.setText(builder);
		// 金币图标除了透明度翻转，还要变换图片
		ObjectAnimator ani1 = ObjectAnimator.ofObject(coinIcon,"imageResource",new ResourceEvaluator(),R.drawable.coin_flip_front,R.drawable.coin_flip_back);
		// Each 640 ms cycle shows the front image for the first half and the back for the second,
		// so the face flips every 320 ms.
		ani1.setDuration(40*16);
		ani1.setRepeatCount(ObjectAnimator.INFINITE);
		ani1.setRepeatMode(ValueAnimator.RESTART);
		ObjectAnimator ani2 = ObjectAnimator.ofFloat(coinIcon, "alpha",0.8f,1f,0.8f);
		ani2.setDuration(40*16);
		ani2.setRepeatCount(ObjectAnimator.INFINITE);
		// REVERSE on a 0.8→1→0.8 curve makes the alpha pulse continuously with no jump at the
		// repeat boundary.
		ani2.setRepeatMode(ValueAnimator.REVERSE);
		AnimatorSet set = new AnimatorSet();
		coinAnimator = set;
		set.playTogether(ani1,ani2);
		set.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				coinIcon.setVisibility(View.VISIBLE);
			}
			@Override
			public void onAnimationCancel(Animator animation) {
				coinIcon.setVisibility(View.GONE);
			}
		});
		set.start();
	}

	private void bindCloseButton() {
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View view) {
				dismiss();
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
		});
	}
	
	/**
	 * Steps between the two drawable ids instead of interpolating, since resource ids cannot be
	 * blended; fraction 0.5 or less gives the start id.
	 */
	class ResourceEvaluator implements TypeEvaluator<Integer>{
		@Override
		public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
			if(fraction <= 0.5){
				return startValue;
			}else{
				return endValue;
			}
		}
	}
	
	/**
	 * 发送领取红包的请求
	 */
	class SendRewardTask extends ActivityAsyncTask<String, Integer, String>{
		/**
		 * Stays null when the claim succeeds; only ErrorMsgException sets it, and other exceptions
		 * are not caught here.
		 */
		private String errorMessage;
		public SendRewardTask(Context context) {
			super(context,false);
		}
		@Override
		protected String doInBackground(String... params) {
			try {
				RewardApi.getInstance().claimHolidayReward(bookId, giftId);
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMessage = e.getErrorMsg();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A failed request or a non-positive reward both end in showFailure.
			if(errorMessage == null && coinReward > 0){
				showReward();
				// 累加当前账户的金币
				Account account = AccountManager.getInstance().getAccount();
				if(account != null){
					long newCoinBalance = account.getCoinBalance() + coinReward;
					// The sum is clamped at zero so the balance written to the account is never
					// negative.
					if(newCoinBalance < 0){
						newCoinBalance = 0;
					}
					account.setCoinBalance(newCoinBalance);
					AccountManager.getInstance().saveAccount(account);
				}
			}else{
				showFailure();
			}
		}
		
	}
}
