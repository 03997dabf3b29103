/*
 * Maps each layout name to a fixed int id, with one public static final constant per layout, so
 * Java code can name a layout and get the number that Android's layout inflation and resource
 * lookup calls take. There are no methods and no state beyond these constants, so nothing has to
 * be called or set up before a field is read. Values start at 0x7f0b0000 and rise by one per line
 * to 0x7f0b0387, 904 entries in all, and the names are listed in ascending character order. As a
 * result, an entry's position in the list equals its low 16 bits. Every field is a compile-time
 * constant, so any class that reads one has the number compiled into its own code.
 */
package com.lordalio;

/**
 * The class is final and holds only static fields, so it cannot be subclassed and no instance is
 * ever needed; fields are read as R$layout.name. Java still supplies an implicit no-argument
 * constructor, but an object would carry nothing, because no field belongs to an instance. Java
 * rejects two fields with the same name in one class, so each layout name can appear only once
 * here.
 */
public final class R$layout {
    /**
     * Opens the table with the smallest value. The high 16 bits, 0x7f0b, are shared by every entry
     * below, and the low 16 bits start at zero. Worked number: 0x7f0b0000 = 127 × 16777216 + 11 ×
     * 65536 = 2131427328. The top bit is clear, so the value is positive and fits in a Java int
     * with no sign problems.
     */
    public static final int abc_action_bar_title_item = 0x7f0b0000;
    /**
     * The low 16 bits grow by exactly one per line, so an entry's number can be worked out from
     * its place in the list. This is the second entry, so it carries 0x0001. If two names shared
     * one number, code that compares ids could not tell them apart; the one-step rise keeps every
     * value distinct.
     */
    public static final int abc_action_bar_up_container = 0x7f0b0001;
    public static final int abc_action_menu_item_layout = 0x7f0b0002;
    public static final int abc_action_menu_layout = 0x7f0b0003;
    public static final int abc_action_mode_bar = 0x7f0b0004;
    public static final int abc_action_mode_close_item_material = 0x7f0b0005;
    public static final int abc_activity_chooser_view = 0x7f0b0006;
    public static final int abc_activity_chooser_view_list_item = 0x7f0b0007;
    public static final int abc_alert_dialog_button_bar_material = 0x7f0b0008;
    /**
     * Position check inside the abc_ run: abc_alert_dialog_material is the tenth entry, so its low
     * bits are 10 − 1 = 9, written 0x0009. The same rule, position minus one, holds for every line
     * down to the last.
     */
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
    /**
     * Four abc_screen_ names sit together because names are compared character by character. After
     * the shared prefix, 'c' < 's' < 't' puts content_include, then simple, then toolbar in that
     * order. simple comes before simple_overlay_action_mode because, when one name is a prefix of
     * the other, the shorter name sorts first.
     */
    public static final int abc_screen_content_include = 0x7f0b0013;
    public static final int abc_screen_simple = 0x7f0b0014;
    public static final int abc_screen_simple_overlay_action_mode = 0x7f0b0015;
    public static final int abc_screen_toolbar = 0x7f0b0016;
    public static final int abc_search_dropdown_item_icons_2line = 0x7f0b0017;
    public static final int abc_search_view = 0x7f0b0018;
    public static final int abc_select_dialog_material = 0x7f0b0019;
    /**
     * Last abc_ entry, at 0x001a = 26, so the abc_ run holds 27 names numbered 0x0000 through
     * 0x001a. The next prefix continues the count at 0x001b with no gap.
     */
    public static final int abc_tooltip = 0x7f0b001a;
    /**
     * The act_ names come before every activity_ name even though both begin with act. The fourth
     * character is '_' (0x5F) here and 'i' (0x69) there, and the lower code sorts first. This run
     * covers 0x001b (27) through 0x002c (44), 18 names.
     */
    public static final int act_bookcategory = 0x7f0b001b;
    public static final int act_bookclassification = 0x7f0b001c;
    public static final int act_cashout = 0x7f0b001d;
    public static final int act_changemobile = 0x7f0b001e;
    public static final int act_choose_channel = 0x7f0b001f;
    public static final int act_forum_portlet = 0x7f0b0020;
    public static final int act_idolrank = 0x7f0b0021;
    public static final int act_inputcashoutinfo = 0x7f0b0022;
    public static final int act_mobilemessage = 0x7f0b0023;
    /**
     * act_myvipnew comes after act_mobilemessage because the second letters differ: 'o' (0x6F) <
     * 'y' (0x79). Lengths only matter when one name is a prefix of the other.
     */
    public static final int act_myvipnew = 0x7f0b0024;
    public static final int act_onlinesign_face_verify = 0x7f0b0025;
    public static final int act_photoview = 0x7f0b0026;
    public static final int act_rank = 0x7f0b0027;
    public static final int act_secretcode = 0x7f0b0028;
    public static final int act_userincome = 0x7f0b0029;
    public static final int act_writebooksetcategory = 0x7f0b002a;
    public static final int act_writebooksettag = 0x7f0b002b;
    public static final int act_writeeditbookname = 0x7f0b002c;
    /**
     * First of the activity_ names, at 0x002d = 45. The run goes through 0x012b = 299, so it has
     * 299 − 45 + 1 = 255 entries, the largest block in the table.
     */
    public static final int activity_account_home_background_modify = 0x7f0b002d;
    public static final int activity_album_folders = 0x7f0b002e;
    public static final int activity_album_image_preview = 0x7f0b002f;
    public static final int activity_album_image_wall = 0x7f0b0030;
    public static final int activity_all_function = 0x7f0b0031;
    public static final int activity_all_histroy = 0x7f0b0032;
    public static final int activity_all_withdraw = 0x7f0b0033;
    public static final int activity_author_fans_rank = 0x7f0b0034;
    public static final int activity_author_postscript = 0x7f0b0035;
    public static final int activity_author_recommend_biggie = 0x7f0b0036;
    public static final int activity_base = 0x7f0b0037;
    /**
     * activity_base_read follows activity_base because activity_base is its prefix. Any further
     * activity_base_... name would land between these two and the next entry, not before
     * activity_base.
     */
    public static final int activity_base_read = 0x7f0b0038;
    public static final int activity_become_guard = 0x7f0b0039;
    public static final int activity_bill_records = 0x7f0b003a;
    public static final int activity_book_catalog = 0x7f0b003b;
    public static final int activity_book_category_more = 0x7f0b003c;
    public static final int activity_book_chapters_history = 0x7f0b003d;
    public static final int activity_book_chapters_sort = 0x7f0b003e;
    public static final int activity_book_chapters_trash = 0x7f0b003f;
    public static final int activity_book_comment = 0x7f0b0040;
    public static final int activity_book_contributor_reward_gifts = 0x7f0b0041;
    public static final int activity_book_favor_user_list = 0x7f0b0042;
    public static final int activity_book_index = 0x7f0b0043;
    public static final int activity_book_outline_demo = 0x7f0b0044;
    public static final int activity_book_outline_edit = 0x7f0b0045;
    public static final int activity_book_outline_index = 0x7f0b0046;
    public static final int activity_book_reward_contributors = 0x7f0b0047;
    public static final int activity_book_reward_details = 0x7f0b0048;
    public static final int activity_book_reward_gifts = 0x7f0b0049;
    public static final int activity_book_reward_summary = 0x7f0b004a;
    public static final int activity_book_signed = 0x7f0b004b;
    public static final int activity_book_state = 0x7f0b004c;
    public static final int activity_book_top_category = 0x7f0b004d;
    public static final int activity_book_updating = 0x7f0b004e;
    /**
     * activity_booklist follows every activity_book_ name because, at the character after "book",
     * '_' (0x5F) < 'l' (0x6C). It also precedes activity_bookshelf_... since 'l' < 's'. So book_,
     * booklist and bookshelf form three runs in that order.
     */
    public static final int activity_booklist = 0x7f0b004f;
    public static final int activity_booklist_detail = 0x7f0b0050;
    public static final int activity_booklist_general = 0x7f0b0051;
    public static final int activity_bookshelf_offline_books = 0x7f0b0052;
    public static final int activity_bookshelf_recently_read_books = 0x7f0b0053;
    public static final int activity_bookshelf_search = 0x7f0b0054;
    public static final int activity_campaign_list = 0x7f0b0055;
    public static final int activity_campus_literature_portlet = 0x7f0b0056;
    public static final int activity_category_book_list = 0x7f0b0057;
    public static final int activity_category_tag = 0x7f0b0058;
    /**
     * activity_chat, activity_chat_blacklist and activity_chat_portlet show the prefix rule again.
     * The bare name comes first, then the suffixed names ordered by their first differing letter,
     * 'b' before 'p'.
     */
    public static final int activity_chat = 0x7f0b0059;
    public static final int activity_chat_blacklist = 0x7f0b005a;
    public static final int activity_chat_portlet = 0x7f0b005b;
    public static final int activity_choose_friend_to_chat = 0x7f0b005c;
    public static final int activity_choose_friend_to_transpond = 0x7f0b005d;
    public static final int activity_comment_revert_list = 0x7f0b005e;
    public static final int activity_common_text_edit_box = 0x7f0b005f;
    public static final int activity_confirm_user_bank_info = 0x7f0b0060;
    public static final int activity_contribute_mypublish_book = 0x7f0b0061;
    public static final int activity_copyright = 0x7f0b0062;
    public static final int activity_create_new_book_for_solicit = 0x7f0b0063;
    public static final int activity_custom_daily_history = 0x7f0b0064;
    public static final int activity_detail_write_protocal = 0x7f0b0065;
    public static final int activity_diagnose_database_table_list = 0x7f0b0066;
    public static final int activity_diagnose_database_table_record = 0x7f0b0067;
    public static final int activity_diagnose_database_table_record_detail = 0x7f0b0068;
    public static final int activity_diagnose_portlet = 0x7f0b0069;
    public static final int activity_diligent_apply = 0x7f0b006a;
    public static final int activity_diligent_apply_complete = 0x7f0b006b;
    public static final int activity_discover_app_recommend = 0x7f0b006c;
    public static final int activity_favorited_updating_books = 0x7f0b006d;
    public static final int activity_forum_board_information = 0x7f0b006e;
    public static final int activity_forum_board_list = 0x7f0b006f;
    public static final int activity_forum_choose_books = 0x7f0b0070;
    public static final int activity_forum_chose_official_board = 0x7f0b0071;
    public static final int activity_forum_thread_detail = 0x7f0b0072;
    public static final int activity_frequently_asked_questions = 0x7f0b0073;
    public static final int activity_frequently_question_answer = 0x7f0b0074;
    public static final int activity_friend_fan_list = 0x7f0b0075;
    public static final int activity_friend_feeds_list = 0x7f0b0076;
    public static final int activity_friend_follow_list = 0x7f0b0077;
    public static final int activity_friend_info = 0x7f0b0078;
    /**
     * Ordering depends only on the characters as written. activity_froum_thread_edit follows
     * activity_friend_info, because after "fr" the letter 'o' is greater than 'i'. It precedes
     * activity_general_search because 'f' < 'g'.
     */
    public static final int activity_froum_thread_edit = 0x7f0b0079;
    public static final int activity_general_search = 0x7f0b007a;
    public static final int activity_general_topic_content = 0x7f0b007b;
    public static final int activity_general_webview = 0x7f0b007c;
    public static final int activity_guardian = 0x7f0b007d;
    public static final int activity_home_portlet = 0x7f0b007e;
    public static final int activity_homepage_contribute = 0x7f0b007f;
    public static final int activity_hot_author_portlet = 0x7f0b0080;
    public static final int activity_hot_tag_author_list = 0x7f0b0081;
    public static final int activity_how_to_be_hot_author = 0x7f0b0082;
    public static final int activity_how_to_be_potential_publish = 0x7f0b0083;
    public static final int activity_input_user_bank_info = 0x7f0b0084;
    public static final int activity_input_user_information = 0x7f0b0085;
    public static final int activity_inspect_user_bank_info = 0x7f0b0086;
    public static final int activity_interactive = 0x7f0b0087;
    public static final int activity_leave_message_create = 0x7f0b0088;
    public static final int activity_leave_message_list = 0x7f0b0089;
    public static final int activity_leave_msg_revert_list = 0x7f0b008a;
    public static final int activity_literature_club_add_manager = 0x7f0b008b;
    public static final int activity_literature_club_apply_audit = 0x7f0b008c;
    public static final int activity_literature_club_apply_join = 0x7f0b008d;
    public static final int activity_literature_club_book_list = 0x7f0b008e;
    public static final int activity_literature_club_choose_entry_year = 0x7f0b008f;
    public static final int activity_literature_club_choose_school = 0x7f0b0090;
    public static final int activity_literature_club_create = 0x7f0b0091;
    public static final int activity_literature_club_home = 0x7f0b0092;
    public static final int activity_literature_club_info = 0x7f0b0093;
    public static final int activity_literature_club_member_list = 0x7f0b0094;
    public static final int activity_literature_club_order_list = 0x7f0b0095;
    public static final int activity_literature_club_search = 0x7f0b0096;
    public static final int activity_literature_club_search_school = 0x7f0b0097;
    public static final int activity_literature_club_two_dimension_code = 0x7f0b0098;
    public static final int activity_literature_club_type = 0x7f0b0099;
    /**
     * activity_main is the 155th entry, so its low bits are 155 − 1 = 154, written 0x009a. Because
     * every field here is a compile-time constant, it can also serve as a case label in a Java
     * switch. Duplicate case values would not compile, and the distinct numbers rule that out.
     */
    public static final int activity_main = 0x7f0b009a;
    public static final int activity_make_red_packet = 0x7f0b009b;
    public static final int activity_modify_bankcard_phone_number = 0x7f0b009c;
    public static final int activity_modify_nickname_or_bookname = 0x7f0b009d;
    public static final int activity_my_silver_coins = 0x7f0b009e;
    /**
     * activity_my_vip comes before activity_mybook_read_record because, at the third character of
     * the suffix, '_' (0x5F) < 'b' (0x62). An underscore always sorts before a lowercase letter,
     * so any name continued with '_' comes ahead of names that continue the same word with
     * letters.
     */
    public static final int activity_my_vip = 0x7f0b009f;
    public static final int activity_mybook_read_record = 0x7f0b00a0;
    public static final int activity_notice_from_official = 0x7f0b00a1;
    public static final int activity_notice_of_user = 0x7f0b00a2;
    public static final int activity_onlinesign_main = 0x7f0b00a3;
    public static final int activity_outline_history = 0x7f0b00a4;
    public static final int activity_payment_result = 0x7f0b00a5;
    public static final int activity_preference_setting = 0x7f0b00a6;
    public static final int activity_preview_dialog_zhaomi = 0x7f0b00a7;
    public static final int activity_preview_write_background = 0x7f0b00a8;
    public static final int activity_product_potential_publish = 0x7f0b00a9;
    public static final int activity_product_refined_book_introduce = 0x7f0b00aa;
    public static final int activity_product_refined_publish = 0x7f0b00ab;
    public static final int activity_product_tangyuan_portlet = 0x7f0b00ac;
    public static final int activity_publish_chapter = 0x7f0b00ad;
    public static final int activity_publish_succeed = 0x7f0b00ae;
    public static final int activity_pumpkin_introduce = 0x7f0b00af;
    public static final int activity_pumpkin_received_history = 0x7f0b00b0;
    public static final int activity_push_notification_setting = 0x7f0b00b1;
    public static final int activity_qrcode_scan = 0x7f0b00b2;
    public static final int activity_quit_or_continue_guard = 0x7f0b00b3;
    public static final int activity_rank = 0x7f0b00b4;
    public static final int activity_rank_content = 0x7f0b00b5;
    public static final int activity_rank_index = 0x7f0b00b6;
    /**
     * The activity_read_ names run dialog, scene, zhaomi, following the first letters d < s < z.
     * activity_rank_index comes just before them because "ran" < "rea" at the second letter, 'a' <
     * 'e'.
     */
    public static final int activity_read_dialog = 0x7f0b00b7;
    public static final int activity_read_scene = 0x7f0b00b8;
    public static final int activity_read_zhaomi = 0x7f0b00b9;
    public static final int activity_red_packet = 0x7f0b00ba;
    public static final int activity_redpacket_books = 0x7f0b00bb;
    public static final int activity_redpacket_create_records = 0x7f0b00bc;
    public static final int activity_redpacket_create_result = 0x7f0b00bd;
    public static final int activity_redpacket_open_records = 0x7f0b00be;
    public static final int activity_remuneration_description = 0x7f0b00bf;
    public static final int activity_remuneration_detail = 0x7f0b00c0;
    public static final int activity_remuneration_general = 0x7f0b00c1;
    public static final int activity_scan_outline_history = 0x7f0b00c2;
    public static final int activity_scene_detail = 0x7f0b00c3;
    public static final int activity_search_all_chater = 0x7f0b00c4;
    public static final int activity_search_all_users = 0x7f0b00c5;
    public static final int activity_search_all_words = 0x7f0b00c6;
    public static final int activity_search_story = 0x7f0b00c7;
    public static final int activity_select_write_background = 0x7f0b00c8;
    /**
     * Four setting names nest by prefix: activity_setting, activity_setting_ping,
     * activity_setting_privacy, activity_setting_privacy_entry. Each name that is a prefix of the
     * next sorts immediately ahead of it. 'i' < 'r' orders ping before privacy.
     */
    public static final int activity_setting = 0x7f0b00c9;
    public static final int activity_setting_ping = 0x7f0b00ca;
    public static final int activity_setting_privacy = 0x7f0b00cb;
    public static final int activity_setting_privacy_entry = 0x7f0b00cc;
    public static final int activity_share_content_edit = 0x7f0b00cd;
    public static final int activity_share_reward_accomplishment = 0x7f0b00ce;
    public static final int activity_silvercoins_detail = 0x7f0b00cf;
    public static final int activity_simple_write_protocal = 0x7f0b00d0;
    public static final int activity_solicit_book_update_state = 0x7f0b00d1;
    public static final int activity_solicit_campus_ranklist = 0x7f0b00d2;
    public static final int activity_solicit_detail_info_end_stage = 0x7f0b00d3;
    public static final int activity_solicit_detail_info_submit_stage = 0x7f0b00d4;
    public static final int activity_solicit_ranklist = 0x7f0b00d5;
    public static final int activity_solicit_rule = 0x7f0b00d6;
    public static final int activity_solicit_submit = 0x7f0b00d7;
    public static final int activity_solicit_theme = 0x7f0b00d8;
    public static final int activity_solicit_vote = 0x7f0b00d9;
    public static final int activity_splash = 0x7f0b00da;
    public static final int activity_splash_screen = 0x7f0b00db;
    public static final int activity_story_daily = 0x7f0b00dc;
    public static final int activity_story_detail = 0x7f0b00dd;
    public static final int activity_story_genre = 0x7f0b00de;
    public static final int activity_story_index = 0x7f0b00df;
    public static final int activity_subscribe_tag = 0x7f0b00e0;
    /**
     * activity_subscript_select_chapters follows activity_subscribe_tag because, after the shared
     * "subscri", 'b' < 'p'. activity_super_... comes next because "sub" < "sup".
     */
    public static final int activity_subscript_select_chapters = 0x7f0b00e1;
    public static final int activity_super_star_interview_history = 0x7f0b00e2;
    public static final int activity_super_star_interview_room = 0x7f0b00e3;
    public static final int activity_tab = 0x7f0b00e4;
    public static final int activity_tangyuan_ikan = 0x7f0b00e5;
    public static final int activity_tip_h5_game = 0x7f0b00e6;
    public static final int activity_todays_guard = 0x7f0b00e7;
    public static final int activity_uniplayad_webview = 0x7f0b00e8;
    public static final int activity_upload_identity_card = 0x7f0b00e9;
    public static final int activity_user_account_login = 0x7f0b00ea;
    public static final int activity_user_account_management = 0x7f0b00eb;
    public static final int activity_user_account_mobile_login = 0x7f0b00ec;
    public static final int activity_user_account_mobile_register = 0x7f0b00ed;
    public static final int activity_user_account_register_sms_code_verify = 0x7f0b00ee;
    public static final int activity_user_agreement = 0x7f0b00ef;
    public static final int activity_user_coin_detail_list = 0x7f0b00f0;
    public static final int activity_user_coin_portlet = 0x7f0b00f1;
    public static final int activity_user_coin_recharge_result = 0x7f0b00f2;
    public static final int activity_user_decompose = 0x7f0b00f3;
    public static final int activity_user_favorited_books = 0x7f0b00f4;
    public static final int activity_user_friend_list = 0x7f0b00f5;
    public static final int activity_user_friends_feed = 0x7f0b00f6;
    public static final int activity_user_guarded_list = 0x7f0b00f7;
    public static final int activity_user_guide = 0x7f0b00f8;
    public static final int activity_user_home = 0x7f0b00f9;
    public static final int activity_user_homebg_preview = 0x7f0b00fa;
    public static final int activity_user_income = 0x7f0b00fb;
    public static final int activity_user_income_detail = 0x7f0b00fc;
    public static final int activity_user_level = 0x7f0b00fd;
    /**
     * activity_user_nickname_conflict is entry 255 of the table, giving 0x00fe. The following
     * entry, activity_user_profile_detail, reaches 0x00ff, and the count carries into the next hex
     * byte at activity_user_profile_field_edit, 0x0100. Nothing in the numbering resets at that
     * boundary.
     */
    public static final int activity_user_nickname_conflict = 0x7f0b00fe;
    public static final int activity_user_profile_detail = 0x7f0b00ff;
    public static final int activity_user_profile_field_edit = 0x7f0b0100;
    public static final int activity_user_profile_snapshot_setting = 0x7f0b0101;
    public static final int activity_user_recommend_follow_list = 0x7f0b0102;
    public static final int activity_user_reward_income_list = 0x7f0b0103;
    public static final int activity_user_thread_history = 0x7f0b0104;
    public static final int activity_user_withdraw_detail = 0x7f0b0105;
    public static final int activity_verify_real_name = 0x7f0b0106;
    public static final int activity_videoplay = 0x7f0b0107;
    public static final int activity_videoplay_test = 0x7f0b0108;
    public static final int activity_vip_gesture_lock = 0x7f0b0109;
    public static final int activity_vip_grade = 0x7f0b010a;
    public static final int activity_vip_growdetail = 0x7f0b010b;
    public static final int activity_vip_privilege_explain = 0x7f0b010c;
    public static final int activity_vip_tradedetail = 0x7f0b010d;
    public static final int activity_withdraw_amount_detail = 0x7f0b010e;
    public static final int activity_write_annotation_image_edit = 0x7f0b010f;
    public static final int activity_write_book_chapters = 0x7f0b0110;
    public static final int activity_write_book_data_box = 0x7f0b0111;
    public static final int activity_write_book_repository = 0x7f0b0112;
    public static final int activity_write_book_sign_verify = 0x7f0b0113;
    /**
     * activity_write_book_signing_result follows activity_write_book_sign_verify because, after
     * "sign", '_' < 'i'. The shorter word with an underscore sorts ahead of the longer word.
     */
    public static final int activity_write_book_signing_result = 0x7f0b0114;
    public static final int activity_write_book_signing_status = 0x7f0b0115;
    public static final int activity_write_book_tag_setting = 0x7f0b0116;
    public static final int activity_write_chapter_draft_edit = 0x7f0b0117;
    public static final int activity_write_chapter_history_view = 0x7f0b0118;
    public static final int activity_write_choose_book_for_chapter = 0x7f0b0119;
    public static final int activity_write_create_new_book = 0x7f0b011a;
    public static final int activity_write_edit_summary = 0x7f0b011b;
    public static final int activity_write_error_message = 0x7f0b011c;
    public static final int activity_write_guide = 0x7f0b011d;
    public static final int activity_write_publish_share = 0x7f0b011e;
    /**
     * activity_write_publish_share2 follows activity_write_publish_share because the shorter name
     * is its prefix. A digit suffix does not change that rule.
     */
    public static final int activity_write_publish_share2 = 0x7f0b011f;
    public static final int activity_write_replenish_book_info = 0x7f0b0120;
    public static final int activity_write_set_book_name = 0x7f0b0121;
    public static final int activity_write_setting_book_info = 0x7f0b0122;
    public static final int activity_write_statistics = 0x7f0b0123;
    public static final int activity_write_statistics_detail = 0x7f0b0124;
    public static final int activity_write_story_protlet = 0x7f0b0125;
    public static final int activity_write_story_scenes = 0x7f0b0126;
    public static final int activity_wxentry_jump = 0x7f0b0127;
    public static final int activity_wxentry_login = 0x7f0b0128;
    public static final int activity_zhaomi_choose_role = 0x7f0b0129;
    public static final int activity_zhaomi_edit_scene_content = 0x7f0b012a;
    /**
     * Last activity_ entry, at 0x012b = 299. This closes the 255-name run that began at 0x002d.
     */
    public static final int activity_zhaomi_home = 0x7f0b012b;
    /**
     * activty_about_tangyuan and actvity_... come after every activity_ name. Compared to
     * "activity", "activty" differs at the sixth character, 't' > 'i', and "actvity" differs at
     * the fourth, 'v' > 'i'. That also puts activty_ ahead of actvity_.
     */
    public static final int activty_about_tangyuan = 0x7f0b012c;
    public static final int actvity_common_image_cropper = 0x7f0b012d;
    public static final int actvity_interfer_reading = 0x7f0b012e;
    /**
     * ad_read follows every act... name because the second character 'd' is greater than 'c'. It
     * comes before appdownloader_... because 'd' < 'p'.
     */
    public static final int ad_read = 0x7f0b012f;
    public static final int appdownloader_notification_layout = 0x7f0b0130;
    public static final int cell_book_reward_gifts = 0x7f0b0131;
    public static final int chapter_last = 0x7f0b0132;
    /**
     * chat_left_layout and chat_right_layout are a pair ordered by 'l' < 'r'. They sit at 0x0133
     * and 0x0134, between chapter_last and collapsible_textview, because "chap" < "chat" and "ch"
     * < "co".
     */
    public static final int chat_left_layout = 0x7f0b0133;
    public static final int chat_right_layout = 0x7f0b0134;
    public static final int collapsible_textview = 0x7f0b0135;
    public static final int comment_all_view = 0x7f0b0136;
    public static final int comment_edit_layout = 0x7f0b0137;
    public static final int comment_list_item_layout = 0x7f0b0138;
    public static final int comment_ordertype = 0x7f0b0139;
    public static final int comment_revert_item = 0x7f0b013a;
    /**
     * common_ entries take 0x013b through 0x0142, eight names. common_titlebar_v is last because
     * 't' is the highest first letter among their suffixes.
     */
    public static final int common_empty_view = 0x7f0b013b;
    public static final int common_error_view = 0x7f0b013c;
    public static final int common_more_view = 0x7f0b013d;
    public static final int common_net_error_view = 0x7f0b013e;
    public static final int common_nomore_view = 0x7f0b013f;
    public static final int common_progress_view = 0x7f0b0140;
    public static final int common_recyclerview = 0x7f0b0141;
    public static final int common_titlebar_v = 0x7f0b0142;
    public static final int custom_dialog = 0x7f0b0143;
    public static final int custom_facerelativelayout = 0x7f0b0144;
    /**
     * The design_ run covers 0x0145 through 0x0152, 14 names. The navigation_ names nest by
     * prefix: design_navigation_item and its _header, _separator and _subheader forms come first,
     * then design_navigation_menu and design_navigation_menu_item.
     */
    public static final int design_bottom_navigation_item = 0x7f0b0145;
    public static final int design_bottom_sheet_dialog = 0x7f0b0146;
    public static final int design_layout_snackbar = 0x7f0b0147;
    public static final int design_layout_snackbar_include = 0x7f0b0148;
    public static final int design_layout_tab_icon = 0x7f0b0149;
    public static final int design_layout_tab_text = 0x7f0b014a;
    public static final int design_menu_item_action_area = 0x7f0b014b;
    public static final int design_navigation_item = 0x7f0b014c;
    public static final int design_navigation_item_header = 0x7f0b014d;
    public static final int design_navigation_item_separator = 0x7f0b014e;
    public static final int design_navigation_item_subheader = 0x7f0b014f;
    public static final int design_navigation_menu = 0x7f0b0150;
    public static final int design_navigation_menu_item = 0x7f0b0151;
    public static final int design_text_input_password_icon = 0x7f0b0152;
    /**
     * dialog_ names take 0x0153 through 0x0180, which is 0x0180 − 0x0153 + 1 = 46 entries.
     */
    public static final int dialog_ad_campaign = 0x7f0b0153;
    public static final int dialog_bill_record = 0x7f0b0154;
    public static final int dialog_category_group = 0x7f0b0155;
    public static final int dialog_chapters_subscript = 0x7f0b0156;
    public static final int dialog_charge_payment_menu = 0x7f0b0157;
    public static final int dialog_chat_transpond = 0x7f0b0158;
    public static final int dialog_choose_bank = 0x7f0b0159;
    public static final int dialog_choose_bank_district = 0x7f0b015a;
    public static final int dialog_common_loading = 0x7f0b015b;
    public static final int dialog_confirm_message = 0x7f0b015c;
    public static final int dialog_diagnose_magic_validation = 0x7f0b015d;
    public static final int dialog_display_edittext_and_two_button = 0x7f0b015e;
    public static final int dialog_display_net_msg = 0x7f0b015f;
    public static final int dialog_display_one_button = 0x7f0b0160;
    /**
     * dialog_display_two_button is followed by dialog_display_two_button_edit under the prefix
     * rule. Both come after dialog_display_one_button, since 'o' < 't'.
     */
    public static final int dialog_display_two_button = 0x7f0b0161;
    public static final int dialog_display_two_button_edit = 0x7f0b0162;
    public static final int dialog_edit_author_announce = 0x7f0b0163;
    public static final int dialog_exchange_pumpkin = 0x7f0b0164;
    public static final int dialog_genre_select_menu = 0x7f0b0165;
    public static final int dialog_newuser_gift = 0x7f0b0166;
    public static final int dialog_newyear_read_packets = 0x7f0b0167;
    /**
     * The numbered pair dialog_notice_upload_newchapter_1 and _2 is ordered by the digit
     * characters. Under this character-by-character ordering, a name ending in _10 would land
     * between _1 and _2, not after _2.
     */
    public static final int dialog_notice_upload_newchapter_1 = 0x7f0b0168;
    public static final int dialog_notice_upload_newchapter_2 = 0x7f0b0169;
    public static final int dialog_online_sign_input_process = 0x7f0b016a;
    public static final int dialog_phone_imgcode = 0x7f0b016b;
    public static final int dialog_portlet_force_ad = 0x7f0b016c;
    public static final int dialog_push_receive_time_setting = 0x7f0b016d;
    public static final int dialog_qrcode_alert = 0x7f0b016e;
    public static final int dialog_qrcode_login_confirm_mask = 0x7f0b016f;
    public static final int dialog_qrcode_web_login_memo = 0x7f0b0170;
    public static final int dialog_read_hint_redpacket = 0x7f0b0171;
    public static final int dialog_read_redpacket_open = 0x7f0b0172;
    public static final int dialog_receive_silvercoins_result = 0x7f0b0173;
    public static final int dialog_red_packet_pay = 0x7f0b0174;
    public static final int dialog_redpacket_create_animator = 0x7f0b0175;
    public static final int dialog_reward_panel = 0x7f0b0176;
    public static final int dialog_reward_panel_optimize = 0x7f0b0177;
    public static final int dialog_reward_summon_gift = 0x7f0b0178;
    public static final int dialog_select_gift_num = 0x7f0b0179;
    public static final int dialog_show_chat_image = 0x7f0b017a;
    public static final int dialog_show_raw_image = 0x7f0b017b;
    public static final int dialog_solicit_vote_rule = 0x7f0b017c;
    public static final int dialog_user_agreement = 0x7f0b017d;
    public static final int dialog_video_loading = 0x7f0b017e;
    public static final int dialog_vip_deadline = 0x7f0b017f;
    /**
     * Last dialog_ entry, at 0x0180 = 384. fast_punctuation_bar follows at 0x0181 because 'd' <
     * 'f'.
     */
    public static final int dialog_write_image_context_menu = 0x7f0b0180;
    public static final int fast_punctuation_bar = 0x7f0b0181;
    /**
     * The four fg_ names come before every fragment_ name because, at the second character, 'g' <
     * 'r'. They hold 0x0182 through 0x0185.
     */
    public static final int fg_favorbooks = 0x7f0b0182;
    public static final int fg_favorstories = 0x7f0b0183;
    public static final int fg_rank_container = 0x7f0b0184;
    public static final int fg_vipproduct = 0x7f0b0185;
    /**
     * fragment_ names cover 0x0186 through 0x01a1, 28 entries. fragment_home,
     * fragment_home_portlet and fragment_home_portlet_v3 show the prefix rule three levels deep.
     */
    public static final int fragment_boardthread_list = 0x7f0b0186;
    public static final int fragment_bookshelf_portlet = 0x7f0b0187;
    public static final int fragment_forum_board = 0x7f0b0188;
    public static final int fragment_forum_portlet = 0x7f0b0189;
    public static final int fragment_forum_recommend = 0x7f0b018a;
    public static final int fragment_home = 0x7f0b018b;
    public static final int fragment_home_portlet = 0x7f0b018c;
    public static final int fragment_home_portlet_v3 = 0x7f0b018d;
    public static final int fragment_my_silver_coins = 0x7f0b018e;
    /**
     * The fragment_onlinesign_ names order their suffixes base, fail, input, mail, pending,
     * review, start, success. They follow the letters b < f < i < m < p < r < s. start precedes
     * success because, after 's', 't' > 'u' is false: 't' (0x74) < 'u' (0x75).
     */
    public static final int fragment_onlinesign = 0x7f0b018f;
    public static final int fragment_onlinesign_base = 0x7f0b0190;
    public static final int fragment_onlinesign_fail = 0x7f0b0191;
    public static final int fragment_onlinesign_input = 0x7f0b0192;
    public static final int fragment_onlinesign_mail = 0x7f0b0193;
    public static final int fragment_onlinesign_pending = 0x7f0b0194;
    public static final int fragment_onlinesign_review = 0x7f0b0195;
    public static final int fragment_onlinesign_start = 0x7f0b0196;
    public static final int fragment_onlinesign_success = 0x7f0b0197;
    public static final int fragment_photo_preview = 0x7f0b0198;
    public static final int fragment_search_container = 0x7f0b0199;
    public static final int fragment_silvercoins_exchange = 0x7f0b019a;
    public static final int fragment_user_decompose = 0x7f0b019b;
    public static final int fragment_user_portlet = 0x7f0b019c;
    public static final int fragment_user_thread_history = 0x7f0b019d;
    public static final int fragment_vip_grow = 0x7f0b019e;
    public static final int fragment_webview = 0x7f0b019f;
    public static final int fragment_write_portlet_new = 0x7f0b01a0;
    public static final int fragment_writer_vip = 0x7f0b01a1;
    /**
     * include_ names sit between fragment_ and item_ because 'f' < 'i' and, within "i", 'n' < 't'.
     * include_common_simple_title_bar and include_viewpager take 0x01a2 and 0x01a3.
     */
    public static final int include_common_simple_title_bar = 0x7f0b01a2;
    public static final int include_viewpager = 0x7f0b01a3;
    /**
     * First item_ entry, at 0x01a4 = 420. The item_ block runs to 0x028a = 650, so it holds 650 −
     * 420 + 1 = 231 names.
     */
    public static final int item_all_histroy = 0x7f0b01a4;
    public static final int item_all_withdraw_inform_book_list = 0x7f0b01a5;
    public static final int item_all_withdraw_list = 0x7f0b01a6;
    public static final int item_auto_poll = 0x7f0b01a7;
    public static final int item_bill_record_list = 0x7f0b01a8;
    public static final int item_bill_record_list_header = 0x7f0b01a9;
    public static final int item_board_thread_list = 0x7f0b01aa;
    public static final int item_book_category = 0x7f0b01ab;
    public static final int item_book_category_set_cell = 0x7f0b01ac;
    public static final int item_book_chapters_catalog = 0x7f0b01ad;
    public static final int item_book_grid = 0x7f0b01ae;
    public static final int item_book_list = 0x7f0b01af;
    public static final int item_book_outline_index = 0x7f0b01b0;
    public static final int item_book_sign_verify = 0x7f0b01b1;
    public static final int item_book_tags = 0x7f0b01b2;
    public static final int item_booklist = 0x7f0b01b3;
    public static final int item_booklist_item_detail = 0x7f0b01b4;
    public static final int item_bookshelf_cover_flow = 0x7f0b01b5;
    public static final int item_campus_linktarget = 0x7f0b01b6;
    public static final int item_category_ad = 0x7f0b01b7;
    public static final int item_category_expand_cell_large = 0x7f0b01b8;
    public static final int item_category_expand_cell_small = 0x7f0b01b9;
    public static final int item_category_expand_root = 0x7f0b01ba;
    public static final int item_category_index = 0x7f0b01bb;
    public static final int item_category_tag = 0x7f0b01bc;
    public static final int item_category_tag_detail = 0x7f0b01bd;
    public static final int item_chat_blacklist = 0x7f0b01be;
    public static final int item_chat_choose_friend = 0x7f0b01bf;
    public static final int item_coin_detail_list = 0x7f0b01c0;
    public static final int item_common_banner = 0x7f0b01c1;
    public static final int item_common_for_more = 0x7f0b01c2;
    public static final int item_custom_daily = 0x7f0b01c3;
    public static final int item_custom_history = 0x7f0b01c4;
    public static final int item_diagnose_database_table = 0x7f0b01c5;
    public static final int item_diagnose_database_table_cell = 0x7f0b01c6;
    public static final int item_diagnose_database_table_record_column = 0x7f0b01c7;
    public static final int item_dialog = 0x7f0b01c8;
    public static final int item_edit_content_zhaomi = 0x7f0b01c9;
    public static final int item_entry_years = 0x7f0b01ca;
    public static final int item_face = 0x7f0b01cb;
    public static final int item_face_huli = 0x7f0b01cc;
    public static final int item_favor_story = 0x7f0b01cd;
    public static final int item_find_more_story = 0x7f0b01ce;
    public static final int item_forum_ad = 0x7f0b01cf;
    public static final int item_forum_board_information = 0x7f0b01d0;
    public static final int item_forum_choose_official_board = 0x7f0b01d1;
    public static final int item_forum_thread_detail_reference_book = 0x7f0b01d2;
    public static final int item_forum_thread_edit_chose_book = 0x7f0b01d3;
    public static final int item_forum_thread_edit_chose_picture = 0x7f0b01d4;
    public static final int item_forum_thread_edit_multipart_add_book = 0x7f0b01d5;
    public static final int item_forum_thread_edit_multipart_add_picture = 0x7f0b01d6;
    /**
     * item_gird_account_background, item_good_story_daily_section_title and item_grid_... appear
     * in that order. After "g", 'i' < 'o' < 'r' sets the order, regardless of what the words mean.
     */
    public static final int item_gird_account_background = 0x7f0b01d7;
    public static final int item_good_story_daily_section_title = 0x7f0b01d8;
    public static final int item_grid_album_folder = 0x7f0b01d9;
    public static final int item_grid_album_image = 0x7f0b01da;
    public static final int item_grid_book_end_recommend_book = 0x7f0b01db;
    public static final int item_grid_book_reward_gift = 0x7f0b01dc;
    public static final int item_grid_campaign = 0x7f0b01dd;
    public static final int item_grid_coin_charge = 0x7f0b01de;
    public static final int item_grid_friend_story = 0x7f0b01df;
    public static final int item_grid_onlinesign_review = 0x7f0b01e0;
    public static final int item_grid_potertial_publish_book = 0x7f0b01e1;
    public static final int item_grid_read_chapter_share_menu = 0x7f0b01e2;
    public static final int item_grid_tangyuan_cooperator = 0x7f0b01e3;
    public static final int item_grid_write_book_info = 0x7f0b01e4;
    public static final int item_grow_rule = 0x7f0b01e5;
    public static final int item_header_forum_thread_detail_reference_book = 0x7f0b01e6;
    public static final int item_history_search_keywords = 0x7f0b01e7;
    /**
     * item_home_list_type_one comes before item_home_list_type_two since 'o' < 't'. Both come
     * before every item_home_portlet_ name because "l" < "p".
     */
    public static final int item_home_list_type_one = 0x7f0b01e8;
    public static final int item_home_list_type_two = 0x7f0b01e9;
    public static final int item_home_portlet_banner = 0x7f0b01ea;
    public static final int item_home_portlet_banner_other = 0x7f0b01eb;
    public static final int item_home_portlet_big_image = 0x7f0b01ec;
    public static final int item_home_portlet_contribute = 0x7f0b01ed;
    public static final int item_home_portlet_customcolumn = 0x7f0b01ee;
    public static final int item_home_portlet_four_book = 0x7f0b01ef;
    public static final int item_home_portlet_horizontal_scroll = 0x7f0b01f0;
    public static final int item_home_portlet_hot_rank = 0x7f0b01f1;
    public static final int item_home_portlet_hot_ranks = 0x7f0b01f2;
    public static final int item_home_portlet_idol_rank = 0x7f0b01f3;
    public static final int item_home_portlet_individuation = 0x7f0b01f4;
    public static final int item_home_portlet_interest = 0x7f0b01f5;
    public static final int item_home_portlet_login_guide = 0x7f0b01f6;
    public static final int item_home_portlet_navigation = 0x7f0b01f7;
    public static final int item_home_portlet_navigation_2 = 0x7f0b01f8;
    public static final int item_home_portlet_notice = 0x7f0b01f9;
    /**
     * item_home_portlet_one_book, item_home_portlet_one_book_verticle and
     * item_home_portlet_one_three_book are ordered by prefix first, then by 'b' < 't' at the first
     * differing character.
     */
    public static final int item_home_portlet_one_book = 0x7f0b01fa;
    public static final int item_home_portlet_one_book_verticle = 0x7f0b01fb;
    public static final int item_home_portlet_one_three_book = 0x7f0b01fc;
    public static final int item_home_portlet_rolling = 0x7f0b01fd;
    public static final int item_home_portlet_separated = 0x7f0b01fe;
    /**
     * item_home_portlet_tag_column is immediately followed by item_home_portlet_tag_column_h_h, at
     * 0x0200. That is entry 513, since 0x0200 = 512 and 512 + 1 = 513.
     */
    public static final int item_home_portlet_tag_column = 0x7f0b01ff;
    public static final int item_home_portlet_tag_column_h_h = 0x7f0b0200;
    public static final int item_home_portlet_three_book = 0x7f0b0201;
    public static final int item_home_portlet_title = 0x7f0b0202;
    public static final int item_home_portlet_top_banner = 0x7f0b0203;
    public static final int item_home_portlet_unknown = 0x7f0b0204;
    public static final int item_home_portlet_vertical_books = 0x7f0b0205;
    public static final int item_home_portlet_vertical_energy = 0x7f0b0206;
    public static final int item_home_top_banner = 0x7f0b0207;
    public static final int item_hot_author_textlink = 0x7f0b0208;
    public static final int item_how_to_be_hot_author = 0x7f0b0209;
    public static final int item_idol_rank = 0x7f0b020a;
    public static final int item_idol_rank_head = 0x7f0b020b;
    public static final int item_list_author = 0x7f0b020c;
    public static final int item_list_author_funs_rank = 0x7f0b020d;
    public static final int item_list_book_category_more = 0x7f0b020e;
    public static final int item_list_book_comment = 0x7f0b020f;
    public static final int item_list_book_favor_user = 0x7f0b0210;
    public static final int item_list_book_reward_contributor = 0x7f0b0211;
    public static final int item_list_book_reward_record = 0x7f0b0212;
    public static final int item_list_booklist_topic = 0x7f0b0213;
    public static final int item_list_bookshelf_offline_book = 0x7f0b0214;
    public static final int item_list_bookshelf_recently_read_book = 0x7f0b0215;
    public static final int item_list_frequently_question = 0x7f0b0216;
    public static final int item_list_grid_tangyuan_ikan = 0x7f0b0217;
    public static final int item_list_head_user_notice = 0x7f0b0218;
    /**
     * item_list_leav_msg comes before item_list_leave_msg_revert because, after "leav", '_' (0x5F)
     * < 'e' (0x65). A name is placed by its exact spelling, not by the word it resembles.
     */
    public static final int item_list_leav_msg = 0x7f0b0219;
    public static final int item_list_leave_msg_revert = 0x7f0b021a;
    public static final int item_list_official_notice = 0x7f0b021b;
    public static final int item_list_other_friend_feed = 0x7f0b021c;
    public static final int item_list_portlet_plate_segment = 0x7f0b021d;
    public static final int item_list_pumpkin_received = 0x7f0b021e;
    public static final int item_list_read_book = 0x7f0b021f;
    public static final int item_list_recommend_app = 0x7f0b0220;
    public static final int item_list_refined_publish_book = 0x7f0b0221;
    public static final int item_list_remuneration_increase = 0x7f0b0222;
    public static final int item_list_reward_income = 0x7f0b0223;
    public static final int item_list_search_hot_keyword = 0x7f0b0224;
    public static final int item_list_search_relative_user = 0x7f0b0225;
    public static final int item_list_search_show_all = 0x7f0b0226;
    public static final int item_list_signed_book = 0x7f0b0227;
    public static final int item_list_solicit_book_update_state = 0x7f0b0228;
    public static final int item_list_super_star_room_comment = 0x7f0b0229;
    public static final int item_list_updating_book = 0x7f0b022a;
    public static final int item_list_user_common = 0x7f0b022b;
    public static final int item_list_user_friend_recommend = 0x7f0b022c;
    public static final int item_list_user_notice = 0x7f0b022d;
    public static final int item_list_user_topic = 0x7f0b022e;
    public static final int item_list_weekly_hot_author = 0x7f0b022f;
    public static final int item_list_write_book_chapter_create = 0x7f0b0230;
    public static final int item_list_write_book_chapter_info = 0x7f0b0231;
    public static final int item_list_write_story_scene_create = 0x7f0b0232;
    public static final int item_literature_club_apply_info = 0x7f0b0233;
    public static final int item_literature_club_books = 0x7f0b0234;
    public static final int item_literature_club_index_top_member = 0x7f0b0235;
    public static final int item_literature_club_info = 0x7f0b0236;
    public static final int item_literature_club_member = 0x7f0b0237;
    public static final int item_modify_booknames_list = 0x7f0b0238;
    public static final int item_my_published_book = 0x7f0b0239;
    public static final int item_my_silver_coins_task = 0x7f0b023a;
    public static final int item_mybook_read_record = 0x7f0b023b;
    public static final int item_new_write_book = 0x7f0b023c;
    public static final int item_other_banner = 0x7f0b023d;
    public static final int item_outline_history = 0x7f0b023e;
    /**
     * The item_portlet_ names follow item_outline_history and item_other_banner because 'o' < 'p'.
     * They precede item_privacy_setting because "po" < "pr".
     */
    public static final int item_portlet_custom_column_h_h = 0x7f0b023f;
    public static final int item_portlet_custom_column_h_v = 0x7f0b0240;
    public static final int item_portlet_index = 0x7f0b0241;
    public static final int item_portlet_multiple_rank = 0x7f0b0242;
    public static final int item_portlet_text_link = 0x7f0b0243;
    public static final int item_privacy_setting = 0x7f0b0244;
    public static final int item_rank_book = 0x7f0b0245;
    public static final int item_rank_index = 0x7f0b0246;
    /**
     * item_rank_index_v2 follows item_rank_index under the prefix rule. Both come before
     * item_rank_story and item_rank_user since 'i' < 's' < 'u'.
     */
    public static final int item_rank_index_v2 = 0x7f0b0247;
    public static final int item_rank_story = 0x7f0b0248;
    public static final int item_rank_user = 0x7f0b0249;
    public static final int item_red_packet_book = 0x7f0b024a;
    public static final int item_red_packet_consume = 0x7f0b024b;
    public static final int item_red_packet_make = 0x7f0b024c;
    public static final int item_relative_recommend_book = 0x7f0b024d;
    public static final int item_review_passed_book_adapter = 0x7f0b024e;
    public static final int item_reward_cover_flow = 0x7f0b024f;
    public static final int item_reward_gift_normal = 0x7f0b0250;
    public static final int item_reward_gift_pumpkin = 0x7f0b0251;
    public static final int item_role = 0x7f0b0252;
    public static final int item_search_all_words = 0x7f0b0253;
    public static final int item_search_history = 0x7f0b0254;
    public static final int item_search_related_words = 0x7f0b0255;
    public static final int item_search_result_book = 0x7f0b0256;
    public static final int item_search_result_tag = 0x7f0b0257;
    public static final int item_search_result_user = 0x7f0b0258;
    public static final int item_search_story = 0x7f0b0259;
    public static final int item_select_write_bg = 0x7f0b025a;
    public static final int item_selection_view = 0x7f0b025b;
    public static final int item_setting_push_segment_switch = 0x7f0b025c;
    public static final int item_silvercoin_detail = 0x7f0b025d;
    public static final int item_silvercoin_exchange = 0x7f0b025e;
    public static final int item_silvercoins_recommend_book = 0x7f0b025f;
    public static final int item_solicit_award_book_list = 0x7f0b0260;
    public static final int item_solicit_award_organize_list = 0x7f0b0261;
    public static final int item_solicit_book_ranklist = 0x7f0b0262;
    public static final int item_solicit_campus_ranklist = 0x7f0b0263;
    public static final int item_solicit_could_submit_books_list = 0x7f0b0264;
    public static final int item_solicit_theme = 0x7f0b0265;
    public static final int item_solicit_vote_dynamic = 0x7f0b0266;
    public static final int item_solicit_vote_rank = 0x7f0b0267;
    public static final int item_state_process_list = 0x7f0b0268;
    public static final int item_story_catalogue_adapter = 0x7f0b0269;
    public static final int item_story_genre = 0x7f0b026a;
    public static final int item_story_scenes = 0x7f0b026b;
    public static final int item_subscribe_tag = 0x7f0b026c;
    public static final int item_subscript_select_chapter = 0x7f0b026d;
    public static final int item_tangyuan_product_portlet_news = 0x7f0b026e;
    public static final int item_title_bar = 0x7f0b026f;
    public static final int item_todays_guard_others = 0x7f0b0270;
    public static final int item_todays_guard_top3 = 0x7f0b0271;
    public static final int item_user_decompose_list = 0x7f0b0272;
    public static final int item_user_history_thread = 0x7f0b0273;
    public static final int item_user_history_thread_thumbnail = 0x7f0b0274;
    public static final int item_user_homebg_cover_flow = 0x7f0b0275;
    public static final int item_view_forum_thread_content = 0x7f0b0276;
    public static final int item_vip_buy_list = 0x7f0b0277;
    public static final int item_vip_privilege = 0x7f0b0278;
    public static final int item_vip_tradedetail = 0x7f0b0279;
    /**
     * item_wirte_book_set_category sits after item_vip_... and before item_withdraw_..., because
     * after "wi" the letter 'r' < 't'. It does not sit among the item_write_ names.
     */
    public static final int item_wirte_book_set_category = 0x7f0b027a;
    public static final int item_withdraw_amount_detail = 0x7f0b027b;
    public static final int item_withdraw_amount_detail_title = 0x7f0b027c;
    public static final int item_write_book = 0x7f0b027d;
    public static final int item_write_book_data_box = 0x7f0b027e;
    public static final int item_write_book_set_tag = 0x7f0b027f;
    public static final int item_write_book_tag_offical = 0x7f0b0280;
    public static final int item_write_chapter_history = 0x7f0b0281;
    public static final int item_write_chapter_sort = 0x7f0b0282;
    public static final int item_write_chapter_trash = 0x7f0b0283;
    public static final int item_write_choose_book = 0x7f0b0284;
    public static final int item_write_create_new_book = 0x7f0b0285;
    public static final int item_write_error_message = 0x7f0b0286;
    public static final int item_write_error_title = 0x7f0b0287;
    public static final int item_write_guide = 0x7f0b0288;
    public static final int item_write_story = 0x7f0b0289;
    /**
     * Last item_ entry, at 0x028a = 650, closing the 231-name block.
     */
    public static final int item_zhaomi_list_content = 0x7f0b028a;
    /**
     * ksad_ names hold 0x028b through 0x029b, 17 entries. Within them, landscape sorts before
     * portrait ('l' < 'p'), and horizontal before vertical ('h' < 'v').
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
     * layout_ names take 0x029c (668) through 0x02b2 (690), 23 entries. They come before lcim_
     * because, at the second character, 'a' < 'c'.
     */
    public static final int layout_ad = 0x7f0b029c;
    public static final int layout_ad_read = 0x7f0b029d;
    public static final int layout_ad_read_big = 0x7f0b029e;
    public static final int layout_ad_read_img = 0x7f0b029f;
    public static final int layout_book_category_item_view = 0x7f0b02a0;
    public static final int layout_book_category_set_item_view = 0x7f0b02a1;
    public static final int layout_book_classification_menu = 0x7f0b02a2;
    public static final int layout_comment_ad = 0x7f0b02a3;
    public static final int layout_common_ad = 0x7f0b02a4;
    public static final int layout_common_toolbar = 0x7f0b02a5;
    public static final int layout_double_click_refresh = 0x7f0b02a6;
    public static final int layout_easy_recyclerview = 0x7f0b02a7;
    public static final int layout_function_item = 0x7f0b02a8;
    /**
     * layout_gdt_ad and its three siblings follow layout_function_item since 'f' < 'g'. Among
     * themselves they order ad, all_comment, post_comment, reader_bottom_ad by first letters a < p
     * < r, with "ad" before "all" because 'd' < 'l'.
     */
    public static final int layout_gdt_ad = 0x7f0b02a9;
    public static final int layout_gdt_all_comment = 0x7f0b02aa;
    public static final int layout_gdt_post_comment = 0x7f0b02ab;
    public static final int layout_gdt_reader_bottom_ad = 0x7f0b02ac;
    public static final int layout_horizontal_subject = 0x7f0b02ad;
    public static final int layout_navigation = 0x7f0b02ae;
    public static final int layout_reader_bottom_ad = 0x7f0b02af;
    public static final int layout_tab_text = 0x7f0b02b0;
    public static final int layout_timing_publish_popwindow = 0x7f0b02b1;
    public static final int layout_titlebar = 0x7f0b02b2;
    /**
     * lcim_ names run from 0x02b3 through 0x02c7, 21 entries. Within lcim_chat_item_, the left_
     * names come before location, and location before right_, because "lef" < "loc" and 'l' < 'r'.
     */
    public static final int lcim_bottom_bar_action_layout = 0x7f0b02b3;
    public static final int lcim_bottom_bar_more_layout = 0x7f0b02b4;
    public static final int lcim_bottom_bar_text_layout = 0x7f0b02b5;
    public static final int lcim_chat_image_brower_layout = 0x7f0b02b6;
    public static final int lcim_chat_input_bottom_bar_layout = 0x7f0b02b7;
    public static final int lcim_chat_item_image_layout = 0x7f0b02b8;
    public static final int lcim_chat_item_left_audio_layout = 0x7f0b02b9;
    public static final int lcim_chat_item_left_layout = 0x7f0b02ba;
    public static final int lcim_chat_item_left_text_layout = 0x7f0b02bb;
    public static final int lcim_chat_item_location = 0x7f0b02bc;
    public static final int lcim_chat_item_right_audio_layout = 0x7f0b02bd;
    public static final int lcim_chat_item_right_layout = 0x7f0b02be;
    public static final int lcim_chat_item_right_text_layout = 0x7f0b02bf;
    public static final int lcim_chat_record_layout = 0x7f0b02c0;
    public static final int lcim_common_footer_item_layout = 0x7f0b02c1;
    public static final int lcim_common_header_item_layout = 0x7f0b02c2;
    public static final int lcim_conversation_activity = 0x7f0b02c3;
    public static final int lcim_conversation_fragment = 0x7f0b02c4;
    public static final int lcim_conversation_item = 0x7f0b02c5;
    public static final int lcim_conversation_list_fragment = 0x7f0b02c6;
    public static final int lcim_load_more_footer_layout = 0x7f0b02c7;
    /**
     * Three list_empty_ names, fail, loading, none, hold 0x02c8 through 0x02ca. They follow lcim_
     * because, at the second character, 'c' < 'i'.
     */
    public static final int list_empty_fail = 0x7f0b02c8;
    public static final int list_empty_loading = 0x7f0b02c9;
    public static final int list_empty_none = 0x7f0b02ca;
    /**
     * notification_ names span 0x02cb through 0x02d9, 15 entries. notification_action_tombstone
     * follows notification_action under the prefix rule, and the template_ names come after
     * notification_media_... since 'm' < 't'.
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
     * pager_navigator_layout is followed by pager_navigator_layout_no_scroll. Both sit at 0x02da
     * and 0x02db, ahead of popwin_ because 'a' < 'o'.
     */
    public static final int pager_navigator_layout = 0x7f0b02da;
    public static final int pager_navigator_layout_no_scroll = 0x7f0b02db;
    /**
     * popwin_ names cover 0x02dc through 0x02f5, 26 entries. popwin_book_ names come before
     * popwin_books_sort_menu because, after "book", '_' < 's'.
     */
    public static final int popwin_book_order_menu = 0x7f0b02dc;
    public static final int popwin_book_reward_failed_error_tip = 0x7f0b02dd;
    public static final int popwin_book_reward_success_share_menu = 0x7f0b02de;
    public static final int popwin_books_sort_menu = 0x7f0b02df;
    public static final int popwin_bookshelf_offline_books_menu = 0x7f0b02e0;
    public static final int popwin_charge_payment_menu = 0x7f0b02e1;
    public static final int popwin_chat_preview_image_menu = 0x7f0b02e2;
    public static final int popwin_common_share_menus = 0x7f0b02e3;
    public static final int popwin_conversation_assistant_menu = 0x7f0b02e4;
    public static final int popwin_emoji_preview = 0x7f0b02e5;
    public static final int popwin_forum_thread_detail_assistant_menu = 0x7f0b02e6;
    public static final int popwin_forum_thread_sort_menu = 0x7f0b02e7;
    public static final int popwin_message_sort_munu = 0x7f0b02e8;
    public static final int popwin_pumpkin_send = 0x7f0b02e9;
    public static final int popwin_rank_menu = 0x7f0b02ea;
    public static final int popwin_read_first_favorite_tip_menu = 0x7f0b02eb;
    public static final int popwin_reward_num_menu = 0x7f0b02ec;
    public static final int popwin_silvercoins_detail_filter_menu = 0x7f0b02ed;
    public static final int popwin_solicit_hot_ranklist = 0x7f0b02ee;
    public static final int popwin_speech = 0x7f0b02ef;
    public static final int popwin_story_index_menu = 0x7f0b02f0;
    public static final int popwin_write_more_setting = 0x7f0b02f1;
    public static final int popwin_write_pick_image_menu = 0x7f0b02f2;
    public static final int popwin_write_portlet_assistant_menu = 0x7f0b02f3;
    /**
     * popwin_write_portlet_assistant_menu_zhaomi follows popwin_write_portlet_assistant_menu under
     * the prefix rule. popwin_write_setting_menus comes next because 'p' < 's'.
     */
    public static final int popwin_write_portlet_assistant_menu_zhaomi = 0x7f0b02f4;
    public static final int popwin_write_setting_menus = 0x7f0b02f5;
    public static final int pp_item_layout = 0x7f0b02f6;
    /**
     * progress_author_level and progress_spender_level come between pp_item_layout and
     * pull_to_refresh_... because, after "p", 'p' < 'r' < 'u'.
     */
    public static final int progress_author_level = 0x7f0b02f7;
    public static final int progress_spender_level = 0x7f0b02f8;
    /**
     * pull_to_refresh_header, pull_to_refresh_header_horizontal and
     * pull_to_refresh_header_vertical order by prefix, then by 'h' < 'v'.
     */
    public static final int pull_to_refresh_header = 0x7f0b02f9;
    public static final int pull_to_refresh_header_horizontal = 0x7f0b02fa;
    public static final int pull_to_refresh_header_vertical = 0x7f0b02fb;
    public static final int push_expandable_big_image_notification = 0x7f0b02fc;
    public static final int push_expandable_big_text_notification = 0x7f0b02fd;
    public static final int push_pure_pic_notification = 0x7f0b02fe;
    /**
     * recmlayout is ordered by its exact letters. "rec" ties with "refresh" only up to 're'; then
     * 'c' < 'f' puts it first, at 0x02ff.
     */
    public static final int recmlayout = 0x7f0b02ff;
    /**
     * refresh_list_footer at 0x0300 is entry 769, since 0x0300 = 768. The hex value crosses
     * another byte boundary here, with no break in the one-per-line count.
     */
    public static final int refresh_list_footer = 0x7f0b0300;
    public static final int refresh_list_header = 0x7f0b0301;
    public static final int select_dialog_item_material = 0x7f0b0302;
    public static final int select_dialog_multichoice_material = 0x7f0b0303;
    public static final int select_dialog_singlechoice_material = 0x7f0b0304;
    /**
     * sensors_analytics_debug_mode_dialog_content follows the select_dialog_ names because, at the
     * third character, 'l' < 'n'. support_simple_spinner_dropdown_item follows it since 'e' < 'u'.
     */
    public static final int sensors_analytics_debug_mode_dialog_content = 0x7f0b0305;
    public static final int support_simple_spinner_dropdown_item = 0x7f0b0306;
    public static final int test_splash = 0x7f0b0307;
    /**
     * tt_ names take 0x0308 (776) through 0x033b (827), 52 entries. test_splash comes just before
     * them because, after 't', 'e' < 't'.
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
    /**
     * tt_backup_ad, tt_backup_ad1 and tt_backup_ad2 order by prefix, then by digit. The
     * tt_backup_banner_layout names follow because "ad" < "ba".
     */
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
    /**
     * tt_dislike_dialog_layout, tt_dislike_dialog_layout1 and tt_dislike_dialog_layout2 follow
     * tt_dislike_comment_layout ('c' < 'd'). The three are ordered by prefix, then by digit.
     */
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
    public static final int tt_top_reward_dislike_2 = 0x7f0b0335;
    public static final int tt_video_ad_cover_layout = 0x7f0b0336;
    public static final int tt_video_detail_layout = 0x7f0b0337;
    public static final int tt_video_draw_btn_layout = 0x7f0b0338;
    public static final int tt_video_play_layout_for_live = 0x7f0b0339;
    public static final int tt_video_traffic_tip = 0x7f0b033a;
    public static final int tt_video_traffic_tips_layout = 0x7f0b033b;
    /**
     * Every ttdownloader_ name comes after every tt_ name because, at the third character, '_'
     * (0x5F) < 'd' (0x64). These six take 0x033c through 0x0341.
     */
    public static final int ttdownloader_dialog_apk_install_guide = 0x7f0b033c;
    public static final int ttdownloader_dialog_reserve_wifi = 0x7f0b033d;
    public static final int ttdownloader_layout_install_hijack_huawei = 0x7f0b033e;
    public static final int ttdownloader_layout_install_hijack_kllk = 0x7f0b033f;
    public static final int ttdownloader_layout_install_hijack_vivo = 0x7f0b0340;
    public static final int ttdownloader_layout_install_hijack_xiaomi = 0x7f0b0341;
    /**
     * view_ names run from 0x0342 (834) through 0x0385 (901), 68 entries, the last large block in
     * the table.
     */
    public static final int view_account_grade = 0x7f0b0342;
    public static final int view_account_guard = 0x7f0b0343;
    public static final int view_banner_pagerview = 0x7f0b0344;
    public static final int view_barrage_item = 0x7f0b0345;
    public static final int view_book_classification = 0x7f0b0346;
    public static final int view_book_index_red_packet = 0x7f0b0347;
    public static final int view_book_index_reward_mask = 0x7f0b0348;
    /**
     * view_book_index_reward_mask_newyear follows view_book_index_reward_mask under the prefix
     * rule. Both follow view_book_index_red_packet because, after "re", 'd' < 'w'.
     */
    public static final int view_book_index_reward_mask_newyear = 0x7f0b0349;
    public static final int view_bookstory_segment = 0x7f0b034a;
    public static final int view_category_foot = 0x7f0b034b;
    public static final int view_chat_multipart_tabs_access = 0x7f0b034c;
    public static final int view_check_text = 0x7f0b034d;
    public static final int view_choose_tags = 0x7f0b034e;
    public static final int view_chosen_tags = 0x7f0b034f;
    public static final int view_coin_detail_list_empty = 0x7f0b0350;
    public static final int view_comment_list = 0x7f0b0351;
    public static final int view_comment_tab = 0x7f0b0352;
    public static final int view_common_acount_head = 0x7f0b0353;
    public static final int view_common_empty = 0x7f0b0354;
    public static final int view_common_loading_data_tip = 0x7f0b0355;
    public static final int view_common_none_network = 0x7f0b0356;
    public static final int view_common_popwin_menu = 0x7f0b0357;
    public static final int view_common_top_title = 0x7f0b0358;
    public static final int view_crop_image = 0x7f0b0359;
    public static final int view_forum_board_summary_head = 0x7f0b035a;
    public static final int view_forum_multipart_input_action_bar = 0x7f0b035b;
    public static final int view_forum_multipart_input_action_bar_for_post = 0x7f0b035c;
    public static final int view_forum_multipart_tabs_access = 0x7f0b035d;
    public static final int view_forum_thread_content = 0x7f0b035e;
    public static final int view_guard_notice = 0x7f0b035f;
    public static final int view_leave_msg_revert_list_head = 0x7f0b0360;
    public static final int view_level_milepost_item = 0x7f0b0361;
    public static final int view_level_user_item = 0x7f0b0362;
    public static final int view_linear_guard = 0x7f0b0363;
    /**
     * view_liner_reward_and_guard comes after view_linear_guard because, after "line", 'a' < 'r'.
     * Order follows spelling only.
     */
    public static final int view_liner_reward_and_guard = 0x7f0b0364;
    public static final int view_list_other_friend_fans = 0x7f0b0365;
    public static final int view_lock = 0x7f0b0366;
    public static final int view_notification_update_progress = 0x7f0b0367;
    public static final int view_onlinesign_status = 0x7f0b0368;
    public static final int view_onlinesign_status_item = 0x7f0b0369;
    public static final int view_preference_setting = 0x7f0b036a;
    public static final int view_pumpkin_governable = 0x7f0b036b;
    public static final int view_read_book_end = 0x7f0b036c;
    public static final int view_read_bottom_menu_bar = 0x7f0b036d;
    public static final int view_read_setting_menu = 0x7f0b036e;
    public static final int view_read_top_menu_bar = 0x7f0b036f;
    public static final int view_red_packet = 0x7f0b0370;
    public static final int view_rewardbooth = 0x7f0b0371;
    public static final int view_selection = 0x7f0b0372;
    public static final int view_silvercoins_announcement = 0x7f0b0373;
    public static final int view_solicit_detail_announcement = 0x7f0b0374;
    public static final int view_solicit_detail_finish_item = 0x7f0b0375;
    public static final int view_solicit_rule_item = 0x7f0b0376;
    public static final int view_solicit_seekbar = 0x7f0b0377;
    public static final int view_spiral_guard = 0x7f0b0378;
    public static final int view_subject = 0x7f0b0379;
    public static final int view_subscribe = 0x7f0b037a;
    public static final int view_tab_rank = 0x7f0b037b;
    public static final int view_thread_detail_footer = 0x7f0b037c;
    public static final int view_topic_content_head = 0x7f0b037d;
    public static final int view_vip_grade_user_item = 0x7f0b037e;
    /**
     * The view_vip_ names order grade_user_item, growth_bar, system, tip_mask, top_grade. That
     * follows "gra" < "gro", then 's' < 't', then "ti" < "to". view_vipinfo_top follows all of
     * them because '_' < 'i'.
     */
    public static final int view_vip_growth_bar = 0x7f0b037f;
    public static final int view_vip_system = 0x7f0b0380;
    public static final int view_vip_tip_mask = 0x7f0b0381;
    public static final int view_vip_top_grade = 0x7f0b0382;
    public static final int view_vipinfo_top = 0x7f0b0383;
    public static final int view_write_new_function_guide = 0x7f0b0384;
    public static final int view_write_setting_book_cover = 0x7f0b0385;
    /**
     * xlistview_footer and xlistview_header close the table, since 'x' is the highest first letter
     * used. 'f' < 'h' orders the pair.
     */
    public static final int xlistview_footer = 0x7f0b0386;
    /**
     * Last entry, at 0x7f0b0387: 2131427328 + 903 = 2131428231, with 903 + 1 = 904 entries in all.
     * The low 16 bits reach only 0x0387 of the 0xffff they can hold. Code that names this constant
     * picks up a changed number when it is recompiled, while a literal 0x7f0b0387 written
     * elsewhere would not.
     */
    public static final int xlistview_header = 0x7f0b0387;
}
