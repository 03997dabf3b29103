/*
 * Lists VIP purchase products with a name, a price, an optional struck-through original price, an
 * optional description and a check mark on one selected row. setProducts replaces the rows and
 * sets the initial selection: the first product flagged selected == 1, otherwise index 0. Before
 * any non-empty list arrives, the selection is -1. getView recycles rows through
 * BuyProductViewHolder and redraws the check mark from selectedIndex, so setSelectedIndex only
 * stores the index and refreshes. The class is marked deprecated; ProductAdapter binds the same
 * row layout from another product type.
 */
package com.lordalio.module.user.vip.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;
import com.lordalio.content.bean.vip.VipBuyProduct;
import com.lordalio.module.user.coin.PayOrderManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@Deprecated
public class BuyProductAdapter extends BaseAdapter {
	
	private List<VipBuyProduct> products;
	/**
	 * Position of the checked row, or -1 for none; it is not range-checked against products.
	 */
	private int selectedIndex;

	private LayoutInflater inflater;

	public BuyProductAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
		selectedIndex = -1;
	}

	public void setProducts(Collection<VipBuyProduct> products) {
		// The backing list is created once and then reused, so the caller's collection is copied,
		// not kept. The argument must be non-null.
		if (this.products == null) {
			this.products = new ArrayList<VipBuyProduct>();
		} else {
			this.products.clear();
		}
		this.products.addAll(products);
		// For example, flags [0, 0, 1, 1] give selectedIndex 2, the first match, and [0, 0] fall
		// back to 0. An empty collection leaves the previous index unchanged.
		if(this.products.size() > 0) {
			selectedIndex = 0;
			for(int i=0;i<this.products.size();i++) {
				if(this.products.get(i).getSelected() == 1) {
					selectedIndex = i;
					break;
				}
			}
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.products == null ? 0 : this.products.size();
	}

	@Override
	public Object getItem(int position) {
		return this.products == null ? null : this.products.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BuyProductViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new BuyProductViewHolder();
			convertView = inflater.inflate(R.layout.vip_buy_product_list_item, parent, false);
			viewHolder.checkIcon = (ImageView) convertView.findViewById(R.id.bt_item_select);
			viewHolder.nameText = (TextView) convertView.findViewById(R.id.title_text);
			viewHolder.descText = (TextView) convertView.findViewById(R.id.desc_text);
			viewHolder.priceText = (TextView) convertView.findViewById(R.id.price_text);
			viewHolder.originPriceText = (TextView) convertView.findViewById(R.id.original_price_text);
			// Set once when the view is inflated. Strike-through is added to the other paint
			// flags.
			viewHolder.originPriceText.getPaint().setFlags(viewHolder.originPriceText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			convertView.findViewById(R.id.divider_line); 
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (BuyProductViewHolder) convertView.getTag();
		}
		VipBuyProduct buyProduct = (VipBuyProduct) getItem(position);
		viewHolder.nameText.setText(buyProduct.getName());
		viewHolder.priceText.setText(PayOrderManager.formatCent(buyProduct.getRmbCent())+" 元");
		viewHolder.originPriceText.setText(PayOrderManager.formatCent(buyProduct.getOrigin_price())+" 元");
		// Prices are compared in cents; equal means no discount. INVISIBLE hides the original
		// price but keeps its space, so the row layout does not shift.
		if(buyProduct.getRmbCent() == buyProduct.getOrigin_price()) {
			viewHolder.originPriceText.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.originPriceText.setVisibility(View.VISIBLE);
		}
		// The description is hidden, and its space removed, when StringUtil reports it blank or
		// empty.
		if(StringUtil.isBlank(buyProduct.getDesc()) 
				|| StringUtil.isEmpty(buyProduct.getDesc())) {
			viewHolder.descText.setVisibility(View.GONE);
		} else {
			viewHolder.descText.setVisibility(View.VISIBLE);
			viewHolder.descText.setText(buyProduct.getDesc());
		}
		// Both branches set the icon, so a recycled view never keeps an old check mark.
		if(selectedIndex == position) {
			viewHolder.checkIcon.setImageResource(R.drawable.icon_agree_on);
		} else {
			viewHolder.checkIcon.setImageResource(R.drawable.icon_agree_no);
		}
		return convertView;
	}

	/**
	 * Not validated; an index outside the list checks no row. The refresh redraws every visible
	 * row.
	 */
	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
		this.notifyDataSetChanged();
	}
	
	public int getSelectedIndex() {
		return selectedIndex;
	}

	class BuyProductViewHolder {
		ImageView checkIcon;
		TextView nameText;
		TextView descText;
		TextView priceText;
		TextView originPriceText;
	}
}
