/*
 * Assigns a fixed int identifier to each string name through public static final fields, with no
 * methods and no state beyond these constants. Callers read the fields statically. Because each
 * field is a primitive initialised with a literal, it is a constant variable: the compiler folds
 * the number into the reading class, so a change here reaches callers only after they are
 * recompiled. Values increase with each field in declaration order, and that order is also
 * alphabetical by name.
 */
package com.lordalio.module.read;

/**
 * Final with a private constructor, so there are no subclasses and no instances; the fields are
 * its only surface.
 */
public final class R$string {
  /**
   * Starts the longest run in the file: the first 89 fields, from 2131623964 here to chat_page at
   * 2131624052, each sit exactly one above the previous field.
   */
  public static final int abc_action_bar_home_description = 2131623964;
  
  public static final int abc_action_bar_up_description = 2131623965;
  
  public static final int abc_action_menu_overflow_description = 2131623966;
  
  public static final int abc_action_mode_done = 2131623967;
  
  public static final int abc_activity_chooser_view_see_all = 2131623968;
  
  public static final int abc_activitychooserview_choose_application = 2131623969;
  
  public static final int abc_capital_off = 2131623970;
  
  public static final int abc_capital_on = 2131623971;
  
  /**
   * Twelve abc_font_family_ fields follow in sequence, 2131623972 to 2131623983; they differ only
   * by suffix, so each must be picked by name.
   */
  public static final int abc_font_family_body_1_material = 2131623972;
  
  public static final int abc_font_family_body_2_material = 2131623973;
  
  public static final int abc_font_family_button_material = 2131623974;
  
  public static final int abc_font_family_caption_material = 2131623975;
  
  public static final int abc_font_family_display_1_material = 2131623976;
  
  public static final int abc_font_family_display_2_material = 2131623977;
  
  public static final int abc_font_family_display_3_material = 2131623978;
  
  public static final int abc_font_family_display_4_material = 2131623979;
  
  public static final int abc_font_family_headline_material = 2131623980;
  
  public static final int abc_font_family_menu_material = 2131623981;
  
  public static final int abc_font_family_subhead_material = 2131623982;
  
  public static final int abc_font_family_title_material = 2131623983;
  
  public static final int abc_search_hint = 2131623984;
  
  public static final int abc_searchview_description_clear = 2131623985;
  
  public static final int abc_searchview_description_query = 2131623986;
  
  public static final int abc_searchview_description_search = 2131623987;
  
  public static final int abc_searchview_description_submit = 2131623988;
  
  public static final int abc_searchview_description_voice = 2131623989;
  
  public static final int abc_shareactionprovider_share_with = 2131623990;
  
  public static final int abc_shareactionprovider_share_with_application = 2131623991;
  
  public static final int abc_toolbar_collapse_description = 2131623992;
  
  /**
   * The fourteen app_ fields hold 2131623993 through 2131624006 with no gap, continuing straight
   * on from abc_toolbar_collapse_description.
   */
  public static final int app_back = 2131623993;
  
  public static final int app_list_footer_loading = 2131623994;
  
  public static final int app_list_footer_more = 2131623995;
  
  public static final int app_list_header_refresh_down = 2131623996;
  
  public static final int app_list_header_refresh_last_update = 2131623997;
  
  public static final int app_list_header_refresh_up = 2131623998;
  
  public static final int app_list_header_refreshing = 2131623999;
  
  public static final int app_loading = 2131624000;
  
  public static final int app_loading_fail = 2131624001;
  
  public static final int app_loading_fail_web = 2131624002;
  
  public static final int app_loading_none = 2131624003;
  
  public static final int app_name = 2131624004;
  
  public static final int app_refresh = 2131624005;
  
  public static final int app_share = 2131624006;
  
  public static final int appbar_scrolling_view_behavior = 2131624007;
  
  /**
   * Opens 42 appdownloader_ fields, 2131624008 to 2131624049. The last one,
   * appdownloader_wifi_required_title, is followed directly by bottom_sheet_behavior at
   * 2131624050.
   */
  public static final int appdownloader_button_cancel_download = 2131624008;
  
  public static final int appdownloader_button_queue_for_wifi = 2131624009;
  
  public static final int appdownloader_button_start_now = 2131624010;
  
  public static final int appdownloader_download_percent = 2131624011;
  
  public static final int appdownloader_download_remaining = 2131624012;
  
  public static final int appdownloader_download_unknown_title = 2131624013;
  
  public static final int appdownloader_duration_hours = 2131624014;
  
  public static final int appdownloader_duration_minutes = 2131624015;
  
  public static final int appdownloader_duration_seconds = 2131624016;
  
  public static final int appdownloader_jump_unknown_source = 2131624017;
  
  public static final int appdownloader_label_cancel = 2131624018;
  
  public static final int appdownloader_label_ok = 2131624019;
  
