/*
 * Shows a list of string choices in a full-screen popup, with a bottom panel over a mask and a
 * cancel button. The constructor inflates the layout, wires the listeners and, when items is
 * non-null, sets the list adapter. Callers then register an item listener and call
 * showWithAnimation, which slides the panel up while the mask fades in. A touch above the panel
 * and the back key both go through dismissWithAnimation, which slides the panel down and dismisses
 * the window when that animation ends. The cancel text dismisses at once.
 */
package com.lordalio.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixneren.gluepudding.util.DisplayUtil;
import com.lordalio.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ChoicePopup {
	/**
	 * Created in initView, which the constructor calls, so it is non-null for every public method;
	 * dismissWithAnimation reads it without a null check.
	 */
	PopupWindow popupWindow = null;
	/**
	 * Bottom panel that both animations move; its top edge on screen separates touches that
	 * dismiss from touches that do not.
	 */
	View panelView;
	View maskView;
	ListView listView = null;
	String[] items = null;
	int layoutMode = 0;//0:normal, 1:centre
	/**
	 * Applies to every row alike: when true each row's icon is visible, otherwise it is INVISIBLE,
	 * which keeps its space in the row layout.
	 */
	private boolean showSelectedMark = false;
	
	private Activity activity;
	/**
	 * initView runs here, so the items array is fixed at construction; passing null leaves the
	 * list with no adapter and so no rows.
	 */
	public ChoicePopup(Activity activity, String[] items, int[] visible) {
		this.activity = activity;
		this.items = items;
		initView();
		
	}
	
	@SuppressLint("InlinedApi") private void initView(){
		View view = activity.getLayoutInflater().inflate(R.layout.popup_menu, null);

		// Focusable and sized to fill the screen, so the window covers the whole activity and the
		// mask lies behind the panel.
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow.setContentView(view);
		
		maskView = view.findViewById(R.id.mask_view);
		listView = (ListView) view.findViewById(R.id.listview);
		
		TextView cancelText = (TextView) view.findViewById(R.id.TextView_cancel);
		// Closes the window straight away, skipping the slide-down animation that
		// dismissWithAnimation plays.
		cancelText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				popupWindow.dismiss();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		if (items!=null) {
			listView.setAdapter(new OptionAdapter());
		}
		
		panelView = view.findViewById(R.id.bottom_panel);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        // The mask takes focus in touch mode so that it can receive the back-key events handled by
        // its key listener below.
        maskView.setFocusableInTouchMode(true);
        maskView.setFocusable(true);
        
        
        // Color.red returns bits 16 to 23 of its argument, which are 0 for 0xFF, so this
        // background is a fully transparent colour.
        ColorDrawable dw = new ColorDrawable(Color.red(0xFF));   
        popupWindow.setBackgroundDrawable(dw);   
       
		// Handles touches that reach the content root without being consumed by a child view.
		popupWindow.getContentView().setOnTouchListener(new View.OnTouchListener(){   
	      
		    @Override   
		    public boolean onTouch(View v, MotionEvent event) {   
		        // Despite its name, x holds the raw screen Y. A touch at y 400 when the panel's
		        // top is at 1200 pixels lies above the panel and dismisses on finger-up.
		        float x = event.getRawY();   
		        int[] location =  new int[2];
		        panelView.getLocationOnScreen(location);
		        if (x < location[1]) {
		        	if (event.getAction() == MotionEvent.ACTION_UP) {
		  		        dismissWithAnimation();
		            }
				}
		        // Returning true consumes every touch that gets here, including ACTION_DOWN, so
		        // the ACTION_UP of the same gesture is also delivered to this listener.
		        return true;
		    }   
		}); 
		
		maskView.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the down event of a back press dismisses, so one press starts one
				// animation; returning false lets the event go on to other handlers.
				if(event.getAction() == KeyEvent.ACTION_DOWN){ //只监听一次  down
		     		
		     		if(keyCode == KeyEvent.KEYCODE_BACK ){    //捕获事件
		     			
		     			if(popupWindow.isShowing()){
		     				dismissWithAnimation();
		     			}
		     		}
		     	}
		     	return false;
			}
		});
		
        
        popupWindow.update();
	      
	};
	
	/**
	 * Binds items to rows by position, and the item id is the position itself.
	 */
	class OptionAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			return items.length;
		}

		@Override
		public Object getItem(int position) {
			return items[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			OptionViewHolder holder;
			// Rows are recycled through a holder stored as the view's tag, so the two findViewById
			// lookups run once per inflated row.
			if(convertView == null){
				holder = new OptionViewHolder();
				convertView = activity.getLayoutInflater().inflate(R.layout.lv_popmenu_item, null);
				holder.titleView = (TextView) convertView.findViewById(R.id.textView);
				holder.iconView = (ImageView) convertView.findViewById(R.id.iv_actionbar_back);
				
				convertView.setTag(holder);
			} else{
				holder = (OptionViewHolder) convertView.getTag();
			}
			holder.titleView.setText("\t"+items[position]);
			// Gravity is changed only when layoutMode is 1; in other modes a row keeps whatever
			// gravity it already had.
			if (layoutMode==1) {
				holder.titleView.setGravity(Gravity.CENTER);
			} 
			
			
			if (showSelectedMark) {
				holder.iconView.setVisibility(View.VISIBLE);
			}else{
				holder.iconView.setVisibility(View.INVISIBLE);
			}
			
			return convertView;
		}
		
		
		class OptionViewHolder {
			TextView titleView;
			ImageView iconView;
		}
		
	}
	
	/**
	 * Attaches to the list created in initView, so it works whether or not an adapter was set.
	 */
	public void setItemClickListener(AdapterView.OnItemClickListener listener){
		this.listView.setOnItemClickListener(listener);
	}


	/**
	 * Both view animations start before the window is shown, and each lasts 150 ms. With a screen
	 * height of 2340 pixels, the panel moves from 2340 pixels below its position to zero offset.
	 */
	@SuppressLint("NewApi") public void showWithAnimation(View v2attachTo) {
        if (popupWindow != null) {
			// 上移菜单的translate动画
	        
	        int [] location = new int [2];
	        panelView.getLocationOnScreen(location);
	        int[] screenSize = DisplayUtil.getScreenSize(activity);

	        // ABSOLUTE values are pixel offsets from the panel's own position: it starts one
	        // screen height down and ends at its own position.
	        TranslateAnimation animation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
	        		Animation.ABSOLUTE, screenSize[1], Animation.ABSOLUTE, 0);
			animation.setDuration(150);
			animation.setFillAfter(true);

			// alpha动画
			Animation maskAniamtion = new AlphaAnimation(0f, 1.0f);
			maskAniamtion.setDuration(150);
			maskAniamtion.setFillAfter(true);
			// Fill-after holds both end states until this callback clears the two animations,
			// which leaves the views at their laid-out positions.
			maskAniamtion.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					maskView.clearAnimation();
					panelView.clearAnimation();
				}
			});
			maskView.startAnimation(maskAniamtion);
			panelView.startAnimation(animation);
			
			popupWindow.setAnimationStyle(R.style.leftmenu_animation);
			// Gravity.TOP with zero offsets places the full-screen window at the top of the
			// attached view's window.
			popupWindow.showAtLocation(v2attachTo, Gravity.TOP, 0, 0);
			
			
    	}
    }
	
	
	/**
	 * Does nothing if the window is not showing. The panel slides down by its own top offset on
	 * screen, so a panel whose top is at 1500 pixels moves 1500 pixels down. The window stays
	 * showing until the end callback dismisses it.
	 */
	public void dismissWithAnimation() {
		if (popupWindow.isShowing()) {
			int [] location = new int [2];
	        panelView.getLocationOnScreen(location);
	        
	        TranslateAnimation animation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
	        		Animation.ABSOLUTE, 0, Animation.ABSOLUTE, location[1]);
			animation.setDuration(150);
			animation.setFillAfter(true);

			animation.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					// Fill-after keeps the panel at its end offset until dismissal; clearing the
					// animation afterwards resets the panel for the next showWithAnimation.
					popupWindow.dismiss();
					panelView.clearAnimation();
				}
			});
			panelView.startAnimation(animation);
		}
		
    }

	

	/**
	 * @param showSelectedMark the showSelectedMark to set
	 */
	public void setShowSelectedMark(boolean showSelectedMark) {
		// Only stores the flag and does not notify the adapter, so rows already bound change only
		// when the list binds them again.
		this.showSelectedMark = showSelectedMark;
	}



}
