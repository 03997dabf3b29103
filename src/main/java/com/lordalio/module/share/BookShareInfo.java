/*
 * Adapts a ReadBook to the ShareInfo interface so the share views can read book data through one
 * contract. Most getters read straight from the wrapped book. Chapter, callback and share-content
 * values are null, and the share URL and position come from the constructor. getImageLocalPath
 * copies a bundled asset into the share temp directory on each call and returns that path.
 */
package com.lordalio.module.share;

import com.lordalio.config.StoragePaths;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.helper.AssetCopier;

import java.io.File;

public class BookShareInfo implements ShareInfo {
    //实现bookShareinfo的方法
    private ReadBook book;
    private String shareUrl;
    private String description;
    private int position;

    public BookShareInfo(ReadBook book, String shareUrl, int position) {
        this.book = book;
        this.shareUrl = shareUrl;
        this.position = position;
    }

    @Override
    public String getChapterUrl() {
        return ShareTemplateRenderer.getReadUrl(book);
    }

    @Override
    public String getChapterTitle() {
        return null;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String getShareUrl() {
        return shareUrl;
    }

    @Override
    public String getBookName() {
        // Returns an empty string when no book was given.
        return book == null ? "" : book.getName();
    }

    @Override
    public int getPosition() {
        return position;
    }

    @Override
    public String getCoverUrl() {
        return book.getCoverUrl();
    }

    @Override
    public String getBookId() {
        return book.getId();
    }

    @Override
    public String getCallbackId() {
        return null;
    }

    @Override
    public String getShareContent() {
        return null;
    }

    @Override
    public String getBookTag() {
        // The first tag in the list stands for the book; null when the list is null or empty.
        if (book.getTagList() != null && book.getTagList().size() > 0)
            return book.getTagList().get(0);
        return null;
    }

    @Override
    public String getSummary() {
        return book.getSummary();
    }

    @Override
    public String getImageLocalPath() {
        // The target path sits under the share temp directory, and the asset copy runs on every
        // call before the path is returned.
        String path = StoragePaths.shareTempDir + File.separator
                + "img_share_to_sns_default.jpg";
        AssetCopier.copyAssetToFile("img_share_to_sns_default.jpg", path);
        return path;
    }

    @Override
    public String getBookTitle() {
        return book.getName();
    }

    @Override
    public String getChapterId() {
        return null;
    }

}
