/*
 * Input-bar event subclass that passes its action type and tag straight to the parent.
 */
package com.lordalio.chatkit.event;

/**
 * 输入栏-位置点击事件
 */
public class LCIMInputBottomBarLocationClickEvent extends LCIMInputBottomBarEvent {

    public LCIMInputBottomBarLocationClickEvent(int actionType, Object tag) {
        super(actionType, tag);
    }
}
