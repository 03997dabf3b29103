/*
 * Uploads images and submits info for the guarder step of online signing, passing each server
 * reply to the attached GuarderView. Uploads need a logged-in account and send the file as a
 * multipart image together with a license id part; the caller's type code is echoed back to the
 * view so it can tell which image the result belongs to. Both requests subscribe through
 * ObservableCacheUtil, and their disposables are registered with the presenter base so they are
 * released together with it.
 */
package com.lordalio.module.write.onlinesign.presenter;

import com.ixneren.gluepudding.observer.SampleProgressObserver;
import com.lordalio.api.Api;
import com.lordalio.base.RxPresenter;
import com.lordalio.content.session.AccountManager;
import com.lordalio.content.bean.onlinesign.UploadImageResult;
import com.lordalio.content.util.ObservableCacheUtil;
import com.lordalio.module.write.onlinesign.contract.GuarderPresenter;
import com.lordalio.module.write.onlinesign.contract.GuarderView;

import io.reactivex.Observable;

import java.io.File;
import java.util.Map;

import javax.inject.Inject;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class GuarderPresenterImpl extends RxPresenter<GuarderView> implements GuarderPresenter<GuarderView> {

    private Api api;

    @Inject
    public GuarderPresenterImpl(Api api) {
        this.api = api;
    }

    public void uploadGuarderImage(final int type, File file, String licenseId) {

        // Returns with no request and no view callback when no user is logged in.
        if (!AccountManager.getInstance().isLoggedIn()) {
            return;
        }

        // map the upload type to the image category expected by the server
        String select;
        if (type == 1) {
            select = "guarder";
        } else if (type == 2) {
            select = "guardee";
        } else if (type == 3) {
            select = "agreement";
        } else {
            // Any other type, for example 0 or 4, falls back to master.
            select = "master";
        }

        final String type_parmas = select;

        // The file becomes the body of the image part and keeps its own file name.
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), file);
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("image", file.getName(), requestBody);
        MultipartBody.Part idPart = MultipartBody.Part.createFormData("license_id",licenseId);

        Observable<UploadImageResult> uploadObservable = api
                .postResidenceImage(type_parmas, AccountManager.getInstance().getUserId(),idPart, filePart);

        SampleProgressObserver<UploadImageResult> observer = new SampleProgressObserver<UploadImageResult>() {

            @Override
            public void onNext(UploadImageResult uploadResult) {
                // Passes the caller's original type back, e.g. 2 for a guardee upload, not the
                // mapped string.
                view.onImageUploaded(uploadResult, type);
            }
        };

        addDisposable(ObservableCacheUtil.subscribeWithCache(uploadObservable, observer));
    }

    /**
     * Sends the caller's map as is, with no login check, and forwards the reply to
     * onInfoSubmitted.
     */
    public void submitGuarderInfo(Map<String, String> infoMap) {
        Observable<UploadImageResult> req = api.postAuthorGuardianInfo(infoMap);
        SampleProgressObserver<UploadImageResult> observer = new SampleProgressObserver<UploadImageResult>() {
            @Override
            public void onNext(UploadImageResult result) {
                view.onInfoSubmitted(result);
            }
        };

        addDisposable(ObservableCacheUtil.subscribeWithCache(req, observer));
    }
}
