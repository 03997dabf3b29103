/*
 * Lays out a horizontal spending-level track: a coin-threshold icon per level, a progress bar
 * between neighbouring icons, the user's avatar hovering at the current position and a small
 * percentage label beneath it. bindLevels creates every child, records level and percent, sets
 * hasData and requests layout. Before that, measuring and layout use default ViewGroup behaviour.
 * Each layout pass calls layoutChildren to compute the shared anchors that onLayout then uses to
 * chain icons, segments, the user view and the label along one horizontal line.
 */
package com.lordalio.module.user.level.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.lordalio.R;
import com.lordalio.helper.StringHelper;
import com.lordalio.content.bean.reward.SpenderLevelDefine;

import java.util.List;

/**
 * Every level view's tag must be a LevelHolder, because onLayout casts it unchecked to read avatar
 * edges.
 */
public class SpenderLevelBar extends ViewGroup {

	/**
	 * This gates onMeasure and onLayout, which cannot run their custom paths while the child
	 * arrays are still null.
	 */
	private boolean hasData = false;
	private Context context;
	private LayoutInflater inflater;
	
	/**
	 * These are written by layoutChildren and consumed in the same onLayout call; width and height
	 * come from the first segment and are reused for all.
	 */
	private int iconTop;
	private int progressTop ;
	private int progressWidth;
	private int progressHeight;
	private int userViewTop;
	
	/**
	 * For n levels, segment keys run 0..n-2 and level keys run 0..n-1.
	 */
	private SparseArray<View> progressViews;
	private SparseArray<View> levelViews;
	/**
	 * These hold the bindLevels arguments so onLayout can choose the segment and how far along it
	 * the user view sits.
	 */
	private int level;
	private float percent;
	/**
	 * Only a local helper in bindLevels for setting the fill; it is never stored.
	 */
	class ProgressHolder{
		ProgressBar progressBar;
	}
	
	class LevelHolder{
		CircleImageView avatar;
		TextView titleText;
		TextView descText;
	}
	
	/**
	 * These are null until bindLevels first runs.
	 */
	private View userView;
	private CircleImageView avatar;
	private TextView levelText;
	
	/**
	 * The pixel distance, from 62dp, between the padded top and the track line; the user view sits
	 * in that band.
	 */
	private int topOffset;
	
	public SpenderLevelBar(Context context) {
		super(context);
		// init reads context, so it must be set first.
		this.context = context;
		init();
	}
	
	public View getUserView(){
		return userView;
	}

	private void init(){
		inflater = LayoutInflater.from(context);
		topOffset = DisplayUtil.dip2px(context, 62);
	}
	
