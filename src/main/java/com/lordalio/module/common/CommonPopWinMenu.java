/*
 * Bottom-sheet style menu in a full-screen, transparent PopupWindow. The constructor inflates the
 * layout, inserts one TextView per item with a divider above it ahead of the layout's own views in
 * the container, and wires the click and touch handling. Showing slides the container up from the
 * bottom of the screen. Dismissing plays a slide-down and fade-out, and only the end of the
 * slide-down calls the real PopupWindow dismiss. Item clicks notify whichever listeners are set
 * with the item's list index and data, then dismiss; menuItemViewCount lets updateMenuItems remove
 * exactly the inserted views.
 */
package com.lordalio.module.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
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
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;

import java.util.List;

/**
 * 通用菜单组件
 */
public class CommonPopWinMenu extends PopupWindow{

    private Context context;
    private View menuView;
    private LinearLayout llRoot;
    private LinearLayout container;
    private TextView btnBottomCancle;
    private PopWinMenuClickListener itemClickCallback;
    private PopWinMenuWithDataClickListener itemClickCallbackWithData;
    private AlphaAnimation aaShow;
    private AlphaAnimation aaDismiss;
    private TranslateAnimation taShow;
    private TranslateAnimation taDismiss;
    /**
     * Twice the item count: one item view plus one divider for each entry.
     */
    private int menuItemViewCount;

