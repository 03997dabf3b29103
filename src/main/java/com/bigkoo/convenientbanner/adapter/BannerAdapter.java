/*
 * RecyclerView adapter for a banner whose pages come from a list of items. In loop mode it reports
 * three copies of the list and maps each adapter position back to an item index with position
 * modulo the list size. Views are inflated from the layout id given by holderCreator, sized and
 * spaced by a PageSpacing, and bound through the holder. Clicks report the item index, not the
 * adapter position.
 */
package com.bigkoo.convenientbanner.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class BannerAdapter<T> extends RecyclerView.Adapter<com.bigkoo.convenientbanner.c.b> {

    private boolean loop;

    protected List<T> items;

    private PageSpacing decorator;
    private com.bigkoo.convenientbanner.d.b itemClickListener;
    private com.bigkoo.convenientbanner.c.a_2 holderCreator;

    public BannerAdapter(com.bigkoo.convenientbanner.c.a_2 holderCreator, List<T> items, boolean loop) {
        this.holderCreator = holderCreator;
        this.items = items;
        this.loop = loop;
        this.decorator = new PageSpacing();
    }

    public boolean isLoop() {
        return loop;
    }

    @Override
    public int getItemCount() {
        // Returning 0 for an empty list means no position is ever bound, so the modulo in
        // onBindViewHolder never divides by zero.
        if (items.size() == 0) {
            return 0;
        }

        // Example: 4 items with loop on give 12 positions, 0 to 11, and position 9 binds item 9 %
        // 4 = 1.
        return loop ? items.size() * 3 : items.size();
    }

    @Override
    public void onBindViewHolder(com.bigkoo.convenientbanner.c.b holder, int position) {
        // Spacing gets the adapter position and the full count, so in loop mode only the first and
        // last of all copies get the outer margin.
        decorator.applyItemLayout(holder.itemView, position, getItemCount());

        int virtualPosition = position % items.size();
        holder.a(items.get(virtualPosition));

        if (itemClickListener != null) {
            // A listener is attached only if one was set before this bind; a listener set later
            // reaches a view on its next bind.
            holder.itemView.setOnClickListener(new ItemClickListener(virtualPosition));
        }
    }

    @Override
    public com.bigkoo.convenientbanner.c.b onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutID = holderCreator.a();

        View holderView = LayoutInflater.from(parent.getContext()).inflate(layoutID, parent, false);
        // The width is fixed once, from the parent's width at the moment the view is created.
        decorator.adjustItemWidth(parent, holderView);
        return holderCreator.a(holderView);
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public int getRealItemCount() {
        return items.size();
    }

    public void setOnItemClickListener(com.bigkoo.convenientbanner.d.b itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    class ItemClickListener implements View.OnClickListener {

        private int position;

        public ItemClickListener(int position) {
            this.position = position;
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // The listener is read at click time, so clearing it later also stops callbacks from
            // views bound earlier.
            if (itemClickListener != null) {
                itemClickListener.onItemClick(position);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

    }
}
