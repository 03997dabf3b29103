/*
 * Holds three public, mutable int filter values: finished, word count and order type, each set
 * once by the constructor.
 */
package com.lordalio.message.search;

public class BookClassificationEvent {

    public int finished;
    public int wordCount;
    public int orderType;

    public BookClassificationEvent(int finished, int wordCount, int orderType) {
        this.finished = finished;
        this.wordCount = wordCount;
        this.orderType = orderType;
    }

}
