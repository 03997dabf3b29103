/*
 * Shows a bottom sheet that lets the user pick a payment channel for one product and submit the
 * purchase. The constructor tags the product as coins or vip by its runtime type and builds
 * slide-in and slide-out animations. createContentView fills in the price, shows the channels the
 * caller offers, preselects one and wires the listeners. Submitting closes the sheet and asks the
 * PayClient instance to pay through a remote signature, while PayClient callbacks drive a loading
 * dialog and open the result screen. While either slide runs, touches and back presses are
 * swallowed, and the real close waits until the slide-out ends.
 */
package com.lordalio.module.user.coin.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.lordalio.R;
import com.lordalio.content.bean.reward.CoinPrice;
import com.lordalio.content.bean.vip.Pay;
import com.lordalio.content.bean.vip.VipBuyProduct;
import com.lordalio.content.net.TangYuanNetworService;
import com.lordalio.module.common.dialog.BaseDialog;
import com.lordalio.module.common.dialog.LoadingDialog;
import com.lordalio.module.user.coin.PayClient;
import com.lordalio.umeng.AnalyticsTools;
import com.lordalio.wxapi.WXPayEntryActivity;

import java.util.List;

public class PaymentMenuDialog extends BaseDialog {
	
	private Activity mContext;
	private TextView tvMoney;
	private View layoutAlipay;
	private CheckBox ivAlipaySelectFlag;
	private View layoutWeixiPay;
	private CheckBox ivWechatSelectFlag;
	private View layoutQQPay;
	private CheckBox ivQQSelectFlag;
	private Button btnSubmit;
	private View menuView;
	
	/**
	 * Stays null if channels holds none of the three known channel names, and submit then passes
	 * null.
	 */
	private String currentPayType;//当前选择的支付方式
	
	private Pay payment;
	private List<String> channels;
	private PayClient payClient;

	private String productType;
	private LoadingDialog processDialog;
	
	/**
	 * Each flag is true from the start to the end of its animation; dispatchTouchEvent and
	 * onBackPressed read them to block input during a slide.
	 */
	private boolean isInnerShowAnim = false;
	private boolean isInnerDismissAnim = false;
	private Animation innerShowAnim;
	private Animation innerDismissAnim;
	/**
	 * Milliseconds, applied to both animations each time one starts.
	 */
	private long innerAnimDuration = 350;
	
	/**
	 * Only the vip path sends this value, and it is null unless setBenefitUserID ran before
	 * submit.
	 */
	private String benefitUserID;
	
