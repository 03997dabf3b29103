/*
 * Passes 0 to BaseMessage and carries one WriterVipInfo object, set by the constructor and
 * replaceable through setData.
 */
package com.lordalio.message.vip;

import com.lordalio.content.bean.vip.WriterVipInfo;
import com.lordalio.message.BaseMessage;

public class WriteVipInfoMessage extends BaseMessage {

    private WriterVipInfo data;

    public WriteVipInfoMessage(WriterVipInfo data) {
        super(0);
        this.data = data;
    }

    public WriterVipInfo getData() {
        return data;
    }

    public void setData(WriterVipInfo data) {
        this.data = data;
    }

}
