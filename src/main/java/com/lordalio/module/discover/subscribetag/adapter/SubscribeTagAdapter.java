/*
 * Builds each tag cell in code as a single-line, centred TextView 36 dp high and binds a
 * SubribeTag to it. Each cell is drawn as a rounded pill whose look depends on the tag's isChecked
 * flag and cover_color. The tags are held in the list of the RecyclerArrayAdapter base, which
 * insertAll writes into directly.
 */
package com.lordalio.module.discover.subscribetag.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.widget.recyclerview.adapter.BaseViewHolder;
import com.ixneren.gluepudding.widget.recyclerview.adapter.RecyclerArrayAdapter;
import com.lordalio.content.bean.subscribetag.SubribeTag;

import java.util.List;

/**
 * The tags to subscribe to, three to a row: a chosen tag is filled with its own colour, the
 * others are outlined in grey.
 */
public class SubscribeTagAdapter extends RecyclerArrayAdapter<SubribeTag> {

	public SubscribeTagAdapter(Context context) {
		super(context);
	}

	/**
	 * Puts the tags into the list at the given index, after any already there.
	 */
	public void insertAll(List<SubribeTag> tags, int index) {
		// The index is capped at the current count, so with 5 tags an index of 9 appends at
		// position 5 instead of throwing.
		getRealAllData().addAll(Math.min(index, getCount()), tags);
		notifyDataSetChanged();
	}

	@Override
	public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
		TextView view = new TextView(parent.getContext());
		int height = DisplayUtil.dip2px(parent.getContext(), 36);
		ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		int margin = DisplayUtil.dip2px(parent.getContext(), 6);
		params.setMargins(margin, margin, margin, margin);
		view.setLayoutParams(params);
		view.setGravity(Gravity.CENTER);
		view.setSingleLine(true);
		view.setEllipsize(TextUtils.TruncateAt.END);
		return new TagHolder(view);
	}

	static class TagHolder extends BaseViewHolder<SubribeTag> {

		TagHolder(TextView itemView) {
			super(itemView);
		}

		@Override
		public void setData(SubribeTag tag) {
			TextView view = (TextView) itemView;
			view.setText(tag.name);
			// A fallback used when cover_color is empty or Color.parseColor rejects it, so a bad
			// colour string does not stop the cell from drawing.
			int color = Color.parseColor("#ff6a6a");
			if (!TextUtils.isEmpty(tag.cover_color)) {
				try {
					color = Color.parseColor(tag.cover_color);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
			// A new drawable per bind keeps a recycled holder from carrying the previous tag's
			// fill or stroke. The 18 dp radius is half the 36 dp height, so the ends are fully
			// round.
			GradientDrawable background = new GradientDrawable();
			background.setCornerRadius(DisplayUtil.dip2px(getContext(), 18));
			if (tag.isChecked) {
				background.setColor(color);
				view.setTextColor(Color.WHITE);
			} else {
				background.setStroke(DisplayUtil.dip2px(getContext(), 1), Color.parseColor("#DDDDDD"));
				view.setTextColor(Color.parseColor("#666666"));
			}
			view.setBackground(background);
		}
	}
}
