/*
 * A header for a topic that inflates its layout into itself and shows the topic's summary and
 * cover image. setDatas fills both views and hides rootLayout when the cover URL is null or empty.
 * destroyMemory clears the cover's background through BitmapUtil.
 */
package com.lordalio.module.discover.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixneren.gluepudding.util.BitmapUtil;
import com.lordalio.R;
import com.lordalio.content.bean.TopicContent;
import com.lordalio.util.ImageLoadUtil;
import com.lordalio.util.ViewUtil;

/**
 * 发现页面的专题头部view
 *
 */
public class DiscoverTopicContentHeadView extends LinearLayout implements View.OnClickListener{
	private Context mContext;
    private ImageView ivCover;
	private TextView tvSummary;
	private View rootLayout;
	
	public DiscoverTopicContentHeadView(Context context) {
		super(context);
		mContext = context;
		initView();
		setListener();
	}

	public DiscoverTopicContentHeadView(Context context, AttributeSet attrs){
		super(context, attrs);
		mContext = context;
		initView();
		setListener();
	}
	
	private void initView(){
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as the root attaches the inflated views directly to this LinearLayout.
		View rootView = inflater.inflate(R.layout.discover_topiccontent_head_act,this);
		ivCover = (ImageView) rootView.findViewById(R.id.iv_cover);
		tvSummary = (TextView) rootView.findViewById(R.id.tv_summary);
		rootLayout = findViewById(R.id.rootLayout);
	    // The cover is sized through ViewUtil with a factor of 1.0.
	    ViewUtil.setImageSize(mContext, ivCover, 1.0);
	}

	private void setListener() {

	}

	public void setDatas(TopicContent topicContent) {
		// Nothing here makes rootLayout visible again, so once hidden it stays hidden on later
		// calls.
		if(topicContent.getCoverUrl()==null||topicContent.getCoverUrl().length()==0) {
			rootLayout.setVisibility(View.GONE);
		}
		tvSummary.setText(topicContent.getSummary());
		// The load is requested even when the URL is empty, and the image becomes the cover's
		// background.
		ImageLoadUtil.loadBackgroundImage(mContext,ivCover, topicContent.getCoverUrl());
	}

	@Override
	public void onClick(View v) {
		
	}
	
	public void destroyMemory() {
		// The cover is only set when initView has run, so the null check covers the case where it
		// has not.
		if(ivCover!=null) {
			BitmapUtil.clearImageViewBackgound(ivCover);
		}
	}
	
	
}
