/*
 * A full-screen popup that acts as an action sheet, made of a background layout and a menu layout.
 * The menu is filled with one clickable row per list item, placed before the cancel entry that the
 * layout already contains. Showing the popup starts a slide-up and a fade-in. dismiss is
 * overridden to run a slide-down and fade-out, and the window only really closes when the
 * slide-down ends. An item click reports to whichever listeners are set and then dismisses.
 * Lifting a finger above the menu, or tapping cancel, also dismisses.
 */
package com.lordalio.module.common.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixneren.gluepudding.util.DisplayUtil;
import com.lordalio.R;
import com.lordalio.module.common.ActionSheetItem;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 *
 * 动作弹出层，带消息响应
 *
 */
public class ActionPopupWindow extends PopupWindow {
    /**
     * This listener is optional and receives only the index. If both listeners are set, both fire,
     * index first.
     */
    private OnIndexClickListener itemClickListener;
    private OnMenuItemClickListener menuItemClickListener;

    /**
     * All four animations are built once in initAnimations. The hide animation also serves as the
     * marker that the sheet is closing.
     */
    private AlphaAnimation fadeInAnimation;
    private TranslateAnimation showAnimation;
    private AlphaAnimation fadeOutAnimation;
    private TranslateAnimation hideAnimation;
    private Context context;
    private LinearLayout backgroundLayout;
    private LinearLayout menuLayout;
    private View contentView;
    private TextView cancelView;

