/*
 * Screen for buying a VIP membership, for oneself or as a gift. onCreate reads an optional gift
 * recipient from the intent. initView sets up the header, two tab fragments and the product list,
 * and starts the product request; click handlers are wired next and the activity registers with
 * EventBus. Every onResume refreshes the current user and writer VIP info, broadcasts it and
 * redraws the header. Buying needs the agreement box checked and a product selected, then opens a
 * shared CoinPayDialog whose voucher is the recipient's or the user's own id. `giftUser`,
 * `agreeChecked`, `paymentDialog` and `productAdapter` are shared across these handlers.
 */
package com.lordalio.module.user.vip;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.lordalio.R;
import com.lordalio.content.bean.user.TagUser;
import com.lordalio.content.bean.user.VipInfoTag;
import com.lordalio.content.bean.vip.VipBuyProduct;
import com.lordalio.content.bean.vip.WriterVipInfo;
import com.lordalio.content.net.request.VipRequest;
import com.lordalio.content.session.AccountManager;
import com.lordalio.message.user.VipPaySearchUserMessage;
import com.lordalio.message.vip.WriteVipInfoMessage;
import com.lordalio.module.chat.SearchAllChaterActivity;
import com.lordalio.module.common.ActivityAsyncTask;
import com.lordalio.module.user.coin.dialog.CoinPayDialog;
import com.lordalio.module.user.vip.adapter.BuyProductAdapter;
import com.lordalio.module.user.vip.widget.VipTipDialog;
import com.lordalio.module.user.withdraw.UserAgreementActivity;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportFragmentActivity;
import com.lordalio.umeng.UmengAnalytics;
import com.lordalio.widget.WrapContentListView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 开通会员
 */
@SuppressWarnings("deprecation")
@Deprecated
public class MyVipActivity extends AnalyticsSupportFragmentActivity implements OnClickListener {
	private ImageView avatarView;
	private ImageView vipBadgeView;
	private TextView vipStatusText;
	private TextView nicknameText;
	
	private ImageView firstTabIcon;
	private TextView firstTabLabel;
	private View firstPanel;
	private ImageView secondTabIcon;
	private TextView secondTabLabel;
	private View secondPanel;
	
	private VipPrivilegeFragment firstFragment;
	private VipWriterInfoFragment secondFragment;
	
	private WrapContentListView productListView;
	private BuyProductAdapter productAdapter;
	
	private Button agreeButton;
	private TextView userAgreementLink;
	/**
	 * Changed only by the agreement button, which also sets the buy button's enabled state to
	 * match.
	 */
	private boolean agreeChecked;
	
	private Button buyButton;
	private TextView searchUserLink;
	
	/**
	 * Created on the first buy click with that product's channels; later clicks reuse it and only
	 * swap the product through setPay.
	 */
	private CoinPayDialog paymentDialog;
	
	private TextView selectedUserNameText;
	private Button clearUserButton;
	private View selectedUserPanel;
	private View productListContainer;
	/**
	 * Null means the purchase is for the current user; set from the intent extra or
	 * onVipPaySearchUser, and cleared by the clear button.
	 */
	private TagUser giftUser;
	
	private TextView customerServiceText;
	
	/**
	 * Starts the screen without a gift-recipient extra, so `giftUser` stays null.
	 */
	public static void actionStart(Context context) {
		Intent intent = new Intent(context, MyVipActivity.class);
		context.startActivity(intent);
	}
	
	private void initView() {
		titleBar.setTitle("我的会员");
		titleBar.setRightTextViewText("交易明细");
		titleBar.setRightTextViewTextColor(R.color.text);
		titleBar.setRightTextViewMargins(0, 0, 12, 0);
		
		avatarView = (ImageView) this.findViewById(R.id.avatarImageView);
		vipBadgeView = (ImageView) this.findViewById(R.id.vipBadgeImageView);
		vipStatusText = (TextView) this.findViewById(R.id.vipStatusText);
		nicknameText = (TextView) this.findViewById(R.id.nicknameText);
		
		firstTabIcon = (ImageView) this.findViewById(R.id.tabOneIconView);
		firstTabLabel = (TextView) this.findViewById(R.id.tabOneLabelText);
		firstPanel = this.findViewById(R.id.line_privilege);
		secondTabIcon = (ImageView) this.findViewById(R.id.tabTwoIconView);
		secondTabLabel = (TextView) this.findViewById(R.id.tabTwoLabelText);
		secondPanel = this.findViewById(R.id.line_coauthor);
		
		// After recreation the fragment manager restores fragments by tag; looking them up first
		// keeps a second copy from being added to the same container.
		firstFragment = (VipPrivilegeFragment) getSupportFragmentManager().findFragmentByTag("vipPrivilegeFragment");
		secondFragment = (VipWriterInfoFragment) getSupportFragmentManager().findFragmentByTag("vipWriterInfoFragment");
		
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if(firstFragment == null) {
			firstFragment = new VipPrivilegeFragment();
			transaction.add(R.id.frameLayout, firstFragment, "vipPrivilegeFragment");
		}
		if(secondFragment == null) {
			secondFragment = new VipWriterInfoFragment();
			transaction.add(R.id.frameLayout, secondFragment, "vipWriterInfoFragment");
		}
		// The first tab is shown by default.
		transaction.show(firstFragment);
		transaction.hide(secondFragment);
		transaction.commit();
		
		//客服
		customerServiceText = (TextView) this.findViewById(R.id.customerServiceText);
		
		// Must run here: it looks up the product views and creates the adapter that bindListeners
		// later uses.
		loadProducts();
	}
	
