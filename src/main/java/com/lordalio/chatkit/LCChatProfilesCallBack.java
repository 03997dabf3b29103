/*
 * Receives the fetched LCChatKitUser list together with an Exception from the fetch.
 */
package com.lordalio.chatkit;

import java.util.List;

/**
 * 获取用户资料的回调接口。
*/
public interface LCChatProfilesCallBack {
  void done(List<LCChatKitUser> userList, Exception e);
}
