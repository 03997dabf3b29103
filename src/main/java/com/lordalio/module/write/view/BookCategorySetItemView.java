/*
 * Shows one category group as a title plus a four-column grid of its categories, with checked
 * items in the main colour. setData stores the group and a listener, then notifies the inner
 * adapter. The adapter reads the shared itemData field on every bind and count, so nothing shows
 * until setData is called. Tapping a cell passes the group's id and the tapped category's id to
 * the listener.
 */
package com.lordalio.module.write.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixneren.gluepudding.R;
import com.ixneren.gluepudding.util.ClickUtil;
import com.lordalio.content.bean.homepageCategory.BookCategory;

public class BookCategorySetItemView extends FrameLayout {
    private TextView titleView;
    /**
     * Shared with CategoryAdapter. It is null until setData, and getItemCount treats that as an
     * empty grid.
     */
    private BookCategory.ItemData itemData;
    private CategoryAdapter adapter;

    public BookCategorySetItemView(Context context) {
        this(context, null);
    }

    public BookCategorySetItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BookCategorySetItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews(){
        inflate(getContext(), R.layout.layout_book_category_set_item_view, this);
        titleView = findViewById(R.id.name);
        RecyclerView recyclerView = findViewById(R.id.rlv_category);
        // Four cells per row, so a group of 10 categories takes three rows.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        adapter = new CategoryAdapter();
        recyclerView.setAdapter(adapter);

    }
    /**
     * data must not be null because data.name is read directly. The adapter reads itemData each
     * time it binds, so notifyDataSetChanged redraws every cell. The title colour is set here too,
     * because a group with no categories binds no cell.
     */
    public void setData(BookCategory.ItemData data, CategoryClickListener clickListener){
        this.itemData = data;
        this.clickListener = clickListener;
        titleView.setText(data.name);
        titleView.setTextColor(getResources().getColor(data.isChecked ? R.color.main : R.color.text_color_33));
        adapter.notifyDataSetChanged();
    }

    public interface CategoryClickListener{
        void onCategorySelected(int userType, int categoryId);
    }

    /**
     * Each cell's click handler reads this field when tapped, so a listener from a later setData
     * also applies to cells that are already bound.
     */
    private CategoryClickListener clickListener;

    static class CategoryViewHolder extends RecyclerView.ViewHolder{
        private TextView nameView;
        public CategoryViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.category_name);
        }
    }


    class CategoryAdapter extends RecyclerView.Adapter<CategoryViewHolder>{

        @Override
        public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_book_category_set_cell, null, false);
            return new CategoryViewHolder(view);
        }

        @Override
        public void onBindViewHolder(CategoryViewHolder holder, final int position) {
            // Position indexes categoryList directly. It is only called for positions below
            // getItemCount, so the list is non-null and non-empty here.
            BookCategory.CategoryData categoryData = itemData.categoryList.get(position);
            holder.nameView.setText(categoryData.name);
            if(categoryData.isChecked){
                holder.nameView.setTextColor(getResources().getColor(R.color.main));
                holder.nameView.setSelected(true);
            }
            else {
                holder.nameView.setTextColor(getResources().getColor(R.color.text_color_33));
                holder.nameView.setSelected(false);
            }

            // Repeats the title colouring from setData on each bind, which gives the same result
            // while itemData is unchanged.
            if(itemData.isChecked){
                titleView.setTextColor(getResources().getColor(R.color.main));
            }
            else {
                titleView.setTextColor(getResources().getColor(R.color.text_color_33));
            }
            // Example: for group id 7 and a tapped cell at position 2 whose category id is 31, the
            // listener gets onCategorySelected(7, 31). The group id arrives in the userType
            // parameter.
            ClickUtil.setViewClickListener(holder.itemView, v->{
                if(clickListener != null){
                    clickListener.onCategorySelected(itemData.id, itemData.categoryList.get(position).id);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Null item, null list and empty list each give zero cells, which is what shows before
            // the first setData.
            if(itemData == null || itemData.categoryList == null || itemData.categoryList.size() == 0){
                return 0;
            }
            return itemData.categoryList.size();
        }
    }
}
