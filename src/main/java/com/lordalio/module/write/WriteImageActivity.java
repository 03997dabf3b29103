/*
 * Shows a grid of the image paths from the launching intent and collects the user's picks into the
 * static seletedImageDatas, which the preview screen also reads and edits. A static
 * attachmentcount, seeded from the intent, caps picks at 10 through canAddAttachment and the add
 * and remove helpers. Tapping a cell or the preview button opens the preview, and when that
 * returns RESULT_OK this screen returns the current selection as well. Both values are static, so
 * onDestroy clears them for the next use.
 */
package com.lordalio.module.write;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.lordalio.R;
import com.lordalio.common.base.ActivityAnalyticsSupported;

import java.util.ArrayList;
import java.util.List;

public class WriteImageActivity extends ActivityAnalyticsSupported implements
		View.OnClickListener {
	private WriteImageAdapter adapter;

	private GridView mPhotoWall;

	private View btnBack;
	private View btnCancle;
	private View btnPreview;
	private View btnOK;

	private TextView tvSeletedCount;

	/**
	 * Shared with WriteImagePreviewActivity; because it outlives this activity, it is cleared on
	 * cancel and in onDestroy.
	 */
	public static List<String> seletedImageDatas = new ArrayList<String>();

	/**
	 * Counts the attachments already in the chapter plus those picked here; it is 0 if the intent
	 * omits the extra.
	 */
	private static int attachmentcount;
	private boolean isreplaceattachment;

	public boolean isReplaceattachment() {
		return isreplaceattachment;
	}

	private List<String> imageSourceDatas;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.write_image_act);
		imageSourceDatas = getIntent().getStringArrayListExtra("datas");
		attachmentcount = getIntent().getIntExtra("attachmentcount", 0);
		isreplaceattachment = getIntent().getBooleanExtra(
				"isreplaceattachment", false);
		initView();
		setListeners();

		adapter = new WriteImageAdapter(this, imageSourceDatas, mPhotoWall);
		mPhotoWall.setAdapter(adapter);
	}

	private void initView() {
		mPhotoWall = (GridView) findViewById(R.id.photo_wall);

		btnBack = findViewById(R.id.btnBack);
		btnCancle = findViewById(R.id.btnCancle);
		btnPreview = findViewById(R.id.btnPreview);
		btnOK = findViewById(R.id.btnOK);

		tvSeletedCount = (TextView) findViewById(R.id.tvSeletedCount);
		updateSeletedImageCount();
	}

	private void setListeners() {
		btnBack.setOnClickListener(this);
		btnCancle.setOnClickListener(this);
		btnPreview.setOnClickListener(this);
		btnOK.setOnClickListener(this);
		mPhotoWall.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(WriteImageActivity.this,
						WriteImagePreviewActivity.class);
				intent.putStringArrayListExtra("datas",
						(ArrayList<String>) imageSourceDatas);
				intent.putExtra("isreplaceattachment", isreplaceattachment);
				intent.putExtra("position", position);
				startActivityForResult(intent, 1);
			}

		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		clearSeletedImageDatas();
		adapter.cancelAllTasks();
	}

	@Override
	public void onClick(View v) {
		if (v == btnBack) {
			onBackPressed();
		} else if (v == btnCancle) {
			Intent intent = new Intent();
			// Cancel still reports RESULT_OK, but the list has just been cleared, so the caller
			// receives no images.
			clearSeletedImageDatas();
			intent.putStringArrayListExtra("datas",
					(ArrayList<String>) seletedImageDatas);
			WriteImageActivity.this.setResult(Activity.RESULT_OK, intent);
			finish();
		} else if (v == btnPreview) {
			// This preview covers only the picked images; with none picked, there is nothing to
			// page through.
			if (seletedImageDatas.size() > 0) {
				Intent intent = new Intent(this,
						WriteImagePreviewActivity.class);
				intent.putStringArrayListExtra("datas",
						(ArrayList<String>) seletedImageDatas);
				intent.putExtra("isreplaceattachment", isreplaceattachment);
				startActivityForResult(intent, 1);
			} else {
				Toast.makeText(this, "您没有选择任何一张图片。", Toast.LENGTH_SHORT)
						.show();
			}
		} else if (v == btnOK) {
			startResult();
		}
	}
	
	public void startResult(){
		Intent intent = new Intent();
		intent.putStringArrayListExtra("datas",
				(ArrayList<String>) seletedImageDatas);
		this.setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both previews use request code 1; any OK result from the preview closes this screen with
		// the selection as it now stands.
		if (resultCode == Activity.RESULT_OK) {
			startResult();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The preview may have changed the shared selection, so the cells and the count are
		// refreshed on return.
		adapter.notifyDataSetChanged();
		updateSeletedImageCount();
	}

	public void clearSeletedImageDatas() {
		seletedImageDatas.clear();
		attachmentcount = 0;
	}

	public void updateSeletedImageCount() {
		tvSeletedCount.setText("已选择" + seletedImageDatas.size() + "张照片");
	}

	/**
	 * True while the count is under 10. For example, with 9 counted one more pick is allowed, and
	 * after it this returns false.
	 */
	public static boolean canAddAttachment() {
		return (attachmentcount < 10);
	}

	public static void addAttachmentCount() {
		attachmentcount = attachmentcount + 1;
	}

	public static void removeAttachmentCount() {
		attachmentcount = attachmentcount - 1;
	}
}
