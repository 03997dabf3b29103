/*
 * Static helpers that size and fill Android views from code. They stretch a ListView to the summed
 * height of its rows, scale layout params against element 0 of Tools.getScreenSize, refill a
 * LinearLayout from a list of tag views, read display metrics and show, hide or toggle the soft
 * keyboard. Each sizing helper writes into the view's existing LayoutParams and sets them back, so
 * the view must already have LayoutParams.
 */
package com.lordalio.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lordalio.R;
import com.lordalio.module.discover.view.HotAuthorTagView;
import com.lordalio.widget.TagView;

import java.util.ArrayList;

public class ViewUtil {
	/**
	 * Each row is measured with measure(0, 0), which leaves width and height unspecified, and one
	 * divider is added between each pair of rows. For example, three 100px rows and a 2px divider
	 * give 300 + 2*2 = 304. An empty adapter gives height 0, and a missing adapter leaves the list
	 * untouched.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();    
        if (listAdapter == null) {    
            return;  
        }                                              

        int totalHeight = 0;    
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            // No convertView is passed, so the adapter is offered no recycled row to reuse.
            View listItem = listAdapter.getView(i, null, listView);    
            listItem.measure(0, 0);    
            totalHeight += listItem.getMeasuredHeight();    
        }    

        ViewGroup.LayoutParams params = listView.getLayoutParams();    
        params.height = totalHeight+ (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));    
        listView.setLayoutParams(params);    
    }

	public static View getView(Context context) {
		LayoutInflater mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with a null root returns the layout's own root view, unattached and without
		// parent LayoutParams.
		return mInflater.inflate(R.layout.home_view, null);
	}

	public static int[] getScreen(Context context){
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		int density = dm.densityDpi;
		// The order is width in px, height in px, then density in dpi.
		int wh[] = {screenWidth,screenHeight,density};
		return wh;
	}

	public static void populateViews(LinearLayout linearLayout,ArrayList<TagView> views) {
		// The layout is cleared first, so repeated calls replace the views rather than append
		// them. Each view is added in list order and must not already have a parent.
		linearLayout.removeAllViews();
		for (int i = 0, j = views.size(); i < j; i++) {
			TagView tv = views.get(i);
			linearLayout.addView(tv);
		}
	}

	public static void populateHotTagViews(LinearLayout linearLayout,ArrayList<HotAuthorTagView> views) {
		linearLayout.removeAllViews();
		for (int i = 0, j = views.size(); i < j; i++) {
			HotAuthorTagView tv = views.get(i);
			linearLayout.addView(tv);
		}
	}
	
	/**
	 * The width becomes element 0 of Tools.getScreenSize times s, and the height keeps the w:h
	 * ratio. For example, 1080 * 0.5 gives 540 wide, and w=400, h=200 gives 540 / 2 = 270 high.
	 * Both values are truncated to int.
	 */
	public static void setImageSize(Context ctx,View imageView,double w,double h,double s){
		double scale = w/h;
		double new_w = Tools.getScreenSize(ctx)[0] * s;
		double new_h = new_w/scale;
		ViewGroup.LayoutParams param = imageView.getLayoutParams();
		param.width = (int)new_w;
		param.height = (int) new_h;
		imageView.setLayoutParams(param);
	}

	public static void setImageSize(Context ctx,View imageView,double s,int wucha){
		// The ratio comes from the current LayoutParams, so they must hold positive pixel sizes
		// rather than MATCH_PARENT or WRAP_CONTENT. wucha is added after the height is truncated.
		double w = imageView.getLayoutParams().width;
		double h = imageView.getLayoutParams().height;
		double scale = w/h;
		double new_w = Tools.getScreenSize(ctx)[0] * s;
		double new_h = new_w/scale;
		ViewGroup.LayoutParams param = imageView.getLayoutParams();
		param.width = (int)new_w;
		param.height = (int) new_h+wucha;
		imageView.setLayoutParams(param);
	}

	public static void setImageSize(Context ctx,View imageView,double s){
		double w = imageView.getLayoutParams().width;
		double h = imageView.getLayoutParams().height;
		double scale = w/h;
		double new_w = Tools.getScreenSize(ctx)[0] * s;
		double new_h = new_w/scale;
		ViewGroup.LayoutParams param = imageView.getLayoutParams();
		param.width = (int)new_w;
		param.height = (int) new_h;
		imageView.setLayoutParams(param);
	}
	
	public static void setViewWidth(Context ctx,View imageView,double s){
		double new_w = Tools.getScreenSize(ctx)[0] * s;
		ViewGroup.LayoutParams param = imageView.getLayoutParams();
		param.width = (int)new_w;
		imageView.setLayoutParams(param);
	}
	
	public static void hideSoftInput(View et){
	 InputMethodManager inputManager = (InputMethodManager)et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	 inputManager.hideSoftInputFromWindow(et.getWindowToken(), 0);
	}
	
	public static void showSoftInput(EditText et){
		InputMethodManager inputManager = (InputMethodManager)et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(et, 0);
	}
	
	public static void toggelSoftInput(Context ctx){
		InputMethodManager inputManager = (InputMethodManager)ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	
}
