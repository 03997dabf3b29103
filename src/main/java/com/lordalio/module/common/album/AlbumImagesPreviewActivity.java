/*
 * Full-screen preview of an image list where the user can check or uncheck each image and then
 * return the selection. onCreate reads the start page, the list key, the current picks and the
 * limit from the launching Intent. initView binds the widgets, and setActionListener wires the
 * clicks and the ViewPager. Each page change runs showPage, which sets currentPath and refreshes
 * the check icon. The check toggle edits selectedImages using currentPath, so a page must have
 * been shown before any toggle. Pressing complete returns the picks with RESULT_OK.
 */
package com.lordalio.module.common.album;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.IntentDataManger;
import com.lordalio.R;
import com.lordalio.module.common.album.adapter.PreviewPagerAdapter;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片预览
 */
public class AlbumImagesPreviewActivity extends AnalyticsSupportActivity implements View.OnClickListener{
    private ImageView backView;
    private ImageView checkView;
    private ViewPager viewPager;
    private TextView countText;

    private Button confirmButton;

    private PreviewPagerAdapter adapter;

    /**
     * 图片列表
     */
    private List<String> imagePaths;
    /**
     * 已经选中的图片
     */
    private ArrayList<String> selectedImages = new ArrayList<String>();

    /**
     * Upper bound on selectedImages.size(), read from "MaxPickCount"; its default of 0 refuses
     * every new check.
     */
    private int maxCount;
    /**
     * 初始页
     */
    private int startPosition;

    /**
     * 图片列表key
     */
    private String imageListKey;
    /**
     * 当前预览的图片路径
     */
    private String currentPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_preview_image);
        startPosition = getIntent().getIntExtra("StartPosition", 0);
        imageListKey = getIntent().getStringExtra("key_image_list");
        // The list itself is not in the extras. It is fetched from the IntentDataManger singleton
        // with the key passed in "key_image_list", then cast unchecked to a list of paths.
        imagePaths = (List<String>)IntentDataManger.Companion.getInstance().getData(imageListKey);
        // Replaces the empty list from the field initializer with the caller's current picks, so
        // earlier choices show as checked and are counted.
        selectedImages = getIntent().getStringArrayListExtra("SelectedImageList");
        maxCount = getIntent().getIntExtra("MaxPickCount", 0);
        initView();
        setActionListener();
    }

    /**
     * 显示选中图标
     *
     * @param checked
     */
    private void updateCheckIcon(boolean checked) {
        if (checked) {
            checkView.setImageResource(R.drawable.ic_album_checked);
        } else {
            checkView.setImageResource(R.drawable.ic_album_unchecked);
        }
    }

    /**
     * 显示已经选中的计数
     */
    private void updateCountText() {
        countText.setText(String.format("已选择%1$s张图片", selectedImages.size()));
    }

    private void initView() {
        backView = (ImageView) findViewById(R.id.btn_preview_back);
        checkView = (ImageView) findViewById(R.id.btn_preview_checkbox);
        viewPager = (ViewPager) findViewById(R.id.vp_preview_images);
        countText = (TextView) findViewById(R.id.txt_preview_count);
        confirmButton = (Button) findViewById(R.id.btn_complete);
        updateCountText();
    }

    private void setActionListener() {
        backView.setOnClickListener(this);
        checkView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        adapter = new PreviewPagerAdapter(this, imagePaths);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            public void onPageSelected(int position) {
                showPage(position);
            }

            public void onPageScrollStateChanged(int state) {
            }
        });
        // The pager starts on page 0, and setCurrentItem(0) does not fire onPageSelected there, so
        // page 0 is shown directly. Any other start goes through onPageSelected, which calls
        // showPage.
        if (startPosition == 0) {
               showPage(0);
        } else {
            viewPager.setCurrentItem(startPosition);
        }
    }
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.btn_preview_back) {
            onBackPressed();
        } else if (vid == R.id.btn_preview_checkbox) {
            // Toggles the page on screen. A path already present is removed; an absent one is
            // added only while below the limit. With maxCount 9 and 9 picks, checking a tenth
            // image shows the toast and the icon stays unchecked.
            if (selectedImages.contains(currentPath)) {
                selectedImages.remove(currentPath);
                updateCheckIcon(false);
            } else {
                if (selectedImages.size() >= maxCount) {
                    // 超过可选最大张数
                    ToastUtil.showShortToast(this, "最多只能选择" + maxCount + "张图片");
                } else {
                    updateCheckIcon(true);
                    selectedImages.add(currentPath);
                }
            }
            updateCountText();
        } else if (vid == R.id.btn_complete) {
            // Reuses the launching Intent, so the result carries its original extras plus the
            // selection under "SelectedImages".
            Intent intent = getIntent();
            intent.putStringArrayListExtra("SelectedImages", selectedImages);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 显示page
     *
     * @param position
     */
    private void showPage(int position) {
        currentPath = imagePaths.get(position);
        updateCheckIcon(selectedImages.contains(currentPath));
    }
}
