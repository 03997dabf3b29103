/*
 * Response that carries one ImageLink as its data.
 */
package com.lordalio.content.bean.portlet;

import com.ixneren.gluepudding.bean.BaseBean;

public class HomePortletAd extends BaseBean {
    public ImageLink data;
}
