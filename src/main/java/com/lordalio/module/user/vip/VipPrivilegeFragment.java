/*
 * Shows the writer-VIP privilege list and a button that opens the privilege explanation page. Both
 * are filled from WriterVipInfo delivered over EventBus. The fragment registers on the default bus
 * in onCreate and unregisters in onDestroy. Each WriteVipInfoMessage, handled on the main thread,
 * replaces the stored info and the adapter's rows. The list starts empty because the adapter is
 * built with null data. Tapping a row routes to the item's typ target, and tapping the button
 * routes to the stored URL.
 */
package com.lordalio.module.user.vip;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.core.BaseFragment;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.lordalio.R;
import com.lordalio.module.common.router.RouteLauncher;
import com.lordalio.content.bean.vip.VipItemId2Title;
import com.lordalio.content.bean.vip.VipPrivilegeItem;
import com.lordalio.content.bean.vip.WriterVipInfo;
import com.lordalio.message.vip.WriteVipInfoMessage;
import com.lordalio.module.campus.clubmember.ViewHolder;
import com.lordalio.module.campus.clubmember.ViewHolderAdapter;
import com.lordalio.widget.WrapContentListView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VipPrivilegeFragment extends BaseFragment {
	
	private TextView privilegeExplainButton;
	private WrapContentListView privilegesList;
	/**
	 * Last received info; it stays null until the first message, and until then the explain button
	 * does nothing.
	 */
	private WriterVipInfo writerVipInfo;
	
	private PrivilegeAdapter adapter;
	
	/**
	 * Binds each VipPrivilegeItem to vip_privilege_list_item. updateData refills the inherited
	 * mDatas list in place rather than replacing it.
	 */
	class PrivilegeAdapter extends ViewHolderAdapter<VipPrivilegeItem> {

		public PrivilegeAdapter(Context context, List<VipPrivilegeItem> listData) {
			super(context, listData, R.layout.vip_privilege_list_item);
		}

		@Override
		public void convert(ViewHolder holder, final VipPrivilegeItem item) {
			holder.setText2(R.id.privilege_item_title, item.getTitle());
			holder.setText2(R.id.privilege_item_subhead, item.getSubhead());
			ImageView iconImage = (ImageView) holder.getView(R.id.privilege_item_icon);
			ImageLoadUtil.displayImage(iconImage, item.getImage(), 0);
			GradientDrawable gradientDrawable;  
			gradientDrawable = new GradientDrawable();  
			gradientDrawable.setGradientType(GradientDrawable.RECTANGLE);  
			// Color.parseColor throws IllegalArgumentException on a string it cannot parse, so
			// each item's background must be a valid colour such as '#RRGGBB'. Each bind creates a
			// new rounded rectangle with a 5 dp radius converted to pixels.
			gradientDrawable.setColor(Color.parseColor(item.getBackground()));  
			gradientDrawable.setCornerRadius(DisplayUtil.dip2px(mContext, 5));  
			holder.getView(R.id.privilege_item).setBackgroundDrawable(gradientDrawable);  	
			holder.getRootView().setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					try {
						// valueOf throws IllegalArgumentException when the item id has no matching
						// VipItemId2Title constant, which skips the launch, so only known ids
						// navigate. The catch absorbs that and any routing failure, and the click
						// is still tracked afterwards.
						String name = "ITEM_ID_"+item.getItem_id();
						VipItemId2Title title = VipItemId2Title.valueOf(name);
						RouteLauncher.launch(getActivity(), item.getTyp());
					}
					catch (Exception e) {
						e.printStackTrace();
					}
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
		}
		
		@Override
		public void updateData(List<VipPrivilegeItem> listData) {
			// A null list leaves the current rows unchanged; otherwise the elements are copied
			// into the existing mDatas.
			if(listData != null) {
				this.mDatas.clear();
				this.mDatas.addAll(listData);
				this.notifyDataSetChanged();
			}
		}

	}
	
	private void initViews(View contentView) {
		privilegeExplainButton = (TextView) contentView.findViewById(R.id.bt_privilege_explain);
		privilegesList = (WrapContentListView) contentView.findViewById(R.id.lv_privileges);
		adapter = new PrivilegeAdapter(getActivity(), null);
		privilegesList.setAdapter(adapter);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_vip_privilege, container, false);
		initViews(contentView);
		bindListeners();
		return contentView;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The isRegistered check prevents a second registration, which EventBus rejects with an
		// exception.
		if(!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	private void bindListeners() {
		// The fragment itself handles the click; see onClick.
		privilegeExplainButton.setOnClickListener(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)  
    public void onWriteVipinfoChanged(WriteVipInfoMessage message) {
		// Messages without data are ignored, so the previous info and rows stay.
		if(message != null && message.getData() != null) {
			applyWriterVipInfo(message.getData());
		}
    }
	
	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		if(v.getId() == R.id.bt_privilege_explain) {
			// Routes only after info has arrived.
			if(writerVipInfo != null) {
				RouteLauncher.launch(getActivity(), writerVipInfo.getWriter_privileges_url());
			}
		}
		// Tracking runs for every click, including clicks that launched nothing.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	
	private void applyWriterVipInfo(WriterVipInfo data) {
		this.writerVipInfo = data;
		WriterVipInfo.VipWriterPrivileges vipWriterPrivileges = data.getVip_writer_privileges();
		// vip_writer_privileges must be non-null. A null privileges list leaves the rows as they
		// were (see updateData).
		adapter.updateData( vipWriterPrivileges.getPrivileges());
	}
}
