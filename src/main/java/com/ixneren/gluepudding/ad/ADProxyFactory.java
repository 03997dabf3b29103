/*
 * Builds ad proxy objects and fills their ADParamers from a hard-coded table indexed by channel
 * string and placement location string. The four-argument create writes shared defaults and calls
 * configADParamers. That method picks the channel branch, sets the channel label and logo name,
 * then calls a per-channel setter whose location branch writes type, key, size and a display
 * label. The five-argument create then adjusts the location_read_content placement by adIndex.
 * Every step mutates the same ADParamers in place, so the last write wins: channel table first,
 * adIndex variant second, caller key last.
 */
package com.ixneren.gluepudding.ad;

import com.ixneren.gluepudding.ad.impl.AD.ADParamers;

import java.util.ArrayList;

/**
 * Holds only static methods and no fields, so calls share no state. Each call works on the
 * ADParamers owned by the ADProxy it creates or receives.
 */
public class ADProxyFactory {
	
	/**
	 * Fills an existing ADParamers for one channel and location. The channel is matched by exact,
	 * case-sensitive equals against string literals. A null or unrecognised channel matches no
	 * branch, so only location, channel and isReward are written. Because the literal is always
	 * the receiver of equals, null arguments cause no exception. Fields it does not touch are left
	 * as they were, such as width, height, banner_index, tryCount and read_adSize. Calling it
	 * again on a reused object can therefore keep values from an earlier configuration.
	 */
	public static void configADParamers(ADParamers paramers, String location, String channel) {
		paramers.location = location;
		paramers.channel = channel;
		// isReward is reset to false on every call. No branch in this class sets it back to true,
		// even for TYPE_VIDEO placements.
		paramers.isReward = false;

		// Each recognised channel writes channel_info and ad_logo before delegating to its setter.
		// The setter only runs after these two fields are set, so a location the setter does not
		// know still leaves the channel label and logo filled in.
		if ("CHANNEL_VOICES".equals(channel)) {
			paramers.channel_info = "讯飞";
			paramers.ad_logo = "ad_logo";

			setXunFeiAdParameters(paramers, location);
		}else if ("CHANNEL_BAIDU".equals(channel)) {
			paramers.channel_info = "百度";
			paramers.ad_logo = "ad_logo";
			setBaiduAdParameters(paramers, location);
			
		} else if ("CHANNEL_AFP".equals(channel)) {
			paramers.channel_info = "阿里AFP";
			paramers.ad_logo = "ad_logo";
			setAliAFPAdParameters(paramers, location);

		} else if ("CHANNEL_ADMOB".equals(channel)) {
			paramers.ad_logo = "ad_logo";
			paramers.channel_info = "Admob";
			setAdMobParameters(paramers, location);
			
		} else if ("CHANNEL_VENGLE".equals(channel)) {
			paramers.channel_info = "Vengle";
			paramers.ad_logo = "ad_logo";
			// location_silver_video_task is recognised only under this channel. Requesting it with
			// any other channel leaves type and key unset by this class.
			if ("location_silver_video_task".equals(location)) {
				paramers.type = "TYPE_VIDEO";
				paramers.key = "YOUR_VENGLE_SILVER_VIDEO_TASK_KEY";
			}
			
		} else if ("CHANNEL_GUANGDIANTONG".equals(channel)) {
			// This channel is the only one given gdt_ad_logo. All other recognised channels use
			// ad_logo.
			paramers.channel_info = "广点通";
			paramers.ad_logo = "gdt_ad_logo";
			setGDTParameters(paramers, location);

		} else if ("CHANNEL_360".equals(channel)) {
			paramers.channel_info = "360";
			paramers.ad_logo = "ad_logo";
			set360AdParameters(paramers, location);

		} else if ("CHANNEL_UNIPLAY".equals(channel)) {
			paramers.channel_info = "玩转互联";
			paramers.ad_logo = "ad_logo";
			setUniPlayAdParameters(paramers, location);

		} else if ("CHANNEL_TOUTIAO".equals(channel)) {
			paramers.channel_info = "穿山甲-头条";
			paramers.ad_logo = "ad_logo";
			setTouTiaoADParameters(paramers, location);

		} else if ("CHANNEL_OPPO".equals(channel)) {
			paramers.channel_info = "OPPO广告";
			paramers.ad_logo = "ad_logo";
			setOppoAdParameters(paramers, location);

		}else if ("CHANNEL_VIVO".equals(channel)) {
			paramers.channel_info = "VIVO广告";
			paramers.ad_logo = "ad_logo";
			setVivoAdParameters(paramers, location);
		} else if ("CHANNEL_YTAD".equals(channel)) {
			paramers.channel_info = "YTAD广告";
			paramers.ad_logo = "ad_logo";
			setYTADParameters(paramers, location);
		}else if ("CHANNEL_ZHITOU".equals(channel)) {
			paramers.channel_info = "直投广告";
			paramers.ad_logo = "ad_logo";
			setZhiTouParameters(paramers, location);
		}
	}
	
	/**
	 * Creates a proxy for one placement. Defaults are written first, then the channel/location
	 * table, then the caller's key. A non-empty key therefore always replaces whatever key the
	 * table chose. Example: create("location_splash", "CHANNEL_OPPO", null, null) leaves type
	 * TYPE_SPLASH, key YOUR_OPPO_SPLASH_KEY and tryCount 1. Passing key "abc" instead changes only
	 * the key to "abc".
	 */
	public static ADProxy create(String location, String channel, String key, ArrayList<String> retryChannelList){
		ADProxy proxy = new ADProxy();
		ADParamers paramers = proxy.getParamers();
		
		// A null or empty list is not passed to the proxy, so the proxy keeps whatever retry list
		// it started with.
		if (retryChannelList != null && retryChannelList.size() > 0) {
			proxy.setRetryChannelList(retryChannelList);
		}
		
		// These three defaults are written before configADParamers. The channel setters shown
		// never assign broswer, alert or count, so these values survive for every channel.
		paramers.broswer = "com.lordalio.module.discover.campaign.GeneralWebViewActivity";
		paramers.alert = true;
		paramers.count = 1;
		
		// Fills channel_info, ad_logo, type, key, sizes and labels for the matched channel and
		// location.
		configADParamers(paramers, location, channel);
		
		// Both null and "" mean "keep the table key". A caller therefore cannot use this parameter
		// to blank out a key the table assigned.
		if (key != null && !key.equals("")) {
			paramers.key = key;
		}

		return proxy;
	}
	
