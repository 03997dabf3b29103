/*
 * Collects a guardian's details for an online signing record: typed name, ID number, relationship
 * and mobile, plus ID card photos and up to four document images. The ID photos come from
 * UploadIdentityCardActivity, which reports back through an EventBus UploadImageMessage. Each
 * document slot follows one chain: a picker menu starts the camera or gallery with a slot-specific
 * request code, onActivityResult sends the result to a crop step, and the crop result uploads
 * through the presenter. The presenter's onImageUploaded callback then stores the returned URL and
 * redraws the slots. Fields and URLs are restored from AppPrefs per licenseId and saved back in
 * onStop; the toolbar's right text validates and submits them.
 */
package com.lordalio.module.write.onlinesign;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.ixneren.gluepudding.bean.BaseBean;
import com.ixneren.gluepudding.observer.MyObserver;
import com.ixneren.gluepudding.util.ClickUtil;
import com.ixneren.gluepudding.util.DeviceUtil;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.ixneren.gluepudding.util.image.ImageUtil;
import com.lordalio.R;
import com.lordalio.base.AppComponent;
import com.lordalio.base.BaseActivity;
import com.lordalio.config.StoragePaths;
import com.lordalio.content.bean.onlinesign.OnLineSign;
import com.lordalio.content.bean.onlinesign.UploadImageResult;
import com.lordalio.content.manager.AppPrefs;
import com.lordalio.content.session.AccountManager;
import com.lordalio.content.util.ObservableCacheUtil;
import com.lordalio.helper.ImageCaptureHelper;
import com.lordalio.message.onlinesign.UploadGuardianInfoMessage;
import com.lordalio.message.onlinesign.UploadImageMessage;
import com.lordalio.module.common.ActionPopupWindow;
import com.lordalio.module.common.ActionSheetItem;
import com.lordalio.module.common.dialog.DialogHelper;
import com.lordalio.module.write.onlinesign.presenter.GuarderPresenterImpl;
import com.lordalio.module.write.onlinesign.contract.GuarderView;
import com.lordalio.toast.PermissionUtil;
import com.lordalio.toast.ToastUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposables;
import io.reactivex.observers.DisposableObserver;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
* <p>Comment： 监护人信息 </p>   
*/
public class GuardianActivity extends BaseActivity<GuarderPresenterImpl> implements GuarderView {
	
	
	/**
	 * Tapping this row opens the single-choice relationship dialog, which writes its pick into
	 * mTvRelationship.
	 */
	@BindView(R.id.ll_choose_relationship)
	ViewGroup mLlChooseRelationship;
	@BindView(R.id.et_guardian_name)
	EditText mEtGuardianName;
	@BindView(R.id.et_guardian_identity_id)
	EditText mEtGuardianIdentityId;
	@BindView(R.id.tv_relationship)
	TextView mTvRelationship;
	@BindView(R.id.et_guardian_mobile)
	EditText mEtGuardianMobile;
	/**
	 * Shows the file name of the saved agreement template once downloadAndSaveImage finishes.
	 */
	@BindView(R.id.tv_image_location)
	TextView mImageLocation;
	/**
	 * Tapping this row opens UploadIdentityCardActivity with the current front and back ID photo
	 * URLs.
	 */
	@BindView(R.id.layout_input_user)
	ViewGroup mLlUploadGuardianIdentityCard;
	/**
	 * Set to the uploaded label only when both ID photo URLs are non-empty; nothing here clears it
	 * again.
	 */
	@BindView(R.id.tv_guardian_identity_img)
	TextView mTvGuardianIdentityImg;

	/**
	 * Containers of the four document slots; each click opens the picker menu with that slot's own
	 * pair of request codes.
	 */
	@BindView(R.id.layout_input_user_guardian_household_register_page)
	ViewGroup mLayoutInputUserGuardianHouseholdRegisterPage;
	@BindView(R.id.layout_input_user_household_register_page)
	ViewGroup mLayoutInputUserHouseholdRegisterPage;
	@BindView(R.id.layout_input_user_household_register_owner_page)
	ViewGroup mLayoutInputUserHouseholdRegisterOwnerPage;
	@BindView(R.id.layout_input_user_agreement)
	ViewGroup mLayoutInputUserAgreement;

