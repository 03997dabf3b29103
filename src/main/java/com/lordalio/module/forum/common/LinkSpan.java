/*
 * Start and end offsets of a link's text in the cleaned post text, plus the URL opened on click.
 */
package com.lordalio.module.forum.common;

/**
 * 用于保存链接相关信息。
 */
public class LinkSpan {
    public int start, end;
    public String url;
    public LinkSpan(int start, int end, String url, String name) {
        this.start = start;
        this.end = end;
        this.url = url;
    }
}
