/*
 * Maps one row of the ty_write_chapter table through ORMLite, with WriteChapterDao as its DAO, and
 * holds a chapter's metadata along with its local download, upload, edit, publish and conflict
 * flags. Identity is the database-generated local id: equals and hashCode read nothing else, so
 * server-side chapter_id plays no part in equality. Three fields carry no @DatabaseField:
 * content_etag, attachmentFileNameList and drafted. They live only in memory and come back as
 * defaults when a row is reloaded. paramUpload is the only method with logic, and it turns title,
 * order_value and timestamp into a JSON string.
 */
package com.lordalio.content.db.model;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.db.dao.WriteChapterDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

@DatabaseTable(daoClass=WriteChapterDao.class,tableName="ty_write_chapter")
public class WriteChapter implements Serializable {

	/**
	 * Fixed at 1; changing it makes Java serialization reject instances that were serialized with
	 * the old value.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Assigned by the database on insert and 0 before that; equals and hashCode depend on this
	 * value, so an object's hash changes once it is first saved.
	 */
	@DatabaseField(generatedId=true)
	private long id;
	@DatabaseField
	private long chapter_id;
	@DatabaseField
	private long book_id;
	@DatabaseField
	private long local_book_id;
	@DatabaseField
	private String title;
	@DatabaseField
	private long publish_time_value;
	@DatabaseField
	private int word_count;
	@DatabaseField
	private long create_time;
	@DatabaseField
	private long modify_time;
	@DatabaseField
	private String content_url;
	@DatabaseField
	private String etag;
	/**
	 * Not a column, so it is lost whenever the chapter is read back from the table, unlike etag
	 * just above.
	 */
	private String content_etag;
	@DatabaseField
	private String html_url;
	@DatabaseField
	private long release_time;
	@DatabaseField
	private double order_value;
	/**
	 * The explicit column name equals the field name, so the column is the same as ORMLite's
	 * default naming would give.
	 */
	@DatabaseField(columnName="guard_flag")
	private boolean guard_flag;
	@DatabaseField
	private int image_count;// 真实图片数量
	@DatabaseField
	private long timestamp;
	@DatabaseField
	private long sync_chapter_time;
	@DatabaseField
	private int cron_release_time_value;//定时发布时间
	@DatabaseField
	private String attachments;//附件文件名列表
	@DatabaseField
	private String lastetag;//最后一次同步冲突上传版本
	@DatabaseField
	private int local_download_flag;//0—未下载，1—内容未下载，2—内容已下载
	@DatabaseField
	private int local_upload_flag;//0—未上传，1—上传
	@DatabaseField
	private int local_editing_flag;//0—未编辑，1—编辑
	@DatabaseField
	private int subscript_flag;//0—已经成功提交到服务器，1—预约发送中
	@DatabaseField
	private int user_subscript_flag;//0—已经成功提交到服务器，1—预约发送中
	@DatabaseField
	private int local_delete;
	@DatabaseField
	private int local_publish_status;
	@DatabaseField
	private int published;
	@DatabaseField
	private int draft_word_count;
	@DatabaseField
	private int draft_image_count;
	@DatabaseField
	private long local_update_time;
	@DatabaseField
	private String client_id;
	@DatabaseField
	private int conflict_status;
	
	/**
	 * Kept in memory only; the persisted form is the attachments string, and neither setter
	 * updates the other, so callers must keep the two in step.
	 */
	private List<String> attachmentFileNameList;//附件文件名列表
	/**
	 * Not persisted; a reloaded chapter always starts with false.
	 */
	private boolean drafted;

	/**
	 * Possible values of conflict_status; a new object's conflict_status is 0, which matches
	 * CONFLICT_NONE.
	 */
	public static int CONFLICT_NONE = 0;
	public static int CONFLICT_OTHERDEVICEUPDTAE = 1;
	public static int CONFLICT_LOCALUPDTAE = 2;
	public static int CONFLICT_OTHERDEVICEDELETE = 3;

	/**
	 * Equality rests only on the local id, so two chapters not yet inserted (both id 0) are equal.
	 * An argument that is null or not a WriteChapter is never equal.
	 */
	public boolean equals(Object object) {
		if(object==this)
			return true;
		if(!(object instanceof WriteChapter))
			return false;
		WriteChapter ChapterEntry = (WriteChapter) object;
		if(this.id!=ChapterEntry.id)
			return false;
		return true;
	}

	public int hashCode() {
		// Folds the 64-bit id into 32 bits by XORing its high and low halves: id 5 gives 5, and id
		// 4294967297 (2^32+1) gives 1^1 = 0.
		return (int) (id ^ (id >>> 32));
	}

