/*
 * Input-bar event that adds the text to send to the action type and tag.
 */
package com.lordalio.chatkit.event;

/**
 * 输入栏-输入框事件
 */
public class LCIMInputBottomBarTextEvent extends LCIMInputBottomBarEvent {
    public String sendContent;

    public LCIMInputBottomBarTextEvent(int action, String sendContent, Object tag) {
        super(action, tag);
        this.sendContent = sendContent;
    }
}
