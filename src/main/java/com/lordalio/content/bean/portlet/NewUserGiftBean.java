/*
 * Registration flag and background image for new users, read by fastjson from the keys registered
 * and reg_bg_img.
 */
package com.lordalio.content.bean.portlet;

import com.alibaba.fastjson.annotation.JSONField;

public class NewUserGiftBean {

    @JSONField(name = "registered")
    public int registered;// 0 false; other true;

    @JSONField(name = "reg_bg_img")
    public String reg_bg_img;
}
