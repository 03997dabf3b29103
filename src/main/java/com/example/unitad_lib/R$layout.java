/*
 * Maps layout names to int IDs held as compile-time constants, in a final class whose private
 * constructor keeps callers reading the fields statically without an instance. Every value begins
 * 0x7f0b, and the low 16 bits climb strictly with the alphabetical order of the names, from 0x0000
 * to 0x0341, so no two fields share a value. The values come in consecutive runs separated by
 * jumps, so an ID cannot be derived from a neighbour by adding one. Nothing here computes; the
 * numbers serve only as keys.
 */
package com.example.unitad_lib;

/**
 * Each field is a static final int initialised from a literal, so Java copies the number into
 * every class that reads it at compile time; a class compiled earlier keeps the old number until
 * it is rebuilt, so changing a value here without recompiling its readers leaves them out of step.
 */
public final class R$layout {
  /**
   * The first run is consecutive: 0x7f0b0000 through 0x7f0b001a covers 27 fields, from here to
   * abc_tooltip, with no value skipped.
   */
  public static final int abc_action_bar_title_item = 0x7f0b0000;
  public static final int abc_action_bar_up_container = 0x7f0b0001;
  public static final int abc_action_menu_item_layout = 0x7f0b0002;
  public static final int abc_action_menu_layout = 0x7f0b0003;
  public static final int abc_action_mode_bar = 0x7f0b0004;
  public static final int abc_action_mode_close_item_material = 0x7f0b0005;
  public static final int abc_activity_chooser_view = 0x7f0b0006;
  public static final int abc_activity_chooser_view_list_item = 0x7f0b0007;
  public static final int abc_alert_dialog_button_bar_material = 0x7f0b0008;
  public static final int abc_alert_dialog_material = 0x7f0b0009;
  public static final int abc_alert_dialog_title_material = 0x7f0b000a;
  public static final int abc_dialog_title_material = 0x7f0b000b;
  public static final int abc_expanded_menu_layout = 0x7f0b000c;
  public static final int abc_list_menu_item_checkbox = 0x7f0b000d;
  public static final int abc_list_menu_item_icon = 0x7f0b000e;
  public static final int abc_list_menu_item_layout = 0x7f0b000f;
  public static final int abc_list_menu_item_radio = 0x7f0b0010;
  public static final int abc_popup_menu_header_item_layout = 0x7f0b0011;
  public static final int abc_popup_menu_item_layout = 0x7f0b0012;
  public static final int abc_screen_content_include = 0x7f0b0013;
  public static final int abc_screen_simple = 0x7f0b0014;
  public static final int abc_screen_simple_overlay_action_mode = 0x7f0b0015;
  public static final int abc_screen_toolbar = 0x7f0b0016;
  public static final int abc_search_dropdown_item_icons_2line = 0x7f0b0017;
  public static final int abc_search_view = 0x7f0b0018;
  public static final int abc_select_dialog_material = 0x7f0b0019;
  public static final int abc_tooltip = 0x7f0b001a;
  /**
   * The sequence jumps here from 0x001a to 0x0087, a step of 109, and the next several fields are
   * spaced apart too, with activity_videoplay and activity_videoplay_test at 0x0107 and 0x0108 the
   * only adjacent pair before the ksad run.
   */
  public static final int activity_interactive = 0x7f0b0087;
  public static final int activity_splash = 0x7f0b00da;
  public static final int activity_tip_h5_game = 0x7f0b00e6;
  public static final int activity_videoplay = 0x7f0b0107;
  public static final int activity_videoplay_test = 0x7f0b0108;
  public static final int appdownloader_notification_layout = 0x7f0b0130;
  public static final int dialog_video_loading = 0x7f0b017e;
  public static final int item_title_bar = 0x7f0b026f;
  /**
   * From 0x028b to 0x029b these 17 ksad fields form one unbroken run; the tf_bar and tf_view
   * fields differ only by their name endings, yet each holds its own value, so one cannot stand in
   * for another.
   */
  public static final int ksad_activity_fullscreen_video = 0x7f0b028b;
  public static final int ksad_activity_reward_video = 0x7f0b028c;
  public static final int ksad_activity_webview = 0x7f0b028d;
  public static final int ksad_dialog_adwebview = 0x7f0b028e;
  public static final int ksad_video_close_dialog = 0x7f0b028f;
  public static final int ksad_video_play_bar_app = 0x7f0b0290;
  public static final int ksad_video_play_bar_h5 = 0x7f0b0291;
  public static final int ksad_video_tf_bar_app_landscape = 0x7f0b0292;
  public static final int ksad_video_tf_bar_app_portrait_horizontal = 0x7f0b0293;
  public static final int ksad_video_tf_bar_app_portrait_vertical = 0x7f0b0294;
  public static final int ksad_video_tf_bar_h5_landscape = 0x7f0b0295;
  public static final int ksad_video_tf_bar_h5_portrait_horizontal = 0x7f0b0296;
  public static final int ksad_video_tf_bar_h5_portrait_vertical = 0x7f0b0297;
  public static final int ksad_video_tf_view_landscape_horizontal = 0x7f0b0298;
  public static final int ksad_video_tf_view_landscape_vertical = 0x7f0b0299;
  public static final int ksad_video_tf_view_portrait_horizontal = 0x7f0b029a;
  public static final int ksad_video_tf_view_portrait_vertical = 0x7f0b029b;
  /**
   * Four consecutive values, 0x02a9 to 0x02ac, after a step of 14 from the end of the ksad run at
   * 0x029b.
   */
  public static final int layout_gdt_ad = 0x7f0b02a9;
  public static final int layout_gdt_all_comment = 0x7f0b02aa;
  public static final int layout_gdt_post_comment = 0x7f0b02ab;
  public static final int layout_gdt_reader_bottom_ad = 0x7f0b02ac;
  /**
   * Fifteen consecutive values run from 0x02cb to 0x02d9; a shorter name such as
   * notification_template_big_media comes just before its longer variants because a name sorts
   * ahead of any name it is a prefix of.
   */
  public static final int notification_action = 0x7f0b02cb;
  public static final int notification_action_tombstone = 0x7f0b02cc;
  public static final int notification_media_action = 0x7f0b02cd;
  public static final int notification_media_cancel_action = 0x7f0b02ce;
  public static final int notification_template_big_media = 0x7f0b02cf;
  public static final int notification_template_big_media_custom = 0x7f0b02d0;
  public static final int notification_template_big_media_narrow = 0x7f0b02d1;
  public static final int notification_template_big_media_narrow_custom = 0x7f0b02d2;
  public static final int notification_template_custom_big = 0x7f0b02d3;
  public static final int notification_template_icon_group = 0x7f0b02d4;
  public static final int notification_template_lines_media = 0x7f0b02d5;
  public static final int notification_template_media = 0x7f0b02d6;
  public static final int notification_template_media_custom = 0x7f0b02d7;
  public static final int notification_template_part_chronometer = 0x7f0b02d8;
  public static final int notification_template_part_time = 0x7f0b02d9;
  /**
   * Three consecutive values 0x0302 to 0x0304 are followed by one skipped number, 0x0305, before
   * support_simple_spinner_dropdown_item takes 0x0306.
   */
  public static final int select_dialog_item_material = 0x7f0b0302;
  public static final int select_dialog_multichoice_material = 0x7f0b0303;
  public static final int select_dialog_singlechoice_material = 0x7f0b0304;
  public static final int support_simple_spinner_dropdown_item = 0x7f0b0306;
  /**
   * From test_splash at 0x0307 the values stay consecutive to the end of the class, 59 fields
   * through 0x0341, because the underscore in tt_ sorts before the letter d in ttdownloader and
   * places every tt_ field ahead of the ttdownloader fields.
   */
  public static final int test_splash = 0x7f0b0307;
  /**
   * The 52 tt_ fields take 0x0308 through 0x033b in one run; numbered names such as
   * tt_backup_banner_layout1, 2 and 3 sit side by side at 0x0316, 0x0317 and 0x0318, matching
   * their sorted order.
   */
  public static final int tt_activity_full_video = 0x7f0b0308;
  public static final int tt_activity_full_video_new_bar_3_style = 0x7f0b0309;
  public static final int tt_activity_full_video_newstyle = 0x7f0b030a;
  public static final int tt_activity_reward_and_full_video_bar = 0x7f0b030b;
  public static final int tt_activity_reward_and_full_video_new_bar = 0x7f0b030c;
  public static final int tt_activity_reward_video_newstyle = 0x7f0b030d;
  public static final int tt_activity_rewardvideo = 0x7f0b030e;
  public static final int tt_activity_rewardvideo_new_bar_3_style = 0x7f0b030f;
  public static final int tt_activity_ttlandingpage = 0x7f0b0310;
  public static final int tt_activity_ttlandingpage_playable = 0x7f0b0311;
  public static final int tt_activity_videolandingpage = 0x7f0b0312;
  public static final int tt_backup_ad = 0x7f0b0313;
  public static final int tt_backup_ad1 = 0x7f0b0314;
  public static final int tt_backup_ad2 = 0x7f0b0315;
  public static final int tt_backup_banner_layout1 = 0x7f0b0316;
  public static final int tt_backup_banner_layout2 = 0x7f0b0317;
  public static final int tt_backup_banner_layout3 = 0x7f0b0318;
  public static final int tt_backup_draw = 0x7f0b0319;
  public static final int tt_backup_feed_horizontal = 0x7f0b031a;
  public static final int tt_backup_feed_img_group = 0x7f0b031b;
  public static final int tt_backup_feed_img_small = 0x7f0b031c;
  public static final int tt_backup_feed_vertical = 0x7f0b031d;
  public static final int tt_backup_feed_video = 0x7f0b031e;
  public static final int tt_backup_full_reward = 0x7f0b031f;
  public static final int tt_backup_insert_layout1 = 0x7f0b0320;
  public static final int tt_backup_insert_layout2 = 0x7f0b0321;
  public static final int tt_backup_insert_layout3 = 0x7f0b0322;
  public static final int tt_browser_download_layout = 0x7f0b0323;
  public static final int tt_browser_titlebar = 0x7f0b0324;
  public static final int tt_browser_titlebar_for_dark = 0x7f0b0325;
  public static final int tt_custom_dailog_layout = 0x7f0b0326;
  public static final int tt_dialog_listview_item = 0x7f0b0327;
  public static final int tt_dislike_comment_layout = 0x7f0b0328;
  public static final int tt_dislike_dialog_layout = 0x7f0b0329;
  public static final int tt_dislike_dialog_layout1 = 0x7f0b032a;
  public static final int tt_dislike_dialog_layout2 = 0x7f0b032b;
  public static final int tt_dislike_flowlayout_tv = 0x7f0b032c;
  public static final int tt_insert_ad_layout = 0x7f0b032d;
  public static final int tt_install_dialog_layout = 0x7f0b032e;
  public static final int tt_native_video_ad_view = 0x7f0b032f;
  public static final int tt_native_video_img_cover_layout = 0x7f0b0330;
  public static final int tt_playable_loading_layout = 0x7f0b0331;
  public static final int tt_splash_view = 0x7f0b0332;
  public static final int tt_top_full_1 = 0x7f0b0333;
  public static final int tt_top_reward_1 = 0x7f0b0334;
  /**
   * This field follows tt_top_reward_1 because the digit 1 sorts before the letter d.
   */
  public static final int tt_top_reward_dislike_2 = 0x7f0b0335;
  public static final int tt_video_ad_cover_layout = 0x7f0b0336;
  public static final int tt_video_detail_layout = 0x7f0b0337;
  public static final int tt_video_draw_btn_layout = 0x7f0b0338;
  public static final int tt_video_play_layout_for_live = 0x7f0b0339;
  public static final int tt_video_traffic_tip = 0x7f0b033a;
  public static final int tt_video_traffic_tips_layout = 0x7f0b033b;
  /**
   * The six ttdownloader fields continue the run at 0x033c through 0x0341, the highest layout
   * value in the class.
   */
  public static final int ttdownloader_dialog_apk_install_guide = 0x7f0b033c;
  public static final int ttdownloader_dialog_reserve_wifi = 0x7f0b033d;
  public static final int ttdownloader_layout_install_hijack_huawei = 0x7f0b033e;
  public static final int ttdownloader_layout_install_hijack_kllk = 0x7f0b033f;
  public static final int ttdownloader_layout_install_hijack_vivo = 0x7f0b0340;
  public static final int ttdownloader_layout_install_hijack_xiaomi = 0x7f0b0341;

  /**
   * The private constructor keeps other classes from creating instances, which would carry no
   * state since every field is static.
   */
  private R$layout() {}
}
