/*
 * Response wrapper whose data carries the last trade time as a long, plus a red-dot flag.
 */
package com.lordalio.content.bean.user;

import com.ixneren.gluepudding.bean.BaseBean;

import java.io.Serializable;

public class UserIncomeInfo extends BaseBean {

    public IncomeInfo data;

    public class IncomeInfo implements Serializable {
        public long last_trade_time;
        public boolean show_red_dot;
    }
}
