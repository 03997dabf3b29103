/*
 * Passes code 4105 to BaseMessage and carries one TagUser, set by the constructor and replaceable
 * later through setUser.
 */
package com.lordalio.message.user;

import com.lordalio.content.bean.user.TagUser;
import com.lordalio.message.BaseMessage;

public class VipPaySearchUserMessage extends BaseMessage {

    private TagUser user;


    public VipPaySearchUserMessage(TagUser user) {
        super(4105);
        this.user = user;

    }

    public TagUser getUser() {
        return user;
    }

    public void setUser(TagUser user) {
        this.user = user;
    }
}
