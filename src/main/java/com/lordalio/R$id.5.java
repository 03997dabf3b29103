/*
 * Maps view identifier names to int constants in the Android packed resource-id form, so layout
 * lookups such as findViewById can name a view by a field instead of a raw number. The class holds
 * only public static final int fields with literal values, so it keeps no mutable state and needs
 * no call order. R$id is also the binary name the JVM gives a class id nested in a class R, which
 * is how R.id references resolve at class-file level. Each value is a compile-time constant that
 * javac copies into every class that refers to it, so changing a number here has no effect on
 * already-compiled callers until they are rebuilt as well.
 */
package com.lordalio;

// View id resource constants.
public final class R$id {
	/**
	 * Values use the packed 0xPPTTEEEE layout: package byte 0x7f, which the Android scheme uses
	 * for an app's own resources as opposed to 0x01 for the framework's android.R, then type byte
	 * 0x09, which every field in this class shares, then the 16-bit entry index, here 0x09c2.
	 * Lookups take the whole int, so these parts matter only when reading a value by eye.
	 */
	public static final int tt_reward_root = 0x7f0909c2;
	public static final int tt_rl_download = 0x7f0909c3;
	/**
	 * Because each field is a constant expression, a switch over view ids can use it as a case
	 * label. Two fields with equal values would make such a switch fail to compile with a
	 * duplicate label, and the values in this class are all different.
	 */
	public static final int tt_root_view = 0x7f0909c4;
	public static final int tt_splash_ad_gif = 0x7f0909c5;
	public static final int tt_splash_express_container = 0x7f0909c6;
	public static final int tt_splash_skip_btn = 0x7f0909c7;
	public static final int tt_splash_video_ad_mute = 0x7f0909c8;
	public static final int tt_splash_video_container = 0x7f0909c9;
	/**
	 * A name sorts before every longer name it prefixes, so tt_title gets 0x7f0909ca, just ahead
	 * of the tt_titlebar_ group, which holds 0x7f0909cb to 0x7f0909ce.
	 */
	public static final int tt_title = 0x7f0909ca;
	public static final int tt_titlebar_back = 0x7f0909cb;
	public static final int tt_titlebar_close = 0x7f0909cc;
	public static final int tt_titlebar_dislike = 0x7f0909cd;
	public static final int tt_titlebar_title = 0x7f0909ce;
	public static final int tt_top_countdown = 0x7f0909cf;
	public static final int tt_top_dislike = 0x7f0909d0;
	public static final int tt_top_layout_proxy = 0x7f0909d1;
	public static final int tt_top_mute = 0x7f0909d2;
	public static final int tt_top_skip = 0x7f0909d3;
	public static final int tt_video_ad_bottom_layout = 0x7f0909d4;
	public static final int tt_video_ad_button = 0x7f0909d5;
	public static final int tt_video_ad_button_draw = 0x7f0909d6;
	public static final int tt_video_ad_close = 0x7f0909d7;
	public static final int tt_video_ad_close_layout = 0x7f0909d8;
	public static final int tt_video_ad_cover = 0x7f0909d9;
	public static final int tt_video_ad_cover_center_layout = 0x7f0909da;
	public static final int tt_video_ad_cover_center_layout_draw = 0x7f0909db;
	public static final int tt_video_ad_covers = 0x7f0909dc;
	public static final int tt_video_ad_finish_cover_image = 0x7f0909dd;
	public static final int tt_video_ad_full_screen = 0x7f0909de;
	public static final int tt_video_ad_logo_image = 0x7f0909df;
	public static final int tt_video_ad_name = 0x7f0909e0;
	public static final int tt_video_ad_replay = 0x7f0909e1;
	public static final int tt_video_back = 0x7f0909e2;
	public static final int tt_video_btn_ad_image_tv = 0x7f0909e3;
	public static final int tt_video_close = 0x7f0909e4;
	public static final int tt_video_current_time = 0x7f0909e5;
	/**
	 * A field's value is fixed by its position in the sorted name list, not by its meaning.
	 * Renaming this field in the resources would move it in that list and shift the values of its
	 * neighbours.
	 */
	public static final int tt_video_draw_layout_viewStub = 0x7f0909e6;
	public static final int tt_video_fullscreen_back = 0x7f0909e7;
	public static final int tt_video_loading_cover_image = 0x7f0909e8;
	public static final int tt_video_loading_progress = 0x7f0909e9;
	public static final int tt_video_loading_retry = 0x7f0909ea;
	public static final int tt_video_loading_retry_layout = 0x7f0909eb;
	public static final int tt_video_play = 0x7f0909ec;
	public static final int tt_video_progress = 0x7f0909ed;
	public static final int tt_video_retry = 0x7f0909ee;
	public static final int tt_video_retry_des = 0x7f0909ef;
	public static final int tt_video_reward_bar = 0x7f0909f0;
	public static final int tt_video_reward_container = 0x7f0909f1;
	public static final int tt_video_seekbar = 0x7f0909f2;
	public static final int tt_video_time_left_time = 0x7f0909f3;
	public static final int tt_video_time_play = 0x7f0909f4;
	public static final int tt_video_title = 0x7f0909f5;
	public static final int tt_video_top_layout = 0x7f0909f6;
	public static final int tt_video_top_title = 0x7f0909f7;
	public static final int tt_video_traffic_continue_play_btn = 0x7f0909f8;
	public static final int tt_video_traffic_continue_play_tv = 0x7f0909f9;
	public static final int tt_video_traffic_tip_layout = 0x7f0909fa;
	public static final int tt_video_traffic_tip_layout_viewStub = 0x7f0909fb;
	public static final int tt_video_traffic_tip_tv = 0x7f0909fc;
	/**
	 * Names are ordered by character code, which puts digits (0x30 to 0x39) before uppercase
	 * letters (0x41 to 0x5A) and both before the underscore (0x5F). That is why tv, tv0 to tv6 and
	 * tvAddress to tvVerityInfo all come before tv_1.
	 */
	public static final int tv = 0x7f0909fd;
	public static final int tv0 = 0x7f0909fe;
	/**
	 * Values advance in hexadecimal, so the step from tv1 to tv2 carries from 0x7f0909ff to
	 * 0x7f090a00. That is still an increase of exactly one in the entry index.
	 */
	public static final int tv1 = 0x7f0909ff;
	public static final int tv2 = 0x7f090a00;
	public static final int tv3 = 0x7f090a01;
	public static final int tv4 = 0x7f090a02;
	public static final int tv5 = 0x7f090a03;
	public static final int tv6 = 0x7f090a04;
	public static final int tvAddress = 0x7f090a05;
	public static final int tvAuthorName = 0x7f090a06;
	public static final int tvBirthday = 0x7f090a07;
	public static final int tvBookName = 0x7f090a08;
	public static final int tvContent = 0x7f090a09;
	public static final int tvDate = 0x7f090a0a;
	public static final int tvEmail = 0x7f090a0b;
	public static final int tvFlag = 0x7f090a0c;
	public static final int tvFollowView = 0x7f090a0d;
	public static final int tvGender = 0x7f090a0e;
	public static final int tvHotThreadManageTyp = 0x7f090a0f;
	public static final int tvMagnumOpus = 0x7f090a10;
	public static final int tvNickName = 0x7f090a11;
	public static final int tvProcess = 0x7f090a12;
	public static final int tvQQNumber = 0x7f090a13;
	public static final int tvRealName = 0x7f090a14;
	public static final int tvRecommend = 0x7f090a15;
	public static final int tvRevertCount = 0x7f090a16;
	public static final int tvSelTitle = 0x7f090a17;
	public static final int tvSelTitleItem = 0x7f090a18;
	public static final int tvStatusInfo = 0x7f090a19;
	public static final int tvTelphone = 0x7f090a1a;
	public static final int tvTime = 0x7f090a1b;
	public static final int tvTip = 0x7f090a1c;
	public static final int tvTitle = 0x7f090a1d;
	public static final int tvVerityInfo = 0x7f090a1e;
	/**
	 * tv_1 (0x7f090a1f) and tv1 (0x7f0909ff) are different ids. A view declared with one of them
	 * is not found by a lookup that uses the other.
	 */
	public static final int tv_1 = 0x7f090a1f;
	public static final int tv_aacountinfo = 0x7f090a20;
	public static final int tv_about_agreement = 0x7f090a21;
	public static final int tv_about_copyright = 0x7f090a22;
	public static final int tv_about_copyright_time = 0x7f090a23;
	public static final int tv_about_current_version = 0x7f090a24;
	public static final int tv_about_private = 0x7f090a25;
	public static final int tv_about_user_code = 0x7f090a26;
	public static final int tv_account_coins = 0x7f090a27;
	public static final int tv_account_coins_info = 0x7f090a28;
	public static final int tv_account_fans_msg_tip = 0x7f090a29;
	public static final int tv_account_follow_msg_tip = 0x7f090a2a;
	public static final int tv_account_message = 0x7f090a2b;
	public static final int tv_account_message_info = 0x7f090a2c;
	public static final int tv_account_my_chat_count_tip = 0x7f090a2d;
	public static final int tv_account_my_income_yuan = 0x7f090a2e;
	public static final int tv_account_my_notice_count_tip = 0x7f090a2f;
	public static final int tv_account_my_task = 0x7f090a30;
	public static final int tv_account_my_vip = 0x7f090a31;
	public static final int tv_account_my_vip_info = 0x7f090a32;
	public static final int tv_account_nickname = 0x7f090a33;
	public static final int tv_account_nologin_intro = 0x7f090a34;
	public static final int tv_account_task = 0x7f090a35;
	public static final int tv_account_vip_redact_msg_tip = 0x7f090a36;
	public static final int tv_action_arrow = 0x7f090a37;
	public static final int tv_action_cancel = 0x7f090a38;
	public static final int tv_action_title = 0x7f090a39;
	/**
	 * With Android's findViewById, a lookup whose id no view in the searched hierarchy carries
	 * returns null rather than throwing. Callers that use any of these seven withdraw ids against
	 * the wrong layout therefore get null.
	 */
	public static final int tv_activity_all_withdraw_bank_card_number = 0x7f090a3a;
	public static final int tv_activity_all_withdraw_bank_deposit = 0x7f090a3b;
	public static final int tv_activity_all_withdraw_bank_name = 0x7f090a3c;
	public static final int tv_activity_all_withdraw_cardholder = 0x7f090a3d;
	public static final int tv_activity_all_withdraw_identity_id = 0x7f090a3e;
	public static final int tv_activity_all_withdraw_name = 0x7f090a3f;
	public static final int tv_activity_all_withdraw_phone_number = 0x7f090a40;
	public static final int tv_ad_bottom_divider = 0x7f090a41;
	public static final int tv_ad_des = 0x7f090a42;
	public static final int tv_ad_from = 0x7f090a43;
	public static final int tv_ad_logo = 0x7f090a44;
	public static final int tv_ad_mark = 0x7f090a45;
	public static final int tv_add_new = 0x7f090a46;
	public static final int tv_add_scene = 0x7f090a47;
	public static final int tv_adopt_grade_limit = 0x7f090a48;
	public static final int tv_adopt_this_bg = 0x7f090a49;
	public static final int tv_agree = 0x7f090a4a;
	public static final int tv_agree_agreement = 0x7f090a4b;
	public static final int tv_album_folder_image_count = 0x7f090a4c;
	public static final int tv_album_folder_name = 0x7f090a4d;
	public static final int tv_album_image_preview_seleted_count = 0x7f090a4e;
	public static final int tv_album_image_wall_seleted_count = 0x7f090a4f;
	public static final int tv_all_chapters = 0x7f090a50;
	public static final int tv_all_chapters_title = 0x7f090a51;
	public static final int tv_all_coins = 0x7f090a52;
	public static final int tv_all_coins_hint = 0x7f090a53;
	public static final int tv_all_hisroy = 0x7f090a54;
	public static final int tv_all_redpacket = 0x7f090a55;
	public static final int tv_all_redpacket_hint = 0x7f090a56;
	public static final int tv_all_withdraw_amount = 0x7f090a57;
	public static final int tv_all_withdraw_confirm = 0x7f090a58;
	public static final int tv_all_withdraw_description = 0x7f090a59;
	public static final int tv_all_withdraw_remuneration_illustraion = 0x7f090a5a;
	public static final int tv_all_withdraw_user_name = 0x7f090a5b;
	public static final int tv_all_writer_vip_privilege = 0x7f090a5c;
	public static final int tv_amount = 0x7f090a5d;
	public static final int tv_assistant_report = 0x7f090a5e;
	public static final int tv_assistant_reverse_order = 0x7f090a5f;
	public static final int tv_auction = 0x7f090a60;
	/**
	 * tv_author0 through tv_author4 (0x7f090a61 to 0x7f090a65) precede tv_author_0 through
	 * tv_author_2 (0x7f090a66 to 0x7f090a68), because the digit after "author" sorts before the
	 * underscore. The two spellings name separate views.
	 */
	public static final int tv_author0 = 0x7f090a61;
	public static final int tv_author1 = 0x7f090a62;
	public static final int tv_author2 = 0x7f090a63;
	public static final int tv_author3 = 0x7f090a64;
	public static final int tv_author4 = 0x7f090a65;
	public static final int tv_author_0 = 0x7f090a66;
	public static final int tv_author_1 = 0x7f090a67;
	public static final int tv_author_2 = 0x7f090a68;
	public static final int tv_author_name = 0x7f090a69;
	public static final int tv_author_postscript_save = 0x7f090a6a;
	public static final int tv_author_postscript_title = 0x7f090a6b;
	public static final int tv_author_postscript_title_description = 0x7f090a6c;
	public static final int tv_author_postscript_wordcount = 0x7f090a6d;
	public static final int tv_author_rank_tip_how_to_be_hot = 0x7f090a6e;
	public static final int tv_avarage_coins = 0x7f090a6f;
	public static final int tv_back = 0x7f090a70;
	public static final int tv_banner_des = 0x7f090a71;
	public static final int tv_barrage_content = 0x7f090a72;
	/**
	 * The tv_become_guard_ fields (0x7f090a73 to 0x7f090a76) sort ahead of the tv_becomeguard_
	 * fields (0x7f090a77 and 0x7f090a78). At the ninth character, '_' (0x5F) is lower than 'g'
	 * (0x67).
	 */
	public static final int tv_become_guard_buy = 0x7f090a73;
	public static final int tv_become_guard_letter_title = 0x7f090a74;
	public static final int tv_become_guard_surplus = 0x7f090a75;
	public static final int tv_become_guard_user_name = 0x7f090a76;
	public static final int tv_becomeguard_letter_author = 0x7f090a77;
	public static final int tv_becomeguard_say = 0x7f090a78;
	public static final int tv_bg_name = 0x7f090a79;
	public static final int tv_bg_subtitle = 0x7f090a7a;
	public static final int tv_bg_title = 0x7f090a7b;
	public static final int tv_book_attachment = 0x7f090a7c;
	public static final int tv_book_author = 0x7f090a7d;
	public static final int tv_book_catalog_count = 0x7f090a7e;
	public static final int tv_book_catalog_title = 0x7f090a7f;
	public static final int tv_book_category_books_count = 0x7f090a80;
	public static final int tv_book_category_name = 0x7f090a81;
	public static final int tv_book_chapter_count = 0x7f090a82;
	public static final int tv_book_chapter_name = 0x7f090a83;
	public static final int tv_book_classification_menu = 0x7f090a84;
	public static final int tv_book_count = 0x7f090a85;
	public static final int tv_book_create = 0x7f090a86;
	public static final int tv_book_create_tags = 0x7f090a87;
	public static final int tv_book_diary_share_secretcode = 0x7f090a88;
	public static final int tv_book_end_cartoon_author = 0x7f090a89;
	public static final int tv_book_end_cartoon_name = 0x7f090a8a;
	public static final int tv_book_end_cartoon_recommend = 0x7f090a8b;
	public static final int tv_book_end_comment_count = 0x7f090a8c;
	public static final int tv_book_end_favorite = 0x7f090a8d;
	public static final int tv_book_end_reward = 0x7f090a8e;
	public static final int tv_book_end_share = 0x7f090a8f;
	public static final int tv_book_end_simple_cartoon_recommend = 0x7f090a90;
	public static final int tv_book_explication = 0x7f090a91;
	public static final int tv_book_fire_count = 0x7f090a92;
	public static final int tv_book_guard_count = 0x7f090a93;
	public static final int tv_book_has_delete = 0x7f090a94;
	public static final int tv_book_index = 0x7f090a95;
	public static final int tv_book_index_author_announce_content = 0x7f090a96;
	public static final int tv_book_index_author_announce_edit = 0x7f090a97;
	public static final int tv_book_index_author_name = 0x7f090a98;
	public static final int tv_book_index_cartoon = 0x7f090a99;
	public static final int tv_book_index_comment_title = 0x7f090a9a;
	public static final int tv_book_index_complaint = 0x7f090a9b;
	public static final int tv_book_index_favor = 0x7f090a9c;
	public static final int tv_book_index_favorite_count = 0x7f090a9d;
	public static final int tv_book_index_go_vote = 0x7f090a9e;
	public static final int tv_book_index_latest_status = 0x7f090a9f;
	public static final int tv_book_index_name = 0x7f090aa0;
	public static final int tv_book_index_none_comments_tip = 0x7f090aa1;
	public static final int tv_book_index_signed = 0x7f090aa2;
	public static final int tv_book_index_solicit_status = 0x7f090aa3;
	public static final int tv_book_index_solicit_vote_rank = 0x7f090aa4;
	public static final int tv_book_index_solicit_votes_and_popularity = 0x7f090aa5;
	public static final int tv_book_index_summary = 0x7f090aa6;
	public static final int tv_book_name = 0x7f090aa7;
	/**
	 * tv_book_name_0 to tv_book_name_4 hold 0x7f090aa8 to 0x7f090aac, one apart, but that spacing
	 * comes only from the sort. Adding a name such as tv_book_name_1a would place it between _1
	 * and _2 and push _2 onward up by one, so an expression like tv_book_name_0 + i is not tied to
	 * these names.
	 */
	public static final int tv_book_name_0 = 0x7f090aa8;
	public static final int tv_book_name_1 = 0x7f090aa9;
	public static final int tv_book_name_2 = 0x7f090aaa;
	public static final int tv_book_name_3 = 0x7f090aab;
	public static final int tv_book_name_4 = 0x7f090aac;
	public static final int tv_book_name_title = 0x7f090aad;
	public static final int tv_book_num_tip = 0x7f090aae;
	public static final int tv_book_offical_tags_title = 0x7f090aaf;
	public static final int tv_book_official_tag = 0x7f090ab0;
	public static final int tv_book_other_tags_title = 0x7f090ab1;
	public static final int tv_book_outline_index_demo = 0x7f090ab2;
	public static final int tv_book_publiced_flag = 0x7f090ab3;
	public static final int tv_book_pumpkin_contributors_all_pumpkin = 0x7f090ab4;
	public static final int tv_book_read = 0x7f090ab5;
	public static final int tv_book_read_record = 0x7f090ab6;
	public static final int tv_book_read_record_upgrade_vip = 0x7f090ab7;
	public static final int tv_book_recommend_not_setting_flag = 0x7f090ab8;
	public static final int tv_book_reward_contributors_all_coins = 0x7f090ab9;
	public static final int tv_book_reward_contributors_user_name = 0x7f090aba;
	public static final int tv_book_reward_contributors_user_summary = 0x7f090abb;
	public static final int tv_book_reward_more = 0x7f090abc;
	public static final int tv_book_reward_received_gift_coins = 0x7f090abd;
	public static final int tv_book_reward_received_gift_title = 0x7f090abe;
	public static final int tv_book_setting = 0x7f090abf;
	public static final int tv_book_setting_finish_status = 0x7f090ac0;
	public static final int tv_book_setting_prompt = 0x7f090ac1;
	public static final int tv_book_setting_public_status = 0x7f090ac2;
	public static final int tv_book_setting_recommend = 0x7f090ac3;
	public static final int tv_book_setting_score = 0x7f090ac4;
	public static final int tv_book_setting_summary = 0x7f090ac5;
	public static final int tv_book_setting_tips = 0x7f090ac6;
	public static final int tv_book_sign_or_diligent = 0x7f090ac7;
	public static final int tv_book_sign_result_detail = 0x7f090ac8;
	public static final int tv_book_sign_result_msg = 0x7f090ac9;
	public static final int tv_book_sign_verify_sign_submit = 0x7f090aca;
	public static final int tv_book_summary = 0x7f090acb;
	public static final int tv_book_summary_not_setting_flag = 0x7f090acc;
	public static final int tv_book_summary_title = 0x7f090acd;
	public static final int tv_book_tag = 0x7f090ace;
	public static final int tv_book_tag_label = 0x7f090acf;
	public static final int tv_book_tag_not_setting_flag = 0x7f090ad0;
	public static final int tv_book_update_time = 0x7f090ad1;
	public static final int tv_booklist_info = 0x7f090ad2;
	public static final int tv_booklist_name = 0x7f090ad3;
	public static final int tv_booklist_summary = 0x7f090ad4;
	public static final int tv_booklist_title = 0x7f090ad5;
	/**
	 * tv_bookname0 (0x7f090ad6) is far from tv_book_name_0 (0x7f090aa8) because "book_" sorts
	 * before "bookn" and the whole tv_book_ and tv_booklist_ run lies between them. Near
	 * neighbours in name are not near neighbours in value.
	 */
	public static final int tv_bookname0 = 0x7f090ad6;
	public static final int tv_bookshelf_ad_title = 0x7f090ad7;
	public static final int tv_bookshelf_coverflow_empty_view = 0x7f090ad8;
	public static final int tv_bookshelf_downloaded_books = 0x7f090ad9;
	public static final int tv_bookshelf_downloaded_books_tip = 0x7f090ada;
	public static final int tv_bookshelf_favorited_books = 0x7f090adb;
	public static final int tv_bookshelf_msg_tip = 0x7f090adc;
	public static final int tv_bookshelf_recent_read = 0x7f090add;
	public static final int tv_bookshelf_search_none_result = 0x7f090ade;
	public static final int tv_bookshelf_search_result_item_operation_toast = 0x7f090adf;
	public static final int tv_bookshelf_search_submit = 0x7f090ae0;
	public static final int tv_bookshelf_serach = 0x7f090ae1;
	public static final int tv_bookshelf_update_count = 0x7f090ae2;
	public static final int tv_bookshelf_updating_books = 0x7f090ae3;
	public static final int tv_bottom_ad_view_auction = 0x7f090ae4;
	public static final int tv_buy = 0x7f090ae5;
	public static final int tv_buy_button = 0x7f090ae6;
	public static final int tv_buy_more = 0x7f090ae7;
	public static final int tv_buy_svip = 0x7f090ae8;
	public static final int tv_buy_vip = 0x7f090ae9;
	public static final int tv_cancel = 0x7f090aea;
	public static final int tv_cancel_search = 0x7f090aeb;
	public static final int tv_cancel_share_menus = 0x7f090aec;
	public static final int tv_cant_contribute_reason = 0x7f090aed;
	/**
	 * Every value here has 0x7f as its top byte, so its sign bit is clear and the int is positive.
	 * None can equal View.NO_ID, which is -1, so a positive check tells a real id from an unset
	 * one.
	 */
	public static final int tv_cash_out_available_count = 0x7f090aee;
	public static final int tv_cash_out_available_title = 0x7f090aef;
	public static final int tv_cash_out_button = 0x7f090af0;
	public static final int tv_cash_out_detail = 0x7f090af1;
	public static final int tv_cash_out_money = 0x7f090af2;
	public static final int tv_cash_out_money_remain = 0x7f090af3;
	public static final int tv_cash_out_money_success = 0x7f090af4;
	public static final int tv_cash_out_this_time_count = 0x7f090af5;
	public static final int tv_cash_out_this_time_title = 0x7f090af6;
	public static final int tv_cash_out_time_info = 0x7f090af7;
	public static final int tv_cash_out_tips = 0x7f090af8;
	public static final int tv_category_book_count = 0x7f090af9;
	public static final int tv_category_name = 0x7f090afa;
	public static final int tv_category_title = 0x7f090afb;
	public static final int tv_center = 0x7f090afc;
	public static final int tv_chapter_coins = 0x7f090afd;
	public static final int tv_chapter_history_copy = 0x7f090afe;
	public static final int tv_chapter_name = 0x7f090aff;
	public static final int tv_chapter_promot_coins = 0x7f090b00;
	public static final int tv_chapter_title = 0x7f090b01;
	public static final int tv_chat_label1 = 0x7f090b02;
	public static final int tv_chat_label2 = 0x7f090b03;
	public static final int tv_chat_more_list = 0x7f090b04;
	public static final int tv_chat_portlet_search_chater = 0x7f090b05;
	public static final int tv_chater_name = 0x7f090b06;
	public static final int tv_check_text = 0x7f090b07;
	public static final int tv_close = 0x7f090b08;
	public static final int tv_close_comment = 0x7f090b09;
	public static final int tv_club_apply_commit = 0x7f090b0a;
	public static final int tv_club_introduction = 0x7f090b0b;
	public static final int tv_club_logo = 0x7f090b0c;
	public static final int tv_club_members_count = 0x7f090b0d;
	public static final int tv_club_type_name = 0x7f090b0e;
	/**
	 * tv_clubname (0x7f090b0f) comes after the whole tv_club_ group, because 'n' (0x6E) is above
	 * '_' (0x5F) at the eighth character.
	 */
	public static final int tv_clubname = 0x7f090b0f;
	public static final int tv_code = 0x7f090b10;
	public static final int tv_coin_amount = 0x7f090b11;
	public static final int tv_coin_summary = 0x7f090b12;
	public static final int tv_coins = 0x7f090b13;
	public static final int tv_coins_detail = 0x7f090b14;
	public static final int tv_coins_hint = 0x7f090b15;
	public static final int tv_coins_icon = 0x7f090b16;
	public static final int tv_common_item_more_right_label = 0x7f090b17;
	public static final int tv_common_popwin_menu_cancle = 0x7f090b18;
	public static final int tv_common_text_edit_max_length = 0x7f090b19;
	public static final int tv_common_text_edit_surplus_tip = 0x7f090b1a;
	public static final int tv_common_text_edit_top_title = 0x7f090b1b;
	public static final int tv_common_title_bar_title = 0x7f090b1c;
	public static final int tv_complaint = 0x7f090b1d;
	public static final int tv_confirm = 0x7f090b1e;
	public static final int tv_confirm_gift_num = 0x7f090b1f;
	/**
	 * The eight tv_confirm_user_bank_info_ fields run from bank_district to real_name in suffix
	 * order, 0x7f090b20 to 0x7f090b27. Their order and values come from the name sort alone and
	 * carry no information about where the views sit in a layout.
	 */
	public static final int tv_confirm_user_bank_info_bank_district = 0x7f090b20;
	public static final int tv_confirm_user_bank_info_bank_id = 0x7f090b21;
	public static final int tv_confirm_user_bank_info_bank_name = 0x7f090b22;
	public static final int tv_confirm_user_bank_info_bank_owner = 0x7f090b23;
	public static final int tv_confirm_user_bank_info_confirm = 0x7f090b24;
	public static final int tv_confirm_user_bank_info_identity_id = 0x7f090b25;
	public static final int tv_confirm_user_bank_info_phone_number = 0x7f090b26;
	public static final int tv_confirm_user_bank_info_real_name = 0x7f090b27;
	public static final int tv_contact_us = 0x7f090b28;
	public static final int tv_content = 0x7f090b29;
	public static final int tv_continue_create = 0x7f090b2a;
	public static final int tv_contribute_book = 0x7f090b2b;
	public static final int tv_contributor_avatar = 0x7f090b2c;
	public static final int tv_copy_qq_number = 0x7f090b2d;
	public static final int tv_countdown_time = 0x7f090b2e;
	public static final int tv_create_book = 0x7f090b2f;
	public static final int tv_create_book_for_solicit_theme = 0x7f090b30;
	public static final int tv_create_book_seted_tag_one = 0x7f090b31;
	public static final int tv_create_book_summary = 0x7f090b32;
	public static final int tv_create_club = 0x7f090b33;
	public static final int tv_create_time_value = 0x7f090b34;
	public static final int tv_current_coins = 0x7f090b35;
	public static final int tv_current_growth = 0x7f090b36;
	public static final int tv_current_page = 0x7f090b37;
	public static final int tv_current_vip_deadline = 0x7f090b38;
	public static final int tv_custom_select0 = 0x7f090b39;
	public static final int tv_custom_select1 = 0x7f090b3a;
	public static final int tv_custom_select2 = 0x7f090b3b;
	public static final int tv_cut_num = 0x7f090b3c;
	public static final int tv_data_box_comment = 0x7f090b3d;
	public static final int tv_data_box_title = 0x7f090b3e;
	public static final int tv_deduct_amount = 0x7f090b3f;
	public static final int tv_delete_story = 0x7f090b40;
	public static final int tv_desc = 0x7f090b41;
	public static final int tv_description = 0x7f090b42;
	public static final int tv_detail_write_protocal_content = 0x7f090b43;
	/**
	 * tv_diagnose_database_table_cell_value and tv_diagnose_database_table_name (0x7f090b44 and
	 * 0x7f090b45) sort before the tv_diagnose_databse_ pair (0x7f090b46 and 0x7f090b47). The first
	 * difference is 'a' against 's' in the fifth letter of the last word, so a rename or search
	 * must match each spelling as written.
	 */
	public static final int tv_diagnose_database_table_cell_value = 0x7f090b44;
	public static final int tv_diagnose_database_table_name = 0x7f090b45;
	public static final int tv_diagnose_databse_table_colum_title = 0x7f090b46;
	public static final int tv_diagnose_databse_table_column_value = 0x7f090b47;
	public static final int tv_diagnose_upload_recorded_log_size = 0x7f090b48;
	/**
	 * The six tv_dialog_bill_record_ fields follow their suffixes alphabetically: ad, all, award,
	 * content, reward, withdraw. Comparing these ids with == or in a switch works because each is
	 * a distinct primitive constant.
	 */
	public static final int tv_dialog_bill_record_ad = 0x7f090b49;
	public static final int tv_dialog_bill_record_all = 0x7f090b4a;
	public static final int tv_dialog_bill_record_award = 0x7f090b4b;
	public static final int tv_dialog_bill_record_content = 0x7f090b4c;
	public static final int tv_dialog_bill_record_reward = 0x7f090b4d;
	/**
	 * This is the highest value in the class. The 397 fields span 0x7f0909c2 to 0x7f090b4e, and
	 * 0xb4e minus 0x9c2 plus one is also 397, so the span holds exactly one value per field. A new
	 * field placed anywhere in the sort would raise the value of every field after it, ending here
	 * at 0x7f090b4f.
	 */
	public static final int tv_dialog_bill_record_withdraw = 0x7f090b4e;
}
