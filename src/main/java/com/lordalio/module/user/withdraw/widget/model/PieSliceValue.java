package com.lordalio.module.user.withdraw.widget.model;

/**
 * One slice of the pie: its value, colour and label. A slice animates from the value it had when
 * the target was set to the target value.
 */
public class PieSliceValue {

	private float value;
	private float originValue;
	private float targetValue;
	private int color;
	private String label;

	public PieSliceValue(float value, int color, String label) {
		this.value = value;
		this.originValue = value;
		this.targetValue = value;
		this.color = color;
		this.label = label;
	}

	public float getValue() {
		return value;
	}

	public int getColor() {
		return color;
	}

	public String getLabel() {
		return label;
	}

	public void setTargetValue(float targetValue) {
		this.originValue = value;
		this.targetValue = targetValue;
	}

	/**
	 * Moves the value the given fraction (0 to 1) of the way from its origin to its target.
	 */
	public void update(float fraction) {
		value = originValue + (targetValue - originValue) * fraction;
	}

	public void finish() {
		value = targetValue;
		originValue = targetValue;
	}
}
