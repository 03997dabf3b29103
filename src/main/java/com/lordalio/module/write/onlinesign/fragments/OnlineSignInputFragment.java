/*
 * Drives the online-signing input form: it collects identity, contact and bank details, checks
 * them on the device, then runs a chain of server verification steps before the final submit. Form
 * text is saved to AppPrefs under the license id in onStop and restored during setup.
 * LoadBankDataTask fills the bank list and the district tree that the two picker dialogs need.
 * Picker results, upload results and real-name results arrive through EventBus on the main thread,
 * and the presenter reports back through the VerifyView callbacks. Those callbacks call submitSign
 * again once isVerified is true, so every check reruns before submitUserInfo, after which the
 * pending page replaces this fragment.
 */
package com.lordalio.module.write.onlinesign.fragments;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.ixneren.gluepudding.bean.BaseBean;
import com.ixneren.gluepudding.execption.ApiException;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.ClickUtil;
import com.ixneren.gluepudding.util.FileUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;
import com.lordalio.base.AppComponent;
import com.lordalio.config.StoragePaths;
import com.lordalio.content.bean.onlinesign.CheckCertificateStatus;
import com.lordalio.content.bean.onlinesign.CheckElementsResult;
import com.lordalio.content.bean.onlinesign.OnLineSign;
import com.lordalio.content.bean.onlinesign.RealNameCheckResult;
import com.lordalio.content.bean.withdraw.BankBasic;
import com.lordalio.content.bean.withdraw.BankcardBasic;
import com.lordalio.content.bean.withdraw.DistrictBasic;
import com.lordalio.content.bean.withdraw.UserBankcardInfo;
import com.lordalio.content.json.WithdrawJsonParser;
import com.lordalio.content.manager.AppPrefs;
import com.lordalio.content.net.request.WithdrawApi;
import com.lordalio.content.session.AccountManager;
import com.lordalio.helper.IdCardUtil;
import com.lordalio.helper.SimpleTextWatcher;
import com.lordalio.message.onlinesign.RealNameSuccessMessage;
import com.lordalio.message.onlinesign.UploadGuardianInfoMessage;
import com.lordalio.message.onlinesign.UploadImageMessage;
import com.lordalio.message.user.withdraw.CheckButtonEnableMessage;
import com.lordalio.module.common.dialog.MessageDialog;
import com.lordalio.module.common.dialog.TipDialog;
import com.lordalio.module.discover.campaign.GeneralWebViewActivity;
import com.lordalio.module.setting.feedback.ChatActivity;
import com.lordalio.module.user.withdraw.dialog.BankPickerDialog;
import com.lordalio.module.user.withdraw.dialog.DistrictPickerDialog;
import com.lordalio.module.user.withdraw.util.RevertingCardWatcher;
import com.lordalio.module.write.onlinesign.GuardianActivity;
import com.lordalio.module.write.onlinesign.OnLineSignFragmentsActivity;
import com.lordalio.module.write.onlinesign.UploadIdentityCardActivity;
import com.lordalio.module.write.onlinesign.VerifyRealNameActivity;
import com.lordalio.module.write.onlinesign.dialog.ImageTipDialog;
import com.lordalio.module.write.onlinesign.presenter.VerifyPresenterImpl;
import com.lordalio.module.write.onlinesign.contract.VerifyView;
import com.lordalio.toast.ToastUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Keeps verification state that lasts between presenter responses: isVerified, accountId, the
 * cached failed input and the certificate poll counter are all read by later callbacks, so they
 * must be set in the order the callbacks arrive.
 */
public class OnlineSignInputFragment extends OnlineSignBaseFragment<VerifyPresenterImpl> implements View.OnClickListener, VerifyView{

  /**
   * Set true once the server reports the identity verified or a result status of 5. While it is
   * false, submitSign starts verification instead of submitting.
   */
  private boolean isVerified;
  /**
   * Wall-clock milliseconds at which verifyRealName was sent. onRealNameChecked subtracts it to
   * shorten the wait before opening VerifyRealNameActivity.
   */
  private long verifyStartTime;
  /**
   * One status dialog is reused for every verification stage. showStatusDialog changes its image,
   * title and button instead of creating a new dialog.
   */
  private ImageTipDialog loadingDialog;
  /**
   * Account id from the last real-name check. Every later checkCertificate call passes it, so it
   * stays null until onRealNameChecked has seen data.
   */
  private String accountId;
  /**
   * restoreFormData makes this visible with the license's extra_info text when that text is
   * non-null.
   */
  @BindView(R.id.unpass_view)
  View unpassView;
  @BindView(R.id.unpass_textView)
  TextView unpassTextView;
  /**
   * Extra inputs for the bank-card owner. submitSign requires and sends the owner's id and phone
   * only while this group is visible, and it starts hidden.
   */
  @BindView(R.id.view_extra_bank_owner_info)
  ViewGroup mViewExtrBankOwnerInfo;
  /**
   * Guardian section. The certificate-number watcher shows or hides it from the isEighteenDigitId
   * result.
   */
  @BindView(R.id.view_child_layout)
  ViewGroup mViewChildLayout;

  public static OnlineSignInputFragment newInstance(){
    return new OnlineSignInputFragment();
  }


  @Override
  public void initViews(){
    // The dialog must exist before any presenter callback, because showStatusDialog uses it
    // directly.
    loadingDialog = new ImageTipDialog(context, R.style.ImageTipDialogStyle);
    loadingDialog.initView();

    mViewExtrBankOwnerInfo.setVisibility(View.GONE);
    mViewChildLayout.setVisibility(View.GONE);

    // EventBus throws when the same subscriber registers twice, so this check keeps repeated
    // initViews calls from failing.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
    bindListeners();
    // When nobody is logged in, userId keeps its default of 0, and that value is still passed to
    // the bank data task.
    if (AccountManager.getInstance().isLoggedIn()) {
      userId = AccountManager.getInstance().getUserId();
    }

    //加载银行及地区数据
    LoadBankDataTask loadBankDataTask = new LoadBankDataTask();
    // Runs in the background. The bank and district pickers stay unusable until onPostExecute has
    // stored the results.
    loadBankDataTask.execute(userId);
    // This runs after bindListeners, so restored text passes through the watchers. For example,
    // setting the certificate number recomputes isEighteenDigitId and the guardian section's
    // visibility.
    restoreFormData();

    mTvAgreement.setText(Html.fromHtml("同意<font color='#ff5000'>《数字证书使用协议》</font>提交后我们会为你申请数字证书进行线上电子签约"));
    ClickUtil.setViewClickListener(mTvAgreement, v -> GeneralWebViewActivity.start(context, "http://i.novel-app.example/sign/cer/agreement/index.html"));
    // The agreement starts checked. submitSign still refuses to continue if the user unchecks it.
    mCbAgreement.setChecked(true);
  }


