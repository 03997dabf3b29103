/*
 * Holds 420 named int constants, one per view identifier, so that lookups can name a view instead
 * of writing a raw number. The names are listed in character-code order, with capitals before
 * lowercase letters and digits or capitals before the underscore. The values rise by exactly one
 * down the list, from 0x7f090000 to 0x7f0901a3. The class has no methods, no state and nothing
 * that runs; its only members are public static final fields with constant initializers, so each
 * one is a compile-time constant.
 */
package com.lordalio;

/**
 * Resource identifier constants used to look up views in the layouts.
 */
public final class R$id {
		/**
		 * This is the first and lowest value, 0x7f090000, which logs print in decimal as
		 * 2131296256. Subtracting it from any value here gives that name's position in the list.
		 * For example, btnBack is 0x7f0900c3, and 0xc3 is 195, so it is the 196th constant.
		 */
		public static final int ALT=0x7f090000;
		/**
		 * Each field is a constant expression, so Java copies its value into every class that
		 * reads it and allows it as a switch case label. A changed value therefore reaches other
		 * code only after that code is recompiled.
		 */
		public static final int Backward=0x7f090001;
		public static final int CTRL=0x7f090002;
		public static final int CropOverlayView=0x7f090003;
		public static final int FILL=0x7f090004;
		public static final int FUNCTION=0x7f090005;
		/**
		 * FaceRelativeLayout comes after FUNCTION because the order compares character codes, and
		 * 'U' (0x55) is below 'a' (0x61). A case-insensitive alphabet would reverse these two.
		 */
		public static final int FaceRelativeLayout=0x7f090006;
		public static final int Forward=0x7f090007;
		public static final int ImageView_image=0x7f090008;
		public static final int META=0x7f090009;
		public static final int SHIFT=0x7f09000a;
		public static final int STROKE=0x7f09000b;
		public static final int SYM=0x7f09000c;
		/**
		 * accordion is the first lowercase name, at offset 0x0d, which is 13. It follows the 13
		 * names that start with a capital, because every uppercase code is below every lowercase
		 * one.
		 */
		public static final int accordion=0x7f09000d;
		public static final int accountHeadview=0x7f09000e;
		public static final int account_grade_view=0x7f09000f;
		/**
		 * account_headview (0x7f090010) and accountHeadview (0x7f09000e) are separate ids two
		 * apart. Swapping one for the other looks up a different view, even though the names
		 * differ only by case and an underscore.
		 */
		public static final int account_headview=0x7f090010;
		public static final int account_home_scroll=0x7f090011;
		public static final int account_name_view=0x7f090012;
		public static final int accountview=0x7f090013;
		/**
		 * action0 sorts before action_bar because the digit '0' (0x30) is below the underscore
		 * (0x5f).
		 */
		public static final int action0=0x7f090014;
		public static final int action_bar=0x7f090015;
		public static final int action_bar_activity_content=0x7f090016;
		public static final int action_bar_container=0x7f090017;
		public static final int action_bar_root=0x7f090018;
		public static final int action_bar_spinner=0x7f090019;
		public static final int action_bar_subtitle=0x7f09001a;
		public static final int action_bar_title=0x7f09001b;
		public static final int action_container=0x7f09001c;
		public static final int action_context_bar=0x7f09001d;
		public static final int action_divider=0x7f09001e;
		public static final int action_image=0x7f09001f;
		public static final int action_menu_divider=0x7f090020;
		public static final int action_menu_presenter=0x7f090021;
		public static final int action_mode_bar=0x7f090022;
		public static final int action_mode_bar_stub=0x7f090023;
		public static final int action_mode_close_button=0x7f090024;
		public static final int action_text=0x7f090025;

