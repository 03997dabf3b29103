/*
 * Shows a flow of tags and a line stating how many may be chosen. setTags fills both and, on each
 * call, gives a new TagFlowHelper the job of populating the flow and holding the selection
 * listener.
 */
package com.lordalio.module.write.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixneren.gluepudding.widget.FlowLayout;
import com.lordalio.R;
import com.lordalio.module.write.adapter.TagFlowHelper;

import java.util.List;

/**
* @description 作品标签选择器
*/
public class ChosenTagsView extends FrameLayout {

    private FlowLayout flowLayout;
    private TextView tagCountText;
    
    public ChosenTagsView(Context context) {
        this(context, null);
    }

    public ChosenTagsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public ChosenTagsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_chosen_tags, this);
        flowLayout = findViewById(R.id.fly_tagClassify);
        tagCountText = findViewById(R.id.text_tagCount);
    }

    public void setTags(List<String> tags, TagFlowHelper.TagSelectListener listener, int maxTagCount){
        // maxTagCount only feeds this text, so 3 gives "至多可选择3个标签"; this view does not enforce the
        // limit itself.
        tagCountText.setText(String.format("至多可选择%s个标签", maxTagCount));
        // A fresh helper is created on each call and is not kept in a field.
        TagFlowHelper helper = new TagFlowHelper(getContext());
        helper.populateTags(flowLayout, tags);
        helper.setListener(listener);
    }
}
