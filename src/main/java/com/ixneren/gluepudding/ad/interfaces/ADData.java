/*
 * Read-only view of a loaded ad's content that listeners receive in onADLoaded; implementations
 * may return null for fields they lack.
 */
package com.ixneren.gluepudding.ad.interfaces;

import android.view.View;

import java.util.List;

public interface ADData {
    public String getChannel();//广告渠道
    public int getBannerIndex();//第几条轮播Banner-默认为0
    public String getImage();//图片
    public List<String> getImageList();
    public String getIcon();//图标
    public String getTitle();//标题
    public String getDesc();//详细描述
    public View getView();  //获取广告view
    public boolean isApp(); //是否是APP广告
}
