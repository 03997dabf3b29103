package com.lordalio.module.user.notice.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.DateFormatUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;
import com.lordalio.content.bean.feed.NoticeFeed;
import com.lordalio.helper.analytics.SensorsTracker;
import com.lordalio.module.common.router.RouteLauncher;
import com.lordalio.module.emoticon.EmoticonManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter for notice rows with avatar, title, body, time and an unread mark. The mark is driven by
 * each feed's read type, not by position.
 */
public class NoticeListAdapter extends BaseAdapter {
    private Context context;
    private List<NoticeFeed> feeds;
    private int unreadLimit;
    private LayoutInflater inflater;

    public NoticeListAdapter(Context context, List<NoticeFeed> feeds, int unreadLimit) {
        this.unreadLimit = unreadLimit;
        this.context = context;
        this.feeds = feeds;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        ViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.adapter_notice_list, null);
            viewHolder.avatarLayout = (FrameLayout) convertView.findViewById(R.id.layout_head);
            viewHolder.avatarView = (ImageView) convertView.findViewById(R.id.iv_headPic);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_titleTxt);
            viewHolder.bodyView = (TextView) convertView.findViewById(R.id.tv_bodyTxt);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_timeTxt);
            viewHolder.unreadMark = (ImageView) convertView.findViewById(R.id.iv_unreadMark);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) (convertView.getTag());
        }

        NoticeFeed feed = feeds.get(position);
        if (feed != null) {
            viewHolder.position = position;

            String iconUrl = "";
            List<String> iconList = feed.getIcon();
            if (iconList != null && iconList.size() > 0) {
                // Takes the first non-blank icon URL. If every entry is blank or the list is null
                // or empty, "" is passed with the default avatar resource.
                for (int i = 0; i < iconList.size(); i++) {
                    if (StringUtil.isNotBlank(iconList.get(i))) {
                        iconUrl = iconList.get(i);
                        break;
                    }
                }
            }
            ImageLoadUtil.displayCircleImage(viewHolder.avatarView, iconUrl, R.drawable.default_avatar_200);

            viewHolder.titleView.setText(feed.getTitle());

            // Blank characters are stripped from the body before emoticon codes are turned into
            // spans.
            SpannableString spannable = EmoticonManager.getInstance().toSpannable(context, StringUtil.replaceBlank(feed.getBody()));
            viewHolder.bodyView.setText(spannable);

            // A time of 0 means no time is set, so the time text is not touched.
            if (feed.getTime() != 0) {
                viewHolder.timeView.setText(DateFormatUtil.formatUpdateTime(feed.getTime()));
            }

            // Read type 1 shows the unread mark, and types 0 and 2 hide it. appendFeeds raises 0
            // to 1, and a row click sets 2.
            viewHolder.unreadMark.setVisibility((feed.getReadType() == 1) ? View.VISIBLE : View.GONE);

            List<String> avatarActionList = feed.getIcon_action();
            // The avatar and the row each have their own action list. Each uses only its first
            // entry, or "" when the list is missing or empty.
            String avatarActionUrl = (avatarActionList != null && avatarActionList.size() > 0) ? avatarActionList.get(0) : "";

            viewHolder.avatarLayout.setOnClickListener(new AvatarClickListener(avatarActionUrl));

            List<String> actionList = feed.getAction();
            String actionUrl = (actionList != null && actionList.size() > 0) ? actionList.get(0) : "";

            convertView.setOnClickListener(new ItemClickListener(actionUrl, position));
        }

        return convertView;
    }

    /**
     * Clears and refills the list given to the constructor, so the caller's list changes too. Read
     * types are left as they are, unlike in appendFeeds.
     */
    public void replaceFeeds(ArrayList<NoticeFeed> newFeeds) {
        feeds.clear();
        feeds.addAll(newFeeds);
        notifyDataSetChanged();
    }

    /**
     * After appending, marks unread from the start of the whole list, not just from the new feeds.
     */
    public void appendFeeds(List<NoticeFeed> newFeeds) {
        this.feeds.addAll(newFeeds);

        // Flag up to unreadLimit feeds of read type 0 or 1 with read type 1
        int unreadCounter = 0;
        // Type 2 feeds are passed over without being counted. Example with limit 2 and types
        // [2,0,0,0]: positions 1 and 2 become 1, and the loop stops before position 3, which stays
        // 0.
        for (NoticeFeed feed : feeds) {
            if (unreadCounter < unreadLimit) {
                int readType = feed.getReadType();
                if (readType == 0) {
                    feed.setReadType(1);
                    unreadCounter++;
                } else if (readType == 1) {
                    unreadCounter++;
                }
            } else {
                break;
            }
        }

        notifyDataSetChanged();
    }

    private class ViewHolder {
        FrameLayout avatarLayout;

        ImageView avatarView;

        TextView titleView;

        TextView bodyView;

        TextView timeView;

        ImageView unreadMark;

        int position;
    }

    class ItemClickListener implements View.OnClickListener {
        private String action;
        /**
         * Holds the position from bind time, which can be stale by the time of the click.
         */
        private int position;

        private ItemClickListener(String action, int position) {
            this.action = action;
            this.position = position;
        }

        @SensorsDataInstrumented
        @Override
        public void onClick(View v) {
            if (StringUtil.isNotBlank(action)) {
                RouteLauncher.launch(context, action, false, true);
                // The position is checked against the current size because the list may have
                // shrunk since the row was bound.
                if (position < feeds.size()) {
                    NoticeFeed noticeFeed = feeds.get(position);
                    // Type 2 hides the unread mark on redraw and keeps appendFeeds from counting
                    // this feed again.
                    noticeFeed.setReadType(2);
                    feeds.set(position, noticeFeed);
                    notifyDataSetChanged();
                    try {
                        // The click event is only sent when there is an action and the position is
                        // still in range.
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("msgType", "system");
                        SensorsTracker.getInstance().trackEvent("myMessageClick", jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }


    class AvatarClickListener implements View.OnClickListener {
        private String action;

        public AvatarClickListener(String action) {
            this.action = action;
        }

        @SensorsDataInstrumented
        @Override
        public void onClick(View v) {
            if (StringUtil.isNotBlank(action)) {
                RouteLauncher.launch(context, action, false, true);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }
}