  @BindView(R.id.back_button)
  View backButton;
  @BindView(R.id.edit_realname)
  EditText editRealName;
  @BindView(R.id.edit_certificate_number)
  EditText editCertificateNumber;
  @BindView(R.id.edit_mail_address)
  EditText editMailAddress;
  @BindView(R.id.edit_phone)
  EditText editPhone;
  @BindView(R.id.edit_qq)
  EditText editQQ;
  @BindView(R.id.bank_name)
  TextView tvBankName;
  @BindView(R.id.owner_name)
  EditText tvOwnerName;
  @BindView(R.id.edit_bank_number)
  EditText editBankNumber;
  @BindView(R.id.edit_subbranch_name)
  EditText editSubbranchName;
  @BindView(R.id.subbranch_district)
  TextView tvSubbranchDistrict;
  @BindView(R.id.my_next_step)
  TextView tvNextStep;
  @BindView(R.id.notice)
  TextView tvNotice;
  @BindView(R.id.tv_contact_us)
  TextView mTvContactUs;
  @BindView(R.id.tv_input_guardian_info)
  TextView mTvInputGuardianInfo;
  @BindView(R.id.tv_upload_bank_card_owner_idnetity)
  TextView mTvUploadBankCardOwnerIdnetity;
  @BindView(R.id.cb_agreement)
  CheckBox mCbAgreement;
  @BindView(R.id.tv_is_identity_chosen)
  TextView mTvIsIdentityChosen;
  @BindView(R.id.tv_agreement)
  TextView mTvAgreement;
  @BindView(R.id.et_bank_card_owner_card_id)
  EditText mEtBankCardOwnerCardId; // 银行卡持有者身份证id
  @BindView(R.id.et_bank_card_owner_card_mobile)
  EditText mEtBankCardOwnerCardMobile; // 银行卡持有者手机号