	/** 创建广告控制类
	 * @param adIndex 调用方控制当前是哪条广告, 0为小图，1为大图
	 * @param key 不为空时覆盖已配置的广告key
	 * @param retryChannelList 指定此坑位在无广告情况下或者广告加载失败，可以重试的渠道;
	 */
	public static ADProxy create(String location, String channel, int adIndex, String key, ArrayList<String> retryChannelList) {
		
		// Starts from the full four-argument result, including the caller key, then lets adIndex
		// override fields for location_read_content only. The caller key is written again at the
		// end so it still wins over the adIndex key. An adIndex other than 0 or 1, any other
		// location, or a channel without a block below leaves the proxy exactly as the
		// four-argument create built it. Example: location_read_content, CHANNEL_BAIDU, adIndex 1,
		// key null. The table sets SIZE_READ_CONTENT dimensions and the small-image label. This
		// block then switches the key to YOUR_BAIDU_READ_CONTENT_BIG_KEY, read_adSize to 1 and the
		// label to the large-image text, while width and height stay at SIZE_READ_CONTENT.
		ADProxy proxy = create(location, channel, key, retryChannelList);
		
		// For this channel both indexes use the same key and read_adSize 0, so only location_info
		// tells them apart.
		if ("CHANNEL_VOICES".equals(channel)) {
			if ("location_read_content".equals(location)) {
				if (adIndex == 0) {
					proxy.getParamers().key = "YOUR_VOICES_READ_CONTENT_KEY";
					proxy.getParamers().read_adSize = 0;
					proxy.getParamers().location_info = "阅读广告-小图";
				} else if (adIndex == 1) {
					proxy.getParamers().key = "YOUR_VOICES_READ_CONTENT_KEY";
					proxy.getParamers().read_adSize = 0;
					proxy.getParamers().location_info = "阅读广告-大图";
				}
			}
		} else if ("CHANNEL_BAIDU".equals(channel)) {
			if ("location_read_content".equals(location)) {
				if (adIndex == 0) {
					proxy.getParamers().key = "YOUR_BAIDU_READ_CONTENT_KEY";
					proxy.getParamers().read_adSize = 0;
					proxy.getParamers().location_info = "阅读广告-小图";
				} else if (adIndex == 1) {
					proxy.getParamers().key = "YOUR_BAIDU_READ_CONTENT_BIG_KEY";
					proxy.getParamers().read_adSize = 1;
					proxy.getParamers().location_info = "阅读广告-大图";
				}
			}
		} else if ("CHANNEL_GUANGDIANTONG".equals(channel)) {
			// For adIndex 0 the width and height come from SIZE_READ_CONTENT_BIG. That is the same
			// array setGDTParameters already applied for this location, so only key, read_adSize
			// and label change in effect.
			if ("location_read_content".equals(location)) {
				if (adIndex == 0) {
					proxy.getParamers().key = "YOUR_GDT_READ_CONTENT_KEY";
					proxy.getParamers().read_adSize = 0;
					proxy.getParamers().width = ADConfig.SIZE_READ_CONTENT_BIG[0];
					proxy.getParamers().height = ADConfig.SIZE_READ_CONTENT_BIG[1];
					proxy.getParamers().location_info = "阅读广告-小图";
				} else if (adIndex == 1) {
					proxy.getParamers().key = "YOUR_GDT_READ_CONTENT_KEY";
					proxy.getParamers().read_adSize = 1;
					proxy.getParamers().location_info = "阅读广告-大图";
				}
			}
		} else if ("CHANNEL_360".equals(channel)) {
			if ("location_read_content".equals(location)) {
				if (adIndex == 0) {
					proxy.getParamers().key = "YOUR_360_READ_CONTENT_KEY";
					proxy.getParamers().read_adSize = 0;
					proxy.getParamers().location_info = "阅读广告-小图";
				} else if (adIndex == 1) {
					proxy.getParamers().key = "YOUR_360_READ_CONTENT_BIG_KEY";
					proxy.getParamers().read_adSize = 1;
					proxy.getParamers().location_info = "阅读广告-大图";
				}
			}
		} else if ("CHANNEL_UNIPLAY".equals(channel)) {
			// Index 0 keeps the table's SIZE_READ_CONTENT dimensions. Index 1 replaces them with a
			// fixed 720 by 360.
			if ("location_read_content".equals(location)) {
				if (adIndex == 0) {
					proxy.getParamers().key = "YOUR_UNIPLAY_READ_CONTENT_KEY";
					proxy.getParamers().read_adSize = 0;
					proxy.getParamers().location_info = "阅读广告-小图";
				} else if (adIndex == 1) {
					proxy.getParamers().key = "YOUR_UNIPLAY_READ_CONTENT_KEY";
					proxy.getParamers().read_adSize = 1;
					proxy.getParamers().location_info = "阅读广告-大图";
					proxy.getParamers().width = 720;
					proxy.getParamers().height = 360;
				}
			}
		} else if ("CHANNEL_TOUTIAO".equals(channel)) {
			// Index 1 takes its key from the homepage big-ad key rather than a read-content key.
			// Like UNIPLAY, it forces a fixed 720 by 360 size over the table's SIZE_READ_CONTENT
			// dimensions.
			if ("location_read_content".equals(location)) {
				if (adIndex == 0) {
					proxy.getParamers().key = "YOUR_TOUTIAO_READ_CONTENT_KEY";
					proxy.getParamers().read_adSize = 0;
					proxy.getParamers().location_info = "阅读广告-小图";
				} else if (adIndex == 1) {
					proxy.getParamers().key = "YOUR_TOUTIAO_HOMEPAGE_BIG_AD_KEY";
					proxy.getParamers().read_adSize = 1;
					proxy.getParamers().location_info = "阅读广告-大图";
					proxy.getParamers().width = 720;
					proxy.getParamers().height = 360;
				}
			}
		}
		
		// Re-applies the caller key after the adIndex blocks above, which would otherwise
		// overwrite the one set by the four-argument create. Without this step, a caller key would
		// be lost for every location_read_content request on a channel listed above.
		if (key != null && !key.equals("")) {
			proxy.getParamers().key = key;
		}
		
		return proxy;
	}

	/**
	 * Maps locations for CHANNEL_360 with an if/else-if chain. The first exact match wins, and an
	 * unknown location leaves type and key untouched. Every branch here uses TYPE_NATIVE. Each
	 * size array is read as [0] width and [1] height, so it must hold at least two elements or an
	 * ArrayIndexOutOfBoundsException is thrown.
	 */
	private static void set360AdParameters(ADParamers paramers, String location) {
		if ("location_read_content".equals(location)) {
			paramers.type = "TYPE_NATIVE";
			paramers.key = "YOUR_360_READ_CONTENT_KEY";
			int[] size = ADConfig.SIZE_READ_CONTENT;
			paramers.width = size[0];
			paramers.height = size[1];

			paramers.location_info = "阅读广告-大图";

		} else if ("location_forum_list".equals(location)) {
			paramers.type = "TYPE_NATIVE";
			paramers.key = "YOUR_360_FORUM_LIST_KEY";
			int[] size = ADConfig.SIZE_FORUM_LIST;
			paramers.width = size[0];
			paramers.height = size[1];

			paramers.location_info = "论坛";

		} else if ("location_tag_list".equals(location)) {
			paramers.type = "TYPE_NATIVE";
			paramers.key = "YOUR_360_TAG_LIST_KEY";
			int[] size = ADConfig.SIZE_TAG_LIST;
			paramers.width = size[0];
			paramers.height = size[1];

			paramers.location_info = "分类";

		} else if ("location_home_carousel_second".equals(location)) {
			// This branch sets banner_index 1 but no width or height, so the size fields keep
			// whatever values they had.
			paramers.type = "TYPE_NATIVE";
			paramers.key = "YOUR_360_HOME_CAROUSEL_SECOND_KEY";

			paramers.location_info = "首页第二个轮播图";
			paramers.banner_index = 1;

		} else if ("location_read_index".equals(location)) {
			paramers.type = "TYPE_NATIVE";
			paramers.key = "YOUR_360_READ_INDEX_KEY";

			paramers.location_info = "书首页-你也许还会喜欢";
		} else if ("location_quit_app".equals(location)) {
			paramers.type = "TYPE_NATIVE";
			paramers.key = "YOUR_360_QUIT_APP_KEY";

			paramers.location_info = "退屏广告";
		} else if ("location_book_shelf".equals(location)) {
			paramers.type = "TYPE_NATIVE";
			paramers.key = "YOUR_360_BOOK_SHELF_KEY";

			paramers.location_info = "书架";

		} else if ("location_activity".equals(location)) {
			paramers.type = "TYPE_NATIVE";
			paramers.key = "YOUR_360_QUIT_APP_KEY";

			paramers.location_info = "活动广告（签到、抽奖）";

		} else if ("location_book_index".equals(location)) {
			// Uses a size array specific to this channel for the book index placement. Other
			// channels use their own arrays for this placement, such as SIZE_BOOK_INDEX_BAIDU or
			// SIZE_BOOK_INDEX_UNIPLAYAD.
			paramers.type = "TYPE_NATIVE";
			paramers.key = "YOUR_360_BOOK_INDEX_KEY";

			paramers.location_info = "书首页广告条";
			int[] size = ADConfig.SIZE_BOOK_INDEX_360;
			paramers.width = size[0];
			paramers.height = size[1];

		}

	}
	
