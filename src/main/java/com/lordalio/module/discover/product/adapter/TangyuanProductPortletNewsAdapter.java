/*
 * Binds ProductTextLink items as single-text rows through CommonAdapter, which supplies the
 * CommonViewHolder and calls convert for each row. updateData swaps the contents of the inherited
 * mDatas list and refreshes the view. The last row hides its divider.
 */
package com.lordalio.module.discover.product.adapter;

import android.content.Context;
import android.view.View;

import com.lordalio.R;
import com.lordalio.content.bean.product.ProductTextLink;
import com.lordalio.module.campus.adapter.CommonAdapter;
import com.lordalio.module.campus.adapter.CommonViewHolder;

import java.util.List;

public class TangyuanProductPortletNewsAdapter extends CommonAdapter<ProductTextLink> {

	public TangyuanProductPortletNewsAdapter(Context context, List<ProductTextLink> mDatas, int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
	}

	@Override
	public void updateData(List<ProductTextLink> mDatas) {
		this.mDatas.clear();
		this.mDatas.addAll(mDatas);
		notifyDataSetChanged();
	}

	@Override
	public void convert(CommonViewHolder commonViewHolder, ProductTextLink itemData) {
		commonViewHolder.setText(R.id.tv_item_tangyuan_product_portlet_news, itemData.getText());
		// The holder's position is compared with the last index. Visibility is set in both
		// branches because a recycled holder may still have its divider hidden.
		if (commonViewHolder.getPosition() == getCount() - 1) {
			commonViewHolder.getView(R.id.divider_item_tangyuan_product_portlet_news).setVisibility(View.GONE);
		} else {
			commonViewHolder.getView(R.id.divider_item_tangyuan_product_portlet_news).setVisibility(View.VISIBLE);
		}
	}

}