  /**
   * Validates the form from top to bottom and stops at the first failure with a toast, then builds
   * the request map. The ID-card images are checked before the contact fields. The guardian rule
   * and the owner-name rule both depend on isEighteenDigitId as set by the certificate watcher.
   * Presenter callbacks call this method again after verification, so every check reruns on the
   * current field values before submitUserInfo is reached.
   */
  private void submitSign(){
    OnLineSignFragmentsActivity activity =
        (OnLineSignFragmentsActivity) getActivity();
    if (activity == null)
      return;
    // The license data read here supplies license_id. A null activity returns above, before any
    // field is checked.
    OnLineSign onlinesign = activity.getOnLineSign();
    String realName = editRealName.getText().toString();
    if (StringUtil.isBlank(realName)) {
      ToastUtil.showShortToast(getActivity(), "请输入真实姓名");
      return;
    }
    // getWordLength counts by StringUtil's own rule, so this limit matches the truncation the
    // real-name watcher applies.
    if(StringUtil.getWordLength(realName) > 15){
      ToastUtil.showShortToast(getActivity(), "真实姓名不能超过15个字哦！");
      return;
    }
    String certificate_number = editCertificateNumber.getText().toString();
    if (StringUtil.isBlank(certificate_number)) {
      ToastUtil.showShortToast(getActivity(), "请输入证件号码");
      return;
    }
    if (!StringUtil.isIdentityNumber(certificate_number)) {
      ToastUtil.showShortToast(getActivity(), "请输入正确的证件号码");
      return;
    }

    // 根据证件号码自动获取性别生日
    final String userGender = IdCardUtil.getGender(certificate_number);
    // Builds a year-month-day string from the id number's birth parts. For example, if IdCardUtil
    // returns 2001, 05 and 09, the value is "2001-05-09".
    String userBirthday = String.format("%s-%s-%s", IdCardUtil.getBirthYear(certificate_number), IdCardUtil.getBirthMonth(certificate_number), IdCardUtil.getBirthDay(certificate_number));

    // Both images are required: the front at index 0 and the back at index 1. This is the same
    // order that restoreFormData and saveFormData use.
    if (!(identityImages.size() == 2 && !TextUtils.isEmpty(identityImages.get(0)) && !TextUtils.isEmpty(identityImages.get(1)))) {
      ToastUtil.showShortToast(context, "请上传身份证照片");
      return;
    }

    String address = editMailAddress.getText().toString();
    if (StringUtil.isBlank(address)) {
      ToastUtil.showShortToast(getActivity(), "请输入联系地址");
      return;
    }

    String mobileNumber = editPhone.getText().toString();
    if (StringUtil.isBlank(mobileNumber)) {
      ToastUtil.showShortToast(getActivity(), "请输入手机号码");
      return;
    }
    // Spaces are stripped before the format check, so digits typed in space-separated groups are
    // checked as one run.
    mobileNumber = mobileNumber.replaceAll(" ", "");
    if (!StringUtil.isMobileNumber(mobileNumber)) {
      ToastUtil.showShortToast(getActivity(), "请输入正确的手机号");
      return;
    }


    String qq = editQQ.getText().toString();
    if (StringUtil.isBlank(qq)) {
      ToastUtil.showShortToast(getActivity(), "请输入QQ号码");
      return;
    }

    // This compares the label text with the marker that onGuardianInfoUpload sets, so changing
    // either string breaks the rule.
    if (isEighteenDigitId && !mTvInputGuardianInfo.getText().equals("已经上传")) {
      ToastUtil.showShortToast(getActivity(), "请完善监护人信息");
      return;
    }

    String openAccountBank = tvBankName.getText().toString();
    if (StringUtil.isBlank(openAccountBank)) {
      ToastUtil.showShortToast(getActivity(), "请选择开户银行");
      return;
    }

    String addressee = tvOwnerName.getText().toString();
    if (StringUtil.isBlank(addressee)) {
      ToastUtil.showShortToast(getActivity(), "请输入开户人姓名");
      return;
    }

    // The account holder must match the signer only while isEighteenDigitId is false. The error is
    // also set on the field, so it stays visible after the toast is gone.
    if ((!isEighteenDigitId) && !addressee.equals(realName)) {
      ToastUtil.showShortToast(context, "请使用与签约人姓名一致的银行账户");
      tvOwnerName.setError("请使用与签约人姓名一致的银行账户");
      return;
    }

    String accountCode = editBankNumber.getText().toString();
    if (StringUtil.isBlank(accountCode)) {
      ToastUtil.showShortToast(getActivity(), "请输入银行卡号");
      return;
    } else {
      // This counts characters, while the bank-number watcher caps the field by
      // StringUtil.getWordLength at 15.
      if(accountCode.length() > 30){
        ToastUtil.showShortToast(getActivity(), "请输入正确的银行卡号");
        return;
      }
    }

    String accountAddressSubsidiary = editSubbranchName.getText().toString();
    if (StringUtil.isBlank(accountAddressSubsidiary)) {
      ToastUtil.showShortToast(getActivity(), "请输入分行名");
      return;
    }


    // The district text comes from the picker or from restored data, and it is split into region
    // fields further down.
    if (StringUtil.isBlank(tvSubbranchDistrict.getText().toString())) {
      ToastUtil.showShortToast(getActivity(), "请选择分行地址");
      return;
    }

    Map<String, String> params = new HashMap<String, String>();

    // Both owner values are read here, but they are only validated and sent while the extra owner
    // section is shown.
    String bankCardOwnerIdCode = mEtBankCardOwnerCardId.getText().toString();
    String bankCardOwnerMobile = mEtBankCardOwnerCardMobile.getText().toString();

    if (mViewExtrBankOwnerInfo.getVisibility() == View.VISIBLE) {
      if (StringUtil.isBlank(bankCardOwnerIdCode)) {
        ToastUtil.showShortToast(getActivity(), "请输入开户人身份证号码");
        return;
      } else {
        // Spaces are removed before storing, as is done for the signer's mobile number.
        bankCardOwnerIdCode = bankCardOwnerIdCode.replaceAll(" ", "");
        params.put("bank_card_owner_id_code", bankCardOwnerIdCode);
      }

      if (StringUtil.isBlank(bankCardOwnerMobile)) {
        ToastUtil.showShortToast(getActivity(), "请输入开户人手机号码");
        return;
      } else {
        bankCardOwnerMobile = bankCardOwnerMobile.replaceAll(" ", "");
        params.put("bank_card_owner_phone", bankCardOwnerMobile);
      }

    }

    if (!mCbAgreement.isChecked()) {
      ToastUtil.showShortToast(getActivity(), "申请签约需要同意数字证书使用协议~");
      return;
    }

    // params is a local map, so any earlier return simply discards the partly built request.
    params.put("user_id", String.valueOf(AccountManager.getInstance().getUserId()));
    params.put("license_id", String.valueOf(onlinesign.licenseInfo.id));


    params.put("real_name", realName);
    params.put("gender", userGender);
    params.put("birthday", userBirthday);
    params.put("address", address);
    params.put("identity_type", "大陆居民身份证");
    // Uppercasing turns a trailing lowercase x in the id number into X before it is sent.
    params.put("identity_code", certificate_number.replaceAll(" ", "").toUpperCase());
    params.put("mobile", mobileNumber.replaceAll(" ", ""));
    params.put("qq", qq);

    params.put("open_account_bank", openAccountBank);
    params.put("addressee", addressee);
    params.put("account_code", accountCode);
    // The district text is split on single spaces and blank pieces are dropped, so the two-space
    // separator from joinDistrictNames still gives clean parts. For example, "A  B  C" splits into
    // A, "", B, "", C, and A, B and C are kept.
    if (!StringUtil.isBlank(tvSubbranchDistrict.getText().toString())) {
      String address_array[] = tvSubbranchDistrict.getText().toString().split(" ");
      List<String> addressList = new ArrayList<String>();
      for (int i = 0; i < address_array.length; i++) {
        String address_item = address_array[i];
        if (!StringUtil.isBlank(address_item) && !StringUtil.isEmpty(address_item)) {
          addressList.add(address_item);
        }
      }

      // Three parts map to province, city and area, and two parts map to city and area. Any other
      // count adds no region keys, and the request is sent without them.
      if (addressList.size() == 3) {
        params.put("open_region_province", addressList.get(0));
        params.put("open_region_city", addressList.get(1));
        params.put("account_address_area", addressList.get(2));
      } else {
        if (addressList.size() == 2) {
          params.put("open_region_city", addressList.get(0));
          params.put("account_address_area", addressList.get(1));
        }
      }
    }

    params.put("account_address_subsidiary", accountAddressSubsidiary);

    // The same concatenation of name, id number and phone is stored when the server rejects an
    // input. A combination that was already rejected is stopped here with the stored message, and
    // no request is sent.
    String checkRealNameInfo = editRealName.getText().toString() + editCertificateNumber.getText().toString() + editPhone.getText().toString();
    if (!TextUtils.isEmpty(failedRealNameInfo) && failedRealNameInfo.equals(checkRealNameInfo)) {
      ToastUtil.showShortToast(context, failedRealNameMessage);
      return;
    }

    // The first pass only verifies. Once a callback sets isVerified and calls back into this
    // method, the same params are rebuilt and submitted.
    if (isVerified) {
      showProgressDialog();
      presenter.submitUserInfo(params);
    } else {
      showStatusDialog("正在验证实名状态...", 8);
      presenter.verifyRealName(realName, certificate_number, mobileNumber);
      // Recorded after the request is sent. onRealNameChecked uses it to pace the next screen.
      verifyStartTime = System.currentTimeMillis();
    }
  }

  // 实名校验失败时的姓名+证件号+手机号及对应提示
  private String failedRealNameInfo;
  private String failedRealNameMessage;

