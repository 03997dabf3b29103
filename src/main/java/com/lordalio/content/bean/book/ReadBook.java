/*
 * ORMLite-mapped book record kept in table ty_read_book through ReadBookDao, extending BookRead
 * with list, source-page and tracking fields. Several fields carry both fastjson @JSONField and
 * Gson @SerializedName, so either parser maps the same JSON key onto a Java name that differs from
 * it. Tags move between a comma-joined String and a List: setTagList(String) splits and
 * getStrTagList joins. The other members are plain accessors over fields declared here or
 * inherited from BookRead, such as bookTags, tagList, cartoon_info, guardInfo, rewardInfo and
 * redPacketInfo.
 */
package com.lordalio.content.bean.book;

import com.alibaba.fastjson.annotation.JSONField;
import com.ixneren.gluepudding.util.StringUtil;
import com.google.gson.annotations.SerializedName;
import com.lordalio.content.bean.guard.BookGuardInfo;
import com.lordalio.content.bean.reward.BookRewardInfo;
import com.lordalio.content.bean.user.TagUser;
import com.lordalio.content.db.dao.ReadBookDao;
import com.lordalio.content.db.model.BookPumpKin;
import com.lordalio.content.db.model.BookRead;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = "ty_read_book", daoClass = ReadBookDao.class)
public class ReadBook extends BookRead {
    public static final long serialVersionUID = -1901524210587506857L;
    /**
     * Plain fields with no annotation or default, so each starts null or false.
     */
    public String channelKey;
    public String channelName;
    public boolean ischeck = false;
    /**
     * Both annotations are needed because the Java name differs from the key in_essaycontest; with
     * only one, the other parser would leave the field false.
     */
    @JSONField(name = "in_essaycontest")
    @SerializedName("in_essaycontest")
    public boolean inEssaycontest;
    /**
     * 当前进度状态
     */
    public int loadfinishsize;
    public String moduleName;
    public String moduleSort;
    public String moduleType;
    public String pageName;
    public String pageParameter;
    public String pageParameterName;
    public String pageType;
    public String uniqueKey;
    /**
     * Defaults to a new TagUser, so getAuthor is non-null until a setter or parser stores null.
     */
    @JSONField(name = "author_tag")
    @SerializedName("author_tag")
    public TagUser author = new TagUser();
    /**
     * 南瓜币信息
     */
    @JSONField(name = "pumpkin_info")
    @SerializedName("pumpkin_info")
    public BookPumpKin pumpKin = new BookPumpKin();
    //为您推荐
    @JSONField(name = "explication")
    @SerializedName("explication")
    public String recommendMsg = "";
    /**
     * Only the fastjson annotation is present; Gson's default field naming already yields the key
     * broadcast_txt.
     */
    @JSONField(name = "broadcast_txt")
    public String broadcast_txt = "";
    //页面全局信息
    public TraceInfo trace_info;
    /**
     * 书籍的循环朗读数
     */
    public int loadSize;

    //章节评论信息状态
    @JSONField(name = "commentable")
    public boolean commentable = true;

    /**
     * Stored as a boolean but read through isPublic() as an int; defaults to true, so an unset
     * record reads 1.
     */
    public boolean isPublic = true;

    public TagUser getAuthor() {
        return author;
    }

    /**
     * bookTags is inherited and returned by reference; setBookTagsList rewrites this same list in
     * place.
     */
    public ArrayList<BookTag> getBookTags() {
        return bookTags;
    }

    public String getBroadcast_txt() {
        return broadcast_txt;
    }

    public CartoonInfo getCartoon_info() {
        return cartoon_info;
    }

    /**
     * 获取护园图标和文字信息
     *
     * @return GuardInfo
     */
    public BookGuardInfo getGuardInfo() {
        return guardInfo;
    }

    public int getLoadSize() {
        return loadSize;
    }

    public int getLoadfinishsize() {
        return loadfinishsize;
    }

    public BookPumpKin getPumpKin() {
        return pumpKin;
    }

    public String getRecommendMsg() {
        return recommendMsg;
    }

    public RedPacketInfo getRedPacketInfo() {
        return redPacketInfo;
    }