	private void updateUserInfo() {
		// The placeholder texts set here are also checked by onClick to decide whether the status
		// dialog opens.
		if(!AccountManager.getInstance().isLoggedIn()) {
			vipBadgeView.setVisibility(View.GONE);
			vipStatusText.setText("您还没有登录");
			nicknameText.setText("");
			return;
		}
		
		vipBadgeView.setVisibility(View.VISIBLE);
		TagUser tagUser = AccountManager.getInstance().getCurrentUser();
		nicknameText.setText(tagUser.getNickName());
		
		VipInfoTag vipInfoTag = tagUser.getVip_writer_info();
		if(vipInfoTag.isVip()==false) {
			vipStatusText.setText("开通会员可享尊贵特权");
		}else{
			int iconResId = 0;
			
			if(vipInfoTag.isVip()) {
				// The badge drawable is chosen by name from the grade, e.g. grade 3 gives
				// "icon_zvip_3"; getIdentifier returns 0 when no such drawable exists.
				iconResId = getResources().getIdentifier("icon_zvip_"+vipInfoTag.getGrade(), "drawable", getPackageName());
			}else{
				iconResId = getResources().getIdentifier("icon_gray_zvip_"+vipInfoTag.getGrade(), "drawable", getPackageName());
			}
			
			vipBadgeView.setImageResource(iconResId);
			
			// The annual check comes first so annual members get the annual wording and date.
			if(vipInfoTag.isAnnualVip()) {
				vipStatusText.setText("年费会员有效期至"+vipInfoTag.getEnd_date_str());
			}else if(vipInfoTag.isVip()) {
				vipStatusText.setText("普通会员有效期至"+vipInfoTag.getEnd_date_str());
			}else {
				vipStatusText.setText("开通会员可享尊贵特权");
			}
		}
	}
	
	private void showSecondTab() {
		// Mirror of showFirstTab: swaps the visible fragment, the indicator panel and the label
		// colors.
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.hide(firstFragment);
		transaction.show(secondFragment);
		transaction.commit();
		firstPanel.setVisibility(View.GONE);
		secondPanel.setVisibility(View.VISIBLE);
		firstTabLabel.setTextColor(getResources().getColor(R.color.text_c));
        secondTabLabel.setTextColor(getResources().getColor(R.color.text));
	}
	
	private void showFirstTab() {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.hide(secondFragment);
		transaction.show(firstFragment);
		transaction.commit();
		firstPanel.setVisibility(View.VISIBLE);
		secondPanel.setVisibility(View.GONE);
		firstTabLabel.setTextColor(getResources().getColor(R.color.text));
        secondTabLabel.setTextColor(getResources().getColor(R.color.text_c));
	}
	
	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		// Each tab's icon and label lead to the same action.
		switch(v.getId()) {
		case R.id.tabOneIconView:
		case R.id.tabOneLabelText:
			showFirstTab();
			break;
		case R.id.tabTwoIconView:
		case R.id.tabTwoLabelText:
			showSecondTab();
			break;
		case R.id.vipStatusText:
			// The status text doubles as state: the dialog opens only when it is not one of the
			// two placeholders set in updateUserInfo, so changing those strings there means
			// changing them here.
			if (!vipStatusText.getText().toString().contains("会员可享尊贵特权") && !vipStatusText.getText().toString().contains("您还没有登录")) {
				TagUser tagUser = AccountManager.getInstance().getCurrentUser();
				VipInfoTag vipInfo = tagUser.getVip_writer_info();
				String content = "";
				if (vipInfo.isAnnualVip()) {
					if(vipInfo.getAnnual_end_date_str().equals(vipInfo.getEnd_date_str())) {//普通VIP的到期时间和年费VIP一样，就不显示了
						content = "年费会员有效期至\n" + vipInfo.getAnnual_end_date_str();
					}else {
						content = "年费会员有效期至\n" + vipInfo.getAnnual_end_date_str() + "\n" + "普通会员有效期至\n" + vipInfo.getEnd_date_str();
					}
				} else {
					// 根据剩余天数估算还需续费几个月（每月按31天计）
					int day = 364 - vipInfo.getRemain_days() + 30;
					int month = (day + 8) / 31;//定附加 add 8天
					
					content = "普通会员有效期至\n" +  vipInfo.getEnd_date_str() + "\n再续费" + month + "个月可升级为年费会员";
				}
				VipTipDialog.Builder builder = new VipTipDialog.Builder(MyVipActivity.this);
				builder.setMessage(content);
				builder.create().show();
				break;
			}
			break;
		}
		
