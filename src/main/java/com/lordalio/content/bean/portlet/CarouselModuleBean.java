/*
 * Carousel module that adds a list of ImageLink entries and a float proportion to the base
 * settings. Its fastjson names match the field names.
 */
package com.lordalio.content.bean.portlet;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

public class CarouselModuleBean extends BaseModuleBean {
    
    /**
     * This stays 0 when the JSON has no carousel_proportion key, because no default ratio is
     * applied here.
     */
    @JSONField(name = "carousel_proportion")
	private float carousel_proportion;
	@JSONField(name = "data")
    private ArrayList<ImageLink> data;
    
    public float getCarousel_proportion() {
        return carousel_proportion;
    }
    
    public ArrayList<ImageLink> getData() {
        return data;
    }

    public void setCarousel_proportion(float carousel_proportion) {
        this.carousel_proportion = carousel_proportion;
    }

    public void setData(ArrayList<ImageLink> data) {
        this.data = data;
    }
    
}