    public ActionPopupWindow(Context context, List<ActionSheetItem> itemList) {
        // The layout is inflated with a null parent, so its root layout params are dropped and the
        // window size comes from setWidth and setHeight below.
        super(LayoutInflater.from(context).inflate(R.layout.layout_actionpop_menu, null));
        this.context = context;

        contentView = this.getContentView();
        backgroundLayout = (LinearLayout) contentView.findViewById(R.id.ll_action_menu_background);
        menuLayout = (LinearLayout) contentView.findViewById(R.id.ll_single_buy_menu);
        //添加msg内容
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        ItemClickListener itemClickListener = null;
        // The loop walks the list backwards and inserts at index 0, so the final order matches the
        // list with a divider above each row. Example for items A and B: after B the menu starts
        // with divider, B; after A it starts with divider, A, divider, B, followed by the layout's
        // own children such as cancel.
        for (int i = itemList.size()-1;  i >= 0; i--) {
            itemClickListener = new ItemClickListener(i, itemList.get(i));
            View msgView = createItemView(lp, itemList.get(i));
            msgView.setOnClickListener(itemClickListener);
            menuLayout.addView(msgView, 0);
            //添加分割线
            View divider = createDivider();
            menuLayout.addView(divider, 0);
        }

        // Both dimensions fill the parent, so the background layout spans the window and taps
        // above the menu reach the touch listener.
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        this.setFocusable(true);
        this.setTouchable(true);
        // A non-null background drawable lets PopupWindow process outside touches, and color 0
        // keeps that background invisible.
        this.setBackgroundDrawable(new ColorDrawable(0));
        this.setOutsideTouchable(true);

        //取消按钮
        cancelView = (TextView)menuLayout.findViewById(R.id.tv_popup_window_cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        //销毁弹出框
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // This is the menu's top in content coordinates. An ACTION_UP above it dismisses,
                // and every touch is consumed because the listener always returns true.
                int height = contentView.findViewById(R.id.ll_single_buy_menu).getTop();
                int y=(int) event.getY();
                if(event.getAction()== MotionEvent.ACTION_UP){
                    if(y<height){
                        dismiss();
                    }
                }
                return true;
            }
        });

        initAnimations();
    }

    @Override
    public void dismiss() {
        // This does not close the window yet. The real close happens in hideAnimation's end
        // callback, so the cancel entry and item clicks animate out first.
        menuLayout.startAnimation(hideAnimation);
        backgroundLayout.startAnimation(fadeOutAnimation);
    }

    private void initAnimations() {
        int[] loc = new int[2];
        // The menu's screen position is read once, at construction, and both slides use loc[1] as
        // the menu's end or start offset.
        menuLayout.getLocationOnScreen(loc);
        int[] displayWH = DisplayUtil.getScreenSize(context);

        fadeInAnimation = new AlphaAnimation(0.0f, 1f);
        fadeInAnimation.setDuration(200);
        fadeInAnimation.setFillAfter(true);

        // The y offset slides from the second entry of DisplayUtil.getScreenSize to loc[1],
        // relative to the menu's laid-out position; x stays still.
        showAnimation = new TranslateAnimation(
                Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, displayWH[1],
                Animation.ABSOLUTE, loc[1]);
        showAnimation.setDuration(200);
        // fillAfter holds the end state until onAnimationEnd clears both animations. After that,
        // getAnimation no longer returns showAnimation.
        showAnimation.setFillAfter(true);
        showAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                menuLayout.clearAnimation();
                backgroundLayout.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        fadeOutAnimation = new AlphaAnimation(1f, 0.0f);
        fadeOutAnimation.setDuration(200);
        fadeOutAnimation.setFillAfter(true);

        hideAnimation = new TranslateAnimation(
                Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, loc[1],
                Animation.ABSOLUTE, displayWH[1]);
        // Its end callback is the only place that closes the window, by calling the PopupWindow
        // dismiss that this class overrides.
        hideAnimation.setDuration(200);
        hideAnimation.setFillAfter(true);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                menuLayout.clearAnimation();
                backgroundLayout.clearAnimation();
                ActionPopupWindow.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private View createDivider(){
        // Each divider is a one-pixel-high, full-width line with a fixed color, inserted above
        // every row.
        View deviderView = new View(this.context);
        LinearLayout.LayoutParams vlp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                1);
        deviderView.setLayoutParams(vlp);
        deviderView.setBackgroundColor(Color.parseColor("#DDDCDD"));
        return deviderView;
    }

    private View createItemView(ViewGroup.LayoutParams lp, ActionSheetItem item) {
        TextView itemView = new TextView(this.context);
        itemView.setLayoutParams(lp);
        itemView.setText(item.getText());
        itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // Color.parseColor throws IllegalArgumentException if the item's color string cannot be
        // parsed.
        itemView.setTextColor(Color.parseColor(item.getTextColor()));

        int padding = DisplayUtil.dip2px(this.context, 15f);
        itemView.setPadding(padding, padding, padding, padding);

        // With an icon, the drawable is bounded to its minimum size first, because
        // setCompoundDrawables draws it with the bounds as given. The icon sits right of the text
        // and the text is left-aligned; without an icon, the text is centered.
        if(item.getIconResId() > 0){
            Drawable imgDrawable = context.getResources().getDrawable(item.getIconResId());
            imgDrawable.setBounds(0, 0, imgDrawable.getMinimumWidth(), imgDrawable.getMinimumHeight());
            //设置图片右侧
            itemView.setCompoundDrawables(null, null, imgDrawable, null);
            itemView.setGravity(Gravity.LEFT);
        }else{
            itemView.setGravity(Gravity.CENTER);
        }
        return itemView;
    }
    public void showAtBottom(View parentView) {
        this.showAtGravity(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    public void showAtGravity(View parentView, int gravity){
        this.showAtPosition(parentView, gravity, 0, 0);
    }

    public void showAtPosition(View parentView, int gravity, int x, int y) {
        // Starts the slide-up and fade-in, then shows the window at the given gravity and offset.
        menuLayout.startAnimation(showAnimation);
        backgroundLayout.startAnimation(fadeInAnimation);
        showAtLocation(parentView, gravity, x, y);
    }

    /**
     *
     * 根据popmenu的index返回
     *
     */
    public interface OnIndexClickListener {
        /**
         * Called with the item's position in the list that was passed to the constructor.
         */
        void onClick(int index);
    }

    public interface OnMenuItemClickListener{
        /**
         *
         * 根据popmenu的index返回
         *
         *  ActionSheetItem为返回的popmenuitem
         */
        void onMenuItemClick(int index, ActionSheetItem item);
    }


    /**
     * popmenu的消息响应事件
     */
    class ItemClickListener implements View.OnClickListener{
        private ActionSheetItem item;
        private int index;

        public ItemClickListener(int index,ActionSheetItem item){
            this.index=index;
            this.item = item;
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            // A tap that arrives while the hide animation runs is ignored, so closing cannot
            // trigger the listeners again.
            if(menuLayout.getAnimation() == hideAnimation){
                return;
            }
            /**
             *
             * 当注册了OnIndexClickListener时，才响应index
             *
             */
            if(itemClickListener != null){
                itemClickListener.onClick(index);
            }
            /**
             *
             * 注册了menuItemClickListener时，才响应item
             *
             */
            if(menuItemClickListener != null){
                menuItemClickListener.onMenuItemClick(index, item);
            }
            // dismiss only starts the hide animation, which then blocks further taps through the
            // check above.
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    }

    //注册indexClick监听
    public void setItemClickListener(OnIndexClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
