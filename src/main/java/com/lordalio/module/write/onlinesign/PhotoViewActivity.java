/*
 * Shows a list of image URLs full screen as swipeable pages, with a row of dots and an "n/total"
 * counter that track the current page, and lets the user save the current image. start packs the
 * URL list and the start index into the intent. initViews unpacks them, builds one
 * PhotoPreviewFragment per URL, wires up the pager and its listener, and then builds the dots. The
 * counter, the dots and the save button all read currentPosition, and after setup only the page
 * listener changes it. A save runs through ObservableCacheUtil and reports its result by toast.
 */
package com.lordalio.module.write.onlinesign;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.ixneren.gluepudding.util.ClickUtil;
import com.ixneren.gluepudding.util.image.ImageUtil;
import com.lordalio.R;
import com.lordalio.base.AppComponent;
import com.lordalio.base.BaseActivity;
import com.lordalio.content.util.ObservableCacheUtil;
import com.lordalio.module.common.util.ScreenUtil;
import com.lordalio.module.write.onlinesign.fragments.PhotoPreviewFragment;
import com.lordalio.toast.ToastUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposables;
import io.reactivex.observers.DisposableObserver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

public class PhotoViewActivity extends BaseActivity {
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    @BindView(R.id.layout_indicator)
    LinearLayout mIndicator;
    @BindView(R.id.tv_current_page)
    TextView mTvCurrentPage;
    @BindView(R.id.view_save_image)
    View mViewSaveImage;

    private List<String> imageUrls = new ArrayList<>();
    private int currentPosition = 0;

    private DisposableObserver saveSubscriber;
    /**
     * One preview fragment per URL, built up front and returned by the adapter by position.
     */
    private List<Fragment> pageFragments = new ArrayList<>();


    /**
     * Rebuilds the dot row with one 5dp square dot per URL and a 5dp gap before every dot except
     * the first, so with 3 URLs the left margins are 0, 5dp and 5dp. Tapping a dot moves the pager
     * to that index, which fires onPageSelected and so updates the dots and the counter.
     */
    private void setupIndicator() {
        int size = ScreenUtil.dpToPx(getApplicationContext(), 5.0F);

        mIndicator.removeAllViews();
        for (int i = 0; i < imageUrls.size(); i++) {
            View indiView = new View(getApplicationContext());
            final int position = i;
            indiView.setOnClickListener(view -> {
                viewpager.setCurrentItem(position);

                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size,size);
            params.leftMargin = i == 0 ? 0 : ScreenUtil.dpToPx(getApplicationContext(), 5.0F);
            mIndicator.addView(indiView, params);
        }
        updateIndicator();
    }

    /**
     * Gives the dot at currentPosition the selected drawable and every other dot the unselected
     * one. Must run after each change to currentPosition.
     */
    private void updateIndicator() {
        for (int i = 0; i < mIndicator.getChildCount(); i++) {
            mIndicator.getChildAt(i).setBackgroundResource(i == currentPosition ? R.drawable.icon_image_viewer_selected_indicator : R.drawable.icon_image_viewer_unselected_indicator);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_photo_view;
    }

    @Override
    protected void injectComponent(AppComponent appComponent) {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initToolbarMenu() {

    }

    @Override
    public void finish() {
        super.finish();
        // Fades out on exit, matching the fade that start applies when it opens this screen.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void initViews() {
        // Defaults to the first page. The counter shows position plus one, so position 2 of 5 URLs
        // reads "3/5".
        currentPosition = getIntent().getIntExtra("position", 0);
        ArrayList<String> urls = (ArrayList<String>) getIntent().getSerializableExtra("imgUrls");
        imageUrls.addAll(urls);
        mTvCurrentPage.setText(String.format("%s/%s",currentPosition + 1, imageUrls.size()));

        for (int i = 0; i < imageUrls.size(); i++) {
            pageFragments.add(PhotoPreviewFragment.newInstance(imageUrls.get(i)));
        }
        viewpager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pageFragments.get(position);
            }

            @Override
            public int getCount() {
                return pageFragments.size();
            }
        });
        // A limit equal to the page count keeps every page's fragment alive once it is created, so
        // the instances in the list stay in place while swiping.
        viewpager.setOffscreenPageLimit(imageUrls.size());
        // Set before the listener is attached, so this first selection does not go through
        // onPageSelected. The counter was already set above, and the dots are built below from the
        // same position.
        viewpager.setCurrentItem(currentPosition);
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                updateIndicator();
                mTvCurrentPage.setText(String.format("%s/%s",currentPosition + 1, imageUrls.size()));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        setupIndicator();

        ClickUtil.setViewClickListener(mViewSaveImage, view -> {
            // Saves from the intent's list, which holds the same URLs in the same order as
            // imageUrls.
            saveImage(urls.get(currentPosition));
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the transparent color is already in place when the base
        // class's onCreate runs.
        statusBarColor = com.ixneren.gluepudding.R.color.transparent;
        super.onCreate(savedInstanceState);

        // Lets the content lay out behind the status bar.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Disposes a save that is still pending when the screen is destroyed.
        if (saveSubscriber != null && !saveSubscriber.isDisposed()) {
            saveSubscriber.dispose();
        }
    }

    private void saveImage(final String path) {
        // The source emits a fixed label through onNext only when the download returns a file and
        // saving it finishes. A null file completes with no onNext, so no toast appears. Both
        // checked download exceptions go to onError and show the failure toast.
        saveSubscriber = ObservableCacheUtil.subscribeWithCache(new Observable<String>() {
            @Override
            protected void subscribeActual(Observer<? super String> observer) {
                // Disposables.empty() gives the downstream a disposable with no link to the
                // download, so disposing it does not stop work already running here.
                observer.onSubscribe(Disposables.empty());
                try {
                    File imageFile = ImageUtil.downloadImage(path);
                    if (imageFile != null) {
                        ImageUtil.saveImage(imageFile);
                        observer.onNext("相册");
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
        }, new DisposableObserver<String>() {
            @Override
            public void onNext(String value) {
                // Shows a short toast with the label emitted above inserted into the saved-to
                // message.
                ToastUtil.showShortToast(context, String.format(Locale.getDefault(), "已保存至：%s", value));
            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.showShortToast(context, "保存失败");
                dismissProgressDialog();
            }

            @Override
            public void onComplete() {
                dismissProgressDialog();
            }
        });
    }

    /**
     * The extra keys here must match the ones read in initViews. The fade transition is applied
     * only when the caller is an Activity, because overridePendingTransition is an Activity
     * method.
     */
    public static void start(Context context, ArrayList<String> urls, int position) {
        Intent intent = new Intent(context, PhotoViewActivity.class);
        intent.putExtra("imgUrls", urls);
        intent.putExtra("position", position);
        context.startActivity(intent);

        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }
}
