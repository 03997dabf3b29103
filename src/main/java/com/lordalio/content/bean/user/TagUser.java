/*
 * Shared user identity and status bean that fastjson fills from the JSON keys named in @JSONField,
 * with Gson names on nickname and avatar as well. Subclasses add profile data, while equality and
 * hashing use only id. The VIP checks read up to three VipInfoTag objects, preferring writer info
 * over svip info. hasGestureLock reads AppPrefs, keyed by the id.
 */
package com.lordalio.content.bean.user;

import com.alibaba.fastjson.annotation.JSONField;
import com.ixneren.gluepudding.util.StringUtil;
import com.google.gson.annotations.SerializedName;
import com.lordalio.content.manager.AppPrefs;

import java.io.Serializable;

public class TagUser implements Serializable {

    /**
     * Pinned so serialized users keep one stream identity; User and BasicUser declare their own.
     */
    public static final long serialVersionUID = 3878890490137869146L;
    @JSONField(name = "id")
    public long id;
    /**
     * Carries both annotations so that fastjson and Gson each map the nickname key onto this
     * field.
     */
    @JSONField(name = "nickname")
    @SerializedName("nickname")
    public String nickName;
    @JSONField(name = "gender")
    public int gender;


    @JSONField(name = "avatar_url")
    @SerializedName("avatar_url")
    public String avatar;


    @JSONField(name = "book_word_count")
    public int book_word_count;


    @JSONField(name = "chat_uid")
    public String chat_uid = "";


    /**
     * Filled from create_time_value, with the long passed through unchanged.
     */
    @JSONField(name = "create_time_value")
    public long create_time;


    @JSONField(name = "books_count")
    public int books_count;
    public String[] bookNames = null;


    @JSONField(name = "black_status")
    public int black_status;


    @JSONField(name = "spender_level")
    public int spenderLevel;


    @JSONField(name = "author_level")
    public int authorLevel;

    @JSONField(name = "vip_reader_info")
    public VipInfoTag vip_reader_info;

    @JSONField(name = "vip_writer_info")
    public VipInfoTag vip_writer_info;

    @JSONField(name = "svip_info")
    public VipInfoTag svip_info;

    @JSONField(name = "book_favorer_count")
    public int book_favorer_count;


    @JSONField(name = "status_info")
    public String statusInfo = "";

    @JSONField(name = "verify_info")
    public String verifyInfo = "";

    @JSONField(name = "has_feedback")
    public boolean has_feedback;

    @JSONField(name = "book_image_count")
    public int book_image_count;

    @JSONField(name = "fire_signed")
    public int fire_signed;

    /**
     * Writer info wins when present. If vip_writer_info exists, its annual flag decides even when
     * svip_info is annual; for example, writer annual 0 with svip annual 1 gives false. Svip info
     * is consulted only when writer info is null.
     */
    public boolean isAnnualVip() {
        if (vip_writer_info == null && svip_info == null) {
            return false;
        }
        if (vip_writer_info != null) {
            return vip_writer_info.isAnnualVip();
        }
        if (svip_info != null) {
            return svip_info.isAnnualVip();
        }
        return false;
    }

    public String[] getBookNames() {
        return bookNames;
    }

    public int getBook_favorer_count() {
        return book_favorer_count;
    }

    public int getBook_image_count() {
        return book_image_count;
    }

    public int getBook_word_count() {
        return book_word_count;
    }


    @JSONField(name = "in_birthday_range")
    public boolean inBirthdayRange;


    /**
     * Starts as an empty PermissionBg rather than null.
     */
    @JSONField(name = "permission_homebg")
    public PermissionBg permissionBg = new PermissionBg();

    /**
     * Background permission nested under the permission_homebg key, with its image URL starting
     * empty.
     */
    public static class PermissionBg implements Serializable {

        @JSONField(name = "permission_homebg_type")
        public int permission_homebg_type;


        @JSONField(name = "image_url")
        public String image_url = "";
    }


    public int getBooks_count() {
        return books_count;
    }

    public int getBlack_status() {
        return black_status;
    }

    public int getAuthorLevel() {
        return authorLevel;
    }

    public long getCreate_time() {
        return create_time;
    }

    public VipInfoTag getSvipInfo() {
        return svip_info;
    }


    /**
     * A missing reader VIP record reads as grade 0, the same as a record whose grade is 0.
     */
    public int getVipReadGrade() {
        if (vip_reader_info == null) {
            return 0;
        } else {
            return vip_reader_info.getGrade();
        }
    }

    public int getVipWriteGrade() {
        if (vip_writer_info == null) {
            return 0;
        } else {
            return vip_writer_info.getGrade();
        }
    }

    /**
     * True only when reader info exists and has more than zero remaining days.
     */
    public boolean isReadVip() {
        if (vip_reader_info == null) {
            return false;
        } else {
            return vip_reader_info.isVip();
        }
    }

    /**
     * Uses the same precedence as isAnnualVip: writer info alone decides when present. For
     * example, writer remain_days 0 with svip remain_days 30 gives false.
     */
    public boolean isWriteVip() {
        if (vip_writer_info == null && svip_info == null) {
            return false;
        } else {
            if (vip_writer_info != null) {
                return vip_writer_info.isVip();
            }
            if (svip_info != null) {
                return svip_info.isVip();
            }
        }
        return false;
    }

