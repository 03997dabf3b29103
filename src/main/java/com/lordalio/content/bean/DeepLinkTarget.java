/*
 * BaseBean response whose nested data object carries a single target string.
 */
package com.lordalio.content.bean;

import com.ixneren.gluepudding.bean.BaseBean;

public class DeepLinkTarget extends BaseBean {
    public DataBean data;

    public static class DataBean {
        public String target;
    }
}