		// Reached for every clicked id, including ones the switch does not handle.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	
	private void updateBuyButton() {
		VipBuyProduct product = (VipBuyProduct) productAdapter.getItem(productAdapter.getSelectedIndex());
		// The label stays the same whichever product is selected; this runs after products load
		// and on each selection.
		buyButton.setText("立即开通");
	}
	
	private void setActionListener() {	
		titleBar.setRightTextViewOnClickListener(new OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MyVipActivity.this, VipTradeDetailListActivity.class);
				MyVipActivity.this.startActivity(intent);
				
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		firstTabIcon.setOnClickListener(this);
		secondTabIcon.setOnClickListener(this);
		firstTabLabel.setOnClickListener(this);
		secondTabLabel.setOnClickListener(this);
		vipStatusText.setOnClickListener(this);
	}
	
	public void refreshSelectedUser() {
		// The recipient panel is visible exactly when a gift recipient is set.
		if(giftUser == null) {
			selectedUserPanel.setVisibility(View.GONE);
		}else{
			selectedUserPanel.setVisibility(View.VISIBLE);
			selectedUserNameText.setText(giftUser.getNickName());
		}
	}
	
	public void loadProducts() {
		productListContainer = this.findViewById(R.id.productListContainer);
		productListView = (WrapContentListView) this.findViewById(R.id.productListView);
		agreeButton = (Button) this.findViewById(R.id.agreeCheckButton);
		userAgreementLink = (TextView) this.findViewById(R.id.userAgreementLinkText);
		buyButton = (Button) this.findViewById(R.id.buyButton);
		searchUserLink = (TextView) this.findViewById(R.id.searchUserLink);
		selectedUserNameText = (TextView) this.findViewById(R.id.selectedUserNameText);
		clearUserButton = (Button) this.findViewById(R.id.clearUserButton);
		selectedUserPanel = this.findViewById(R.id.panelSelectedUser);
		
		//购买商品列表
		productAdapter = new BuyProductAdapter(this);
		productListView.setAdapter(productAdapter);
		
		refreshSelectedUser();
		
		//请求商品列表
		new VipProductTask(this).execute();
	}
	
