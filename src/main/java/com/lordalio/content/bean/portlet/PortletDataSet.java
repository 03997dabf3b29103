/*
 * Holds the data for a portal-style page: carousel and navigation image links, rolling text items,
 * an announcement, several book sections, a list of book ids and a section order. The object does
 * no validation or logic. Setters store the reference they are given, and getters return that same
 * reference, so changing a returned list changes this object. Fields that are never set stay null,
 * and callers must check for that. The snake_case field names match JSON keys of the same spelling
 * when a default Gson mapping fills the object.
 */
package com.lordalio.content.bean.portlet;

import com.lordalio.content.bean.booklist.TextLinkInfo;

import java.util.List;

public class PortletDataSet {
	/**
	 * Each key constant has exactly the same text as one of the section fields below or
	 * interesting_book_ids. Code can match string entries, such as those in section_order, against
	 * these keys.
	 */
	public static final String CUSTOM_SECTION = "custom_section";
	public static final String RECOMMENDED_SECTION = "recommended_section";
	public static final String RANDOM_BOOKS_SECTION = "random_books_section";
	public static final String LIST_BOOK_RANK_SECTION = "list_book_rank_section";
	public static final String GRID_BOOK_RANK_SECTION = "grid_book_rank_section";
	public static final String GUARD_BOOK_RANK_SECTION = "guard_book_rank_section";
	public static final String INTERESTING_BOOK_IDS = "interesting_book_ids";

	/**
	 * The carousel and navigation use the same ImageLink element type.
	 */
	private List<ImageLink> carousel;
	private List<ImageLink> navigation;
	private List<TextLinkInfo> rolling_items;
	private StandardSection recommended_section;
	/**
	 * This is the only section typed as RefreshableSection. The other sections are StandardSection
	 * or RankSection.
	 */
	private RefreshableSection random_books_section; //随机换一批
	private StandardSection custom_section;
	/**
	 * The list, grid and guard rank sections share the RankSection type. Only the field they are
	 * stored in tells them apart.
	 */
	private RankSection list_book_rank_section;
	private RankSection grid_book_rank_section;
	private RankSection guard_book_rank_section;
	/**
	 * Holds integer book ids with no section wrapper. Its key is the INTERESTING_BOOK_IDS
	 * constant.
	 */
	private List<Integer> interesting_book_ids;
	private TextLinkInfo announcement;
	/**
	 * Entries are plain strings and are not checked against the key constants here.
	 */
	private List<String> section_order; // 排序

	public TextLinkInfo getAnnouncement() {
		return announcement;
	}

	public void setAnnouncement(TextLinkInfo announcement) {
		this.announcement = announcement;
	}

	public List<ImageLink> getCarousel() {
		return carousel;
	}

	public void setCarousel(List<ImageLink> carousel) {
		this.carousel = carousel;
	}

	public List<ImageLink> getNavigation() {
		return navigation;
	}

	public void setNavigation(List<ImageLink> navigation) {
		this.navigation = navigation;
	}

	public List<TextLinkInfo> getRolling_items() {
		return rolling_items;
	}

	public void setRolling_items(List<TextLinkInfo> rolling_items) {
		this.rolling_items = rolling_items;
	}

	public StandardSection getRecommended_section() {
		return recommended_section;
	}

	public void setRecommended_section(StandardSection recommended_section) {
		this.recommended_section = recommended_section;
	}

	public RefreshableSection getRandom_books_section() {
		return random_books_section;
	}

	public void setRandom_books_section(RefreshableSection random_books_section) {
		this.random_books_section = random_books_section;
	}

	public StandardSection getCustom_section() {
		return custom_section;
	}

	public void setCustom_section(StandardSection custom_section) {
		this.custom_section = custom_section;
	}

	public RankSection getList_book_rank_section() {
		return list_book_rank_section;
	}

	public void setList_book_rank_section(RankSection list_book_rank_section) {
		this.list_book_rank_section = list_book_rank_section;
	}

	public RankSection getGuard_book_rank_section() {
		return guard_book_rank_section;
	}

	public void setGuard_book_rank_section(RankSection guard_book_rank_section) {
		this.guard_book_rank_section = guard_book_rank_section;
	}

	public RankSection getGrid_book_rank_section() {
		return grid_book_rank_section;
	}

	public void setGrid_book_rank_section(RankSection grid_book_rank_section) {
		this.grid_book_rank_section = grid_book_rank_section;
	}

	public List<Integer> getInteresting_book_ids() {
		return interesting_book_ids;
	}

	public void setInteresting_book_ids(List<Integer> interesting_book_ids) {
		this.interesting_book_ids = interesting_book_ids;
	}

	public List<String> getSection_order() {
		return section_order;
	}

	public void setSection_order(List<String> section_order) {
		this.section_order = section_order;
	}

}