	/**
	 * Knows only three locations, and none of them set width or height. Any other location under
	 * CHANNEL_ADMOB gets only the label and logo from configADParamers.
	 */
	private static void setAdMobParameters(ADParamers paramers, String location) {
		if ("location_book_shelf".equals(location)) {
			paramers.type = "TYPE_BANNER";
			paramers.key = "YOUR_ADMOB_BOOK_SHELF_UNIT_ID";
			
			paramers.location_info = "书架";

		} else if ("location_book_index".equals(location)) {
			paramers.type = "TYPE_BANNER";
			paramers.key = "YOUR_ADMOB_BOOK_INDEX_UNIT_ID";
			
			paramers.location_info = "书架";

		} else if ("location_splash".equals(location)) {
			paramers.type = "TYPE_SPLASH";
			paramers.key = "YOUR_ADMOB_SPLASH_UNIT_ID";

			paramers.location_info = "开屏";

		}
	}
	
	/**
	 * Baidu placements all carry explicit sizes from ADConfig. Carousel placements also get a
	 * banner_index: 1 for the home page second carousel and 2 for the mine page carousel.
	 */
	private static void setBaiduAdParameters(ADParamers paramers, String location) {
		if ("location_splash".equals(location)) {
			paramers.type = "TYPE_SPLASH";
			paramers.key = "YOUR_BAIDU_SPLASH_KEY";
			int[] size = ADConfig.SIZE_SPLASH;
			paramers.width = size[0];
			paramers.height = size[1];
			
			paramers.location_info = "开屏";
			
		} else if ("location_read_content".equals(location)) {
			paramers.type = "TYPE_NATIVE";
			paramers.key = "YOUR_BAIDU_READ_CONTENT_KEY";
			int[] size = ADConfig.SIZE_READ_CONTENT;
			paramers.width = size[0];
			paramers.height = size[1];

			paramers.location_info = "阅读广告-小图";

		} else if ("location_read_index".equals(location)) {
			paramers.type = "TYPE_NATIVE";
			// Several placements here write an empty key. A caller key passed to create still
			// replaces it, because the override in create runs after this setter.
			paramers.key = "";
			int[] size = ADConfig.SIZE_READ_INDEX;
			paramers.width = size[0];
			paramers.height = size[1];

			paramers.location_info = "书首页-你也许还会喜欢";

		} else if ("location_home_carousel_second".equals(location)) {
			paramers.type = "TYPE_NATIVE";
			paramers.key = "";
			int[] size = ADConfig.SIZE_HOME_CAROUSEL_SECOND;
			paramers.width = size[0];
			paramers.height = size[1];

			paramers.banner_index = 1;
			paramers.location_info = "首页第二个轮播图";

		} else if ("location_mine_carousel".equals(location)) {
			paramers.type = "TYPE_BANNER";
			paramers.key = "";
			int[] size = ADConfig.SIZE_MINE_CAROUSEL;
			paramers.width = size[0];
			paramers.height = size[1];

			paramers.banner_index = 2;
			paramers.location_info = "我页面轮播图";

		} else if ("location_forum_list".equals(location)) {
			// From this branch on, key is written before type. The order has no effect because
			// neither assignment reads the other.
			paramers.key = "YOUR_BAIDU_FORUM_LIST_KEY";
			paramers.type = "TYPE_NATIVE";
			int[] size = ADConfig.SIZE_FORUM_LIST;
			paramers.width = size[0];
			paramers.height = size[1];

			paramers.location_info = "论坛";

		} else if ("location_tag_list".equals(location)) {
			paramers.key = "YOUR_BAIDU_TAG_LIST_KEY";
			paramers.type = "TYPE_NATIVE";
			int[] size = ADConfig.SIZE_TAG_LIST;
			paramers.width = size[0];
			paramers.height = size[1];

			paramers.location_info = "分类";

		} else if ("location_book_index".equals(location)) {
			paramers.key = "YOUR_BAIDU_BOOK_INDEX_KEY";
			paramers.type = "TYPE_NATIVE";
			paramers.location_info = "书首页广告条";
			int[] size = ADConfig.SIZE_BOOK_INDEX_BAIDU;
			paramers.width = size[0];
			paramers.height = size[1];
		}
		
	}
	
	/**
	 * Sets type, key, label and banner_index but never width or height. AFP placements keep
	 * whatever size the ADParamers already had.
	 */
	private static void setAliAFPAdParameters(ADParamers paramers, String location) {
		if ("location_splash".equals(location)) {
			paramers.type = "TYPE_SPLASH";
			paramers.key = "YOUR_AFP_SPLASH_KEY";
			
			paramers.location_info = "开屏";
			
		} else if ("location_read_content".equals(location)) {
			paramers.type = "TYPE_NATIVE";
			paramers.key = "YOUR_AFP_READ_CONTENT_KEY";
			
			paramers.location_info = "阅读广告-小图";
			
		} else if ("location_read_index".equals(location)) {
			paramers.type = "TYPE_NATIVE";
			paramers.key = "";
			
			paramers.location_info = "书首页-你也许还会喜欢";
			
		} else if ("location_home_carousel_second".equals(location)) {
			// Under this channel the home carousel uses TYPE_BANNER, while the 360, Baidu, GDT,
			// Toutiao, Oppo and Vivo setters use TYPE_NATIVE for the same location.
			paramers.type = "TYPE_BANNER";
			paramers.key = "YOUR_AFP_HOME_CAROUSEL_SECOND_KEY";
			
			paramers.banner_index = 1;
			paramers.location_info = "首页第二个轮播图";
			
		}  else if ("location_mine_carousel".equals(location)) {
			paramers.type = "TYPE_BANNER";
			paramers.key = "";
			
			paramers.banner_index = 2;
			paramers.location_info = "我页面轮播图";
			
		}
		
	}

