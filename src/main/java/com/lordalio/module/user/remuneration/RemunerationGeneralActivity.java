/*
 * Shows the remuneration summary screen: a header with totals, up to five recent entries, and
 * links to login, registration, the detail list, an introduction and a writing guide. Each
 * onResume and each pull-down runs RemunerationTask, which fills the shared rb through
 * RemunerationJAO while a loading dialog is shown. On success it takes the login state from the
 * response, warns if a logged-in session has turned into a guest session, and calls setDatas to
 * redraw. setDatas picks the logged-in or guest layout from isLogin, then setItemData fills the
 * fixed item views from rb's list. The detail screen is opened with request code 99, and its
 * "isLogin" extra updates isLogin before the next refresh compares it.
 */
package com.lordalio.module.user.remuneration;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.DateFormatUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lordalio.R;
import com.lordalio.content.bean.remuneration.RemunerationGeneral;
import com.lordalio.content.bean.remuneration.RemunerationItemDetail;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.net.request.RemunerationJAO;
import com.lordalio.module.common.CommonDialog;
import com.lordalio.module.common.typ.TypParser;
import com.lordalio.module.user.account.AccountLoginActivity;
import com.lordalio.module.user.account.AccountMobileRegisterActivity;
import com.lordalio.module.write.WriteGuideActivity;
import com.lordalio.umeng.AnalyticsSupportActivity;

public class RemunerationGeneralActivity extends AnalyticsSupportActivity implements View.OnClickListener {
	
	/**
	 * Response object filled in place by every RemunerationTask and read by all the rendering
	 * methods.
	 */
	private RemunerationGeneral rb=new RemunerationGeneral();
	private TextView tvTitleAuthor;
	private TextView tvMyEncourage;
	private TextView tvMyCurrentMoney;
	private TextView tvCrashOutLimit;
	private TextView tvRemunerationDetailTitle;
	private TextView tvMyRemunerationCount;
	private TextView tvRegister;
	private TextView tvLogin;
	private TextView tvRemunerationIntroduction;
	private LinearLayout layoutUnlogin;
	private LinearLayout layoutBtnGotoWriteguide;
	private RelativeLayout layoutBigImage;
	private ImageView ivGotoWriteguide;

	/**
	 * Seeded from AccountManager in onCreate, replaced by the detail screen's result, then
	 * overwritten by each successful response's is_login.
	 */
	private boolean isLogin;
	private PullToRefreshScrollView pullToRefreshScrollView;
	
