/*
 * Maps view names to fixed int identifiers, one public static final field per name, so that code
 * can refer to a view by a stable number rather than by a string. The names appear in ascending
 * character-code order. Their values climb by exactly one from each line to the next, from
 * 0x7f090357 to 0x7f0904e4. Nothing is computed at run time and nothing is shared or mutable:
 * every field is a constant fixed at compile time, and callers only ever read it.
 */
package com.lordalio;

/**
 * The class is final, so no subclass can add or shadow ids, and it declares no methods or instance
 * fields. Java supplies a public no-argument constructor because none is written, but an instance
 * would carry nothing, so fields are read as R$id.name. Every field is a compile-time constant,
 * which means the Java compiler copies the number into each class that reads it. A changed value
 * therefore reaches a caller only after that caller is recompiled as well.
 */
public final class R$id {
    /**
     * Each value follows the Android resource id layout: the top byte is the package, the next
     * byte is the resource type, and the low 16 bits are the entry index. 0x7f090357 splits into
     * 0x7f, 0x09 and entry 0x0357, which is 855. As a signed decimal int the whole value is
     * 2131297111. Because the top byte 0x7f is below 0x80, the sign bit is clear, so every value
     * in this class is a positive int.
     */
    public static final int input_bar_btn_action_pic = 0x7f090357;
    public static final int input_bar_btn_camera = 0x7f090358;
    /**
     * The entry index rises by one per line: 0x357, 0x358, then 0x359 here. A name inserted
     * between two existing ones would collide with a neighbour unless every later value moved up
     * by one, so any hand edit must keep each number unique. Two names sharing a number could not
     * be told apart by any code that compares ids.
     */
    public static final int input_bar_btn_keyboard = 0x7f090359;
    public static final int input_bar_btn_location = 0x7f09035a;
    public static final int input_bar_btn_picture = 0x7f09035b;
    public static final int input_bar_btn_record = 0x7f09035c;
    public static final int input_bar_btn_send_text = 0x7f09035d;
    public static final int input_bar_btn_voice = 0x7f09035e;
    /**
     * The next line moves from 0x35f (863) to 0x360 (864). The low hex digit wraps from f to 0 and
     * carries into the next digit, which is still an ordinary increment of one.
     */
    public static final int input_bar_et_content = 0x7f09035f;
    public static final int input_bar_layout_action = 0x7f090360;
    public static final int input_bar_layout_more = 0x7f090361;
    /**
     * input_layout (0x362) sorts after input_bar_layout_more (0x361) because, at the seventh
     * character, 'l' (0x6c) is greater than 'b' (0x62). Names are compared one character code at a
     * time, and the values follow that order.
     */
    public static final int input_layout = 0x7f090362;
    public static final int input_name = 0x7f090363;
    /**
     * insideInset follows input_name because 's' (0x73) is above 'p' (0x70) at the third
     * character. It precedes insideOverlay because uppercase 'I' (0x49) is below 'O' (0x4f).
     */
    public static final int insideInset = 0x7f090364;
    public static final int insideOverlay = 0x7f090365;
    public static final int install_app_tv = 0x7f090366;
    public static final int install_dialog_click_layout = 0x7f090367;
    public static final int install_dialog_description = 0x7f090368;
    public static final int install_hijack_view = 0x7f090369;
    public static final int install_huawei_btn2 = 0x7f09036a;
    public static final int install_kllk_btn1 = 0x7f09036b;
    public static final int install_kllk_btn2 = 0x7f09036c;
    /**
     * invisible comes after all the install names because its third character 'v' is greater than
     * 's'.
     */
    public static final int invisible = 0x7f09036d;
    public static final int italic = 0x7f09036e;
    /**
     * item1 through item5 (0x36f to 0x373) come before item_author_bg because the digits 0x31 to
     * 0x35 sort below underscore (0x5f).
     */
    public static final int item1 = 0x7f09036f;
    public static final int item2 = 0x7f090370;
    public static final int item3 = 0x7f090371;
    public static final int item4 = 0x7f090372;
    public static final int item5 = 0x7f090373;
    public static final int item_author_bg = 0x7f090374;
    public static final int item_author_img = 0x7f090375;
    public static final int item_book_grid_root = 0x7f090376;
    public static final int item_iv_face = 0x7f090377;
    public static final int item_root = 0x7f090378;
    public static final int item_search_all_words_content = 0x7f090379;
    public static final int item_search_all_words_history = 0x7f09037a;
    public static final int item_search_all_words_title = 0x7f09037b;
    /**
     * The capital L never affects this name's position, because "item_title" and "item_touch"
     * already differ at 'i' versus 'o'. Java field names are case-sensitive, so item_title_linear
     * would be a separate field; the name has to be used exactly as written.
     */
    public static final int item_title_Linear = 0x7f09037c;
    public static final int item_touch_helper_previous_elevation = 0x7f09037d;
    /**
     * iv takes 0x37e (894), right after 0x37d, because 'v' is above 't' at the second character. A
     * bare prefix sorts before every longer name that starts with it, so iv also precedes iv1.
     */
    public static final int iv = 0x7f09037e;
    public static final int iv1 = 0x7f09037f;
    public static final int iv2 = 0x7f090380;
    /**
     * iv2 and iv4 hold the consecutive values 0x380 and 0x381. A value comes from the name's
     * position in the list, not from any digit inside the name.
     */
    public static final int iv4 = 0x7f090381;
    public static final int iv5 = 0x7f090382;
    /**
     * ivAacountinfo (0x383) lands after iv5 (0x382) and before every iv_ name. Uppercase letters
     * (0x41 to 0x5a) sit between digits and underscore in character order.
     */
    public static final int ivAacountinfo = 0x7f090383;
    public static final int ivAvatar = 0x7f090384;
    public static final int ivAvatarBg = 0x7f090385;
    public static final int ivBookBg = 0x7f090386;
    public static final int ivBookImg = 0x7f090387;
    public static final int ivHomebg = 0x7f090388;
    public static final int ivSelArrow = 0x7f090389;
    /**
     * iv_about_logo (0x38a) directly follows ivSelArrow (0x389). Underscore (0x5f) is above every
     * uppercase letter, so the first name with an underscore after "iv" comes after the last one
     * with a capital.
     */
    public static final int iv_about_logo = 0x7f09038a;
    public static final int iv_account = 0x7f09038b;
    public static final int iv_account_friend_status_red_point_tip = 0x7f09038c;
    public static final int iv_account_income_status_red_point_tip = 0x7f09038d;
    public static final int iv_account_login_arrow = 0x7f09038e;
    public static final int iv_account_login_red_point_tip = 0x7f09038f;
    public static final int iv_account_my_vip = 0x7f090390;
    public static final int iv_account_no_login_head = 0x7f090391;
    public static final int iv_ad_from = 0x7f090392;
    public static final int iv_ad_image = 0x7f090393;
    public static final int iv_ad_img = 0x7f090394;
    public static final int iv_ad_title = 0x7f090395;
    public static final int iv_add_role = 0x7f090396;
    public static final int iv_add_role_when_have = 0x7f090397;
    public static final int iv_add_role_when_none = 0x7f090398;
    public static final int iv_album_folder_cover_image = 0x7f090399;
    public static final int iv_album_image_preview_back = 0x7f09039a;
    public static final int iv_album_image_preview_selected = 0x7f09039b;
    public static final int iv_album_photo_wall_image = 0x7f09039c;
    public static final int iv_all_withdraw_goto_modify_bookname = 0x7f09039d;
    public static final int iv_all_withdraw_protocol_confirm = 0x7f09039e;
    public static final int iv_all_withdraw_show = 0x7f09039f;
    public static final int iv_all_withdraw_user_avatar = 0x7f0903a0;
    public static final int iv_arrow = 0x7f0903a1;
    /**
     * iv_arrow (0x3a1) precedes iv_arrow01 (0x3a2) for the same prefix rule. The shorter name is
     * compared first and runs out of characters first.
     */
    public static final int iv_arrow01 = 0x7f0903a2;
    public static final int iv_attached_thumb = 0x7f0903a3;
    public static final int iv_author = 0x7f0903a4;
    public static final int iv_author_avator = 0x7f0903a5;
    public static final int iv_author_portait = 0x7f0903a6;
    public static final int iv_author_postscript_avatar = 0x7f0903a7;
    public static final int iv_auto_buy = 0x7f0903a8;
    public static final int iv_auto_subscript = 0x7f0903a9;
    public static final int iv_avatar = 0x7f0903aa;
    public static final int iv_back = 0x7f0903ab;
    public static final int iv_back_center = 0x7f0903ac;
    public static final int iv_back_title = 0x7f0903ad;
    public static final int iv_banner_cover = 0x7f0903ae;
    public static final int iv_become_guard = 0x7f0903af;
    public static final int iv_become_guard_author = 0x7f0903b0;
    public static final int iv_become_guard_balance = 0x7f0903b1;
    public static final int iv_become_guard_user = 0x7f0903b2;
    public static final int iv_bg_idol_1 = 0x7f0903b3;
    public static final int iv_bg_idol_2 = 0x7f0903b4;
    public static final int iv_bg_idol_3 = 0x7f0903b5;
    /**
     * The five iv_bg_idol names take 0x3b3 to 0x3b7, so iv_bg_idol_1 + 4 equals iv_bg_idol_5. That
     * arithmetic holds only while no other name sorts between them; adding one name there would
     * move the later values, so code that relies on offsets across names can silently point at the
     * wrong view.
     */
    public static final int iv_bg_idol_4 = 0x7f0903b6;
    public static final int iv_bg_idol_5 = 0x7f0903b7;
    public static final int iv_bg_scene = 0x7f0903b8;
    public static final int iv_bill_records_analysis = 0x7f0903b9;
    public static final int iv_bill_records_filter = 0x7f0903ba;
    public static final int iv_bling = 0x7f0903bb;
    public static final int iv_book_background_back = 0x7f0903bc;
    public static final int iv_book_background_cover = 0x7f0903bd;
    public static final int iv_book_background_front = 0x7f0903be;
    public static final int iv_book_category_icon = 0x7f0903bf;
    public static final int iv_book_chapters_catalog_lock = 0x7f0903c0;
    public static final int iv_book_content_arrow = 0x7f0903c1;
    public static final int iv_book_cover = 0x7f0903c2;
    public static final int iv_book_end_cartoon_arrow = 0x7f0903c3;
    public static final int iv_book_end_cartoon_cover = 0x7f0903c4;
    public static final int iv_book_end_comment = 0x7f0903c5;
    public static final int iv_book_end_favorite = 0x7f0903c6;
    public static final int iv_book_end_reward = 0x7f0903c7;
    public static final int iv_book_end_share = 0x7f0903c8;
    public static final int iv_book_face = 0x7f0903c9;
    public static final int iv_book_index_author_announce_vip = 0x7f0903ca;
    public static final int iv_book_index_author_icon = 0x7f0903cb;
    public static final int iv_book_index_author_level = 0x7f0903cc;
    public static final int iv_book_index_author_verify = 0x7f0903cd;
    public static final int iv_book_index_cover = 0x7f0903ce;
    public static final int iv_book_index_favorite_status = 0x7f0903cf;
    public static final int iv_book_index_spender_level = 0x7f0903d0;
    public static final int iv_book_outline_index_create = 0x7f0903d1;
    public static final int iv_book_reward_contributors_author = 0x7f0903d2;
    public static final int iv_book_setting_bg = 0x7f0903d3;
    public static final int iv_book_setting_cover = 0x7f0903d4;
    public static final int iv_book_setting_cover_v = 0x7f0903d5;
    public static final int iv_book_setting_full_fill = 0x7f0903d6;
    public static final int iv_book_sign_result = 0x7f0903d7;
    public static final int iv_book_sign_verify_sign_flag = 0x7f0903d8;
    public static final int iv_book_star_flag = 0x7f0903d9;
    public static final int iv_booklist_face = 0x7f0903da;
    public static final int iv_booklist_toggle = 0x7f0903db;
    public static final int iv_books_sort_menu_top_arrow = 0x7f0903dc;
    public static final int iv_bottom_line = 0x7f0903dd;
    public static final int iv_box = 0x7f0903de;
    public static final int iv_campaign_cover = 0x7f0903df;
    public static final int iv_category_corner_icon = 0x7f0903e0;
    public static final int iv_category_divider = 0x7f0903e1;
    public static final int iv_category_icon = 0x7f0903e2;
    public static final int iv_category_item_book_cover = 0x7f0903e3;
    public static final int iv_catelog_chapter_load_status = 0x7f0903e4;
    public static final int iv_chapter_timed_release = 0x7f0903e5;
    public static final int iv_chat_album = 0x7f0903e6;
    public static final int iv_chat_camera = 0x7f0903e7;
    public static final int iv_chat_image = 0x7f0903e8;
    public static final int iv_clear = 0x7f0903e9;
    public static final int iv_clear_key = 0x7f0903ea;
    public static final int iv_clear_search_history = 0x7f0903eb;
    /**
     * Because these are constant expressions, they can serve as case labels in a switch. If two
     * fields ever shared a value, such a switch would fail to compile with a duplicate case label.
     * Code that compares ids with if-chains would instead quietly take the first match.
     */
    public static final int iv_close = 0x7f0903ec;
    public static final int iv_close_keyboard = 0x7f0903ed;
    public static final int iv_close_publish = 0x7f0903ee;
    public static final int iv_close_red_packets = 0x7f0903ef;
    /**
     * iv_close_speech_popwin (0x3f0) and iv_close_speech_popwin2 (0x3f1) are distinct constants.
     * The trailing 2 only sorts the second name after the first.
     */
    public static final int iv_close_speech_popwin = 0x7f0903f0;
    public static final int iv_close_speech_popwin2 = 0x7f0903f1;
    public static final int iv_coins_help = 0x7f0903f2;
    public static final int iv_confirm_user_bank_info_identity_back = 0x7f0903f3;
    public static final int iv_confirm_user_bank_info_identity_front = 0x7f0903f4;
    public static final int iv_cover = 0x7f0903f5;
    /**
     * iv_cover0 to iv_cover4 (0x3f6 to 0x3fa) come before iv_cover_0 to iv_cover_2 (0x3fb to
     * 0x3fd), because a digit after "iv_cover" sorts below underscore. Each pair such as iv_cover0
     * and iv_cover_0 holds different values, so mixing them up targets a different view.
     */
    public static final int iv_cover0 = 0x7f0903f6;
    public static final int iv_cover1 = 0x7f0903f7;
    public static final int iv_cover2 = 0x7f0903f8;
    public static final int iv_cover3 = 0x7f0903f9;
    public static final int iv_cover4 = 0x7f0903fa;
    public static final int iv_cover_0 = 0x7f0903fb;
    public static final int iv_cover_1 = 0x7f0903fc;
    public static final int iv_cover_2 = 0x7f0903fd;
    public static final int iv_cover_hot_icon = 0x7f0903fe;
    public static final int iv_current_vip_grade = 0x7f0903ff;
    /**
     * iv_cut is 0x7f090400, one above iv_current_vip_grade at 0x7f0903ff, so the index steps from
     * 1023 to 1024. The low 16 bits hold indexes up to 0xffff (65535), while the largest here is
     * 0x04e4. The type byte therefore stays 0x09 on every line.
     */
    public static final int iv_cut = 0x7f090400;
    public static final int iv_data_box_arrow = 0x7f090401;
    public static final int iv_data_box_icon = 0x7f090402;
    public static final int iv_data_box_zvip = 0x7f090403;
    public static final int iv_delete = 0x7f090404;
    public static final int iv_delete_dialog = 0x7f090405;
    public static final int iv_delete_history_search = 0x7f090406;
    public static final int iv_dialog_auto_start = 0x7f090407;
    public static final int iv_dialog_close = 0x7f090408;
    public static final int iv_dialog_msg_img = 0x7f090409;
    public static final int iv_dialog_portlet_force_ad = 0x7f09040a;
    public static final int iv_dialog_portlet_force_close = 0x7f09040b;
    public static final int iv_divider = 0x7f09040c;
    public static final int iv_edit = 0x7f09040d;
    public static final int iv_emoji = 0x7f09040e;
    public static final int iv_emoticon_point_container = 0x7f09040f;
    public static final int iv_emoticon_point_container_huli = 0x7f090410;
    public static final int iv_empty_icon = 0x7f090411;
    public static final int iv_fans_tip = 0x7f090412;
    public static final int iv_faq_category_activities = 0x7f090413;
    public static final int iv_faq_category_income = 0x7f090414;
    public static final int iv_faq_category_other = 0x7f090415;
    public static final int iv_faq_category_write = 0x7f090416;
    public static final int iv_feed_msg_icon = 0x7f090417;
    public static final int iv_find_plus_icon = 0x7f090418;
    public static final int iv_finished = 0x7f090419;
    /**
     * iv_first (0x41a) and iv_first_guard (0x41b) come before iv_fist_rank (0x41c) because "fir"
     * sorts before "fis": 'r' is 0x72 and 's' is 0x73.
     */
    public static final int iv_first = 0x7f09041a;
    public static final int iv_first_guard = 0x7f09041b;
    public static final int iv_fist_rank = 0x7f09041c;
    public static final int iv_flag = 0x7f09041d;
    public static final int iv_flag_write_chose_book_for_chapter = 0x7f09041e;
    public static final int iv_flash = 0x7f09041f;
    public static final int iv_follows_tip = 0x7f090420;
    public static final int iv_forum_board_detail = 0x7f090421;
    public static final int iv_forum_board_logo = 0x7f090422;
    public static final int iv_forum_board_thread_logo = 0x7f090423;
    public static final int iv_forum_choose_book_edit_clear = 0x7f090424;
    public static final int iv_forum_delete_thread = 0x7f090425;
    public static final int iv_forum_emoticon = 0x7f090426;
    public static final int iv_forum_portlet_title = 0x7f090427;
    public static final int iv_forum_thread_detail_author_icon = 0x7f090428;
    public static final int iv_forum_thread_detail_book_cover = 0x7f090429;
    public static final int iv_forum_thread_edit_arrow_left = 0x7f09042a;
    public static final int iv_forum_thread_edit_chose_book_cover = 0x7f09042b;
    public static final int iv_forum_thread_edit_chose_book_delete = 0x7f09042c;
    public static final int iv_forum_thread_edit_chose_picture = 0x7f09042d;
    public static final int iv_forum_thread_edit_chose_picture_delete = 0x7f09042e;
    public static final int iv_forum_thread_multipart_add_more_book = 0x7f09042f;
    public static final int iv_forum_thread_multipart_add_more_picture = 0x7f090430;
    public static final int iv_forum_thread_set = 0x7f090431;
    public static final int iv_fox_walking = 0x7f090432;
    public static final int iv_fragment_mysilvercoins_help = 0x7f090433;
    public static final int iv_friend_avatar = 0x7f090434;
    public static final int iv_friend_status_favorite = 0x7f090435;
    public static final int iv_gift = 0x7f090436;
    public static final int iv_goto = 0x7f090437;
    public static final int iv_goto_writeguide = 0x7f090438;
    public static final int iv_guard_flag = 0x7f090439;
    public static final int iv_guard_spiral_inner = 0x7f09043a;
    public static final int iv_guard_spiral_outer = 0x7f09043b;
    public static final int iv_head_guard_flag = 0x7f09043c;
    public static final int iv_head_view = 0x7f09043d;
    public static final int iv_head_view_avatar = 0x7f09043e;
    public static final int iv_highlight = 0x7f09043f;
    public static final int iv_home_index_bibi_share = 0x7f090440;
    public static final int iv_home_index_more_tags = 0x7f090441;
    public static final int iv_home_index_red_package_book = 0x7f090442;
    public static final int iv_home_portlet_goahead = 0x7f090443;
    public static final int iv_homebg_vip = 0x7f090444;
    public static final int iv_homepage_contribute_information = 0x7f090445;
    public static final int iv_hot_author_biggie_avatar = 0x7f090446;
    public static final int iv_i_want_yout = 0x7f090447;
    public static final int iv_icon = 0x7f090448;
    public static final int iv_icon_add = 0x7f090449;
    public static final int iv_icon_add_text = 0x7f09044a;
    public static final int iv_icon_add_text_vertical = 0x7f09044b;
    public static final int iv_icon_add_vertical = 0x7f09044c;
    public static final int iv_idol_background = 0x7f09044d;
    public static final int iv_idol_head = 0x7f09044e;
    /**
     * iv_idol_head (0x44e) comes before iv_idol_head_1 to iv_idol_head_5 (0x44f to 0x453). It is
     * the shorter prefix, and the numbered names follow in digit order.
     */
    public static final int iv_idol_head_1 = 0x7f09044f;
    public static final int iv_idol_head_2 = 0x7f090450;
    public static final int iv_idol_head_3 = 0x7f090451;
    public static final int iv_idol_head_4 = 0x7f090452;
    public static final int iv_idol_head_5 = 0x7f090453;
    public static final int iv_idol_rock = 0x7f090454;
    public static final int iv_input_state = 0x7f090455;
    /**
     * iv_input_user_guardian_household_register_page (0x456) precedes
     * iv_input_user_household_register_owner_page (0x457). Right after "iv_input_user_", 'g'
     * (0x67) is below 'h' (0x68).
     */
    public static final int iv_input_user_guardian_household_register_page = 0x7f090456;
    public static final int iv_input_user_household_register_owner_page = 0x7f090457;
    public static final int iv_input_user_household_register_page = 0x7f090458;
    public static final int iv_input_user_information_identity_back = 0x7f090459;
    public static final int iv_input_user_information_identity_back_sample = 0x7f09045a;
    public static final int iv_input_user_information_identity_front = 0x7f09045b;
    public static final int iv_input_user_information_identity_front_sample = 0x7f09045c;
    public static final int iv_insert_anim = 0x7f09045d;
    public static final int iv_inspect_user_bank_info_identity_back = 0x7f09045e;
    public static final int iv_inspect_user_bank_info_identity_front = 0x7f09045f;
    public static final int iv_item_bill_record_icon = 0x7f090460;
    public static final int iv_item_book_grid_delete = 0x7f090461;
    /**
     * iv_item_book_grid_delete (0x461) and iv_item_book_grid_delete_real (0x462) differ only by
     * the suffix. The shorter name sorts and numbers first.
     */
    public static final int iv_item_book_grid_delete_real = 0x7f090462;
    public static final int iv_item_book_grid_image = 0x7f090463;
    public static final int iv_item_book_list_cover = 0x7f090464;
    public static final int iv_item_book_list_name = 0x7f090465;
    public static final int iv_item_book_list_word = 0x7f090466;
    public static final int iv_item_custom_column_book_cover = 0x7f090467;
    public static final int iv_item_custom_daily = 0x7f090468;
    public static final int iv_item_home_portlet_hot_rank = 0x7f090469;
    public static final int iv_item_literature_club_book_cover = 0x7f09046a;
    public static final int iv_item_outline_index_delete = 0x7f09046b;
    public static final int iv_item_portlet_index = 0x7f09046c;
    public static final int iv_item_rank_book_img = 0x7f09046d;
    public static final int iv_item_star_level_active_data = 0x7f09046e;
    public static final int iv_item_star_level_author = 0x7f09046f;
    public static final int iv_item_star_level_book_cover = 0x7f090470;
    public static final int iv_item_star_level_book_name = 0x7f090471;
    public static final int iv_item_tangyuan_product_portlet_news = 0x7f090472;
    public static final int iv_label_icon = 0x7f090473;
    public static final int iv_layout_input_user_guardian_agreement = 0x7f090474;
    public static final int iv_leave_msg_user_avator = 0x7f090475;
    public static final int iv_lid = 0x7f090476;
    public static final int iv_line_lock = 0x7f090477;
    public static final int iv_linear_guard_arrow = 0x7f090478;
    public static final int iv_list_write_book_chapter_arrow = 0x7f090479;
    public static final int iv_list_write_book_chapter_sync_flag = 0x7f09047a;
    public static final int iv_list_write_book_guard = 0x7f09047b;
    public static final int iv_literature_club_apply_user_avator = 0x7f09047c;
    public static final int iv_literature_club_clear_key = 0x7f09047d;
    public static final int iv_literature_club_home_association_logo = 0x7f09047e;
    public static final int iv_literature_club_home_audit_arrow = 0x7f09047f;
    public static final int iv_literature_club_home_books_arrow = 0x7f090480;
    public static final int iv_literature_club_home_members_arrow = 0x7f090481;
    public static final int iv_literature_club_info_introduce_arrow = 0x7f090482;
    public static final int iv_literature_club_info_logo = 0x7f090483;
    public static final int iv_literature_club_info_logo_arrow = 0x7f090484;
    public static final int iv_literature_club_log = 0x7f090485;
    public static final int iv_literature_club_member_avator = 0x7f090486;
    public static final int iv_literature_club_type_back = 0x7f090487;
    public static final int iv_loader_speaker = 0x7f090488;
    public static final int iv_lock = 0x7f090489;
    public static final int iv_login_confirm_back = 0x7f09048a;
    public static final int iv_login_huawei = 0x7f09048b;
    public static final int iv_login_state = 0x7f09048c;
    /**
     * iv_max (0x48d) precedes iv_may_know_users_tip (0x48e) because 'x' (0x78) is below 'y'
     * (0x79). Both come before iv_min (0x48f) because 'a' is below 'i'.
     */
    public static final int iv_max = 0x7f09048d;
    public static final int iv_may_know_users_tip = 0x7f09048e;
    public static final int iv_min = 0x7f09048f;
    public static final int iv_money_icon = 0x7f090490;
    public static final int iv_more = 0x7f090491;
    public static final int iv_more_list = 0x7f090492;
    public static final int iv_more_operate = 0x7f090493;
    public static final int iv_more_role = 0x7f090494;
    public static final int iv_my_vip_avator = 0x7f090495;
    public static final int iv_my_vip_growth = 0x7f090496;
    public static final int iv_my_vip_writer = 0x7f090497;
    public static final int iv_newyear_bg = 0x7f090498;
    public static final int iv_ninth = 0x7f090499;
    public static final int iv_no_energy = 0x7f09049a;
    public static final int iv_nobook = 0x7f09049b;
    public static final int iv_nobook_boon = 0x7f09049c;
    public static final int iv_not_finished = 0x7f09049d;
    public static final int iv_notice = 0x7f09049e;
    public static final int iv_notice_guard_pig = 0x7f09049f;
    public static final int iv_online_sign_review = 0x7f0904a0;
    public static final int iv_online_sign_user_avatar = 0x7f0904a1;
    public static final int iv_packet_icon = 0x7f0904a2;
    public static final int iv_payment_ailpay_icon = 0x7f0904a3;
    public static final int iv_payment_finished_charged_result = 0x7f0904a4;
    public static final int iv_payment_weixin_icon = 0x7f0904a5;
    public static final int iv_pendant = 0x7f0904a6;
    /**
     * iv_ping (0x4a7) sorts before iv_pink_link (0x4a8): after "iv_pin", 'g' is below 'k'.
     */
    public static final int iv_ping = 0x7f0904a7;
    public static final int iv_pink_link = 0x7f0904a8;
    public static final int iv_point = 0x7f0904a9;
    public static final int iv_popwin_solicit_hot_ranklist_top_arrow = 0x7f0904aa;
    public static final int iv_preview_bg_close = 0x7f0904ab;
    public static final int iv_preview_bg_left = 0x7f0904ac;
    public static final int iv_preview_bg_right = 0x7f0904ad;
    public static final int iv_privacy_label = 0x7f0904ae;
    public static final int iv_privacy_value = 0x7f0904af;
    public static final int iv_qr = 0x7f0904b0;
    public static final int iv_question_mark = 0x7f0904b1;
    public static final int iv_quit_guard_notice = 0x7f0904b2;
    public static final int iv_read_dialog_page_catalogue = 0x7f0904b3;
    public static final int iv_read_dialog_page_favor = 0x7f0904b4;
    public static final int iv_read_dialog_page_share = 0x7f0904b5;
    public static final int iv_read_pop_dialog_book_cover = 0x7f0904b6;
    public static final int iv_read_pop_dialog_book_favorite = 0x7f0904b7;
    public static final int iv_read_raw_image = 0x7f0904b8;
    public static final int iv_read_scene_name_decorate_down = 0x7f0904b9;
    public static final int iv_read_scene_name_decorate_up = 0x7f0904ba;
    /**
     * The brightness_increase name (0x4bb) comes before brightness_reduce (0x4bc) because 'i' is
     * below 'r' at the first differing character.
     */
    public static final int iv_read_setting_menu_brightness_increase = 0x7f0904bb;
    public static final int iv_read_setting_menu_brightness_reduce = 0x7f0904bc;
    public static final int iv_read_transite_page_daytime_comment = 0x7f0904bd;
    public static final int iv_read_transite_page_daytime_ppkin = 0x7f0904be;
    public static final int iv_receive_silver_bling = 0x7f0904bf;
    public static final int iv_receive_silver_failed = 0x7f0904c0;
    public static final int iv_red_packet_arrow = 0x7f0904c1;
    public static final int iv_red_packet_background = 0x7f0904c2;
    public static final int iv_red_packet_foreground = 0x7f0904c3;
    public static final int iv_red_packets_bling = 0x7f0904c4;
    public static final int iv_red_packets_counts = 0x7f0904c5;
    public static final int iv_red_packets_failed = 0x7f0904c6;
    public static final int iv_redpacket_bg = 0x7f0904c7;
    public static final int iv_redpacket_icon = 0x7f0904c8;
    public static final int iv_reward_coin = 0x7f0904c9;
    public static final int iv_reward_contributors_rank_user_icon = 0x7f0904ca;
    public static final int iv_reward_deduct_silver = 0x7f0904cb;
    public static final int iv_reward_failed_tip_img = 0x7f0904cc;
    public static final int iv_reward_failed_top_img = 0x7f0904cd;
    /**
     * iv_reward_failed_top_img (0x4cd) takes the value just below iv_reward_failed_top_img_bg
     * (0x4ce) under the prefix rule. iv_reward_failed_top_img_bg in turn sits below
     * iv_reward_gift_box_icon further down, because 'f' is below 'g'.
     */
    public static final int iv_reward_failed_top_img_bg = 0x7f0904ce;
    public static final int iv_reward_gift_box_icon = 0x7f0904cf;
    public static final int iv_reward_gift_coin = 0x7f0904d0;
    public static final int iv_reward_gift_icon = 0x7f0904d1;
    public static final int iv_reward_gift_num = 0x7f0904d2;
    public static final int iv_reward_gift_silver = 0x7f0904d3;
    public static final int iv_reward_props_category = 0x7f0904d4;
    public static final int iv_reward_props_img = 0x7f0904d5;
    public static final int iv_reward_pumpkin_count = 0x7f0904d6;
    public static final int iv_reward_received_gift_book_bg = 0x7f0904d7;
    public static final int iv_reward_received_gift_book_cover = 0x7f0904d8;
    public static final int iv_reward_record_user_icon = 0x7f0904d9;
    public static final int iv_reward_silvercoin = 0x7f0904da;
    /**
     * iv_reward_succeed_top_img_bg (0x4db) sorts before iv_reward_success_tip_img (0x4dc) because,
     * after "succe", 'e' is below 's'. The characters after that point do not matter.
     */
    public static final int iv_reward_succeed_top_img_bg = 0x7f0904db;
    public static final int iv_reward_success_tip_img = 0x7f0904dc;
    public static final int iv_reward_success_top_img = 0x7f0904dd;
    public static final int iv_reward_summon_gift_icon = 0x7f0904de;
    public static final int iv_right = 0x7f0904df;
    public static final int iv_save_pic = 0x7f0904e0;
    public static final int iv_scene_cover = 0x7f0904e1;
    public static final int iv_school_name_line = 0x7f0904e2;
    public static final int iv_second = 0x7f0904e3;
    /**
     * This is the largest value, 0x7f0904e4: entry index 1252, or 2131297508 as a signed int. The
     * indexes run from 855 to 1252, which covers 398 numbers, exactly the number of fields. Since
     * every value is one above the line before it, there is no gap and no repeat anywhere in the
     * class.
     */
    public static final int iv_second_guard = 0x7f0904e4;
}