	/**
	 * Handles three locations. Splash and read content both take their dimensions from
	 * SIZE_READ_CONTENT, and book index uses SIZE_BOOK_INDEX_UNIPLAYAD.
	 */
	private static void setUniPlayAdParameters(ADParamers paramers, String location) {
		if ("location_splash".equals(location)) {
			paramers.type = "TYPE_SPLASH";
			paramers.key = "YOUR_UNIPLAY_SPLASH_KEY";
			int[] size = ADConfig.SIZE_READ_CONTENT;
			paramers.width = size[0];
			paramers.height = size[1];

			paramers.location_info = "开屏";
			
		} else if ("location_read_content".equals(location)) {
			paramers.type = "TYPE_NATIVE";
			paramers.key = "YOUR_UNIPLAY_READ_CONTENT_KEY";
			int[] size = ADConfig.SIZE_READ_CONTENT;
			paramers.width = size[0];
			paramers.height = size[1];

			paramers.location_info = "阅读广告-大图";
			
		}  else if ("location_book_index".equals(location)) {
			paramers.type = "TYPE_NATIVE";
			paramers.key = "YOUR_UNIPLAY_BOOK_INDEX_KEY";
			paramers.location_info = "书首页广告条";
			int[] size = ADConfig.SIZE_BOOK_INDEX_UNIPLAYAD;
			paramers.width = size[0];
			paramers.height = size[1];

		}
	}

	/**
	 * Covers the CHANNEL_VOICES placements. Carousel branches carry banner_index 1 or 2 like the
	 * Baidu table, and the list placements take sizes from ADConfig.
	 */
	private static void setXunFeiAdParameters(ADParamers paramers, String location) {
		if ("location_splash".equals(location)) {
			paramers.type = "TYPE_SPLASH";
			paramers.key = "YOUR_VOICES_SPLASH_KEY";
			
			paramers.location_info = "开屏";
			
		} else if ("location_read_content".equals(location)) {
			paramers.type = "TYPE_NATIVE";
			paramers.key = "YOUR_VOICES_READ_CONTENT_KEY";
			int[] size = ADConfig.SIZE_READ_CONTENT;
			paramers.width = size[0];
			paramers.height = size[1];

			paramers.location_info = "阅读广告-小图";
			
		} else if ("location_read_index".equals(location)) {
			paramers.type = "TYPE_NATIVE";
			paramers.key = "YOUR_VOICES_READ_INDEX_KEY";
			
			paramers.location_info = "书首页-你也许还会喜欢";
			
		}  else if ("location_home_carousel_second".equals(location)) {
			paramers.type = "TYPE_NATIVE";
			paramers.key = "YOUR_VOICES_HOME_CAROUSEL_SECOND_KEY";
			
			paramers.banner_index = 1;
			paramers.location_info = "首页第二个轮播图";
			
		} else if ("location_mine_carousel".equals(location)) {
			paramers.type = "TYPE_BANNER";
			paramers.key = "YOUR_VOICES_MINE_CAROUSEL_KEY";
			
			paramers.banner_index = 2;
			paramers.location_info = "我页面轮播图";
			
		} else if ("location_book_shelf".equals(location)) {
			// Book shelf is given the same key as the mine page carousel branch above.
			paramers.type = "TYPE_BANNER";
			paramers.key = "YOUR_VOICES_MINE_CAROUSEL_KEY";
			paramers.location_info = "书架";
			
		} else if ("location_book_index".equals(location)) {
			paramers.type = "TYPE_NATIVE";
			paramers.key = "YOUR_VOICES_BOOK_INDEX_KEY";
			int[] size = ADConfig.SIZE_BOOK_INDEX_VOICE;
			paramers.width = size[0];
			paramers.height = size[1];

			paramers.location_info = "书首页广告条";

		} else if ("location_forum_list".equals(location)) {
			paramers.type = "TYPE_NATIVE";
			paramers.key = "YOUR_VOICES_FORUM_LIST_KEY";
			// Width and height are read from two different ADConfig arrays. Changing either array
			// affects only one dimension of this placement.
			paramers.width = ADConfig.SIZE_FORUN_LIST_VOICE[0];
			paramers.height = ADConfig.SIZE_READ_CONTENT[1];

			paramers.location_info = "论坛";

		} else if ("location_tag_list".equals(location)) {
			paramers.type = "TYPE_NATIVE";
			paramers.key = "YOUR_VOICES_TAG_LIST_KEY";
			int[] size = ADConfig.SIZE_TAG_LIST;
			paramers.width = size[0];
			paramers.height = size[1];

			paramers.location_info = "分类";
			
		}
	}
	
