/*
 * Holds one int identifier per drawable resource as compile-time constants in a final class that
 * cannot be instantiated, so callers read R$drawable.name wherever a drawable ID is expected.
 * Every constant has the upper 16 bits 0x7f08. Names are declared in alphabetical order, and
 * values ascend in that same order, but the low halves skip numbers between name groups. Each
 * field is a static final int with a constant initializer, so Java copies its value into every
 * class that reads it; a changed value only reaches classes that are recompiled against this one.
 */
package com.example.unitad_lib;

/** drawable resources */
public final class R$drawable {

	/**
	 * Opens a run of 83 contiguous values, 0x7f080006 through 0x7f080058, one per field up to
	 * abc_vector_test. Adding or removing a name inside the run would shift every later value in
	 * it. Code should therefore refer to the field names and never to the literal numbers.
	 */
	public static final int abc_ab_share_pack_mtrl_alpha=0x7f080006;

	public static final int abc_action_bar_item_background_material=0x7f080007;

	public static final int abc_btn_borderless_material=0x7f080008;

	public static final int abc_btn_check_material=0x7f080009;

	public static final int abc_btn_check_to_on_mtrl_000=0x7f08000a;

	public static final int abc_btn_check_to_on_mtrl_015=0x7f08000b;

	public static final int abc_btn_colored_material=0x7f08000c;

	public static final int abc_btn_default_mtrl_shape=0x7f08000d;

	public static final int abc_btn_radio_material=0x7f08000e;

	public static final int abc_btn_radio_to_on_mtrl_000=0x7f08000f;

	public static final int abc_btn_radio_to_on_mtrl_015=0x7f080010;

	/**
	 * The numeric suffixes in these names play no part in the values: _00001 and _00012 sit on
	 * adjacent IDs 0x7f080011 and 0x7f080012, so an ID cannot be derived from a suffix.
	 */
	public static final int abc_btn_switch_to_on_mtrl_00001=0x7f080011;

	public static final int abc_btn_switch_to_on_mtrl_00012=0x7f080012;

	public static final int abc_cab_background_internal_bg=0x7f080013;

	public static final int abc_cab_background_top_material=0x7f080014;

	public static final int abc_cab_background_top_mtrl_alpha=0x7f080015;

	public static final int abc_control_background_material=0x7f080016;

	public static final int abc_dialog_material_background=0x7f080017;

	public static final int abc_edit_text_material=0x7f080018;

	public static final int abc_ic_ab_back_material=0x7f080019;

	public static final int abc_ic_arrow_drop_right_black_24dp=0x7f08001a;

	public static final int abc_ic_clear_material=0x7f08001b;

	public static final int abc_ic_commit_search_api_mtrl_alpha=0x7f08001c;

	public static final int abc_ic_go_search_api_material=0x7f08001d;

	public static final int abc_ic_menu_copy_mtrl_am_alpha=0x7f08001e;

	public static final int abc_ic_menu_cut_mtrl_alpha=0x7f08001f;

	public static final int abc_ic_menu_overflow_material=0x7f080020;

	public static final int abc_ic_menu_paste_mtrl_am_alpha=0x7f080021;

	public static final int abc_ic_menu_selectall_mtrl_alpha=0x7f080022;

	public static final int abc_ic_menu_share_mtrl_alpha=0x7f080023;

	public static final int abc_ic_search_api_material=0x7f080024;

	public static final int abc_ic_star_black_16dp=0x7f080025;

	public static final int abc_ic_star_black_36dp=0x7f080026;

	public static final int abc_ic_star_black_48dp=0x7f080027;

	public static final int abc_ic_star_half_black_16dp=0x7f080028;

	public static final int abc_ic_star_half_black_36dp=0x7f080029;

	public static final int abc_ic_star_half_black_48dp=0x7f08002a;

	public static final int abc_ic_voice_search_api_material=0x7f08002b;

	public static final int abc_item_background_holo_dark=0x7f08002c;