    public CommonPopWinMenu(Context context,List<CommonPopMenuItem> items){
        super(LayoutInflater.from(context).inflate(R.layout.view_common_popwin_menu, null));
        this.context = context;
        menuView = getContentView();

        llRoot = ((LinearLayout)menuView.findViewById(R.id.ll_root));
        container = (LinearLayout)menuView.findViewById(R.id.container_common_popwin_menu);

        LinearLayout.LayoutParams itemLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // Walks the list backwards and inserts at index 0 each time, so the result ends up in list
        // order with a divider before each item; for items A and B the container begins line, A,
        // line, B, followed by the layout's own children.
        for(int i=(items.size()-1);i>=0;i--){
            View menuItem = makeMenuItem(itemLayoutParam,items.get(i));
            // The listener keeps the list index i, which is the position the callbacks receive.
            menuItem.setOnClickListener(new ItemRawClickEvent(i,items.get(i)));
            container.addView(menuItem,0);
            container.addView(makeItemLine(),0);
        }
        menuItemViewCount = items.size()*2;

        //设置弹出窗体的宽高
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // A full-screen window catches touches above the menu, which the touch listener below uses
        // to dismiss it.
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        this.setFocusable(true);
        this.setTouchable(true);

        //实例化一个ColorDrawable颜色为透明
        ColorDrawable background = new ColorDrawable(0x00000000);
        //设置弹出窗体的背景
        this.setBackgroundDrawable(background);
        this.setOutsideTouchable(true);

        // The cancel button is one of the layout's own children in the container, so
        // updateMenuItems leaves it in place.
        btnBottomCancle = ((TextView)container.findViewById(R.id.tv_common_popwin_menu_cancle));
        btnBottomCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        //点击菜单上方空白处时，隐藏掉pop窗口
        menuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Compares the touch y with the container's top edge; only a finger lifted above
                // the menu dismisses, and returning true consumes every touch on the root view.
                int height = menuView.findViewById(R.id.container_common_popwin_menu).getTop();
                int y=(int) event.getY();
                if(event.getAction()== MotionEvent.ACTION_UP){
                    if(y<height){
                        CommonPopWinMenu.this.dismiss();
                    }
                }
                return true;
            }
        });

        initAnimation();
    }

    private void initAnimation(){
        int[] loc = new int[2];
        // The container position is read once, during construction, so both slide animations keep
        // the range found at that moment.
        container.getLocationOnScreen(loc);

        int[] wh = DisplayUtil.getScreenSize(context);

        aaShow = new AlphaAnimation(0,1);
        aaShow.setDuration(200);
        aaShow.setFillAfter(true);
        // Slides the container from the screen height to its recorded top over 200 ms.
        taShow = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,Animation.ABSOLUTE, wh[1],Animation.ABSOLUTE, loc[1]);
        taShow.setDuration(200);
        taShow.setFillAfter(true);
        taShow.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // Clears the finished animations so the views no longer hold their fill-after end
                // state.
                container.clearAnimation();
                llRoot.clearAnimation();
            }
            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        aaDismiss = new AlphaAnimation(1,0);
        aaDismiss.setDuration(200);
        aaDismiss.setFillAfter(true);
        // The reverse of taShow: from the recorded top down to the screen height.
        taDismiss = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,Animation.ABSOLUTE, loc[1],Animation.ABSOLUTE, wh[1]);
        taDismiss.setDuration(200);
        taDismiss.setFillAfter(true);
        taDismiss.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }
            @Override
            public void onAnimationEnd(Animation animation) {
                container.clearAnimation();
                llRoot.clearAnimation();
                // Calls PopupWindow's dismiss directly, because this class's dismiss only starts
                // the animations; the window actually closes here, 200 ms later.
                CommonPopWinMenu.super.dismiss();
            }
            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private View makeMenuItem(ViewGroup.LayoutParams itemLayoutParam, CommonPopMenuItem itemInfo){
        TextView menuItem = new TextView(context);
        menuItem.setLayoutParams(itemLayoutParam);
        menuItem.setText(itemInfo.getMenuText());
        menuItem.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so every
        // item colour must be a valid form such as "#222222".
        menuItem.setTextColor(Color.parseColor(itemInfo.getMenuTextColor()));

        int padding = DisplayUtil.dip2px(context, 15);
        menuItem.setPadding(padding,padding,padding,padding);

        // A positive icon resource id adds an icon; 0 or less gives centred text only.
        if(itemInfo.getIconResId() > 0){
            Drawable icon = context.getResources().getDrawable(itemInfo.getIconResId());
            icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
            // For these two menu texts the side icon is not used. An inline image is placed before
            // the text, drawn by an image getter that returns the same drawable for any source it
            // is asked for, and the text is centred.
            if(itemInfo.getMenuText().equals("定时发布")){
                Html.ImageGetter imgGetter = new Html.ImageGetter() {
                    @Override
                    public Drawable getDrawable(String s) {
                        Drawable drawable = context.getResources().getDrawable(R.drawable.timing_publush_vip);
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                        return drawable;
                    }
                };
                menuItem.setText(Html.fromHtml("<img src=\"2130838746\">"+itemInfo.getMenuText(), imgGetter, null));
                menuItem.setGravity(Gravity.CENTER);
            } else if(itemInfo.getMenuText().equals("还原")) {
                Html.ImageGetter imgGetter = new Html.ImageGetter() {
                    @Override
                    public Drawable getDrawable(String s) {
                        Drawable drawable = context.getResources().getDrawable(R.drawable.timing_publush_vip);
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                        return drawable;
                    }
                };
                menuItem.setText(Html.fromHtml("<img src=\"2130838746\">"+itemInfo.getMenuText(), imgGetter, null));
                menuItem.setGravity(Gravity.CENTER);
            } else {
                menuItem.setGravity(Gravity.LEFT);
                // Other items get left-aligned text with the icon drawn at the right, sized to its
                // minimum width and height.
                menuItem.setCompoundDrawables(null, null, icon, null);
            }

        }else{
            menuItem.setGravity(Gravity.CENTER);
        }

        return menuItem;
    }

    private View makeItemLine(){
        View line = new View(context);
        // A one-pixel-high divider across the full width.
        line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
        line.setBackgroundColor(Color.parseColor("#DDDCDD"));
        return line;
    }

    @Override
    public void dismiss() {
        // Starts the slide-down and fade-out; the window stays open until taDismiss ends, so the
        // window is still open when this call returns.
        container.startAnimation(taDismiss);
        llRoot.startAnimation(aaDismiss);
    }

    public void setCancleButtonText(String text) {
        // Text that StringUtil.isNotBlank rejects leaves the current label unchanged.
        if (StringUtil.isNotBlank(text)) {
            btnBottomCancle.setText(text);
        }
    }
    public void updateMenuItems(List<CommonPopMenuItem> items){
        // Removes only the item and divider views added earlier; the views the layout placed in
        // the container, including the cancel button, stay.
        container.removeViews(0, menuItemViewCount);

        LinearLayout.LayoutParams itemLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        //添加Menu元素
        for(int i=(items.size()-1);i>=0;i--){
            View menuItem = makeMenuItem(itemLayoutParam,items.get(i));
            menuItem.setOnClickListener(new ItemRawClickEvent(i,items.get(i)));
            container.addView(menuItem,0);
            container.addView(makeItemLine(),0);
        }
        // Reset so that the next update removes exactly this list's item and divider views.
        menuItemViewCount = items.size()*2;
    }

    /**
     * 在父容器的底部中间位置弹出控件
     *
     * @param parentView
     */
    public void show(View parentView){
        show(parentView,Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    public void show(View parentView,int gravity){
        show(parentView, gravity, 0, 0);
    }

    public void show(View parentView,int gravity,int x,int y){
        // The slide-in is started on the container just before the window is placed.
        container.startAnimation(taShow);
        showAtLocation(parentView, gravity, x, y);
    }

    public void setPopMenuItemClickListener(PopWinMenuClickListener callback){
        itemClickCallback = callback;
    }
    /**
     * The data listener is stored in a separate field, so setting one kind of listener does not
     * replace the other.
     */
    public void setPopMenuItemClickListener(PopWinMenuWithDataClickListener callback){
        itemClickCallbackWithData = callback;
    }

    class ItemRawClickEvent implements View.OnClickListener{
        private int itemPosition;
        private CommonPopMenuItem data;

        public ItemRawClickEvent(int position,CommonPopMenuItem item){
            this.itemPosition = position;
            this.data = item;
        }

        @Override
        public void onClick(View v) {
            // When both listeners are set, each is called, the plain one first; the menu then
            // dismisses whether or not any listener exists.
            if(itemClickCallback != null){
                itemClickCallback.onClick(itemPosition);
            }
            if(itemClickCallbackWithData != null){
                itemClickCallbackWithData.onClick(itemPosition,data);
            }
            dismiss();
        }
    }

    public interface PopWinMenuClickListener {
        void onClick(int itemPosition);
    }

    public interface PopWinMenuWithDataClickListener {
        void onClick(int itemPosition,CommonPopMenuItem data);
    }
}
