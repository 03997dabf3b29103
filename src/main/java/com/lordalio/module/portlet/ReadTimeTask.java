/*
 * Sends the reader's accumulated reading time to the server on a background thread, together with
 * the device id and the logged-in account id. The report is skipped when there is no account or
 * when the account id is not positive.
 */
package com.lordalio.module.portlet;

import android.content.Context;
import android.os.AsyncTask;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.DeviceUtil;
import com.lordalio.content.net.request.ReadRequest;
import com.lordalio.content.session.AccountManager;
import com.lordalio.message.reader.ReaderTimeAnalysisMessage;

public class ReadTimeTask extends AsyncTask<String, Integer, String> {
	private ReaderTimeAnalysisMessage readTimeMessage;
	private Context context;
	private String errorMsg;
	
	public ReadTimeTask(Context context,ReaderTimeAnalysisMessage readTimeMessage){
		this.readTimeMessage = readTimeMessage;
		this.context = context;
	}
	
	@Override
	protected String doInBackground(String... params) {
		try {			
			String devieId = DeviceUtil.getDeviceUniqueId(context);
			// The value from the message is passed to reportReadTime unchanged.
			long readTimeSeconds = readTimeMessage.getReadTime();
				if(AccountManager.getInstance().getAccount() != null) {
					if(AccountManager.getInstance().getAccount().getId() > 0) {
						ReadRequest.getInstance().reportReadTime(readTimeSeconds, AccountManager.getInstance().getAccount().getId(), devieId);
					}
				}
		} catch (ErrorMsgException e) {
			e.printStackTrace();
			errorMsg = e.getErrorMsg();
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
	}
}
