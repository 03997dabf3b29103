/*
 * Fetches the withdraw policy once when the screen is created, with a loading dialog shown while
 * WithdrawApi.fetchWithdrawPolicy runs off the main thread in LoadPolicyTask. On success the
 * policy's title and content fill two text views; on failure the error message is shown as a
 * toast. Back and confirm both only close the screen.
 */
package com.lordalio.module.user.withdraw;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.R;
import com.lordalio.content.bean.withdraw.WithdrawPolicy;
import com.lordalio.content.net.request.WithdrawApi;
import com.lordalio.module.common.dialog.TipDialog;
import com.lordalio.module.user.withdraw.util.CardFormatter;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**赏金说明界面**/
public class RemunerationDescriptionActivity extends AnalyticsSupportActivity implements View.OnClickListener{

	private View backButton;
	private TextView titleView;
	private TextView contentView;
	private TextView confirmButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remuneration_description);
		
		initView();
		setActionListener();
		
		// Loaded once per creation; resuming the screen does not fetch again.
		new LoadPolicyTask().execute();
	}
	
	private void initView(){
		this.backButton = findViewById(R.id.ibtn_remuneration_back);
		this.titleView = (TextView) findViewById(R.id.tv_remuneration_title);
		this.contentView = (TextView) findViewById(R.id.tv_remuneration_content);
		this.confirmButton = (TextView) findViewById(R.id.tv_remuneration_confirm);
	}
	
	private void setActionListener(){
		this.backButton.setOnClickListener(this);
		this.confirmButton.setOnClickListener(this);
	}
	
	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.ibtn_remuneration_back: //返回
			onBackPressed();
			break;
		case R.id.tv_remuneration_confirm: //确认，返回
			// Confirm does nothing when CardFormatter.detectEnvironmentAvailable returns false,
			// while back always closes.
			if(!CardFormatter.detectEnvironmentAvailable(this)) break;
			onBackPressed();
			break;
		}
		// Tracks every click after the switch, including one skipped by the check.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	private void bindPolicy(WithdrawPolicy policy){
		this.titleView.setText(policy.getTitle()); 
		this.contentView.setText(policy.getContent());
	}
	
	class LoadPolicyTask extends AsyncTask<Void, Integer, WithdrawPolicy> {

		private String errorMessage; 
		private TipDialog loadingDialog;
		
		public LoadPolicyTask() {
			super(); 
		}

		@Override
		protected WithdrawPolicy doInBackground(Void... params) {
			WithdrawPolicy result = null;
			try {
				result = WithdrawApi.getInstance().fetchWithdrawPolicy();
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				this.errorMessage = e.getErrorMsg();
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			if (loadingDialog == null) {
				loadingDialog = new TipDialog(RemunerationDescriptionActivity.this,"正在加载...");
			}
			loadingDialog.show();
		}

		@Override
		protected void onPostExecute(WithdrawPolicy result) {
			// The dialog is dismissed before binding or toasting, whether or not the load
			// succeeded.
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			
			// A null result, from an error or an empty response, leaves the text views unchanged
			// and shows errorMessage as a toast.
			if (result != null) { 
				 bindPolicy(result);
			} else {
				ToastUtil.showShortToast(RemunerationDescriptionActivity.this, errorMessage);
			}
		}
		
	}
}
