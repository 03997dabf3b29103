/*
 * Fetches profiles for a list of user ids and hands the result to an LCChatProfilesCallBack.
 */
package com.lordalio.chatkit;

import java.util.List;

public interface LCChatProfileProvider {
  void fetchProfiles(List<String> userIds, LCChatProfilesCallBack profilesCallBack);
}
