/*
 * List adapter that shows each Carousel as an image row and opens the carousel's target through
 * the router when the row is tapped, with an optional analytics event. Data lives in one internal
 * list: addCarousels appends to it and setCarousels replaces it, and both redraw through
 * notifyDataSetChanged. getView reuses rows through a ViewHolder kept in each row's tag.
 */
package com.lordalio.module.discover.campaign.carousel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.ViewUtil;
import com.lordalio.R;
import com.lordalio.content.bean.Carousel;
import com.lordalio.module.common.router.RouteLauncher;
import com.lordalio.umeng.UmengAnalytics;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CampaignAdapter extends BaseAdapter {

    /**
     * Owned by the adapter; callers' collections are copied in with addAll, so later changes to
     * them don't reach this list.
     */
    private List<Carousel> carousels = new ArrayList<>();

    private Context context;
    private LayoutInflater inflater;
    private boolean trackEnabled;


    public CampaignAdapter(Context context, boolean trackEnabled) {
        this.context = context;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.trackEnabled = trackEnabled;

    }

    @Override
    public int getCount() {
        return carousels == null ? 0 : carousels.size();
    }

    @Override
    public Object getItem(int position) {
        return carousels == null ? null : carousels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View view = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, so the layout attributes on the item's root are not
            // applied from a parent.
            view = inflater.inflate(R.layout.campaign_list_item_layout, null);
            holder.container = view.findViewById(R.id.campaign_list_item_container);
            holder.image = (ImageView) view.findViewById(R.id.image);
            // Sizing runs only when a row is first inflated; recycled rows keep the size they
            // already have.
            ViewUtil.setImageSize(context, holder.image, 0.47, 15);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        // For a null entry the row is returned as is, so a recycled view keeps whatever it last
        // displayed.
        Carousel carousel = carousels.get(position);
        if (carousel != null) {
            holder.position = position;
            // 图片显示逻辑
            ImageLoadUtil.displayImage(holder.image, carousel.getImage(), R.drawable.default_book_cover_rec);
            // A new listener is set on every bind, replacing the one from the row's earlier
            // position, so a tap always opens the current item.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    RouteLauncher.open(context, carousel.getTarget());
                    // The event is recorded only when tracking was enabled at construction;
                    // navigation happens either way.
                    if (trackEnabled) UmengAnalytics.onEventWithParam(context, "story_activity", "精彩活动", carousel.getTarget());
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        return view;
    }

    public void addCarousels(Collection<Carousel> collection) {
        // Null or empty input is ignored and causes no redraw.
        if (collection == null || collection.size() == 0) {
            return;
        }
        carousels.addAll(collection);
        notifyDataSetChanged();
    }

    public void setCarousels(Collection<Carousel> collection) {
        // Null keeps the current items. An empty collection clears the list and redraws.
        if (collection == null) {
            return;
        }
        carousels.clear();
        if (collection.size() > 0) carousels.addAll(collection);
        notifyDataSetChanged();
    }

    private class ViewHolder {
        private ImageView image;
        private View container;
        int position;

    }

}
