/*
 * Turns org.json objects into user beans and writes a TagUser back to JSON. The parsers build in
 * layers: parseTagUser(JSONObject, TagUser) fills the shared fields (id, avatar, nickname,
 * creation time, verify info). parseBasicUser and parseUser call it on the instance they were
 * given, then add their own fields. The rank, member and commentator parsers each hand a fresh
 * subclass instance to parseUser. The String-based parseTagUser and getJSONString use the same key
 * names, so a TagUser written by one can be read back by the other.
 */
package com.lordalio.content.net.jsonhandle;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.bean.user.BasicUser;
import com.lordalio.content.bean.user.CommentatorUser;
import com.lordalio.content.bean.user.MemberUser;
import com.lordalio.content.bean.user.RankUser;
import com.lordalio.content.bean.user.TagUser;
import com.lordalio.content.bean.user.User;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserJsonHandle extends BaseJsonHandle{
    /**
     * 解析TagUser
     *
     * @param data 需要解析的JSON数据
     * @param user 解析后的TagUser实例，为null将自动创建
     * @return TagUser 解析好的实例
     * @throws ErrorMsgException
     */
    public static TagUser parseTagUser(JSONObject data, TagUser user) throws ErrorMsgException {

        // Filling an instance the caller supplies is what lets subclass parsers reuse this method;
        // only a null argument gets a new plain TagUser.
        if (null == user) {
            user = new TagUser();
        }

        try {
            user.setId(getInt(data, "id"));
            user.setAvatar(getString(data, "avatar_url"));
            user.setNickName(getString(data, "nickname"));
            user.setCreate_time(getLong(data, "create_time_value"));
            user.setVerifyInfo(getString(data, "verify_info"));
        } catch (JSONException e) {
            // A JSON error is logged and rethrown as ErrorMsgException with a fixed message, so
            // the caller learns nothing about which key failed.
            e.printStackTrace();
            throw new ErrorMsgException("数据格式错误");
        }

        return user;
    }

    /**
     * Unlike the JSONObject variant, this one also reads the book counts and book_names, and it
     * never throws for a JSONException. The instance is created before parsing, so a failure
     * returns a TagUser holding whatever fields were set before it, and an unparsable string gives
     * an empty one.
     */
    public static TagUser parseTagUser(String json){
        TagUser user = null;
        try {
            user = new TagUser();
            JSONObject obj = new JSONObject(json);
            user.setId(getInt(obj, "id"));
            user.setAvatar(getString(obj, "avatar_url"));
            user.setNickName(getString(obj, "nickname"));
            user.setCreate_time(getLong(obj, "create_time_value"));
            user.setVerifyInfo(getString(obj, "verify_info"));
            user.setBooks_count(getInt(obj, "books_count"));
            user.setBook_favorer_count(getInt(obj, "book_favorer_count"));
            user.setBook_word_count(getInt(obj, "book_word_count"));
            user.setBook_image_count(getInt(obj, "book_image_count"));

            // book_names is optional: a missing or JSON-null key leaves bookNames untouched, which
            // matches getJSONString writing the key only for a non-null array. For ["A","B"] this
            // yields the two-element array {"A","B"}.
            if (!obj.isNull("book_names")) {
                JSONArray jarry = obj.getJSONArray("book_names");
                if (jarry != null) {
                    int count = jarry.length();
                    String[] book_names = new String[count];
                    for (int index = 0; index < count; index++) {
                        book_names[index] = jarry.getString(index);
                    }
                    user.setBookNames(book_names);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return user;
    }
    public static String getJSONString(TagUser user){
        // A null user gives an empty string rather than the text of an empty JSON object.
        if(user==null)return "";
        JSONObject data= new JSONObject();
        try {
            data.put("id", user.getId());
            data.put("avatar_url", user.getAvatar());
            data.put("nickname", user.getNickName());
            data.put("books_count", user.getBooks_count());
            data.put("book_favorer_count", user.getBook_favorer_count());
            data.put("book_word_count", user.getBook_word_count());
            data.put("book_image_count", user.getBook_image_count());

            data.put("create_time_value", user.getCreate_time());
            data.put("verify_info", user.getVerifyInfo());

            if(user.getBookNames()!=null){
                String[] booknames = user.getBookNames();
                JSONArray array = new JSONArray();
                for(int i=0;i<booknames.length;i++){
                    array.put(i, booknames[i]);
                }
                data.put("book_names", array);
            }
        } catch (JSONException e) {
            // On a put failure the exception is only logged, and the object built so far is still
            // returned as text.
            e.printStackTrace();
        }
        return data.toString();
    }
    /**
     * An ErrorMsgException from parseTagUser propagates as is; only JSON errors from this method's
     * own reads are converted here, and those are not logged.
     */
    public static BasicUser parseBasicUser(JSONObject data, BasicUser user) throws ErrorMsgException{
        if (null == user) {
            user = new BasicUser();
        }

        try {
            user = (BasicUser) parseTagUser(data, user);// 基本用户信息解析

            user.setBirthday(getString(data, "birthday"));// 出生日期
            user.setVerifyInfo(getString(data, "verify_info"));// 标签
            user.setRelation(getString(data, "relation"));
            // gender arrives as an integer and is mapped to the enum through
            // TagUser.Gender.fromInt.
            user.setGender(TagUser.Gender.fromInt(getInt(data, "gender")));
            user.setBooks_count(getInt(data, "books_count"));// 书籍数量
            user.setMagnumOpus(getString(data, "magnum_opus"));//代表作品
            user.setStatusInfo(getString(data, "status_info"));//点滴琐记
            user.setHomebg(getString(data, "homebg"));//家园
            user.setFollowcount(getInt(data, "follows_count"));//关注数量
            user.setFunscount(getInt(data, "funs_count"));//粉丝数量
            user.setMsgCount(getInt(data, "messages_count"));// 消息数量

            user.setIs_good_commentator(getBoolean(data,"is_good_commentator"));

            // bind is optional; qq is set only when bind is present and not JSON null.
            if(!data.isNull("bind")){
                JSONObject bind = data.getJSONObject("bind");
                user.setQq(getString(bind, "qq"));
            }


        } catch (JSONException e) {
            throw new ErrorMsgException("数据格式错误");
        }
        return user;
    }

    /**
     * 解析RankUser
     *
     * @param data 需要解析的JSON数据
     * @return RankUser 解析好的RankUser实例
     * @throws ErrorMsgException
     */
    public static RankUser parseRankUser(JSONObject data) throws ErrorMsgException {
        // parseUser fills the given RankUser in place and returns that same object, so this cast
        // matches the instance created here.
        return (RankUser) parseUser(data, new RankUser());
    }

    /**
     * 解析MemberUser
     *
     * @param data 需要解析的JSON数据
     * @return MemberUser 解析好的MemberUser实例
     * @throws ErrorMsgException
     */
    public static MemberUser parseMemberUser(JSONObject data) throws ErrorMsgException {
        return (MemberUser) parseUser(data, new MemberUser());
    }

	/**
	 * 解析CommentatorUser
	 *
	 * @param data
	 *            需要解析的JSON数据
	 * @return CommentatorUser 解析好的CommentatorUser实例
	 * @throws ErrorMsgException
	 */
	public static CommentatorUser parseCommentatorUser(JSONObject data)
			throws ErrorMsgException {
		return (CommentatorUser) parseUser(data, new CommentatorUser());
	}

    /**
     * Passing null makes parseUser create a plain User.
     */
    public static User parseUser(JSONObject data) throws ErrorMsgException {
        return parseUser(data, null);
    }
    /**
     * 解析User
     *
     * @param data 需要解析的JSON数据
     * @param user 解析后的User实例，为null将自动实例化
     * @return User 解析好的User实例
     * @throws ErrorMsgException
     */
    public static User parseUser(JSONObject data, User user) throws ErrorMsgException {

        if (null == user) {
            user = new User();
        }

        try {
            // The cast holds because parseTagUser hands back the same object it received, and that
            // object is a User whether it was passed in or created just above.
            user = (User) parseTagUser(data, user); // 基本用户信息解析

            user.setMagnumOpus(getString(data, "magnum_opus"));
            user.setRelation(getString(data, "relation"));
            user.setBooks_count(getInt(data, "books_count"));
            user.setBook_favorer_count(getInt(data, "book_favorer_count"));
            user.setBook_word_count(getInt(data, "book_word_count"));
            user.setBook_image_count(getInt(data, "book_image_count"));
            user.setVerifyInfo(getString(data, "verify_info"));
            user.setStatusInfo(getString(data, "status_info"));

            // Same optional handling as in parseTagUser(String): a missing or null book_names
            // leaves bookNames unchanged.
            if (!data.isNull("book_names")) {
                JSONArray jarry = data.getJSONArray("book_names");
                if (jarry != null) {
                    int count = jarry.length();
                    String[] book_names = new String[count];
                    for (int index = 0; index < count; index++) {
                        book_names[index] = jarry.getString(index);
                    }
                    user.setBookNames(book_names);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new ErrorMsgException("数据格式错误");
        }

        return user;
    }

}
