/*
 * Binds NoticeFeed items to list rows, showing each notice's body, a formatted time and a corner
 * icon for unread entries. Unread state is by position: the first unreadCount rows count as
 * unread, so the list is expected in that order. Tapping a row routes to the first action string
 * of its feed through RouteLauncher, then reports the click to the Sensors analytics helper.
 */
package com.lordalio.module.user.notice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.DateFormatUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;
import com.lordalio.content.bean.feed.NoticeFeed;
import com.lordalio.module.common.router.RouteLauncher;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class SimpleNoticeAdapter extends BaseAdapter {
    private Context context;
    private List<NoticeFeed> feeds;
    /**
     * Rows at positions 0 to unreadCount - 1 show the corner icon; with unreadCount 3, positions
     * 0, 1 and 2 show it and position 3 does not. Zero or a negative value hides it on every row.
     */
    private int unreadCount;

    public SimpleNoticeAdapter(Context context, List<NoticeFeed> feeds, int unreadCount) {
        this.context = context;
        this.feeds = feeds;
        this.unreadCount = unreadCount;
    }

    @Override
    public int getCount() {
        return feeds.size();
    }

    @Override
    public Object getItem(int position) {
        return feeds.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NoticeFeed feed = feeds.get(position);
        ViewHolder viewHolder;

        // View lookups run only when a new row is inflated; a recycled convertView carries its
        // ViewHolder in its tag, so findViewById runs once per row view.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_notice_simple, null);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_feed_system_msg_body);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_feed_system_msg_time);
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.iv_cornerIcon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) (convertView.getTag());
        }

        if (feed != null) {
            viewHolder.position = position;
            viewHolder.titleView.setText(feed.getBody());
            viewHolder.timeView.setText(DateFormatUtil.formatUpdateTime(feed.getTime()));
            viewHolder.iconView.setVisibility(position < unreadCount ? View.VISIBLE : View.GONE);

            List<String> actionList = feed.getAction();
            // Only the first action is used; a null or empty action list gives an empty string,
            // which the listener treats as nothing to launch.
            String action = (actionList != null && actionList.size() > 0) ? actionList.get(0) : "";
            // A fresh listener is set on each bind because a recycled row view would otherwise
            // keep the action of the row it showed before.
            convertView.setOnClickListener(new ActionClickListener(action));
        }

        return convertView;
    }

    private class ViewHolder {
        TextView titleView;
        TextView timeView;
        ImageView iconView;
        int position;
    }

    class ActionClickListener implements View.OnClickListener {
        private String action;

        public ActionClickListener(String action) {
            this.action = action;
        }

        @SensorsDataInstrumented
        @Override
        public void onClick(View v) {
            // A blank action skips navigation, but the click is still tracked below.
            if (StringUtil.isNotBlank(action)) {
                RouteLauncher.launch(context, action);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }
}