	public static final int abc_item_background_holo_light=0x7f08002d;

	public static final int abc_list_divider_mtrl_alpha=0x7f08002e;

	public static final int abc_list_focused_holo=0x7f08002f;

	public static final int abc_list_longpressed_holo=0x7f080030;

	public static final int abc_list_pressed_holo_dark=0x7f080031;

	public static final int abc_list_pressed_holo_light=0x7f080032;

	public static final int abc_list_selector_background_transition_holo_dark=0x7f080033;

	public static final int abc_list_selector_background_transition_holo_light=0x7f080034;

	public static final int abc_list_selector_disabled_holo_dark=0x7f080035;

	public static final int abc_list_selector_disabled_holo_light=0x7f080036;

	public static final int abc_list_selector_holo_dark=0x7f080037;

	public static final int abc_list_selector_holo_light=0x7f080038;

	public static final int abc_menu_hardkey_panel_mtrl_mult=0x7f080039;

	public static final int abc_popup_background_mtrl_mult=0x7f08003a;

	public static final int abc_ratingbar_indicator_material=0x7f08003b;

	public static final int abc_ratingbar_material=0x7f08003c;

	public static final int abc_ratingbar_small_material=0x7f08003d;

	public static final int abc_scrubber_control_off_mtrl_alpha=0x7f08003e;

	public static final int abc_scrubber_control_to_pressed_mtrl_000=0x7f08003f;

	public static final int abc_scrubber_control_to_pressed_mtrl_005=0x7f080040;

	public static final int abc_scrubber_primary_mtrl_alpha=0x7f080041;

	public static final int abc_scrubber_track_mtrl_alpha=0x7f080042;

	public static final int abc_seekbar_thumb_material=0x7f080043;

	public static final int abc_seekbar_tick_mark_material=0x7f080044;

	public static final int abc_seekbar_track_material=0x7f080045;

	public static final int abc_spinner_mtrl_am_alpha=0x7f080046;

	public static final int abc_spinner_textfield_background_material=0x7f080047;

	public static final int abc_switch_thumb_material=0x7f080048;

	public static final int abc_switch_track_mtrl_alpha=0x7f080049;

	public static final int abc_tab_indicator_material=0x7f08004a;

	public static final int abc_tab_indicator_mtrl_alpha=0x7f08004b;

	public static final int abc_text_cursor_material=0x7f08004c;

	public static final int abc_text_select_handle_left_mtrl_dark=0x7f08004d;

	public static final int abc_text_select_handle_left_mtrl_light=0x7f08004e;

	public static final int abc_text_select_handle_middle_mtrl_dark=0x7f08004f;

	public static final int abc_text_select_handle_middle_mtrl_light=0x7f080050;

	public static final int abc_text_select_handle_right_mtrl_dark=0x7f080051;

	public static final int abc_text_select_handle_right_mtrl_light=0x7f080052;

	public static final int abc_textfield_activated_mtrl_alpha=0x7f080053;

	public static final int abc_textfield_default_mtrl_alpha=0x7f080054;

	public static final int abc_textfield_search_activated_mtrl_alpha=0x7f080055;

	public static final int abc_textfield_search_default_mtrl_alpha=0x7f080056;

	public static final int abc_textfield_search_material=0x7f080057;

	public static final int abc_vector_test=0x7f080058;

	/**
	 * The values jump here from 0x7f080058 to 0x7f080065, leaving the 12 values 0x59 through 0x64
	 * unused in this class. Adding 1 to the last ID of one group does not give the first ID of the
	 * next group. This group of seven then runs without gaps to 0x7f08006b.
	 */
	public static final int appdownloader_action_bg=0x7f080065;

	public static final int appdownloader_action_new_bg=0x7f080066;

	public static final int appdownloader_ad_detail_download_progress=0x7f080067;

	public static final int appdownloader_detail_download_success_bg=0x7f080068;

	public static final int appdownloader_download_progress_bar_horizontal=0x7f080069;

