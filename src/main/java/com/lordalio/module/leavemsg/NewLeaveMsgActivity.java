/*
 * Composes a message for the user whose uid comes in the launch intent and sends it. The save
 * button rejects text that is blank after stripping, then runs SendTask if an account is logged
 * in, or opens the login screen if not. SendTask strips blanks again on the worker side and posts
 * through LeavemsgJao. On success it toasts and closes the screen; on failure it toasts the
 * server's error text.
 */
package com.lordalio.module.leavemsg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.R;
import com.lordalio.common.base.ActivityAnalyticsSupported;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.module.common.AsyncTaskWithProgressDialog;
import com.lordalio.module.login.AccountLoginActivity;
import com.lordalio.util.StringUtils;

/**
 * 发表留言Activity
 * 
 */
public class NewLeaveMsgActivity extends ActivityAnalyticsSupported{

	/**
	 * Intent extra key read in onCreate; the value becomes param[0] of SendTask.
	 */
	public static String UID="uid";
	
	String uid;
	
	EditText content=null;
	View view=null;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newleavemsg); 
        
        // If the extra is absent, uid is null and is still handed to the send task.
        uid=getIntent().getStringExtra(UID);
        
        content=(EditText) findViewById(R.id.iv_edit);
        
        view=findViewById(R.id.btnBack);
        view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    }
    
    public void onClick(View view){
    	switch (view.getId()) {
    	case R.id.btn_back:
    		finish();
    		break;
    	case R.id.btn_save:
    		// An entry that is empty once blanks are stripped, as before sending, is rejected here.
    		if(content.getText()==null||StringUtils.replaceBlank(content.getText().toString()).length()==0){
    			Toast.makeText(this, "不能发布空留言哦", Toast.LENGTH_SHORT).show();
    			break;
    		}
    		if(AccountManager.getInstance().isLogined()){
    			SendTask st=new SendTask(this, true);
    			st.execute(uid);
    		}else{
    			Intent intent = new Intent(this, AccountLoginActivity.class);
	   			// After login nothing here resends, so the user has to press save again.
	   			startActivity(intent);
    		}
    		break;
    	default:
    		break;
		}
    }
    class SendTask extends AsyncTaskWithProgressDialog<String> {

    	/**
    	 * Set only when ErrorMsgException is caught, and read by doProcessFailed.
    	 */
    	String errmsg;
		public SendTask(Context ctx,boolean isCa) {
			super(ctx, "正在发送", false, true);
		}

		@Override
		public boolean doWork(String... param) {
			boolean ok=false;
			try {
				// Reads the editor when the task runs rather than at the click, so the text sent
				// is what the field holds at that moment.
				String content = StringUtils.replaceBlank(NewLeaveMsgActivity.this.content.getText().toString());
				new LeavemsgJao().sendLeaveMsg(param[0],content);
				ok=true;
			} catch (ErrorMsgException e) {
				errmsg=e.getErrorMsg();
			}
			// Stays false only when sendLeaveMsg throws ErrorMsgException; other exceptions are
			// not caught here.
			return ok;
		}

		@Override
		public void doProcessOk() {
			Toast.makeText(NewLeaveMsgActivity.this, "发表成功", Toast.LENGTH_SHORT).show();
			
			finish();
		}

		@Override
		public void doProcessFailed() {
			Toast.makeText(NewLeaveMsgActivity.this, errmsg, Toast.LENGTH_SHORT).show();
		}
    	
    }
}
