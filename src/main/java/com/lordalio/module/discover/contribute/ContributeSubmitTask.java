/*
 * Submits one contribution for the id in params[0] off the main thread, then reports the result on
 * the main thread. Success means only that checkContributed returned without throwing
 * ErrorMsgException, and errorMessage records the outcome. On success the task shows a toast and
 * posts a ContributeSuccessMessage on the default EventBus. On failure it shows a message dialog
 * with the server's error text.
 */
package com.lordalio.module.discover.contribute;

import android.content.Context;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.net.request.ContributeRequest;
import com.lordalio.message.homepageContribute.ContributeSuccessMessage;
import com.lordalio.module.common.ActivityAsyncTask;
import com.lordalio.toast.ToastUtil;

import org.greenrobot.eventbus.EventBus;

public class ContributeSubmitTask extends ActivityAsyncTask<String, Integer, String>{
	
	private Context context;
	private String errorMessage;
	public ContributeSubmitTask(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			//发起投递任务 正常返回即成功投递
			ContributeRequest.getInstance().checkContributed(params[0]);
		} catch (ErrorMsgException e) {
			e.printStackTrace();
			// errorMessage also serves as the outcome flag. It stays null unless this catch runs,
			// and onPostExecute reads it only after doInBackground has finished.
			errorMessage= e.getErrorMsg();
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		//投递成功 toast
		if(errorMessage==null){
			ToastUtil.showShortToast(context, "投递成功");
			//eventbus通知投递成功
			EventBus.getDefault().post(new ContributeSuccessMessage());
		}else{//投递失败 消息框
			com.lordalio.module.common.dialog.MessageDialog.Builder builder = new com.lordalio.module.common.dialog.MessageDialog.Builder(context);
			builder.setMessage(errorMessage);
			builder.setPositiveButton("知道了", null);
			builder.create().show();
		}
	}

	
}
