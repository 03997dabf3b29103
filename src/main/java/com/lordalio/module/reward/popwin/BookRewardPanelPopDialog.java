/*
 * Shows a bottom-anchored reward panel for one book: it loads the reward props from the network,
 * lists them in a cover flow, and lets a logged-in user spend coins on the centred prop. Tapping
 * send hides the selected item and runs SubmitRewardTask while an overlay copy of it rises, glows
 * and then either opens into a gift or drops back, so the request and the animation run side by
 * side. The two meet through shared fields: SubmitRewardTask writes isSubmitRewardSucceed,
 * submitErrorMsg, reward_id and present_coin, and its onPostExecute schedules the later animation
 * stages, which end in resetView showing the success or failure panel. createContentView must
 * build the views before show uses them, and show registers the dialog on EventBus, which dismiss
 * undoes.
 */
package com.lordalio.module.reward.popwin;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.Toast;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.pay.weixin.MD5Util;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.NetworkUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;
import com.lordalio.config.IUpdateSceneDisplay;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.reward.Gift;
import com.lordalio.content.bean.reward.Props;
import com.lordalio.content.bean.reward.RewardResult;
import com.lordalio.content.bean.user.Account;
import com.lordalio.content.local.TangYuanSharedPrefUtils;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.net.request.RewardJAO;
import com.lordalio.content.net.request.ShareJAO;
import com.lordalio.message.user.UserLoginMessage;
import com.lordalio.module.bookshlef.BookIndexActivity;
import com.lordalio.module.common.CommonDialog;
import com.lordalio.module.common.anim.ViewResetHelper;
import com.lordalio.module.common.dialog.BaseDialog;
import com.lordalio.module.reader.config.ReadConfig;
import com.lordalio.module.reward.BookRewardSummaryActivity;
import com.lordalio.module.share.ShareContextListener;
import com.lordalio.module.share.ShareView;
import com.lordalio.umeng.AnalyticsTools;
import com.lordalio.util.ViewUtils;
import com.lordalio.verdor.coverflow.FancyCoverFlow;
import com.lordalio.verdor.coverflow.FancyCoverFlowAdapter;
import com.lordalio.verdor.coverflow.FancyCoverFlowItemWrapper;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.nineoldandroids.animation.TypeEvaluator;
import com.nineoldandroids.animation.ValueAnimator;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.List;
import java.security.SecureRandom;

public class BookRewardPanelPopDialog extends BaseDialog implements IUpdateSceneDisplay{

	/**
	 * Shared by the slide-in, the slide-out and the item layout animation built in
	 * createContentView, in milliseconds.
	 */
	private long innerAnimDuration = 500;
	/**
	 * This flag and isInnerDismissAnim are true only while the matching slide animation runs;
	 * together with isRewardAnimShowing they make dispatchTouchEvent and onBackPressed ignore
	 * input.
	 */
	private boolean isInnerShowAnim;
	private boolean isInnerDismissAnim;
	private Animation innerShowAnim;
	private Animation innerDismissAnim;
	
	private FancyCoverFlow fancyCoverFlowReward;
	private ProgressBar progress_loading_data;
	private TextView tvSelectedRewardIntroduce;
	private Button btnSendReward;
	private TextView btnRewardDetails;
	private FrameLayout contentView;
	private FrameLayout sub_contentView;
	private LinearLayout layoutRewardContainer;
	private RewardCoverFlowAdapter coverflowAdapter;
	
	private TextView tvAuthorBenefitTip;
	/**
	 * Reused for every description update; updateSelectedPropsIntroduce clears it before
	 * appending, so spans from an earlier prop never survive.
	 */
	private SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
	
	private LayoutAnimationController layoutAnimationController;
	
	/**
	 * The cover flow's internal fling scroller, read once by reflection in setActionListener; it
	 * stays null if that lookup fails, and the send button's fling check is then skipped.
	 */
	private Scroller scroller = null;
	/**
	 * Set both by the selection listener and by LoadRewardPropsTask after a load; the send
	 * handler, the overlay builder and every animation stage read it, so it must not change while
	 * a reward animation is running.
	 */
	private Props currentSelectedProps;
	/**
	 * The cover flow item that is currently centred; it is hidden during the reward animation and
	 * its size and position drive the overlay's travel.
	 */
	private View currentSelectedView;
	/**
	 * Same list the adapter holds; only replaced by a non-empty load result, so a failed reload
	 * keeps the previous props.
	 */
	private List<Props> propses;
	/**
	 * Reset to false and null in the SubmitRewardTask constructor, written when the request
	 * finishes, and read by resetView to choose between the success and failure panels.
	 */
	private boolean isSubmitRewardSucceed = false;
	private String submitErrorMsg = null;
	
	
	private View layoutFailedContainer;
	private ImageView ivFailedTipImg;
	private TextView tvFailedTipTxt;
	private Button btnFailedRetry;
	
	private View layoutSucceedContainer;
	private ImageView ivRewardSuccessTipImg;
	private TextView tvRewardSuccessTipTxt;
	private ShareView viewShareItemsMenu;
	private ShareContextListener shareListener;
	
	/**
	 * An outside view that is tilted, shrunk and raised while the dialog is open and restored on
	 * dismiss; may be null, in which case only the dialog slides.
	 */
	private View animateView;
	
	private int sceneMode;
	
	private ReadBook readBook;
	/**
	 * True from translateUpAnim until resetView, covering the whole rise, glow, open and drop
	 * sequence.
	 */
	private boolean isRewardAnimShowing = false;
	
	/**
	 * Stage timings in milliseconds: 800 for the rise, 640 for one glow cycle and the overlay's
	 * scale-up, and 1600 for how long the finished gift is held before it drops.
	 */
	private long firstDuration = 800;
	private long secondDuration = 640;
	private long blingDuration = 1600;
	
	/**
	 * Holds the glow set from setBlingAnim; two of its animators repeat forever, so it only stops
	 * when one of the delayed runnables cancels it.
	 */
	private AnimatorSet animatorSet;
	/**
	 * The overlay and its four image layers are built lazily by generateCopyView on the first
	 * selection and then kept for every later reward.
	 */
	private FrameLayout layout_gift_container;
	private ImageView iv_bling;
	private ImageView iv_notebook;
	private ImageView iv_lid;
	private ImageView iv_gift;
	/**
	 * Taken from the last reward result; both must be non-zero for resetView to open the red
	 * packet dialog.
	 */
	private int reward_id;
	private int present_coin;
	
	private OnRewardFinishedListener rewardFinishedListener;
	
	/**
	 * onSuccess is invoked from resetView with the prop that was sent, after the animation has
	 * finished and the success panel is in place.
	 */
	public interface OnRewardFinishedListener {
		public void onSuccess(Props props);
		public void onFailed(String msg);
	}
	
