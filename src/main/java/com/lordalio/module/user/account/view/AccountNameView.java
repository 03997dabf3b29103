/*
 * Shows a user's nickname on one line followed by optional icons for authentication, signed-writer
 * (fire), VIP badge and reader grade, in that order. The constructors read text size and color
 * from styled attributes and build every child once. bindUser then picks how the name is colored,
 * shows or hides and sets each icon, and may call adjustIconSizes to scale the visible icons to
 * the text height. setUserWithKeyword stores a keyword and highlight color in fields that stay set
 * for later setUser and bindUser calls, and while the keyword is non-empty it decides how the name
 * is drawn.
 */
package com.lordalio.module.user.account.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;
import com.lordalio.content.bean.user.TagUser;
import com.lordalio.module.user.vip.VipHelper;

public class AccountNameView  extends LinearLayout {

	/**
	 * Public and also returned by getTvName, so callers can restyle the name directly.
	 */
	public TextView	nameText;
	private ImageView vipBadge;
	private ImageView gradeIcon;
	private ImageView authIcon;
	private ImageView fireIcon;
	
	//布局参数
	private LinearLayout.LayoutParams vipParams;
	/**
	 * Kept as fields because adjustIconSizes writes width and height into these same objects after
	 * they were passed to setLayoutParams.
	 */
	private LinearLayout.LayoutParams gradeParams;
	private LinearLayout.LayoutParams authParams;
	private LinearLayout.LayoutParams fireParams;

	private Context context;

	/**
	 * A plain number applied in dp units, read with getInt rather than as a dimension; values
	 * under 20 also allow icon resizing in bindUser.
	 */
	private int textSize;
	private int textColor;

	/**
	 * Written only by setUserWithKeyword and used only when keyword is non-empty.
	 */
	private int highlightColor;
	private String keyword;
	
	
	/**
	 * This constructor has no attributes, so textSize and textColor take the same defaults as
	 * the attribute constructor.
	 */
	public AccountNameView(Context context) {
		this(context, null);
	}
	