	public List<String> getAttachmentFileNameList() {
		return attachmentFileNameList;
	}
	public String getAttachments() {
		return attachments;
	}
	public long getBook_id() {
		return book_id;
	}
	public long getChapter_id() {
		return chapter_id;
	}
	public String getClient_id() {
		return client_id;
	}
	public int getConflict_status() {
		return conflict_status;
	}
	public String getContent_etag() {
		return content_etag;
	}
	public String getContent_url() {
		return content_url;
	}
	public long getCreate_time() {
		return create_time;
	}
	public int getCron_release_time_value() {
		return cron_release_time_value;
	}
	public int getDraft_image_count() {
		return draft_image_count;
	}
	public int getDraft_word_count() {
		return draft_word_count;
	}
	public String getEtag() {
		return etag;
	}
	public String getHtml_url() {
		return html_url;
	}
	public long getId() {
		return id;
	}
	public int getImage_count() {
		return image_count;
	}
	public String getLastetag() {
		return lastetag;
	}
	public long getLocal_book_id() {
		return local_book_id;
	}
	public int getLocal_delete() {
		return local_delete;
	}
	public int getLocal_download_flag() {
		return local_download_flag;
	}
	public int getLocal_editing_flag() {
		return local_editing_flag;
	}
	public int getLocal_publish_status() {
		return local_publish_status;
	}
	public long getLocal_update_time() {
		return local_update_time;
	}
	public int getLocal_upload_flag() {
		return local_upload_flag;
	}
	public long getModify_time() {
		return modify_time;
	}
	public double getOrder_value() {
		return order_value;
	}
	public long getPublish_time_value() {
		return publish_time_value;
	}
	public int getPublished() {
		return published;
	}
	public long getRelease_time() {
		return release_time;
	}
	public long getSync_chapter_time() {
		return sync_chapter_time;
	}
	public long getTimestamp() {
		return timestamp;
	}
	public String getTitle() {
		return title;
	}
	public int getWord_count() {
		return word_count;
	}
	public boolean isDrafted() {
		return drafted;
	}
	public boolean isGuard_flag() {
		return guard_flag;
	}
	/**
	 * Returns the raw int flag rather than a boolean; the field comment lists 0 and 1 as its
	 * values.
	 */
	public int isSubscript_flag() {
		return subscript_flag;
	}
	public int isUser_subscript_flag() {
		return user_subscript_flag;
	}
	

	/**
	 * Serializes only the three fields the server update needs; local flags, ids and counts are
	 * left out of the body.
	 */
	public String paramUpload() throws ErrorMsgException {
		try {
			JSONObject jo = new JSONObject();
			jo.put("title", getTitle());
			// org.json rejects NaN or infinite doubles, so such an order_value ends up in the
			// catch block below.
			jo.put("order_value", getOrder_value());
			jo.put("timestamp", getTimestamp());
			return jo.toString();
		} catch (Exception e) {
			// Any failure from building the JSON becomes this fixed-message exception, and the
			// original exception is not attached as its cause.
			throw new ErrorMsgException("数据格式错误");
		}
	}

	public void setAttachmentFileNameList(List<String> attachmentFileNameList) {
		this.attachmentFileNameList = attachmentFileNameList;
	}
	public void setAttachments(String attachments) {
		this.attachments = attachments;
	}
	public void setBook_id(long book_id) {
		this.book_id = book_id;
	}
	public void setChapter_id(long chapter_id) {
		this.chapter_id = chapter_id;
	}
	public void setClient_id(String client_id) {
		this.client_id = client_id;
	}
	public void setConflict_status(int conflict_status) {
		this.conflict_status = conflict_status;
	}
	public void setContent_etag(String content_etag) {
		this.content_etag = content_etag;
	}
	public void setContent_url(String content_url) {
		this.content_url = content_url;
	}
	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}
	public void setCron_release_time_value(int cron_release_time_value) {
		this.cron_release_time_value = cron_release_time_value;
	}
	public void setDraft_image_count(int draft_image_count) {
		this.draft_image_count = draft_image_count;
	}
	public void setDraft_word_count(int draft_word_count) {
		this.draft_word_count = draft_word_count;
	}
	public void setDrafted(boolean drafted) {
		this.drafted = drafted;
	}
	public void setEtag(String etag) {
		this.etag = etag;
	}
	public void setGuard_flag(boolean guard_flag) {
		this.guard_flag = guard_flag;
	}
	public void setHtml_url(String html_url) {
		this.html_url = html_url;
	}
	public void setId(long id) {
		this.id = id;
	}
	public void setImage_count(int image_count) {
		this.image_count = image_count;
	}
	public void setLastetag(String lastetag) {
		this.lastetag = lastetag;
	}
	public void setLocal_book_id(long local_book_id) {
		this.local_book_id = local_book_id;
	}
	public void setLocal_delete(int local_delete) {
		this.local_delete = local_delete;
	}
	public void setLocal_download_flag(int local_download_flag) {
		this.local_download_flag = local_download_flag;
	}
	public void setLocal_editing_flag(int local_editing_flag) {
		this.local_editing_flag = local_editing_flag;
	}
	public void setLocal_publish_status(int local_publish_status) {
		this.local_publish_status = local_publish_status;
	}
	public void setLocal_update_time(long local_update_time) {
		this.local_update_time = local_update_time;
	}
	public void setLocal_upload_flag(int local_upload_flag) {
		this.local_upload_flag = local_upload_flag;
	}
	public void setModify_time(long modify_time) {
		this.modify_time = modify_time;
	}
	public void setOrder_value(double order_value) {
		this.order_value = order_value;
	}
	public void setPublish_time_value(long publish_time_value) {
		this.publish_time_value = publish_time_value;
	}
	public void setPublished(int published) {
		this.published = published;
	}
	public void setRelease_time(long release_time) {
		this.release_time = release_time;
	}
	public void setSubscript_flag(int subscript_flag) {
		this.subscript_flag = subscript_flag;
	}
	public void setSync_chapter_time(long sync_chapter_time) {
		this.sync_chapter_time = sync_chapter_time;
	}
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setUser_subscript_flag(int user_subscript_flag) {
		this.user_subscript_flag = user_subscript_flag;
	}
	public void setWord_count(int word_count) {
		this.word_count = word_count;
	}
}
