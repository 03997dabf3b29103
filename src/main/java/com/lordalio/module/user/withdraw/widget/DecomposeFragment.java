/*
 * Shows one breakdown of an amount as an animated pie chart plus a list of its parts, with a
 * button that asks the host activity to switch tabs. The host calls setData with a type and the
 * data before the activity is created. onActivityCreated then wires the buttons and calls
 * populateView, which uses the views found in onCreateView. populateView builds one slice per part
 * plus a grey filler slice, and animatePie later moves their values. The remaining lifecycle
 * overrides call the superclass and then report the event to the Sensors Analytics SDK.
 */
package com.lordalio.module.user.withdraw.widget;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;
import com.lordalio.content.bean.withdraw.DecomposeBasic;
import com.lordalio.content.bean.withdraw.DecomposeTag;
import com.lordalio.module.user.withdraw.UserDecomposeActivity;
import com.lordalio.module.user.withdraw.adapter.DecomposeAdapter;
import com.lordalio.module.user.withdraw.widget.model.PieChartData;
import com.lordalio.module.user.withdraw.widget.model.PieSliceValue;
import com.lordalio.module.user.withdraw.widget.theme.ThemeColors;
import com.lordalio.module.user.withdraw.widget.view.PieChartView;
import com.lordalio.widget.WrapContentListView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class DecomposeFragment extends Fragment implements OnClickListener {
	private PieChartView pieChart;
	private PieChartData pieData;
	private DecomposeTag tag;
	private int type;
	private TextView titleText;
	private ImageView historyButton;
	private ImageView balanceButton;
	private WrapContentListView listView;
	private DecomposeAdapter adapter;
	/**
	 * Slices in part order, followed by one grey filler slice as the last entry; animatePie relies
	 * on that order.
	 */
	private List<PieSliceValue> slices = new ArrayList<PieSliceValue>();
	
	private void bindClicks(){
		historyButton.setOnClickListener(this);
		balanceButton.setOnClickListener(this);
	}
	
	/**
	 * 绘制饼图，添加动画
	 */
	private void animatePie() {
		// Slice i gets the amount of part i as its target, and the last slice, the filler, shrinks
		// to 0 only when the total is positive. Example: parts 30 and 70 start as [0, 0, 100] and
		// end as [30, 70, 0]. With a total of 0 the filler keeps its value, so the chart stays a
		// full grey circle. When parts is null the only slice is the filler, so no part is read.
		for(int index = 0 ; index < slices.size() ; index++){
			PieSliceValue slice = slices.get(index);
			if(index != slices.size()-1){
				slice.setTargetValue((float) tag.getParts().get(index).getAmount());
			}else{
				if(tag.getAmount() > 0){
					slice.setTargetValue(0);
				}
			}
		}
		
		//延迟0.5秒开启动画
		pieChart.postDelayed(new Runnable() {
			@Override
			public void run() {
				pieChart.startDataAnimation();
			}
		}, 500);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Needs setData to have been called first; otherwise populateView returns without filling
		// the views.
		bindClicks();
		populateView();
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_history:
		case R.id.btn_balance:
			// Assumes the host is UserDecomposeActivity. Both buttons lead to the other tab: type
			// 1 switches to tab 2, and any other type to tab 1.
			UserDecomposeActivity activity = (UserDecomposeActivity) getActivity();
			if(type == 1){
				activity.switchTab(2);
			}else{
				activity.switchTab(1);
			}
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_decompose, container,false);
		titleText = (TextView) v.findViewById(R.id.tv_title);
		balanceButton = (ImageView) v.findViewById(R.id.btn_balance);
		historyButton = (ImageView) v.findViewById(R.id.btn_history);
		pieChart = (PieChartView) v.findViewById(R.id.chart);
		listView = (WrapContentListView) v.findViewById(R.id.listview);
		return v;
	}
	
	/**
	 * 外部调用接口
	 */
	public void setData(int type,DecomposeTag itemData){
		// Only stores the values; they are shown when onActivityCreated calls populateView, so
		// this must run before that.
		this.type = type;
		this.tag = itemData;
	}
	
	private void populateView(){
		if(tag == null){
			return;
		}
		// Type 1 shows the balance title and balance button; any other type shows the history
		// title and history button.
		if(this.type == 1){
			titleText.setText("余额");
			balanceButton.setVisibility(View.VISIBLE);
			historyButton.setVisibility(View.GONE);
		}else {
			titleText.setText("历史收入");
			balanceButton.setVisibility(View.GONE);
			historyButton.setVisibility(View.VISIBLE);
		}
		
		// Cleared so slices left from an earlier call are not kept.
		slices.clear();
		
		List<DecomposeBasic> basics = tag.getParts();
		int sum = 0;
		for(int index = 0 ; basics != null && index < basics.size() ; index++){
			DecomposeBasic basic = basics.get(index);
			// Part i takes palette entry i, stored on the bean as well as on its slice, so the
			// palette needs at least as many entries as there are parts.
			basic.setColor(ThemeColors.COLORS[index]);
			PieSliceValue slice = new PieSliceValue(0,basic.getColor(),basic.getName());
			slices.add(slice);
			// Negative amounts are left out of the sum.
			if(basic.getAmount() >= 0){
				sum += basic.getAmount();
			}
		}
		// A zero sum becomes 100 so the filler slice still draws a full circle.
		if(sum == 0){
			sum = 100;
		}
		
		// Filler slice holding the whole sum, so the chart starts as one grey circle while every
		// part slice starts at 0.
		PieSliceValue slice = new PieSliceValue(sum,Color.parseColor("#DDDFE7"),"");
		slices.add(slice);
		pieData = new PieChartData(slices);
		// The amount is divided by 100 before formatting with two fraction digits, e.g. 12345 is
		// passed as 123.45.
		pieData.setCenterText(StringUtil.formatNumberFractionDigits((double) tag.getAmount()/100, 2));
		pieData.setCenterTextSize(25);
		pieData.setSubText("（单位：元）");
		pieData.setSubTextSize(10);
		
		// Slice selection is enabled only when the total amount is positive; otherwise the chart
		// view is disabled as well.
		if(tag.getAmount() > 0){
			pieData.setSelectionEnabled(true);
			pieChart.setValueSelectionEnabled(true);
		}else{
			pieData.setSelectionEnabled(false);
			pieChart.setValueSelectionEnabled(false);
			pieChart.setEnabled(false);
		}
		pieChart.setCircleFillRatio(0.8f);
		pieChart.setPieChartData(pieData);
		animatePie();
		
		adapter = new DecomposeAdapter(getActivity(),basics);
		listView.setAdapter(adapter);
	}

	@Override
	@SensorsDataInstrumented
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
	}

	@Override
	@SensorsDataInstrumented
	public void onResume() {
		super.onResume();
		SensorsDataAutoTrackHelper.trackFragmentResume(this);
	}

	@Override
	@SensorsDataInstrumented
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
	}

	@Override
	@SensorsDataInstrumented
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
	}
}
