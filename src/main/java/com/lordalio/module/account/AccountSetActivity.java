/*
 * Shows whether Weibo, QQ and a phone number are bound to the signed-in account and lets the user
 * bind or unbind each. initbind reads the stored Account and styles the rows; it runs on create
 * and again whenever the MessageManager observer receives message 4098. Unbinding goes through a
 * confirmation dialog that reads the shared type field. Binding Weibo or QQ starts an SSO
 * authorization whose success callback runs BindTask, which calls AccountManager and then
 * refreshes the account. The observer is registered in onCreate and removed in onDestroy.
 */
package com.lordalio.module.account;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.sharekit.bind.AuthDialogError;
import com.ixneren.gluepudding.sharekit.bind.AuthException;
import com.ixneren.gluepudding.sharekit.bind.AuthListener;
import com.ixneren.gluepudding.sharekit.bind.BaseOpenShareKit;
import com.ixneren.gluepudding.sharekit.bind.OAuth2Client;
import com.lordalio.R;
import com.lordalio.application.TangYuanApp;
import com.lordalio.common.base.ActivityAnalyticsSupported;
import com.lordalio.content.bean.user.Account;
import com.lordalio.content.local.TangYuanSharedPrefUtils;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.manager.MessageManager;
import com.lordalio.module.contacts.SyncContactsTask;
import com.lordalio.module.login.PhoneNumRegister;

