/*
 * Fetches the SMS verification settings from AccountService on a background thread and posts them
 * over EventBus as a VerifyCodeStatusMessage once back on the UI thread, falling back to a fixed
 * default when the request fails.
 */
package com.lordalio.module.common.task;

import android.content.Context;
import android.os.AsyncTask;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.net.request.AccountService;
import com.lordalio.message.user.VerifyCodeStatusMessage;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 加载短信验证码状态配置：是否需要图形验证码、是否需要token
 */
public class BankcardConfigLoadTask extends AsyncTask<String, String, Map<String, Boolean>> {
	private Context context;
	
	public BankcardConfigLoadTask(Context context) {
		this(context, false);
		
		this.context = context;
	}
	
	public BankcardConfigLoadTask(Context context, boolean manualCheck) {
		this(context, manualCheck, null);
		this.context = context;
	}
	
	public BankcardConfigLoadTask(Context context, boolean manualCheck, String description) {
		this.context = context;
	}
	
	@Override
	protected Map<String, Boolean> doInBackground(String... params) {
		try {
			AccountService service = AccountService.getInstance();
			// Any ErrorMsgException from the request produces a null result, which onPostExecute
			// treats as a failure.
			Map<String, Boolean> result = service.requestVerifyStatus(context);
			return result;
		} catch (ErrorMsgException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(Map<String, Boolean> result) {
		if (result != null) {
			// Map.get returns null for a missing key, so a reply lacking either key posts a
			// message carrying a null flag instead of the default.
			Boolean isSmsCodeNeedPic = result.get("is_sms_need_pic");
			Boolean isSmsCodeNeedToken = result.get("is_sms_need_token");
			EventBus.getDefault().post(new VerifyCodeStatusMessage(isSmsCodeNeedPic, isSmsCodeNeedToken));
		} else {
			// 服务器请求失败直接采用默认的配置
			EventBus.getDefault().post(new VerifyCodeStatusMessage(true, false));
		}
	}
}