	/**
	 * Previews of the slots, loaded and resized by displayUploadedImage.
	 */
	@BindView(R.id.iv_input_user_guardian_household_register_page)
	ImageView mIvInputUserGuardianHouseholdRegisterPage;
	@BindView(R.id.iv_input_user_household_register_page)
	ImageView mIvInputUserHouseholdRegisterPage;
	@BindView(R.id.iv_input_user_household_register_owner_page)
	ImageView mIvInputUserHouseholdRegisterOwnerPage;
	@BindView(R.id.iv_input_user_agreement)
	ImageView mIvInputUserAgreement;

	/**
	 * Hint and description labels per slot, hidden once that slot has a URL.
	 */
	@BindView(R.id.tv_input_user_guardian_household_register_page)
	TextView mTvInputUserGuardianHouseholdRegisterPage;
	@BindView(R.id.tv_input_user_household_register_page)
	TextView mTvInputUserHouseholdRegisterPage;
	@BindView(R.id.tv_input_user_household_register_owner_page)
	TextView mTvInputUserHouseholdRegisterOwnerPage;
	@BindView(R.id.tv_input_user_agreement)
	TextView mTvInputUserAgreement;

	@BindView(R.id.tv_input_user_guardian_household_register_page_des)
	TextView mTvInputUserGuardianHouseholdRegisterPageDes;
	@BindView(R.id.tv_input_user_household_register_page_des)
	TextView mTvInputUserHouseholdRegisterPageDes;
	@BindView(R.id.tv_input_user_household_register_owner_page_des)
	TextView mTvInputUserHouseholdRegisterOwnerPageDes;
	@BindView(R.id.tv_input_user_agreement_des)
	TextView mTvInputUserAgreementDes;

	/**
	 * Starts the storage permission request and then the agreement template download.
	 */
	@BindView(R.id.btn_download)
	View mViewDownload;
	
	/**
	 * Received from the launching intent; keys the AppPrefs form cache and is sent with every
	 * upload and with the final submit.
	 */
	private String licenseId;
	
	/**
	 * URL of the agreement template that the download button saves to the device.
	 */
	String agreementImgUrl;
	
	/**
	 * Taken from the intent in initViews, then replaced by a cache-built copy in
	 * restoreFormFromCache when a cached form exists.
	 */
	private OnLineSign.GuarderInfo guarderInfo;
	/**
	 * Server URLs of uploaded images; an empty value means the slot has no upload yet. They are
	 * read by validation and by saveFormToCache.
	 */
	private String identityFrontImageUrl;
	private String identityBackImageUrl;
	private String guarderResidencePageUrl;
	private String guardeeResidencePageUrl;
	private String masterResidencePageUrl;
	private String agreementPageUrl;
	
	/**
	 * Last saved template file name, written after a successful download.
	 */
	private String savedImageName;
	
	/**
	 * Choices for the relationship dialog; the chosen string is shown and sent as the relationship
	 * parameter.
	 */
	private String[] relationshipOptions = new String[]{"父子","父女","母子","母女","其他"};
	
	/**
	 * Single scratch path shared by camera capture, both crop routes and the pre-N upload, so only
	 * one image is in flight at a time.
	 */
	private String tempImagePath = StoragePaths.IMAGE_SAVE_DIR + "/guardian_temp.t";



