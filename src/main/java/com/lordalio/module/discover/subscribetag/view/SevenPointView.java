/*
 * Lays out one page of up to seven CheckTextView bubbles sized from the screen width, binds tags
 * to them and tracks which tag ids are checked. setData assigns labels, tags and listeners, and
 * check changes add or remove ids in checkedTagIds. getCheckedOptions hands out that live list.
 * markSubscribed must come after setData, as it reads the stored tags and checks matching bubbles
 * through the same listener.
 */
package com.lordalio.module.discover.subscribetag.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.lordalio.R;
import com.lordalio.content.bean.subscribetag.SubribeTag;
import com.lordalio.core.analytics.ActionTracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于显示7个标签的控件
 */

public class SevenPointView extends LinearLayout {

    /**
     * Pixels per design unit on a 640-unit-wide design: a 1080 px screen gives 1.6875.
     */
    private float scale;

    public static int getFixWidth(Context context) {
        return context.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getFixHeight(Context context) {
        // Height is 538/640 of the width, matching the constructor's rows: 160 + 200 + 130 plus
        // two 24-unit spacers equals 538.
        return (int) ((float) getFixWidth(context) * 538f / 640f);
    }

    /**
     * Slots in fixed order; index 0 is the largest bubble.
     */
    private List<View> checkTextViews = new ArrayList<>();
    /**
     * Ids of currently checked tags on this page, in the order they were checked.
     */
    private List<String> checkedTagIds = new ArrayList<>();
    private List<SubribeTag> tags;
    private View contentView;

    public SevenPointView(Context context) {
        this(context, null);
    }

    public SevenPointView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scale = getFixWidth(context) / 640f;
        setLayoutParams(new ViewGroup.LayoutParams(getFixWidth(context), getFixHeight(context)));

        contentView = View.inflate(context, R.layout.view_7points, null);

        // Lookup order sets the slot index used by setData and markSubscribed.
        checkTextViews.add(contentView.findViewById(R.id.checkTextView1));
        checkTextViews.add(contentView.findViewById(R.id.checkTextView2));
        checkTextViews.add(contentView.findViewById(R.id.checkTextView3));
        checkTextViews.add(contentView.findViewById(R.id.checkTextView4));
        checkTextViews.add(contentView.findViewById(R.id.checkTextView5));
        checkTextViews.add(contentView.findViewById(R.id.checkTextView6));
        checkTextViews.add(contentView.findViewById(R.id.checkTextView7));

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (scale * 160));
        View top = contentView.findViewById(R.id.layout_top);
        top.setLayoutParams(layoutParams);

        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (scale * 200));
        View middle = contentView.findViewById(R.id.layout_middle);
        middle.setLayoutParams(layoutParams);

        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (scale * 130));
        View bottom = contentView.findViewById(R.id.layout_bottom);
        bottom.setLayoutParams(layoutParams);

        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (scale * 24));
        View spaceView1 = contentView.findViewById(R.id.spaceView1);
        spaceView1.setLayoutParams(layoutParams);

        View spaceView2 = contentView.findViewById(R.id.spaceView2);
        spaceView2.setLayoutParams(layoutParams);

        // Bubble sizes in design units: slot 0 is 200, slots 1-2 are 160, 3-4 are 130 and 5-6 are
        // 150; at scale 1.6875 slot 0 is 337 px square.
        layoutParams = new LayoutParams((int) (scale * 200), (int) (scale * 200));
        checkTextViews.get(0).setLayoutParams(layoutParams);

        layoutParams = new LayoutParams((int) (scale * 160), (int) (scale * 160));
        checkTextViews.get(1).setLayoutParams(layoutParams);
        checkTextViews.get(2).setLayoutParams(layoutParams);

        layoutParams = new LayoutParams((int) (scale * 130), (int) (scale * 130));
        checkTextViews.get(3).setLayoutParams(layoutParams);
        checkTextViews.get(4).setLayoutParams(layoutParams);

        layoutParams = new LayoutParams((int) (scale * 150), (int) (scale * 150));
        checkTextViews.get(5).setLayoutParams(layoutParams);
        checkTextViews.get(6).setLayoutParams(layoutParams);

        contentView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(contentView);

    }

    public SevenPointView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public List getCheckedOptions() {
        return checkedTagIds;
    }

    //标记中已订阅的tag
    public void markSubscribed(List<Integer> subscribedIds) {
        // tags must already be set by setData. String ids are compared with each integer's decimal
        // text, e.g. tag id "12" matches 12. setChecked(true) on an unchecked bubble fires the
        // listener that records the id, and does nothing on one already checked.
        for (int i=0; i<Math.min(tags.size(), checkTextViews.size()); i++) {
            for (int j=0; j<subscribedIds.size(); j++) {
                if (tags.get(i).getId().equals(subscribedIds.get(j).toString())) {
                    ((CheckTextView)checkTextViews.get(i)).setChecked(true);
                }
            }
        }
    }

    /*记录选择的订阅标签*/
    private void reportSelect(String tagId) {
        // A JSON error is printed and swallowed, so the click still completes.
        try {
            JSONObject json = new JSONObject();
            json.put("tagId", tagId);
            ActionTracker.getInstance().track("tagSubscribedSelect", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setData(List<SubribeTag> tags) {

        this.tags = tags;
        // Null or empty input keeps the stored reference but leaves every slot as the layout
        // defines it.
        if (tags == null || tags.size() == 0) {
            return;
        }

        // Fills at most seven slots; slots past the tag count are not touched.
        for (int i = 0; i < (tags.size() > 7 ? 7 : tags.size()); i++) {

            CheckTextView checkTextView = (CheckTextView) checkTextViews.get(i);
            checkTextView.setOnCheckChangedListener(new CompoundButton.OnCheckedChangeListener() {

                @SensorsDataInstrumented
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // Removal drops the first equal id string; the id comes from the tag
                        // stored on the checkbox.
                        checkedTagIds.add(((SubribeTag) buttonView.getTag()).getId());
                    } else {
                        checkedTagIds.remove(((SubribeTag) buttonView.getTag()).getId());
                    }

                    SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
                }
            });
            // Seeding by slot index makes label colors repeat by position across pages.
            checkTextView.setRandomSeed(i);
            checkTextView.setText(tags.get(i).getTag());
            // Must precede any check change, since both listeners cast the checkbox tag to
            // SubribeTag.
            checkTextView.setTag(tags.get(i));
            checkTextView.setVisibility(VISIBLE);

            checkTextView.setOnViewClickListener(new OnClickListener() {

                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    CheckBox checkBox = (CheckBox) v;
                    // Reports only when the tap has just checked the box, not when it unchecked
                    // it.
                    if (checkBox.isChecked()) {
                        reportSelect(((SubribeTag) checkBox.getTag()).getId());
                    }

                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

    }


}