	public static final int appdownloader_download_progress_bar_horizontal_new=0x7f08006a;

	public static final int appdownloader_download_progress_bar_horizontal_night=0x7f08006b;

	/**
	 * Stands alone at 0x7f0801b7, 332 above the previous constant and well below the next one, so
	 * no neighbouring group can be reached by offset from it.
	 */
	public static final int cleanapp_icon_back=0x7f0801b7;

	/**
	 * Starts a run of 25 contiguous values, 0x7f08025a through 0x7f080272, matching the 25 fields
	 * up to gdt_ic_volume_on one for one.
	 */
	public static final int gdt_bg_2dp_radius_yellow=0x7f08025a;

	public static final int gdt_ic_back=0x7f08025b;

	public static final int gdt_ic_browse=0x7f08025c;

	public static final int gdt_ic_download=0x7f08025d;

	public static final int gdt_ic_enter_fullscreen=0x7f08025e;

	public static final int gdt_ic_exit_fullscreen=0x7f08025f;

	public static final int gdt_ic_express_back_to_port=0x7f080260;

	public static final int gdt_ic_express_close=0x7f080261;

	public static final int gdt_ic_express_enter_fullscreen=0x7f080262;

	public static final int gdt_ic_express_pause=0x7f080263;

	public static final int gdt_ic_express_play=0x7f080264;

	public static final int gdt_ic_express_volume_off=0x7f080265;

	public static final int gdt_ic_express_volume_on=0x7f080266;

	public static final int gdt_ic_native_back=0x7f080267;

	public static final int gdt_ic_native_download=0x7f080268;

	public static final int gdt_ic_native_volume_off=0x7f080269;

	public static final int gdt_ic_native_volume_on=0x7f08026a;

	public static final int gdt_ic_pause=0x7f08026b;

	public static final int gdt_ic_play=0x7f08026c;

	public static final int gdt_ic_progress_thumb_normal=0x7f08026d;

	public static final int gdt_ic_replay=0x7f08026e;

	public static final int gdt_ic_seekbar_background=0x7f08026f;

	public static final int gdt_ic_seekbar_progress=0x7f080270;

	public static final int gdt_ic_volume_off=0x7f080271;

	public static final int gdt_ic_volume_on=0x7f080272;

	/**
	 * Isolated at 0x7f0804b6. The digits in the name are part of the name only and carry no
	 * meaning in the value.
	 */
	public static final int img_no_ad_320_200=0x7f0804b6;

	/**
	 * Starts a run of 21 contiguous values, 0x7f0804f3 through 0x7f080507. The separate _normal
	 * entry at the end of the run has its own ID, one above the plain back entry.
	 */
	public static final int ksad_ad_label_bg=0x7f0804f3;

	public static final int ksad_app_download_icon=0x7f0804f4;

	public static final int ksad_default_app_icon=0x7f0804f5;

	public static final int ksad_h5_detail_icon=0x7f0804f6;

	public static final int ksad_video_actionbar_app_progress=0x7f0804f7;

	public static final int ksad_video_actionbar_cover_bg=0x7f0804f8;

	public static final int ksad_video_actionbar_cover_pressed=0x7f0804f9;

	public static final int ksad_video_actionbar_h5_bg=0x7f0804fa;

	public static final int ksad_video_app_12_bg=0x7f0804fb;

	public static final int ksad_video_app_16_bg=0x7f0804fc;

	public static final int ksad_video_app_20_bg=0x7f0804fd;

	public static final int ksad_video_btn_bg=0x7f0804fe;

	public static final int ksad_video_closedialog_bg=0x7f0804ff;

	public static final int ksad_video_page_close=0x7f080500;

	public static final int ksad_video_reward_icon=0x7f080501;

	public static final int ksad_video_skip_icon=0x7f080502;

	public static final int ksad_video_sound_close=0x7f080503;

	public static final int ksad_video_sound_open=0x7f080504;