    /**
     * 获取打赏信息
     */
    public BookRewardInfo getRewardInfo() {
        return rewardInfo;
    }

    /**
     * Joins tagList with commas and no trailing comma: the loop appends every element but the last
     * followed by a comma, then the last goes alone. For ["a","b","c"] the loop builds "a,b," and
     * the final step adds "c", giving "a,b,c". A null or empty list gives "", and a null element
     * is appended as the text "null".
     */
    public String getStrTagList() {
        StringBuilder stringBuilder = new StringBuilder();
        if (tagList != null) {
            for (int i = 0; i < tagList.size() - 1; i++) {
                stringBuilder.append(tagList.get(i));
                stringBuilder.append(",");
            }
            // Guards the empty list, where size() - 1 would be -1.
            if (tagList.size() > 0) {
                stringBuilder.append(tagList.get(tagList.size() - 1));//list里最后一个标签
            }
        }
        return stringBuilder.toString();
    }

    public List<String> getTagList() {
        return tagList;
    }

    public boolean isInEssaycontest() {
        return inEssaycontest;
    }

    /**
     * Converts the flag to 1 for true and 0 for false.
     */
    public int isPublic() {
        return isPublic ? 1 : 0;
    }

    public boolean ischeck() {
        return ischeck;
    }

    public void setAuthor(TagUser author) {
        this.author = author;
    }

    /**
     * Copies the given tags into the existing bookTags list after clearing it, so every holder of
     * that list sees the new contents. A null argument makes addAll throw NullPointerException
     * after the list has already been cleared.
     */
    public void setBookTagsList(ArrayList<BookTag> tagList) {
        this.bookTags.clear();
        this.bookTags.addAll(tagList);
    }

    public void setBroadcast_txt(String broadcast_txt) {
        this.broadcast_txt = broadcast_txt;
    }

    public void setCartoon_info(CartoonInfo cartoon_info) {
        this.cartoon_info = cartoon_info;
    }

    /**
     * 设置护园信息
     *
     * @param guardInfo GuardInfo
     */
    public void setGuardInfo(BookGuardInfo guardInfo) {
        this.guardInfo = guardInfo;
    }

    public void setInEssaycontest(boolean inEssaycontest) {
        this.inEssaycontest = inEssaycontest;
    }

    public void setLoadSize(int loadSize) {
        this.loadSize = loadSize;
    }

    public void setLoadfinishsize(int loadfinishsize) {
        this.loadfinishsize = loadfinishsize;
    }

    public void setPublic(boolean isPublic) {
        this.isPublic = isPublic;
    }

    public void setPumpKin(BookPumpKin pumpKin) {
        this.pumpKin = pumpKin;
    }

    public void setRecommendMsg(String recommendMsg) {
        this.recommendMsg = recommendMsg;
    }

    public void setRedPacketInfo(RedPacketInfo redPacketInfo) {
        this.redPacketInfo = redPacketInfo;
    }

    public void setRewardInfo(BookRewardInfo rewardInfo) {
        this.rewardInfo = rewardInfo;
    }

    /**
     * Always replaces tagList with a new ArrayList first, so input that fails the
     * StringUtil.isNotEmpty check leaves an empty list, not null. Otherwise the input is split on
     * commas and each piece passing the same check is added in order: "a,b" gives ["a","b"], which
     * getStrTagList turns back into "a,b".
     */
    public void setTagList(String tagList) {
        this.tagList = new ArrayList<>();
        if (StringUtil.isNotEmpty(tagList)) {
            // String.split drops trailing empty strings, so "a,b," yields ["a","b"].
            String[] split = tagList.split(",");
            if (split != null) {
                for (int i = 0; i < split.length; i++) {
                    if (StringUtil.isNotEmpty(split[i])) {
                        this.tagList.add(split[i]);
                    }
                }
            }
        }
    }

    /**
     * Pairs with ischeck(); the flag defaults to false.
     */
    public void setcheck(boolean ischeck) {
        this.ischeck = ischeck;
    }

    /**
     * Stores the given reference without copying; null is allowed, and getStrTagList treats it as
     * empty.
     */
    public void setTagList(List<String> tagList) {
        this.tagList = tagList;
    }

}
