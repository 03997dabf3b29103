package com.lordalio.module.user.withdraw.widget.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The slices of a pie chart and the two lines of text in its middle, sizes in sp. With selection
 * enabled a touched slice's label is shown.
 */
public class PieChartData {

	private List<PieSliceValue> values = new ArrayList<PieSliceValue>();
	private String centerText;
	private int centerTextSize = 20;
	private String subText;
	private int subTextSize = 12;
	private boolean selectionEnabled;

	public PieChartData(List<PieSliceValue> values) {
		if (values != null) {
			this.values = values;
		}
	}

	public List<PieSliceValue> getValues() {
		return values;
	}

	public String getCenterText() {
		return centerText;
	}

	public void setCenterText(String centerText) {
		this.centerText = centerText;
	}

	public int getCenterTextSize() {
		return centerTextSize;
	}

	public void setCenterTextSize(int centerTextSize) {
		this.centerTextSize = centerTextSize;
	}

	public String getSubText() {
		return subText;
	}

	public void setSubText(String subText) {
		this.subText = subText;
	}

	public int getSubTextSize() {
		return subTextSize;
	}

	public void setSubTextSize(int subTextSize) {
		this.subTextSize = subTextSize;
	}

	public boolean isSelectionEnabled() {
		return selectionEnabled;
	}

	public void setSelectionEnabled(boolean selectionEnabled) {
		this.selectionEnabled = selectionEnabled;
	}
}
