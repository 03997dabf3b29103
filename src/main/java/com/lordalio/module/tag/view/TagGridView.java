/*
 * Shows BookTag entries as a grid whose height grows to fit every row. Callers pass data to
 * loadData, which copies it into the list that the inner adapter reads directly. The adapter then
 * fills each cell with the tag's name, description and cover image, and makes the cell open
 * TagDetailActivity with that tag's id and name.
 */
package com.lordalio.module.tag.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordalio.R;
import com.lordalio.content.bean.book.BookTag;
import com.lordalio.module.tag.TagDetailActivity;
import com.lordalio.util.ImageLoadUtil;
import com.lordalio.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class TagGridView extends GridView {

    private Context ctx;
    private TagAdapter mTagAdapter;
    /**
     * Owned by the view and read directly by TagAdapter; loadData refills it in place, so the
     * adapter always reads this same list instance.
     */
    private List<BookTag> mTagsData = new ArrayList<BookTag>();

    public TagGridView(Context context) {
        super(context);
        this.ctx = context;
        initView();
    }

    public TagGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.ctx = context;
        initView();
    }

    @Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// measure with the largest possible height so every row is laid out
	    int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
	            MeasureSpec.AT_MOST);  
	    // The size is shifted right by two because a MeasureSpec keeps its mode in the top two
	    // bits, so the size must fit in the low 30 bits.
	    super.onMeasure(widthMeasureSpec, expandSpec);  
	  
	}

    private void initView() {
        mTagAdapter = new TagAdapter(ctx);
        setAdapter(mTagAdapter);
    }

    /**
     * Copies the caller's list instead of keeping it, so later changes to that list don't reach
     * the grid until loadData runs again; an empty list clears the grid.
     */
    public void loadData(List<BookTag> mTagsData) {
        this.mTagsData.clear();
        this.mTagsData.addAll(mTagsData);
        mTagAdapter.notifyDataSetChanged();
    }

    class TagAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        private Context context;

        public TagAdapter(Context ctx) {
            this.context = ctx;
            mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return mTagsData.size();
        }

        @Override
        public Object getItem(int position) {
            return mTagsData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id, so ids follow the current order of mTagsData.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final BookTag tag = mTagsData.get(position);
            ItemHolder holder = null;
            // New rows are inflated and their child views looked up once, then cached in an
            // ItemHolder on the row's tag; recycled rows reuse that holder.
            if (convertView == null) {
                holder = new ItemHolder();

                convertView = mInflater.inflate(R.layout.story_tag_grid_item,
                        null);

                holder.coverView = (ImageView) convertView.findViewById(R.id.iv1);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv1);
                holder.descriptionView = (TextView) convertView.findViewById(R.id.tv2);
                holder.rootView = convertView.findViewById(R.id.rootView);
                holder.vLine = convertView.findViewById(R.id.v_line);
                
                ViewUtil.setImageSize(context, holder.coverView, 0.125);

                convertView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }

            if (tag != null) {
                holder.position = position;
                holder.nameView.setText(tag.getName());
                holder.descriptionView.setText(tag.getDescription());
                ImageLoadUtil.loadBackgroundImage(context, holder.coverView, tag.getCoverUrl(), R.drawable.default_pic_160_160);
                
                // A new listener is set on every bind, so a recycled row opens the tag it now
                // shows and not the one it was first built for; the id is sent as a string under
                // "tagid".
                holder.rootView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						 Intent intent = new Intent(context, TagDetailActivity.class);
						 intent.putExtra("tagid", ""+tag.getId());
						 intent.putExtra("tagtitle", tag.getName());
						 
						 context.startActivity(intent);
					}
				});
                
                // Both branches set visibility because a recycled row may still be GONE from an
                // earlier position.
                if(position == 6 || position == 7){
                	holder.vLine.setVisibility(View.GONE);
                }else{
                	holder.vLine.setVisibility(View.VISIBLE);
                }
            }
            return convertView;
        }

        private class ItemHolder {
            private ImageView coverView;
            private TextView nameView;
            private TextView descriptionView;
            private View rootView;
            private View vLine;
            int position;
        }        

    }

}