		/**
		 * actionbar follows action_text rather than preceding it, because the underscore (0x5f)
		 * sorts below 'b' (0x62). The blank line above has no effect: this value, 0x26, follows
		 * 0x25 directly.
		 */
		public static final int actionbar=0x7f090026;
		public static final int actions=0x7f090027;
		public static final int activity_chooser_view_content=0x7f090028;
		/**
		 * adRootView sorts before every ad_ name because 'R' (0x52) is below the underscore.
		 */
		public static final int adRootView=0x7f090029;
		public static final int ad_bootom_view=0x7f09002a;
		public static final int ad_bottom_rootview=0x7f09002b;
		/**
		 * ad_bottom_view (0x2c) and ad_bootom_view (0x2a) differ by one swapped letter, yet they
		 * hold different values. A typo between them compiles without error and names another id.
		 */
		public static final int ad_bottom_view=0x7f09002c;
		public static final int ad_desc=0x7f09002d;
		public static final int ad_detail_btn=0x7f09002e;
		public static final int ad_icon=0x7f09002f;
		public static final int ad_img=0x7f090030;
		public static final int ad_label_play_bar=0x7f090031;
		public static final int ad_logo=0x7f090032;
		public static final int ad_read=0x7f090033;
		public static final int ad_read_big=0x7f090034;
		public static final int ad_root_layout=0x7f090035;
		public static final int ad_view=0x7f090036;
		public static final int adcover=0x7f090037;
		public static final int adcoverroot=0x7f090038;
		public static final int add=0x7f090039;
		public static final int adsubtitle=0x7f09003a;
		public static final int adtitle=0x7f09003b;
		public static final int alertTitle=0x7f09003c;
		/**
		 * Short names such as all, always, auto, async, barrier, beginning, blocking and both have
		 * the same int type as the rest and sit in the same number sequence. Nothing in this class
		 * marks them apart from the other constants.
		 */
		public static final int all=0x7f09003d;
		public static final int always=0x7f09003e;
		public static final int app_icon=0x7f09003f;
		public static final int app_icon_iv=0x7f090040;
		public static final int app_introduce=0x7f090041;
		public static final int app_name=0x7f090042;
		public static final int app_name_tv=0x7f090043;
		public static final int app_store_tv=0x7f090044;
		/**
		 * The twelve appdownloader_ names run from 0x45 to 0x50 with no gaps. This holds only
		 * because their shared prefix sorts them together; any range arithmetic over such a group
		 * depends on these exact positions.
		 */
		public static final int appdownloader_action=0x7f090045;
		public static final int appdownloader_desc=0x7f090046;
		public static final int appdownloader_download_progress=0x7f090047;
		public static final int appdownloader_download_progress_new=0x7f090048;
		public static final int appdownloader_download_size=0x7f090049;
		public static final int appdownloader_download_status=0x7f09004a;
		public static final int appdownloader_download_success=0x7f09004b;
		public static final int appdownloader_download_success_size=0x7f09004c;
		public static final int appdownloader_download_success_status=0x7f09004d;
		public static final int appdownloader_download_text=0x7f09004e;
		public static final int appdownloader_icon=0x7f09004f;
		public static final int appdownloader_root=0x7f090050;
		public static final int async=0x7f090051;
		public static final int auth_book_info=0x7f090052;
		public static final int auth_info=0x7f090053;
		public static final int auther_msg=0x7f090054;
		public static final int auther_name=0x7f090055;
		public static final int author_level_Bar=0x7f090056;
		public static final int auto=0x7f090057;
		public static final int auto_focus=0x7f090058;
		public static final int back=0x7f090059;
		public static final int banner=0x7f09005a;
		public static final int banner_root=0x7f09005b;
		public static final int bar_book_catalog_title=0x7f09005c;
		public static final int bar_forum_thread_edit_multipart_input=0x7f09005d;
		public static final int bar_offical_book_tags_title=0x7f09005e;
		public static final int bar_other_book_tags_title=0x7f09005f;
		public static final int barrageview_book_index=0x7f090060;
		public static final int barrier=0x7f090061;
		public static final int beginning=0x7f090062;
		public static final int bgImageView=0x7f090063;
		public static final int bgLayout=0x7f090064;
		public static final int bg_view=0x7f090065;
		public static final int bind_phone=0x7f090066;
		public static final int bind_qq=0x7f090067;
		public static final int bind_wb=0x7f090068;
		public static final int bind_weixin=0x7f090069;
		/**
		 * The block_ names fill 42 consecutive values, from 0x6a to 0x93. Their order inside the
		 * run follows the same code-point rule, so block_book_setting_tag comes after
		 * block_book_setting_summary.
		 */
		public static final int block_all_function=0x7f09006a;
		public static final int block_book_actionbar=0x7f09006b;
		public static final int block_book_background_big=0x7f09006c;
		public static final int block_book_chapter=0x7f09006d;
		public static final int block_book_cover=0x7f09006e;
		public static final int block_book_grid_delete=0x7f09006f;
		public static final int block_book_grid_tag=0x7f090070;
		public static final int block_book_join_energy_plan=0x7f090071;
		public static final int block_book_offical_tags=0x7f090072;
		public static final int block_book_other_tags=0x7f090073;
		public static final int block_book_setting_category=0x7f090074;
		public static final int block_book_setting_finish=0x7f090075;
		public static final int block_book_setting_magnum_opus=0x7f090076;
		public static final int block_book_setting_public=0x7f090077;
		public static final int block_book_setting_recommend=0x7f090078;
		public static final int block_book_setting_summary=0x7f090079;
		public static final int block_book_setting_tag=0x7f09007a;
		public static final int block_chapter_icons=0x7f09007b;
		public static final int block_create_book_summary_setting=0x7f09007c;
		public static final int block_create_book_tag_setting=0x7f09007d;
		public static final int block_diary_actionbar=0x7f09007e;
		public static final int block_feed_msg_icon=0x7f09007f;
		public static final int block_finished=0x7f090080;
		public static final int block_follow_recommend_bottom_bar=0x7f090081;
		public static final int block_follow_recommend_top_bar=0x7f090082;
		public static final int block_forum_thread_floor_num=0x7f090083;
		public static final int block_general_search_history_title=0x7f090084;
		public static final int block_join_in_energy_value_plan=0x7f090085;
		public static final int block_literature_club_books_top_bar=0x7f090086;
		public static final int block_literature_club_detail_bottom_button=0x7f090087;
		public static final int block_literature_club_home_no_network=0x7f090088;
		public static final int block_my_conis_bg=0x7f090089;
		public static final int block_not_finished=0x7f09008a;
		public static final int block_notice=0x7f09008b;
		public static final int block_preference_setting_content=0x7f09008c;
		public static final int block_preference_setting_man=0x7f09008d;
		public static final int block_preference_setting_sex=0x7f09008e;
		public static final int block_preference_setting_woman=0x7f09008f;
		public static final int block_replenish_book_summary_setting=0x7f090090;
		public static final int block_replenish_book_tag_setting=0x7f090091;
		public static final int block_story_actionbar=0x7f090092;
		public static final int block_write_book_name=0x7f090093;
		public static final int blocking=0x7f090094;
		public static final int board_information_tip=0x7f090095;
		/**
		 * The book_ names span 0x96 to 0xb2. Forms written without the underscore, such as
		 * booklist, bookname and books, come only after the whole run.
		 */
		public static final int book_author_birthday_view=0x7f090096;
		public static final int book_author_name=0x7f090097;
		public static final int book_category_item_view=0x7f090098;
		public static final int book_cover=0x7f090099;
		public static final int book_cover_bg_root_view=0x7f09009a;
		public static final int book_end_account_headview=0x7f09009b;
		public static final int book_end_author_introduce=0x7f09009c;
		public static final int book_end_author_name=0x7f09009d;
		public static final int book_end_finish_status=0x7f09009e;
		public static final int book_feed_des=0x7f09009f;
		public static final int book_index_ad_img=0x7f0900a0;
		public static final int book_index_ad_root_layout=0x7f0900a1;
		public static final int book_index_author_birthday=0x7f0900a2;
		public static final int book_index_author_birthday_button=0x7f0900a3;
		public static final int book_index_author_birthday_close=0x7f0900a4;
		public static final int book_index_author_birthday_view=0x7f0900a5;
		public static final int book_index_author_name_view=0x7f0900a6;
		public static final int book_index_catalog_view=0x7f0900a7;
		public static final int book_info_back=0x7f0900a8;
		public static final int book_info_text=0x7f0900a9;
		public static final int book_info_title_area=0x7f0900aa;
		public static final int book_input_txt=0x7f0900ab;
		public static final int book_intr=0x7f0900ac;
		public static final int book_layout=0x7f0900ad;
		/**
		 * book_name (0x7f0900ae) is a different id from bookname (0x7f0900b4) and from
		 * book_name_txt (0x7f0900af). Each must be used exactly as spelled.
		 */
		public static final int book_name=0x7f0900ae;
		public static final int book_name_txt=0x7f0900af;
		public static final int book_reward_account_info_rootview=0x7f0900b0;
		public static final int book_reward_account_info_whiteview=0x7f0900b1;
		public static final int book_signe=0x7f0900b2;
		public static final int booklist=0x7f0900b3;
		public static final int bookname=0x7f0900b4;
		public static final int books=0x7f0900b5;
		public static final int bookself_content=0x7f0900b6;
		public static final int bookself_scroll=0x7f0900b7;
		public static final int bookstatus=0x7f0900b8;
		public static final int both=0x7f0900b9;
		public static final int bottom=0x7f0900ba;
		/**
		 * bottomLayout (0xbb) and bottom_layout (0xbc) are adjacent but distinct values.
		 * Off-by-one confusion between them is easy because the names differ only by case and an
		 * underscore.
		 */
		public static final int bottomLayout=0x7f0900bb;
		public static final int bottom_layout=0x7f0900bc;
		public static final int btm_lin=0x7f0900bd;
		/**
		 * btn comes first among all btn names, at 0xbe, because a name that is a prefix of another
		 * sorts before it.
		 */
		public static final int btn=0x7f0900be;
		public static final int btnAacountinfo=0x7f0900bf;
		public static final int btnAddress=0x7f0900c0;
		public static final int btnAuth=0x7f0900c1;
		public static final int btnAuthInfo=0x7f0900c2;
		/**
		 * btnBack is 0x7f0900c3, while btn_back further down is 0x7f0900da. They name two
		 * different views despite the similar spelling.
		 */
		public static final int btnBack=0x7f0900c3;
		public static final int btnBirthday=0x7f0900c4;
		public static final int btnCamare=0x7f0900c5;
		public static final int btnEmail=0x7f0900c6;
		public static final int btnGender=0x7f0900c7;
		public static final int btnNickName=0x7f0900c8;
		public static final int btnQQNumber=0x7f0900c9;

