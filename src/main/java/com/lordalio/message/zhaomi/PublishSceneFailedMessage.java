package com.lordalio.message.zhaomi;

/**
 * 发布场景失败的消息
 */
public class PublishSceneFailedMessage {
}
