/*
 * Maps a chapter row of ty_read_chapter through ReadChapterDao, with the stored fields and their
 * accessors inherited from ChapterRead, and adds reader state for an open chapter. It can be
 * passed between Android components as a Parcelable. writeToParcel writes the inherited fields in
 * a fixed order and then the preview path and the attachment names, and CREATOR reads them back in
 * exactly that order through the matching setters. putChapterLines replaces the parsed lines with
 * a private copy, and the preview File is built from previewFilePath on each call.
 */
package com.lordalio.content.bean.book;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.table.DatabaseTable;
import com.lordalio.content.bean.PageMode;
import com.lordalio.content.bean.span.TyCharSequence;
import com.lordalio.content.db.dao.ReadChapterDao;
import com.lordalio.content.db.model.ChapterRead;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A chapter in the reader: the stored row of ty_read_chapter plus what the reader keeps while the
 * chapter is open (its parsed lines, load state and page kind).
 */
@DatabaseTable(tableName = "ty_read_chapter", daoClass = ReadChapterDao.class)
public class ReadChapter extends ChapterRead implements Parcelable {

	/**
	 * A fixed serial version for Java serialization of the class; it has no effect on parcelling,
	 * which is written out by hand below.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Load state of the chapter's content, e.g. 0x10010 loaded, 0x10020 failed, 0x10030 loading.
	 */
	public int LoadType;
	/**
	 * Defaults to PageMode.Page for every new chapter, including one rebuilt from a Parcel, since
	 * type is not parcelled.
	 */
	public PageMode type = PageMode.Page;

	/**
	 * Starts empty, so getChapterLines never returns null unless the field is assigned elsewhere;
	 * the getter returns the live list.
	 */
	private List<TyCharSequence> chapterLines = new ArrayList<TyCharSequence>();
	private List<String> attchmentFileNameList;
	private String previewFilePath;
	private boolean showstatus;
	private int pageHeight;

	public List<TyCharSequence> getChapterLines() {
		return chapterLines;
	}

	/**
	 * Replaces the parsed lines with the given ones.
	 */
	public void putChapterLines(List<TyCharSequence> lines) {
		// Copies into a new list, so later changes to the caller's list do not reach this chapter;
		// a null argument leaves an empty list rather than null.
		ArrayList<TyCharSequence> copy = new ArrayList<TyCharSequence>();
		if (lines != null) {
			copy.addAll(lines);
		}
		chapterLines = copy;
	}

	public List<String> getAttchmentFileNameList() {
		return attchmentFileNameList;
	}

	public void setAttchmentFileNameList(List<String> attchmentFileNameList) {
		this.attchmentFileNameList = attchmentFileNameList;
	}

	public String getPreviewFilePath() {
		return previewFilePath;
	}

	public void setPreviewFilePath(String previewFilePath) {
		this.previewFilePath = previewFilePath;
	}

	/**
	 * The local content file of a chapter previewed before it is published, or null.
	 */
	public File getPreviewFile() {
		// A new File object is made on each call; a null path gives null, so callers check for it
		// before using the result.
		return previewFilePath == null ? null : new File(previewFilePath);
	}

	public boolean previewFileIsExist() {
		File file = getPreviewFile();
		// Returns false both when no path is set and when the path points to nothing on disk.
		return file != null && file.exists();
	}

	public boolean isShowstatus() {
		return showstatus;
	}

	public void setShowstatus(boolean showstatus) {
		this.showstatus = showstatus;
	}

	public int getPageHeight() {
		return pageHeight;
	}

	public void setPageHeight(int pageHeight) {
		this.pageHeight = pageHeight;
	}

	/**
	 * Carries the stored chapter and its preview file and attachment names; the parsed lines stay
	 * behind.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order here and the read order in CREATOR must stay identical; inserting,
		// removing or reordering one field on either side shifts every value after it.
		dest.writeString(getChapterId());
		dest.writeString(getBookId());
		dest.writeString(getChapterName());
		// The order value is a double, so it is written with writeDouble and must be read back
		// with readDouble.
		dest.writeDouble(getOrderValue());
		dest.writeString(getHtmlUrl());
		dest.writeInt(getWordCount());
		dest.writeInt(getImageCount());
		dest.writeLong(getTimeStamp_value());
		dest.writeString(getTimeStamplocal());
		dest.writeString(getAttchmentnames());
		dest.writeInt(getLocalUpdate());
		dest.writeInt(getLocalRead());
		// The two guard booleans go out as 1 or 0; the reader turns any non-zero value back into
		// true.
		dest.writeInt(isGuard_flag() ? 1 : 0);
		dest.writeInt(isUser_guard_flag() ? 1 : 0);
		dest.writeInt(getSubscript_flag());
		dest.writeInt(getUser_subscript_flag());
		dest.writeInt(getChapter_coins());
		dest.writeInt(getPromot_chapter_coins());
		dest.writeInt(getOriginalEnergy());
		dest.writeInt(getRealEnergy());
		// The preview path may be null; writeString and readString carry a null through unchanged.
		dest.writeString(previewFilePath);
		// A null attachment list is written as null and comes back as null from
		// createStringArrayList, not as an empty list.
		dest.writeStringList(attchmentFileNameList);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<ReadChapter> CREATOR = new Parcelable.Creator<ReadChapter>() {

		@Override
		public ReadChapter createFromParcel(Parcel source) {
			// Only the written fields are restored; LoadType is 0, type is PageMode.Page,
			// showstatus is false, pageHeight is 0 and chapterLines is empty on the rebuilt
			// chapter.
			ReadChapter chapter = new ReadChapter();
			chapter.setChapterId(source.readString());
			chapter.setBookId(source.readString());
			chapter.setChapterName(source.readString());
			chapter.setOrderValue(source.readDouble());
			chapter.setHtmlUrl(source.readString());
			chapter.setWordCount(source.readInt());
			chapter.setImageCount(source.readInt());
			chapter.setTimeStamp_value(source.readLong());
			chapter.setTimeStamplocal(source.readString());
			chapter.setAttchmentnames(source.readString());
			chapter.setLocalUpdate(source.readInt());
			chapter.setLocalRead(source.readInt());
			chapter.setGuard_flag(source.readInt() != 0);
			chapter.setUser_guard_flag(source.readInt() != 0);
			chapter.setSubscript_flag(source.readInt());
			chapter.setUser_subscript_flag(source.readInt());
			chapter.setChapter_coins(source.readInt());
			chapter.setPromot_chapter_coins(source.readInt());
			chapter.setOriginalEnergy(source.readInt());
			chapter.setRealEnergy(source.readInt());
			// The private fields are set directly, since this anonymous class sits inside
			// ReadChapter and can reach them.
			chapter.previewFilePath = source.readString();
			chapter.attchmentFileNameList = source.createStringArrayList();
			return chapter;
		}

		@Override
		public ReadChapter[] newArray(int size) {
			return new ReadChapter[size];
		}
	};
}