	public static final int ksad_video_sound_selector=0x7f080505;

	public static final int ksad_webview_titlebar_back=0x7f080506;

	public static final int ksad_webview_titlebar_back_normal=0x7f080507;

	/**
	 * Sits at 0x7f080547, 64 above the last value of the previous group. A bare name like this one
	 * still sorts alphabetically among the prefixed names.
	 */
	public static final int loading=0x7f080547;

	/**
	 * Starts 12 contiguous values, 0x7f080575 through 0x7f080580. The notify_ entry comes after
	 * every notification_ entry because the sixth letter 'y' sorts after 'i'. That keeps both the
	 * name order and the value order intact.
	 */
	public static final int notification_action_background=0x7f080575;

	public static final int notification_bg=0x7f080576;

	public static final int notification_bg_low=0x7f080577;

	public static final int notification_bg_low_normal=0x7f080578;

	public static final int notification_bg_low_pressed=0x7f080579;

	public static final int notification_bg_normal=0x7f08057a;

	public static final int notification_bg_normal_pressed=0x7f08057b;

	public static final int notification_icon_background=0x7f08057c;

	public static final int notification_template_icon_bg=0x7f08057d;

	public static final int notification_template_icon_low_bg=0x7f08057e;

	public static final int notification_tile_bg=0x7f08057f;

	public static final int notify_panel_notification_icon_bg=0x7f080580;

	/**
	 * Isolated at 0x7f0805a3, with unused values on both sides within this class.
	 */
	public static final int progress_bar_states=0x7f0805a3;

	/**
	 * Isolated at 0x7f080643. The name is used as it stands and says nothing about the value.
	 */
	public static final int shengying=0x7f080643;

	/**
	 * The dark and light entries are adjacent, 0x7f08067d and 0x7f08067e. After them the next
	 * group skips to 0x7f080682.
	 */
	public static final int tooltip_frame_dark=0x7f08067d;

	public static final int tooltip_frame_light=0x7f08067e;

	/**
	 * Opens 100 contiguous values, 0x7f080682 through 0x7f0806e5, for every tt_ name. The
	 * ttdownloader_ names follow at 0x7f0806e6 with no gap. The tt_ names sort first because the
	 * underscore (0x5F) orders before the lowercase 'd' (0x64).
	 */
	public static final int tt_ad_backup_bk=0x7f080682;

	public static final int tt_ad_backup_bk2=0x7f080683;

	public static final int tt_ad_cover_btn_begin_bg=0x7f080684;

	public static final int tt_ad_cover_btn_draw_begin_bg=0x7f080685;

	public static final int tt_ad_download_progress_bar_horizontal=0x7f080686;

	public static final int tt_ad_logo=0x7f080687;

	public static final int tt_ad_logo_background=0x7f080688;

	public static final int tt_ad_logo_reward_full=0x7f080689;

	public static final int tt_ad_logo_small=0x7f08068a;

	public static final int tt_ad_skip_btn_bg=0x7f08068b;

	public static final int tt_back_video=0x7f08068c;

	public static final int tt_backup_btn_1=0x7f08068d;

	public static final int tt_backup_btn_2=0x7f08068e;

	public static final int tt_browser_download_selector=0x7f08068f;

	public static final int tt_browser_progress_style=0x7f080690;

	public static final int tt_circle_solid_mian=0x7f080691;

	public static final int tt_close_move_detail=0x7f080692;

	public static final int tt_close_move_details_normal=0x7f080693;

	public static final int tt_close_move_details_pressed=0x7f080694;

	public static final int tt_comment_tv=0x7f080695;

	public static final int tt_custom_dialog_bg=0x7f080696;

	public static final int tt_detail_video_btn_bg=0x7f080697;

	public static final int tt_dislike_bottom_seletor=0x7f080698;

	public static final int tt_dislike_cancle_bg_selector=0x7f080699;

	public static final int tt_dislike_dialog_bg=0x7f08069a;

