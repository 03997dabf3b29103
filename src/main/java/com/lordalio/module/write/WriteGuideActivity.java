/*
 * Shows a full-screen guide overlay whose pages come from a JSON list stored in shared
 * preferences. initData parses that list into WriteGuide entries, MyPagerAdapter builds one
 * GuideView per entry and decodes each page image and button image from the guide folder, and the
 * ViewPager loops through the pages without end. Three animator sets chain through onAnimationEnd:
 * the opening fade reveals the pager, and the close icon starts the pager slide-out, which is
 * followed by the fade-out that finishes the activity. Tapping a page's button opens that entry's
 * target and closes the guide, and onDestroy detaches the drawables and recycles every decoded
 * bitmap.
 */
package com.lordalio.module.write;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixneren.gluepudding.util.FileUtil;
import com.ixneren.gluepudding.util.JSONUtil;
import com.lordalio.R;
import com.lordalio.config.PathConfig;
import com.lordalio.content.bean.WriteGuide;
import com.lordalio.content.local.TangYuanSharedPrefUtils;
import com.lordalio.module.common.typ.TypParser;
import com.lordalio.module.common.typ.WriteRouter;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.umeng.AnalyticsTools;
import com.lordalio.util.StringUtils;
import com.lordalio.util.ViewUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WriteGuideActivity extends AnalyticsSupportActivity implements Animator.AnimatorListener{
	TangYuanSharedPrefUtils sharedPrefUtil;
	private ViewPager mViewPaper;
	private MyPagerAdapter mPagerAdapter;
	private FrameLayout fl_parent;
	/**
	 * Holds the parsed entries in JSON order; the two bitmap arrays use the same indexes.
	 */
	private List<WriteGuide> datas = new ArrayList<WriteGuide>();
	private List<View> viewdatas = new ArrayList<View>();
	AnimatorSet openForkAnimatorSet; 
	AnimatorSet closeViewPagerAnimatorSet;
	AnimatorSet closeForkAnimatorSet;
	/**
	 * An element stays null when its file could not be decoded, and instantiateItem then leaves
	 * that background unset.
	 */
	private Bitmap pagerBitmaps[],btnBitmaps[];
	@SuppressLint("InlinedApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_write_guide);
		// Stretches the window to fill the screen in both directions.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		AnalyticsTools.onEvent(this, "show_writeguide");
		initView();
		initData();
		setListener();
		// startAnimator and stopAnimator only build the animator sets. They must run before
		// openForkAnimatorSet starts and before any close click, because both of those use the
		// fields these methods assign.
		startAnimator();
		stopAnimator();
		openForkAnimatorSet.start();
	}
	
	private void startAnimator() {
		openForkAnimatorSet = new AnimatorSet();
		// Fades the close icon from 0.1 to 1 and the root view from 0 to 0.6 over 50 ms; when this
		// set ends, the pager is made visible.
		openForkAnimatorSet.playTogether(
			ObjectAnimator.ofFloat(findViewById(R.id.iv_close), "alpha", new float[]{0.1f,1.f}),
			ObjectAnimator.ofFloat(findViewById(R.id.root_view), "alpha", new float[]{0.f,0.6f})
		);
		openForkAnimatorSet.setDuration(50);
		openForkAnimatorSet.addListener(this);
	}
	
	private void stopAnimator(){
		closeViewPagerAnimatorSet = new AnimatorSet();
		// Moves the pager 2000 px up in 1 ms, which hides it almost at once before the fade-out
		// begins.
		closeViewPagerAnimatorSet.playTogether(
				ObjectAnimator.ofFloat(findViewById(R.id.viewpager), "translationY", new float[]{0.f,-2000.f})
				);
		closeViewPagerAnimatorSet.setDuration(1);
		closeViewPagerAnimatorSet.addListener(this);
		closeForkAnimatorSet = new AnimatorSet();
		// Reverses the opening fade, with each animator given its own 50 ms duration.
		closeForkAnimatorSet.playTogether(
			ObjectAnimator.ofFloat(findViewById(R.id.iv_close), "alpha", new float[]{1.f,0.f}).setDuration(50),
			ObjectAnimator.ofFloat(findViewById(R.id.root_view), "alpha", new float[]{0.6f,0.f}).setDuration(50)
		);
		closeForkAnimatorSet.addListener(this);
	}
			



	private void initView() {
		fl_parent = (FrameLayout)findViewById(R.id.vf_content);
		mViewPaper = (ViewPager)findViewById(R.id.viewpager);
		ViewUtils.setImageSize(this, findViewById(R.id.viewpager), 560, 750, 0.75);
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	private void initData() {
		LinearLayout.LayoutParams vLayout = new LinearLayout.LayoutParams (
		LinearLayout.LayoutParams.WRAP_CONTENT,
		LinearLayout.LayoutParams.WRAP_CONTENT 
		);
		try {
			String writeguidejson=TangYuanSharedPrefUtils.getInstance().getWriteguideJson();
			JSONArray jArray;
			// With no stored JSON the method returns before the bitmap arrays and the adapter
			// exist, so the pager stays empty; recycle() copes with those nulls.
			if(!StringUtils.isEmpty(writeguidejson)){
				jArray= new  JSONArray(writeguidejson);
			}else{
				return;
			}
			int length= jArray==null?0:jArray.length();
			for(int i=0; i< length; i++){
				JSONObject objJson =jArray.getJSONObject(i); 
				WriteGuide writeguide=new WriteGuide();
				writeguide.setButton_image(JSONUtil.getString(objJson,"button_image"));
				writeguide.setImage(JSONUtil.getString(objJson,"image"));
				writeguide.setTarget(JSONUtil.getString(objJson, "target"));
				datas.add(writeguide);
			}
			// The arrays are sized after parsing and before the adapter is created, because the
			// adapter's constructor fills them by index.
			pagerBitmaps=new Bitmap[datas.size()];
			btnBitmaps=new Bitmap[datas.size()];
			mPagerAdapter = new MyPagerAdapter();
			mViewPaper.setAdapter(mPagerAdapter);
			// Starting far from zero lets the user swipe in both directions. With three entries
			// there are six views: 60001 % 6 = 1, and position 1 maps to entry 0. With two
			// entries, 60001 % 2 = 1 shows the second entry.
			mViewPaper.setCurrentItem(60001);
			mViewPaper.setOffscreenPageLimit(2);
			int pagemargin = getResources().getDimensionPixelSize(R.dimen.page_margin);
			mViewPaper.setPageMargin(pagemargin);
			mViewPaper.setOnPageChangeListener(new MyOnPageChangeListener());
			// Touches on the surrounding container are forwarded to the pager, so swipes that
			// start outside the pager's bounds still turn pages.
			fl_parent.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return mViewPaper.dispatchTouchEvent(event);
				}
			});
		} catch ( JSONException e) { 
			// A malformed entry stops parsing at that point; the entries read so far remain in
			// datas, but the arrays and the adapter are not created.
			e.printStackTrace(); 
		} 
	}
	
	private void setListener() {
		findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts the closing chain; the activity finishes only after both close animations
				// have ended.
				closeViewPagerAnimatorSet.start();
			}
		});
		
		
	}
	 
	class MyPagerAdapter extends PagerAdapter{
		
		/**
		 * Shadows the activity's field of the same name; recycle() reads this list through
		 * mPagerAdapter.
		 */
		private List<View> viewdatas = new ArrayList<View>();
		
		public MyPagerAdapter(){
			this.initData();
		}
		/**
		 * 根据引导数据生成相同数量的GuideView，并加载对应位图
		 */
		private void initData(){
			int count =(datas==null?0:datas.size());
			
			/**
			 * 根据是否为3个判断是否执行该代码
			 */
			if(count==3){
				GuideView guideView = new GuideView(WriteGuideActivity.this);
				guideView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,AbsListView.LayoutParams.WRAP_CONTENT));
				guideView.setTag(datas.get(2).getImage());
				viewdatas.add(guideView);
			}
			
			
			for(int i = 0 ;i< count;i++){
				GuideView guideView = new GuideView(WriteGuideActivity.this);
				guideView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,AbsListView.LayoutParams.WRAP_CONTENT));
				guideView.setTag(datas.get(i).getImage());
				viewdatas.add(guideView);
				/**
				 * 设置位图数据
				 */
				Bitmap bitMapForImageView=null,bitMapForButton=null;
				// Only the file name of the stored image path is used; the bitmap is read from
				// that name under PathConfig.WRITE_GUIDE_PAHT.
				File imageFile= new File(datas.get(i).getImage());
				bitMapForImageView = BitmapFactory.decodeFile(PathConfig.WRITE_GUIDE_PAHT + "/" + imageFile.getName());
				pagerBitmaps[i]=bitMapForImageView;
				// A failed decode means the local file is missing or unreadable, so the file is
				// deleted in the background; the null element stays in the array.
				if(bitMapForImageView==null){
					this.deleteBrokenFile(PathConfig.WRITE_GUIDE_PAHT + "/" + imageFile.getName());
				}
				imageFile=new File(datas.get(i).getButton_image());
				bitMapForButton = BitmapFactory.decodeFile(PathConfig.WRITE_GUIDE_PAHT + "/" + imageFile.getName());
				btnBitmaps[i]=bitMapForButton;
				if(bitMapForButton==null){
					this.deleteBrokenFile(PathConfig.WRITE_GUIDE_PAHT + "/" + imageFile.getName());
				}
			}
			if(count==3){
				GuideView guideView0 = new GuideView(WriteGuideActivity.this);
				guideView0.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,AbsListView.LayoutParams.WRAP_CONTENT));
				guideView0.setTag(datas.get(0).getImage());
				viewdatas.add(guideView0);
				
				GuideView guideView1 = new GuideView(WriteGuideActivity.this);
				guideView1.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,AbsListView.LayoutParams.WRAP_CONTENT));
				guideView1.setTag(datas.get(1).getImage());
				viewdatas.add(guideView1);
			}
			
		}
		
		/**
		 * Pages are never removed from the container here; instead, instantiateItem detaches a
		 * view from its old parent before adding it again.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Folds the huge pager position into the view list, for example 60003 % 6 = 3 when
			// there are six views.
			position = position % viewdatas.size();
			int act_position=position;
			// With three entries this maps a view index to a data index that matches the 2, 0, 1,
			// 2, 0, 1 order built in initData, so position 4 gives entry 0. For any other count
			// the view index is the data index.
			switch(datas.size()==3?position:-1){
				case 0:
					act_position=2;
					break;
				case 1:
					act_position=0;
					break;
				case 2:
					act_position=1;
					break;
				case 3:
					act_position=2;
					break;
				case 4:
					act_position=0;
					break;
				case 5:
					act_position=1;
					break;
				default:
					break;	
			}
			GuideView itemView = (GuideView)viewdatas.get(position);
			if(pagerBitmaps[act_position]!=null)
				 itemView.setImageBackGroundDrawable(new BitmapDrawable(getResources(), pagerBitmaps[act_position]));
			if(btnBitmaps[act_position]!=null)
				 itemView.setButtonBackGroundDrawable(new BitmapDrawable(getResources(), btnBitmaps[act_position]), datas.get(act_position).getTarget());
			   
				
			
			// addView fails on a view that still has a parent, and the same view object comes back
			// for every position that is congruent modulo the list size.
			if (itemView.getParent() != null) {
				ViewGroup parent = (ViewGroup) itemView.getParent();
				parent.removeView(itemView);
			}
			container.addView(itemView);
			return itemView;
		}

		@Override
		public int getCount() {
			// Returning MAX_VALUE makes the pager practically endless, and instantiateItem folds
			// positions back with the modulo.
			return viewdatas.isEmpty()?0:Integer.MAX_VALUE;
		}
		
		/**
		 * 判断是否为将当前滑动中的view返回来使用
		 */
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		/**
		 * The deletion runs on a new thread so the file work stays off the UI thread.
		 */
		public void deleteBrokenFile(final String filePath) {
			new Thread(new Runnable() {
				public void run() {
					FileUtil.deleteFile(filePath);
				}
			}).start();
		}	
	}
	
	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			// Redraws the container on each scroll step.
			if (fl_parent != null) {
				fl_parent.invalidate();
			}
		}

		@Override
		public void onPageSelected(int arg0) {
		}
	}
	
	class GuideView extends LinearLayout {
		private ImageView iv;
		private Button btn;
		private Context context;
		
		public GuideView(Context context, AttributeSet attrs) {
			super(context, attrs);
			this.context=context;
			initView();
		}
		
		public GuideView(Context context) {
			super(context);
			this.context=context;
			initView();
		}
		
		private void initView() {
			// The layout is inflated with this view as its root, so iv and btn become children of
			// the GuideView.
			LayoutInflater inflater =  (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View rootView = inflater.inflate(R.layout.item_write_guide, this);
			iv = (ImageView)rootView.findViewById(R.id.iv);
			btn = (Button)rootView.findViewById(R.id.btn);
			ViewUtils.setImageSize(WriteGuideActivity.this, btn, 398, 115, 0.35);
		}
		
		public void setImageBackGroundDrawable(Drawable background) {
			iv.setBackgroundDrawable(background);
		}
		
		/**
		 * Each call replaces the button's click listener, so the target used is always the one
		 * from the latest call.
		 */
		public void setButtonBackGroundDrawable(Drawable background,final String target) {
			btn.setBackgroundDrawable(background);
			btn.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The target is rewritten by WriteRouter.handleTypUrlDirectCreateBook and
					// passed to TypParser.parseTarget; the event is then logged and the guide
					// closes without the close animation.
					TypParser.parseTarget(context, WriteRouter.handleTypUrlDirectCreateBook(target));
					AnalyticsTools.onEvent(context, "writeguide");
					WriteGuideActivity.this.finish();
				}
			});
			
		}
	}
	
	
	@Override
	public void onAnimationStart(Animator animation) {
	}
	@Override
	public void onAnimationEnd(Animator animation) {
		// The handler tells the three sets apart by identity, because the activity is the listener
		// for all of them.
		if(animation==openForkAnimatorSet){
			findViewById(R.id.viewpager).setVisibility(View.VISIBLE);
		}
		if(animation==closeViewPagerAnimatorSet){
			closeForkAnimatorSet.start();
		}
		if(animation==closeForkAnimatorSet){
			this.finish();
		}
	}
	@Override
	public void onAnimationCancel(Animator animation) {}
	@Override
	public void onAnimationRepeat(Animator animation) {}
	
	
	/**
	 * The back key does nothing, so the guide can only be left through the close icon or a page
	 * button.
	 */
	@Override
    public void onBackPressed() {
    }
	
	@Override
	protected void onDestroy() {
		// Bitmaps are released before the superclass tears the activity down.
		recycle();
		super.onDestroy();
	}

	/**
	 * The views drop their drawables first so that nothing draws a bitmap after it has been
	 * recycled. Each bitmap is checked for null and isRecycled, so a missing image or a repeated
	 * pass does no harm.
	 */
	private void recycle() {
		int i=0,length=0;
		/**
		 * 释放viewdatas中的图片
		 */
		for(i=0;mPagerAdapter != null && i < mPagerAdapter.viewdatas.size(); i++) {
			GuideView guideView = (GuideView)mPagerAdapter.viewdatas.get(i);
			if(guideView!= null){ 
			  guideView.setImageBackGroundDrawable(null);
			  guideView.setButtonBackGroundDrawable(null, null);
			}
		}
		/**
		 * 释放pageBitmaps中的图片
		 */
		if(pagerBitmaps != null){
			length=pagerBitmaps.length;
			for(i=0;i< length;i++){
				if(pagerBitmaps[i] != null && !pagerBitmaps[i].isRecycled()){
					pagerBitmaps[i].recycle();
				}
			}
		}
		/**
		 * 释放btnBitmaps中图片
		 */
		if(btnBitmaps != null){
			length = btnBitmaps.length;
			for(i=0; i < length; i++){
				if(btnBitmaps[i]!= null && !btnBitmaps[i].isRecycled()){
					btnBitmaps[i].recycle();
				}
			}
		}
		// Clears only the activity's own list; the adapter's list is left as it is.
		viewdatas = null;
	}
}
