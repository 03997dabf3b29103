/*
 * Holds the ReadBook rows of a book list and keeps them in step with edits: setData replaces the
 * list, addData appends, set replaces a matching entry, remove deletes one, and updatePumpKin
 * copies today's count into matching books, each followed by notifyDataSetChanged. getView creates
 * a ViewHolder once per inflated row and stores it as the tag; the holder's setData then writes
 * title, signed mark, author byline and cover for the current book on every bind.
 */
package com.lordalio.module.discover.adapter.typroduct;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordalio.R;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.db.model.BookPumpKin;
import com.lordalio.util.ImageLoadUtil;
import com.lordalio.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class QianLi_ListAdapter extends BaseAdapter {

	private Context mContext;
	private List<ReadBook> myData = new ArrayList<ReadBook>();

	public QianLi_ListAdapter(Context context) {
		super();
		mContext = context;
	}

	@Override
	public int getCount() {
		return myData.size();
	}
	
	/**
	 * 更新数据
	 * 
	 * @param data
	 */
	public void setData(List<ReadBook> data) {
		if (data != null) {
			myData.clear();
			if (data.size() > 0) {
				myData.addAll(data);
			}
			this.notifyDataSetChanged();
		}
	}

	/**
	 * 从列表中修改一项元素
	 * 
	 * @param data
	 */
	public void set(ReadBook data) {
		// Matching relies on ReadBook.equals; only the first equal entry is replaced, and a book
		// not in the list changes nothing and triggers no refresh.
		if(myData.contains(data)){
			myData.set(myData.indexOf(data), data);
			notifyDataSetChanged();
		}
	}
	/**
	 * 加载更多数据
	 * 
	 * @param books
	 */
	public void addData(ArrayList<ReadBook> books) {
		myData.addAll(books);
		this.notifyDataSetChanged();
	}

	/**
	 * 从列表中删除一项元素
	 * 
	 * @param data
	 */
	public void remove(ReadBook data) {
		// List.remove(Object) takes out only the first entry equal to the book, so any duplicates
		// stay in the list.
		if(myData.contains(data)){
			myData.remove(data);
			notifyDataSetChanged();
		}
	}
	
	
	/**
	 * 更新对应作品 PumpKin 的今日数量
	 * */
	public void updatePumpKin(BookPumpKin pk){
		String bookid;
		BookPumpKin bpk;
		// Scans the whole list, so every book with the pumpkin's id is updated, not just the
		// first; a matching book with no BookPumpKin is skipped rather than given one.
		for (ReadBook b : myData) {
			bookid=pk.getBookID();
			if (b.getId().equals(bookid)) {
				bpk=b.getPumpKin();
				if(bpk!=null){
					bpk.setToday_count(pk.getToday_count());
				}
			}
		}
		// Refreshes even when no book matched the id.
		notifyDataSetChanged();
	}

	@Override
	public ReadBook getItem(int position) {
		return myData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = LayoutInflater.from(mContext).inflate(R.layout.list_book_item_write, null);
			ViewHolder holder = new ViewHolder(v);
			v.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) v.getTag();
		holder.setData(position, getItem(position));
		return v;
	}

	private class ViewHolder {
		private ImageView ivBookImg;
		private TextView tvBookName;
		private View ivSignView;
		private TextView authorView;
		private int cbId;
		private ReadBook data;

		ViewHolder(View v) {
			ivBookImg = (ImageView) v.findViewById(R.id.ivBookImg);
			tvBookName = (TextView) v.findViewById(R.id.tvBookName);
			authorView = (TextView) v.findViewById(R.id.tv1);
			ivSignView = v.findViewById(R.id.iv_sign);
			ViewUtil.setImageSize(mContext, ivBookImg, 0.45);
		}

		public void setData(final int position, ReadBook book) {
			cbId = position;
			data = book;
			
			// The hint appears only when the trimmed name is empty; for example a name of "  "
			// trims to "" and the dark grey hint shows in its place.
			tvBookName.setHint("无标题作品");
			tvBookName.setHintTextColor(Color.rgb(51, 51, 51));
			tvBookName.setText(book.getName().trim());
			ivSignView.setVisibility(book.getSigned() ? View.VISIBLE : View.GONE);
			authorView.setText("by: " + ((book.getAuthor() == null) ? "" : book.getAuthor().getNickName()));
			ImageLoadUtil.loadBackgroundImage(mContext, ivBookImg,data.getCoverUrl(),false,0,R.drawable.nocover320_200);
		}
	}

}
