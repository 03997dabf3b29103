/*
 * Feeds a ListView with one row per DecomposeBasic entry, each showing a colored rounded swatch,
 * the entry's name and its amount with two fraction digits, so an amount of 12345 shows as 123.45.
 * getView inflates a row only when no recycled view is passed in. It caches that row's child views
 * in a DecomposeHolder stored as the view's tag, so reused rows skip the lookups. A non-null list
 * given to the constructor is held directly rather than copied.
 */
package com.lordalio.module.user.withdraw.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;
import com.lordalio.content.bean.withdraw.DecomposeBasic;

import java.util.ArrayList;
import java.util.List;

public class DecomposeAdapter extends BaseAdapter {

    private List<DecomposeBasic> items;
    private Context context;

    public DecomposeAdapter(Context context, List<DecomposeBasic> items){
        this.context = context;
        // A null list becomes an empty one, so getView and getCount can index without a null
        // check.
        this.items = items == null ? new ArrayList<DecomposeBasic>() : items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end give null instead of throwing; negative positions are not
        // checked.
        if(items != null && items.size() > position){
            return items.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DecomposeHolder holder = null;

        if (convertView == null) {
            holder = new DecomposeHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_reward_detail_list_item, parent, false);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_decompose_icon);
            holder.title = (TextView) convertView.findViewById(R.id.tv_decpmpose_title);
            holder.amount = (TextView) convertView.findViewById(R.id.tv_list_item_amount);
            holder.divider = convertView.findViewById(R.id.v_divider_line);

            convertView.setTag(holder);
        }else {
            holder = (DecomposeHolder) convertView.getTag();
        }

        DecomposeBasic item = items.get(position);
        // A new drawable is built on every bind because the fill color differs per item; its
        // corners use 6 dp converted to pixels for the current screen.
        GradientDrawable drawable = new GradientDrawable();
        //设置渐变类型
        drawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
        //设置填充颜色
        drawable.setColor(item.getColor());
        //设置圆角
        drawable.setCornerRadius(DisplayUtil.dip2px(context, 6));
        holder.icon.setImageDrawable(drawable);
        holder.title.setText(item.getName());

        //convert from fen to yuan,and format value
        holder.amount.setText(StringUtil.formatNumberFractionDigits(item.getAmount() / 100.0d, 2));

        // Only the final row hides its divider. The else branch must reset it to visible, because
        // a recycled view may come from a former last row.
        if(position == items.size() - 1){
            holder.divider.setVisibility(View.GONE);
        }else{
            holder.divider.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Holds the four child views of one inflated row, so binding a reused row needs no
     * findViewById calls.
     */
    class DecomposeHolder{
        public ImageView icon;
        public TextView title;
        public TextView amount;
        public View divider;
    }
}
