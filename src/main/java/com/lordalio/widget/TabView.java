/*
 * Builds a tab widget: every constructor stores the context and calls initView, which inflates a
 * shared tab layout into this LinearLayout and caches its background container, tip and arrow
 * images, label and root view. setFocusable switches the tab between its selected and unselected
 * look, and the getters expose the label and tip image to callers.
 */
package com.lordalio.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordalio.R;

public class TabView extends LinearLayout {
	
	private RelativeLayout tabsLayout;
	private ImageView ivTip;
	ImageView ivArrow;
	
	private Context mContext;
	
	private TextView mTextView;
	
	private String titleName; 
	
	private View root;
	
	/**
	 * Index 0 is the selected background and index 1 the unselected one, as read by setFocusable.
	 */
	private int[] resid = new int[]{R.drawable.tab_selected, R.drawable.tab_unselected};
	
	public TabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initView();
	}
	
	public TabView(Context context) {
		super(context);
		this.mContext = context;
		initView();
	}
	
	public TabView(Context context,String titleName) {
		super(context);
		this.mContext = context;
		this.titleName = titleName;
		initView();
	}
	
	/**
	 * Every cached view is assigned here, so the other methods depend on it having run; the first
	 * two constructors leave titleName null when the label text is set.
	 */
	public void initView(){
		LayoutInflater mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = mInflater.inflate(R.layout.view_common_tab, this);
		tabsLayout = (RelativeLayout)view.findViewById(R.id.tabsLayout);
		ivTip = (ImageView)view.findViewById(R.id.ivTip);
		ivArrow = (ImageView)view.findViewById(R.id.ivArrow);
		mTextView = (TextView)view.findViewById(R.id.tabsText);
		mTextView.setText(titleName);
		root = view.findViewById(R.id.v_root);
	}

	/**
	 * @return the mTextView
	 */
	public TextView getmTextView() {
		return mTextView;
	}

	/**
	 * @param mTextView the mTextView to set
	 */
	public void setmTextView(TextView mTextView) {
		// Only swaps the reference, so setFocusable then recolours the given view; the view is not
		// added to the layout.
		this.mTextView = mTextView;
	}

	@Override
	public void setFocusable(boolean isFocus) {
		// The superclass is not called, so this changes only the tab's styling and not the view's
		// focusable flag.
		if(isFocus){
			tabsLayout.setBackgroundResource(resid[0]);
			mTextView.setTextColor(Color.rgb(242, 91, 66));
			ivArrow.setVisibility(VISIBLE);
		}else {
			tabsLayout.setBackgroundResource(resid[1]);
			mTextView.setTextColor(Color.rgb(51,51,51));
			ivArrow.setVisibility(View.INVISIBLE);
		}
	}
	
	public void setBackgroundInARGB(int rgb){
		// Colours the inflated root view rather than this LinearLayout itself.
		root.setBackgroundColor(rgb);
	}

	public ImageView getIvTip() {
		return ivTip;
	}
	
	
}
