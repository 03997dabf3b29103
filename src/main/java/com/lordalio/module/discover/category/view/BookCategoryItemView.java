/*
 * A compound view for one block of the category page: a title, an icon, an optional divider, and a
 * three-column grid of sub-categories. setData stores the item and refreshes the grid, and the
 * inner adapter reads that stored item directly for count, view type and binding. The block's
 * item_type picks the cell style. "recommend" blocks use the recommend cell with its icon shown.
 * "zone" blocks use the image cell for their first three entries and the icon-less recommend cell
 * after that. Tapping any cell opens the classification screen for that entry.
 */
package com.lordalio.module.discover.category.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.ClickUtil;
import com.ixneren.gluepudding.util.image.ImageUtil;
import com.lordalio.R;
import com.lordalio.content.bean.homepageCategory.BookCategory;
import com.lordalio.module.discover.category.BookClassificationActivity;

public class BookCategoryItemView extends FrameLayout {

    private TextView titleView;
    private ImageView iconView;
    private View dividerView;
    private BookCategory.ItemData itemData;
    private CategoryItemAdapter itemAdapter;

    public BookCategoryItemView(Context context) {
        this(context, null);
    }

    public BookCategoryItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BookCategoryItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Inflates the layout with this view as parent, so the ids looked up below are found among
        // its children.
        LayoutInflater.from(getContext()).inflate(R.layout.view_category_item,this);

        titleView = (TextView) findViewById(R.id.tv_type_title);
        iconView = (ImageView) findViewById(R.id.img_view);
        dividerView = findViewById(R.id.view1);

        RecyclerView recyclerView = (RecyclerView)findViewById(R.id.recycleview);
        // Three columns, so for example seven entries fill rows of 3, 3 and 1.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(),3));
        itemAdapter  = new CategoryItemAdapter();
        recyclerView.setAdapter(itemAdapter);

        // The divider starts hidden until setShowDividerLine(true) is called.
        setShowDividerLine(false);
    }

    /**
     * itemData must be non-null, since its name and icon are read straight away.
     */
    public void setData(BookCategory.ItemData itemData){
        this.itemData = itemData;
        titleView.setText(itemData.name);
        ImageUtil.setImage(getContext(),itemData.icon,iconView);
        itemAdapter.notifyDataSetChanged();
    }


    /**
     * 是否显示分割线
     * @param show      true：显示分割线
     */
    public void setShowDividerLine(boolean show){
        if(show){
            dividerView.setVisibility(VISIBLE);
        }else{
            dividerView.setVisibility(GONE);
        }
    }

    class CategoryItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

        @Override
        public int getItemCount() {
            // A null item, a null list and an empty list all yield zero cells, so the grid stays
            // empty until setData is called.
            return itemData ==null || itemData.categoryList ==null || itemData.categoryList.size() ==0?0:itemData.categoryList.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Type 2 is a recommend cell with an icon, type 0 a zone image cell, and type 1 a
            // recommend cell without an icon. item_type must be non-null once itemData is set. For
            // a zone block of five entries, positions 0 to 2 get type 0 and positions 3 to 4 get
            // type 1.
            if(itemData!=null ){
                if(itemData.item_type.equals("recommend")){
                    return 2;
                }else if(itemData.item_type.equals("zone") && position<3 ){    //专区显示3个条目
                    return 0;
                }
            }
            return 1;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if(holder instanceof ZoneViewHolder){
                ZoneViewHolder myHolder = (ZoneViewHolder)holder;
                myHolder.titleView.setText(itemData.categoryList.get(position).name);
                ImageUtil.setRoundedCornerImage(getContext(), itemData.categoryList.get(position).image, R.drawable.book_category_icon_1,
                        myHolder.iconView,10 );
            }else if(holder instanceof RecommendViewHolder){
                BookCategory.CategoryData categoryData = itemData.categoryList.get(position);
                RecommendViewHolder recommendViewHolder = (RecommendViewHolder) holder;
                recommendViewHolder.titleView.setText(categoryData.name);
                // Recommend cells serve both type 1 and type 2, so icon visibility is set on every
                // bind: shown for type 2, hidden for type 1.
                if(getItemViewType(position) == 2){
                    recommendViewHolder.iconView.setVisibility(VISIBLE);
                }else{
                    recommendViewHolder.iconView.setVisibility(GONE);
                }

            }
            // The click opens the classification screen with the entry's own item_type, its name,
            // and its id as a string.
            ClickUtil.setViewClickListener(holder.itemView, v -> {
                BookClassificationActivity.start(getContext(),itemData.categoryList.get(position).item_type,itemData.categoryList.get(position).name,itemData.categoryList.get(position).id+"");
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            RecyclerView.ViewHolder viewHolder = null;
            // Type 0 is the only other value getItemViewType returns, so it maps to the zone
            // layout, while types 1 and 2 share the recommend layout. Inflating with a null parent
            // means the layout root's XML layout params are not applied.
            if(viewType !=1 && viewType !=2){      //专区布局
                view = LayoutInflater.from(getContext()).inflate(
                        R.layout.view_category_item_zone,null,false);
                viewHolder = new ZoneViewHolder(view);
            }else{      //推荐标签布局
                view = LayoutInflater.from(getContext()).inflate(
                        R.layout.view_category_item_zone_recommend,null,false);
                viewHolder = new RecommendViewHolder(view);
            }
            return viewHolder;
        }
    }

    /**
     * Holds the title and image of a zone cell; the image is loaded with rounded corners and a
     * placeholder drawable.
     */
    static class ZoneViewHolder extends RecyclerView.ViewHolder{

        private TextView titleView;
        private ImageView iconView;

        public ZoneViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            iconView = (ImageView) itemView.findViewById(R.id.imageView1);
        }
    }
    /**
     * Holds the title and the optional icon of a recommend cell.
     */
    static class RecommendViewHolder extends RecyclerView.ViewHolder{

        private TextView titleView;
        private ImageView iconView;

        public RecommendViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            iconView = (ImageView)itemView.findViewById(R.id.iv_icon);
        }
    }


}
