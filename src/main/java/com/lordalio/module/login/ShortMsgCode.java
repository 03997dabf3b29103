/*
 * Shows the screen reached after a verification SMS went to the number in the PHONENUMBER extra:
 * the user enters the code and a password, and SetPwTask submits them through
 * PhoneCodeManagerJAO.phoneSetPw. The int extras under type and PhoneNumRegister.fromtype choose
 * the title, the button text and the outcome on success: finishing, logging in through login(), or
 * opening SetUserinfo. While the activity lives, its handler is registered with MessageManager to
 * receive the resend countdown, which re-enables re_send when the count reaches 1. Pressing
 * re_send runs SendVerCodeTask again.
 */
package com.lordalio.module.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.push.PushWorker;
import com.lordalio.R;
import com.lordalio.application.TangYuanApp;
import com.lordalio.common.base.ActivityAnalyticsSupported;
import com.lordalio.content.bean.user.Account;
import com.lordalio.content.local.TangYuanSharedPrefUtils;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.manager.MessageManager;
import com.lordalio.content.net.jsonRequest.PhoneCodeManagerJAO;
import com.lordalio.module.account.SetUserinfo;
import com.lordalio.module.common.tasks.SendVerCodeTask;
import com.lordalio.module.friend.RecommendActivity;
import com.lordalio.util.AndroidUtils;
import com.lordalio.util.StringUtils;

public class ShortMsgCode extends ActivityAnalyticsSupported {
	Button next_btn, re_send;
	EditText vcode, pw;
	public static String type = "type";
	public static String PHONENUMBER = "pnumber";
	TextView pnum_tx, code_title;
	int type_code = 0;// 1是绑定手机号码，2是重置密码，3进入设置用户信息
	int fromtype = -1;// 1 为找回密码的重设密码，-1为其他

