/*
 * Describes one book the user reads, both as JSON from the server and as an ORMLite row in
 * ty_read_book, adding to the fields inherited from TagBook. Fields with @JSONField or
 * @SerializedName are filled by fastjson or Gson, and fields with @DatabaseField are stored.
 * Nested objects and lists such as guardInfo, cartoon_info, redPacketInfo, rewardInfo, bookTags,
 * tagList and the fav flag are not stored. Most of them have a String *Json column beside them,
 * and nothing in this class converts between the two forms. Callers therefore write the text
 * copies before saving and parse them after loading. Shelf and load state are stored as ints, read
 * through boolean helpers.
 */
package com.lordalio.content.db.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.google.gson.annotations.SerializedName;
import com.lordalio.content.bean.book.BookTag;
import com.lordalio.content.bean.book.CartoonInfo;
import com.lordalio.content.bean.book.RedPacketInfo;
import com.lordalio.content.bean.guard.BookGuardInfo;
import com.lordalio.content.bean.reward.BookRewardInfo;
import com.lordalio.content.session.AccountManager;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 阅读的书
 */
@DatabaseTable(tableName = "ty_read_book")
public class BookRead extends TagBook implements Serializable {
	/**
	 * Fixed serialization id: changing it makes BookRead objects serialized earlier fail to
	 * deserialize.
	 */
	public static final long serialVersionUID = 8189979152170287815L;

	/**
	 * 用户id
	 */
	@DatabaseField
	public String uid;

	/**
	 *  书籍创建时间
	 */
	@JSONField(name="create_time_value")
	@SerializedName("create_time_value")
	@DatabaseField
	public long createTime = System.currentTimeMillis()+1000000;

	/**
	 * 公告摘要
	 */
	@JSONField(name="summary")
	@DatabaseField
	public String summary = "";

	/**
	 * 书籍是否签约
	 */
	@DatabaseField
	public boolean signed;

	/**
	 * 书籍最后更新时间
	 */
	@DatabaseField
	public long udpateTime;
	
	/**
	 * 书籍第一章的url
	 */
	@JSONField(name="first_chapter_url")
	@SerializedName("first_chapter_url")
	@DatabaseField
	public String firstChapterUrl = "";
	
	/**
	 * 第一章的ID
	 */
	@JSONField(name="first_chapter_id")
	@SerializedName("first_chapter_id")
	@DatabaseField
	public String firstChapterId = "";
	/**
	 * 字数
	 */
	@JSONField(name="word_count")
	@SerializedName("word_count")
	@DatabaseField
	public long wordCount;
	/**
	 * 评论数
	 */
	@JSONField(name="comment_count")
	@SerializedName("comment_count")
	@DatabaseField
	public long commentCount;

	/**
	 * 图片数
	 */
	@JSONField(name="image_count")
	@SerializedName("image_count")
	@DatabaseField
	public long imageCount;
	
	/**
	 * 分享数
	 */
	@JSONField(name="share_count")
	@SerializedName("share_count")
	@DatabaseField
	public int shareCount;
	/**
	 * 最新非卷标志的章节Id
	 */
	@JSONField(name="last_chapter_id")
	@SerializedName("last_chapter_id")
	@DatabaseField
	public String lastChapterId;

	/**
	 * 阅读数
	 */
	@JSONField(name="read_count")
	@SerializedName("read_count")
	@DatabaseField
	public long readerCount;

	/**
	 * 章节数
	 */
	@JSONField(name="chapter_count")
	@SerializedName("chapter_count")
	@DatabaseField
	public long chaperCount;

	/**
	 * 加入书架数
	 */
	@JSONField(name="favorer_count")
	@SerializedName("favorer_count")
	@DatabaseField
	public long bookShelfCount;

	/**
	 * 发布时间
	 */
	@JSONField(name="release_time_value")
	@SerializedName("release_time_value")
	@DatabaseField
	public long releaseTime;

	/**
	 * Stored flag that starts false and changes only through setSync or direct assignment; it has
	 * no JSON annotation.
	 */
	@DatabaseField
	public boolean isSync = false;