	private View detailItem1;
	private View detailItem2;
	private View detailItem3;
	private View detailItem4;
	private View detailItem5;
	/**
	 * The five pre-laid-out rows; setItemData fills them in list order.
	 */
	private View[] items;
	private View btnBack;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remuneration_general);
		isLogin=AccountManager.getInstance().isLogined();
		initView();
		setListener();
	}
	
	private void initView(){
		layoutBigImage=(RelativeLayout) findViewById(R.id.rl_bigImage);
		// The big-image area gets a left padding computed by RemunerationUtil from 260.
		int px2dp2pxWidth=new RemunerationUtil(this).px2dp2pxWidth(260);
		layoutBigImage.setPadding(px2dp2pxWidth, 0, 0, 0);
		tvTitleAuthor=(TextView) findViewById(R.id.tv_title_author);
		tvMyEncourage=(TextView) findViewById(R.id.tv_my_encourage);
		tvMyCurrentMoney=(TextView) findViewById(R.id.tv_my_remuneration_five);
		tvCrashOutLimit=(TextView) findViewById(R.id.tv_my_remuneration_six);
		tvRemunerationDetailTitle=(TextView) findViewById(R.id.tv_my_remuneration_seven);
		tvMyRemunerationCount=(TextView) findViewById(R.id.tv_my_remuneration_count);
		layoutUnlogin=(LinearLayout) findViewById(R.id.ll_unlogin);
		tvRegister=(TextView) findViewById(R.id.tv_register);
		tvLogin=(TextView) findViewById(R.id.tv_login);
		tvRemunerationIntroduction=(TextView) findViewById(R.id.tv_my_remuneration_eight);
		pullToRefreshScrollView=(PullToRefreshScrollView) findViewById(R.id.pullToRefreshScrollView);
		pullToRefreshScrollView.setMode(Mode.PULL_FROM_START);
		// Pull-down reruns the same task as onResume, which redraws the whole screen.
		pullToRefreshScrollView.setOnRefreshListener(new OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				new RemunerationTask().execute();
			}
			
		});
		pullToRefreshScrollView.getLoadingLayoutProxy(false, true).setPullLabel(
				getString(R.string.pull_up_to_refresh_pull_label));
		pullToRefreshScrollView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				getString(R.string.pull_up_to_refresh_refreshing_label));
		pullToRefreshScrollView.getLoadingLayoutProxy(false, true).setReleaseLabel(
				getString(R.string.pull_up_to_refresh_release_label));
		detailItem1=findViewById(R.id.item1);
		detailItem2=findViewById(R.id.item2);
		detailItem3=findViewById(R.id.item3);
		detailItem4=findViewById(R.id.item4);
		detailItem5=findViewById(R.id.item5);
		// Gathered in display order so setItemData can index a row by its list position.
		items=new View[]{detailItem1,detailItem2,detailItem3,detailItem4,detailItem5};
		
		btnBack=findViewById(R.id.btnBack);
		ivGotoWriteguide=(ImageView) findViewById(R.id.iv_goto_writeguide);
		layoutBtnGotoWriteguide=(LinearLayout) findViewById(R.id.ll_btn_goto_writeguide);
	}
	
	private void setListener(){
		btnBack.setOnClickListener(this);
		tvRemunerationDetailTitle.setOnClickListener(this);
		tvLogin.setOnClickListener(this);
		tvRegister.setOnClickListener(this);
		tvRemunerationIntroduction.setOnClickListener(this);
		layoutBtnGotoWriteguide.setOnClickListener(this);
	}
	
	private void setDatas(){
		String num=rb.remuneration_user_num+"";
		// The size span starts at 4, just after the four-character prefix, and covers only the
		// number. Example: num "120" is enlarged over indices 4 to 7.
		SpannableString ss=new SpannableString("汤圆已为"+num+"名作者\n发放了他们人生的第一笔稿费");
		ss.setSpan(new AbsoluteSizeSpan(18,true), 4, 4+num.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvTitleAuthor.setText(ss);
		String min_enchashment=rb.min_enchashment+"";
		tvCrashOutLimit.setText("超过"+min_enchashment+"元可申请提现");
		// Chooses the header and list layout from the login state that RemunerationTask has just
		// set.
		if (isLogin) {
			loginData();
		} else {
			unLoginData();
		}
		setItemData(isLogin);
	}
	
	private void unLoginData(){
		setImageLinearlayout();
		// In guest mode the detail title is not clickable and shows no arrow, so the detail screen
		// cannot be opened.
		tvRemunerationDetailTitle.setClickable(false);
		Drawable right_drawable = getResources().getDrawable(R.drawable.icon_common_arrow_right_more);
		right_drawable.setBounds(0, 0, right_drawable.getMinimumWidth(), right_drawable.getMinimumHeight());
		tvRemunerationDetailTitle.setCompoundDrawables(null, null, null, null);
		tvMyRemunerationCount.setVisibility(View.GONE);
		layoutUnlogin.setVisibility(View.VISIBLE);
	}
	
	private void loginData(){
		setImageLinearlayout();
		tvRemunerationDetailTitle.setClickable(true);
		Drawable right_drawable = getResources().getDrawable(R.drawable.icon_common_arrow_right_more);
		right_drawable.setBounds(0, 0, right_drawable.getMinimumWidth(), right_drawable.getMinimumHeight());
		// 设置具体的位置（左、上、右、下），这里设置为右部
		tvRemunerationDetailTitle.setCompoundDrawables(null, null, right_drawable, null);
		// Total count shown by the title; it comes from rb.getTotal_num() and can differ from the
		// number of rows shown here.
		tvMyRemunerationCount.setText("共"+rb.getTotal_num()+"笔");
		tvMyRemunerationCount.setVisibility(View.VISIBLE);
		layoutUnlogin.setVisibility(View.GONE);
		// With no entries, the write-guide image and button are shown in place of the list.
		if(rb.remuneration_list.size()==0){
			ivGotoWriteguide.setVisibility(View.VISIBLE);
			layoutBtnGotoWriteguide.setVisibility(View.VISIBLE);
		}else{
			ivGotoWriteguide.setVisibility(View.GONE);
			layoutBtnGotoWriteguide.setVisibility(View.GONE);
		}
		
	}

	/**
	 * 设置顶部背景区域及当前稿费显示
	 */
	private void setImageLinearlayout() {
		// The orange background and real amounts are used only when logged in with a non-zero
		// total; otherwise the blue background and a fixed "0 元" are shown.
		if (isLogin && rb.total_fee!=0) {
			layoutBigImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.gaochou_bg_orange));
			tvMyEncourage.setText("我在汤圆已累计获得"+RemunerationUtil.formateNum(rb.getTotal_fee())+"元稿费");
			String currFee = RemunerationUtil.formateNum(rb.getCurrent_fee());
			SpannableString ss = new SpannableString(currFee + " 元");
			// The size span covers only the final 元, and the color span covers only the digits, so
			// the space stays plain. Example: "35 元" is colored over 0 to 2 and resized over 3 to
			// 4.
			ss.setSpan(new AbsoluteSizeSpan(14,true), ss.length() - 1, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FF8F04")), 0, currFee.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tvMyCurrentMoney.setText(ss);
		} else {

			layoutBigImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.gaochou_bg_blue));
			tvMyEncourage.setText("坚持每日创作，稿费终将与你相遇");
			String zero = "0 元";
			SpannableString ss = new SpannableString(zero);
			ss.setSpan(new AbsoluteSizeSpan(14,true), zero.length() - 1, zero.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// For "0 元" (length 3) the color span runs from 0 to 1, covering only the "0".
			ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FF8F04")), 0, zero.length() - 2,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tvMyCurrentMoney.setText(ss);
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v == btnBack) {
			onBackPressed();
		}else if(v==tvRegister){
			Intent intent=new Intent(this, AccountMobileRegisterActivity.class);
			intent.putExtra(AccountMobileRegisterActivity.EXTRA_TYPE, 3);
			startActivity(intent);
		}else if(v==tvLogin){
			Intent intent=new Intent(this, AccountLoginActivity.class);
			startActivity(intent);
		}else if(v==tvRemunerationDetailTitle){
			Intent intent=new Intent(this, RemunerationDetailActivity.class);
			// Request code 99 matches the result code the detail screen always sets on back.
			startActivityForResult(intent,99);
		}else if(v==tvRemunerationIntroduction){
			// Opens whatever target the response gives in instructions_typ.
			TypParser.parseTarget(this,rb.getInstructions_typ());
		}else if(v==layoutBtnGotoWriteguide){
			startActivity(new Intent(this,WriteGuideActivity.class));
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs before onResume, so the refresh that follows compares the server state against this
		// value. A logout reported here makes oldLogin false, which suppresses the other-device
		// dialog.
		isLogin=data.getBooleanExtra("isLogin", true);
	}

	@Override
	public void onResume() {
		// Also runs right after onCreate, which is how the first load happens; each call builds a
		// new task instance.
		new RemunerationTask().execute();
		super.onResume();
	}
	
	

	public void setItemData(boolean isLogin){
		// All five rows are hidden first, so rows from a longer earlier response do not stay
		// visible.
		for(int i=0;i<5;i++){
			items[i].setVisibility(View.GONE);
		}
		if(isLogin){
			for(int i=0;i<rb.getRemuneration_list().size();i++){
				if(i==0){
					// The divider is hidden only when the list has at least one entry; an empty
					// list leaves it as it was.
					findViewById(R.id.v_line).setVisibility(View.INVISIBLE);
				}
				items[i].setVisibility(View.VISIBLE);
			}
			for(int i=0;i<rb.getRemuneration_list().size();i++){
				RemunerationItemDetail item=rb.getRemuneration_list().get(i);
				View v=items[i];
				TextView type_msg= (TextView)v.findViewById(R.id.type_msg);
				TextView fee= (TextView)v.findViewById(R.id.fee);
				TextView note= (TextView)v.findViewById(R.id.note);
				TextView create_time_value= (TextView)v.findViewById(R.id.create_time_value);
				
				type_msg.setText(item.getType_msg());
				note.setText(item.getNote());
				create_time_value.setText(DateFormatUtil.formatDateDay(item.getCreate_time_value()));
				// Same amount rule as the detail list: a positive, non-"0" amount is shown green
				// at 18sp with "+", anything else orange at 17sp.
				if(item.fee>0 && !"0".equals(RemunerationUtil.formateNum(item.getFee())) ){
					String num=RemunerationUtil.formateNum(item.getFee());
					num="+"+num;
					SpannableString ss=new SpannableString(num+"元");
					ss.setSpan(new AbsoluteSizeSpan(18,true), 0, ss.length()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, ss.length()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					fee.setTextColor(Color.parseColor("#6BB21D"));
					fee.setText(ss);
				}else{
					String num=RemunerationUtil.formateNum(item.getFee());
					SpannableString ss=new SpannableString(num+"元");
					ss.setSpan(new AbsoluteSizeSpan(17,true), 0, ss.length()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, ss.length()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					fee.setTextColor(Color.parseColor("#F5A623"));
					fee.setText(ss);
					
				}
			}
		}
		
	}
	
	
	private class RemunerationTask extends AsyncTask<String, Integer, Boolean> {
		/**
		 * Each refresh creates a new task instance, so each one builds and shows its own dialog.
		 */
		Dialog progressDialog ;
		private String errorMsg = "";
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (progressDialog == null) {
				progressDialog = new Dialog(RemunerationGeneralActivity.this,
						R.style.progress_dialog);
				progressDialog.setContentView(R.layout.dialog_common_loading);
				// The user can dismiss the dialog; the request itself keeps running.
				progressDialog.setCancelable(true);
				progressDialog.getWindow().setBackgroundDrawableResource(
						android.R.color.transparent);
				((TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg))
						.setText("正在获取信息...");
			}
			progressDialog.show();
		}
		@Override
		protected Boolean doInBackground(String... progress) {
			boolean result = true;
			try {
				if(rb==null){
					rb=new RemunerationGeneral();
				}
				RemunerationJAO.getInstance().getRemuneration(rb);
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				// Kept for the toast that onPostExecute shows on failure.
				errorMsg = e.getErrorMsg();
				result = false;
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			try {
				// Any exception from dismissing the dialog is printed and ignored, so the result
				// is still handled.
				if (progressDialog != null && progressDialog.isShowing())
					progressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (!result) {
				pullToRefreshScrollView.onRefreshComplete();
				Toast.makeText(RemunerationGeneralActivity.this, errorMsg,
						Toast.LENGTH_SHORT).show();
			} else {
				pullToRefreshScrollView.onRefreshComplete();
				boolean oldLogin = isLogin;
				// A response is_login of 0 means guest; any other value counts as logged in.
				isLogin = (rb.is_login == 0 ? false : true);
				if (oldLogin != isLogin) {
					// The dialog appears only on a change from logged in to guest; a change from
					// guest to logged in just redraws.
					if (oldLogin) {
						CommonDialog.showLoginDialog(RemunerationGeneralActivity.this,
								"你的账号已在其它设备登录，目前是游客状态。");
					}
				}
				setDatas();
			}
		}
	}
	
	
}
