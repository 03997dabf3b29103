/*
 * Wraps user search results as a count, a has-more flag and the matching users under data.
 */
package com.lordalio.content.bean.search;

import com.ixneren.gluepudding.bean.BaseBean;
import com.lordalio.content.bean.user.User;

import java.util.List;

public class GeneralSearchUserResult extends BaseBean {

    public class ModuleBean {
        public int count;
        public boolean has_more;
        public List<User> users;
    }

    public ModuleBean data;
}
