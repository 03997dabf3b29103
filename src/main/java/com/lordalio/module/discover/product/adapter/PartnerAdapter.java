/*
 * Feeds partner logo tiles to a grid: setPartners copies the given list into the adapter's own
 * list and refreshes, and getView reuses inflated tiles through a holder stored in the view tag.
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

public class PartnerAdapter extends BaseAdapter {
	private ArrayList<ProductPartner> partners = new ArrayList<ProductPartner>();
	private LayoutInflater inflater = null;
	
	
	public PartnerAdapter(Context context){
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Copies the entries, so later changes to the caller's list show only after another call.
	 */
	public void setPartners(ArrayList<ProductPartner> partners){
		this.partners.clear();
		this.partners.addAll(partners);
		this.notifyDataSetChanged();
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
		PartnerViewHolder holder;
		View view;
		// A fresh tile is inflated only when there is no view to reuse; a reused tile already
		// carries its holder.
		if (convertView == null) {
			holder = new PartnerViewHolder();
			view = inflater.inflate(R.layout.list_row_partner, null);
			holder.logoView = (ImageView) view.findViewById(R.id.iv_logo);
			view.setTag(holder);
		} else {
			holder = (PartnerViewHolder) convertView.getTag();
			view = convertView;
		}
		
		ProductPartner partner = partners.get(position);
		// Null entries skip image loading.
		if(partner!=null){
			ImageLoadUtil.displayImage(holder.logoView, partner.getImage(), R.drawable.default_book_cover, true, true);
		}
		return view;
	}
	
	class PartnerViewHolder{
		private ImageView logoView;
	}

}
