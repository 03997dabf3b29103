package com.lordalio.message.app;

/**
 * Activity生命周期事件
 * @ClassName: ActivityEvent 
 */
public class ActivityEvent {
}
