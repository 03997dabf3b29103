/*
 * Shows a five-level VIP ladder and places a bubble holding the user's avatar along it according
 * to growth. initViews inflates the level list and the bubble, adds both as children, installs
 * default thresholds and applies the VIP icons and border. setVipInfo replaces the grade, the
 * growth and the thresholds, each divided by 10, writes the five threshold labels and requests
 * layout. onLayout then positions the bubble: horizontally in fifths of the screen width by grade,
 * and vertically between node tops, both driven by the fraction of growth made through the current
 * level band.
 */
package com.lordalio.module.user.vip.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;
import com.lordalio.content.bean.user.VipInfoTag;
import com.lordalio.content.session.AccountManager;
import com.lordalio.module.user.level.widget.CircleImageView;
import com.lordalio.module.user.vip.VipHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * VIP成长值系统
 */
public class VipSystemView extends FrameLayout {
	private View levelListView;//VIP等级列表视图
	private View bubbleView;//VIP用户成长气泡视图
	private CircleImageView bubbleAvatarView;//用户头像
	
	/** 等级条目  */
	private View level0Node;
	private View level1Node;
	private View level2Node;
	private View level3Node;
	private View level4Node;
	/** 等级文本 */
	private TextView level0Text;
	private TextView level1Text;
	private TextView level2Text;
	private TextView level3Text;
	private TextView level4Text;
	/** 等级勋章  */
	private ImageView level0Icon;
	private ImageView level1Icon;
	private ImageView level2Icon;
	private ImageView level3Icon;
	private ImageView level4Icon;
	
	/** 醒目标记  */
	private View marker0;
	private View marker1;
	private View marker2;
	private View marker3;
	private View marker4;
	
	/** 头像标记 */
	private ImageView badgeView;
	
	/**
	 * Selects the onLayout case; grades 1 to 4 progress from thresholds[grade-1] to
	 * thresholds[grade], grade 5 pins the bubble to the top node, and 0 or any other value leaves
	 * it at the start.
	 */
	private int grade = 0;//会员等级
	/** 成长值等级阈值的数字列表 */
	private List<Integer> thresholds = new ArrayList<Integer>();
	/** 用户当前成长值  */
	private int currentGrowth;
	/** 屏幕尺寸  */
	private int[] screenSize;
	
	public VipSystemView(Context context) {
		this(context, null);
	}
	
