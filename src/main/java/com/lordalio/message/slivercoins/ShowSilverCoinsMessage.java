/*
 * Holds one SilverCoinsIndex, set by the constructor and replaceable through setData. It does not
 * extend BaseMessage, so it carries no numeric code.
 */
package com.lordalio.message.slivercoins;

import com.lordalio.content.bean.silvercoins.SilverCoinsIndex;

public class ShowSilverCoinsMessage {

    private SilverCoinsIndex data;

    public ShowSilverCoinsMessage(SilverCoinsIndex data) {
        this.data = data;
    }

    public SilverCoinsIndex getData() {
        return data;
    }

    public void setData(SilverCoinsIndex data) {
        this.data = data;
    }
}
