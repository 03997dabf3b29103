/*
 * Shows the final online-signing step: the signed document's zip URL from the host activity's
 * OnLineSign, a button to copy it and a field for sending it by e-mail. Copying puts the shown URL
 * text on the system clipboard. Sending checks login and e-mail format and then runs
 * SendEmailTask, which blocks the screen with a loading dialog until the server replies and
 * reports success or the server's error text in a toast. Close pops the whole fragment back stack
 * and then hands back-navigation to the activity. The host must be an OnLineSignFragmentsActivity,
 * since it is cast to that type to read the sign data.
 */
package com.lordalio.module.write.onlinesign.fragments;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;
import com.lordalio.content.bean.onlinesign.OnLineSign;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.net.request.OnLineSignJAO;
import com.lordalio.module.common.dialog.LoadingDialog;
import com.lordalio.module.write.onlinesign.OnLineSignFragmentsActivity;
import com.lordalio.module.write.onlinesign.view.OnLineSignStatusView;
import com.lordalio.util.StringUtils;

/**
 * 在线签约：复制电子档地址或发送至邮箱的界面
 */

public class OnlineSignMailFragment extends OnlineSignBaseFragment {
    private TextView tvZipUrl;
     private TextView tvCopy;
     private TextView tvSendEmail;
     private EditText editTextEmail;
     private TextView tvclose;
     private OnLineSignStatusView onLineSignStatusView = null;

    @Override
    public int getLayoutId() {
        // Returns the same layout that onCreateView inflates directly.
        return R.layout.fragment_onlinesign_mail;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
       View view= inflater.inflate(R.layout.fragment_onlinesign_mail, container, false);
        tvclose=(TextView)view.findViewById(R.id.btn_onlinesign_close);
        onLineSignStatusView = (OnLineSignStatusView) view.findViewById(R.id.onlinesign_status_view);
        // Passes step 4 to the status indicator for this screen.
        onLineSignStatusView.setStatus(4);
        tvZipUrl=(TextView)view.findViewById(R.id.tv_url);
        tvCopy=(TextView) view.findViewById(R.id.tv_mail_copy);
        tvSendEmail=(TextView)view.findViewById(R.id.tv_mail_send);
        editTextEmail=(EditText)view.findViewById(R.id.tv_mail);
        // Views must be looked up first, since both calls below use them.
        initMailView();
        setActionListener();
       return  view;
    }
    private void initMailView() {
        OnLineSignFragmentsActivity  activity=(OnLineSignFragmentsActivity)  getActivity();
        OnLineSign onLineSign=activity.getOnLineSign();
        // With a blank zip URL, the TextView keeps the layout's own text.
        if (!com.lordalio.util.StringUtils.isBlank(onLineSign.getZip_url())) {
            tvZipUrl.setText(onLineSign.getZip_url());
        }
    }
    private void setActionListener() {

        tvCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies whatever the URL TextView shows, which is the layout's default text if no
                // URL was set.
                ClipboardManager cm = (ClipboardManager)getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE);
                // 创建普通字符型ClipData
                ClipData mClipData = ClipData.newPlainText("simple text",  tvZipUrl.getText());
                // 将ClipData内容放到系统剪贴板里。
                cm.setPrimaryClip(mClipData);
                Toast.makeText(getActivity(),"复制成功!",Toast.LENGTH_LONG).show();
            }
        });

        tvSendEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the user is not logged in, the click does nothing and shows no message.
                if (AccountManager.getInstance().isLogined()) {
                    String email = editTextEmail.getText().toString();
                    // Blank input, including spaces only, is rejected before the format check.
                    if (StringUtils.isEmpty(email) || StringUtils.isBlank(email)) {
                        Toast.makeText(getActivity(), "请输入邮箱", Toast.LENGTH_SHORT).show();
                    } else {
                        if (StringUtil.isEmail(email)) {
                            OnLineSignFragmentsActivity activity = (OnLineSignFragmentsActivity) getActivity();
                            OnLineSign onLineSign = activity.getOnLineSign();
                            // The user id and sign id are turned into strings; the e-mail text is
                            // read again from the field.
                            SendEmailTask sendEmailTask = new SendEmailTask(editTextEmail.getText().toString(), AccountManager.getInstance().getUcId() + "", onLineSign.getId() + "");
                            sendEmailTask.execute();
                        } else {
                            Toast.makeText(getActivity(), "请输入正确邮箱格式", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

            }
        });
        tvclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1 = POP_BACK_STACK_INCLUSIVE
                getFragmentManager().popBackStack (null,1);
                // With the back stack now empty, the activity's own back handling decides what
                // happens next.
                getActivity().onBackPressed();
            }
        });

    }

    class SendEmailTask extends AsyncTask<Long, Integer, Boolean> {
        private String email;
        private String user_id;
        private String license_id;
        /**
         * Created only once per task instance, on first onPreExecute.
         */
        private LoadingDialog loadingDialog;
        /**
         * Set only when the request throws ErrorMsgException; otherwise it stays null.
         */
        private String errormsg;

        public SendEmailTask(String email,String user_id,String   license_id) {
            super();
            this.email=email;
            this.user_id=user_id;
            this.license_id=license_id;
        }

        @Override
        protected void onPreExecute() {
            if (loadingDialog==null) {
                loadingDialog = new LoadingDialog(getActivity(), "正在加载...");
                // Non-cancellable, so the user cannot leave while the request is running.
                loadingDialog.setCancelable(false);
                loadingDialog.setCanceledOnTouchOutside(false);
            }
            loadingDialog.show();
        }

        @Override
        protected Boolean doInBackground(Long... params) {
            // Starts as false, so a caught ErrorMsgException ends as failure.
            Boolean result=false;
            try {
                result = OnLineSignJAO.getInstance().sendOnlineSignEmail(email, user_id,  license_id);
            } catch (ErrorMsgException e) {
                e.printStackTrace();
                errormsg = e.getErrorMsg();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if(loadingDialog!=null&&loadingDialog.isShowing()){
                loadingDialog.dismiss();
            }
            // A failure with no server message falls back to a generic "出错啦" toast.
            if (StringUtils.isBlank(errormsg)) {
                errormsg = "出错啦";
            }

            if (result) {
                Toast.makeText(getActivity(), "邮件发送成功~", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(),errormsg, Toast.LENGTH_SHORT).show();
            }
        }
    }


}
