/*
 * Grid adapter that draws each book as an image loaded from its publicize URL. It also shows or
 * hides a divider line according to the type given at construction. The adapter owns its own list,
 * which setData replaces and addData extends, and both call notifyDataSetChanged afterwards.
 */
package com.lordalio.module.discover.product.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.lordalio.R;
import com.lordalio.content.bean.product.ProductIKANBook;

import java.util.ArrayList;

/**
 * Description: 汤圆爱看Adapter
 */
public class TangYuanIkanAdapter extends BaseAdapter {
	/**
	 * Owned list. Callers' lists are copied into it with addAll.
	 */
	private ArrayList<ProductIKANBook> books = new ArrayList<ProductIKANBook>();
	private LayoutInflater inflater = null;
	private Context ctx;
	/**
	 * Read only in getView. A value of 0 hides the divider line, and any other value, such as the
	 * 1 passed by the activity, shows it.
	 */
	private int inputtype = 0;

	public TangYuanIkanAdapter(Context ctx, int inputtype) {
		this.ctx = ctx;
		this.inputtype = inputtype;
		inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * A null list is ignored and the current rows stay. An empty list clears the grid.
	 */
	public void setData(ArrayList<ProductIKANBook> listbooks) {
		if (listbooks != null) {
			books.clear();
			if (listbooks.size() > 0) {
				books.addAll(listbooks);
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * Appends after the existing rows. It expects a non-null list.
	 */
	public void addData(ArrayList<ProductIKANBook> books) {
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
		// The position doubles as the id, so ids are not stable across data changes.
		return position;
	}

	/**
	 * Inflates a cell only when no recycled view is offered. Recycled cells reuse the holder
	 * stored in their tag.
	 */
	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
		ProductIKANBook book = books.get(position);
		ItemHolder holder = null;
		if (convertview == null) {
			holder = new ItemHolder();
			convertview = inflater.inflate(R.layout.item_list_grid_tangyuan_ikan, null);
			holder.ivBookImg = (ImageView) convertview.findViewById(R.id.img);
			holder.line = convertview.findViewById(R.id.line);
			convertview.setTag(holder);
		} else {
			holder = (ItemHolder) convertview.getTag();
		}
		//inputtype为0时隐藏分割线
		holder.line.setVisibility(inputtype == 0 ? View.GONE : View.VISIBLE);
		// Skips the image load for a null entry, leaving whatever image a recycled cell last
		// showed.
		if (book != null) {
			ImageLoadUtil.displayBackgroundImage(holder.ivBookImg, book.getPublicize_url(), 0);
		}
		return convertview;
	}
	
	private class ItemHolder{
		private ImageView ivBookImg;
		private View line = null;
	}
}
