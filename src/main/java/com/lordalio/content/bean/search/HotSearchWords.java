/*
 * Carries the hot search words as plain strings in data.
 */
package com.lordalio.content.bean.search;

import com.ixneren.gluepudding.bean.BaseBean;

import java.util.List;

public class HotSearchWords extends BaseBean {
    public List<String> data;
}
