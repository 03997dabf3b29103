/*
 * Models a response envelope made of an int code, a message and a data block with two product
 * lists, vip_products and svip_products, of the same VipProductsBean type, which also inherits
 * Pay's fields.
 */
package com.lordalio.content.bean.vip;

import com.lordalio.content.bean.reward.PropsImpl;

import java.io.Serializable;
import java.util.List;

public class VipProduct {

    public int code;
    public String msg;
    public DataBean data;


    public static class DataBean {

        public List<VipProductsBean> vip_products;
        public List<VipProductsBean> svip_products;

        public static class VipProductsBean extends Pay implements PropsImpl, Serializable {
            public String desc;
            public int vip_type;
            public int user_level_l;
            public int user_level_u;
            public int period_type;
            /**
             * rmb_yuan is a double, origin_rmb_yuan is an int and Pay's rmb_cent is inherited too,
             * and nothing here keeps them consistent.
             */
            public double rmb_yuan;
            public int origin_rmb_yuan;
            public int is_auto_renewal;
            public int create_time_value;
            public List<String> channel_info;
            public int selected;
            public int status;
            public int limit_count;
            public int channel;
            public int origin_price;
            public int platform;
            public int period_num;

        }
    }
}
