/*
 * Shows ProductPartner images in a grid. setData replaces the held list and notifies the view.
 * getView inflates a cell only for a new view, caches its ImageView in an ItemHolder tag, and
 * loads each partner's image with nocover320_200 as the default drawable.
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
import com.lordalio.content.bean.product.ProductPartner;

import java.util.ArrayList;

public class TangYuanCooperatorAdapter extends BaseAdapter{
	private Context ctx;
	private ArrayList<ProductPartner> partners = new ArrayList<ProductPartner>();
	private LayoutInflater inflater = null;
	public TangYuanCooperatorAdapter(Context ctx){
		this.ctx = ctx;
		inflater= (LayoutInflater) this.ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * listbooks must be non-null. Its items are copied into partners, replacing every previous
	 * entry.
	 */
	public void setData(ArrayList<ProductPartner> listbooks){
		partners.clear();
		partners.addAll(listbooks);
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return partners == null ? 0 : partners.size();
	}

	@Override
	public Object getItem(int position) {
		return partners == null ? null : partners.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder holder;
		if(convertView==null)
		{
			holder = new ItemHolder();
			convertView = inflater.inflate(R.layout.item_grid_tangyuan_cooperator, null);
			holder.ivBookImg = (ImageView) convertView.findViewById(R.id.img);
			convertView.setTag(holder);
		}
		else{
			holder = (ItemHolder) convertView.getTag();
		}
		// The entry is read after the holder is ready. A null entry skips loading, so a recycled
		// cell keeps whatever image it showed before.
		ProductPartner book = partners.get(position);
		if (book != null) {
			ImageLoadUtil.displayImage(holder.ivBookImg, book.getImage(), R.drawable.nocover320_200, true, true);
		}
		return convertView;
	}
	
	
	private class ItemHolder{
		private ImageView ivBookImg;
	}

}
