package com.lordalio.message.user;

/**
 *用户订阅或取消订阅信息 
 */
public class UserSubscribeTagMessage {
}
