/*
 * Declares one int constant per named color entry, each a compile-time constant whose value lies
 * between 0x7f060001 and 0x7f060283 and shares the high half 0x7f06. The class holds no state
 * beyond these fixed values, so each name stands for exactly one number. Within the class every
 * value is larger than the one declared before it, and the names run in character-code order, so a
 * name's position predicts where its value falls. No method here does any work, so no call order
 * applies.
 */
package com.lantarel.ad_ytad_lib;

/**
 * Being final with only a private constructor, the class can be neither subclassed nor
 * instantiated, so fields are always read statically as R$color.name; the dollar sign is an
 * ordinary legal character in a Java identifier, and the class is declared top-level, not nested.
 */
public final class R$color {
  /**
   * Each field is a static final int set from a literal, which makes it a constant variable: Java
   * inlines the number into every class that reads it, so changing a value here takes effect
   * elsewhere only after those classes are rebuilt. Worked value: 0x7f060001 is 127 times 16777216
   * plus 0x60001, that is 2130706432 + 393217 = 2131099649.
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
  public static final int al_list_tx = 0x7f06001b;
  public static final int al_list_tx2 = 0x7f06001c;
  public static final int al_pb1 = 0x7f06001d;
  public static final int al_pz_list_tx1 = 0x7f06001e;
  public static final int altl_bg = 0x7f06001f;
  public static final int app_not_safe_textcolor = 0x7f060020;
  /**
   * The values jump from 0x7f060020 to 0x7f060029 here, so no field in this class holds any of the
   * eight numbers 0x21 through 0x28 in the low half; ascending order still holds across the jump.
   */
  public static final int backgound_fcfcfc = 0x7f060029;
  public static final int backgound_gray = 0x7f06002a;
  public static final int background_floating_material_dark = 0x7f06002b;
  public static final int background_floating_material_light = 0x7f06002c;
  public static final int background_material_dark = 0x7f06002d;
  public static final int background_material_light = 0x7f06002e;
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
   * Ordering is by character code, not case-insensitive: calendar_Tx precedes calendar_red because
   * 'T' is 84 and 'r' is 114, and its value 0x7f060043 is correspondingly lower than 0x7f060044.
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
   * colorAccent lands after every clean_ name because the comparison is decided at the second
   * letter, 'l' (108) before 'o' (111), before any capital letter is reached.
   */
  public static final int colorAccent = 0x7f060060;
  public static final int colorGregorian = 0x7f060061;
  public static final int colorLunar = 0x7f060062;
  public static final int colorPrimary = 0x7f060063;
  public static final int colorPrimaryDark = 0x7f060064;
  public static final int colorTheme = 0x7f060065;
  public static final int colorTransparent = 0x7f060066;
  public static final int colorWhite = 0x7f060067;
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
  public static final int line = 0x7f0600b0;
  public static final int line2 = 0x7f0600b1;
  public static final int line3 = 0x7f0600b2;
  public static final int line4 = 0x7f0600b3;
  public static final int line5 = 0x7f0600b4;
  public static final int line6 = 0x7f0600b5;
  public static final int line7 = 0x7f0600b6;
  public static final int line9 = 0x7f0600b7;
  /**
   * Java names are case-sensitive, so lunarTx here and lunartx two lines below are separate fields
   * with separate values, 0x7f0600b8 and 0x7f0600ba; lunar_bg sorts between them because '_' (95)
   * falls between 'T' (84) and 't' (116). Referencing the wrong spelling compiles without
   * complaint and yields the other number.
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
   * The low half leaps from 0xe2 to 0x194 at this entry, a step of 178, the largest in the class;
   * ordering is unaffected, but adjacent fields cannot be assumed to differ by one.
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
  /**
   * transparent (0x7f060239) and colorTransparent (0x7f060066) are distinct constants, so an int
   * compared against one never matches the other.
   */
  public static final int transparent = 0x7f060239;
  public static final int user_tx1 = 0x7f060270;
  public static final int user_tx2 = 0x7f060271;
  public static final int user_tx3 = 0x7f060272;
  public static final int user_tx4 = 0x7f060273;
  public static final int user_weather_co = 0x7f060274;
  public static final int user_weather_co1 = 0x7f060275;
  public static final int user_weather_co2 = 0x7f060276;
  public static final int user_weather_co3 = 0x7f060277;
  public static final int xing = 0x7f060281;
  /**
   * The last and highest value, 0x7f060283, equals 2131099648 + 643 = 2131100291; every value in
   * this class lies between 2131099649 and this number, and all are positive ints, since the top
   * hex digit 7 leaves the sign bit clear.
   */
  public static final int yello1 = 0x7f060283;

  /**
   * The private constructor is never called inside the class, so no instance ever exists;
   * declaring it also keeps Java from adding a public default constructor.
   */
  private R$color() {}
}
