/*
 * Shows the screen where a logged-in reader buys a time-limited guard package for one book, paying
 * in gold or silver coins. onCreate loads the book from the local database and fills in the
 * author's letter. Each onResume runs LoadGuardTask, whose result bindGuard turns into the guard
 * summary, the balance line and one radio button per package; it also stores the server token. A
 * click on the buy view checks network, login and balance, then shows a confirmation dialog.
 * Confirming runs BuyGuardTask, which signs the request with that stored token, lowers the cached
 * balance on success and always reloads the screen.
 */
package com.lordalio.module.guard;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.LayoutParams;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.pay.weixin.MD5Util;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.guard.PrepareBecomeGuard;
import com.lordalio.content.bean.guard.PrepareBecomeGuard.GuardPackage;
import com.lordalio.content.bean.user.Account;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.net.request.GuardRequest;
import com.lordalio.content.network.TangYuanNetworkService;
import com.lordalio.content.session.AccountManager;
import com.lordalio.message.user.UserLoginMessage;
import com.lordalio.module.common.ActivityAsyncTask;
import com.lordalio.module.common.CommonDialogs;
import com.lordalio.module.common.dialog.CommonDialog;
import com.lordalio.module.common.dialog.MessageDialog;
import com.lordalio.module.common.task.FavoriteBookTask;
import com.lordalio.module.read.util.ReaderIntentService;
import com.lordalio.module.user.coin.UserCoinPortletActivity;
import com.lordalio.module.write.editor.HtmlSpanParser;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.umeng.UmengAnalytics;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 成为作品守护者
 */
