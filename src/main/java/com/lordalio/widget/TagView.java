package com.lordalio.widget;

import com.lordalio.R;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TagView extends TextView{
	public TagView(Context context,String content,int colorId) {
		super(context);
		applyTag(content,colorId);
	}
	/**
	 * A tag whose text is textSize sp; position, its place among the book's tags, does not change
	 * how it looks.
	 */
	public TagView(Context context, String content, int textSize, int position) {
		this(context, content, 0);
		this.setTextSize(textSize);
	}
	private void applyTag(String content, int colorId) {
		this.setText(content);
		// The size is in sp. The padding below is in raw pixels, not density scaled.
		this.setTextSize(10);
		this.setTextColor(getResources().getColor(R.color.tangyuan_drak_gray));
		this.setPadding(12, 6, 12, 6);
		this.setGravity(Gravity.CENTER);
		this.setBackgroundResource(R.drawable.book_category_flag_bg);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		this.setLayoutParams(lp);
	}
}
