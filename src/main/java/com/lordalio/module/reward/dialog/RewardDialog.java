/*
 * Implements the reward dialog shown at the bottom of the screen, where a reader sends a book paid
 * props or free pumpkins, or opens MyVipActivityNew for the book's author. show() registers on
 * EventBus and starts LoadPanelTask, whose result fills a ViewPager of eight-cell PropsGridAdapter
 * pages. Tapping a cell or a count option updates shared selection fields and the cost labels
 * through updateCostViews and setupGiftViews. The send button reads those labels back, starts
 * SendPropTask or SendPumpkinTask, and runs playGiftReveal while the request is in flight. Each
 * task then posts playGiftFlyOut or playGiftBoxHide, timed against longDelayMs and shortDelayMs,
 * and resetGiftViews switches to the result or error layout.
 */
package com.lordalio.module.reward.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.pay.weixin.MD5Util;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.NetworkUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;
import com.lordalio.config.Marker;
import com.lordalio.content.bean.HolidayActivity;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.reward.Gift;
import com.lordalio.content.bean.reward.Props;
import com.lordalio.content.bean.reward.PropsImpl;
import com.lordalio.content.bean.reward.PumpkinInfo;
import com.lordalio.content.bean.reward.RewardPannel;
import com.lordalio.content.bean.reward.RewardResult;
import com.lordalio.content.bean.user.Account;
import com.lordalio.content.bean.user.TagUser;
import com.lordalio.content.bean.vip.VipBuyProduct;
import com.lordalio.content.manager.AppPrefs;
import com.lordalio.content.net.request.RewardApi;
import com.lordalio.content.net.request.ShareRequest;
import com.lordalio.content.session.AccountManager;
import com.lordalio.content.session.SyncManager;
import com.lordalio.helper.analytics.SensorsTracker;
import com.lordalio.message.pumpkin.UserPumpkinMessage;
import com.lordalio.message.read.BookCommentCountChangedMessage;
import com.lordalio.message.user.UserLoginMessage;
import com.lordalio.module.common.CommonDialogs;
import com.lordalio.module.common.anim.ViewResetHelper;
import com.lordalio.module.common.dialog.BaseDialog;
import com.lordalio.module.common.dialog.CommonDialog;
import com.lordalio.module.guard.BecomeGuardActivity;
import com.lordalio.module.reader.config.ReadConfig;
import com.lordalio.module.reward.BookRewardSummaryActivity;
import com.lordalio.module.reward.PublishCommentTask;
import com.lordalio.module.share.BookShareInfo;
import com.lordalio.module.share.ShareInfo;
import com.lordalio.module.share.ShareView;
import com.lordalio.module.user.account.AccountLoginActivity;
import com.lordalio.module.user.coin.UserCoinPortletActivity;
import com.lordalio.module.user.vip.MyVipActivityNew;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.UmTracker;
import com.lordalio.umeng.UmengAnalytics;
import com.lordalio.widget.ViewPagerPointIndicator;
import com.lordalio.widget.WrapContentGridView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.airec.RecAgent;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.nineoldandroids.animation.TypeEvaluator;
import com.nineoldandroids.animation.ValueAnimator;

/**
 * 打赏dialog
 */
public class RewardDialog extends BaseDialog implements Marker, View.OnClickListener {

	/**
	 * Colour mode passed in by the caller. applyModeTheme replaces it with 4098 when AppPrefs
	 * reports a red-packet holiday, and the theming branches below compare it against
	 * ReadConfig.MODE_NIGHT or that value.
	 */
	private int rewardMode;

	private ReadBook book;

	private FrameLayout rootView;
	private TextView tvHolidayText;

	private LinearLayout layoutGiftList;
	private LinearLayout layoutGiftGrid;
	private TextView tvCoinLabel;
	private TextView tvCoinBalance;
	private TextView tvSilverBalance;
	private TextView tvCoinEntry;// 充值入口 我的宵币
	private ProgressBar progressLoading;
	private TextView tvRewardDetails;// 打赏明细

	private View giftPanelBg;
	private TextView tvGiftTitle;
	private TextView tvCoinCost;
	private TextView tvSilverCost;
	private CheckBox cbUseSilver;// 用宵点抵扣的复选框
	private ImageView ivSilverIcon;// 用宵点抵扣的提示图标
	private ImageView ivCoinIconTop;
	private ImageView ivCoinIcon;
	private LinearLayout layoutCount;
	private View viewVipTag;
	private TextView tvCountValue;
	private ImageView ivCountArrow;

	private ViewPager pagerGifts;
	private ViewPagerPointIndicator pageIndicator;
	private PropsPagerAdapter pagerAdapter;
	/**
	 * Flattened pager data built by LoadPanelTask: index 0 holds the pumpkin info, index 1 a fresh
	 * VipBuyProduct, and the server's gifts follow. PropsGridAdapter relies on this order to pick
	 * the view types on page 0.
	 */
	private List<PropsImpl> propsList;

	// 礼物施法
	private FrameLayout overlayView;
	/**
	 * Falling ribbon images, created only when the book's author is in birthday range. It stays
	 * null otherwise, which playGiftReveal and resetGiftViews check before touching it.
	 */
	private ImageView[] giftSparks;
	private FrameLayout giftBoxFrame;
	private ImageView ivGlow;
	private ImageView ivGiftFront;
	private ImageView ivGiftBack;
	private ImageView ivGiftIcon;
	private TextView tvGiftCount;

	private TextView btnSend;
	private TextView tvSendLabel;
	private ImageView ivDropdown;// 下拉图标

	private View layoutRewardDone;

	private View viewSendDivider;
	private TextView tvSubtitle;
	private TextView tvRewardMessage;
	private TextView btnTopPrompt;

	private View layoutRewardResult;// 打赏之后的UI
	private View layoutPagerTop;
	private View layoutPagerBottom;
	private View layoutSendPanel;
	private ShareView shareView;
	private View viewDivider;
	private TextView tvClose;

	private View layoutSelectPanel;

	private ImageView ivPumpkinIcon;
	private ImageView ivPumpkinIcon2;
	private View viewPromptRow;
	private TextView tvPrompt;
	private TextView tvIncomeHelp;

	private EditText etMessage;
	private TextView tvWordCount;
	private TextView btnPostComment;
	private TextView tvPostHint;
	private TextView tvCommentLabel;

	private PopupWindow popupWindow; // 选择打赏数量的弹出层
	private View anchorView; // 显示和隐藏时一起做动画的背景控件

	private View popupContent; // PopupWindow的内容View

	/* 选择打赏数量的弹出层 */
	private TextView tvCustomCount;
	private View viewTopBar;
	private View viewCount99, viewCount66, viewCount10, viewCount5, viewCount1;
	private TextView tvPopupItem1, tvPopupItem2, tvPopupItem3, tvPopupItem4, tvPopupItem5;
	private TextView tvPopupItem1Sub, tvPopupItem2Sub, tvPopupItem3Sub, tvPopupItem4Sub, tvPopupItem5Sub;
	private View viewPopupDivider1, viewPopupDivider2, viewPopupDivider3, viewPopupDivider4;

	private List<Props> giftProps; // 所有礼物

	private PumpkinInfo pumpkinInfo; // 南瓜信息

	/**
	 * When this is zero, LoadPanelTask fills it with the first gift's ID, so a gift is
	 * preselected. Any cell tap clears it. The pumpkin and VIP cells highlight only while it is
	 * zero.
	 */
	private int selectedPropId = 0; // 使用指定道具的ID弹出窗口时，该值不为0；否则为0

	private PropsImpl selectedItem; // 当前选中的道具

	/**
	 * Position inside the page given by currentPage, not an index into propsList; -1 means nothing
	 * is highlighted. show() resets it before each load.
	 */
	private int selectedIndex = -1; // 当前选中的礼物的索引

	private int currentPage; // 当前页

	private boolean useSilverDeduct = true; // 是否使用银两抵扣

	/**
	 * Number of items per send, set from the count popup or SummonCountDialog. Prop costs in
	 * updateCostViews are multiplied by it, and the send button refuses values below 1.
	 */
	private int sendCount = 1; // 打赏的数量

	private PropsSelectListener propsSelectListener;

	/**
	 * presentCoins and rewardId come from the last SendPropTask result and are passed to
	 * RedPacketDialog. A rewardId of 0 suppresses that dialog.
	 */
	private int presentCoins;
	private int rewardId;// 打赏ID

	private boolean rewardSucceeded = false;// 是否已经执行过打赏了

	private String rewardErrorMsg = null;
	private int errorCode;// 服务器返回的错误码

	private ShareInfo shareContext; // 分享参数

	/**
	 * True from playGiftReveal until resetGiftViews. While it is set, onBackPressed does nothing
	 * and dispatchTouchEvent swallows touches.
	 */
	private boolean animating = false;// 是否正在执行动画

	private Animation showAnim; // dialog显示动画
	private Animation hideAnim; // dialog隐藏动画
	private boolean isAnimatingIn;
	private boolean isAnimatingOut;

	/**
	 * Length of the box-growing reveal in playGiftReveal. It is also the wait, counted from the
	 * request start, before the fly-out begins after a successful send.
	 */
	private long longDelayMs = 800;
	/**
	 * Time the revealed gift stays on screen before playGiftBoxHide. A failed send waits
	 * longDelayMs plus this, 2400 ms from the request start, before hiding the box.
	 */
	private long shortDelayMs = 1600;

	/**
	 * Convenience constructor that uses day mode and passes false for supportMember.
	 */
	public RewardDialog(Context context, View anchorView, ReadBook book, ShareInfo shareContext) {
		this(context, anchorView, book, ReadConfig.MODE_DAY, shareContext, false);
	}

	/** 动画执行时长(毫秒) */
	private long animDurationMs = 500;

	/**
	 * Inflates the panel and looks up every view field. All lookups must happen before
	 * bindListeners and applyModeTheme run, since both dereference these fields and applyModeTheme
	 * also calls pagerAdapter.
	 */
	@Override
	public View createContentView() {
		contentLayout.setBackgroundColor(Color.TRANSPARENT);

		rootView = (FrameLayout) View.inflate(context, R.layout.view_book_reward_panel_v3, null);

		overlayView = (FrameLayout) rootView.findViewById(R.id.reward_cast_overlay);

		layoutGiftList = (LinearLayout) rootView.findViewById(R.id.reward_popup_list);
		layoutGiftGrid = (LinearLayout) rootView.findViewById(R.id.reward_grid_panel);
		tvHolidayText = (TextView) rootView.findViewById(R.id.reward_holiday_text);
		tvCoinLabel = (TextView) rootView.findViewById(R.id.reward_coin_label);
		tvCoinBalance = (TextView) rootView.findViewById(R.id.reward_coin_count);// 我的票数
		tvSilverBalance = (TextView) rootView.findViewById(R.id.reward_silver_balance);
		tvCoinEntry = (TextView) rootView.findViewById(R.id.reward_entry);
		progressLoading = (ProgressBar) rootView.findViewById(R.id.loading_progress);
		tvRewardDetails = (TextView) rootView.findViewById(R.id.reward_details);// 打赏明细

		giftPanelBg = rootView.findViewById(R.id.reward_gift_panel);
		tvGiftTitle = (TextView) rootView.findViewById(R.id.reward_gift_title);
		tvCoinCost = (TextView) rootView.findViewById(R.id.reward_cost_coin);
		cbUseSilver = (CheckBox) rootView.findViewById(R.id.reward_silver_enable);
		ivSilverIcon = (ImageView) rootView.findViewById(R.id.reward_silver_image);
		tvSilverCost = (TextView) rootView.findViewById(R.id.reward_cost_silver);
		layoutCount = (LinearLayout) rootView.findViewById(R.id.reward_count_enter);// 打赏数量区域
		viewVipTag = rootView.findViewById(R.id.reward_vip1_image);
		tvCountValue = (TextView) rootView.findViewById(R.id.reward_number);
		ivCountArrow = (ImageView) rootView.findViewById(R.id.reward_icon_dropdown);
		btnSend = (TextView) rootView.findViewById(R.id.send_prop);
		tvSendLabel = (TextView) rootView.findViewById(R.id.send_prop);
		ivDropdown = (ImageView) rootView.findViewById(R.id.iv_dropdowm);// 下拉图标

		layoutPagerTop = rootView.findViewById(R.id.reward_pager_top);
		layoutPagerBottom = rootView.findViewById(R.id.reward_pager_bottom);
		pagerGifts = (ViewPager) rootView.findViewById(R.id.reward_gifts);// 礼物列表
		// Keeps up to ten pages on either side alive, so their grids stay in gridViews and
		// refreshGrids can repaint the selection on pages the user is not viewing.
		pagerGifts.setOffscreenPageLimit(10);
		pagerAdapter = new PropsPagerAdapter();
		pagerGifts.setAdapter(pagerAdapter);
		pageIndicator = (ViewPagerPointIndicator) rootView.findViewById(R.id.reward_dots);// 礼物列表dots

		layoutRewardDone = rootView.findViewById(R.id.reward_prop_info);
		ivCoinIconTop = (ImageView) rootView.findViewById(R.id.send_prop_coin_icon);
		ivCoinIcon = (ImageView) rootView.findViewById(R.id.reward_icon_coin);
		viewSendDivider = rootView.findViewById(R.id.send_prop_line);
		tvSubtitle = (TextView) rootView.findViewById(R.id.subtitle);
		tvRewardMessage = (TextView) rootView.findViewById(R.id.tv_reward_message);
		btnTopPrompt = (TextView) rootView.findViewById(R.id.top_prompt);

		layoutRewardResult = rootView.findViewById(R.id.reward_result);// 打赏结果视图
		layoutSendPanel = rootView.findViewById(R.id.reward_send_panel);
		shareView = (ShareView) rootView.findViewById(R.id.share_view);
		viewDivider = rootView.findViewById(R.id.divider);
		tvClose = (TextView) rootView.findViewById(R.id.tv_close);

		layoutSelectPanel = rootView.findViewById(R.id.reward_select_panel);

		ivPumpkinIcon = (ImageView) rootView.findViewById(R.id.pumpkin_icon);
		ivPumpkinIcon2 = (ImageView) rootView.findViewById(R.id.pumpkin_icon2);
		viewPromptRow = rootView.findViewById(R.id.reward_prompt_row);
		tvPrompt = (TextView) rootView.findViewById(R.id.reward_prompt);
		tvIncomeHelp = (TextView) rootView.findViewById(R.id.income_help);

		etMessage = (EditText) rootView.findViewById(R.id.input_box);
		tvWordCount = (TextView) rootView.findViewById(R.id.word_count);
		btnPostComment = (TextView) rootView.findViewById(R.id.btn_post_comment);
		tvPostHint = (TextView) rootView.findViewById(R.id.post_hint_text);
		tvCommentLabel = (TextView) rootView.findViewById(R.id.tv_send_comment);

		// Without a ShareInfo from the caller, ShareTextTask fetches a share URL for the book and
		// builds one asynchronously. Until it returns, shareContext stays null and resetGiftViews
		// skips the result layout.
		if (shareContext != null) {
			shareView.setShareContext(shareContext);
		} else {
			new ShareTextTask().execute(book.getId());
		}

		bindListeners();
		applyModeTheme(rewardMode);

		rootLayout.setGravity(Gravity.BOTTOM);
		// Clipping is turned off at every level here because the gift box and the ribbons are
		// placed with negative top margins and must draw above the panel's bounds.
		rootLayout.setClipChildren(false);// 不裁剪子视图
		contentLayout.setClipChildren(false);
		rootView.setClipChildren(false);

		return rootView;
	}

