/*
 * Plain holder for a chat user's ids, display name, avatar URL and an int black_status. The
 * constructor sets all five fields. Only chat_uid and black_status can be changed later, through
 * setters; name, avatarUrl and userId keep their constructor values.
 */
package com.lordalio.chatkit;

/**
 * 用户实体。
*/
public final class LCChatKitUser {
  private String name;
  private String avatarUrl;
  private String userId;
  private String chat_uid;
  private int black_status;
  /**
   * Parameters come in the order userId, chat_uid, name, avatarUrl, black_status, which is not the
   * order the fields are declared in, so callers must pass the arguments by position with care.
   */
  public LCChatKitUser(String userId, String chat_uid, String name, String avatarUrl, int black_status) {
    this.userId = userId;
    this.chat_uid  =chat_uid;
    this.avatarUrl = avatarUrl;
    this.name = name;
    this.black_status=black_status;
  }

  public String getAvatarUrl() {
    return avatarUrl;
  }

  public int getBlack_status() {
    return black_status;
  }

  public String getChat_uid() {
    return chat_uid;
  }

  public String getUserId() {
    return userId;
  }

  /**
   * Returns the name field; there is no getName accessor.
   */
  public String getUserName() {
    return name;
  }

  public void setBlack_status(int black_status) {
    this.black_status = black_status;
  }

  public void setChat_uid(String chat_uid) {
    this.chat_uid = chat_uid;
  }
}
