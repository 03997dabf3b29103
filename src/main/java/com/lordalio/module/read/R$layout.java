/*
 * Maps each layout name to a fixed int identifier, held in public static final fields that callers
 * read without creating an object. The class has no methods and no mutable state, so there is no
 * call order to keep. Every initializer is a literal, which makes each field a Java constant
 * variable: the compiler copies the number into any class that reads it, so a changed value
 * reaches those callers only after they are recompiled. Each value is larger than the one declared
 * before it, and the names also run in alphabetical order.
 */
package com.lordalio.module.read;

/**
 * Declared final and given only a private constructor, so the type cannot be subclassed or
 * instantiated from outside; all access goes through the static fields.
 */
public final class R$layout {
  /**
   * Opens a run of 27 consecutive values, from 2131427328 here up to 2131427354 for abc_tooltip,
   * one for each abc_ field. Because these are compile-time constants, they can also serve as case
   * labels in a switch.
   */
  public static final int abc_action_bar_title_item = 2131427328;
  
  public static final int abc_action_bar_up_container = 2131427329;
  
  public static final int abc_action_menu_item_layout = 2131427330;
  
  public static final int abc_action_menu_layout = 2131427331;
  
  public static final int abc_action_mode_bar = 2131427332;
  
  public static final int abc_action_mode_close_item_material = 2131427333;
  
  public static final int abc_activity_chooser_view = 2131427334;
  
  public static final int abc_activity_chooser_view_list_item = 2131427335;
  
  public static final int abc_alert_dialog_button_bar_material = 2131427336;
  
  public static final int abc_alert_dialog_material = 2131427337;
  
  public static final int abc_alert_dialog_title_material = 2131427338;
  
  public static final int abc_dialog_title_material = 2131427339;
  
  public static final int abc_expanded_menu_layout = 2131427340;
  
  public static final int abc_list_menu_item_checkbox = 2131427341;
  
  public static final int abc_list_menu_item_icon = 2131427342;
  
  public static final int abc_list_menu_item_layout = 2131427343;
  
  public static final int abc_list_menu_item_radio = 2131427344;
  
  public static final int abc_popup_menu_header_item_layout = 2131427345;
  
  public static final int abc_popup_menu_item_layout = 2131427346;
  
  public static final int abc_screen_content_include = 2131427347;
  
  public static final int abc_screen_simple = 2131427348;
  
  public static final int abc_screen_simple_overlay_action_mode = 2131427349;
  
  public static final int abc_screen_toolbar = 2131427350;
  
  public static final int abc_search_dropdown_item_icons_2line = 2131427351;
  
  public static final int abc_search_view = 2131427352;
  
  public static final int abc_select_dialog_material = 2131427353;
  
  public static final int abc_tooltip = 2131427354;
  
  /**
   * The value jumps from 2131427354 to 2131427383 here, a step of 29 rather than 1. The numbers
   * are therefore not a dense index: code must look each identifier up by its field name and never
   * compute one from a neighbour by adding an offset.
   */
  public static final int activity_base = 2131427383;
  
  /**
   * Sits exactly one above activity_base, yet the next field, activity_book_catalog, is three
   * higher again, so being adjacent in the file does not fix the step between values.
   */
  public static final int activity_base_read = 2131427384;
  
  public static final int activity_book_catalog = 2131427387;
  
  public static final int activity_interactive = 2131427463;
  
  public static final int activity_splash = 2131427546;
  
  public static final int activity_tab = 2131427556;
  
  public static final int activity_tip_h5_game = 2131427558;
  
  public static final int activity_uniplayad_webview = 2131427560;
  
  public static final int activity_videoplay = 2131427591;
  
  /**
   * A separate constant from activity_videoplay despite the shared prefix; the two values are
   * 2131427591 and 2131427592, exactly one apart.
   */
  public static final int activity_videoplay_test = 2131427592;
  
  public static final int ad_read = 2131427631;
  
  public static final int appdownloader_notification_layout = 2131427632;
  
  /**
   * The common_ fields form an unbroken run of eight values, 2131427643 through 2131427650, each
   * one above the last.
   */
  public static final int common_empty_view = 2131427643;
  
