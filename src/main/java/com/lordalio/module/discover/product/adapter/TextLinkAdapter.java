/*
 * Binds text link rows through the shared ViewHolderAdapter base: convert fills each row and
 * updateData replaces all items.
 */
package com.lordalio.module.discover.product.adapter;

import android.content.Context;
import android.view.View;

import com.lordalio.R;
import com.lordalio.content.bean.product.ProductTextLink;
import com.lordalio.module.campus.clubmember.ViewHolder;
import com.lordalio.module.campus.clubmember.ViewHolderAdapter;

import java.util.List;

public class TextLinkAdapter extends ViewHolderAdapter<ProductTextLink> {

	public TextLinkAdapter(Context context, List<ProductTextLink> datas,
			int layoutId) {
		super(context, datas, layoutId);
	}

	@Override
	public void convert(ViewHolder holder, ProductTextLink item) {
		holder.setText2(R.id.tv_text_link, item.getText());
		// Set on every bind because rows are reused: only the last row hides its bottom divider.
		if(holder.getPosition()==getCount()-1){
			holder.getView(R.id.bottom_divider).setVisibility(View.GONE);
		}else{
			holder.getView(R.id.bottom_divider).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void updateData(List<ProductTextLink> datas) {
		// Clears first so the list matches the new data exactly.
		this.mDatas.clear();
		this.mDatas.addAll(datas);
		notifyDataSetChanged();
	}

}
