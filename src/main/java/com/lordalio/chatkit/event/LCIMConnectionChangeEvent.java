/*
 * Event holding one flag that tells whether the long-lived connection is up.
 */
package com.lordalio.chatkit.event;

/**
 * 长连接通道变化
 */
public class LCIMConnectionChangeEvent {

    public boolean isConnect;

    public LCIMConnectionChangeEvent(boolean isConnect) {
        this.isConnect = isConnect;
    }
}
