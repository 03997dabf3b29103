/*
 * Builds a modal image-ad dialog from an ImageLink, loading and sizing the image from the link's
 * width and height. Tapping the image dismisses the dialog, opens the link's target through
 * RouteLauncher and logs the portlet_force_ad event. The close button only dismisses the dialog.
 */
package com.lordalio.module.portlet;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.ViewUtil;
import com.lordalio.R;
import com.lordalio.content.bean.portlet.ImageLink;
import com.lordalio.module.common.router.RouteLauncher;
import com.lordalio.umeng.UmengAnalytics;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ForceAdDialog extends Dialog {

	public ForceAdDialog(final Context context,final ImageLink link) {
		super(context, R.style.dialog_ms_style);
		View contentView =  View.inflate(context, R.layout.dialog_force_ad, null);
		ImageView image = (ImageView) contentView.findViewById(R.id.iv_ad);
		ImageLoadUtil.forceDisplayImage(image,link.getImage(),0);
		ViewUtil.setImageSize(context, image, link.getImageWidth(), link.getImageHeight(), 0.82);
		image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// The dialog is dismissed first, so it is already closed when the target opens.
				dismiss();
				RouteLauncher.launch(context, link.getTarget());
				UmengAnalytics.onEvent(context, "portlet_force_ad");
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		ImageView close = (ImageView) contentView.findViewById(R.id.iv_ad_close);
		close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		setContentView(contentView);
		// Outside touches and the back key are both turned off, so only the image tap and the
		// close button can close the dialog.
		setCanceledOnTouchOutside(false);
		setCancelable(false);
	}
}
