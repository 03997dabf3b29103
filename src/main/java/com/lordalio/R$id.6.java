/*
 * Declares 367 named int identifiers, all prefixed tv_, as public static final fields of a class
 * with no methods or other state. Names follow plain ASCII order: uppercase sorts before
 * lowercase, a digit sorts before an underscore, and a name sorts just before any longer name it
 * begins. Values rise by exactly one down that order, from 0x7f090b4f to 0x7f090cbd, so each value
 * fixes its field's place in the list. Each field is a compile-time constant, so its number is
 * copied into every class that reads it when that class is compiled.
 */
package com.lordalio;

/**
 * Being final, the class cannot be subclassed. With no constructor written, Java still supplies a
 * public no-argument one, but an instance would hold nothing because every member is static, so
 * the fields are read through the class name.
 */
public final class R$id {
	/**
	 * The table starts here at 0x7f090b4f, which is 2131299151 in decimal and positive as an int
	 * because the top byte 0x7f is below 0x80. Adding a name in the middle while keeping the
	 * one-step run would shift the value of every field after it by one.
	 */
	public static final int tv_dialog_cancel=0x7f090b4f;
	public static final int tv_dialog_choose_bank_cancel=0x7f090b50;
	public static final int tv_dialog_choose_bank_district_cancel=0x7f090b51;
	public static final int tv_dialog_choose_bank_district_ok=0x7f090b52;
	public static final int tv_dialog_choose_bank_ok=0x7f090b53;
	/**
	 * All values in this class are distinct compile-time constants, so any set of them can serve
	 * as case labels in one switch without a duplicate-label compile error. Such a switch inlines
	 * the numbers at its own compile time, so after a value here changes it still matches the old
	 * number until its class is recompiled.
	 */
	public static final int tv_dialog_confirm=0x7f090b54;
	public static final int tv_dialog_msg_content=0x7f090b55;
	public static final int tv_dialog_next=0x7f090b56;
	public static final int tv_dialog_title=0x7f090b57;
	public static final int tv_dialog_waiting=0x7f090b58;
	public static final int tv_diary_read=0x7f090b59;
	public static final int tv_diligent_apply_button=0x7f090b5a;
	public static final int tv_diligent_apply_today_data=0x7f090b5b;
	public static final int tv_diligent_condition=0x7f090b5c;
	/**
	 * The three tv_display_ club fields sort by their third word, entity, online, ty, giving
	 * 0x7f090b5d, 0x7f090b5e and 0x7f090b5f in that order.
	 */
	public static final int tv_display_entity_club=0x7f090b5d;
	public static final int tv_display_online_club=0x7f090b5e;
	public static final int tv_display_ty_club=0x7f090b5f;
	public static final int tv_divider_sign_or_diligent=0x7f090b60;
	public static final int tv_download_guardian_agreement=0x7f090b61;
	public static final int tv_download_sign_agreement=0x7f090b62;
	public static final int tv_edit_book_name_intro=0x7f090b63;
	public static final int tv_edit_book_outline_index_demo=0x7f090b64;
	public static final int tv_edit_book_outline_index_save=0x7f090b65;
	public static final int tv_edit_book_outline_wordcount=0x7f090b66;
	public static final int tv_edit_scene_order_value=0x7f090b67;
	public static final int tv_edit_scene_publish=0x7f090b68;
	public static final int tv_emoji_name=0x7f090b69;
	public static final int tv_empty_text=0x7f090b6a;
	public static final int tv_energy_count=0x7f090b6b;
	public static final int tv_energy_value_plan=0x7f090b6c;
	public static final int tv_enrolled_year=0x7f090b6d;
	/**
	 * Names are case-sensitive and compared character by character: tv_exchangeAccount
	 * (0x7f090b6e) sits before tv_expiredate (0x7f090b6f) because they first differ at c versus p,
	 * so the capital A later in the name never comes into play.
	 */
	public static final int tv_exchangeAccount=0x7f090b6e;
	public static final int tv_expiredate=0x7f090b6f;
	/**
	 * A name sorts directly before its own extensions, so tv_fans takes 0x7f090b70 and
	 * tv_fans_count takes the next value, 0x7f090b71.
	 */
	public static final int tv_fans=0x7f090b70;
	public static final int tv_fans_count=0x7f090b71;
	public static final int tv_faq_description=0x7f090b72;
	public static final int tv_faq_detail_answer=0x7f090b73;
	public static final int tv_faq_detail_description=0x7f090b74;
	public static final int tv_faq_online_feedback_red_point=0x7f090b75;
	public static final int tv_favorited_books_offline_done_tip=0x7f090b76;
	public static final int tv_favorited_delete=0x7f090b77;
	public static final int tv_favorited_updating_operation_done_toast=0x7f090b78;
	/**
	 * The two feed groups do not mirror each other: tv_feed_msg_ has body, not_read_flag, time and
	 * title, while tv_feed_system_msg_ has only body, not_read_flag and time. As a result
	 * feed_msg_body at 0x7f090b79 and feed_system_msg_body at 0x7f090b7d are four apart, the size
	 * of the tv_feed_msg_ group.
	 */
	public static final int tv_feed_msg_body=0x7f090b79;
	public static final int tv_feed_msg_not_read_flag=0x7f090b7a;
	public static final int tv_feed_msg_time=0x7f090b7b;
	public static final int tv_feed_msg_title=0x7f090b7c;
	public static final int tv_feed_system_msg_body=0x7f090b7d;
	public static final int tv_feed_system_msg_not_read_flag=0x7f090b7e;
	public static final int tv_feed_system_msg_time=0x7f090b7f;
	public static final int tv_find_more_txt=0x7f090b80;
	/**
	 * An underscore (0x5f) sorts below a lowercase s (0x73), so tv_follow_count at 0x7f090b81
	 * comes before tv_follows at 0x7f090b82 even though follows is the shorter name.
	 */
	public static final int tv_follow_count=0x7f090b81;
	public static final int tv_follows=0x7f090b82;
	public static final int tv_follows_result=0x7f090b83;
	public static final int tv_forum_board_info_manage=0x7f090b84;
	public static final int tv_forum_board_infomation_moderator_name=0x7f090b85;
	public static final int tv_forum_board_introduce=0x7f090b86;
	public static final int tv_forum_board_thread=0x7f090b87;
	public static final int tv_forum_board_thread_Info_introduce_edit=0x7f090b88;
	public static final int tv_forum_board_thread_count=0x7f090b89;
	public static final int tv_forum_board_thread_empty=0x7f090b8a;
	public static final int tv_forum_board_thread_host_information=0x7f090b8b;
	public static final int tv_forum_board_thread_host_information_count=0x7f090b8c;
	public static final int tv_forum_board_thread_info_introduce=0x7f090b8d;
	public static final int tv_forum_board_thread_name=0x7f090b8e;
	public static final int tv_forum_choose_board_name=0x7f090b8f;
	public static final int tv_forum_input_action_bar_book_count=0x7f090b90;
	public static final int tv_forum_input_action_bar_picture_count=0x7f090b91;
	public static final int tv_forum_my_posts_praise=0x7f090b92;
	public static final int tv_forum_my_posts_publish=0x7f090b93;
	public static final int tv_forum_my_posts_reply=0x7f090b94;
	public static final int tv_forum_portlet_board_sort_type=0x7f090b95;
	public static final int tv_forum_publish=0x7f090b96;
	public static final int tv_forum_thread_bord_title=0x7f090b97;
	public static final int tv_forum_thread_comments=0x7f090b98;
	public static final int tv_forum_thread_content=0x7f090b99;
	public static final int tv_forum_thread_detail_author_name=0x7f090b9a;
	public static final int tv_forum_thread_detail_book_author=0x7f090b9b;
	public static final int tv_forum_thread_detail_book_name=0x7f090b9c;
	public static final int tv_forum_thread_detail_book_statistic_info=0x7f090b9d;
	public static final int tv_forum_thread_detail_content=0x7f090b9e;
	public static final int tv_forum_thread_detail_from_board=0x7f090b9f;
	public static final int tv_forum_thread_detail_label_from=0x7f090ba0;
	public static final int tv_forum_thread_detail_time=0x7f090ba1;
	public static final int tv_forum_thread_detail_title=0x7f090ba2;
	public static final int tv_forum_thread_edit_choose_board=0x7f090ba3;
	public static final int tv_forum_thread_edit_chose_book_author=0x7f090ba4;
	public static final int tv_forum_thread_edit_chose_book_name=0x7f090ba5;
	public static final int tv_forum_thread_edit_chose_book_statistic_info=0x7f090ba6;
	public static final int tv_forum_thread_edit_title=0x7f090ba7;
	public static final int tv_forum_thread_floor_num=0x7f090ba8;
	public static final int tv_forum_thread_imgCount=0x7f090ba9;
	public static final int tv_forum_thread_multipart_count_limit_tip=0x7f090baa;
	public static final int tv_forum_thread_name=0x7f090bab;
	public static final int tv_forum_thread_post=0x7f090bac;
	public static final int tv_forum_thread_praise=0x7f090bad;
	public static final int tv_forum_thread_publish_time=0x7f090bae;
	public static final int tv_forum_thread_time=0x7f090baf;
	public static final int tv_forum_thread_title=0x7f090bb0;
	/**
	 * tv_fragment_ sorts after every tv_forum_ field because r is above o at the word's second
	 * letter, and tv_friend_name follows it since a is below i.
	 */
	public static final int tv_fragment_mysilvercoins_count=0x7f090bb1;
	public static final int tv_fragment_vip_grow_all_writer_vip_privilege=0x7f090bb2;
	public static final int tv_friend_name=0x7f090bb3;
	public static final int tv_full_diy=0x7f090bb4;
	public static final int tv_general_search_history_title=0x7f090bb5;
	public static final int tv_gesture_hint=0x7f090bb6;
	public static final int tv_get_coins=0x7f090bb7;
	public static final int tv_get_coins_title=0x7f090bb8;
	public static final int tv_get_more=0x7f090bb9;
	public static final int tv_get_records=0x7f090bba;
	public static final int tv_get_sms_code=0x7f090bbb;
	public static final int tv_gold_num=0x7f090bbc;
	public static final int tv_good_story_daily_title_date=0x7f090bbd;
	public static final int tv_good_story_daily_title_month=0x7f090bbe;
	public static final int tv_goto_charge=0x7f090bbf;
	public static final int tv_grow_rule_desc=0x7f090bc0;
	public static final int tv_grow_rule_subhead=0x7f090bc1;
	public static final int tv_grow_rule_value=0x7f090bc2;
	public static final int tv_guard_continue=0x7f090bc3;
	public static final int tv_guard_quit=0x7f090bc4;
	public static final int tv_guard_quit_time=0x7f090bc5;
	public static final int tv_guard_sum=0x7f090bc6;
	public static final int tv_guardian_identity_img=0x7f090bc7;
	public static final int tv_guide_login_des=0x7f090bc8;
	public static final int tv_guide_login_title=0x7f090bc9;
	public static final int tv_hint=0x7f090bca;
	public static final int tv_history_income_title=0x7f090bcb;
	public static final int tv_history_income_total=0x7f090bcc;
	public static final int tv_history_keyword=0x7f090bcd;
	public static final int tv_history_title=0x7f090bce;
	public static final int tv_home_index_search=0x7f090bcf;
	public static final int tv_home_portlet_login=0x7f090bd0;
	public static final int tv_home_portlet_more=0x7f090bd1;
	/**
	 * The tv_homepage_contribute_ group spans 0x7f090bd2 through 0x7f090be7. start_day and
	 * start_hour precede summary because t sorts below u, and the four tab groups follow summary
	 * because s sorts below t.
	 */
	public static final int tv_homepage_contribute_create=0x7f090bd2;
	public static final int tv_homepage_contribute_left=0x7f090bd3;
	public static final int tv_homepage_contribute_more_books=0x7f090bd4;
	public static final int tv_homepage_contribute_passed_count=0x7f090bd5;
	public static final int tv_homepage_contribute_recruit_count=0x7f090bd6;
	public static final int tv_homepage_contribute_rule=0x7f090bd7;
	public static final int tv_homepage_contribute_start_day=0x7f090bd8;
	public static final int tv_homepage_contribute_start_hour=0x7f090bd9;
	public static final int tv_homepage_contribute_summary=0x7f090bda;
	/**
	 * Each tab number has exactly three fields, day, hour and state, already in ASCII order, so
	 * matching fields of neighbouring tabs are three apart. tab1_day is 0x7f090bdb, tab2_day
	 * 0x7f090bde, tab3_day 0x7f090be1 and tab4_day 0x7f090be4, so tabN_day equals 0x7f090bdb + 3 ×
	 * (N − 1). Any arithmetic built on that stride holds only while each tab keeps exactly these
	 * three names.
	 */
	public static final int tv_homepage_contribute_tab1_day=0x7f090bdb;
	public static final int tv_homepage_contribute_tab1_hour=0x7f090bdc;
	public static final int tv_homepage_contribute_tab1_state=0x7f090bdd;
	public static final int tv_homepage_contribute_tab2_day=0x7f090bde;
	public static final int tv_homepage_contribute_tab2_hour=0x7f090bdf;
	public static final int tv_homepage_contribute_tab2_state=0x7f090be0;
	public static final int tv_homepage_contribute_tab3_day=0x7f090be1;
	public static final int tv_homepage_contribute_tab3_hour=0x7f090be2;
	public static final int tv_homepage_contribute_tab3_state=0x7f090be3;
	public static final int tv_homepage_contribute_tab4_day=0x7f090be4;
	public static final int tv_homepage_contribute_tab4_hour=0x7f090be5;
	public static final int tv_homepage_contribute_tab4_state=0x7f090be6;
	public static final int tv_homepage_contribute_unlogin=0x7f090be7;
	public static final int tv_hot_author_biggie_focus_relation=0x7f090be8;
	public static final int tv_hot_author_biggie_introduce=0x7f090be9;
	public static final int tv_hot_author_biggie_magnum_opus=0x7f090bea;
	public static final int tv_hot_author_more_biggie=0x7f090beb;
	public static final int tv_hotword=0x7f090bec;
	public static final int tv_i_know=0x7f090bed;
	public static final int tv_icon_add_recommend=0x7f090bee;
	public static final int tv_identity_info=0x7f090bef;
	/**
	 * The numbered idol names run from tv_idol_name_1 to tv_idol_name_5 at 0x7f090bf1 to
	 * 0x7f090bf5. tv_idol_name_N therefore equals 0x7f090bf0 + N, where 0x7f090bf0 is the
	 * unsuffixed tv_idol_name itself.
	 */
	public static final int tv_idol_name=0x7f090bf0;
	public static final int tv_idol_name_1=0x7f090bf1;
	public static final int tv_idol_name_2=0x7f090bf2;
	public static final int tv_idol_name_3=0x7f090bf3;
	public static final int tv_idol_name_4=0x7f090bf4;
	public static final int tv_idol_name_5=0x7f090bf5;
	/**
	 * The rank fields differ from the name fields. There is no tv_idol_rank_1, and the unsuffixed
	 * tv_idol_rank takes 0x7f090bf6. tv_idol_rank_N equals 0x7f090bf5 + N only for N from 2 to 5;
	 * for example, tv_idol_rank_3 is 0x7f090bf5 + 3 = 0x7f090bf8.
	 */
	public static final int tv_idol_rank=0x7f090bf6;
	public static final int tv_idol_rank_2=0x7f090bf7;
	public static final int tv_idol_rank_3=0x7f090bf8;
	public static final int tv_idol_rank_4=0x7f090bf9;
	public static final int tv_idol_rank_5=0x7f090bfa;
	public static final int tv_image_setting_desc=0x7f090bfb;
	public static final int tv_image_setting_title=0x7f090bfc;
	public static final int tv_income_left=0x7f090bfd;
	public static final int tv_info=0x7f090bfe;
	public static final int tv_inform_bookname=0x7f090bff;
	/**
	 * The sequence carries across the low byte without a gap: tv_inform_bookname is 0x7f090bff and
	 * this field is 0x7f090c00, one more as an ordinary int.
	 */
	public static final int tv_input_bank_card_owner_card_id=0x7f090c00;
	public static final int tv_input_bank_card_owner_phone=0x7f090c01;
	public static final int tv_input_guardian_info=0x7f090c02;
	public static final int tv_input_user_address=0x7f090c03;
	public static final int tv_input_user_bank_info_bank_name=0x7f090c04;
	public static final int tv_input_user_bank_info_bank_subbranch_site=0x7f090c05;
	public static final int tv_input_user_bank_info_next_step=0x7f090c06;
	public static final int tv_input_user_bank_info_title=0x7f090c07;
	public static final int tv_input_user_bank_info_user_name=0x7f090c08;
	public static final int tv_input_user_certificate_ids=0x7f090c09;
	public static final int tv_input_user_guardian_household_register_page=0x7f090c0a;
	public static final int tv_input_user_guardian_household_register_page_require=0x7f090c0b;
	public static final int tv_input_user_household_register_owner_page=0x7f090c0c;
	public static final int tv_input_user_household_register_owner_page_require=0x7f090c0d;
	public static final int tv_input_user_household_register_page=0x7f090c0e;
	public static final int tv_input_user_household_register_page_require=0x7f090c0f;
	public static final int tv_input_user_information_next_step=0x7f090c10;
	public static final int tv_input_user_information_send_verify_code=0x7f090c11;
	public static final int tv_input_user_phone=0x7f090c12;
	public static final int tv_input_user_qq=0x7f090c13;
	public static final int tv_input_user_user_name=0x7f090c14;
	/**
	 * The tv_inspect_user_bank_info_ fields, 0x7f090c15 through 0x7f090c1e, come after every
	 * tv_input_ field because the words first differ at p versus s.
	 * tv_inspect_user_bank_user_contract follows them at 0x7f090c1f because info and user differ
	 * at i versus u.
	 */
	public static final int tv_inspect_user_bank_info_bank_district=0x7f090c15;
	public static final int tv_inspect_user_bank_info_bank_id=0x7f090c16;
	public static final int tv_inspect_user_bank_info_bank_name=0x7f090c17;
	public static final int tv_inspect_user_bank_info_bank_owner=0x7f090c18;
	public static final int tv_inspect_user_bank_info_identity_id=0x7f090c19;
	public static final int tv_inspect_user_bank_info_instruction=0x7f090c1a;
	public static final int tv_inspect_user_bank_info_modify_bank=0x7f090c1b;
	public static final int tv_inspect_user_bank_info_modify_phone=0x7f090c1c;
	public static final int tv_inspect_user_bank_info_phone_number=0x7f090c1d;
	public static final int tv_inspect_user_bank_info_real_name=0x7f090c1e;
	public static final int tv_inspect_user_bank_user_contract=0x7f090c1f;
	/**
	 * tv_intput_ sorts after every tv_inspect_ field because the third letters are t and s. Of the
	 * two hint fields, back comes before front because b is below f.
	 */
	public static final int tv_intput_user_information_identity_back_hint=0x7f090c20;
	public static final int tv_intput_user_information_identity_front_hint=0x7f090c21;
	/**
	 * A digit (0x30) sorts below an underscore (0x5f), so tv_intro0 takes 0x7f090c22, ahead of
	 * tv_intro_0 at 0x7f090c23. The two names differ only by that underscore yet are unrelated
	 * fields, and the underscored series continues with tv_intro_1 and tv_intro_2 at 0x7f090c24
	 * and 0x7f090c25.
	 */
	public static final int tv_intro0=0x7f090c22;
	public static final int tv_intro_0=0x7f090c23;
	public static final int tv_intro_1=0x7f090c24;
	public static final int tv_intro_2=0x7f090c25;
	public static final int tv_item_all_histroy_content=0x7f090c26;
	public static final int tv_item_all_histroy_time=0x7f090c27;
	public static final int tv_item_all_histroy_title=0x7f090c28;
	public static final int tv_item_bill_record_amount=0x7f090c29;
	public static final int tv_item_bill_record_status=0x7f090c2a;
	public static final int tv_item_bill_record_summary=0x7f090c2b;
	public static final int tv_item_bill_record_time=0x7f090c2c;
	public static final int tv_item_book_grid_by=0x7f090c2d;
	public static final int tv_item_book_grid_delete_info=0x7f090c2e;
	public static final int tv_item_book_grid_name=0x7f090c2f;
	public static final int tv_item_book_grid_tag=0x7f090c30;
	public static final int tv_item_book_outline_index_content=0x7f090c31;
	public static final int tv_item_book_sign_verify_desc=0x7f090c32;
	public static final int tv_item_book_sign_verify_result=0x7f090c33;
	public static final int tv_item_category_index=0x7f090c34;
	public static final int tv_item_category_index_indicator=0x7f090c35;
	public static final int tv_item_category_index_root=0x7f090c36;
	public static final int tv_item_coins=0x7f090c37;
	public static final int tv_item_custom_column_book_name=0x7f090c38;
	public static final int tv_item_custom_column_book_summary=0x7f090c39;
	public static final int tv_item_custom_column_book_tag=0x7f090c3a;
	public static final int tv_item_custom_daily=0x7f090c3b;
	public static final int tv_item_desc=0x7f090c3c;
	public static final int tv_item_hot_author_textlink=0x7f090c3d;
	public static final int tv_item_literature_club_book_author=0x7f090c3e;
	public static final int tv_item_literature_club_book_name=0x7f090c3f;
	public static final int tv_item_literature_club_book_statistic=0x7f090c40;
	public static final int tv_item_my_silver_coins_task_desc=0x7f090c41;
	public static final int tv_item_my_silver_coins_task_divider=0x7f090c42;
	public static final int tv_item_my_silver_coins_task_status=0x7f090c43;
	public static final int tv_item_my_silver_coins_task_title=0x7f090c44;
	public static final int tv_item_outline_index_title=0x7f090c45;
	public static final int tv_item_portlet_index=0x7f090c46;
	public static final int tv_item_rank_book_by=0x7f090c47;
	public static final int tv_item_rank_book_count=0x7f090c48;
	public static final int tv_item_rank_book_flag=0x7f090c49;
	public static final int tv_item_rank_book_name=0x7f090c4a;
	public static final int tv_item_rank_book_readed=0x7f090c4b;
	public static final int tv_item_rank_index=0x7f090c4c;
	public static final int tv_item_rank_index_desc=0x7f090c4d;
	public static final int tv_item_rank_index_name=0x7f090c4e;
	public static final int tv_item_rank_user_count=0x7f090c4f;
	public static final int tv_item_rank_user_name=0x7f090c50;
	public static final int tv_item_tangyuan_product_portlet_news=0x7f090c51;
	public static final int tv_item_time=0x7f090c52;
	public static final int tv_item_user_name=0x7f090c53;
	public static final int tv_item_write_book_setting=0x7f090c54;
	public static final int tv_join=0x7f090c55;
	public static final int tv_jrmz=0x7f090c56;
	public static final int tv_last_read=0x7f090c57;
	public static final int tv_layout_function_item=0x7f090c58;
	public static final int tv_layout_input_user_guardian_agreement=0x7f090c59;
	public static final int tv_leave_msg_content=0x7f090c5a;
	public static final int tv_leave_msg_empty_tip=0x7f090c5b;
	public static final int tv_leave_msg_hint=0x7f090c5c;
	public static final int tv_leave_msg_revert_count=0x7f090c5d;
	public static final int tv_leave_msg_revert_list_complaint=0x7f090c5e;
	public static final int tv_leave_msg_time=0x7f090c5f;
	/**
	 * Names compare at their first differing character, so tv_left (0x7f090c60) precedes tv_level
	 * (0x7f090c61) because f sorts below v.
	 */
	public static final int tv_left=0x7f090c60;
	public static final int tv_level=0x7f090c61;
	public static final int tv_license_red_packet=0x7f090c62;
	public static final int tv_license_vip_pay=0x7f090c63;
	public static final int tv_likercount=0x7f090c64;
	public static final int tv_linear_guard_contrant=0x7f090c65;
	public static final int tv_linear_guard_counts=0x7f090c66;
	/**
	 * tv_list_book_chapter_create (0x7f090c67) precedes the six tv_list_write_book_chapter_ fields
	 * because b sorts below w. Those six then run from 0x7f090c68 to 0x7f090c6d.
	 */
	public static final int tv_list_book_chapter_create=0x7f090c67;
	public static final int tv_list_write_book_chapter_conflict_status=0x7f090c68;
	public static final int tv_list_write_book_chapter_draft_flag=0x7f090c69;
	public static final int tv_list_write_book_chapter_image_count=0x7f090c6a;
	public static final int tv_list_write_book_chapter_name=0x7f090c6b;
	public static final int tv_list_write_book_chapter_publish_time=0x7f090c6c;
	public static final int tv_list_write_book_chapter_word_count=0x7f090c6d;
	public static final int tv_literature_books=0x7f090c6e;
	public static final int tv_literature_club_apply_extra_info=0x7f090c6f;
	public static final int tv_literature_club_apply_reason=0x7f090c70;
	public static final int tv_literature_club_apply_user_name=0x7f090c71;
	public static final int tv_literature_club_apply_what=0x7f090c72;
	public static final int tv_literature_club_books_sort=0x7f090c73;
	public static final int tv_literature_club_cancel_search=0x7f090c74;
	public static final int tv_literature_club_category_info=0x7f090c75;
	public static final int tv_literature_club_edit_introduction=0x7f090c76;
	public static final int tv_literature_club_home_association_entrance=0x7f090c77;
	public static final int tv_literature_club_home_association_introduce=0x7f090c78;
	public static final int tv_literature_club_home_association_name=0x7f090c79;
	public static final int tv_literature_club_home_association_school=0x7f090c7a;
	public static final int tv_literature_club_home_audit_count=0x7f090c7b;
	public static final int tv_literature_club_home_books_count=0x7f090c7c;
	public static final int tv_literature_club_home_members_count=0x7f090c7d;
	public static final int tv_literature_club_index_top_member_role=0x7f090c7e;
	public static final int tv_literature_club_info_createtime=0x7f090c7f;
	public static final int tv_literature_club_info_introduce=0x7f090c80;
	public static final int tv_literature_club_info_name=0x7f090c81;
	public static final int tv_literature_club_info_school=0x7f090c82;
	public static final int tv_literature_club_member_add_manager=0x7f090c83;
	public static final int tv_literature_club_member_magnum_opus=0x7f090c84;
	public static final int tv_literature_club_member_name=0x7f090c85;
	public static final int tv_literature_club_member_relation_flag=0x7f090c86;
	public static final int tv_literature_club_member_role=0x7f090c87;
	public static final int tv_literature_club_name=0x7f090c88;
	public static final int tv_literature_club_order_list_title_name=0x7f090c89;
	public static final int tv_literature_club_order_number=0x7f090c8a;
	public static final int tv_literature_club_search_member=0x7f090c8b;
	public static final int tv_literature_club_type_entity=0x7f090c8c;
	public static final int tv_literature_club_type_internet=0x7f090c8d;
	public static final int tv_literature_club_type_title=0x7f090c8e;
	/**
	 * tv_literature_order_number at 0x7f090c8f is a separate field from
	 * tv_literature_club_order_number at 0x7f090c8a. The club fields between them sort first
	 * because c is below o.
	 */
	public static final int tv_literature_order_number=0x7f090c8f;
	public static final int tv_lock_hint=0x7f090c90;
	public static final int tv_lock_letter_content=0x7f090c91;
	public static final int tv_lock_letter_from=0x7f090c92;
	public static final int tv_lock_login=0x7f090c93;
	public static final int tv_lock_login_desc=0x7f090c94;
	public static final int tv_login=0x7f090c95;
	public static final int tv_login_des=0x7f090c96;
	public static final int tv_login_qq=0x7f090c97;
	public static final int tv_login_sina=0x7f090c98;
	public static final int tv_login_wechart=0x7f090c99;
	public static final int tv_lookat_all_books=0x7f090c9a;
	public static final int tv_mail=0x7f090c9b;
	public static final int tv_mail_copy=0x7f090c9c;
	public static final int tv_mail_send=0x7f090c9d;
	public static final int tv_make=0x7f090c9e;
	public static final int tv_make_coins=0x7f090c9f;
	public static final int tv_make_more=0x7f090ca0;
	/**
	 * The underscore decides the order here too: tv_make_red_packet (0x7f090ca1) sorts before
	 * tv_make_redpacket (0x7f090ca2) because _ is below p. They are distinct fields, so code using
	 * one does not receive the other's value.
	 */
	public static final int tv_make_red_packet=0x7f090ca1;
	public static final int tv_make_redpacket=0x7f090ca2;
	public static final int tv_manage=0x7f090ca3;
	public static final int tv_max=0x7f090ca4;
	public static final int tv_max_count=0x7f090ca5;
	public static final int tv_may_know_users=0x7f090ca6;
	public static final int tv_min=0x7f090ca7;
	public static final int tv_modify_bankcard_save=0x7f090ca8;
	public static final int tv_modify_bankcard_send_verify_code=0x7f090ca9;
	public static final int tv_modify_info=0x7f090caa;
	public static final int tv_modify_nickname_or_bookname_confirm=0x7f090cab;
	public static final int tv_modify_nickname_or_bookname_invalidate_nickname=0x7f090cac;
	public static final int tv_modify_nickname_or_bookname_label_bookname=0x7f090cad;
	public static final int tv_modify_nickname_or_bookname_label_nickname=0x7f090cae;
	public static final int tv_money=0x7f090caf;
	public static final int tv_money_num=0x7f090cb0;
	public static final int tv_money_remain=0x7f090cb1;
	public static final int tv_more_tag=0x7f090cb2;
	public static final int tv_morebook=0x7f090cb3;
	public static final int tv_morestory=0x7f090cb4;
	public static final int tv_mormal_diy=0x7f090cb5;
	/**
	 * The multiple-rank fields come as four hot entries, 0x7f090cb6 to 0x7f090cb9, then four name
	 * entries, 0x7f090cba to 0x7f090cbd, because h sorts below n. So tv_multiple_rank_name_N
	 * equals tv_multiple_rank_hot_N + 4; for example, name_2 is 0x7f090cb7 + 4 = 0x7f090cbb.
	 */
	public static final int tv_multiple_rank_hot_1=0x7f090cb6;
	public static final int tv_multiple_rank_hot_2=0x7f090cb7;
	public static final int tv_multiple_rank_hot_3=0x7f090cb8;
	public static final int tv_multiple_rank_hot_4=0x7f090cb9;
	public static final int tv_multiple_rank_name_1=0x7f090cba;
	public static final int tv_multiple_rank_name_2=0x7f090cbb;
	public static final int tv_multiple_rank_name_3=0x7f090cbc;
	/**
	 * This last field, 0x7f090cbd, is 366 above the first one, 0x7f090b4f, which matches 367
	 * fields in a one-step run with no value used twice.
	 */
	public static final int tv_multiple_rank_name_4=0x7f090cbd;
}
