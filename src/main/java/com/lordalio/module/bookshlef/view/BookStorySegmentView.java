/*
 * Two-tab switch, with the left tab as index 0 and the right tab as index 1, inflated from
 * segment_book_story over a background image. A tap on either tab stores that index and swaps the
 * background and tab colors in updateSegmentStyle. It then reports the index to the
 * SegmentListener and records the click with the SensorsData tracker.
 */
package com.lordalio.module.bookshlef.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixneren.gluepudding.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class BookStorySegmentView extends LinearLayout implements View.OnClickListener {

    public interface SegmentListener {
        void onSegmentSelected(int segmentIndex);
    }

    private Context context;
    private TextView leftTab;
    private TextView rightTab;
    private ImageView segmentBackground;

    private int selectedIndex = 0;// 默认选中：0：左边作品；1：右边故事。
    private SegmentListener listener;

    public BookStorySegmentView(Context context) {
        this(context, null);
    }

    public BookStorySegmentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BookStorySegmentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;
        initView();
        // initView must run first, because it looks up the tabs that bindClickListeners attaches
        // to.
        bindClickListeners();
    }

    private void initView() {
        // Inflated with attachToRoot false and then added explicitly, so the inflated root becomes
        // a child of this layout.
        View segment = LayoutInflater.from(getContext()).inflate(
                com.lordalio.R.layout.segment_book_story, this, false);
        addView(segment);

        leftTab = (TextView) findViewById(com.lordalio.R.id.textview_left_tab);
        rightTab = (TextView) findViewById(com.lordalio.R.id.textview_right_tab);
        segmentBackground = (ImageView) findViewById(com.lordalio.R.id.imageview_segment_bg);

        updateSegmentStyle();
    }

    private void bindClickListeners() {
        leftTab.setOnClickListener(this);
        rightTab.setOnClickListener(this);
    }

    /**
     * Index 0 shows the segment_0 drawable with a white left tab and an orange right tab. Any
     * other index shows segment_1 with the colors swapped, and both drawables are looked up by
     * name in the app package at run time.
     */
    private void updateSegmentStyle() {
        if (selectedIndex == 0) { // 左边的作品为选中状态
            segmentBackground.setBackgroundResource(getResources()
                    .getIdentifier("segment_0", "drawable", context.getPackageName()));
            leftTab.setTextColor(getResources().getColor(R.color.white));
            rightTab.setTextColor(getResources().getColor(com.lordalio.R.color.text_orange));
        } else {
            segmentBackground.setBackgroundResource(getResources()
                    .getIdentifier("segment_1", "drawable", context.getPackageName()));
            leftTab.setTextColor(getResources().getColor(com.lordalio.R.color.text_orange));
            rightTab.setTextColor(getResources().getColor(R.color.white));
        }
    }

    public int getSegmentIndex() {
        return selectedIndex;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // Tapping the tab that is already selected still restyles and notifies the listener.
        if (v == leftTab) {
            selectedIndex = 0;
        }
        if (v == rightTab) {
            selectedIndex = 1;
        }
        updateSegmentStyle();
        // The listener is called without a null check, so setSegmentListener has to run before the
        // first tap.
        listener.onSegmentSelected(selectedIndex);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setSegmentListener(SegmentListener listener) {
        this.listener = listener;
    }
}
