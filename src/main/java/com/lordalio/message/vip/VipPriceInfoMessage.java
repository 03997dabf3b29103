/*
 * Passes 0 to BaseMessage and carries one entry of the nested VipProduct.DataBean.VipProductsBean
 * type, set by the constructor and replaceable through setData.
 */
package com.lordalio.message.vip;

import com.lordalio.content.bean.vip.VipProduct;
import com.lordalio.message.BaseMessage;

public class VipPriceInfoMessage extends BaseMessage {

    private VipProduct.DataBean.VipProductsBean data;

    public VipPriceInfoMessage(VipProduct.DataBean.VipProductsBean data) {
        super(0);
        this.data = data;
    }

    public VipProduct.DataBean.VipProductsBean getData() {
        return data;
    }

    public void setData(VipProduct.DataBean.VipProductsBean data) {
        this.data = data;
    }

}
