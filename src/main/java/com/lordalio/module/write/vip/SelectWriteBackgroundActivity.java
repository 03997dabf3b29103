/*
 * Lists the editor backgrounds in two grids, five regular and five VIP, marks the skin passed in,
 * and opens the full-screen preview for a tapped skin. onCreate reads the skin code and fills both
 * skin lists before initView, because each grid adapter is built from one of them. onResume
 * refreshes the VIP grade banner. When the preview applies a skin, it posts
 * OnAdoptEditBackgroundMessage, and this screen's subscriber finishes it unless
 * isActivityStopped() reports true.
 */
package com.lordalio.module.write.vip;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ixneren.gluepudding.R;
import com.lordalio.content.bean.vip.VipItemId2Title;
import com.lordalio.message.vip.OnAdoptEditBackgroundMessage;
import com.lordalio.module.campus.clubmember.ViewHolder;
import com.lordalio.module.campus.clubmember.ViewHolderAdapter;
import com.lordalio.module.user.vip.widget.VipTopGradeView;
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
import com.lordalio.widget.WrapContentGridView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 
 * @description 选择创作背景
 */
public class SelectWriteBackgroundActivity extends AnalyticsSupportActivity {
	private VipTopGradeView vipGradeView;
	
	private WrapContentGridView normalGridView;
	private SkinGridAdapter normalAdapter;
	private WrapContentGridView vipGridView;
	private SkinGridAdapter vipAdapter;
	
	private List<BaseSkin> normalSkins;
	private List<BaseSkin> vipSkins;
	
	/**
	 * Compared in convert to mark the current skin. Nothing here changes it, so the mark always
	 * shows the skin given at launch.
	 */
	private String skinCode;
	
	public static void actionStart(Context context, String skinCode) {
		Intent intent = new Intent(context, SelectWriteBackgroundActivity.class);
		intent.putExtra("extra_skincode", skinCode);
		context.startActivity(intent);
	}

	private void initView() {
		titleBar.setTitle("创作背景");
		vipGradeView = (VipTopGradeView) findViewById(R.id.vip_grade_view);
		
		normalGridView = (WrapContentGridView) findViewById(R.id.normal_gridview);
		normalGridView.setFocusable(false);
		// The list must already exist; onCreate fills normalSkins and vipSkins before calling
		// initView.
		normalAdapter = new SkinGridAdapter(this, normalSkins);
		normalGridView.setAdapter(normalAdapter);
		
		vipGridView = (WrapContentGridView) findViewById(R.id.vip_gridview);
		vipGridView.setFocusable(false);
		vipAdapter = new SkinGridAdapter(this, vipSkins);
		vipGridView.setAdapter(vipAdapter);

	}

	private void setActionListener() {
		
	}
	
	/**
	 * Runs on the main thread, so finish() is called from the UI thread.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onAdoptEditBackground(OnAdoptEditBackgroundMessage event) {
		if (!isActivityStopped()) {
			finish();
		}		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_write_bg);
		skinCode = getIntent().getStringExtra("extra_skincode");
		
		normalSkins = new ArrayList<BaseSkin>();
		normalSkins.add(new SkinDefault());
		normalSkins.add(new SkinClassic());
		normalSkins.add(new SkinWarm());
		normalSkins.add(new SkinFresh());
		normalSkins.add(new SkinNight());
		
		vipSkins = new ArrayList<BaseSkin>();
		vipSkins.add(new SkinZ1());
		vipSkins.add(new SkinZ2());
		vipSkins.add(new IceCastleSkin());
		vipSkins.add(new GrassSkin());
		vipSkins.add(new DreamForestSkin());

		initView();
		setActionListener();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		vipGradeView.updateData(false, VipItemId2Title.ITEM_ID_3.getItem_id());
	}

	class SkinGridAdapter extends ViewHolderAdapter<BaseSkin> {

		public SkinGridAdapter(Context context, List<BaseSkin> list) {
			super(context, list, R.layout.item_skin_gridview);
		}

		@Override
		public void convert(ViewHolder holder, final BaseSkin skin) {
			// VIP skins use getBackgroundNightResId as a drawable background and also show an
			// icon, while regular skins pass the same getter to getColor; each kind must return a
			// matching resource type.
			if(skin.vip) {
				holder.getView(R.id.vip_graph_imageview).setVisibility(View.VISIBLE);
				((ImageView)holder.getView(R.id.vip_graph_imageview)).setImageResource(skin.getIconResId());
				holder.getView(R.id.cover_imageview).setBackgroundResource(skin.getBackgroundNightResId());
			} else {
				holder.getView(R.id.vip_graph_imageview).setVisibility(View.GONE);
				holder.getView(R.id.cover_imageview).setBackgroundColor(getResources().getColor(skin.getBackgroundNightResId()));
			}
			holder.setText2(R.id.skin_name_textview, skin.getSkinName());
			holder.setText2(R.id.notice_textview, skin.getMembershipNotice());
			// Marks the tile whose code equals the one passed at launch.
			if(skinCode.equals(skin.skinCode)) {
				holder.getView(R.id.circle_imageview).setVisibility(View.VISIBLE);
			} else {
				holder.getView(R.id.circle_imageview).setVisibility(View.GONE);
			}
			
			// A new listener is set on every bind and captures this row's skin, so a recycled row
			// opens the skin it now shows.
			holder.getRootView().setOnClickListener(new View.OnClickListener() {
				
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					// The preview starts at this skin but pages through all ten, whichever grid
					// was tapped.
					PreviewWriteBackgroundActivity.actionStart(SelectWriteBackgroundActivity.this, skin.skinCode);
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
		}

		@Override
		public void updateData(List<BaseSkin> data) {
			
		}
		
	}
}
