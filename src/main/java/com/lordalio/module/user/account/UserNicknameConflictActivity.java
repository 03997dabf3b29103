/*
 * Makes the user pick a new nickname when theirs conflicts, and blocks the back key until one is
 * saved. nextclick cleans and length-checks the input, then SaveNicknameTask submits it in the
 * background behind a progress dialog. On success the task stores the nickname in the saved
 * account, may open the recommended-follow screen, closes this one and posts a UserLoginMessage on
 * EventBus.
 */
package com.lordalio.module.user.account;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;
import com.lordalio.content.bean.user.Account;
import com.lordalio.content.manager.AppPrefs;
import com.lordalio.content.session.AccountManager;
import com.lordalio.message.user.UserLoginMessage;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;

import org.greenrobot.eventbus.EventBus;

public class UserNicknameConflictActivity extends AnalyticsSupportActivity{

    private EditText nicknameInput;

    /**
     * 初始化界面视图
     */
    private void initView() {
        nicknameInput = (EditText) findViewById(R.id.edittext_nickname_input);
    }

    /**
     * 点击后的响应
     * @param v - The view that was clicked.
     */
    public void nextclick(View v) {
        if(v.getId() == R.id.btSure){
            String nickNameStr = nicknameInput.getText().toString().trim();
            while (nickNameStr.startsWith("　")) {// 这里判断是否是全角空格
                nickNameStr = nickNameStr.substring(1, nickNameStr.length()).trim();
            }
            while (nickNameStr.endsWith("　")) {
                nickNameStr = nickNameStr.substring(0, nickNameStr.length() - 1).trim();
            }
            nickNameStr = nickNameStr.trim();// 去掉首尾空格

            //校验昵称长度
            if(StringUtil.length(nickNameStr) < 4 || StringUtil.length(nickNameStr) > 24){
                // Rejects lengths below 4 or above 24 as measured by StringUtil.length; both
                // bounds themselves are accepted.
                ToastUtil.showShortToast(this, "昵称要求2-12个汉字哦！");
                return;
            }
            new SaveNicknameTask().execute(nickNameStr);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nickname_conficlt);
        titleBar.setTitle("昵称修改");
        initView();
        AppPrefs.onNicknameConflictShown();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key keeps the user on this screen until a valid nickname is saved.
        if ((keyCode == KeyEvent.KEYCODE_BACK) ) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sends the nickname through AccountManager.bindPhone and keeps it in the nickname field so
     * onPostExecute can write it into the stored account; an ErrorMsgException becomes false, with
     * its message kept for the toast.
     */
    public class SaveNicknameTask extends AsyncTask<String, String, Boolean> {

        String errorMessage;
        String nickname;
        ProgressDialog progressDialog;

        @Override
        protected Boolean doInBackground(String... params) {
            this.nickname = params[0];
            try {
                return AccountManager.getInstance().bindPhone(params[0]);
            } catch (ErrorMsgException e) {
                this.errorMessage = e.getMessage();
                return false;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(UserNicknameConflictActivity.this);
            progressDialog.setMessage("正在修改个人资料...");
            progressDialog.setCancelable(true);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Any exception thrown while dismissing is caught, so it cannot stop the result
            // handling below.
            try {
                if(progressDialog!=null){
                    progressDialog.dismiss();
                }
            } catch (Exception e) {}
            if(result){
                ToastUtil.showShortToast(UserNicknameConflictActivity.this, "修改个人资料成功");
                Account account = AccountManager.getInstance().getAccount();
                account.setNickName(nickname);
                AccountManager.getInstance().saveAccount(account);
                // Accounts not flagged disable_recommended are sent on to the recommended-follow
                // screen before this one closes.
                if(!account.isDisable_recommended()){
                    Intent intent =new Intent(UserNicknameConflictActivity.this,RecommendFollowActivity.class);
                   startActivity(intent);//跳转到推荐页
                }
                finish();
                // Broadcasts a UserLoginMessage with an empty string to EventBus subscribers once
                // the nickname is saved.
                UserLoginMessage message = new UserLoginMessage("");
                EventBus.getDefault().post(message);
            }else{
                // On failure the screen stays open, so the user can try another nickname.
                ToastUtil.showShortToast(UserNicknameConflictActivity.this, errorMessage);
            }
        }
    }

}
