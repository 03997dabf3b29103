/*
 * Shows the user's income breakdown as two DecomposeFragment panes, balance and total, that share
 * one container. Each onResume runs DecomposeFetchTask with the logged-in user's id. On success,
 * showDecompose rebuilds both fragments and switchTab(1) shows the balance pane; on failure, the
 * empty view replaces the container. A notice about renamed income types appears when the total is
 * positive and a preference flag is still unset.
 */
package com.lordalio.module.user.withdraw;

import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.R;
import com.lordalio.content.bean.withdraw.DecomposeTag;
import com.lordalio.content.bean.withdraw.IncomeDecompose;
import com.lordalio.content.manager.AppPrefs;
import com.lordalio.content.net.request.WithdrawApi;
import com.lordalio.content.session.AccountManager;
import com.lordalio.module.common.dialog.MessageDialog;
import com.lordalio.module.common.dialog.TipDialog;
import com.lordalio.module.user.withdraw.widget.DecomposeFragment;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportFragmentActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 用户收益明细页
 */
public class UserDecomposeActivity extends AnalyticsSupportFragmentActivity
		implements View.OnClickListener {
	/**
	 * Kept so a second notice is not stacked while one is already showing.
	 */
	private MessageDialog noticeDialog;
	
	private ImageButton backButton;
	private FrameLayout container;
	private View emptyView;
	
	/**
	 * Stays 0 when no one is logged in, and that 0 is what the fetch sends.
	 */
	private long userId;
	private DecomposeTag balance;
	private DecomposeTag total;
	
	private DecomposeFragment balanceFragment;
	private DecomposeFragment totalFragment;
	
	/**
	 * Returns early if the preference flag is already set or the dialog is already showing.
	 */
	private void showChangeNotice() {
		if (AppPrefs.getInstance().isShowUserDecomposeActivity()) {
			return;
		}
		if (noticeDialog != null && noticeDialog.isShowing()) {
			return;
		}
		MessageDialog.Builder builder = new MessageDialog.Builder(this);
		builder.setTitle("变更提示")
				.setMessage("原\"稿酬\"收入类型更名为\"奖金\"\n\"章节\"和\"守护\"合并为\"内容\"")
				.setPositiveButton("我知道了",
						new DialogInterface.OnClickListener() {
							@Override
							@SensorsDataInstrumented
							public void onClick(DialogInterface dialog,
									int which) {
								// Only this button sets the flag, so closing the dialog any other
								// way lets a later load show it again.
								AppPrefs.getInstance().setShowUserDecomposeActivity(true);
								SensorsDataAutoTrackHelper.trackDialog(dialog, which);
							}});
		noticeDialog = builder.create();
		noticeDialog.show();
	}
	
	private void initView() {
		backButton = (ImageButton) findViewById(R.id.imgBtn_back);
		container = (FrameLayout) findViewById(R.id.container);
		emptyView = findViewById(R.id.empty_view);
		// Hidden until a fetch fails.
		emptyView.setVisibility(View.GONE);
	}
	
	private void setActionListener() {
		backButton.setOnClickListener(this);
	}
	
	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgBtn_back:
			onBackPressed();
			break;

		default:
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_user_decompose);
		
		if (AccountManager.getInstance().isLoggedIn()) {
			userId = AccountManager.getInstance().getUserId();
		}
		
		initView();
		setActionListener();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Refetches on each resume, so the data refreshes after the user returns to this screen.
		new DecomposeFetchTask().execute(userId);
	}

	private void showDecompose(IncomeDecompose decompose) {
		balance = decompose.getBalance();
		total = decompose.getTotal();
		
		// Both fragments are always created together, so totalFragment is non-null whenever
		// balanceFragment is. The old pair is removed before the new pair replaces it.
		if (balanceFragment != null) {
			getFragmentManager().beginTransaction().remove(balanceFragment)
					.remove(totalFragment).commitAllowingStateLoss();
		}
		balanceFragment = new DecomposeFragment();
		// The first argument matches the positions switchTab uses: 1 for balance, 2 for total.
		balanceFragment.setData(1, balance);
		
		totalFragment = new DecomposeFragment();
		totalFragment.setData(2, total);
		
		switchTab(1);
		
		if (total.getAmount() > 0) { // 有累计收益的才需要提示
			showChangeNotice();
		}
	}
	
	/**
	 * Position 1 shows the balance pane and any other value shows the total pane. A pane is added
	 * on its first use. Both fragments must already exist, so this may only run after
	 * showDecompose. The balance slide is set only when that pane was already added, while the
	 * total slide is always set.
	 */
	public void switchTab(int position) {
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		
		if (position == 1) {
			if (!balanceFragment.isAdded()) {
				transaction.add(R.id.container, balanceFragment);
			} else {
				transaction.setCustomAnimations(
						R.animator.fragment_slide_in_right, R.animator.fragment_slide_out_left);
			}
			if (totalFragment.isAdded()) {
				transaction.hide(totalFragment);
			}
			transaction.show(balanceFragment);
			
		} else {
			if (!totalFragment.isAdded()) {
				transaction.add(R.id.container, totalFragment);
			}
			transaction.setCustomAnimations(
					R.animator.fragment_slide_in_left, R.animator.fragment_slide_out_right);
			if (balanceFragment.isAdded()) {
				transaction.hide(balanceFragment);
			}
			transaction.show(totalFragment);
		}
		
		transaction.commitAllowingStateLoss();
	}

	class DecomposeFetchTask extends AsyncTask<Long, Integer, IncomeDecompose> {
		private TipDialog loadingDialog;
		private String errorMsg;

		@Override
		protected IncomeDecompose doInBackground(Long... params) {
			IncomeDecompose decompose = null;
			try {
				decompose = WithdrawApi.getInstance().fetchIncomeDecompose(params[0]);
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMsg = e.getErrorMsg();
			}
			return decompose;
		}

		@Override
		protected void onPreExecute() {
			if (loadingDialog == null) {
				loadingDialog = new TipDialog(UserDecomposeActivity.this, "正在加载...");
			}
			loadingDialog.show();
		}

		@Override
		protected void onPostExecute(IncomeDecompose result) {
			// Results that arrive after the activity stops are dropped; the next onResume fetches
			// again.
			if(isActivityStopped()){
				return;
			}
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			// Success shows the container and hides the empty view before building the panes;
			// failure does the reverse and shows the API's error message.
			if (result != null) {
				container.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.GONE);
				showDecompose(result);
			} else {
				container.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
				ToastUtil.showShortToast(UserDecomposeActivity.this, errorMsg);
			}
		}
	}
}