  /**
   * Wires the field watchers, click handlers and the notice dialog. Each length watcher cuts the
   * text to its limit with StringUtil.getSubword and keeps the cursor inside the shorter text. The
   * setText call fires the watcher again, but the text is then within the limit, so it does not
   * loop.
   */
  private void bindListeners(){
    tvBankName.setOnClickListener(this);
    tvSubbranchDistrict.setOnClickListener(this);
    tvNextStep.setOnClickListener(this);

    // The watcher is constructed with the field and is not kept in any field here.
    new RevertingCardWatcher(editCertificateNumber);

    editCertificateNumber.addTextChangedListener(new SimpleTextWatcher() {

      @Override
      public void afterTextChanged(Editable s) {
        String text = s.toString();
        // Caps the field at 9 units of StringUtil.getWordLength before the age check reads the
        // text.
        if (StringUtil.getWordLength(text) > 9) {
          int selectionEnd = editCertificateNumber.getSelectionEnd();
          String cutText = StringUtil.getSubword(text, 9);
          editCertificateNumber.setText(cutText);
          int newSelection = Math.min(selectionEnd, cutText.length());
          editCertificateNumber.setSelection(newSelection);
        }
        // Reads s after any truncation above has replaced the text. The result also decides
        // whether submitSign requires guardian info and whether it skips the owner-name match.
        isEighteenDigitId = IdCardUtil.isOlderThan(18, s.toString());

        if (isEighteenDigitId) {
          mViewChildLayout.setVisibility(View.VISIBLE);
        } else {
          mViewChildLayout.setVisibility(View.GONE);
        }
        // Clears any owner-name mismatch error, because the matching rule may have changed with
        // the new id.
        tvOwnerName.setError(null, null);
      }
    });

    editRealName.addTextChangedListener(new SimpleTextWatcher(){

      @Override
      public void afterTextChanged(Editable s) {
        String text = s.toString();
        if(StringUtil.getWordLength(text) > 15){
          int selectionEnd = editRealName.getSelectionEnd();
          String cutText = StringUtil.getSubword(text, 15);
          editRealName.setText(cutText);
          int newSelection = Math.min(selectionEnd, cutText.length());
          editRealName.setSelection(newSelection);
        }
      }
    });

    editBankNumber.addTextChangedListener(new SimpleTextWatcher(){

      @Override
      public void afterTextChanged(Editable s) {
        String text = s.toString();
        if(StringUtil.getWordLength(text) > 15){
          int selectionEnd = editBankNumber.getSelectionEnd();
          String cutText = StringUtil.getSubword(text, 15);
          editBankNumber.setText(cutText);
          int newSelection = Math.min(selectionEnd, cutText.length());
          editBankNumber.setSelection(newSelection);
        }
      }
    });
    editSubbranchName.addTextChangedListener(new SimpleTextWatcher(){

      @Override
      public void afterTextChanged(Editable s) {
        String text = s.toString();
        if(StringUtil.getWordLength(text) > 20){
          int selectionEnd = editSubbranchName.getSelectionEnd();
          String cutText = StringUtil.getSubword(text, 20);
          editSubbranchName.setText(cutText);
          int newSelection = Math.min(selectionEnd, cutText.length());
          editSubbranchName.setSelection(newSelection);
        }
      }
    });
    tvOwnerName.addTextChangedListener(new SimpleTextWatcher(){

      @Override
      public void afterTextChanged(Editable s) {
        String text = s.toString();
        if(StringUtil.getWordLength(text) > 15){
          int selectionEnd = tvOwnerName.getSelectionEnd();
          String cutText = StringUtil.getSubword(text, 15);
          tvOwnerName.setText(cutText);
          int newSelection = Math.min(selectionEnd, cutText.length());
          tvOwnerName.setSelection(newSelection);
        }
      }
    });
    editMailAddress.addTextChangedListener(new SimpleTextWatcher(){
      @Override
      public void afterTextChanged(Editable s) {
        String text = s.toString();
        if(StringUtil.getWordLength(text) > 50){
          int selectionEnd = editMailAddress.getSelectionEnd();
          String cutText = StringUtil.getSubword(text, 50);
          editMailAddress.setText(cutText);
          int newSelection = Math.min(selectionEnd, cutText.length());
          editMailAddress.setSelection(newSelection);
        }
      }
    });

    backButton.setOnClickListener(v -> {
      goBack();
      // Tracking runs after goBack, so the click is reported even when the host activity finishes.
      SensorsDataAutoTrackHelper.trackViewOnClick(v);
    });

    // Runs when focus leaves the owner field, and is skipped while isEighteenDigitId is true. When
    // either name is blank, the error is cleared instead of shown.
    tvOwnerName.setOnFocusChangeListener((v, hasFocus) -> {
      if (!hasFocus && !isEighteenDigitId) {
        String name01 = editRealName.getText().toString();
        String name02 = tvOwnerName.getText().toString();
        if (!name01.equals(name02) && !StringUtil.isBlank(name01) && !StringUtil.isBlank(name02)) {
          ToastUtil.showShortToast(context, "请使用与签约人姓名一致的银行账户");
          tvOwnerName.setError("请使用与签约人姓名一致的银行账户");
        } else {
          tvOwnerName.setError(null, null);
        }
      }
    });

    MessageDialog.Builder builder = new MessageDialog.Builder(getActivity());
    builder.setTitle("重要提示");
    builder.setMessage("1、如签约人的身份信息为<font color=\"#ff5000\">未成年人</font>，将额外需要提供监护人的身份证资料，证明监护关系的户口本资料，且需要下载打印<font color=\"#ff5000\">《监护人同意函》</font>，让监护人签字后拍照上传。<br>2、成年人必须使用本人开户的银行卡进行稿费结算，未成年人使用其他人的收款银行卡需要额外签署<font color=\"#ff5000\">《委托收款声明书》</font>。");
    builder.setGravity(Gravity.LEFT);
    builder.setPositiveButton("知道了", (dialog, which) -> {
      dialog.dismiss();
      SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    });

    // 600毫秒后显示对话框
    tvNotice.postDelayed(new Runnable(){
      @Override
      public void run(){
        // The post runs 600 ms later, possibly after the fragment is detached, and isAdded stops
        // the dialog from showing then.
        if(isAdded()){
          builder.create().show();
        }
      }
    }, 600);
    // The same builder serves both the delayed display and this handler, and each tap creates a
    // new dialog from it.
    tvNotice.setOnClickListener(v -> {
      builder.create().show();
      SensorsDataAutoTrackHelper.trackViewOnClick(v);
    });

    ClickUtil.setViewClickListener(mTvIsIdentityChosen, v -> {
      // The upload screen needs an id number first. The error is shown on the field instead of in
      // a toast.
      if (TextUtils.isEmpty(editCertificateNumber.getText().toString())) {
        editCertificateNumber.setError("请填写身份证号码");
        return;
      }
      // When two image paths are already known they are passed along, so the upload screen starts
      // from them. Type 0 means the signer's own card and matches the check in
      // onIdentifyCardUpload.
      if (identityImages.size() == 2) {
        UploadIdentityCardActivity.startWithImages(getActivity(), "" + onLineSign.licenseUserInfo.getId(), 0, identityImages.get(0), identityImages.get(1));
      } else {
        UploadIdentityCardActivity.start(getActivity(), "" + onLineSign.licenseUserInfo.getId(), 0);
      }
    });
    ClickUtil.setViewClickListener(mTvInputGuardianInfo, v -> GuardianActivity.launch(getActivity(), onLineSign));
    // Type 3 marks the bank-card owner's identity, and onIdentifyCardUpload reflects it on this
    // label.
    ClickUtil.setViewClickListener(mTvUploadBankCardOwnerIdnetity, v -> UploadIdentityCardActivity.start(getActivity(), "" + onLineSign.licenseUserInfo.getId(), 3));

    mTvContactUs.setText(Html.fromHtml("<font color='#989898'>签约过程中遇到问题可</font><font color='#ff6846'>咨询小编</font>"));
    ClickUtil.setViewClickListener(mTvContactUs, v -> ChatActivity.start(context));
  }

  @Override
  public void complete() {
    dismissProgressDialog();
  }

