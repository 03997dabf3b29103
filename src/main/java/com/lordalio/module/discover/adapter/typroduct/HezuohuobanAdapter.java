/*
 * Shows partner images in a list: setData swaps in a whole new partner list and redraws, and
 * getView binds one image per row. Each row view is inflated once, its image view is kept in an
 * ItemHolder tag, and a reused row only gets a new image load for its partner.
 */
package com.lordalio.module.discover.adapter.typroduct;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordalio.R;
import com.lordalio.content.bean.product.ProductPartner;
import com.lordalio.util.ImageLoadUtil;

import java.util.ArrayList;

/**
 * 合作伙伴适配器
 * 
 */
public class HezuohuobanAdapter extends BaseAdapter{

	private ArrayList<ProductPartner> partners = new ArrayList<ProductPartner>();
	private LayoutInflater inflater = null;
	private Context ctx;
	
	public HezuohuobanAdapter(Context ctx){
		this.ctx = ctx;
		inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	 
	// 更新数据  
	public void setData(ArrayList<ProductPartner> listbooks) {
		// Unlike the other setData methods there is no null guard: the argument must be non-null
		// or addAll throws, and an empty list leaves no rows after the clear.
		partners.clear();
		partners.addAll(listbooks);
		notifyDataSetChanged();
	}
 

	@Override
	public int getCount() {
		return partners.size();
	}

	@Override
	public Object getItem(int position) {
		return partners.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ItemHolder holder = null;
		ProductPartner book = partners.get(position);
		if (convertView == null) {
			holder = new ItemHolder();
			convertView = inflater.inflate(R.layout.hezuohuoban_item, null);
			holder.ivBookImg = (ImageView) convertView.findViewById(R.id.img);
			convertView.setTag(holder);
		}else {
			holder=(ItemHolder) convertView.getTag();
		}

		// A null partner skips the load, leaving the recycled row's previous image in place.
		if(book!=null){
			ImageLoadUtil.loadBackgroundImage(ctx, holder.ivBookImg,book.getImage(),R.drawable.nocover320_200);
		}
		return convertView;
	}


	
	private class ItemHolder{
		private ImageView ivBookImg;
		private TextView tv1;
		private TextView tvBookName;
		private View rootLayout;
		int position;
	}

}
