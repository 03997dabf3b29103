/*
 * Carries search suggestions as the data list, each with an item type, a title and an item id.
 */
package com.lordalio.content.bean.search;

import com.ixneren.gluepudding.bean.BaseBean;

import java.io.Serializable;
import java.util.List;

public class SearchTipResult extends BaseBean {

    public static class TipWords implements Serializable {
        public String item_type;
        public String title;
        public String item_id;
    }

    public List<TipWords> data;

}
