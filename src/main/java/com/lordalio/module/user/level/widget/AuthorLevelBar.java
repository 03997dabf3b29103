/*
 * Draws a horizontal track of level icons joined by progress segments, with the user's avatar
 * floating above it at the current progress and a percentage label below it. bindLevels builds
 * every child from the level list, stores level and percent, sets hasData and requests layout.
 * Until then hasData is false, and measuring and layout fall back to plain ViewGroup behaviour. On
 * each pass, onLayout first calls layoutChildren to fill the shared anchors (iconTop, progressTop,
 * progressWidth, progressHeight, userViewTop). It then chains each level icon off the previous
 * icon's avatar edge and places the user view and label from level and percent.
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
import com.lordalio.content.bean.reward.AuthorLevelDefine;

import java.util.List;

/**
 * onLayout casts every level view's tag to LevelHolder without a check, so each level view needs
 * that tag.
 */
public class AuthorLevelBar extends ViewGroup {

	/**
	 * While false, onMeasure uses the default and onLayout places nothing, because the child
	 * arrays are still null.
	 */
	private boolean hasData = false;
	private Context context;
	private LayoutInflater inflater;
	
	/**
	 * These are filled by layoutChildren on every layout pass and read right after in onLayout;
	 * the progress values come from segment 0 and apply to all segments.
	 */
	private int iconTop;
	private int progressTop ;
	private int progressWidth;
	private int progressHeight;
	private int userViewTop;
	
	/**
	 * Keyed 0..n-2 for n levels, so segment i joins level i to level i+1.
	 */
	private SparseArray<View> progressViews;
	private SparseArray<View> levelViews;
	/**
	 * Copies of the bindLevels arguments, used by onLayout to pick the segment and the offset
	 * along it for the user view.
	 */
	private int level;
	private float percent;
	/**
	 * Used only inside bindLevels to set the fill; it is not kept as a tag.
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
	 * These stay null until the first bindLevels call, so getUserView returns null before then.
	 */
	private View userView;
	private CircleImageView avatar;
	private TextView levelText;
	
	/**
	 * A 62dp drop from the padded top to the track line, which leaves room for the user view
	 * placed above that line.
	 */
	private int topOffset;
	
	
	public AuthorLevelBar(Context context) {
		super(context);
		// context must be assigned before init, since init reads it.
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
		// Child positions are recomputed on every layout pass once data is bound.
		if(hasData){
			 l += getPaddingLeft();
			 t += getPaddingTop() + topOffset;
			 r -= getPaddingRight() ;
			 b -= getPaddingBottom() ;
			 // This must run first: it fills the shared anchors and gives each level view a
			 // provisional layout, so that view's avatar getLeft() is valid when the loop below
			 // reads it.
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
					// previousChild.getRight() minus its measured width is its left, and adding
					// previousHolder.getRight() gives the previous avatar's absolute right edge.
					// Moving one segment width on, then back by this view's avatar inset and 2px,
					// sets this avatar's left. For example, previous left 0, avatar right 60,
					// progressWidth 100 and current avatar left 12 give 0 + 60 + 100 - 12 - 2 =
					// 146.
					int  left = previousChild.getRight() - (previousChild.getMeasuredWidth() - previousHolder.getRight()) + progressWidth - (currentHolder.getLeft()) -2;
					child.layout(left, iconTop, left + child.getMeasuredWidth(), iconTop + child.getMeasuredHeight());
				}
			}
			
			for (int i = 0; i < progressViews.size(); i++) {
				View progressView = progressViews.get(i);
				View levelView = levelViews.get(i);
				ImageView levelHolder = ((LevelHolder) levelView.getTag()).avatar;
				// Each segment starts 1px inside avatar i's right edge and ends 1px inside avatar
				// i+1's left edge, because icons were spaced progressWidth - 2 apart.
				int progressLeft = levelView.getRight() - (levelView.getMeasuredWidth() - levelHolder.getRight()) - 1;
				progressView.layout(progressLeft, progressTop, progressLeft + progressWidth, progressTop + progressHeight);
			}
			
			
			//用户头像的位置
			int  userViewleft = 0;
			// At the last level there is no segment to walk, so the user view is centred 5px right
			// of the final avatar's right edge.
			if(level >= progressViews.size()){
				//已经到达大V了
				View levelView = levelViews.get(level);
				ImageView levelHolder = ((LevelHolder) levelView.getTag()).avatar;
				userViewleft = levelView.getRight()  - (levelView.getMeasuredWidth() - levelHolder.getRight()) - userView.getMeasuredWidth()/2 + 5;
			}else{
				View progressView = progressViews.get(level);
				// This centres the user view percent% along the current segment: left 60, width
				// 100 and percent 37.5 give (int)97.5 = 97, minus half the user view width.
				userViewleft = (int) (progressView.getLeft() + ((progressView.getMeasuredWidth() * percent) / 100)) - userView.getMeasuredWidth()/2;
			}
			
			userView.layout(userViewleft, userViewTop, userViewleft + userView.getMeasuredWidth(), userViewTop + userView.getMeasuredHeight());
			
