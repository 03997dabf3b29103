/*
 * A BaseMessage with no payload, built by passing 12292 to its super constructor.
 */
package com.lordalio.message.write;

import com.lordalio.message.BaseMessage;

/**
 * 作品库信息变更消息
 */
public class WriteBookRepositoryRefreshMessage extends BaseMessage {

    public WriteBookRepositoryRefreshMessage() {
        super(12292);
    }

}