	public PaymentMenuDialog(Activity mContext, List<String> channels, Pay payment) {
		super(mContext, R.style.BaseDialogStyle);
		this.mContext = mContext;
		this.channels = channels;
		this.payment = payment;
		// A payment that is neither type leaves productType null, and the submit button then
		// starts no payment.
		if(payment instanceof CoinPrice){
			this.productType = "coins";
		}else if(payment instanceof VipBuyProduct){
			this.productType = "vip";
		}
		// setActionListener later attaches this dialog's listeners to this instance, so payment
		// callbacks reach mContext.
		payClient = PayClient.getInstance(mContext,TangYuanNetworService.getInstance());
		
		// Slides in from one full own height below its resting place (Y 1.0 to 0.0); the dismiss
		// animation runs the reverse.
		innerShowAnim = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, 
				Animation.RELATIVE_TO_SELF, 0.0f, 
				Animation.RELATIVE_TO_SELF, 1.0f, 
				Animation.RELATIVE_TO_SELF, 0.0f);
		innerDismissAnim = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, 
				Animation.RELATIVE_TO_SELF, 0.0f, 
				Animation.RELATIVE_TO_SELF, 0.0f, 
				Animation.RELATIVE_TO_SELF, 1.0f);
	}

	@Override
	public View createContentView() {
		menuView = LayoutInflater.from(context).inflate(R.layout.dialog_charge_payment_menu, null);
		
		tvMoney = (TextView)menuView.findViewById(R.id.tv_payment_menu_money);
		// getRmbCent is cast to int before PayClient.fenToYuan formats it.
		tvMoney.setText("￥" + PayClient.fenToYuan((int)payment.getRmbCent()));
		
		layoutAlipay = menuView.findViewById(R.id.layout_payment_ailpay);
		ivAlipaySelectFlag = (CheckBox)menuView.findViewById(R.id.check_payment_alipay_select_flag);
		layoutWeixiPay = menuView.findViewById(R.id.layout_payment_weixin);
		ivWechatSelectFlag = (CheckBox)menuView.findViewById(R.id.check_payment_wechat_select_flag);
		layoutQQPay = menuView.findViewById(R.id.layout_payment_qq);
		ivQQSelectFlag = (CheckBox)menuView.findViewById(R.id.check_payment_qq_select_flag);
		btnSubmit = (Button)menuView.findViewById(R.id.btn_payment_submit);
		
		// The preselected channel is tenpay_app first, then wechat_app, then alipay_app: channels
		// [alipay_app, wechat_app] preselects wechat_app and shows those two rows. Rows for absent
		// channels are left as the layout declares them, and a null or empty list checks nothing.
		if(channels != null && channels.size() != 0){
			if(channels.contains("tenpay_app")){
				currentPayType = "tenpay_app";
				ivQQSelectFlag.setChecked(true);
			}else if(channels.contains("wechat_app")){
				currentPayType = "wechat_app";
				ivWechatSelectFlag.setChecked(true);
			}else if(channels.contains("alipay_app")){
				currentPayType = "alipay_app";
				ivAlipaySelectFlag.setChecked(true);
			}
			if(channels.contains("tenpay_app")){
				layoutQQPay.setVisibility(View.VISIBLE);
			}
			if(channels.contains("wechat_app")){
				layoutWeixiPay.setVisibility(View.VISIBLE);
			}
			if(channels.contains("alipay_app")){
				layoutAlipay.setVisibility(View.VISIBLE);
			}
		}
		
		setActionListener();
		
		return menuView;
	}

	private void setActionListener() {
		// Taps on empty parts of the sheet are consumed here and do not reach the dialog's own
		// touch handling.
		menuView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
		// Each row sets its own type and checks only its own box, so exactly one box stays checked
		// after any row tap.
		layoutAlipay.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				currentPayType =  "alipay_app";
				ivAlipaySelectFlag.setChecked(true);
				ivWechatSelectFlag.setChecked(false);
				ivQQSelectFlag.setChecked(false);
			}
		});
		
		layoutWeixiPay.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				currentPayType =  "wechat_app";
				ivAlipaySelectFlag.setChecked(false);
				ivWechatSelectFlag.setChecked(true);
				ivQQSelectFlag.setChecked(false);
			}
		});
		
		layoutQQPay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				currentPayType =  "tenpay_app";
				ivAlipaySelectFlag.setChecked(false);
				ivWechatSelectFlag.setChecked(false);
				ivQQSelectFlag.setChecked(true);
			}
		});
		
		btnSubmit.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// The slide-out starts and the payment request goes out in the same click, without
				// waiting for the animation.
				dismiss();
				if(payment instanceof CoinPrice){
					AnalyticsTools.onEvent(mContext, "user_coin_buy_dialog");
					// Coins and vip use different PayClient calls; the vip call also sends
					// benefitUserID, the product name and getRum_yuan with a 元 suffix.
					payClient.payOfRemoteSign(currentPayType, payment.getId(), "coins"); //或调服务端签名
				}else if(payment instanceof VipBuyProduct){
					AnalyticsTools.onEvent(mContext, "user_vip_buy_dialog");
					payClient.payVipRemoteSign(currentPayType, payment.getId(), "vip", benefitUserID,
							payment.getName(), ((VipBuyProduct)payment).getRum_yuan()+"元"); //或调服务端签名
				}
			}
		});
		
		// Success opens the result screen with code 0 and the trade number, failure with -2 and no
		// number; cancel and delay only show a toast.
		payClient.setAlipayListener(new PayClient.AlipayAdapter(){
			@Override
			public void onSuccess(String outTradeNo){
				WXPayEntryActivity.start(mContext, 0, outTradeNo);		
			}
			
			@Override
			public void onFail(String resultStatus) {
				WXPayEntryActivity.start(mContext, -2, null);
			}

			@Override
			public void onCancel() {
				Toast.makeText(mContext, "你取消了此次支付!", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onDelay() {
				Toast.makeText(mContext, "支付结果确认中!", Toast.LENGTH_SHORT).show();
			}
		});
		
		// prePay builds the loading dialog once and reuses it; endPay closes it only while it is
		// showing, so an extra endPay does nothing.
		payClient.setPayListener(new PayClient.PayListener() {			
			@Override
			public void prePay() {
				if(processDialog == null){
					processDialog = new LoadingDialog(context);
					processDialog.setMessage("提交中...");
				}
				processDialog.show();
			}
			
			@Override
			public void endPay() {
				if(processDialog != null && processDialog.isShowing()){
					processDialog.dismiss();
				}
			}
		});
		
	}

	/**
	 * Must be called after createContentView, since tvMoney is assigned there.
	 */
	public void setPayment(Pay payment) {
		this.payment = payment;
		tvMoney.setText("￥" + PayClient.fenToYuan((int)payment.getRmbCent()));
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Bottom gravity on BaseDialog's rootLayout keeps the sheet at the screen bottom.
		rootLayout.setGravity(Gravity.BOTTOM);
	}

	
	@Override
	public boolean prepareContent() {
		return false;
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The slide-in starts each time the dialog window is attached.
		showWithAnim();
	}
	
	@Override
	public void dismiss() {
		// Every close, including the one from submit, animates first; dismissDialog really closes
		// when the animation ends.
		dismissWithAnim();
	}
	
	protected void showWithAnim(){
		if(innerShowAnim != null){
			innerShowAnim.setDuration(innerAnimDuration);
			innerShowAnim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					isInnerShowAnim = true;
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					isInnerShowAnim = false;
				}
			});
			contentLayout.startAnimation(innerShowAnim);
		}		
	}
	
	protected void dismissWithAnim(){
		if(innerDismissAnim != null){
			innerDismissAnim.setDuration(innerAnimDuration);
			innerDismissAnim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					isInnerDismissAnim = true;
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					isInnerDismissAnim = false;
					// dismissDialog runs from onAnimationEnd, so the sheet stays on screen until
					// the slide-out finishes.
					dismissDialog();
				}
			});
			contentLayout.startAnimation(innerDismissAnim);
		}else{
			dismissDialog();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Returning true consumes every touch during either slide, so no row or button reacts
		// mid-animation.
		if(isInnerShowAnim || isInnerDismissAnim){
			return true;
		}else{
			return super.dispatchTouchEvent(ev);
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back is ignored while sliding, so a back press during the slide-out cannot start a
		// second close.
		if(!(isInnerShowAnim || isInnerDismissAnim)){
			super.onBackPressed();
		}
	}

	public String getBenefitUserID() {
		return benefitUserID;
	}

	public void setBenefitUserID(String benefitUserID) {
		this.benefitUserID = benefitUserID;
	}
}