	/**
	 * 是否完成
	 */
	@JSONField(name="finished")
	@SerializedName("finished")
	@DatabaseField
	public boolean isFinished = false;
	/**
	 * 是否已经发布
	 */
	@JSONField(name="published")
	@SerializedName("published")
	@DatabaseField
	public boolean isPublished;

	/**
	 * 最后阅读章节ID
	 */
	@DatabaseField
	public String last_read_chapterid = "";

	/**
	 * Stored as one free-form string with an empty default; this class never splits or parses it.
	 */
	@DatabaseField
	public String chapterids = "";
	/**
	 * 是否添加到书架
	 */
	@DatabaseField
	public int isFav = 0;
	
	@JSONField(name="favored")
	@SerializedName("favored")
	public boolean fav = false;
	
	/**
	 * Filled from favor_time and stored; it stays 0 when the JSON omits the key.
	 */
	@JSONField(name="favor_time")
	@SerializedName("favor_time")
	@DatabaseField
	public long favTime=0;

	/**
	 * 书籍作者,json字符串
	 */
	@DatabaseField
	public String authorJson="";

	/**
	 * 书籍标签 json字符串
	 */
	@DatabaseField
	public String tagJson="";
	
	/**
	 * 书籍标签引导词
	 */
	@JSONField(name="tag_words")
	@SerializedName("tag_words")
	public List<String> tagList = new ArrayList<String>();

	/**
	 * 书籍标签 json字符串
	 */
	@DatabaseField
	public String booktagsJson="";

	/**
	 * 书籍标签
	 */
	@JSONField(name="tag_items")
	@SerializedName("tag_items")
	public ArrayList<BookTag> bookTags = new ArrayList<BookTag>();

	/**
	 * 分区名称
	 */
	@JSONField(name="zone_name")
	@DatabaseField
	public String zone_name;
	/**
	 *分类id
	 */
	@JSONField(name="category_id")
	@DatabaseField
	public int category_id;
	/**
	 *分类名称
	 */
	@JSONField(name="category_name")
	@DatabaseField
	public String category_name;

	/**
	 * 推荐语
	 */
	@JSONField(name="recommendation")
	@DatabaseField
	public String recommendation;

	/**
	 * 上次书籍更新时间
	 */
	@DatabaseField
	public long lastDirectorySyncDate;

	/**
	 * 是否更新
	 */
	@DatabaseField
	public int isupdate;

	/**
	 * Stored int with no JSON mapping; only getUpateread and setUpateread touch it here.
	 */
	@DatabaseField
	public int upateread;

	/**
	 * 是否已评论
	 */
	@JSONField(name="commented")
	@SerializedName("commented")
	@DatabaseField
	public boolean commented;

	@JSONField(name="starred")
	@SerializedName("starred")
	@DatabaseField
	public boolean starred;
	
	/**
	 * 上次阅读的时间
	 */
	@JSONField(name="read_time_value")
	@SerializedName("read_time_value")
	@DatabaseField
	public long lastreadtime;

	/**
	 * Has only a fastjson name, but Gson still matches the key buy_out because the field carries
	 * the same name. The same holds for red_packet_flag and content_type below.
	 */
	@JSONField(name="buy_out")
	@DatabaseField
	public boolean buy_out;

	@JSONField(name="guard_flag")
	@SerializedName("guard_flag")
	@DatabaseField
	public boolean guard_flag;
	
	//作品的守护信息
	@JSONField(name="guard_info")
	@SerializedName("guard_info")
	public BookGuardInfo guardInfo;

	/**
	 * Not stored; its stored text copy is cartoonInfoJson. Gson uses the field name, which already
	 * equals the JSON key.
	 */
	@JSONField(name="cartoon_info")
	public CartoonInfo cartoon_info;
	
	/**
	 * Stored text copies of the nested guard and cartoon objects, which are not stored themselves.
	 * Both start as empty strings, not null.
	 */
	@DatabaseField
	public String guardInfoJson = "";
	@DatabaseField
	public String cartoonInfoJson = "";
	//是否我守护过该作品
	@JSONField(name="user_guard_flag")
	@DatabaseField
	public boolean user_guard_flag;
	//自动订阅
	@JSONField(name="user_auto_subscript")
	@DatabaseField
	public boolean user_auto_subscript;
	
