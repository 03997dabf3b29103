/*
 * Final screen of the signing flow. It shows a group number to join, lets the user copy the number
 * or open the group through a deep link, mails the agreement to an entered address and opens chat.
 * initViews first shows a fixed number chosen from the entity and the user id, then asks the
 * injected presenter for the real group. onQQGroupLoaded replaces that number and stores the key
 * that a tap on the number needs. The presenter answers through onAgreementEmailSent, showError
 * and onQQGroupLoaded, and two main-thread event subscribers drive the progress dialog from
 * DownloadEvent updates.
 */
package com.lordalio.module.write.onlinesign.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.ixneren.gluepudding.bean.BaseBean;
import com.ixneren.gluepudding.util.ClickUtil;
import com.ixneren.gluepudding.util.ClipboardUtil;
import com.lordalio.R;
import com.lordalio.base.AppComponent;
import com.lordalio.content.bean.onlinesign.QQGroupInfo;
import com.lordalio.content.session.AccountManager;
import com.lordalio.module.setting.feedback.ChatActivity;
import com.lordalio.module.write.onlinesign.OnLineSignFragmentsActivity;
import com.lordalio.module.write.onlinesign.download.DownloadEvent;
import com.lordalio.module.write.onlinesign.presenter.QQGroupPresenterImpl;
import com.lordalio.module.write.onlinesign.contract.QQGroupView;
import com.lordalio.toast.ToastUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OnlineSuccessFragment extends OnlineSignBaseFragment<QQGroupPresenterImpl> implements QQGroupView {

    @BindView(R.id.tv_qq_num)
    TextView mTvQQNumber;
    @BindView(R.id.tv_qq_num_copy)
    TextView mTvCopyQQNumber;
    @BindView(R.id.et_input_user_email)
    EditText mEtInputUserEmail;
    @BindView(R.id.iv_onlinesign_close)
    TextView mBtnOnlinesignClose;
    @BindView(R.id.tv_contact_us)
    TextView mTvContactUs;
    @BindView(R.id.view_download_sign_agreement)
    View mViewDownloadSignAgreement;
    private QQGroupInfo.QQInfo qqInfo;


    private String entity;
    private boolean isBook;

    public static OnlineSuccessFragment newInstance(String entity) {
        OnlineSuccessFragment fragment = new OnlineSuccessFragment();
        Bundle args = new Bundle();
        args.putString("entity", entity);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_online_success;
    }

    @Override
    protected void injectComponent(AppComponent appComponent) {
        // The presenter comes from this injection, so it must run before initViews calls
        // presenter.
        appComponent.inject(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void downloadState(DownloadEvent downloadEvent) {
        if (downloadEvent != null) {
            if (!TextUtils.isEmpty(downloadEvent.message)) {
                ToastUtil.showShortToast(context, downloadEvent.message);
            } else {
                getDialog().setProgress(String.format("已下载%s", downloadEvent.progress));
                showProgressDialog();
                if (downloadEvent.progress == 100) {
                    getDialog().setProgress("");
                    dismissProgressDialog();
                    ToastUtil.showShortToast(context, "下载成功");
                }
            }
        }

    }

    @Override
    public void onAgreementEmailSent(BaseBean baseBean) {
        dismissProgressDialog();
        // The address in the toast is read from the field when the reply arrives, not captured at
        // send time.
        ToastUtil.showShortToast(context, String.format("协议已经发送到%s", mEtInputUserEmail.getText().toString()));
    }


    @Override
    public void initArguments() {
        // Parsed the same way as on the start screen: only the string book sets isBook, and
        // missing arguments give an empty entity.
        entity = getArguments() == null ? "" : getArguments().getString("entity");
        if (entity != null) {
            isBook = entity.equals("book");
        }
    }

    @Override
    protected void goBack() {
        super.goBack();
        activity.finish();
    }

    /**
     * Runs on the main thread. An event with a message closes the dialog; its toast comes from
     * downloadState. Progress below 100 keeps the dialog up; 100 or more closes it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadEvent(DownloadEvent event) {
        if (!TextUtils.isEmpty(event.message)) {
            dismissProgressDialog();
            return;
        }
        if (event.progress < 100) {
            showProgressDialog();
        } else {
            dismissProgressDialog();

        }
    }


    @Override
    public void complete() {
    }


    @Override
    protected void showStatus() {
    }

    @Override
    public void showError(Exception e) {
        // Closes the dialog opened by the email send, so a failed request does not leave it
        // showing.
        dismissProgressDialog();
        ToastUtil.showShortToast(context, "请求失败，请稍后重试");
    }


    @Override
    public void onQQGroupLoaded(QQGroupInfo qqGroupInfo) {
        if (qqGroupInfo != null) {
            QQGroupInfo.QQInfo qGroupInfo = qqGroupInfo.data;
            if (qGroupInfo != null) {
                // Keeps the group info so a later tap on the number can open the group with its
                // key; a null reply or null data keeps the fallback number.
                this.qqInfo = qGroupInfo;
                mTvQQNumber.setText(qGroupInfo.qq_num);
            }
        }
    }

    @Override
    public void initViews() {
        mOnlinesignStatusView.setStatus(10);
        // An empty listener, so taps on the status steps do nothing on this screen.
        mOnlinesignStatusView.setOnItemClickListener(position -> {
        });
        OnLineSignFragmentsActivity onLineSignFragmentsActivity = (OnLineSignFragmentsActivity) getActivity();
        ClickUtil.setViewClickListener(mBtnOnlinesignClose, mView -> {
            onLineSignFragmentsActivity.finish();
        });
        // This fallback number is shown until the group request returns. The author entity gets
        // one fixed value, and any other entity picks by user id parity: id 7 is odd and gets the
        // third literal.
        String qq = "";
        if (entity.equals("author")) {
            qq = "100000001";
        } else {
            qq = AccountManager.getInstance().getUserId() % 2 == 0 ? "100000002" : "100000003";
        }

        mTvQQNumber.setText(qq);

        ClickUtil.setViewClickListener(mTvQQNumber, mView -> {
            // Before the group loads there is no key, so the tap is ignored.
            if (qqInfo != null) {
                openQQGroup(qqInfo.android_key);
            }

        });
        ClickUtil.setViewClickListener(mTvCopyQQNumber, mView -> {
            // Copies the number currently shown, which is the loaded one once onQQGroupLoaded has
            // run.
            if (ClipboardUtil.copyToClipboard(mTvQQNumber.getText().toString().trim())) {
                ToastUtil.showShortToast(context, "已经复制到剪切板");
            }
        });
        mTvContactUs.setText(Html.fromHtml("<font color='#989898'>签约过程中遇到问题可</font><font color='#ff6846'>咨询小编</font>"));

        ClickUtil.setViewClickListener(mTvContactUs, mView -> ChatActivity.start(context));
        ClickUtil.setViewClickListener(mViewDownloadSignAgreement, mView -> {
            // Only checks that the field is non-empty and contains @, so a@b is sent and abc gets
            // the error toast. The license id is sent as text, and the dialog opened here is
            // closed by onAgreementEmailSent or showError.
            if (!TextUtils.isEmpty(mEtInputUserEmail.getText()) && mEtInputUserEmail.getText().toString().contains("@")) {
                showProgressDialog();
                presenter.sendAgreementEmail(onLineSign.licenseInfo.id + "", mEtInputUserEmail.getText().toString());
            } else {
                ToastUtil.showShortToast(context, "请输入正确的邮箱地址");
            }
        });
        // Book entries fetch the group by the book id, and all others by the user id as a string.
        // Nothing is fetched when there is no activity or sign record.
        if (onLineSignFragmentsActivity != null && onLineSignFragmentsActivity.getOnLineSign() != null) {
            if (isBook) {
                //书籍qq群
                presenter.fetchQQGroup(entity, onLineSignFragmentsActivity.getOnLineSign().book_info.id);
            } else {
                //作者的qq群
                presenter.fetchQQGroup(entity, AccountManager.getInstance().getUserId() + "");
            }
        }
    }

    public boolean openQQGroup(String key) {
        // Returns false without trying when the key is empty.
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        Intent intent = new Intent();
        // The key is appended to an inner address that is already URL-encoded, so it becomes the
        // last value of that encoded query.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }

    }


}
