/*
 * Full-screen popup that shows a share panel over a dimming background, built from an inflated
 * layout whose ShareView receives the caller's ShareContextListener. The cancel button and taps
 * above the panel both close it through the overridden dismiss, which then notifies an optional
 * BottomMenuBarContainerManager. setMode switches colours and backgrounds between night and day,
 * and the chaining methods forward display options to the ShareView.
 */
package com.lordalio.module.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lordalio.R;

public class ShareMenuPopWin extends PopupWindow    
{  
    private ShareView shareView;
    private TextView tvCancelBtn;
    private TextView tvShareTitle;
    
    private View viewDevideLine;
    private View layoutShareMenu;
    private View menuView;  
    private Context context;
    
    /**
     * Optional observer told after each dismiss; while it is null, dismiss only closes the popup.
     */
    private BottomMenuBarContainerManager bottomMenuBarContainerManager;

    /**
     * Builds the whole view tree up front, so every view field is set before any other method of
     * this class runs.
     */
    @SuppressWarnings("deprecation")
	public ShareMenuPopWin(Activity context, ShareContextListener listener)    
    {   
        super(context);
        this.context = context;
        //设置菜单布局
        menuView = LayoutInflater.from(context).inflate(R.layout.popwin_common_share_menus, null);  
        layoutShareMenu = menuView.findViewById(R.id.layout_share_menu);
        tvShareTitle = (TextView) menuView.findViewById(R.id.tv_share_title);
        
        shareView = (ShareView) menuView.findViewById(R.id.view_body_shareview);
        shareView.setShareContext(listener);
        viewDevideLine = menuView.findViewById(R.id.v_share_menus_devide_line);
        
        tvCancelBtn = (TextView) menuView.findViewById(R.id.tv_cancel_share_menus);
        tvCancelBtn.setOnClickListener(new View.OnClickListener() {  
            public void onClick(View v)   
            {  
            	dismiss(); 
            }  
        });

        this.setContentView(menuView);
        // Filling the screen lets the dim drawable cover everything behind the panel, and lets the
        // touch listener below receive taps outside the panel.
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);  
        this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);  
        this.setFocusable(true);  
        Drawable dw = context.getResources().getDrawable(R.drawable.bg_read_night_mask);
        this.setBackgroundDrawable(dw);  
  
        // tapping above the menu panel closes the popup
        menuView.setOnTouchListener(new View.OnTouchListener() {  
  
            public boolean onTouch(View v, MotionEvent event)   
            {  
                // The panel's top edge in menuView coordinates; a touch lifted at a smaller y lies
                // above the panel.
                int height = menuView.findViewById(R.id.layout_share_menu).getTop();  
                int y = (int) event.getY();  
                if (event.getAction() == MotionEvent.ACTION_UP) {  
                    if (y < height)   
                    {  
                    	dismiss(); 
                    }
                }  
                // Consuming every event, including ACTION_DOWN, is what lets the matching
                // ACTION_UP reach this listener at all.
                return true;  
            }  
        });  
        
    }  
    
    public void setShareContextListener(ShareContextListener listener) {
    	if (shareView != null) {
    		shareView.setShareContext(listener);
		}
	}
    
    /**
     * Both the cancel button and the outside-tap handler call this, so the manager hears about
     * every close this class makes.
     */
    public void dismiss() {
    	super.dismiss();
    	if (bottomMenuBarContainerManager != null) {
			bottomMenuBarContainerManager.visionChange();
		}
    }
    
    public void setMode(int mode){
    	// Only this exact mode value selects the night colours; every other value gets the day
    	// ones, while the ShareView receives the mode unchanged.
    	boolean isNightTheme = mode == 69634;
    	tvShareTitle.setTextColor(context.getResources().getColor(isNightTheme ?
    			R.color.reader_share_menus_sence_night_cancel_text_color : R.color.reader_sence_day_text_color));
		shareView.setmode(mode);
		
		layoutShareMenu.setBackgroundResource(isNightTheme ? 
				R.drawable.share_background_corner_night : R.drawable.share_background_corner);
		viewDevideLine.setBackgroundResource(isNightTheme ? 
				R.color.reader_share_menu_sence_night_devide_line_color : R.color.reader_share_menu_sence_day_devide_line_color);
		tvCancelBtn.setBackgroundResource(isNightTheme ?
				R.drawable.share_background_corner_night : R.drawable.share_background_corner);
		tvCancelBtn.setTextColor(context.getResources()
				.getColor(isNightTheme ? R.color.reader_share_menus_sence_night_cancel_text_color : R.color.cancel_botton_text));
	}
    
    /**
     * Returns this so display options can be chained before showing, for example
     * isShowFeed(false).isShareSheerImage(true).
     */
    public ShareMenuPopWin isShowFeed(boolean isShow){
    	shareView.setFirstCellShown(isShow);
    	return this;
    }
    
    public ShareMenuPopWin isShareSheerImage(boolean isShareSheerImage){
    	shareView.hideExtraCells(isShareSheerImage);
    	return this;
    }
    
    public void setShowPlatform(String[]  showplatform){
    	shareView.setShareTypes(showplatform);
    } 
    
    
    public interface BottomMenuBarContainerManager
    {
    	public void visionChange();
    }
    
    public void setBottomMenuBarContainerManagerListener(BottomMenuBarContainerManager manager) {
		this.bottomMenuBarContainerManager = manager;
	}

}