	/**
	 * The largest table in the class, keyed on exact location strings. Besides native and banner
	 * it uses TYPE_EXPRESS for list-style placements, TYPE_INTERSTITIAL for quitting, TYPE_VIDEO
	 * for the two reward-video locations and TYPE_TYPE_NATIVE2 for a few others. A branch with no
	 * size assignment leaves width and height unchanged.
	 */
	private static void setGDTParameters(ADParamers paramers, String location) {
		if ("location_splash".equals(location)) {
			paramers.type = "TYPE_SPLASH";
			paramers.key = "YOUR_GDT_SPLASH_KEY";

			paramers.location_info = "开屏";
			
		} else if ("location_forum_list".equals(location)) {
			// Forum list, tag list, rank, search and the homepage recommend placements use
			// TYPE_EXPRESS with explicit sizes from ADConfig, mostly SIZE_TAG_LIST.
			paramers.type = "TYPE_EXPRESS";
			paramers.key = "YOUR_GDT_FORUM_LIST_KEY";
			int[] size = ADConfig.SIZE_FORUM_LIST;
			paramers.width = size[0];
			paramers.height = size[1];

			paramers.location_info = "论坛";

		} else if ("location_read_content".equals(location)) {
			paramers.type = "TYPE_NATIVE";
			paramers.key = "YOUR_GDT_READ_CONTENT_KEY";
			int[] size = ADConfig.SIZE_READ_CONTENT_BIG;
			paramers.width = size[0];
			paramers.height = size[1];

			paramers.location_info = "阅读广告-大图";

		}  else if ("location_home_carousel_second".equals(location)) {
			paramers.type = "TYPE_NATIVE";
			paramers.key = "YOUR_GDT_HOME_CAROUSEL_SECOND_KEY";

			paramers.location_info = "首页第二个轮播图";
			paramers.banner_index = 1;

		} else if ("location_tag_list".equals(location)) {
			paramers.key = "YOUR_GDT_TAG_LIST_KEY";
			paramers.type = "TYPE_EXPRESS";
			int[] size = ADConfig.SIZE_TAG_LIST;
			paramers.width = size[0];
			paramers.height = size[1];

			paramers.location_info = "分类";

		} else if ("location_read_index".equals(location)) {
			paramers.type = "TYPE_NATIVE";
			paramers.key = "YOUR_GDT_READ_INDEX_KEY";

			paramers.location_info = "书首页-你也许还会喜欢";

		} else if ("location_read_lastpage".equals(location)) {
			paramers.type = "TYPE_NATIVE";
			paramers.key = "YOUR_GDT_READ_LASTPAGE_KEY";
			int[] size = ADConfig.SIZE_READ_LASTPAGE;
			paramers.width = size[0];
			paramers.height = size[1];

			paramers.location_info = "书尾页-你也许还会喜欢";
		} else if ("location_quit_app".equals(location)) {
			// This is the only placement in the class assigned TYPE_INTERSTITIAL.
			paramers.type = "TYPE_INTERSTITIAL";
			paramers.key = "YOUR_GDT_QUIT_APP_KEY";

			paramers.location_info = "退屏广告";
		} else if ("location_book_shelf".equals(location)) {
			paramers.type = "TYPE_BANNER";
			paramers.key = "YOUR_GDT_BOOK_SHELF_KEY";

			paramers.location_info = "书架";

		} else if ("location_activity".equals(location)) {
			paramers.type = "TYPE_NATIVE";
			paramers.key = "YOUR_GDT_ACTIVITY_KEY";

			paramers.location_info = "活动广告（签到、抽奖）";

		} else if ("location_read_bottom".equals(location)) {
			paramers.type = "TYPE_TYPE_NATIVE2";
			paramers.key = "YOUR_GDT_READ_BOTTOM_KEY";
			// Both bottom-of-reader placements share SIZE_READ_BOTTOM. Only type, key and label
			// differ between the horizontal and vertical variants.
			int[] size = ADConfig.SIZE_READ_BOTTOM;
			paramers.width = size[0];
			paramers.height = size[1];

			paramers.location_info = "阅读广告-底部广告-横";
		} else if ("location_read_bottom_vertical".equals(location)) {
			paramers.type = "TYPE_BANNER";
			paramers.key = "YOUR_GDT_READ_BOTTOM_VERTICAL_KEY";
			int[] size = ADConfig.SIZE_READ_BOTTOM;
			paramers.width = size[0];
			paramers.height = size[1];

			paramers.location_info = "阅读广告-底部广告-竖";
		} else if ("location_book_index".equals(location)) {
			paramers.type = "TYPE_BANNER";
			paramers.key = "YOUR_GDT_BOOK_INDEX_KEY";
			int[] size = ADConfig.SIZE_BOOK_INDEX_UNIPLAYAD;
			paramers.width = size[0];
			paramers.height = size[1];

			paramers.location_info = "书首页广告条";
		}
		else if ("location_mine_carousel".equals(location)) {
			paramers.type = "TYPE_BANNER";
			paramers.key = "YOUR_GDT_MINE_CAROUSEL_KEY";

			paramers.location_info = "我页面轮播图";
		}
		else if ("location_task_carousel".equals(location)) {
			paramers.type = "TYPE_BANNER";
			paramers.key = "YOUR_GDT_TASK_CAROUSEL_KEY";

			paramers.location_info = "任务顶部轮播图";
		}
		else if ("location_book_rank".equals(location)) {
			paramers.key = "YOUR_GDT_BOOK_RANK_KEY";
			paramers.type = "TYPE_EXPRESS";
			int[] size = ADConfig.SIZE_TAG_LIST;
			paramers.width = size[0];
			paramers.height = size[1];
			
			paramers.location_info = "排行榜";
		}else if ("location_book_comment".equals(location)) {
			paramers.type = "TYPE_TYPE_NATIVE2";
			paramers.key = "YOUR_GDT_BOOK_COMMENT_KEY";
			int[] size = ADConfig.SIZE_TAG_LIST;
			paramers.width = size[0];
			paramers.height = size[1];
			
			paramers.location_info = "评论";	
		}else if ("location_book_search".equals(location)) {
			paramers.type = "TYPE_EXPRESS";
			paramers.key = "YOUR_GDT_BOOK_SEARCH_KEY";
			int[] size = ADConfig.SIZE_TAG_LIST;
			paramers.width = size[0];
			paramers.height = size[1];
			
			paramers.location_info = "搜索";	
		}else if ("location_energy_reward_video".equals(location)) {
			paramers.type = "TYPE_VIDEO";
			paramers.key = "YOUR_GDT_ENERGY_REWARD_VIDEO_KEY";
			paramers.location_info = "能量值激励视频";
		}else if ("location_reward_video".equals(location)) {
			paramers.type = "TYPE_VIDEO";
			paramers.key = "YOUR_GDT_REWARD_VIDEO_KEY";
			paramers.location_info = "激励视频";
		}else if ("location_homepage_recommend_book".equals(location)) {
			paramers.type = "TYPE_EXPRESS";
			paramers.key = "YOUR_GDT_HOMEPAGE_RECOMMEND_BOOK_KEY";
			int[] size = ADConfig.SIZE_RECOMMEND_NORMAL;
			paramers.width = size[0];
			paramers.height = size[1];
			
			paramers.location_info = "首页无限推荐_小图";
		}else if ("location_homepage_big_ad".equals(location)) {
			paramers.type = "TYPE_EXPRESS";
			paramers.key = "YOUR_GDT_HOMEPAGE_BIG_AD_KEY";
			// The only branch inside a channel setter that writes read_adSize. The five-argument
			// create only changes read_adSize for location_read_content, so this value of 1
			// survives for the homepage big ad.
			paramers.read_adSize = 1;
			
			paramers.location_info = "Android_首页无限推荐";
		}
		else if ("location_search".equals(location)) {
			paramers.type = "TYPE_EXPRESS";
			paramers.key = "YOUR_GDT_SEARCH_KEY";
			paramers.location_info = "搜索页大图广告";
		}else if ("location_post_detail".equals(location)) {
			paramers.type = "TYPE_EXPRESS";
			paramers.key = "YOUR_GDT_POST_DETAIL_KEY";
			paramers.location_info = "帖子正文底部插入一个广告";
		}else if ("location_post_detail_list".equals(location)) {
			paramers.type = "TYPE_TYPE_NATIVE2";
			paramers.key = "YOUR_GDT_POST_DETAIL_LIST_KEY";
			paramers.location_info = "帖子正文回帖列表广告";
		}
	}

