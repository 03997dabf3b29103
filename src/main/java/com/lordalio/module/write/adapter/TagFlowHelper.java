/*
 * Fills a FlowLayout with one TextView chip per tag and a trailing " +自定义 " chip, and forwards
 * taps to a TagSelectListener. Tag chips show the icon_write_delete_record drawable on their right
 * and report their text through onTagSelected. The trailing chip calls onCustomTagClick. The
 * drawable is loaded once in the constructor and shared by all chips.
 */
package com.lordalio.module.write.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.TextView;

import com.ixneren.gluepudding.R;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.widget.FlowLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class TagFlowHelper {

    private Context context;
    private Drawable compoundDrawable;
    private TagSelectListener listener;

    public TagFlowHelper(Context context){
        this.context = context;
        compoundDrawable = context.getResources().getDrawable(com.lordalio.R.drawable.icon_write_delete_record);
        // setCompoundDrawables draws a drawable only within bounds already set on it, so the
        // bounds are set here to the drawable's intrinsic size.
        compoundDrawable.setBounds(0, 0, compoundDrawable.getIntrinsicWidth(),
                compoundDrawable.getIntrinsicHeight());
    }


    /**
     * The list passed in is changed: the first " +自定义 " entry is removed and one is appended at
     * the end, so calling this again with the same list keeps a single trailing entry. The list
     * must therefore be modifiable. A null list yields only the custom chip.
     */
    public void populateTags(FlowLayout mFlowLayout, List<String> tags) {
        if(tags == null){
            tags = new ArrayList<>();
        }
        if (tags.contains(" +自定义 ")) {
            tags.remove(" +自定义 ");
        }
        tags.add(" +自定义 ");
        // 设置流式布局的水平间距
        mFlowLayout.setHorizontalSpacing(DisplayUtil.dip2px(context, 10));
        // 设置流式布局的垂直间距
        mFlowLayout.setVerticalSpacing(DisplayUtil.dip2px(context, 10));
        // Old chips are removed before new ones are added, so the layout holds only the chips for
        // this list.
        mFlowLayout.removeAllViews();

        for (int i = 0; i < tags.size(); i++) {
            final TextView view = new TextView(context);
            view.setBackgroundResource(com.lordalio.R.drawable.tag_shape);
            view.setHeight(DisplayUtil.dip2px(context, 30));
            view.setGravity(Gravity.CENTER);
            view.setText(tags.get(i));
            view.setPadding(DisplayUtil.dip2px(context, 8), DisplayUtil.dip2px(context, 1),
                    DisplayUtil.dip2px(context, 8), DisplayUtil.dip2px(context, 2));
            // The last element is always the custom entry, because of the append above.
            if(i == tags.size()-1){
                view.setTextColor(context.getResources().getColor(R.color.text_color_33));
                view.setSelected(false);
                view.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onCustomTagClick();
                    }
                    
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
            }else{
                view.setTextColor(context.getResources().getColor(com.lordalio.R.color.common_color));
                view.setCompoundDrawables(null, null, compoundDrawable, null);
                view.setCompoundDrawablePadding(DisplayUtil.dip2px(context, 4));
                view.setSelected(true);
                int index = i;
                // The listener receives the tapped chip's current text.
                view.setOnClickListener(v -> {
                    for (int j = 0; j < mFlowLayout.getChildCount(); j++) {
                        if (mFlowLayout.getChildAt(index) instanceof TextView) {
                            if (listener != null) {
                                listener.onTagSelected(view.getText().toString());
                            }
                            break;
                        }
                    }
                    
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
            }
            mFlowLayout.addView(view);
        }
    }

    public interface TagSelectListener{
        void onCustomTagClick();
        void onTagSelected(String tag);
    }

    public void setListener(TagSelectListener listener){
        this.listener = listener;
    }
}
