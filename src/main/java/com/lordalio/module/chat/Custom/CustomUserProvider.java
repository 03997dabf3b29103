/*
 * Supplies chat-kit user profiles. fetchProfiles starts a LoadUserData task, which turns each chat
 * member id into a numeric user id on a background thread, loads that user's basic record through
 * UserRelationRequest and maps it to an LCChatKitUser. The collected list goes back to the
 * callback on the main thread. One shared provider instance is created lazily by getInstance.
 */
package com.lordalio.module.chat.Custom;

import android.os.AsyncTask;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.chatkit.LCChatKitUser;
import com.lordalio.chatkit.LCChatProfileProvider;
import com.lordalio.chatkit.LCChatProfilesCallBack;
import com.lordalio.content.bean.user.BasicUser;
import com.lordalio.content.net.request.UserRelationRequest;

import java.util.ArrayList;
import java.util.List;

public class CustomUserProvider implements LCChatProfileProvider {
    private static CustomUserProvider customUserProvider;

    private CustomUserProvider() {
    }
    /**
     * Parses the text after the first underscore as a long, e.g. "abc_123" gives 123. Blank input,
     * no underscore, or a suffix that is not a number (e.g. "a_b_1" leaves "b_1") all return 0,
     * which callers treat as "no id".
     */
    public static long convertChatId2Id(String memberId) {
        if(StringUtil.isBlank(memberId)){
            return 0L;
        }
        int index = memberId.indexOf("_");
        long openid=0L;
        if(index!=-1){
            String openidstr= memberId.substring(index+1,memberId.length());
            try {
                openid =Long.parseLong(openidstr);
            }catch (NumberFormatException e){
                e.printStackTrace();
            }
        }
        return openid;
    }

    /**
     * Synchronized so that two threads calling it first at the same time still create only one
     * instance.
     */
    public static synchronized CustomUserProvider getInstance() {
        if (null == customUserProvider) {
            customUserProvider = new CustomUserProvider();
        }
        return customUserProvider;
    }

    @Override
    public void fetchProfiles(List<String> userIds, LCChatProfilesCallBack profilesCallBack) {
        new LoadUserData(userIds,profilesCallBack).execute();
    }

    /**
     * Returns a new empty list on each call.
     */
    public List<LCChatKitUser> getAllUsers() {
        return new ArrayList<LCChatKitUser>();
    }

     /**
      * Accumulates profiles in userList as it goes, so the list holds whatever was loaded before
      * any failure; the varargs of doInBackground are not used.
      */
     class LoadUserData extends AsyncTask<String, Integer, List<LCChatKitUser>> {
        List<LCChatKitUser> userList = new ArrayList<>();
        private ErrorMsgException exception;
        private List<String> list;
        private LCChatProfilesCallBack callBack;
        public LoadUserData(List<String> list, LCChatProfilesCallBack callBack){
            this.list=list;
            this.callBack=callBack;
        }
        @Override
        protected List<LCChatKitUser> doInBackground(String... strings) {
            try {
                    for (String str:list){
                        long userId = convertChatId2Id(str);
                        // Ids that convert to 0 are skipped without a network request.
                        if(userId==0L){
                            continue;
                        }
                        BasicUser basicUser = UserRelationRequest.getInstance().getBasicUser(String.valueOf(userId));

                        userList.add(getThirdPartUser(basicUser));
                    }
                    return userList;
            } catch (ErrorMsgException e) {
                e.printStackTrace();
                exception = e;
                return null;
            }
        }
        @Override
        protected void onPostExecute(List<LCChatKitUser> users) {
            super.onPostExecute(users);
            // Hands over the userList field rather than the users argument, so after a failure the
            // callback still gets the profiles loaded so far together with the exception, which is
            // null on success.
            callBack.done(userList, exception);
        }
    }



    /**
     * Maps a BasicUser to the chat-kit user: id, chat uid, nickname, avatar and block status.
     */
    public static LCChatKitUser getThirdPartUser(BasicUser t) {
        return new LCChatKitUser(String.valueOf(t.getId()), String.valueOf(t.getChat_uid()), t.getNickName(), t.getAvatar(), t.getBlack_status());
    }
}