  public static final int common_error_view = 2131427644;
  
  public static final int common_more_view = 2131427645;
  
  public static final int common_net_error_view = 2131427646;
  
  public static final int common_nomore_view = 2131427647;
  
  public static final int common_progress_view = 2131427648;
  
  public static final int common_recyclerview = 2131427649;
  
  public static final int common_titlebar_v = 2131427650;
  
  /**
   * Starts fourteen consecutive design_ values, 2131427653 to 2131427666, after a step of three
   * from common_titlebar_v.
   */
  public static final int design_bottom_navigation_item = 2131427653;
  
  public static final int design_bottom_sheet_dialog = 2131427654;
  
  public static final int design_layout_snackbar = 2131427655;
  
  public static final int design_layout_snackbar_include = 2131427656;
  
  public static final int design_layout_tab_icon = 2131427657;
  
  public static final int design_layout_tab_text = 2131427658;
  
  public static final int design_menu_item_action_area = 2131427659;
  
  public static final int design_navigation_item = 2131427660;
  
  public static final int design_navigation_item_header = 2131427661;
  
  public static final int design_navigation_item_separator = 2131427662;
  
  public static final int design_navigation_item_subheader = 2131427663;
  
  public static final int design_navigation_menu = 2131427664;
  
  public static final int design_navigation_menu_item = 2131427665;
  
  public static final int design_text_input_password_icon = 2131427666;
  
  /**
   * The four dialog_ fields share a prefix but not a run: their values step by 5, 26 and 3, so
   * grouping by name says nothing about how close the numbers are.
   */
  public static final int dialog_confirm_message = 2131427676;
  
  public static final int dialog_display_two_button = 2131427681;
  
  public static final int dialog_show_raw_image = 2131427707;
  
  public static final int dialog_video_loading = 2131427710;
  
  public static final int include_viewpager = 2131427747;
  
  public static final int item_book_chapters_catalog = 2131427757;
  
  /**
   * The largest step in the file lands here. item_book_chapters_catalog holds 2131427757 and this
   * field holds 2131427951, a difference of 194.
   */
  public static final int item_title_bar = 2131427951;
  
  /**
   * Opens seventeen consecutive ksad_ values, 2131427979 to 2131427995, which cover every ksad_
   * field in the class.
   */
  public static final int ksad_activity_fullscreen_video = 2131427979;
  
  public static final int ksad_activity_reward_video = 2131427980;
  
  public static final int ksad_activity_webview = 2131427981;
  
  public static final int ksad_dialog_adwebview = 2131427982;
  
  public static final int ksad_video_close_dialog = 2131427983;
  
  public static final int ksad_video_play_bar_app = 2131427984;
  
  public static final int ksad_video_play_bar_h5 = 2131427985;
  
  public static final int ksad_video_tf_bar_app_landscape = 2131427986;
  
  public static final int ksad_video_tf_bar_app_portrait_horizontal = 2131427987;
  
  public static final int ksad_video_tf_bar_app_portrait_vertical = 2131427988;
  
  public static final int ksad_video_tf_bar_h5_landscape = 2131427989;
  
  public static final int ksad_video_tf_bar_h5_portrait_horizontal = 2131427990;
  
  public static final int ksad_video_tf_bar_h5_portrait_vertical = 2131427991;
  
  public static final int ksad_video_tf_view_landscape_horizontal = 2131427992;
  
  public static final int ksad_video_tf_view_landscape_vertical = 2131427993;
  
  public static final int ksad_video_tf_view_portrait_horizontal = 2131427994;
  
  public static final int ksad_video_tf_view_portrait_vertical = 2131427995;
  
  /**
   * layout_ad_read, layout_ad_read_big and layout_ad_read_img take 2131427997, 2131427998 and
   * 2131427999. The next field, layout_common_toolbar, jumps to 2131428005, so a shared prefix
   * still implies nothing about spacing.
   */
  public static final int layout_ad_read = 2131427997;
  
  public static final int layout_ad_read_big = 2131427998;
  