    /**
     * Takes the text after the first underscore and parses it as a long, so "u_123" gives 123.
     * Blank input, no underscore, or a non-numeric tail gives 0; for example, "a_1_2" leaves the
     * tail "1_2", which fails to parse, so the stack trace is printed and 0 returned. Uses no
     * field of this object.
     */
    public long convertChatId2Id(String mChatId) {
        if (StringUtil.isBlank(mChatId)) {
            return 0;
        }
        int index = mChatId.indexOf("_");
        if (index != -1) {
            mChatId = mChatId.substring(index + 1, mChatId.length());
            try {
                return Long.parseLong(mChatId);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Compares only id and accepts any TagUser subclass. So a User and a BasicUser with the same
     * id are equal and collapse to one entry in hash sets.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (!(obj instanceof TagUser)) {
            return false;
        }
        TagUser user = (TagUser) obj;
        if (this.id != user.id) {
            return false;
        }
        return true;
    }

    /**
     * Folds the 64-bit id into 32 bits by xoring its two halves, matching Long.hashCode, so equal
     * ids give equal hashes as equals requires.
     */
    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }

    public long getId() {
        return id;
    }

    public String getNickName() {
        return nickName;
    }

    public int getGender() {
        return gender;
    }

    /**
     * The value 0 maps to one label, and every other value, including 2 used by Gender.Unknown,
     * maps to the other.
     */
    public String getGenderString() {
        return gender == 0 ? "女" : "男";
    }

    public String getAvatarDecorateUrl() {
        return avatar_decorate_url;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getChat_uid() {
        return chat_uid;
    }

    public String getVerifyInfo() {
        return verifyInfo;
    }

    /**
     * A user counts as verified when verifyInfo holds non-blank text.
     */
    public boolean isAuth() {
        return StringUtil.isNotBlank(verifyInfo);
    }

    public String getStatusInfo() {
        return statusInfo;
    }

    public VipInfoTag getVip_reader_info() {
        return vip_reader_info;
    }

    public VipInfoTag getVip_writer_info() {
        return vip_writer_info;
    }

    public boolean isHas_feedback() {
        return has_feedback;
    }

    public boolean isInBirthdayRange() {
        return inBirthdayRange;
    }


    public int getSpenderLevel() {
        return spenderLevel;
    }


    public void setBookNames(String[] bookNames) {
        this.bookNames = bookNames;
    }


    public void setBook_favorer_count(int book_favorer_count) {
        this.book_favorer_count = book_favorer_count;
    }

    public void setBook_image_count(int book_image_count) {
        this.book_image_count = book_image_count;
    }

    public void setBook_word_count(int book_word_count) {
        this.book_word_count = book_word_count;
    }

    public void setChat_uid(String chat_uid) {
        this.chat_uid = chat_uid;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }


    public void setId(long id) {
        this.id = id;
    }

    public void setInBirthdayRange(boolean inBirthdayRange) {
        this.inBirthdayRange = inBirthdayRange;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * Stores the enum's int: Male 1, Female 0, Unknown 2. A null Gender throws
     * NullPointerException.
     */
    public void setGender(Gender gender) {
        setGender(gender.toInt());
    }

    public void setGender(int gender) {
        this.gender = gender;
    }


    public void setAvatarDecorateUrl(String avatar_decorate_url) {
        this.avatar_decorate_url = avatar_decorate_url;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    private String avatar_decorate_url;

    public void setStatusInfo(String statusInfo) {
        this.statusInfo = statusInfo;
    }

    public void setVerifyInfo(String verifyInfo) {
        this.verifyInfo = verifyInfo;
    }

    public void setVip_reader_info(VipInfoTag vip_reader_info) {
        this.vip_reader_info = vip_reader_info;
    }

    public void setVip_writer_info(VipInfoTag vip_writer_info) {
        this.vip_writer_info = vip_writer_info;
    }

    public void setHas_feedback(boolean has_feedback) {
        this.has_feedback = has_feedback;
    }

    public void setBooks_count(int books_count) {
        this.books_count = books_count;
    }

    public void setBlack_status(int black_status) {
        this.black_status = black_status;
    }

    public void setSpenderLevel(int spenderLevel) {
        this.spenderLevel = spenderLevel;
    }

    public void setAuthorLevel(int authorLevel) {
        this.authorLevel = authorLevel;
    }

    public void setSvipInfo(VipInfoTag svip_info) {
        this.svip_info = svip_info;
    }

    /**
     * Looks up a stored gesture lock value in the AppPrefs singleton, keyed by this user's id as a
     * string. Returns true only when that value is neither blank nor empty.
     */
    public boolean hasGestureLock() {
        String key = AppPrefs.getInstance().getVipGestureLock(id + "");
        return !(StringUtil.isBlank(key) || StringUtil.isEmpty(key));
    }


    /**
     * Maps a gender to the int kept in the gender field; fromInt reverses toInt for 0, 1 and 2.
     */
    public enum Gender {
        Male(1), Female(0), Unknown(2);

        public final int id;

        Gender(int id) {
            this.id = id;
        }

        /**
         * Any id other than 0 or 1, such as 5 or -1, becomes Unknown, so unrecognised values never
         * throw.
         */
        public static Gender fromInt(int id) {
            if (id == 0) {
                return Female;
            } else if (id == 1) {
                return Male;
            } else {
                return Unknown;
            }
        }

        public int toInt() {
            return id;
        }

    }

}
