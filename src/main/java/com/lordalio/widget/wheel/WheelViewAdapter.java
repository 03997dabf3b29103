package com.lordalio.widget.wheel;

/**
 * Wheel view adapter interface.
 */
public interface WheelViewAdapter {
    /**
     * Returns items count
     * @return the items count
     */
    int getItemsCount();
    
    /**
     * @return the string with data item text
     */
    String getItem(int index);
    
    /**
     * @return the length of the longest item, in characters.
     */
    int getMaxTextLength();
}
