/*
 * Shows one image, given by URL through the fragment arguments, in a zoomable photo view, and asks
 * the host activity to go back on a tap. initView reads the URL. The load starts from resetFlags,
 * which both onResume and setUserVisibleHint call, so it runs once the fragment is both resumed
 * and marked visible, whichever happens last. The Glide listener sets loaded on success or
 * failure, which stops further loads, and hides the progress spinner through dismissDialog.
 * loadAdSwitch installs the tap handlers.
 */
package com.lordalio.module.write.onlinesign.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lordalio.R;
import com.lordalio.base.AppComponent;
import com.lordalio.base.BaseFragment2;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import io.reactivex.observers.DisposableObserver;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoPreviewFragment extends BaseFragment2 {
    @BindView(R.id.common_progress)
    ProgressBar common_progress;
    private DisposableObserver disposableObserver;
    /**
     * Records the outcome of the finished load: true on success, false on failure.
     */
    private boolean loadSucceeded = false;
    /**
     * Set once either listener callback fires; while true, resetFlags starts no new load, so later
     * resumes do not retry a failed image.
     */
    private boolean loaded = false;
    @BindView(R.id.photo_view)
    PhotoView photo_view;
    @BindView(R.id.root)
    View root;
    private String url;

    private void resetFlags() {
        // Either call site may arrive first, so the load waits until the fragment is both resumed
        // and visible.
        if (!isResumed() || !getUserVisibleHint() || this.loaded) {
            return;
        }
        // On failure Glide shows the default placeholder drawable in the photo view.
        RequestBuilder<Drawable> requestBuilder = Glide.with(this).load(this.url)
                .apply(com.bumptech.glide.request.RequestOptions.errorOf(com.ixneren.gluepudding.R.drawable.default_ph));
        requestBuilder.listener(new RequestListener<Drawable>() {
            @Override // com.bumptech.glide.request.RequestListener
            public boolean onLoadFailed(GlideException glideException, Object model, Target<Drawable> target, boolean isFirstResource) {
                PhotoPreviewFragment.this.loaded = true;
                PhotoPreviewFragment.this.loadSucceeded = false;
                PhotoPreviewFragment.this.dismissDialog();
                // Returning false lets Glide go on to put the error drawable into the target.
                return false;
            }

            @Override // com.bumptech.glide.request.RequestListener
            public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                PhotoPreviewFragment.this.loaded = true;
                PhotoPreviewFragment.this.loadSucceeded = true;
                PhotoPreviewFragment.this.dismissDialog();
                // Returning false leaves it to Glide to set the drawable on the photo view.
                return false;
            }
        });
        requestBuilder.into(this.photo_view);
    }

    @Override // com.lordalio.base.BaseFragment2
    public void dismissDialog() {
        super.dismissDialog();
        ProgressBar progressBar = this.common_progress;
        // The spinner field can be null, for instance after the binding clears it, and this check
        // keeps a late Glide callback from failing.
        if (progressBar != null) {
            // GONE rather than INVISIBLE, so the spinner also gives up its space.
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override // com.lordalio.base.BaseFragment2
    public int getLayoutId() {
        return R.layout.qq_group_code_pic;
    }

    @Override // com.lordalio.base.BaseFragment2
    public void initView() {
        // Without arguments url stays null.
        if (getArguments() != null) {
            this.url = getArguments().getString("url");
        }
    }

    @Override // com.lordalio.base.BaseFragment2
    public void isAdEnabled() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DisposableObserver disposableObserver = this.disposableObserver;
        if (disposableObserver != null && !disposableObserver.isDisposed()) {
            this.disposableObserver.dispose();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resetFlags();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        resetFlags();
    }

    /**
     * Stores the URL under the "url" key that initView reads back.
     */
    public static PhotoPreviewFragment newInstance(String url) {
        PhotoPreviewFragment photoPreviewFragment = new PhotoPreviewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        photoPreviewFragment.setArguments(bundle);
        return photoPreviewFragment;
    }

    @Override // com.lordalio.base.BaseFragment2
    public void loadAdSwitch() {
        // Taps on the root view and taps on the photo both leave the screen through the host
        // activity's back handling, and each checks for a host activity first because the fragment
        // may be detached.
        this.root.setOnClickListener(view -> {
            if (getHostActivity() != null) {
                getHostActivity().onBackPressed();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        this.photo_view.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            // Handles taps that land outside the drawn image area.
            public void onOutsidePhotoTap() {
                if (PhotoPreviewFragment.this.getHostActivity() != null) {
                    PhotoPreviewFragment.this.getHostActivity().onBackPressed();
                }
            }

            @Override // uk.co.senab.photoview.PhotoViewAttacher.OnPhotoTapListener
            public void onPhotoTap(View view, float f2, float f3) {
                if (PhotoPreviewFragment.this.getHostActivity() != null) {
                    PhotoPreviewFragment.this.getHostActivity().onBackPressed();
                }
            }
        });
        // Long presses are consumed without any further action
        this.photo_view.setOnLongClickListener(view -> true);
    }

    @Override // com.lordalio.base.BaseFragment2
    protected void inject(AppComponent appComponent) {
    }
}
