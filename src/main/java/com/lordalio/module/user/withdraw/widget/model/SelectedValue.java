/*
 * Holds the index of a selected pie slice, with Integer.MIN_VALUE meaning no slice and any
 * negative index counting as unset. equals and hashCode compare only the index, which lets
 * PieChartTouchHandler tell when a touch has moved to a different slice.
 */
package com.lordalio.module.user.withdraw.widget.model;

/**
 * @note 选中的pieChart中的slice
 * 
 */
public class SelectedValue {

	// part的对应的索引
	private int firstIndex;

	public SelectedValue() {
		clear();
	}

	public void set(int firstIndex) {
		this.firstIndex = firstIndex;
	}

	public void set(SelectedValue selectedValue) {
		this.firstIndex = selectedValue.firstIndex;
	}

	/**
	 * Resets the index to Integer.MIN_VALUE, which isSet reports as unset.
	 */
	public void clear() {
		set(Integer.MIN_VALUE);
	}

	public boolean isSet() {
		return firstIndex >= 0;
	}

	public int getFirstIndex() {
		return firstIndex;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		return firstIndex * prime;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final SelectedValue other = (SelectedValue) obj;
		if (firstIndex != other.firstIndex)
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "SelectedValue [firstIndex=" + firstIndex + "]";
	}	
}