	public VipSystemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public VipSystemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews();
	}
	
	private void initViews(){
		// Inflating against this view without attaching gives FrameLayout params while keeping a
		// direct reference to the root; addView below attaches it.
		levelListView=LayoutInflater.from(getContext()).inflate(R.layout.view_vip_system, this, false);
		
		level0Node=levelListView.findViewById(R.id.level0_node);
		level0Icon=(ImageView) levelListView.findViewById(R.id.level0_icon);
		level0Text=(TextView) levelListView.findViewById(R.id.level0_text);
		
		level1Node=levelListView.findViewById(R.id.level1_node);
		level1Icon=(ImageView) levelListView.findViewById(R.id.level1_icon);
		level1Text=(TextView) levelListView.findViewById(R.id.level1_text);
		
		level2Node=levelListView.findViewById(R.id.level2_node);
		level2Icon=(ImageView) levelListView.findViewById(R.id.level2_icon);
		level2Text=(TextView) levelListView.findViewById(R.id.level2_text);
		
		level3Node=levelListView.findViewById(R.id.level3_node);
		level3Icon=(ImageView) levelListView.findViewById(R.id.level3_icon);
		level3Text=(TextView) levelListView.findViewById(R.id.level3_text);

		level4Node=levelListView.findViewById(R.id.level4_node);
		level4Icon=(ImageView) levelListView.findViewById(R.id.level4_icon);
		level4Text=(TextView) levelListView.findViewById(R.id.level4_text);
		
		marker0=levelListView.findViewById(R.id.marker0);
		marker1=levelListView.findViewById(R.id.marker1);
		marker2=levelListView.findViewById(R.id.marker2);
		marker3=levelListView.findViewById(R.id.marker3);
		marker4=levelListView.findViewById(R.id.marker4);
		addView(levelListView);//将布局置入控件
		
		bubbleView=LayoutInflater.from(getContext()).inflate(R.layout.view_vip_grade_user_item, this, false);
		bubbleAvatarView=(CircleImageView) bubbleView.findViewById(R.id.bubble_avatar_view);
		badgeView=(ImageView) bubbleView.findViewById(R.id.badge_view);
		addView(bubbleView);//将布局置入控件
		
		screenSize=DisplayUtil.getScreenSize(getContext());
		// Defaults until setVipInfo replaces them.
		thresholds.add(0);
		thresholds.add(3000);
		thresholds.add(20000);
		thresholds.add(200000);
		thresholds.add(1000000);
		//应用VIP皮肤主题(勋章、边框)
		VipHelper.applyVipIcons(level0Icon, level1Icon, level2Icon, level3Icon, level4Icon, marker0, marker1, marker2, marker3, marker4);
		VipHelper.applyVipBorder(bubbleAvatarView, badgeView);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// super first places both children by FrameLayout rules; the bubble is then laid out again
		// at the computed position.
		super.onLayout(changed, left, top, right, bottom);
		//更新提示气泡位置
		int level = grade;
		float percent = 0;
		float width = 0;
		int maxTop;//起点顶部
		
		// maxTop is the top of the node where the grade's band starts, width is the vertical
		// distance to the next node up, and percent is the fraction of the band reached; case 5
		// leaves width and percent at 0.
		switch (level) {
			case 0:
				maxTop=level0Node.getTop();//等级起点顶部
				width=0;
				percent=0;
				break;

			case 1:
				maxTop=level0Node.getTop();//等级起点顶部
				width=level0Node.getTop()-level1Node.getTop();
				// Example: thresholds 0 and 300 with growth 150 give percent 0.5.
				percent=(currentGrowth-thresholds.get(0))/(float)(thresholds.get(1)-thresholds.get(0));
				break;

			case 2:
				maxTop=level1Node.getTop();//等级起点顶部
				width=level1Node.getTop()-level2Node.getTop();
				percent=(currentGrowth-thresholds.get(1))/(float)(thresholds.get(2)-thresholds.get(1));
				break;
				
			case 3:
				maxTop=level2Node.getTop();//等级起点顶部
				width=level2Node.getTop()-level3Node.getTop();
				percent=(currentGrowth-thresholds.get(2))/(float)(thresholds.get(3)-thresholds.get(2));
				break;
				
			case 4:
				maxTop=level3Node.getTop();//等级起点顶部
				width=level3Node.getTop()-level4Node.getTop();
				percent=(currentGrowth-thresholds.get(3))/(float)(thresholds.get(4)-thresholds.get(3));
				break;
			case 5:
				maxTop=level4Node.getTop();
				break;
			default:
				maxTop=level0Icon.getTop();
				width=0;
				percent=0;
				break;
		}
		
		// Integer division on the width comes first; with width 1080, grade 2 and percent 0.5 this
		// gives 108 + 216 + 108 = 432, and grades 0 and 1 both start at 108 because of Math.max.
		float bubbleX = screenSize[0] / 10 + screenSize[0] / 5 * Math.max(0, level - 1)
				+ screenSize[0] / 5 * percent;
		// Interpolates upward from the band's start node, e.g. maxTop 800, width 200 and percent
		// 0.5 give 700, then 712 after the 12px offset.
		float bubbleY = maxTop - width *percent;
		bubbleY = bubbleY+12f;//偏移量
		// The bubble is centred on bubbleX with its bottom edge at bubbleY, using the size
		// FrameLayout measured for it.
		bubbleView.layout((int)(bubbleX-bubbleView.getMeasuredWidth()/2), 
						   (int)(bubbleY-bubbleView.getMeasuredHeight()), (int)(bubbleX+bubbleView.getMeasuredWidth()/2), (int)bubbleY);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	/**
	 * 设置VIP会员信息
	 */
	public void setVipInfo(VipInfoTag vipInfo, List<Integer> levelThresholds, int levelId){
		this.grade=vipInfo.getGrade();
		// Growth is scaled by 10 to match the thresholds, which are divided by 10 below, so
		// percent compares values in the same unit.
		this.currentGrowth=Integer.parseInt(StringUtil.formatDouble(vipInfo.getGrowth()*1.0/10));
		
		this.thresholds.clear();
		Integer t;
		for (int i = 0; i < levelThresholds.size(); i++) {
			t = levelThresholds.get(i);
			this.thresholds.add(t/10);
		}
		
		// levelThresholds needs at least five entries, or get throws IndexOutOfBoundsException
		// here.
		this.level0Text.setText(String.valueOf(thresholds.get(0)));
		this.level1Text.setText(String.valueOf(thresholds.get(1)));
		this.level2Text.setText(String.valueOf(thresholds.get(2)));
		this.level3Text.setText(String.valueOf(thresholds.get(3)));
		this.level4Text.setText(String.valueOf(thresholds.get(4)));
		
		if(AccountManager.getInstance().isLoggedIn()){
			ImageLoadUtil.displayImage(bubbleAvatarView, AccountManager.getInstance().getAvatar(),
					R.drawable.avatar_default, true, true);
		}
		// Triggers onLayout, which moves the bubble to match the new grade and growth.
		requestLayout();
	}
}
