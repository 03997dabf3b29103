/*
 * Lets the user browse, unlock and choose a home-page background. onCreate builds a four-column
 * grid over datas, registers mHandler and starts LoadHomeBgTask, which shows a progress dialog,
 * fetches the list through AccountManager.homebg() and refills datas in place. SetHomebgTask sends
 * the chosen background and always finishes the activity, with RESULT_OK on success, so the caller
 * can refresh. UnLockTask starts only when message 184549383 arrives carrying true, and it works
 * on the background stored through setmHomebg. Nothing in this class calls executeSetHomeBg or
 * setmHomebg; both are public entry points.
 */
package com.lordalio.module.account;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.Toast;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.R;
import com.lordalio.common.base.ActivityAnalyticsSupported;
import com.lordalio.content.bean.HomeBg;
import com.lordalio.content.bean.user.Account;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.manager.MessageManager;
import com.lordalio.module.account.adapter.AccountHomebgAdapter;

import java.util.ArrayList;

public class AccountHomebgActivity extends ActivityAnalyticsSupported implements View.OnClickListener {

	private GridView mGridView;
	/**
	 * mAdapter is built over this same list, and LoadHomeBgTask refills it with clear and addAll
	 * before notifying the adapter.
	 */
	private ArrayList<HomeBg> datas = new ArrayList<HomeBg>();
	private String homebgurl;
	private AccountHomebgAdapter mAdapter;
	/**
	 * The background to unlock when the handler's message arrives; it must be set through
	 * setmHomebg before then.
	 */
	private HomeBg mHomebg;
	private boolean isShareOk;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_homebg_act);
		initView();
		setListener();
		MessageManager.getInstance().addNewObserver(mHandler);
		new LoadHomeBgTask().execute("");
		Account account = AccountManager.getInstance().readAccount();
		if (account != null) {
			// Only stored here; this class reads it back only through getHomebgurl.
			setHomebgurl(account.getHomebg());
		}
	}

	private void initView() {
		mGridView = (GridView) findViewById(R.id.gridview);
		mGridView.setBackgroundColor(Color.WHITE);
		mGridView.setGravity(Gravity.CENTER); // 居中
		mGridView.setNumColumns(4); // 设置4列
		mGridView.setVerticalScrollBarEnabled(false); // 不显示滑块
		mAdapter = new AccountHomebgAdapter(this, datas);
		mGridView.setAdapter(mAdapter);
	}

	private void setListener() {
		findViewById(R.id.btnBack).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// A fresh lookup of btnBack returns the same view that setListener wired, so the identity
		// check matches.
		if (findViewById(R.id.btnBack) == v) {
			finish();
		}
	}

	/**
	 * 应用消息处理器
	 */
	private MessageManager.HandlerFilterable mHandler = new MessageManager.HandlerFilterable(184549383) {
		@Override
		public void processMessage(android.os.Message msg) {
			switch (msg.what) {
			case 184549383:
				// msg.obj must be a Boolean; false only records the flag and unlocks nothing.
				isShareOk = (Boolean) msg.obj;
				if (isShareOk) {
					executeUnlockHomeBg(mHomebg);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with addNewObserver in onCreate.
		MessageManager.getInstance().removeObserver(mHandler);
	}

	public void executeSetHomeBg(HomeBg mHomeBg) {
		new SetHomebgTask(mHomeBg).execute("");
	}

	private class SetHomebgTask extends AsyncTask<String, String, Boolean> {
		private HomeBg mHomeBg;
		String strErrorMsg;

		protected SetHomebgTask(HomeBg mHomeBg) {
			this.mHomeBg = mHomeBg;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			Boolean result = false;
			try {
				// If this throws, result stays false and the message is kept for the toast in
				// onPostExecute.
				result = AccountManager.getInstance().sethomebg(mHomeBg.getId());
			} catch (ErrorMsgException e) {
				strErrorMsg = e.getMessage();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				Toast.makeText(AccountHomebgActivity.this, "背景更新成功!", Toast.LENGTH_SHORT).show();
				// AccountHomeActivity receives this under REQUEST_SETHOMEBG and refreshes the
				// account.
				setResult(RESULT_OK);
			} else {
				Toast.makeText(AccountHomebgActivity.this, strErrorMsg, Toast.LENGTH_SHORT).show();
				setResult(RESULT_CANCELED);
			}
			// Runs on success and on failure, so one set attempt always closes the picker.
			finish();
		}
	}

	public class LoadHomeBgTask extends AsyncTask<String, String, ArrayList<HomeBg>> {
		ProgressDialog pDialog;
		String strErrorMsg;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(AccountHomebgActivity.this);
			pDialog.setMessage("正在获取背景...");
			// Back can dismiss the dialog, but the load keeps running and still fills the grid.
			pDialog.setCancelable(true);
			pDialog.show();
		}

		@Override
		protected ArrayList<HomeBg> doInBackground(String... params) {
			ArrayList<HomeBg> datas = null;
			try {
				datas = AccountManager.getInstance().homebg();
			} catch (ErrorMsgException e) {
				strErrorMsg = e.getMessage();
			}
			return datas;
		}

		@Override
		protected void onPostExecute(ArrayList<HomeBg> result) {
			super.onPostExecute(result);
			// Any exception from dismiss is swallowed so the list update below still happens.
			try {
				if (pDialog != null) {
					pDialog.dismiss();
				}
			} catch (Exception e) {

			}

			// Null when homebg() threw, and the toast then shows the saved message. A successful
			// fetch replaces the whole list.
			if (result == null) {
				Toast.makeText(AccountHomebgActivity.this, strErrorMsg, Toast.LENGTH_SHORT).show();
			} else {
				datas.clear();
				datas.addAll(result);
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	private class UnLockTask extends AsyncTask<String, String, Boolean> {
		private HomeBg mHomeBg;
		String strErrorMsg;

		protected UnLockTask(HomeBg mHomeBg) {
			this.mHomeBg = mHomeBg;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			Boolean result = false;
			try {
				result = AccountManager.getInstance().unlockhomebg(mHomeBg.getId());
			} catch (ErrorMsgException e) {
				strErrorMsg = e.getMessage();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				// The lookup uses HomeBg's equals, and the list's own element is unlocked. The
				// grid updates only if that element is present, though the success toast shows
				// either way.
				if (datas.contains(mHomeBg)) {
					HomeBg mHomeBg = datas.get(datas.indexOf(this.mHomeBg));
					mHomeBg.setLocked(false);
					mAdapter.notifyDataSetChanged();
				}
				Toast.makeText(AccountHomebgActivity.this, "背景解锁成功", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(AccountHomebgActivity.this, strErrorMsg, Toast.LENGTH_SHORT).show();
			}
		}
	}

	public void executeUnlockHomeBg(HomeBg mHomeBg) {
		// The "" argument is ignored; only the HomeBg passed to the constructor matters.
		new UnLockTask(mHomeBg).execute("");
	}

	public HomeBg getmHomebg() {
		return mHomebg;
	}

	public void setmHomebg(HomeBg mHomebg) {
		this.mHomebg = mHomebg;
	}

	public String getHomebgurl() {
		return homebgurl;
	}

	public void setHomebgurl(String homebgurl) {
		this.homebgurl = homebgurl;
	}
}
