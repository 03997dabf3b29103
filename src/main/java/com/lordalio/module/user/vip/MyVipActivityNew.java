/*
 * Shows the signed-in user's membership status and lets them buy a VIP or SVIP product for
 * themselves or for a chosen friend. onCreate reads the intent extras (preselected friend,
 * starting tab, book id). It then calls initView, which sets up two header fragments and two
 * product-list fragments and, through loadViews, starts the product request, followed by the
 * listener setup. onResume reruns the account and status request each time the screen comes to the
 * front. The product to buy is kept in selectedProduct: the loaded lists, tab switches and price
 * events update it, and the buy button reads it to open the coin payment dialog. EventBus events
 * deliver the friend picked in search, the product choice and the payment result, which is logged
 * for analytics when a book id was passed.
 */
package com.lordalio.module.user.vip;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixneren.gluepudding.R;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.PackageUtil;
import com.lordalio.content.bean.user.TagUser;
import com.lordalio.content.bean.vip.VipProduct;
import com.lordalio.content.bean.vip.WriterVipInfo;
import com.lordalio.content.net.request.VipRequest;
import com.lordalio.content.session.AccountManager;
import com.lordalio.helper.analytics.SensorsTracker;
import com.lordalio.message.user.VipPaySearchUserMessage;
import com.lordalio.message.vip.VipPriceInfoMessage;
import com.lordalio.message.vip.WriteVipInfoMessage;
import com.lordalio.module.chat.SearchAllChaterActivity;
import com.lordalio.module.common.ActivityAsyncTask;
import com.lordalio.module.common.dialog.DialogHelper;
import com.lordalio.module.user.coin.dialog.CoinPayDialog;
import com.lordalio.module.user.vip.widget.VipTipDialog;
import com.lordalio.module.user.withdraw.UserAgreementActivity;
import com.lordalio.pay.common.UnitPayResultMessage;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportFragmentActivity;
import com.lordalio.umeng.UmengAnalytics;
import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的会员界面
 * 
 */
public class MyVipActivityNew extends AnalyticsSupportFragmentActivity implements View.OnClickListener, ScreenAutoTracker {
	/**
	 * 跳转到此界面
	 * 
	 * @param activity
	 */
	public static void actionStart(Context activity) {
		// No extras are added, so tabId falls back to 0 (the VIP list), bookId stays null and no
		// friend is preselected.
		Intent intent = new Intent(activity, MyVipActivityNew.class);
		activity.startActivity(intent);
	}
	
	private ImageView avatarImage;  
	private ImageView vipIcon;  
	private TextView vipStatusText;
	private TextView nicknameText;
	
	private TextView gradeEntry;
	private TextView serviceText; //客服信息的显示
	
	private TextView vipTabText;
	private TextView svipTabText;
	private View vipTabIndicator;
	private View svipTabIndicator;
	
	private LinearLayout vipTab;
	private LinearLayout svipTab;
	
	private Button buyButton;
	private TextView selectedUserName;
	private TextView searchUserText;
	private Button clearUserButton;
	private View selectedUserPanel;
	private View emptyUserPanel;
	
	private View loginPromptPanel;
	private View vipInfoPanel;
	private Button agreementToggle;
	private TextView agreementLink;
	
	/**
	 * Created on the first buy tap and reused after that; later taps only swap the product with
	 * setPay.
	 */
	private CoinPayDialog buyDialog;
	
	/**
	 * Starts checked; while false the buy button stops with a toast before any dialog opens.
	 */
	private boolean agreementChecked = true;
	/**
	 * initView shows the VIP list only when this is 0, while onVipProductLoaded takes its price
	 * from the SVIP list only when this is 1.
	 */
	private int tabId;
	
	
	private VipPrivilegeFragment vipOverviewFragment;
	private VipWriterInfoFragment vipDetailFragment;
	private VipProductListFragment vipListFragment; // VIP
	private VipProductListFragment svipListFragment; // SVIP
	
	
	/**
	 * The friend the purchase is for; null means the logged-in account pays for itself. It is set
	 * from the intent extra or a search event and cleared by the clear button.
	 */
	private TagUser selectedUser;
	