	//绑定监听事件
	public void bindListeners() {
		productListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The selection lives in the adapter and is read back by the buy button.
				productAdapter.setSelectedIndex(position);
				updateBuyButton();
				
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});
		
		userAgreementLink.setOnClickListener(new OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				Intent intent = new Intent(MyVipActivity.this, UserAgreementActivity.class);
				intent.putExtra("IF_USER_HAS_BANKCARD_INFO", true);
				intent.putExtra("IF_USER_FROM_VIP_PAY", true);
				startActivity(intent);
				
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		searchUserLink.setOnClickListener(new OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				Intent intent = new Intent(MyVipActivity.this, SearchAllChaterActivity.class);
				// A recipient picked for the gift reaches this class only through
				// onVipPaySearchUser, not through an activity result.
				intent.putExtra("EXTRA_SEARCH_TYPE", "SearchType_Vip");
				startActivity(intent);
				
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		agreeButton.setOnClickListener(new OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// Toggles the box, its drawable and the buy button's enabled state together.
				if(agreeChecked) {
					agreeButton.setBackgroundResource(R.drawable.checkbox_unselected);
					agreeChecked = false;
					buyButton.setEnabled(false);
				}else{
					agreeButton.setBackgroundResource(R.drawable.checkbox_selected);
					agreeChecked = true;
					buyButton.setEnabled(true);
				}
				
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		buyButton.setOnClickListener(new OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				VipBuyProduct vipBuyPay = (VipBuyProduct) productAdapter.getItem(productAdapter.getSelectedIndex());
				// With no selected product the click only records tracking and returns.
				if(vipBuyPay == null) {
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					return;
				}
				
				if(paymentDialog == null) {
					paymentDialog = new CoinPayDialog(MyVipActivity.this, vipBuyPay.getChannels(), vipBuyPay);
				}else{
					paymentDialog.setPay(vipBuyPay);
				}
				
				// The voucher carries the recipient id as a string, e.g. a gift user with id 42
				// gives "42"; otherwise the current user's id is used.
				if(giftUser != null) {
					paymentDialog.setVoucher(giftUser.getId()+"");
				}else{
					paymentDialog.setVoucher(AccountManager.getInstance().getUserId()+"");
				}
				paymentDialog.show();
				UmengAnalytics.onEvent(MyVipActivity.this, "user_vip_buy");
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		clearUserButton.setOnClickListener(new OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// Clearing the recipient returns the purchase to the current user.
				giftUser = null;
				refreshSelectedUser();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_open_vip);
		
		// Optional extra; null when the caller sent none.
		giftUser = (TagUser) getIntent().getSerializableExtra("VIP_BUY_SEND_FriendUser");
		
		initView();
		setActionListener();
		bindListeners();
		// The guard prevents a second registration, which EventBus rejects with an exception.
		if(!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-fetched on each resume, including after returning from another activity.
		new WriterVipInfoTask(this).execute();
	}
	
	class WriterVipInfoTask extends ActivityAsyncTask<String, Integer, WriterVipInfo> {
		private String errorMessage;
		
		public WriterVipInfoTask(Context context) {
			super(context);
		}

		@Override
		protected WriterVipInfo doInBackground(String... params) {
			try {
				// The user profile is refreshed only when logged in, so updateUserInfo reads fresh
				// data; the writer info request is made either way.
				if (AccountManager.getInstance().isLoggedIn()) {
					AccountManager.getInstance().refreshCurrentUser();
				}
				return VipRequest.getInstance().getWriterVipInfo();
			} catch(ErrorMsgException e) {
				e.printStackTrace();
				errorMessage = e.getErrorMsg();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(WriterVipInfo vipInfo) {
			super.onPostExecute(vipInfo);
			
			if(vipInfo != null) {
				// Broadcast on EventBus before this screen updates its own header.
				EventBus.getDefault().post(new WriteVipInfoMessage(vipInfo));
				applyWriterInfo(vipInfo);
				updateUserInfo();
			}else{
				ToastUtil.showShortToast(MyVipActivity.this, errorMessage);
			}
		}
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onVipPaySearchUser(VipPaySearchUserMessage event) {
		if(event.getUser() != null) {
			giftUser = event.getUser();
			refreshSelectedUser();
		}
	}
	
	final class VipProductTask extends ActivityAsyncTask<String, Integer, List<VipBuyProduct>> {
		private String errorMessage;
		
		VipProductTask(Context context) {
			super(context);
		}

		@Override
		protected List<VipBuyProduct> doInBackground(String... params) {
			// The platform sent to the product request is fixed to "android".
			String platform = "android";
			try {
				return VipRequest.getInstance().getVipBuyProducts(platform);
			} catch (ErrorMsgException e) {
				// On failure only the message is kept; a null result makes onPostExecute show it
				// as a toast.
				errorMessage = e.getErrorMsg();
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<VipBuyProduct> products) {
			super.onPostExecute(products);
			
			if(products != null) {
				onProductsLoaded(products);
			}else{
				ToastUtil.showShortToast(MyVipActivity.this, errorMessage);
			}
		}
	}
	
	public void onProductsLoaded(List<VipBuyProduct> products) {
		productAdapter.setProducts(products);
		// The list and its container are made visible only for a non-empty list; an empty one
		// leaves them as they were.
		if(products.size()>0) {
			productListContainer.setVisibility(View.VISIBLE);
			productListView.setVisibility(View.VISIBLE);
		}
		updateBuyButton();
	}
	
	private void applyWriterInfo(WriterVipInfo writer) {
		// The avatar is loaded only for a logged-in user.
		if(AccountManager.getInstance().isLoggedIn()) {
			ImageLoadUtil.displayCircleImage(avatarView,
					AccountManager.getInstance().getAvatarUrl(), 
					R.drawable.user_default_photo);
		}
		// The customer-service line is shown only when the server sends non-empty text.
		if(!TextUtils.isEmpty(writer.getCustomer_srv())) {
			customerServiceText.setText(writer.getCustomer_srv());
			customerServiceText.setVisibility(View.VISIBLE);
		}else{
			customerServiceText.setVisibility(View.GONE);
		}
	}
}
