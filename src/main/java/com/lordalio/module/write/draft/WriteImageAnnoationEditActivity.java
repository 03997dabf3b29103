/*
 * Edits the text of one image attachment, received as EditAnnationData under "attachment_data",
 * and returns the updated object under the same key. The back key and the right button both save
 * and return RESULT_OK. The left button only finishes, so no result is set.
 */
package com.lordalio.module.write.draft;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lordalio.R;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.Serializable;

public class WriteImageAnnoationEditActivity extends AnalyticsSupportActivity {
	private EditText editText = null;
	private EditAnnationData annotationData;

	private void fillText() {
		if (annotationData != null) {
			String text = annotationData.text;
			if (text != null) {
				editText.setText(text);
				// Puts the cursor at the end of the existing text.
				editText.setSelection(annotationData.text.length());
			}
		}
	}

	@Override
	public void onBackPressed() {
		// The edited text overwrites the received object's text; type is sent back unchanged.
		annotationData.text = editText.getText().toString();

		Intent intent = new Intent(WriteImageAnnoationEditActivity.this, WriteDraftEditActivity.class);
		intent.putExtra("attachment_data", annotationData);
		setResult(RESULT_OK, intent);
		WriteImageAnnoationEditActivity.this.finish();
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		annotationData = (EditAnnationData) getIntent().getSerializableExtra("attachment_data");
		setContentView(R.layout.edit_image_annotation_layout);
		editText = (EditText) WriteImageAnnoationEditActivity.this.findViewById(R.id.image_annotation_edittext);

		WriteImageAnnoationEditActivity.this.findViewById(R.id.left_button).setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				WriteImageAnnoationEditActivity.this.finish();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		WriteImageAnnoationEditActivity.this.findViewById(R.id.right_button).setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				onBackPressed();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		fillText();
	}
	/**
	 * Serializable so that it can travel in intent extras. text starts as an empty string rather
	 * than null.
	 */
	public static class EditAnnationData implements Serializable {
		private static final long serialVersionUID = -8291237335078130660L;
		public int type;
		public String text = "";
	}

}