public class BecomeGuardActivity extends AnalyticsSupportActivity implements
		OnClickListener {
	
	/**
	 * View references filled by initView; they are only valid after setContentView in onCreate has
	 * run.
	 */
	private ImageButton backButton;
	private View guardLayout;
	private TextView nicknameView;
	private ImageView avatarView;
	private TextView guardDaysView;
	private ScrollView scrollView;
	private ImageView authorAvatarView;
	private TextView fromView;
	private TextView letterView;
	private TextView authorNameView;
	
	private RadioGroup packageGroup;
	/**
	 * Buttons built by bindGuard, in the same order as guardPackages, so a list index, a button id
	 * and a package index all match.
	 */
	private List<RadioButton> radioButtons = new ArrayList<RadioButton>();
	private TextView buyView;
	private TextView balanceView;
	
	private String bookId;
	private String authorAvatar;
	private ReadBook book;
	private List<GuardPackage> guardPackages = new ArrayList<GuardPackage>();
	/**
	 * Index into guardPackages of the chosen package. MAX_VALUE means none chosen, so the buy
	 * branch's selectedIndex < size check skips the purchase until packages are loaded.
	 */
	private int selectedIndex = Integer.MAX_VALUE;
	
	private String authorNickName = "";
	/**
	 * Server token from the last prepare response; BuyGuardTask puts it into the signed string, so
	 * a purchase needs a completed LoadGuardTask first.
	 */
	private String token = null;
	/**
	 * Set by the login event while this screen is open, and read by onBackPressed to report
	 * RESULT_OK to the caller.
	 */
	boolean userLoggedIn;
	
	/**
	 * Default letter, used when the book is not in the local database. The fully transparent font
	 * colour makes the filler text invisible, so it acts as paragraph indentation.
	 */
	private String letterText = "亲爱的勇士：<br><font color=\"#00FFFFFF\">空格</font>我的作品被黑时魔法封印了，为你额外准备的章节不能被阅读，获得破封之力成为我的守护者，这样你就可以：<br><font color=\"#00FFFFFF\">空格</font><font color=\"#EA4E3C\" >a.提前阅读我这部作品的封印章节；</font><br><font color=\"#00FFFFFF\">空格</font><font color=\"#EA4E3C\" >b.在我这部作品的评论、打赏中，享受守护者荣耀（守护徽章、昵称变色）。</font><br><font color=\"#00FFFFFF\">空格</font>我会每天都更新章节，供你阅读；若我未按时更文，当天守护金币如数奉还；若我连续三十天未更文或作品被删除等，剩余守护金币将如数奉还。<br><font color=\"#00FFFFFF\">空格</font>你的守护让我创作之路不再孤单，快加入吧！";

	private void initView() {
		scrollView = (ScrollView) findViewById(R.id.become_guard_ScrollView);
		backButton = (ImageButton) findViewById(R.id.btn_title_back);
		guardLayout = findViewById(R.id.layout_guard_info);
		nicknameView = (TextView) findViewById(R.id.tv_become_guard_nickname);
		avatarView = (ImageView) findViewById(R.id.iv_become_guard_avatar);
		guardDaysView = (TextView) findViewById(R.id.tv_become_guard_days);
		authorAvatarView = (ImageView) findViewById(R.id.iv_guard_author_avatar);
		// authorAvatar must already be set by onCreate; if the book was not found it is null and
		// the default header image is expected to show.
		ImageLoadUtil.displayCircleImage(authorAvatarView, authorAvatar, R.drawable.header_image_default);
		fromView = (TextView) findViewById(R.id.tv_guard_from);
		letterView = (TextView) findViewById(R.id.tv_guard_letter);
		authorNameView = (TextView) findViewById(R.id.tv_guard_author_name);
		
		packageGroup = (RadioGroup) findViewById(R.id.guard_main_layout_rg4);
		buyView = (TextView) findViewById(R.id.tv_guard_buy);
		balanceView = (TextView) findViewById(R.id.tv_user_coin_info_balance);
		
		// The letter is HTML, so it goes through the HTML span parser to keep the line breaks and
		// coloured spans.
		letterView.setText(HtmlSpanParser.fromHtml(letterText));
		fromView.setText("来自" + authorNickName + "的信件");
		authorNameView.setText(authorNickName);
	}
	
	private void setActionListener() {
		backButton.setOnClickListener(this);
		buyView.setOnClickListener(this);
		
		packageGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@SensorsDataInstrumented
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Button ids are package indexes (see bindGuard), so checkedId can be used
				// directly as the selected package index.
				selectedIndex = checkedId;
				// Only recolours when the id is inside the list range. The checked button turns
				// white and every other one uses the red detail colour, matching the colour given
				// at creation.
				if (checkedId < radioButtons.size()) {
					for (int i = 0; i < radioButtons.size(); i++) {
						RadioButton btn = radioButtons.get(i);
						if (i == checkedId) {
							btn.setTextColor(Color.WHITE);
						} else {
							btn.setTextColor(getResources().getColor(R.color.detail_color_red));
						}
					}
				}
				SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// Tells the caller a login happened here even if nothing was bought; a successful purchase
		// sets RESULT_OK separately.
		if (userLoggedIn)
			setResult(RESULT_OK);
		super.onBackPressed();
	}

	@SensorsDataInstrumented
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_back:
			onBackPressed();
			break;
		case R.id.tv_guard_buy:
		{
			// The break exits the switch, not the method, so the click is still tracked at the
			// end.
			if(!TangYuanNetworkService.getInstance().isNetworkAvailable()) {
				ToastUtil.showShortToast(this, "请连网后购买守护");
				break;
			}
			if (!AccountManager.getInstance().isLoggedIn()) {
				CommonDialogs.showLoginDialog(this);
			} else if (selectedIndex < guardPackages.size()) {
				final GuardPackage guardPackage = guardPackages.get(selectedIndex);
				// A package is priced in gold coins when its coin cost is at least its silver
				// cost, otherwise in silver. For example, coins 0 and silver 100 gives silver.
				// Both 0 gives gold. This is the same rule bindGuard uses for the button label.
				if(guardPackage.getCostCoins()>=guardPackage.getCostSilverCoins()){
					long coinBalance = AccountManager.getInstance().getAccount().getCoinBalance();
					// Compares against the locally cached balance, which BuyGuardTask lowers after
					// each purchase.
					if(coinBalance<guardPackage.getCostCoins()){
						//金币不足，提示充值
						long differ =guardPackage.getCostCoins()-AccountManager.getInstance().getAccount()
										.getCoinBalance();
						// Example: cost 300 and balance 120 give differ 180. The positive button
						// opens the coin recharge screen, and onResume then reloads the packages
						// on return.
						CommonDialog.Builder dialogBuilder = new CommonDialog.Builder(this);
						dialogBuilder.setTitle("金币不足");
						dialogBuilder.setMessage("您还差"+differ+"金币，马上充值");
						dialogBuilder.setPositiveButton(null,new DialogInterface.OnClickListener() {
							@SensorsDataInstrumented
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent(BecomeGuardActivity.this, UserCoinPortletActivity.class);
								startActivity(intent);
								SensorsDataAutoTrackHelper.trackDialog(dialog, which);
							}
						});
						Dialog dialog =dialogBuilder.create();
						dialog.show();
					  }else{
					  	// Finished books get a titled dialog warning that no coins are refunded.
					  	// Ongoing books get a message stating the days and the price. Both confirm
					  	// into the same BuyGuardTask.
					  	if(book.isFinished()){
					  		//完结作品守护说明
					  		CommonDialog.Builder builder=new CommonDialog.Builder(this);
							builder.setTitle("支付"+guardPackage.getCostCoins()+"金币");
							builder.setMessage("本作品已完结，章节不再更新，不会因此退还金币，也没有退出守护的特权呦！");
					  		builder.setPositiveButton(null, new DialogInterface.OnClickListener() {
								@SensorsDataInstrumented
								@Override
								public void onClick(DialogInterface dialog, int which) {
									new BuyGuardTask(BecomeGuardActivity.this, guardPackage).execute();
									SensorsDataAutoTrackHelper.trackDialog(dialog, which);
								}
							});
					  		builder.create().show();
					  	}else{
					  		CommonDialog.Builder builder=new CommonDialog.Builder(this);
							builder.setMessage("获得该作品"+guardPackage.getTotalDays()+"天破封之力，\n"
									+ "需支付"+guardPackage.getCostCoins()+"金币");
							builder.setPositiveButton(null, new DialogInterface.OnClickListener() {
								@SensorsDataInstrumented
								@Override
								public void onClick(DialogInterface dialog, int which) {
									new BuyGuardTask(BecomeGuardActivity.this,guardPackage).execute();
									SensorsDataAutoTrackHelper.trackDialog(dialog, which);
								}
							});
							builder.create().show();
					  	}
					  }
				}else{
					// Silver branch: not enough silver only shows an information dialog; no
					// recharge path is offered here.
					if(AccountManager.getInstance().getAccount().getSilver_total()<guardPackage.getCostSilverCoins()){
						//银币余额不足提示任务赚取
						MessageDialog.Builder builder =new MessageDialog.Builder(this);
						builder.setMessage("抱歉，您的银币余额不足，\n做任务可赚银币哟");
						builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
							@SensorsDataInstrumented
							@Override
							public void onClick(DialogInterface dialog, int which) {
								SensorsDataAutoTrackHelper.trackDialog(dialog, which);
							}
						});
						builder.create().show();
					}else{
						//银币余额足够提示支付
						if(book.isFinished()){
					  		//完结作品守护说明
					  		CommonDialog.Builder builder=new CommonDialog.Builder(this);
							builder.setTitle("支付"+guardPackage.getCostSilverCoins()+"银币");
							builder.setMessage("本作品已完结，章节不再更新，不会因此退还银币，也没有退出守护的特权呦！");
					  		builder.setPositiveButton(null, new DialogInterface.OnClickListener() {
								@SensorsDataInstrumented
								@Override
								public void onClick(DialogInterface dialog, int which) {
									new BuyGuardTask(BecomeGuardActivity.this, guardPackage).execute();
									SensorsDataAutoTrackHelper.trackDialog(dialog, which);
								}
							});
					  		builder.create().show();
					  	}else{
					  		CommonDialog.Builder builder=new CommonDialog.Builder(this);
							builder.setMessage("获得该作品"+guardPackage.getTotalDays()+"天破封之力，\n"
									+ "需支付"+guardPackage.getCostSilverCoins()+"银币");
							builder.setPositiveButton(null, new DialogInterface.OnClickListener() {
								@SensorsDataInstrumented
								@Override
								public void onClick(DialogInterface dialog, int which) {
									new BuyGuardTask(BecomeGuardActivity.this, guardPackage).execute();
									SensorsDataAutoTrackHelper.trackDialog(dialog, which);
								}
							});
							builder.create().show();
					  	}
					}
					
				}
			}
			break;
		}
		default:
			break;
		}
		// Runs for every click, including the offline and not-logged-in paths.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The registration check keeps the subscriber from being registered twice; onDestroy
		// unregisters it.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		setContentView(R.layout.become_guard_page_layout);
		bookId = getIntent().getStringExtra("extra_book_id");
		// book may be null when the book is not cached locally; the default letter and empty
		// author name are then kept.
		book = DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().getBookByID(bookId);
		if (book != null) {
			authorAvatar = book.getAuthor().getAvatar();
			authorNickName = book.getAuthor().getNickName();
			
			// Swaps in a letter that names the book. The finished-book version drops the
			// daily-update promise and states a different refund condition.
			if(this.book.isFinished()){
				//完结作品守护说明
				letterText="亲爱的勇士：<br><font color=\"#00FFFFFF\">空格</font>我的完结作品《"+book.getName()+"》被黑时魔法封印了，为你额外准备的章节不能被阅读，获得破封之力成为我的守护者，这样你就可以：<br><font color=\"#00FFFFFF\">空格</font><font color=\"#EA4E3C\" >a.提前阅读我这部作品的封印章节；</font><br><font color=\"#00FFFFFF\">空格</font><font color=\"#EA4E3C\" >b.在我这部作品的评论、打赏中，享受守护者荣耀（守护徽章、昵称变色）。</font><br><font color=\"#00FFFFFF\">空格</font>若作品逃离守护状态或被删除等，剩余守护金币将如数奉还。<br><font color=\"#00FFFFFF\">空格</font>你的守护让我创作之路不再孤单，快加入吧！";
			}else{
				//未完结作品守护说明
				letterText="亲爱的勇士：<br><font color=\"#00FFFFFF\">空格</font>我的《"+book.getName()+"》被黑时魔法封印了，为你额外准备的章节不能被阅读，获得破封之力成为我的守护者，这样你就可以：<br><font color=\"#00FFFFFF\">空格</font><font color=\"#EA4E3C\" >a.提前阅读我这部作品的封印章节；</font><br><font color=\"#00FFFFFF\">空格</font><font color=\"#EA4E3C\" >b.在我这部作品的评论、打赏中，享受守护者荣耀（守护徽章、昵称变色）。</font><br><font color=\"#00FFFFFF\">空格</font>我会每天都更新章节，供你阅读；若我未按时更文，当天守护金币如数奉还；若我连续三十天未更文或作品被删除等，剩余守护金币将如数奉还。<br><font color=\"#00FFFFFF\">空格</font>你的守护让我创作之路不再孤单，快加入吧！";
			}
		}
		
		// initView reads authorAvatar and authorNickName, so it must run after they are set above.
		initView();
		setActionListener();
		// Offline, the guard summary stays hidden; bindGuard is the only place that shows it
		// again.
		if(!TangYuanNetworkService.getInstance().isNetworkAvailable())
			guardLayout.setVisibility(View.GONE);
	}
    
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume, so packages, token and guard days are refreshed after the user
		// returns from login or recharge.
		new LoadGuardTask(this).execute();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUserLogin(UserLoginMessage message) {
		// Runs on the main thread, as set by the Subscribe annotation, and only records that a
		// login happened.
		userLoggedIn = true;
	}

	public static void start(Activity activity, String bookId) {
		// Checks the network before launching, so the screen is not opened offline. The caller
		// receives the result under request code 345.
		if(!TangYuanNetworkService.getInstance().isNetworkAvailable()){
			ToastUtil.showShortToast(activity, "请连网后购买守护");
			return;
		}
		Intent intent = new Intent(activity, BecomeGuardActivity.class);
		intent.putExtra("extra_book_id", bookId);
		activity.startActivityForResult(intent, 345);
	}

	private void bindGuard(PrepareBecomeGuard prepare) {
		// Replaces the token on every load, so each purchase signs with the most recent one.
		this.token = prepare.getToken();
		
		if (AccountManager.getInstance().isLoggedIn()) {
			// The summary shows when the user has either completed guard days or remaining days;
			// otherwise it is hidden.
			if(prepare.getGuardDayInfo().getSurplusGuardDays()>0||prepare.getGuardDayInfo().getGuardDays()>0){
				guardLayout.setVisibility(View.VISIBLE);
				nicknameView.setText(AccountManager.getInstance().getAccount().getNickName());
				ImageLoadUtil.displayCircleImage(avatarView, AccountManager.getInstance().getAvatar(), R.drawable.header_image_default);
				guardDaysView.setText("成功守护" + prepare.getGuardDayInfo().getGuardDays() + "天，还可守护" + prepare.getGuardDayInfo().getSurplusGuardDays() + "天");
			}else{
				guardLayout.setVisibility(View.GONE);
			}
			long coinBalance = AccountManager.getInstance().getAccount().getCoinBalance();
			// Always shows the gold coin balance, grouped in threes, even when packages are priced
			// in silver.
			balanceView.setText("金币余额：" + StringUtil.formatNumberByGroup(coinBalance, 3));
		} else {
			guardLayout.setVisibility(View.GONE);
		}

		guardPackages = prepare.getGuardPackages();
		// Clears the old buttons and checked state before rebuilding, because this runs on every
		// resume and after every purchase.
		packageGroup.removeAllViews();
		packageGroup.clearCheck();
		radioButtons.clear();
		for (int i = 0; i < guardPackages.size(); i++) {
			RadioButton rBtn = new RadioButton(this);
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(this, 42));
			params.bottomMargin=DisplayUtil.dip2px(this, 15);
			rBtn.setLayoutParams(params);
			rBtn.setGravity(Gravity.CENTER);
			rBtn.setPadding(0, 0, 0,0);
			rBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_bg_for_write_panel));
			// Replaces the radio circle with a transparent drawable, so each option looks like a
			// plain selectable box.
			rBtn.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
			rBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			rBtn.setTextColor(getResources().getColor(R.color.detail_color_red));
			// The id is the list index; the check listener and the selectedIndex lookup in onClick
			// both rely on this.
			rBtn.setId(i);
			radioButtons.add(rBtn);
			packageGroup.addView(rBtn);
			GuardPackage guardPackage = guardPackages.get(i);
			if(guardPackage.getCostCoins()>=guardPackage.getCostSilverCoins()){
				rBtn.setText(guardPackage.getCostCoins()+"金币 / "+ guardPackage.getTotalDays() + "天");
			}else{
				rBtn.setText(guardPackage.getCostSilverCoins()+"银币 / "+ guardPackage.getTotalDays() + "天");
			}
		}
		
		// Pre-selects the first package priced in gold coins, or index 0 if every package is
		// priced in silver. For example, prices [silver, gold, gold] select index 1. check() fires
		// the listener, which recolours the buttons.
		if (guardPackages.size() > 0) {
			selectedIndex = 0;
			for (int i = 0; i < guardPackages.size(); i++) {
				GuardPackage guardPackage = guardPackages.get(i);
				if(guardPackage.getCostCoins()>=guardPackage.getCostSilverCoins()){
					selectedIndex=i;
					break;
				}
			}
			packageGroup.check(selectedIndex);
		}
	}

	/**
	 * Fetches the prepare data for bookId off the main thread. A null result shows the error
	 * message stored by doInBackground.
	 */
	class LoadGuardTask extends ActivityAsyncTask<String, Integer, PrepareBecomeGuard> {

		private String errorMsg;
		
		public LoadGuardTask(Context context) {
			super(context);
		}
		
		@Override
		protected void onPostExecute(PrepareBecomeGuard result) {
			super.onPostExecute(result);
			if (result != null) {
				bindGuard(result);
			} else {
				// errorMsg is set only when the request throws ErrorMsgException.
				ToastUtil.showShortToast(BecomeGuardActivity.this, errorMsg);
			}
		}
		
		@Override
		protected PrepareBecomeGuard doInBackground(String... params) {
			PrepareBecomeGuard result = null;
			try {
				result = GuardRequest.getInstance().getPrepareBecomeGuard(bookId);
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMsg = e.getErrorMsg();
			}
			return result;
		}
	}
	
	/**
	 * Buys one guard package: signs and sends the request, then updates local state and the UI.
	 */
	class BuyGuardTask extends ActivityAsyncTask<String, Integer, String> {

		private GuardPackage guardPackage;
		private String errorMsg;
		
		public BuyGuardTask(Context context, GuardPackage guardPackage) {
			super(context);
			this.guardPackage = guardPackage;
		}
		
		/**
		 * Builds a random string from the 62 letters and digits; nextInt(62) picks an index in
		 * 0..61, one character per position.
		 */
		private String randomString(int length) {
			Random random = new SecureRandom();
			StringBuffer sb = new StringBuffer();
			String str = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
			for (int i = 0;i < length;i++) {
				int num = random.nextInt(62);
				sb.append(str.charAt(num));
			}
			return sb.toString();
		}

		@Override
		protected String doInBackground(String... params) {
			long userId = AccountManager.getInstance().getUserId();
			String b_id = bookId;
			// The package id is sent in the parameter named days.
			int days = guardPackage.getId();
			int cost_coins = guardPackage.getCostCoins();
			int cost_silver = guardPackage.getCostSilverCoins();
			// The timestamp is in whole seconds.
			long timestamp = System.currentTimeMillis() / 1000;
			String token = BecomeGuardActivity.this.token;
			String nonce = randomString(32);
			
			// The signature is the MD5 of the fields joined by "|" in a fixed order: user, book,
			// days, coins, silver, time, token, nonce. Changing this order or any field changes
			// the sign value.
			String sortStr = userId + "|" + b_id + "|" + days + "|" + cost_coins + "|" + cost_silver + "|" + timestamp + "|" + token + "|" + nonce;
			String sign = MD5Util.MD5Encode(sortStr, "UTF-8");
			try {
				GuardRequest.getInstance().createGuardBook(b_id, days, cost_coins, cost_silver, timestamp, nonce, sign);	
				//购买守护成功获得作品，强制更新缓存的章节
				ReaderIntentService.startDeleteBookFiles(bookId);
				
				Account account = AccountManager.getInstance().getAccount();
				if (account != null){
					// Uses the same gold-or-silver rule as the UI to decide which cached balance
					// to lower. The result is clamped at 0, so balance 50 and cost 80 gives 0. The
					// account is then saved.
					if(cost_coins>=cost_silver){
						long coin = account.getCoinBalance() - cost_coins;
						coin = coin >= 0 ? coin : 0;
						account.setCoinBalance(coin);
					}else{
						long silver_coins = account.getSilver_total() - cost_silver;
						silver_coins = silver_coins >= 0 ? silver_coins : 0;
						account.setSilver_total(silver_coins);
					}
					AccountManager.getInstance().saveAccount(account);
				}
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMsg = e.getErrorMsg();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// errorMsg stays null on success, because doInBackground always returns null and only
			// the catch block sets it.
			if (errorMsg != null) {
				ToastUtil.showShortToast(BecomeGuardActivity.this, errorMsg);
			} else {
				// Reports the gold coin cost even for silver-priced packages.
				UmengAnalytics.reportValue("guard",1,guardPackage.getCostCoins());
				UmengAnalytics.reportValueBatch("guard",1,guardPackage.getCostCoins());
				ToastUtil.showShortToast(BecomeGuardActivity.this, "购买成功");
				setResult(Activity.RESULT_OK);
				
				// after guard the book, add the book to favorite book automatically.
				new FavoriteBookTask(BecomeGuardActivity.this, book, true,false,"becomeGuard").execute();
				if (scrollView != null) {
					// The 500 ms delay lets the layout settle before scrolling back to the top,
					// where the refreshed guard summary is shown.
					scrollView.postDelayed(new Runnable() {
						@Override
						public void run() {
							scrollView.smoothScrollTo(0, 0);
						}
					}, 500);
				}
			}
			// Reloads on both success and failure, so the token, days and buttons are rebuilt from
			// the server.
			new LoadGuardTask(BecomeGuardActivity.this).execute();
		}
		
	}
	
}
