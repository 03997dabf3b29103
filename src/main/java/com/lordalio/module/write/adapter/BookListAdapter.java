/*
 * Binds a list of WriteBook records to list rows, showing each book's cover, name and update time,
 * plus a marker on the row whose id equals the selected id. getView branches on the inherited
 * getItemViewType: type 0 inflates a separator row, and any other type fills a book row whose
 * BookItemHolder is cached in the view's tag. updateBooks and setSelectedBookId replace this state
 * and call notifyDataSetChanged so that every visible row is bound again.
 */
package com.lordalio.module.write.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.BitmapUtil;
import com.ixneren.gluepudding.util.DateFormatUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;
import com.lordalio.content.db.model.WriteBook;
import com.lordalio.content.util.ImageUrlUtil;

import java.util.List;

public class BookListAdapter extends BaseChapterAdapter {

	private List<WriteBook> books;
	private Context context;

	/**
	 * Starts at -1 until a selection is passed in, so the marker shows only on a book whose id
	 * equals the stored value.
	 */
	private long selectedBookId = -1;

	public BookListAdapter(Context context, List<WriteBook> books, long selectedBookId) {
		this.context = context;
		this.books = books;
		this.selectedBookId = selectedBookId;
	}

	/**
	 * 更新列表和选中状态
	 * 
	 * @param books
	 * @param selectBookId
	 */
	public void updateBooks(List<WriteBook> books, long selectBookId) {
		this.books = books;
		this.selectedBookId = selectBookId;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so getView is not asked to bind any book in that state.
		return books == null ? 0 : books.size();
	}

	@Override
	public Object getItem(int position) {
		return books == null ? null : books.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position, not the book id, so a row's id changes when the list is
		// reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rtrnView = convertView;
		// Separator rows are inflated fresh on every call and never reuse convertView.
		if (getItemViewType(position) == 0) {
			// 分割条目
			View view = LayoutInflater.from(context).inflate(R.layout.item_left_sort_list_item, null);
			rtrnView = view;
		} else {
			BookItemHolder holder = null;
			// The instanceof check stops a recycled separator row, which carries no holder in its
			// tag, from being cast to BookItemHolder.
			if (convertView == null || !(convertView.getTag() instanceof BookItemHolder)) {
				holder = new BookItemHolder();
				View view = LayoutInflater.from(context).inflate(R.layout.item_book_list, null);
				holder.coverView = (ImageView) view.findViewById(R.id.cover_iv);
				holder.nameView = (TextView) view.findViewById(R.id.name_tv);
				holder.timeView = (TextView) view.findViewById(R.id.time_tv);
				holder.selectedMarkView = (ImageView) view.findViewById(R.id.selected_ind_iv);
				view.setTag(holder);
				rtrnView = view;
			} else {
				holder = (BookItemHolder) convertView.getTag();
			}

			// Book rows index books directly by position, so the list must be non-null and cover
			// every non-separator position.
			WriteBook book = books.get(position);
			// coverView
			String path = book.getCover_url();
			if(StringUtil.isNotBlank(path)) {
			    // A cover URL starting with "http" is loaded remotely at the medium cover size.
			    // Any other non-blank value means the cover is local, and localCoverPath is
			    // decoded instead.
			    if(path.startsWith("http")){
                    //网络图片
                    path = ImageUrlUtil.appendSizeSuffix(path, ImageUrlUtil.TargetSize.BOOK_COVER_M);
                    int d = R.drawable.default_book_index_cover;
                    ImageLoadUtil.forceDisplayBackgroundImage(holder.coverView, path, d);
                } else {
                    //本地图片
					if (StringUtil.isBlank(book.getLocalCoverPath())) {
						holder.coverView.setBackgroundResource(R.drawable.default_book_index_cover);
					} else {
						// The local file is decoded and compressed on every bind, with 80 passed
						// as the target size.
						int size = 80;
						Bitmap bitmap = BitmapUtil.getCompressImageDrawable(book.getLocalCoverPath(), size);
						holder.coverView.setBackgroundDrawable(new BitmapDrawable(context.getResources(), bitmap));
					}
                }
			} else {
				holder.coverView.setBackgroundResource(R.drawable.default_book_index_cover);
			}
			// nameView
			holder.nameView.setText(StringUtil.isBlank(book.getName())?"":book.getName());
			// timeView
			// 若没进行过本地保存，本地更新时间为空
			if (book.getLocal_update_time() > 0) {
				String updateTimes = DateFormatUtil.formatUpdateTime(book.getLocal_update_time());
				holder.timeView.setText(updateTimes);
			} else {
				String updateTimes = DateFormatUtil.formatUpdateTime(book.getModify_time());
				holder.timeView.setText(updateTimes);
			}
			// selectedMarkView
			if (this.selectedBookId == book.getId()) {
				holder.selectedMarkView.setVisibility(View.VISIBLE);
			} else {
				holder.selectedMarkView.setVisibility(View.GONE);
			}
		}
		return rtrnView;
	}

	public void setSelectedBookId(long selectedBookId) {
		this.selectedBookId = selectedBookId;
		notifyDataSetChanged();
	}

	/**
	 * Holds a book row's child views so a recycled row skips the findViewById lookups.
	 */
	class BookItemHolder {
		ImageView coverView;
		TextView nameView;
		TextView timeView;
		ImageView selectedMarkView;
	}
}
