/*
 * Builds a filter panel of three tag groups. Each group is a FlowLayout filled by its own
 * TagRenderer. When a different tag in any group is tapped, the panel stores the new index,
 * reports all three current indices to one OnTagSelectedListener, and redraws only that group. The
 * three selected indices are fields shared by the click callbacks of all groups, so each report
 * carries the latest choice of the other two. Callers fill the groups with setFirstTags,
 * setSecondTags and setThirdTags after construction. show() and hide() run animations whose end
 * callbacks set the visibility.
 */
package com.lordalio.widget.classification;

import com.lordalio.R;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.ixneren.gluepudding.widget.FlowLayout;
import com.ixneren.gluepudding.widget.tablayout.TyAnimationUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class BookClassificationView extends FrameLayout implements View.OnClickListener {
    private Animation showAnimation;
    private Animation hideAnimation;

    private FlowLayout firstTagLayout;
    private FlowLayout secondTagLayout;
    private FlowLayout thirdTagLayout;

    /**
     * Returns the height from the last layout pass, the same value as getHeight(). It is 0 before
     * the panel has been laid out.
     */
    public int getLayoutHeight() {
        return this.getBottom() - this.getTop();
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override 
    @SensorsDataInstrumented
    public void onClick(View v) {
    	SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setOnItemClickListener(OnTagSelectedListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }

    /**
     * Every constructor chains to the three-argument one, and only that one runs initViews.
     */
    public BookClassificationView(Context context) {
        this(context, null);
    }

    public BookClassificationView(Context context, AttributeSet attrs) {
        this(context, attrs , 0);
    }

    /**
     * Loads the animations, then inflates the layout with this view as its parent. The layout must
     * contain the three FlowLayouts under the ids looked up below, or those fields stay null.
     */
    private void initViews(){
        initAnimations();
        LayoutInflater.from(getContext()).inflate(R.layout.view_book_classification, this);
        firstTagLayout = (FlowLayout) this.findViewById(R.id.flow_layout_book_status);
        secondTagLayout = (FlowLayout) this.findViewById(R.id.flow_layout_word_count);
        thirdTagLayout = (FlowLayout) this.findViewById(R.id.flow_layout_sort_type);
        // Registering a click listener makes the panel itself clickable. Taps on its empty area
        // land in onClick, which only tracks them and does not pass them on to views underneath.
        this.setOnClickListener(this);
    }

    public BookClassificationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Holds the current selection of each group. All three click callbacks read these fields, so
     * every report carries all three values.
     */
    private int firstSelectedIndex;
    private int secondSelectedIndex;
    private int thirdSelectedIndex;
    /**
     * Stores the initial index without notifying the listener, then draws the tags. Each call
     * builds a fresh TagRenderer, and renderTags removes the old tag views along with their
     * callbacks. An index outside the list leaves no tag selected.
     */
    public void setFirstTags(List<String> datas, int selectedIndex){
        firstSelectedIndex = selectedIndex;
        final TagRenderer renderer = new TagRenderer(getContext());
        renderer.renderTags(firstTagLayout, datas, selectedIndex);
        renderer.setOnItemClickListener(new TagRenderer.OnItemClickListener() {
            @Override
            public void onItemClick(int selectedIndex) {
                // A tap on the tag that is already selected is ignored. Example: with index 0
                // selected, tapping index 2 stores 2, reports (2, second, third), then redraws the
                // group with tag 2 selected. The listener runs before the redraw.
                if(firstSelectedIndex != selectedIndex){
                    firstSelectedIndex = selectedIndex;
                    if(itemClickListener != null){
                        itemClickListener.onTagsSelected(firstSelectedIndex, secondSelectedIndex, thirdSelectedIndex);
                    }
                    renderer.renderTags(firstTagLayout, datas, firstSelectedIndex);
                }
            }
        });
    }

    /**
     * Follows the same flow as setFirstTags, for the third group and thirdSelectedIndex.
     */
    public void setThirdTags(List<String> datas, int selectedIndex){
        thirdSelectedIndex = selectedIndex;
        final TagRenderer renderer = new TagRenderer(getContext());
        renderer.renderTags(thirdTagLayout, datas, selectedIndex);
        renderer.setOnItemClickListener(new TagRenderer.OnItemClickListener() {
            @Override
            public void onItemClick(int selectedIndex) {
                if(thirdSelectedIndex != selectedIndex){
                    thirdSelectedIndex = selectedIndex;
                    if(itemClickListener != null){
                        itemClickListener.onTagsSelected(firstSelectedIndex, secondSelectedIndex, thirdSelectedIndex);
                    }
                    renderer.renderTags(thirdTagLayout, datas, thirdSelectedIndex);
                }
            }
        });
    }

    /**
     * Follows the same flow as setFirstTags, for the second group and secondSelectedIndex.
     */
    public void setSecondTags(List<String> datas, int selectedIndex){
        secondSelectedIndex = selectedIndex;
        final TagRenderer renderer = new TagRenderer(getContext());
        renderer.renderTags(secondTagLayout, datas, selectedIndex);
        renderer.setOnItemClickListener(new TagRenderer.OnItemClickListener() {
            @Override
            public void onItemClick(int selectedIndex) {
                if(secondSelectedIndex != selectedIndex){
                    secondSelectedIndex = selectedIndex;
                    if(itemClickListener != null){
                        itemClickListener.onTagsSelected(firstSelectedIndex, secondSelectedIndex, thirdSelectedIndex);
                    }
                    renderer.renderTags(secondTagLayout, datas, secondSelectedIndex);
                }
            }
        });
    }
    
    /**
     * May be null. Each callback checks it at tap time, so it can be set before or after the tags
     * are filled.
     */
    private OnTagSelectedListener itemClickListener;
    public interface OnTagSelectedListener{
        void onTagsSelected(int firstTagSelectedIndex, int secondTagSelectedIndex, int thirdTagSelectedIndex);
    }

    /**
     * Visibility only changes in the end callbacks. The hide animation plays while the panel is
     * still VISIBLE, and the panel becomes GONE only when that animation ends.
     */
    private void initAnimations() {
        showAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.classification_show);
        hideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.classification_hide);

        showAnimation.setAnimationListener(new TyAnimationUtils.AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                setVisibility(VISIBLE);
            }
        });

        hideAnimation.setAnimationListener(new TyAnimationUtils.AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                setVisibility(GONE);
            }
        });
    }

    /**
     * Acts only from VISIBLE, so hiding a panel that is already GONE does nothing. A second call
     * during the animation restarts it, because visibility is still VISIBLE until the end
     * callback.
     */
    public void hide(){
        if(this.getVisibility() == View.VISIBLE){
            this.startAnimation(hideAnimation);
        }
    }

    /**
     * Visibility is set to VISIBLE before the show animation starts.
     */
    public void show(){
        // Visibility is not checked first, so calling show on a panel that is already shown
        // replays the animation.
        this.setVisibility(VISIBLE);
        this.startAnimation(showAnimation);
    }
}
