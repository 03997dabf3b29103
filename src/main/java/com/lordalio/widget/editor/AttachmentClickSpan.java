/*
 * Clickable span for an image attachment in the draft editor. A tap opens a borderless dialog
 * offering replace, annotate, remove or exit, and each choice calls back into
 * WriteDraftEditActivity with the element. The constructor registers the span on its element.
 */
package com.lordalio.widget.editor;

import android.app.Dialog;
import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import com.lordalio.R;
import com.lordalio.module.write.WriteAnnoationEditActivity;
import com.lordalio.module.write.WriteDraftEditActivity;

public class AttachmentClickSpan extends ClickableSpan 
{

	private ImageAttachmentElement mData;
	private WriteDraftEditActivity mCtx;
	public AttachmentClickSpan(ImageAttachmentElement e, WriteDraftEditActivity ctx)
	{
		mData = e;
		mCtx = ctx;
		if (e != null)
		{
			e.setClickSpan(this);
		}
	}

	@Override
	public void onClick(View widget) {
		// One listener serves all four buttons and dismisses the dialog after any choice.
		final Dialog dialog = new Dialog(mCtx, R.style.dialog_noboder);
		dialog.setContentView(R.layout.annotation_image_context_dialog_layout);
		View.OnClickListener l = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch(v.getId()){
				case R.id.btn_replace_image:
					mCtx.replaceAttachmentImage(mData);
					break;
				case R.id.btn_add_image_annotation:
					Intent intent = new Intent(mCtx, WriteAnnoationEditActivity.class);
					WriteAnnoationEditActivity.EditAnnationData editData = new WriteAnnoationEditActivity.EditAnnationData();
					editData.index = mData.index;
					editData.content = mData.getAnnotationContent();
					// The path is the element's directory and file name joined with a slash.
					editData.imagePath = mData.getAttachmentImageFilePath() + "/" + mData.attachmentFile();
					intent.putExtra("attachment_data", editData);
					// The result returns to mCtx's onActivityResult with request code
					// DRAFT_EDIT_ANNOATAION, and editData travels as the attachment_data extra.
					mCtx.startActivityForResult(intent, WriteDraftEditActivity.DRAFT_EDIT_ANNOATAION);
					break;
				case R.id.btn_remove_image:
					mCtx.removeAttachmentImage(mData);
					break;
				case R.id.btn_exit_annotation:
					dialog.dismiss();
					break;
				}
				dialog.dismiss();
			}
			
		};
		dialog.findViewById(R.id.btn_replace_image).setOnClickListener(l);
		dialog.findViewById(R.id.btn_add_image_annotation).setOnClickListener(l);
		dialog.findViewById(R.id.btn_remove_image).setOnClickListener(l);
		dialog.findViewById(R.id.btn_exit_annotation).setOnClickListener(l);
		
		dialog.show();
	}

	public ImageAttachmentElement getImageAttachmentElement()
	{
		return mData;
	}
}
