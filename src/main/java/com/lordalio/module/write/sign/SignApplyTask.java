package com.lordalio.module.write.sign;

import android.content.Context;
import android.os.AsyncTask;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.bean.Sign;
import com.lordalio.content.net.request.WriteBookRequest;
import com.lordalio.toast.ToastUtil;

/**
 * Starts a signing application: fetches the signing state of the given id and opens the verify
 * screen with it, which shows the conditions and offers the application. A failed fetch is
 * shown as a toast.
 */
public class SignApplyTask extends AsyncTask<Void, Void, Sign> {

	private final Context context;
	private final long id;
	private String errorMessage;

	public SignApplyTask(Context context, long id) {
		this.context = context;
		this.id = id;
	}

	@Override
	protected Sign doInBackground(Void... params) {
		try {
			return WriteBookRequest.getInstance().getSignInfo(id);
		} catch (ErrorMsgException e) {
			errorMessage = e.getMessage();
			return null;
		}
	}

	@Override
	protected void onPostExecute(Sign sign) {
		if (sign != null) {
			WriteBookSignVerifyActivity.start(context, sign);
		} else if (errorMessage != null && errorMessage.length() > 0) {
			ToastUtil.showShortToast(context, errorMessage);
		}
	}
}
