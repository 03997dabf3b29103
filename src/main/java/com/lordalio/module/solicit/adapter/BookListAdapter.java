/*
 * Lists contest books with cover, title, author nickname, formatted update time and a nomination
 * flag, and opens BookIndexActivity for the book's author-tag id when a row is tapped. Rows are
 * inflated once and their child views cached in a holder set as the view tag. Each getView call
 * then rebinds all fields from the EssaycontestBookTag at that position. setBooks swaps the
 * backing list and addBooks appends to it, each followed by a redraw.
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

import com.ixneren.gluepudding.util.DateFormatUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.ViewUtil;
import com.lordalio.R;
import com.lordalio.content.bean.solicit.basic.EssaycontestBookTag;
import com.lordalio.module.bookshlef.BookIndexActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 作品列表页适配器
 */
public class BookListAdapter extends BaseAdapter {

	private Context context;

	/**
	 * Never null after construction, because null input becomes an empty ArrayList that addBooks
	 * can append to.
	 */
	private List<EssaycontestBookTag> books;

	public BookListAdapter(Context context, List<EssaycontestBookTag> books) {
		this.context = context;
		this.books = (null == books) ? new ArrayList<EssaycontestBookTag>() : books;
	}

	/**
	 * Null is ignored and the current rows are kept. Any other list replaces the reference and
	 * triggers a redraw.
	 */
	public void setBooks(List<EssaycontestBookTag> books) {
		if (null != books) {
			this.books = books;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return (null == books) ? 0 : books.size();
	}

	@Override
	public Object getItem(int pos) {
		// Positions past the end return null rather than throwing.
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
	public View getView(int pos, View convertView, ViewGroup parent) {
		BookListViewHolder viewHolder;
		if (null == convertView) {
			viewHolder = new BookListViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.listitem_solicit_bookall, parent, false);
			viewHolder.coverView = (ImageView) convertView.findViewById(R.id.bookimage_bookall_cover);
			viewHolder.nominatedView = (ImageView) convertView.findViewById(R.id.icon_bookall_nominateflag);
			viewHolder.titleView = (TextView) convertView.findViewById(R.id.text_bookall_title);
			viewHolder.authorView = (TextView) convertView.findViewById(R.id.text_bookall_author);
			viewHolder.updateTimeView = (TextView) convertView.findViewById(R.id.text_update_time);
			viewHolder.dividerView = convertView.findViewById(R.id.listitem_divider);

			// Runs only when a row is first inflated, so the cover is not resized on recycled
			// rows.
			ViewUtil.setImageSize(context, viewHolder.coverView, 320, 200, 0.25);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (BookListViewHolder) convertView.getTag();
		}

		// Every displayed field comes from the nested author tag, so each book must carry one with
		// an author.
		final EssaycontestBookTag book = books.get(pos);
		// 封面
		ImageLoadUtil.displayImage(viewHolder.coverView, book.getAuthorTag().getCoverUrl(), R.drawable.common_coverdefaultpic);
		// 标题
		viewHolder.titleView.setText(book.getAuthorTag().getName());
		// 作者
		viewHolder.authorView.setText("by：" + book.getAuthorTag().getAuthor().getNickName());
		// 更新时间
		viewHolder.updateTimeView.setText(DateFormatUtil.formatUpdateTime(book.getAuthorTag().getUdpateTime()));

		// 被提名标识
		if (book.isNominated()) {
			// Both branches set visibility so a recycled row that showed a nominated book does not
			// keep the flag.
			viewHolder.nominatedView.setVisibility(View.VISIBLE);
		} else {
			viewHolder.nominatedView.setVisibility(View.GONE);
		}

		if (pos == books.size() - 1) {
			// INVISIBLE hides the divider under the last row but keeps its space. For example,
			// with 3 books only position 2 hides it.
			viewHolder.dividerView.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.dividerView.setVisibility(View.VISIBLE);
		}

		// Reattached on each bind so a recycled row opens the book it currently shows.
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				BookIndexActivity.launch(context, book.getAuthorTag().getId());
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		return convertView;
	}

	class BookListViewHolder {
		public ImageView coverView;
		public ImageView nominatedView;
		public TextView titleView;
		public TextView authorView;
		public TextView updateTimeView;
		public View dividerView;
	}

	/**
	 * Appends in place to the current list and redraws. Null is ignored.
	 */
	public void addBooks(List<EssaycontestBookTag> books) {
		if (null != books) {
			this.books.addAll(books);
			notifyDataSetChanged();
		}
	}
}
