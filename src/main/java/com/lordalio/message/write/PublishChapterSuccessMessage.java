/*
 * Carries a TraceWriteBookInfo record for a book and chapter in a public field, without extending
 * BaseMessage. The nested Type annotation declares the TYPE_UPLOAD and TYPE_PUBLISH constants.
 * TraceWriteBookInfo.type is a plain int, so nothing limits it to those values.
 */
package com.lordalio.message.write;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PublishChapterSuccessMessage {

    public TraceWriteBookInfo bookInfo;

    public PublishChapterSuccessMessage(TraceWriteBookInfo bookInfo) {
        this.bookInfo = bookInfo;
    }

    /**
     * CLASS retention keeps the annotation in class files but drops it at run time, so reflection
     * cannot see it.
     */
    @Retention(RetentionPolicy.CLASS)
    public @interface Type {
        int TYPE_PUBLISH = 2;

        int TYPE_UPLOAD = 1;
    }

    /**
     * 记录主动操作的类型和写书页的基本信息
     */
    public static class TraceWriteBookInfo {
        public String bookName;
        public long bookId;
        public int type; // 1上传，2发布
        public long chapterId; //chapter的id
        public String chapterName; //chapter的名字
        public int signed;
        public int published;
        public int wordCount;
        public String bookTag;
    }
}
