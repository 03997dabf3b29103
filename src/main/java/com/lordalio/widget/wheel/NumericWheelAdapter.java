package com.lordalio.widget.wheel;

/**
 * Numeric Wheel adapter.
 */
public class NumericWheelAdapter implements WheelViewAdapter {
	
    // Values
    private int minValue;
    private int maxValue;
    
    // format
    private String format;
    
    /**
     * Constructor
     * @param minValue the wheel min value
     * @param maxValue the wheel max value
     * @param format the format string
     */
    public NumericWheelAdapter(int minValue, int maxValue, String format) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    @Override
    public int getItemsCount() {
        return maxValue - minValue + 1;
    }

    @Override
    public int getMaxTextLength() {
    	int maxLength = Integer.toString(Math.max(Math.abs(maxValue), Math.abs(minValue))).length();
    	if (minValue < 0) {
    		maxLength += 1;
    	}
        return maxLength;
    }
    @Override
    public String getItem(int index) {
        if (index >= 0 && index < getItemsCount()) {
            int value = minValue + index;
            return format != null ? String.format(format, value) : Integer.toString(value);
        }
        return null;
    }
}
