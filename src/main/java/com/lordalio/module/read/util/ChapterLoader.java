/*
 * Loads one reader chapter on a background thread and lays it out into line blocks. loadChapter
 * drops pending main-thread callbacks and submits a ChapterLoadTask to a shared pool. The task
 * finds the chapter file through the cache-side loader, downloading it when missing. parseChapter
 * then decodes the text, lays it out, adds a centered title, spacer and placeholder blocks, and
 * hands them to the chapter's split or scrolling layout. Progress lives in the chapter's status: 3
 * while loading, 4 on failure, and the layouter's status once laid out.
 */
package com.lordalio.module.read.util;

import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.ixneren.gluepudding.ad.L;
import com.ixneren.gluepudding.util.FileUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.ixneren.gluepudding.util.encript.AES;
import com.lordalio.config.ReadBottomAdConfig;
import com.lordalio.config.ReadSettingsHolder;
import com.lordalio.content.manager.AppPrefs;
import com.lordalio.content.net.request.ReadRequest;
import com.lordalio.content.net.request.WriteSyncRequest;
import com.lordalio.module.read.reader.Article;
import com.lordalio.module.read.reader.Chapter;
import com.lordalio.module.read.reader.CenteredTextLayout;
import com.lordalio.module.read.reader.LineBlock;
import com.lordalio.module.read.reader.PlaceholderLayout;
import com.lordalio.module.read.reader.ReaderLayout;
import com.lordalio.module.read.reader.TextLayout;
import com.lordalio.module.read.reader.TextLayouter;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ChapterLoader {

    /**
     * Static, so every instance shares one cached pool that creates threads as tasks need them.
     */
    public static ExecutorService executor = Executors.newCachedThreadPool();

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private Article article;

    private com.lordalio.module.read.cache.ChapterLoader bookStore;

    public ChapterLoader(Article article) {
        this.article = article;
        // Looked up by page index. When the result is null, load tasks mark the chapter failed
        // (status 4) and return.
        bookStore = com.lordalio.module.read.cache.ChapterLoader.findCached(String.valueOf(article.getPageIndex()));
    }

    /**
     * Reads the page orientation preference with default 2; the value 1 selects split layout in
     * parseChapter.
     */
    public boolean isReadModeEnabled() {
        return AppPrefs.getInstance().getReaderPageOrientation(2) == 1;
    }

    public void loadChapter(Chapter chapter, Chapter nextChapter, int offset) {
        // Clears every pending callback and message on the main-looper handler before the new load
        // starts.
        mainHandler.removeCallbacksAndMessages(null);
        executor.execute(new ChapterLoadTask(chapter, nextChapter, offset));
    }

    /**
     * Runs on a pool thread. offset is the task's pageIndex: values above -1 request a scroll
     * position, and the others only ask for a refresh.
     */
    protected void parseChapter(File file, Chapter chapter, Chapter nextChapter, int offset, boolean isNew) {
        ArrayList<LineBlock> blocks = new ArrayList<LineBlock>();
        try {
            String str = "";
            // Content type 0 is stored as plain UTF-8; any other type is a hex string decrypted
            // with AES.
            if (bookStore.getBook().getContent_type() == 0) {
                byte[] bit = FileUtils.readBytes(file.getAbsolutePath());
				str = new String(bit, "UTF-8");
            } else {
                try {
                    str = AES.decryptStr(AES.parseHexStr2Byte(FileUtil.readFiletoBuffer(file.getAbsolutePath(), "utf-8")), "REPLACE_WITH_KEY");
                } catch (Exception e) {
                    L.e("解密出错 :", e.getMessage());
                    str = "";
                }
            }
			String htmlUrl = chapter.getHtmlUrl();
			// Local books point htmlUrl at the chapter's html directory as a file URI ending in a
			// slash.
			if (bookStore.isLocal()) {
				Uri filepath = Uri.parse(bookStore.getChapterHtmlPath(chapter.getChapterId()));
				htmlUrl = "file://" + filepath.toString() + "/";
			}
            int index = ReadSettingsHolder.getInstance().getStatusBarHeight();
            int padding = ReadSettingsHolder.getInstance().getIndentWidth();
            // Layout width leaves room for indent and status bar height on both sides: width 1080,
            // indent 40 and status bar 60 give 1080 - 80 - 120 = 880.
            int textWidth = article.getWidth() - padding * 2 - index * 2;
            TextLayouter textLayouter = new TextLayouter(htmlUrl, bookStore.isLocal());
            ArrayList<ReaderLayout> layouts = textLayouter.layout(str, textWidth);
            if (ReadBottomAdConfig.isAdEnabled()) {
                isReadModeEnabled();
            }
            int status = textLayouter.getStatus();
            // Status 5 on a paged article triggers one download of attachments and a reparse. The
            // reparse passes isNew false, so this branch runs at most once per load, and its layout
            // and status are the result.
            if (status == 5 && article.isPaged() && isNew) {
                //网络相关资源下载
                chapter.getHtmlUrl();
                String dirpath = bookStore.getChapterHtmlPath(chapter.getChapterId());
                FileUtil.creatDirs(dirpath);
                String targetname = bookStore.getChapterFileName();
                ReadRequest.getInstance().downloadChapterWithAttachments(chapter, dirpath, targetname);
                file = bookStore.getChapterFile(chapter.getChapterId());
                if (file.exists() && file.canRead()) {
                    parseChapter(file, chapter, nextChapter, offset, false);
                } else {
                    chapter.setStatus(4);
                }
                return;
            }
            // Blocks are appended with a wider width that drops the status bar term; with the
            // numbers above, 1080 - 80 = 1000.
            textWidth = article.getWidth() - padding * 2;
            // Only statuses 2, 5 and 6 go on to layout; status 5 arrives here when the article is
            // not paged or on the reparse.
            if (status != 2 && status != 5 && status != 6) {
                chapter.setStatus(4);
                return;
            }
            CenteredTextLayout centeredTextLayout = new CenteredTextLayout(ReaderPaints.getInstance().getTitlePaint(), String.valueOf(chapter.getChapterName()));
            // The title goes in at index 0, so its blocks come first.
            layouts.add(0, centeredTextLayout);
            // f is true while the previous layout was blank text.
            boolean f = false;
            for (int i = 0; i < layouts.size(); i++) {
                if (layouts.get(i) instanceof TextLayout
                        && StringUtil.isBlank(((TextLayout) layouts.get(i)).getText())) {
                    //连续空行只处理第一个。
                    if (!f) {
                        // Only the first blank layout in a run gets a 20-pixel empty block, so
                        // three blank lines in a row add one spacer; every layout, blank or not,
                        // still appends its own blocks below.
                        LineBlock emptyLineBlock = new LineBlock(article.getReaderView(), chapter, 2, layouts.get(i));
                        emptyLineBlock.setText("");
                        int addHeight = 20;
                        Paint.FontMetrics fm = ((TextLayout) layouts.get(i)).getPaint().getFontMetrics();
                        Math.ceil(fm.descent - fm.ascent);
                        emptyLineBlock.setHeight(addHeight);
                        blocks.add(emptyLineBlock);
                    }
                    f = true;
                } else {
                    f = false;
                }
                layouts.get(i).appendBlocks(article.getReaderView(), chapter, blocks, textWidth);
            }

            ArrayList<LineBlock> preLoadBlocks = new ArrayList<>();

            // Twenty placeholder layouts build the preload block list handed to the chapter
            // layout.
            for (int i = 0; i < 20; i++) {
                PlaceholderLayout placeholderLayout = new PlaceholderLayout();
                placeholderLayout.appendBlocks(article.getReaderView(), chapter, preLoadBlocks, textWidth);
            }
            int maxScroll = 0;
            if (isReadModeEnabled()) {
                maxScroll = chapter.layoutWithSplit(blocks, textWidth, article.getHeight(), nextChapter, offset, status, preLoadBlocks);
            } else {
                maxScroll = chapter.layoutScrolling(blocks, textWidth, article.getHeight(), nextChapter, offset, status, preLoadBlocks);
            }
            chapter.setStatus(status);
            // With a requested offset, a non-negative result plus the chapter's top becomes the
            // reader's scroll offset; a negative result leaves the offset unchanged.
            if (offset > -1) {
                if (maxScroll >= 0) {
                    maxScroll += chapter.getChapterTop();
                    article.getReaderView().setOffsetY(maxScroll);
                }
            } else {
                // Without an offset, the view refreshes only when this chapter is the current one.
                if (article.getCurrentChapter().getChapterId().equals(chapter.getChapterId())) {
                    article.getReaderView().refresh(null);
                }
            }
        } catch (Exception e) {
            // Any exception during decoding or layout marks the chapter failed.
            e.printStackTrace();
            chapter.setStatus(4);
        }
    }

    class ChapterLoadTask implements Runnable {

        private Chapter chapter;

        private Chapter nextChapter;

        private int pageIndex;

        public ChapterLoadTask(Chapter chapter, Chapter nextChapter, int pageIndex) {
            this.chapter = chapter;
            this.nextChapter = nextChapter;
            this.pageIndex = pageIndex;
        }

        @Override
        public void run() {
            // A chapter already at status 3 is being loaded, so a second task returns; otherwise 3
            // is set before any work.
            if (chapter.getStatus() == 3) {
                return;
            }
            chapter.setStatus(3);
            //本地文件加载
            if (bookStore == null) {
                chapter.setStatus(4);
                return;
            }
            File file = bookStore.getChapterFile(chapter.getChapterId());
            // A file already on disk is parsed with isNew true, which allows the status 5 download
            // and reparse.
            if (file.exists() && file.canRead()) {
                //本地文件加载
                parseChapter(file, chapter, nextChapter, pageIndex, true);
            } else {//网络相关资源下载
                try {
                    String url_sourcecode = chapter.getHtmlUrl();
                    String dirpath = bookStore.getChapterHtmlPath(chapter.getChapterId());
                    FileUtil.creatDirs(dirpath);
                    String targetname = bookStore.getChapterFileName();
                    // Local books fetch content through WriteSyncRequest with the book's content
                    // type; other books fetch the chapter and its attachments through ReadRequest.
                    if (bookStore.isLocal()) {
                        WriteSyncRequest.getInstance().downloadChapterContent(
								url_sourcecode, dirpath,
								bookStore.getBook().getContent_type());
                    } else {
                        ReadRequest.getInstance().downloadChapterWithAttachments(chapter, dirpath, targetname);
                    }
                    file = bookStore.getChapterFile(chapter.getChapterId());
                    if (file.exists() && file.canRead()) {//本地文件加载
                        // After a download isNew is false, so parseChapter will not download
                        // again.
                        parseChapter(file, chapter, nextChapter, pageIndex, false);
                    } else {
                        chapter.setStatus(4);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    chapter.setStatus(4);
                }

            }
        }
    }
}
