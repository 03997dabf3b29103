/*
 * One VIP record parsed by fastjson, holding growth, grade, expiry strings, an annual flag and
 * remaining days. TagUser derives its VIP checks from isVip and isAnnualVip.
 */
package com.lordalio.content.bean.user;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class VipInfoTag implements Serializable {


    /**
     * Pinned so serialized records keep a fixed stream identity.
     */
    public static final long serialVersionUID = -2727092889252591562L;

    //vip成长值  该用户的vip经验
    @JSONField(name = "growth")
    public int growth;

    //vip等级
    @JSONField(name = "grade")
    public int grade;

    //vip过期时间
    @JSONField(name = "end_date_str")
    public String end_date_str = "";

    //是否是年费会员 0:否 1:是
    @JSONField(name = "annual")
    public int annual;

    /**
     * Annual expiry, kept as text from annual_end_date_str; starts empty rather than null.
     */
    @JSONField(name = "annual_end_date_str")
    public String annual_end_date_str = "";

    /**
     * Remaining VIP days. isVip reads only this, not the date strings.
     */
    @JSONField(name = "remain_days")
    public int remain_days;

    public int getAnnual() {
        return annual;
    }

    public String getAnnual_end_date_str() {
        return annual_end_date_str;
    }

    public String getEnd_date_str() {
        return end_date_str;
    }

    public int getGrade() {
        return grade;
    }

    public int getGrowth() {
        return growth;
    }

    public int getRemain_days() {
        return remain_days;
    }

    /**
     * Only the value 1 counts as annual; 0, 2 or any other value gives false.
     */
    public boolean isAnnualVip() {
        return annual == 1;
    }

    /**
     * Active only while more than zero days remain, whatever end_date_str says. For example, 1
     * gives true, and 0 or -3 gives false.
     */
    public boolean isVip() {
        return remain_days > 0;
    }

    public void setAnnual(int annual) {
        this.annual = annual;
    }

    public void setAnnual_end_date_str(String annual_end_date_str) {
        this.annual_end_date_str = annual_end_date_str;
    }

    public void setEnd_date_str(String end_date_str) {
        this.end_date_str = end_date_str;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public void setGrowth(int growth) {
        this.growth = growth;
    }

    public void setRemain_days(int remain_days) {
        this.remain_days = remain_days;
    }
}
