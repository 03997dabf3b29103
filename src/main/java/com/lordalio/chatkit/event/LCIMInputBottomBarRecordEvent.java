package com.lordalio.chatkit.event;

/**
 * 输入栏-录音事件: a recorded voice message, stored at audioPath, to send.
 */
public class LCIMInputBottomBarRecordEvent extends LCIMInputBottomBarEvent {

    public String audioPath;

    public LCIMInputBottomBarRecordEvent(int action, String audioPath, Object tag) {
        super(action, tag);
        this.audioPath = audioPath;
    }
}
