/*
 * Wraps a silver coin index object in the data field.
 */
package com.lordalio.content.bean.silvercoins;

import com.ixneren.gluepudding.bean.BaseBean;

public class TaskListData extends BaseBean {
    public SilverCoinsIndex data;
}
