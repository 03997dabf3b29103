/*
 * Maps string resource names to int IDs held as compile-time constants, in the same shape as the
 * layout table but under the prefix 0x7f0e, so no string ID can equal a layout ID. The low 16 bits
 * rise strictly with the alphabetical order of the names, from 0x001c to 0x00fa, which keeps every
 * value in the class distinct. Runs of consecutive values are separated by jumps, so an ID cannot
 * be found by counting from a neighbour. The class has no methods and cannot be instantiated from
 * outside.
 */
package com.example.unitad_lib;

/**
 * Each field can serve as a case label in a switch, since it is a constant variable and all values
 * here differ; the compiler copies those values into callers, so a caller compiled against an
 * older value keeps it until rebuilt.
 */
public final class R$string {
  /**
   * The abc_ block runs unbroken from 0x001c to 0x0038, 29 fields, starting above zero unlike the
   * layout table.
   */
  public static final int abc_action_bar_home_description = 0x7f0e001c;
  public static final int abc_action_bar_up_description = 0x7f0e001d;
  public static final int abc_action_menu_overflow_description = 0x7f0e001e;
  public static final int abc_action_mode_done = 0x7f0e001f;
  public static final int abc_activity_chooser_view_see_all = 0x7f0e0020;
  public static final int abc_activitychooserview_choose_application = 0x7f0e0021;
  public static final int abc_capital_off = 0x7f0e0022;
  public static final int abc_capital_on = 0x7f0e0023;
  /**
   * The twelve abc_font_family fields sit at 0x0024 through 0x002f; their names differ only in the
   * word between font_family and material.
   */
  public static final int abc_font_family_body_1_material = 0x7f0e0024;
  public static final int abc_font_family_body_2_material = 0x7f0e0025;
  public static final int abc_font_family_button_material = 0x7f0e0026;
  public static final int abc_font_family_caption_material = 0x7f0e0027;
  public static final int abc_font_family_display_1_material = 0x7f0e0028;
  public static final int abc_font_family_display_2_material = 0x7f0e0029;
  public static final int abc_font_family_display_3_material = 0x7f0e002a;
  public static final int abc_font_family_display_4_material = 0x7f0e002b;
  public static final int abc_font_family_headline_material = 0x7f0e002c;
  public static final int abc_font_family_menu_material = 0x7f0e002d;
  public static final int abc_font_family_subhead_material = 0x7f0e002e;
  public static final int abc_font_family_title_material = 0x7f0e002f;
  public static final int abc_search_hint = 0x7f0e0030;
  public static final int abc_searchview_description_clear = 0x7f0e0031;
  public static final int abc_searchview_description_query = 0x7f0e0032;
  public static final int abc_searchview_description_search = 0x7f0e0033;
  public static final int abc_searchview_description_submit = 0x7f0e0034;
  public static final int abc_searchview_description_voice = 0x7f0e0035;
  public static final int abc_shareactionprovider_share_with = 0x7f0e0036;
  public static final int abc_shareactionprovider_share_with_application = 0x7f0e0037;
  public static final int abc_toolbar_collapse_description = 0x7f0e0038;
  /**
   * app_name stands alone at 0x0044, 12 above the end of the abc block at 0x0038, and the
   * appdownloader block begins four further on at 0x0048.
   */
  public static final int app_name = 0x7f0e0044;
  /**
   * The 42 appdownloader fields take every value from 0x0048 to 0x0071 without a gap.
   */
  public static final int appdownloader_button_cancel_download = 0x7f0e0048;
  public static final int appdownloader_button_queue_for_wifi = 0x7f0e0049;
  public static final int appdownloader_button_start_now = 0x7f0e004a;
  public static final int appdownloader_download_percent = 0x7f0e004b;
  public static final int appdownloader_download_remaining = 0x7f0e004c;
  public static final int appdownloader_download_unknown_title = 0x7f0e004d;
  public static final int appdownloader_duration_hours = 0x7f0e004e;
  public static final int appdownloader_duration_minutes = 0x7f0e004f;
  public static final int appdownloader_duration_seconds = 0x7f0e0050;
  public static final int appdownloader_jump_unknown_source = 0x7f0e0051;
  public static final int appdownloader_label_cancel = 0x7f0e0052;
  public static final int appdownloader_label_ok = 0x7f0e0053;
  /**
   * Names sharing this prefix are ordered purely by sorting: this field at 0x0054 is followed by
   * its longer variants from _complete_open at 0x0055 to _waiting_wifi at 0x0061, then
   * appdownloader_notification_downloading at 0x0062, since the underscore sorts before the letter
   * i.
   */
  public static final int appdownloader_notification_download = 0x7f0e0054;
  public static final int appdownloader_notification_download_complete_open = 0x7f0e0055;
  public static final int appdownloader_notification_download_complete_with_install = 0x7f0e0056;
  public static final int appdownloader_notification_download_complete_without_install = 0x7f0e0057;
  public static final int appdownloader_notification_download_delete = 0x7f0e0058;
  public static final int appdownloader_notification_download_failed = 0x7f0e0059;
  public static final int appdownloader_notification_download_install = 0x7f0e005a;
  public static final int appdownloader_notification_download_open = 0x7f0e005b;
  public static final int appdownloader_notification_download_pause = 0x7f0e005c;
  public static final int appdownloader_notification_download_restart = 0x7f0e005d;
  public static final int appdownloader_notification_download_resume = 0x7f0e005e;
  public static final int appdownloader_notification_download_space_failed = 0x7f0e005f;
  public static final int appdownloader_notification_download_waiting_net = 0x7f0e0060;
  public static final int appdownloader_notification_download_waiting_wifi = 0x7f0e0061;
  public static final int appdownloader_notification_downloading = 0x7f0e0062;
  public static final int appdownloader_notification_install_finished_open = 0x7f0e0063;
  public static final int appdownloader_notification_need_wifi_for_size = 0x7f0e0064;
  public static final int appdownloader_notification_paused_in_background = 0x7f0e0065;
  public static final int appdownloader_notification_pausing = 0x7f0e0066;
  public static final int appdownloader_notification_prepare = 0x7f0e0067;
  public static final int appdownloader_notification_request_btn_no = 0x7f0e0068;
  public static final int appdownloader_notification_request_btn_yes = 0x7f0e0069;
  public static final int appdownloader_notification_request_message = 0x7f0e006a;
  public static final int appdownloader_notification_request_title = 0x7f0e006b;
  public static final int appdownloader_notification_waiting_download_complete_handler = 0x7f0e006c;
  public static final int appdownloader_tip = 0x7f0e006d;
  public static final int appdownloader_wifi_recommended_body = 0x7f0e006e;
  public static final int appdownloader_wifi_recommended_title = 0x7f0e006f;
  public static final int appdownloader_wifi_required_body = 0x7f0e0070;
  public static final int appdownloader_wifi_required_title = 0x7f0e0071;
  /**
   * Nine ksad fields fill 0x0082 to 0x008a after a jump of 17 from 0x0071.
   */
  public static final int ksad_download_finished = 0x7f0e0082;
  public static final int ksad_download_install = 0x7f0e0083;
  public static final int ksad_download_installing = 0x7f0e0084;
  public static final int ksad_download_now = 0x7f0e0085;
  public static final int ksad_download_open = 0x7f0e0086;
  public static final int ksad_install_failed = 0x7f0e0087;
  public static final int ksad_look_detail = 0x7f0e0088;
  public static final int ksad_video_dialog_close_tip = 0x7f0e0089;
  /**
   * This field comes directly after ksad_video_dialog_close_tip because it extends that name and
   * no other field sorts between them.
   */
  public static final int ksad_video_dialog_close_tip_30s = 0x7f0e008a;
  /**
   * search_menu_title at 0x00c2 and status_bar_notification_info_overflow at 0x00c5 are isolated
   * values, three apart, with jumps of 56 before and 11 after.
   */
  public static final int search_menu_title = 0x7f0e00c2;
  public static final int status_bar_notification_info_overflow = 0x7f0e00c5;
  /**
   * From here the values are consecutive to the end of the class, 43 fields through 0x00fa, since
   * the tt_ block starts at 0x00d5 right after title_stop_video.
   */
  public static final int title_mute_video = 0x7f0e00d0;
  public static final int title_pause_video = 0x7f0e00d1;
  public static final int title_play_video = 0x7f0e00d2;
  public static final int title_resume_video = 0x7f0e00d3;
  public static final int title_stop_video = 0x7f0e00d4;
  /**
   * This field heads the tt_ block because the digit 0 sorts before every letter.
   */
  public static final int tt_00_00 = 0x7f0e00d5;
  public static final int tt_ad = 0x7f0e00d6;
  public static final int tt_ad_logo_txt = 0x7f0e00d7;
  public static final int tt_app_name = 0x7f0e00d8;
  public static final int tt_auto_play_cancel_text = 0x7f0e00d9;
  public static final int tt_cancel = 0x7f0e00da;
  public static final int tt_comment_num = 0x7f0e00db;
  public static final int tt_comment_num_backup = 0x7f0e00dc;
  public static final int tt_comment_score = 0x7f0e00dd;
  public static final int tt_confirm_download = 0x7f0e00de;
  public static final int tt_confirm_download_have_app_name = 0x7f0e00df;
  public static final int tt_dislike_header_tv_back = 0x7f0e00e0;
  public static final int tt_dislike_header_tv_title = 0x7f0e00e1;
  public static final int tt_full_screen_skip_tx = 0x7f0e00e2;
  public static final int tt_label_cancel = 0x7f0e00e3;
  public static final int tt_label_ok = 0x7f0e00e4;
  public static final int tt_no_network = 0x7f0e00e5;
  public static final int tt_permission_denied = 0x7f0e00e6;
  public static final int tt_playable_btn_play = 0x7f0e00e7;
  public static final int tt_request_permission_descript_external_storage = 0x7f0e00e8;
  public static final int tt_request_permission_descript_location = 0x7f0e00e9;
  public static final int tt_request_permission_descript_read_phone_state = 0x7f0e00ea;
  public static final int tt_reward_feedback = 0x7f0e00eb;
  public static final int tt_reward_screen_skip_tx = 0x7f0e00ec;
  public static final int tt_splash_skip_tv_text = 0x7f0e00ed;
  public static final int tt_tip = 0x7f0e00ee;
  public static final int tt_unlike = 0x7f0e00ef;
  /**
   * tt_video_bytesize, tt_video_bytesize_M and tt_video_bytesize_MB take 0x00f0, 0x00f1 and
   * 0x00f2, each name a prefix of the next; they are three independent constants.
   */
  public static final int tt_video_bytesize = 0x7f0e00f0;
  public static final int tt_video_bytesize_M = 0x7f0e00f1;
  public static final int tt_video_bytesize_MB = 0x7f0e00f2;
  public static final int tt_video_continue_play = 0x7f0e00f3;
  public static final int tt_video_dial_phone = 0x7f0e00f4;
  public static final int tt_video_download_apk = 0x7f0e00f5;
  public static final int tt_video_mobile_go_detail = 0x7f0e00f6;
  public static final int tt_video_retry_des_txt = 0x7f0e00f7;
  public static final int tt_video_without_wifi_tips = 0x7f0e00f8;
  public static final int tt_web_title_default = 0x7f0e00f9;
  public static final int tt_will_play = 0x7f0e00fa;

  /**
   * The private constructor blocks instantiation from other classes; every member is static, so an
   * instance would hold nothing.
   */
  private R$string() {}
}