  @Override
  public void onUserInfoSubmitted(BaseBean bean) {
    // Both dialogs are closed, the saved form and guardian drafts for this license id are cleared,
    // and then the pending page replaces this fragment.
    dismissLoadingDialog();
    dismissProgressDialog();
    AppPrefs.getInstance().setOnlineSignInputInfo("" + onLineSign.licenseInfo.id, (Map) null);
    AppPrefs.getInstance().setOnlineSignGuardInputInfo("" + onLineSign.licenseInfo.id, (Map) null);
    showPendingPage();
  }

  @Override
  protected void goBack() {
    // Three paths follow. With no fragment manager the host activity finishes. With back-stack
    // entries the top one is popped. Otherwise the start fragment is shown, reusing the instance
    // found by its class-name tag or creating one from the activity's protocolEntity.
    super.goBack();

    if (getFragmentManager() == null) {
      activity.finish();
    } else if (getFragmentManager().getBackStackEntryCount() > 0) {
      getFragmentManager().popBackStack();
    } else {
      FragmentTransaction trans = getFragmentManager().beginTransaction();
      trans.setCustomAnimations(R.animator.fragment_slide_in_right, R.animator.fragment_slide_out_left, R.animator.fragment_slide_in_left, R.animator.fragment_slide_out_right);
      startFragment = (OnlineSignStartFragment) getFragmentManager().findFragmentByTag(OnlineSignStartFragment.class.getSimpleName());
      if (startFragment == null) {
        startFragment = OnlineSignStartFragment.newInstance(((OnLineSignFragmentsActivity) activity).protocolEntity);
      }
      trans.replace(R.id.layout_fragment, startFragment, OnlineSignStartFragment.class.getSimpleName());
      // Adding this replacement to the back stack lets Back return to this form.
      trans.addToBackStack(null);
      trans.commit();
    }
  }

  /**
   * 切换签约状态视图
   */
  @Override
  protected void showStatus(){
    mOnlinesignStatusView.setStatus(1);
  }

  /**
   * Saved prefs override the user info supplied by the server. When a saved map exists, any key
   * that was not saved sets its field to null, because Map.get returns null for absent keys.
   */
  public void restoreFormData(){
    if ((OnLineSignFragmentsActivity) getActivity() == null)
      return;
    OnLineSign.LicenseUserInfo userInfo = onLineSign.licenseUserInfo;

    Map<String, String> onlineSignInputInfo = AppPrefs.getInstance().getOnlineSignInputInfo("" + onLineSign.licenseInfo.id);
    if (onlineSignInputInfo != null && onlineSignInputInfo.size() > 0) {
      userInfo.setReal_name(onlineSignInputInfo.get("editRealName"));
      userInfo.setIdentity_code(onlineSignInputInfo.get("editCertificateNumber"));
      userInfo.setAddress(onlineSignInputInfo.get("editMailAddress"));
      userInfo.setMobile(onlineSignInputInfo.get("editPhone"));
      userInfo.setQq(onlineSignInputInfo.get("editQQ"));
      userInfo.setAddressee(onlineSignInputInfo.get("tvOwnerName"));
      userInfo.setOpen_account_bank(onlineSignInputInfo.get("tvBankName"));
      userInfo.setAccount_code(onlineSignInputInfo.get("editBankNumber"));
      // The saved district text is one string. City and area are cleared and the whole text goes
      // into the province field, so the rebuild below reproduces exactly the saved text.
      userInfo.setOpen_region_city("");
      userInfo.setOpen_region_province("");
      userInfo.setAccount_address_area("");
      userInfo.setOpen_region_province(onlineSignInputInfo.get("tvSubbranchDistrict"));
      userInfo.setAccount_address_subsidiary(onlineSignInputInfo.get("editSubbranchName"));
      userInfo.idcard_back_img_url = onlineSignInputInfo.get("userIdentityCardBack");
      userInfo.idcard_fore_img_url = onlineSignInputInfo.get("userIdentityCardFront");

      // Restores the guardian label, including the marker that submitSign checks.
      mTvInputGuardianInfo.setText(onlineSignInputInfo.get("mTvInputGuardianInfo"));
    }

    if (onLineSign.licenseInfo.extra_info != null) {
      unpassView.setVisibility(View.VISIBLE);
      unpassTextView.setText(onLineSign.licenseInfo.extra_info);
    }

    if (userInfo != null) {
      // The list is rebuilt front then back even when either url is null, so it always holds two
      // entries here. submitSign's emptiness check decides whether they count.
      identityImages.clear();
      identityImages.add(userInfo.idcard_fore_img_url);
      identityImages.add(userInfo.idcard_back_img_url);
      if (!StringUtil.isBlank(userInfo.getReal_name())) {
        editRealName.setText(userInfo.getReal_name());
      }
      if (!StringUtil.isBlank(userInfo.getIdentity_code())) {
        editCertificateNumber.setText(userInfo.getIdentity_code());
      }
      if (!StringUtil.isBlank(userInfo.getAddress())) {
        editMailAddress.setText(userInfo.getAddress());
      }
      if (!StringUtil.isBlank(userInfo.getMobile())) {
        editPhone.setText(userInfo.getMobile());
      }
      if (!StringUtil.isBlank(userInfo.getQq())) {
        editQQ.setText(userInfo.getQq());
      }
      // The label shows the uploaded marker only when both urls are present.
      if (!TextUtils.isEmpty(userInfo.idcard_back_img_url) && !TextUtils.isEmpty(userInfo.idcard_fore_img_url)) {
        mTvIsIdentityChosen.setText("已经上传");
      }


      if (!StringUtil.isBlank(userInfo.getOpen_account_bank())) {
        tvBankName.setText(userInfo.getOpen_account_bank());
      }
      if (!StringUtil.isBlank(userInfo.getAddressee())) {
        tvOwnerName.setText(userInfo.getAddressee());
      }
      if (!StringUtil.isBlank(userInfo.getAccount_code())) {
        editBankNumber.setText(userInfo.getAccount_code());
      }
      if (!StringUtil.isBlank(userInfo.getAccount_address_subsidiary())) {
        editSubbranchName.setText(userInfo.getAccount_address_subsidiary());
      }

      // Rebuilds "province city area" with single spaces and skips blank parts. For example,
      // province P and area Q give "P Q".
      StringBuilder sb = new StringBuilder();
      if (!StringUtil.isBlank(userInfo.getOpen_region_province())) {
        sb.append(userInfo.getOpen_region_province());
      }
      if (!StringUtil.isBlank(userInfo.getOpen_region_city())) {
        sb.append(" ").append(userInfo.getOpen_region_city());
      }
      if (!StringUtil.isBlank(userInfo.getAccount_address_area())) {
        sb.append(" ").append(userInfo.getAccount_address_area());
      }
      tvSubbranchDistrict.setText(sb.toString());
    }
  }


