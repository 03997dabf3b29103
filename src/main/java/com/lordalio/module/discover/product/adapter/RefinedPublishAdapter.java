/*
 * Lists ProductBook rows with a cover, a name, an author line, an introduction and a divider.
 * setData replaces the rows and addData appends to them; both ignore null. getView caches child
 * views in a Viewholder and hides the divider on the last row. After setFrom17K(true), it also
 * reshapes the cover and switches the cover's default drawable.
 */
package com.lordalio.module.discover.product.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.lordalio.R;
import com.lordalio.content.bean.product.ProductBook;

import java.util.ArrayList;
import java.util.List;

/**
 * 精品出版adapter
 *
 */
public class RefinedPublishAdapter extends BaseAdapter {

	private Context ctx = null;
	/**
	 * Set through setFrom17K and read on each getView call. Setting it does not notify the view,
	 * so rows already drawn keep their look until they are redrawn.
	 */
	private boolean isFrom17K;
	private ArrayList<ProductBook> books = new ArrayList<ProductBook>();
	LayoutInflater inflater = null;

	public RefinedPublishAdapter(Context ctx) {
		this.ctx = ctx;
		inflater = (LayoutInflater) this.ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * A null argument keeps the current rows; an empty list clears them.
	 */
	public void setData(List<ProductBook> readbooks) {
		if(readbooks!=null){
			books.clear();
			if(readbooks.size()>0){
				books.addAll(readbooks);
			}
			this.notifyDataSetChanged();
		}
	}
	
	/**
	 * Appends after the existing rows; a null argument is ignored and nothing is refreshed.
	 */
	public void addData(List<ProductBook> productBook){
		if (productBook != null) {
			books.addAll(productBook);
			notifyDataSetChanged();
		}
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
		ProductBook book = books.get(position);
		Viewholder holder;
		if (convertView == null) {
			holder = new Viewholder();
			convertView = inflater.inflate(R.layout.item_list_refined_publish_book, null);
			holder.iCover = (ImageView) convertView.findViewById(R.id.ivBookImg);
			holder.bookname = (TextView) convertView.findViewById(R.id.bookname);
			holder.updatetime = (TextView) convertView.findViewById(R.id.updatetime);
			holder.tx = (TextView) convertView.findViewById(R.id.left_tv);
			holder.divider = convertView.findViewById(R.id.view_divider_line);
			convertView.setTag(holder);
		} else
			holder = (Viewholder) convertView.getTag();
		
		// Visibility is set in both branches because a recycled view may still carry GONE from an
		// earlier last row.
		if(position==getCount()-1){
			holder.divider.setVisibility(View.GONE);
		}else{
			holder.divider.setVisibility(View.VISIBLE);
		}
		if(isFrom17K){
			// Height becomes 13/9 of the width with integer division; for example, a width of 270
			// gives 270 * 13 / 9 = 390. The cast needs the cover's layout params to be
			// LinearLayout params.
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.iCover.getLayoutParams();
			lp.height = lp.width * 13 / 9;
			holder.iCover.setLayoutParams(lp);
		}
		
		// The default drawable follows the same flag as the cover shape.
		ImageLoadUtil.displayImage(holder.iCover, book.getProduct_coverurl(), isFrom17K?R.drawable.bookcover_17k:R.drawable.defaultbookcover_300_400);
		holder.bookname.setText(book.getName());
		// A null author sets empty text, which also clears any author left over from a recycled
		// row.
		if(book.getAuthor()!=null){
			holder.updatetime.setText(("by："+book.getAuthor().getNickName()));
		}else{
			holder.updatetime.setText("");
		}
		// Only "\r\n" pairs are removed from the introduction, while a lone "\n" stays.
		// getBook_introduce must be non-null.
		String txt = book.getBook_introduce().replace("\r\n", "");
		holder.tx.setText(txt);
		return convertView;
	}
	
	public void setFrom17K(boolean isFrom17K){
		this.isFrom17K = isFrom17K;
	}

	class Viewholder {
		ImageView iCover;
		TextView bookname;
		TextView updatetime;
		TextView tx;
		View divider;
	}

}
