/*
 * A RewardBoothView variant with the speaker and divider hidden, whose makeView returns a new
 * small, single-line text view that truncates with an ellipsis at the end.
 */
package com.lordalio.module.portlet.customview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.lordalio.R;

public class EnergyTipsView extends RewardBoothView {
	public EnergyTipsView(Context context) {
		super(context);
		hideExtraViews();
	}

	/**
	 * 初始化
	 */
	private void hideExtraViews() {
		// Called after super returns in every constructor, so the base class finishes its own
		// setup before these views are hidden.
		setSpeakerVisible(View.GONE);
		setViewDividerVisible(View.GONE);
	}
	
	@Override
	public View makeView() {
		// Each call creates a separate 10 sp text view in the given color.
		TextView t = new TextView(getContext());
        t.setSingleLine();
        t.setTextSize(10);
        t.setEllipsize(TextUtils.TruncateAt.END);
        t.setTextColor(getContext().getResources().getColor(R.color.color_0152));
        return t;
	}

	public EnergyTipsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		hideExtraViews();
	}

	public EnergyTipsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		hideExtraViews();
	}

}