	/**
	 * When isNeedStatusBarHeight is true, contentHeight becomes the full screen height from
	 * DisplayUtil, which translateUpAnim uses as the bottom limit for how far the overlay may
	 * rise.
	 */
	public BookRewardPanelPopDialog(Context context, View animateView, ReadBook readBook, 
			int scene, ShareContextListener listener, boolean isNeedStatusBarHeight) {
		super(context, R.style.BaseDialogStyle);
		if(isNeedStatusBarHeight){
		    contentHeight = DisplayUtil.getScreenSize(context)[1];
		}
		this.context = context;
		this.animateView = animateView;
		this.sceneMode = scene;
		this.readBook = readBook;
		this.shareListener = listener;
		// A y offset of 1.0 relative to self places the content one full own height below its
		// resting place, so this slides it up into view; the dismiss animation below runs the same
		// path in reverse.
		this.innerShowAnim = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, 
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 1.0f, 
				Animation.RELATIVE_TO_SELF, 0.0f);
	    this.innerDismissAnim = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0.0f, 
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f, 
					Animation.RELATIVE_TO_SELF, 1.0f);
	}
	
	/**
	 * Uses the day scene and keeps the default content height.
	 */
	public BookRewardPanelPopDialog(Context context, View animateView, ReadBook readBook, ShareContextListener listener) {
		//日间模式
		this(context, animateView, readBook, ReadConfig.MODE_DAY, listener, false);
	}
	
	/**
	 * Every field touched here is set by createContentView, so that must already have run.
	 */
	@Override
	public void show() {
		super.show();
		this.btnSendReward.setEnabled(true);
		// The adapter is reattached on each show so the cover flow starts fresh; its data only
		// arrives when LoadRewardPropsTask finishes, and until then the spinner is shown and the
		// description is hidden.
		this.fancyCoverFlowReward.setAdapter(coverflowAdapter);
		this.progress_loading_data.setVisibility(View.VISIBLE);
		this.tvSelectedRewardIntroduce.setVisibility(View.GONE);
		
		// Registration lets onEventMainThread reload the props after a login; dismiss unregisters,
		// so calls to show and dismiss must stay paired.
		EventBus.getDefault().register(this);
		
		LoadRewardPropsTask loadRewardPropsTask = new LoadRewardPropsTask(context);
		loadRewardPropsTask.execute();
	}
	
	/**
	 * Inflates the panel, caches every view the other methods use and applies the scene colours;
	 * updateSceneMode is called last because it dereferences nearly all of these fields.
	 */
	@Override
	public View createContentView() {
	    contentLayout.setBackgroundColor(Color.BLACK);
		contentView = (FrameLayout) View.inflate(context, R.layout.dialog_reward_panel, null);
        this.sub_contentView = (FrameLayout) contentView.findViewById(R.id.layout_sub_content_view);
		this.layoutRewardContainer = (LinearLayout) contentView.findViewById(R.id.layout_reward_panel_root);
		this.tvSelectedRewardIntroduce = (TextView) contentView.findViewById(R.id.tv_selected_reward_introduce);
		this.progress_loading_data = (ProgressBar) contentView.findViewById(R.id.progress_loading_data);
		this.fancyCoverFlowReward = (FancyCoverFlow) contentView.findViewById(R.id.coverflow_reward_gifts);
		// Styles the non-centred items: faded, desaturated, scaled to 65% and not rotated, with
		// the gap between items given in dp.
		this.fancyCoverFlowReward.setSpacing(DisplayUtil.dip2px(context, 20));
		this.fancyCoverFlowReward.setUnselectedAlpha(0.1f);
		this.fancyCoverFlowReward.setUnselectedSaturation(0.5f);
		this.fancyCoverFlowReward.setUnselectedScale(0.65f);
		this.fancyCoverFlowReward.setMaxRotation(0);
		this.fancyCoverFlowReward.setScaleDownGravity(0.55f);
		this.fancyCoverFlowReward.setActionDistance(Integer.MAX_VALUE);
		// Only created here; show attaches it to the cover flow.
		this.coverflowAdapter = new RewardCoverFlowAdapter(context, sceneMode);
		
		this.btnSendReward = (Button) contentView.findViewById(R.id.btn_send_reward);
		this.tvAuthorBenefitTip = (TextView) contentView.findViewById(R.id.tv_reward_author_benefit_tip);
		this.btnRewardDetails = (TextView) contentView.findViewById(R.id.btn_show_reward_detail);
		
		// Each item slides up from 80% of the parent's height below, decelerating over 500 ms
		// after a 200 ms offset; the 0.12 delay is a fraction of that duration, so each following
		// item starts 0.12 × 500 = 60 ms after the previous one.
		TranslateAnimation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, 
				Animation.RELATIVE_TO_PARENT, 0.8f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setDuration(innerAnimDuration);
        animation.setStartOffset(200);
        layoutAnimationController = new LayoutAnimationController(animation, 0.12f);
		
		this.layoutFailedContainer = contentView.findViewById(R.id.layout_book_reward_failed_container);
		this.ivFailedTipImg = (ImageView) contentView.findViewById(R.id.iv_reward_failed_tip_img);
		this.tvFailedTipTxt = (TextView) contentView.findViewById(R.id.tv_reward_failed_tip_txt);
		this.btnFailedRetry = (Button) contentView.findViewById(R.id.btn_reward_failed_retry);
		ViewUtils.setImageSize(context, this.ivFailedTipImg, 0.8375);
		
		this.layoutSucceedContainer = contentView.findViewById(R.id.layout_book_reward_share_container);
		this.ivRewardSuccessTipImg = (ImageView) contentView.findViewById(R.id.iv_reward_success_tip_img);
		this.tvRewardSuccessTipTxt = (TextView) contentView.findViewById(R.id.tv_reward_success_tip_txt);
		this.viewShareItemsMenu = (ShareView) contentView.findViewById(R.id.view_reward_success_meuns);
		// Without a share listener from the caller, the share menu stays without a context until
		// LoadRewardShareUrlTask returns a URL for this book.
		if(shareListener != null){
			this.viewShareItemsMenu.setShareContext(shareListener);
		}else{
			LoadRewardShareUrlTask loadRewardShareUrlTask = new LoadRewardShareUrlTask();
			loadRewardShareUrlTask.execute(readBook.getId());
		}
		
		setActionListener();
		updateSceneMode(sceneMode);
		//布局内容居底
		rootLayout.setGravity(Gravity.BOTTOM);
		//子View可绘制到父布局之外
		rootLayout.setClipChildren(false);
		contentLayout.setClipChildren(false);
		contentView.setClipChildren(false);
		return contentView;
	}
	
	/**
	 * Wires the panel's listeners; the reflection block runs only while scroller is still null.
	 */
	private void setActionListener(){
		if(scroller == null){
			Field mFlingRunnableField;
			try {
				// Reads the private fling runnable of the Gallery that the cover flow extends,
				// then that runnable's Scroller; on any of the three exceptions the trace is
				// printed and scroller stays null.
				mFlingRunnableField = Gallery.class.getDeclaredField("mFlingRunnable");
				mFlingRunnableField.setAccessible(true);
				Object mFlingRunnable = mFlingRunnableField.get(fancyCoverFlowReward);
				Field mScrollerField = Class.forName("android.widget.Gallery$FlingRunnable").getDeclaredField("mScroller");
				mScrollerField.setAccessible(true);
				scroller = (Scroller) mScrollerField.get(mFlingRunnable);
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		
		// Consumes every touch that lands on the panel, so taps on empty areas are not passed to
		// the views behind it.
		contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
		
		btnRewardDetails.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AnalyticsTools.onEvent(context, "book_reward_details");
				Intent intent=new Intent(context, BookRewardSummaryActivity.class);
				intent.putExtra("BookId", readBook.getId());
				context.startActivity(intent);
			}
		});
		// The position is checked against propses before use, so a selection that arrives before
		// the data is loaded only records the view.
		fancyCoverFlowReward.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			    currentSelectedView = view;
				if(propses != null && propses.size() > position){
					currentSelectedProps = propses.get(position);
					updateSelectedPropsIntroduce(sceneMode, currentSelectedProps);
					coverflowAdapter.setSelectedItem(position);
				}
				// Runs after currentSelectedProps is updated so the overlay shows the images of
				// the newly selected prop.
				generateCopyView();
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
			
		});
		// The checks run in a fixed order: a selection, then network, then a finished fling, then
		// login, then balance. For example, a balance of 50 and a price of 80 opens the recharge
		// dialog asking for 30 more coins, and nothing is sent.
		btnSendReward.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(currentSelectedProps == null){
					Toast.makeText(context, "请选择你要打赏的礼物！", Toast.LENGTH_SHORT).show();
				}else if(!NetworkUtil.isNetworkAvailable(context)){
					Toast.makeText(context, "网络连接异常，请检查网络情况！", Toast.LENGTH_SHORT).show();
				}else if(scroller != null && !scroller.isFinished()){
					return;
				}else{
					Account currentUser = AccountManager.getInstance().readAccount();
					if(currentUser != null && currentUser.getId() > 0){
						AnalyticsTools.onEvent(context, "book_reward");
						long userCoinsCount = currentUser.getCoinBalance();
						int needPayCoins = currentSelectedProps.getCoins();
						if(userCoinsCount < needPayCoins){
							CommonDialog.showCoinRechargeDialog(context, needPayCoins - userCoinsCount);
						}else if(currentSelectedView instanceof FancyCoverFlowItemWrapper){
					        ((FancyCoverFlowItemWrapper) currentSelectedView).wrappedViewBitmap = null;
					        currentSelectedView.requestLayout();
						    // Disabled before the task starts so a second tap cannot submit the
						    // same reward twice; SubmitRewardTask.onPostExecute enables it again.
						    btnSendReward.setEnabled(false);
						    SubmitRewardTask submitRewardTask = new SubmitRewardTask(context, currentSelectedProps);
							submitRewardTask.execute(readBook.getId());
							// The real item is hidden and the overlay, sitting at the same spot,
							// is shown and lifted, so the item itself appears to rise.
							currentSelectedView.setVisibility(View.INVISIBLE);
							if (layout_gift_container != null) {
								layout_gift_container.setVisibility(View.VISIBLE);
								translateUpAnim();
							}
							
						}
					}else{
						CommonDialog.showLoginDialog(context, "登录后才可以为心仪的作品打赏啦");
					}
				}
			}
		});
		
		// Reloads the props and at the same time fades the failure panel out over 200 ms, then
		// brings back the reward panel.
		btnFailedRetry.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LoadRewardPropsTask loadRewardPropsTask = new LoadRewardPropsTask(context);
				loadRewardPropsTask.execute();
				
				AlphaAnimation alphaAnim = new AlphaAnimation(1.0f, 0);
				alphaAnim.setDuration(200);
				alphaAnim.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						layoutRewardContainer.setVisibility(View.VISIBLE);
						layoutFailedContainer.setVisibility(View.GONE);
						layoutSucceedContainer.setVisibility(View.GONE);
					}
				});
				layoutFailedContainer.startAnimation(alphaAnim);
			}
		});
	}
	
	
	/**
	 * 更新当前选中礼物简介
	 * @param scene
	 * @param selectedProps
	 */
	private void updateSelectedPropsIntroduce(int scene, Props selectedProps){
		// A null prop, as when nothing is selected yet, clears the text.
		if(selectedProps != null){
			int normalColor;
			int highlightColor;
			//新年主题
			if(scene == 4098) {
				normalColor = Color.parseColor("#FDDA47");
				highlightColor = Color.WHITE;
			} else {
				//夜间模式
				boolean isNight = scene == ReadConfig.MODE_NIGHT;
				normalColor = context.getResources().getColor(isNight ? R.color.reward_panel_night_txt_normal_color : R.color.tangyuan_drak_gray);
		        highlightColor = context.getResources().getColor(isNight ? R.color.reward_panel_night_txt_highlight_color : R.color.tangyuan_main_orange);
			}
			// Span offsets follow the text parts: a 2-character prefix, the name, a 3-character
			// middle, the coin digits and a 2-character suffix. For a 4-character name costing
			// 100, the spans are [0,2) normal, [2,6) highlight, [6,9) normal, [9,12) highlight and
			// [12,14) normal.
			spannableStringBuilder.clear();
	        spannableStringBuilder.append("打赏" + selectedProps.getName() + "，花费" + selectedProps.getCoins() + "金币");
	        int start = 0;
	        spannableStringBuilder.setSpan(new ForegroundColorSpan(normalColor), start, start + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	        start += 2;
	        spannableStringBuilder.setSpan(new ForegroundColorSpan(highlightColor), start, start + selectedProps.getName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	        start += selectedProps.getName().length();
	        spannableStringBuilder.setSpan(new ForegroundColorSpan(normalColor), start, start + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	        start += 3;
	        spannableStringBuilder.setSpan(new ForegroundColorSpan(highlightColor), start, start + String.valueOf(selectedProps.getCoins()).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	        start += String.valueOf(selectedProps.getCoins()).length();
	        spannableStringBuilder.setSpan(new ForegroundColorSpan(normalColor), start, start + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	        tvSelectedRewardIntroduce.setText(spannableStringBuilder);
		}else{
			tvSelectedRewardIntroduce.setText("");
		}
	}
	
	
	/**
	 * Restyles every panel, button and text for a scene; whenever isInWeekend is true, the scene
	 * argument is ignored and 4098 is used instead.
	 */
	@Override
	public void updateSceneMode(int scene) {
		if (TangYuanSharedPrefUtils.getInstance().isInWeekend()) {
			sceneMode = 4098;
		} else {
			sceneMode = scene;
		}
		//新年主题
		if(sceneMode == 4098) {
			sub_contentView.setBackgroundResource(R.drawable.bg_dashang);
            // Both branches refresh the description and the adapter so that text already on screen
            // picks up the new colours.
            updateSelectedPropsIntroduce(sceneMode, currentSelectedProps);
            coverflowAdapter.updateSceneMode(sceneMode);
            
            btnSendReward.setBackgroundResource(R.drawable.bg_send_reward_btn_newyear);
            btnSendReward.setTextColor(Color.parseColor("#EA3C43"));
            
            tvAuthorBenefitTip.setText("春节打赏最高领800金币红包");
            tvAuthorBenefitTip.setTextColor(context.getResources().getColor(R.color.white));
            
            btnRewardDetails.setTextColor(Color.parseColor("#FDDA47"));
            SpannableString spannableRewardDetails = new SpannableString("打赏详细");
            spannableRewardDetails.setSpan(new UnderlineSpan(), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
             btnRewardDetails.setText(spannableRewardDetails);
            
            ivFailedTipImg.setImageResource(R.drawable.img_reward_failed_newyear);
            tvFailedTipTxt.setTextColor(context.getResources().getColor(R.color.white));
            btnFailedRetry.setBackgroundResource(R.drawable.bg_send_reward_btn_newyear);
            btnFailedRetry.setTextColor(Color.parseColor("#EA3C43"));
            
            ivRewardSuccessTipImg.setImageResource(R.drawable.img_reward_success_newyear);
            tvRewardSuccessTipTxt.setTextColor(context.getResources().getColor(R.color.white));
            viewShareItemsMenu.setmode(sceneMode);
		} else {
			//夜间模式
			boolean isNight = sceneMode == ReadConfig.MODE_NIGHT;
			
			sub_contentView.setBackgroundColor(context.getResources().getColor(isNight ? R.color.reward_panel_night_bg_color : R.color.white));
			updateSelectedPropsIntroduce(sceneMode, currentSelectedProps);
			coverflowAdapter.updateSceneMode(sceneMode);
			
			btnSendReward.setBackgroundResource(isNight ? R.drawable.bg_send_reward_btn_night : R.drawable.bg_send_reward_btn);
			btnSendReward.setTextColor(context.getResources().getColor(isNight ? R.color.reward_panel_night_btn_txt_color : R.color.white));
			
			// Hidden but still laid out, so the space it takes stays the same as in the 4098
			// scene.
			tvAuthorBenefitTip.setVisibility(View.INVISIBLE);
			tvAuthorBenefitTip.setTextColor(context.getResources().getColor(isNight 
					? R.color.reward_panel_night_txt_normal_color : R.color.tangyuan_light_gray));
					
			btnRewardDetails.setTextColor(context.getResources().getColor(isNight 
								? R.color.reward_panel_night_txt_highlight_color : R.color.tangyuan_main_orange));
			SpannableString spannableRewardDetails = new SpannableString("打赏详细");
            spannableRewardDetails.setSpan(new UnderlineSpan(), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            btnRewardDetails.setText(spannableRewardDetails);
            
            ivFailedTipImg.setImageResource(isNight ? R.drawable.img_reward_failed_night : R.drawable.img_reward_failed);
            tvFailedTipTxt.setTextColor(context.getResources().getColor(isNight 
            		? R.color.reader_sence_night_text_color : R.color.reader_sence_day_text_color));
            btnFailedRetry.setBackgroundResource(isNight ? R.drawable.bg_send_reward_btn_night : R.drawable.bg_send_reward_btn);
            btnFailedRetry.setTextColor(context.getResources().getColor(isNight 
            		? R.color.reward_panel_night_btn_txt_color : R.color.white));
            
            layoutSucceedContainer.setBackgroundColor(context.getResources().getColor(isNight 
            		? R.color.reward_panel_night_bg_color : R.color.white));
            ivRewardSuccessTipImg.setImageResource(isNight ? R.drawable.img_reward_success_night : R.drawable.img_reward_success);
            tvRewardSuccessTipTxt.setTextColor(context.getResources().getColor(isNight 
                        ? R.color.reader_sence_night_text_color : R.color.tangyuan_light_gray));
            viewShareItemsMenu.setmode(sceneMode);
		}
	}
	
	/**
	 * Puts the panel back into its reward state before each showing and attaches the layout
	 * animation, so the items animate in again every time.
	 */
	@Override
	public boolean prepareContent() {
		if(layoutRewardContainer != null 
				&& layoutRewardContainer.getVisibility() == View.GONE){
			layoutRewardContainer.setVisibility(View.VISIBLE);
		}
		if(layoutFailedContainer != null 
				&& layoutFailedContainer.getVisibility() == View.VISIBLE){
			layoutFailedContainer.setVisibility(View.GONE);
		}
		if(layoutSucceedContainer != null 
				&& layoutSucceedContainer.getVisibility() == View.VISIBLE){
			layoutSucceedContainer.setVisibility(View.GONE);
		}
		layoutRewardContainer.setLayoutAnimation(layoutAnimationController);
		return false;
	}
	
    /**
     * The slide-in and the outside view's tilt start each time the dialog's window is attached.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        showWithAnim();
    }
    
    /**
     * The window is not closed here; dismissWithAnim calls dismissDialog once the slide-out ends,
     * or at once when there is no dismiss animation.
     */
    @Override
    public void dismiss() {
        EventBus.getDefault().unregister(this);
    	dismissWithAnim();
    }
	
    /**
     * Besides the slide-in, the outside view is reset, then tilted 10° on X, scaled to 0.8 and
     * raised by 5% of the screen height, for example −96 px at a height of 1920; a second animator
     * starting 200 ms later turns rotationX back to 0, so the view tips and then settles.
     */
    protected void showWithAnim() {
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
    	if(animateView != null){
    	    ViewResetHelper.reset(animateView);
	    	PropertyValuesHolder pvhRotationX = PropertyValuesHolder.ofFloat("rotationX", 10.0f);
	    	PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofFloat("scaleX", 0.8f);
	    	PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofFloat("scaleY", 0.8f);
	    	PropertyValuesHolder pvhTranslationY = PropertyValuesHolder.ofFloat("translationY", -displayMetrics.heightPixels * 0.05f);
	    	ObjectAnimator movingFragmentAnimator = ObjectAnimator.ofPropertyValuesHolder(animateView, 
	    			pvhRotationX, pvhScaleX, pvhScaleY, pvhTranslationY);
	    	ObjectAnimator movingFragmentRotator = ObjectAnimator.ofFloat(animateView, "rotationX", 0.0f);
	    	movingFragmentRotator.setStartDelay(200);
	    	AnimatorSet animatorSet = new AnimatorSet();
	    	animatorSet.playTogether(movingFragmentAnimator, movingFragmentRotator);
	    	animatorSet.start();
    	}
    }
    
    /**
     * Mirrors showWithAnim: the content slides down, and the outside view goes back to scale 1 and
     * translation 0 with the same tip-and-settle rotation.
     */
    protected void dismissWithAnim() {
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
					dismissDialog();
				}
			});
			contentLayout.startAnimation(innerDismissAnim);
		}else{
		    dismissDialog();
		}
		
        if(animateView != null){
            PropertyValuesHolder pvhRotationX = PropertyValuesHolder.ofFloat("rotationX", 10.0f);
            PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofFloat("scaleX", 1.0f);
            PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofFloat("scaleY", 1.0f);
            PropertyValuesHolder pvhTranslationY = PropertyValuesHolder.ofFloat("translationY", 0.0f);
            ObjectAnimator movingFragmentAnimator = ObjectAnimator.ofPropertyValuesHolder(animateView, 
                    pvhRotationX, pvhScaleX, pvhScaleY, pvhTranslationY);
            ObjectAnimator movingFragmentRotator = ObjectAnimator.ofFloat(animateView, "rotationX", 0.0f);
            movingFragmentRotator.setStartDelay(200);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(movingFragmentAnimator, movingFragmentRotator);
            animatorSet.start();
        }
    }
    
	/**
	 * Blocks every touch while a slide or reward animation runs, so the selection and panels
	 * cannot change mid-sequence.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if(isInnerShowAnim || isInnerDismissAnim || isRewardAnimShowing){
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onBackPressed() {
		if(isInnerShowAnim || isInnerDismissAnim  || isRewardAnimShowing){
			return;
		}
		super.onBackPressed();
	}
	
	/**
	 * 克隆选中动画View
	 */
	private void generateCopyView() {
	    if(currentSelectedView instanceof FancyCoverFlowItemWrapper){
	        if(layout_gift_container == null){
	            View sub = ((FancyCoverFlowItemWrapper) currentSelectedView).getChildAt(0);
	            Object tag = sub.getTag();
	            if(tag instanceof ViewHolder){
	                View sub_layout_gift_container = ((ViewHolder) tag).layout_gift_container;
	                final int[] location = new int[2];
	                final int[] location2 = new int[2];
	                sub_layout_gift_container.getLocationOnScreen(location);
	                contentView.getLocationOnScreen(location2);
	                layout_gift_container = new FrameLayout(context);
	                FrameLayout.LayoutParams pp = new FrameLayout.LayoutParams(sub_layout_gift_container.getMeasuredWidth(), 
	                        sub_layout_gift_container.getMeasuredHeight());
	                pp.leftMargin = location[0] - location2[0];
	                pp.topMargin = location[1] - location2[1];
	                layout_gift_container.setLayoutParams(pp);
	                layout_gift_container.setClipChildren(false);
	                
        			// Children are added in drawing order, so the glow is behind, then the box,
        			// then the lid, with the gift on top; the glow stays hidden until setBlingAnim
        			// starts.
        			iv_bling = new ImageView(context);
        			FrameLayout.LayoutParams p3 = new FrameLayout.LayoutParams(DisplayUtil.dip2px(context, 135), DisplayUtil.dip2px(context, 135));
        			p3.gravity = Gravity.CENTER;
        			iv_bling.setLayoutParams(p3);
        			iv_bling.setScaleType(ImageView.ScaleType.FIT_CENTER);
        			iv_bling.setImageResource(R.drawable.animation_lightbg1);
        			iv_bling.setVisibility(View.GONE);
        			layout_gift_container.addView(iv_bling);
        			
        			iv_notebook = new ImageView(context);
	                FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	                p.gravity = Gravity.CENTER;
        			iv_notebook.setLayoutParams(p);
        			layout_gift_container.addView(iv_notebook);

	                
	                iv_lid = new ImageView(context);
	                FrameLayout.LayoutParams p1 = new FrameLayout.LayoutParams(DisplayUtil.dip2px(context, 73), DisplayUtil.dip2px(context, 34.4f));
        			iv_lid.setLayoutParams(p1);
        			layout_gift_container.addView(iv_lid);
        			
        			iv_gift = new ImageView(context);
                    FrameLayout.LayoutParams p2 = new FrameLayout.LayoutParams(DisplayUtil.dip2px(context, 73), DisplayUtil.dip2px(context, 73));
                    iv_gift.setLayoutParams(p2);
                    iv_gift.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    iv_gift.setAdjustViewBounds(true);
                    iv_gift.setMaxWidth(DisplayUtil.dip2px(context, 73));
                    iv_gift.setMaxHeight(DisplayUtil.dip2px(context, 73));
                    layout_gift_container.addView(iv_gift);
                    
                    contentView.addView(layout_gift_container);
                    // Added hidden; the send handler shows it only when the reward starts.
                    layout_gift_container.setVisibility(View.GONE);
	            }
	        }
	        // Type 1 props show only their remote icon; every other type shows a box and a lid,
	        // style 2 or 3 picking its own pair and any other style the first pair.
	        if(currentSelectedProps.getPropType() == 1){
	            iv_notebook.setVisibility(View.GONE);
	            iv_lid.setVisibility(View.GONE);
	            iv_gift.setVisibility(View.VISIBLE);
	            ImageLoadUtil.displayImage(iv_gift, currentSelectedProps.getIconUrl(), R.drawable.icon_gift_default, true, true);
	        }else{
	        	if(currentSelectedProps.getStyleId() == 2) {
	        		iv_notebook.setImageResource(R.drawable.icon_gift_box2);
	        		iv_lid.setImageResource(R.drawable.icon_gift_lid2);
	        	} else if (currentSelectedProps.getStyleId() == 3) {
	        		iv_notebook.setImageResource(R.drawable.icon_gift_box3);
	        		iv_lid.setImageResource(R.drawable.icon_gift_lid3);
	        	} else {
	        		iv_notebook.setImageResource(R.drawable.icon_gift_box1);
	        		iv_lid.setImageResource(R.drawable.icon_gift_lid1);
	        	}
	        	iv_notebook.setVisibility(View.VISIBLE);
	            iv_lid.setVisibility(View.VISIBLE);
	            iv_gift.setVisibility(View.GONE);
	        }
	    }
	}
	
	private void translateUpAnim() {
		// Set before anything moves so input is blocked from this point until resetView clears it.
		isRewardAnimShowing = true;
		
		int topLevelTop = contentLayout.getTop();
		int coverFlowTop = fancyCoverFlowReward.getTop();
		int top = currentSelectedView.getTop();
		// Rise height for the overlay: 1.6 item widths plus the item and cover flow offsets plus
		// 50 px. For example, width 300, top 20 and coverFlowTop 100 give 480 + 20 + 100 + 50 =
		// 650. When topLevelTop + top + coverFlowTop (here 400 + 120 = 520) is not above that, the
		// height becomes half the space below topLevelTop plus the same offsets. With contentHeight
		// 1920 that is (1920 - 400) / 2 + 120 = 880.
		int translationY = (int) (currentSelectedView.getMeasuredWidth() * 1.6 + top + coverFlowTop + 50);
		if(topLevelTop + top + coverFlowTop <= translationY) {
			translationY = (int) ((contentHeight - topLevelTop) / 2.0f + top + coverFlowTop);
		}
		// A negative translation moves the overlay up over the 800 ms rise; the glow stage starts
		// only when the rise has ended.
		ObjectAnimator tranlateUpAnim = ObjectAnimator.ofFloat(layout_gift_container, "translationY", -translationY);
		tranlateUpAnim.setDuration(firstDuration);
		tranlateUpAnim.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationEnd(Animator animation) {
				setBlingAnim();
			}
		});
		tranlateUpAnim.start();
	}
	
	/**
	 * Dims the panel behind to 40% over 250 ms, scales the overlay to 1.6× over 640 ms, and starts
	 * the glow: its image alternates between two drawables and its alpha pulses 0.8 → 1.0 → 0.8,
	 * both repeating forever. The set therefore never ends by itself, and cancelling it hides the
	 * glow through onAnimationCancel.
	 */
	private void setBlingAnim() {
		if (Build.VERSION.SDK_INT < 230) {
		}
		ObjectAnimator layoutScaleAnim = ObjectAnimator.ofFloat(sub_contentView, "alpha", 0.4f);
		layoutScaleAnim.setDuration(250);
		layoutScaleAnim.start();
	
		PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1.6f);
		PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1.6f);
		ObjectAnimator giftAnim = ObjectAnimator.ofPropertyValuesHolder(layout_gift_container, scaleX, scaleY);
		giftAnim.setDuration(secondDuration);
	
		ObjectAnimator blingAnim = ObjectAnimator.ofObject(iv_bling, "imageResource", new BlingEvalutor(),
				R.drawable.animation_lightbg2, R.drawable.animation_lightbg1);
		blingAnim.setDuration(secondDuration);
		blingAnim.setRepeatCount(ValueAnimator.INFINITE);
		blingAnim.setRepeatMode(ValueAnimator.RESTART);
	
		ObjectAnimator blingAnimAlpha = ObjectAnimator.ofFloat(iv_bling, "alpha", 0.8f, 1.0f, 0.8f);
		blingAnimAlpha.setDuration(secondDuration);
		blingAnimAlpha.setRepeatCount(ValueAnimator.INFINITE);
		blingAnimAlpha.setRepeatMode(ValueAnimator.REVERSE);
	
		animatorSet = new AnimatorSet();
		animatorSet.playTogether(giftAnim, blingAnim, blingAnimAlpha);
		animatorSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				iv_bling.setVisibility(View.VISIBLE);
			}
	
			@Override
			public void onAnimationCancel(Animator animation) {
				iv_bling.setVisibility(View.GONE);
			}
		});
		animatorSet.start();
	}
	
	/**
	 * A step evaluator: the start value for the first half of each cycle and the end value after
	 * that. Over a 640 ms cycle, the glow shows the first drawable for 320 ms and then the second.
	 */
	class BlingEvalutor implements TypeEvaluator<Integer> {
	
		@Override
		public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
			if (fraction <= 0.5) {
				return startValue;
			} else {
				return endValue;
			}
		}
		
	}
	
	/**
	 * For type 1 the icon is already showing, so the gift is held for 1600 ms and then dropped.
	 * For other types the lid flies off up and to the right, rotating to 80°, at 1900 ms; the box
	 * fades at 2000 ms; and the gift grows from 0.1 to 1 over 600 ms from 2000 ms. The drop
	 * follows 1600 ms after the gift has grown, about 4200 ms after this call.
	 */
	private void showGiftAnim() {
		if(currentSelectedProps.getPropType() == 1){
			iv_gift.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (animatorSet != null && animatorSet.isRunning()) {
						animatorSet.cancel();
					}
					hideGiftAnim();
				}
			}, blingDuration);
		}else {
			PropertyValuesHolder pvhLidX = PropertyValuesHolder.ofFloat("translationX", 600f);
			PropertyValuesHolder pvhLidY = PropertyValuesHolder.ofFloat("translationY", -400f);
			PropertyValuesHolder pvhLidRotation = PropertyValuesHolder.ofFloat("rotation", 0f, 80f);
			ObjectAnimator lidAnim = ObjectAnimator.ofPropertyValuesHolder(iv_lid, pvhLidX, pvhLidY, pvhLidRotation);
			lidAnim.setDuration(400);
			lidAnim.setStartDelay(1900);
			lidAnim.setInterpolator(new AccelerateInterpolator());
			lidAnim.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					iv_lid.setVisibility(View.GONE);

				}
			});
			lidAnim.start();
	
			ObjectAnimator notebookAnim = ObjectAnimator.ofFloat(iv_notebook, "alpha", 1.0f, 0.0f);
			notebookAnim.setDuration(400);
			notebookAnim.setStartDelay(2000);
			notebookAnim.start();
	
			PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", 0.1f, 1.0f);
			PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", 0.1f, 1.0f);
			ObjectAnimator giftAnim = ObjectAnimator.ofPropertyValuesHolder(iv_gift, pvhX, pvhY);
			giftAnim.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationStart(Animator animation) {
					iv_gift.setVisibility(View.VISIBLE);
				}
	
				@Override
				public void onAnimationEnd(Animator animation) {
	
					iv_gift.postDelayed(new Runnable() {
	
						@Override
						public void run() {
							if (animatorSet != null && animatorSet.isRunning()) {
								animatorSet.cancel();
							}
							hideGiftAnim();
						}
					}, blingDuration);
	
				}
			});
			giftAnim.setDuration(600);
			giftAnim.setStartDelay(2000);
			giftAnim.start();
		}
	}
	
	/**
	 * Restores the panel's alpha over 200 ms while the overlay drops and shrinks to 0.1 over 500
	 * ms; resetView runs at the end.
	 */
	private void hideGiftAnim() {
		ObjectAnimator layoutScaleAnim = ObjectAnimator.ofFloat(sub_contentView, "alpha", 1.0f);
		layoutScaleAnim.setDuration(200);
		layoutScaleAnim.start();
		
		// Integer division of the item width gives the target; for a width of 301 the overlay
		// moves to translationY 150, down from its risen position.
		PropertyValuesHolder pvhTranslationY = PropertyValuesHolder.ofFloat("translationY", currentSelectedView.getMeasuredWidth() / 2);
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", 0.1f);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", 0.1f);
		ObjectAnimator hintAnim = ObjectAnimator.ofPropertyValuesHolder(layout_gift_container, pvhTranslationY, pvhX, pvhY);
		hintAnim.setDuration(500);
		hintAnim.setInterpolator(new AccelerateInterpolator());
		hintAnim.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				resetView();
			}
		});
		hintAnim.start();
	}
	
	/**
	 * The overlay is kept for the next reward, so each animated view is passed to
	 * ViewResetHelper.reset before reuse.
	 */
	private void resetView() {
	    ViewResetHelper.reset(sub_contentView);

		ViewResetHelper.reset(layout_gift_container);
		ViewResetHelper.reset(iv_bling);
		ViewResetHelper.reset(iv_lid);
		ViewResetHelper.reset(iv_notebook);
		ViewResetHelper.reset(iv_gift);

		// The reset only restores the layer visibility for types 1 and 2; any other type keeps
		// whatever the last animation left.
		if (iv_bling.getVisibility() == View.VISIBLE) {
			iv_bling.setVisibility(View.GONE);
		}
		if (currentSelectedProps.getPropType() == 1) {
			iv_notebook.setVisibility(View.GONE);
			iv_lid.setVisibility(View.GONE);
			iv_gift.setVisibility(View.VISIBLE);
		} else if (currentSelectedProps.getPropType() == 2) {
			iv_notebook.setVisibility(View.VISIBLE);
			iv_lid.setVisibility(View.VISIBLE);
			iv_gift.setVisibility(View.GONE);
		}
		// The real item reappears and the overlay hides only after the drop, then input is
		// accepted again.
		currentSelectedView.setVisibility(View.VISIBLE);
		layout_gift_container.setVisibility(View.GONE);
		isRewardAnimShowing = false;
		
		// On success, the share panel appears only when a share listener exists, whether it came
		// from the caller or from the share URL task. On failure, the failure panel shows
		// submitErrorMsg, which is still null when the request returned without an error but with
		// no gifts.
		if(isSubmitRewardSucceed){
			if(shareListener != null){
				layoutRewardContainer.setVisibility(View.GONE);
				layoutFailedContainer.setVisibility(View.GONE);
				layoutSucceedContainer.setVisibility(View.VISIBLE);
			}
			if(rewardFinishedListener != null){
				rewardFinishedListener.onSuccess(currentSelectedProps);
			}
			//打赏成功后弹出新年红包弹窗
			if (TangYuanSharedPrefUtils.getInstance().isInWeekend() && reward_id != 0 && present_coin != 0 && readBook != null) {
				NewYearRedPacketsDialog newYearRedPacketsdialog = new NewYearRedPacketsDialog(context, readBook.getId(), reward_id, present_coin);
				newYearRedPacketsdialog.show();
			}
		}else{
			tvFailedTipTxt.setText(submitErrorMsg);
			layoutRewardContainer.setVisibility(View.GONE);
			layoutSucceedContainer.setVisibility(View.GONE);
			layoutFailedContainer.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * EventBus delivers UserLoginMessage here on the main thread while the dialog is registered,
	 * between show and dismiss; the props are reloaded so they reflect the logged-in account.
	 */
	public void onEventMainThread(UserLoginMessage msg) {
        new LoadRewardPropsTask(context).execute();
    }
	
	public void setOnRewardFinishedListener(OnRewardFinishedListener listener) {
		this.rewardFinishedListener = listener;
	}
	
	/**
	 * Per-item view references; the dialog itself reads only layout_gift_container from it, in
	 * generateCopyView.
	 */
	private  class ViewHolder{
	    public View layout_gift_container;
	    public ImageView iv_newyear_bg;
		public ImageView ivGift;
		public TextView tvRewardName;
		public TextView tvRewardCoins;
		public ImageView iv_bling;
		public ImageView iv_notebook;
		public ImageView iv_lid;
	}
	
	/**
	 * Builds the cover flow items from its own reference to the props list; selectedPosition −1
	 * means no item is highlighted.
	 */
	class RewardCoverFlowAdapter extends FancyCoverFlowAdapter{

		private Context context;
		private List<Props> propses;
		private int selectedPosition = -1;
		private int sceneMode;
		
		public RewardCoverFlowAdapter(Context context, int scene){
			this.context = context;
			this.sceneMode = scene;
			this.isClipChildren = false;
			this.needUseCache = false;
		}
		
		/**
		 * A null list is ignored and the previous items stay.
		 */
		public void updateDataset(List<Props> data){
			if(data != null){
				this.propses = data;
				notifyDataSetChanged();
			}
		}
		
		/**
		 * This does not notify the cover flow; the highlight colours change the next time
		 * getCoverFlowItem binds that position.
		 */
		public void setSelectedItem(int position){
			this.selectedPosition = position;
		}
		
		/**
		 * Notifies the cover flow so every item is rebound with the new scene's colours.
		 */
		public void updateSceneMode(int scene){
			this.sceneMode = scene;
			notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			return propses == null ? 0 : propses.size();
		}

		@Override
		public Object getItem(int position) {
			return propses != null && propses.size() > position ? propses.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * New item views are sized to 28% of the screen width, with a height of width / 0.73; at
		 * 1080 px that gives 302 × 413. Recycled views keep their holder through the tag.
		 */
		@Override
		public View getCoverFlowItem(int position, View originView, ViewGroup parent) {
			ViewHolder holder = null;
			if(originView == null){
				holder = new ViewHolder();
				originView = LayoutInflater.from(context).inflate(R.layout.item_reward_cover_flow, parent, false);
				holder.layout_gift_container = originView.findViewById(R.id.layout_gift_container);
				holder.iv_newyear_bg = (ImageView) originView.findViewById(R.id.iv_newyear_bg);
				holder.iv_bling = (ImageView) originView.findViewById(R.id.iv_bling);
				holder.iv_notebook = (ImageView) originView.findViewById(R.id.iv_box);
				holder.iv_lid = (ImageView) originView.findViewById(R.id.iv_lid);
				holder.ivGift = (ImageView) originView.findViewById(R.id.iv_reward_props_img);
				holder.tvRewardName = (TextView) originView.findViewById(R.id.tv_reward_props_name);
				holder.tvRewardCoins = (TextView) originView.findViewById(R.id.tv_reward_props_coins);
				originView.setTag(holder);
				
				float scale = 0.73f;
				float width = 0.28f;
				int screenWidth = DisplayUtil.getScreenSize(context)[0];
				int viewWidth = (int) (screenWidth * width);
				int viewHeight = (int) (viewWidth / scale); 
				originView.setLayoutParams(new FancyCoverFlow.LayoutParams(viewWidth, viewHeight));
			}else{
				holder = (ViewHolder) originView.getTag();
			}
			// Assumes the position is below getCount, which the cover flow only asks for when the
			// list is non-null.
			Props props = propses.get(position);
			if(props.getPropType() == 1){
	            holder.iv_notebook.setVisibility(View.GONE);
	            holder.iv_lid.setVisibility(View.GONE);
	            holder.ivGift.setVisibility(View.VISIBLE);
	            ImageLoadUtil.displayImage(holder.ivGift, props.getIconUrl(), R.drawable.icon_gift_default, true, true);
	        }else{
	        	if(props.getStyleId() == 2) {
					holder.iv_notebook.setImageResource(R.drawable.icon_gift_box2);
					holder.iv_lid.setImageResource(R.drawable.icon_gift_lid2);
				} else if (props.getStyleId() == 3) {
					holder.iv_notebook.setImageResource(R.drawable.icon_gift_box3);
					holder.iv_lid.setImageResource(R.drawable.icon_gift_lid3);
				} else {
					holder.iv_notebook.setImageResource(R.drawable.icon_gift_box1);
					holder.iv_lid.setImageResource(R.drawable.icon_gift_lid1);
				}
	        	holder.iv_notebook.setVisibility(View.VISIBLE);
	            holder.iv_lid.setVisibility(View.VISIBLE);
	            holder.ivGift.setVisibility(View.GONE);
	        }
			holder.tvRewardName.setText(props.getName());
			// The item shows the original price, while the description and the balance check use
			// getCoins.
			holder.tvRewardCoins.setText(props.getOriginalCoins() + " 金币");
            
			//新年主题
			if(sceneMode == 4098) {
				holder.iv_newyear_bg.setVisibility(View.VISIBLE);
				if(selectedPosition == position) {
					holder.tvRewardName.setTextColor(context.getResources().getColor(R.color.tangyuan_text_black));
					holder.tvRewardCoins.setTextColor(Color.WHITE);
				} else {
					holder.tvRewardName.setTextColor(Color.parseColor("#99253039"));
					holder.tvRewardCoins.setTextColor(Color.parseColor("#99FFFFFF"));
				}
			} else if(sceneMode == ReadConfig.MODE_NIGHT){
				//夜间模式
				if(selectedPosition == position){
					holder.tvRewardName.setTextColor(context.getResources()
							.getColor(R.color.reward_panel_night_txt_highlight_color));
					holder.tvRewardCoins.setTextColor(context.getResources()
							.getColor(R.color.reward_panel_night_txt_normal_color));
				}else{
					holder.tvRewardName.setTextColor(context.getResources()
					        .getColor(R.color.reward_panel_night_txt_normal_color));
					holder.tvRewardCoins.setTextColor(context.getResources()
							.getColor(R.color.reward_panel_night_txt_normal_color));
				}
			}else{
				if(selectedPosition == position){
					holder.tvRewardName.setTextColor(context.getResources().getColor(R.color.tangyuan_text_black));
					holder.tvRewardCoins.setTextColor(context.getResources().getColor(R.color.tangyuan_light_gray));
				}else{
					holder.tvRewardName.setTextColor(context.getResources().getColor(R.color.tangyuan_drak_gray));
					holder.tvRewardCoins.setTextColor(context.getResources().getColor(R.color.tangyuan_light_gray));
				}
			}
			return originView;
		}

	}
	
	/**
	 * Takes the book id and, on a non-blank URL, builds the share listener for the success panel;
	 * otherwise it shows the error message taken from the exception.
	 */
	class LoadRewardShareUrlTask extends AsyncTask<String, Integer, String>{

		private String errorMsg;
		
		@Override
		protected String doInBackground(String... params) {
			String shareUrl = null;
			try {
				shareUrl = ShareJAO.getInstance().getBookIndexShareUrl(params[0]);
			} catch (ErrorMsgException e) {
				errorMsg = e.getErrorMsg();
			}
			return shareUrl;
		}

		@Override
		protected void onPostExecute(String shareUrl) {
			if (!StringUtil.isNotBlank(shareUrl)) {
				Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
			} else {
				if (viewShareItemsMenu != null) {
					shareListener = new BookIndexActivity.ShareListener(readBook, shareUrl, 521);
					viewShareItemsMenu.setShareContext(shareListener);
				}
			}
		}
	}
	
	/**
	 * When a user is logged in, it first requests that user's asset summary and ignores the
	 * return, then fetches the panel's props; an ErrorMsgException leaves the result null and
	 * keeps the message for a toast.
	 */
	class LoadRewardPropsTask extends AsyncTask<Void, Integer, List<Props>>{

		private String errorMsg;
		private Context context;
		
		public LoadRewardPropsTask(Context context){
			this.context = context;
		}
		
		@Override
		protected List<Props> doInBackground(Void... params) {
			List<Props> propses = null;
			try {
				Account currentUser = AccountManager.getInstance().readAccount();
				if(currentUser != null && currentUser.getId() > 0) {
					RewardJAO.getInstance().getUserAssetSummary(currentUser.getId());
				}
				propses = RewardJAO.getInstance().getPropsForRewardPanel();
			} catch (ErrorMsgException e) {
				errorMsg = e.getErrorMsg();
				e.printStackTrace();
			}
			return propses;
		}

		@Override
		protected void onPostExecute(List<Props> result) {
			progress_loading_data.setVisibility(View.GONE);
			tvSelectedRewardIntroduce.setVisibility(View.VISIBLE);
			// A non-empty result replaces the props and centres the second item when there are at
			// least three, for example index 1 of 5, and the first one otherwise. An empty or
			// failed load keeps the old list and clears the description.
			if(result != null && result.size() > 0){
				BookRewardPanelPopDialog.this.propses = result;
				coverflowAdapter.updateDataset(result);
				int defaultSelectedIndex = 0;
				if(result.size() >= 3){
					defaultSelectedIndex = 1;
				}
				fancyCoverFlowReward.setSelection(defaultSelectedIndex);
				// Set directly because the selection listener may not fire for this programmatic
				// selection.
				currentSelectedProps = result.get(defaultSelectedIndex);
			}else{
				tvSelectedRewardIntroduce.setText("");
				if(StringUtil.isNotBlank(errorMsg)){
					Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
				}
			}
		}
		
	}
	
	/**
	 * Sends one reward request for the given book id and, when it finishes, schedules the rest of
	 * the animation so it lines up with the rise and glow that started on tap.
	 */
	class SubmitRewardTask extends AsyncTask<String, Integer, RewardResult>{

		private Context context;
		private Props props;
		private long startTime;
		private long endTime;
		
		/**
		 * Resets the shared outcome fields as soon as it is created, on the UI thread, so
		 * resetView never sees the result of an earlier reward.
		 */
		public SubmitRewardTask(Context context, Props props){
			this.context = context;
			this.props = props;
			isSubmitRewardSucceed = false;
			submitErrorMsg = null;
		}
		
		@Override
		protected void onPreExecute() {
			// Records the start time so onPostExecute can subtract the request's duration from the
			// fixed animation delays.
			startTime = System.currentTimeMillis();
		}
		
		@Override
		protected RewardResult doInBackground(String... params) {
			long userId = AccountManager.getInstance().getUcId();
			String bookId = params[0];
			int propId = props.getId();
			int coins = props.getCoins(); 
			// The timestamp is in whole seconds.
			long timestamp = System.currentTimeMillis() / 1000;
			String token = TangYuanSharedPrefUtils.getInstance().getRewardPopsToken();
			String random = generateRandomString(32);
			// The signed text joins user id, book id, prop id, coins, timestamp, stored token and
			// the 32-character nonce with "|" in that order, and its MD5 digest in UTF-8 is sent
			// as the signature; changing the order, the separator or any field changes the digest.
			StringBuilder values = new StringBuilder("");
			values.append(userId).append("|");
			values.append(bookId).append("|");
			values.append(propId).append("|");
			values.append(coins).append("|");
			values.append(timestamp).append("|");
			values.append(token).append("|");
			values.append(random);
			String sign = MD5Util.MD5Encode(values.toString(), "UTF-8");
			RewardResult result = null;
			try {
				result = RewardJAO.getInstance().rewardBook(bookId, propId, coins, timestamp, random, sign);
				// After a successful request, the coins are deducted from the cached account and
				// clamped at zero before saving; for example, a balance of 30 and a price of 50 is
				// saved as 0.
				Account currentUser = AccountManager.getInstance().readAccount();
				if(currentUser != null){
					long coinBalance = currentUser.getCoinBalance();
					coinBalance -= coins;
					if(coinBalance < 0){
						coinBalance = 0;
					}
					currentUser.setCoinBalance(coinBalance);
					AccountManager.getInstance().saveAccount(currentUser);
				}
			} catch (ErrorMsgException e) {
				submitErrorMsg =  e.getErrorMsg();
			}
			return result;
		}

		@Override
		protected void onPostExecute(RewardResult rewardResult) {
			btnSendReward.setEnabled(true);
			endTime = System.currentTimeMillis();
			long submitDurationTime = endTime - startTime;
			List<Gift> result = null;
			if (rewardResult != null) {
				reward_id = rewardResult.getReward_id();
				present_coin = rewardResult.getPresent_coins();
				result = rewardResult.getGifts();
			}
			// A reward counts as successful only when the result holds at least one gift. The gift
			// stage waits 800 + 640 minus the request time, so a 300 ms request waits 1140 ms; a
			// negative delay is treated as zero by the handler, so the stage runs at once.
			if(result != null && result.size() > 0){
				long delay = firstDuration + secondDuration - submitDurationTime;
				currentSelectedView.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						showGiftAnim();
					}
				}, delay);
				// The overlay's gift image becomes the first returned gift's icon, not the prop
				// that was sent.
				ImageLoadUtil.displayImage(iv_gift, result.get(0).getIconUrl(), R.drawable.icon_gift_default, true, true);
				isSubmitRewardSucceed = true;
				AnalyticsTools.statisticBuy(props.getName(), 1, props.getCoins());
				AnalyticsTools.statisticUse(props.getName(), 1, props.getCoins());
			}else{
				// Without gifts, the overlay glows for the full hold as well and then drops: 800 +
				// 640 + 1600 − 300 = 2740 ms for a 300 ms request.
				long delay = firstDuration + secondDuration + blingDuration - submitDurationTime;
				currentSelectedView.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						if (animatorSet != null && animatorSet.isRunning()) {
							animatorSet.cancel();
						}
						hideGiftAnim();
					}
				}, delay);
				isSubmitRewardSucceed = false;
			}
		}
		
		/**
		 * Builds a nonce of numberFlag characters, each drawn with SecureRandom from the 62
		 * letters and digits in the table.
		 */
		private String generateRandomString(int numberFlag) {
	        String strTable = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
	        int len = strTable.length();
	        SecureRandom random = new SecureRandom();
	        StringBuffer sb = new StringBuffer();
	        for (int i = 0; i < numberFlag; i++) {
	            int num = random.nextInt(len);
	            sb.append(strTable.charAt(num));
	            
	        }
	        return sb.toString();
	    }
		
	}
}
