/*
 * Checks whether a newer app version exists and, if so, shows a dialog whose 更新 button starts
 * UpdateAppService with the package URL. The check runs in the background against AccountManager's
 * version info, and the fields filled there are read on the UI thread in onPostExecute. A manual
 * check adds a progress dialog up front and a toast when no update is offered, while an automatic
 * check stays silent in that case.
 */
package com.lordalio.module.common.task;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.Html;
import android.widget.TextView;

import com.lordalio.R;
import com.lordalio.content.bean.Version;
import com.lordalio.content.manager.AppPrefs;
import com.lordalio.content.network.TangYuanNetworkService;
import com.lordalio.content.session.AccountManager;
import com.lordalio.module.common.dialog.CommonDialog;
import com.lordalio.module.common.service.UpdateAppService;
import com.lordalio.toast.ToastUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class UpgradeDialogTask extends AsyncTask<String, String, Boolean> {
	private Context context;
	private AppPrefs appPrefs;
	Dialog checkingDialog = null;
	int currentVersionCode = 0;
	int latestVersionCode = 0;
	String description = null;
	String packageUrl = null;
	boolean manualCheck = false;
	boolean checkFailed = false;
	
	public UpgradeDialogTask(Context context) {
		this(context, false);
	}
	
	@Override
	protected void onPreExecute() {
		if (manualCheck) {	//手动检测才提示检测正在进行中
			checkingDialog = new Dialog(context, R.style.CustomProgressDialog);
	        checkingDialog.setContentView(R.layout.custom_progress_dialog);
	        checkingDialog.setCancelable(true);
	        checkingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	        TextView tvProgressMessage = (TextView) checkingDialog.findViewById(R.id.tv_progress_message);
	        tvProgressMessage.setText("正在检测新版本");
	        checkingDialog.show();
		}
	}
	
	public UpgradeDialogTask(Context context, boolean manualCheck) {
		this(context, manualCheck, null);
	}
	
	/**
	 * A non-null description is used as the dialog title as given; null makes doInBackground fetch
	 * it from the version's description file.
	 */
	public UpgradeDialogTask(Context context, boolean manualCheck, String description) {
		this.context = context;
		this.manualCheck = manualCheck;
		this.description = description;
		this.appPrefs = AppPrefs.getInstance();
	}
	
	@Override
	protected Boolean doInBackground(String... params) {
		try {
			Version version = AccountManager.getInstance().getVersion();
			if  (version != null) {
				latestVersionCode = version.getVersionCode();
				// The stored version code is a string, so a non-numeric value throws and is
				// handled like any other failure. For example, latest 120 against stored 118
				// offers an update, while equal codes return false.
				currentVersionCode = Integer.parseInt(appPrefs.getAppVersionCode());
				if (latestVersionCode > currentVersionCode){
					if(description == null){
						// get description from url
						description = AccountManager.getInstance().getTokenByCode(version.getDescFile());
					}
					packageUrl = version.getPackageUrl();					
					return true;
				}
			}
		} catch (Exception e) {
			// Any exception, including one from parsing, sets checkFailed, which only the
			// manual-check toast reads.
			e.getMessage();
			checkFailed = true;
		}
		return false;
	}
	
	@Override
	protected void onPostExecute(Boolean upgrade) {
		try {
			// Dismissing is guarded so that an error from dismiss does not stop the result from
			// being shown.
			if (checkingDialog != null)
				checkingDialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (upgrade) {
			CommonDialog.Builder builder = new CommonDialog.Builder(context);
			// The description is parsed as HTML and shown as plain text in the title.
			builder.setTitle(Html.fromHtml(description).toString());
			//添加一个"更新"按钮
			DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(DialogInterface dialog, int which) {
					// Without a network the button only shows a toast; otherwise the URL reaches
					// the service under the "updateurl" extra.
					if (!TangYuanNetworkService.getInstance().isNetworkAvailable()) {
						ToastUtil.showShortToast(context, "网络连接异常,请检查网络！");
					} else {
						Intent intent = new Intent(context, UpdateAppService.class);
						intent.putExtra("updateurl", packageUrl);
						context.startService(intent);
					}
					SensorsDataAutoTrackHelper.trackDialog(dialog, which);
				}
			};
			builder.setNegativeButton("更新", onClickListener);
			Dialog dialog = builder.create();
			//设置提示信息
			builder.setMessage("版本更新");
			builder.alignMessageLeft();
			try {
				dialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (manualCheck) {
	        // The network check tells the user whether they are offline, the check failed, or they
	        // are already on the latest version.
	        if (!TangYuanNetworkService.getInstance().isNetworkAvailable()) {
	        	// Being offline is reported before checkFailed, so a failure while offline shows
	        	// the network message.
	        	ToastUtil.showShortToast(context, "网络连接异常,请检查网络！");
	        } else if (checkFailed) {
	        	ToastUtil.showShortToast(context, "检测新版本失败");
	        } else {
	        	ToastUtil.showShortToast(context, "已经是最新版本");
	        }
		}
	}
}
