/*
 * Holds one page of ContributeBook entries with count, offset, has_more and today_available_times,
 * as private snake_case fields behind getters and setters. Nothing here ties count to the list
 * size or moves offset forward; any paging logic lives with the caller.
 */
package com.lordalio.content.bean.homepageContribute;

import java.util.List;

public class MyPublishedBookPagination {
    private int count;

    /**
     * Defaults to false when never set.
     */
    private boolean has_more;

    private List<ContributeBook> my_published_books;

    private int offset;

    private int today_available_times;

    public int getCount() {
        return count;
    }

    public List<ContributeBook> getMy_published_books() {
        return my_published_books;
    }

    public int getOffset() {
        return offset;
    }

    public int getToday_available_times() {
        return today_available_times;
    }

    public boolean isHas_more() {
        return has_more;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setHas_more(boolean has_more) {
        this.has_more = has_more;
    }

    public void setMy_published_books(
            List<ContributeBook> my_published_books) {
        this.my_published_books = my_published_books;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setToday_available_times(int today_available_times) {
        this.today_available_times = today_available_times;
    }


}