			int left = 0;
			int top = 0;
			if(level >= progressViews.size()){
				//已经到达大V了
				top = t + DisplayUtil.dip2px(context, 4);
				left = userView.getLeft() + userView.getMeasuredWidth() /2;
			}else{
				View progressView = progressViews.get(level);
				// The label is centred under the user view, then clamped so it never extends past
				// either end of the current segment.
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
	 * The width is a sum and does not fit the spec. With three levels, 100px segments, 48px
	 * avatars, a 120px first view and an 80px user view, it is 200 + 144 + 120 + 80 = 544.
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
				// EXACTLY becomes AT_MOST, so children size to their content instead of filling
				// the whole space.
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
		
		// The label is measured only so onLayout can centre and clamp it; its width is not added.
		levelText.measure(
				MeasureSpec.makeMeasureSpec(w,
						wMode == MeasureSpec.EXACTLY ? MeasureSpec.AT_MOST
								: wMode),
				MeasureSpec.makeMeasureSpec(h, hMode == MeasureSpec.EXACTLY ? MeasureSpec.AT_MOST
						: hMode));
		
		// An available height of 0 falls back to 130dp, and the padding is then added back.
		int len= h != 0 ? h : DisplayUtil.dip2px(context, 130);
		setMeasuredDimension(measureWidth,len + getPaddingTop() + getPaddingBottom());
	}
	
	/**
	 * t arrives already shifted by padding and topOffset, so it is the track's centre line.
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
					// This puts the first avatar's middle on t with rounding: height 45 and t 200
					// give (int)(200 - 22.5 + 0.5) = 178.
					iconTop = (int)(t - imageView.getMeasuredHeight()/2.0 + 0.5);
				}
			}
			// This provisional layout only makes each level view position its own children;
			// onLayout later re-lays every level view at its real place.
			child.layout(l-1000, t, r, b);
		}
		
		//获取进度条的基本属性
		View progressView = progressViews.get(0);
		// Segment 0 is read here, so at least two levels must be bound; every segment is treated
		// as having its size.
		progressTop = (int)(t - progressView.getMeasuredHeight()/2.0 + 0.5);
		progressWidth = progressView.getMeasuredWidth();
		progressHeight = progressView.getMeasuredHeight();
		
		// The user view's bottom ends 6dp above the track line.
		userViewTop = t - userView.getMeasuredHeight() - DisplayUtil.dip2px(context, 6);
	}
	
	public AuthorLevelBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public AuthorLevelBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	
	/**
	 * level is a zero-based index into values, and percent is 0–100 progress toward the next
	 * level. Each call removes the earlier children, then inflates and adds a fresh set.
	 */
	public void bindLevels(String avatarUrl,int level, float percent,List<AuthorLevelDefine> values){
		this.hasData = true;		
		//先创建进度百分比部分的控件
		this.level = level;
		this.percent = percent;
		// Every earlier child is dropped, so calling again with a new list rebuilds the whole bar.
		removeAllViews();
		progressViews = new SparseArray<>();
		levelViews = new SparseArray<>();
		// n levels give n-1 segments: those before level are full and the one at level shows
		// percent truncated, so level 1 and 42.7 over four levels give 100, 42, 0.
		for (int i = 0; i < values.size() - 1; i++) {
			
			View progressView = inflater.inflate(R.layout.user_level_item_progress, this, false);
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
			AuthorLevelDefine val = values.get(i);
			// It is inflated without a parent, so addView gives it default layout params.
			View levelView = inflater.inflate(R.layout.user_level_item, null);
			LevelHolder holder = new LevelHolder();
			holder.avatar = (CircleImageView)levelView.findViewById(R.id.civ_avatar);
			holder.titleText = (TextView)levelView.findViewById(R.id.tv_level_title);
			holder.descText = (TextView)levelView.findViewById(R.id.tv_level_desc);
			holder.descText.setVisibility(View.GONE);
			String drawableName = "icon_author_level_" + i;
			// Icons are looked up by name per index; getIdentifier yields 0 when no drawable
			// matches.
			int drawableId = context.getResources().getIdentifier(drawableName, "drawable",context.getPackageName());
			holder.avatar.setImageResource(drawableId);
			if(i == 0){
				//第一个，特殊处理
				holder.avatar.setBorderColorResource(R.color.user_level_rectangle_bg);
				holder.titleText.setText("\u7a3f\u8d39\u91d1\u989d(\u5143)" );
				holder.titleText.setTextColor(context.getResources().getColor(R.color.user_level_bg));
				holder.descText.setVisibility(View.GONE);
			}else{
				// Levels up to and including level get the reached border and text colours; later
				// ones get the not-reached colours.
				if(i <= level){
					holder.avatar.setBorderColorResource(R.color.user_level_rectangle_bg);
					// The amount is held in cents, so 12345 is formatted as 123.45.
					holder.titleText.setText(StringHelper.formatMoney(val.getRmbCent()/100.0) );
					holder.descText.setText(val.getDescription());
					holder.titleText.setTextColor(context.getResources().getColor(R.color.user_level_bg));
					holder.descText.setTextColor(context.getResources().getColor(R.color.user_level_bg));
				}else{
					holder.avatar.setBorderColorResource(R.color.user_level_color_not_level);
					holder.titleText.setText(StringHelper.formatMoney(val.getRmbCent()/100.0) );
					holder.descText.setText(val.getDescription());
					holder.titleText.setTextColor(context.getResources().getColor(R.color.user_level_title_text_color));
					holder.descText.setTextColor(context.getResources().getColor(R.color.user_level_title_text_color));
				}
			}
			
			levelView.setTag(holder);
			levelViews.put(i, levelView);
			addView(levelView);
		}
		
		userView = inflater.inflate(R.layout.user_level_item_user, this, false);
		avatar = (CircleImageView) userView.findViewById(R.id.civ_user_avatar);
		ImageLoadUtil.displayImage(avatar, avatarUrl, R.drawable.defuser, true, true);
		addView(userView);
		
		levelText = new TextView(context);
		// The percentage shows only while a further level remains; 37.8 shows as 37%.
		if(level < values.size()-1){
			levelText.setText((int)(percent) + "%");
		} else {
			levelText.setText("");
		}
		levelText.setTextColor(context.getResources().getColor(R.color.user_level_rectangle_bg));
		levelText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		addView(levelText);
		this.requestLayout();

	}


}
