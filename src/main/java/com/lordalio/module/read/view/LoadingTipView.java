package com.lordalio.module.read.view;

import android.content.Context;
import android.util.AttributeSet;

import com.lordalio.widget.LoadingDataTipView;

/**
 * The loading tip of the reader's catalog: the common loading tip under the reader's name.
 */
public class LoadingTipView extends LoadingDataTipView {

	public LoadingTipView(Context context) {
		super(context);
	}

	public LoadingTipView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
