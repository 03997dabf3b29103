/*
 * Lets a logged-in user put coins into red packets for one book. The book is looked up by the id
 * in the intent extra, and the form fields are checked on submit. A RedPacketDialog is then built
 * from the parsed amount, count, message and book, and it carries the request on. Progress of that
 * request arrives as ReadRedPacketMessage events on the main thread, which show a
 * RedPacketFlakeDialog and close the screen on success or failure. The balance text and any open
 * packetDialog are refreshed on each resume, so a return from the charge screen shows the new
 * balance.
 */
package com.lordalio.module.redpacket;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.model.TagBook;
import com.lordalio.content.network.TangYuanNetworkService;
import com.lordalio.content.session.AccountManager;
import com.lordalio.message.read.ReadRedPacketMessage;
import com.lordalio.module.common.CommonDialogs;
import com.lordalio.module.redpacket.view.RedPacketDialog;
import com.lordalio.module.redpacket.view.RedPacketFlakeDialog;
import com.lordalio.module.user.coin.UserCoinPortletActivity;
import com.lordalio.module.user.withdraw.UserAgreementActivity;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MakeRedPacketActivity extends AnalyticsSupportActivity implements View.OnClickListener{
	
	private ImageView backButton;//返回键
	private TextView coinBalanceText;//金币余额
	private TextView chargeButton;//充值按钮
	private TextView bookTitleText;//书籍名称
	
	private EditText coinAmountInput;//金币数量
	private TextView coinTotalText;//金币总数
	
	private TextView messageHintText;//留言字数
	private EditText packetCountInput;//红包数量
	private EditText messageInput;//留言输入框
	private TextView countHintText;//红包个数提示
	private TextView agreementLink;//代领红包提现协议链接
	
	private TextView submitButton;//提交按钮
	private ReadBook book;
	/**
	 * Created anew for each status-0 event, then used by the status 1 and -1 branches of
	 * onEventMainThread.
	 */
	private RedPacketFlakeDialog resultDialog;
	/**
	 * Set on each submit that passes every check; onResume and onEventMainThread reach the latest
	 * one through this field.
	 */
	private RedPacketDialog packetDialog;
	
	/**
	 * 1.取所有view
	 * 2.设置监听
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_make_redpacket);
		String bookid=getIntent().getStringExtra("EXTRA_READ_BOOK");
		// When no book matches the id, book is null: refreshViews leaves the title unset and a
		// valid submit stops at the null check with a toast.
		book=DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().getBookByID(bookid);

		initView();
		setActionListener();
		// Must follow initView, which fills in the text views written here.
		refreshViews();
	}
	
	/**
	 * 刷新页面信息，包括金币余额、书名和留言描述
	 */
	private void refreshViews() {
		if(AccountManager.getInstance().isLoggedIn()){//已登录
			long value=AccountManager.getInstance().getAccount().getCoinBalance();
			coinBalanceText.setText("金币余额："+StringUtil.formatNumberByGroup(value, 3)+"金币");
		}else{//未登录
			coinBalanceText.setText("");
		}
		messageHintText.setText("留言字数≤30字");
		countHintText.setText("红包个数≤(金币总数/2),最多2000个");
		TagBook book=this.book;
		if(book!=null&&!StringUtil.isEmpty(book.getName())){
			bookTitleText.setText("《"+book.getName()+"》");
		}
	}

	/**
	 * 获取view实例
	 */
	private void initView() {
		chargeButton=(TextView)findViewById(R.id.tv_red_packet_charge);
		coinBalanceText=(TextView)findViewById(R.id.tv_coin_amount);
		messageHintText=(TextView)findViewById(R.id.tv_code_counter);
		countHintText=(TextView)findViewById(R.id.tv_redth);
		submitButton=(TextView)findViewById(R.id.tv_save);
		backButton=(ImageView)findViewById(R.id.iv_back);
		agreementLink=(TextView)findViewById(R.id.textView_protocol);
		bookTitleText=(TextView)findViewById(R.id.tv_book_name);
		coinTotalText=(TextView)findViewById(R.id.tv_coins_count);
		coinAmountInput=(EditText)findViewById(R.id.et_coins);
		
		//红包信息
		packetCountInput = (EditText)findViewById(R.id.et_counts);
		messageInput = (EditText)findViewById(R.id.et_pk_item_desc);
	}

	/**
	 * 添加事件监听
	 */
	private void setActionListener() {
		chargeButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		agreementLink.setOnClickListener(this);
		coinAmountInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Empty text or text that fails isNumeric is ignored, so the total keeps the last
				// value that passed.
				if(!StringUtil.isEmpty(coinAmountInput.getText().toString())&&
						StringUtil.isNumeric(coinAmountInput.getText().toString())){
					coinTotalText.setText(coinAmountInput.getText());//设置金币总数为红包金币数
				}
			}
		});
		messageInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				String str = s.toString();
				// setText re-enters this watcher with the clipped text. The caret goes back where
				// it was, or to the new end if that spot is now past the text.
				if(StringUtil.getWordLength(str) > 30){
					int selectionEnd = messageInput.getSelectionEnd();
					str = StringUtil.getSubword(str, 30);
					messageInput.setText(str);
					int stringLength = str.length();
					messageInput.setSelection(Math.min(selectionEnd, stringLength));
				}
			}
		});
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_red_packet_charge:
			if(!AccountManager.getInstance().isLoggedIn()){//未登录
				CommonDialogs.showLoginDialog(this);
			}else{//已登录，充值
				UserCoinPortletActivity.startChargeActivity(MakeRedPacketActivity.this);
			}
			break;
		case R.id.tv_save:
			// Each failed check below leaves the switch with break, so at most one toast shows and
			// the tracking call after the switch still runs.
			if(!TangYuanNetworkService.getInstance().isNetworkAvailable()){
				ToastUtil.showShortToast(this, "请连网后在包红包");
				break;
			}
			if(!AccountManager.getInstance().isLoggedIn()){//未登录
				CommonDialogs.showLoginDialog(this);
			}else{//已登录
				
				//提交前数据校验
				if(StringUtil.isEmpty(coinAmountInput.getText().toString())||
						!StringUtil.isNumeric(coinAmountInput.getText().toString())){
					//弹出金币数量错误信息
					ToastUtil.showShortToast(this, "金币数格式不正确，请输入纯数字");
					break;
				}
				if(StringUtil.isEmpty(packetCountInput.getText().toString()) ||
						!StringUtil.isNumeric(packetCountInput.getText().toString())){
					//未输入红包个数或输入非数字字符
					ToastUtil.showShortToast(this, "红包数格式不正确，请输入纯数字");
					break;
				}
				if(StringUtil.getWordLength(messageInput.getText().toString()) > 30){
					//留言字数超过30个字
					ToastUtil.showShortToast(this, "留言字数要少于30个字");
					break;
				}
				// The amount must lie in 100..99,999,999. The length test comes first, so inputs
				// longer than 9 characters never reach parseInt.
				if(coinAmountInput.getText().length()>9||
				   Integer.parseInt(coinAmountInput.getText().toString())>99999999||//红包金额>99999999
				   Integer.parseInt(coinAmountInput.getText().toString())<100){//红包金额<100
					//红包金币数量超限
					ToastUtil.showShortToast(this, "金币总额在[100-99,999,999]之间");
					break;
				}else if(packetCountInput.getText().length()>9||
						Integer.parseInt(packetCountInput.getText().toString())>2000){
					ToastUtil.showShortToast(this, "红包个数最多包2000个");
					break;
				}else if(packetCountInput.getText().length()>10||
						Integer.parseInt(packetCountInput.getText().toString())<=0||//红包个数小于等于0
						Integer.parseInt(packetCountInput.getText().toString())>(Integer.parseInt(coinAmountInput.getText().toString())/2)){//红包个数超限
					//红包个数超限
					ToastUtil.showShortToast(this, "红包个数≤(金币总数/2)，当前红包个数最多为"+
							((Integer.parseInt(coinAmountInput.getText().toString())/2<=2000)?
									(Integer.parseInt(coinAmountInput.getText().toString())/2):2000));
					break;
				}
				final int pk_coins = Integer.parseInt(coinAmountInput.getText().toString());
				int pk_item_num = Integer.parseInt(packetCountInput.getText().toString());
				String desc = (StringUtil.isEmpty(messageInput.getText().toString()) ? "" : messageInput.getText().toString());
				if(book == null){
					ToastUtil.showShortToast(this, "书籍信息不存在");
					break;
				}
				if(packetDialog != null)packetDialog = null;
				packetDialog = new RedPacketDialog(this, pk_coins, book.getId(), pk_item_num, desc,book.getName());
				packetDialog.show();
				final View btn = v;
				// A second tap within 100 ms finds the button disabled, so it cannot open a second
				// dialog.
				btn.setEnabled(false);
				btn.postDelayed(new Runnable() {
					@Override
					public void run() {
						btn.setEnabled(true);
					}
				}, 100);
			}
			break;
		case R.id.iv_back:
			onBackPressed();
			break;
		case R.id.textView_protocol:
			Intent intent = new Intent(this, UserAgreementActivity.class);
			intent.putExtra("IF_USER_HAS_BANKCARD_INFO", true);
			intent.putExtra("IF_USER_FROM_RED_PACKET", true);
			startActivity(intent);
			break;
		}
		// Runs after every case, including those left early by break.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	//收到红包请求响应
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(final ReadRedPacketMessage message) {
		// If the new dialog starts with touch disabled, this timer and the status-1 branch form a
		// pair. Whichever runs first turns touch on and the later one dismisses, so the flake
		// dialog stays up at least 2 seconds.
		if (message.getStatus() == 0) {//红包请求中的状态
			if(resultDialog != null){
				resultDialog = null;
			}
			resultDialog = new RedPacketFlakeDialog(this);
			resultDialog.show();
			// Created on the main thread, since this handler runs in ThreadMode.MAIN, so the
			// delayed check also runs there.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (resultDialog.isTouchEnabled()) {
						resultDialog.dismiss();
					} else {
						resultDialog.setTouchEnabled(true);
					}
				}
			}, 2000);
		} else if (message.getStatus() == 1) {//红包请求成功状态
			// Expects an earlier status-0 message to have set resultDialog and a submit to have
			// set packetDialog.
			if (resultDialog.isTouchEnabled()) {
				resultDialog.dismiss();
			} else {
				resultDialog.setTouchEnabled(true);
			}
			packetDialog.dismiss();
			finish();
		} else if (message.getStatus() == -1) {//红包请求失败状态
			// Failure skips the touch check: both dialogs close and the screen finishes at once.
			resultDialog.dismiss();
			packetDialog.dismiss();
			finish();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		refreshViews();//检查用户信息同步
		// packetDialog outlives a trip to the charge screen, so it is refreshed along with the
		// page text.
		if(packetDialog!=null)packetDialog.refreshBalance();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
}
