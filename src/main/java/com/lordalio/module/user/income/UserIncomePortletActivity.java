/*
 * Shows the signed-in user's income page. On start it binds a cached income record, and on every
 * resume it fetches a fresh one from the reward API, caches it as JSON and binds it again. The
 * first bind slides the content into place while driving the curved background, then counts the
 * amounts up from zero and fades in the carousel. Later binds only animate amounts that changed.
 * bindIncome sets the withdraw button and its rows, and records the policy, bank card and
 * action-type flags that onClick uses to choose which screen to open.
 */
package com.lordalio.module.user.income;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.ixneren.gluepudding.util.ViewUtil;
import com.ixneren.gluepudding.widget.AutoScrollViewPager;
import com.lordalio.R;
import com.lordalio.application.TangYuanApp;
import com.lordalio.base.AppComponent;
import com.lordalio.base.BaseActivity;
import com.lordalio.content.bean.incom.PlainAction;
import com.lordalio.content.bean.incom.UserIncome;
import com.lordalio.content.bean.incom.WithdrawCondition;
import com.lordalio.content.bean.portlet.ImageLink;
import com.lordalio.content.bean.withdraw.BankcardBasic;
import com.lordalio.content.bean.withdraw.BankcardOwnerBasic;
import com.lordalio.content.json.RewardJsonParser;
import com.lordalio.content.net.request.RewardApi;
import com.lordalio.content.session.AccountManager;
import com.lordalio.toast.ToastUtil;
import com.lordalio.module.common.ActivityAsyncTask;
import com.lordalio.module.common.CommonDialogs;
import com.lordalio.module.common.router.RouteLauncher;
import com.lordalio.module.user.income.widget.BesselBackgroundView;
import com.lordalio.module.user.income.widget.RiseNumberTextView;
import com.lordalio.module.user.withdraw.AllWithDrawActivity;
import com.lordalio.module.user.withdraw.InspectUserBankInfoActivity;
import com.lordalio.module.user.withdraw.UserAgreementActivity;
import com.lordalio.module.user.withdraw.util.CardFormatter;
import com.lordalio.umeng.UmengAnalytics;
import com.lordalio.widget.ViewPagerPointIndicator;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class UserIncomePortletActivity extends BaseActivity implements OnClickListener{

	@BindView(R.id.layout_root) View layoutRoot;
	@BindView(R.id.layout_translation_view) View layoutTranslationView;
	@BindView(R.id.view_BesselBackgroundView) BesselBackgroundView viewBesselBackgroundView;
	
	@BindView(R.id.btn_user_income_back) ImageButton btnUserIncomeBack;
	@BindView(R.id.btn_user_income_bank) TextView btnUserIncomeBank;

	@BindView(R.id.layout_gotoBillRecord) View layoutGotoBillRecord;
	
	@BindView(R.id.tv_user_income_balance) RiseNumberTextView tvBalance;
	@BindView(R.id.tv_user_income_total) RiseNumberTextView tvTotal;
	@BindView(R.id.layout_gotoWithdraw) View layoutGotoWithdraw;
	@BindView(R.id.layout_user_income_withdraw_action) LinearLayout layout_user_income_withdraw_action;
	@BindView(R.id.tv_user_income_withdraw_title) TextView tvUserIncomeWithdrawTitle;
	
	@BindView(R.id.layout_advertisement) View layoutAdvertisement;
	@BindView(R.id.viewpager) AutoScrollViewPager viewpager;
	@BindView(R.id.carouselsIndicates) ViewPagerPointIndicator carouselsIndicates; 
	
	/**
	 * Amounts are integer cents from UserIncome and are divided by 100 only for display. The last*
	 * pair keeps the previous bind's values so that a refresh can rise from old to new. actionType
	 * 1 lists withdraw conditions, and actionType 2 uses a plain action sent by the server.
	 */
	private int translationDistance, lastBalanceCents, lastTotalCents, balanceCents, totalCents, actionType;
	/**
	 * Durations in milliseconds for the slide-in and for the advertisement fade.
	 */
	private int translateDuration = 1000, fadeDuration = 1000;
	
	private CarouselAdapter carouselAdapter;
	
	private long userId;
	/**
	 * The key is the class's simple name followed by the user id, so each account has its own
	 * cache entry.
	 */
	private String cacheKey;
	/**
	 * Filled by CachedIncomeLoadTask. IncomeLoadTask reads it to decide whether to show a progress
	 * dialog.
	 */
	private String cachedJson;
	
	/**
	 * Set by the first bind, which starts the slide-in. Later binds take the in-place update path,
	 * and onStart restarts auto-scroll only once this is true.
	 */
	private boolean dataLoaded = false;
	/**
	 * Set only when the first rise starts. A refresh that arrives while the slide-in is still
	 * running skips the old-to-new rise, and the rise at the end of the slide then counts up to
	 * the newest balanceCents.
	 */
	private boolean balanceAnimated = false;

	private BankcardBasic bankcard; // 银行卡基本信息
	private BankcardOwnerBasic bankcardOwner; // 持卡人基本信息
	/**
	 * Copied from each bound income. Together with policyOutdated it decides whether the bank and
	 * withdraw clicks go through the agreement screen first.
	 */
	private boolean hasBankcard;

	private String plainActionCode;
	/**
	 * True whenever the agreed policy version differs from the current one.
	 */
	private boolean policyOutdated;

	/**
	 * Runs when the slide-in ends. Both counters rise from 0 to cents over 100, so 12345 cents
	 * rises to 123.45. The carousel starts auto-scrolling only after its alpha fade from 0 to 1
	 * finishes.
	 */
	private void animateBalancesAndFadeIn(){
		tvBalance.append(0, (double)balanceCents/100).startNextRise();
		tvTotal.append(0, (double)totalCents/100).startNextRise();
		balanceAnimated = true;
		ObjectAnimator oa = ObjectAnimator.ofFloat(layoutAdvertisement,"alpha", 0f, 1f);
		oa.setDuration(fadeDuration);
		oa.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(android.animation.Animator animation) {
				viewpager.startAutoScroll();
			}
		});
		oa.start();
	}
	
	/**
	 * @描述: 设置监听器
	 */
	private void setActionListener(){
		btnUserIncomeBack.setOnClickListener(this);
		btnUserIncomeBank.setOnClickListener(this);
		layoutGotoBillRecord.setOnClickListener(this);
		layoutGotoWithdraw.setOnClickListener(this);
		// Withdraw stays disabled until bindIncome enables it from loaded data.
		layoutGotoWithdraw.setEnabled(false);
		
		// The adapter must exist before any bind, because bindIncome passes the carousel list into
		// it.
		carouselAdapter = new CarouselAdapter(this);
		viewpager.setAdapter(carouselAdapter);
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Keeps the dot indicator in step with the carousel page that is showing.
				carouselsIndicates.selectDot(position);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		// Interval in milliseconds. Scrolling itself starts only after the fade-in, or in onStart
		// once data is loaded.
		viewpager.setInterval(3000);
		viewpager.setCurrentItem(0);
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_user_income_portlet;
	}

	@Override
	protected void injectComponent(AppComponent appComponent) {

	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void initData() {
		// 500 dp converted to pixels. slideInContent animates from minus this value up to zero.
		translationDistance = DisplayUtil.dip2px(this, 500);
		
		userId = AccountManager.getInstance().getUserId();
		
		cacheKey = UserIncomePortletActivity.class.getSimpleName() +userId;
		
		carouselsIndicates.setDotResources(R.drawable.shape_dot_normal, R.drawable.shape_dot_selected);
		// Hidden until the slide-in animation starts, so nothing appears before data has been
		// bound.
		layoutRoot.setVisibility(View.INVISIBLE);
		ViewUtil.setImageSize(this, viewpager, 0.90);
		setActionListener();
		
		// 读取缓存的数据
		new CachedIncomeLoadTask(this).execute();
	}

	/**
	 * @描述: 获取最新的数据
	 */
	class IncomeLoadTask extends ActivityAsyncTask<Long, Integer, UserIncome>{

		private String errorMessage;
		private String errorCode;
		/**
		 * The loading dialog is shown only when no cached JSON has been read; otherwise the
		 * visible cached page is refreshed silently.
		 */
		public IncomeLoadTask(Context context) {
			super(context, "正在加载...");
			// 没有缓存数据时才显示等待对话框
			if (StringUtil.isBlank(cachedJson)) {
				this.setShowProgress(true);
			}else{
				this.setShowProgress(false);
			}
		}
		
		@Override
		protected UserIncome doInBackground(Long... params) {
			errorMessage = null;
			errorCode = null;
			try {
				// params[0] is the positive user id passed in by onResume.
				return RewardApi.getInstance().getUserIncome(params[0]);
			} catch (ErrorMsgException ex) {
				ex.printStackTrace();
				errorMessage = ex.getErrorMsg();
				errorCode = ex.getErrorCode();
				return null;
			}
		}
		
		@Override
		protected void onPostExecute(UserIncome income) {
			super.onPostExecute(income);
			// Binds as a first load only if the cache has not already shown content; otherwise the
			// page updates in place. The result is then written back to the cache.
			if (income != null) {
				if (dataLoaded) {
					bindIncome(income, false);
				}else{
					bindIncome(income, true);
				}
				saveIncomeCache(income);
			}else{
				// Codes 10402 and 10405 are shown as an empty zero income instead of an error. Any
				// other failure shows a toast, but only when its message is not blank.
				if(!(Integer.parseInt(errorCode) == 10402||Integer.parseInt(errorCode)==10405)){
					if(StringUtil.isNotBlank(errorMessage)){
						ToastUtil.showShortToast(UserIncomePortletActivity.this, errorMessage);
					}
				}else {
					// 这两个错误码按零收益展示
					UserIncome income1=new UserIncome();
					// Zero cents, plus empty condition and carousel lists, so that bindIncome's
					// loop and the carousel count have lists to read.
					income1.setBalance(0);
					income1.setTotal(0);
					income1.setWithdrawAcion(new ArrayList<WithdrawCondition>());
					income1.setCarousels(new ArrayList<ImageLink>());
					bindIncome(income1, !dataLoaded);
				}
			}
		}
	}
	
	/**
	 * @描述: 读取缓存数据
	 */
	class CachedIncomeLoadTask extends ActivityAsyncTask<Long, Integer, UserIncome>{

		public CachedIncomeLoadTask(Context context) {
			super(context, "正在加载...");
		}

		@Override
		protected UserIncome doInBackground(Long... params) {
			// 读取缓存数据
			cachedJson = TangYuanApp.getInstance().getUrlCache(cacheKey);
			
			try {
				// Absent or unreadable cache content falls into one of the catches. A null result
				// is then ignored by onPostExecute.
				JSONObject jsonObj = new JSONObject(cachedJson);
				return RewardJsonParser.parseUserIncome(jsonObj);
			} catch (ErrorMsgException ex) {
				ex.printStackTrace();
			} catch (JSONException ex) {
				ex.printStackTrace();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(UserIncome income) {
			super.onPostExecute(income);
			// Cached data is used only if the network result has not already bound. It always
			// takes the first-load path with the slide-in.
			if (income != null && !dataLoaded) {
				bindIncome(income, true);
			}
		}
	}
	
	/**
	 * @描述: 绑定数据
	 * @param income
	 * @param firstLoad
	 */
	private void bindIncome(UserIncome income, boolean firstLoad){
		hasBankcard=income.isHasBankcard();
		if (income.getAgreedPolicyVersion() != income.getCurrentPolicyVersion()) {
			policyOutdated = true;
		}else{
			policyOutdated = false;
		}
		balanceCents = income.getBalance();
		totalCents = income.getTotal();
		// A first bind only stores the new cents, and the counters rise from 0 when the slide-in
		// ends. Later binds rise from the previous values: a balance going from 500 to 1250 cents
		// rises from 5.00 to 12.50.
		if (firstLoad) {
			dataLoaded = true;
			slideInContent(translationDistance, translateDuration);
		}else{ // 此时内容已经展示出来了
			if (lastBalanceCents != balanceCents && balanceAnimated) {
				tvBalance.append((double)lastBalanceCents/100, (double)balanceCents/100).startNextRise();
			}
			if (lastTotalCents != totalCents && balanceAnimated) {
				tvTotal.append((double)lastTotalCents/100, (double)totalCents/100).startNextRise();
			}
		}
		// Stored after either path so the next refresh can rise from these values.
		lastBalanceCents = balanceCents;
		lastTotalCents = totalCents;
		//是否可以点击按钮
		if (income.isWithdrawable() || income.getActionType()==2) {
			layoutGotoWithdraw.setEnabled(true);
			tvUserIncomeWithdrawTitle.setTextColor(Color.parseColor("#FFFFFF"));
		}else{
			layoutGotoWithdraw.setEnabled(false);
			tvUserIncomeWithdrawTitle.setTextColor(Color.parseColor("#99FFFFFF"));
		}
		//第一个之后的子视图全部清空
		if (layout_user_income_withdraw_action.getChildCount() > 1) {
			layout_user_income_withdraw_action.removeViews(1, layout_user_income_withdraw_action.getChildCount()-1);
		}
		actionType=income.getActionType();
		//提现条件列表，左侧加图标
		if (income.getActionType()==1) {
			tvUserIncomeWithdrawTitle.setText("全部提现");
			List<WithdrawCondition> conditionList = income.getWithdrawAcion();
			// A null list adds no rows.
			for (int i = 0; conditionList!=null&&i < conditionList.size(); i++) {
				WithdrawCondition conditionBean = conditionList.get(i);
				TextView tv=new TextView(this);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins(0, 0, 0, DisplayUtil.dip2px(this,3));
				tv.setLayoutParams(lp);
				if(conditionBean.isOk()){
					Drawable drawable = getResources().getDrawable(R.drawable.icon_arrow_right);
					// setCompoundDrawables draws with the bounds already on the drawable, so they
					// must be set first.
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					tv.setCompoundDrawables(drawable, null, null, null);
					tv.setCompoundDrawablePadding(DisplayUtil.dip2px(this,5));
					tv.setTextColor(Color.parseColor("#CCFFFFFF"));
				}else{
					Drawable drawable = getResources().getDrawable(R.drawable.icon_reward_ok_items);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					tv.setCompoundDrawables(drawable, null, null, null);
					tv.setCompoundDrawablePadding(DisplayUtil.dip2px(this,5));
					tv.setTextColor(Color.parseColor("#99FFFFFF"));
				}
				tv.setText(conditionBean.getCondition());
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
				layout_user_income_withdraw_action.addView(tv);
			}
		}else if (income.getActionType()==2) {
			actionType=income.getActionType();
			// Type 2 takes its title and optional note from the plain action and keeps the action
			// code for the withdraw click. With no plain action, the previous title and code
			// remain.
			PlainAction pa = income.getPlainAction();
			if(pa!=null){
				plainActionCode=pa.getAction();
				tvUserIncomeWithdrawTitle.setText(pa.getTitle());
				String note=pa.getNote();
				if (StringUtil.isNotBlank(note)) {
					TextView tv=new TextView(this);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.gravity= Gravity.CENTER_HORIZONTAL;
					tv.setLayoutParams(lp);
					tv.setTextColor(Color.parseColor("#CCFFFFFF"));
					tv.setText(note);
					tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
					layout_user_income_withdraw_action.addView(tv);
				}
			}
		}
		
		// An empty list clears the carousel. The indicator gets one dot per image, and the pager
		// goes back to page 0.
		ArrayList<ImageLink> carousels = (ArrayList<ImageLink>) income.getCarousels();
		carouselAdapter.updateCarousels(carousels);
		carouselsIndicates.setPageCount(carousels.size());
		viewpager.setCurrentItem(0);
	}
	
	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		// Bank and withdraw clicks first need CardFormatter's environment check; if it fails, the
		// click is only tracked. Every path reports the click to SensorsData, which is why the
		// early returns call trackViewOnClick themselves.
		switch (v.getId()) {
		case R.id.btn_user_income_back:
			onBackPressed();
			break;
		case R.id.btn_user_income_bank:
			if (!CardFormatter.detectEnvironmentAvailable(this)) {
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}
			// An outdated policy or a missing bank card leads to the agreement screen, carrying
			// the stored owner and card info and the bind origin. Otherwise the bank info screen
			// opens directly.
			if (policyOutdated ||!hasBankcard) {
				// 此时若用户本地没有银行卡相关信息，则前往同意协议的页面
				Intent intent = new Intent(this, UserAgreementActivity.class);
				intent.putExtra("IF_USER_HAS_BANKCARD_INFO", hasBankcard);
				intent.putExtra("BankcardOwnerBasic", bankcardOwner);  // 用户持卡人基本信息
				intent.putExtra("BankcardBasic", bankcard);   // 用户的银行卡基本信息
				// 前往绑定界面
				intent.putExtra("WHERE_COME_FROM", WHERE_COME_FROM_BIND);
				startActivityForResult(intent, REQUEST_CODE_BIND);
			} else {
				//同意了协议且有用户信息,常看用户信息界面
				Intent intent = new Intent(this, InspectUserBankInfoActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.layout_gotoBillRecord:
			// Bill history needs a signed-in account; otherwise a login dialog is shown.
			if(AccountManager.getInstance().isLoggedIn()){
				UmengAnalytics.onEvent(this, "user_income_history");
				Intent intent = new Intent(this, BillRecordsActivity.class);
				startActivity(intent);
			}else{
				CommonDialogs.showLoginDialog(this);
			}
			break;
		case R.id.layout_gotoWithdraw:
			if (!CardFormatter.detectEnvironmentAvailable(this)) {
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}
			//操作类型为2时按下发的动作跳转
			if(actionType==2){
				RouteLauncher.launch(this, plainActionCode);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}
			// 此时没有版本变化、但用户尚未绑定银行卡 或者有新的协议
			if (policyOutdated||!hasBankcard) {
				// 此时若用户本地没有银行卡相关信息，则前往同意协议的页面
				Intent intent = new Intent(this, UserAgreementActivity.class);
				intent.putExtra("IF_USER_HAS_BANKCARD_INFO", hasBankcard);
				intent.putExtra("BankcardOwnerBasic", bankcardOwner);  // 用户持卡人基本信息
				intent.putExtra("BankcardBasic", bankcard);   // 用户的银行卡基本信息
				// 前往提现界面
				intent.putExtra("WHERE_COME_FROM", WHERE_COME_FROM_EXCHANGE);
				startActivityForResult(intent, REQUEST_CODE_WITHDRAW);
			} else {
				//同意了协议且有用户信息，前往用户提现操作的界面
				Intent intent = new Intent(this, AllWithDrawActivity.class);
				startActivity(intent);
			}
			break;

		default:
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	
	/**
	 * 滑入内容
	 * @param distance
	 * @param duration
	 */
	private void slideInContent(final int distance, int duration){
		// The value runs from -distance to 0 with acceleration. The layout is translated by that
		// value into place, and the background gets distance + value as its progress. With
		// distance 1000 px, a value of -400 gives progress 600.
		ValueAnimator va = ValueAnimator.ofFloat(-distance, 0);
		va.setDuration(duration);
		va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			
			@Override
			public void onAnimationUpdate(final ValueAnimator animation) {
				Float value = (Float)animation.getAnimatedValue();
				viewBesselBackgroundView.setProgress(distance + value);
				layoutTranslationView.setTranslationY(value);
			}
		});
		va.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				// The root becomes visible only as the slide begins. The advertisement area stays
				// transparent until its fade after the slide.
				layoutRoot.setVisibility(View.VISIBLE);
				layoutAdvertisement.setAlpha(0);
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				animateBalancesAndFadeIn();
			}
		});
		va.setInterpolator(new AccelerateInterpolator());
		va.start();
	}
	
	/**
	 * Keeps one prebuilt ImageView per carousel item, index-aligned with the ImageLink list, so
	 * instantiateItem can look up both by position.
	 */
	class CarouselAdapter extends PagerAdapter{

		private Context context;
		private ArrayList<ImageLink> carousels = new ArrayList<ImageLink>();
		
	    private ArrayList<ImageView> carouselViews = new ArrayList<ImageView>();
		
		public CarouselAdapter(Context context){
			this.context = context;
		}
		
		/**
		 * Null or empty input clears both lists. Otherwise the views are rebuilt fresh before
		 * notifyDataSetChanged.
		 */
		public void updateCarousels(ArrayList<ImageLink> carouselArray){
			if (carouselArray != null && carouselArray.size() > 0) {
				carousels.clear();
				carouselViews.clear();
				for (int i = 0; i < carouselArray.size(); i++) {
					ImageView imageView = new ImageView(context);
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					// The values 600 and 160 go through px2dip before being used as layout sizes,
					// and setImageSize is then called with the same 0.90 ratio used for the pager.
					int width = DisplayUtil.px2dip(context, 600);
					int height = DisplayUtil.px2dip(context, 160);
					ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);
					imageView.setLayoutParams(layoutParams);
					imageView.setBackgroundColor(Color.parseColor("#ECECEC"));
					ViewUtil.setImageSize(context, imageView, 0.90);
					carouselViews.add(imageView);
				}
				carousels.addAll(carouselArray);
			}else{
				carousels.clear();
				carouselViews.clear();
			}
			notifyDataSetChanged();
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Bounds check, because updateCarousels may have cleared or shortened the view list
			// before the pager destroys its old pages.
			if (position < carouselViews.size()) {
				container.removeView(carouselViews.get(position));
			}
		}

		@Override
		public int getCount() {
			return carouselViews == null ? 0 :carouselViews.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			final ImageView imageView = carouselViews.get(position);
			ImageLink bean = carousels.get(position);
			// Images without a target get no click listener.
			if (bean.getTarget() != null && bean.getTarget().length() > 0) {
			   imageView.setOnClickListener(new CarouselClickListener(bean));
			}
			ImageLoadUtil.displayImage(imageView, bean.getImage(), 0, true, true);
			// The same view object is returned on each instantiate, so it is added only when it is
			// not already in the container.
			if (container.indexOfChild(imageView)==-1) {
				container.addView(imageView);
			}
			return imageView;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes notifyDataSetChanged destroy and recreate every page, so the new
			// views from updateCarousels are shown.
			return POSITION_NONE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the view itself as the page key.
			return view == object;
		}
		
		class CarouselClickListener implements OnClickListener{

			ImageLink bean = null;
			
			public CarouselClickListener(ImageLink bean){
				this.bean = bean;
			}
			
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// Sends the target to analytics first, then opens it through the router.
				UmengAnalytics.onEventWithParam(UserIncomePortletActivity.this, "user_income_advertisement", "target", bean.getTarget());//从接口获取动态添加参数用于事件统计
				RouteLauncher.launch(v.getContext(), bean.getTarget());
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		}
	}
	
	protected void onStart() {
		super.onStart();
		// Before the first bind, auto-scroll is started instead by the end of the fade-in.
		if (viewpager != null && dataLoaded) {
			viewpager.startAutoScroll();
		}
	};
	
	public void onStop() {
		super.onStop();
		if (viewpager != null) {
			viewpager.stopAutoScroll();
		}
	};
	
	public void onResume() {
		super.onResume();
		
		// The id and cache key are recomputed on each resume so the fetch and the later cache
		// write use the current account. Only a positive id triggers a fetch.
		userId = AccountManager.getInstance().getUserId();
		cacheKey = UserIncomePortletActivity.class.getSimpleName() +userId;
		
		// 请求最新的收益数据
		if (userId > 0) {
			new IncomeLoadTask(this).execute(userId);
		}
	};
	
	@Override
	protected void onNewIntent(Intent intent) {
		this.setIntent(intent);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Owner and card info arrive only through onActivityResult, so they are saved here and
		// restored below when the activity is recreated.
		outState.putParcelable("BankcardOwnerBasic", bankcardOwner);  // 用户持卡人基本信息
		outState.putParcelable("BankcardBasic", bankcard);   // 用户的银行卡基本信息
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		bankcardOwner = savedInstanceState.getParcelable("BankcardOwnerBasic");
		bankcard = savedInstanceState.getParcelable("BankcardBasic");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { // 用户提交银行卡信息返回
		// Only the bind-success result code copies owner and card info from the returned intent.
		// Later clicks pass them on to the agreement screen.
		if (resultCode == RESULT_CODE_BIND_OK) {
			bankcardOwner = data.getParcelableExtra("BankcardOwnerBasic");
			bankcard = data.getParcelableExtra("BankcardBasic"); 
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		statusBarColor = R.color.clr_5ccba4;
		setStatusBarDarkFont(false);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void initToolbarMenu() {

	}

	public void saveIncomeCache(UserIncome income) {
		// Stores the income as JSON under this user's cacheKey, where CachedIncomeLoadTask reads
		// it back on the next start.
		String value = RewardJsonParser.toJsonString(income);
		TangYuanApp.getInstance().setUrlCache(value, cacheKey);
	}
	/**
	 * Request codes passed to startActivityForResult. onActivityResult checks only the result
	 * code, not these.
	 */
	private final static int REQUEST_CODE_WITHDRAW = 899;
	private final static int REQUEST_CODE_BIND = 899;

	/**
	 * Values of the WHERE_COME_FROM extra that tell the agreement screen which button opened it.
	 */
	private final static int WHERE_COME_FROM_EXCHANGE = 1; // 点击去提现跳转

	private final static int WHERE_COME_FROM_BIND = 0; // 点击绑定银行卡按钮跳转
	/**
	 * Result code the bind flow returns together with the bank card extras.
	 */
	private final static int RESULT_CODE_BIND_OK = 907;
}