public class AccountSetActivity extends ActivityAnalyticsSupported implements
        OnClickListener {
    private Button bind_wb;
    private Button bind_qq;
    private Button bind_phone;
    private View pw_set_layout;
    private View contacts_set_layout;
    TextView weibo_name;
    TextView qq_name;
    TextView phone_num;
    /**
     * Type tag for phone, shared by the unbind dialog and BindTask.
     */
    private String PHONE = "phone";
    /**
     * Pending unbind target ("sina", "qq" or PHONE), set just before cancalDialog is shown and
     * cleared when the user cancels.
     */
    private String type = null;
    /**
     * Progress dialog for the contacts sync; shown in onClick and dismissed only in the handler's
     * 16777217 branch.
     */
    ProgressDialog waitdialog = null;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accountset_layout);
        // Registered here and removed in onDestroy; the observer calls initbind again on message
        // 4098.
        MessageManager.getInstance().addNewObserver(handler);
        findview();
        initbind();
    }

    private void findview() {
        bind_wb = (Button) findViewById(R.id.bind_wb);
        bind_qq = (Button) findViewById(R.id.bind_qq);
        bind_phone = (Button) findViewById(R.id.bind_phone);
        weibo_name = (TextView) findViewById(R.id.weibo_authname);
        qq_name = (TextView) findViewById(R.id.qq_authName);
        phone_num = (TextView) findViewById(R.id.phone_num_tv);
        pw_set_layout = findViewById(R.id.pw_set_layout);
        contacts_set_layout = findViewById(R.id.contacts_set_layout);
        bind_wb.setOnClickListener(this);
        bind_phone.setOnClickListener(this);
        bind_qq.setOnClickListener(this);
        pw_set_layout.setOnClickListener(this);
        contacts_set_layout.setOnClickListener(this);

        // One builder produces both dialogs: cancalDialog is created first, then the same builder
        // is retitled and given new buttons for bindDialog, so that create() call must stay
        // between the two setups.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("取消绑定");
        builder.setMessage("确认解除绑定吗？");

        // The negative button, labelled confirm, starts the unbind for the stored type; with no
        // type set it does nothing.
        builder.setNegativeButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (type != null) {
                            new BindTask().execute(type, "false");
                        }
                    }
                });

        // The positive button, labelled cancel, drops the pending type so a later confirm has
        // nothing to unbind.
        builder.setPositiveButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        type = null;
                    }
                });

        cancalDialog = builder.create();
        builder.setTitle("提示");
        builder.setMessage("你需要先绑定手机号哦! \n绑定后,可使用手机号+密码登录汤圆创作");
        // Sends the user to phone registration in mode 1, the same mode the bind_phone button
        // uses.
        builder.setNegativeButton("绑定手机",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(AccountSetActivity.this, PhoneNumRegister.class);
                        intent.putExtra(PhoneNumRegister.type, 1);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                });
        builder.setPositiveButton("",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        bindDialog = builder.create();

        // Built once and reused for each sync; its isShowing state is what blocks a new sync from
        // this screen.
        waitdialog = new ProgressDialog(this);
        waitdialog.setTitle("提示");
        waitdialog.setMessage("正在同步联系人");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MessageManager.getInstance().removeObserver(handler);
    }

    /**
     * Reacts to message codes from MessageManager; codes other than the two below are ignored.
     */
    MessageManager.HandlerFilterable handler = new MessageManager.HandlerFilterable() {

        @Override
        public void processMessage(Message msg) {
            if (msg.what == 4098) {
                // Redraws the binding rows from the stored account.
                initbind();
            } else if (msg.what == 16777217) {
                // The wait dialog closes for every such message, even one without data.
                waitdialog.dismiss();
                Bundle data = msg.getData();
                if (data != null) {
                    // The "code" string must be numeric; a missing or non-numeric value makes
                    // parseInt throw.
                    int status = Integer.parseInt(data.getString("code"));
                    // Any status other than 0 or 10305 leaves the contacts row's visibility
                    // unchanged.
                    if
                            (status == 0) { //隐藏掉绑定联系人。
                        contacts_set_layout.setVisibility(View.GONE);
                    } else if (status == 10305) {
                        contacts_set_layout.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    };

    /**
     * Last account read by initbind; onClick decides bind versus unbind from it, so initbind must
     * have run first.
     */
    Account account = null;

    /**
     * A service counts as bound when its string is non-null and non-empty.
     */
    public void initbind() {
        account = AccountManager.getInstance().readAccount();
        boolean isweibo;
        if (account.getWeibo() == null ||
                account.getWeibo().length() == 0) {
            isweibo = false;
        } else {
            isweibo = true;
        }

        boolean isphone;
        if (account.getPhone() == null ||
                account.getPhone().length() == 0) {
            isphone = false;
        } else {
            isphone = true;
        }

        boolean isqq;
        if (account.getQq() == null ||
                account.getQq().length() == 0) {
            isqq = false;
        } else {
            isqq = true;
        }

        // The row of the main login method is hidden. Each other row shows unbind text on
        // bind_selector with black text when bound, and bind text on unbind_selector with white
        // text when not. A main value other than qq, weibo or phone leaves all three buttons as
        // they were.
        if ("qq".equals(account.getMain())) {
            bind_qq.setVisibility(View.GONE);
            bind_wb.setText(isweibo == true ? "解绑" : "绑定");
            bind_phone.setText(isphone == true ? "解绑" : "绑定");
            bind_wb.setBackgroundResource(isweibo == false ? R.drawable.unbind_selector : R.drawable.bind_selector);
            bind_phone.setBackgroundResource(isphone == true ? R.drawable.bind_selector : R.drawable.unbind_selector);
            bind_wb.setTextColor(isweibo == true ? getResources().getColor(R.color.black) : getResources()
                    .getColor(R.color.white));
            bind_phone.setTextColor(isphone == true ? getResources().getColor(R.color.black) :
                    getResources().getColor(R.color.white));
        } else if ("weibo".equals(account.getMain())) {
            bind_wb.setVisibility(View.GONE);
            bind_qq.setBackgroundResource(isqq == false ? R.drawable.unbind_selector : R.drawable.bind_selector);
            bind_phone.setBackgroundResource(isphone == true ? R.drawable.bind_selector : R.drawable.unbind_selector);
            bind_qq.setText(isqq == true ? "解绑" : "绑定");
            bind_phone.setText(isphone == true ? "解绑" : "绑定");
            bind_qq.setTextColor(isqq == true ? getResources().getColor(R.color.black) : getResources()
                    .getColor(R.color.white));
            bind_phone.setTextColor(isphone == true ? getResources()
                    .getColor(R.color.black) : getResources().getColor(R.color.white));

        } else if ("phone".equals(account.getMain())) {
            bind_phone.setVisibility(View.GONE);
            bind_wb.setText(isweibo == true ? "解绑" : "绑定");
            bind_qq.setText(isqq == true ? "解绑" : "绑定");
            bind_qq.setBackgroundResource(isqq == false ? R.drawable.unbind_selector : R.drawable.bind_selector);
            bind_wb.setBackgroundResource(isweibo == true ? R.drawable.bind_selector : R.drawable.unbind_selector);
            bind_wb.setTextColor(isweibo == true ? getResources().getColor(R.color.black) : getResources()
                    .getColor(R.color.white));
            bind_qq.setTextColor(isqq == true ? getResources().getColor(R.color.black) : getResources()
                    .getColor(R.color.white));
        }

        // Name labels are filled only for bound services and cleared otherwise, so redrawing after
        // an unbind removes the old name.
        if (account.getWeibo() != null && account.getWeibo().length() != 0) {
            weibo_name.setText(account.getWeiboName());
        } else {
            weibo_name.setText("");
        }
        if (account.getQq() != null && account.getQq().length() != 0) {
            qq_name.setText(account.getQqName());
        } else {
            qq_name.setText("");
        }
        // The phone row shows the number itself rather than a display name.
        if (account.getPhone() != null && account.getPhone().length() != 0) {
            phone_num.setText(account.getPhone());
        } else {
            phone_num.setText("");
        }
    }

    /**
     * Both dialogs are built in findview; onClick assumes they exist.
     */
    Dialog cancalDialog = null;
    Dialog bindDialog = null;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.bind_wb:
                // Bound: remember "sina" and ask to confirm the unbind. Unbound: start Weibo SSO
                // through a fresh OAuth2 client whose listener binds on success. The Weibo tag
                // here is "sina", while getMain uses "weibo".
                if (account.getWeibo() != null &&
                        account.getWeibo().length() != 0) {
                    type = "sina";
                    cancalDialog.show();
                } else {
                    authclient =
                            BaseOpenShareKit.getOAuth2Client(AccountSetActivity.this,
                                    "sina", TangYuanSharedPrefUtils.getInstance());
                    authclient.startSsoAuthorize(AccountSetActivity.this,
                            new AuthResponseListener("sina", true));
                }
                break;
            case R.id.bind_qq:


                // Same flow for QQ; the early return ends onClick just as break would.
                if (account.getQq() != null && account.getQq().length() != 0) {
                    type = "qq";
                    cancalDialog.show();
                    return;
                } else {
                    authclient =
                            BaseOpenShareKit.getOAuth2Client(AccountSetActivity.this,
                                    "qq", TangYuanSharedPrefUtils.getInstance());
                    authclient.startSsoAuthorize(AccountSetActivity.this,
                            new AuthResponseListener("qq", true));
                }
                break;
            case R.id.bind_phone: {
                // No phone yet opens registration in mode 1; a bound phone goes to the unbind
                // confirmation instead.
                if (account.getPhone() == null ||
                        account.getPhone().length() == 0) {
                    Intent intent = new Intent(AccountSetActivity.this, PhoneNumRegister.class);
                    intent.putExtra(PhoneNumRegister.type, 1);
                    startActivity(intent);
                } else {
                    type = PHONE;
                    cancalDialog.show();
                }
            }
            break;
            case R.id.pw_set_layout: {
                // Password setup needs a phone: without one, bindDialog prompts to bind first;
                // otherwise registration opens in mode 4 with fromtype 1.
                if (account.getPhone() == null ||
                        account.getPhone().length() == 0) {
                    bindDialog.show();
                } else {
                    Intent intent = new Intent(AccountSetActivity.this, PhoneNumRegister.class);
                    intent.putExtra(PhoneNumRegister.type, 4);
                    intent.putExtra(PhoneNumRegister.fromtype, 1);
                    startActivity(intent);
                }
            }
            break;
            case R.id.contacts_set_layout: {
                // A tap while the wait dialog is showing starts nothing.
                if (!waitdialog.isShowing()) {
                    waitdialog.show();
                    new SyncContactsTask(AccountSetActivity.this)
                            .execute(new String[] { "true", "true" });
                }
            }
            break;

        }
    }

    /**
     * Client of the latest bind attempt; each Weibo or QQ bind tap replaces it.
     */
    OAuth2Client authclient = null;

    /**
     * Bridges SSO results to BindTask: success runs the bind or unbind for its own type, and any
     * failure or cancel shows the same bind-failed toast.
     */
    class AuthResponseListener implements AuthListener {
        String type = null;
        boolean isBind = false;

        public AuthResponseListener(String type, boolean isbind) {
            this.type = type;
            isBind = isbind;
        }

        @Override
        public void onComplete(Bundle values) {
            // The returned values bundle is not read; isBind travels as "true" or "false" text
            // because BindTask takes strings.
            new BindTask().execute(type, isBind + "");
        }

        @Override
        public void onWeiboException(AuthException e) {
            Toast.makeText(AccountSetActivity.this, "绑定失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(AuthDialogError e) {
            Toast.makeText(AccountSetActivity.this, "绑定失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel() {
            Toast.makeText(AccountSetActivity.this, "绑定失败", Toast.LENGTH_SHORT).show();
        }
    }

    class BindTask extends AsyncTask<String, Integer, Boolean> {
        String errorMsg;


        @Override
        protected Boolean doInBackground(String... args) {

            String type = args[0];
            boolean isBind = Boolean.valueOf(args[1]);

            String appVersion = TangYuanApp.getInstance().getFormatVersionCode();
            String uniqueId = TangYuanApp.getInstance().getFormatDeviceUnique();
            try {
                // For PHONE only unbinding is handled, and an unknown tag makes no call; both
                // still reach refresh and report success.
                if (type.equals("qq")) {
                    if (isBind) {
                        AccountManager.getInstance().bindQQ(appVersion, uniqueId);
                    } else {
                        AccountManager.getInstance().unbindQQ();
                    }
                } else if (type.equals("sina")) {
                    if (isBind) {
                        AccountManager.getInstance().bindWeibo(appVersion, uniqueId);
                    } else {
                        AccountManager.getInstance().unbindWeibo();
                    }
                } else if (type.equals(PHONE)) {
                    if (!isBind) {
                        AccountManager.getInstance().unbindphone();
                    }
                }
                // Runs only when the bind call did not throw, so the stored account is reloaded
                // after each successful change.
                AccountManager.getInstance().refresh();
            } catch (Exception e) {
                // An ErrorMsgException supplies errorMsg for the failure toast; any other failure
                // uses a generic message.
                if (e instanceof ErrorMsgException) {
                    errorMsg = ((ErrorMsgException) e).getErrorMsg();
                } else {
                    errorMsg = "失败";
                }
                return false;
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                Toast.makeText(AccountSetActivity.this, "成功", Toast.LENGTH_SHORT)
                        .show();
            } else {
                Toast.makeText(AccountSetActivity.this, errorMsg, Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }
}