	String pNumber = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shortmsgcode);
		// Paired with removeObserver in onDestroy, so the handler stops receiving countdown
		// messages once the screen is destroyed.
		MessageManager.getInstance().addNewObserver(handler);
		pNumber = getIntent().getStringExtra(PHONENUMBER);
		type_code = getIntent().getIntExtra(type, 0);
		fromtype = getIntent().getIntExtra(PhoneNumRegister.fromtype, -1);
		initView();
		if (!AndroidUtils.isOnline(ShortMsgCode.this)) {
			Toast.makeText(ShortMsgCode.this, "网络连接异常，请检查网络情况！",
					Toast.LENGTH_SHORT).show();
		} else {
			// When online, re_send starts disabled; only a countdown message with time 1 enables
			// it again.
			re_send.setEnabled(false);
		}
	}

	public void onclick(View view) {
		switch (view.getId()) {
		case R.id.btnBack:
			finish();
			break;

		default:
			break;
		}
	}

	public void initView() {
		pnum_tx = (TextView) findViewById(R.id.pnumber_tv);
		vcode = (EditText) findViewById(R.id.v_code);
		next_btn = (Button) findViewById(R.id.next_btn);
		next_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String code = vcode.getText().toString();
				// pw is assigned later in initView, which works because this listener can only run
				// after initView has returned.
				String password = pw.getText().toString();
				if (code == null || code.length() == 0 || password == null
						|| password.length() == 0) {
					Toast.makeText(ShortMsgCode.this, "请输入验证码信息和密码\t",
							Toast.LENGTH_SHORT).show();
				} else {
					new SetPwTask().execute(code, password);
				}
			}
		});

		SpannableStringBuilder style = new 
				SpannableStringBuilder("验证码已发送至:" + pNumber + ",请查看短信");
		// Offset 8 is the length of the prefix "验证码已发送至:" (seven characters plus the colon), so
		// the green span covers exactly the phone number. pNumber must be non-null here or
		// length() throws.
		style.setSpan(new ForegroundColorSpan(Color.rgb(0, 208, 49)), 8,
				8 + pNumber.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置指定位置颜色

		pnum_tx.setText(style);

		pw = (EditText) findViewById(R.id.v_pw);
		re_send = (Button) findViewById(R.id.re_send);
		code_title = (TextView) findViewById(R.id.tvTitle);
		if (type_code == 2) {
			code_title.setText("重设密码");
		}
		if (type_code == 1) {
			code_title.setText("绑定手机号");
			next_btn.setText("完成");
		}
		// Checked last, so fromtype 1 overrides any title and button text set from type_code.
		if (fromtype == 1) {
			code_title.setText("重设密码");
			next_btn.setText("完成");
		}
		re_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nextclick(v);
			}
		});

	}

	public void enable(boolean isenable) {
		if (isenable) {
			re_send.setEnabled(true);
			re_send.setBackgroundResource(R.drawable.read_circle_corner);
			re_send.setTextColor(getResources().getColor(R.color.white));
		} else {
			re_send.setEnabled(false);
			re_send.setBackgroundResource(R.drawable.shortmsgcode_circle_corner);
			re_send.setTextColor(Color.rgb(154, 150, 145));
		}
	}

	// 接收重发验证码的倒计时
	MessageManager.HandlerFilterable handler = new MessageManager.HandlerFilterable(
			201326592) {
		@Override
		public void processMessage(Message msg) {
			switch (msg.what) {
			case 201326595:
				// msg.obj carries the remaining seconds as text; at 1 the button is restored and
				// enabled instead of showing a one-second label.
				int time = Integer.parseInt(msg.obj.toString());
				if (time == 1) {
					re_send.setText("获取验证码");
					enable(true);
				} else {
					re_send.setText(time + "秒后重发");
					enable(false);
				}
				break;
			default:
				break;
			}
		}
	};

	public void nextclick(View view) {
		switch (view.getId()) {
		case R.id.re_send:
			// The second argument is "1" only for a password reset, and the third is the binding
			// flag as a string; e.g. type_code 1 sends (pNumber, "0", "true") and type_code 2
			// sends (pNumber, "1", "false").
			new SendVerCodeTask(ShortMsgCode.this).execute(pNumber,
					type_code == 2 ? "1" : "0", (type_code == 1) + "");
			break;

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MessageManager.getInstance().removeObserver(handler);
	}

	class SetPwTask extends AsyncTask<String, Integer, Boolean> {
		private ProgressDialog pDialog;
		private String errormsg;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(ShortMsgCode.this);
			pDialog.setMessage("正在获取账号信息...");
			pDialog.setCancelable(true);
			pDialog.show();
		}

		@Override
		protected Boolean doInBackground(String... objs) {
			Boolean b;
			try {
				// The last argument is the same binding test (type_code == 1) that nextclick
				// passes to SendVerCodeTask.
				b = (new PhoneCodeManagerJAO()).phoneSetPw(pNumber, objs[0],
						objs[1], TangYuanApp.getInstance()
								.getFormatVersionCode(), TangYuanApp
								.getInstance().getFormatDeviceUnique(),
						type_code == 1);
			} catch (ErrorMsgException e) {
				b = false;
				// errormsg is set only here, and onPostExecute shows it when the result is false.
				errormsg = e.getErrorMsg();
			}
			return b;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			try {
				if (pDialog != null && pDialog.isShowing()) {
					pDialog.dismiss();
				}
			} catch (Exception e) {
			}
			if (result) {
				// Every successful result saves the phone number before branching.
				TangYuanSharedPrefUtils.getInstance().savePhoneNumber(pNumber);
				// fromtype 1 is checked first and wins over type_code; any other case with
				// type_code outside 1..3 leaves the screen open with no message.
				if (fromtype == 1) {
					Toast.makeText(ShortMsgCode.this, "重设密码成功",
							Toast.LENGTH_LONG).show();
					finish();
					return;
				}
				if(type_code == 2) {
					// login() may already have finished this screen and started another one before
					// this toast is shown.
					login();
					Toast.makeText(ShortMsgCode.this, "重设密码成功",
							Toast.LENGTH_LONG).show();
					return;
				}else if (type_code == 3) {
					Intent intent = new Intent(ShortMsgCode.this,
							SetUserinfo.class);
					startActivity(intent);
					// 登录成功，关闭登录界面
					finish();
					return;
				}
				else if (type_code == 1) {
					Toast.makeText(ShortMsgCode.this, "绑定成功", Toast.LENGTH_SHORT).show();
					finish();
				}

			} else {

				Toast.makeText(ShortMsgCode.this, errormsg, Toast.LENGTH_SHORT)
						.show();
			}
		}

		/**
		 * Without a nickname, the user is sent to RegisterActivity. Otherwise the account is saved
		 * and the push service reconnects, and the recommendation page then opens unless
		 * disabled.
		 */
		public void login() {
			Account account = AccountManager.getInstance().readAccount();
			if (StringUtils.isEmpty(account.getNickName())) {
				// 没有昵称时，必须先设置昵称
				Intent intent = new Intent(ShortMsgCode.this,
						RegisterActivity.class);
				startActivity(intent);

				// 登录成功，关闭登录界面
				finish();
				return;
			} else {
				// With a nickname present, the account is saved and 4099 broadcast, the same code
				// RegisterActivity sends after a nickname is set.
				AccountManager.getInstance().saveAccount(account);
				MessageManager.getInstance().broadcast(4099, "");
				// 强制推送服务重新连接
				PushWorker.shared().forceReconnect();
			}

			// 更新账户信息完成后，进入推荐作者页面
			if (!account.isDisable_recommended()) {
				// 如果该帐号被设置不再进入推荐页面，则不进入
				Intent intent = new Intent(ShortMsgCode.this,
						RecommendActivity.class);
				startActivity(intent);
			}

			// 登录成功，关闭登录界面
			finish();
		}
	}
}
