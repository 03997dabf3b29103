/*
 * Submits a book, given by id, in the background and reports the outcome on the UI thread. An
 * error message caught in doInBackground is kept in errorMsg, and onPostExecute uses it to choose
 * between a success toast plus a ContributeSuccessMessage on the EventBus and a dialog showing
 * that message.
 */
package com.lordalio.module.discover.contribute;

import android.content.Context;
import android.widget.Toast;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.net.request.HomepageContributeJAO;
import com.lordalio.message.homepageContribute.ContributeSuccessMessage;
import com.lordalio.module.common.CommonAsyncTask;
import com.lordalio.module.common.dialog.ConfirmDialog;

import de.greenrobot.event.EventBus;

public class ContributeCommitTask extends CommonAsyncTask<String, Integer, String> {

	private Context context;
	private String errorMsg;
	public ContributeCommitTask(Context context) {
		super(context);
		this.context = context;
	}
	@Override
	protected String doInBackground(String... params) {
		try {
			String bookId = params[0];
			HomepageContributeJAO.getInstance().commitContribute(bookId);
		} catch (ErrorMsgException e) {
			e.printStackTrace();
			this.errorMsg = e.getErrorMsg();
		}
		// The result is always null; success or failure is carried only by errorMsg.
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (this.errorMsg == null) {
			Toast.makeText(context, "投递成功", Toast.LENGTH_SHORT).show();
			EventBus.getDefault().post(new ContributeSuccessMessage());
		} else {
			ConfirmDialog.Builder builder = new ConfirmDialog.Builder(context);
			builder.setMessage(errorMsg);
			builder.setPositiveButton("知道了", null);
			ConfirmDialog dialog = builder.create();
			dialog.show();
		}
	}
}
