/*
 * Backs the bookshelf list. An entry with id "-1" is drawn as a find-more row that opens the home
 * screen, and every other entry is drawn as a book row with cover, author, read progress, and
 * download and signed markers. Book rows carry a checkbox in edit mode and a more button
 * otherwise; the checkbox listener keeps checkedBooks and each book's check flag in step, and the
 * more button forwards to the BookClickListener. Each bound BookHolder stays in holders with its
 * latest book, so findHolder can reach the on-screen row for a book id.
 */
package com.lordalio.module.bookshlef.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixneren.gluepudding.util.ViewUtil;
import com.ixneren.gluepudding.util.image.ImageUtil;
import com.lordalio.R;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.util.ImageUrlUtil;
import com.lordalio.helper.analytics.EventReporter;
import com.lordalio.module.bookshlef.BookShelfUtil;
import com.lordalio.module.bookshlef.view.BookNameView;
import com.lordalio.module.portlet.HomeActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class BookshelfAdapter extends BaseAdapter {
	private Context context = null;
	private LayoutInflater inflater = null;
	private List<ReadBook> books = new ArrayList<ReadBook>();
	/**
	 * Books whose checkbox is ticked, without duplicates; it is emptied whenever the list is
	 * replaced or cleared.
	 */
	private List<ReadBook> checkedBooks = new ArrayList<ReadBook>();
	/**
	 * Holders of book rows that have been bound, searched by findHolder; a holder leaves only when
	 * its view is reused for the find-more row.
	 */
	private List<BookHolder> holders = new ArrayList<BookHolder>();
	/**
	 * Read on each bind, so the list must be refreshed for a change to show on rows already on
	 * screen.
	 */
	boolean editMode = false;
	private BookClickListener clickListener;
	private CheckedViewListener checkListener;
	public static int defaultIndex;

	public static class BookHolder {
		public ImageView coverView = null;
		public ImageView loadedIcon = null;
		public BookNameView nameView = null;
		public TextView statusView = null;
		public TextView authorView = null;
		public View moreView = null;
		public ProgressBar progressBar = null;
		public CheckBox checkBox = null;
		public ReadBook book = null;
		public View signedBadge;
	}

	public BookshelfAdapter(Context context) {
		this(context, defaultIndex);
	}

	public BookshelfAdapter(Context context, int first) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public void setBooks(List<ReadBook> books) {
		checkedBooks.clear();
		this.books.clear();

		if (books != null)
			this.books.addAll(books);
		this.notifyDataSetChanged();
	}

	/**
	 * Replaces the entry with the same id in place; a book not in the list is ignored and no
	 * refresh happens.
	 */
	public void updateBook(ReadBook book) {
		int index = indexOfBook(book.getId());
		if (index >= 0) {
			this.books.set(index, book);
			this.notifyDataSetChanged();
		}
	}

	/**
	 * Linear scan by id; returns -1 when no entry matches.
	 */
	public int indexOfBook(String id) {
		int i = 0;
		for (i = 0; i < books.size(); i++)
			if (books.get(i).getId().equals(id))
				return i;
		return -1;
	}

	/**
	 * After a removal, a list holding only the find-more placeholder (id "-1") is emptied, so no
	 * lone placeholder remains. The loop stops right after the first match.
	 */
	public void removeBook(ReadBook book) {
		for (ReadBook b : books) {
			if (book.getId().equals(b.getId())) {
				books.remove(book);
				if (books.size() == 1 && books.get(0).getId().equals("-1")) {
					books.clear();
				}
				this.notifyDataSetChanged();
				break;
			}
		}

	}

	/**
	 * holders keeps the holder of every row view still in use, and each holder's book is the one it
	 * was bound to last. So this returns the row currently showing that book, or null.
	 */
	public BookHolder findHolder(String bookId) {
		for (BookHolder holder : holders) {
			if (holder.book.getId().equals(bookId))
				return holder;
		}
		return null;
	}

	public void clearBooks() {
		checkedBooks.clear();
		this.books.clear();
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return books.size();
	}

	@Override
	public Object getItem(int position) {
		return books.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ReadBook book = books.get(position);

		// Ids must parse as long numbers; -1 marks the find-more row.
		if (Long.parseLong(book.getId()) == -1) {
			AddHolder addHolder = null;
			// A recycled view holding the other row type is not reused, since its tag and layout
			// don't fit this row.
			if (convertView == null
					|| !(convertView.getTag() instanceof AddHolder)) {
				if (convertView != null)
					holders.remove(convertView.getTag());
				addHolder = new AddHolder();
				convertView = inflater.inflate(R.layout.item_find_more_story, null);
				addHolder.view = (ImageView) convertView
						.findViewById(R.id.iv_find_plus_icon);
				TextView info = (TextView) convertView
						.findViewById(R.id.tv_find_more_txt);
				ViewUtil.setImageSize(context, addHolder.view, 320, 200, 0.2);
				convertView.setTag(addHolder);
			}
			// The click listener is set on every bind, whether the view is new or reused.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					Intent intent = new Intent(context, HomeActivity.class);
					intent.putExtra("protlet_tab_index", 0);
					context.startActivity(intent);
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
		} else {
			BookHolder holder = null;
			if (convertView == null
					|| !(convertView.getTag() instanceof BookHolder)) {
				holder = new BookHolder();
				convertView = inflater.inflate(R.layout.item_list_bookshelf_offline_book, null);
				holder.nameView = (BookNameView) convertView
						.findViewById(R.id.bookname);
				holder.authorView = (TextView) convertView
						.findViewById(R.id.tv_author);
				holder.coverView = (ImageView) convertView
						.findViewById(R.id.ivBookImg);
				holder.statusView = (TextView) convertView
						.findViewById(R.id.rigth_tv);
				holder.moreView = convertView
						.findViewById(R.id.btn_list);
				holder.loadedIcon = (ImageView) convertView
						.findViewById(R.id.loaded_icon);
				holder.progressBar = (ProgressBar) convertView
						.findViewById(R.id.load_progress);
				holder.checkBox = (CheckBox) convertView
						.findViewById(R.id.check);
				// 签约小图标
				holder.signedBadge = convertView.findViewById(R.id.ll_signed);
				convertView.setTag(holder);
			} else {
				holder = (BookHolder) convertView.getTag();
			}
			// Rebinding the book here keeps findHolder pointed at the book this row now shows.
			holder.book = book;
			// Each holder is added once, so reused views don't create duplicates.
			if (holders.size() == 0 || holders.indexOf(holder) < 0)
				holders.add(holder);
			String coverUrl = ImageUrlUtil.appendSizeSuffix(
					book.getCoverUrl(), ImageUrlUtil.TargetSize.BOOK_COVER_M);
			ImageUtil.setRoundedCornerImage(context, coverUrl,
					R.drawable.default_book_cover, holder.coverView);
			ViewUtil.setImageSize(context, holder.coverView, 320, 200, 0.2);
			holder.nameView.setBook(book);
			if (book.getAuthor() != null)
				holder.authorView.setText(String.format(
						"%s·著",
						book.getAuthor().getNickName()
						));
			else
				holder.authorView.setText("");
			holder.authorView.setEllipsize(TextUtils.TruncateAt.END);

			holder.loadedIcon.setVisibility(book.isLoad() ? View.VISIBLE
					: View.GONE);
			String infoContent = BookShelfUtil.getReadProgress(book);

			holder.statusView.setText(infoContent);
			holder.checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
			// The listener is swapped before setChecked. If the checked state changes, this book's
			// listener fires and updates checkedBooks, not the listener left from the row's
			// previous book.
			holder.checkBox
					.setOnCheckedChangeListener(new CheckChangeListener(book));
			holder.checkBox.setChecked(book.ischeck());

			// Edit mode shows the checkbox and hides the more button; otherwise the reverse.
			holder.moreView.setVisibility(editMode ? View.GONE : View.VISIBLE);
			holder.moreView.setOnClickListener(new ItemClickListener(book));

			if (!book.getSigned()) { // 没有签约
				holder.signedBadge.setVisibility(View.GONE);
			} else { // 签约书
				holder.signedBadge.setVisibility(View.VISIBLE);
			}

			// 曝光上报
			EventReporter.reportExposure(book);
		}
		return convertView;
	}

	class ItemClickListener implements View.OnClickListener {
		ReadBook book = null;

		public ItemClickListener(ReadBook book) {
			this.book = book;
		}

		@Override
		@SensorsDataInstrumented
		public void onClick(View v) {
			if (clickListener != null) {
				clickListener.onBookClicked(book);
			}
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		}
	}

	/**
	 * Mirrors each checkbox change into the book's flag and into checkedBooks, then tells
	 * checkListener if one is set.
	 */
	class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
		ReadBook book;

		public CheckChangeListener(ReadBook book) {
			this.book = book;
		}

		@Override
		@SensorsDataInstrumented
		public void onCheckedChanged(CompoundButton cb, boolean checked) {
			book.setcheck(checked);
			if (checked) {
				if (!checkedBooks.contains(book))
					checkedBooks.add(book);
			} else {
				if (checkedBooks.contains(book))
					checkedBooks.remove(book);
			}
			if (checkListener != null) {
				checkListener.onCheckedView(cb);
			}
			SensorsDataAutoTrackHelper.trackViewOnClick(cb);
		}
	}

	class AddHolder {
		View view;
	}

	public interface BookClickListener {
		public void onBookClicked(ReadBook book);
	}

	public interface CheckedViewListener {
		public void onCheckedView(View view);
	}

	public void setClickListener(BookClickListener clickListener) {
		this.clickListener = clickListener;
	}
}
