/*
 * Shows purchasable VIP products as single-choice rows, each with a name, an optional description,
 * the current price, a struck-through original price and a selected or unselected icon.
 * updateDataset replaces the contents and selects the first row, appendData adds rows without
 * touching the selection, and updateSelectIndex moves the selection. All three call
 * notifyDataSetChanged, so every visible row redraws its icon from currentSelectIndex. Callers
 * read the choice back through getcurrentSelectIndex and getItem.
 */
package com.lordalio.module.user.vip.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordalio.R;
import com.lordalio.content.bean.vip.VipBuyProduct;
import com.lordalio.module.user.coin.PayClient;
import com.lordalio.util.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class VipPayAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<VipBuyProduct> dataset;
	/**
	 * getView compares this value with each row position, so -1 matches no row and every icon
	 * shows as unselected.
	 */
	private int currentSelectIndex;// 没填充数据默认-1

	public VipPayAdapter(Context ctx) {
		this.context = ctx;
		inflater = LayoutInflater.from(ctx);
		currentSelectIndex = -1;
	}

	/**
	 * Clears and refills a list this adapter owns rather than keeping the caller's collection. An
	 * empty collection leaves the selection index at its previous value, because it is reset to 0
	 * only when rows exist.
	 */
	public void updateDataset(Collection<VipBuyProduct> data) {
		if (dataset == null) {
			dataset = new ArrayList<VipBuyProduct>();
		} else {
			dataset.clear();
		}
		dataset.addAll(data);
		if (dataset.size() > 0) {
			currentSelectIndex = 0;
		}
		notifyDataSetChanged();
	}

	public void appendData(Collection<VipBuyProduct> data) {
		if (dataset == null) {
			dataset = new ArrayList<VipBuyProduct>();
		}
		dataset.addAll(data);
		notifyDataSetChanged();
	}

	/**
	 * 更新选中的item项目
	 * 
	 * @param position
	 */
	public void updateSelectIndex(int position) {
		// The position is stored as given; a value outside 0..getCount()-1 leaves every row
		// showing the unselected icon.
		currentSelectIndex = position;
		notifyDataSetChanged();
	}

	/**
	 * 获取选中的项目索引
	 * 
	 * @return
	 */
	public int getcurrentSelectIndex() {
		return this.currentSelectIndex;
	}

	@Override
	public int getCount() {
		return dataset == null ? 0 : dataset.size();
	}

	@Override
	public Object getItem(int position) {
		return dataset == null ? null : dataset.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_vip_buy_list, parent, false);
			vh.ivSelect = (ImageView) convertView.findViewById(R.id.iv_vip_pay_select);
			vh.tvproductname = (TextView) convertView.findViewById(R.id.tv_vip_pay_product_name);
			vh.tvproductdesc = (TextView) convertView.findViewById(R.id.tv_vip_pay_product_desc);
			vh.tvprice = (TextView) convertView.findViewById(R.id.tv_vip_pay_price);
			vh.tvoriginprice = (TextView) convertView.findViewById(R.id.tv_vip_buy_origin_price);
			// The strike-through flag is ORed in once, at inflation; a recycled row keeps its
			// paint flags, so the flag is still on when that row is rebound.
			vh.tvoriginprice.getPaint().setFlags(vh.tvoriginprice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			vh.lineDivider = convertView.findViewById(R.id.line_reward_record_item_divider);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		final VipBuyProduct vip = (VipBuyProduct) getItem(position);
		vh.tvproductname.setText(vip.getName());
		vh.tvprice.setText(PayClient.fenToYuan(vip.getRmbCent()) + " 元");
		vh.tvoriginprice.setText(PayClient.fenToYuan(vip.getOrigin_price()) + " 元");
		// When the two prices are equal, the original price is made INVISIBLE, which hides it but
		// keeps its layout space so the row does not shift. For example, 990 against 990 hides it,
		// and 990 against 1990 shows both.
		if(vip.getRmbCent() == vip.getOrigin_price()) {
			vh.tvoriginprice.setVisibility(View.INVISIBLE);
		} else {
			vh.tvoriginprice.setVisibility(View.VISIBLE);
		}
		// The description view collapses with GONE when the text is empty or blank, removing its
		// space from the row.
		if (!StringUtils.isBlank(vip.getDesc()) && !StringUtils.isEmpty(vip.getDesc())) {
			vh.tvproductdesc.setVisibility(View.VISIBLE);
			vh.tvproductdesc.setText(vip.getDesc());
		} else {
			vh.tvproductdesc.setVisibility(View.GONE);
		}
		// Both branches set the icon because a recycled row may still carry the other image from
		// its earlier position.
		if (currentSelectIndex == position) {
			vh.ivSelect.setImageResource(R.drawable.icon_gender_selected);
		} else {
			vh.ivSelect.setImageResource(R.drawable.icon_gender_unselected);
		}

		return convertView;
	}

	class ViewHolder {
		ImageView ivSelect;
		TextView tvproductname;
		TextView tvproductdesc;
		TextView tvprice;
		TextView tvoriginprice;
		View lineDivider;
	}
}
