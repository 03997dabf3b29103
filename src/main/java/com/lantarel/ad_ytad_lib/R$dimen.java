/*
 * Declares one int constant per named dimension entry, all compile-time constants whose values run
 * from 0x7f070000 to 0x7f0700fc under the shared high half 0x7f07. As in the color table, each
 * value exceeds the one declared before it and the names follow character-code order, but here
 * that order cuts across the number-like names, so _27 precedes _7. No field depends on another
 * and no method does work, so there is no shared state or call order to keep.
 */
package com.lantarel.ad_ytad_lib;

/**
 * Final with a private constructor, so the fields are reachable only as static members; because
 * their high half 0x7f07 differs from the color class's 0x7f06, no value here can equal a color
 * value.
 */
public final class R$dimen {
  /**
   * Worked value: 0x7f070000 is 2130706432 + 458752 = 2131165184, the smallest number in this
   * class. Like every field here it is a constant variable, so classes that read it carry the
   * number itself rather than a reference to this field.
   */
  public static final int _10 = 0x7f070000;
  public static final int _11 = 0x7f070001;
  public static final int _12 = 0x7f070002;
  /**
   * _12 is a prefix of _12_5 and so comes first; _12_5 then precedes _13 because their third
   * characters are '2' (50) and '3' (51).
   */
  public static final int _12_5 = 0x7f070003;
  public static final int _13 = 0x7f070004;
  public static final int _14 = 0x7f070005;
  public static final int _15 = 0x7f070006;
  public static final int _16 = 0x7f070007;
  public static final int _17 = 0x7f070008;
  public static final int _18 = 0x7f070009;
  public static final int _19 = 0x7f07000a;
  public static final int _20 = 0x7f07000b;
  public static final int _21 = 0x7f07000c;
  public static final int _22 = 0x7f07000d;
  public static final int _23 = 0x7f07000e;
  /**
   * _24D is followed by _27 since the third characters compare '4' (52) against '7' (55); the
   * trailing capital never takes part.
   */
  public static final int _24D = 0x7f07000f;
  public static final int _27 = 0x7f070010;
  /**
   * Names compare character by character, not as numbers: _7 follows _27 because '2' (50) is below
   * '7' (55), so _7 gets 0x7f070011 while _27 gets the smaller 0x7f070010. The digits in two names
   * say nothing about which value is larger.
   */
  public static final int _7 = 0x7f070011;
  public static final int _8 = 0x7f070012;
  public static final int _9 = 0x7f070013;
  /**
   * Every name starting with an underscore precedes this block because '_' (95) is below 'a' (97).
   * From here through abc_text_size_title_material_toolbar the values are consecutive, 0x14 to
   * 0x5e in the low half, which is 75 values for the 75 declarations.
   */
  public static final int abc_action_bar_content_inset_material = 0x7f070014;
  public static final int abc_action_bar_content_inset_with_nav = 0x7f070015;
  public static final int abc_action_bar_default_height_material = 0x7f070016;
  public static final int abc_action_bar_default_padding_end_material = 0x7f070017;
  public static final int abc_action_bar_default_padding_start_material = 0x7f070018;
  public static final int abc_action_bar_elevation_material = 0x7f070019;
  public static final int abc_action_bar_icon_vertical_padding_material = 0x7f07001a;
  public static final int abc_action_bar_overflow_padding_end_material = 0x7f07001b;
  public static final int abc_action_bar_overflow_padding_start_material = 0x7f07001c;
  public static final int abc_action_bar_progress_bar_size = 0x7f07001d;
  public static final int abc_action_bar_stacked_max_height = 0x7f07001e;
  public static final int abc_action_bar_stacked_tab_max_width = 0x7f07001f;
  public static final int abc_action_bar_subtitle_bottom_margin_material = 0x7f070020;
  public static final int abc_action_bar_subtitle_top_margin_material = 0x7f070021;
  public static final int abc_action_button_min_height_material = 0x7f070022;
  public static final int abc_action_button_min_width_material = 0x7f070023;
  public static final int abc_action_button_min_width_overflow_material = 0x7f070024;
  public static final int abc_alert_dialog_button_bar_height = 0x7f070025;
  public static final int abc_alert_dialog_button_dimen = 0x7f070026;
  public static final int abc_button_inset_horizontal_material = 0x7f070027;
  public static final int abc_button_inset_vertical_material = 0x7f070028;
  public static final int abc_button_padding_horizontal_material = 0x7f070029;
  public static final int abc_button_padding_vertical_material = 0x7f07002a;
  public static final int abc_cascading_menus_min_smallest_width = 0x7f07002b;
  /**
   * Mixed case inside a name follows the same rule: abc_config_prefDialogWidth precedes
   * abc_control_corner_material because 'f' (102) is below 't' (116) at the first differing
   * character.
   */
  public static final int abc_config_prefDialogWidth = 0x7f07002c;
  public static final int abc_control_corner_material = 0x7f07002d;
  public static final int abc_control_inset_material = 0x7f07002e;
  public static final int abc_control_padding_material = 0x7f07002f;
  public static final int abc_dialog_fixed_height_major = 0x7f070030;
  public static final int abc_dialog_fixed_height_minor = 0x7f070031;
  public static final int abc_dialog_fixed_width_major = 0x7f070032;
  public static final int abc_dialog_fixed_width_minor = 0x7f070033;
  public static final int abc_dialog_list_padding_bottom_no_buttons = 0x7f070034;
  public static final int abc_dialog_list_padding_top_no_title = 0x7f070035;
  public static final int abc_dialog_min_width_major = 0x7f070036;
  public static final int abc_dialog_min_width_minor = 0x7f070037;
  public static final int abc_dialog_padding_material = 0x7f070038;
  public static final int abc_dialog_padding_top_material = 0x7f070039;
  public static final int abc_dialog_title_divider_material = 0x7f07003a;
  public static final int abc_disabled_alpha_material_dark = 0x7f07003b;
  public static final int abc_disabled_alpha_material_light = 0x7f07003c;
  public static final int abc_dropdownitem_icon_width = 0x7f07003d;
  public static final int abc_dropdownitem_text_padding_left = 0x7f07003e;
  public static final int abc_dropdownitem_text_padding_right = 0x7f07003f;
  public static final int abc_edit_text_inset_bottom_material = 0x7f070040;
  public static final int abc_edit_text_inset_horizontal_material = 0x7f070041;
  public static final int abc_edit_text_inset_top_material = 0x7f070042;
  public static final int abc_floating_window_z = 0x7f070043;
  public static final int abc_list_item_padding_horizontal_material = 0x7f070044;
  public static final int abc_panel_menu_list_width = 0x7f070045;
  public static final int abc_progress_bar_height_material = 0x7f070046;
  public static final int abc_search_view_preferred_height = 0x7f070047;
  public static final int abc_search_view_preferred_width = 0x7f070048;
  public static final int abc_seekbar_track_background_height_material = 0x7f070049;
  public static final int abc_seekbar_track_progress_height_material = 0x7f07004a;
  public static final int abc_select_dialog_padding_start_material = 0x7f07004b;
  public static final int abc_switch_padding = 0x7f07004c;
  public static final int abc_text_size_body_1_material = 0x7f07004d;
  public static final int abc_text_size_body_2_material = 0x7f07004e;
  public static final int abc_text_size_button_material = 0x7f07004f;
  public static final int abc_text_size_caption_material = 0x7f070050;
  public static final int abc_text_size_display_1_material = 0x7f070051;
  public static final int abc_text_size_display_2_material = 0x7f070052;
  public static final int abc_text_size_display_3_material = 0x7f070053;
  public static final int abc_text_size_display_4_material = 0x7f070054;
  public static final int abc_text_size_headline_material = 0x7f070055;
  public static final int abc_text_size_large_material = 0x7f070056;
  public static final int abc_text_size_medium_material = 0x7f070057;
  public static final int abc_text_size_menu_header_material = 0x7f070058;
  public static final int abc_text_size_menu_material = 0x7f070059;
  public static final int abc_text_size_small_material = 0x7f07005a;
  public static final int abc_text_size_subhead_material = 0x7f07005b;
  public static final int abc_text_size_subtitle_material_toolbar = 0x7f07005c;
  public static final int abc_text_size_title_material = 0x7f07005d;
  public static final int abc_text_size_title_material_toolbar = 0x7f07005e;
  /**
   * Consecutive numbering breaks here: the low half steps from 0x5e to 0x78, a difference of 26,
   * and from this point runs of adjacent values are short.
   */
  public static final int compat_button_inset_horizontal_material = 0x7f070078;
  public static final int compat_button_inset_vertical_material = 0x7f070079;
  public static final int compat_button_padding_horizontal_material = 0x7f07007a;
  public static final int compat_button_padding_vertical_material = 0x7f07007b;
  public static final int compat_control_corner_material = 0x7f07007c;
  public static final int detail_screen_point_margin = 0x7f0700a5;
  public static final int disabled_alpha_material_dark = 0x7f0700a6;
  public static final int disabled_alpha_material_light = 0x7f0700a7;
  public static final int highlight_alpha_material_colored = 0x7f0700b4;
  public static final int highlight_alpha_material_dark = 0x7f0700b5;
  public static final int highlight_alpha_material_light = 0x7f0700b6;
  public static final int hint_alpha_material_dark = 0x7f0700b7;
  public static final int hint_alpha_material_light = 0x7f0700b8;
  public static final int hint_pressed_alpha_material_dark = 0x7f0700b9;
  public static final int hint_pressed_alpha_material_light = 0x7f0700ba;
  public static final int item_ext_pd10 = 0x7f0700c1;
  public static final int item_ext_pd16 = 0x7f0700c2;
  public static final int lunarpage_test = 0x7f0700dc;
  /**
   * This run is consecutive again, 0xde through 0xec, 15 values for the 15 notification_ fields.
   */
  public static final int notification_action_icon_size = 0x7f0700de;
  public static final int notification_action_text_size = 0x7f0700df;
  public static final int notification_big_circle_margin = 0x7f0700e0;
  public static final int notification_content_margin_start = 0x7f0700e1;
  public static final int notification_large_icon_height = 0x7f0700e2;
  public static final int notification_large_icon_width = 0x7f0700e3;
  public static final int notification_main_column_padding_top = 0x7f0700e4;
  public static final int notification_media_narrow_margin = 0x7f0700e5;
  public static final int notification_right_icon_size = 0x7f0700e6;
  public static final int notification_right_side_padding_top = 0x7f0700e7;
  public static final int notification_small_icon_background_padding = 0x7f0700e8;
  public static final int notification_small_icon_size_as_large = 0x7f0700e9;
  public static final int notification_subtext_size = 0x7f0700ea;
  public static final int notification_top_pad = 0x7f0700eb;
  public static final int notification_top_pad_large_text = 0x7f0700ec;
  /**
   * title_height (0x7f0700f3) precedes the tooltip_ names because 'i' (105) is below 'o' (111) at
   * the second character.
   */
  public static final int title_height = 0x7f0700f3;
  public static final int tooltip_corner_radius = 0x7f0700f5;
  public static final int tooltip_horizontal_padding = 0x7f0700f6;
  public static final int tooltip_margin = 0x7f0700f7;
  public static final int tooltip_precise_anchor_extra_offset = 0x7f0700f8;
  public static final int tooltip_precise_anchor_threshold = 0x7f0700f9;
  public static final int tooltip_vertical_padding = 0x7f0700fa;
  public static final int tooltip_y_offset_non_touch = 0x7f0700fb;
  /**
   * The last and largest value, 0x7f0700fc, equals 2131165184 + 252 = 2131165436; across all 137
   * fields the low half fits in a single byte, 0x00 to 0xfc.
   */
  public static final int tooltip_y_offset_touch = 0x7f0700fc;

  /**
   * Never invoked within the class, so no R$dimen object exists; declaring it keeps Java from
   * adding a public default constructor.
   */
  private R$dimen() {}
}
