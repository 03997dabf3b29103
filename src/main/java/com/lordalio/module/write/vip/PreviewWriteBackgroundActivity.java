/*
 * Lets the user flip through all editor background skins full-screen and apply one. onCreate reads
 * the starting skin code, then builds two lists in the same order: the skins and one ImageView per
 * skin. initView jumps the pager to the skin whose code matches. A page-change listener keeps
 * currentIndex, skinCode and the grade label in step with the visible page, and the previous and
 * next buttons move the pager within bounds. Apply runs the login, VIP and grade checks for skins
 * whose VIP level is above zero. It then posts OnAdoptEditBackgroundMessage, stores the skin code
 * in shared prefs and finishes.
 */
package com.lordalio.module.write.vip;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.R;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.content.session.AccountManager;
import com.lordalio.message.vip.OnAdoptEditBackgroundMessage;
import com.lordalio.module.common.CommonDialogs;
import com.lordalio.module.common.dialog.CommonDialog;
import com.lordalio.module.user.vip.MyVipActivityNew;
import com.lordalio.module.user.vip.VipGradeActivity;
import com.lordalio.module.write.skins.BaseSkin;
import com.lordalio.module.write.skins.DreamForestSkin;
import com.lordalio.module.write.skins.GrassSkin;
import com.lordalio.module.write.skins.IceCastleSkin;
import com.lordalio.module.write.skins.SkinClassic;
import com.lordalio.module.write.skins.SkinDefault;
import com.lordalio.module.write.skins.SkinFresh;
import com.lordalio.module.write.skins.SkinNight;
import com.lordalio.module.write.skins.SkinWarm;
import com.lordalio.module.write.skins.SkinZ1;
import com.lordalio.module.write.skins.SkinZ2;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PreviewWriteBackgroundActivity extends AnalyticsSupportActivity implements View.OnClickListener {

	private ImageView backButton;
	private ImageView previousButton;
	private ImageView nextButton;
	private View applyButton;

	private ViewPager viewPager;
	private TextView gradeText;

	/**
	 * Parallel to skinViews: addSkin appends to both, so an index means the same skin in each
	 * list.
	 */
	private List<BaseSkin> skins = new ArrayList<BaseSkin>();
	private List<ImageView> skinViews = new ArrayList<ImageView>();
	
	private SkinPagerAdapter skinAdapter;
	
	/**
	 * Starts as the intent's code and is then updated on every page change.
	 */
	private String skinCode;
	/**
	 * Index into skins of the page on screen; it stays 0 when the starting code is blank or
	 * matches no skin.
	 */
	private int currentIndex;
	
	public static void actionStart(Context context, String skinCode) {
		Intent intent = new Intent(context, PreviewWriteBackgroundActivity.class);
		intent.putExtra("extra_skincode", skinCode);
		context.startActivity(intent);
	}

	private void initView() {
		backButton = (ImageView) findView(R.id.back_button);
		previousButton = (ImageView) findView(R.id.previous_button);
		nextButton = (ImageView) findView(R.id.next_button);
		applyButton = findView(R.id.apply_button);
		gradeText = (TextView) findView(R.id.grade_textview);
		viewPager = (ViewPager) findView(R.id.viewpager);

		skinAdapter = new SkinPagerAdapter();
		viewPager.setAdapter(skinAdapter);
		// With a blank or unmatched code, the pager stays on the first page and gradeText is left
		// as the layout set it.
		if(StringUtil.isNotBlank(skinCode)) {
			for(int i = 0; i < skins.size(); i++) {
				BaseSkin skin = skins.get(i);
				if(skin.skinCode.equals(skinCode)) {
					currentIndex = i;
					
					// The page listener is attached only later in setActionListener, so the label
					// for this starting page is set here by hand.
					viewPager.setCurrentItem(i);
					
					if(skin.vip) {
						gradeText.setVisibility(View.VISIBLE);
						// For example, a skin of level 2 shows "Zvip2".
						gradeText.setText("Zvip" + skin.getVipLevel());
					} else {
						gradeText.setVisibility(View.GONE);
					}
					break;
				}
			}				
		}		
	}

	private void setActionListener() {
		backButton.setOnClickListener(this);
		applyButton.setOnClickListener(this);
		previousButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		// Attached after initView's jump, so that jump does not reach this listener.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Keeps skinCode and currentIndex in step with the visible page. Apply saves the
				// code of the skin at currentIndex.
				BaseSkin skin = skins.get(position);
				skinCode = skin.skinCode;
				currentIndex = position;
				
				if(skin.vip) {
					gradeText.setVisibility(View.VISIBLE);
					gradeText.setText("Zvip" + skin.getVipLevel());
				} else {
					gradeText.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});

	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			onBackPressed();
			break;
		case R.id.previous_button:
			// Clamped at both ends: previous on index 0 stays at 0, and with the ten skins added
			// in onCreate, next on index 9 stays at 9.
			viewPager.setCurrentItem(Math.max(currentIndex - 1, 0));
			break;
		case R.id.next_button:
			viewPager.setCurrentItem(Math.min(currentIndex + 1, skins.size() - 1));
			break;
		case R.id.apply_button:
			// A level-0 skin skips every check and is applied directly.
			if(skins.get(currentIndex).getVipLevel() > 0) {
				if (!AccountManager.getInstance().isLoggedIn()) {
					CommonDialogs.showLoginDialog(this);
					// Each early return tracks the click itself, since it skips the tracking call
					// at the end of the method.
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					return;
				}
				boolean isVip = AccountManager.getInstance().getAccount().getVip_writer_info().isVip();
				if(!isVip) {
					CommonDialog.Builder builder=new CommonDialog.Builder(this);
					builder.setTitle("成为会员可享受该特权呦");
					builder.setNegativeButton("开通会员", new DialogInterface.OnClickListener() {
						@Override
						@SensorsDataInstrumented
						public void onClick(DialogInterface dialog, int which) {
							MyVipActivityNew.actionStart(PreviewWriteBackgroundActivity.this);
							SensorsDataAutoTrackHelper.trackDialog(dialog, which);
						}
					});
					CommonDialog dialog = builder.create();
					dialog.show();
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					return;
				} else {
					// A VIP whose grade is below the skin's level sees the level required; for
					// example, grade 1 against a level-3 skin is refused.
					if(AccountManager.getInstance().getAccount().getVip_writer_info().getGrade() < skins.get(currentIndex).getVipLevel()) {
						CommonDialog.Builder builder=new CommonDialog.Builder(this);
						builder.setTitle("成为会员等级" + skins.get(currentIndex).getVipLevel() + "可享受该特权呦");
						builder.setNegativeButton("如何提升等级", new DialogInterface.OnClickListener() {
							@Override
							@SensorsDataInstrumented
							public void onClick(DialogInterface dialog, int which) {
								VipGradeActivity.start(PreviewWriteBackgroundActivity.this, false);
								SensorsDataAutoTrackHelper.trackDialog(dialog, which);
							}
						});
						CommonDialog dialog = builder.create();
						dialog.show();
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
						return;
					}
				}
			}
			
			// Posted before the pref is saved and the screen closes; SelectWriteBackgroundActivity
			// finishes itself on this message.
			EventBus.getDefault().post(new OnAdoptEditBackgroundMessage());
			// Saves the code of the skin at currentIndex, which onPageSelected keeps matched to
			// the visible page.
			sharedPrefUtil.setWriteEditorSkinCode(skins.get(currentIndex).skinCode);
			finish();
			break;

		default:
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preview_bg);
		skinCode = getIntent().getStringExtra("extra_skincode");
		
		// The order of these calls sets the page order and the indexes used by the previous and
		// next buttons.
		addSkin(new SkinDefault());
		addSkin(new SkinClassic());
		addSkin(new SkinWarm());
		addSkin(new SkinFresh());
		addSkin(new SkinNight());
		addSkin(new SkinZ1());
		addSkin(new SkinZ2());
		addSkin(new IceCastleSkin());
		addSkin(new GrassSkin());
		addSkin(new DreamForestSkin());
		
		initView();
		setActionListener();
	}

	/**
	 * Each skin gets one ImageView, built once and reused every time its page is shown; FIT_XY
	 * stretches the background to fill the page.
	 */
	private void addSkin(BaseSkin skin) {
		skins.add(skin);
		ImageView skinView = new ImageView(this);
		skinView.setScaleType(ImageView.ScaleType.FIT_XY);
		skinView.setImageResource(skin.getBackgroundResId());
		skinView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		skinViews.add(skinView);
	}
	
	/**
	 * Pages are the prebuilt views: instantiateItem attaches one, destroyItem detaches it, and the
	 * page key is the view itself.
	 */
	class SkinPagerAdapter extends PagerAdapter {
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View)object);
		}
		
		@Override
		public int getCount() {
			return skins.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The same view instance comes back each time, so destroyItem must have removed it
			// first; a view that still has a parent cannot be added again.
			ImageView skinView = skinViews.get(position);
			container.addView(skinView);
			return skinView;
		}
		
	}
}
