/*
 * Maps a book the user is writing to a row of the ty_write_book table through ORMLite, with a
 * database-generated id kept apart from the server-side book_id and the client_id string. equals
 * and hashCode use only that generated id. The same id also names the book's local folder, and the
 * cover, vertical cover and outline file paths are built from that folder. Most fields are
 * columns, but pumpKin and user_subscript_flag are not, so they live only in memory and in Java
 * serialization. Many flags are stored as ints whose values are not interpreted in this class.
 */
package com.lordalio.content.db.model;

import com.lordalio.config.StoragePaths;
import com.lordalio.content.db.dao.WriteBookDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 写作中的书籍
 *
 */
@DatabaseTable(daoClass=WriteBookDao.class,tableName="ty_write_book")
public class WriteBook implements Serializable {
	
	private static final long serialVersionUID = 1L;
	/**
	 * The database generates this on insert, and it is 0 before then; every local path depends on
	 * it, so an unsaved book's folder name is 0.
	 */
	@DatabaseField(generatedId=true)
	private long id;
	@DatabaseField
	private long author_id;   
	/**
	 * This is separate from id: the value is only stored and returned here, and it plays no part
	 * in equality or in paths.
	 */
	@DatabaseField
	private long book_id;
	@DatabaseField
	private String client_id;
	
	/**标题**/
	@DatabaseField
	private String name;
	/**文章简介**/
	@DatabaseField
	private String summary;
	/**文章的封面**/
	@DatabaseField
	private String cover_url;
	/**推荐语**/
	@DatabaseField
	private String recommendation;
	/**作品标签**/
	@DatabaseField
	private String tag_words;
	//分区
	@DatabaseField
	private String zone_name;
	/**小说分类**/
	@DatabaseField
	private String category;
	@DatabaseField
	private String official_tag;
	@DatabaseField
	private int star_flag;		//星级标记
	@DatabaseField
	private long create_time; // 创建文章时间
	@DatabaseField
	private long release_time; // 最后发布文章时间
	@DatabaseField
	private long modify_time; // 最后修改文章时间
	@DatabaseField
	private long sync_chapter_time; // 最后章节同步时间
	@DatabaseField
	private int content_type; // 作品类型
	/**
	 * The explicit column name matches the field name, so the column stays guard_flag even if the
	 * field is renamed.
	 */
	@DatabaseField(columnName = "guard_flag")
	private boolean guard_flag;		//是否守护的书
	@DatabaseField
	private int chapter_count; // 文章的章节数量
	@DatabaseField
	private int read_count; // 文章的读过人数
	@DatabaseField
	private int favor_count; // 文章的收藏人数
	@DatabaseField
	private int comment_count; // 文章的评论次数
	@DatabaseField
	private int image_count; // 文章中图集的张数
	@DatabaseField
	private int last_chapter_id; // 最后写的那章id
	@DatabaseField
	private int order_type;// 排序方式
	@DatabaseField
	private int view_type;// 显示类型
	/**
	 * This is kept as an int rather than a boolean, and its values are not interpreted in this
	 * class; delete_limit_msg holds the message for when deletion is refused.
	 */
	@DatabaseField
	private int can_delete; // 能否删除
	@DatabaseField
	private boolean magnum_opus_flag;		//是否鸿篇巨制
	@DatabaseField
	private int can_rename; // 能否修改书名
	@DatabaseField
	private String rename_limit_msg; // 不允许修改书名的提示信息
	@DatabaseField
	private String delete_limit_msg; // 不允许删除作品的提示信息
	@DatabaseField
	private int outline; // 作品是否存在大纲
	@DatabaseField
	private String outline_url; // 作品大纲的地址
	
	/** 签约状态 **/
	@DatabaseField
	private int signed;
	/** 申请签约作品状态 **/
	@DatabaseField
	private int subscript_flag;	
	@DatabaseField
	private int finished;
    @DatabaseField
    private int published;
    @DatabaseField
    private int publiced;
	
