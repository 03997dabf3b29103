package com.lordalio.content.bean.comment;

import com.lordalio.content.bean.book.ReadBook;

import java.io.Serializable;

/**
 * The keys listed below are snake case, but the fields are not, and no annotation here links them.
 * Whatever fills this bean has to map each key to its field itself.
 */
public class Comment implements Serializable{
	/**
	 * id---------------------------------点评id(int) <br>
	 * content----------------------------点评内容(String) <br>
	 * onlisttime-------------------------发布时间(long)<br>
	 * commentator_name-------------------点评人昵称(String)<br>
	 * commentator_id---------------------点评人见id(int)<br>
	 * commentator_avatar_url-------------点评人头像<br>
	 * like_count-------------------------点赞个数(int)<br>
	 * is_like----------------------------当前用户是否已点赞(boolean)<br>
	 * revert_count-----------------------回复个数(int)<br>
	 * book_id----------------------------作品id(int)<br>
	 * book_name--------------------------作品名称(String)<br>
	 * book_author_name-------------------作品作者名称(String)<br>
	 * book_cover_url---------------------作品封面<br>
	 * book_read_count--------------------作品阅读数(int)<br>
	 * book_collect_count-----------------作品收藏数(int)<br>
	 * book_comment_count-----------------作品点评数(int)<br>
	 */
	private long id;
	private String content;
	private long onListTime;
	private String commentatorName;
	/**
	 * The ids are long even though the list above says int, so values beyond the int range still
	 * fit.
	 */
	private long commentatorId;
	private String commentatorAvatarUrl;
	/**
	 * Counts are stored exactly as given. Nothing here rejects negatives or keeps likeCount in
	 * step with liked.
	 */
	private int likeCount;
	/**
	 * Read through isLiked, so bean-style tools see this property as liked, not is_like.
	 */
	private boolean liked;
	private int revertCount;
	/**
	 * bookId and the flat book fields duplicate data the book object may also hold. Each setter
	 * changes one copy without touching the others.
	 */
	private long bookId;
	private String bookName;
	private String bookAuthor;
	private String bookCoverUrl;
	private int bookReadCount;
	private int bookCollectCount;
	private int bookCommentCount;
	/**
	 * book starts as null and getBook returns it as is, so callers that need book details must
	 * check for null.
	 */
	private ReadBook book;
	
	public ReadBook getBook(){
		return this.book;
	}
	/**
	 * @return the id
	 */
	public long getId() {
		return id;
	}
	/**
	 * @return the content
	 */
	public String getContent() {
		return content;
	}
	/**
	 * @return the onListTime
	 */
	public long getOnListTime() {
		return onListTime;
	}
	/**
	 * @return the commentatorName
	 */
	public String getCommentatorName() {
		return commentatorName;
	}
	/**
	 * @return the commentatorId
	 */
	public long getCommentatorId() {
		return commentatorId;
	}
	/**
	 * @return the commentatorAvatarUrl
	 */
	public String getCommentatorAvatarUrl() {
		return commentatorAvatarUrl;
	}
	
	/**
	 * @return the likeCount
	 */
	public int getLikeCount() {
		return likeCount;
	}
	/**
	 * @return the liked
	 */
	public boolean isLiked() {
		return liked;
	}
	/**
	 * @return the revertCount
	 */
	public int getRevertCount() {
		return revertCount;
	}
	/**
	 * @return the bookId
	 */
	public long getBookId() {
		return bookId;
	}
	/**
	 * @return the bookName
	 */
	public String getBookName() {
		return bookName;
	}
	/**
	 * @return the bookAuthor
	 */
	public String getBookAuthor() {
		return bookAuthor;
	}
	/**
	 * @return the bookCoverUrl
	 */
	public String getBookCoverUrl() {
		return bookCoverUrl;
	}
	
	/**
	 * @return the bookReadCount
	 */
	public int getBookReadCount() {
		return bookReadCount;
	}
	/**
	 * @return the bookCollectCount
	 */
	public int getBookCollectCount() {
		return bookCollectCount;
	}
	/**
	 * @return the bookCommentCount
	 */
	public int getBookCommentCount() {
		return bookCommentCount;
	}
	/**
	 * @param id the id to set
	 */
	public void setId(long id) {
		this.id = id;
	}
	/**
	 * @param content the content to set
	 */
	public void setContent(String content) {
		this.content = content;
	}
	/**
	 * @param onListTime the onListTime to set
	 */
	public void setOnListTime(long onListTime) {
		this.onListTime = onListTime;
	}
	/**
	 * @param commentatorName the commentatorName to set
	 */
	public void setCommentatorName(String commentatorName) {
		this.commentatorName = commentatorName;
	}
	/**
	 * @param commentatorId the commentatorId to set
	 */
	public void setCommentatorId(long commentatorId) {
		this.commentatorId = commentatorId;
	}
	/**
	 * @param commentatorAvatarUrl the commentatorAvatarUrl to set
	 */
	public void setCommentatorAvatarUrl(String commentatorAvatarUrl) {
		this.commentatorAvatarUrl = commentatorAvatarUrl;
	}

	/**
	 * @param likeCount the likeCount to set
	 */
	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}
	/**
	 * @param liked the liked to set
	 */
	public void setLiked(boolean liked) {
		this.liked = liked;
	}
	/**
	 * @param revertCount the revertCount to set
	 */
	public void setRevertCount(int revertCount) {
		this.revertCount = revertCount;
	}
	/**
	 * @param bookId the bookId to set
	 */
	public void setBookId(long bookId) {
		this.bookId = bookId;
	}
	/**
	 * @param bookName the bookName to set
	 */
	public void setBookName(String bookName) {
		this.bookName = bookName;
	}
	/**
	 * @param bookAuthor the bookAuthor to set
	 */
	public void setBookAuthor(String bookAuthor) {
		this.bookAuthor = bookAuthor;
	}
	/**
	 * @param bookCoverUrl the bookCoverUrl to set
	 */
	public void setBookCoverUrl(String bookCoverUrl) {
		this.bookCoverUrl = bookCoverUrl;
	}
	/**
	 * @param bookReadCount the bookReadCount to set
	 */
	public void setBookReadCount(int bookReadCount) {
		this.bookReadCount = bookReadCount;
	}
	/**
	 * @param bookCollectCount the bookCollectCount to set
	 */
	public void setBookCollectCount(int bookCollectCount) {
		this.bookCollectCount = bookCollectCount;
	}
	/**
	 * @param bookCommentCount the bookCommentCount to set
	 */
	public void setBookCommentCount(int bookCommentCount) {
		this.bookCommentCount = bookCommentCount;
	}
	public void setBook(ReadBook book) {
		this.book = book;
	}
}