	/**
	 * Covers the CHANNEL_TOUTIAO placements and mostly mirrors setGDTParameters. The difference is
	 * that most list placements use TYPE_NATIVE with SIZE_TAG_LIST instead of TYPE_EXPRESS. Splash
	 * also writes tryCount 1.
	 */
	private static void setTouTiaoADParameters(ADParamers paramers, String location) {
		if ("location_splash".equals(location)) {
			paramers.type = "TYPE_SPLASH";
			paramers.key = "YOUR_TOUTIAO_SPLASH_KEY";
			paramers.location_info = "开屏";
			// tryCount is written only on splash branches, here and in the Oppo, Vivo and YTAD
			// setters. Other placements and channels leave it at whatever value the ADParamers
			// already held.
			paramers.tryCount = 1;

		} else if ("location_read_content".equals(location)) {
			paramers.type = "TYPE_NATIVE";
			paramers.key = "YOUR_TOUTIAO_READ_CONTENT_KEY";
			int[] size = ADConfig.SIZE_READ_CONTENT;
			paramers.width = size[0];
			paramers.height = size[1];

			paramers.location_info = "阅读广告-大图";

		} else if ("location_tag_list".equals(location)) {
			paramers.type = "TYPE_NATIVE";
			paramers.key = "YOUR_TOUTIAO_TAG_LIST_KEY";
			int[] size = ADConfig.SIZE_TAG_LIST;
			paramers.width = size[0];
			paramers.height = size[1];

			paramers.location_info = "分类";

		} else if ("location_home_carousel_second".equals(location)) {
			paramers.type = "TYPE_NATIVE";
			paramers.key = "YOUR_TOUTIAO_HOME_CAROUSEL_SECOND_KEY";

			paramers.location_info = "首页第二个轮播图";
			paramers.banner_index = 1;

		}  else if ("location_book_shelf".equals(location)) {
			paramers.type = "TYPE_NATIVE";
			paramers.key = "YOUR_TOUTIAO_BOOK_SHELF_KEY";

			paramers.location_info = "书架";

		} else if ("location_read_index".equals(location)) {
			paramers.type = "TYPE_NATIVE";
			paramers.key = "YOUR_TOUTIAO_READ_INDEX_KEY";

			paramers.location_info = "书首页-你也许还会喜欢";
			// Read index takes its size from SIZE_BOOK_INDEX_360, shared with the 360 book index
			// placement.
			int[] size = ADConfig.SIZE_BOOK_INDEX_360;
			paramers.width = size[0];
			paramers.height = size[1];

		} else if ("location_read_lastpage".equals(location)) {
			paramers.type = "TYPE_NATIVE";
			paramers.key = "YOUR_TOUTIAO_READ_LASTPAGE_KEY";
			int[] size = ADConfig.SIZE_READ_LASTPAGE;
			paramers.width = size[0];
			paramers.height = size[1];

			paramers.location_info = "书尾页-你也许还会喜欢";

		} else if ("location_forum_list".equals(location)) {
			paramers.type = "TYPE_NATIVE";
			paramers.key = "YOUR_TOUTIAO_FORUM_LIST_KEY";
			paramers.location_info = "论坛";

			int[] size = ADConfig.SIZE_FORUM_LIST;
			paramers.width = size[0];
			paramers.height = size[1];

		} else if ("location_mine_carousel".equals(location)) {
			paramers.type = "TYPE_BANNER";
			paramers.key = "YOUR_TOUTIAO_MINE_CAROUSEL_KEY";

			paramers.location_info = "我页面轮播图";

		} else if ("location_task_carousel".equals(location)) {
			paramers.type = "TYPE_BANNER";
			paramers.key = "YOUR_TOUTIAO_TASK_CAROUSEL_KEY";

			paramers.location_info = "任务顶部轮播图";

		} else if ("location_book_index".equals(location)) {
			paramers.type = "TYPE_BANNER";
			paramers.key = "YOUR_TOUTIAO_BOOK_INDEX_KEY";
			int[] size = ADConfig.SIZE_BOOK_INDEX_UNIPLAYAD;
			paramers.width = size[0];
			paramers.height = size[1];

			paramers.location_info = "书首页广告条";
		}
		else if ("location_read_bottom".equals(location)) {
			paramers.type = "TYPE_NATIVE";
			paramers.key = "YOUR_TOUTIAO_READ_LASTPAGE_KEY";
			int[] size = ADConfig.SIZE_READ_BOTTOM;
			paramers.width = size[0];
			paramers.height = size[1];

			paramers.location_info = "阅读广告-底部广告-横";
		} else if ("location_read_bottom_vertical".equals(location)) {
			paramers.type = "TYPE_BANNER";
			paramers.key = "YOUR_TOUTIAO_READ_BOTTOM_VERTICAL_KEY";
			int[] size = ADConfig.SIZE_READ_BOTTOM;
			paramers.width = size[0];
			paramers.height = size[1];

			paramers.location_info = "阅读广告-底部广告-竖";
		}
		else if ("location_reward_video".equals(location)) {
			paramers.type = "TYPE_VIDEO";
			paramers.key = "YOUR_TOUTIAO_REWARD_VIDEO_KEY";
			paramers.location_info = "激励视频";
		}
		else if ("location_book_comment".equals(location)) {
			paramers.type = "TYPE_NATIVE";
			paramers.key = "YOUR_TOUTIAO_BOOK_COMMENT_KEY";
			int[] size = ADConfig.SIZE_TAG_LIST;
			paramers.width = size[0];
			paramers.height = size[1];
			paramers.location_info = "评论";
		}
		else if ("location_book_rank".equals(location)) {
			paramers.type = "TYPE_NATIVE";
			paramers.key = "YOUR_TOUTIAO_BOOK_RANK_KEY";
			int[] size = ADConfig.SIZE_TAG_LIST;
			paramers.width = size[0];
			paramers.height = size[1];

			paramers.location_info = "排行榜";
		}
		else if ("location_book_search".equals(location)) {
			paramers.type = "TYPE_NATIVE";
			paramers.key = "YOUR_TOUTIAO_BOOK_SEARCH_KEY";
			int[] size = ADConfig.SIZE_TAG_LIST;
			paramers.width = size[0];
			paramers.height = size[1];

			paramers.location_info = "搜索";
		}
		else if ("location_energy_reward_video".equals(location)) {
			paramers.type = "TYPE_VIDEO";
			paramers.key = "YOUR_TOUTIAO_ENERGY_REWARD_VIDEO_KEY";
			paramers.location_info = "能量值激励视频";
		}
		else if ("location_homepage_recommend_book".equals(location)) {
			paramers.type = "TYPE_NATIVE";
			paramers.key = "YOUR_TOUTIAO_BOOK_RANK_KEY";

			paramers.location_info = "首页无限推荐_小图";
		} else if ("location_homepage_big_ad".equals(location)) {
			paramers.type = "TYPE_NATIVE";
			paramers.key = "YOUR_TOUTIAO_HOMEPAGE_BIG_AD_KEY";
			paramers.location_info = "Android_首页无限推荐";
		}
		else if ("location_search".equals(location)) {
			paramers.type = "TYPE_EXPRESS";
			paramers.key = "YOUR_TOUTIAO_SEARCH_KEY";
			paramers.location_info = "搜索页大图广告";
		}else if ("location_post_detail".equals(location)) {
			paramers.type = "TYPE_NATIVE";
			paramers.key = "YOUR_TOUTIAO_BOOK_SEARCH_KEY";
			paramers.location_info = "帖子正文底部插入一个广告";
		}else if ("location_post_detail_list".equals(location)) {
			paramers.type = "TYPE_NATIVE";
			paramers.key = "YOUR_TOUTIAO_BOOK_SEARCH_KEY";
			paramers.location_info = "帖子正文回帖列表广告";
		}

	}