  public static final int appdownloader_notification_download = 2131624020;
  
  /**
   * The three download_complete_ variants, _open, _with_install and _without_install, are separate
   * constants at 2131624021, 2131624022 and 2131624023. A caller picks one by name, since nothing
   * here relates them.
   */
  public static final int appdownloader_notification_download_complete_open = 2131624021;
  
  public static final int appdownloader_notification_download_complete_with_install = 2131624022;
  
  public static final int appdownloader_notification_download_complete_without_install = 2131624023;
  
  public static final int appdownloader_notification_download_delete = 2131624024;
  
  public static final int appdownloader_notification_download_failed = 2131624025;
  
  public static final int appdownloader_notification_download_install = 2131624026;
  
  public static final int appdownloader_notification_download_open = 2131624027;
  
  public static final int appdownloader_notification_download_pause = 2131624028;
  
  public static final int appdownloader_notification_download_restart = 2131624029;
  
  public static final int appdownloader_notification_download_resume = 2131624030;
  
  public static final int appdownloader_notification_download_space_failed = 2131624031;
  
  public static final int appdownloader_notification_download_waiting_net = 2131624032;
  
  public static final int appdownloader_notification_download_waiting_wifi = 2131624033;
  
  public static final int appdownloader_notification_downloading = 2131624034;
  
  public static final int appdownloader_notification_install_finished_open = 2131624035;
  
  public static final int appdownloader_notification_need_wifi_for_size = 2131624036;
  
  public static final int appdownloader_notification_paused_in_background = 2131624037;
  
  public static final int appdownloader_notification_pausing = 2131624038;
  
  public static final int appdownloader_notification_prepare = 2131624039;
  
  public static final int appdownloader_notification_request_btn_no = 2131624040;
  
  public static final int appdownloader_notification_request_btn_yes = 2131624041;
  
  public static final int appdownloader_notification_request_message = 2131624042;
  
  public static final int appdownloader_notification_request_title = 2131624043;
  
  public static final int appdownloader_notification_waiting_download_complete_handler = 2131624044;
  
  public static final int appdownloader_tip = 2131624045;
  
  public static final int appdownloader_wifi_recommended_body = 2131624046;
  
  public static final int appdownloader_wifi_recommended_title = 2131624047;
  
  public static final int appdownloader_wifi_required_body = 2131624048;
  
  public static final int appdownloader_wifi_required_title = 2131624049;
  
  public static final int bottom_sheet_behavior = 2131624050;
  
  public static final int character_counter_pattern = 2131624051;
  
  public static final int chat_page = 2131624052;
  
  /**
   * The first gap in the file: chat_page ends at 2131624052 and energy_login begins at 2131624059,
   * seven higher, so these values cannot be treated as positions in a dense array.
   */
  public static final int energy_login = 2131624059;
  
  public static final int energy_unlogin = 2131624060;
  
  /**
   * The nine ksad_ fields run from 2131624066 to 2131624074 without a gap.
   * ksad_video_dialog_close_tip and ksad_video_dialog_close_tip_30s are distinct constants, one
   * apart.
   */
  public static final int ksad_download_finished = 2131624066;
  
  public static final int ksad_download_install = 2131624067;
  
  public static final int ksad_download_installing = 2131624068;
  
  public static final int ksad_download_now = 2131624069;
  
  public static final int ksad_download_open = 2131624070;
  
  public static final int ksad_install_failed = 2131624071;
  
  public static final int ksad_look_detail = 2131624072;
  
  public static final int ksad_video_dialog_close_tip = 2131624073;
  
  public static final int ksad_video_dialog_close_tip_30s = 2131624074;
  
  /**
   * module_name sits alone at 2131624093, nineteen above the last ksad_ field.
   */
  public static final int module_name = 2131624093;
  
  /**
   * password_toggle_content_description at 2131624102 is followed by four path_password_ fields at
   * 2131624103 to 2131624106, so the five form one run despite their differing prefixes.
   */
  public static final int password_toggle_content_description = 2131624102;
  
  public static final int path_password_eye = 2131624103;
  
  public static final int path_password_eye_mask_strike_through = 2131624104;
  
  public static final int path_password_eye_mask_visible = 2131624105;
  
  public static final int path_password_strike_through = 2131624106;
  
  /**
   * Nine pull-to-refresh labels occupy 2131624108 to 2131624116. There are three each for the
   * from_bottom, plain and pull_up groups, and each group lists pull, refreshing and release in
   * that order.
   */
  public static final int pull_to_refresh_from_bottom_pull_label = 2131624108;
  
  public static final int pull_to_refresh_from_bottom_refreshing_label = 2131624109;
  
  public static final int pull_to_refresh_from_bottom_release_label = 2131624110;
  
  public static final int pull_to_refresh_pull_label = 2131624111;
  
