/*
 * Recycler adapter for writing categories. Every item uses the item_btn_write_category layout.
 * Each holder passes its ItemData, together with the adapter's category click listener, to a
 * BookCategorySetItemView.
 */
package com.lordalio.module.write.adapter;

import android.content.Context;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixneren.gluepudding.widget.recyclerview.adapter.BaseViewHolder;
import com.ixneren.gluepudding.widget.recyclerview.adapter.RecyclerArrayAdapter;
import com.lordalio.R;
import com.lordalio.content.bean.homepageCategory.BookCategory;
import com.lordalio.module.write.view.BookCategorySetItemView;

/**
 * 写作分类adapter
 *
 */
public class WriteBookSetAdapter extends RecyclerArrayAdapter<BookCategory.ItemData> {

    /**
     * Read at each bind, so rows bound before setListener was called got the earlier value and
     * receive the new one only when they are bound again.
     */
    public BookCategorySetItemView.CategoryClickListener listener;

    public WriteBookSetAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(parent, R.layout.item_btn_write_category);
    }

    public void setListener(BookCategorySetItemView.CategoryClickListener listener) {
        this.listener = listener;
    }

    class ItemViewHolder extends BaseViewHolder<BookCategory.ItemData> {

        @BindView(R.id.item_category_set)
        BookCategorySetItemView bookCategorySetItemView;

        public ItemViewHolder(ViewGroup parent, int layoutId) {
            super(parent, layoutId);
            // ButterKnife.bind fills bookCategorySetItemView from itemView; it must run before
            // setData uses that field.
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void setData(BookCategory.ItemData data) {
            super.setData(data);
            bookCategorySetItemView.setData(data, listener);
        }
    }
}
