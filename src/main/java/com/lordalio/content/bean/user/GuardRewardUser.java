/*
 * Adds coin and day counts, read from the JSON keys coins and days, to User. Identity, equality
 * and profile fields come from its parents.
 */
package com.lordalio.content.bean.user;

import com.alibaba.fastjson.annotation.JSONField;

public class GuardRewardUser extends User {

    @JSONField(name = "coins")
    public int coins;
    @JSONField(name = "days")
    public int days;

    public int getCoins() {
        return coins;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }
}