	/**
	 * 作品的订阅角标
	 */
	@JSONField(name="subscript_flag")
	@DatabaseField
	public int subscript_flag;

	/**
	 * 加载状态，1 已加载
	 */
	@DatabaseField
	public int loadstatus=0;

	/**
	 * Stored with no JSON mapping; setloadstatus does not update it, so callers set it separately
	 * through setloadtime.
	 */
	@DatabaseField	
	public long loadtime;
	
	/**
	 * 章节排序
	 */
	@JSONField(name="order_type")
	@DatabaseField
	public int order_type;
	
	@JSONField(name="red_packet_flag")
	@DatabaseField
	public boolean red_packet_flag;
	/**
	 * In memory only; red_packet_infoJson below is the stored form, and the two are kept in step
	 * by callers.
	 */
	@JSONField(name="red_packet_info")
	@SerializedName("red_packet_info")
	public RedPacketInfo redPacketInfo;
	@DatabaseField
	public String red_packet_infoJson ="";

	/**
	 * The only private field in the class, so outside code reaches it through getContent_type and
	 * setContent_type.
	 */
	@JSONField(name="content_type")
	@DatabaseField
	private int content_type;
	
	/**
	 * 已打赏数
	 */
	@JSONField(name="rewarded_coins")
	@SerializedName("rewarded_coins")
	@DatabaseField
	public int rewardedCoins;
	
	/**
	 * 打赏配置信息
	 */
	@JSONField(name="reward_info")
	@SerializedName("reward_info")
	public BookRewardInfo rewardInfo;
	
	/**
	 * Stored text form of rewardInfo. The pageOrientation field after it is in memory only and
	 * starts at -1000 until set.
	 */
	@DatabaseField
	public String rewardInfoJson = "";

	/**
	 * 当前页面翻页方向
	 */
	public int pageOrientation = -1000;
	@JSONField(name="vcover_url")
	@DatabaseField
	public String coverUrlVertical;

	public String getAuthorJson() {
		return authorJson;
	}

	public long getBookShelfCount(){
		return bookShelfCount;
	}

	public String getBooktagsJson() {
		return booktagsJson;
	}

	public String getCartoonInfoJson() {
		return cartoonInfoJson;
	}

	public int getCategoryId() {
		return category_id;
	}
	/**
	 * 分类名称
	 */
	public String getCategoryName() {
		return category_name;
	}

	public long getChaperCount() {
		return chaperCount;
	}
	public String getChapterids() {
		return chapterids;
	}
	public long getCommentCount() {
		return commentCount;
	}
	public int getContent_type() {
		return content_type;
	}
	
	public String getCoverUrlVertical() {
		return coverUrlVertical;
	}

	/**
	 * 书籍创建时间
	 */
	public long getCreateTime() {
		// Unless JSON, the table or setCreateTime supplies a value, this holds construction time
		// plus 1,000,000 ms, about 16.7 minutes ahead.
		return createTime;
	}
	public long getFavTime() {
		return favTime;
	}
	public String getFirstChapterId() {
		return firstChapterId;
	}

	public String getFirstChapterUrl() {
		return firstChapterUrl;
	}

	public String getGuardInfoJson() {
		return guardInfoJson;
	}
	public long getImageCount() {
		return imageCount;
	}
	public int getIsupdate() {
		return isupdate;
	}

	public String getLastChapterId() {
		return lastChapterId;
	}
	/**
	 * 上次书籍更新时间
	 */
	public long getLastDirectorySyncDate() {
		return lastDirectorySyncDate;
	}

	public String getLast_read_chapterid() {
		return last_read_chapterid;
	}
	
	public long getLastreadtime() {
		return lastreadtime;
	}

	public int getLoadStatus(){
		// Returns the raw stored int; isLoad() reports true only when it is exactly 1.
		return loadstatus;	
	}

	public int getOrder_type() {
		return order_type;
	}

	public long getReaderCount() {
		return readerCount;
	}

	public String getRecommendation() {
		return recommendation;
	}

