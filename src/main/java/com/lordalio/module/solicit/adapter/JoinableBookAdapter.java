/*
 * Presents joinable books as a single-choice list, where each row shows a title and a check icon
 * that reflects the book's own selected flag. A tap toggles that book, clears the flag on every
 * other book, reports the choice through OnSelectListener and redraws. Selection state therefore
 * lives in the EssaycontestJoinableBook objects rather than in the adapter.
 */
package com.lordalio.module.solicit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordalio.R;
import com.lordalio.content.bean.solicit.EssaycontestJoinableBook;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 可参赛作品列表适配器
 */
public class JoinableBookAdapter extends BaseAdapter {

	private Context context;

	/**
	 * Optional. When it is null, taps still toggle selection but nothing is notified.
	 */
	private OnSelectListener listener;

	private List<EssaycontestJoinableBook> books;

	public JoinableBookAdapter(Context context, List<EssaycontestJoinableBook> books) {
		this.context = context;
		this.books = (null == books) ? new ArrayList<EssaycontestJoinableBook>() : books;
	}

	@Override
	public int getCount() {
		return (null == books) ? 0 : books.size();
	}

	@Override
	public Object getItem(int pos) {
		if (null != books && books.size() > pos) {
			return books.get(pos);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		JoinableBookViewHolder viewHolder;
		if (null == convertView) {
			viewHolder = new JoinableBookViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.listitem_solicit_joinablebook, parent, false);
			viewHolder.titleView = (TextView) convertView.findViewById(R.id.text_joinablebook_title);
			viewHolder.checkView = (ImageView) convertView.findViewById(R.id.image_check);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (JoinableBookViewHolder) convertView.getTag();
		}

		// A final copy lets the click handler reach the holder of the row it was attached to.
		final JoinableBookViewHolder capturedHolder = viewHolder;
		final EssaycontestJoinableBook book = books.get(pos);

		viewHolder.titleView.setText(book.getName());

		convertView.setOnClickListener(new OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// Tapping the selected book deselects it and reports id 0, so 0 means no
				// selection. Tapping any other book selects it and reports its id.
				if (book.isSelected()) {
					capturedHolder.checkView.setImageResource(R.drawable.solicit_uncheckicon);
					book.setIsSelected(false);
					if (null != listener) {
						listener.onSelect(0);
					}
				} else {
					capturedHolder.checkView.setImageResource(R.drawable.solicit_checkicon);
					book.setIsSelected(true);
					if (null != listener) {
						listener.onSelect(book.getId());
					}
				}
				// Clears every other book so at most one stays selected. For example, with A
				// selected, tapping B leaves only B set. equals decides which entry is the tapped
				// book.
				for (int i = 0; i < books.size(); i++) {
					EssaycontestJoinableBook joinableBook = books.get(i);
					if (!joinableBook.equals(book)) {
						joinableBook.setIsSelected(false);
					}
				}
				// Redraws so rows whose flag was just cleared switch to the unchecked icon.
				notifyDataSetChanged();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		// The icon is set from the flag on each bind, so a recycled row shows its current book's
		// state.
		if (book.isSelected()) {
			viewHolder.checkView.setImageResource(R.drawable.solicit_checkicon);
		} else {
			viewHolder.checkView.setImageResource(R.drawable.solicit_uncheckicon);
		}

		return convertView;
	}

	class JoinableBookViewHolder {
		public TextView titleView;
		public ImageView checkView;
	}

	/**
	 * Null is ignored. Otherwise the new list replaces the old one and is redrawn, keeping
	 * whatever selected flags its books already carry.
	 */
	public void setBooks(List<EssaycontestJoinableBook> books) {
		if (null != books) {
			this.books = books;
			notifyDataSetChanged();
		}
	}

	public void setOnSelectListener(OnSelectListener listener) {
		this.listener = listener;
	}

	/**
	 * Receives the selected book's id, or 0 after deselection.
	 */
	public interface OnSelectListener {

		public void onSelect(int bookId);
	}
}
