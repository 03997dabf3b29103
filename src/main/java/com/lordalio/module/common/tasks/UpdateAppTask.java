/*
 * Checks the server for a newer app version in the background and, when one exists, shows a
 * two-button dialog whose positive button starts UpdateAppService with the package URL.
 * onPreExecute can show a loading dialog. doInBackground fetches the remote Version, compares it
 * with the locally stored version code, and fills updateLog and updateUrl. onPostExecute closes
 * the loading dialog, then either shows the update dialog or, when isShowDialog is set, a toast
 * explaining why there is none. The background and UI steps share their results through the fields
 * errorMsg, updateLog and updateUrl.
 */
package com.lordalio.module.common.tasks;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.Html;
import android.widget.TextView;
import android.widget.Toast;

import com.lordalio.R;
import com.lordalio.content.bean.Version;
import com.lordalio.content.local.TangYuanSharedPrefUtils;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.net.TangYuanNetworService;
import com.lordalio.module.read.widget.TwoButtonDialog;
import com.lordalio.module.common.service.UpdateAppService;

public class UpdateAppTask extends AsyncTask<String, String, Boolean> {

	/**
	 * Created only when isShowDialog is true; otherwise it stays null, which onPostExecute checks
	 * before dismissing.
	 */
	Dialog progressDialog = null;
	String errorMsg = null;
	int localVersion = 0;// 本地版本号
	int remoteVersion = 0;// 远程版本号
	String updateLog = null;
	String updateUrl = null;
	/**
	 * Also decides whether a "no update" or failure result is reported; a silent check (the
	 * one-argument constructor) shows nothing unless an update exists.
	 */
	boolean isShowDialog = false;
	private Context mContext;
	private TangYuanSharedPrefUtils sharedPrefUtil;

	/**
	 * A non-null updatelog is used as the dialog text as given, and the description file is not
	 * downloaded.
	 */
	public UpdateAppTask(Context context,boolean isshowdialog,String updatelog) {
		this.mContext = context;
		this.isShowDialog = isshowdialog;
		this.updateLog = updatelog;
		sharedPrefUtil = TangYuanSharedPrefUtils.getInstance();
	}
	
	public UpdateAppTask(Context context,boolean isshowdialog) {
		this(context,isshowdialog,null);
	}
	
	public UpdateAppTask(Context context) {
		this(context,false);
	}

	@Override
	protected void onPreExecute() {
		if (this.isShowDialog) {
			progressDialog = new Dialog(this.mContext, R.style.progress_dialog);
			progressDialog.setContentView(R.layout.dialog_common_loading);
			progressDialog.setCancelable(true);
			progressDialog.getWindow().setBackgroundDrawableResource(
					android.R.color.transparent);
			TextView msg = (TextView) progressDialog
					.findViewById(R.id.id_tv_loadingmsg);
			msg.setText("正在检测新版本");
			progressDialog.show();
		}
	}

	@Override
	protected Boolean doInBackground(String... params) {
		try {
			// 1.请求
			Version v = AccountManager.getInstance().doAppVersionCode();
			if (v != null) {
				// The comparison below treats a larger integer as newer; equal codes count as no
				// update.
				this.remoteVersion = v.getVersionCode();
				// A stored code that is null or not numeric makes parseInt throw, which ends in
				// the catch below as a failed check.
				this.localVersion = Integer.parseInt(sharedPrefUtil.getVersionCode());
				// 2.对比版本号
				if (this.remoteVersion > this.localVersion) {
					// 3.有新版本,读取更新说明
					if (updateLog == null) {
						// Fetched only when no text was supplied to the constructor.
						this.updateLog = AccountManager.getInstance().doReadAppVersionDesc(v.getDescFile());
					}				
					// Set only on the update path, so updateUrl stays null whenever the result is
					// false.
					this.updateUrl = v.getPackageUrl();
					return true;
				}
			}
		} catch (Exception e) {
			// Every failure, network ones included, ends as false; errorMsg is set so the result
			// handling can tell it apart from "already newest".
			errorMsg = e.getMessage() != null ? e.getMessage() : e.toString();
		}
		// Also reached when v is null or the remote code is not greater, for example remote 12 and
		// local 12; errorMsg then stays null and a shown check reports "already newest".
		return false;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		// A failure while dismissing is swallowed, so the result is still handled.
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
			
		}
		if (result) {
			// 4.更新说明和按钮
			TwoButtonDialog.Builder builder = new TwoButtonDialog.Builder(this.mContext);
			// Html.fromHtml(...).toString() turns the HTML description into plain text for the
			// message.
			builder.setMessage(Html.fromHtml(updateLog).toString());
			builder.setPositiveButton("更新",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							// Connectivity is checked when the button is tapped, not when the
							// check ran, so the download service is started only while online.
							boolean networkAvailable = TangYuanNetworService.getInstance().isNetworkAvailable();
							if (!networkAvailable) {
								Toast.makeText(mContext, "网络连接异常,请检查网络！",
										Toast.LENGTH_SHORT).show();
							} else {
								Intent intent = new Intent(mContext,
										UpdateAppService.class);
								intent.putExtra("updateurl", updateUrl);
								mContext.startService(intent);
							}
						}
					});

			TwoButtonDialog dialog = builder.create();
			builder.isShowTitle("版本更新");
			builder.isDialogMsgContentLeft();
			// A failure from show is only printed, so the task ends without crashing.
			try {
				dialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		} else {
			if (this.isShowDialog) {
				// The order matters: no network wins over a recorded error, and only when both are
				// absent is the app reported as current.
				boolean networkAvailable = TangYuanNetworService.getInstance().isNetworkAvailable();
				if (!networkAvailable) {
					Toast.makeText(mContext, "网络连接异常,请检查网络！",
							Toast.LENGTH_SHORT).show();
				} else if (errorMsg != null) {
					Toast.makeText(mContext, "检查更新失败,请稍后重试", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mContext, "已经是最新版本", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

}
