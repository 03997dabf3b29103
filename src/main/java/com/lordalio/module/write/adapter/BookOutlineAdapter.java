/*
 * Binds outline items into rows of book_outline_item_lay through the shared ViewHolderAdapter
 * base, showing each item's name and content. A tap on a row's delete image reports the row
 * position and the item to a listener. The data list is swapped wholesale through updateData,
 * which redraws the list. The one-argument constructor starts with no data.
 */
package com.lordalio.module.write.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordalio.R;
import com.lordalio.content.bean.book.BookOutline;
import com.lordalio.module.campus.clubmember.ViewHolder;
import com.lordalio.module.campus.clubmember.ViewHolderAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class BookOutlineAdapter extends ViewHolderAdapter<BookOutline.BookOutlineItem> {

    private OnOutlineClickListener listener;

    public BookOutlineAdapter(Context context, List<BookOutline.BookOutlineItem> mDatas, int mResId) {
        super(context, mDatas, mResId);
    }

    @Override
    public void updateData(List<BookOutline.BookOutlineItem> mDatas) {
        // The caller's list reference is stored as it is, so later changes to that list show on
        // the next redraw.
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    public BookOutlineAdapter(Context context) {
        this(context, null, R.layout.book_outline_item_lay);
    }

    @Override
    public void convert(final ViewHolder viewHolder, final BookOutline.BookOutlineItem item) {
        //大纲名称
        TextView text_reward_name = (TextView) viewHolder.getView(R.id.text_reward_name);
        text_reward_name.setText(item.getName());
        //大纲内容
        TextView text_outline_intro = (TextView) viewHolder.getView(R.id.text_outline_intro);
        text_outline_intro.setText(item.getContent());
        ImageView image_delete = (ImageView) viewHolder.getView(R.id.image_delete);
        // A new click listener is attached on every bind, so it captures the item now shown by a
        // recycled row. The position is read from the holder at click time. A tap is still passed
        // to the analytics tracker when no listener is set.
        image_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(viewHolder.getPosition(), item);
                }
                //SensorsData
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }


    public void setListener(OnOutlineClickListener listener) {
        this.listener = listener;
    }

    public interface OnOutlineClickListener {

        void onItemClick(int position, BookOutline.BookOutlineItem item);
    }
}