	public static final int tt_dislike_icon=0x7f08069b;

	public static final int tt_dislike_icon2=0x7f08069c;

	public static final int tt_dislike_middle_seletor=0x7f08069d;

	public static final int tt_dislike_son_tag=0x7f08069e;

	public static final int tt_dislike_top_bg=0x7f08069f;

	public static final int tt_dislike_top_seletor=0x7f0806a0;

	public static final int tt_download_corner_bg=0x7f0806a1;

	public static final int tt_draw_back_bg=0x7f0806a2;

	public static final int tt_enlarge_video=0x7f0806a3;

	public static final int tt_forward_video=0x7f0806a4;

	public static final int tt_install_bk=0x7f0806a5;

	public static final int tt_install_btn_bk=0x7f0806a6;

	public static final int tt_leftbackbutton_titlebar_photo_preview=0x7f0806a7;

	public static final int tt_leftbackicon_selector=0x7f0806a8;

	public static final int tt_leftbackicon_selector_for_dark=0x7f0806a9;

	public static final int tt_lefterbackicon_titlebar=0x7f0806aa;

	public static final int tt_lefterbackicon_titlebar_for_dark=0x7f0806ab;

	public static final int tt_lefterbackicon_titlebar_press=0x7f0806ac;

	public static final int tt_lefterbackicon_titlebar_press_for_dark=0x7f0806ad;

	/**
	 * Paired states such as tt_mute and tt_unmute are independent constants with unrelated
	 * offsets: 0x7f0806ae here and 0x7f0806de for the other. Code that switches between them must
	 * name both fields and cannot toggle by arithmetic.
	 */
	public static final int tt_mute=0x7f0806ae;

	public static final int tt_mute_btn_bg=0x7f0806af;

	public static final int tt_new_pause_video=0x7f0806b0;

	public static final int tt_new_pause_video_press=0x7f0806b1;

	public static final int tt_new_play_video=0x7f0806b2;

	public static final int tt_normalscreen_loading=0x7f0806b3;

	public static final int tt_play_movebar_textpage=0x7f0806b4;

	public static final int tt_playable_btn_bk=0x7f0806b5;

	public static final int tt_playable_l_logo=0x7f0806b6;

	public static final int tt_playable_progress_style=0x7f0806b7;

	public static final int tt_refreshing_video_textpage=0x7f0806b8;

	public static final int tt_refreshing_video_textpage_normal=0x7f0806b9;

	public static final int tt_refreshing_video_textpage_pressed=0x7f0806ba;

	public static final int tt_reward_countdown_bg=0x7f0806bb;

	public static final int tt_reward_dislike_icon=0x7f0806bc;

	public static final int tt_reward_full_new_bar_bg=0x7f0806bd;

	public static final int tt_reward_full_new_bar_btn_bg=0x7f0806be;

	public static final int tt_reward_full_video_backup_btn_bg=0x7f0806bf;

	public static final int tt_reward_video_download_btn_bg=0x7f0806c0;

	public static final int tt_seek_progress=0x7f0806c1;

	/**
	 * Normal, pressed, fullscreen and selector variants each get their own ID in the contiguous
	 * run (0x7f0806c2 through 0x7f0806c7). Picking the right variant is up to the caller, not to
	 * any relation between the numbers.
	 */
	public static final int tt_seek_thumb=0x7f0806c2;

	public static final int tt_seek_thumb_fullscreen=0x7f0806c3;

	public static final int tt_seek_thumb_fullscreen_press=0x7f0806c4;

	public static final int tt_seek_thumb_fullscreen_selector=0x7f0806c5;

	public static final int tt_seek_thumb_normal=0x7f0806c6;

	public static final int tt_seek_thumb_press=0x7f0806c7;

	public static final int tt_shadow_btn_back=0x7f0806c8;

	public static final int tt_shadow_btn_back_withoutnight=0x7f0806c9;

	public static final int tt_shadow_fullscreen_top=0x7f0806ca;

