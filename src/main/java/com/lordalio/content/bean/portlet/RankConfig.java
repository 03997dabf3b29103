/*
 * Rank configuration response. Its data holds the top-level rank groups and a list of subgroups,
 * and each subgroup has its own key, name and rank groups, so groups appear at two levels.
 */
package com.lordalio.content.bean.portlet;

import com.ixneren.gluepudding.bean.BaseBean;
import com.lordalio.content.bean.rank.RankGroup;

import java.io.Serializable;
import java.util.ArrayList;

public class RankConfig extends BaseBean {
    public DataBean data;

    @SuppressWarnings("serial")
    public static class DataBean implements Serializable {
        public ArrayList<RankGroup> rank_groups;
        public ArrayList<RankSubGroup> rank_subgroups;
    }

    public class RankSubGroup implements Serializable {
        public String key;
        public String name;
        public ArrayList<RankGroup> rank_groups;

    }
}