  public static final int layout_ad_read_img = 2131427999;
  
  public static final int layout_common_toolbar = 2131428005;
  
  public static final int layout_easy_recyclerview = 2131428007;
  
  public static final int layout_gdt_ad = 2131428009;
  
  public static final int layout_gdt_all_comment = 2131428010;
  
  public static final int layout_gdt_post_comment = 2131428011;
  
  public static final int layout_gdt_reader_bottom_ad = 2131428012;
  
  public static final int layout_titlebar = 2131428018;
  
  public static final int list_empty_fail = 2131428040;
  
  public static final int list_empty_loading = 2131428041;
  
  public static final int list_empty_none = 2131428042;
  
  /**
   * The notification_ values continue, without a break, the run that list_empty_fail begins at
   * 2131428040. The run goes through notification_template_part_time at 2131428057 and on to the
   * two pager_navigator_ fields at 2131428058 and 2131428059, so consecutive numbers also cross
   * prefix groups.
   */
  public static final int notification_action = 2131428043;
  
  public static final int notification_action_tombstone = 2131428044;
  
  public static final int notification_media_action = 2131428045;
  
  public static final int notification_media_cancel_action = 2131428046;
  
  public static final int notification_template_big_media = 2131428047;
  
  public static final int notification_template_big_media_custom = 2131428048;
  
  public static final int notification_template_big_media_narrow = 2131428049;
  
  public static final int notification_template_big_media_narrow_custom = 2131428050;
  
  public static final int notification_template_custom_big = 2131428051;
  
  public static final int notification_template_icon_group = 2131428052;
  
  public static final int notification_template_lines_media = 2131428053;
  
  public static final int notification_template_media = 2131428054;
  
  public static final int notification_template_media_custom = 2131428055;
  
  public static final int notification_template_part_chronometer = 2131428056;
  
  public static final int notification_template_part_time = 2131428057;
  
  public static final int pager_navigator_layout = 2131428058;
  
  public static final int pager_navigator_layout_no_scroll = 2131428059;
  
  public static final int pull_to_refresh_header = 2131428089;
  
  public static final int pull_to_refresh_header_horizontal = 2131428090;
  
  public static final int pull_to_refresh_header_vertical = 2131428091;
  
  /**
   * The pull_to_refresh_ and push_ fields together run from 2131428089 to 2131428094;
   * refresh_list_footer then skips to 2131428096.
   */
  public static final int push_expandable_big_image_notification = 2131428092;
  
  public static final int push_expandable_big_text_notification = 2131428093;
  
  public static final int push_pure_pic_notification = 2131428094;
  
  public static final int refresh_list_footer = 2131428096;
  
  public static final int select_dialog_item_material = 2131428098;
  
  public static final int select_dialog_multichoice_material = 2131428099;
  
  public static final int select_dialog_singlechoice_material = 2131428100;
  
  public static final int sensors_analytics_debug_mode_dialog_content = 2131428101;
  
  public static final int support_simple_spinner_dropdown_item = 2131428102;
  
  public static final int test_splash = 2131428103;
  
  /**
   * Begins the largest block in the file. The 52 tt_ fields take every value from 2131428104 to
   * 2131428155 in declaration order, and the six ttdownloader_ fields carry on from 2131428156 to
   * 2131428161 with no gap between the two groups. Counting back to select_dialog_item_material at
   * 2131428098, the unbroken run spans 64 values.
   */
  public static final int tt_activity_full_video = 2131428104;
  
  public static final int tt_activity_full_video_new_bar_3_style = 2131428105;
  
  public static final int tt_activity_full_video_newstyle = 2131428106;
  
  public static final int tt_activity_reward_and_full_video_bar = 2131428107;
  
  public static final int tt_activity_reward_and_full_video_new_bar = 2131428108;
  
  public static final int tt_activity_reward_video_newstyle = 2131428109;
  
  public static final int tt_activity_rewardvideo = 2131428110;
  
  public static final int tt_activity_rewardvideo_new_bar_3_style = 2131428111;
  
  public static final int tt_activity_ttlandingpage = 2131428112;
  