	public AccountNameView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AccountNameView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		// With the one-argument constructor attrs is null, so the defaults below apply.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AccountNameViewAttrs);
		textSize = typedArray.getInt(R.styleable.AccountNameViewAttrs_nameTextSize, 15);
		textColor = typedArray.getColor(R.styleable.AccountNameViewAttrs_nameTextColor, context.getResources().getColor(R.color.black_text_content));
		// The values are already copied into fields, so the array can be recycled before the
		// children are built.
		typedArray.recycle();
		initViews();
	}

	private void initViews() {

		//添加整体布局
		this.setBackgroundColor(getResources().getColor(com.ixneren.gluepudding.R.color.transparent));
		this.setGravity(Gravity.CENTER_VERTICAL);// 设置垂直居中
		this.setOrientation(HORIZONTAL);// 设置线性布局
		
        //添加用户名
 		nameText = new TextView(context);
 		// Weight 1 lets the name take the width the icons leave, and single-line with end ellipsis
 		// cuts a long name so the icons stay in view; the placeholder text stays until bindUser
 		// runs.
 		nameText.setSingleLine(true);
 		nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
 		nameText.setTextColor(textColor);
 		nameText.setEllipsize(TextUtils.TruncateAt.END);
 		nameText.setText("用户名");
 		LinearLayout.LayoutParams textViewLpParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
 		textViewLpParams.weight = 1.0f;
 		nameText.setLayoutParams(textViewLpParams);
 		// The order of addView calls sets the on-screen order: name, auth, fire, VIP, grade.
 		addView(nameText);
        
 		//添加认证图标
 		authIcon = new ImageView(context);
 		authIcon.setScaleType(ScaleType.FIT_CENTER);
		authParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Each icon gets the same 2dp left gap from the item before it.
		authParams.setMargins(DisplayUtil.dip2px(context, 2),0,0,0);
		authIcon.setLayoutParams(authParams);
        addView(authIcon);

        //添加火图标
 		fireIcon = new ImageView(context);
 		fireIcon.setScaleType(ScaleType.FIT_CENTER);
		fireParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		fireParams.setMargins(DisplayUtil.dip2px(context, 2),0,0,0);
		fireIcon.setLayoutParams(fireParams);
        addView(fireIcon);
        
        //添加VIP图标
 		vipBadge = new ImageView(context);
 		vipBadge.setScaleType(ScaleType.FIT_CENTER);
		vipParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		vipParams.setMargins(DisplayUtil.dip2px(context, 2),0,0,0);
		vipBadge.setLayoutParams(vipParams);
        addView(vipBadge);
	
        //添加等级图标
 		gradeIcon = new ImageView(context);
 		gradeIcon.setScaleType(ScaleType.FIT_CENTER);
		gradeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		gradeParams.setMargins(DisplayUtil.dip2px(context, 2),0,0,0);
		gradeIcon.setLayoutParams(gradeParams);
        addView(gradeIcon);
	}

	/**
	 * 功能:调整图标的大小
	 *
	 */
	private void adjustIconSizes() {
		// 记住VIP图标的高和宽的比例，后面会用到
		Drawable vipIcon = getResources().getDrawable(R.drawable.icon_writer_vip_1);
		int iconW = vipIcon.getIntrinsicWidth();
		int iconH = vipIcon.getIntrinsicHeight();
		double sizeRate = iconW*1.0/iconH;

		// 首先我们要得到TextView内容的高度
		int textContentHeight = nameText.getMeasuredHeight();
		// Before the first layout the measured height is 0, so measure(0, 0) measures the text
		// unconstrained to get its natural height.
		if (textContentHeight == 0) {
			nameText.measure(0, 0);
			textContentHeight = nameText.getMeasuredHeight();
		}

		// Height is capped at the drawable's own height: with iconH 45 and text 20 the result is
		// 20, so VIP and grade become 40x20 at ratio 2.0, and auth and fire become 20x20 squares.
		int newHeight = Math.min(iconH, (int) (textContentHeight * 1.0f));
		// Only visible icons are resized, so bindUser must set visibility before calling this
		// method.
		if (vipBadge.getVisibility() == VISIBLE) {
			vipParams.height = newHeight;
			vipParams.width = (int) (newHeight * sizeRate);
		}
		if (gradeIcon.getVisibility()==VISIBLE){
			gradeParams.height = newHeight;
			gradeParams.width = (int) (newHeight * sizeRate);
		}
		if (authIcon.getVisibility()==VISIBLE){
			authParams.width = newHeight;
			authParams.height = newHeight;
		}
		if (fireIcon.getVisibility()==VISIBLE){
			fireParams.width = newHeight;
			fireParams.height = newHeight;
		}

	}

	public TextView getTvName(){
		return nameText;
	}

	/** 绑定用户数据
	 *
	 * @param user
	 */
	public  void setUser(TagUser user) {
		bindUser(user,false);
	}

	public  void setUserWithKeyword(TagUser user,String keyword,int highlightColor) {
		if (user!=null){
			this.keyword = keyword;
			this.highlightColor=highlightColor;
			setUser(user);
		}
	}



	/** 绑定用户数据
	 * @param user
	 * @param needHighlightLandlord 是否需要高亮楼主
	 */
	public  void bindUser(final TagUser user,boolean needHighlightLandlord) {
		// A null user returns early, leaving the previous name and icons in place.
		if (user==null){
			return;
		}
		//从用户数据中重新提取属性
		boolean hasFireBadge = user.fire_signed==1;

		// Each flag stays false when the matching info object is null.
		boolean writerAnnual = false,readerAnnual = false,svipAnnual=false;
		boolean writerVip = false,readerVip = false,svipVip = false;
		if (user.getVip_writer_info()!=null){
			//作者信息
			writerAnnual = user.getVip_writer_info().isAnnualVip();
			writerVip = user.getVip_writer_info().isVip();
		}
		if (user.getVip_reader_info()!=null){
			//读者信息
			 readerAnnual = user.getVip_reader_info().isAnnualVip();
			 readerVip = user.getVip_reader_info().isVip();
		}
		if (user.getSvipInfo()!=null){
			//SVIP信息
			 svipAnnual = user.getSvipInfo().isAnnualVip();
			 svipVip = user.getSvipInfo().isVip();
		}
		if (user!=null){
			// A keyword takes priority: the name is rebuilt as a highlighted span, and the text
			// color is left as it was last set.
			if (!TextUtils.isEmpty(keyword)){
				String nickName = user.getNickName();
				nameText.setText(StringUtil.getSpanText(nickName,keyword,highlightColor));
			}else if (!needHighlightLandlord&&!readerAnnual&&!writerAnnual&&!svipAnnual){
				nameText.setTextColor(textColor);
				nameText.setText(user.getNickName());
			}else{
				// Otherwise the name is red; if it contains the 【楼主】 marker, red runs from 0 to
				// its last occurrence and the rest is normal color, e.g. "Tom【楼主】" has lastIndex
				// 3, so "Tom" is red.
				String nickName = user.getNickName();
				if (nickName!=null &&nickName.contains("【楼主】")){
					int lastIndex = nickName.lastIndexOf("【楼主】");
					SpannableStringBuilder style=new SpannableStringBuilder(nickName);
					style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.landlord_red)),0,lastIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					style.setSpan(new ForegroundColorSpan(textColor),lastIndex,nickName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					nameText.setText(style);
				}else{
					nameText.setTextColor(context.getResources().getColor(R.color.landlord_red));
					nameText.setText(user.getNickName());
				}
			}
			// Levels default to 0 when the info is missing.
			int writerLevel = (user.getVip_writer_info()!=null)?user.getVip_writer_info().getGrade():0;
			int readerLevel = (user.getVip_reader_info()!=null)?user.getVip_reader_info().getGrade():0;
			// The badge shows for a writer VIP or SVIP, and VipHelper picks its image from the
			// whole user.
			if (writerVip||svipVip){
				vipBadge.setVisibility(VISIBLE);
				int badge_id = VipHelper.getVipIconIdForUser(getContext(),user);
				vipBadge.setImageResource(badge_id);
			} else{
				vipBadge.setVisibility(GONE);
			}

			// 显示读者等级
			if (readerLevel > 0 && readerVip) {
				gradeIcon.setVisibility(VISIBLE);
				int iconResId = 0;
				if ( readerVip) {
					// The drawable is found by name, e.g. reader level 3 looks up icon_dvip_3;
					// getIdentifier returns 0 when no such resource exists.
					iconResId = getResources().getIdentifier("icon_dvip_" + readerLevel, "drawable", this.context.getPackageName());
				}else{
					iconResId = getResources().getIdentifier("icon_gray_dvip_" + (readerLevel == 0?1:readerLevel), "drawable", this.context.getPackageName());
				}
				gradeIcon.setImageResource(iconResId);
			} else {
				gradeIcon.setVisibility(GONE);
			}

			// 显示是否认证用户
			boolean isWriter = user.isAuth();
			if (isWriter) {
				authIcon.setImageResource(R.drawable.icon_writer_yr);
				authIcon.setVisibility(VISIBLE);
			} else {
				authIcon.setVisibility(GONE);
			}

			// 显示是否签约作家
			if (hasFireBadge) {
				fireIcon.setImageResource(R.drawable.icon_signed_writer_list);
				fireIcon.setVisibility(VISIBLE);
			} else {
				fireIcon.setVisibility(GONE);
			}

			// 调整图标大小
			if (textSize<20&&(writerLevel != 0 || readerLevel != 0 || isWriter)) {
				adjustIconSizes();
			}

		}
	}


}
