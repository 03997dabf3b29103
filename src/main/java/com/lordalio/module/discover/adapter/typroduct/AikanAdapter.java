/*
 * Feeds a list view with book images: setData replaces the held books, addData appends more, and
 * each ends with notifyDataSetChanged so the list redraws. getView inflates a row once, caches its
 * image and line views in an ItemHolder tag, and on each bind loads the book's publicize image and
 * shows or hides the line according to the type given at construction.
 */
package com.lordalio.module.discover.adapter.typroduct;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lordalio.R;
import com.lordalio.content.bean.product.ProductIKANBook;
import com.lordalio.util.ImageLoadUtil;

import java.util.ArrayList;

/**
 * 爱看适配器
 * 
 */
public class AikanAdapter extends BaseAdapter{

	private ArrayList<ProductIKANBook> books = new ArrayList<ProductIKANBook>();
	private LayoutInflater inflater = null;
	/**
	 * Row style flag set once in the constructor: 0 hides each row's line view, and any other
	 * value, such as 1, shows it.
	 */
	private int inputtype=0;
	private Context ctx;
	
	public AikanAdapter(Context ctx,int type){
		this.ctx = ctx;
		this.inputtype=type;
		inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	 
	// 更新数据  
	public void setData(ArrayList<ProductIKANBook> listbooks) {
		// A null list is ignored and leaves the rows as they were; an empty list clears all rows
		// and still refreshes the view.
		if (listbooks != null) {
			books.clear();
			if (listbooks.size() > 0) {
				books.addAll(listbooks);
			}
			this.notifyDataSetChanged();
		}
	}
	
	/**
	 * 加载更多数据
	 */
	public void addData(ArrayList<ProductIKANBook> books){
		this.books.addAll(books);
		notifyDataSetChanged();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ItemHolder holder = null;
		final ProductIKANBook book = books.get(position);
		if (convertView == null) {
			holder = new ItemHolder();
			convertView = inflater.inflate(R.layout.aikan_layout, null);
			holder.ivBookImg = (ImageView)convertView.findViewById(R.id.img);
			holder.line =  convertView.findViewById(R.id.line);
			convertView.setTag(holder);
		}else {
			holder=(ItemHolder) convertView.getTag();
		}
		
		holder.line.setVisibility(inputtype==0?View.GONE:View.VISIBLE);
		// A null entry skips the load, so the image view keeps whatever picture a recycled row
		// last showed.
		if(book!=null){
			ImageLoadUtil.loadBackgroundImage(ctx, holder.ivBookImg, book.getPublicize_url());
		}
		return convertView;
	}

	
	private class ItemHolder{
		private ImageView ivBookImg;
		private View line=null;
	}

}
