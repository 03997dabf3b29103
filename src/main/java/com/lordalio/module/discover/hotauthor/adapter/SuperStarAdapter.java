/*
 * Shows interview entries, each with a cover image and a title. A holder is created once per
 * inflated view and sizes the cover when it is built. It is then rebound to the current item on
 * every getView call. setInterviews replaces the data and addInterviews appends to it, and both
 * refresh the view.
 */
package com.lordalio.module.discover.hotauthor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.ViewUtil;
import com.lordalio.R;
import com.lordalio.content.bean.hotauthor.SuperStarInterview;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SuperStarAdapter extends BaseAdapter {
	private List<SuperStarInterview> interviews = new ArrayList<SuperStarInterview>();
	private Context context;

	public SuperStarAdapter(Context context) {
		super();
		this.context = context;
	}

	/**
	 * escv must not be null; an empty collection just clears the list.
	 */
	public void setInterviews(Collection<SuperStarInterview> escv) {
		interviews.clear();
		interviews.addAll(escv);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return interviews.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Inflation and holder setup happen only for new views, and every row, new or recycled,
		// falls through to bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_hotauthor_superstar, null);
			convertView.setTag(new SuperStarViewHolder(convertView));
		}
		SuperStarViewHolder holder = (SuperStarViewHolder) convertView.getTag();
        holder.bind(position, getItem(position));
		return convertView;
	}

	public void addInterviews(Collection<SuperStarInterview> escv) {
		interviews.addAll(escv);
		this.notifyDataSetChanged();
	}

	@Override
	public SuperStarInterview getItem(int position) {
		return interviews.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class SuperStarViewHolder {
		private SuperStarInterview interview;
		private ImageView coverImage;
		private TextView titleView;
		private TextView badgeView;
		SuperStarViewHolder(View converView) {
			coverImage = (ImageView) converView.findViewById(R.id.book_cover);
			titleView = (TextView) converView.findViewById(R.id.text_title);
			badgeView = (TextView) converView.findViewById(R.id.text_badge);
			// 设置ImageView的高宽
			ViewUtil.setImageSize(context, coverImage, 0.45);
		}

		public void bind(int position, final SuperStarInterview interview) {
			this.interview = interview;

            // The hint shows only while the text is empty, so an untitled entry shows the
            // placeholder in dark grey, rgb 51,51,51.
            titleView.setHint("无标题作品");
            titleView.setHintTextColor(Color.rgb(51, 51, 51));
			titleView.setText(interview.getTitle());
			// The badge is hidden on every bind.
			badgeView.setVisibility(View.GONE);
			// The cover URL comes from the interview itself, but it is loaded only when the
			// interview has a book; otherwise the default background is set directly.
			if (interview.getBook() != null) {
					ImageLoadUtil.displayBackgroundImage(coverImage, interview.getImgurl(),
							R.drawable.book_default_bg);
			} else {
				coverImage.setBackgroundResource(R.drawable.book_default_bg);
			}
		}
	}
}
