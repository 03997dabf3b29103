/*
 * Holds the daily silver coin tasks as one list, stored and returned as given through its
 * accessors.
 */
package com.lordalio.content.bean.silvercoins;

import java.util.List;

public class SliverCoinsTaskBlock {
    private List<SilverCoinsTaskBean> daily_task;

    public List<SilverCoinsTaskBean> getDaily_task() {
        return daily_task;
    }

    public void setDaily_task(List<SilverCoinsTaskBean> daily_task) {
        this.daily_task = daily_task;
    }
}
