/*
 * Edits an image attachment's annotation text: it receives EditAnnationData under attachment_data
 * and shows its content with the cursor at the end. OK and system back both copy the text into
 * that object and return it as RESULT_OK under the same key. The top back button only calls
 * finish, so no result is set and edits are dropped.
 */
package com.lordalio.module.write;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lordalio.R;

import java.io.Serializable;

public class WriteAnnoationEditActivity extends Activity {
	
	private EditText txtAnnoation = null;
	
	private EditAnnationData mData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mData = (EditAnnationData)getIntent().getSerializableExtra("attachment_data");
		setContentView(R.layout.annotation_image_edit_layout);
		
		txtAnnoation = (EditText)findViewById(R.id.txt_annotation);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Routed through onBackPressed so confirming and pressing system back save the
				// text the same way.
				onBackPressed();
			}
		});
		
		initData();
	}
	
	private void initData(){
		if(mData!=null&&mData.content!=null){
			txtAnnoation.setText(mData.content);
			txtAnnoation.setSelection(mData.content.length());
		}
	}
	
	@Override
	public void onBackPressed() {
		mData.content = txtAnnoation.getText().toString();
		// Only the extras matter to the caller; index and imagePath travel back unchanged.
		Intent intent = new Intent(this,WriteDraftEditActivity.class);
		intent.putExtra("attachment_data", mData);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	/**
	 * Serializable so it can be passed as an intent extra in both directions.
	 */
	public static class EditAnnationData implements Serializable{
		private static final long serialVersionUID = -8291237335078130660L;
		public String content = "";
		public int index;
		public String imagePath="";
	}

}
