/*
 * Shows one breakdown (a DecomposeTag) as a pie chart with a matching list below, and lets the
 * user flip between two tabs with arrow buttons. setData must be called before onActivityCreated,
 * because displayUI reads the stored id and tag at that point and draws nothing when the tag is
 * null. displayUI builds one zero-sized slice per part plus a trailing filler slice, then
 * startAnim gives each slice its target so the chart animates from the filler to the real parts.
 * Arrow clicks ask the hosting UserDecomposeActivity to switch to the other tab.
 */
package com.lordalio.module.user.withdraw.widget;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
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

import java.util.ArrayList;
import java.util.List;

public class UserDecomposeFragment extends Fragment implements View.OnClickListener {

	// 1为余额，2为历史收入
	private int fragmentId;
	private DecomposeTag decomposeTag;

	private TextView tv_user_decompose_title;
	private ImageView iv_user_decompose_right_arrow;
	private ImageView iv_user_decompose_left_arrow;
	private PieChartView view_pie_chart;
	private WrapContentListView list_decomposes;

	private PieChartData chartData;
	private List<PieSliceValue> sliceValues = new ArrayList<PieSliceValue>();
	private DecomposeAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_user_decompose, container, false);
		tv_user_decompose_title = (TextView) contentView.findViewById(R.id.tv_user_decompose_title);
		iv_user_decompose_right_arrow = (ImageView) contentView.findViewById(R.id.iv_user_decompose_right_arrow);
		iv_user_decompose_left_arrow = (ImageView) contentView.findViewById(R.id.iv_user_decompose_left_arrow);
		view_pie_chart = (PieChartView) contentView.findViewById(R.id.view_pie_chart);
		list_decomposes = (WrapContentListView) contentView.findViewById(R.id.list_decomposes);
		return contentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setActionListener();
		displayUI();
	}

	/**
	 * Only stores the values; they take effect when onActivityCreated calls displayUI, so calling
	 * this later does not redraw.
	 */
	public void setData(int fragmentId,  DecomposeTag decomposeTag) {
		this.fragmentId = fragmentId;
		this.decomposeTag = decomposeTag;
	}

	private void displayUI() {
		if(decomposeTag != null) {
			if(fragmentId == 1) {
				tv_user_decompose_title.setText("余额");
				iv_user_decompose_right_arrow.setVisibility(View.VISIBLE);
				iv_user_decompose_left_arrow.setVisibility(View.GONE);
			} else {
				tv_user_decompose_title.setText("历史收入");
				iv_user_decompose_right_arrow.setVisibility(View.GONE);
				iv_user_decompose_left_arrow.setVisibility(View.VISIBLE);
			}

			// sliceValues is a field that outlives the view, so slices from an earlier call are
			// dropped here to keep them from piling up.
			sliceValues.clear();
			List<DecomposeBasic> parts = decomposeTag.getParts();
			int sumValue = 0;
			for (int i = 0; parts != null && i < parts.size(); i++) {
				DecomposeBasic decomposeBasic = parts.get(i);
				// Colours are assigned by index, so the number of parts must stay within
				// ThemeColors.COLORS.
				decomposeBasic.setColor(ThemeColors.COLORS[i]);
				// Each part slice starts at 0 and grows to its amount in startAnim.
				PieSliceValue sliceValue = new PieSliceValue(0,decomposeBasic.getColor(),decomposeBasic.getName());
				sliceValues.add(sliceValue);
				// Only non-negative amounts add to the filler's size.
				if(decomposeBasic.getAmount() >= 0) {
					sumValue += decomposeBasic.getAmount();
				}
			}
			/** 增加剩余的总分 */
			if(sumValue == 0) {
				sumValue = 100;
			}
			// The filler slice is always last; startAnim relies on that position. For example,
			// parts of 30 and 70 give a filler of 100, and parts all at 0 give the fallback of
			// 100.
			PieSliceValue sliceValue = new PieSliceValue(sumValue, Color.parseColor("#DDDFE7"), "");
			sliceValues.add(sliceValue);

			chartData = new PieChartData(sliceValues);
			// The amount is divided by 100 before formatting, so 12345 is shown as 123.45 with two
			// fraction digits.
			chartData.setCenterText(StringUtil.formatNumberFractionDigits(decomposeTag.getAmount()/100.0, 2));
			chartData.setCenterTextSize(25);
			chartData.setSubText("（单位：元）");
			chartData.setSubTextSize(10);
			
			// With no positive amount there is nothing to pick, so selection is turned off and the
			// chart view is disabled.
			if(decomposeTag.getAmount() <= 0){
				chartData.setSelectionEnabled(false);
				view_pie_chart.setValueSelectionEnabled(false);
				view_pie_chart.setEnabled(false);
			}else{
				chartData.setSelectionEnabled(true);
				view_pie_chart.setValueSelectionEnabled(true);
			}
			
			view_pie_chart.setCircleFillRatio(0.80f);
			view_pie_chart.setPieChartData(chartData);
			startAnim();

			// The adapter gets the same parts, which now carry the colours assigned in the loop
			// above.
			adapter = new DecomposeAdapter(getActivity(), parts);
			list_decomposes.setAdapter(adapter);
		}
	}

	/**
	 * Sets animation targets: slice i before the last one targets parts.get(i)'s amount, and the
	 * filler targets 0 only when the tag's amount is positive, otherwise it keeps its size. With
	 * parts 30 and 70 the slices go from 0, 0, 100 to 30, 70, 0.
	 */
	private void startAnim() {
		for(int i = 0; i< sliceValues.size(); i++) {
			PieSliceValue value = sliceValues.get(i);
			if(i != sliceValues.size() -1) {
				value.setTargetValue(decomposeTag.getParts().get(i).getAmount());
			} else {
				if(decomposeTag.getAmount() > 0) {
					value.setTargetValue(0);
				}
			}
		}
		// The data animation starts 500 ms after the data is set.
		view_pie_chart.postDelayed(new Runnable() {
			@Override
			public void run() {
				view_pie_chart.startDataAnimation();
			}
		}, 500);
	}

	private void setActionListener() {
		iv_user_decompose_left_arrow.setOnClickListener(this);
		iv_user_decompose_right_arrow.setOnClickListener(this);
	}

	/**
	 * Both arrows toggle: fragment 1 switches to tab 2 and any other id switches to tab 1; the
	 * host must be a UserDecomposeActivity for the cast.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_user_decompose_left_arrow:
		case R.id.iv_user_decompose_right_arrow:
			UserDecomposeActivity activity = (UserDecomposeActivity) getActivity();
			if(fragmentId == 1) {
				activity.switchTab(2);
			} else {
				activity.switchTab(1);
			}
			break;
		default:
			break;
		}
	}
}
