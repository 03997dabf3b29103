/*
 * Computes the reading-progress label for a book on the bookshelf. getReadPercent loads the book's
 * chapters and its last-read chapter id from the database, then orders the chapters with
 * _quickSort. It turns the 1-based position of the last-read chapter into a whole-number
 * percentage, clamped to the range 0 to 100.
 */
package com.lordalio.module.bookshlef;

import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.book.ReadChapter;
import com.lordalio.content.db.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class BookshelfUtils {

	/**
	 * 书架UI上最近阅读的阅读进度显示辅助方法
	 * @param readBook 书籍信息
	 * @return 阅读百分比
	 */
	public static String getReadPercent(ReadBook readBook) {
		//书籍的章节列表
		final List<ReadChapter> chapters = DatabaseHelper.getInstance().getTangYuanDatabase().getReadChapterDao().getBookChapters(Integer.parseInt(readBook.getId()));
		String lastchapterid = DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().getLastReadChapterID(readBook.getId());//获取最后阅读章节ID
		// The last-read id is written back into readBook, so the caller's object changes as a side
		// effect.
		readBook.setLast_read_chapterid(lastchapterid);
		double index=0;//某个章节的序号
		ArrayList<ReadChapter> newchapters=new ArrayList<ReadChapter>();		
		if(chapters!=null){
			//复制到新的ArrayList中
			newchapters.addAll(chapters);
			// After copying, the list returned by the DAO is emptied, and only newchapters is used
			// from here on.
			chapters.clear();
		}
		
		ArrayList<ReadChapter> sortChapters=_quickSort(newchapters, 
				readBook.getOrder_type());
		//获取当前阅读章节的位置
		if (readBook.getLast_read_chapterid() != null && readBook.getLast_read_chapterid().length() > 0) {
			//根据章节Id循环，获取某个章节的序号
			boolean found = false;
			for(ReadChapter chapter : sortChapters) {
				// index is the 1-based position of the last read chapter. If that id is not found,
				// index is reset to 0, which gives 0%.
				index++;
				if(chapter.getChapterId().equals(readBook.getLast_read_chapterid())) {
					found = true;
					break;
				}
			}
			if (!found) {
				index = 0;
			}
		}
		//有本地章节时按本地章节数计算，否则按书籍章节总数计算
		double s = 0.0D;
		if (newchapters.size() > 0) {
			// Example: if the last-read chapter is the 3rd of 12 sorted chapters, 3 / 12 * 100 =
			// 25, shown as "已读 25%".
			s=index / newchapters.size() * 100.0D;
		}else {
			// With no local chapters, index is still 0, so the result is 0 unless getChaperCount
			// is 0. In that case 0.0/0 is NaN, which passes both clamps and becomes 0 when cast to
			// int.
			s=index / readBook.getChaperCount() * 100.0D;
		}
		
		if (s < 0.0D) {
			s = 0.0D;
		}
		if (s > 100.0D) {
			s = 100.0D;
		}
		// The cast truncates rather than rounds, so 99.9 is shown as 99%.
		return "已读 "+(int)s+"%";
	}

	/**
	 * 排序算法-冒泡排序
	 * 
	 * @param list  需要排序的的章节对象列表
	 * @param sortType 按照章节号排序(1)还是按照时间先后排序(其他)
	 * @return 已排序的章节对象列表
	 */
	public static ArrayList<ReadChapter> _quickSort(ArrayList<ReadChapter> list,
			int sortType) {
		// Sorts the given list in place in ascending order and returns that same list. Elements
		// are swapped only when a key is strictly greater, so chapters with equal keys keep their
		// relative order.
		int length = list.size();
		for (int i = 0; i < length - 1; i++) {
			
			for (int j = 0; j < length - i - 1; j++) {
				ReadChapter temp = list.get(j);
				ReadChapter nexttemp = list.get(j + 1);
				double t1 = (sortType == 1) ? temp.getOrderValue() : temp.getTimeStamp_value();
				double t2 = (sortType == 1) ? nexttemp.getOrderValue() : nexttemp.getTimeStamp_value();
				if (t1 > t2) {
					list.set(j, nexttemp);
					list.set(j + 1, temp);
				}
			}
		}
		return list;
	}

}
