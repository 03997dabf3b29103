/*
 * Shows the books that can be submitted to a contest as a single-choice list. Tapping a row
 * toggles that book's selected flag, clears the flag on every other book and reports the choice to
 * an optional OnBookSelectedListener. Selection state lives on the book objects themselves, and
 * getView redraws each row's check icon from that flag. This is why notifyDataSetChanged after a
 * tap repaints every row correctly.
 */
package com.lordalio.module.solicit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordalio.R;
import com.lordalio.content.bean.solicit.EssaycontestJoinableBook;

import java.util.ArrayList;
import java.util.List;

/**
 * 可投放作品列表adapter
 * 
 */
public class SolicitCouldSubmitBooksAdapter extends BaseAdapter{

	private Context context;
	private List<EssaycontestJoinableBook> dataset;
	private OnBookSelectedListener onBookSelectedListener;
	
	public SolicitCouldSubmitBooksAdapter(Context context, List<EssaycontestJoinableBook> dataset){
		this.context = context;
		// Null becomes an empty list. Otherwise the caller's list is held by reference, and
		// appendDataset adds into it in place.
		this.dataset = dataset==null ? new ArrayList<EssaycontestJoinableBook>() : dataset;
	}
	
	public void updateDataset(List<EssaycontestJoinableBook> dataset){
		if(dataset!=null){
			this.dataset = dataset;
			notifyDataSetChanged();
		}
	}
	
	public void appendDataset(List<EssaycontestJoinableBook> dataset){
		if(dataset!=null){
			this.dataset.addAll(dataset);
			notifyDataSetChanged();
		}
	}
	
	@Override
	public int getCount() {
		return this.dataset == null ? 0 : this.dataset.size();
	}

	@Override
	public Object getItem(int position) {
		return this.dataset!=null && this.dataset.size()>position ? this.dataset.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(this.context).inflate(R.layout.item_solicit_could_submit_books_list, parent, false);
			
			holder.tvBookname = (TextView) convertView.findViewById(R.id.tv_solicit_could_submit_book_list_bookname);
			holder.ivSelected = (ImageView) convertView.findViewById(R.id.iv_solicit_could_submit_book_list_selected);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		final EssaycontestJoinableBook book = this.dataset.get(position);
		holder.tvBookname.setText(book.getName());
		
		final ViewHolder clickHolder = holder;
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The icon on the tapped row changes at once. The listener receives 0 when the
				// book is deselected and the book id when it is selected, and it is called before
				// the other books are cleared.
				if(book.isSelected()){
					clickHolder.ivSelected.setImageResource(R.drawable.icon_solicit_submit_unselect_book);
					book.setIsSelected(false);
					if(onBookSelectedListener!=null){
						onBookSelectedListener.onBookSelected(0);
					}
				}else{
					clickHolder.ivSelected.setImageResource(R.drawable.icon_solicit_submit_select_book);
					book.setIsSelected(true);
					if(onBookSelectedListener!=null){
						onBookSelectedListener.onBookSelected(book.getId());
					}
					
				}
				// Deselects every book not equal to the tapped one. The redraw that follows resets
				// those rows' icons through the isSelected branch at the end of getView.
				for (int i = 0; i < dataset.size(); i++) {
					EssaycontestJoinableBook essaycontestJoinableBook = dataset.get(i);
					if(!essaycontestJoinableBook.equals(book)){
						essaycontestJoinableBook.setIsSelected(false);
					}
				}
				notifyDataSetChanged();
			}
		});
		
		// The icon is set in both branches because a recycled view may still show another book's
		// state.
		if(book.isSelected()){
			holder.ivSelected.setImageResource(R.drawable.icon_solicit_submit_select_book);
		}else{
			holder.ivSelected.setImageResource(R.drawable.icon_solicit_submit_unselect_book);
		}
		
		return convertView;
	}

	private class ViewHolder{
		public TextView tvBookname;
		public ImageView ivSelected;
	}

	/**
	 * Receives the selected book id, or 0 when the tapped book was just deselected.
	 */
	public interface OnBookSelectedListener{
		void onBookSelected(int bookId);
	}
	
	public void setOnBookSelectedListener(
			OnBookSelectedListener onBookSelectedListener) {
		this.onBookSelectedListener = onBookSelectedListener;
	}
}
