/*
 * Adapter for a category picker in which one position is highlighted. convert styles each row from
 * its item and from whether the holder's position equals selectedIndex. Both updateData and
 * setSelectedIndex redraw the whole list.
 */
package com.lordalio.module.discover.category.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.ixneren.gluepudding.R;
import com.lordalio.content.bean.homepageCategory.BookCategory;
import com.lordalio.module.campus.clubmember.ViewHolder;
import com.lordalio.module.campus.clubmember.ViewHolderAdapter;

import java.util.List;

public class CategorySelectAdapter extends ViewHolderAdapter<BookCategory.ItemData> {

    /**
     * Defaults to 0, so the first row is highlighted until setSelectedIndex is called.
     */
    private int selectedIndex;

    public CategorySelectAdapter(Context context, List<BookCategory.ItemData> mDatas, int layoutId) {
        super(context, mDatas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder,BookCategory.ItemData category) {
        TextView nameView = (TextView) holder.getView(R.id.tv_item_category_index);
        View checkBG = holder.getView(R.id.tv_item_category_index_root);
        View checkView = holder.getView(R.id.tv_item_category_index_indicator);
        nameView.setText(category.name);
        // Both branches below set the background, text weight and indicator, so recycled rows
        // never keep the selected look.
        nameView.setTextColor(mContext.getResources().getColor(R.color.text_color_66));
        // The selected row gets a white background, a bold name and a visible indicator. Other
        // rows get a transparent background, normal weight and no indicator.
        if(holder.getPosition() == selectedIndex){
            checkBG.setBackgroundResource(R.color.white);
            nameView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            checkView.setVisibility(View.VISIBLE);
        }else{
            checkBG.setBackgroundResource(R.color.transparent);
            checkView.setVisibility(View.GONE);
            nameView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }

    @Override
    public void updateData(List<BookCategory.ItemData> mDatas) {
        // The list reference is replaced, not copied. selectedIndex is kept, so after the swap it
        // may point at a different item.
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
        notifyDataSetChanged();
    }
}
