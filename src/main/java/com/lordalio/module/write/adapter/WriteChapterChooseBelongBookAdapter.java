/*
 * Lists WriteBook rows for picking which book a chapter belongs to, and shows a flag on the row
 * whose id equals choseBookId. getView splits on the row's view type. A row of the create type
 * gets a fixed layout with no data bound. Any other row gets a cover, a name, a last-update time
 * and the selection flag from the WriteBook at that position. The dataset is kept by reference,
 * and both update methods call notifyDataSetChanged, so the list redraws with the new list and the
 * new selection.
 */
package com.lordalio.module.write.adapter;

import android.content.Context;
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

public class WriteChapterChooseBelongBookAdapter extends WriteBookChapterAdapter {

	private final static int VIEW_TYPE_ITEM_CREATE = 0;
	
	private Context context;
	private List<WriteBook> dataset;
	/**
	 * Starts at -1, and the constructor or an update method overwrites it; a row is flagged only
	 * when a book id equals it exactly.
	 */
	private long choseBookId = -1L;
	
	public WriteChapterChooseBelongBookAdapter(Context context,List<WriteBook> dataset,long choseBookId) {
		this.context = context;
		this.dataset = dataset;
		this.choseBookId = choseBookId;
	}
	
	/**
	 * Stores the caller's list itself, not a copy, so later edits to that list show up at the next
	 * redraw.
	 */
	public void updateDataset(List<WriteBook> dataset,long choseBookDefaultId){
		this.dataset = dataset;
		this.choseBookId = choseBookDefaultId;
		notifyDataSetChanged();
	}
	
	public void setSelectedBook(long bookId) {
		choseBookId = bookId;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return dataset==null?0:dataset.size();
	}

	@Override
	public Object getItem(int position) {
		return dataset==null?null:dataset.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int viewType = getItemViewType(position);
		if(viewType == VIEW_TYPE_ITEM_CREATE){
			// A recycled view is reused only when its tag is a CreateItem; otherwise a fresh
			// create layout is inflated.
			if(convertView == null || !(convertView.getTag() instanceof CreateItem)){
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_write_create_new_book, null);
			}
		}else{
			BookInfoItemHolder holder = null;
			// Reuse needs a BookInfoItemHolder tag, because a view recycled from a create row has
			// no such holder and would fail the cast.
			if(convertView!=null && convertView.getTag() instanceof BookInfoItemHolder){
				holder = (BookInfoItemHolder) convertView.getTag();
			}else{
				holder = new BookInfoItemHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_write_choose_book, null);
				holder.bookCover = (ImageView) convertView.findViewById(R.id.iv_write_choose_book_cover);
				holder.bookName = (TextView) convertView.findViewById(R.id.tv_write_choose_book_name);
				holder.lastUpateTime = (TextView) convertView.findViewById(R.id.tv_write_choose_book_last_update_time);
				holder.choseFlag = (ImageView) convertView.findViewById(R.id.iv_flag_write_chose_book_for_chapter);
				convertView.setTag(holder);
			}
			
			WriteBook book = dataset.get(position);
			String bookCoverUrl = book.getCover_url();
			// Cover choice: a blank URL gives the placeholder; a URL starting with "http" gets a
			// size suffix and is loaded over the network, with the placeholder as fallback. Any
			// other URL uses the local cover path, decoded through BitmapUtil, or the placeholder
			// if that path is blank.
			if(StringUtil.isNotBlank(bookCoverUrl)){
				if(bookCoverUrl.startsWith("http")){
					String tarUrl = ImageUrlUtil.appendSizeSuffix(bookCoverUrl, ImageUrlUtil.TargetSize.BOOK_COVER_M);
					ImageLoadUtil.forceDisplayBackgroundImage(holder.bookCover, tarUrl, R.drawable.img_nocover_320_200);
				}else{
					if(StringUtil.isBlank(book.getLocalCoverPath())){
						holder.bookCover.setBackgroundResource(R.drawable.img_nocover_320_200);
					}else{
						holder.bookCover.setBackgroundDrawable(new BitmapDrawable(
								context.getResources(), BitmapUtil.getCompressImageDrawable(book.getLocalCoverPath(), 80)));
					}
				}
			}else{
				holder.bookCover.setBackgroundResource(R.drawable.img_nocover_320_200);
			}
			holder.bookName.setText(StringUtil.isBlank(book.getName())?"":book.getName());
			// A positive local update time wins; for example 0 falls back to the book's modify
			// time for the label.
			if(book.getLocal_update_time()>0){
				holder.lastUpateTime.setText(DateFormatUtil.formatUpdateTime(book.getLocal_update_time()));
			}else{
				holder.lastUpateTime.setText(DateFormatUtil.formatUpdateTime(book.getModify_time()));
			}
			
			//标记选择的书籍
			if(choseBookId==book.getId()){
				// Both branches set visibility, so a recycled row drops the flag it showed for a
				// different book.
				holder.choseFlag.setVisibility(View.VISIBLE);
			}else{
				holder.choseFlag.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
	
	class CreateItem{
		TextView cretaLabel;
	}
	
	class BookInfoItemHolder{
		ImageView bookCover;
		TextView bookName;
		TextView lastUpateTime;
		ImageView choseFlag;
	}

}
