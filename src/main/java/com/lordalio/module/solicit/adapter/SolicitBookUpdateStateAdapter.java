/*
 * Binds contest books to list rows showing cover, title, author, formatted update time and a
 * finalist mark, and opens the book's index page on tap. The row list is set by the constructor or
 * updateDataset and grown by appendDataset, each change followed by notifyDataSetChanged. getView
 * reuses recycled rows through a holder kept in the row tag.
 */
package com.lordalio.module.solicit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.DateFormatUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.ViewUtil;
import com.lordalio.R;
import com.lordalio.content.bean.solicit.basic.EssaycontestBookTag;
import com.lordalio.module.bookshlef.BookIndexActivity;

import java.util.ArrayList;
import java.util.List;

public class SolicitBookUpdateStateAdapter extends BaseAdapter {

	private Context context;
	private List<EssaycontestBookTag> dataset;

	/**
	 * A null list becomes an empty one so size checks and addAll work; a given list is kept by
	 * reference, so appends also grow the caller's list.
	 */
	public SolicitBookUpdateStateAdapter(Context context,
			List<EssaycontestBookTag> dataset) {
		this.context = context;
		if (dataset == null) {
			dataset = new ArrayList<EssaycontestBookTag>();
		}
		this.dataset = dataset;
	}

	public void updateDataset(List<EssaycontestBookTag> dataset) {
		if (dataset != null) {
			this.dataset = dataset;
			notifyDataSetChanged();
		}
	}

	public void appendDataset(List<EssaycontestBookTag> dataset) {
		if (dataset != null) {
			this.dataset.addAll(dataset);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return dataset == null ? 0 : dataset.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions at or past the end of the list give null instead of an exception.
		return (dataset != null && dataset.size() > position) ? dataset
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_list_solicit_book_update_state, parent, false);

			viewHolder.ivFace = (ImageView) convertView
					.findViewById(R.id.iv_solicit_face);
			viewHolder.ivFinalist = (ImageView) convertView
					.findViewById(R.id.iv_solicit_finialist);
			viewHolder.tvBookName = (TextView) convertView
					.findViewById(R.id.tv_solicit_book_name);
			viewHolder.tvAuthor = (TextView) convertView
					.findViewById(R.id.tv_solicit_book_author);
			viewHolder.tvTime = (TextView) convertView
					.findViewById(R.id.tv_solicit_time);
			viewHolder.divideLine = convertView
					.findViewById(R.id.view_divide_line);
			// Cover sizing runs only on inflation, because a recycled row keeps the size set here.
			ViewUtil.setImageSize(context, viewHolder.ivFace, 320, 200, 0.25);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final EssaycontestBookTag bookTag = dataset.get(position);
		// Cover, title, author and time are rewritten on every bind so a reused row never shows an
		// older book; the author tag's update time is formatted by
		// DateFormatUtil.formatUpdateTime.
		ImageLoadUtil.displayImage(viewHolder.ivFace, bookTag.getAuthorTag()
				.getCoverUrl(), R.drawable.nocover320_200);
		viewHolder.tvBookName.setText(bookTag.getAuthorTag().getName());
		viewHolder.tvAuthor.setText("by："
				+ bookTag.getAuthorTag().getAuthor().getNickName());
		viewHolder.tvTime.setText(DateFormatUtil.formatUpdateTime(bookTag
				.getAuthorTag().getUdpateTime()));

		// The finalist mark is set in both branches, since a recycled row may still show it from a
		// nominated book.
		if (bookTag.isNominated()) {
			viewHolder.ivFinalist.setVisibility(View.VISIBLE);
		} else {
			viewHolder.ivFinalist.setVisibility(View.GONE);
		}

		// The last row's divider is INVISIBLE rather than GONE, so it keeps its layout space; with
		// four rows, position 3 is that row.
		if (position == dataset.size() - 1) {
			viewHolder.divideLine.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.divideLine.setVisibility(View.VISIBLE);
		}

		// The listener captures this row's book tag, so a tap opens that book's index page.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BookIndexActivity.launch(context, bookTag.getAuthorTag().getId());
			}

		});

		return convertView;
	}

	private class ViewHolder {

		public ImageView ivFace;
		public ImageView ivFinalist;
		public TextView tvBookName;
		public TextView tvAuthor;
		public TextView tvTime;
		public View divideLine;
	}
}
