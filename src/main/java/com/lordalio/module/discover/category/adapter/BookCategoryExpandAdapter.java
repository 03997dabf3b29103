/*
 * Recycler adapter that shows each BookCategory.ItemData as one BookCategoryItemView row. Every
 * row uses the item_category_expand layout whatever the view type. The holder binds its view once
 * with Butter Knife and passes each item to that view's setData.
 */
package com.lordalio.module.discover.category.adapter;

import android.content.Context;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixneren.gluepudding.widget.recyclerview.adapter.BaseViewHolder;
import com.ixneren.gluepudding.widget.recyclerview.adapter.RecyclerArrayAdapter;
import com.lordalio.R;
import com.lordalio.content.bean.homepageCategory.BookCategory;
import com.lordalio.module.discover.category.view.BookCategoryItemView;

public class BookCategoryExpandAdapter extends RecyclerArrayAdapter<BookCategory.ItemData> {


    public BookCategoryExpandAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new BookCategoryViewHolder(parent, R.layout.item_category_expand);
    }

    static class BookCategoryViewHolder extends BaseViewHolder<BookCategory.ItemData> {

        @BindView(R.id.tv_item_category_index)
        BookCategoryItemView tvItemCategoryIndex;

        public BookCategoryViewHolder(ViewGroup parent, int res) {
            super(parent, res);
            // Must run after super so that itemView exists. Binding fills tvItemCategoryIndex,
            // which setData relies on.
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void setData(BookCategory.ItemData data) {
            super.setData(data);
            tvItemCategoryIndex.setData(data);
        }
    }
}
