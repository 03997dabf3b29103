/*
 * Turns a book's locally stored chapter list and last-read chapter id into a "已读 N%" progress
 * label, sorting the chapters first by the book's order type so the position of the last-read
 * chapter reflects reading order.
 */
package com.lordalio.module.bookshlef;

import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.book.ReadChapter;
import com.lordalio.content.db.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class BookShelfUtil {
    // 根据已加载的章节目录计算阅读进度百分比
    public static String getReadProgress(ReadBook book) {
        List<ReadChapter> datas = DatabaseHelper.getInstance().getTangYuanDatabase().getReadChapterDao()
                .getBookChapters(Integer.parseInt(book.getId()));
        String lastId = DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().getLastReadChapterID(book.getId());
        // The last-read id fetched from the database is written back onto the passed book.
        book.setLast_read_chapterid(lastId);

        ArrayList<ReadChapter> chapterList = new ArrayList<ReadChapter>();
        if (datas != null) {
            chapterList.addAll(datas);
            datas.clear();
        }

        // 加载排序
        int orderType = book.getOrder_type();
        BookShelfUtil.sortChapters(chapterList, orderType);

        // searchCount becomes the 1-based position of the last-read chapter in sorted order, or 0
        // when there is no id or no chapter matches it.
        double searchCount = 0;
        // 找寻阅读的已阅读页数
        if (book.getLast_read_chapterid() != null && book.getLast_read_chapterid().length() > 0) {
            boolean found = false;
            for (ReadChapter c : chapterList) {
                searchCount++;
                if (c.getChapterId().equals(book.getLast_read_chapterid())) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                searchCount = 0;
            }
        }
        // For example 40 local chapters with the last read at position 10 give 25, shown as "已读
        // 25%"; with no local chapters searchCount is 0 so the result is 0, and if both counts are
        // 0 the NaN from 0/0 passes both clamps and casts to 0.
        int chapterCount = (chapterList.size() > 0) ? chapterList.size() : (int) book.getChaperCount();
        double reading = (searchCount / chapterCount) * 100;
        if (reading < 0) {
            reading = 0;
        }

        if (reading > 100) {
            reading = 100;
        }
        return "已读 " + (int) reading + "%";
    }

    // 将章节进行排序
    public static ArrayList<ReadChapter> sortChapters(ArrayList<ReadChapter> list, int orderType) {
        int len = list.size();
        for (int j = 0; j < len - 1; j++) {
            for (int i = 0; i < len - j - 1; i++) { //每次余下的数组中，通过交换的方式，获得最大值，放置于末尾
                ReadChapter current, next;
                current = list.get(i);
                next = list.get(i + 1);
                double currentValue = (orderType == 1) ? current.getOrderValue() : current.getTimeStamp_value();
                double nextValue = (orderType == 1) ? next.getOrderValue() : next.getTimeStamp_value();
                if (currentValue > nextValue) {
                    list.set(i, next);
                    list.set(i + 1, current);
                }
            }
        }
        return list;
    }
}