  /**
   * Bank list from the last load. onPostExecute replaces it, and it is passed to the bank picker.
   */
  private List<BankBasic> bankBasics = new ArrayList<BankBasic>();
  /**
   * Current bank card selection. Picker events write into it, and onClick refuses to open the
   * district picker while it is null.
   */
  private BankcardBasic bankcardBasic;
  /**
   * District tree from local JSON or from the server. doInBackground writes it on the worker
   * thread, and clicks read it on the main thread.
   */
  private DistrictBasic districtBasic;
  private long userId;
  /**
   * Result of IdCardUtil.isOlderThan(18, ...) from the certificate watcher. It stays false until
   * an id is typed.
   */
  private boolean isEighteenDigitId = false;

  /**
   * Replaces this fragment without adding to the back stack, and reuses one pending fragment
   * instance across calls.
   */
  public void showPendingPage() {
    if (getActivity() == null)
      return;
    FragmentTransaction transAction = getActivity().getSupportFragmentManager().beginTransaction();
    transAction.setCustomAnimations(R.animator.fragment_slide_in_left, R.animator.fragment_slide_out_right, R.animator.fragment_slide_in_right, R.animator.fragment_slide_out_left);
    if (pendingFragment == null)
      pendingFragment = new OnlineSignPendingFragment();
    transAction.replace(R.id.layout_fragment, pendingFragment);
    transAction.commit();
  }

  private OnlineSignPendingFragment pendingFragment;

  // 证书状态轮询次数
  private int certificateCheckCount;
  /**
   * Loads the user's bank card info and the district tree off the main thread. A non-cancelable
   * progress dialog stays up until the result comes back.
   */
  class LoadBankDataTask extends AsyncTask<Long, Integer, UserBankcardInfo>{
    private TipDialog progressDialog;
    private String errorMessage;

    @Override
    protected UserBankcardInfo doInBackground(Long... params){
      UserBankcardInfo tmpBankDetailVo = null;
      try{
        // params[0] is the userId passed from initViews.
        tmpBankDetailVo = WithdrawApi.getInstance().fetchUserBankcardInfo(params[0]);
        String bankDistrctFile = StoragePaths.withdrawDir + "/districtBasic.txt";

        File file = new File(bankDistrctFile);
        // A missing or tiny cache file (size under 10 by FileUtil.getFileSiz) clears the stored
        // version. The comparison below then fails, and the tree is fetched again.
        if(!file.exists() || FileUtil.getFileSiz(bankDistrctFile) < 10){
          AppPrefs.getInstance().setBankDistrictVersion("");
        }
        String districtVersion = AppPrefs.getInstance().getBankDistrictVersion();
        // Matching versions mean the local copy is current, so it is parsed from disk. Otherwise
        // the server is asked for the tree under the root district, passing 3 and the stored
        // version.
        if(districtVersion.equals(tmpBankDetailVo.getRootDistrictVersion())){
          districtBasic = WithdrawJsonParser.loadDistrictBasic();
        } else {
          districtBasic = WithdrawApi.getInstance().fetchDistrict(tmpBankDetailVo.getRootDistrictId(), 3, districtVersion);
        }

      } catch (ErrorMsgException e){
        e.printStackTrace();
        errorMessage = e.getErrorMsg();
      }
      return tmpBankDetailVo;
    }

    @Override
    protected void onPreExecute(){

      if(progressDialog == null){
        progressDialog = new TipDialog(getActivity(), "正在加载...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
      }
      progressDialog.show();
    }

    @Override
    protected void onPostExecute(UserBankcardInfo result){
      // The task can finish after the fragment is detached, and returning early avoids touching
      // views or dialogs then.
      if(!isAdded()){
        return;
      }
      if(progressDialog != null && progressDialog.isShowing()){
        progressDialog.dismiss();
      }
      if(result != null){
        bankBasics = result.getBanks();
        // An existing selection wins over the server's card, so a pick made before loading
        // finished is kept.
        if(bankcardBasic == null){
          bankcardBasic = result.getBankcard();
        }
      } else {
        // On failure an empty card object is created, so later bank-pick events have an object to
        // write into.
        ToastUtil.showShortToast(getActivity(), errorMessage);
        if(bankcardBasic == null){
          bankcardBasic = new BankcardBasic();
        }
      }
    }
  }

