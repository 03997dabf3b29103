/*
 * Lets the user photograph or pick the front and back of an identity card, crop each image, upload
 * it through the presenter, and hand the resulting URLs back on the default EventBus. Callers
 * launch the screen through startWithImages, which opens it only once camera and storage
 * permissions are granted. initViews copies the intent extras into fields before initData reads
 * them. Request codes form a chain: the picker starts capture or gallery with 0/1 for the front or
 * 10/11 for the back, those results start a crop reported as 2 or 12, and that result triggers the
 * upload. imageFrontUrl and imageBackUrl hold the state that onIdentityImageUploaded fills and
 * onBackPressed posts.
 */
package com.lordalio.module.write.onlinesign;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.ixneren.gluepudding.observer.MyObserver;
import com.ixneren.gluepudding.util.ClickUtil;
import com.ixneren.gluepudding.util.DeviceUtil;
import com.ixneren.gluepudding.util.image.ImageUtil;
import com.lordalio.R;
import com.lordalio.base.AppComponent;
import com.lordalio.base.BaseActivity;
import com.lordalio.config.StoragePaths;
import com.lordalio.content.bean.onlinesign.UploadImageResult;
import com.lordalio.helper.ImageCaptureHelper;
import com.lordalio.message.onlinesign.UploadImageMessage;
import com.lordalio.module.common.ActionPopupWindow;
import com.lordalio.module.common.ActionSheetItem;
import com.lordalio.module.common.dialog.DialogHelper;
import com.lordalio.module.write.onlinesign.presenter.IdentityImagePresenterImpl;
import com.lordalio.module.write.onlinesign.contract.IdentityImageView;
import com.lordalio.toast.PermissionUtil;
import com.lordalio.toast.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class UploadIdentityCardActivity extends BaseActivity<IdentityImagePresenterImpl> implements IdentityImageView {


    @BindView(R.id.iv_identity_front)
    ImageView mIvIdentityFront;
    @BindView(R.id.tv_intput_user_information_identity_front_hint)
    TextView mTvIntputUserInformationIdentityFrontHint;
    @BindView(R.id.iv_input_user_information_identity_front_sample)
    ImageView mIvInputUserInformationIdentityFrontSample;
    @BindView(R.id.iv_identity_back)
    ImageView mIvIdentityBack;
    @BindView(R.id.tv_intput_user_information_identity_back_hint)
    TextView mTvIntputUserInformationIdentityBackHint;
    @BindView(R.id.layout_input_user_information_identity_back)
    FrameLayout mLayoutInputUserInformationIdentityBack;
    @BindView(R.id.iv_input_user_information_identity_back_sample)
    ImageView mIvInputUserInformationIdentityBackSample;

    /**
     * Output file used as the camera target below Android N and as the crop target for gallery
     * images.
     */
    private String imagePath = StoragePaths.rootDir + "/identity.t";
    private String licenseId;
    /**
     * Stays -1 when the launching intent carries no "userType" extra; it is passed unchanged to
     * every upload and to the posted message.
     */
    private int userType;

    /**
     * Null or empty means that side has no uploaded image yet; TextUtils.isEmpty treats both the
     * same, so start's "" and a missing extra behave alike.
     */
    private String imageFrontUrl;
    private String imageBackUrl;

    /**
     * The context is cast to FragmentActivity, so callers must pass one or the cast throws. When
     * permission is denied, a dialog explains why and the screen is not opened.
     */
    public  static void startWithImages(final Context context, final String licenseId, final int userType,
                                        final String imageFront, final String imageBack){
        PermissionUtil.requestPermissionsRx((FragmentActivity) context, new MyObserver<Boolean>(){
            @Override
            public void onNext(Boolean aBoolean) {
                if (aBoolean) {
                    Intent intent = new Intent(context, UploadIdentityCardActivity.class);
                    intent.putExtra("license_id", licenseId);
                    intent.putExtra("userType", userType);
                    intent.putExtra("imageFore", imageFront);
                    intent.putExtra("imageBack", imageBack);
                    context.startActivity(intent);
                } else {
                    DialogHelper.showPermissionDenied(context, context.getResources().getString(R.string.permission_some_denied) +
                            "\n" + context.getResources().getString(R.string.permission_msg_camera));
                }
            }
        },Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Passes empty image URLs, so the screen opens with both hints showing and nothing preloaded.
     */
    public static void start(Context context, String licenseId, int userType){
        startWithImages(context, licenseId, userType, "", "");
    }

    @Override
    public void complete() {
        dismissProgressDialog();
    }

    @Override
    protected void initData() {

        //修改身份证信息
        ClickUtil.setViewClickListener(rightTextView, view -> {

            // Once both sides are uploaded, the click ends in onBackPressed, which posts the
            // current URLs.
            if(TextUtils.isEmpty(imageFrontUrl) || TextUtils.isEmpty(imageBackUrl)){

                // The front is checked first, so when both sides are missing only the front prompt
                // appears.
                if(TextUtils.isEmpty(imageFrontUrl)){
                    ToastUtil.showShortToast(context, "请上传证件正面照");
                    return;
                }
                if(TextUtils.isEmpty(imageBackUrl)){
                    ToastUtil.showShortToast(context, "请上传证件反面照");
                    return;
                }
            }

            onBackPressed();
        });

        //上传身份证信息-正面
        ClickUtil.setViewClickListener(mIvIdentityFront, view -> {
            // The front uses request code 0 for the camera and 1 for the gallery; the result comes
            // back through onActivityResult.
            showImagePicker(0, 1);
        });

        ClickUtil.setViewClickListener(mIvIdentityBack, view -> {
            // The back uses the same codes plus 10, so both sides share one switch in
            // onActivityResult without clashing.
            showImagePicker(10, 11);
        });

        //身份证正面
        if(!TextUtils.isEmpty(imageFrontUrl)){
            // URLs passed in at launch are shown straight away and the hint is hidden, so an
            // already uploaded card can be viewed and replaced.
            mTvIntputUserInformationIdentityFrontHint.setVisibility(View.GONE);
            ImageUtil.setImage(context, imageFrontUrl, mIvIdentityFront);
        }
        //身份证反面
        if(!TextUtils.isEmpty(imageBackUrl)){
            mTvIntputUserInformationIdentityBackHint.setVisibility(View.GONE);
            ImageUtil.setImage(context, imageBackUrl, mIvIdentityBack);
        }
    }

    @Override
    protected void initViews() {
        userType = getIntent().getIntExtra("userType", -1);
        licenseId = getIntent().getStringExtra("license_id");
        imageFrontUrl = getIntent().getStringExtra("imageFore");
        imageBackUrl = getIntent().getStringExtra("imageBack");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The same four values go to every crop, for both sides and both sources.
        int[] photoSize = new int[]{214, 135, 642, 405};
        // Cancelled or failed results skip the chain, but every result still reaches super below.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0:
                    // The camera wrote to a file rather than returning data, so the crop starts
                    // from that file and reports back as code 2.
                    cropCameraPhoto(2, photoSize);
                    break;
                case 1:
                    // Gallery results carry the picked image's Uri in data; it is cropped into
                    // imagePath.
                    cropPhoto(data.getData(), 2, photoSize);
                    break;
                case 2:
                    // Request code 2 is the front crop finishing, so it uploads as type 0;
                    // uploadImage shows the progress dialog itself.
                    uploadImage(0, userType);
                    break;
                case 10:
                    cropCameraPhoto(12, photoSize);
                    break;
                case 11:
                    cropPhoto(data.getData(), 12, photoSize);
                    break;
                case 12:
                    showProgressDialog();
                    // Request code 12 is the back crop finishing, uploaded as type 1.
                    uploadImage(1, userType);
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The screen is finished first and the URLs are posted afterwards. The list is always
        // front at index 0 and back at index 1, and either entry may be null or empty when that
        // side was never set, for example when the user leaves early with the back key.
        super.onBackPressed();
        ArrayList<String> images = new ArrayList<>();
        images.add(imageFrontUrl);
        images.add(imageBackUrl);
        EventBus.getDefault().post(new UploadImageMessage(userType, images));
    }

    @Override
    protected void initToolbarMenu() {
        titleView.setText("上传身份证");
        rightTextView.setText("完成");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_upload_identity_card;
    }

    @Override
    public void showError(Exception e) {
        dismissProgressDialog();
    }

    @Override
    protected void injectComponent(AppComponent appComponent) {
        appComponent.inject(this);
    }

    @Override
    public void onIdentityImageUploaded(UploadImageResult result, int type) {
        dismissProgressDialog();
        if (type == 0) {
            imageFrontUrl = result.data.url;
            mTvIntputUserInformationIdentityFrontHint.setVisibility(View.GONE);
        }else {
            imageBackUrl = result.data.url;
            mTvIntputUserInformationIdentityBackHint.setVisibility(View.GONE);
        }
        ImageUtil.setImage(context, imageBackUrl, mIvIdentityBack, 0);
        ImageUtil.setImage(context, imageFrontUrl, mIvIdentityFront, 0);

    }

    /**
     * The file must match the one the crop wrote: from Android N the helper's current temp file is
     * used, below it the fixed imagePath.
     */
    private void uploadImage(int type, int userType) {
        showProgressDialog();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            presenter.uploadIdentityImage(type, ImageCaptureHelper.getCurrentImageFile(), userType, licenseId);
        } else {
            presenter.uploadIdentityImage(type, new File(imagePath), userType, licenseId);
        }
    }

    private void showImagePicker(final int resultCode, final int type){
        // A new temp file is created before any choice is made, so getCurrentImageFile points at
        // it for the capture and later for the crop and upload.
        ImageCaptureHelper.createTempImageFile();
        List<ActionSheetItem> actionItemList = new ArrayList<>();
        String actionChangeTitleColor = "#999999";
        String actionTitleColor = "#424242";
        actionItemList.add(new ActionSheetItem(Menu.NONE, "添加/变更图片", actionChangeTitleColor));
        actionItemList.add(new ActionSheetItem(Menu.NONE, "拍照", actionTitleColor));
        actionItemList.add(new ActionSheetItem(Menu.NONE, "从相册获取", actionTitleColor));
        ActionPopupWindow popupWindow = new ActionPopupWindow(this, actionItemList);

        popupWindow.setClickListener(index -> {
            // Every option needs external storage; without it only a toast is shown and nothing is
            // started.
            if (DeviceUtil.isExistSDCard()) {
                // Index 0 is the grey title row, so tapping it does nothing.
                if (index == 0) {

                }else if (index == 1) {
                    //拍照
                    ImageCaptureHelper.captureImageWithPath(UploadIdentityCardActivity.this,
                            ImageCaptureHelper.getCurrentImageFile(), imagePath, resultCode);
                } else if (index == 2) {
                    //从相册获取
                    try {
                        Intent getImageIntent = new Intent();
                        getImageIntent.setType("image/*");
                        // From KitKat on, ACTION_PICK opens the gallery; older versions ask for
                        // any openable image content instead.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            getImageIntent.setAction(Intent.ACTION_PICK);
                        } else {
                            getImageIntent.addCategory(Intent.CATEGORY_OPENABLE);
                            getImageIntent.setAction(Intent.ACTION_GET_CONTENT);
                        }
                        startActivityForResult(getImageIntent, type);
                    } catch (Exception e) {
                        // If starting the chosen intent throws, for example because no app handles
                        // it, the pick is retried with a plain ACTION_GET_CONTENT under the same
                        // request code.
                        Intent getImageIntent = new Intent();
                        getImageIntent.setAction(Intent.ACTION_GET_CONTENT);
                        getImageIntent.setType("image/*");
                        startActivityForResult(getImageIntent, type);
                    }
                }
            } else {
                ToastUtil.showShortToast(context, "扩展卡不可用!");
            }
        });
        popupWindow.showAtBottom(getWindow().getDecorView());
    }

    private void cropCameraPhoto(int type, int[] photoSize) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, "com.lordalio.ImgProvider", ImageCaptureHelper.getCurrentImageFile());
        } else {
            uri = Uri.fromFile(new File(imagePath));
        }
        ImageCaptureHelper.cropImage(this, uri, type, photoSize);
    }

    private void cropPhoto(Uri uri, int type, int[] photoSize) {
        // The cropped image is written to imagePath and the crop reports back under the given
        // request code.
        ImageCaptureHelper.cropImageToPath(this, uri, imagePath, type, photoSize);
    }
}
