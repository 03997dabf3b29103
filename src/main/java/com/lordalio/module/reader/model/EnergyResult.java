/*
 * Response payload carrying an energy balance under data, alongside the code, msg and allow_retry
 * fields inherited from BaseBean; toString prints all four.
 */
package com.lordalio.module.reader.model;

import com.ixneren.gluepudding.bean.BaseBean;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EnergyResult extends BaseBean {

    public DataBean data;

    @Override
    public String toString() {
        return "EnergyResult{" +
                "data=" + data +
                ", code=" + code +
                ", msg='" + msg + '\'' +
                ", allow_retry=" + allow_retry +
                '}';
    }

    public static class DataBean implements Serializable {

        /**
         * Gson fills this from the JSON key energy_balance; if the key is absent it keeps its
         * default of 0.
         */
        @SerializedName("energy_balance")
        public int energyBalance;
    }

}