  @Override
  @SensorsDataInstrumented
  public void onClick(View v) {
    switch (v.getId()){
      case R.id.bank_name:
        BankDialogFragment bankDialogFragment = new BankDialogFragment();
        Bundle b = new Bundle();
        // The bank list and the current card go in as arguments, and the dialog fragment reads
        // nothing else.
        b.putParcelableArrayList("bankBasics", (ArrayList) bankBasics);
        b.putParcelable("bankcardBasic", bankcardBasic);
        bankDialogFragment.setArguments(b);
        bankDialogFragment.setTargetFragment(OnlineSignInputFragment.this, 0);
        bankDialogFragment.show(getFragmentManager(), "bankDialog");
        break;
      case R.id.subbranch_district:
        if(bankcardBasic != null && districtBasic != null){
          DistrictDialogFragment districtDialogFragment = new DistrictDialogFragment();
          Bundle districtDialogFragmentBundle = new Bundle();
          districtDialogFragmentBundle.putParcelable("bankcardBasic", bankcardBasic);
          districtDialogFragmentBundle.putSerializable("districtBasic", districtBasic);
          districtDialogFragment.setArguments(districtDialogFragmentBundle);
          districtDialogFragment.setTargetFragment(OnlineSignInputFragment.this, 0);
          districtDialogFragment.show(getFragmentManager(), "DistrictDialog");
        } else {
          ToastUtil.showShortToast(getActivity(), "银行数据未加载，稍后再试");
          // Tracking is called here because the early return skips the call at the end, so each
          // click is reported once.
          SensorsDataAutoTrackHelper.trackViewOnClick(v);
          return;
        }
        break;
      case R.id.my_next_step:
        // Each tap starts a fresh round of at most five certificate re-polls.
        certificateCheckCount = 0;
        submitSign();
        break;
      default:
        break;
    }
    SensorsDataAutoTrackHelper.trackViewOnClick(v);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(CheckButtonEnableMessage message){
    if(bankcardBasic != null){
      if(message.getBankId() != -1){
        bankcardBasic.getBankcardTag().getBankInfo().setId(message.getBankId());
        bankcardBasic.getBankcardTag().getBankInfo().setName(message.getBankName());
        bankcardBasic.getBankcardTag().getBankInfo().setRecommended(message.isRecommended());
        showBankcard(bankcardBasic);
      } else if(message.getBranchDistrictIds() != null){
        bankcardBasic.setBranchDistrictNames(message.getBranchDistrictNames());
        String districtNames = joinDistrictNames(message.getBranchDistrictNames());
        tvSubbranchDistrict.setText(districtNames);
      }
    }
  }



  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onGuardianInfoUpload(UploadGuardianInfoMessage message) {
    // Sets the marker text that submitSign looks for, and saveFormData stores it with the draft.
    mTvInputGuardianInfo.setText("已经上传");
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onIdentifyCardUpload(UploadImageMessage message) {
    // Type 3 updates the bank-owner label. Type 0 replaces the signer's images when exactly two
    // are given, but marks them uploaded only when both are non-empty.
    if (message.type == 3) {
      mTvUploadBankCardOwnerIdnetity.setText("已经上传");
    }
    if (message.type == 0) {
      if (message.images != null && message.images.size() == 2) {
        identityImages = message.images;
        if (!(!TextUtils.isEmpty(identityImages.get(0)) && !TextUtils.isEmpty(identityImages.get(1)))) {
          return;
        }
        mTvIsIdentityChosen.setText("已经上传");
      }
    }
  }


  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onRealNameSuccess(RealNameSuccessMessage message){
    // Handles both this event and onElementsChecked results. Status 4000121 caches the rejected
    // name, id and phone with the message, so submitSign blocks the same input. Status 5 sets
    // isVerified and resubmits. Any other result, including a null message, starts certificate
    // polling with the stored accountId.
    if (message != null && message.result != null && message.result.data != null && message.result.data.status == 4000121) {
      showStatusDialog(message.result.data.errorMessage, 0);
      failedRealNameMessage = message.result.data.errorMessage;
      failedRealNameInfo = editRealName.getText().toString() + editCertificateNumber.getText().toString() + editPhone.getText().toString();
      return;
    }
    if (message != null && message.result != null && message.result.data != null && message.result.data.status == 5) {
      isVerified = true;
      showProgressDialog();
      submitSign();
      return;
    }
    showStatusDialog("实名成功！正在努力为你生成数字证书！", 8);
    presenter.checkCertificate(onLineSign.licenseInfo.id + "", accountId);
  }

  @Override
  public int getLayoutId(){
    return R.layout.fragment_onlinesign_input;
  }

  @Override
  public void onStop() {
    super.onStop();
    // Saving here captures the form each time the fragment stops, including when another screen
    // such as the upload activity covers it.
    saveFormData();
  }

  /**
   * Only non-empty fields are stored, under the same keys restoreFormData reads. The new map
   * replaces whatever was saved for this license id.
   */
  private void saveFormData() {
    Map<String, String> onlineSignInputInfo = new HashMap<>();
    if (identityImages.size() == 2) {
      onlineSignInputInfo.put("userIdentityCardFront", identityImages.get(0));
      onlineSignInputInfo.put("userIdentityCardBack", identityImages.get(1));
    }
    if (!TextUtils.isEmpty(editRealName.getText())) {
      onlineSignInputInfo.put("editRealName", editRealName.getText().toString());
    }
    if (!TextUtils.isEmpty(editCertificateNumber.getText())) {
      onlineSignInputInfo.put("editCertificateNumber", editCertificateNumber.getText().toString());
    }
    if (!TextUtils.isEmpty(editMailAddress.getText())) {
      onlineSignInputInfo.put("editMailAddress", editMailAddress.getText().toString());
    }
    if (!TextUtils.isEmpty(editPhone.getText())) {
      onlineSignInputInfo.put("editPhone", editPhone.getText().toString());
    }
    if (!TextUtils.isEmpty(editQQ.getText())) {
      onlineSignInputInfo.put("editQQ", editQQ.getText().toString());
    }
    if (!TextUtils.isEmpty(tvOwnerName.getText())) {
      onlineSignInputInfo.put("tvOwnerName", tvOwnerName.getText().toString());
    }
    if (!TextUtils.isEmpty(tvBankName.getText())) {
      onlineSignInputInfo.put("tvBankName", tvBankName.getText().toString());
    }
    if (!TextUtils.isEmpty(editBankNumber.getText())) {
      onlineSignInputInfo.put("editBankNumber", editBankNumber.getText().toString());
    }
    if (!TextUtils.isEmpty(editSubbranchName.getText())) {
      onlineSignInputInfo.put("editSubbranchName", editSubbranchName.getText().toString());
    }
    if (!TextUtils.isEmpty(tvSubbranchDistrict.getText())) {
      onlineSignInputInfo.put("tvSubbranchDistrict", tvSubbranchDistrict.getText().toString());
    }
    if (!TextUtils.isEmpty(mTvInputGuardianInfo.getText())) {
      onlineSignInputInfo.put("mTvInputGuardianInfo", mTvInputGuardianInfo.getText().toString());
    }
    AppPrefs.getInstance().setOnlineSignInputInfo("" + onLineSign.licenseInfo.id, onlineSignInputInfo);
  }

  /**
   * Shows the picked bank's name and the card's branch name. The branch text overwrites whatever
   * was typed in the branch field.
   */
  public void showBankcard(BankcardBasic bankcardBasic){
    String bankName = bankcardBasic.getBankcardTag().getBankInfo().getName();
    String branchName = bankcardBasic.getBranchName();
    tvBankName.setText(bankName);
    editSubbranchName.setText(branchName);
    return;
  }

  /**
   * Front and back ID image paths, in that order. Upload events replace the whole list, and
   * restoreFormData rebuilds it.
   */
  private List<String> identityImages = new ArrayList<>();

  @Override
  public void release(){

  }

  @Override
  public void onRealNameChecked(RealNameCheckResult raw) {
    // accountId is kept whenever data is present. If verified, status 1 reruns submitSign, which
    // now submits, and status 2 polls the certificate after 5 s. If unverified, the presenter
    // checks elements when isEighteenDigitId is true; otherwise VerifyRealNameActivity opens after
    // a delay.
    if (raw != null && raw.data != null) {
      accountId = raw.data.account_id;
    }
    if (raw != null && raw.data != null && raw.data.verified) { //已经实名
      isVerified = true;
      if (raw.data.status == 1) {

        submitSign();

      } else if (raw.data.status == 2) {
        mTvContactUs.postDelayed(() -> {
          if (presenter != null) {
            presenter.checkCertificate(onLineSign.licenseInfo.id + "", accountId);
          }
        }, 5000);
        showStatusDialog("实名成功！正在努力为你生成数字证书！", 8);
      }
    } else {
      isVerified = false;
      String phone = editPhone.getText().toString();
      if (isEighteenDigitId) {

        String realName = editRealName.getText().toString();
        String certificateNumber = editCertificateNumber.getText().toString();
        showStatusDialog("正在验证实名状态...", 8);
        presenter.verifyElements(realName, certificateNumber, phone);

      } else {

        String realName = editRealName.getText().toString();
        String certificateNumber = editCertificateNumber.getText().toString();

        // Elapsed time is taken in whole seconds, subtracted from 2000 and used as the delay. For
        // example, after 3 s verifyDuring is 3 and the delay is 1997 ms.
        long verifyDuring = (System.currentTimeMillis() - verifyStartTime) / 1000;
        long waitTime = 2000 - verifyDuring;
        if (waitTime < 0) {
          waitTime = 0;
        }
        editRealName.postDelayed(() -> {
          VerifyRealNameActivity.start(context, certificateNumber, phone, realName);
          dismissLoadingDialog();
        }, waitTime);
      }
    }
  }

  @Override
  public void onCertificateChecked(CheckCertificateStatus raw) {
    // Statuses -1, 0 and 4 are failures. Statuses 1, 2, 3 and 6 are still in progress and re-poll
    // every 5 s while certificateCheckCount is below 5. Status 5 means ready, so isVerified is set
    // and submitSign runs again. For example, after five in-progress results the counter is 5, and
    // a sixth shows the failure message. Any other status is ignored.
    switch (raw.data.status) {
      case -1:
      case 0:
      case 4:
        ToastUtil.showShortToast(context, String.format(
            "证书申请失败[code%s]", raw.data.status));
        showStatusDialog("数字证书申请失败！\n姓名与身份证效验不通过，请修改重新提交～",
            0);
        break;
      case 1:
      case 2:
      case 3:
      case 6:
        if (certificateCheckCount < 5) {
          ++certificateCheckCount;
          mTvContactUs.postDelayed(() -> {
            // The presenter is checked again when the delay ends, because the post can run well
            // after the result arrived.
            if (presenter != null) {
              presenter.checkCertificate(onLineSign.licenseInfo.id + "", accountId);
            }
          }, 5000);
          showStatusDialog("正在努力为你生成数字证书！", 8);
        } else {
          showStatusDialog("数字证书申请失败！\n姓名与身份证效验不通过，请修改重新提交～",
              0);
        }
        break;
      case 5:
        isVerified = true;
        submitSign();
        break;
      default:
        break;
    }
  }

  @Override
  public void onElementsChecked(CheckElementsResult check) {
    // Element results go through the same handling as the real-name event, so the status codes
    // mean the same here.
    onRealNameSuccess(new RealNameSuccessMessage(check));
  }

  @Override
  public void showError(Exception e) {
    // Progress is dismissed for every error. For an ApiException, its display message is cached
    // and shown with the failure image, and code 4000121 also caches the input so submitSign
    // blocks it. Other exceptions show nothing more.
    dismissProgressDialog();
    if (e instanceof ApiException) {
      failedRealNameMessage = ((ApiException) e).getDisplayMessage();
      showStatusDialog(failedRealNameMessage, 0);
      if (((ApiException) e).getCode() == 4000121) {
        failedRealNameInfo = editRealName.getText().toString() + editCertificateNumber.getText().toString() + editPhone.getText().toString();
      }
    }
  }

  private void showStatusDialog(String s, int status) {
    // status goes to setButtonVisibility as a View visibility. 0 is View.VISIBLE and pairs the
    // button with the failure image. 8 is View.GONE and pairs the loading image with no button.
    if (status == 0) {
      loadingDialog.setImage(R.drawable.tip_icon_failed);
    } else {
      loadingDialog.setImage(R.drawable.tip_icon_loading);
    }
    if (loadingDialog != null) {
      loadingDialog.setButtonVisibility(status);
      loadingDialog.setTitle(s);
      if (!loadingDialog.isShowing()) {
        loadingDialog.show();
      }
    }
  }

  private void dismissLoadingDialog() {
    if (loadingDialog != null && loadingDialog.isShowing()) {
      loadingDialog.dismiss();
    }
  }

  /**
   * Joins names with two spaces between them. For example, A, B and C give "A  B  C", which
   * submitSign splits back into three parts. The loop bound comes from bankcardBasic's stored
   * names, which the caller has just set to this same list.
   */
  private String joinDistrictNames(List<String> districtNames){
    StringBuilder sb = new StringBuilder();
    for(int i=0; districtNames != null && i < bankcardBasic.getBranchDistrictNames().size(); i++){
      if(i == 0){
        sb.append(districtNames.get(i));
      }else{
        sb.append("  ").append(districtNames.get(i));
      }

    }
    return sb.toString();
  }

  @Override
  protected void injectComponent(AppComponent appComponent) {
    appComponent.inject(this);
  }


  /**
   * 银行列表对话框(用于选择开户银行)
   */
  public static class BankDialogFragment extends DialogFragment {
    /**
     * The public no-argument constructor lets the framework recreate the dialog fragment. Its data
     * comes only from the arguments bundle.
     */
    public BankDialogFragment(){

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState){
      super.onCreate(savedInstanceState);
      BankPickerDialog bankPickerDialog = new BankPickerDialog(getActivity());
      ArrayList bankBasics = getArguments().getParcelableArrayList("bankBasics");
      BankcardBasic bankcardBasic = getArguments().getParcelable("bankcardBasic");
      // Collections.binarySearch needs the list sorted by the elements' natural order. It returns
      // a negative value when the card's bank is absent, and that value goes to setData unchanged.
      int position = Collections.binarySearch(bankBasics, bankcardBasic.getBankcardTag().getBankInfo());
      bankPickerDialog.setData(bankBasics, position);
      return bankPickerDialog;
    }

    /**
     * Each lifecycle override here calls super first and then reports the event to the analytics
     * helper.
     */
    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
      super.onHiddenChanged(hidden);
      SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
      super.onResume();
      SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
      super.setUserVisibleHint(isVisibleToUser);
      SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
  }

  /**
   * 行政区划对话框(用于选择所在省市县)
   */

  public static class DistrictDialogFragment extends DialogFragment {
    /**
     * Same no-argument constructor rule as the bank dialog: the picker is rebuilt only from its
     * arguments.
     */
    public DistrictDialogFragment(){
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState){
      super.onCreate(savedInstanceState);
      BankcardBasic bankcardBasic = getArguments().getParcelable("bankcardBasic");
      DistrictBasic districtBasic = (DistrictBasic) getArguments().getSerializable("districtBasic");
      DistrictPickerDialog districtPickerDialog = new DistrictPickerDialog(getActivity());
      // The picker receives only the district tree taken from the arguments.
      districtPickerDialog.setData(districtBasic);
      return districtPickerDialog;
    }

    /**
     * Like the bank dialog, each lifecycle override calls super and then reports to the analytics
     * helper.
     */
    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
      super.onHiddenChanged(hidden);
      SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
      super.onResume();
      SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
      super.setUserVisibleHint(isVisibleToUser);
      SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
  }
}