  public static final int pull_to_refresh_refreshing_label = 2131624112;
  
  public static final int pull_to_refresh_release_label = 2131624113;
  
  public static final int pull_up_to_refresh_pull_label = 2131624114;
  
  public static final int pull_up_to_refresh_refreshing_label = 2131624115;
  
  public static final int pull_up_to_refresh_release_label = 2131624116;
  
  /**
   * From here the values are sparse: search_menu_title 2131624130,
   * status_bar_notification_info_overflow 2131624133 and string_no_network 2131624138 step by 3
   * and then 5.
   */
  public static final int search_menu_title = 2131624130;
  
  public static final int status_bar_notification_info_overflow = 2131624133;
  
  public static final int string_no_network = 2131624138;
  
  /**
   * The five title_ fields take 2131624144 to 2131624148, and the tt_ block begins at the very
   * next value.
   */
  public static final int title_mute_video = 2131624144;
  
  public static final int title_pause_video = 2131624145;
  
  public static final int title_play_video = 2131624146;
  
  public static final int title_resume_video = 2131624147;
  
  public static final int title_stop_video = 2131624148;
  
  /**
   * Starts 38 tt_ fields that fill every value from 2131624149 to 2131624186. Together with the
   * title_ fields above, they make an unbroken run of 43.
   */
  public static final int tt_00_00 = 2131624149;
  
  public static final int tt_ad = 2131624150;
  
  public static final int tt_ad_logo_txt = 2131624151;
  
  public static final int tt_app_name = 2131624152;
  
  public static final int tt_auto_play_cancel_text = 2131624153;
  
  public static final int tt_cancel = 2131624154;
  
  public static final int tt_comment_num = 2131624155;
  
  public static final int tt_comment_num_backup = 2131624156;
  
  public static final int tt_comment_score = 2131624157;
  
  public static final int tt_confirm_download = 2131624158;
  
  public static final int tt_confirm_download_have_app_name = 2131624159;
  
  public static final int tt_dislike_header_tv_back = 2131624160;
  
  public static final int tt_dislike_header_tv_title = 2131624161;
  
  public static final int tt_full_screen_skip_tx = 2131624162;
  
  public static final int tt_label_cancel = 2131624163;
  
  public static final int tt_label_ok = 2131624164;
  
  public static final int tt_no_network = 2131624165;
  
  public static final int tt_permission_denied = 2131624166;
  
  public static final int tt_playable_btn_play = 2131624167;
  
  public static final int tt_request_permission_descript_external_storage = 2131624168;
  
  public static final int tt_request_permission_descript_location = 2131624169;
  
  public static final int tt_request_permission_descript_read_phone_state = 2131624170;
  
  public static final int tt_reward_feedback = 2131624171;
  
  public static final int tt_reward_screen_skip_tx = 2131624172;
  
  public static final int tt_splash_skip_tv_text = 2131624173;
  
  public static final int tt_tip = 2131624174;
  
  public static final int tt_unlike = 2131624175;
  
  /**
   * Java names are case sensitive, so tt_video_bytesize, tt_video_bytesize_M and
   * tt_video_bytesize_MB are three constants: 2131624176, 2131624177 and 2131624178. Using the
   * wrong suffix still compiles and yields a different identifier.
   */
  public static final int tt_video_bytesize = 2131624176;
  
  public static final int tt_video_bytesize_M = 2131624177;
  
  public static final int tt_video_bytesize_MB = 2131624178;
  
  public static final int tt_video_continue_play = 2131624179;
  
  public static final int tt_video_dial_phone = 2131624180;
  
  public static final int tt_video_download_apk = 2131624181;
  
  public static final int tt_video_mobile_go_detail = 2131624182;
  
  public static final int tt_video_retry_des_txt = 2131624183;
  
  public static final int tt_video_without_wifi_tips = 2131624184;
  
  public static final int tt_web_title_default = 2131624185;
  
  public static final int tt_will_play = 2131624186;
  
  /**
   * The xlistview_ fields skip 2131624195 and 2131624199. Footer hints take 2131624192 to
   * 2131624194, header hints take 2131624196 to 2131624198, and header_last_time takes 2131624200,
   * the largest value in the class.
   */
  public static final int xlistview_footer_hint_nodata = 2131624192;
  
  public static final int xlistview_footer_hint_normal = 2131624193;
  
  public static final int xlistview_footer_hint_ready = 2131624194;
  
  public static final int xlistview_header_hint_loading = 2131624196;
  
  public static final int xlistview_header_hint_normal = 2131624197;
  
  public static final int xlistview_header_hint_ready = 2131624198;
  
  public static final int xlistview_header_last_time = 2131624200;
  
  /**
   * Empty private constructor that only stops instantiation, as nothing in the class belongs to an
   * instance.
   */
  private R$string() {}
}