  public static final int tt_activity_ttlandingpage_playable = 2131428113;
  
  public static final int tt_activity_videolandingpage = 2131428114;
  
  public static final int tt_backup_ad = 2131428115;
  
  /**
   * tt_backup_ad, tt_backup_ad1 and tt_backup_ad2 are three separate constants, 2131428115 to
   * 2131428117. The digit suffix is part of the name, not an offset the code computes.
   */
  public static final int tt_backup_ad1 = 2131428116;
  
  public static final int tt_backup_ad2 = 2131428117;
  
  public static final int tt_backup_banner_layout1 = 2131428118;
  
  public static final int tt_backup_banner_layout2 = 2131428119;
  
  public static final int tt_backup_banner_layout3 = 2131428120;
  
  public static final int tt_backup_draw = 2131428121;
  
  public static final int tt_backup_feed_horizontal = 2131428122;
  
  public static final int tt_backup_feed_img_group = 2131428123;
  
  public static final int tt_backup_feed_img_small = 2131428124;
  
  public static final int tt_backup_feed_vertical = 2131428125;
  
  public static final int tt_backup_feed_video = 2131428126;
  
  public static final int tt_backup_full_reward = 2131428127;
  
  public static final int tt_backup_insert_layout1 = 2131428128;
  
  public static final int tt_backup_insert_layout2 = 2131428129;
  
  public static final int tt_backup_insert_layout3 = 2131428130;
  
  public static final int tt_browser_download_layout = 2131428131;
  
  public static final int tt_browser_titlebar = 2131428132;
  
  public static final int tt_browser_titlebar_for_dark = 2131428133;
  
  public static final int tt_custom_dailog_layout = 2131428134;
  
  public static final int tt_dialog_listview_item = 2131428135;
  
  public static final int tt_dislike_comment_layout = 2131428136;
  
  public static final int tt_dislike_dialog_layout = 2131428137;
  
  public static final int tt_dislike_dialog_layout1 = 2131428138;
  
  public static final int tt_dislike_dialog_layout2 = 2131428139;
  
  public static final int tt_dislike_flowlayout_tv = 2131428140;
  
  public static final int tt_insert_ad_layout = 2131428141;
  
  public static final int tt_install_dialog_layout = 2131428142;
  
  public static final int tt_native_video_ad_view = 2131428143;
  
  public static final int tt_native_video_img_cover_layout = 2131428144;
  
  public static final int tt_playable_loading_layout = 2131428145;
  
  public static final int tt_splash_view = 2131428146;
  
  public static final int tt_top_full_1 = 2131428147;
  
  public static final int tt_top_reward_1 = 2131428148;
  
  public static final int tt_top_reward_dislike_2 = 2131428149;
  
  public static final int tt_video_ad_cover_layout = 2131428150;
  
  public static final int tt_video_detail_layout = 2131428151;
  
  public static final int tt_video_draw_btn_layout = 2131428152;
  
  public static final int tt_video_play_layout_for_live = 2131428153;
  
  public static final int tt_video_traffic_tip = 2131428154;
  
  public static final int tt_video_traffic_tips_layout = 2131428155;
  
  public static final int ttdownloader_dialog_apk_install_guide = 2131428156;
  
  public static final int ttdownloader_dialog_reserve_wifi = 2131428157;
  
  public static final int ttdownloader_layout_install_hijack_huawei = 2131428158;
  
  public static final int ttdownloader_layout_install_hijack_kllk = 2131428159;
  
  public static final int ttdownloader_layout_install_hijack_vivo = 2131428160;
  
  public static final int ttdownloader_layout_install_hijack_xiaomi = 2131428161;
  
  /**
   * view_lock and view_subscribe end the class at 2131428198 and 2131428218, twenty apart;
   * view_subscribe holds the largest value here.
   */
  public static final int view_lock = 2131428198;
  
  public static final int view_subscribe = 2131428218;
  
  /**
   * Private and empty: it only blocks construction from outside, since every member is static and
   * nothing needs to be set up for each instance.
   */
  private R$layout() {}
}