	@SuppressLint("DrawAllocation")
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Recomputes child positions on every layout pass once data is bound.
		if(hasData){
			 l += getPaddingLeft();
			 t += getPaddingTop() + topOffset;
			 r -= getPaddingRight() ;
			 b -= getPaddingBottom() ;
			 // This must precede the loops: it sets the anchors and pre-lays each level view so
			 // its avatar's getLeft() is ready before that view is placed.
			 layoutChildren(l, t, r, b);
			 
			 
			 //布局等级图标
			for (int i = 0; i < levelViews.size(); i++) {
				View child = levelViews.get(i);
				if(i == 0){
					//布局第一个等级图标
					child.layout(l, iconTop, l + child.getMeasuredWidth(), iconTop + child.getMeasuredHeight());
				} else {
					//后面等级图片锚点和前一个的相关
					View previousChild = levelViews.get(i-1);
					ImageView previousHolder = ((LevelHolder) previousChild.getTag()).avatar;
					ImageView currentHolder = ((LevelHolder) child.getTag()).avatar;
					// This is the previous view's left plus its avatar right, which is that
					// avatar's absolute right edge, then plus progressWidth, minus this avatar's
					// inset and 2px. With previous left 0, avatar right 60, progressWidth 100 and
					// avatar inset 12, left is 146.
					int  left = previousChild.getRight() - (previousChild.getMeasuredWidth() - previousHolder.getRight()) + progressWidth - (currentHolder.getLeft()) -2;
					child.layout(left, iconTop, left + child.getMeasuredWidth(), iconTop + child.getMeasuredHeight());
				}
			}
			
			for (int i = 0; i < progressViews.size(); i++) {
				View progressView = progressViews.get(i);
				View levelView = levelViews.get(i);
				ImageView levelHolder = ((LevelHolder) levelView.getTag()).avatar;
				// Starting 1px inside the avatar's right edge, with icons spaced progressWidth - 2
				// apart, each segment overlaps both neighbouring avatars by 1px.
				int progressLeft = levelView.getRight() - (levelView.getMeasuredWidth() - levelHolder.getRight()) - 1;
				progressView.layout(progressLeft, progressTop, progressLeft + progressWidth, progressTop + progressHeight);
			}
			
			
			//用户头像的位置
			int  userViewleft = 0;
			// At the top level no segment follows, so the user view centres 5px right of the last
			// avatar's right edge.
			if(level >= progressViews.size()){
				//已经到达最大级别
				View levelView = levelViews.get(level);
				ImageView levelHolder = ((LevelHolder) levelView.getTag()).avatar;
				userViewleft = levelView.getRight()  - (levelView.getMeasuredWidth() - levelHolder.getRight()) - userView.getMeasuredWidth()/2 + 5;
			}else{
				View progressView = progressViews.get(level);
				// The user view's centre goes percent% along the segment: left 60, width 100 and
				// 37.5 give (int)97.5 = 97, then subtract half the user view width.
				userViewleft = (int) (progressView.getLeft() + ((progressView.getMeasuredWidth() * percent) / 100)) - userView.getMeasuredWidth()/2;
			}
			
			userView.layout(userViewleft, userViewTop, userViewleft + userView.getMeasuredWidth(), userViewTop + userView.getMeasuredHeight());
			
			int left = 0;
			int top = 0;
			if(level >= progressViews.size()){
				//已经到达最大级别
				top = t + DisplayUtil.dip2px(context, 4);
				left = userView.getLeft() + userView.getMeasuredWidth() /2;
			}else{
				View progressView = progressViews.get(level);
				// The label is centred on the user view, then pushed back inside the current
				// segment if it overhangs either end.
				left = userView.getLeft() + userView.getMeasuredWidth() /2 - levelText.getMeasuredWidth()/2;
				if(left < progressView.getLeft()){
					left = progressView.getLeft();
				}else if(left + levelText.getMeasuredWidth() > progressView.getRight()){
					left = progressView.getRight() - levelText.getMeasuredWidth();
				}
				top = t + DisplayUtil.dip2px(context, 4);
			}
			levelText.layout(left, top, left + levelText.getMeasuredWidth(), top + levelText.getMeasuredHeight());
		}	
	}

	/**
	 * The width is the sum of all segments, all level avatars, the first level view again and the
	 * user view. For example, 2×100 + 3×48 + 120 + 80 = 544.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if(!hasData){
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		int w = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft()
				- getPaddingRight();
		int wMode = MeasureSpec.getMode(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop()
				- getPaddingBottom();
		int hMode = MeasureSpec.getMode(heightMeasureSpec);
		
		int measureWidth = 0;
		//测量进度条
		for (int i = 0; i < progressViews.size(); i++) {
			View child = progressViews.get(i);
			if (child.getVisibility() != GONE) {	
				// An EXACTLY parent spec is loosened to AT_MOST, so each child takes its content
				// size.
				child.measure(
						MeasureSpec.makeMeasureSpec(w,
								wMode == MeasureSpec.EXACTLY ? MeasureSpec.AT_MOST
										: wMode),
						MeasureSpec.makeMeasureSpec(h, hMode == MeasureSpec.EXACTLY ? MeasureSpec.AT_MOST
								: hMode));
				measureWidth += child.getMeasuredWidth();
			}
		}
		//测量level 图标
		for (int i = 0; i < levelViews.size(); i++) {
			View child = levelViews.get(i);
			if (child.getVisibility() != GONE) {	
				child.measure(
						MeasureSpec.makeMeasureSpec(w,
								wMode == MeasureSpec.EXACTLY ? MeasureSpec.AT_MOST
										: wMode),
						MeasureSpec.makeMeasureSpec(h, hMode == MeasureSpec.EXACTLY ? MeasureSpec.AT_MOST
								: hMode));
				Object tag = child.getTag();
				
				if(tag != null && tag instanceof LevelHolder){
					ImageView imageView = ((LevelHolder)tag).avatar;
					measureWidth += imageView.getMeasuredWidth();
				}else{
					//获取不到头像的测量宽度，就按默认值计算
					measureWidth += DisplayUtil.dip2px(context, 24);
				}
				if(i==0){
					//第一个要多算一圈
					measureWidth += child.getMeasuredWidth();	
				}
			}
		}


    	//测量用户头像
		userView.measure(
				MeasureSpec.makeMeasureSpec(w,
						wMode == MeasureSpec.EXACTLY ? MeasureSpec.AT_MOST
								: wMode),
				MeasureSpec.makeMeasureSpec(h, hMode == MeasureSpec.EXACTLY ? MeasureSpec.AT_MOST
						: hMode));
		measureWidth += userView.getMeasuredWidth();
		
		// The label is measured for positioning only and adds nothing to the width.
		levelText.measure(
				MeasureSpec.makeMeasureSpec(w,
						wMode == MeasureSpec.EXACTLY ? MeasureSpec.AT_MOST
								: wMode),
				MeasureSpec.makeMeasureSpec(h, hMode == MeasureSpec.EXACTLY ? MeasureSpec.AT_MOST
						: hMode));
		
		// Zero available height becomes 130dp before the padding is added back.
		int len= h != 0 ? h : DisplayUtil.dip2px(context, 130);
		setMeasuredDimension(measureWidth,len + getPaddingTop() + getPaddingBottom());
	}
	
	/**
	 * t already includes padding and topOffset; the icons and segments are centred on it.
	 */
	private void layoutChildren(int l, int t, int r, int b){
		//先布局等级图标，定位每个等级图标的左上角
		for (int i = 0; i < levelViews.size(); i++) {
			View child = levelViews.get(i);
			//布局第一个等级图标用户头像居中的位置
			if(i == 0){
				Object tag = child.getTag();
				if(tag != null && tag instanceof LevelHolder){
					ImageView imageView = ((LevelHolder)tag).avatar;
					// Rounded so the first avatar's middle lands on t: t 200 and height 45 give
					// 178.
					iconTop = (int)(t - imageView.getMeasuredHeight()/2.0 + 0.5);
				}
			}
			// This is a throwaway placement so each level view lays out its inner children;
			// onLayout moves it to its final spot.
			child.layout(l-1000, t, r, b);
		}
		
		//获取进度条的基本属性
		View progressView = progressViews.get(0);
		// This relies on segment 0, so two or more levels are required.
		progressTop = (int)(t - progressView.getMeasuredHeight()/2.0 + 0.5);
		progressWidth = progressView.getMeasuredWidth();
		progressHeight = progressView.getMeasuredHeight();
		
		// The user view ends 6dp above the track line.
		userViewTop = t - userView.getMeasuredHeight() - DisplayUtil.dip2px(context, 6);
	}
	
	public SpenderLevelBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public SpenderLevelBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	/**
	 * level indexes values from zero, and percent runs 0–100 toward the next level. Each call
	 * replaces the children with a new set.
	 */
	public void bindLevels(String avatarUrl,int level, float percent,List<SpenderLevelDefine> values){
		this.hasData = true;		
		//先创建进度百分比部分的控件
		this.level = level;
		this.percent = percent;
		// All old children are discarded, so each call fully rebuilds the bar.
		removeAllViews();
		progressViews = new SparseArray<>();
		levelViews = new SparseArray<>();
		
		// One segment fewer than levels: full before level, percent (truncated) at level, empty
		// after. Level 1 with 42.7 over four levels gives 100, 42, 0.
		for (int i = 0; i < values.size() - 1; i++) {
			
			View progressView = inflater.inflate(R.layout.spender_level_item_progress, this, false);
			ProgressHolder progressHolder = new ProgressHolder();
			progressHolder.progressBar = (ProgressBar)progressView.findViewById(R.id.progressBar);
			if(i <  level){
				progressHolder.progressBar.setProgress(100);
			}else if(i == level){
				progressHolder.progressBar.setProgress((int)percent);
			}else{
				progressHolder.progressBar.setProgress(0);
			}
			progressViews.put(i,progressView);
			addView(progressView);
		}
		
		for (int i = 0; i < values.size(); i++) {
			SpenderLevelDefine val = values.get(i);
			// Inflated with no parent, so addView assigns default layout params.
			View levelView = inflater.inflate(R.layout.user_level_item, null);
			LevelHolder holder = new LevelHolder();
			holder.avatar = (CircleImageView)levelView.findViewById(R.id.civ_avatar);
			holder.titleText = (TextView)levelView.findViewById(R.id.tv_level_title);
			holder.descText = (TextView)levelView.findViewById(R.id.tv_level_desc);
			holder.descText.setVisibility(View.GONE);
			String drawableName = "icon_spender_level_" + i;
			// Icon resources are resolved by name per index; a missing one yields id 0.
			int drawableId = context.getResources().getIdentifier(drawableName, "drawable",context.getPackageName());
			holder.avatar.setImageResource(drawableId);
			// Index 0 shows a fixed heading label instead of a coin count.
			if(i == 0){
				//第一个，特殊处理
				holder.avatar.setBorderColorResource(R.color.user_level_text_color);
				holder.titleText.setText("消费金币(个)");
				holder.titleText.setTextColor(context.getResources().getColor(R.color.user_level_bg));
			}else{
				// Icons up to and including level get the reached colours; later icons get the
				// not-reached colours.
				if(i <= level){
					holder.avatar.setBorderColorResource(R.color.user_level_text_color);
					// The coin count is converted to double for formatMoney.
					holder.titleText.setText(StringHelper.formatMoney((double)val.getCoins()));
					holder.titleText.setTextColor(context.getResources().getColor(R.color.user_level_bg));
				}else{
					holder.avatar.setBorderColorResource(R.color.user_level_color_not_level);
					holder.titleText.setText(StringHelper.formatMoney((double)val.getCoins()));
					holder.titleText.setTextColor(context.getResources().getColor(R.color.user_level_title_text_color));
				}
			}
			
			levelView.setTag(holder);
			levelViews.put(i, levelView);
			addView(levelView);
		}
		
		userView = inflater.inflate(R.layout.user_level_item_user, this, false);
		// The shared user layout gets a spender title image and border colour here.
		ImageView imageView = (ImageView) userView.findViewById(R.id.iv_title);
		imageView.setImageResource(R.drawable.spender_level_title_spender);
		avatar = (CircleImageView) userView.findViewById(R.id.civ_user_avatar);
		avatar.setBorderColorResource(R.color.user_level_text_color);
		ImageLoadUtil.displayImage(avatar, avatarUrl, R.drawable.defuser, true, true);
		addView(userView);
		levelText = new TextView(context);
		// The percentage is shown only while a higher level exists; 37.8 becomes 37%.
		if(level < values.size()-1){
			levelText.setText((int)(percent) + "%");
		} else {
			levelText.setText("");
		}
		levelText.setTextColor(context.getResources().getColor(R.color.user_level_text_color));
		levelText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		addView(levelText);
		// This schedules the measure and layout pass that places the new children.
		this.requestLayout();

	}

}
