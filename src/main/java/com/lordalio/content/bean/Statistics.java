/*
 * Counts cover views, catalog views and chapter reads per book per day, and stores each day's
 * Statistics object in LocalCacheManager under the decimal string of that day's start stamp.
 * getStatistics loads a day's object, or makes a fresh one for today, and the record methods go
 * through getStatisticsDetail to reach a StatisticsDetail. balance(true) folds pending counts into
 * reported ones, wipes the whole cache, then saves this object back. The static lastTimeStamp
 * feeds each detail's report time.
 */
package com.lordalio.content.bean;

import com.ixneren.gluepudding.core.BaseApp;
import com.lordalio.content.manager.LocalCacheManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 统计们所观看的小说的用户及频率
 */
public class Statistics implements Serializable {
	public static final int YESTERDAY = -1;
	public static final int THE_DAY_BEFORE_YESTERDAY = -2;
	public static final int TODAY = 0;
	
	private static LocalCacheManager cache;
	/**
	 * Fixed when the object is built and kept through serialization, so an object loaded from the
	 * cache keeps the day it was first created for.
	 */
	private final long timeStamp = getTimeStampByDay(TODAY);
	private List<StatisticsDetail> statisticsDetailList = new ArrayList<Statistics.StatisticsDetail>();
	private static long lastTimeStamp = 0;// 最后的一项数据统计发现时的时间戳
	
	public static LocalCacheManager getCache() throws Exception {
		if (cache == null) {
			cache = LocalCacheManager.get(BaseApp.getApp());
		}
		
		return cache;
	}

	public static long getLastTimeStamp() {
		return lastTimeStamp;
	}
	
	/**
	 * Past days return null when nothing is cached, but today falls back to a new empty object.
	 * That new object reaches the cache only after balance is called.
	 */
	public static Statistics getStatistics(int diffNums) throws Exception {
		Statistics st = (Statistics) getCache().getAsObject(
				"" + getTimeStampByDay(diffNums));
		
		if(st == null){
			if(diffNums == TODAY){
				st = new Statistics();
			}
		}
		
		return st;
	}

	/**
	 * Zeroes the hour, minute and second, then truncates the millis and adds 1, so 14:35:27.842
	 * becomes 00:00:00.001 of the same day. diffNums then shifts this by whole 24-hour spans; for
	 * example, -1 gives yesterday's 00:00:00.001. The day offset is multiplied in int arithmetic,
	 * so it stays exact only within about ±24 days.
	 */
	public static long getTimeStampByDay(int diffNums) {
		Date d = new Date();// 现在日期、时间
		d.setHours(0);//
		d.setMinutes(0);// 后面时分秒置零
		d.setSeconds(0);//
		//去掉毫秒部分，时间戳范围：00:00:00 ~ 00:00:01（不包括转00:00:01）
		d.setTime(d.getTime() / 1000 * 1000 + 1);
		return d.getTime() + diffNums * 24 * 3600 * 1000;
	}

	/**
	 * Takes seconds and stores milliseconds: an input of 1000 is kept as 1000000.
	 */
	public static void setLastTimeStamp(long lastTimeStamp) {
		Statistics.lastTimeStamp = lastTimeStamp * 1000;
	}

	/**
	 * 平衡整个统计数据集合的值<br>
	 * 将不在需要修改的值复制给将要被提交的值，便于提交数据对相关值进行统计
	 * 
	 * @param flush
	 *            是否先平衡各项统计并清空缓存
	 * @throws Exception
	 */
	public void balance(boolean flush) throws Exception {
		// With flush, every detail first moves its pending counts into its reported ones. Then all
		// cache entries, other days included, are removed before this day's object is written
		// back.
		if (flush) {
			for (int i = 0; i < statisticsDetailList.size(); i++) {
				statisticsDetailList.get(i).balance();
			}

			getCache().clear();// 清除缓存项
		}

		getCache().put("" + getTimeStamp(), this);// 以当天时间戳为键保存当前统计对象
	}

	/**
	 * 得到当天和指定bookId的统计相关信息对象，没有则新建
	 * 
	 * @param bookId
	 * @return
	 */
	public synchronized StatisticsDetail getStatisticsDetail(long bookId) {
		// Scans the whole list and keeps the last match. A new detail joins the list only when
		// this object belongs to today, so counts recorded on a past day's object are discarded.
		StatisticsDetail sd = null;
		for (int i = 0; i < statisticsDetailList.size(); i++) {
			if (statisticsDetailList.get(i).getBookId() == bookId) {
				sd = statisticsDetailList.get(i);
			}
		}
		
		if (sd == null) {
			sd = new StatisticsDetail(this, bookId);
			if(getTimeStampByDay(TODAY) == getTimeStamp()){
				statisticsDetailList.add(sd);
			}
		}
		return sd;
	}