	/**
	 * Covers CHANNEL_OPPO placements. Banner placements for the mine and task carousels take
	 * SIZE_READ_CONTENT as their dimensions. The reader-bottom, book-index and list placements use
	 * the same ADConfig arrays as the Toutiao table.
	 */
	private static void setOppoAdParameters(ADParamers paramers, String location) {
		if ("location_splash".equals(location)) {
			paramers.type = "TYPE_SPLASH";
			paramers.key = "YOUR_OPPO_SPLASH_KEY";
			paramers.location_info = "开屏";
			paramers.tryCount = 1;

		} else if ("location_read_content".equals(location)) {
			paramers.type = "TYPE_NATIVE";
			paramers.key = "YOUR_OPPO_READ_CONTENT_KEY";
			int[] size = ADConfig.SIZE_READ_CONTENT;
			paramers.width = size[0];
			paramers.height = size[1];

			paramers.location_info = "阅读广告-大图";

		} else if ("location_tag_list".equals(location)) {
			paramers.type = "TYPE_NATIVE";
			paramers.key = "YOUR_OPPO_TAG_LIST_KEY";
			int[] size = ADConfig.SIZE_TAG_LIST;
			paramers.width = size[0];
			paramers.height = size[1];

			paramers.location_info = "分类";

		} else if ("location_mine_carousel".equals(location)) {
			paramers.type = "TYPE_BANNER";
			paramers.key = "YOUR_OPPO_MINE_CAROUSEL_KEY";
			int[] size = ADConfig.SIZE_READ_CONTENT;
			paramers.width = size[0];
			paramers.height = size[1];

			paramers.location_info = "我页面轮播图";

		} else if ("location_task_carousel".equals(location)) {
			paramers.type = "TYPE_BANNER";
			paramers.key = "YOUR_OPPO_TASK_CAROUSEL_KEY";
			int[] size = ADConfig.SIZE_READ_CONTENT;
			paramers.width = size[0];
			paramers.height = size[1];

			paramers.location_info = "任务顶部轮播图";

		} else if ("location_home_carousel_second".equals(location)) {
			paramers.type = "TYPE_NATIVE";
			paramers.key = "YOUR_OPPO_HOME_CAROUSEL_SECOND_KEY";

			paramers.location_info = "首页第二个轮播图";
			paramers.banner_index = 1;

		} else if ("location_book_shelf".equals(location)) {
			paramers.type = "TYPE_NATIVE";
			paramers.key = "YOUR_OPPO_BOOK_SHELF_KEY";
			paramers.location_info = "书架";
		}  else if ("location_forum_list".equals(location)) {
			paramers.type = "TYPE_NATIVE";
			paramers.key = "YOUR_OPPO_FORUM_LIST_KEY";
			paramers.location_info = "论坛";

			int[] size = ADConfig.SIZE_FORUM_LIST;
			paramers.width = size[0];
			paramers.height = size[1];
		}
		else if ("location_book_index".equals(location)) {
			paramers.type = "TYPE_BANNER";
			paramers.key = "YOUR_OPPO_BOOK_INDEX_KEY";
			int[] size = ADConfig.SIZE_BOOK_INDEX_UNIPLAYAD;
			paramers.width = size[0];
			paramers.height = size[1];

			paramers.location_info = "书首页广告条";
		}

		else if ("location_read_bottom".equals(location)) {
			paramers.type = "TYPE_BANNER";
			paramers.key = "YOUR_OPPO_READ_BOTTOM_KEY";
			int[] size = ADConfig.SIZE_READ_BOTTOM;
			paramers.width = size[0];
			paramers.height = size[1];

			paramers.location_info = "阅读广告-底部广告-横";
		} else if ("location_read_bottom_vertical".equals(location)) {
			// Horizontal and vertical bottom placements share one key and one size array here, so
			// only location_info distinguishes them.
			paramers.type = "TYPE_BANNER";
			paramers.key = "YOUR_OPPO_READ_BOTTOM_KEY";
			int[] size = ADConfig.SIZE_READ_BOTTOM;
			paramers.width = size[0];
			paramers.height = size[1];

			paramers.location_info = "阅读广告-底部广告-竖";
		} else if ("location_reward_video".equals(location)) {
			paramers.type = "TYPE_VIDEO";
			paramers.key = "YOUR_OPPO_REWARD_VIDEO_KEY";
			paramers.location_info = "激励视频";
		} else if ("location_book_rank".equals(location)) {
			paramers.type = "TYPE_NATIVE";
			paramers.key = "YOUR_OPPO_BOOK_RANK_KEY";
			int[] size = ADConfig.SIZE_TAG_LIST;
			paramers.width = size[0];
			paramers.height = size[1];

			paramers.location_info = "排行榜";
		} else if ("location_book_comment".equals(location)) {
			paramers.type = "TYPE_NATIVE";
			// Book comment reuses the book rank key.
			paramers.key = "YOUR_OPPO_BOOK_RANK_KEY";
			int[] size = ADConfig.SIZE_TAG_LIST;
			paramers.width = size[0];
			paramers.height = size[1];

			paramers.location_info = "评论";

		}else if ("location_activity".equals(location)) {
			paramers.type = "TYPE_NATIVE";
			paramers.key = "YOUR_OPPO_ACTIVITY_KEY";

			paramers.location_info = "活动广告（签到、抽奖）";

		} else if ("location_book_search".equals(location)) {
			paramers.type = "TYPE_NATIVE";
			paramers.key = "YOUR_OPPO_BOOK_SEARCH_KEY";
			int[] size = ADConfig.SIZE_TAG_LIST;
			paramers.width = size[0];
			paramers.height = size[1];

			paramers.location_info = "搜索";
		} else if ("location_energy_reward_video".equals(location)) {
			paramers.type = "TYPE_VIDEO";
			paramers.key = "YOUR_OPPO_ENERGY_REWARD_VIDEO_KEY";
			paramers.location_info = "能量值激励视频";
		} else if ("location_search".equals(location)) {
			paramers.type = "TYPE_BANNER";
			paramers.key = "";
			paramers.location_info = "搜索页大图广告";
		} else if ("location_post_detail".equals(location)) {
			paramers.type = "TYPE_NATIVE";
			paramers.key = "";
			paramers.location_info = "帖子正文底部插入一个广告";
		} else if ("location_post_detail_list".equals(location)) {
			paramers.type = "TYPE_NATIVE";
			paramers.key = "";
			paramers.location_info = "帖子正文回帖列表广告";
		}

	}

