/*
 * Holds a fixed table of named int constants and nothing else: no method reads or changes them,
 * and callers use them only by naming the field. Every value here has the top 16 bits 0x7f06,
 * while the companion R$dimen class uses 0x7f07, so no value is shared between the two tables.
 * Inside this class the names run in character-code order and the values rise strictly with them,
 * which keeps every value distinct.
 */
package com.example.unitad_lib;

/**
 * Final with a private constructor, so it can be neither subclassed nor instantiated; it serves
 * only as a holder for static fields.
 */
public final class R$color {
    /**
     * Each field is a static final int set from a constant expression, so the Java compiler copies
     * the number into every class that reads it; changing a value here has no effect on
     * already-compiled callers until they are rebuilt. Being compile-time constants, these fields
     * may also serve as case labels in a switch statement.
     */
    public static final int abc_background_cache_hint_selector_material_dark = 0x7f060001;
    public static final int abc_background_cache_hint_selector_material_light = 0x7f060002;
    public static final int abc_btn_colored_borderless_text_material = 0x7f060003;
    public static final int abc_btn_colored_text_material = 0x7f060004;
    public static final int abc_color_highlight_material = 0x7f060005;
    public static final int abc_hint_foreground_material_dark = 0x7f060006;
    public static final int abc_hint_foreground_material_light = 0x7f060007;
    public static final int abc_input_method_navigation_guard = 0x7f060008;
    public static final int abc_primary_text_disable_only_material_dark = 0x7f060009;
    public static final int abc_primary_text_disable_only_material_light = 0x7f06000a;
    public static final int abc_primary_text_material_dark = 0x7f06000b;
    public static final int abc_primary_text_material_light = 0x7f06000c;
    public static final int abc_search_url_text = 0x7f06000d;
    public static final int abc_search_url_text_normal = 0x7f06000e;
    public static final int abc_search_url_text_pressed = 0x7f06000f;
    public static final int abc_search_url_text_selected = 0x7f060010;
    public static final int abc_secondary_text_material_dark = 0x7f060011;
    public static final int abc_secondary_text_material_light = 0x7f060012;
    public static final int abc_tint_btn_checkable = 0x7f060013;
    public static final int abc_tint_default = 0x7f060014;
    public static final int abc_tint_edittext = 0x7f060015;
    public static final int abc_tint_seek_thumb = 0x7f060016;
    public static final int abc_tint_spinner = 0x7f060017;
    public static final int abc_tint_switch_track = 0x7f060018;
    public static final int accent_material_dark = 0x7f060019;
    public static final int accent_material_light = 0x7f06001a;
    /**
     * Values keep rising by one from 0x7f060001 through this run, so accent_material_light at
     * 0x7f06001a is followed directly by al_list_tx at 0x7f06001b.
     */
    public static final int al_list_tx = 0x7f06001b;
    public static final int al_list_tx2 = 0x7f06001c;
    public static final int al_pb1 = 0x7f06001d;
    public static final int al_pz_list_tx1 = 0x7f06001e;
    public static final int altl_bg = 0x7f06001f;
    public static final int app_not_safe_textcolor = 0x7f060020;
    public static final int appdownloader_notification_material_background_color = 0x7f060021;
    public static final int appdownloader_notification_title_color = 0x7f060022;
    /**
     * The suffixes sort as text, not as numbers: s1, s13, s18, s4, s8 take 0x7f060023 to
     * 0x7f060027 in that order.
     */
    public static final int appdownloader_s1 = 0x7f060023;
    public static final int appdownloader_s13 = 0x7f060024;
    public static final int appdownloader_s18 = 0x7f060025;
    public static final int appdownloader_s4 = 0x7f060026;
    public static final int appdownloader_s8 = 0x7f060027;
    /**
     * A gap starts here: appdownloader_s8 is 0x7f060027 and this field is 0x7f060029, so no field
     * in this class holds 0x7f060028.
     */
    public static final int backgound_fcfcfc = 0x7f060029;
    public static final int backgound_gray = 0x7f06002a;
    public static final int background_floating_material_dark = 0x7f06002b;
    public static final int background_floating_material_light = 0x7f06002c;
    public static final int background_material_dark = 0x7f06002d;
    public static final int background_material_light = 0x7f06002e;
    /**
     * Another gap: background_material_light ends at 0x7f06002e and black starts at 0x7f060032,
     * leaving 0x7f06002f to 0x7f060031 unused here.
     */
    public static final int black = 0x7f060032;
    public static final int black_alpha_5 = 0x7f060033;
    public static final int black_alpha_8 = 0x7f060034;
    public static final int blue1 = 0x7f060035;
    public static final int blue_text_007dff = 0x7f060036;
    public static final int bluex = 0x7f060037;
    public static final int bright_foreground_disabled_material_dark = 0x7f06003a;
    public static final int bright_foreground_disabled_material_light = 0x7f06003b;
    public static final int bright_foreground_inverse_material_dark = 0x7f06003c;
    public static final int bright_foreground_inverse_material_light = 0x7f06003d;
    public static final int bright_foreground_material_dark = 0x7f06003e;
    public static final int bright_foreground_material_light = 0x7f06003f;
    public static final int button_material_dark = 0x7f060040;
    public static final int button_material_light = 0x7f060041;
    /**
     * The order compares character codes, so calendar_Tx (uppercase T, 0x54) comes before
     * calendar_red (lowercase r, 0x72), and their values are 0x7f060043 and 0x7f060044 to match.
     */
    public static final int calendar_Tx = 0x7f060043;
    public static final int calendar_red = 0x7f060044;
    public static final int category_button_select_stroke = 0x7f06004a;
    public static final int clean_bg = 0x7f06004b;
    public static final int clean_bg_2 = 0x7f06004c;
    public static final int clean_btm_1 = 0x7f06004d;
    public static final int clean_btm_2 = 0x7f06004e;
    public static final int clean_btm_3 = 0x7f06004f;
    public static final int clean_btm_5 = 0x7f060050;
    public static final int clean_dir_bg = 0x7f060051;
    public static final int clean_dsp_bg = 0x7f060052;
    public static final int clean_qq_bg = 0x7f060053;
    public static final int clean_qq_bg2 = 0x7f060054;
    public static final int clean_qq_bg3 = 0x7f060055;
    public static final int clean_qq_bg4 = 0x7f060056;
    public static final int clean_qq_bg5 = 0x7f060057;
    public static final int clean_qq_tx1 = 0x7f060058;
    public static final int clean_sdp_bg2 = 0x7f060059;
    public static final int clean_tm = 0x7f06005a;
    public static final int clean_tx_1 = 0x7f06005b;
    public static final int clean_tx_2 = 0x7f06005c;
    public static final int clean_wx_co1 = 0x7f06005d;
    public static final int clean_wx_my_bg1 = 0x7f06005e;
    public static final int clean_wx_my_bg2 = 0x7f06005f;
    /**
     * colorAccent follows the clean_ run because after the shared "c", the letter l in clean sorts
     * before o in color; values carry on from 0x7f06005f to 0x7f060060 with no gap.
     */
    public static final int colorAccent = 0x7f060060;
    public static final int colorGregorian = 0x7f060061;
    public static final int colorLunar = 0x7f060062;
    public static final int colorPrimary = 0x7f060063;
    public static final int colorPrimaryDark = 0x7f060064;
    public static final int colorTheme = 0x7f060065;
    public static final int colorTransparent = 0x7f060066;
    public static final int colorWhite = 0x7f060067;
    /**
     * Jumps from 0x7f060067 to 0x7f06007a, so the 18 values from 0x7f060068 to 0x7f060079 are
     * unused by this class.
     */
    public static final int detail_dowanload_progressbar_color = 0x7f06007a;
    public static final int detail_downloadbutton_processing = 0x7f06007b;
    public static final int detail_install_color = 0x7f06007c;
    public static final int dim_foreground_disabled_material_dark = 0x7f06007d;
    public static final int dim_foreground_disabled_material_light = 0x7f06007e;
    public static final int dim_foreground_material_dark = 0x7f06007f;
    public static final int dim_foreground_material_light = 0x7f060080;
    public static final int error_color_material = 0x7f060085;
    public static final int extension_bg_line = 0x7f060086;
    public static final int extension_bg_tx = 0x7f060087;
    public static final int extension_tx1 = 0x7f060088;
    public static final int extension_tx2 = 0x7f060089;
    public static final int foreground_material_dark = 0x7f06008b;
    public static final int foreground_material_light = 0x7f06008c;
    public static final int green = 0x7f060099;
    public static final int green1 = 0x7f06009a;
    public static final int half_black = 0x7f06009c;
    public static final int highlighted_text_material_dark = 0x7f0600a2;
    public static final int highlighted_text_material_light = 0x7f0600a3;
    public static final int light_gray = 0x7f0600af;
    public static final int line = 0x7f0600b0;
    public static final int line2 = 0x7f0600b1;
    public static final int line3 = 0x7f0600b2;
    public static final int line4 = 0x7f0600b3;
    public static final int line5 = 0x7f0600b4;
    public static final int line6 = 0x7f0600b5;
    public static final int line7 = 0x7f0600b6;
    public static final int line9 = 0x7f0600b7;
    /**
     * lunarTx, lunar_bg and lunartx sort as T (0x54), then underscore (0x5F), then t (0x74),
     * giving the values 0x7f0600b8, 0x7f0600b9 and 0x7f0600ba.
     */
    public static final int lunarTx = 0x7f0600b8;
    public static final int lunar_bg = 0x7f0600b9;
    public static final int lunartx = 0x7f0600ba;
    public static final int material_blue_grey_800 = 0x7f0600c1;
    public static final int material_blue_grey_900 = 0x7f0600c2;
    public static final int material_blue_grey_950 = 0x7f0600c3;
    public static final int material_deep_teal_200 = 0x7f0600c4;
    public static final int material_deep_teal_500 = 0x7f0600c5;
    public static final int material_grey_100 = 0x7f0600c6;
    public static final int material_grey_300 = 0x7f0600c7;
    /**
     * material_grey_50 sits between _300 and _600 because the digit 5 is compared before 6; the
     * digits are not read as a number.
     */
    public static final int material_grey_50 = 0x7f0600c8;
    public static final int material_grey_600 = 0x7f0600c9;
    public static final int material_grey_800 = 0x7f0600ca;
    public static final int material_grey_850 = 0x7f0600cb;
    public static final int material_grey_900 = 0x7f0600cc;
    public static final int news_item_name = 0x7f0600ce;
    public static final int news_item_tx1 = 0x7f0600cf;
    public static final int news_title_tr = 0x7f0600d0;
    public static final int notification_action_color_filter = 0x7f0600d3;
    public static final int notification_icon_bg_color = 0x7f0600d4;
    public static final int notification_material_background_media_default_color = 0x7f0600d5;
    public static final int primary_dark_material_dark = 0x7f0600db;
    public static final int primary_dark_material_light = 0x7f0600dc;
    public static final int primary_material_dark = 0x7f0600dd;
    public static final int primary_material_light = 0x7f0600de;
    public static final int primary_text_default_material_dark = 0x7f0600df;
    public static final int primary_text_default_material_light = 0x7f0600e0;
    public static final int primary_text_disabled_material_dark = 0x7f0600e1;
    public static final int primary_text_disabled_material_light = 0x7f0600e2;
    /**
     * The largest jump in this class: 0x7f0600e2 to 0x7f060194 is a step of 178, leaving 177
     * values unused here. Any distinct value still keeps the rising order.
     */
    public static final int red1 = 0x7f060194;
    public static final int reserve_normal_textcolor = 0x7f060197;
    public static final int ripple_material_dark = 0x7f0601b0;
    public static final int ripple_material_light = 0x7f0601b1;
    public static final int secondary_text_default_material_dark = 0x7f0601b9;
    public static final int secondary_text_default_material_light = 0x7f0601ba;
    public static final int secondary_text_disabled_material_dark = 0x7f0601bb;
    public static final int secondary_text_disabled_material_light = 0x7f0601bc;
    public static final int switch_thumb_disabled_material_dark = 0x7f060214;
    public static final int switch_thumb_disabled_material_light = 0x7f060215;
    public static final int switch_thumb_material_dark = 0x7f060216;
    public static final int switch_thumb_material_light = 0x7f060217;
    public static final int switch_thumb_normal_material_dark = 0x7f060218;
    public static final int switch_thumb_normal_material_light = 0x7f060219;
    public static final int text_line = 0x7f060232;
    public static final int title_bar_co = 0x7f060233;
    public static final int title_color_bg = 0x7f060234;
    public static final int tool_allFilebg1 = 0x7f060235;
    public static final int tool_allFilebg2 = 0x7f060236;
    public static final int tooltip_background_dark = 0x7f060237;
    public static final int tooltip_background_light = 0x7f060238;
    public static final int transparent = 0x7f060239;
    /**
     * transparent is 0x7f060239 and tt_cancle_bg is 0x7f06023b, so 0x7f06023a is unused here.
     */
    public static final int tt_cancle_bg = 0x7f06023b;
    public static final int tt_dislike_transparent = 0x7f06023c;
    public static final int tt_divider = 0x7f06023d;
    public static final int tt_download_app_name = 0x7f06023e;
    public static final int tt_download_bar_background = 0x7f06023f;
    public static final int tt_download_bar_background_new = 0x7f060240;
    public static final int tt_download_text_background = 0x7f060241;
    public static final int tt_draw_btn_back = 0x7f060242;
    public static final int tt_full_screen_skip_bg = 0x7f060243;
    public static final int tt_header_font = 0x7f060244;
    public static final int tt_heise3 = 0x7f060245;
    public static final int tt_listview = 0x7f060246;
    public static final int tt_listview_press = 0x7f060247;
    public static final int tt_rating_comment = 0x7f060248;
    public static final int tt_rating_comment_vertical = 0x7f060249;
    public static final int tt_rating_star = 0x7f06024a;
    public static final int tt_skip_red = 0x7f06024b;
    public static final int tt_ssxinbaise4 = 0x7f06024c;
    public static final int tt_ssxinbaise4_press = 0x7f06024d;
    public static final int tt_ssxinheihui3 = 0x7f06024e;
    public static final int tt_ssxinhongse1 = 0x7f06024f;
    public static final int tt_ssxinmian1 = 0x7f060250;
    /**
     * tt_ssxinmian1, 11, 15, 6, 7 and 8 follow character order again, so the entry ending in 6
     * (0x7f060253) has a higher value than the one ending in 15 (0x7f060252).
     */
    public static final int tt_ssxinmian11 = 0x7f060251;
    public static final int tt_ssxinmian15 = 0x7f060252;
    public static final int tt_ssxinmian6 = 0x7f060253;
    public static final int tt_ssxinmian7 = 0x7f060254;
    public static final int tt_ssxinmian8 = 0x7f060255;
    public static final int tt_ssxinxian11 = 0x7f060256;
    public static final int tt_ssxinxian11_selected = 0x7f060257;
    public static final int tt_ssxinxian3 = 0x7f060258;
    public static final int tt_ssxinxian3_press = 0x7f060259;
    public static final int tt_ssxinzi12 = 0x7f06025a;
    public static final int tt_ssxinzi15 = 0x7f06025b;
    public static final int tt_ssxinzi4 = 0x7f06025c;
    public static final int tt_ssxinzi9 = 0x7f06025d;
    public static final int tt_text_font = 0x7f06025e;
    public static final int tt_titlebar_background_dark = 0x7f06025f;
    public static final int tt_titlebar_background_ffffff = 0x7f060260;
    public static final int tt_titlebar_background_light = 0x7f060261;
    public static final int tt_trans_black = 0x7f060262;
    public static final int tt_trans_half_black = 0x7f060263;
    /**
     * tt_transparent follows tt_trans_half_black because underscore (0x5F) sorts before p (0x70).
     */
    public static final int tt_transparent = 0x7f060264;
    public static final int tt_video_player_text = 0x7f060265;
    public static final int tt_video_player_text_withoutnight = 0x7f060266;
    /**
     * tt_video_playerbg_color comes after tt_video_player_text_withoutnight for the same reason:
     * underscore sorts before b.
     */
    public static final int tt_video_playerbg_color = 0x7f060267;
    public static final int tt_video_shadow_color = 0x7f060268;
    public static final int tt_video_shaoow_color_fullscreen = 0x7f060269;
    public static final int tt_video_time_color = 0x7f06026a;
    public static final int tt_video_traffic_tip_background_color = 0x7f06026b;
    public static final int tt_video_transparent = 0x7f06026c;
    public static final int tt_white = 0x7f06026d;
    /**
     * ttdownloader_transparent comes after every tt_ name because underscore (0x5F) sorts before d
     * (0x64).
     */
    public static final int ttdownloader_transparent = 0x7f06026e;
    public static final int user_tx1 = 0x7f060270;
    public static final int user_tx2 = 0x7f060271;
    public static final int user_tx3 = 0x7f060272;
    public static final int user_tx4 = 0x7f060273;
    public static final int user_weather_co = 0x7f060274;
    public static final int user_weather_co1 = 0x7f060275;
    public static final int user_weather_co2 = 0x7f060276;
    public static final int user_weather_co3 = 0x7f060277;
    /**
     * xing is 0x7f060281 and yello1 is 0x7f060283, so 0x7f060282 is unused.
     */
    public static final int xing = 0x7f060281;
    /**
     * The largest value in this class; a field added later in name order would need a value above
     * 0x7f060283 to keep values rising.
     */
    public static final int yello1 = 0x7f060283;

    /**
     * Being private, this constructor blocks every outside attempt to create an instance, so the
     * class exists only for its static fields.
     */
    private R$color() {}
}
