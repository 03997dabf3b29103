/*
 * Makes an inline image attachment in the draft editor clickable. A click opens a dialog that
 * offers to replace the image, edit its caption, insert another image or cancel. The constructor
 * registers the span on its ImageAttachment, so each one can reach the other. Every action is
 * passed back to the owning WriteDraftEditActivity.
 */
package com.lordalio.module.write.editor;

import android.app.Dialog;
import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import com.lordalio.R;
import com.lordalio.module.write.draft.WriteDraftEditActivity;
import com.lordalio.module.write.draft.WriteImageAnnoationEditActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class AttachmentClickSpan extends ClickableSpan {
	private ImageAttachment element;
	private WriteDraftEditActivity activity;
	
	public AttachmentClickSpan(ImageAttachment element, WriteDraftEditActivity activity) {
		this.element = element; 
		this.activity = activity;
		// The attachment keeps a back-reference to this span; a null attachment just skips this
		// registration.
		if(element!=null) this.element.setClickSpan(this);
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		// A new dialog is built on each click, so the listener below captures this click's dialog.
		// The dialog_img_attach layout must contain all four button ids wired below.
		final Dialog dialog = new Dialog(activity, R.style.custom_dialog);
        dialog.setContentView(R.layout.dialog_img_attach);
        // One shared listener handles all four buttons by checking the clicked view's id.
        View.OnClickListener listener = new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				int id = v.getId();
				if(id == R.id.btn_replace_image){//替换
					activity.replaceImageAttachment(element);
				}else if (id == R.id.btn_annoation_image){//编辑提示
					
					// The annotation editor gets the attachment's sequence and title; its result
					// returns under REQUEST_EDIT_ANNOTATION.
					Intent intent = new Intent(activity, WriteImageAnnoationEditActivity.class);
					WriteImageAnnoationEditActivity.EditAnnationData attachmentData = new WriteImageAnnoationEditActivity.EditAnnationData();
					// The attachment's sequence is passed in the data's type field and its title
					// as the editable text.
					attachmentData.type = element.getSequence();
					attachmentData.text = element.getTitle();
					
					String url = element.getUrl();
					String src = element.getSrc();
					String srcUrl = url +"/"+ src;
					
					intent.putExtra("attachment_data", attachmentData);	
					activity.startActivityForResult(intent, WriteDraftEditActivity.REQUEST_EDIT_ANNOTATION);	
				}else if (id == R.id.btn_insert_image){ //插入图片
					activity.insertImageAttachment(element);
				}else if (id == R.id.btn_cancel){ //取消
					dialog.dismiss();
				}
				// Runs after every branch, so each of the four buttons closes the dialog once its
				// action has started.
				dialog.dismiss();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		};
		dialog.findViewById(R.id.btn_replace_image).setOnClickListener(listener);
		dialog.findViewById(R.id.btn_annoation_image).setOnClickListener(listener);
		dialog.findViewById(R.id.btn_insert_image).setOnClickListener(listener);
		dialog.findViewById(R.id.btn_cancel).setOnClickListener(listener);
		
		dialog.show();
		// Reports the span click to the Sensors Data auto-tracking helper, as the inner listener
		// does for button clicks.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	

	public ImageAttachment getElement() {
		return element;
	}
	
}
