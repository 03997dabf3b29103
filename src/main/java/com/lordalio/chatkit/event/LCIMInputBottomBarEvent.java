package com.lordalio.chatkit.event;

/**
 * 输入栏事件: eventAction says which control was used (0 album, 1 camera, 3 send text), tag is
 * the id of the conversation the bar belongs to.
 */
public class LCIMInputBottomBarEvent {

    public int eventAction;

    public Object tag;

    public LCIMInputBottomBarEvent(int action, Object tag) {
        this.eventAction = action;
        this.tag = tag;
    }
}
