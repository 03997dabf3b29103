/*
 * Lists bookshelf books for either recently read or recently updated, and adds a checkbox mode for
 * picking books. setData copies books into an internal list. In checkbox mode, each checkbox keeps
 * the book's check flag and the selBooks list in step and notifies an outside listener. Every
 * ViewHolder created is remembered in cachview, and each bind records its current book so
 * getViewHolder can find the row showing a book id. The menu button on each row passes its book to
 * a registered listener. The type setting decides which time is shown.
 */
package com.lordalio.module.bookshlef.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixneren.gluepudding.util.DateFormatUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.lordalio.R;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.util.ImageUrlUtil;
import com.lordalio.module.bookshlef.BookshelfUtils;
import com.lordalio.util.ViewUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RecentlyReadAdapter extends BaseAdapter {

	private Context context = null;
	private LayoutInflater layoutInflat = null;

	public RecentlyReadAdapter(Context context) {
		this.context = context;
		layoutInflat = LayoutInflater.from(context);
	}

	/**
	 * Owned copy of the shown books. It is never null, because setData copies entries into it
	 * instead of replacing it.
	 */
	private List<ReadBook> readbooks = new ArrayList<ReadBook>();
	/**
	 * Should match the books whose check flag is true. CheckClick, setSelAll, clearSelAll and
	 * setCheck(false) update both together.
	 */
	private List<ReadBook> selBooks = new ArrayList<ReadBook>();
	/**
	 * Grows by one entry per inflated row and is never cleared, so its size stays near the number
	 * of visible rows.
	 */
	private List<ViewHolder> cachview = new ArrayList<ViewHolder>();
	// type=1 表示最近阅读 type=2 表示书架更新
	public final static int RECENTLY_READ = 1;
	public final static int RECENTLY_UPDATTING = 2;
	/**
	 * Any value other than 1 makes rows show the release time instead of the last read time.
	 */
	private int type = RECENTLY_READ;

	/**
	 * A null argument just empties the list and refreshes it.
	 */
	public void setData(List<ReadBook> readbook) {
		
		this.readbooks.clear();
		if (readbook != null) {
			this.readbooks.addAll(readbook);
		}
		notifyDataSetChanged();
	}

	/**
	 * 全删
	 */
	public void clearData() {
		this.readbooks.clear();
		notifyDataSetChanged();
	}

	/** 选中删除 */

	public void clearSelectData(List<ReadBook> books) {
		// Matching uses ReadBook.equals. selBooks is left as it is.
		this.readbooks.removeAll(books);
		notifyDataSetChanged();
	}

	/**
	 * Replaces the entry with the same id in place. A book whose id is not listed is ignored.
	 */
	public void updateItem(ReadBook book) {
		if (book != null) {
			int postion = getposition(book.getId());
			if (postion >= 0) {
				this.readbooks.set(postion, book);
				notifyDataSetChanged();
			}
		}
	}

	@Override
	public int getCount() {
		if (readbooks == null) {
			return 0;
		}
		return readbooks.size();
	}

	@Override
	public Object getItem(int position) {
		return readbooks == null ? null : readbooks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Linear search that returns the first index whose id equals bookid, or -1 when there is none.
	 */
	public int getposition(String bookid) {
		int position = -1;
		for (int i = 0; i < readbooks.size(); i++) {
			if (readbooks.get(i).getId().equals(bookid)) {
				position = i;
				break;
			}
		}
		return position;
	}

	/**
	 * Returns the holder whose most recent bind was this book, or null when no shown row holds it.
	 */
	public ViewHolder getViewHolder(String bookid) {
		Iterator<ViewHolder> iterator = cachview.iterator();
		ViewHolder holder;
		while (iterator.hasNext()) {
			holder = iterator.next();
			if (holder.bind_obj.getId().equals(bookid)) {
				return holder;
			}
		}
		return null;
	}

	@Override
	public View getView(int postion, View view, ViewGroup vg) {
		// The book comes from the internal list, so position must be below getCount.
		ReadBook readbook = readbooks.get(postion);
		ViewHolder vholder;
		if (view == null) {
			vholder = new ViewHolder();
			view = layoutInflat.inflate(R.layout.item_list_bookshelf_recently_read_book, null);
			vholder.bookname = (TextView) view.findViewById(R.id.bookname);
			vholder.img = (ImageView) view.findViewById(R.id.ivBookImg);
			vholder.time = (TextView) view.findViewById(R.id.left_tv);
			vholder.loadicon = (ImageView) view.findViewById(R.id.loadicon);
			vholder.readprogress = (TextView) view.findViewById(R.id.rigth_tv);
			vholder.progress = (ProgressBar) view.findViewById(R.id.load_progress);
			vholder.btn_list = (TextView) view.findViewById(R.id.btn_list);
			vholder.checkBox = (CheckBox) view.findViewById(R.id.check);
			vholder.signed = view.findViewById(R.id.ll_signed);
			view.setTag(vholder);
		} else {
			vholder = (ViewHolder) view.getTag();
		}

		String targetSizeUrl = ImageUrlUtil.appendSizeSuffix(readbook.getCoverUrl(),
				ImageUrlUtil.TargetSize.BOOK_COVER_M);
		ImageLoadUtil.displayBackgroundImage(vholder.img, targetSizeUrl, R.drawable.nocover320_200);
		ViewUtils.setImageSize(context, vholder.img, 320, 200, 0.2);

		vholder.bookname.setText(readbook.getName());
		if (type == 1) {
			vholder.time.setText(DateFormatUtil.formatUpdateTime(readbook.getLastreadtime()) + "  阅读");
		} else {
			vholder.time.setText(DateFormatUtil.formatUpdateTime(readbook.getReleaseTime()) + "  更新");
		}

		// Rebinding updates bind_obj, so a recycled holder stops matching its previous book.
		vholder.bind_obj = readbook;
		// ViewHolder does not override equals, so indexOf compares identity and each holder is
		// added only once.
		if (cachview.size() == 0 || cachview.indexOf(vholder) < 0) {
			cachview.add(vholder);
		}
		vholder.loadicon.setVisibility(readbook.isLoad() ? View.VISIBLE : View.GONE);
		// textview 根据 read的状态进行设置
		String percent = BookshelfUtils.getReadPercent(readbook);
		vholder.readprogress.setText(percent);

		/**
		 * 菜单
		 */
		vholder.btn_list.setOnClickListener(new ContextMenuClickListener(readbook));

		// 设置 是否显示checkbox
		vholder.checkBox.setVisibility(isshowcheck ? View.VISIBLE : View.GONE);
		// The new listener is set before setChecked. Otherwise a recycled row's old listener,
		// still tied to its previous book, would receive the change. setChecked fires the listener
		// only when the state actually changes, and that syncs selBooks and notifies
		// checklistener.
		vholder.checkBox.setOnCheckedChangeListener(new CheckClick(readbook));
		vholder.checkBox.setChecked(readbook.ischeck());
		// The menu button and the checkbox are never shown together.
		vholder.btn_list.setVisibility(isshowcheck ? View.GONE : View.VISIBLE);
		if (!readbook.getSigned()) {
			vholder.signed.setVisibility(View.GONE);
		} else {
			vholder.signed.setVisibility(View.VISIBLE);
		}
		return view;
	}

	public static class ViewHolder {
		public ImageView img = null;
		public TextView bookname = null;
		public TextView time = null;
		public ImageView loadicon = null;
		public TextView readprogress = null;
		public ProgressBar progress = null;
		public TextView btn_list = null;
		public ReadBook bind_obj = null;
		public CheckBox checkBox = null;
		public View signed=null;
	}

	/**
	 * Holds the book from the bind that created it, so a click reports that book even after the
	 * view is reused.
	 */
	class ContextMenuClickListener implements View.OnClickListener {
		private ReadBook book;

		public ContextMenuClickListener(ReadBook book) {
			this.book = book;
		}

		@Override
		public void onClick(View v) {
			if (itemContextMenuClickListener != null) {
				itemContextMenuClickListener.onClickListener(book);
			}
		}
	}

	public interface OnItemContextMenuClickListener {
		void onClickListener(ReadBook book);
	}

	private OnItemContextMenuClickListener itemContextMenuClickListener;

	public void setOnItemContextMenuClickListener(OnItemContextMenuClickListener listener) {
		this.itemContextMenuClickListener = listener;
	}

	private CheckClickListsener checklistener;

	/**
	 * Called after each checkbox change, with the button that changed.
	 */
	public interface CheckClickListsener {
		public void check(View view);
	}

	public void setChekcListener(CheckClickListsener checkClickListsener) {
		this.checklistener = checkClickListsener;
	}

	public List<ReadBook> getSelectList() {

		return selBooks;
	}

	/**
	 * Selects every listed book, both by flag and in selBooks, then redraws so the checkboxes
	 * match.
	 */
	public void setSelAll() {

		selBooks.clear();
		selBooks.addAll(readbooks);
		for (ReadBook book : readbooks) {
			book.setcheck(true);
		}
		notifyDataSetChanged();
	}

	public void clearSelAll() {
		selBooks.clear();
		for (ReadBook book : readbooks) {
			book.setcheck(false);
		}
		notifyDataSetChanged();
	}

	/**
	 * Returns true for an empty list, because no book fails the test.
	 */
	public boolean isAllSel() {
		for (ReadBook book : readbooks) {
			if (!book.ischeck()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * checkbox 点击监听
	 */
	class CheckClick implements CompoundButton.OnCheckedChangeListener {
		ReadBook book;

		public CheckClick(ReadBook book) {
			this.book = book;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

			// The contains checks stop duplicates when the same state is applied twice.
			book.setcheck(isChecked);
			if (isChecked) {
				if (!selBooks.contains(book))
					selBooks.add(book);
			} else {
				if (selBooks.contains(book))
					selBooks.remove(book);
			}
			if (checklistener != null) {
				checklistener.check(buttonView);
			}

		}

	}

	boolean isshowcheck = false;

	/**
	 * Leaving checkbox mode clears all selections, so reopening it starts with nothing checked.
	 */
	public void setCheck(boolean ischeck) {
		this.isshowcheck = ischeck;
		if (!isshowcheck) {
			selBooks.clear();
			for (ReadBook book : readbooks) {
				book.setcheck(false);
			}
		}
		notifyDataSetChanged();
	}

	public boolean isCheck() {
		return isshowcheck;
	}
}
