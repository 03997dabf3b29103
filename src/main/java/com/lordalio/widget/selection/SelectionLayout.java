/*
 * Builds a horizontal row of equal-width dropdown tabs from string lists and reports choices
 * through OnSelectListener. The constructor reads mode, popup width and item margin from XML
 * attributes, and setData then creates one inner ChildView per list, tags it with its position and
 * adds it. Tapping a tab with one item reports that item at once, while a tab with more items
 * toggles a lazily built ListPopupWindow and animates its arrow icon. Picking a row updates the
 * tab text and the adapter highlight, calls the listener with tab index, row index and text, then
 * dismisses the popup.
 */
package com.lordalio.widget.selection;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.ListPopupWindow;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixneren.gluepudding.R;
import com.lordalio.module.campus.clubmember.ViewHolder;
import com.lordalio.module.campus.clubmember.ViewHolderAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class SelectionLayout extends LinearLayout{

    /**
     * Holds tabs in the order setData added them, so list position equals each tab's tag;
     * setTextColorIndex indexes into it.
     */
    private List<ChildView> childViews = new ArrayList<>();
    private OnSelectListener listener;
    /**
     * Refers to this layout itself; initPopup reads its first child as the popup anchor.
     */
    private LinearLayout container = this;
    /**
     * Defaults to 1 when the attribute is unset; 1 picks the down-arrow icon and any other value
     * the selector drawable.
     */
    private int mode;
    /**
     * Defaults to -1 when unset, the value of ViewGroup.LayoutParams.MATCH_PARENT, and is passed
     * unchanged to every popup's setWidth.
     */
    private int popupWidth;
    private Context context;
    private int itemMargin;

    /**
     * One tab: a text and an arrow icon inflated from view_spinner_item, its own item list, and a
     * popup that is created only on first expansion.
     */
    class ChildView extends LinearLayout implements OnClickListener, AdapterView.OnItemClickListener{

        private ImageView icon;
        private TextView textView;
        /**
         * Tracks whether the popup is open so a tap knows to show or hide it; the popup's dismiss
         * listener also clears it.
         */
        private boolean expanded = false;
        private ListPopupWindow popup;
        private SelectAdapter adapter;
        private List<String> items = new ArrayList<>();
        public ChildView(Context context) {
            this(context, null);
        }
        /**
         * Field initializers run after super() but before the constructor body, so both animations
         * exist when initViews sets their interpolators. They load with the outer layout's context
         * field, so a ChildView must be created after that field is set.
         */
        Animation showAnim = AnimationUtils.loadAnimation(context,
                R.anim.dot_show);
        Animation hideAnim = AnimationUtils.loadAnimation(context,
                R.anim.dot_hide);
        LinearInterpolator showInterpolator = new LinearInterpolator();
        LinearInterpolator hideInterpolator = new LinearInterpolator();
        /**
         * Runs on the first showPopup only; the adapter wraps this tab's items list directly, so
         * rows reflect whatever setItems has appended.
         */
        private void initPopup(){
            popup = new ListPopupWindow(SelectionLayout.this.context);
            adapter = new SelectAdapter(SelectionLayout.this.context, items);
            popup.setAdapter(adapter);
            popup.setWidth(popupWidth);
            popup.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_background));
            popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // Every tab's popup drops from the layout's first child, not from the tab that was
            // tapped.
            popup.setAnchorView(SelectionLayout.this.container.getChildAt(0));
            popup.setForceIgnoreOutsideTouch(false);
            popup.setOnItemClickListener(this);
            // Covers every way the popup closes (outside touch, row pick, hidePopup), so the arrow
            // returns and the next tap reopens instead of closing.
            popup.setOnDismissListener(()->{
                icon.startAnimation(hideAnim);
                expanded = false;
            });
            // Modal, so the popup takes input focus while it is shown.
            popup.setModal(true);
        }

        private void initViews(){
            icon = (ImageView) findViewById(R.id.icon);
            if(SelectionLayout.this.mode == 1){
                icon.setImageResource(R.drawable.podcast_arrow_down);
            } else {
                icon.setImageResource(R.drawable.show_more_selector);
            }
            icon.setScaleType(ImageView.ScaleType.MATRIX);
            textView = (TextView) findViewById(R.id.text);
            this.setOnClickListener(this);

            showAnim.setInterpolator(showInterpolator);
            // Keeps the icon at the animation's end state after it finishes instead of snapping
            // back.
            showAnim.setFillAfter(true);
            hideAnim.setInterpolator(hideInterpolator);
            hideAnim.setFillAfter(true);
        }

        public ChildView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        /**
         * Appends rather than replaces, and shows the first item of the given list. With a null or
         * empty list the text is left as it was. The arrow is hidden only when exactly one item is
         * held in total; with zero items it stays visible.
         */
        private void setItems(List<String> items){
            if(items != null && !items.isEmpty()){
                this.items.addAll(items);
                this.textView.setText(items.get(0));
            }
            if(this.items.size() == 1){
                icon.setVisibility(GONE);
            }
        }

        /**
         * Inflates view_spinner_item with this view as root, so the findViewById calls in
         * initViews find the icon and text inside it.
         */
        public ChildView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            LayoutInflater inflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout view = (LinearLayout) inflater.inflate(R.layout.view_spinner_item, this);
            initViews();
        }

        @SensorsDataInstrumented
        @Override
        public void onClick(View v) {
            // A single-item tab has nothing to choose, so the tap itself is reported with row
            // index 0.
            if(items.size() == 1){
                // The tag is the tab position set in setData; unboxing it needs that tag to be
                // present.
                SelectionLayout.this.setTextColorIndex((int)getTag());
                if(listener != null){
                    listener.onSelect((int)getTag(), 0, items.get(0));
                }
            } else {
                if(expanded){
                    icon.startAnimation(hideAnim);
                    hidePopup();
                    expanded = false;
                } else {
                    icon.startAnimation(showAnim);
                    showPopup();
                    expanded = true;
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        public void onIndexChanged(int index){
        }
        /**
         * Builds the popup on first use, then shows it.
         */
        public void showPopup(){
            if(popup == null){
                initPopup();

            }
            popup.show();
        }
        public void hidePopup(){
            // The dismiss listener set in initPopup also runs here and resets the arrow.
            if(popup != null && popup.isShowing()){
                popup.dismiss();
            }
        }

        @SensorsDataInstrumented
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            // Moves the highlight to the chosen row before the text update and the listener call;
            // the dismiss that follows resets the arrow and the expanded flag.
            adapter.setSelected(position);
            textView.setText(items.get(position));
            SelectionLayout.this.setTextColorIndex((int)getTag());
            if(listener != null){
                listener.onSelect((int)getTag(), position, items.get(position));
            }
            popup.dismiss();
            SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
        }

        class SelectAdapter extends ViewHolderAdapter<String>{

            /**
             * Starts at 0, so the first row is highlighted until a row is picked.
             */
            int selected = 0;

            public SelectAdapter(Context context, List<String> list) {
                super(context, list, R.layout.spinner_row_item);
            }

            @Override
            public void updateData(List<String> list) {

            }

            public void setSelected(int selected){
                this.selected = selected;
                notifyDataSetChanged();
            }
            @Override
            public void convert(ViewHolder holder, String text) {
                holder.setText2(R.id.text, text);
                // Compares each bound row's position with selected; only that row gets the
                // highlight color and all others get text_color_99.
                if(selected == holder.getPosition()){
                    holder.setTextColor2(R.id.text,
                            ContextCompat.getColor(mContext, R.color.action_bar_text_selecte));
                } else {
                    holder.setTextColor2(R.id.text,
                            ContextCompat.getColor(mContext, R.color.text_color_99));
                }
            }
        }
    }

    public SelectionLayout(Context context) {
        this(context, null);
    }

    public SelectionLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Returns with nothing added for null or zero lists. Each list becomes one tab, and calling
     * setData again adds more tabs after the existing ones.
     */
    public void setData(List<String> ...items){
        if(items == null || items.length <= 0){
            return;
        }
        for(int i = 0; i < items.length; i++){
            List<String> item = items[i];
            ChildView view = new ChildView(context);
            // Width 0 with weight 1 splits the row evenly; for example, three tabs each take a
            // third of the space left after margins.
            LinearLayout.LayoutParams lp = new LayoutParams(0,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.weight = 1;
            lp.rightMargin = itemMargin;
            view.setLayoutParams(lp);
            view.setItems(item);
            // The tag records the tab's position, which onClick and onItemClick pass to the
            // listener as target.
            view.setTag(i);
            childViews.add(view);
            addView(view);
        }

        // Starts with the first tab in the highlighted state.
        setTextColorIndex(0);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public SelectionLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray ta = getContext().obtainStyledAttributes(attrs, com.lordalio.R.styleable.SelectionLayout);
        // Reads attributes by index within the SelectionLayout styleable; getDimension returns
        // pixels, which are cast down to int.
        mode = ta.getInteger(0, 1);
        popupWidth = (int) ta.getDimension(1, -1);
        itemMargin = (int) ta.getDimension(2, 0);
        ta.recycle();
        this.context = context;
    }

    /**
     * Passes the gray color resource to every tab, then the highlight resource to the tab at
     * index. An index at or past the tab count gets only the gray pass, with no bounds error.
     */
    public void setTextColorIndex(int index){
        for(ChildView child : childViews){
            child.onIndexChanged(R.color.gray);
        }
        if(childViews.size() > index){
            childViews.get(index).onIndexChanged(R.color.action_bar_text_selecte);
        }
    }

    public interface OnSelectListener{
        public void onSelect(int target, int index, String item);
    }
}