		/**
		 * The values carry on from btnQQNumber (0xc9) to 0xca here, so the blank line above does
		 * not open a new range.
		 */
		public static final int btnRealName=0x7f0900ca;
		public static final int btnRecommend=0x7f0900cb;
		public static final int btnStatusInfo=0x7f0900cc;
		public static final int btnTelphone=0x7f0900cd;
		/**
		 * The btn_ names start at 0xce, just after btnTelphone (0xcd), and continue to the last
		 * constant at 0x1a3. That makes 214 consecutive values, because capital letters after btn
		 * sort below the underscore.
		 */
		public static final int btn_about_back=0x7f0900ce;
		public static final int btn_activity=0x7f0900cf;
		public static final int btn_add_image_annotation=0x7f0900d0;
		public static final int btn_album_image_preview_finished=0x7f0900d1;
		public static final int btn_album_image_wall_back=0x7f0900d2;
		public static final int btn_album_image_wall_cancle=0x7f0900d3;
		public static final int btn_album_image_wall_finish=0x7f0900d4;
		public static final int btn_album_image_wall_preview=0x7f0900d5;
		public static final int btn_all=0x7f0900d6;
		public static final int btn_all_withdraw_back=0x7f0900d7;
		public static final int btn_all_withdraw_protocol_confirm=0x7f0900d8;
		public static final int btn_author=0x7f0900d9;
		/**
		 * btn_back is one generic back-button id. Many screens have their own, such as
		 * btn_about_back and btn_book_catalog_back, and each holds a separate value.
		 */
		public static final int btn_back=0x7f0900da;
		public static final int btn_back_reward_gift=0x7f0900db;
		public static final int btn_back_scene_page=0x7f0900dc;
		public static final int btn_back_set_book_name=0x7f0900dd;
		public static final int btn_bill_records_back=0x7f0900de;
		public static final int btn_book_catalog_back=0x7f0900df;
		public static final int btn_book_catalog_offline_download=0x7f0900e0;
		public static final int btn_book_catalog_order_type=0x7f0900e1;
		public static final int btn_book_create_back=0x7f0900e2;
		public static final int btn_book_end_comment=0x7f0900e3;
		public static final int btn_book_end_favorite=0x7f0900e4;
		public static final int btn_book_end_reward=0x7f0900e5;
		public static final int btn_book_end_share=0x7f0900e6;
		public static final int btn_book_favorite_users_back=0x7f0900e7;
		public static final int btn_book_index_all_comments=0x7f0900e8;
		public static final int btn_book_index_back=0x7f0900e9;
		public static final int btn_book_index_barrage=0x7f0900ea;
		public static final int btn_book_index_catelog=0x7f0900eb;
		public static final int btn_book_index_favor_top=0x7f0900ec;
		public static final int btn_book_index_share=0x7f0900ed;
		public static final int btn_book_index_start_read=0x7f0900ee;
		public static final int btn_book_index_start_read_top=0x7f0900ef;
		public static final int btn_book_pumpkin_more_contributors=0x7f0900f0;
		public static final int btn_book_reward_summary_empty_reward=0x7f0900f1;
		public static final int btn_book_reward_summary_more_contributors=0x7f0900f2;
		public static final int btn_books_sort_by_choice=0x7f0900f3;
		public static final int btn_books_sort_by_heat=0x7f0900f4;
		public static final int btn_books_sort_by_time=0x7f0900f5;
		public static final int btn_bookshelf_search_back=0x7f0900f6;
		public static final int btn_bookshelf_search_clear_keyword=0x7f0900f7;
		public static final int btn_cancle_write_choose_book_for_chapter=0x7f0900f8;
		public static final int btn_chat_send_msg=0x7f0900f9;
		public static final int btn_choose_role_back=0x7f0900fa;
		public static final int btn_club_apply_join_back=0x7f0900fb;
		public static final int btn_club_choose_year_back=0x7f0900fc;
		public static final int btn_coment_revert_emoticon_panel=0x7f0900fd;
		public static final int btn_comment_revert_list_back=0x7f0900fe;
		public static final int btn_comment_revert_list_complaint=0x7f0900ff;
		public static final int btn_comment_revert_list_operation=0x7f090100;
		public static final int btn_comment_revert_submit=0x7f090101;
		public static final int btn_common_text_edit_back=0x7f090102;
		public static final int btn_common_text_edit_finish=0x7f090103;
		public static final int btn_common_title_bar_back=0x7f090104;
		public static final int btn_confirm_user_bank_info_back=0x7f090105;
		public static final int btn_consume_grade=0x7f090106;
		public static final int btn_contribute=0x7f090107;
		public static final int btn_conversation_add_black=0x7f090108;
		public static final int btn_conversation_complaint=0x7f090109;
		public static final int btn_conversation_delete_record=0x7f09010a;
		public static final int btn_conversation_look_user_home=0x7f09010b;
		public static final int btn_create_book_start_write=0x7f09010c;
		public static final int btn_create_club_back=0x7f09010d;
		public static final int btn_crop_back=0x7f09010e;
		public static final int btn_crop_sure=0x7f09010f;
		public static final int btn_diagnose_database_table_data_back=0x7f090110;
		public static final int btn_diagnose_database_table_record_detail_back=0x7f090111;
		public static final int btn_diagnose_database_tables_back=0x7f090112;
		/**
		 * Names carry their spelling as written, such as btn_konw_web_login_memo and
		 * btn_intput_user_bank_info_back. Any code that refers to them must match these exact
		 * identifiers.
		 */
		public static final int btn_discover_segment_item_arrow=0x7f090113;
		public static final int btn_exit_annotation=0x7f090114;
		public static final int btn_exit_login=0x7f090115;
		public static final int btn_face=0x7f090116;
		public static final int btn_faq_back=0x7f090117;
		public static final int btn_faq_detail_back=0x7f090118;
		public static final int btn_faq_detail_online_feedback=0x7f090119;
		public static final int btn_faq_detail_online_feedback_red_point=0x7f09011a;
		public static final int btn_faq_online_feedback=0x7f09011b;
		public static final int btn_favorited_books_offline_chose=0x7f09011c;
		public static final int btn_finish_write_choose_book_for_chapter=0x7f09011d;
		public static final int btn_fire_signed=0x7f09011e;
		public static final int btn_follow_recommend_finish=0x7f09011f;
		public static final int btn_forget_password=0x7f090120;
		public static final int btn_forum_board_information_back=0x7f090121;
		public static final int btn_forum_choose_board_back=0x7f090122;
		public static final int btn_forum_choose_book_back=0x7f090123;
		public static final int btn_forum_choose_book_search=0x7f090124;
		public static final int btn_forum_my_posts_back=0x7f090125;
		public static final int btn_forum_new_revert=0x7f090126;
		public static final int btn_forum_only_essence=0x7f090127;
		public static final int btn_forum_portlet_back=0x7f090128;
		public static final int btn_forum_portlet_thread_edit=0x7f090129;
		public static final int btn_forum_thread_edit_back=0x7f09012a;
		public static final int btn_forum_thread_edit_publish=0x7f09012b;
		public static final int btn_function_guide_close=0x7f09012c;
		public static final int btn_function_guide_enter=0x7f09012d;
		public static final int btn_general_search_clear=0x7f09012e;
		public static final int btn_goto_recharge=0x7f09012f;
		public static final int btn_inspect_user_bank_info_back=0x7f090130;
		public static final int btn_intput_user_bank_info_back=0x7f090131;
		public static final int btn_intput_user_information_back=0x7f090132;
		public static final int btn_konw_web_login_memo=0x7f090133;
		public static final int btn_leave_msg_revert=0x7f090134;
		public static final int btn_leave_msg_revert_emoticon=0x7f090135;
		public static final int btn_leave_msg_revert_send=0x7f090136;
		public static final int btn_licence=0x7f090137;
		public static final int btn_list=0x7f090138;
		/**
		 * The eleven btn_literature_club_ names take 0x139 through 0x143 in code-point order. For
		 * example, add_manager_back comes before agree_apply because 'd' is below 'g'.
		 */
		public static final int btn_literature_club_add_manager_back=0x7f090139;
		public static final int btn_literature_club_agree_apply=0x7f09013a;
		public static final int btn_literature_club_apply_audit_back=0x7f09013b;
		public static final int btn_literature_club_books_back=0x7f09013c;
		public static final int btn_literature_club_home_apply_join=0x7f09013d;
		public static final int btn_literature_club_home_back=0x7f09013e;
		public static final int btn_literature_club_info_action=0x7f09013f;
		public static final int btn_literature_club_info_back=0x7f090140;
		public static final int btn_literature_club_members_back=0x7f090141;
		public static final int btn_literature_club_reject_apply=0x7f090142;
		public static final int btn_literature_club_save_two_dimension_code=0x7f090143;
		public static final int btn_love_animation=0x7f090144;
		public static final int btn_memo_web_login=0x7f090145;
		public static final int btn_modify_bankcard_back=0x7f090146;
		public static final int btn_modify_book_name_finish=0x7f090147;
		public static final int btn_modify_nickname_or_bookname_back=0x7f090148;
		public static final int btn_offical_tags_collapse=0x7f090149;
		public static final int btn_ok=0x7f09014a;
		public static final int btn_onlinesign_back=0x7f09014b;
		public static final int btn_onlinesign_close=0x7f09014c;
		public static final int btn_other_tags_collapse=0x7f09014d;
		public static final int btn_payment_finished_continue=0x7f09014e;
		public static final int btn_payment_finished_tips=0x7f09014f;
		public static final int btn_payment_result_back=0x7f090150;
		public static final int btn_payment_submit=0x7f090151;
		public static final int btn_phone=0x7f090152;
		public static final int btn_pumpkin_history_back=0x7f090153;
		public static final int btn_pumpkin_introduce_back=0x7f090154;
		public static final int btn_push=0x7f090155;
		public static final int btn_push_setting_back=0x7f090156;
		public static final int btn_qrcode_login_cancle=0x7f090157;
		public static final int btn_qrcode_login_sure=0x7f090158;
		public static final int btn_qrcode_scan_back=0x7f090159;
		public static final int btn_quit_web_login=0x7f09015a;
		public static final int btn_read_index_back=0x7f09015b;
		public static final int btn_read_menu_brightness_system=0x7f09015c;
		public static final int btn_read_menu_enlarge_font_size=0x7f09015d;
		public static final int btn_read_menu_reduce_font_size=0x7f09015e;
		public static final int btn_reader_preview_close=0x7f09015f;
		public static final int btn_real_name_commit=0x7f090160;
		public static final int btn_recent_read_delete_selecte_items=0x7f090161;
		public static final int btn_recent_read_toggle_selecte_all=0x7f090162;
		public static final int btn_recommend=0x7f090163;
		public static final int btn_refresh=0x7f090164;
		public static final int btn_register=0x7f090165;
		public static final int btn_remove_image=0x7f090166;
		public static final int btn_remuneration_description_back=0x7f090167;
		public static final int btn_renewable=0x7f090168;
		public static final int btn_replace_image=0x7f090169;
		public static final int btn_replenish_next_to_share=0x7f09016a;
		public static final int btn_reply_squre_comment=0x7f09016b;
		public static final int btn_report=0x7f09016c;
		public static final int btn_reward=0x7f09016d;
		public static final int btn_reward_book_summon_gift=0x7f09016e;
		public static final int btn_reward_failed_retry=0x7f09016f;
		public static final int btn_reward_mask_approve=0x7f090170;
		public static final int btn_save=0x7f090171;
		public static final int btn_save_chat_image=0x7f090172;
		public static final int btn_save_read_image=0x7f090173;
		public static final int btn_search=0x7f090174;
		public static final int btn_search_all_usrs_back=0x7f090175;
		public static final int btn_search_school_back=0x7f090176;
		public static final int btn_send_gift=0x7f090177;
		public static final int btn_send_reward=0x7f090178;
		public static final int btn_send_vip_gift_close=0x7f090179;
		public static final int btn_set_now=0x7f09017a;
		public static final int btn_setting_back=0x7f09017b;
		/**
		 * The values strictly increase down the list, so no two names share one. Comparing an id
		 * with == against these constants therefore matches at most one name; here horizontal is
		 * 0x17c and vertical is 0x17d.
		 */
		public static final int btn_setting_reading_pager_horizontal=0x7f09017c;
		public static final int btn_setting_reading_pager_vertical=0x7f09017d;
		public static final int btn_share=0x7f09017e;
		public static final int btn_share_cancal=0x7f09017f;
		public static final int btn_share_reward_gift=0x7f090180;
		public static final int btn_share_submit=0x7f090181;
		public static final int btn_show_reward_detail=0x7f090182;
		public static final int btn_signing=0x7f090183;
		public static final int btn_silvercoins_detail_back=0x7f090184;
		public static final int btn_sort=0x7f090185;
		public static final int btn_start_read=0x7f090186;
		public static final int btn_story_setting_delete=0x7f090187;
		public static final int btn_subscribe_tag=0x7f090188;
		public static final int btn_thread_like=0x7f090189;
		public static final int btn_thread_post_count=0x7f09018a;
		public static final int btn_thread_share=0x7f09018b;
		public static final int btn_user_agreement_back=0x7f09018c;
		public static final int btn_user_coin_back=0x7f09018d;
		/**
		 * btn_user_coin_buy_now (0x18e) sorts after btn_user_coin_back (0x18d) because 'u' is
		 * above 'a' at the first differing character.
		 */
		public static final int btn_user_coin_buy_now=0x7f09018e;
		public static final int btn_user_coin_detail_back=0x7f09018f;
		public static final int btn_user_coin_details=0x7f090190;
		public static final int btn_user_coin_recharge_continue=0x7f090191;
		public static final int btn_user_decompose_back=0x7f090192;
		public static final int btn_user_friend_feed_back=0x7f090193;
		public static final int btn_user_friend_feed_to_find_friend=0x7f090194;
		public static final int btn_user_friend_feed_to_login=0x7f090195;
		public static final int btn_user_friend_feed_to_register=0x7f090196;
		public static final int btn_user_guarded_list_back=0x7f090197;
		public static final int btn_user_income_back=0x7f090198;
		public static final int btn_user_income_bank=0x7f090199;
		public static final int btn_user_income_detail_back=0x7f09019a;
		public static final int btn_user_level_back=0x7f09019b;
		public static final int btn_user_profile_edit_back=0x7f09019c;
		public static final int btn_user_profile_edit_submit=0x7f09019d;
		public static final int btn_user_reward_income_list_back=0x7f09019e;
		public static final int btn_user_withdraw_detail_back=0x7f09019f;
		public static final int btn_vip_pay=0x7f0901a0;
		public static final int btn_vip_pay_agree=0x7f0901a1;
		public static final int btn_withdraw_amount_detail_back=0x7f0901a2;
		/**
		 * This is the largest value, 0x7f0901a3, or 2131296675 in decimal, which is 419 above ALT.
		 * Together the 420 constants cover the range 2131296256 to 2131296675 with no gaps, and
		 * all of them are positive and well inside the int range.
		 */
		public static final int btn_write_assistant_asyn=0x7f0901a3;
	
}