	public static final int tt_shadow_lefterback_titlebar=0x7f0806cb;

	public static final int tt_shadow_lefterback_titlebar_press=0x7f0806cc;

	public static final int tt_shadow_lefterback_titlebar_press_withoutnight=0x7f0806cd;

	public static final int tt_shadow_lefterback_titlebar_withoutnight=0x7f0806ce;

	public static final int tt_shrink_fullscreen=0x7f0806cf;

	public static final int tt_shrink_video=0x7f0806d0;

	public static final int tt_skip_text_bg=0x7f0806d1;

	public static final int tt_splash_mute=0x7f0806d2;

	public static final int tt_splash_unmute=0x7f0806d3;

	public static final int tt_star_empty_bg=0x7f0806d4;

	public static final int tt_star_full_bg=0x7f0806d5;

	public static final int tt_stop_movebar_textpage=0x7f0806d6;

	public static final int tt_suggestion_logo=0x7f0806d7;

	public static final int tt_titlebar_close_drawable=0x7f0806d8;

	public static final int tt_titlebar_close_for_dark=0x7f0806d9;

	public static final int tt_titlebar_close_press=0x7f0806da;

	public static final int tt_titlebar_close_press_for_dark=0x7f0806db;

	public static final int tt_titlebar_close_seletor=0x7f0806dc;

	public static final int tt_titlebar_close_seletor_for_dark=0x7f0806dd;

	public static final int tt_unmute=0x7f0806de;

	public static final int tt_video_black_desc_gradient=0x7f0806df;

	public static final int tt_video_close_drawable=0x7f0806e0;

	public static final int tt_video_loading_progress_bar=0x7f0806e1;

	public static final int tt_video_progress_drawable=0x7f0806e2;

	public static final int tt_video_traffic_continue_play_bg=0x7f0806e3;

	public static final int tt_white_lefterbackicon_titlebar=0x7f0806e4;

	public static final int tt_white_lefterbackicon_titlebar_press=0x7f0806e5;

	/**
	 * Continues directly from the tt_ run, covering 17 values, 0x7f0806e6 through 0x7f0806f6.
	 */
	public static final int ttdownloader_bg_ad_corner_red_button=0x7f0806e6;

	public static final int ttdownloader_bg_ad_install_vivo=0x7f0806e7;

	public static final int ttdownloader_bg_ad_left_corner_gray=0x7f0806e8;

	public static final int ttdownloader_bg_ad_right_corner_gray=0x7f0806e9;

	public static final int ttdownloader_bg_ad_white_top_corner=0x7f0806ea;

	public static final int ttdownloader_bg_button_blue_corner=0x7f0806eb;

	public static final int ttdownloader_bg_huawei_btn1=0x7f0806ec;

	public static final int ttdownloader_bg_huawei_btn2=0x7f0806ed;

	public static final int ttdownloader_bg_kllk_btn1=0x7f0806ee;

	public static final int ttdownloader_bg_kllk_btn2=0x7f0806ef;

	public static final int ttdownloader_bg_phone_border=0x7f0806f0;

	public static final int ttdownloader_bg_phone_cover=0x7f0806f1;

	public static final int ttdownloader_bg_transparent=0x7f0806f2;

	public static final int ttdownloader_bg_vivo_btn1=0x7f0806f3;

	public static final int ttdownloader_bg_vivo_btn2=0x7f0806f4;

	public static final int ttdownloader_bg_white_corner=0x7f0806f5;

	public static final int ttdownloader_icon_finger=0x7f0806f6;

	/**
	 * The last and highest value, 0x7f080700. It sits 10 above 0x7f0806f6, so the nine values
	 * between them are unused here.
	 */
	public static final int video_web_close=0x7f080700;

	/**
	 * The private constructor, together with the final modifier, leaves static field access as the
	 * only use of this class. Because the fields are compile-time constants, code in the same
	 * build can also use them as switch case labels.
	 */
	private R$drawable() {}
}
