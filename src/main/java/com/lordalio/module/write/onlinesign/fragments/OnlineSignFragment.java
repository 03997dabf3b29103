/*
 * Shows whether the current license is signed and opens the agreement in a web view.
 * refreshSignState sets the state label and button text from the license status and prefetches the
 * matching URL. On click, the button's text decides whether the preview or the contract opens. If
 * that URL hasn't arrived yet, the click shows a dialog and requests it; onAgreementLoaded or
 * onPreviewLoaded store it and close the dialog without opening anything, so a second tap opens
 * the page. onResume asks the host activity to request fresh sign data.
 */
package com.lordalio.module.write.onlinesign.fragments;

import android.text.Html;
import android.widget.TextView;

import butterknife.BindView;

import com.ixneren.gluepudding.util.ClickUtil;
import com.lordalio.R;
import com.lordalio.base.AppComponent;
import com.lordalio.content.bean.onlinesign.OnlineSignAgreementInfo;
import com.lordalio.content.bean.onlinesign.OnlineSignPreviewInfo;
import com.lordalio.helper.IdCardUtil;
import com.lordalio.helper.analytics.SensorsTracker;
import com.lordalio.module.discover.campaign.GeneralWebViewActivity;
import com.lordalio.module.setting.feedback.ChatActivity;
import com.lordalio.module.write.onlinesign.OnLineSignFragmentsActivity;
import com.lordalio.module.write.onlinesign.contract.SignPreviewView;
import com.lordalio.module.write.onlinesign.presenter.SignPreviewPresenterImpl;

import org.json.JSONException;
import org.json.JSONObject;

public class OnlineSignFragment extends OnlineSignBaseFragment<SignPreviewPresenterImpl> implements SignPreviewView {

    @BindView(R.id.tv_user_sign_state)
    TextView mTvUserSignState;
    @BindView(R.id.tv_user_sign_message)
    TextView mTvUserSignMessage;
    @BindView(R.id.tv_contact_us)
    TextView mTvContactUs;

    /**
     * Both URLs are filled by the load callbacks and stay null until a response carries a non-null
     * URL; a response without one never clears an earlier value.
     */
    private String previewUrl;
    private String contractUrl;


    @Override
    protected void injectComponent(AppComponent component) {
        component.inject(this);
    }

    @Override
    public void initViews() {
        ClickUtil.setViewClickListener(mTvUserSignMessage, view -> {
            // The label set in refreshSignState picks the action: "查看协议" (shown for a signed
            // license) opens the preview, and any other label opens the contract.
            if (mTvUserSignMessage.getText().equals("查看协议")) {
                openPreview();
            } else {
                openContract();
                // Opening the contract is also reported to analytics; the book and identity
                // properties are added only when their data is present.
                JSONObject properties = new JSONObject();
                try {
                    // Casts the host, so this fragment must live in an
                    // OnLineSignFragmentsActivity.
                    properties.put("protocolType", ((OnLineSignFragmentsActivity) activity).protocolEntity);
                    if (onLineSign != null && onLineSign.book_info != null) {
                        properties.put("bookId", onLineSign.book_info.id);
                        properties.put("bookName", onLineSign.book_info.name);
                    }
                    if (onLineSign != null && onLineSign.licenseUserInfo != null) {
                        properties.put("isAdult", !IdCardUtil.isOlderThan(18, onLineSign.licenseUserInfo.getIdentity_code()));
                    }
                    SensorsTracker.getInstance().trackEvent("onlineSignButtonClick", properties);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        mTvContactUs.setText(Html.fromHtml("<font color='#989898'>签约过程中遇到问题可</font><font color='#ff6846'>咨询小编</font>"));
        ClickUtil.setViewClickListener(mTvContactUs, view -> {
            ChatActivity.start(context);
        });
        refreshSignState();
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
    }

    @Override
    public void complete() {
        dismissDialog();
    }
    @Override
    protected void initToolbar() {
        super.initToolbar();
        titleView.setText("在线签约");
    }

    @Override
    protected void goBack() {
        super.goBack();
        activity.finish();
    }
    @Override
    protected void showStatus() {
        mOnlinesignStatusView.setStatus(3);
    }

    public void refreshSignState() {
        // Expects onLineSign to be set, and does nothing without license info or a presenter.
        // Status 6 shows the signed state and prefetches the preview URL; any other status shows
        // the pending state and prefetches the contract URL.
        if (onLineSign.licenseInfo != null && presenter != null) {
            if (onLineSign.licenseInfo.status == 6) {
                mTvUserSignState.setText("已签署");
                mTvUserSignMessage.setText("查看协议");
                presenter.fetchPreview(onLineSign.licenseInfo.license_num, "" + onLineSign.licenseInfo.id);
            } else {
                mTvUserSignState.setText("待签署");
                mTvUserSignMessage.setText("签署");
                presenter.fetchAgreementInfo("" + onLineSign.licenseInfo.id, onLineSign.licenseInfo.license_num);
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // getActivity returns null when the fragment is detached, and the refresh request is then
        // skipped.
        OnLineSignFragmentsActivity activity = (OnLineSignFragmentsActivity) getActivity();
        if (activity != null) {
            activity.requestSignData();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_online_sign;
    }

    @Override
    public void showError(Exception e) {
        // Only closes the dialog; the cached URL is left as it was, so the next tap repeats the
        // request.
        dismissDialog();
    }

    private void openPreview() {
        // With no cached URL this only shows a dialog and starts the request; onPreviewLoaded
        // stores the result without opening it.
        if (previewUrl != null) {
            GeneralWebViewActivity.start(context, previewUrl);
        } else {
            showDialog();
            presenter.fetchPreview(onLineSign.licenseInfo.license_num, "" + onLineSign.licenseInfo.id);
        }
    }

    private void openContract() {
        if (contractUrl != null) {
            GeneralWebViewActivity.start(context, contractUrl);
        } else {
            showDialog();
            presenter.fetchAgreementInfo("" + onLineSign.licenseInfo.id, onLineSign.licenseInfo.license_num);
        }
    }

    @Override
    public void onAgreementLoaded(OnlineSignAgreementInfo info) {
        dismissDialog();
        // The dialog is dismissed whatever the result, and contractUrl keeps its old value when
        // the response has none.
        if (info != null && info.data != null && info.data.contract_url != null) {
            contractUrl = info.data.contract_url;
        }
    }

    @Override
    public void onPreviewLoaded(OnlineSignPreviewInfo info) {
        dismissDialog();
        if (info != null && info.data != null && info.data.preview_url != null) {
            previewUrl = info.data.preview_url;
        }
    }
}
