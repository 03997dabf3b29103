/*
 * Shows a dialog that can't be cancelled by touching outside it, with a falling-flake animation on
 * top of its layout. The constructor inflates the layout, finds the flake container and adds one
 * RedPacketFlakeView pinned to the container's bottom center at 88×120 dp. The touchEnabled flag
 * is only stored and read back here.
 */
package com.lordalio.module.redpacket.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ixneren.gluepudding.util.DisplayUtil;
import com.lordalio.R;

public class RedPacketFlakeDialog extends Dialog {

	private View flakeContainer;
	
	private View contentView;
	
	private boolean touchEnabled = false;
	
	public RedPacketFlakeDialog(Context context) {
		super(context, R.style.TransactionDialog);
		contentView = View.inflate(context, R.layout.dialog_redpacket_flake, null);
		flakeContainer = contentView.findViewById(R.id.flake_container);
		setContentView(contentView);
		setCanceledOnTouchOutside(false);
		addFlakes();
	}
	
	private void addFlakes() {
		RedPacketFlakeView flakeView = new RedPacketFlakeView(getContext());
		// The new view has no width yet, so these three flakes are placed against a width of 0.
		// Its onSizeChanged later rebuilds the same count at the real width.
		flakeView.setFlakes(3);
		((ViewGroup)flakeContainer).addView(flakeView);
		
		// The cast holds only because addView on a RelativeLayout container fills in
		// RelativeLayout.LayoutParams.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) flakeView.getLayoutParams();
		layoutParams.width = DisplayUtil.dip2px(getContext(), 88);
		layoutParams.height = DisplayUtil.dip2px(getContext(), 120);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		flakeView.setLayoutParams(layoutParams);
	}

	public boolean isTouchEnabled() {
		return touchEnabled;
	}

	public void setTouchEnabled(boolean touchEnabled) {
		this.touchEnabled = touchEnabled;
	}

}
