/*
 * Binds VipProduct.DataBean.VipProductsBean entries to the same buy-product row layout that
 * BuyProductAdapter uses, reading origin_price, desc and selected directly as fields. setProducts
 * copies the given list into an adapter-owned list. It sets the initial selection to the first
 * entry whose selected field is 1, falling back to 0. selectedIndex is -1 until a non-empty list
 * arrives. Rows are recycled through ProductViewHolder, and every bind redraws the price
 * visibility, the description and the check mark.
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
import com.lordalio.content.bean.vip.VipProduct;
import com.lordalio.module.user.coin.PayOrderManager;

import java.util.ArrayList;
import java.util.List;

public class ProductAdapter extends BaseAdapter {
	
	private List<VipProduct.DataBean.VipProductsBean> products;
	/**
	 * Checked row position, or -1 for none; nothing keeps it within the list size.
	 */
	private int selectedIndex;

	private LayoutInflater inflater;

	public ProductAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
		selectedIndex = -1;
	}

	public void setProducts(List<VipProduct.DataBean.VipProductsBean> products) {
		if (this.products == null) {
			// Created on first use and cleared afterwards, so the adapter never holds the caller's
			// list. A null argument would fail at addAll.
			this.products = new ArrayList<>();
		} else {
			this.products.clear();
		}
		this.products.addAll(products);
		if(this.products.size() > 0) {
			selectedIndex = 0;
			for(int i=0;i<this.products.size();i++) {
				// The first entry with selected == 1 wins. For example, [0, 1, 1] selects 1, and
				// with no flagged entry the first row stays selected. An empty list keeps the old
				// index.
				if(this.products.get(i).selected == 1) {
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
		ProductViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ProductViewHolder();
			convertView = inflater.inflate(R.layout.vip_buy_product_list_item, parent, false);
			viewHolder.checkIcon = (ImageView) convertView.findViewById(R.id.bt_item_select);
			viewHolder.nameText = (TextView) convertView.findViewById(R.id.title_text);
			viewHolder.descText = (TextView) convertView.findViewById(R.id.desc_text);
			viewHolder.priceText = (TextView) convertView.findViewById(R.id.price_text);
			viewHolder.originPriceText = (TextView) convertView.findViewById(R.id.original_price_text);
			// Strike-through is applied at inflation only, added to the other paint flags.
			viewHolder.originPriceText.getPaint().setFlags(viewHolder.originPriceText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			convertView.findViewById(R.id.divider_line);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ProductViewHolder) convertView.getTag();
		}
		VipProduct.DataBean.VipProductsBean buyProduct = (VipProduct.DataBean.VipProductsBean) getItem(position);
		viewHolder.nameText.setText(buyProduct.getName());
		viewHolder.priceText.setText(PayOrderManager.formatCent(buyProduct.getRmbCent())+" 元");
		viewHolder.originPriceText.setText(PayOrderManager.formatCent(buyProduct.origin_price)+" 元");
		// Equal cent amounts mean no discount. INVISIBLE keeps the slot's space so the price
		// column stays aligned.
		if(buyProduct.getRmbCent() == buyProduct.origin_price) {
			viewHolder.originPriceText.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.originPriceText.setVisibility(View.VISIBLE);
		}
		// A description StringUtil treats as blank or empty is removed from the layout with GONE.
		if(StringUtil.isBlank(buyProduct.desc)
				|| StringUtil.isEmpty(buyProduct.desc)) {
			viewHolder.descText.setVisibility(View.GONE);
		} else {
			viewHolder.descText.setVisibility(View.VISIBLE);
			viewHolder.descText.setText(buyProduct.desc);
		}
		// Each bind sets the icon explicitly, so recycled rows show the current selection.
		if(selectedIndex == position) {
			viewHolder.checkIcon.setImageResource(R.drawable.icon_agree_on);
		} else {
			viewHolder.checkIcon.setImageResource(R.drawable.icon_agree_no);
		}
		return convertView;
	}

	/**
	 * Stored without checking; a value outside the list leaves every row unchecked.
	 */
	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
		this.notifyDataSetChanged();
	}
	
	public int getSelectedIndex() {
		return selectedIndex;
	}

	class ProductViewHolder {
		ImageView checkIcon;
		TextView nameText;
		TextView descText;
		TextView priceText;
		TextView originPriceText;
	}
}
