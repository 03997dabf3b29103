/*
 * Uploads one side of an identity image for the logged-in user and passes the server reply, tagged
 * with that side, to IdentityImageView. The kind argument picks which of three Api upload
 * endpoints receives the multipart image and license id parts. The request goes through
 * ObservableCacheUtil, and its disposable is tracked by the presenter base.
 */
package com.lordalio.module.write.onlinesign.presenter;

import com.ixneren.gluepudding.observer.SampleProgressObserver;
import com.lordalio.api.Api;
import com.lordalio.base.RxPresenter;
import com.lordalio.content.session.AccountManager;
import com.lordalio.content.bean.onlinesign.UploadImageResult;
import com.lordalio.content.util.ObservableCacheUtil;
import com.lordalio.module.write.onlinesign.contract.IdentityImagePresenter;
import com.lordalio.module.write.onlinesign.contract.IdentityImageView;

import io.reactivex.Observable;

import java.io.File;

import javax.inject.Inject;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class IdentityImagePresenterImpl extends RxPresenter<IdentityImageView> implements IdentityImagePresenter<IdentityImageView> {

    private Api api;

    @Inject
    public IdentityImagePresenterImpl(Api api) {
        this.api = api;
    }

    public void uploadIdentityImage(final int side, File file, int kind,String licenseId) {

        // Returns silently, without any view callback, when no user is logged in.
        if(!AccountManager.getInstance().isLoggedIn()){
            return;
        }

        // Side 0 maps to fore; any other value, for example 1, maps to back.
        String select = side == 0 ? "fore" : "back";
        final String side_param = select;

        // 新建"正面"、"反面"图片对应的part
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpeg"), file);
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("image", file.getName(), requestBody);
        MultipartBody.Part licenseIdPart = MultipartBody.Part.createFormData("license_id", licenseId);

        Observable<UploadImageResult> obs = null;
        // Kind 1 goes to postGuardianIdentityImage, 0 to postIdentityImage and 3 to
        // postBankOwnerIdentityImage; any other kind, such as 2, leaves obs null.
        if (kind == 1) {
            obs = api
                    .postGuardianIdentityImage(side_param, AccountManager.getInstance().getUserId(),licenseIdPart, filePart);

        } else if(kind==0){
            obs = api
                    .postIdentityImage(side_param, AccountManager.getInstance().getUserId(),licenseIdPart, filePart);
        }else if(kind == 3){
            obs = api
                    .postBankOwnerIdentityImage(side_param, AccountManager.getInstance().getUserId(),licenseIdPart, filePart);
        }

        // An unmatched kind ends here, with no request sent and no callback.
        if(obs==null){
            return;
        }

        SampleProgressObserver<UploadImageResult> observer = new SampleProgressObserver<UploadImageResult>(view) {
            @Override
            public void onNext(UploadImageResult uploadResult) {
                // side is the caller's original int, not the fore or back string.
                view.onIdentityImageUploaded(uploadResult,side);
            }
        };
        addDisposable(ObservableCacheUtil.subscribeWithCache(obs, observer));


    }
}
