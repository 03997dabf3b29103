/*
 * A text label for a hot-author tag, styled by a size mode and coloured by an index that cycles
 * through three drawable backgrounds and text colours. MODE_SMALL gives 10sp text with a 20px
 * right margin. MODE_MIDDLE gives 12sp text with padding and 10px side margins. Any other mode,
 * MODE_LARGE included, keeps the default TextView styling and sets no background. Its layout
 * params are LinearLayout ones, so the tag is meant to be added to a LinearLayout.
 */
package com.lordalio.module.discover.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordalio.R;

public class HotAuthorTagView extends TextView{
	private Context ctx;
	/**
	 * Holds drawable resource ids rather than colours. It is read in step with textColor, and both
	 * have three entries, matching the modulo in setBackground.
	 */
	int[] color = { R.drawable.hotauthor_tagsettings_shape_1, R.drawable.hotauthor_tagsettings_shape_2,R.drawable.hotauthor_tagsettings_shape_3 };//背景色
	int[] textColor = {Color.parseColor("#FF787878"), Color.parseColor("#FF787878"), Color.parseColor("#FF787878")};//文字色
	private int index;           //每次进来时向下顺序取色
	
	public static final int MODE_SMALL = 6;				//小
	public static final int MODE_MIDDLE = 12;           //中
	public static final int MODE_LARGE = 30;            //大 
	

	@SuppressWarnings("deprecation")
	public HotAuthorTagView(Context context,String tagname,int mode,int i) {
		super(context);
		this.ctx = context;
		this.index = i;
		this.setText(tagname);
		// Modes are compared by value, so callers must pass one of the constants.
		if(mode==MODE_SMALL){
			initSmallView();
		}else if(mode==MODE_MIDDLE){
			initMiddleView();
		}
	}
	
	private void initSmallView(){
		this.setTextSize(10);
		this.setGravity(Gravity.CENTER);
		setBackground();
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mParams.setMargins(0, 0, 20, 0);
		this.setLayoutParams(mParams);
	}

	
	private void initMiddleView(){
		this.setTextSize(12);
		this.setGravity(Gravity.CENTER);
		// Padding and margins are given in raw pixels, while the text size is in sp.
		this.setPadding(24, 6, 24, 6);
		setBackground();
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mParams.setMargins(10, 0, 10, 0);
		this.setLayoutParams(mParams);
	}

	@SuppressWarnings("deprecation")
	public void setBackground() {
		// Wraps the index into the three-entry arrays, for example 4 gives 1 and 6 gives 0, so
		// consecutive tags alternate styles. The wrapped value is stored back into index.
		index %= 3;
		this.setTextColor(textColor[index]);
		this.setBackgroundResource(color[index]);
	}
}
