/*
 * Fills a FlowLayout with one TextView per string and marks the view at selectedIndex as selected.
 * A tap only reports the tapped index through OnItemClickListener; choosing and redrawing a new
 * selection is left to the caller.
 */
package com.lordalio.widget.classification;

import com.lordalio.R;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.widget.FlowLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

public class TagRenderer {
	private Context context;
	private OnItemClickListener itemClickListener;

	public interface OnItemClickListener {
		void onItemClick(int selectedIndex);
	}

	public TagRenderer(Context context) {
		this.context = context;
	}
	
	/**
	 * A null list returns early and keeps the existing tags, while an empty list clears the
	 * layout. The selection is shown only through setSelected, which the text color state list
	 * reads.
	 */
	public void renderTags(FlowLayout flowLayout, List<String> dataList, final int selectedIndex) {
		if (dataList == null) {
			return;
		}
		flowLayout.removeAllViews();
		for (int index = 0; index < dataList.size(); index++) {
			TextView textView = new TextView(context);
			textView.setText(dataList.get(index));
			textView.setTextColor(context.getResources().getColorStateList(R.color.selector_book_classification_tag_color));
			// Padding is 8dp on the left and right, 1dp on top and 2dp at the bottom, converted
			// with DisplayUtil.dip2px.
			textView.setPadding(DisplayUtil.dip2px(context, 8), DisplayUtil.dip2px(context, 1), DisplayUtil.dip2px(context, 8), DisplayUtil.dip2px(context, 2));
			textView.setBackgroundResource(R.drawable.tag_renderer_bg);
			textView.setGravity(Gravity.CENTER);
			
			if(index == selectedIndex){
				textView.setSelected(true);
			} else {
				textView.setSelected(false);
			}
			
			// Makes a final copy of the loop index for the lambda, since index itself keeps
			// changing.
			final int selectedIdx = index;
			// The listener field is read at tap time, so setOnItemClickListener may be called
			// after rendering. Tapping does not change the selected state by itself.
			textView.setOnClickListener(v -> {
				// the listener is notified once, for the tapped child
				for (int j = 0; j < flowLayout.getChildCount(); j++) {
					View v2 = flowLayout.getChildAt(selectedIdx);
					if (j == selectedIdx && v2 instanceof TextView) {
						if(null != itemClickListener){
							itemClickListener.onItemClick(selectedIdx);
						}
					}
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			});
			flowLayout.addView(textView);
		}
	}
	
	public void setOnItemClickListener(OnItemClickListener itemClickListener){
		this.itemClickListener = itemClickListener;
	}
}