	/**
	 * Covers CHANNEL_VIVO placements. It follows the same location list as setOppoAdParameters and
	 * adds read_lastpage. Splash writes tryCount 1, and carousel banners take SIZE_READ_CONTENT as
	 * their size.
	 */
	private static void setVivoAdParameters(ADParamers paramers, String location) {
		if ("location_splash".equals(location)) {

			paramers.type = "TYPE_SPLASH";
			paramers.key = "YOUR_VIVO_SPLASH_KEY";

			paramers.location_info = "开屏";
			paramers.tryCount = 1;

		} else if ("location_read_content".equals(location)) {
			paramers.type = "TYPE_NATIVE";
			paramers.key = "YOUR_VIVO_READ_CONTENT_KEY";
			int[] size = ADConfig.SIZE_READ_CONTENT;
			paramers.width = size[0];
			paramers.height = size[1];

			paramers.location_info = "阅读广告-大图";

		} else if ("location_tag_list".equals(location)) {
			paramers.type = "TYPE_NATIVE";
			paramers.key = "YOUR_VIVO_TAG_LIST_KEY";
			int[] size = ADConfig.SIZE_TAG_LIST;
			paramers.width = size[0];
			paramers.height = size[1];

			paramers.location_info = "分类";

		} else if ("location_mine_carousel".equals(location)) {
			paramers.type = "TYPE_BANNER";
			paramers.key = "YOUR_VIVO_MINE_CAROUSEL_KEY";
			int[] size = ADConfig.SIZE_READ_CONTENT;
			paramers.width = size[0];
			paramers.height = size[1];

			paramers.location_info = "我页面轮播图";

		} else if ("location_task_carousel".equals(location)) {
			paramers.type = "TYPE_BANNER";
			paramers.key = "YOUR_VIVO_TASK_CAROUSEL_KEY";
			int[] size = ADConfig.SIZE_READ_CONTENT;
			paramers.width = size[0];
			paramers.height = size[1];

			paramers.location_info = "任务顶部轮播图";

		} else if ("location_home_carousel_second".equals(location)) {
			paramers.type = "TYPE_NATIVE";
			paramers.key = "YOUR_VIVO_HOME_CAROUSEL_SECOND_KEY";

			paramers.location_info = "首页第二个轮播图";
			paramers.banner_index = 1;

		} else if ("location_book_shelf".equals(location)) {
			paramers.type = "TYPE_NATIVE";
			paramers.key = "YOUR_VIVO_BOOK_SHELF_KEY";
			paramers.location_info = "书架";
		}  else if ("location_forum_list".equals(location)) {
			paramers.type = "TYPE_NATIVE";
			paramers.key = "YOUR_VIVO_FORUM_LIST_KEY";
			paramers.location_info = "论坛";

			int[] size = ADConfig.SIZE_FORUM_LIST;
			paramers.width = size[0];
			paramers.height = size[1];
		} else if ("location_book_index".equals(location)) {
			paramers.type = "TYPE_BANNER";
			paramers.key = "YOUR_VIVO_BOOK_INDEX_KEY";
			int[] size = ADConfig.SIZE_BOOK_INDEX_UNIPLAYAD;
			paramers.width = size[0];
			paramers.height = size[1];

			paramers.location_info = "书首页广告条";
		} else if ("location_read_lastpage".equals(location)) {
			paramers.type = "TYPE_NATIVE";
			paramers.key = "YOUR_VIVO_READ_LASTPAGE_KEY";
			int[] size = ADConfig.SIZE_READ_LASTPAGE;
			paramers.width = size[0];
			paramers.height = size[1];

			paramers.location_info = "书尾页-你也许还会喜欢";
		} else if ("location_read_bottom".equals(location)) {
			paramers.type = "TYPE_NATIVE";
			paramers.key = "YOUR_VIVO_READ_LASTPAGE_KEY";
			int[] size = ADConfig.SIZE_READ_BOTTOM;
			paramers.width = size[0];
			paramers.height = size[1];

			paramers.location_info = "阅读广告-底部广告-横";
		} else if ("location_read_bottom_vertical".equals(location)) {
			paramers.type = "TYPE_BANNER";
			paramers.key = "YOUR_VIVO_READ_BOTTOM_VERTICAL_KEY";
			int[] size = ADConfig.SIZE_READ_BOTTOM;
			paramers.width = size[0];
			paramers.height = size[1];

			paramers.location_info = "阅读广告-底部广告-竖";
		} else if ("location_reward_video".equals(location)) {
			paramers.type = "TYPE_VIDEO";
			paramers.key = "YOUR_VIVO_REWARD_VIDEO_KEY";
			paramers.location_info = "激励视频";
		} else if ("location_book_rank".equals(location)) {
			paramers.type = "TYPE_NATIVE";
			paramers.key = "YOUR_VIVO_BOOK_RANK_KEY";
			int[] size = ADConfig.SIZE_TAG_LIST;
			paramers.width = size[0];
			paramers.height = size[1];

			paramers.location_info = "排行榜";
		} else if ("location_book_comment".equals(location)) {
			paramers.type = "TYPE_NATIVE";
			paramers.key = "YOUR_VIVO_BOOK_COMMENT_KEY";
			int[] size = ADConfig.SIZE_TAG_LIST;
			paramers.width = size[0];
			paramers.height = size[1];

			paramers.location_info = "评论";

		}else if ("location_activity".equals(location)) {
			paramers.type = "TYPE_NATIVE";
			paramers.key = "YOUR_VIVO_ACTIVITY_KEY";

			paramers.location_info = "活动广告（签到、抽奖）";

		} else if ("location_book_search".equals(location)) {
			paramers.type = "TYPE_NATIVE";
			paramers.key = "YOUR_VIVO_BOOK_SEARCH_KEY";
			int[] size = ADConfig.SIZE_TAG_LIST;
			paramers.width = size[0];
			paramers.height = size[1];

			paramers.location_info = "搜索";
		} else if ("location_energy_reward_video".equals(location)) {
			paramers.type = "TYPE_VIDEO";
			paramers.key = "YOUR_VIVO_ENERGY_REWARD_VIDEO_KEY";
			paramers.location_info = "能量值激励视频";
		} else if ("location_search".equals(location)) {
			paramers.type = "TYPE_BANNER";
			paramers.key = "YOUR_VIVO_BOOK_SEARCH_KEY";
			paramers.location_info = "搜索页大图广告";
		} else if ("location_post_detail".equals(location)) {
			paramers.type = "TYPE_NATIVE";
			paramers.key = "";
			paramers.location_info = "帖子正文底部插入一个广告";
		} else if ("location_post_detail_list".equals(location)) {
			paramers.type = "TYPE_NATIVE";
			paramers.key = "YOUR_VIVO_POST_DETAIL_LIST_KEY";
			paramers.location_info = "帖子正文回帖列表广告";
		}
	}

	/**
	 * Only splash and the two reward-video locations are known for this channel. No branch sets a
	 * size, and every other location gets just the label and logo.
	 */
	private static void setYTADParameters(ADParamers paramers, String location) {
		if ("location_splash".equals(location)) {

			paramers.type = "TYPE_SPLASH";
			paramers.key = "YOUR_YTAD_SPLASH_KEY";

			paramers.location_info = "开屏";
			paramers.tryCount = 1;

		}else if ("location_reward_video".equals(location)) {
			paramers.type = "TYPE_VIDEO";
			paramers.key = "YOUR_YTAD_REWARD_VIDEO_KEY";
			paramers.location_info = "激励视频";
		}else if ("location_energy_reward_video".equals(location)) {
			paramers.type = "TYPE_VIDEO";
			paramers.key = "YOUR_YTAD_ENERGY_REWARD_VIDEO_KEY";
			paramers.location_info = "能量值激励视频";
		}
	}
	/**
	 * Recognises only location_splash and sets no tryCount or size for it. For every other
	 * location, only channel_info and ad_logo are written for this channel.
	 */
	private static void setZhiTouParameters(ADParamers paramers, String location) {
		if ("location_splash".equals(location)) {

			paramers.type = "TYPE_SPLASH";
			paramers.key = "YOUR_GDT_SPLASH_KEY";

			paramers.location_info = "开屏";

		}
	}
}
