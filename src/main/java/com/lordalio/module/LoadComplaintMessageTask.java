/*
 * Fetches the complaint reasons for one reason type in doInBackground and, on success, stores them
 * in the matching static array on ComplaintPopupWindow for the popup to use; otherwise it shows
 * the stored error message as a toast.
 */
package com.lordalio.module;

import android.content.Context;
import android.widget.Toast;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.net.request.ComplaintJAO;
import com.lordalio.module.common.CommonAsyncTask;
import com.lordalio.module.common.ComplaintPopupWindow;

public class LoadComplaintMessageTask extends CommonAsyncTask<String, Integer, String[]> {
	
	private Context context;
	private String errorMsg;
	private ComplaintJAO.ReasonType reasonType;

	public LoadComplaintMessageTask(Context context, ComplaintJAO.ReasonType reasonType) {
		super(context);
		this.context = context;
		this.reasonType = reasonType;
	}
	
	@Override
	protected String[] doInBackground(String... params) {
		String[] complaintMessages = null;
		try {
			// On ErrorMsgException the result stays null and the message is kept for
			// onPostExecute.
			complaintMessages = ComplaintJAO.getInstance().getReasons(reasonType);
		} catch (ErrorMsgException e) {
			e.printStackTrace();
			errorMsg = e.getErrorMsg();
		}
		return complaintMessages;
	}
	
	@Override
	protected void onPostExecute(String[] result) {
		super.onPostExecute(result);
		// Null means no reasons arrived; each listed type fills its own array, msgboard_post fills
		// the revert array and msgboard_thread the main one, and any other type is ignored.
		if(result != null){
			switch (reasonType) {
			case book:
				ComplaintPopupWindow.bookComplaintMessages = result;
				break;
			case comment:
				ComplaintPopupWindow.commentComplaintMessages = result;
				break;
			case comment_revert:
				ComplaintPopupWindow.commentRevertComplaintMessages = result;
				break;
			case forum_post:
				ComplaintPopupWindow.postComplaintMessages = result;
				break;
			case forum_thread:
				ComplaintPopupWindow.threadComplaintMessages = result;
				break;
			case msgboard_post:
				ComplaintPopupWindow.msgboardRevertComplaintMessages = result;
				break;
			case msgboard_thread:
				ComplaintPopupWindow.msgboardComplaintMessages = result;
				break;
			case user:
				ComplaintPopupWindow.userComplaintMessages = result;
				break;
			default:
				break;
			}
		}else{
			Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
		}
	}
}
