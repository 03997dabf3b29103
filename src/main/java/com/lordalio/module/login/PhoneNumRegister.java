/*
 * Handles entering a phone number and requesting a verification code for register, bind, password
 * reset and bind-with-reset, chosen by the type extra held in rpw. nextclick checks the network
 * and a minimum length of 11, maps rpw to reset and bind flags, and runs SendVerCodeTask. The
 * result returns as message 201326596 through MessageManager. Code 0 moves on to ShortMsgCode with
 * the number, rpw and from; 10301 and 10304 show a toast or dialog depending on rpw; other codes
 * show a toast. The handler is registered in onCreate and removed in onDestroy.
 */
package com.lordalio.module.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lordalio.R;
import com.lordalio.common.base.ActivityAnalyticsSupported;
import com.lordalio.content.manager.MessageManager;
import com.lordalio.module.common.tasks.SendVerCodeTask;
import com.lordalio.util.AndroidUtils;

/**
 * 手机号注册界面
 */
public class PhoneNumRegister extends ActivityAnalyticsSupported {

	/**
	 * Intent extra key for the mode; expected values are BIND, RPW, REGISTER and BIND_RPW.
	 */
	public static String type="type";		//入口
	/**
	 * Extra key for where the screen was opened from; the value is also forwarded to ShortMsgCode.
	 */
	public static String fromtype="fromtype";		//入口
	
	public static final int BIND=1;//绑定用户
	public static final int RPW=2;//重置密码
	public static final int REGISTER=3;//注册
	
	/**
	 * A value of the fromtype extra, compared against from, not rpw, even though it equals BIND
	 * numerically.
	 */
	public static final int ACCOUNTSETACTIVITY = 1;//来自账户设置
	public static final int BIND_RPW = 4;
	
	TextView title;
	
	EditText text = null;
	/**
	 * Current mode. It defaults to 0 when the extra is missing, and 0 sends the reset flag "0" and
	 * the bind flag "false".
	 */
	int rpw =0;
	/**
	 * Set to -1 in onCreate when the fromtype extra is missing.
	 */
	int from=0;
	
	// 处理发送验证码的结果
	MessageManager.HandlerFilterable handler=new MessageManager.HandlerFilterable(201326596){

		@Override
		public void processMessage(Message msg) {
			if(msg.what==201326596){
				Bundle bundle=msg.getData();
				// -1 when the bundle has no code; that value matches no branch below, so nothing
				// happens.
				int code = bundle.getInt("code",-1);
				 String emsg = bundle.getString("message");
				if(code==10301){
					// In bind modes (1 or 4) the server text is only toasted; otherwise a dialog
					// offers to log in with the entered number.
					if(rpw==1||rpw==4){
						Toast.makeText(PhoneNumRegister.this, emsg, Toast.LENGTH_SHORT).show();
					}else{
					AlertDialog.Builder builder = new AlertDialog.Builder(PhoneNumRegister.this);
					builder.setMessage("该手机号已经注册过汤圆创作");
					builder.setPositiveButton("登录", new DialogInterface.OnClickListener() {
		              public void onClick(DialogInterface dialog, int which) {
		                  dialog.dismiss();
		                  Intent intent = new Intent(PhoneNumRegister.this, PhoneNumberLogin.class);
		                  intent.putExtra(PhoneNumberLogin.PHONENUM, text.getText().toString());
		  				  startActivity(intent);
		                  PhoneNumRegister.this.finish();
		              }
		          });
		          builder.setNegativeButton("取消",
		              new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int which) {
		                    dialog.dismiss();
		                }
		            });
		          builder.create().show();
					}
				}else if(code==10304){
					if(rpw==1){
						Toast.makeText(PhoneNumRegister.this, emsg, Toast.LENGTH_SHORT).show();
					}else if(rpw==4){
						Toast.makeText(PhoneNumRegister.this, "请输入当前账号绑定的手机号", Toast.LENGTH_SHORT).show();
					}else{
						AlertDialog.Builder builder = new AlertDialog.Builder(PhoneNumRegister.this);
						builder.setMessage("该手机号未注册");
						builder.setPositiveButton("注册", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								title.setText("注册新用户");
								// Switches this screen to register mode in place; the user must
								// press next again to request a code.
								rpw = 3;
							}
						});
						builder.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
						builder.create().show();
						}
				   }else if (code==0) {
					Intent intent = new Intent(PhoneNumRegister.this, ShortMsgCode.class);
					intent.putExtra(ShortMsgCode.PHONENUMBER, text.getText().toString());
					// When opened from account settings, ShortMsgCode is told bind mode 1 whatever
					// rpw held.
					if(from==1){
						rpw = 1;
					}
					intent.putExtra(ShortMsgCode.type, rpw);
					intent.putExtra(fromtype, from);
					startActivity(intent);
					PhoneNumRegister.this.finish();
				}else if (code!=-1) {
					// Only in BIND_RPW mode is code 10302 replaced by a fixed hint; otherwise the
					// server's message is shown.
					if(code==10302&&rpw==4){
						Toast.makeText(PhoneNumRegister.this, "请输入当前账号绑定的手机号", Toast.LENGTH_SHORT).show();
					}else{
					Toast.makeText(PhoneNumRegister.this,
							bundle.getString("message"), Toast.LENGTH_SHORT)
							.show();
					}
				}
			}
		}
	};
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pnumregister_layout); 
        MessageManager.getInstance().addNewObserver(handler);
        
        text = (EditText) findViewById(R.id.nember_input);
        title=(TextView) findViewById(R.id.tvTitle);
        rpw = getIntent().getIntExtra(type, 0);
        from=getIntent().getIntExtra(fromtype, -1);
        if(rpw==1){
        	title.setText("绑定手机号");
        }
        // Runs after the bind check, so a caller from account settings sees the reset title even
        // when rpw is 1.
        if(rpw==2||from==ACCOUNTSETACTIVITY){
        	title.setText("重设密码");
        }
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	MessageManager.getInstance().removeObserver(handler);
    }
    
    public void onclick(View view){
    	if(view.getId()==R.id.btnBack){
    		finish();
    	}
    }
    
    public void nextclick(View view){
    	if(view.getId()==R.id.nextclickbtn){
    		
    		String pNumber = text.getText().toString();
    		if(!AndroidUtils.isOnline(this)){
    			Toast.makeText(this, "网络连接异常，请检查网络情况！", Toast.LENGTH_SHORT).show();
    			return;
    		}
    		// Only a lower bound: a longer entry, or one with non-digits, still reaches the task.
    		if(pNumber.length()<11){
    			Toast.makeText(this, "请输入有效的手机号码", Toast.LENGTH_SHORT).show();
    			return;
    		}
    		// For example, BIND_RPW (4) gives "1" and "true", while REGISTER (3) gives "0" and
    		// "false".
    		String isResetPassword=(rpw==RPW||rpw==BIND_RPW)?"1":"0";
    		String isBind = (rpw==BIND||rpw==BIND_RPW)?"true":"false";
    		SendVerCodeTask task=new SendVerCodeTask(this);
    		// Arguments in order are number, reset flag and bind flag; the reply comes back
    		// through the handler above.
    		task.execute(new String[]{pNumber , isResetPassword , isBind});
    		
    	}
    }
}
