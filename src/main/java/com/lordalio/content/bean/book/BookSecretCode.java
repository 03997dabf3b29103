/*
 * BaseBean response whose data carries a content string and a hint string.
 */
package com.lordalio.content.bean.book;

import com.ixneren.gluepudding.bean.BaseBean;

public class BookSecretCode  extends BaseBean{
    public DataBean data;
    public static class DataBean{
    	public String content;
    	public String hint;
    }
}
