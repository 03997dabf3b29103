/*
 * Event object carrying one LeanCloud conversation for swipe-deleting a single chat list item. The
 * setter can replace the conversation after construction.
 */
package com.lordalio.chatkit.event;

import cn.leancloud.im.v2.AVIMConversation;

/**
 * 聊天侧滑删除单个会话条目
 */
public class DeleteConversationItemMessageEvent {
    private AVIMConversation conversation;

    public DeleteConversationItemMessageEvent(AVIMConversation conversation){
        this.conversation = conversation;
    }

    public AVIMConversation getConversation() {
        return conversation;
    }

    public void setConversation(AVIMConversation conversation) {
        this.conversation = conversation;
    }
}