	/**
	 * Rebuilds guarderInfo and the URL fields from the map saved by saveFormToCache. Cached values
	 * replace those from the intent, and a key absent from the map leaves its field null. With no
	 * cached map, the intent's guarderInfo fills the text fields instead.
	 */
	private void restoreFormFromCache() {
		Map<String, String> cacheFormMap = AppPrefs.getInstance().getOnlineSignGuardInputInfo(licenseId);
		if (cacheFormMap != null){
			guarderInfo = new OnLineSign.GuarderInfo();
			guarderInfo.name = cacheFormMap.get("mEtGuardianName");
			guarderInfo.id_number = cacheFormMap.get("mEtGuardianIdentityId");
			guarderInfo.relationship = cacheFormMap.get("mTvRelationship");
			guarderInfo.phone = cacheFormMap.get("mEtGuardianMobile");
			guarderInfo.residence_guarder_page_url = cacheFormMap.get("mUrlGuardian");
			guarderResidencePageUrl = guarderInfo.residence_guarder_page_url;
			guarderInfo.residence_guardee_page_url = cacheFormMap.get("mUrlUser");
			guardeeResidencePageUrl = guarderInfo.residence_guardee_page_url;
			guarderInfo.residence_master_page_url = cacheFormMap.get("mUrlOwner");
			masterResidencePageUrl = guarderInfo.residence_master_page_url;
			guarderInfo.agreement_page_url = cacheFormMap.get("mUrlAgreement");
			agreementPageUrl = guarderInfo.agreement_page_url;
			identityFrontImageUrl = cacheFormMap.get("mUrlIdentityFor");
			identityBackImageUrl = cacheFormMap.get("mUrlIdentityBack");
		}
		// Reached with either the cache-built object or the intent's one; the URL fields were set
		// from whichever source ran last.
		if (guarderInfo != null){
			mEtGuardianName.setText(guarderInfo.name);
			mEtGuardianIdentityId.setText(guarderInfo.id_number);
			mTvRelationship.setText(guarderInfo.relationship);
			mEtGuardianMobile.setText(guarderInfo.phone);
			// Both sides are needed before the ID row shows as uploaded.
			if(!TextUtils.isEmpty(identityFrontImageUrl) && !TextUtils.isEmpty(identityBackImageUrl)){
				mTvGuardianIdentityImg.setText("已经上传");
			}
			// Redraws all four slots; the agreement slot uses a taller ratio than the three
			// household-register slots.
			displayUploadedImage(0.73426574f, guarderResidencePageUrl,
					mIvInputUserGuardianHouseholdRegisterPage,
					mTvInputUserGuardianHouseholdRegisterPage,
					mTvInputUserGuardianHouseholdRegisterPageDes);

			displayUploadedImage(0.73426574f, guardeeResidencePageUrl, mIvInputUserHouseholdRegisterPage,
					mTvInputUserHouseholdRegisterPage, mTvInputUserHouseholdRegisterPageDes);

			displayUploadedImage(0.73426574f, masterResidencePageUrl, mIvInputUserHouseholdRegisterOwnerPage,
					mTvInputUserHouseholdRegisterOwnerPage, mTvInputUserHouseholdRegisterOwnerPageDes);

			displayUploadedImage(1.4142858f, agreementPageUrl,
					mIvInputUserAgreement, mTvInputUserAgreement, mTvInputUserAgreementDes);
		}
	}

	/**
	 * Stores only non-null URLs and non-empty texts, so restoreFormFromCache gets null for
	 * anything left blank; the map replaces the earlier one for this licenseId.
	 */
	private void saveFormToCache() {
		Map<String, String> map = new HashMap<>();
		if (guarderResidencePageUrl != null){
			map.put("mUrlGuardian", guarderResidencePageUrl);
		}

		if (guardeeResidencePageUrl != null){
			map.put("mUrlUser", guardeeResidencePageUrl);
		}

		if (masterResidencePageUrl != null){
			map.put("mUrlOwner", masterResidencePageUrl);
		}

		if (agreementPageUrl != null){
			map.put("mUrlAgreement", agreementPageUrl);
		}

		if(identityFrontImageUrl != null){
			map.put("mUrlIdentityFor", identityFrontImageUrl);
		}

		if(identityBackImageUrl != null){
			map.put("mUrlIdentityBack", identityBackImageUrl);
		}

		// TextUtils.isEmpty accepts the Editable directly, so an empty field adds no key at all.
		if (!TextUtils.isEmpty(mEtGuardianName.getText())){
			map.put("mEtGuardianName", mEtGuardianName.getText().toString());
		}

		if (!TextUtils.isEmpty(mEtGuardianIdentityId.getText())){
			map.put("mEtGuardianIdentityId", mEtGuardianIdentityId.getText().toString());
		}

		if (!TextUtils.isEmpty(mTvRelationship.getText())){
			map.put("mTvRelationship", mTvRelationship.getText().toString());
		}

		if (!TextUtils.isEmpty(mEtGuardianMobile.getText())){
			map.put("mEtGuardianMobile", mEtGuardianMobile.getText().toString());
		}

		// Called from onStop, so leaving the screen, even temporarily, keeps the current draft.
		AppPrefs.getInstance().setOnlineSignGuardInputInfo(licenseId, map);
	}