	public String getRed_packet_infoJson() {
		return red_packet_infoJson;
	}
	public long getReleaseTime() {
		return releaseTime;
	}
	public String getRewardInfoJson() {
		return rewardInfoJson;
	}

	public int getRewardedCoins() {
		return rewardedCoins;
	}
	public int getShareCount() {
		return shareCount;
	}
	public boolean getSigned() {
		return signed;
	}
	public int getSubscript_flag() {
		return subscript_flag;
	}
	public String getSummary() {
		return summary;
	}
	public String getTagJson() {
		return tagJson;
	}
	/**
	 * 书籍上次更新时间
	 */
	public long getUdpateTime() {
		return udpateTime;
	}
	// 总是取当前登录用户的id
	public String getUid() {
		// Reassigns the field from AccountManager on every call, so a uid loaded from the table is
		// replaced in memory by the current user's id. For example, a row saved under user 12
		// reads back as user 34 if user 34 is logged in.
		uid = String.valueOf(AccountManager.getInstance().getUserId());
		return uid;
	}
	public int getUpateread() {
		return upateread;
	}

	public long getWordCount() {
		return wordCount;
	}

	public String getZoneName() {
		return zone_name;
	}

	public long getloadtime(){
		return loadtime;	
	}

	public boolean isBuyOut() {
		return buy_out;
	}

	public boolean isCommented() {
		return commented;
	}

	public int isFav() {
		// Despite the is prefix, returns the raw int; isbookFav() gives the boolean form.
		return isFav;
	}

	public boolean isFinished() {
		return isFinished;
	}

	public boolean isGuard_flag() {
		return guard_flag;
	}

	public boolean isLoad(){
		// Any other value, such as 2 written straight into the field, reads as not loaded.
		return loadstatus == 1;	
	}

	public boolean isPublished() {
		return isPublished;
	}

	public boolean isRed_packet_flag() {
		return red_packet_flag;
	}
	public boolean isStarred() {
		return starred;
	}
	public boolean isSync() {
		return isSync;
	}
	public boolean isUser_auto_subscript() {
		return user_auto_subscript;
	}
	public boolean isUser_guard_flag() {
		return user_guard_flag;
	}

	public boolean isbookFav(){
		// Only exactly 1 counts as on the shelf; 0, 2 or -1 all give false.
		return isFav==1;		
	}

	public void setAuthorJson(String authorJson) {
		this.authorJson = authorJson;
	}
	public void setBookShelfCount(long bookShelfCount) {
		this.bookShelfCount = bookShelfCount;
	}
	public void setBooktagsJson(String booktagsJson) {
		this.booktagsJson = booktagsJson;
	}
	public void setBuyOut(boolean b) {
		this.buy_out = b;
	}
	public void setCartoonInfoJson(String cartoonInfoJson) {
		this.cartoonInfoJson = cartoonInfoJson;
	}
	public void setCategoryId(int categoryId) {
		this.category_id = categoryId;
	}
	public void setCategoryName(String categoryName) {
		this.category_name = categoryName;
	}
	public void setChaperCount(long chaperCount) {
		this.chaperCount = chaperCount;
	}
	public void setChapterids(String chapterids) {
		this.chapterids = chapterids;
	}
	public void setCommentCount(long commentCount) {
		this.commentCount = commentCount;
	}

	public void setCommented(boolean commented) {
		this.commented = commented;
	}
	public void setContent_type(int content_type) {
		this.content_type = content_type;
	}
	public void setCoverUrlVertical(String coverUrlVertical) {
		this.coverUrlVertical = coverUrlVertical;
	}

