/*
 * A tab made of an icon background and a title, both inflated from a layout. setFocusable is
 * overridden to restyle the tab and does not pass the flag on to View. True picks the left-side
 * drawable and white text, false picks the right-side drawable and #FF6505 text, and
 * alternateStyle chooses between the selected and the normal drawable sets.
 */
package com.lordalio.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixneren.gluepudding.R;

public class TabViewComment extends LinearLayout {
	private TextView titleView;
	private ImageView iconView;
	private int[] selectedBackgrounds = new int[]{R.drawable.comment_tab_left_selected,R.drawable.comment_tab_right_selected};
	private int[] normalBackgrounds = new int[]{R.drawable.comment_tab_left_normal,R.drawable.comment_tab_right_normal};
	private Context context;
	private String title;
	private boolean alternateStyle;

	public TabViewComment(Context context, String title, boolean alternateStyle) {
		super(context);
		this.context = context;
		this.title = title;
		this.alternateStyle = alternateStyle;
		initView();
	}

	public TabViewComment(Context context) {
		super(context);
		this.context = context;
		// This constructor leaves title null and alternateStyle false, so setFocusable always uses
		// the normal drawables.
		initView();
	}

	public void initView() {

		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = mInflater.inflate(R.layout.view_comment_tab, this);
		iconView = (ImageView) view.findViewById(R.id.comment_new_iv);
		titleView = (TextView) view.findViewById(R.id.comment_new_textview);
		titleView.setText(title);

		Drawable bg = getResources().getDrawable(R.drawable.top_bar_bg);
		double bgHeight = bg.getIntrinsicHeight();

		ViewGroup.LayoutParams lp = iconView.getLayoutParams();
		// The icon height is 77% of the intrinsic height of top_bar_bg. A 60 px drawable gives
		// (int) 46.2 = 46 px.
		lp.height = (int) (bgHeight * 77.0 / 100.0);
		iconView.setLayoutParams(lp);
	}

	public TextView getmTextView() {
		return titleView;
	}

	public void setmTextView(TextView mTextView) {
		this.titleView = mTextView;
	}

	@Override
	public void setFocusable(boolean focus) {
		if (focus) {
			if(alternateStyle){
				iconView.setBackgroundResource(selectedBackgrounds[0]);
			}else{
				iconView.setBackgroundResource(normalBackgrounds[0]);
			}
			titleView.setTextColor(Color.parseColor("#FFFFFF"));
		} else {
			if(alternateStyle){
				iconView.setBackgroundResource(selectedBackgrounds[1]);
			}else{
				iconView.setBackgroundResource(normalBackgrounds[1]);
			}
			titleView.setTextColor(Color.parseColor("#FF6505"));
		}
	}
}
