/*
 * Holds one portal page's content: an announcement, carousel and navigation images, rolling text
 * items, seven named content sections and a list of order strings. It is a plain bean: each getter
 * returns the stored object itself and each setter stores the given reference. There is no
 * copying, defaulting or checking, so any field stays null until it is set.
 */
package com.lordalio.content.bean.oldportlet;

import com.lordalio.content.bean.portlet.ImageLink;
import com.lordalio.content.bean.portlet.TextLink;

import java.util.List;

/**
 * Each of the seven string constants spells exactly the name of one section field, for example
 * CUSTOM_SECTION is custom_section, so a section key can be matched to its field. The
 * announcement, carousel, navigation, rolling items and order list have no key.
 */
public class PortletDataSet {

	/** 自定义模块 */
	public static final String CUSTOM_SECTION = "custom_section";
	/** 网格榜样式 */
	public static final String GRID_BOOK_RANK_SECTION = "grid_book_rank_section";
	/** 书架精灵推荐列表  */
	public static final String GUARD_BOOK_RANK_SECTION = "guard_book_rank_section";
	/** 封面模式推荐列表 */
	public static final String INTERESTING_BOOK_IDS = "interesting_book_ids";
	/** 列表榜样式 */
	public static final String LIST_BOOK_RANK_SECTION = "list_book_rank_section";
	/** 随机推荐 */
	public static final String RANDOM_BOOKS_SECTION = "random_books_section";
	/** 编辑推荐 */
	public static final String RECOMMENDED_SECTION = "recommended_section";

	/** 公告 */
	private TextLink announcement;
	/** 轮播 */
	private List<ImageLink> carousel;
	/** 自定义模块内容 */
	private StandardSection custom_section;
	/** 网格榜样式内容 */
	private RankSection grid_book_rank_section;
	/** 书架精灵推荐列表 */
	private RankSection guard_book_rank_section;
	/** 封面模式推荐列表 */
	private List<Integer> interesting_book_ids;
	/** 列表榜样式内容 */
	private RankSection list_book_rank_section;
	/** 频道导航 */
	private List<ImageLink> navigation;
	/** 随机推荐内容 */
	private RefreshableSection random_books_section;
	/** 编辑推荐内容 */
	private StandardSection recommended_section;
	/** 滚动公告 */
	private List<TextLink> rolling_items;
	/** section_order */
	private List<String> section_order;

	/**
	 * Getters and setters keep the snake_case field names, such as getCustom_section, rather than
	 * camel case.
	 */
	public TextLink getAnnouncement() {
		return announcement;
	}

	public List<ImageLink> getCarousel() {
		return carousel;
	}

	public StandardSection getCustom_section() {
		return custom_section;
	}

	public RankSection getGrid_book_rank_section() {
		return grid_book_rank_section;
	}

	public RankSection getGuard_book_rank_section() {
		return guard_book_rank_section;
	}

	/**
	 * Unlike the other sections, this one is only a list of book ids and not a section object.
	 */
	public List<Integer> getInteresting_book_ids() {
		return interesting_book_ids;
	}

	public RankSection getList_book_rank_section() {
		return list_book_rank_section;
	}

	public List<ImageLink> getNavigation() {
		return navigation;
	}

	public RefreshableSection getRandom_books_section() {
		return random_books_section;
	}

	public StandardSection getRecommended_section() {
		return recommended_section;
	}

	public List<TextLink> getRolling_items() {
		return rolling_items;
	}

	/**
	 * Null when never set, so callers walking the order need a null check.
	 */
	public List<String> getSection_order() {
		return section_order;
	}

	/**
	 * Setters store the caller's reference, so a list changed after setCarousel or a similar call
	 * is seen through the getters.
	 */
	public void setAnnouncement(TextLink announcement) {
		this.announcement = announcement;
	}

	public void setCarousel(List<ImageLink> carousel) {
		this.carousel = carousel;
	}

	public void setCustom_section(StandardSection custom_section) {
		this.custom_section = custom_section;
	}

	public void setGrid_book_rank_section(RankSection grid_book_rank_section) {
		this.grid_book_rank_section = grid_book_rank_section;
	}

	public void setGuard_book_rank_section(RankSection guard_book_rank_section) {
		this.guard_book_rank_section = guard_book_rank_section;
	}

	public void setInteresting_book_ids(List<Integer> interesting_book_ids) {
		this.interesting_book_ids = interesting_book_ids;
	}

	public void setList_book_rank_section(RankSection list_book_rank_section) {
		this.list_book_rank_section = list_book_rank_section;
	}

	public void setNavigation(List<ImageLink> navigation) {
		this.navigation = navigation;
	}

	public void setRandom_books_section(RefreshableSection random_books_section) {
		this.random_books_section = random_books_section;
	}

	public void setRecommended_section(StandardSection recommended_section) {
		this.recommended_section = recommended_section;
	}

	public void setRolling_items(List<TextLink> rolling_items) {
		this.rolling_items = rolling_items;
	}

	public void setSection_order(List<String> section_order) {
		this.section_order = section_order;
	}

}