	/**
	 * 书籍创建时间
	 * 
	 * @param createTime
	 *            时间戳
	 */
	public void setCreateTime(long createTime) {
		// Replaces the default construction-time-plus-offset value with the given timestamp.
		this.createTime = createTime;
	}
	public void setFav(int isFav) {
		// Writes the stored int only and leaves the JSON boolean fav unchanged, so the two can
		// disagree until a caller sets both.
		this.isFav = isFav;
	}
	public void setFavTime(long favTime) {
		this.favTime = favTime;
	}
	public void setFinished(boolean b) {
		this.isFinished = b;
	}
	public void setFirstChapterId(String firstChapterId) {
		this.firstChapterId = firstChapterId;
	}
	public void setFirstChapterUrl(String firstChapterUrl) {
		this.firstChapterUrl = firstChapterUrl;
	}
	public void setGuardInfoJson(String guardInfoJson) {
		this.guardInfoJson = guardInfoJson;
	}
	public void setGuard_flag(boolean guard_flag) {
		this.guard_flag = guard_flag;
	}
	public void setImageCount(long imageCount) {
		this.imageCount = imageCount;
	}
	public void setIsupdate(int isupdate) {
		this.isupdate = isupdate;
	}
	public void setLastChapterId(String lastChapterId) {
		this.lastChapterId = lastChapterId;
	}
	/**
	 * 上次书籍更新时间
	 * 
	 * @param lastDirectorySyncDate
	 *            时间戳
	 */
	public void setLastDirectorySyncDate(long lastDirectorySyncDate) {
		this.lastDirectorySyncDate = lastDirectorySyncDate;
	}
	public void setLast_read_chapterid(String last_read_chapterid) {
		this.last_read_chapterid = last_read_chapterid;
	}
	public void setLastreadtime(long lastreadtime) {
		this.lastreadtime = lastreadtime;
	}
	public void setloadstatus(boolean b){
		// Writes only the values 1 and 0, matching what isLoad() and getLoadStatus() expect.
		if(b){
			loadstatus = 1;
		}else{
			loadstatus = 0;

		}	
	}
	public void setloadtime(long loadtime) {
		this.loadtime = loadtime;
	}

	public void setOrder_type(int order_type) {
		this.order_type = order_type;
	}
	public void setPublished(boolean isPublished) {
		this.isPublished = isPublished;
	}
	public void setReaderCount(long readerCount) {
		this.readerCount = readerCount;
	}
	public void setRecommendation(String recommendation) {
		this.recommendation = recommendation;
	}
	public void setRed_packet_flag(boolean red_packet_flag) {
		this.red_packet_flag = red_packet_flag;
	}
	public void setRed_packet_infoJson(String red_packet_infoJson) {
		this.red_packet_infoJson = red_packet_infoJson;
	}
	public void setReleaseTime(long releaseTime) {
		this.releaseTime = releaseTime;
	}
	public void setRewardInfoJson(String rewardInfoJson) {
		this.rewardInfoJson = rewardInfoJson;
	}
	public void setRewardedCoins(int rewardedCoins) {
		this.rewardedCoins = rewardedCoins;
	}

	public void setShareCount(int shareCount) {
		this.shareCount = shareCount;
	}
	public void setSigned(boolean signed) {
		this.signed = signed;
	}
	/**
	 * 1 for signed, 0 for not signed.
	 */
	public void setSigned(int signed) {
		// Any value other than 1, such as 2 or -1, also sets false.
		this.signed = signed == 1;
	}
	public void setStarred(boolean starred) {
		this.starred = starred;
	}

	public void setSubscript_flag(int subscript_flag) {
		this.subscript_flag = subscript_flag;
	}

	/**
	 * 公告摘要
	 */
	public void setSummary(String summary) {
		this.summary = summary;
	}
	public void setSync(boolean isSync) {
		this.isSync = isSync;
	}
	public void setTagJson(String tagJson) {
		this.tagJson = tagJson;
	}
	public void setUdpateTime(long udpateTime) {
		this.udpateTime = udpateTime;
	}
	public void setUpateread(int upateread) {
		this.upateread = upateread;
	}
	public void setUser_auto_subscript(boolean user_auto_subscript) {
		this.user_auto_subscript = user_auto_subscript;
	}
	public void setUser_guard_flag(boolean user_guard_flag) {
		this.user_guard_flag = user_guard_flag;
	}

	/**
	 * 设置字数
	 */
	public void setWordCount(long wordCount) {
		this.wordCount = wordCount;
	}
	/**
	 * 分区名称
	 */
	public void setZoneName(String zoneName) {
		this.zone_name = zoneName;
	}

}
