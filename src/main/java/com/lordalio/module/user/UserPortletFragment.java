/*
 * Drives the account page of the home screen: it shows the signed-in user's profile, balances and
 * unread badges, or a login prompt when no one is signed in, and it runs a banner carousel, a
 * daily silver-coin task list and a rewarded-video flow. onActivityCreated binds views, wires
 * listeners and draws the first state; onResume then reloads the account on a background task and
 * refreshes badges, and the presenter reports back through complete, showError, showTaskList and
 * showTaskResult. The rewardVideoAd, rewardPending and pendingTaskId fields are shared between the
 * task buttons, startRewardVideo and the ad listener callbacks, so their order of updates matters.
 */
package com.lordalio.module.user;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.leancloud.im.v2.AVIMClient;
import cn.leancloud.im.v2.callback.AVIMClientStatusCallback;

import com.ixneren.gluepudding.ad.ADProxy;
import com.ixneren.gluepudding.ad.ADProxyFactory;
import com.ixneren.gluepudding.ad.interfaces.ADData;
import com.ixneren.gluepudding.ad.interfaces.ADListenerAdapter;
import com.ixneren.gluepudding.bean.BaseBean;
import com.ixneren.gluepudding.core.ActivityStatusInterFace;
import com.ixneren.gluepudding.core.BaseApp;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.ClickUtil;
import com.ixneren.gluepudding.util.ClipboardUtil;
import com.ixneren.gluepudding.util.DeviceUtil;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.NetworkUtil;
import com.ixneren.gluepudding.util.PackageUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.ixneren.gluepudding.util.ViewUtil;
import com.ixneren.gluepudding.util.bar.ImmersionBar;
import com.ixneren.gluepudding.widget.AutoScrollViewPager;
import com.lordalio.R;
import com.lordalio.base.AppComponent;
import com.lordalio.base.BaseFragment2;
import com.lordalio.chatkit.LCChatKit;
import com.lordalio.chatkit.activity.LCIMConversationActivity;
import com.lordalio.chatkit.cache.LCIMConversationItemCache;
import com.lordalio.config.AdChannelPicker;
import com.lordalio.config.Marker;
import com.lordalio.config.ReadBottomAdConfig;
import com.lordalio.content.bean.Carousel;
import com.lordalio.content.bean.silvercoins.SilverCoinsTaskBean;
import com.lordalio.content.bean.silvercoins.TaskListData;
import com.lordalio.content.bean.user.Account;
import com.lordalio.content.manager.AppPrefs;
import com.lordalio.content.net.request.RewardApi;
import com.lordalio.content.network.TangYuanNetworkService;
import com.lordalio.content.session.AccountManager;
import com.lordalio.content.session.AppConfigManager;
import com.lordalio.helper.LibActionHelper;
import com.lordalio.message.comment.HolidayActivityMessage;
import com.lordalio.module.chat.ChatPortletActivity;
import com.lordalio.module.common.CommonDialogs;
import com.lordalio.module.common.dialog.MessageDialog;
import com.lordalio.module.common.router.RouteLauncher;
import com.lordalio.module.discover.subscribetag.SubscribeTagActivity;
import com.lordalio.module.portlet.HomeActivity;
import com.lordalio.module.setting.SettingsActivity;
import com.lordalio.module.setting.faq.FrequentlyAskedQuestionsActivity;
import com.lordalio.module.setting.feedback.ChatActivity;
import com.lordalio.module.user.account.AccountLoginActivity;
import com.lordalio.module.user.account.UserFriendsFeedActivity;
import com.lordalio.module.user.account.view.AccountGradeView;
import com.lordalio.module.user.account.view.AccountHeadView;
import com.lordalio.module.user.coin.PayOrderManager;
import com.lordalio.module.user.coin.UserCoinPortletActivity;
import com.lordalio.module.user.friend.FriendHomeActivity;
import com.lordalio.module.user.income.UserIncomeActivity;
import com.lordalio.module.user.notice.UserNoticeListActivity;
import com.lordalio.module.user.silvercoins.MySilverCoinsActivity;
import com.lordalio.module.user.silvercoins.widget.SilvercoinsAnimationDialog;
import com.lordalio.module.user.thread.UserThreadPostHistoryActivity;
import com.lordalio.module.user.vip.MyVipActivityNew;
import com.lordalio.module.user.withdraw.WithdrawPresenter;
import com.lordalio.umeng.UmengAnalytics;
import com.lordalio.toast.ToastUtil;
import com.lordalio.widget.ViewPagerPointIndicator;
import com.lordalio.widget.ad.CommonAdView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserPortletFragment extends BaseFragment2<WithdrawPresenter> implements Marker, UserPortletView {

	/**
	 * Dots under the carousel; its page count follows the adapter, including the extra ad page
	 * once that ad loads.
	 */
	private ViewPagerPointIndicator pointIndicator;
	@BindView(R.id.view_pager)
	public AutoScrollViewPager viewPager;
	private View silverCoinsView;
	private TextView silverTotalText;
	private TextView silverText;

	private View feedDotView;

	private View feedEmptyView;

	/**
	 * Ad proxy for the middle ad slot, created once by loadMiddleAd and released in onDestroy; it
	 * is separate from the proxy the carousel adapter owns.
	 */
	private ADProxy carouselAd;
	@BindView(R.id.layout_account_advertisement)
	public View layout_account_advertisement;

	@BindView(R.id.iv_login_divider)
	View mIvLoginDivider;

	@BindView(R.id.view_preference_dot)
	public View mViewPreferencePoint;

	private View loginPromptView;
	private View userInfoView;
	private TextView nicknameText;
	private AccountGradeView gradeView;
	private View vipView;
	private TextView vipLabelText;
	private View chatView;
	private TextView unreadChatText;
	private View friendsFeedView;
	private ImageView friendStatusIcon;
	private View coinView;
	private View incomeView;

	private View noticeView;
	private TextView remindBadge;
	private View postHistoryView;
	private View feedbackView;
	private TextView feedbackCountText;
	private View settingsView;
	private Account account;
	private TextView vipDateText;
	private TextView coinBalanceText;

	private TextView unreadCountText;


	private ImageView redDotIcon;
	private TextView rmbText;
	private CarouselPagerAdapter carouselAdapter;

	@BindView(R.id.ll_daily_task)
	LinearLayout llDailyTask;
	@BindView(R.id.v_divider_task)
	View mVDividerTask;
	@BindView(R.id.view_task_root)
	ViewGroup mViewTaskRoot;

	@BindView(R.id.tv_user_energy)
	public TextView mTvUserEnergy;
	@BindView(R.id.ll_user_energy)
	public LinearLayout mLlUserEnergy;

	@BindView(R.id.view_preference)
	public View mViewPreference;
	/**
	 * Created lazily by loadRewardVideoAd and replaced with a new instance after each ad click, so
	 * code that uses it must check for null.
	 */
	private ADProxy rewardVideoAd;
	/**
	 * Set just before a user-requested load; the proxy's onADLoaded listener reads it to start
	 * playback right away, and both onADLoaded and onAdFailed reset it so a later preload does not
	 * auto-play.
	 */
	private boolean rewardPending;
	/**
	 * Task id of the video task the user last tapped; it is sent with the reward request when the
	 * ad is clicked.
	 */
	private int pendingTaskId;
	private View faqView;

	private AccountHeadView headView = null;
	@BindView(R.id.tv_uid)
	TextView mTvUid;
	@BindView(R.id.ad_middle_view)
	CommonAdView mMiddleAdView;


	/**
	 * Shows the VIP tip overlay at most once: the preference flag is cleared before inflating, so
	 * later calls return early, and the layout listener places the tip 46dp below the top of the
	 * info container and 20dp left of the VIP button.
	 */
	private void showPaymentGuide() {
		// Skipped when the guide was already shown or when this build cannot take payments.
		if (!AppPrefs.getInstance().isNeedShowVipMask() || !PackageUtil.canPay()) {
			return;
		}

		AppPrefs.getInstance().setNeedShowVipMask(false);
		final View anchor = getView().findViewById(R.id.iv_btn_vip);
		final ViewStub stub = (ViewStub) getView().findViewById(R.id.viewStub);
		// A ViewStub can be inflated only once; this is kept by the preference flag being cleared
		// just above.
		View maskView = stub.inflate();
		final View tipView = maskView.findViewById(R.id.iv_vip_desc);
		// Positions are read in a global-layout listener because anchor and container coordinates
		// are only valid after layout; the listener stays registered and re-applies the margins on
		// each later pass.
		maskView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				int left = anchor.getLeft();
				int top = UserPortletFragment.this.infoContainerView.getTop() + DisplayUtil.dip2px(UserPortletFragment.this.getActivity(), 46.0F);
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tipView.getLayoutParams();
				layoutParams.topMargin = top;
				layoutParams.leftMargin = left - DisplayUtil.dip2px(UserPortletFragment.this.getActivity(), 20.0F);
				// Asks for another layout only while the tip is not yet at the target top, which
				// stops the listener from looping once the margins have taken effect.
				if (tipView.getTop() != top) {
					tipView.requestLayout(); // margins set here take effect in a next layout pass
				}
			}
		});
		// Any touch on the mask hides the whole stub area and consumes the event, so touches do
		// not reach the page underneath.
		maskView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				stub.setVisibility(View.GONE);
				return true;
			}
		});
	}


	/**
	 * Looks up every row and label in the inflated layout; it must run before initEvents and
	 * refreshUserInfo, which dereference these fields.
	 */
	private void initViews() {
		ViewUtil.setImageSize(getActivity(), viewPager, 1.0);
		pointIndicator = (ViewPagerPointIndicator) getView().findViewById(R.id.pointIndicator);
		pointIndicator.setPointDrawables(R.drawable.pointer_bg_s, R.drawable.pointer_bg_n);

		headView = (AccountHeadView) getView().findViewById(R.id.view_avatar);
		headView.setHeadImgClickable(true);
		headView.setShowImageAllways(true);
		headView.setAvatarSize(70, 70);
		nicknameText = (TextView) getView().findViewById(R.id.tv_nickname);
		gradeView = (AccountGradeView) getView().findViewById(R.id.view_account_grade);
		feedDotView = getView().findViewById(R.id.feed_dot_img);
		feedEmptyView = getView().findViewById(R.id.feed_empty);
		loginPromptView = getView().findViewById(R.id.view_account_prompt_login);
		userInfoView = getView().findViewById(R.id.view_account_info);
		infoContainerView = getView().findViewById(R.id.view_account_portlet_info);
		vipView = getView().findViewById(R.id.view_account_item_vip);
		vipLabelText = (TextView) getView().findViewById(R.id.tv_account_portlet_vip);
		chatView = getView().findViewById(R.id.view_account_item_chat);
		unreadChatText = (TextView) getView().findViewById(R.id.tv_account_portlet_chat);
		friendsFeedView = getView().findViewById(R.id.view_account_item_discover);
		friendStatusIcon = (ImageView) getView().findViewById(R.id.icon_user_portlet_remind);
		coinView = getView().findViewById(R.id.view_account_item_coin);
		silverCoinsView = getView().findViewById(R.id.view_account_item_silver_coins);
		silverText = (TextView) getView().findViewById(R.id.tv_account_portlet_silver_coins);
		silverTotalText = (TextView) getView().findViewById(R.id.silver_total_text);
		incomeView = getView().findViewById(R.id.view_account_item_income);
		rmbText = (TextView) getView().findViewById(R.id.tv_account_portlet_rmb_balance);
		noticeView = getView().findViewById(R.id.view_account_item_notice);
		remindBadge = (TextView) getView().findViewById(R.id.tv_account_portlet_notice);
		postHistoryView = getView().findViewById(R.id.view_account_item_post);
		feedbackView = getView().findViewById(R.id.view_account_item_feedback);
		feedbackCountText = (TextView) getView().findViewById(R.id.tv_account_portlet_feedback);
		faqView = getView().findViewById(R.id.view_account_item_faq);
		// Builds that are not the main package drop the FAQ and post-history rows.
		if (!PackageUtil.isMainPackage()) {
			faqView.setVisibility(View.GONE);
			postHistoryView.setVisibility(View.GONE);
		}
		settingsView = getView().findViewById(R.id.view_account_item_settings);
		//刷新红包状态
		EventBus.getDefault().post(new HolidayActivityMessage(AppPrefs.getInstance().getRedPacketCodes()));
		vipDateText = (TextView) getView().findViewById(R.id.tv_account_portlet_vip_date);
		coinBalanceText = (TextView) getView().findViewById(R.id.tv_account_portlet_coin_balance);

		unreadCountText = (TextView) getView().findViewById(R.id.tv_account_portlet_notice_unread_count);
		redDotIcon = (ImageView) getView().findViewById(R.id.red_dot);
		// The chat row exists only when the remote config turns chat on; refreshFeedBadges also
		// hides its unread count in the same case.
		if (AppConfigManager.getInstance().isChatEnabled()) {
			chatView.setVisibility(View.VISIBLE);
		} else {
			chatView.setVisibility(View.GONE);
		}

		ClickUtil.setViewClickListener(mTvUid, new Consumer<Object>() {
			@Override
			public void accept(Object view) {
				// The UID label is written as "ID:%s" in showUserInfo, so splitting on the colon
				// and taking index 1 yields the bare id, e.g. "ID:123" gives "123".
				String uid = mTvUid.getText().toString().split(":")[1];
				if (ClipboardUtil.copyToClipboard(uid)) {
					ToastUtil.showShortToast(context, "已经复制到剪切板");
				}
			}
		});
	}

	/**
	 * Builds the middle ad only once, picking a channel for the "location_mine_carousel" slot; the
	 * view is shown on load and hidden on failure.
	 */
	private void loadMiddleAd() {
		if (carouselAd == null) {
			String channel = AdChannelPicker.pickChannel("location_mine_carousel");
			carouselAd = ADProxyFactory.create("location_mine_carousel", channel,
					AdChannelPicker.getChannelExtra("location_mine_carousel", channel),
					AdChannelPicker.getChannelOrder("location_mine_carousel", channel));
			// The decor view is handed to the proxy as its parent.
			carouselAd.setParentView((ViewGroup) activity.getWindow().getDecorView());
			carouselAd.setListener(new ADListenerAdapter() {
				@Override
				public void onADLoaded(ADData data) {
					super.onADLoaded(data);
					mMiddleAdView.setVisibility(View.VISIBLE);
					mMiddleAdView.setAdData(carouselAd);
				}

				@Override
				public void onAdFailed(String desc) {
					super.onAdFailed(desc);
					mMiddleAdView.setVisibility(View.GONE);
				}

				@Override
				public void onAdDismiss() {
				}
			});
			carouselAd.loadAD(context, BaseApp.getApp());
		}
	}

	/**
	 * Prepares the rewarded-video proxy with the user id as extra data, but starts the network
	 * request only on an active Wi-Fi connection; otherwise the proxy stays unrequested and
	 * startRewardVideo later asks before using mobile data.
	 */
	private void loadRewardVideoAd() {
		if (rewardVideoAd == null) {
			String channel = AdChannelPicker.pickChannel("location_reward_video");
			String adExtra = AdChannelPicker.getChannelExtra("location_reward_video", channel);
			Map<String, String> extraInfo = new HashMap<String, String>();
			// This assumes a signed-in account; it is reached from the task list, which the
			// presenter fills only for signed-in users.
			extraInfo.put("user_id", AccountManager.getInstance().getAccount().getId() + "");
			rewardVideoAd = ADProxyFactory.create("location_reward_video", channel, adExtra,
					AdChannelPicker.getChannelOrder("location_reward_video", channel));
			rewardVideoAd.getParamers().extrInfo = extraInfo;
			rewardVideoAd.setListener(new ADListenerAdapter() {
				@Override
				public void onADLoaded(ADData data) {
					super.onADLoaded(data);
					// A load the user asked for starts playback immediately; a background preload
					// only caches the ad.
					if (rewardPending) {
						rewardPending = false;
						startRewardVideo(pendingTaskId);
					}
					// Closes the "video loading" progress dialog shown by startRewardVideo.
					hideDialog();
				}

				@Override
				public void onAdClick() {
					rewardVideoAd.onDestoryAD();
					rewardVideoAd = null;
					loadRewardVideoAd();
					presenter.receiveReward("video", pendingTaskId + "");
				}

				@Override
				public void onAdFailed(String desc) {
					rewardPending = false;
					hideDialog();
				}
			});
			if (NetworkUtil.isNetworkAvailable(getActivity()) && NetworkUtil.isWiFiActive(getActivity())) {
				rewardVideoAd.loadAD(getActivity(), BaseApp.getApp());
			}
		}
	}

	/**
	 * Container of the profile block; its top edge anchors the VIP tip in showPaymentGuide.
	 */
	private View infoContainerView;


	/**
	 * Fills the profile block from the cached account, then switches the layout to the signed-in
	 * state and may show the one-time VIP guide; the visibility changes run even when account is
	 * null.
	 */
	private void showUserInfo() {
		if (account != null) {
			nicknameText.setText(account.getNickName());
			// Clears the stored VIP gesture error count for this user id each time the profile is
			// shown.
			AppPrefs.getInstance().setVipGestureErrorTryCount(account.getId() + "", 0);
			LCIMConversationActivity.initOpen(getActivity(), false);
			// Annual VIP on either the writer VIP or the SVIP record turns the nickname red.
			if (account.getVip_writer_info().isAnnualVip() || account.getSvipInfo().isAnnualVip()) {
				nicknameText.setTextColor(getResources().getColor(R.color.color_f9514a));
			} else {
				nicknameText.setTextColor(getResources().getColor(R.color.text_main_color_dark));
			}

			mTvUid.setText(String.format("ID:%s", account.getId()));
			gradeView.setUpByUser(account);

			// The SVIP level takes precedence: its end date is shown even when the writer VIP is
			// also active; a user with neither sees the purchase prompt.
			if (AccountManager.getInstance().getVipLevel() == AccountManager.VIP_LEVEL_SVIP) {
				vipLabelText.setText("我的会员");
				vipDateText.setText(account.getSvipInfo().getEnd_date_str());
			} else {
				if (account.isWriteVip()) {
					vipLabelText.setText("我的会员");
					vipDateText.setText(account.getVip_writer_info().getEnd_date_str());
				} else {
					vipLabelText.setText("会员购买");
					vipDateText.setText("开通");
				}
			}

			coinBalanceText.setText(StringUtil.formatNumberByGroup(account.getCoinBalance(), 3));

			rmbText.setVisibility(View.VISIBLE);
			// The balance is held in cents and formatted by PayOrderManager before the currency
			// unit is appended.
			String rmbStr = PayOrderManager.formatCent(account.getRmbBalance());
			rmbText.setText(rmbStr + "元");

			long silver_total = account.getSilver_total();
			// A zero silver total shows the sign-in label instead of "0银币".
			if (silver_total == 0) {
				silverTotalText.setText("签到");
			} else {
				silverTotalText.setText(StringUtil.formatNumberByGroup(silver_total, 3) + "银币");
			}

			// Silver dot status 0 ends the row with a plain arrow, any other value with the
			// signed-complete icon; compound drawables need explicit bounds, hence setBounds.
			if (account.getSilver_dot_status() == 0) {
				Drawable d = getResources().getDrawable(R.drawable.icon_silver_coins_account);
				d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());

				Drawable right = getResources().getDrawable(R.drawable.btn_right_arrow_account);
				right.setBounds(0, 0, right.getIntrinsicWidth(), right.getIntrinsicHeight());

				silverText.setCompoundDrawables(d, null, right, null);
			} else {
				Drawable d = getResources().getDrawable(R.drawable.icon_silver_coins_account);
				d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());

				Drawable right = getResources().getDrawable(R.drawable.icon_signed_complete);
				right.setBounds(0, 0, right.getIntrinsicWidth(), right.getIntrinsicHeight());

				silverText.setCompoundDrawables(d, null, right, null);

			}

		}

		loginPromptView.setVisibility(View.GONE);
		userInfoView.setVisibility(View.VISIBLE);
		mIvLoginDivider.setVisibility(View.VISIBLE);
		infoContainerView.setVisibility(View.VISIBLE);

		userInfoView.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// Checked again at click time because the login state can change after the
				// listener is attached.
				if (!AccountManager.getInstance().isLoggedIn()) {
					startLoginActivity();
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					return;
				}
				Intent intent = new Intent(getActivity(), FriendHomeActivity.class);
				intent.putExtra("showHeaderImageAllways", true);
				// Opens the profile page for the current user's own id.
				intent.putExtra(FriendHomeActivity.EXTRA_UID, AccountManager.getInstance().getUserId() + "");
				getActivity().startActivity(intent);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		this.showPaymentGuide();
	}

	/**
	 * Routes the row clicks to onClick and sets up the carousel; viewPager must already be bound
	 * and initViews must have run.
	 */
	private void initEvents() {
		chatView.setOnClickListener(this);
		friendsFeedView.setOnClickListener(this);
		noticeView.setOnClickListener(this);
		postHistoryView.setOnClickListener(this);
		incomeView.setOnClickListener(this);
		coinView.setOnClickListener(this);
		silverCoinsView.setOnClickListener(this);
		vipView.setOnClickListener(this);
		feedbackView.setOnClickListener(this);
		faqView.setOnClickListener(this);
		settingsView.setOnClickListener(this);
		carouselAdapter = new CarouselPagerAdapter(getActivity());
		viewPager.setAdapter(carouselAdapter);
		// Each page change moves the indicator dot and lets the adapter report an exposure when
		// the ad page is shown.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				pointIndicator.selectDot(position);
				carouselAdapter.onPageExposed(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// Auto-scroll runs every 3000 ms; it is started in onResume and stopped in onStop.
		viewPager.setInterval(3000L);
		viewPager.setCurrentItem(0);
		ClickUtil.setViewClickListener(mLlUserEnergy, new Consumer<Object>() {
			@Override
			public void accept(Object v) {
				RouteLauncher.openUrl(getActivity(), "http://static.app-help.example/app/help/energy.html");
			}
		});
	}

	//刷新能量余额
	private void refreshEnergy() {
		// The bound views can be null if this runs before binding or after the view is gone, so it
		// returns early then.
		if (mTvUserEnergy == null || mLlUserEnergy == null) {
			return;
		}
		if (AccountManager.getInstance().isLoggedIn() && AppConfigManager.getInstance().isEnergyShowEnabled()) {
			mLlUserEnergy.setVisibility(View.VISIBLE);
			int remainder = EnergyManager.getInstance().getEnergyBalance();
			mTvUserEnergy.setText(String.format("能量%s", remainder < 0 ? 0 : remainder));
		} else {
			mLlUserEnergy.setVisibility(View.GONE);
		}
	}


	/**
	 * Resets the page to the signed-out layout: clears name and badges, shows the login prompt,
	 * hides profile and divider, and resets the silver row to its sign-in label and arrow.
	 */
	private void showLoggedOutState() {
		headView.clearUser();
		nicknameText.setText("");
		unreadChatText.setText("");
		unreadChatText.setVisibility(View.GONE);
		remindBadge.setText("");
		remindBadge.setVisibility(View.GONE);
		unreadCountText.setText("0条未读");
		loginPromptView.setVisibility(View.VISIBLE);
		loginPromptView.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				startLoginActivity();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		userInfoView.setVisibility(View.GONE);
		mIvLoginDivider.setVisibility(View.GONE);
		infoContainerView.setVisibility(View.GONE);

		// INVISIBLE rather than GONE keeps the RMB label's space, so the row layout does not
		// shift.
		rmbText.setVisibility(View.INVISIBLE);
		friendStatusIcon.setVisibility(View.GONE);

		silverTotalText.setText("签到");
		Drawable d = getResources().getDrawable(R.drawable.icon_silver_coins_account);
		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());

		Drawable right = getResources().getDrawable(R.drawable.btn_right_arrow_account);
		right.setBounds(0, 0, right.getIntrinsicWidth(), right.getIntrinsicHeight());

		silverText.setCompoundDrawables(d, null, right, null);
	}


	/**
	 * Called by the presenter when a request ends; it only closes the progress dialog.
	 */
	@Override
	public void complete() {
		hideDialog();
	}

	/**
	 * Returns the avatar view bound in initViews; it is null before onActivityCreated.
	 */
	public AccountHeadView resetFlags() {
		return headView;
	}

	/**
	 * Picks the layout from the login state: signed out or an empty nickname gives the signed-out
	 * layout; a null account after login returns with the avatar already cleared through setUser;
	 * otherwise the profile is drawn only while the fragment is attached.
	 */
	public void refreshUserInfo() {
		if (!AccountManager.getInstance().isLoggedIn()) {
			showLoggedOutState();
		} else {
			this.account = AccountManager.getInstance().getAccount();
			headView.setUser(account);
			if (this.account == null)
				return;
			if (StringUtil.isEmpty(this.account.getNickName())) {
				showLoggedOutState();
			} else {
				if (isAdded()) {
					showUserInfo();
				}
			}
		}
	}

	/**
	 * Recomputes every unread badge from the cached account and the chat cache, and pushes a total
	 * to the home activity's tab badge; the host activity must be a HomeActivity, as the casts
	 * require.
	 */
	public void refreshFeedBadges() {
		Account account = AccountManager.getInstance().getAccount();
		if (account != null) {
			// Follower and friend feed counts drive the dot; e.g. 0 and 0 hide the dot and show
			// the empty marker.
			int dotCount = account.getFeedFunsCount() + account.getFeedFriendCount();
			feedDotView.setVisibility(dotCount > 0 ? View.VISIBLE : View.GONE);
			feedEmptyView.setVisibility(dotCount > 0 ? View.INVISIBLE : View.VISIBLE);
			int chatCount = LCIMConversationItemCache.getInstance().getAllUnreadCount();
			// Chat unread counts above 99 are capped to "99+", e.g. 150 shows "99+" and 42 shows
			// "42".
			unreadChatText.setText(chatCount > 99 ? "99+" : String.valueOf(chatCount));
			unreadChatText.setVisibility(LCIMConversationItemCache.getInstance().getAllUnreadCount() > 0 ? View.VISIBLE : View.GONE);
			if (!AppConfigManager.getInstance().isChatEnabled()) {
				unreadChatText.setVisibility(View.GONE);
			}

			friendStatusIcon.setVisibility(account.getFriendstatuscount() > 0 ? View.VISIBLE : View.GONE);

			int remindCount = account.getFeedRemindCount() + account.getFeedSystemRemindCount();
			remindBadge.setVisibility(remindCount > 0 ? View.VISIBLE : View.GONE);
			unreadCountText.setText(remindCount + "条未读");

			feedbackView.setVisibility(account.isHas_feedback() ? View.VISIBLE : View.GONE);
			// Counts from 1 to 98 show as numbers; 99 or more show "..."; zero hides the label in
			// the next line.
			feedbackCountText.setText(account.getFeedBack() > 0 && account.getFeedBack() < 99 ? "" + account.getFeedBack() : "...");
			feedbackCountText.setVisibility(account.getFeedBack() > 0 ? View.VISIBLE : View.GONE);
			// Feedback is counted only when the account has a feedback row; e.g. funs 2, friend 1,
			// remind 3, system 0, feedback 4, friend status 1 gives 11 with feedback and 7
			// without.
			int total = account.isHas_feedback() ? account.getFeedFunsCount() + account.getFeedFriendCount() + account.getFeedRemindCount() + account.getFeedSystemRemindCount()
					+ account.getFeedBack() + account.getFriendstatuscount() : account.getFeedFunsCount() + account.getFeedFriendCount() + account.getFeedRemindCount()
					+ account.getFeedSystemRemindCount() + account.getFriendstatuscount();
			// The tab badge gets the total only when the profile and feed dot are both visible or
			// the remind badge is showing; otherwise it is cleared to 0.
			if ((userInfoView.getVisibility() == View.VISIBLE && feedDotView.getVisibility() == View.VISIBLE) || remindBadge.getVisibility() == View.VISIBLE) {
				((HomeActivity) getActivity()).setUnreadBadge(total);
			} else {
				((HomeActivity) getActivity()).setUnreadBadge(0);
			}
			// Energy is refreshed only on this signed-in path.
			refreshEnergy();
		} else {
			// With no cached account, every badge is hidden and the tab badge is reset.
			feedbackView.setVisibility(View.GONE);
			remindBadge.setVisibility(View.GONE);
			feedbackCountText.setVisibility(View.GONE);
			unreadChatText.setVisibility(View.GONE);
			((HomeActivity) getActivity()).setUnreadBadge(0);
		}
	}

	@Override
	protected void inject(AppComponent appComponent) {
		appComponent.inject(this);
	}

	@Override
	public void initView() {

	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_user_portlet_new;
	}

	/**
	 * Runs after the fragment's view exists; the order is required because initEvents and the
	 * refresh methods use the views initViews binds.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
		initEvents();
		refreshUserInfo();
		refreshEnergy();
	}

	/**
	 * Handles every row click; login-gated rows show a login dialog and return early, and each
	 * early return reports the click to analytics itself, because the report at the end is skipped
	 * then.
	 */
	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		if (v == noticeView) {
			if (!AccountManager.getInstance().isLoggedIn()) {
				CommonDialogs.showLoginDialog(getActivity());
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}
			// Opening notices clears the tab badge only when the feed dot is what made it show.
			if (userInfoView.getVisibility() == View.VISIBLE && feedDotView.getVisibility() == View.VISIBLE) {
				((HomeActivity) getActivity()).setUnreadBadge(0);
			}

			Intent intent = new Intent(getActivity(), UserNoticeListActivity.class);
			account = AccountManager.getInstance().getAccount();
			if (account != null) {
				// Passes the current remind count to the notice list.
				intent.putExtra("remind", account.getFeedRemindCount());
			}
			getActivity().startActivity(intent);
		} else if (v == vipView) {
			if (!AccountManager.getInstance().isLoggedIn()) {
				CommonDialogs.showLoginDialog(getActivity());
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}
			MyVipActivityNew.actionStart(getActivity());

		} else if (v == settingsView) {
			getActivity().startActivity(new Intent(getActivity(), SettingsActivity.class));
		} else if (v == chatView) {
			if (!AccountManager.getInstance().isLoggedIn()) {
				CommonDialogs.showLoginDialog(getActivity());
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}
			// Chat opens only after an asynchronous status check finds the client opened;
			// otherwise the user sees a "starting" toast and the chat connection is opened again.
			if (LCChatKit.getInstance().getClient() != null) {
				LCChatKit.getInstance().getClient().getClientStatus(new AVIMClientStatusCallback() {
					@Override
					public void done(AVIMClient.AVIMClientStatus avimClientStatus) {
						if (avimClientStatus == AVIMClient.AVIMClientStatus.AVIMClientStatusOpened
								&& UserPortletFragment.this.getActivity() != null) {
							UserPortletFragment.this.getActivity().startActivity(new Intent(UserPortletFragment.this.getActivity(), ChatPortletActivity.class));
						} else {
							ToastUtil.showShortToast(UserPortletFragment.this.getContext(), "聊天服务开启中，请稍后");
							LCIMConversationActivity.initOpen(UserPortletFragment.this.getContext(), false);
						}
					}
				});
			} else {
				ToastUtil.showShortToast(UserPortletFragment.this.getContext(), "聊天服务开启中，请稍后");
				LCIMConversationActivity.initOpen(UserPortletFragment.this.getContext(), false);
			}

		} else if (v == friendsFeedView) {
			UmengAnalytics.onEvent(getActivity(), "DiscoverFeedActivity");
			Account account = AccountManager.getInstance().getAccount();
			// Clears the friend-status count and saves the account before leaving, so the icon
			// stays hidden on return.
			if (account != null && account.getFriendstatuscount() > 0) {
				account.setFriendstatuscount(0);
				AccountManager.getInstance().saveAccount(account);
			}
			friendStatusIcon.setVisibility(View.GONE);

			LibActionHelper.startAction(context, () -> getActivity().startActivity(new Intent(getActivity(), UserFriendsFeedActivity.class)));
		} else if (v == incomeView) {
			if (!AccountManager.getInstance().isLoggedIn()) {
				CommonDialogs.showLoginDialog(getActivity());
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}
			if (getActivity() != null) {
				((HomeActivity) getActivity()).setUnreadBadge(0);
				// Copies the last income-fetch time into the last income-click time, then hides
				// the income red dot.
				long lastClickIncomeTime = AppPrefs.getInstance().getLastGetIncomeTime();
				AppPrefs.getInstance().setLastClickIncomeTime(lastClickIncomeTime);
				UmengAnalytics.onEvent(getActivity(), "user_income_portal");
				setRedDotVisible(false);
				UserIncomeActivity.start(context);
			}
		} else if (v == feedbackView) {
			// Feedback needs a network check first; signed-out users go to the login page instead
			// of the chat screen.
			if (TangYuanNetworkService.getInstance().detectNetworkIsAvailable(getActivity())) {
				if (!AccountManager.getInstance().isLoggedIn()) {
					startActivity(new Intent(getActivity(), AccountLoginActivity.class));
				} else {
					startActivity(new Intent(getActivity(), ChatActivity.class));
				}
			} else {
				ToastUtil.showShortToast(getActivity(), "网络连接异常，请检查！");
			}

		} else if (v == faqView) {
			getActivity().startActivity(new Intent(getActivity(), FrequentlyAskedQuestionsActivity.class));
		} else if (v == postHistoryView) {
			if (!AccountManager.getInstance().isLoggedIn()) {
				CommonDialogs.showLoginDialog(getActivity());
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}
			getActivity().startActivity(new Intent(getActivity(), UserThreadPostHistoryActivity.class));
		} else if (v == coinView) {
			if (!AccountManager.getInstance().isLoggedIn()) {
				CommonDialogs.showLoginDialog(getActivity());
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}
			getActivity().startActivity(new Intent(getActivity(), UserCoinPortletActivity.class));
			UmengAnalytics.onEvent(getActivity(), "user_coin_portal");
		}
		else if (v == silverCoinsView) {
			if (!AccountManager.getInstance().isLoggedIn()) {
				CommonDialogs.showLoginDialog(getActivity());
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}
			// The silver coin page is opened only when signed in and online.
			if (!NetworkUtil.isNetworkAvailable(getActivity())) {
				ToastUtil.showShortToast(getActivity(), "网络连接异常，请检查网络情况！");
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}

			this.startActivity(new Intent(getActivity(), MySilverCoinsActivity.class));

		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/**
	 * Releases both fragment-owned ad proxies; the adapter's own proxy is not released here.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (carouselAd != null) {
			carouselAd.onDestoryAD();
		}
		if (rewardVideoAd != null) {
			rewardVideoAd.onDestoryAD();
		}
	}

	/**
	 * Pages are carousel images first, then one trailing ad page once the adapter's ad request
	 * succeeds; carousels and imageViews must keep the same length, because positions index both.
	 */
	private class CarouselPagerAdapter extends PagerAdapter {

		private ArrayList<Carousel> carousels = new ArrayList<Carousel>();
		private ArrayList<ImageView> imageViews = new ArrayList<ImageView>();

		private ADProxy adProxy;


		/**
		 * Creates the adapter's own ad proxy for the carousel slot; on load it grows the indicator
		 * and rebuilds the pages.
		 */
		public CarouselPagerAdapter(Context context) {
			String channel = AdChannelPicker.pickChannel("location_mine_carousel");
			this.adProxy = ADProxyFactory.create("location_mine_carousel", channel,
					AdChannelPicker.getChannelExtra("location_mine_carousel", channel),
					AdChannelPicker.getChannelOrder("location_mine_carousel", channel));
			adProxy.setParentView((ViewGroup) getActivity().getWindow().getDecorView());
			adProxy.setListener(new ADListenerAdapter() {
				@Override
				public void onADLoaded(ADData item) {
					super.onADLoaded(item);
					pointIndicator.setPageCount(getCount());
					notifyDataSetChanged();
				}
			});
		}

		/**
		 * Reports an ad exposure only when the shown page is the last one and the ad is loaded,
		 * e.g. 3 images plus an ad gives count 4, and exposure fires at position 3.
		 */
		public void onPageExposed(int pos) {
			if (adProxy.hasRequestSuccess() && pos == getCount() - 1) {
				adProxy.onExposured(null);
			}
		}


		/**
		 * Positions past the image list belong to the ad page, so its view is removed instead.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			if (position < imageViews.size()) {
				container.removeView(imageViews.get(position));
			} else {
				container.removeView(adProxy.getAD().getView());
			}
		}

		@Override
		public int getCount() {
			// One extra page is counted only after a successful ad request, e.g. 2 images and a
			// loaded ad give 3.
			return imageViews.size() + (adProxy.hasRequestSuccess() ? 1 : 0);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			View view = null;
			if (position < imageViews.size()) {
				view = imageViews.get(position);
				Carousel carousel = carousels.get(position);
				// Images with a non-empty target get a click listener; images without one are not
				// clickable here.
				if (carousel.getTarget() != null && carousel.getTarget().length() > 0) {
					view.setOnClickListener(new CarouselClickListener(carousel));
				}
				ImageLoadUtil.displayImage((ImageView) view, carousel.getImage(), 0, true, true);
			} else {
				view = adProxy.getAD().getView();
			}
			// The view is added only if it is not already a child, which stops the same image or
			// ad view from being added twice when pages are rebuilt.
			if (container.indexOfChild(view) == -1) {
				if (view != null) {
					container.addView(view);
				}
			}
			return view;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged,
			// so the newly loaded ad page appears.
			return POSITION_NONE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		class CarouselClickListener implements View.OnClickListener {
			Carousel carousel = null;

			public CarouselClickListener(Carousel carousel) {
				this.carousel = carousel;
			}

			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// Logs the target as an event parameter, then routes to it.
				UmengAnalytics.onEventWithParam(getActivity(), "user_center_advertisement", "target", this.carousel.getTarget());
				RouteLauncher.openUrl(v.getContext(), carousel.getTarget());
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		}
	}

	public void startLoginActivity() {
		Intent intent = new Intent(getActivity(), AccountLoginActivity.class);
		getActivity().startActivity(intent);
	}

	/**
	 * Signed-in users get a background account reload; signed-out users lose the task area.
	 * Badges, auto-scroll and the preference dot are refreshed in both cases.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (AccountManager.getInstance().isLoggedIn()) {
			// The task result reaches the UI through onPostExecute and refreshUserInfo.
			new LoadAccountTask().execute("");
			presenter.clearDisposables();
		} else {
			mViewTaskRoot.setVisibility(View.GONE);
			mVDividerTask.setVisibility(View.VISIBLE);
		}
		refreshFeedBadges();
		if (viewPager != null) {
			viewPager.startAutoScroll();
		}
		// The preference dot stays hidden on first install or once tags were picked; picking is
		// recorded in loadAdSwitch.
		if (DeviceUtil.isFirstInstall() || AppPrefs.getInstance().hasSubscribedTagsMe()) {
			mViewPreferencePoint.setVisibility(View.GONE);
		} else {
			mViewPreferencePoint.setVisibility(View.VISIBLE);
		}


	}


	@Override
	public void onStop() {
		super.onStop();
		if (viewPager != null) {
			viewPager.stopAutoScroll();
		}

	}

	/**
	 * Reloads the account off the main thread and redraws the profile on the main thread when the
	 * fragment is still attached.
	 */
	public class LoadAccountTask extends AsyncTask<String, String, Account> {

		@Override
		protected Account doInBackground(String... params) {
			try {
				Account account = AccountManager.getInstance().getAccount();
				if (account != null && account.getId() > 0) {
					// The summary call runs only for a positive user id, and its result is not
					// used here.
					RewardApi.getInstance().getAccountSummary(account.getId());
				}
				// Any ErrorMsgException from either call is printed and gives null, which leaves
				// the page unchanged.
				return AccountManager.getInstance().fetchAccount();
			} catch (ErrorMsgException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Account result) {
			super.onPostExecute(result);
			// The host activity must implement ActivityStatusInterFace; nothing is redrawn once it
			// has stopped.
			if (getActivity() != null && ((ActivityStatusInterFace) getActivity()).isActivityStopped()) {
				return;
			}
			if (result != null) {
				if (isAdded()) {
					refreshUserInfo();
				}
			}
		}
	}

	/**
	 * Presenter errors only close the progress dialog; no message is shown here.
	 */
	@Override
	public void showError(Exception e) {
		hideDialog();
	}


	/**
	 * Energy visibility is rechecked whenever the fragment is shown or hidden.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		refreshEnergy();
	}

	/**
	 * Runs on the main thread and handles each activity id in the message in list order.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onHolidayActivity(HolidayActivityMessage message) {
		for (int i = 0; i < message.getActivityList().size(); i++) {
			showHolidayActivity(message.getActivityList().get(i).intValue());
		}
	}

	public void showHolidayActivity(int activityId) {
	}


	/**
	 * Moves the page below the status bar with a top margin, wires the preference entry, and loads
	 * the middle ad only when ads are enabled.
	 */
	@Override
	public void loadAdSwitch() {
		int statusBarHeight = ImmersionBar.getStatusBarHeight(getActivity());
		ViewGroup.MarginLayoutParams rootParams = (ViewGroup.MarginLayoutParams) rootView.getLayoutParams();
		rootParams.setMargins(0, statusBarHeight, 0, 0);
		ClickUtil.setViewClickListener(mViewPreference, new Consumer<Object>() {
			@Override
			public void accept(Object v) {
				SubscribeTagActivity.start(getContext(), false, 1);
				// Recording the subscription here is what onResume reads to hide the preference
				// dot.
				AppPrefs.getInstance().setHasSubscribedTagsMe();
			}
		});
		if (ReadBottomAdConfig.isAdEnabled()) {
			loadMiddleAd();
		}
	}
	/**
	 * Shown after a reward request succeeds: closes the progress dialog, plays the coin animation,
	 * shows any server message, and drops the presenter's pending work.
	 */
	@Override
	public void showTaskResult(BaseBean baseBean) {
		this.getDialog().setProgress("");
		this.getDialog().dismiss();
		SilvercoinsAnimationDialog silvercoinsAnimationDialog = new SilvercoinsAnimationDialog(context, true);
		silvercoinsAnimationDialog.show();
		if (baseBean.msg != null) {
			ToastUtil.showShortToast(context, baseBean.msg);
		}
		if (presenter != null) {
			presenter.clearDisposables();
		}
	}

	/**
	 * Plays the rewarded video for a task, choosing by state: offline gives a toast; a loaded ad
	 * plays with the task id as extra data; a request still in flight asks the user to wait; an
	 * unrequested ad loads now, first asking on mobile data; a null proxy gives a "try later"
	 * toast.
	 */
	private void startRewardVideo(int taskId) {
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			ToastUtil.showShortToast(getActivity(), "网络链接异常，请联网后再试！");
			return;
		}
		if (rewardVideoAd != null && rewardVideoAd.hasRequestSuccess) {
			// The extra map set here holds only the task id for this showing.
			Map<String, String> extraInfo = new HashMap<String, String>();
			extraInfo.put("task_id", taskId + "");
			rewardVideoAd.getParamers().extrInfo = extraInfo;
			rewardVideoAd.showRewardVideoAD(getActivity());
		} else if (rewardVideoAd != null && rewardVideoAd.hasRequested()) {
			ToastUtil.showShortToast(getActivity(), "视频正在缓冲中,稍后再试试哦～");
		} else if (rewardVideoAd != null && !rewardVideoAd.hasRequested()) {
			//显示dialog
			if (!NetworkUtil.isWiFiActive(getActivity())) {
				// Mobile data needs confirmation before a video download; cancel does nothing
				// more.
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle("提示");
				builder.setMessage("您当前处于非wifi下，是否使用流量加载视频");
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					@SensorsDataInstrumented
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						SensorsDataAutoTrackHelper.trackDialog(dialog, which);
					}

				});
				builder.setPositiveButton("继续看", new DialogInterface.OnClickListener() {
					@Override
					@SensorsDataInstrumented
					public void onClick(DialogInterface dialog, int which) {
						// Marks the load as user-requested so the proxy's onADLoaded starts
						// playback and closes this progress dialog.
						getDialog().setProgress("视频加载中");
						rewardPending = true;
						rewardVideoAd.loadAD(activity, BaseApp.getApp());
						getDialog().show();
						SensorsDataAutoTrackHelper.trackDialog(dialog, which);
					}
				});
				Dialog confirDialog = builder.create();
				confirDialog.show();
			} else {
				// On Wi-Fi the load starts at once with the same pending flag.
				getDialog().setProgress("视频加载中");
				rewardPending = true;
				rewardVideoAd.loadAD(activity, BaseApp.getApp());
				getDialog().show();
			}
		} else {
			ToastUtil.showShortToast(getActivity(), "银币太抢手了,稍后再试试哦...");
		}
	}


	/**
	 * Shows the daily tasks, or hides the task area and shows the divider when the list or any
	 * level above it is null or empty.
	 */
	@Override
	public void showTaskList(TaskListData listData) {
		if (listData == null || listData.data == null || listData.data.getTask_list() == null || listData.data.getTask_list().getDaily_task() == null || listData.data.getTask_list().getDaily_task()
				.size() <= 0) {//暂无任务列表不显示任务区域
			mViewTaskRoot.setVisibility(View.GONE);
			mVDividerTask.setVisibility(View.VISIBLE);
			return;
		}
		mViewTaskRoot.setVisibility(View.VISIBLE);
		mVDividerTask.setVisibility(View.GONE);

		if (listData.data.getTask_list() == null || listData.data.getTask_list().getDaily_task() == null) {
			return;
		}
		List<SilverCoinsTaskBean> daily_task = listData.data.getTask_list().getDaily_task();

		// When this build does not show ads, tasks whose unique id contains "video_ad" are
		// filtered out before drawing.
		if (PackageUtil.showAd()) {
			renderDailyTasks(daily_task);
		} else {
			List<SilverCoinsTaskBean> task = new ArrayList<SilverCoinsTaskBean>();
			for (int k = 0; k < daily_task.size(); k++) {
				if (!daily_task.get(k).unique_id.contains("video_ad")) {
					task.add(daily_task.get(k));
				}
			}
			renderDailyTasks(task);
		}

	}

	/**
	 * Hidden state uses INVISIBLE, so the dot's space is kept.
	 */
	public void setRedDotVisible(boolean visible) {
		if (visible) {
			redDotIcon.setVisibility(View.VISIBLE);
		} else {
			redDotIcon.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Rebuilds the task rows from scratch each call; status 0 shows a "do it" button, 1 a claim
	 * button with the silver amount, 2 a done label that stays green only when the task is
	 * clickable.
	 */
	private void renderDailyTasks(List<SilverCoinsTaskBean> daily_task) {
		llDailyTask.removeAllViews();
		for (int i = 0; i < daily_task.size(); i++) {
			SilverCoinsTaskBean dailyTaskBean = daily_task.get(i);
			View view = LayoutInflater.from(context).inflate(R.layout.item_silver_coins_task2, null, false);

			TextView task_name = (TextView) view.findViewById(R.id.task_name);
			TextView task_desc = (TextView) view.findViewById(R.id.task_details);
			TextView mTvDo = (TextView) view.findViewById(R.id.tv_do);
			View mVDivider = view.findViewById(R.id.v_divider);

			task_name.setText(dailyTaskBean.getTitle());
			// The last row drops its bottom divider.
			if (i == daily_task.size() - 1) {
				mVDivider.setVisibility(View.GONE);
			}

			if ("video_ad".equals(dailyTaskBean.unique_id)) {
				Drawable d = getResources().getDrawable(R.drawable.icon_taask_video);
				d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
				task_name.setCompoundDrawables(null, null, d, null);
				task_name.setCompoundDrawablePadding(DisplayUtil.dip2px(context, 4.0F));
			}

			task_desc.setText(dailyTaskBean.getDescription());
			String mTvDoText = "";
			if (dailyTaskBean.getTask_status() == 0) { //未完成
				mTvDo.setTextColor(getResources().getColor(R.color.color_1FC59A));
				mTvDo.setBackgroundResource(R.drawable.radius_bg_gradient_green);
				mTvDoText = "去完成";
				if (!TextUtils.isEmpty(dailyTaskBean.getRedirect_target())) {
					// matches() needs the whole target to equal this literal, as it has no regex
					// metacharacters; such tasks preload the rewarded video so it is ready when
					// tapped.
					if (Pattern.compile("typ://video/ad/").matcher(dailyTaskBean.getRedirect_target()).matches()) {//激励视频广告
						loadRewardVideoAd();//提前加载广告
					}
				}
			} else if (dailyTaskBean.getTask_status() == 1) { //待领取
				mTvDo.setTextColor(getResources().getColor(com.ixneren.gluepudding.R.color.white));
				mTvDo.setBackgroundResource(R.drawable.radius_bg_fill_bg_green);
				mTvDoText = "+" + dailyTaskBean.getSilver() + "银币";
			} else if (dailyTaskBean.getTask_status() == 2) { //完成
				if (dailyTaskBean.isClick()) {
					mTvDo.setTextColor(getResources().getColor(R.color.color_1FC59A));
					mTvDo.setBackgroundResource(R.drawable.radius_bg_gradient_green);
				} else {
					mTvDo.setTextColor(getResources().getColor(com.ixneren.gluepudding.R.color.gray_light));
					mTvDo.setBackgroundResource(R.drawable.radius_bg_gradient_gray);
				}
				mTvDoText = "已完成";
			}
			mTvDo.setText(mTvDoText);
			// The listener reads the task's status when clicked, but the row's look stays as drawn
			// until the list is rendered again.
			ClickUtil.setViewClickListener(mTvDo, new Consumer<Object>() {
				@Override
				public void accept(Object v) {
					if (dailyTaskBean.getTask_status() == 0) { //未完成
						if (!TextUtils.isEmpty(dailyTaskBean.getRedirect_target())) {
							if (Pattern.compile("typ://video/ad/").matcher(dailyTaskBean.getRedirect_target()).matches()) {//激励视频广告
								// The id is stored before starting so a later ad click claims the
								// reward for this task.
								pendingTaskId = dailyTaskBean.getId();
								startRewardVideo(dailyTaskBean.getId());
							} else {
								RouteLauncher.openUrl(context, dailyTaskBean.getRedirect_target());
							}
						} else if (dailyTaskBean.getDescription_image() != null) {

							Dialog dialog = null;
							MessageDialog.Builder builder = new MessageDialog.Builder(getActivity());
							// On screens 900 px tall or less the dialog gets a minimum height of
							// two thirds of the screen, e.g. 900 gives 600.
							if (DisplayUtil.getScreenSize(context)[1] <= 900) {
								builder.setMinHeight(DisplayUtil.getScreenSize(context)[1] * 2 / 3);
							}
							builder.setImageUrl(dailyTaskBean.getDescription_image()).setPositiveButton("我晓得了~", null).setTitle("任务说明");
							dialog = builder.create();

							dialog.setCancelable(true);
							dialog.show();
						}
					} else if (dailyTaskBean.getTask_status() == 1) { //待领取
						// Claiming shows a progress dialog that showTaskResult or showError
						// closes.
						getDialog().setProgress("领取中...");
						showDialog();
						presenter.receiveReward("silver", dailyTaskBean.getId() + "");
					} else if (dailyTaskBean.getTask_status() == 2) { //完成
						// Finished tasks reopen their target only when marked clickable and a
						// target exists.
						if (dailyTaskBean.isClick() && !TextUtils.isEmpty(dailyTaskBean.getRedirect_target())) {
							RouteLauncher.openUrl(context, dailyTaskBean.getRedirect_target());
						}
					}
				}
			});
			llDailyTask.addView(view);
		}
	}

}
