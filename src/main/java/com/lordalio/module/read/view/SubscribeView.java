/*
 * Builds the in-page purchase prompt for a locked chapter by inflating one layout and holding its
 * child views. Construction finds every child, then applies the current login state and scene-mode
 * skin, so the fields are ready before any caller uses them. Callers then fill in prices with
 * showCoinInfo, attach click listeners for buying, recharging, VIP, login and auto-buy, and may
 * switch login state or skin later. The auto-buy selection is plain state: its icon changes only
 * when updateAutoBuyIcon or setSkin runs.
 */
package com.lordalio.module.read.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordalio.content.manager.AppPrefs;
import com.lordalio.content.bean.user.TagUser;
import com.lordalio.content.session.AccountManager;
import com.lordalio.module.read.R;
import com.lordalio.module.reader.config.ReadConfig;

public class SubscribeView extends RelativeLayout {

	/**
	 * Defaults to false; setSelectAutoBuy alone does not repaint the icon.
	 */
	private boolean selectAutoBuy;
	
	/**
	 * Lock area inside the inflated layout, whose height getLockHeight reports.
	 */
	private View lockView;
	private TextView hintText;
	private TextView buyText;
	private TextView buyMoreText;
	private View coinsView;
	private TextView chapterCoinsText;
	private ImageView lineLeft;
	private ImageView lineRight;
	private TextView nomoreAlertText;
	private ImageView coinsHelpIcon;
	private ImageView autoBuyIcon;
	private ViewGroup unloginRoot;
	private View noRemindAutoSubscript;
	private ViewGroup buyChapterRoot;
	private TextView loginText;
	private TextView vipSaleText;
	private TextView chapterPromotCoinsText;

	public SubscribeView(Context context) {
		this(context, null);
	}

