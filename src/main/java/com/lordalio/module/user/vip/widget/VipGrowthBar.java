/*
 * Composite view that shows a user's growth between two VIP levels: a progress bar with level
 * icons and min/max labels at its ends, an avatar, and an indicator carrying the current value.
 * setGrowthData divides the raw values by 10 with integer division, sets the bar's max to the
 * range and its progress to growth minus the minimum. onMeasure reads the bar's size, position and
 * padding, then moves the indicator horizontally through updateIndicator so it sits over the
 * current progress point. Because that margin depends on measured sizes, the indicator is only
 * correct after a measure pass.
 */
package com.lordalio.module.user.vip.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixneren.gluepudding.R;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.lordalio.content.session.AccountManager;
import com.lordalio.module.user.level.widget.CircleImageView;
import com.lordalio.module.user.vip.VipHelper;

/**
 * VIP成长进度条控件
 * 包含当前成长指示、进度条、两端等级、两端成长值
 */
public class VipGrowthBar extends FrameLayout {
	private Context context;
	private View indicator;//当前成长指示视图
	private TextView currentGrowthText;//当前成长值显示文本View
	private ProgressBar progressBar;//成长值进度条
	private ImageView leftLevelIcon;//当前VIP等级的图标
	private ImageView rightLevelIcon;//下一级VIP等级的图标
	private TextView minGradeText;//进度条最小值文本
	private TextView maxGradeText;//进度条最大值文本
	private FrameLayout.LayoutParams indicatorParams;//指示器控件布局
	private CircleImageView avatarView;//用户头像
	private ImageView badgeView;//用户头像标示
	
	private int paddingLeft = 8;//进度条左侧内边距
	private int paddingRight = 8;//进度条右侧内边距
	private int indicatorWidth;//指示器宽度
	private int maxValue;//进度条最大值
	private int minValue;//进度条最小值
	private int barWidth;//进度条长度(px)
	private int barLeft;//进度条左侧到父容器左侧的距离
	
	public VipGrowthBar(Context context) {
		this(context, null);
	}
	
	public VipGrowthBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public VipGrowthBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		initViews();
	}
	
	private void initViews(){
		LayoutInflater.from(context).inflate(R.layout.view_vip_growth_bar, this, true);
		findViewById(R.id.parent);
		indicator=findViewById(R.id.vip_growth_bar_indicator);
		currentGrowthText=(TextView) findViewById(R.id.tv_current_growth);
		progressBar=(ProgressBar) findViewById(R.id.seekbar);
		leftLevelIcon=(ImageView)findViewById(R.id.iv_min);
		rightLevelIcon=(ImageView)findViewById(R.id.iv_max);
		minGradeText=(TextView) findViewById(R.id.tv_min);
		maxGradeText=(TextView) findViewById(R.id.tv_max);
		avatarView=(CircleImageView) findViewById(R.id.bubble_avatar_view);
		badgeView=(ImageView) findViewById(R.id.badge_view);
		//初始化进度条的最大值
		maxValue=progressBar.getMax();
		// A reference to the indicator's own params object is kept, so updateIndicator edits its
		// leftMargin in place and then reapplies it.
		indicatorParams=(FrameLayout.LayoutParams) indicator.getLayoutParams();
		
		VipHelper.applyVipTheme(getContext(), avatarView, badgeView, progressBar);
		if(AccountManager.getInstance().isLoggedIn()){
			ImageLoadUtil.displayImage(avatarView, AccountManager.getInstance().getAvatar(), R.drawable.avatar_default, true, true);
		}
		// Placeholder icons for levels 1 and 2, shown until setGrowthData supplies the real
		// levels.
		rightLevelIcon.setImageResource(VipHelper.getCurrentVipIconId(getContext(), 2));
		leftLevelIcon.setImageResource(VipHelper.getCurrentVipIconId(getContext(), 1));
	}
	
	/**
	 * 根据进度更新指示器位置
	 */
	private void updateIndicator(float progress, boolean requireLayout){
		// A zero range would divide by zero, so the indicator is centred on the start of the bar.
		// Otherwise progress, which is relative to minValue, maps onto the bar's inner width:
		// barLeft 20, padding 8/8, indicator 40, bar 300, range 200 and progress 50 give 20 + 8 -
		// 20 + 50/200 * 284 = 79.
		if(maxValue - minValue == 0){
			indicatorParams.leftMargin = barLeft + paddingLeft - indicatorWidth/2;
		}else{
			indicatorParams.leftMargin = (int) (barLeft + paddingLeft - indicatorWidth/2
					+ progress/(maxValue - minValue)*(barWidth-paddingLeft-paddingRight));
		}
		indicator.setLayoutParams(indicatorParams);
		// onMeasure passes false because it already runs inside a layout pass; calling
		// requestLayout from there would schedule another one.
		if(requireLayout){
			requestLayout();
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		indicatorWidth = indicator.getMeasuredWidth();
		barWidth = progressBar.getMeasuredWidth();
		// getLeft reflects the last layout, so it is 0 on the first measure, before the bar has
		// been laid out.
		barLeft = progressBar.getLeft();
		paddingLeft = progressBar.getPaddingLeft();
		paddingRight = progressBar.getPaddingRight();
		updateIndicator(progressBar.getProgress(), false);
	}
	
	/**
	 * 设置成长进度数据 (成长值需要除以10)
	 * @param minGrowth 进度起始值(当前等级最小成长值)
	 * @param leftLevel  左侧VIP等级(进度条左端等级)
	 * @param maxGrowth  进度结尾值
	 * @param rightLevel 右侧VIP等级(进度条右端等级)
	 * @param growth     当前成长值
	 * @param restScore  未使用
	 */
	public void setGrowthData(int minGrowth, int leftLevel, int maxGrowth,
			int rightLevel, int growth, int restScore){
		if(progressBar != null){
			// Integer division truncates, e.g. 3005 becomes 300; min and max are scaled the same
			// way, so labels and progress share one unit.
			minValue = minGrowth/10;
			maxValue = maxGrowth/10;
			// The max is set before the progress, so the new progress is checked against the new
			// range rather than the old max.
			progressBar.setMax(maxValue - minValue);
			minGradeText.setText(String.valueOf(minValue));
			maxGradeText.setText(String.valueOf(maxValue));
			currentGrowthText.setText(String.valueOf(growth/10));
			progressBar.setProgress(growth/10-minValue);
			rightLevelIcon.setImageResource(VipHelper.getCurrentVipIconId(getContext(), rightLevel));
			leftLevelIcon.setImageResource(VipHelper.getCurrentVipIconId(getContext(), leftLevel));
		}
	}
}
