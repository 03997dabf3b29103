/*
 * Holds one contribution page payload as private snake_case fields behind plain getters and
 * setters: summary and rule_link strings, the today_available_times counter, a DaysData list and a
 * Pagination of ContributeBook entries. The field names double as the keys for any field-based
 * mapper, so renaming a field changes the key it reads.
 */
package com.lordalio.content.bean.homepageContribute;

import com.lordalio.content.bean.Pagination;

import java.util.List;

public class Contribute {

    private String summary;

    private String rule_link;

    /**
     * Primitive int, so a value that is never set reads as 0 rather than null.
     */
    private int today_available_times;

    private List<DaysData> four_days_data;

    private Pagination<ContributeBook> my_published_books;

    public List<DaysData> getFour_days_data() {
        return four_days_data;
    }

    public Pagination<ContributeBook> getMy_published_books() {
        return my_published_books;
    }

    public String getRule_link() {
        return rule_link;
    }

    public String getSummary() {
        return summary;
    }

    public int getToday_available_times() {
        return today_available_times;
    }

    public void setFour_days_data(List<DaysData> fourDaysData) {
        four_days_data = fourDaysData;
    }

    public void setMy_published_books(Pagination<ContributeBook> my_published_books) {
        this.my_published_books = my_published_books;
    }

    public void setRule_link(String rule_link) {
        this.rule_link = rule_link;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setToday_available_times(int today_available_times) {
        this.today_available_times = today_available_times;
    }
}
