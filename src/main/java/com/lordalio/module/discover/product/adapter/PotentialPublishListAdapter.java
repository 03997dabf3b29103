/*
 * Holds ReadBook grid cells and supports edits in place: setData replaces the rows, addData
 * appends, set swaps in a matching entry, remove drops one, and updatePumpKin copies a today count
 * onto matching books. Each edit that changes rows calls notifyDataSetChanged, so the view redraws
 * from myData. getView inflates a cell only for a new view and binds it through a ViewHolder kept
 * in the view's tag.
 */
package com.lordalio.module.discover.product.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.lordalio.R;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.db.model.BookPumpKin;
import com.lordalio.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class PotentialPublishListAdapter extends BaseAdapter {

	private Context mContext;
	private List<ReadBook> myData = new ArrayList<ReadBook>();

	public PotentialPublishListAdapter(Context context) {
		mContext = context;
	}
	
	@Override
	public int getCount() {
		return myData.size();
	}
	
	/**
	 * A null argument is ignored and keeps the current rows. An empty list clears them; the size
	 * check only skips an empty addAll.
	 */
	public void setData(List<ReadBook> data){
		if(data!=null){
			myData.clear();
			if(data.size()>0){
				myData.addAll(data);
			}
			this.notifyDataSetChanged();
		}
	}
	
	/**
	 * Matching uses ReadBook equality through contains and indexOf. The first equal entry is
	 * replaced by the new object, and an item that is not present is not added.
	 */
	public void set(ReadBook data){
		if(myData.contains(data)){
			myData.set(myData.indexOf(data), data);
			this.notifyDataSetChanged();
		}
	}  
	
	/**
	 * Appends after the existing rows without a null check, so data must be non-null.
	 */
	public void addData(List<ReadBook> data){
		myData.addAll(data);
		this.notifyDataSetChanged();
	}

	/**
	 * Drops only the first equal entry; when nothing matches, no refresh is triggered.
	 */
	public void remove(ReadBook data){
		if(myData.contains(data)){
			myData.remove(data);
			this.notifyDataSetChanged();
		}
	}
	
	/**
	 * Every book whose id equals the given book id gets the new today count, written into its own
	 * BookPumpKin. Books with no BookPumpKin are left unchanged rather than given the passed one,
	 * and the view is refreshed even when nothing matched.
	 */
	public void updatePumpKin(BookPumpKin pumpKin) {
		for(ReadBook book:myData){
			String bookid =pumpKin.getBookID();
			// equals is called on book.getId(), so each held book needs a non-null id.
			if (book.getId().equals(bookid)) {
				BookPumpKin kin =book.getPumpKin();
				if(kin!=null){
					kin.setToday_count(pumpKin.getToday_count());
				}
			}
		}
		notifyDataSetChanged();
	}
	
	@Override
	public ReadBook getItem(int position) {
		return  myData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflation and holder creation happen only for a new view; the tag read below then serves
		// both new and recycled views.
		if(convertView==null){
			convertView =LayoutInflater.from(mContext).inflate(R.layout.item_grid_potertial_publish_book, null);
			ViewHolder tag=new ViewHolder(convertView);
			convertView.setTag(tag);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		holder.setData(position, getItem(position));
		return convertView;
	}
	private class ViewHolder {
		private ImageView ivBookImg;
		private TextView tvBookName,authorView;
		private int cbId;
		private ReadBook data;// 当前项的数据
        private ImageView ivSignView;
		/**
		 * Looks up the children once per inflated cell and resizes the cover with the 0.45 factor,
		 * as in the grid adapter above.
		 */
		public ViewHolder(View v) {
			ivBookImg = (ImageView) v.findViewById(R.id.ivBookImg);
			tvBookName = (TextView) v.findViewById(R.id.tvBookName);
			authorView = (TextView) v.findViewById(R.id.tv1);
			ivSignView = (ImageView) v.findViewById(R.id.iv_book_star_flag);
			ViewUtils.setImageSize(mContext, ivBookImg, 0.45);
		}
		/**
		 * 设置数据
		 * 
		 * @param id
		 * @param data
		 */
		public void setData(int id, ReadBook data) {
			this.cbId = id;
			this.data = data;
			// The hint shows whenever the trimmed name is empty; rgb(51, 51, 51) makes it dark
			// grey.
			tvBookName.setHint("无标题作品");
			tvBookName.setHintTextColor(Color.rgb(51, 51, 51));
			// getName must be non-null. Trimming makes a name made only of spaces empty, so the
			// hint shows instead.
			tvBookName.setText(data.getName().trim());
			authorView.setText("by: "+(data.getAuthor()==null?"":data.getAuthor().getNickName())+"");
			// The raw cover URL is loaded here, with no size suffix added.
			ImageLoadUtil.displayBackgroundImage(ivBookImg, this.data.getCoverUrl(), R.drawable.nocover320_200);
		}
	}
	
}