	public List<StatisticsDetail> getStatisticsDetailList() {
		return statisticsDetailList;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	/**
	 * 记录有关会员书的目录查看记录数
	 * 
	 * @param bookId
	 */
	public void recordCatalog(long bookId) {
		StatisticsDetail sd = getStatisticsDetail(bookId);
		sd.recordCatalogCount();
	}
	/**
	 * 记录有关会员章节阅读记录数
	 * @param bookId
	 */
	public void recordCount(long bookId, String chapterId, int count) {
		StatisticsDetail sd = getStatisticsDetail(bookId);
		sd.recordReadCount(chapterId, count);
	}
	/**
	 * 记录封面查看记录数
	 * @param bookId
	 */
	public void recordCover(long bookId) {
		StatisticsDetail sd = getStatisticsDetail(bookId);
		sd.recordCoverCount();
	}

	public void setStatisticsDetailList(List<StatisticsDetail> statisticsDetailList) {
		this.statisticsDetailList = statisticsDetailList;
	}

	/**
	 * 观看不同小说的统计数据
	 */
	public static class StatisticsDetail implements Serializable {
		/**
		 * These limits are static and not final, so changing them affects every detail at once and
		 * is not saved with serialized objects.
		 */
		public static int COUNT_EVERY_READ = 500;
		public static String KEY_AES;
		public static String KEY_MD5;
		public static int MAX_REPORT_CATALOG = 1;
		public static int MAX_REPORT_COVER = 1;
		public static int MAX_REPORT_READ = 2000;
		private Statistics statistics;
		/**
		 * 书的ID
		 */
		private long bookId;
		/**
		 * 已上报阅读计数
		 */
		private int hasReportReadCount;
		/**
		 * 目录计数
		 */
		private int hasReportCatalogCount;
		/**
		 * 封面计数
		 */
		private int hasReportCoverCount;
		/**
		 * 未上报阅读计数
		 */
		private int notReportReadCount;
		/**
		 * 未上报目录计数
		 */
		private int notReportCatalogCount;
		/**
		 * 未上报封面计数
		 */
		private int notReportCoverCount;
		private long timeStamp;
		private Set<String> readedChapterIds;
		
		StatisticsDetail(Statistics statistics, long bookid) {
			timeStamp = System.currentTimeMillis();
			this.readedChapterIds = new HashSet<String>();
			this.statistics = statistics;
			this.bookId = bookid;
		}

		/**
		 * 平衡旧的与新的 统计字段<br>
		 * 将新的统计字段的值变更入当前值后， 将所有新的统计字段置为零
		 */
		public void balance() {
			// Cover and catalog are folded in first, so the read cap sees their new values. Worked
			// example: from zero, with pending cover 1, catalog 1 and read 5, the result is
			// reported cover 1, catalog 1 and read min(1998, 5) = 5, and every pending count is
			// reset to 0.
			hasReportCoverCount = Math.min(MAX_REPORT_COVER,
					hasReportCoverCount + getNotReportCoverCount());
			hasReportCatalogCount = Math.min(MAX_REPORT_CATALOG,
					hasReportCatalogCount + getNotReportCatalogCount());
			hasReportReadCount = Math.min(MAX_REPORT_READ
					- hasReportCoverCount - hasReportCatalogCount, hasReportReadCount
					+ getNotReportReadCount());
			notReportCoverCount = notReportCatalogCount = notReportReadCount = 0;
		}

		public long getBookId() {
			return bookId;
		}

		public int getNotReportCatalogCount() {
			return Math
					.min(notReportCatalogCount, MAX_REPORT_CATALOG - hasReportCatalogCount);
		}

		public int getNotReportCoverCount() {
			return Math
					.min(notReportCoverCount, MAX_REPORT_COVER - hasReportCoverCount);
		}

		/**
		 * 当天的统计以最后上报的时间戳（没有则以原值）为基准加1秒，<br>
		 * 否则在原值上加1秒
		 * 
		 * @return 以秒为单位的时间戳
		 */
		public long getTimeStamp() {
			// Each call moves the stored stamp forward. For today with lastTimeStamp set to
			// 1000000 ms, every call returns 1001. With lastTimeStamp 0 and creation at 5000500
			// ms, calls return 5001, then 5002, and so on.
			if (statistics.getTimeStamp() == Statistics.getTimeStampByDay(TODAY)) {
				timeStamp = (Statistics.getLastTimeStamp()==0?timeStamp:Statistics
						.getLastTimeStamp()) + 1000;
			} else {
				timeStamp += 1000;
			}

			return timeStamp / 1000;
		}

		/**
		 * Pending reads are capped by the room left under MAX_REPORT_READ after reported reads,
		 * covers and catalogs are subtracted.
		 */
		public int getNotReportReadCount() {
			return Math.min(
					notReportReadCount,
					MAX_REPORT_READ - hasReportReadCount
							- hasReportCoverCount - hasReportCatalogCount);
		}

		public int getTotalCount() {
			return getNotReportCoverCount() + getNotReportCatalogCount()
					+ getNotReportReadCount();
		}

		/**
		 * 记录封面次数<br>
		 * 封面1次以上封顶算1次
		 */
		public void recordCoverCount() {
			notReportCoverCount = Math.min(MAX_REPORT_COVER, notReportCoverCount + 1);
		}

		/**
		 * 记录目录查看次数<br>
		 * 同记录封面次数
		 */
		public void recordCatalogCount() {
			notReportCatalogCount = Math.min(MAX_REPORT_CATALOG, notReportCatalogCount + 1);
		}

		/**
		 * 记录阅读次数<br>
		 * 同一章节不重复计数，每COUNT_EVERY_READ字算1次阅读，最多MAX_REPORT_READ次
		 * 
		 * @param chapterId
		 * @param count
		 *            当前的访问记录数
		 */
		public void recordReadCount(String chapterId, int count) {
			// Each chapter id counts once for the lifetime of this detail, a null id included,
			// since the set is never cleared. The amount added is count / COUNT_EVERY_READ + 1, so
			// a count of 1200 adds 3 and a count of 0 adds 1.
			if (!readedChapterIds.contains(chapterId)) {
				readedChapterIds.add(chapterId);
				notReportReadCount = Math.min(MAX_REPORT_READ, notReportReadCount
						+ count / COUNT_EVERY_READ
						+ 1);
			}
		}

	}
}
