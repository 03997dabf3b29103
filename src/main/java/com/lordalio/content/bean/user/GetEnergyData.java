/*
 * Pairs a long value with a wait count, both public and set together by the constructor.
 */
package com.lordalio.content.bean.user;

import java.io.Serializable;

public class GetEnergyData implements Serializable {

    public GetEnergyData(long data, int waitTimes) {
        this.data = data;
        this.waitTimes = waitTimes;
    }

    public long data;
    public int waitTimes;
}
