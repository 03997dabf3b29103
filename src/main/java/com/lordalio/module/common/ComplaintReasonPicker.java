/*
 * Offers a list of complaint reasons in a bottom sheet and submits the chosen one in the
 * background. The constructor builds the popup at once from the given reason array. show then
 * checks login and either opens the login dialog or displays the popup. A tap sends the reason at
 * that position, with the reason type and target id, to ComplaintJAO through SubmitComplaintTask,
 * which toasts the server's reply or the error message.
 */
package com.lordalio.module.common;

import android.content.Context;
import android.view.View;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.application.TangYuanApp;
import com.lordalio.content.net.request.ComplaintJAO;
import com.lordalio.content.net.request.ComplaintJAO.ReasonType;
import com.lordalio.content.session.AccountManager;
import com.lordalio.toast.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ComplaintReasonPicker {
	
	public static String[] reasonsOne;
	public static String[] reasonsTwo;
	public static String[] reasonsThree;
	
	public static String[] reasonsFour;
	
	public static String[] reasonsFive;
	
	public static String[] reasonsSix;
	
	public static String[] reasonsSeven;
	
	public static String[] reasonsEight;

	private Context context;
	private ActionPopupWindow reasonPopup;
	private ReasonType reasonType;
	private String[] reasons = null;
	/**
	 * Read when a reason is tapped, so calling setTargetId after construction changes the target
	 * of later submissions.
	 */
	private int targetId;
	
	public ComplaintReasonPicker(Context context,ReasonType reasonType,String[] rsArray,int targetId){
		this.context = context;
		this.reasonType = reasonType;
		this.reasons = rsArray;
		this.targetId = targetId;
		showReasonList();
	}
	
	public void setTargetId(int tId){
		this.targetId = tId;
	}
	
	private void showReasonList(){
		
		// With no reasons the popup stays null and the user is told to refresh. show retries the
		// build and toasts again while the array is still empty.
		if(reasons == null || reasons.length==0){
			ToastUtil.showShortToast(context, "暂无举报信息,请刷新页面后重试");
			return;
		}
		
		List<ActionSheetItem> itemList = new ArrayList<ActionSheetItem>();
        for (int i = 0; i < reasons.length; i++) {
            itemList.add(new ActionSheetItem(0, reasons[i],"#222222"));
        }
        
        // Built with the application context rather than the caller's; the caller's context is
        // kept for toasts and the submit task.
        reasonPopup = new ActionPopupWindow(TangYuanApp.getInstance(), itemList);
        reasonPopup.setClickListener(new ActionPopupWindow.OnItemClickListener() {
			@Override
			public void onClick(int pos) {
				// reasons[pos] relies on popup positions matching array indices, which holds
				// because the loop added exactly one item per reason, in order.
				new SubmitComplaintTask(context, reasonType, targetId, reasons[pos]).execute();
			}
		});
	}

	public void show(View parent){
		if(reasonPopup==null){
			showReasonList();
		}
		// Login is checked on each show, not at build time, so a user who logs in later gets the
		// popup on the next call.
		if (!AccountManager.getInstance().isLoggedIn()) {
			CommonDialogs.showLoginDialog(context);
		} else {
			if(reasonPopup!=null){
				reasonPopup.showAtBottom(parent);
			}
		}
	}
	
	class SubmitComplaintTask extends ActivityAsyncTask<String, Integer, String>{

		private String errorMessage;
		/**
		 * These copies shadow the outer fields and are fixed when the task is created, so a later
		 * setTargetId does not alter a submission already under way.
		 */
		private ReasonType reasonType;
		private int targetId;
		private String reason;
		
		public SubmitComplaintTask(Context context, ReasonType reasonType, int targetId, String reason) {
			super(context);
			this.reasonType = reasonType;
			this.targetId = targetId;
			this.reason = reason;
		}

		@Override
		protected String doInBackground(String... params) {
			String msg = null;
			try {
				// Returns the server's message on success. On ErrorMsgException msg stays null and
				// getErrorMsg is kept instead.
				msg = ComplaintJAO.getInstance().submitComplaint(reasonType, targetId, reason);
			} catch (ErrorMsgException emex) {
				emex.printStackTrace();
				errorMessage = emex.getErrorMsg();
			}

			return msg;
		}

		@Override
		protected void onPostExecute(String msg) {
			super.onPostExecute(msg);
			// No toast is shown once isActivityStopped reports true.
			if(isActivityStopped()){
				return;
			}
			if (msg != null) {
				ToastUtil.showShortToast(ComplaintReasonPicker.this.context, msg);
			} else {
				ToastUtil.showShortToast(ComplaintReasonPicker.this.context, errorMessage);
			}
		}
		
	}
	
}
