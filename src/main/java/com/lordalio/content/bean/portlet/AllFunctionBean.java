/*
 * Read-only holder of a carousel module and navigation groups, each group a title with image
 * links.
 */
package com.lordalio.content.bean.portlet;

import java.io.Serializable;
import java.util.List;

public class AllFunctionBean implements Serializable {

	private CarouselModuleBean carousel;
	private List<AllFunctionBean.NavigationItem> navigation;

	public CarouselModuleBean getCarousel() {
		return carousel;
	}

	public List<AllFunctionBean.NavigationItem> getNavigation() {
		return navigation;
	}

	/**
	 * Static nested class, so it can be created and serialized without an AllFunctionBean
	 * instance.
	 */
	public static class NavigationItem implements Serializable {
		private List<ImageLink> items;
		private String title;

		public List<ImageLink> getItems() {
			return items;
		}

		public String getTitle() {
			return title;
		}

	}
}
