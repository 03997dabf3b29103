/*
 * Pages through the image paths from the intent in a ViewPager and lets the user toggle each page
 * in or out of WriteImageActivity's static selection. Each page change calls currentItemStatus,
 * which shows whether that path is selected. A tap on the indicator then adds or removes the path,
 * updating the shared attachment count except in replace mode. The OK button returns RESULT_OK,
 * which makes the grid screen finish with the selection.
 */
package com.lordalio.module.write;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lordalio.module.common.album.adapter.PreviewPagerAdapter;
import com.lordalio.R;
import com.lordalio.common.base.ActivityAnalyticsSupported;

import java.util.ArrayList;
import java.util.List;

public class WriteImagePreviewActivity extends ActivityAnalyticsSupported
		implements ViewPager.OnPageChangeListener, View.OnClickListener {
	private View btnBack;
	private View btnOK;

	private PreviewPagerAdapter mPagerAdapter;
	private ViewPager mViewPaper;

	private TextView tvSeletedCount;
	private List<String> imageSourceDatas;

	/**
	 * Path of the page on screen; currentItemStatus sets it and the indicator tap uses it.
	 */
	private String currentItemPath;

	private ImageView ivSelected;
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.write_imagepreview_act);
		position = getIntent().getIntExtra("position", 0);
		imageSourceDatas = getIntent().getStringArrayListExtra("datas");
		initView();
		setListeners();
		mPagerAdapter = new PreviewPagerAdapter(this,
				(ArrayList<String>) imageSourceDatas);
		mViewPaper.setAdapter(mPagerAdapter);

		// The pager already starts at page 0, so selecting page 0 would not change the page and
		// onPageSelected would not run; the indicator is set directly instead.
		if (position == 0) {
			currentItemStatus(position);
		} else
			mViewPaper.setCurrentItem(position);
	}

	private void initView() {
		btnBack = findViewById(R.id.btnBack);
		btnOK = findViewById(R.id.btnOK);
		ivSelected = (ImageView) findViewById(R.id.ivSelected);

		mViewPaper = (ViewPager) findViewById(R.id.vf_content);

		tvSeletedCount = (TextView) findViewById(R.id.tvSeletedCount);
		updateSeletedImageCount();
	}

	private void setListeners() {
		btnBack.setOnClickListener(this);
		btnOK.setOnClickListener(this);
		ivSelected.setOnClickListener(this);
		mViewPaper.setOnPageChangeListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mPagerAdapter.cancelAllTasks();
	}

	public void updateSeletedImageCount() {
		tvSeletedCount.setText("已选择"
				+ WriteImageActivity.seletedImageDatas.size() + "张照片");
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		currentItemStatus(position);
	}

	public void currentItemStatus(int position) {
		// position must be a valid index into the source list.
		currentItemPath = imageSourceDatas.get(position);
		if (WriteImageActivity.seletedImageDatas.contains(currentItemPath)) {
			updateViewStatus(R.drawable.btn_ok_page);
		} else {
			updateViewStatus(R.drawable.btn_cancle_page);
		}
	}

	public void updateViewStatus(int resId) {
		ivSelected.setImageResource(resId);
	}

	@Override
	public void onClick(View v) {
		if (v == btnBack) {
			onBackPressed();
		} else if (v == btnOK) {
			// No data is attached; the grid screen reads the shared list itself when it sees
			// RESULT_OK.
			WriteImagePreviewActivity.this.setResult(Activity.RESULT_OK);
			finish();
		} else if (v == ivSelected) {
			// Acts as a toggle: a selected path is removed, otherwise it is added within the
			// current mode's limit.
			if (WriteImageActivity.seletedImageDatas.contains(currentItemPath)) {
				WriteImageActivity.seletedImageDatas.remove(currentItemPath);
				ivSelected.setImageResource(R.drawable.btn_cancle_page);
				// Removal lowers the shared attachment count, except in replace mode, where adding
				// never raised it.
				if (!this.getIntent().getBooleanExtra("isreplaceattachment", false)) {
					WriteImageActivity.removeAttachmentCount();
				}
			} else if (this.getIntent().getBooleanExtra(
					"isreplaceattachment", false)) {
				// 替换图片，只能添加一个
				if (WriteImageActivity.seletedImageDatas.size() >= 1) {
					// Replace mode allows one selected image in total and never changes
					// attachmentcount.
					Toast.makeText(this, "替换图片只能选择一个哦", Toast.LENGTH_SHORT).show();
				} else {
					WriteImageActivity.seletedImageDatas.add(currentItemPath);
					ivSelected.setImageResource(R.drawable.btn_ok_page);
				}
			} else if (WriteImageActivity.canAddAttachment()) {
				// In normal mode, each add raises the shared count, so the pick that reaches 10
				// makes canAddAttachment false for the next one.
				WriteImageActivity.seletedImageDatas.add(currentItemPath);
				ivSelected.setImageResource(R.drawable.btn_ok_page);
				WriteImageActivity.addAttachmentCount();
			} else {
				Toast.makeText(this, "一个章节最多添加10张图片哦", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}
}