	public SubscribeView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SubscribeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	/**
	 * Every lookup must finish before setLogin and setSkin, which write to these fields.
	 */
	private void initViews() {		
		View rootView = View.inflate(getContext(), R.layout.view_subscribe, null);
		addView(rootView);
		lockView = rootView.findViewById(R.id.view_lock);
		hintText = (TextView) rootView.findViewById(R.id.tv_hint);
		buyText = (TextView) rootView.findViewById(R.id.tv_buy);
		buyMoreText = (TextView) rootView.findViewById(R.id.tv_buy_more);
		chapterCoinsText = (TextView) rootView.findViewById(R.id.tv_chapter_coins);		
		buyChapterRoot = (ViewGroup) rootView.findViewById(R.id.view_buy_chapter_root);
		coinsView = rootView.findViewById(R.id.view_coins);
		nomoreAlertText = (TextView) rootView.findViewById(R.id.tv_nomore_alert);
		autoBuyIcon = (ImageView) rootView.findViewById(R.id.iv_auto_buy);
		coinsHelpIcon = (ImageView) rootView.findViewById(R.id.iv_coins_help);
		noRemindAutoSubscript = rootView.findViewById(R.id.view_no_remind_auto_subscript);
		lineLeft = (ImageView) rootView.findViewById(R.id.line_left);
		lineRight = (ImageView) rootView.findViewById(R.id.line_right);
		loginText = (TextView) rootView.findViewById(R.id.tv_subscribe_login);
		unloginRoot = (ViewGroup) rootView.findViewById(R.id.view_subscribe_unlogin);
		vipSaleText = (TextView) rootView.findViewById(R.id.tv_vip_sale);
		chapterPromotCoinsText = (TextView) rootView.findViewById(R.id.tv_chapter_promot_coins);
		// Strike-through marks the alternate coin figure that showCoinInfo may display next to the
		// charged amount.
		chapterPromotCoinsText.getPaint().setFlags(chapterPromotCoinsText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		setLogin(AccountManager.getInstance().isLoggedIn());
		int readSceneMode = AppPrefs.getInstance().getReadSceneMode(ReadConfig.MODE_DAY);
		setSkin(readSceneMode);
	}
	
	/**
	 * Shows chapterCoins with the balance in red, and needCoin struck through only when the two
	 * differ; the buy button text and auto-subscribe row then depend on whether the balance covers
	 * needCoin.
	 */
	public void showCoinInfo(int needCoin,long userCoins, int chapterCoins){

		Spanned coinInfo = null;
		// E.g. needCoin 30, chapterCoins 20, userCoins 25: the label shows 20 with balance 25, the
		// struck-through 30 appears, and since 25 is below 30 the button shows the recharge text.
		if(chapterCoins == needCoin){
			coinInfo = Html.fromHtml("<body>"+chapterCoins + "金币，余额<font color='red'>"+userCoins+"</font>金币<body>");
			chapterPromotCoinsText.setVisibility(View.GONE);
		}else{
			coinInfo = Html.fromHtml("<body>"+chapterCoins + "金币，余额<font color='red'>"+userCoins+"</font>金币<body>");
			chapterPromotCoinsText.setVisibility(View.VISIBLE);
			chapterPromotCoinsText.setText(needCoin+"");
		}
		chapterCoinsText.setText(coinInfo);
	
		// The VIP hint is chosen only for a logged-in account and is emptied otherwise.
		TagUser user = AccountManager.getInstance().getAccount();
		if (AccountManager.getInstance().isLoggedIn()) {
			if (user.isWriteVip()) {
				vipSaleText.setText("已享会员价，提升等级省更多>");
			} else {
				vipSaleText.setText("开通会员最高享六折>");
			}
		} else {
			vipSaleText.setText("");
		}
		
		// The long balance is compared with the int price; a shortfall hides the auto-subscribe
		// row with INVISIBLE, so the layout keeps its space.
		if(userCoins < needCoin){
			buyText.setText("去充值");
			noRemindAutoSubscript.setVisibility(View.INVISIBLE);
		}else{
			buyText.setText("购买本章节");
			noRemindAutoSubscript.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Call after setSelectAutoBuy to show the new selection, using night icons in night mode and
	 * day icons in every other mode.
	 */
	public void updateAutoBuyIcon(){
		// 69634 is the night scene mode
		if(AppPrefs.getInstance().getReadSceneMode(ReadConfig.MODE_DAY) == ReadConfig.MODE_NIGHT){
			autoBuyIcon.setImageResource(selectAutoBuy?R.drawable.icon_withdraw_illustrate_read_night:R.drawable.icon_withdraw_illustrate_unread_night);
		}else{
			autoBuyIcon.setImageResource(selectAutoBuy?R.drawable.icon_withdraw_illustrate_read:R.drawable.icon_withdraw_illustrate_unread);
		}
	}
	
	/**
	 * View height is 0 until the layout has been laid out.
	 */
	public int getLockHeight(){
		return lockView.getHeight();
	}

	public boolean getSelectAutoBuy() {
		return selectAutoBuy;
	}

	/**
	 * Only attaches the listener; the handler is expected to flip selectAutoBuy and then call
	 * updateAutoBuyIcon.
	 */
	public void setAutoBuyListener(OnClickListener listener) {
		autoBuyIcon.setOnClickListener(listener);
	}

	public void setBuyMoreChaptersOnClickListener(OnClickListener listener) {
		buyMoreText.setOnClickListener(listener);
	}

	public void setBuyOneChapterOnClickListener(OnClickListener listener) {
		buyText.setOnClickListener(listener);
	}
	
	public void setBuyVipOnClickListener(OnClickListener listener) {
		vipSaleText.setOnClickListener(listener);
	}
	
	public void setCoinsOnClickListener(OnClickListener listener) {
		coinsHelpIcon.setOnClickListener(listener);
	}

	/**
	 * Logged out, the purchase block is removed with GONE while the coin row uses INVISIBLE and so
	 * still takes space; logged in reverses both.
	 */
	public void setLogin(boolean loggedIn) {
		if (loggedIn) {
			unloginRoot.setVisibility(View.GONE);
			buyChapterRoot.setVisibility(View.VISIBLE);
			coinsView.setVisibility(View.VISIBLE);
		} else {
			unloginRoot.setVisibility(View.VISIBLE);
			buyChapterRoot.setVisibility(View.GONE);
			coinsView.setVisibility(View.INVISIBLE);
		}
	}
	
	public void setLoginOnClickListener(OnClickListener listener){
		loginText.setOnClickListener(listener);
	}

	public void setSelectAutoBuy(boolean selectAutoBuy) {
		this.selectAutoBuy = selectAutoBuy;
	}

	// skin values are the reading scene modes
	public void setSkin(int skin) {
		// All non-night modes share the same text colours and differ only in the button background
		// drawable; night uses grey text and night line and icon drawables. An unmatched value
		// changes nothing.
		if (skin == ReadConfig.MODE_DAY) {
			hintText.setTextColor(Color.parseColor("#979797"));
			chapterCoinsText.setTextColor(Color.parseColor("#454545"));
			nomoreAlertText.setTextColor(Color.parseColor("#454545"));
			buyMoreText.setTextColor(Color.parseColor("#0038BD"));			
			loginText.setTextColor(Color.parseColor("#FFFFFF"));
			loginText.setBackgroundResource(R.drawable.bg_2dp_radius_day);
			buyText.setTextColor(Color.parseColor("#FFFFFF"));
			buyText.setBackgroundResource(R.drawable.bg_2dp_radius_day);
			lineLeft.setImageResource(R.drawable.read_subscript_line_left);
			lineRight.setImageResource(R.drawable.read_subscript_line_right);
			autoBuyIcon.setImageResource(selectAutoBuy?R.drawable.icon_withdraw_illustrate_read:R.drawable.icon_withdraw_illustrate_unread);
		}else if(skin == 69635){
			hintText.setTextColor(Color.parseColor("#979797"));
			chapterCoinsText.setTextColor(Color.parseColor("#454545"));
			nomoreAlertText.setTextColor(Color.parseColor("#454545"));
			buyMoreText.setTextColor(Color.parseColor("#0038BD"));			
			loginText.setTextColor(Color.parseColor("#FFFFFF"));
			loginText.setBackgroundResource(R.drawable.bg_2dp_radius_yellow);
			buyText.setTextColor(Color.parseColor("#FFFFFF"));
			buyText.setBackgroundResource(R.drawable.bg_2dp_radius_yellow);
			lineLeft.setImageResource(R.drawable.read_subscript_line_left);
			lineRight.setImageResource(R.drawable.read_subscript_line_right);
			autoBuyIcon.setImageResource(selectAutoBuy?R.drawable.icon_withdraw_illustrate_read:R.drawable.icon_withdraw_illustrate_unread);
		}else if(skin == 69636){
			hintText.setTextColor(Color.parseColor("#979797"));
			chapterCoinsText.setTextColor(Color.parseColor("#454545"));
			nomoreAlertText.setTextColor(Color.parseColor("#454545"));
			buyMoreText.setTextColor(Color.parseColor("#0038BD"));			
			loginText.setTextColor(Color.parseColor("#FFFFFF"));
			loginText.setBackgroundResource(R.drawable.bg_2dp_radius_green);
			buyText.setTextColor(Color.parseColor("#FFFFFF"));
			buyText.setBackgroundResource(R.drawable.bg_2dp_radius_green);
			lineLeft.setImageResource(R.drawable.read_subscript_line_left);
			lineRight.setImageResource(R.drawable.read_subscript_line_right);
			autoBuyIcon.setImageResource(selectAutoBuy?R.drawable.icon_withdraw_illustrate_read:R.drawable.icon_withdraw_illustrate_unread);
		}else if(skin == ReadConfig.MODE_NIGHT){
			hintText.setTextColor(Color.parseColor("#979797"));
			chapterCoinsText.setTextColor(Color.parseColor("#A9A9A9"));
			nomoreAlertText.setTextColor(Color.parseColor("#A9A9A9"));
			buyMoreText.setTextColor(Color.parseColor("#A9A9A9"));			
			loginText.setTextColor(Color.parseColor("#7D7D7D"));
			loginText.setBackgroundResource(R.drawable.bg_2dp_radius_night);
			buyText.setTextColor(Color.parseColor("#7D7D7D"));
			buyText.setBackgroundResource(R.drawable.bg_2dp_radius_night);
			lineLeft.setImageResource(R.drawable.read_subscript_line_left_night);
			lineRight.setImageResource(R.drawable.read_subscript_line_right_night);
			autoBuyIcon.setImageResource(selectAutoBuy?R.drawable.icon_withdraw_illustrate_read_night:R.drawable.icon_withdraw_illustrate_unread_night);
		}else if(skin == 69637){
			hintText.setTextColor(Color.parseColor("#979797"));
			chapterCoinsText.setTextColor(Color.parseColor("#454545"));
			nomoreAlertText.setTextColor(Color.parseColor("#454545"));
			buyMoreText.setTextColor(Color.parseColor("#0038BD"));
			loginText.setTextColor(Color.parseColor("#FFFFFF"));
			loginText.setBackgroundResource(R.drawable.bg_2dp_radius_pink);
			buyText.setTextColor(Color.parseColor("#FFFFFF"));
			buyText.setBackgroundResource(R.drawable.bg_2dp_radius_pink);
			lineLeft.setImageResource(R.drawable.read_subscript_line_left);
			lineRight.setImageResource(R.drawable.read_subscript_line_right);
			autoBuyIcon.setImageResource(selectAutoBuy?R.drawable.icon_withdraw_illustrate_read:R.drawable.icon_withdraw_illustrate_unread);
		}else if(skin == 69638){
			hintText.setTextColor(Color.parseColor("#979797"));
			chapterCoinsText.setTextColor(Color.parseColor("#454545"));
			nomoreAlertText.setTextColor(Color.parseColor("#454545"));
			buyMoreText.setTextColor(Color.parseColor("#0038BD"));			
			loginText.setTextColor(Color.parseColor("#FFFFFF"));
			loginText.setBackgroundResource(R.drawable.bg_2dp_radius_blue);
			buyText.setTextColor(Color.parseColor("#FFFFFF"));
			buyText.setBackgroundResource(R.drawable.bg_2dp_radius_blue);		
			lineLeft.setImageResource(R.drawable.read_subscript_line_left);
			lineRight.setImageResource(R.drawable.read_subscript_line_right);
			autoBuyIcon.setImageResource(selectAutoBuy?R.drawable.icon_withdraw_illustrate_read:R.drawable.icon_withdraw_illustrate_unread);
		}
	}
}
