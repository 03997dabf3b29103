/*
 * Screen with two entries: writing on the web version by scanning a QR code, and viewing writing
 * statistics. onCreate gets the shared-preferences singleton, binds the views, registers this
 * activity as the one click listener for all three views, and then fills in the entry text. Both
 * entries send a user who is not logged in to the login screen first. A logged-in user on the web
 * entry goes to the writing screen or the scanner, depending on a web-login flag stored for that
 * user's id.
 */
package com.lordalio.module.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import com.lordalio.R;
import com.lordalio.common.base.ActivityAnalyticsSupported;
import com.lordalio.content.local.TangYuanSharedPrefUtils;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.module.login.AccountLoginActivity;
import com.lordalio.module.write.WriteActivity;
import com.lordalio.module.write.WriteStatisticsActivity;
import com.lordalio.module.write.weblogin.ScanCodeActivity;
import com.lordalio.util.StringUtils;

//创作统计和扫码创作入口
public class ToolsActivity extends ActivityAnalyticsSupported implements android.view.View.OnClickListener {

	private View btnBack;
	private TextView tvWebLogin;
	private TextView tvTongji;
	private TangYuanSharedPrefUtils sharedPrefUtil;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tools_act);
		this.sharedPrefUtil = TangYuanSharedPrefUtils.getInstance();
		// initView must run before setListener and setData, because both use the view fields it
		// assigns and would throw on null otherwise.
		initView();
		setListener();
		setData();
	}

	private void initView() {
		btnBack = findViewById(R.id.btnBack);
		tvWebLogin = (TextView) findViewById(R.id.tv_weblogin);
		tvTongji = (TextView) findViewById(R.id.tv_tongji);
	}
	
	private void setData() {
		// Both entries pass the same colour and size arguments to handlerText, so the two-line
		// labels look alike.
		SpannableString ss = StringUtils.handlerText("网页版创作\n扫描二维码使用pc创作", "#333333", "#999999", 16, 14);
		tvWebLogin.setText(ss);

		ss = StringUtils.handlerText("创作统计\n查看你的创作成就", "#333333", "#999999", 16, 14);
		tvTongji.setText(ss);
	}

	private void setListener() {
		btnBack.setOnClickListener(this);
		tvWebLogin.setOnClickListener(this);
		tvTongji.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == btnBack) {
			onBackPressed();
		} else if (v == tvWebLogin) {
			if (!AccountManager.getInstance().isLogined()) {
				Intent intent = new Intent(ToolsActivity.this,AccountLoginActivity.class);
				startActivity(intent);
			} else {
				// The flag is looked up by the user id turned into a string. When it is true, the
				// writing screen opens directly, and CLEAR_TOP reuses an existing instance in
				// place of stacking a new one. Both branches finish this screen, so Back does not
				// return here.
				if (sharedPrefUtil.getUserWebLoginStatus(AccountManager.getInstance().getUcId() + "")) {
					Intent intent = new Intent(ToolsActivity.this, WriteActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				} else {
					startActivity(new Intent(ToolsActivity.this, ScanCodeActivity.class));
					finish();
				}
			}
		} else if (v == tvTongji) {
			if (!AccountManager.getInstance().isLogined()) {
				Intent intent = new Intent(ToolsActivity.this,AccountLoginActivity.class);
				startActivity(intent);
			} else {
				// Unlike the web entry, this branch does not finish, so Back returns to this
				// screen.
				startActivity(new Intent(ToolsActivity.this, WriteStatisticsActivity.class));
			}
		}
	}

}