	@DatabaseField
	private boolean buy_out;	//是否整本购买
	@DatabaseField
	private String outline_etag;
	/**VIP和付费相关，作品状态数据**/
	@DatabaseField
	private int free_chapters; // 免费章节数
	private int user_subscript_flag; // 作者本人申请状态
	
	@DatabaseField
	private boolean can_modify_free_chapters;	//能否修改免费章节
	@DatabaseField
	private int word_count;		//作品总字数
	@DatabaseField
	private String coverUrlVertical;	//竖版封面
	
	@DatabaseField
	private int categoryId;	//作品分类id
	@DatabaseField
	private int local_draft_count; //草稿数量
	/**南瓜任务*/
	private BookPumpKin pumpKin;
	/**本地操作字段*/
	@DatabaseField
	private int local_delete;	//本地删除
	@DatabaseField
	private long local_create_time; // 本地保存时间，第一次保存本地数据的时间
	@DatabaseField
	private long local_update_time; // 本地修改时间，修改本地数据的时间	
	
	
	/**
	 * Only id decides equality, so unsaved books (id 0) all compare equal. A null or non-WriteBook
	 * o is never equal.
	 */
	@Override
	public boolean equals(Object o){
		if(o==this){
			return true;
		}else if(!(o instanceof WriteBook)){
			return false;
		}else if(this.id==((WriteBook)o).id){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Folds the upper 32 bits of id into the lower 32 as Long.hashCode does, which keeps it in
	 * step with equals: id 7 gives 7, and id 1L<<32 gives 1.
	 */
	@Override
	public int hashCode(){
		return (int)(id ^ (id >>> 32));
	}

	public long getAuthor_id() {
		return author_id;
	}

	public long getBook_id() {
		return book_id;
	}
	
	/**
	 * The getter name differs from the field, but ORMLite takes the column name from the field,
	 * can_modify_free_chapters.
	 */
	public boolean getCanModifyFreeChapters() {
		return can_modify_free_chapters;
	}
	
	public int getCan_delete() {
		return can_delete;
	}

	public int getCan_rename() {
		return can_rename;
	}

	public String getCategory() {
		return category;
	}
	
    public int getCategoryId() {
		return categoryId;
	}

	public int getChapter_count() {
		return chapter_count;
	}

	public String getClient_id() {
		return client_id;
	}

	public int getComment_count() {
		return comment_count;
	}

	public int getContent_type() {
		return content_type;
	}

	public String getCoverUrlVertical() {
		return coverUrlVertical;
	}

	/**
	 * Unlike the other String getters, this one turns a null cover_url into an empty string, so
	 * callers can concatenate or compare the result without a null check; calling
	 * setCover_url(null) and then this getter yields "".
	 */
	public String getCover_url() {
		return cover_url == null ? "" : cover_url;
	}

	public long getCreate_time() {
		return create_time;
	}

	public String getDelete_limit_msg() {
		return delete_limit_msg;
	}

	public int getFavor_count() {
		return favor_count;
	}
	
	public int getFinished() {
		return finished;
	}
	
	public int getFreeChapters() {
		return free_chapters;
	}

	public long getId() {
		return id;
	}

	public int getImage_count() {
		return image_count;
	}

	public int getLast_chapter_id() {
		return last_chapter_id;
	}
	
	/**
	 * The path is built from StoragePaths.writeBookDir and the generated id, so id 42 gives
	 * writeBookDir + "/42". Nothing here creates the folder or checks that it exists.
	 */
	public String getLocalBookPath() {
		return StoragePaths.writeBookDir + "/" + this.getId();
	}
	
	/**
	 * This file lies inside the book folder, so it moves whenever id changes; with id 42 it is
	 * writeBookDir + "/42/cover.t".
	 */
	public String getLocalCoverPath() {
		return getLocalBookPath() + "/cover.t";
	}
	
	/**
	 * This file sits beside cover.t in the same folder under a separate name, so the two files do
	 * not overwrite each other.
	 */
	public String getLocalVerticalCoverPath() {
		return getLocalBookPath() + "/cover_vertical.t";
	}
	
	public long getLocal_create_time() {
		return local_create_time;
	}

	public int getLocal_delete() {
		return local_delete;
	}

	public int getLocal_draft_count() {
		return local_draft_count;
	}

	public long getLocal_update_time() {
		return local_update_time;
	}
	
	public long getModify_time() {
		return modify_time;
	}

	public String getName() {
		return name;
	}

	public String getOfficial_tag() {
		return official_tag;
	}

	public int getOrder_type() {
		return order_type;
	}

	public int getOutline() {
		return outline;
	}
	
	/**
	 * Points to outline.txt in the book folder whatever outline and outline_url hold, and nothing
	 * here checks that the file exists.
	 */
	public String getOutlinePath() {
		return getLocalBookPath() + "/outline.txt";
	}
	
	public String getOutline_etag() {
		return outline_etag;
	}

	public String getOutline_url() {
		return outline_url;
	}

	public int getPubliced() {
		return publiced;
	}

	public int getPublished() {
		return published;
	}

	public BookPumpKin getPumpKin() {
		return pumpKin;
	}

	public int getRead_count() {
		return read_count;
	}

	public String getRecommendation() {
		return recommendation;
	}

	public long getRelease_time() {
		return release_time;
	}

	public String getRename_limit_msg() {
		return rename_limit_msg;
	}

	public int getSigned() {
		return signed;
	}

	public int getStar_flag() {
		return star_flag;
	}

	public String getSummary() {
		return summary;
	}

	public long getSync_chapter_time() {
		return sync_chapter_time;
	}

	public String getTag_words() {
		return tag_words;
	}
	
	public int getView_type() {
		return view_type;
	}

	public int getWord_count() {
		return word_count;
	}
	
	/**
	 * The accessor is named getZoneName, while the field and column are zone_name.
	 */
	public String getZoneName() {
	    return zone_name;
	}

	public boolean isBuyOut() {
		return buy_out;
	}
	
	public boolean isGuard_flag() {
		return guard_flag;
	}

	public boolean isMagnum_opus_flag() {
		return magnum_opus_flag;
	}

	/**
	 * Despite the is prefix, this returns the stored int unchanged rather than a boolean.
	 */
	public int isSubscript_flag() {
		return subscript_flag;
	}
	
	/**
	 * Returns only the in-memory value; after a load from the table it is 0 unless
	 * setUser_subscript_flag has been called.
	 */
	public int isUser_subscript_flag() {
		return user_subscript_flag;
	}
	
	public void setAuthor_id(long author_id) {
		this.author_id = author_id;
	}
	
	public void setBook_id(long book_id) {
		this.book_id = book_id;
	}
	
	public void setBuyOut(boolean isBuyOut) {
		this.buy_out = isBuyOut;
	}
	
	public void setCanModifyFreeChapters(boolean canModifyFreeChapters) {
		this.can_modify_free_chapters = canModifyFreeChapters;
	}

	public void setCan_delete(int can_delete) {
		this.can_delete = can_delete;
	}

	public void setCan_rename(int can_rename) {
		this.can_rename = can_rename;
	}

	public void setCategory(String category) {
		this.category = category;
	}
	
	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public void setChapter_count(int chapter_count) {
		this.chapter_count = chapter_count;
	}

	public void setClient_id(String client_id) {
		this.client_id = client_id;
	}
	
	public void setComment_count(int comment_count) {
		this.comment_count = comment_count;
	}
	
	public void setContent_type(int content_type) {
		this.content_type = content_type;
	}
	
	public void setCoverUrlVertical(String coverUrlVertical) {
		this.coverUrlVertical = coverUrlVertical;
	}

	/**
	 * Accepts null, in which case getCover_url reports an empty string.
	 */
	public void setCover_url(String cover_url) {
		this.cover_url = cover_url;
	}
	
	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}

	public void setDelete_limit_msg(String delete_limit_msg) {
		this.delete_limit_msg = delete_limit_msg;
	}
	
	public void setFavor_count(int favor_count) {
		this.favor_count = favor_count;
	}

	public void setFinished(int finished) {
		this.finished = finished;
	}
	
	public void setFreeChapters(int freeChapters) {
		this.free_chapters = freeChapters;
	}
	
	public void setGuard_flag(boolean guard_flag) {
		this.guard_flag = guard_flag;
	}
	
	/**
	 * Changing id changes equals, hashCode and every local path. A book already in a HashSet or
	 * HashMap can then no longer be found there, and the path getters stop pointing at files under
	 * the old folder.
	 */
	public void setId(long id) {
		this.id = id;
	}
	
	public void setImage_count(int image_count) {
		this.image_count = image_count;
	}

	public void setLast_chapter_id(int last_chapter_id) {
		this.last_chapter_id = last_chapter_id;
	}
	
	public void setLocal_create_time(long local_create_time) {
		this.local_create_time = local_create_time;
	}

	public void setLocal_delete(int local_delete) {
		this.local_delete = local_delete;
	}

	public void setLocal_draft_count(int local_draft_count) {
		this.local_draft_count = local_draft_count;
	}

	public void setLocal_update_time(long local_update_time) {
		this.local_update_time = local_update_time;
	}
	
	public void setMagnum_opus_flag(boolean magnum_opus_flag) {
		this.magnum_opus_flag = magnum_opus_flag;
	}
	
	public void setModify_time(long modify_time) {
		this.modify_time = modify_time;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOfficial_tag(String official_tag) {
		this.official_tag = official_tag;
	}

	public void setOrder_type(int order_type) {
		this.order_type = order_type;
	}

	public void setOutline(int outline) {
		this.outline = outline;
	}

	public void setOutline_etag(String etag) {
		this.outline_etag = etag;
	}
	
	public void setOutline_url(String outline_url) {
		this.outline_url = outline_url;
	}

	public void setPubliced(int publiced) {
		this.publiced = publiced;
	}

	public void setPublished(int published) {
		this.published = published;
	}

	/**
	 * Only the reference is kept, and it is not saved with the row; when it is non-null,
	 * serializing this WriteBook also needs BookPumpKin to be Serializable, or writeObject throws
	 * NotSerializableException.
	 */
	public void setPumpKin(BookPumpKin pumpKin) {
		this.pumpKin = pumpKin;
	}

	public void setRead_count(int read_count) {
		this.read_count = read_count;
	}

	public void setRecommendation(String recommendation) {
		this.recommendation = recommendation;
	}

	public void setRelease_time(long release_time) {
		this.release_time = release_time;
	}

	public void setRename_limit_msg(String rename_limit_msg) {
		this.rename_limit_msg = rename_limit_msg;
	}

	public void setSigned(int signed) {
		this.signed = signed;
	}

	public void setStar_flag(int star_flag) {
		this.star_flag = star_flag;
	}

	public void setSubscript_flag(int subscript_flag) {
		this.subscript_flag = subscript_flag;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}
	
	public void setSync_chapter_time(long sync_chapter_time) {
		this.sync_chapter_time = sync_chapter_time;
	}

	public void setTag_words(String tag_words) {
		this.tag_words = tag_words;
	}

	public void setUser_subscript_flag(int user_subscript_flag) {
		this.user_subscript_flag = user_subscript_flag;
	}

	public void setView_type(int view_type) {
		this.view_type = view_type;
	}

	public void setWord_count(int word_count) {
		this.word_count = word_count;
	}
	
	/**
	 * This writes the zone_name column despite the camel-case method name.
	 */
	public void setZoneName(String zone_name) {
	    this.zone_name = zone_name;
	}
}