	/**
	 * Read only in onPayResult; when null or empty, successful payments are not tracked.
	 */
	private String bookId;
	/**
	 * Null until a product list delivers a selection; showBuyPrice only ever replaces it with
	 * non-null values, so it keeps the last valid choice.
	 */
	private VipProduct.DataBean.VipProductsBean selectedProduct;

	private void initView(){
		titleBar.setTitle("我的会员");
		titleBar.setRightTextViewText("交易明细");
		titleBar.setRightTextViewTextColor(R.color.common_black_level4);
		titleBar.setRightTextViewMargins(0, 0, 12, 0);
		avatarImage = (ImageView) findViewById(R.id.img_avatar);
		vipIcon = (ImageView) findViewById(R.id.img_vip_icon);
		vipStatusText = (TextView) findViewById(R.id.tv_vip_status);
		nicknameText = (TextView) findViewById(R.id.tv_nick_name);
		vipInfoPanel = findViewById(R.id.layout_vip_info);
		loginPromptPanel = findViewById(R.id.layout_prompt_login);
		
		vipTabText = (TextView) findViewById(R.id.tv_vip);
		svipTabText = (TextView) findViewById(R.id.tv_svip);
		vipTabIndicator = findViewById(R.id.v_vip_indicator);
		svipTabIndicator = findViewById(R.id.v_svip_indicator);
		vipTab = (LinearLayout) findViewById(R.id.layout_vip);
		svipTab = (LinearLayout) findViewById(R.id.layout_svip);
		gradeEntry = (TextView) findViewById(R.id.tv_all_vip_grade);
		
		vipOverviewFragment = new VipPrivilegeFragment();
		vipDetailFragment = new VipWriterInfoFragment();
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// After the activity is recreated, the fragment manager restores fragments under these
		// tags; removing them first keeps two copies from stacking in the container.
		removeRestored(ft, "vip_overview");
		removeRestored(ft, "vip_detail");
		ft.add(R.id.fragment_container, vipOverviewFragment, "vip_overview");
		ft.add(R.id.fragment_container, vipDetailFragment, "vip_detail");
		// The overview starts visible and the detail stays hidden; showOverviewTab returns to this
		// same state.
		ft.show(vipOverviewFragment);
		ft.hide(vipDetailFragment);
		ft.commit();
		
		serviceText = (TextView) findViewById(R.id.tv_vip_info);
		
		// Looks up the purchase views and starts the product request; it must run before
		// bindListeners, which uses the buttons it assigns.
		this.loadViews();
		
	
		// Both lists are the same class; which one holds VIP or SVIP products depends only on the
		// array onVipProductLoaded passes to each.
		vipListFragment = new VipProductListFragment();
		svipListFragment = new VipProductListFragment();
		
		if (tabId == 0) {  // 普通vip
			FragmentTransaction ft2 = getSupportFragmentManager().beginTransaction();
			removeRestored(ft2, "vip_list");
			removeRestored(ft2, "svip_list");
			ft2.add(R.id.vip_product_container, vipListFragment, "vip_list");
			ft2.add(R.id.vip_product_container, svipListFragment, "svip_list");
			ft2.show(vipListFragment);
			ft2.hide(svipListFragment);
			ft2.commit();
			
			// The active tab gets the darker text and indicator colour, while the inactive tab
			// gets the lighter text and a white indicator, so its bar blends in.
			vipTabText.setTextColor(getResources().getColor(R.color.common_black_level4));
			vipTabIndicator.setBackgroundColor(getResources().getColor(R.color.common_black_level4));
			svipTabText.setTextColor(getResources().getColor(R.color.common_black_level3));
			svipTabIndicator.setBackgroundColor(getResources().getColor(R.color.white));
			
		} else {  //超级vip
			FragmentTransaction ft2 = getSupportFragmentManager().beginTransaction();
			removeRestored(ft2, "vip_list");
			removeRestored(ft2, "svip_list");
			ft2.add(R.id.vip_product_container, vipListFragment, "vip_list");
			ft2.add(R.id.vip_product_container, svipListFragment, "svip_list");
			ft2.hide(vipListFragment);
			ft2.show(svipListFragment);		
			ft2.commit();
			
			vipTabText.setTextColor(getResources().getColor(R.color.common_black_level3));
			vipTabIndicator.setBackgroundColor(getResources().getColor(R.color.white));
			svipTabText.setTextColor(getResources().getColor(R.color.common_black_level4));
			svipTabIndicator.setBackgroundColor(getResources().getColor(R.color.common_black_level4));
			
		}

	}

