/*
 * Builds the five-step signing progress bar from a layout, labels each step by its position, and
 * reports taps with the step index. setStatus maps a progress code to the last active step, then
 * marks every step up to it active and the rest inactive. The item list order matches the indices
 * used by both the click callbacks and setStatus.
 */
package com.lordalio.module.write.onlinesign.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.lordalio.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class OnLineSignStatusView extends LinearLayout {
    private OnItemClickListener itemClickListener;
    /**
     * Holds the five steps in display order; index i is both the status passed to setStatus(i) and
     * the number passed to the click listener.
     */
    private List<OnLineSignStatusItem> items = new ArrayList<>();

    public interface OnItemClickListener {
        void onItemClick(int i);
    }

    public OnLineSignStatusView(Context context) {
        this(context, null);
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.online_sign_status_view, this, true);
        OnLineSignStatusItem item1 = (OnLineSignStatusItem) findViewById(R.id.status_item_1);
        OnLineSignStatusItem item2 = (OnLineSignStatusItem) findViewById(R.id.status_item_2);
        OnLineSignStatusItem item3 = (OnLineSignStatusItem) findViewById(R.id.status_item_3);
        OnLineSignStatusItem item4 = (OnLineSignStatusItem) findViewById(R.id.status_item_4);
        OnLineSignStatusItem item5 = (OnLineSignStatusItem) findViewById(R.id.status_item_5);
        item1.setOnClickListener(view -> {
            // The listener is read at click time, so one set after inflation still receives the
            // event; with none set, only the tap tracking runs.
            OnItemClickListener listener = this.itemClickListener;
            if (listener != null) {
                listener.onItemClick(0);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        item2.setOnClickListener(view -> {
            OnItemClickListener listener = this.itemClickListener;
            if (listener != null) {
                listener.onItemClick(1);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        item3.setOnClickListener(view -> {
            OnItemClickListener listener = this.itemClickListener;
            if (listener != null) {
                listener.onItemClick(2);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        item4.setOnClickListener(view -> {
            OnItemClickListener listener = this.itemClickListener;
            if (listener != null) {
                listener.onItemClick(3);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        item5.setOnClickListener(view -> {
            OnItemClickListener listener = this.itemClickListener;
            if (listener != null) {
                listener.onItemClick(4);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        this.items.add(item1);
        this.items.add(item2);
        this.items.add(item3);
        this.items.add(item4);
        this.items.add(item5);
        for (int i = 0; i < this.items.size(); i++) {
            // Position doubles as status, so the first step hides its left line and the fifth its
            // right line.
            this.items.get(i).setStatus(i);
        }
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public OnLineSignStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OnLineSignStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void setStatus(int progress) {
        // Codes 0 to 3 pass through, 10 means the last step, and anything else falls back to the
        // first. For 10 the first loop turns steps 0 to 4 green and the second loop does nothing;
        // for 2, steps 0 to 2 turn green and 3 to 4 gray; for 7, only step 0 is green.
        if (progress != 0 && progress != 1 && progress != 2 && progress != 3) {
            if (progress == 10) {
                progress = 4;
            } else {
                progress = 0;
            }
        }
        for (int i = 0; i <= progress; i++) {
            this.items.get(i).setActive(true);
        }
        for (int i = progress + 1; i < this.items.size(); i++) {
            this.items.get(i).setActive(false);
        }
    }
}