	/**
	 * 显示成为守护者的对话框
	 * 
	 * @param mesg
	 */
	private void showGuardDialog(String mesg) {
		// Falls back to a built-in message when the server text is blank. The positive button
		// casts context to Activity, so the dialog must be created from an Activity context.
		CommonDialog.Builder builder = new CommonDialog.Builder(context);
		if (StringUtil.isBlank(mesg)) {
			builder.setMessage("仅限该作品守护者打赏，\n先成为它的守护者吧。");
		} else {
			builder.setMessage(mesg);
		}
		builder.setPositiveButton("成为守护者", new DialogInterface.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(DialogInterface dialog, int which) {
				BecomeGuardActivity.start((Activity) context, book.getId());
				SensorsDataAutoTrackHelper.trackDialog(dialog, which);
			}
		});
		builder.setNegativeButton("关闭", null);
		builder.create().show();
	}

	/**
	 * Main constructor. The show animation slides the content up from one full height of its own
	 * below its resting place, and the hide animation reverses that. Durations and listeners are
	 * set later in playEnterAnimation and playExitAnimation.
	 */
	public RewardDialog(Context context, View anchorView, ReadBook book, int rewardMode, ShareInfo shareContext,
			boolean supportMember) {
		super(context, R.style.TransparentDialogOfXY);
		this.context = context;
		this.anchorView = anchorView;
		this.rewardMode = rewardMode;
		this.book = book;
		this.shareContext = shareContext;

		// 从底部移动到贴着底部显示
		showAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);

		// 向底部移出
		hideAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
	}

	/**
	 * Restores the gift list layout before each showing and hides the post-reward views that an
	 * earlier send may have left visible.
	 */
	@Override
	public boolean prepareContent() {// 显示之前调用
		// 对原布局进行还原
		if (layoutGiftList != null && layoutGiftList.getVisibility() == View.GONE) {
			layoutGiftList.setVisibility(View.VISIBLE);
		}
		if (layoutRewardDone != null && layoutRewardDone.getVisibility() == View.VISIBLE) {
			layoutRewardDone.setVisibility(View.GONE);
		}
		if (layoutRewardResult != null && layoutRewardResult.getVisibility() == View.VISIBLE) {
			layoutRewardResult.setVisibility(View.GONE);
		}

		return false;
	}

	/**
	 * Slides the content up while tilting and shrinking the view behind the dialog. isAnimatingIn
	 * is true for the 500 ms slide, so touches and back presses are ignored during it.
	 */
	protected void playEnterAnimation() {
		if (showAnim != null) {
			showAnim.setDuration(animDurationMs);
			showAnim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					isAnimatingIn = true;
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					isAnimatingIn = false;
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});

			// 显示动画
			contentLayout.startAnimation(showAnim);
		}

		// 显示时给背景做动画
		if (anchorView != null) {
			// Clears transforms left by an earlier exit animation, so the scale and tilt start
			// from a neutral state.
			ViewResetHelper.reset(anchorView);
			PropertyValuesHolder rotationY = PropertyValuesHolder.ofFloat("rotationX", 10F);
			PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 0.8F);
			PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 0.8F);
			// Lifts the background by 5% of the screen height; on a display 1920 pixels tall it
			// moves up 96 pixels.
			PropertyValuesHolder translationY = PropertyValuesHolder.ofFloat("translationY", displayMetrics.heightPixels * -0.05F);
			ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(anchorView, rotationY, scaleX, scaleY, translationY);

			ValueAnimator rotationDrop = ObjectAnimator.ofFloat(anchorView, "rotationX", 0F);
			// Starts 200 ms in and drives rotationX back to 0 while the first animator is still
			// moving it towards 10. Both animators target the same property in the same set.
			rotationDrop.setStartDelay(200);

			// 同时执行
			com.nineoldandroids.animation.AnimatorSet animatorSet = new com.nineoldandroids.animation.AnimatorSet();
			animatorSet.playTogether(animator, rotationDrop);
			animatorSet.start();
		}
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The entry animation waits until the window is attached, so contentLayout has a window to
		// animate in.
		playEnterAnimation();
	}

	@Override
	public void show() {
		super.show();
		// Registration is guarded because a repeated show call would otherwise register the same
		// subscriber twice, which EventBus rejects.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		// Clears the highlight, then reloads props, balances and pumpkin counts from the server on
		// each showing.
		selectedIndex = -1;
		new LoadPanelTask(context).execute();
	}

	/** 播放退出动画 */
	protected void playExitAnimation() {
		// Slides the content down and calls dismissDialog when the slide ends, or dismisses at
		// once when there is no hide animation. At the same time the background view returns to
		// scale 1 and zero offset.
		if (hideAnim != null) {
			hideAnim.setDuration(animDurationMs);
			hideAnim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					isAnimatingOut = true;
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					isAnimatingOut = false;
					// The real dismissal happens here, after the 500 ms slide, so the content does
					// not vanish partway through the animation.
					dismissDialog();
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});

			// 退出动画
			contentLayout.startAnimation(hideAnim);
		} else {
			dismissDialog();
		}

		// 退出时给背景做动画
		if (anchorView != null) {
			PropertyValuesHolder rotationY = PropertyValuesHolder.ofFloat("rotationX", 10F);
			PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1F);
			PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1F);
			PropertyValuesHolder translationY = PropertyValuesHolder.ofFloat("translationY", 0F);
			ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(anchorView, rotationY, scaleX, scaleY, translationY);

			ValueAnimator rotationDrop = ObjectAnimator.ofFloat(anchorView, "rotationX", 0F);
			rotationDrop.setStartDelay(200);

			// 同时执行
			com.nineoldandroids.animation.AnimatorSet animatorSet = new com.nineoldandroids.animation.AnimatorSet();
			animatorSet.playTogether(animator, rotationDrop);
			animatorSet.start();
		}
	}

	@Override
	public void onBackPressed() {
		// Back presses are dropped while any of the three animation flags is set, which keeps the
		// dialog from closing during an animation.
		if (isAnimatingIn || isAnimatingOut || animating) {
			return;
		}
		super.onBackPressed();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Returning true consumes the event, so no child view, the send button included, reacts
		// during an animation.
		if (isAnimatingIn || isAnimatingOut || animating) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onBookCommentCountChanged(BookCommentCountChangedMessage messaeg) {
		// A BookCommentCountChangedMessage closes the dialog with its exit animation.
		dismiss();
	}

	// 登录成功后重新加载打赏面板
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onLoginSucessfull(UserLoginMessage message) {
		// Reloads the panel so balances and costs reflect the newly logged-in account.
		new LoadPanelTask(context).execute();
	}

	// 监听南瓜的变化
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUserPumpkinChanged(UserPumpkinMessage message) {
		// Updates the cached pumpkin counts in place. The grid keeps showing the old numbers until
		// it is next rebound.
		if (pumpkinInfo != null) {
			pumpkinInfo.setCount(message.getPumpkin().getCount());
			pumpkinInfo.setInventory(message.getPumpkin().getInventory());
		}
	}

	@Override
	public void dismiss() {
		// Unregisters before the exit slide starts, so events that arrive during the 500 ms
		// animation are no longer delivered.
		EventBus.getDefault().unregister(this);
		playExitAnimation();
	}

	/**
	 * Loads the account summary and the reward panel off the main thread. The send button stays
	 * disabled and a spinner shows until the load finishes.
	 */
	class LoadPanelTask extends AsyncTask<Void, Integer, RewardPannel> {

		private Context context;

		private String errorMsg;

		public LoadPanelTask(Context context) {
			this.context = context;
		}

		@Override
		protected RewardPannel doInBackground(Void... params) {
			try {
				TagUser tagUser = AccountManager.getInstance().getAccount();
				// The summary is requested only for a logged-in user (ID above 0), and its return
				// value is not used here. An exception from either call skips the panel result and
				// keeps the error message for a toast.
				if (tagUser != null && tagUser.getId() > 0) {
					RewardApi.getInstance().getAccountSummary(tagUser.getId());
				}
				return RewardApi.getInstance().getRewardPannel(book.getId());
			} catch (ErrorMsgException e) {
				errorMsg = e.getErrorMsg();
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			// Disables sending so no reward can be sent against stale prop data during the load.
			btnSend.setEnabled(false);
			progressLoading.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(RewardPannel result) {
			progressLoading.setVisibility(View.GONE);
			btnSend.setEnabled(true);
			// Balances are refreshed from the locally stored account even when the load fails.
			refreshBalances();
			if (result != null) {
				giftProps = result.getProps();

				pumpkinInfo = result.getPumpkin_info();

				// Items go in a fixed order: pumpkin at 0, VIP at 1, gifts after. For example, 15
				// gifts give 17 items, which fill three pages of eight.
				propsList = new ArrayList<PropsImpl>();

				// 添加南瓜和vip进来
				propsList.add(pumpkinInfo);
				VipBuyProduct vipBuy = new VipBuyProduct();
				propsList.add(vipBuy);

				if (giftProps != null) {
					// Preselects the first gift unless showAt already supplied an ID.
					// PropsGridAdapter.getView applies the selection when it renders the matching
					// cell.
					if (selectedPropId == 0 && giftProps.size() > 0) {
						selectedPropId = giftProps.get(0).getId();
					}
					propsList.addAll(giftProps);
				}

				// Replaces the adapter data and rebuilds every page. A failed load leaves the
				// previous items in place.
				pagerAdapter.setItems(propsList);
			} else {
				if (StringUtil.isNotBlank(errorMsg)) {
					ToastUtil.showShortToast(context, errorMsg);
				}
			}
		}
	}

	/**
	 * Fetches a share URL for the book ID passed to execute and installs a BookShareInfo on the
	 * share view.
	 */
	class ShareTextTask extends AsyncTask<String, Integer, String> {

		private String errorMsg;

		@Override
		protected String doInBackground(String... params) {
			try {
				return ShareRequest.getInstance().getShareInfoUrl(params[0]);
			} catch (ErrorMsgException e) {
				errorMsg = e.getErrorMsg();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (StringUtil.isNotBlank(result)) {
				if (shareView != null) {
					// Also stored in shareContext, which resetGiftViews checks before it shows the
					// post-reward share layout.
					shareContext = new BookShareInfo(book, result, 521);
					shareView.setShareContext(shareContext);
				}
			} else {
				ToastUtil.showShortToast(context, errorMsg);
			}
		}
	}

	/**
	 * View holder for ordinary prop cells inflated from reward_item.
	 */
	private class PropsHolder {
		ImageView ivIcon;
		ImageView ivCategory;
		TextView tvName;
		TextView tvOriginalCoins;
		View viewStrike;
		View viewStrikeWrap;
		TextView tvCoins;
		View viewSilverTag;
		TextView tvSilverRate;
	}

	/**
	 * View holder used for both the pumpkin cell and the VIP cell; only the VIP cell fills ivIcon.
	 */
	private class PumpkinHolder {
		ImageView ivIcon;
		TextView tvName;
		TextView tvCount;
		TextView tvDesc;
	}

	/**
	 * Prepares the overlay views used by the send animation and matches them to selectedItem; it
	 * runs whenever the selection changes. The views are created once and then reused, and the
	 * count label is refreshed on every call.
	 */
	private void setupGiftViews() {
		// Sixteen ribbons are created once per dialog, only for an author in birthday range. Each
		// starts hidden at a random horizontal position.
		if (book.getAuthor().isInBirthdayRange() && giftSparks == null) {
			int[] screenSize = DisplayUtil.getScreenSize(context);
			giftSparks = new ImageView[16];
			for (int i = 0; i < giftSparks.length; i++) {
				ImageView image = new ImageView(context);
				image.setImageResource(R.drawable.frame_gift_bao);// 彩带
				FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(DisplayUtil.dip2px(context, 30),
						DisplayUtil.dip2px(context, 30));
				// ImageView的最下边和最外框向上距离相差30dp
				imageParams.topMargin = rootView.getMeasuredHeight() - screenSize[1] - DisplayUtil.dip2px(context, 30);

				// Random left margin between one sixth and five sixths of the screen width. On a
				// screen 1080 pixels wide this is 180 plus 0 to 719, so 180 to 899 pixels.
				int left1 = 1 * screenSize[0] / 6, length = 4 * screenSize[0] / 6;
				imageParams.leftMargin = left1 + new Random().nextInt(length);// 随机左边距
				image.setLayoutParams(imageParams);
				giftSparks[i] = image;
				rootView.addView(giftSparks[i]);
				giftSparks[i].setVisibility(View.GONE);
			}
		}

		// The gift box is built once, centred horizontally, and added to rootView hidden until the
		// send button shows it.
		if (giftBoxFrame == null) {
			int[] screenSize = DisplayUtil.getScreenSize(context);
			giftBoxFrame = new FrameLayout(context);
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DisplayUtil.dip2px(context, 73),
					DisplayUtil.dip2px(context, 73));
			layoutParams.leftMargin = (screenSize[0] - DisplayUtil.dip2px(context, 73)) / 2;// 水平居中

			int height = rootView.getMeasuredHeight();
			// Before the first layout pass the measured height is 0, so an estimate of 340 dp is
			// used instead.
			if (height == 0) {
				// 尚未测量时使用默认高度
				height = DisplayUtil.dip2px(context, 340);
			}
			// Places the box above the panel. With a 1920-pixel screen, a 1000-pixel panel and 73
			// dp equal to 219 pixels, topMargin is -((960 - 1000) + 219) = -179.
			layoutParams.topMargin = -((screenSize[1] / 2 - height) + DisplayUtil.dip2px(context, 73));// 从底部上来
			giftBoxFrame.setLayoutParams(layoutParams);
			giftBoxFrame.setClipChildren(false);// 不裁剪子视图

			// The glow sits behind the box at 160 dp, larger than the 73 dp frame, which is why
			// the frame does not clip its children. playGiftReveal swaps its image and alpha.
			ivGlow = new ImageView(context);
			FrameLayout.LayoutParams glowParams = new FrameLayout.LayoutParams(DisplayUtil.dip2px(context, 160),
					DisplayUtil.dip2px(context, 160));
			glowParams.gravity = Gravity.CENTER;
			ivGlow.setLayoutParams(glowParams);
			ivGlow.setScaleType(ImageView.ScaleType.FIT_CENTER);
			ivGlow.setImageResource(R.drawable.gift_progress_text_face3);
			ivGlow.setVisibility(View.GONE);
			giftBoxFrame.addView(ivGlow);

			ivGiftBack = new ImageView(context);
			FrameLayout.LayoutParams backParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT);
			backParams.gravity = Gravity.CENTER;
			ivGiftBack.setLayoutParams(backParams);
			giftBoxFrame.addView(ivGiftBack);

			// Adding back, front and icon in this order stacks them, so the front lid draws over
			// the back and the icon draws over both.
			ivGiftFront = new ImageView(context);
			FrameLayout.LayoutParams frontParams = new FrameLayout.LayoutParams(DisplayUtil.dip2px(context, 73),
					DisplayUtil.dip2px(context, 34.4f));
			ivGiftFront.setLayoutParams(frontParams);
			giftBoxFrame.addView(ivGiftFront);

			ivGiftIcon = new ImageView(context);
			FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(DisplayUtil.dip2px(context, 73),
					DisplayUtil.dip2px(context, 73));
			ivGiftIcon.setLayoutParams(iconParams);
			ivGiftIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
			ivGiftIcon.setAdjustViewBounds(true);
			ivGiftIcon.setMaxWidth(DisplayUtil.dip2px(context, 73));
			ivGiftIcon.setMaxHeight(DisplayUtil.dip2px(context, 73));
			giftBoxFrame.addView(ivGiftIcon);

			// Count badge placed 78 dp down, just below the 73 dp box, showing the x-count text.
			tvGiftCount = new TextView(context);
			FrameLayout.LayoutParams countParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
					DisplayUtil.dip2px(context, 14));
			countParams.topMargin = DisplayUtil.dip2px(context, 78);
			countParams.gravity = Gravity.CENTER_HORIZONTAL;
			tvGiftCount.setLayoutParams(countParams);
			tvGiftCount.setGravity(Gravity.CENTER_VERTICAL);
			tvGiftCount.setPadding(DisplayUtil.dip2px(context, 8), DisplayUtil.dip2px(context, -2),
					DisplayUtil.dip2px(context, 8), 0);
			tvGiftCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			tvGiftCount.setTextColor(Color.parseColor("#FFD83B"));
			tvGiftCount.setBackgroundResource(R.drawable.frame_gift_num);
			giftBoxFrame.addView(tvGiftCount);

			rootView.addView(giftBoxFrame);

			giftBoxFrame.setVisibility(View.GONE);
		}

		if (tvGiftCount != null) {
			tvGiftCount.setText("x" + sendCount);
		}

		// Image-type props (type 1) show their loaded icon directly. Other props use a back and
		// front pair chosen by style ID 2 or 3, with a default pair for any other ID. Pumpkins use
		// a fixed drawable, and a VIP selection changes nothing here.
		if (selectedItem instanceof Props) {
			if (((Props) selectedItem).getPropType() == 1) {
				ivGiftBack.setVisibility(View.GONE);
				ivGiftFront.setVisibility(View.GONE);
				ivGiftIcon.setVisibility(View.VISIBLE);
				ImageLoadUtil.displayImage(ivGiftIcon, ((Props) selectedItem).getIconUrl(),
						R.drawable.message_loading_cover, true, true);
			} else {
				if (((Props) selectedItem).getStyleId() == 2) {
					ivGiftBack.setImageResource(R.drawable.gift_pic_1_bak);
					ivGiftFront.setImageResource(R.drawable.gift_pic_1_top);
				} else if (((Props) selectedItem).getStyleId() == 3) {
					ivGiftBack.setImageResource(R.drawable.gift_pic_2_bak);
					ivGiftFront.setImageResource(R.drawable.gift_pic_2_top);
				} else {
					ivGiftBack.setImageResource(R.drawable.gift_pic_bak);
					ivGiftFront.setImageResource(R.drawable.gift_pic_top);
				}
				ivGiftBack.setVisibility(View.VISIBLE);
				ivGiftFront.setVisibility(View.VISIBLE);
				ivGiftIcon.setVisibility(View.GONE);
			}
		} else if (selectedItem instanceof PumpkinInfo) {
			ivGiftBack.setVisibility(View.GONE);
			ivGiftFront.setVisibility(View.GONE);
			ivGiftIcon.setVisibility(View.VISIBLE);
			ivGiftIcon.setImageResource(R.drawable.pumpkin_for_reward);
		}
	}

	/**
	 * Holds the looping reveal set so the fly-out and hide steps can cancel it; its cancel
	 * listener hides the glow.
	 */
	private com.nineoldandroids.animation.AnimatorSet animatorSet;// 播放眼睛来回闪的动画的控制对象(便于设置取消显示)

	/**
	 * Ends the reveal after a successful send. Icon-only selections just hold for shortDelayMs and
	 * then hide. Boxed props open: the lid flies off at 1900 ms, the back fades from 2000 ms, and
	 * the icon grows for 600 ms and then holds for shortDelayMs, about 4.2 s in all before hiding
	 * begins.
	 */
	private void playGiftFlyOut() {
		if (selectedItem instanceof PumpkinInfo || (selectedItem instanceof Props && ((Props) selectedItem).getPropType() == 1)) {
			ivGiftIcon.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (animatorSet != null && animatorSet.isRunning()) {
						animatorSet.cancel();
					}

					// 包含飞淡出动画
					playGiftBoxHide();
				}
			}, shortDelayMs);
		} else {
			// The lid moves 600 px right and 400 px up while turning 80 degrees, accelerating, and
			// is hidden when the move ends.
			PropertyValuesHolder translationX = PropertyValuesHolder.ofFloat("translationX", 600F);
			PropertyValuesHolder translationY = PropertyValuesHolder.ofFloat("translationY", -400F);
			PropertyValuesHolder rotation = PropertyValuesHolder.ofFloat("rotation", 0F, 80F);

			ObjectAnimator flyOut = ObjectAnimator.ofPropertyValuesHolder(ivGiftFront, translationX, translationY, rotation);
			flyOut.setDuration(400);
			flyOut.setStartDelay(1 * 1900);
			flyOut.setInterpolator(new AccelerateInterpolator());
			flyOut.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation2) {
					ivGiftFront.setVisibility(View.GONE);
				}
			});
			flyOut.start();

			// The back half fades out over 400 ms starting at 2000 ms, just after the lid has
			// gone.
			ObjectAnimator hideBack = ObjectAnimator.ofFloat(ivGiftBack, "alpha", 1F, 0F);
			hideBack.setDuration(400);
			hideBack.setStartDelay(2 * 1000);
			hideBack.start();

			// 用Icon替代Front
			PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 0.1F, 1F);
			PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 0.1F, 1F);

			// The icon is made visible when this animator starts, 2000 ms in, so it replaces the
			// lid just after the lid leaves. For type-2 props its image was loaded by
			// SendPropTask.
			ObjectAnimator showIcon = ObjectAnimator.ofPropertyValuesHolder(ivGiftIcon, scaleX, scaleY);
			showIcon.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationStart(Animator animation2) {
					ivGiftIcon.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationEnd(Animator animation2) {
					// After the icon finishes growing, the gift stays for shortDelayMs. Then the
					// reveal loop is cancelled and playGiftBoxHide shrinks everything.
					ivGiftIcon.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (animatorSet != null && animatorSet.isRunning()) {
								animatorSet.cancel();
							}

							// 包含飞淡出动画
							playGiftBoxHide();
						}
					}, shortDelayMs);
				}
			});
			showIcon.setDuration(600);
			showIcon.setStartDelay(2 * 1000);
			showIcon.start();
		}
	}

	/**
	 * Switches from the start value to the end value at the halfway point instead of
	 * interpolating. With the 800 ms reveal, the glow shows face1 for 400 ms and then face3 on
	 * each loop.
	 */
	class StepEvaluator implements TypeEvaluator<Integer> {
		@Override
		public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
			if (fraction <= 0.5) {
				return startValue;
			} else {
				return endValue;
			}
		}
	}

	// 播放眼睛来回闪
	private void playGiftReveal() {
		// Starts the in-flight animation as soon as a send begins, and it loops until
		// playGiftFlyOut or playGiftBoxHide cancels animatorSet. Setting animating here blocks
		// touches until resetGiftViews clears it.
		animating = true;
		// Dims the overlay to 40% alpha over 250 ms; playGiftBoxHide brings it back to 1.
		ObjectAnimator fadeIn = ObjectAnimator.ofFloat(overlayView, "alpha", 0.4F);
		fadeIn.setDuration(250);
		fadeIn.start();

		PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1.6F);
		PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1.6F);
		ObjectAnimator animatorBox = ObjectAnimator.ofPropertyValuesHolder(giftBoxFrame, scaleX, scaleY);
		animatorBox.setDuration(longDelayMs);

		// Animates the imageResource property through setImageResource, alternating the two glow
		// faces without end by means of StepEvaluator.
		ObjectAnimator flashEyes = ObjectAnimator.ofObject(ivGlow, "imageResource", new StepEvaluator(),
				R.drawable.gift_progress_text_face1, R.drawable.gift_progress_text_face3);
		flashEyes.setDuration(longDelayMs);
		flashEyes.setRepeatCount(ValueAnimator.INFINITE);
		flashEyes.setRepeatMode(ValueAnimator.RESTART);

		// Pulses the glow alpha from 0.8 to 1.0 and back, repeating without end.
		ObjectAnimator glowAnimator = ObjectAnimator.ofFloat(ivGlow, "alpha", 0.8F, 1.0F, 0.8F);
		glowAnimator.setDuration(longDelayMs);
		glowAnimator.setRepeatCount(ValueAnimator.INFINITE);
		glowAnimator.setRepeatMode(ValueAnimator.REVERSE);

		// The box scale finishes after 800 ms, but the two infinite animators keep the set
		// running, so isRunning stays true until the set is cancelled.
		animatorSet = new com.nineoldandroids.animation.AnimatorSet();
		animatorSet.playTogether(animatorBox, flashEyes, glowAnimator);
		// 监听运行状态来设置光晕的显示
		animatorSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animator) {
				ivGlow.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationCancel(Animator animator) {
				ivGlow.setVisibility(View.GONE);
			}
		});

		animatorSet.start();

		// Ribbons fall only when setupGiftViews created them. Their positions and timings are
		// randomised again on each send.
		if (book.getAuthor().isInBirthdayRange() && giftSparks != null) {
			int[] screenSize = DisplayUtil.getScreenSize(context);
			// 每次重新去随机数据
			Random random = new Random();
			for (int i = 0; i < giftSparks.length; i++) {
				final ImageView image = giftSparks[i];
				image.setVisibility(View.VISIBLE);
				// 相对自身左右偏移
				PropertyValuesHolder translationX;
				// Roughly half the ribbons drift sideways by up to a third of the screen width in
				// a random direction; the rest fall straight down.
				if (random.nextBoolean()) {
					boolean toRight = random.nextBoolean();
					int offset = random.nextInt(screenSize[0] / 3);
					translationX = PropertyValuesHolder.ofFloat("translationX", toRight ? (float) offset : -offset);
				} else {
					translationX = PropertyValuesHolder.ofFloat("translationX", 0f);
				}

				// A leftover translation of zero or more is reset to 0, so the fall starts from
				// the ribbon's margin position.
				if (image.getTranslationY() >= 0) {
					image.setTranslationY(0);
				}
				// 向下落出屏幕
				ObjectAnimator animator2 = ObjectAnimator.ofPropertyValuesHolder(image, translationX,
						PropertyValuesHolder.ofFloat("translationY", (float) (screenSize[1] + DisplayUtil.dip2px(this.context, 60))));

				// Each fall lasts 3000 to 3499 ms. Start times are staggered in three groups: with
				// 16 ribbons, indices 0 to 4 wait under 200 ms, 5 to 9 under 1800 ms and 10 to 15
				// under 3000 ms.
				animator2.setDuration(3000 + random.nextInt(500));
				// 分三批错开开始时间
				if (i < giftSparks.length / 3) {
					animator2.setStartDelay(random.nextInt(200));
				} else if (i < giftSparks.length * 2 / 3) {
					animator2.setStartDelay(random.nextInt(1800));
				} else {
					animator2.setStartDelay(random.nextInt(3000));
				}
				animator2.setInterpolator(new AccelerateInterpolator());
				animator2.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationCancel(Animator animation2) {
						image.setVisibility(View.GONE);
					}

					@Override
					public void onAnimationEnd(Animator animation2) {
						image.setVisibility(View.GONE);
					}
				});
				animator2.start();
			}
		}
	}

	private void playGiftBoxHide() {
		// Shrinks the box after either outcome. Cancelling the loop first hides the glow through
		// animatorSet's cancel listener.
		if (animatorSet != null && animatorSet.isRunning()) {
			animatorSet.cancel();
		}
		// 渐变淡出
		ObjectAnimator fadeOut = ObjectAnimator.ofFloat(overlayView, "alpha", 1F);
		fadeOut.setDuration(200);
		fadeOut.start();

		PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 0.1F);
		PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 0.1F);
		ObjectAnimator animatorBox = ObjectAnimator.ofPropertyValuesHolder(giftBoxFrame, scaleX, scaleY);
		// After the 500 ms shrink to 10%, resetGiftViews restores the views and decides which
		// layout follows.
		animatorBox.setDuration(500);
		animatorBox.setInterpolator(new AccelerateInterpolator());
		animatorBox.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animator) {
				resetGiftViews();
			}
		});

		animatorBox.start();
	}

	/**
	 * 重置礼物界面布局
	 */
	private void resetGiftViews() {
		// Undoes the transforms left by the send animation, randomises ribbon positions again,
		// then shows the outcome. ViewResetHelper is applied to each animated view so the next
		// send starts from the same state.
		ViewResetHelper.reset(overlayView);
		ViewResetHelper.reset(giftBoxFrame);
		ViewResetHelper.reset(ivGlow);
		ViewResetHelper.reset(ivGiftFront);
		ViewResetHelper.reset(ivGiftBack);
		ViewResetHelper.reset(ivGiftIcon);
		ViewResetHelper.reset(tvGiftCount);
		// Ribbons move back to their start margins with new random left positions, using the same
		// formula as setupGiftViews.
		if (giftSparks != null) {
			for (int i = 0; i < giftSparks.length; i++) {
				final ImageView image = giftSparks[i];
				int[] screenSize = DisplayUtil.getScreenSize(context);
				if (image != null) {
					ViewResetHelper.reset(image);
					image.setTranslationY(0);
					image.setTranslationX(0);

					// 每次重新去随机数据
					FrameLayout.LayoutParams pictureParams = (FrameLayout.LayoutParams) image.getLayoutParams();
					pictureParams.topMargin = rootView.getMeasuredHeight() - screenSize[1]
							- DisplayUtil.dip2px(context, 30);
					Random random = new Random();
					int left1 = 1 * screenSize[0] / 6, length = 4 * screenSize[0] / 6;
					pictureParams.leftMargin = left1 + random.nextInt(length);

					image.setVisibility(View.GONE);
				}
			}
		}

		// 撤销眼睛的闪动
		if (ivGlow.getVisibility() == View.VISIBLE) {
			ivGlow.setVisibility(View.GONE);
		}

		// Restores which box parts are visible for the current selection, since the fly-out hid
		// the lid and faded the back.
		if (selectedItem instanceof PumpkinInfo || (selectedItem instanceof Props && ((Props) selectedItem).getPropType() == 1)) {
			ivGiftBack.setVisibility(View.GONE);
			ivGiftFront.setVisibility(View.GONE);
			ivGiftIcon.setVisibility(View.VISIBLE);
		} else if (selectedItem instanceof Props && ((Props) selectedItem).getPropType() == 2) {
			ivGiftBack.setVisibility(View.VISIBLE);
			ivGiftFront.setVisibility(View.VISIBLE);
			ivGiftIcon.setVisibility(View.GONE);
		}

		giftBoxFrame.setVisibility(View.GONE);

		// Touches and back presses are accepted again from this point.
		animating = false;

		// Pumpkin sends end here. The list stays as it was, and no result layout, listener call or
		// red-packet dialog follows.
		if (selectedItem instanceof PumpkinInfo) {// 道具才执行赠送结果
			return;
		}

		// rewardSucceeded is set to true only by SendPropTask, when the server returned gifts.
		if (rewardSucceeded) {
			if (shareContext != null) {
				layoutGiftList.setVisibility(View.GONE);
				layoutRewardDone.setVisibility(View.GONE);
				layoutRewardResult.setVisibility(View.VISIBLE);
				// 给etmessage添加随机打赏消息
				String[] content = { "这个作品真心不错，我打赏了可爱的礼物，强烈推荐呦~", "腻害啦，此作品值得推荐，我刚刚打赏过~", "好文章总是耐人回味，此作品值得打赏~",
						"如此佳作真心难得，必须打赏犒劳下作者~" };
				// Picks one of four preset comment texts at random to prefill the comment box.
				int length = new Random().nextInt(content.length);
				etMessage.setText(content[length]);
			}

			// Tells the host which prop was sent and logs a tip event with the share description,
			// or an empty string when there is no share info.
			if (propsSelectListener != null) {
				propsSelectListener.onPropsSelected((Props) selectedItem);

				String shareName = shareContext == null ? "" : shareContext.getDescription();
				UmTracker.trackBookEventDefault(book, shareName, RecAgent.BHV_EVT_TYPE.tip, "108");
			}

			// 红包活动开启时弹出红包dialog
			if (AppPrefs.getInstance().hasRedPacketHoliday()) {
				// Shown only during a red-packet holiday, and only when the server returned a
				// non-zero reward ID.
				if (rewardId != 0 && book != null) {
					new RedPacketDialog(context, book.getId(), rewardId, presentCoins).show();
				}
			}
		} else {
			// On failure the error panel replaces the list; SendPropTask has already written the
			// server message into tvRewardMessage.
			layoutGiftList.setVisibility(View.GONE);
			layoutRewardResult.setVisibility(View.GONE);
			layoutRewardDone.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Sends pumpkins to the book through SyncManager and times the request, so the animation keeps
	 * its pace whether the call is fast or slow.
	 */
	class SendPumpkinTask extends AsyncTask<ReadBook, String, Boolean> {

		private String bookId;
		/**
		 * A copy of the dialog's count taken at click time, so later count changes do not affect
		 * this request.
		 */
		private int sendCount;
		private String errorMsg;
		private long startTime, endTime;

		public SendPumpkinTask(String bookId, int sendCount) {
			this.bookId = bookId;
			this.sendCount = sendCount;
		}

		@Override
		protected Boolean doInBackground(ReadBook... params) {
			try {
				// Any ErrorMsgException becomes a false result, and its message is kept for the
				// toast.
				SyncManager.getInstance().pushAction(bookId, sendCount);
				return true;
			} catch (ErrorMsgException e) {
				errorMsg = e.getErrorMsg();
				return false;
			}
		}

		@Override
		protected void onPreExecute() {
			// Records the start time on the main thread; onPostExecute subtracts the elapsed time
			// from each delay.
			startTime = System.currentTimeMillis();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			endTime = System.currentTimeMillis();
			long elapsedTime = endTime - startTime;
			if (!result) {
				String text = "南瓜赠送失败";
				if (StringUtil.isNotBlank(errorMsg)) {
					text += ":" + errorMsg;
				}
				ToastUtil.showShortToast(context, text);

				// Failure hides the box 2400 ms after the request began, so a 500 ms request waits
				// 1900 ms more. A request longer than 2400 ms gives a negative delay, which the
				// Handler runs without waiting.
				long delay = (longDelayMs + shortDelayMs) - elapsedTime;
				// 只需播放复原即可
				giftBoxFrame.postDelayed(new Runnable() {
					@Override
					public void run() {
						playGiftBoxHide();
					}
				}, delay);
			} else {
				// Success starts the fly-out 800 ms after the request began; for a 500 ms request
				// that is 300 ms more.
				long delay = longDelayMs - elapsedTime;
				// 播放飞
				giftBoxFrame.postDelayed(new Runnable() {
					@Override
					public void run() {
						playGiftFlyOut();
					}
				}, delay);

				// Rebuilds the pages so the pumpkin cell redraws from the current PumpkinInfo
				// counts.
				pagerAdapter.notifyDataSetChanged();
			}

			// Re-enables sending in both outcomes; the click handler disabled it.
			btnSend.setEnabled(true);
		}
	}

	/**
	 * Sends one prop reward for the book ID passed to execute. coins and silverCoins are the
	 * amounts shown in the cost labels at click time, and mode carries sendCount.
	 */
	class SendPropTask extends AsyncTask<String, Integer, RewardResult> {
		/**
		 * The prop captured at click time. onPostExecute still reads selectedItem for its type
		 * check.
		 */
		private Props props;
		private int silverCoins;
		private int coins;
		private int mode;
		private long startTime, endTime;

		public SendPropTask(Context context, Props props, int coins, int silverCoins, int mode) {
			this.props = props;
			this.coins = coins;
			this.silverCoins = silverCoins;
			this.mode = mode;

			// Runs on the main thread at construction and clears the previous send's outcome
			// before the request starts.
			rewardSucceeded = false;
			rewardErrorMsg = null;
			errorCode = 0;
		}

		@Override
		protected RewardResult doInBackground(String... params) {
			// Builds the request signature: user ID, book ID, prop ID, coins, epoch seconds, the
			// stored reward token and a 32-character nonce are joined with a pipe character and
			// hashed with MD5Util.
			long userId = AccountManager.getInstance().getUserId();
			String bookId = params[0];
			int propId = props.getId();
			long timeStamp = System.currentTimeMillis() / 1000;
			String appSecret = AppPrefs.getInstance().getRewardPropsToken();
			String rewardNonce = randomNonce(32);

			StringBuilder builder = new StringBuilder();
			builder.append(userId).append("|");
			builder.append(bookId).append("|");
			builder.append(propId).append("|");
			builder.append(coins).append("|");
			builder.append(timeStamp).append("|");
			builder.append(appSecret).append("|");
			builder.append(rewardNonce);

			String rewardSign = MD5Util.MD5Encode(builder.toString(), "UTF-8");
			try {
				RewardResult rewardResult = RewardApi.getInstance().rewardBook(bookId, propId, coins, silverCoins, mode, timeStamp, rewardNonce, rewardSign);// 直接返回打赏结果
				// 统计打赏事件
				JSONObject json = new JSONObject();
				// Analytics are sent only after rewardBook returns without an exception. A
				// JSONException while building this object makes the method return null.
				json.put("bookId", bookId);
				json.put("propId", propId);
				json.put("coins", coins);
				json.put("propName", props.getName());
				json.put("silvercoins", silverCoins);
				if (book != null && book.getName() != null) {
					json.put("bookName", book.getName());
				}
				SensorsTracker.getInstance().trackEventWithBean("bookReward", json);

				// 更新本地用户的账户宵币数量
				Account account = AccountManager.getInstance().getAccount();
				// Deducts the charged coins from the stored account right away, clamped at 0: a
				// balance of 30 after a 50-coin send becomes 0 rather than -20.
				if (account != null) {
					long balance = account.getCoinBalance() - coins;
					balance = balance < 0 ? 0 : balance;
					account.setCoinBalance(balance);
					AccountManager.getInstance().saveAccount(account);
				}
				return rewardResult;
			} catch (ErrorMsgException e) {
				// Keeps the server message and the numeric code; a code that is not numeric leaves
				// errorCode at 0.
				rewardErrorMsg = e.getErrorMsg();
				try {
					errorCode = Integer.parseInt(e.getErrorCode());
				} catch (NumberFormatException e1) {
					e1.printStackTrace();
				}
			} catch (JSONException e) {
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			startTime = System.currentTimeMillis();
		}

		@Override
		protected void onPostExecute(RewardResult result) {
			// Sending is re-enabled before the outcome animation, so it is the animating flag,
			// through dispatchTouchEvent, that stops a second tap during it.
			btnSend.setEnabled(true);
			endTime = System.currentTimeMillis();
			List<Gift> gifts = null;
			long elapsedTime = endTime - startTime;
			if (result != null) {
				// Stores the reward ID, present coins and income help text from any non-null
				// result, even one without gifts.
				rewardId = result.getReward_id();
				presentCoins = result.getPresent_coins();
				gifts = result.getGifts();
				tvIncomeHelp.setText("" + result.getIncome_help_txt());
			}

			// Success means the result holds at least one gift. A null result or an empty gift
			// list follows the failure path.
			if (gifts != null && gifts.size() > 0) {// 赠送成功
				long delay = longDelayMs - elapsedTime;
				// 播放飞
				giftBoxFrame.postDelayed(new Runnable() {
					@Override
					public void run() {
						playGiftFlyOut();
					}
				}, delay);
				// For boxed props (type 2), the first gift's icon is loaded into the icon view
				// that playGiftFlyOut reveals after the lid flies off.
				if (((Props) selectedItem).getPropType() == 2) {// Icon
					Gift gift0 = gifts.get(0);
					ImageLoadUtil.displayImage(ivGiftIcon, gift0.getIconUrl(), R.drawable.message_loading_cover,
							true, true);
				}
				rewardSucceeded = true;
				// 友盟统计:打赏道具事件
				UmengAnalytics.reportValue(props.getName(), 1, props.getCoins());
				UmengAnalytics.reportValueBatch(props.getName(), 1, props.getCoins());
			} else {
				// Failure hides the box 2400 ms after the request started and shows the error
				// text. For error code 10805 it also shows the guard dialog.
				long delay = (longDelayMs + shortDelayMs) - elapsedTime;
				// 只需播放复原即可
				giftBoxFrame.postDelayed(new Runnable() {
					@Override
					public void run() {
						playGiftBoxHide();
					}
				}, delay);

				rewardSucceeded = false;

				tvRewardMessage.setText("" + rewardErrorMsg);
				if (errorCode == 10805) {// 如果是没成为守护者,提示成为守护者的dialog
					showGuardDialog(rewardErrorMsg);
				}
			}
		}

		/**
		 * 生成n个字符长度的随机字符串
		 * 
		 * @param n
		 *            - 要生成的字符串的长度
		 * @return 随机字符串
		 */
		private String randomNonce(int length) {
			// Builds a string of the requested length from the 62 letters and digits, drawing each
			// index with SecureRandom.
			String str = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
			Random random = new SecureRandom();
			StringBuffer sf = new StringBuffer();
			for (int i = 0; i < length; i++) {
				int number = random.nextInt(62);
				sf.append(str.charAt(number));
			}
			return sf.toString();
		}
	}

	/**
	 * Adapter for one pager page of up to eight cells. Positions 0 and 1 on page 0 are the pumpkin
	 * and VIP cells, and every other cell is a prop. Selection is read from the dialog's shared
	 * fields, so refresh() is enough to move the highlight.
	 */
	class PropsGridAdapter extends BaseAdapter {
		private List<PropsImpl> items;
		private int pageIndex;

		public PropsGridAdapter(int pageIndex, List<PropsImpl> items) {
			this.pageIndex = pageIndex;
			this.items = items == null ? new ArrayList<PropsImpl>() : items;
		}

		@Override
		public int getCount() {
			return items == null ? 0 : items.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null past the end of the page's items instead of throwing.
			if (items != null && items.size() > position) {
				return items.get(position);
			}

			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		// 南瓜和vip各占一种类型
		@Override
		public int getViewTypeCount() {
			// BaseAdapter reports one type by default, so this gives three: props, pumpkin and
			// VIP, matching the values 0, 2 and 1 from getItemViewType.
			return super.getViewTypeCount() + 1 + 1;
		}

		// 第一页的第一项为南瓜，第二项为vip
		@Override
		public int getItemViewType(int position) {
			if (position == 0 && pageIndex == 0)
				return 1;// 南瓜
			else if (position == 1 && pageIndex == 0)
				return 2;// vip
			else
				return 0;
		}

		public void refresh() {
			notifyDataSetChanged();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {// 根据不同的位置，加载不同的view
			// The view type decides which layout is used. A new click listener is attached on
			// every bind, capturing this position and item.
			final PropsImpl item = items.get(position);

			if (getItemViewType(position) == 1) {
				PumpkinHolder holder;
				if (convertView == null) {
					holder = new PumpkinHolder();
					convertView = LayoutInflater.from(context).inflate(R.layout.rewar_item_pumpkin, parent, false);
					holder.tvCount = (TextView) convertView.findViewById(R.id.tv_count);
					holder.tvName = (TextView) convertView.findViewById(R.id.item_name);
					holder.tvDesc = (TextView) convertView.findViewById(R.id.item_desc);
					convertView.setTag(holder);
				} else {
					holder = (PumpkinHolder) convertView.getTag();
				}

				// The pumpkin highlight needs this page, this position and no preselected prop ID,
				// so it cannot show alongside a preselected gift.
				if (rewardMode == ReadConfig.MODE_NIGHT) {
					if (pageIndex == currentPage && position == selectedIndex && selectedPropId == 0)
						convertView.setBackgroundResource(R.drawable.reward_gift_item_background_night);
					else
						convertView.setBackgroundColor(context.getResources().getColor(R.color.white_90));

					// Characters 0 to 2 colour the name and 2 to 6 the tag in brackets; the ranges
					// cover the six-character text exactly.
					SpannableStringBuilder ssb = new SpannableStringBuilder("南瓜(免费)");
					ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.white_90)), 0, 2,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.tangyuan_main_red)), 2, 6,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					holder.tvName.setText(ssb);

					holder.tvDesc.setTextColor(context.getResources().getColor(R.color.white_70));

				} else {
					if (pageIndex == currentPage && position == selectedIndex && selectedPropId == 0)
						convertView.setBackgroundResource(R.drawable.reward_gift_item_background_day);
					else
						convertView.setBackgroundColor(context.getResources().getColor(R.color.white_90));

					SpannableStringBuilder ssb = new SpannableStringBuilder("南瓜(免费)");
					ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.black_2)), 0, 2,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.reward_panel2_night_red)), 2, 6,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					holder.tvName.setText(ssb);

					holder.tvDesc.setTextColor(context.getResources().getColor(R.color.gray_3));
				}

				if (item instanceof PumpkinInfo) {
					// The shown count is free pumpkins plus inventory, the same sum the send
					// button checks against sendCount.
					int sendCount = ((PumpkinInfo) item).getInventory() + ((PumpkinInfo) item).getCount();// 南瓜数量(免费的数量+库存数量)
					holder.tvCount.setText("" + sendCount);
					String sendTimes = ((PumpkinInfo) item).getSend_count();
					holder.tvDesc.setText("每日赠送" + sendTimes + "个\n不累计");
				}
			} else if (getItemViewType(position) == 2) {
				PumpkinHolder holder;
				if (convertView == null) {
					holder = new PumpkinHolder();
					convertView = LayoutInflater.from(context).inflate(R.layout.rewar_item_pumpkin, parent, false);
					holder.tvCount = (TextView) convertView.findViewById(R.id.tv_count);
					holder.tvName = (TextView) convertView.findViewById(R.id.item_name);
					holder.tvDesc = (TextView) convertView.findViewById(R.id.item_desc);
					// The VIP cell's content is fixed, so the icon, price text and hidden count
					// are set once when the view is inflated. Later binds change only colours and
					// the background.
					holder.ivIcon = (ImageView) convertView.findViewById(R.id.item_icon);
					holder.ivIcon
							.setImageResource(context.getResources().getIdentifier("reward_vip_friend", "drawable",
									context.getPackageName()));
					holder.tvDesc.setText("仅需16元");
					holder.tvCount.setVisibility(View.INVISIBLE);

					convertView.setTag(holder);
				} else {
					holder = (PumpkinHolder) convertView.getTag();
				}

				if (rewardMode == ReadConfig.MODE_NIGHT) {
					if (pageIndex == currentPage && position == selectedIndex && selectedPropId == 0)
						convertView.setBackgroundResource(R.drawable.reward_gift_item_background_night);
					else
						convertView.setBackgroundColor(context.getResources().getColor(R.color.white_90));

					SpannableStringBuilder ssb = new SpannableStringBuilder("赠送作者会员");
					ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.white_90)), 0, 6,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					holder.tvName.setText(ssb);

					holder.tvDesc.setTextColor(context.getResources().getColor(R.color.white_70));

				} else {
					if (pageIndex == currentPage && position == selectedIndex && selectedPropId == 0)
						convertView.setBackgroundResource(R.drawable.reward_gift_item_background_day);
					else
						convertView.setBackgroundColor(context.getResources().getColor(R.color.white_90));

					SpannableStringBuilder ssb = new SpannableStringBuilder("赠送作者会员");
					ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.black_2)), 0, 6,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					holder.tvName.setText(ssb);

					holder.tvDesc.setTextColor(context.getResources().getColor(R.color.gray_3));
				}
			} else {
				final PropsHolder holder;
				if (convertView == null) {
					holder = new PropsHolder();
					convertView = LayoutInflater.from(context).inflate(R.layout.reward_item, parent, false);

					holder.ivIcon = (ImageView) convertView.findViewById(R.id.item_icon);
					holder.ivCategory = (ImageView) convertView.findViewById(R.id.iv_category);
					holder.tvName = (TextView) convertView.findViewById(R.id.item_name);
					holder.tvOriginalCoins = (TextView) convertView.findViewById(R.id.item_coins_origin);
					holder.viewStrike = convertView.findViewById(R.id.item_coins_strike);
					holder.viewStrikeWrap = convertView.findViewById(R.id.linearlayout_postbar2);
					holder.tvCoins = (TextView) convertView.findViewById(R.id.item_coins);
					holder.viewSilverTag = convertView.findViewById(R.id.item_silver_coins_tag);
					holder.tvSilverRate = (TextView) convertView.findViewById(R.id.item_silver_coins);
					convertView.setTag(holder);
				} else {
					holder = (PropsHolder) convertView.getTag();
				}

				if (item instanceof Props) {
					// When this prop matches selectedPropId, rendering selects it as if the user
					// had tapped it. The pager jumps to its page, the dot moves, and the cost and
					// gift views are prepared.
					Props props = (Props) item;
					// 如果是被指定的道具，则修改当前选中项为被指定项，并滚动到相应位置
					if (props.getId() == selectedPropId) {
						if (currentPage != pageIndex) {
							currentPage = pageIndex;
							pagerGifts.setCurrentItem(pageIndex);
						}
						pageIndicator.selectDot(pageIndex);
						selectedIndex = position;
						selectedItem = item;
						updateCostViews();
						setupGiftViews();
					}

					if (rewardMode == ReadConfig.MODE_NIGHT) {
						if (pageIndex == currentPage && position == selectedIndex)
							convertView.setBackgroundResource(R.drawable.reward_gift_item_background_night);
						else
							convertView.setBackgroundColor(context.getResources().getColor(R.color.white_90));

						holder.tvName.setTextColor(context.getResources().getColor(R.color.white_90));
						holder.tvOriginalCoins.setTextColor(context.getResources().getColor(R.color.white_70));
						holder.tvCoins.setTextColor(context.getResources().getColor(R.color.white_70));
						holder.tvSilverRate.setTextColor(context.getResources().getColor(R.color.white_70));
					} else {
						if (pageIndex == currentPage && position == selectedIndex)
							convertView.setBackgroundResource(R.drawable.reward_gift_item_background_day);
						else
							convertView.setBackgroundColor(context.getResources().getColor(R.color.white_90));

						holder.tvName.setTextColor(context.getResources().getColor(R.color.black_2));
						holder.tvOriginalCoins.setTextColor(context.getResources().getColor(R.color.gray_3));
						holder.tvCoins.setTextColor(context.getResources().getColor(R.color.gray_3));
						holder.tvSilverRate.setTextColor(context.getResources().getColor(R.color.gray_3));
					}

					// The strike-through bar is sized to the original price text measured at 8 dp,
					// plus 1 dp. It is shown only when the original price differs from the current
					// one.
					if (props.getOriginalCoins() != props.getCoins()) {
						holder.viewStrike.setVisibility(View.VISIBLE);// 显示删除线
						Paint paint = new Paint();
						paint.setTextSize(DisplayUtil.dip2px(context, 8));
						int count = (int) paint.measureText(String.valueOf(props.getOriginalCoins()));// 计算文字长度
						holder.viewStrikeWrap.getLayoutParams().width = count + DisplayUtil.dip2px(context, 1);

						holder.tvOriginalCoins.setText(String.valueOf(props.getOriginalCoins()));
					} else {
						holder.viewStrike.setVisibility(View.GONE);
					}

					// The silver tag appears only for props flagged 1; the deduct-rate text is set
					// either way.
					if (props.getSilver_deductable() == 1) {
						holder.viewSilverTag.setVisibility(View.VISIBLE);
					} else {
						holder.viewSilverTag.setVisibility(View.GONE);
					}

					holder.tvCoins.setText(String.valueOf(props.getCoins()));
					holder.tvSilverRate.setText("抵扣" + props.getSilver_deduct_rate() + "%");

					// Remote icons load only when the tagged URL differs, so rebinding during
					// refreshGrids does not reload them. Local drawables set the tag to an empty
					// string, so a later remote icon still loads.
					if (props.getPropType() == 1) {
						// 防止每次都加载
						Object taggedId = holder.ivIcon.getTag();
						if (!(taggedId != null && taggedId instanceof String && taggedId.equals(props.getIconUrl()))) {
							ImageLoadUtil.displayImage(holder.ivIcon, props.getIconUrl(),
									R.drawable.message_loading_cover, true, true);
						}
						holder.ivIcon.setTag(props.getIconUrl());
					} else {
						if (props.getStyleId() == 2) {
							holder.ivIcon.setImageResource(R.drawable.gift_book_1);
						} else if (props.getStyleId() == 3) {
							holder.ivIcon.setImageResource(R.drawable.gift_book_2);
						} else {
							holder.ivIcon.setImageResource(R.drawable.gift_book_0);
						}
						holder.ivIcon.setTag("");
					}

					holder.tvName.setText(props.getName());

					// Categories 1 to 5 map to drawables named icon_gift_category_1 to
					// icon_gift_category_5, looked up by name. Any other value hides the badge.
					if (props.getCategory() > 0 && props.getCategory() <= 5) {
						holder.ivCategory.setVisibility(View.VISIBLE);
						int categoryRes = context.getResources().getIdentifier(
								"icon_gift_category_" + props.getCategory(), "drawable", context.getPackageName());
						holder.ivCategory.setImageResource(categoryRes);
					} else {
						holder.ivCategory.setVisibility(View.GONE);
					}
				}
			}

			// A tap drops the preselected prop ID, stores position, page and item, repaints every
			// live grid, and recomputes the cost and gift views.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					selectedPropId = 0;// 每次点击取消默认
					selectedIndex = position;
					currentPage = pageIndex;
					selectedItem = item;

					// 同步刷新背景色
					pagerAdapter.refreshGrids();
					updateCostViews();

					setupGiftViews();
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			return convertView;
		}
	}

	/**
	 * 基于PagerAdapter的PropsGrid更新机制，需要更加精确的控制刷新
	 */
	class PropsPagerAdapter extends PagerAdapter {

		/**
		 * Holds the full item list and the grids currently attached. gridViews is what
		 * refreshGrids walks to repaint highlights across pages.
		 */
		private List<PropsImpl> items = new ArrayList<PropsImpl>();
		private List<GridView> gridViews = new ArrayList<GridView>();

		/**
		 * A null list is ignored. Otherwise the indicator gets the new page count and every page
		 * is rebuilt.
		 */
		public void setItems(List<PropsImpl> newItems) {
			if (newItems != null) {
				this.items = newItems;
				pageIndicator.setPageCount(getCount());
				this.notifyDataSetChanged();
			}
		}

		public void notifyPagesChanged() {
			notifyDataSetChanged();
		}

		/**
		 * Drops the grid from gridViews, so refreshGrids stops touching detached pages.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
			if (gridViews.contains(object)) {
				gridViews.remove(object);
			}
		}

		/**
		 * Eight cells per page, rounding up: 17 items give 2 full pages plus 1, so 3 pages. An
		 * empty list gives 0.
		 */
		@Override
		public int getCount() {
			if (items.size() % 8 == 0) {
				return items.size() / 8;
			} else {
				return items.size() / 8 + 1;
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page is a new four-column WrapContentGridView with no spacing, no selector
			// highlight and no scroll bar.
			GridView grid = new WrapContentGridView(context);
			grid.setNumColumns(4);
			grid.setVerticalSpacing(0);
			grid.setHorizontalSpacing(0);
			grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			grid.setSelector(new ColorDrawable(0));
			grid.setCacheColorHint(Color.TRANSPARENT);
			grid.setVerticalScrollBarEnabled(false);
			// 每页8个
			List<PropsImpl> subItems = items.subList(position * 8, position * 8 + 8 > items
					.size() ? items.size() : position * 8 + 8);
			// Page n shows items n*8 up to n*8+8, cut at the end of the list; page 2 of 17 items
			// holds only index 16.
			PropsGridAdapter gridAdapter = new PropsGridAdapter(position, subItems);
			grid.setAdapter(gridAdapter);
			container.addView(grid);
			gridViews.add(grid);
			return grid;
		}

		/**
		 * gridViews is emptied before the pager rebuilds, because getItemPosition returns
		 * POSITION_NONE and every page is recreated and added again through instantiateItem.
		 */
		@Override
		public void notifyDataSetChanged() {
			gridViews.clear();
			super.notifyDataSetChanged();
		}

		/**
		 * Calls notifyDataSetChanged on each attached grid, so the highlight follows the shared
		 * selection fields without rebuilding pages.
		 */
		public synchronized void refreshGrids() {
			for (int i = 0; gridViews != null && i < gridViews.size(); i++) {
				GridView view = gridViews.get(i);
				if (view != null) {
					PropsGridAdapter adapter = (PropsGridAdapter) view.getAdapter();
					if (adapter != null) {
						adapter.refresh();
					}
				}
			}
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;// 强制刷新所有界面
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	/**
	 * Shows the coin and silver balances from the locally stored account; nothing changes when no
	 * one is logged in.
	 */
	private void refreshBalances() {
		Account account = AccountManager.getInstance().getAccount();
		if (account != null && account.getId() > 0) {
			tvCoinBalance.setText(String.valueOf(account.getCoinBalance()));
			tvSilverBalance.setText(String.valueOf(account.getSilver_total()));
		}
	}

	/** 更新银币、宵币的消耗 */
	private void updateCostViews() {
		// Recomputes the coin and silver labels for selectedItem and sendCount. The send button
		// later parses these labels as the amounts to charge, so this must run after every change
		// to the selection, the count or the checkbox. Logged-out users see 0 for both.
		Account tagUser = AccountManager.getInstance().getAccount();
		if (tagUser == null || tagUser.getId() <= 0) {
			tvCoinCost.setText(String.valueOf(0));
			tvSilverCost.setText(String.valueOf(0));
			return;
		}
		if (selectedItem != null) {// 点击道具cell
			if (selectedItem instanceof Props) {
				if (((Props) selectedItem).getSilver_deductable() == 1) {// 道具支持银币抵扣
					if (useSilverDeduct) {// 选中银币
						// Example: coins 10, count 5 and rate 20 give a total of 50, silverCoins
						// 10, silverNeed 100 and actualCoins 40. Integer division truncates, so a
						// rate of 15 gives 750 / 100 = 7.
						int totalCoins = ((Props) selectedItem).getCoins() * sendCount;

						// 银币抵扣数量
						int silverCoins = totalCoins * ((Props) selectedItem).getSilver_deduct_rate() / 100;

						int silverNeed = silverCoins * 10;

						// 实际消耗宵币
						int actualCoins = totalCoins - silverCoins;
						// With too little silver, silver is spent in multiples of ten, each ten
						// replacing one coin. A balance of 50 with a total of 50 gives silverNeed
						// 50 and actualCoins 45.
						if (silverNeed > tagUser.getSilver_total()) {// 银币不足
							// 使用所有的银币来抵扣
							silverNeed = (int) (tagUser.getSilver_total() / 10 * 10);
							actualCoins = totalCoins;
							if (silverNeed != 0) {
								actualCoins = totalCoins - silverNeed / 10;
							}
						}
						tvCoinCost.setText(String.valueOf(actualCoins));
						tvSilverCost.setText(String.valueOf(silverNeed));
					} else {
						tvCoinCost.setText(String.valueOf(((Props) selectedItem).getCoins() * sendCount));
						tvSilverCost.setText(String.valueOf(0));
					}
					cbUseSilver.setVisibility(View.VISIBLE);// 显示银币UI
					ivSilverIcon.setVisibility(View.VISIBLE);
					tvSilverCost.setVisibility(View.VISIBLE);
				} else {
					cbUseSilver.setVisibility(View.INVISIBLE);
					ivSilverIcon.setVisibility(View.INVISIBLE);

					tvSilverCost.setVisibility(View.INVISIBLE);
					tvCoinCost.setText(String.valueOf(((Props) selectedItem).getCoins() * sendCount));
					tvSilverCost.setText(String.valueOf(0));
				}
			} else {
				tvCoinCost.setText(String.valueOf(0));
				tvSilverCost.setText(String.valueOf(0));

				cbUseSilver.setVisibility(View.INVISIBLE);
				ivSilverIcon.setVisibility(View.INVISIBLE);

				tvSilverCost.setVisibility(View.INVISIBLE);
			}

			// A VIP selection gives the count area the VIP look, renames the button and overwrites
			// the coin label with a fixed price text, which only the prop branch of the send
			// button would parse.
			if (selectedItem instanceof VipBuyProduct) {
				// vip赠送朋友时更改布局
				layoutCount.setBackgroundResource(R.drawable.reward_vip4_background);
				viewVipTag.setVisibility(View.GONE);
				tvSendLabel.setText("赠送");
				if (ivDropdown != null) {// 隐藏下拉图标
					ivDropdown.setVisibility(View.GONE);
				}
				tvCoinCost.setText("仅需16元");
			} else {
				// The holiday value 4098 set in applyModeTheme uses the day background, as does
				// any mode other than night.
				if (rewardMode == 4098) {
					layoutCount.setBackgroundResource(R.drawable.reward_number_background_day);
				} else {
					if (rewardMode == ReadConfig.MODE_NIGHT) {
						layoutCount.setBackgroundResource(R.drawable.reward_number_background_night);
					} else {
						layoutCount.setBackgroundResource(R.drawable.reward_number_background_day);
					}
				}
				viewVipTag.setVisibility(View.VISIBLE);
				tvSendLabel.setText("打赏");
				if (ivDropdown != null) {// 显示下拉图标
					ivDropdown.setVisibility(View.VISIBLE);
				}
			}

			if (tvGiftCount != null) {
				tvGiftCount.setText("x" + sendCount);
			}
		}
	}

	/**
	 * Switches the post-reward area from the choice row to the comment input panel.
	 */
	private void showSendPanel() {
		layoutSendPanel.setVisibility(View.VISIBLE);
		layoutSelectPanel.setVisibility(View.GONE);
	}

	/** 给打赏面板绑定事件 */
	private void bindListeners() {
		// Wires the panel's listeners; several route to this dialog's onClick switch and the rest
		// get inline listeners. It runs once, from createContentView.
		tvClose.setOnClickListener(this);
		tvCommentLabel.setOnClickListener(this);
		btnPostComment.setOnClickListener(this);
		btnTopPrompt.setOnClickListener(this);
		tvPostHint.setOnClickListener(this);
		tvCoinEntry.setOnClickListener(this);
		etMessage.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}

		});

		etMessage.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Shows how many characters are left out of 500 for the trimmed text. A count of
				// 120 gives 380, and longer input goes negative; onClick rejects more than 500.
				int wordCount = 0;
				int wordLength = StringUtil.getWordLength(s.toString().trim());
				if (wordLength <= 0) {
					wordCount = 500;
				} else {
					wordCount = 500 - wordLength;
				}
				tvWordCount.setText("" + wordCount);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// Consumes every touch that reaches the panel background, so it is not passed further up.
		rootView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		tvRewardDetails.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				UmengAnalytics.onEvent(context, "book_reward_details");
				Intent intent = new Intent(context, BookRewardSummaryActivity.class);
				intent.putExtra("BookId", book.getId());
				context.startActivity(intent);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		// Tracks the visible page so getView can compare it with each grid's page index when
		// highlighting.
		pagerGifts.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				currentPage = position;
				pageIndicator.selectDot(position);
			}
		});

		// Toggles silver deduction and recomputes the costs at once, keeping the labels the send
		// button reads up to date.
		cbUseSilver.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			@SensorsDataInstrumented
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					useSilverDeduct = true;
				} else {
					useSilverDeduct = false;
				}
				updateCostViews();
				SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
			}
		});

		// 打赏数量选择区域
		viewVipTag.setOnClickListener(this);
		// Checks in order for a selection, a network connection, a count of at least 1 and a
		// login, then dispatches by the selection's type.
		btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				if (selectedItem == null) {
					ToastUtil.showShortToast(context, "请选择你要打赏的礼物！");
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					return;
				}

				if (!NetworkUtil.isNetworkAvailable(context)) {
					ToastUtil.showShortToast(context, "网络连接异常，请检查网络情况！");
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					return;
				}

				if (sendCount <= 0) {
					ToastUtil.showShortToast(context, "赠送的数量至少为1个");
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					return;
				}

				Account tagUser = AccountManager.getInstance().getAccount();
				if (tagUser == null || tagUser.getId() <= 0) {
					CommonDialogs.showLoginPrompt(context, "登录后才可以为心仪的作品打赏啦");
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					return;
				}
				if (selectedItem instanceof Props) {// 道具赠送
					UmengAnalytics.onEvent(context, "book_reward");
					// The coin and silver amounts are parsed from the cost labels, so they are
					// whatever updateCostViews last wrote. If the balance falls short, the
					// recharge prompt gets the difference: needing 45 with 30 held asks for 15.
					long coinBalance = tagUser.getCoinBalance();
					int coinCost = Integer.parseInt(String.valueOf(tvCoinCost.getText()));
					int silverCost = Integer.parseInt(String.valueOf(tvSilverCost.getText()));
					// 判断宵币是否足够
					if (coinBalance < coinCost) {
						CommonDialogs.showRechargePrompt(context, coinCost - coinBalance);
					} else {
						// Stays disabled until SendPropTask.onPostExecute. The gift box reveal
						// starts alongside the request, so the animation overlaps the network
						// wait.
						btnSend.setEnabled(false);
						new SendPropTask(context, (Props) selectedItem, coinCost, silverCost, sendCount).execute(book
								.getId());

						// 显示礼物盒
						if (giftBoxFrame != null) {
							giftBoxFrame.setVisibility(View.VISIBLE);
							playGiftReveal();
						}
					}
				} else if (selectedItem instanceof PumpkinInfo) {
					// 判断是否够赠送
					if (((PumpkinInfo) selectedItem).getCount() + ((PumpkinInfo) selectedItem).getInventory() < sendCount) {
						ToastUtil.showShortToast(context, "您的南瓜库存不足");
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
						return;
					}
					// Pumpkin sends check free plus stored pumpkins against sendCount first; the
					// button is re-enabled in SendPumpkinTask.onPostExecute.
					btnSend.setEnabled(false);

					new SendPumpkinTask(book.getId(), sendCount).execute();

					// 显示礼物盒
					if (giftBoxFrame != null) {
						giftBoxFrame.setVisibility(View.VISIBLE);
						playGiftReveal();
					}
				} else if (selectedItem instanceof VipBuyProduct && book != null) {// 赠送作者会员
					// VIP opens MyVipActivityNew with the book's author as an extra and sends
					// nothing from this dialog.
					Intent intent = new Intent();
					intent.setClass(context, MyVipActivityNew.class);
					intent.putExtra("VIP_BUY_SEND_FriendUser", book.getAuthor());
					context.startActivity(intent);
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}

	/** 设定选择打赏数量的弹窗显示状态 */
	private void togglePricePopup() {
		// Builds the count popup on first use and then toggles it, so a second tap on the count
		// area while it is shown dismisses it.
		if (popupWindow == null) {
			popupContent = LayoutInflater.from(context).inflate(R.layout.book_reward_count_popup, null);
			tvCustomCount = (TextView) popupContent.findViewById(R.id.bt_chooseNum);

			viewTopBar = popupContent.findViewById(R.id.other_divider);

			viewCount99 = popupContent.findViewById(R.id.one_hundred);
			tvPopupItem1 = (TextView) popupContent.findViewById(R.id.one_hundred_text);
			tvPopupItem1Sub = (TextView) popupContent.findViewById(R.id.one_hundred_text_two);
			viewPopupDivider1 = popupContent.findViewById(R.id.divider_two);

			viewCount66 = popupContent.findViewById(R.id.choose_num_sixsix);
			tvPopupItem2 = (TextView) popupContent.findViewById(R.id.text_sixsix);
			tvPopupItem2Sub = (TextView) popupContent.findViewById(R.id.text_sixsix_two);
			viewPopupDivider2 = popupContent.findViewById(R.id.divider_divider_sixsix);

			viewCount10 = popupContent.findViewById(R.id.choose_num_ten);
			tvPopupItem3 = (TextView) popupContent.findViewById(R.id.text_ten);
			tvPopupItem3Sub = (TextView) popupContent.findViewById(R.id.text_ten_two);
			viewPopupDivider3 = popupContent.findViewById(R.id.divider_divider_ten);

			viewCount5 = popupContent.findViewById(R.id.choose_num_five);
			tvPopupItem4 = (TextView) popupContent.findViewById(R.id.text_five);
			tvPopupItem4Sub = (TextView) popupContent.findViewById(R.id.text_five_two);
			viewPopupDivider4 = popupContent.findViewById(R.id.divider_divider_five);

			viewCount1 = popupContent.findViewById(R.id.choose_num_one);
			tvPopupItem5 = (TextView) popupContent.findViewById(R.id.text_one);
			tvPopupItem5Sub = (TextView) popupContent.findViewById(R.id.text_one_two);

			tvCustomCount.setOnClickListener(this);
			viewCount99.setOnClickListener(this);
			viewCount66.setOnClickListener(this);
			viewCount10.setOnClickListener(this);
			viewCount5.setOnClickListener(this);
			viewCount1.setOnClickListener(this);

			applyPopupTheme();

			// 160 dp wide, with a transparent background so the layout's own background shows. It
			// is focusable and touchable outside, so tapping elsewhere dismisses it.
			popupWindow = new PopupWindow(popupContent, DisplayUtil.dip2px(context, 160), ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindow.setBackgroundDrawable(new ColorDrawable(0));
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);

			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					if (rewardMode == ReadConfig.MODE_NIGHT) {
						ivCountArrow.setImageResource(R.drawable.reward_icon_dropdown_night);
					} else {
						ivCountArrow.setImageResource(R.drawable.reward_icon_dropdown_night);
					}
				}
			});
		}

		// Shown above the count area through an upward offset of 46 dp + 224 dp = 270 dp. The
		// arrow icon flips while the popup is shown, and the dismiss listener restores it.
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			// 计算偏移量时需要考虑layoutCount的高度
			popupWindow.showAsDropDown(layoutCount, 0,
					-(DisplayUtil.dip2px(context, 46) + DisplayUtil.dip2px(context, 224)));

			if (rewardMode == ReadConfig.MODE_NIGHT) {
				ivCountArrow.setImageResource(R.drawable.reward_icon_dropdown_filp_night);
			} else {
				ivCountArrow.setImageResource(R.drawable.reward_icon_dropdown_filp_night);
			}
		}
	}

	private void resetToGiftList() {
		// 重置
		selectedItem = null;
		// Returns from the result or error views to a fresh gift list. Clearing selectedPropId
		// lets LoadPanelTask preselect the first gift again.
		selectedIndex = -1;
		selectedPropId = 0;

		// 恢复到礼物面板
		layoutGiftList.setVisibility(View.VISIBLE);
		layoutRewardDone.setVisibility(View.GONE);
		layoutRewardResult.setVisibility(View.GONE);

		// 显示未选中道具时的布局
		layoutSelectPanel.setVisibility(View.VISIBLE);
		layoutSendPanel.setVisibility(View.GONE);

		// The reload also picks up the server's prop and pumpkin data after the send.
		new LoadPanelTask(context).execute();
		refreshBalances();
	}

	/** 给指定道具ID，则使用该道具ID来弹出窗口 */
	public void showAt(int propId) {
		// The ID must be set before show, since show starts LoadPanelTask, which picks the first
		// gift only when this is 0.
		this.selectedPropId = propId;
		this.show();
	}

	/** 根据打赏模式设置面板的配色 */
	public void applyModeTheme(int mode) {
		// A red-packet holiday overrides the requested mode with 4098, which shows the holiday
		// text and a day-style palette. Otherwise the mode only matters through its comparison
		// with ReadConfig.MODE_NIGHT.
		if (AppPrefs.getInstance().hasRedPacketHoliday()) {
			rewardMode = 4098;
		} else {
			rewardMode = mode;
		}
		if (rewardMode == 4098) {
			tvHolidayText.setVisibility(View.VISIBLE);
			List<HolidayActivity> activities = AppPrefs.getInstance().getHolidayActivities();
			// Uses the description of the holiday activity whose ID is red_packet; if several
			// match, the last one wins.
			for (int i = 0; activities != null && i < activities.size(); i++) {
				HolidayActivity activity = activities.get(i);
				if ("red_packet".equals(activity.getId())) {
					tvHolidayText.setText(activity.getDesc());
				}
			}
			layoutPagerTop.setVisibility(View.VISIBLE);
			layoutPagerBottom.setVisibility(View.VISIBLE);
			layoutGiftGrid.setBackgroundResource(R.drawable.reward_gift_grid_bg_holiday);
			tvCoinLabel.setTextColor(context.getResources().getColor(R.color.black_2));
			tvCoinBalance.setTextColor(context.getResources().getColor(com.ixneren.gluepudding.R.color.white));
			tvSilverBalance.setTextColor(context.getResources().getColor(com.ixneren.gluepudding.R.color.white));
			tvCoinEntry.setTextColor(context.getResources().getColor(com.ixneren.gluepudding.R.color.white));
			tvRewardDetails.setTextColor(context.getResources().getColor(R.color.black_2));
			pagerGifts.setBackgroundResource(com.ixneren.gluepudding.R.color.white);
			pageIndicator.setBackgroundResource(com.ixneren.gluepudding.R.color.white);
			pageIndicator.setDotDrawables(R.drawable.reward_dot_selected_day, R.drawable.reward_dot_normal);
			// Rebuilds the pages so the cells pick up the mode's colours in getView.
			pagerAdapter.notifyPagesChanged();
			giftPanelBg.setBackgroundResource(R.color.reward_panel2_day_bg_primary_dark);
			tvGiftTitle.setTextColor(context.getResources().getColor(R.color.black_2));
			tvCoinCost.setTextColor(context.getResources().getColor(R.color.tangyuan_main_red));
			tvSilverCost.setTextColor(context.getResources().getColor(R.color.tangyuan_main_red));
			cbUseSilver.setButtonDrawable(R.drawable.reward_silver_check_day);
			layoutCount.setBackgroundResource(R.drawable.reward_number_background_day);
			tvCountValue.setTextColor(context.getResources().getColor(R.color.tangyuan_main_red));
			tvCountValue.setTextColor(context.getResources().getColor(R.color.tangyuan_main_red));
			btnSend.setBackgroundResource(R.drawable.reward_send_btn_bg_day);
			btnSend.setTextColor(context.getResources().getColor(com.ixneren.gluepudding.R.color.white));
			ivCoinIconTop.setImageResource(R.drawable.reward_coin_icon_top_day);
			ivCoinIcon.setImageResource(R.drawable.reward_coin_icon_day);
			viewSendDivider.setBackgroundResource(R.drawable.reward_divider_bg_day);
			tvSubtitle.setTextColor(Color.parseColor("#E93C43"));
			tvRewardMessage.setTextColor(context.getResources().getColor(R.color.tangyuan_light_gray));
			btnTopPrompt.setBackgroundResource(R.drawable.reward_button_bg_day);
			ivPumpkinIcon.setImageResource(R.drawable.reward_coin_icon_top_day);
			ivPumpkinIcon2.setImageResource(R.drawable.reward_pumpkin_icon_day);
			viewPromptRow.setBackgroundResource(R.drawable.reward_divider_bg_day);
			tvPrompt.setTextColor(Color.parseColor("#E93C43"));
			tvIncomeHelp.setTextColor(context.getResources().getColor(R.color.tangyuan_light_gray));
			etMessage.setBackgroundResource(R.drawable.reward_message_input_bg_day);
			etMessage.setTextColor(context.getResources().getColor(R.color.tangyuan_hint_color));
			tvWordCount.setTextColor(Color.parseColor("#7B7B7B"));
			btnPostComment.setBackgroundResource(R.drawable.reward_button_bg_day);
			tvPostHint.setTextColor(context.getResources().getColor(R.color.tangyuan_main_red));
			tvCommentLabel.setTextColor(Color.parseColor("#253039"));
			layoutSendPanel.setBackgroundResource(R.drawable.reward_divider_bg_day);
			viewDivider.setBackgroundColor(context.getResources().getColor(R.color.line_logo_color));
			tvClose.setTextColor(context.getResources().getColor(R.color.tangyuan_main_red));
			shareView.setmode(rewardMode);
		} else {
			boolean isNightMode = rewardMode == ReadConfig.MODE_NIGHT;
			if (isNightMode) {
				// Night mode hides the pager's top and bottom strips but keeps their space.
				layoutPagerTop.setVisibility(View.INVISIBLE);
				layoutPagerBottom.setVisibility(View.INVISIBLE);
			} else {
				layoutPagerTop.setVisibility(View.VISIBLE);
				layoutPagerBottom.setVisibility(View.VISIBLE);
			}
			tvHolidayText.setVisibility(View.GONE);
			layoutGiftGrid.setBackgroundResource(isNightMode ? R.drawable.reward_panel_bg_night : R.drawable.reward_gift_grid_bg_day);
			tvCoinLabel.setTextColor(context.getResources().getColor(isNightMode ? R.color.white_90 : R.color.black_2));
			tvCoinBalance.setTextColor(context.getResources().getColor(isNightMode ? R.color.white_70 : R.color.tangyuan_main_red));
			tvSilverBalance.setTextColor(context.getResources().getColor(isNightMode ? R.color.white_70 : R.color.tangyuan_main_red));
			tvCoinEntry.setTextColor(context.getResources().getColor(R.color.tangyuan_main_red));
			tvRewardDetails.setTextColor(context.getResources().getColor(isNightMode ? R.color.white_90 : R.color.black_2));
			pagerGifts.setBackgroundResource(isNightMode ? R.color.reward_panel2_night_bg_color : com.ixneren.gluepudding.R.color.white);
			pageIndicator.setBackgroundResource(isNightMode ? R.color.reward_panel2_night_bg_color : com.ixneren.gluepudding.R.color.white);
			if (isNightMode) {
				pageIndicator.setDotDrawables(R.drawable.reward_dot_selected_night, R.drawable.reward_dot_normal);
			} else {
				pageIndicator.setDotDrawables(R.drawable.reward_dot_selected_day, R.drawable.reward_dot_normal);
			}
			pagerAdapter.notifyPagesChanged();
			giftPanelBg.setBackgroundResource(isNightMode ? R.color.reward_panel2_night_bg_primary_dark : R.color.reward_panel2_day_bg_primary_dark);
			tvGiftTitle.setTextColor(context.getResources().getColor(
					isNightMode ? com.ixneren.gluepudding.R.color.white : R.color.black_2));
			tvCoinCost.setTextColor(context.getResources().getColor(isNightMode ? R.color.white_70 : R.color.tangyuan_main_red));
			tvSilverCost.setTextColor(context.getResources().getColor(isNightMode ? R.color.white_70 : R.color.tangyuan_main_red));
			cbUseSilver.setButtonDrawable(isNightMode ? R.drawable.reward_silver_check_night : R.drawable.reward_silver_check_day);
			layoutCount.setBackgroundResource(isNightMode ? R.drawable.reward_number_background_night
					: R.drawable.reward_number_background_day);
			tvCountValue.setTextColor(context.getResources().getColor(
					isNightMode ? com.ixneren.gluepudding.R.color.white : R.color.tangyuan_main_red));
			tvCountValue.setTextColor(context.getResources().getColor(
					isNightMode ? com.ixneren.gluepudding.R.color.white : R.color.tangyuan_main_red));
			btnSend.setBackgroundResource(isNightMode ? R.drawable.reward_send_btn_bg_night : R.drawable.reward_send_btn_bg_day);
			btnSend.setTextColor(context.getResources().getColor(
					isNightMode ? R.color.reward_panel_night_btn_txt_color : com.ixneren.gluepudding.R.color.white));
			ivCoinIconTop.setImageResource(isNightMode ? R.drawable.reward_coin_icon_top_night : R.drawable.reward_coin_icon_top_day);
			ivCoinIcon.setImageResource(isNightMode ? R.drawable.reward_coin_icon_night : R.drawable.reward_coin_icon_day);
			viewSendDivider.setBackgroundResource(isNightMode ? R.drawable.reward_panel_bg_night : R.drawable.reward_divider_bg_day);
			tvSubtitle.setTextColor(isNightMode ? Color.parseColor("#0C0C0C") : Color.parseColor("#E93C43"));
			tvRewardMessage.setTextColor(context.getResources().getColor(isNightMode ? R.color.gray_3 : R.color.tangyuan_light_gray));
			btnTopPrompt.setBackgroundResource(isNightMode ? R.drawable.reward_button_bg_night : R.drawable.reward_button_bg_day);
			ivPumpkinIcon.setImageResource(isNightMode ? R.drawable.reward_coin_icon_top_night : R.drawable.reward_coin_icon_top_day);
			ivPumpkinIcon2.setImageResource(isNightMode ? R.drawable.reward_pumpkin_icon_night : R.drawable.reward_pumpkin_icon_day);
			viewPromptRow.setBackgroundResource(isNightMode ? R.drawable.reward_panel_bg_night : R.drawable.reward_divider_bg_day);
			tvPrompt.setTextColor(isNightMode ? Color.parseColor("#0C0C0C") : Color.parseColor("#E93C43"));
			tvIncomeHelp.setTextColor(context.getResources().getColor(isNightMode ? R.color.gray_3 : R.color.tangyuan_light_gray));
			etMessage.setBackgroundResource(isNightMode ? R.drawable.reward_message_input_bg_night : R.drawable.reward_message_input_bg_day);
			etMessage.setTextColor(context.getResources().getColor(isNightMode ? R.color.reward_panel2_night_comment_text_color : R.color.tangyuan_hint_color));
			tvWordCount.setTextColor(Color.parseColor(isNightMode ? "#C2C2C2" : "#7B7B7B"));
			btnPostComment.setBackgroundResource(isNightMode ? R.drawable.reward_button_bg_night : R.drawable.reward_button_bg_day);
			tvPostHint.setTextColor(context.getResources().getColor(isNightMode ? R.color.gray_3 : R.color.tangyuan_main_red));
			tvCommentLabel.setTextColor(Color.parseColor(isNightMode ? "#281616" : "#253039"));
			layoutSendPanel.setBackgroundResource(isNightMode ? R.drawable.reward_panel_bg_night : R.drawable.reward_divider_bg_day);
			if (isNightMode) {
				viewDivider.setBackgroundColor(Color.parseColor("#474242"));
			} else {
				viewDivider.setBackgroundColor(context.getResources().getColor(R.color.line_logo_color));
			}
			tvClose.setTextColor(context.getResources().getColor(
					isNightMode ? com.ixneren.gluepudding.R.color.white : R.color.tangyuan_main_red));
			shareView.setmode(rewardMode);
		}
	}

	private void applyPopupTheme() {
		// Colours the count popup for night or day. It runs only when the popup is first built, so
		// the popup keeps the colours of that moment.
		boolean isNightMode = rewardMode == ReadConfig.MODE_NIGHT;
		popupContent.setBackgroundResource(isNightMode ? R.drawable.gift_deeptext_background : R.drawable.gift_text_background);

		tvCustomCount.setTextColor(context.getResources().getColor(
				isNightMode ? R.color.white_70_popup : R.color.black_2));
		viewTopBar.setBackgroundColor(context.getResources().getColor(
				isNightMode ? R.color.line_logo_color_night : R.color.line_logo_color));

		tvPopupItem1.setTextColor(context.getResources().getColor(isNightMode ? R.color.white_90 : R.color.black_2));
		tvPopupItem1Sub.setTextColor(context.getResources().getColor(
				isNightMode ? R.color.white_70_popup : R.color.gray_2));
		viewPopupDivider1.setBackgroundColor(context.getResources().getColor(
				isNightMode ? R.color.line_logo_color_night : R.color.line_logo_color));

		tvPopupItem2.setTextColor(context.getResources().getColor(isNightMode ? R.color.white_90 : R.color.black_2));
		tvPopupItem2Sub.setTextColor(context.getResources().getColor(
				isNightMode ? R.color.white_70_popup : R.color.gray_2));
		viewPopupDivider2.setBackgroundColor(context.getResources().getColor(
				isNightMode ? R.color.line_logo_color_night : R.color.line_logo_color));

		tvPopupItem3.setTextColor(context.getResources().getColor(isNightMode ? R.color.white_90 : R.color.black_2));
		tvPopupItem3Sub.setTextColor(context.getResources().getColor(
				isNightMode ? R.color.white_70_popup : R.color.gray_2));
		viewPopupDivider3.setBackgroundColor(context.getResources().getColor(
				isNightMode ? R.color.line_logo_color_night : R.color.line_logo_color));

		tvPopupItem4.setTextColor(context.getResources().getColor(isNightMode ? R.color.white_90 : R.color.black_2));
		tvPopupItem4Sub.setTextColor(context.getResources().getColor(
				isNightMode ? R.color.white_70_popup : R.color.gray_2));
		viewPopupDivider4.setBackgroundColor(context.getResources().getColor(
				isNightMode ? R.color.line_logo_color_night : R.color.line_logo_color));

		tvPopupItem5.setTextColor(context.getResources().getColor(isNightMode ? R.color.white_90 : R.color.black_2));
		tvPopupItem5Sub.setTextColor(context.getResources().getColor(
				isNightMode ? R.color.white_70_popup : R.color.gray_2));
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		// Shared handler for the count area, the coin entry, the comment controls, the close
		// buttons and the popup rows. Each path ends in a single tracking call.
		switch (v.getId()) {
		case R.id.reward_vip1_image:// 弹出选择打赏数量的弹窗
			togglePricePopup();
			break;
		case R.id.reward_entry:// 进入我的宵币界面
			context.startActivity(new Intent(context, UserCoinPortletActivity.class));
			break;
		case R.id.btn_post_comment:
			// Posting a comment requires a login, non-blank trimmed text and at most 500 counted
			// characters, the same limit the word counter uses.
			if (!AccountManager.getInstance().isLoggedIn()) {
				Intent intent = new Intent(context, AccountLoginActivity.class);
				context.startActivity(intent);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}
			if (StringUtil.isBlank(etMessage.getText().toString().trim())) {
				ToastUtil.showShortToast(context, "不能发表空评论");
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}
			if (StringUtil.getWordLength(etMessage.getText().toString().trim()) > 500) {
				ToastUtil.showShortToast(context, "评论不能大于500个字");
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}
			new PublishCommentTask(context, book.getId(), etMessage.getText().toString().trim()).execute();
			break;
		case R.id.tv_close:
		case R.id.post_hint_text:
		case R.id.top_prompt:
			// The close button and both prompt buttons return to the gift list.
			resetToGiftList();
			break;
		case R.id.tv_send_comment:
			showSendPanel();
			break;
		case R.id.bt_chooseNum:// 弹出自定义打赏数量dialog
			// Closes the popup before opening SummonCountDialog. The confirmed count updates
			// sendCount, its label and the costs; a count below 1 is refused later by the send
			// button.
			popupWindow.dismiss();

			final SummonCountDialog dialog = new SummonCountDialog();
			dialog.setConfirmListener(new SummonCountDialog.OnCountListener() {
				@Override
				public void onConfirm(int count) {
					sendCount = count;
					tvCountValue.setText(count + "个");
					updateCostViews();
				}
			});
			dialog.createDialog(context, rewardMode).show();
			break;
		case R.id.one_hundred:
			// Each preset count sets sendCount and its label, closes the popup and recomputes the
			// costs, so the labels the send button parses match the choice.
			sendCount = 99;
			tvCountValue.setText("99个");
			popupWindow.dismiss();
			updateCostViews();
			break;
		case R.id.choose_num_sixsix:
			sendCount = 66;
			tvCountValue.setText("66个");
			popupWindow.dismiss();
			updateCostViews();
			break;
		case R.id.choose_num_ten:
			sendCount = 10;
			tvCountValue.setText("10个");
			popupWindow.dismiss();
			updateCostViews();
			break;
		case R.id.choose_num_five:
			sendCount = 5;
			tvCountValue.setText("5个");
			popupWindow.dismiss();
			updateCostViews();
			break;
		case R.id.choose_num_one:
			sendCount = 1;
			tvCountValue.setText("1个");
			popupWindow.dismiss();
			updateCostViews();
			break;
		default:
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/**
	 * Callback for a successful prop send, invoked from resetGiftViews once the animation ends.
	 */
	public static interface PropsSelectListener {
		void onPropsSelected(Props props);
	}

	/**
	 * Optional; when it is unset, the success path also skips the tip analytics event.
	 */
	public void setPropsSelectListener(PropsSelectListener propsSelectListener) {
		this.propsSelectListener = propsSelectListener;
	}
}