	@Override
	public void complete() {
		dismissProgressDialog();
	}

	@Override
	public void onInfoSubmitted(BaseBean result) {
		// Only code 0 counts as success: it notifies listeners, shows a toast and closes the
		// screen; any other code leaves the form open with no message from this method.
		if(result.code== 0)
		{
			EventBus.getDefault().post(new UploadGuardianInfoMessage());
			ToastUtil.showShortToast(context, "资料已上传");
			finish();
		}
	}

	/**
	 * Held so onDestroy can dispose a template download that is still running.
	 */
	private DisposableObserver imageSaveObserver;

	@Override
	protected void initData() {
		// Submit handler; every check shows its own toast and stops at the first failure, in the
		// order of the form.
		ClickUtil.setViewClickListener(rightTextView, view -> {

			if(!checkFieldNotEmpty(mEtGuardianName, "请输入监护人真实姓名")) return;
			if(!checkFieldNotEmpty(mEtGuardianIdentityId, "请输入监护人身份证号")) return;
			// The ID number format is checked only after the empty check, so an empty field gets
			// the "enter" message rather than the "invalid" one.
			if(!StringUtil.isIdentityNumber(mEtGuardianIdentityId.getText().toString())){
				ToastUtil.showShortToast(context,"请输入正确的身份证号码");
				return;
			}
			if(!checkFieldNotEmpty(mTvRelationship, "请选择与被监护人的关系")) return;
			if(!checkFieldNotEmpty(mEtGuardianMobile, "请输入监护人手机号码")) return;
			// Spaces are stripped before the mobile format check, so "138 0000 0000" is checked as
			// "13800000000".
			String mobileStr = mEtGuardianMobile.getText().toString().replaceAll(" ","");
			if (!StringUtil.isMobileNumber(mobileStr)){
				showToast("请输入正确的手机号");
				return;
			}
			// Image checks run in this order: ID card (both sides), guardian page, guardee page,
			// agreement; the household-owner page is not among the required uploads.
			if(TextUtils.isEmpty(identityFrontImageUrl) || TextUtils.isEmpty(identityBackImageUrl)){
				ToastUtil.showShortToast(context,"请上传监护人身份证照片");
				return;
			}else if(TextUtils.isEmpty(guarderResidencePageUrl)){
				ToastUtil.showShortToast(context,"请上传监护人户口本页面");
				return;
			}else if(TextUtils.isEmpty(guardeeResidencePageUrl)){
				ToastUtil.showShortToast(context,"请上传户口本被监护人页面");
				return;
			}else if(TextUtils.isEmpty(agreementPageUrl)){
				ToastUtil.showShortToast(context,"请上传监护人同意函");
				return;
			}else {
				// Only ids and typed fields go into the request; the images were already sent slot
				// by slot through uploadGuarderImage with the same licenseId.
				Map<String,String> params = new HashMap<>();
				params.put("user_id", "" + AccountManager.getInstance().getUserId());
				params.put("license_id", licenseId);
				params.put("name", mEtGuardianName.getText().toString().trim());
				// Uppercasing turns a trailing lowercase x in an ID number into X before sending.
				params.put("id_number", mEtGuardianIdentityId.getText().toString().trim().toUpperCase());
				params.put("phone", mEtGuardianMobile.getText().toString().trim());
				params.put("relationship", mTvRelationship.getText().toString().trim());
				presenter.submitGuarderInfo(params);
			}

		});

		// The download starts from onNext of the permission observer.
		ClickUtil.setViewClickListener(mViewDownload, view -> {

			PermissionUtil.requestPermissionsRx((FragmentActivity) context, new MyObserver<Boolean>() {
				@Override
				public void onNext(Boolean value) {

					downloadAndSaveImage(agreementImgUrl);

				}
			}, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		});

		// Each open preselects the first option, whatever mTvRelationship currently shows.
		ClickUtil.setViewClickListener(mLlChooseRelationship, view -> {
			AlertDialog dialog = new AlertDialog.Builder(context)
					.setTitle("请选择与被监护人的关系")
					.setSingleChoiceItems(relationshipOptions, 0, (dialog1, which) -> {
						// which indexes relationshipOptions, so the saved text is always one of
						// those five strings.
						mTvRelationship.setText(relationshipOptions[which]);
						dialog1.dismiss();
						SensorsDataAutoTrackHelper.trackDialog(dialog1,which);
					})
					.create();
			dialog.show();
		});
		
		// Type 1 is the same type that onIdentifyCardUpload accepts when the photos come back.
		ClickUtil.setViewClickListener(mLlUploadGuardianIdentityCard, v -> {
			//上传身份证
			UploadIdentityCardActivity.startWithImages(context, licenseId,1, identityFrontImageUrl, identityBackImageUrl);
		});

		// Codes follow one scheme per slot: tens digit picks the slot, 0 is camera, 1 is gallery,
		// and onActivityResult adds 2 for the crop result.
		ClickUtil.setViewClickListener(mLayoutInputUserGuardianHouseholdRegisterPage, view -> {
			int requestCameraCode = 0;
			int requestPickCode = 1;
			showImagePickerMenu(requestCameraCode, requestPickCode);
		});

		ClickUtil.setViewClickListener(mLayoutInputUserHouseholdRegisterPage, view -> {
			int requestCameraCode = 10;
			int requestPickCode = 11;
			showImagePickerMenu(requestCameraCode, requestPickCode);
		});

		ClickUtil.setViewClickListener(mLayoutInputUserHouseholdRegisterOwnerPage, view -> {
			int requestCameraCode = 20;
			int requestPickCode = 21;
			showImagePickerMenu(requestCameraCode, requestPickCode);
		});

		ClickUtil.setViewClickListener(mLayoutInputUserAgreement, view -> {
			int requestCameraCode = 30;
			int requestPickCode = 31;
			showImagePickerMenu(requestCameraCode, requestPickCode);
		});

		// Runs after the listeners are set, using URL fields already filled by initViews.
		restoreFormFromCache();

		ClickUtil.setViewClickListener(mImageLocation, view -> {
		});
	}


	@Override
	protected void initViews() {
		// Reads the three extras put by launch; guarderInfo may be null when no guardian was
		// stored yet.
		licenseId = getIntent().getStringExtra("licenseId");
		guarderInfo = (OnLineSign.GuarderInfo) getIntent().getSerializableExtra("guarderInfo");
		agreementImgUrl = getIntent().getStringExtra("agreementImgUrl");
		// Seeds the URL fields so images uploaded in an earlier session count as done during
		// validation.
		if(guarderInfo!=null){
			guarderResidencePageUrl = guarderInfo.residence_guarder_page_url;
			guardeeResidencePageUrl = guarderInfo.residence_guardee_page_url;
			masterResidencePageUrl = guarderInfo.residence_master_page_url;
			agreementPageUrl = guarderInfo.agreement_page_url;
			identityFrontImageUrl = guarderInfo.idcard_fore_img_url;
			identityBackImageUrl = guarderInfo.idcard_back_img_url;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Crop settings handed to ImageCaptureHelper; cropSize2 is used only for the agreement
		// slot.
		int [] cropSize = new int[]{143, 105, 715, 525};
		int [] cropSize2 = new int[]{147, 208, 735, 1040};

		// Cancelled or failed results are ignored, leaving the slot unchanged.
		if(resultCode==RESULT_OK)
		{
			// Example trace for the guardee slot: gallery returns 11, which crops with code 12,
			// and the crop result 12 uploads as type 2, which onImageUploaded stores in
			// guardeeResidencePageUrl.
			switch (requestCode){
					case 0:
						cropTempImage(2, cropSize);
						break;
					case 1:
						cropPickedImage(data.getData(), 2, cropSize);
						break;
					case 2:
						uploadImage(1);
						break;
					case 10:
						cropTempImage(12, cropSize);
						break;
					case 11:
						cropPickedImage(data.getData(), 12, cropSize);
						break;
					case 12:
						uploadImage(2);
						break;
					case 20:
						cropTempImage(22, cropSize);
						break;
					case 21:
						cropPickedImage(data.getData(), 22, cropSize);
						break;
					case 22:
						uploadImage(0);
						break;
					case 30:
						cropTempImage(32, cropSize2);
						break;
					case 31:
						cropPickedImage(data.getData(), 32, cropSize2);
						break;
					case 32:
						uploadImage(3);
						break;
				default:break;
			}
		}

		// Called for every result, handled or not, so the base class still sees them.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops a download that is still pending so its observer does not touch views after
		// destroy.
		if(imageSaveObserver!=null && !imageSaveObserver.isDisposed()){
			imageSaveObserver.dispose();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onIdentifyCardUpload(UploadImageMessage message){
		// Only type 1 with exactly two images is taken; index 0 is the front and index 1 the back.
		if(message.type == 1 && message.images != null && message.images.size()==2){
			identityFrontImageUrl = message.images.get(0);
			identityBackImageUrl = message.images.get(1);
			if(!TextUtils.isEmpty(identityFrontImageUrl) && !TextUtils.isEmpty(identityBackImageUrl)){
				mTvGuardianIdentityImg.setText("已经上传");
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Runs after super.onStop, saving whatever the fields hold at that moment.
		saveFormToCache();
	}

	@Override
	protected void initToolbarMenu() {
		titleView.setText("监护人信息");
		rightTextView.setText("完成");
	}

	@Override
	protected void injectComponent(AppComponent appComponent) {
		appComponent.inject(this);
	}

	
	/**
	 * Asks for camera and storage first and opens the screen only if they are granted; otherwise a
	 * denial dialog names both permissions.
	 */
	public static void launch(FragmentActivity activity, OnLineSign onlinesign){
		PermissionUtil.requestPermissionsRx(activity, new MyObserver<Boolean>() {
            @Override
            public void onNext(Boolean value) {

                if(value){
                    Intent intent = new Intent(activity,GuardianActivity.class);
					// The license id is passed as a string, the form the activity reads back with
					// getStringExtra.
					intent.putExtra("licenseId", "" + onlinesign.licenseUserInfo.getId());
					intent.putExtra("guarderInfo", onlinesign.licenseUserInfo.guarder_info);
					intent.putExtra("agreementImgUrl", onlinesign.licenseUserInfo.guarder_agreement_masterplate_url);
					activity.startActivity(intent);
                }else{
                    DialogHelper.showPermissionDenied(activity, activity.getResources().getString(R.string.camera) + "\n" +
							activity.getResources().getString(R.string.storage_deny));
                }
            }
        }, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);

	}

	/**
	 * Fails for a null view or text that is only whitespace; for example "  " trims to length 0
	 * and shows the given tip.
	 */
	private boolean checkFieldNotEmpty(TextView te, String notEmptyTips){
		boolean res = te != null && !TextUtils.isEmpty(te.getText()) &&
				te.getText().toString().trim().length() > 0;
		if(!res) ToastUtil.showShortToast(context, notEmptyTips);
		return res;
	}

	/**
	 * Wraps a blocking download and save in an Observable handed to ObservableCacheUtil. The
	 * progress dialog is dismissed on each terminal path, and the returned observer is kept for
	 * disposal.
	 */
	final void downloadAndSaveImage(final String url){
		showProgressDialog();
		imageSaveObserver = ObservableCacheUtil.subscribeWithCache(
				new Observable<String>(){

					@Override
					protected void subscribeActual(Observer<? super String> observer) {
						// RxJava expects onSubscribe before any other signal, so an empty
						// disposable is sent first.
						observer.onSubscribe(Disposables.empty());
						try {
							File file = ImageUtil.downloadImage(url);
							// A null file skips onNext and goes straight to onComplete, which only
							// dismisses the dialog, so no toast or location text appears.
							if(file!=null){
								// The millisecond timestamp keeps names distinct, for example
								// tangyuan_123.jpg for time 123.
								String filename = String.format("tangyuan_%s.jpg", System.currentTimeMillis());
								ImageUtil.saveImage(file, filename);
								observer.onNext(filename);
							}
							observer.onComplete();
						} catch (InterruptedException e) {
							e.printStackTrace();
							observer.onError(e);

						} catch (ExecutionException e) {
							e.printStackTrace();
							observer.onError(e);
						}
					}

				},
				new DisposableObserver<String>(){

					@Override
					public void onNext(String filename) {
						dismissProgressDialog();
						// The shown location is built from the file name; the save folder itself
						// is chosen inside ImageUtil.saveImage.
						mImageLocation.setText(String.format("存储位置：Pictures/TangYuan/%s",filename));
						savedImageName = filename;
						ToastUtil.showShortToast(context, String.format(Locale.getDefault(), "已保存至：%s", "相册"));
					}

					@Override
					public void onComplete() {
						dismissProgressDialog();
					}

					@Override
					public void onError(Throwable e) {
						dismissProgressDialog();
						ToastUtil.showShortToast(context, "保存失败");
					}
				}
		);
	}

	/**
	 * Shows a bottom action sheet whose first item acts as a heading; the camera and gallery items
	 * reuse the slot's request codes passed in.
	 */
	private void showImagePickerMenu(int requestCameraCode, int requestPickCode){

		// Prepares the file that getCurrentImageFile returns, which capture and the N-and-above
		// upload both use.
		ImageCaptureHelper.createTempImageFile();

		List<ActionSheetItem> items = new ArrayList<>();
		items.add(new ActionSheetItem(0, "添加/变更图片", "#999999"));
		items.add(new ActionSheetItem(0, "拍照", "#424242"));
		items.add(new ActionSheetItem(0, "从相册获取", "#424242"));

		ActionPopupWindow popupWindow = new ActionPopupWindow(this, items);
		popupWindow.setClickListener(new ActionPopupWindow.OnItemClickListener(){
			@Override
			public void onClick(int position) {
				// Both actions need external storage; without it only a toast is shown.
				if (DeviceUtil.isExistSDCard()) {
                    switch (position) {
                        case 0:
                            break;
                        case 1:
                            ImageCaptureHelper.captureImageWithPath(GuardianActivity.this,
                                    ImageCaptureHelper.getCurrentImageFile(),
                                    tempImagePath,
                                    requestCameraCode);
                            break;
                        case 2:
                            try {
                                Intent intent = new Intent();
                                intent.setType("image/*");
                                // From API 19 the gallery is opened with ACTION_PICK; older
                                // versions use an openable GET_CONTENT.
                                if (Build.VERSION.SDK_INT >= 19) {
                                    intent.setAction(Intent.ACTION_PICK);
                                } else {
                                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                                    intent.setAction(Intent.ACTION_GET_CONTENT);
                                }
                                startActivityForResult(intent, requestPickCode);
                            } catch (Exception e) {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_GET_CONTENT);
                                intent.setType("image/*");
                                startActivityForResult(intent, requestPickCode);
                            }
                            break;
                        default:
                            break;
                    }
                } else {
					ToastUtil.showShortToast(context, "扩展卡不可用!");
				}
			}
		});
		// Anchored to the decor view so the sheet appears at the bottom of the whole window.
		popupWindow.showAtBottom(getWindow().getDecorView());

	}


	@Override
	public void onImageUploaded(UploadImageResult result, int type) {
		dismissProgressDialog();
		// Type maps to slot: 1 guardian page, 2 guardee page, 0 household owner, 3 agreement;
		// other types change no URL.
		if (type == 1){
			guarderResidencePageUrl = result.data.url;
		}else if (type == 2){
			guardeeResidencePageUrl = result.data.url;
		}else if (type == 0){
			masterResidencePageUrl = result.data.url;
		}else if (type == 3){
			agreementPageUrl = result.data.url;
		}
		// All four slots are redrawn, not only the one just uploaded.
		displayUploadedImage(0.73426574f, guarderResidencePageUrl,
				mIvInputUserGuardianHouseholdRegisterPage,
				mTvInputUserGuardianHouseholdRegisterPage,
				mTvInputUserGuardianHouseholdRegisterPageDes);

		displayUploadedImage(0.73426574f, guardeeResidencePageUrl, mIvInputUserHouseholdRegisterPage,
				mTvInputUserHouseholdRegisterPage, mTvInputUserHouseholdRegisterPageDes);

		displayUploadedImage(0.73426574f, masterResidencePageUrl, mIvInputUserHouseholdRegisterOwnerPage,
				mTvInputUserHouseholdRegisterOwnerPage, mTvInputUserHouseholdRegisterOwnerPageDes);

		displayUploadedImage(1.4142858f, agreementPageUrl,
				mIvInputUserAgreement, mTvInputUserAgreement, mTvInputUserAgreementDes);
	}

	/**
	 * Loads the URL into the view and sizes it to screen width minus 32dp, with height set to
	 * ratio times width.
	 */
	private void displayUploadedImage(float ratio, String url, ImageView imageView, TextView hintView, TextView hintDescriptionView) {
		ImageUtil.setImage(context, url, imageView, 0);
		ViewGroup.LayoutParams params = imageView.getLayoutParams();
		int padding = DisplayUtil.dip2px(context, 32.0F);
		params.width = DisplayUtil.getScreenSize(context)[0] - padding;
		// Example: a 1080px-wide screen where dip2px returns 96 gives width 984 and height
		// (int)(0.73426574 × 984) = 722.
		params.height = (int) (ratio * params.width);
		imageView.setLayoutParams(params);
		// Hints are only hidden here; an empty URL leaves them in their current state.
		if (!TextUtils.isEmpty(url)) {
			hintView.setVisibility(View.GONE);
			hintDescriptionView.setVisibility(View.GONE);
		}
	}

	@Override
	public void showError(Exception e) {
		dismissProgressDialog();
	}

	/**
	 * Camera results are read from tempImagePath and cropped under the given follow-up code.
	 */
	private void cropTempImage(int requestCode, int[] cropSize) {
		File file = new File(tempImagePath);
		Uri uri = Uri.fromFile(file);
		ImageCaptureHelper.cropImage(this, uri, requestCode , cropSize);
	}

	/**
	 * Gallery images are cropped from their content URI into tempImagePath, where uploadImage
	 * reads them below N.
	 */
	private void cropPickedImage(Uri imageUri, int requestCode, int[] cropSize) {
		ImageCaptureHelper.cropImageToPath(this, imageUri, tempImagePath, requestCode, cropSize);
	}

	/**
	 * The type travels through the presenter and comes back unchanged in onImageUploaded.
	 */
	private void uploadImage(int type) {
		showProgressDialog();
		// From Android N the helper's current image file is uploaded; below N the memory cache for
		// that file's path is cleared and the file at tempImagePath is uploaded.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
			presenter.uploadGuarderImage(type, ImageCaptureHelper.getCurrentImageFile(), licenseId);
		}else {
			ImageLoadUtil.clearMeroryCache(ImageCaptureHelper.getCurrentImageFile().getAbsolutePath());
			presenter.uploadGuarderImage(type, new File(tempImagePath), licenseId);
		}
	}


	@Override
	protected int getLayoutId() {
		return R.layout.activity_guardian;
	}
}
