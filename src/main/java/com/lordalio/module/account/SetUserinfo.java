/*
 * Lets the user set a nickname and gender, then saves them to the server and to the locally stored
 * account. onCreate shows the stored account in the head view and registers a handler with
 * MessageManager that rereads the account when message 4098 arrives. The gender dialog updates the
 * field g, and onclick validates the trimmed nickname before starting SetUserTask with the name
 * and a "1" or "0" gender code. The task updates the account and calls AccountManager.update in
 * the background, then saves locally or opens registration, and opens recommendations unless the
 * account disables them.
 */
package com.lordalio.module.account;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.push.PushWorker;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;
import com.lordalio.common.base.ActivityAnalyticsSupported;
import com.lordalio.content.bean.user.Account;
import com.lordalio.content.bean.user.TagUser;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.manager.MessageManager;
import com.lordalio.module.account.view.AccountHeadView;
import com.lordalio.module.friend.RecommendActivity;
import com.lordalio.module.login.RegisterActivity;

public class SetUserinfo extends ActivityAnalyticsSupported{
    private   AccountHeadView  headview  = null;
    private Account account ;
    private  EditText name_et;
    private Button sel_gender;
    /**
     * Defaults to Male until the dialog picks otherwise; it is sent as "1" for Male and "0" for
     * Female.
     */
    TagUser.Gender g = TagUser.Gender.Male;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setuserinfo);
        // Registers the handler so later 4098 messages refresh the head view with the reread
        // account.
        MessageManager.getInstance().addNewObserver(handler);
        name_et = (EditText)findViewById(R.id.input_name);
        headview = (AccountHeadView)findViewById(R.id.user_headimg);
        sel_gender = (Button)findViewById(R.id.sel_gender);
        account = AccountManager.getInstance().readAccount();
        if(account!=null){
            headview.setUser(account);
        }
        headview.setVisibleCamareIco();
        headview.setHeadImgClickable(true);
        
        sel_gender.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showdialog();
			}
		});

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Every activity result is passed on to the head view with its request code, which decides
    	// what to do with it.
    	headview.onActivityResult(requestCode, resultCode, data);
    }
    MessageManager.HandlerFilterable handler = new MessageManager.HandlerFilterable(
    		4098) {
    	
    	@Override
    	public void processMessage(Message msg) {
    		
    		if (4098 == msg.what) {
    			account = AccountManager.getInstance().readAccount();
    			if(account!=null){
    				headview.setClickable(true);
    				headview.setUser(account);
    			}
    		}
    		
    	}
    };
    protected void showdialog() {
    	AlertDialog.Builder builder  = new AlertDialog.Builder(this);  
        builder.setTitle("选择性别"); 
        DialogInterface.OnClickListener btnListener = new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				// Only indexes 1 and 2 change g; index 0 and the positive button, whose which is
				// DialogInterface.BUTTON_POSITIVE (-1), fall to default and keep the current
				// choice.
				switch (which) {
				case 1:
					 g=TagUser.Gender.Female;
					 sel_gender.setText("女");
					break;
				case 2:
					 g=TagUser.Gender.Male;
					 sel_gender.setText("男");
					break;				
				default:
					break;
				}
				
			}
		};
        builder.setPositiveButton("确定", btnListener);
       // Item 0 is shown as checked when the dialog opens, whatever g currently holds.
       builder.setSingleChoiceItems(R.array.sel_gender, 0, btnListener);
        builder.create().show();
	}
	public void onclick(View view){
        String nickName = name_et.getText().toString().trim();
        while (nickName.startsWith("　")) {
        	nickName = nickName.substring(1, nickName.length()).trim();
        }
        while (nickName.endsWith("　")) {
        	nickName = nickName.substring(0, nickName.length() - 1).trim();
        }
        nickName = nickName.trim();
        // Names whose StringUtil.length falls outside 4 to 24 are rejected with a toast and no
        // request is sent.
        if(StringUtil.length(nickName)<4||StringUtil.length(nickName)>24){
            Toast.makeText(SetUserinfo.this,"昵称要求2-12个汉字哦！",Toast.LENGTH_SHORT).show();
            return;
        }
        new SetUserTask().execute(nickName,g==TagUser.Gender.Male ? "1" : "0");

    }
    class SetUserTask extends AsyncTask<String, Integer, Boolean> {
        String erroMsg = null;
        @Override
        protected Boolean doInBackground(String... params) {
            Boolean boo = false;
            // Without a stored account there is nothing to update, so the task reports failure.
            if(account==null)return false;
          
            try {
                // The in-memory account is changed before the server call, so it holds the new
                // values even if update fails.
                account.setNickName(params[0]);
                account.setGender("1".equals(params[1]) ? TagUser.Gender.Male : TagUser.Gender.Female);
                boo =AccountManager.getInstance().update(params[0],params[1]);
            }catch (ErrorMsgException e){
                // erroMsg stays null when update returns false without throwing.
                erroMsg = e.getErrorMsg();
            }
            return boo;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if(result==false){
                Toast.makeText(SetUserinfo.this,erroMsg,Toast.LENGTH_SHORT).show();
            }else{
            	///账户信息存储到本地
            	if(StringUtil.isEmpty(account.getNickName())){
            		// An empty nickname after a successful update opens RegisterActivity, and the
            		// account is not saved locally.
            		Intent intent = new Intent(SetUserinfo.this, RegisterActivity.class);//跳转到注册界面
            		startActivity(intent);
            	}else{
            		 // The account is persisted before 4099 is broadcast, so any observer that
            		 // rereads it on that message sees the new values.
            		 AccountManager.getInstance().saveAccount(account);
            	     MessageManager.getInstance().broadcast(4099, "");
            	     PushWorker.shared().forceReconnect();
            	}
            	//设置完毕，跳转到【推荐】页面
            	if(!account.isDisable_recommended()){
	            	// The recommendation screen is skipped when the account disables it; finish
	            	// runs in both cases so this screen leaves the back stack.
	            	Intent intent = new Intent(SetUserinfo.this, RecommendActivity.class);
	        		startActivity(intent);
            	}
        		finish();
            }
        }
    }
}