	/**
	 * Only queues the removal in the caller's transaction, so the removal and the re-add are
	 * committed together.
	 */
	private void removeRestored(FragmentTransaction ft, String tag) {
		Fragment old = getSupportFragmentManager().findFragmentByTag(tag);
		if (old != null) {
			ft.remove(old);
		}
	}

	/**
	 * 刷新登录信息状态
	 */
	private void refreshLoginState() {
		// The logged-out text set here is one of the two phrases onClick checks before it opens
		// the expiry dialog.
		if(!AccountManager.getInstance().isLogin()){
			vipIcon.setVisibility(View.GONE);
			vipStatusText.setText("您还没有登录");
			nicknameText.setText("");
		} else {
			vipIcon.setVisibility(View.VISIBLE);
			TagUser user = AccountManager.getInstance().getAccountUser();
			nicknameText.setText(user.getNickName());
			// The status text is also what onClick reads to decide whether a tap shows the expiry
			// dialog.
			vipStatusText.setText(VipHelper.getVipStatusText(user));
			int iconResId = VipHelper.getVipIconIdForUser(this, user);
			vipIcon.setImageResource(iconResId);
		}
	}
   
	/**
	 * 切换到vip概览
	 */
	private void showOverviewTab() {
		// Hiding and showing in one transaction swaps the fragments in a single commit.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.hide(this.vipDetailFragment);
		ft.show(this.vipOverviewFragment);
		ft.commit();
		vipInfoPanel.setVisibility(View.VISIBLE);
		loginPromptPanel.setVisibility(View.GONE); 

	}
	private void setActionListener() {
		titleBar.setRightTextViewOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MyVipActivityNew.this, VipTradeDetailListActivity.class);
				startActivity(intent);

			}
		});
		// These views share the activity's onClick, which branches on the view id.
		vipStatusText.setOnClickListener(this);
		vipTab.setOnClickListener(this);
		svipTab.setOnClickListener(this);
		gradeEntry.setOnClickListener(this);

	}

	@Override
	public JSONObject getTrackProperties() throws JSONException {
		// Properties attached to automatic screen tracking; the object stays empty when the user
		// is logged out.
		JSONObject properties = new JSONObject();
		if(AccountManager.getInstance().isLogin()){
			properties.put("uid",AccountManager.getInstance().getId());
			properties.put("isVip",AccountManager.getInstance().isVip());
			properties.put("isSuperVip",AccountManager.getInstance().isSuperVip());
			// Set to true on every tracked view made while logged in.
			properties.put("$is_first_time",true);
		}
		return properties;
	}


	/**
	 * 刷新选中的自己或好友
	 */
	public void refreshSelectedUser() {
		// Exactly one of the two panels is visible at a time, depending on whether a friend is
		// selected.
		if (selectedUser == null) {
			selectedUserPanel.setVisibility(View.GONE);
			emptyUserPanel.setVisibility(View.VISIBLE);
		} else {
			selectedUserPanel.setVisibility(View.VISIBLE);
			emptyUserPanel.setVisibility(View.GONE);
			selectedUserName.setText(selectedUser.getNickName());
		}
	}

	/**
	 * 获取VIP产品信息
	 */
	public void loadViews() {

		// These lookups must come before refreshSelectedUser, which toggles the panels found here.
		agreementToggle = (Button) findViewById(R.id.btn_check_agreement);
		agreementLink = (TextView) findViewById(R.id.tv_link_agreement);
		buyButton = (Button) findViewById(R.id.btn_coin_buy);
		selectedUserName = (TextView) this.findViewById(R.id.tv_selected_user);
		clearUserButton = (Button) this.findViewById(R.id.btn_clear);
		selectedUserPanel = this.findViewById(R.id.layout_user_selected);
		emptyUserPanel = this.findViewById(R.id.layout_user_empty);
		searchUserText = (TextView) this.findViewById(R.id.tv_searchuser);
		refreshSelectedUser(); // 刷新选中的自己或好友
		// Runs in the background; on success onVipProductLoaded fills the lists on the main
		// thread, otherwise a toast shows the error.
		new VipProductTask(this).execute();

	}
	
	

	public void bindListeners() {
		agreementLink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyVipActivityNew.this,
						UserAgreementActivity.class);
				// Extras read by the agreement screen when it opens.
				intent.putExtra("IF_USER_HAS_BANKCARD_INFO", true);
				intent.putExtra("IF_USER_FROM_VIP_PAY", true);
				startActivity(intent);
			}
		});

		agreementToggle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips the flag and the checkbox drawable together so the picture always matches
				// the state that buyButton checks.
				if (agreementChecked) {
					agreementToggle
							.setBackgroundResource(R.drawable.btn_check_normal);
					agreementChecked = false;

				} else {
					agreementToggle
							.setBackgroundResource(R.drawable.btn_check_pressed);
					agreementChecked = true;
				}
			}
		});

		buyButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order: payment availability, then a loaded product (returns
				// silently if none), then the agreement.
				if (!PackageUtil.canPay()) {
					DialogHelper.showMessage(MyVipActivityNew.this, "会员系统正在升级,会尽快恢复,请关注版本更新");
					return;
				}
				VipProduct.DataBean.VipProductsBean vipPayList = selectedProduct;
				if (vipPayList == null) {
					return;
				}
				if (!agreementChecked) {
					ToastUtil.showShortToast(MyVipActivityNew.this, "请先同意《支付服务协议》");
					return;
				}
				if (buyDialog == null) {
					buyDialog = new CoinPayDialog(MyVipActivityNew.this,
							vipPayList.channel_info, vipPayList);

				} else {
					buyDialog.setPay(vipPayList);
				}
				// The recipient id is passed as a string; a friend with id 42 gives "42", and with
				// no friend the own account id is used.
				if (selectedUser != null) {
					buyDialog.setVoucher("" + selectedUser.getId());
				} else {
					buyDialog.setVoucher("" + AccountManager.getInstance().getId());
				}

				buyDialog.show();
				
				UmengAnalytics.onEvent(MyVipActivityNew.this,
						"user_vip_buy");
			}
		});

		clearUserButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing goes back to buying for oneself, and the panel switches to the empty
				// state.
				selectedUser = null;
				refreshSelectedUser();
			}
		});

		searchUserText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyVipActivityNew.this,
						SearchAllChaterActivity.class);
				// Opens search in its VIP mode; no result is read back from this intent.
				intent.putExtra("EXTRA_SEARCH_TYPE",
						"SearchType_Vip");
				startActivity(intent);

			}
		});
	}

	
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		
		case R.id.layout_svip:
			showSvipTab();
			break;
			
		case R.id.layout_vip:
			showVipTab();
			break;
			
		case R.id.tv_vip_status: // VIP期限详情
			// The expiry dialog opens only when the status text contains neither of two fixed
			// phrases, one of which is the logged-out text set in refreshLoginState.
			if (!vipStatusText.getText().toString().contains("会员可享尊贵特权") && !vipStatusText.getText().toString().contains("您还没有登录")){
				String vipExpiryTip = VipHelper.getVipExpiryText();
				VipTipDialog.Builder builder = new VipTipDialog.Builder(
						MyVipActivityNew.this);
				builder.setMessage(vipExpiryTip);
				builder.create().show();
			}

			break;
		case R.id.tab_overview:
			showOverviewTab();
			break;
		case R.id.tv_all_vip_grade: // 全部等级权限
			
			// The second argument is passed as false here.
			VipGradeActivity.start(MyVipActivityNew.this, false);
            break;
		default:
			break;

		}
		
	}
	/**
	 * After the swap, the buy target becomes the SVIP list's current selection; if that is null,
	 * selectedProduct keeps its previous value.
	 */
	public void showSvipTab() {
		FragmentTransaction ft2 = getSupportFragmentManager().beginTransaction();
		ft2.show(svipListFragment);
		ft2.hide(vipListFragment);
		ft2.commit();
		vipTabText.setTextColor(getResources().getColor(R.color.common_black_level3));
		vipTabIndicator.setBackgroundColor(getResources().getColor(R.color.white));
		svipTabText.setTextColor(getResources().getColor(R.color.common_black_level4));
		svipTabIndicator.setBackgroundColor(getResources().getColor(R.color.common_black_level4));
		vipListFragment.getSelectedProduct();
		showBuyPrice(svipListFragment.getSelectedProduct());
		
	}
	public void showVipTab() {
		FragmentTransaction ft2 = getSupportFragmentManager().beginTransaction();
		ft2.show(vipListFragment);
		ft2.hide(svipListFragment);
		ft2.commit();
		vipTabText.setTextColor(getResources().getColor(R.color.common_black_level4));
		vipTabIndicator.setBackgroundColor(getResources().getColor(R.color.common_black_level4));
		svipTabText.setTextColor(getResources().getColor(R.color.common_black_level3));
		svipTabIndicator.setBackgroundColor(getResources().getColor(R.color.white));
		this.showBuyPrice(vipListFragment.getSelectedProduct());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vip_new_home);
		
		// May be null when the screen opens without a preselected friend.
		selectedUser = (TagUser) getIntent().getSerializableExtra("VIP_BUY_SEND_FriendUser");

		tabId = getIntent().getIntExtra("tabId", 0);
		bookId = getIntent().getStringExtra("bookId");

		initView();
		setActionListener();
		bindListeners();
		// The check avoids registering twice; onDestroy unregisters.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}

	}
	

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onPayResult(UnitPayResultMessage message) {

		// Failed payments are ignored, and successful ones are tracked only when a book id came in
		// through startWithBook.
		if (message.isPaySucessfull()) {
			try {
				if (!TextUtils.isEmpty(bookId)) {
					JSONObject properties = new JSONObject();
					properties.put("bookId", bookId);
					// A missing order number is sent as an empty string so the property is always
					// present.
					properties.put("orderNo", TextUtils.isEmpty(message.getOrderNo()) ? "" : message.getOrderNo());
					SensorsTracker.getInstance().trackEvent(SensorsTracker.openSuperVipRelatedBookEvent,
							properties);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so returning from payment or another screen reloads the account
		// and status data.
		new WriterVipInfoTask(this).execute();
	}


	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onVipPaySearchUser(VipPaySearchUserMessage message) {
		// A null user is ignored, leaving the current selection in place.
		if (message.getUser() != null) {
			this.selectedUser = message.getUser();
			refreshSelectedUser();
		}

	}

	/**
	 * 选中支付产品 
	 * @param message
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onVipPriceInfo(VipPriceInfoMessage message) {
		// Events without data are dropped so the current product stays selected.
		if(message.getData() != null){
			showBuyPrice(message.getData());
		}
	}

	//记录选中的产品并更新购买按钮文字
	private void showBuyPrice(VipProduct.DataBean.VipProductsBean payData) {
		// Null is ignored; the button label is the same for every product.
		if (payData != null) {
			selectedProduct = payData;
			buyButton.setText("立即开通");
		}
	}

	/**
	 * Pass tabId 1 for SVIP; bookId is later attached to successful payment events.
	 */
	public static void startWithBook(Context context, String bookId, int tabId) {
		Intent intent = new Intent(context, MyVipActivityNew.class);
		intent.putExtra("bookId", bookId);
		intent.putExtra("tabId", tabId);
		context.startActivity(intent);
		
	}

	/**
	 * VIP产品信息加载完成
	 * @param result
	 */
	public void onVipProductLoaded(VipProduct result) {
		// Each list gets its own array from the single response; result.data is read without a
		// null check.
		vipListFragment.setProducts(result.data.vip_products);
		svipListFragment.setProducts(result.data.svip_products);
		// Takes the starting price from the tab that matches the extra, once the lists have their
		// products.
		if (this.tabId == 1) {
			showBuyPrice(svipListFragment.getSelectedProduct());
		} else {
			showBuyPrice(vipListFragment.getSelectedProduct());
		}
	}

	/**
	 * 显示用户信息
	 * @param info
	 */
	private void showWriterInfo(WriterVipInfo info) {
		// The avatar is loaded only when logged in; otherwise the image view is left as it is.
		if (AccountManager.getInstance().isLogin()) {
			ImageLoadUtil.displayCircleImage(avatarImage, AccountManager.getInstance()
					.getAvatar(), R.drawable.header);
		}
	
		// The support line is hidden when the server sends an empty value.
		if(!TextUtils.isEmpty(info.getCustomer_srv())){
			serviceText.setText(info.getCustomer_srv());
			serviceText.setVisibility(View.VISIBLE);
		}else{
			serviceText.setVisibility(View.GONE);
		}

	}
	
	/**
	 * vip信息获取任务
	 * 
	 */
	class WriterVipInfoTask extends
			ActivityAsyncTask<String, Integer, WriterVipInfo> {

		/**
		 * Set only when the request throws ErrorMsgException, and shown as a toast in
		 * onPostExecute.
		 */
		private String errorMessage;

		public WriterVipInfoTask(Context context) {
			super(context);
		}

		@Override
		protected WriterVipInfo doInBackground(String... params) {
			try {
				// 获取当前用户信息(并刷新账号信息)
				if (AccountManager.getInstance().isLogin()) {
					// Refreshing first means refreshLoginState, called in onPostExecute, reads the
					// updated account data.
					AccountManager.getInstance().refreshAccountInfo();
				}

				return VipRequest.getInstance().getWriterVipInfo();
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMessage = e.getErrorMsg();
				return null;
			}
		}

		@Override
		protected void onPostExecute(WriterVipInfo result) {
			super.onPostExecute(result);
			if (result != null) {
				// Passes the info to other subscribers before this screen updates its own views.
				EventBus.getDefault().post(new WriteVipInfoMessage(result));
				showWriterInfo(result);
				refreshLoginState();
			} else {
				ToastUtil.showShortToast(MyVipActivityNew.this, errorMessage);
			}
		}
	}

	/**
	 * vip产品获取任务
	 * 
	 */
	class VipProductTask extends
			ActivityAsyncTask<String, Integer, VipProduct> {

		private String errorMessage;

		VipProductTask(Context context) {
			super(context);
		}

		@Override
		protected VipProduct doInBackground(String... params) {
			try {
				// One request returns both the VIP and SVIP product arrays.
				return VipRequest.getInstance().getVipProduct("android","svip");
			} catch (ErrorMsgException e) {
				errorMessage = e.getErrorMsg();
				return null;
			}
		}

		@Override
		protected void onPostExecute(VipProduct result) {
			super.onPostExecute(result);
			if (result != null) {
				onVipProductLoaded(result);
			} else {
				ToastUtil.showShortToast(MyVipActivityNew.this, errorMessage);
			}
		}
	}


    
	@Override
	public String getScreenUrl() {
		// No screen URL is given to the tracker.
		return null;
	}
}
