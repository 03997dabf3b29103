/*
 * Assigns 435 view and layout names a fixed int identifier each, one public static final int per
 * name. The values rise by exactly one from 0x7f0901a4 to 0x7f090356, in the ASCII order of the
 * names. There are no methods and no mutable state, so there is no call order to follow. Every
 * constant is a compile-time constant expression, so the Java compiler copies its value into each
 * class that reads it. Two rules hold the table together: all values stay distinct, and the
 * sequence stays in step with the sorted names.
 */
package com.lordalio;

/**
 * Holds only static constants, so no instance is ever needed to read a value. Because the class is
 * final, no subclass can add or hide names. A duplicate field name is a compile error. A duplicate
 * value compiles silently, so distinct values are kept only by the one-step sequence below.
 */
public final class R$id {
    /**
     * Lowest value in the table. 0x7f0901a4 is 2131296676 in decimal, which is the form the value
     * takes when printed as an int. The top byte 0x7f leaves the sign bit clear, so this and every
     * later value is a positive int below Integer.MAX_VALUE.
     */
    public static final int btn_write_assistant_boon=0x7f0901a4;
    public static final int btn_write_assistant_on_web=0x7f0901a5;
    public static final int btn_write_assistant_recycle=0x7f0901a6;
    public static final int btn_write_assistant_statistic=0x7f0901a7;
    /**
     * Worked step count: btn_write_assistant_boon is 0x7f0901a4 and this entry is 0x7f0901a8. The
     * difference of 4 equals the four names sorted before it, which shows the one-per-name
     * sequence.
     */
    public static final int btn_write_book_name_finish=0x7f0901a8;
    public static final int btn_write_book_name_skip=0x7f0901a9;
    public static final int btn_write_comment=0x7f0901aa;
    public static final int btn_write_delete_book=0x7f0901ab;
    public static final int btn_write_grade=0x7f0901ac;
    public static final int btn_write_guide_boon=0x7f0901ad;
    public static final int btn_write_menu_brightness_system=0x7f0901ae;
    public static final int btn_write_publish_share=0x7f0901af;
    /**
     * 0x7f0901b0 is 2131296688 in decimal, twelve above the first entry. Any two values here
     * differ by the number of names between them in sort order.
     */
    public static final int btn_write_vip=0x7f0901b0;
    /**
     * Sorts before button_select_friend because ASCII puts uppercase 'P' (0x50) before '_' (0x5f).
     * Any new name has to follow the same byte-wise comparison to find its slot.
     */
    public static final int buttonPanel=0x7f0901b1;
    public static final int button_select_friend=0x7f0901b2;
    public static final int c_t3=0x7f0901b3;
    public static final int cancel_action=0x7f0901b4;
    public static final int cancel_tv=0x7f0901b5;
    /**
     * The same ASCII rule places the uppercase 'L' ahead of cb_agree_agreement. Lowercase letters
     * come after '_', so names with mixed case can sort in ways that look out of order.
     */
    public static final int cbLoopViewPager=0x7f0901b6;
    public static final int cb_agree_agreement=0x7f0901b7;
    public static final int cb_check_text=0x7f0901b8;
    public static final int cb_item_tag=0x7f0901b9;
    public static final int center=0x7f0901ba;
    public static final int center_horizontal=0x7f0901bb;
    public static final int center_vertical=0x7f0901bc;
    public static final int chains=0x7f0901bd;
    public static final int chapter_catgory_book_info=0x7f0901be;
    public static final int chapter_comment=0x7f0901bf;
    public static final int chapter_comment_count=0x7f0901c0;
    public static final int chapter_list_book_author=0x7f0901c1;
    public static final int chapter_list_book_cover=0x7f0901c2;
    public static final int chapter_list_book_detail_btn=0x7f0901c3;
    public static final int chapter_list_book_name=0x7f0901c4;
    public static final int chapter_ppkin=0x7f0901c5;
    public static final int chapter_ppkin_count=0x7f0901c6;
    public static final int chapter_shareview=0x7f0901c7;
    public static final int chapter_title=0x7f0901c8;
    /**
     * The chat_left group runs from 0x7f0901cd to 0x7f0901d5, nine consecutive values. The
     * matching chat_right group mirrors it from 0x7f0901d8 to 0x7f0901e0. A value from one side
     * placed where the other is expected still compiles, because both are plain ints.
     */
    public static final int chat_bottom=0x7f0901c9;
    public static final int chat_item_audio_duration_view=0x7f0901ca;
    public static final int chat_item_audio_play_btn=0x7f0901cb;
    public static final int chat_item_image_view=0x7f0901cc;
    public static final int chat_left_iv_avatar=0x7f0901cd;
    public static final int chat_left_layout_content=0x7f0901ce;
    public static final int chat_left_layout_status=0x7f0901cf;
    public static final int chat_left_progressbar=0x7f0901d0;
    public static final int chat_left_text_tv_content=0x7f0901d1;
    public static final int chat_left_tv_error=0x7f0901d2;
    public static final int chat_left_tv_name=0x7f0901d3;
    public static final int chat_left_tv_status=0x7f0901d4;
    public static final int chat_left_tv_time=0x7f0901d5;
    public static final int chat_msg=0x7f0901d6;
    public static final int chat_pic=0x7f0901d7;
    /**
     * Sits eleven above chat_left_iv_avatar (0x7f0901cd). Between them come the rest of the left
     * group plus chat_msg and chat_pic, since "chat_m" and "chat_p" sort between "chat_l" and
     * "chat_r".
     */
    public static final int chat_right_iv_avatar=0x7f0901d8;
    public static final int chat_right_layout_content=0x7f0901d9;
    public static final int chat_right_layout_status=0x7f0901da;
    public static final int chat_right_progressbar=0x7f0901db;
    public static final int chat_right_text_tv_content=0x7f0901dc;
    public static final int chat_right_tv_error=0x7f0901dd;
    public static final int chat_right_tv_name=0x7f0901de;
    public static final int chat_right_tv_status=0x7f0901df;
    public static final int chat_right_tv_time=0x7f0901e0;
    /**
     * A short name such as check sorts ahead of every name that extends it, like
     * check_album_photo_wall_choose. A bare prefix always takes the lower value.
     */
    public static final int check=0x7f0901e1;
    public static final int check_album_photo_wall_choose=0x7f0901e2;
    public static final int check_follow_recommend_all_items_status=0x7f0901e3;
    public static final int check_follow_recommend_share_weibo=0x7f0901e4;
    /**
     * The seven check_payment_*_select_flag entries take consecutive values from 0x7f0901e5 to
     * 0x7f0901eb, in alphabetical order of the middle word. Nothing else in the code links them.
     */
    public static final int check_payment_alipay_select_flag=0x7f0901e5;
    public static final int check_payment_flyme_select_flag=0x7f0901e6;
    public static final int check_payment_huawei_select_flag=0x7f0901e7;
    public static final int check_payment_oppo_select_flag=0x7f0901e8;
    public static final int check_payment_qq_select_flag=0x7f0901e9;
    public static final int check_payment_vivo_select_flag=0x7f0901ea;
    public static final int check_payment_wechat_select_flag=0x7f0901eb;
    public static final int check_reward_select_silver=0x7f0901ec;
    public static final int checkbox=0x7f0901ed;
    public static final int checkmore=0x7f0901ee;
    public static final int chronometer=0x7f0901ef;
    public static final int civ_check_text=0x7f0901f0;
    public static final int civ_check_text_flow=0x7f0901f1;
    public static final int civ_item_book_grid_delete_bg=0x7f0901f2;
    public static final int civ_item_rank_index_img=0x7f0901f3;
    public static final int civ_item_rank_user_img=0x7f0901f4;
    public static final int civ_item_user_img=0x7f0901f5;
    /**
     * cl_book0 through cl_book4 (0x7f0901f6 to 0x7f0901fa) are separate constants from cl_book_0
     * through cl_book_2. Digits (0x30 and up) sort before '_', so the unseparated set comes first.
     */
    public static final int cl_book0=0x7f0901f6;
    public static final int cl_book1=0x7f0901f7;
    public static final int cl_book2=0x7f0901f8;
    public static final int cl_book3=0x7f0901f9;
    public static final int cl_book4=0x7f0901fa;
    /**
     * Despite the near-identical name, cl_book_0 is 0x7f0901fb, five above cl_book0. Swapping the
     * two compiles without complaint and selects a different entry.
     */
    public static final int cl_book_0=0x7f0901fb;
    public static final int cl_book_1=0x7f0901fc;
    public static final int cl_book_2=0x7f0901fd;
    public static final int cl_book_root=0x7f0901fe;
    public static final int cl_idol_1=0x7f0901ff;
    public static final int cl_idol_2=0x7f090200;
    public static final int cl_idol_3=0x7f090201;
    public static final int cl_idol_4=0x7f090202;
    public static final int cl_idol_5=0x7f090203;
    public static final int cl_title=0x7f090204;
    /**
     * clickRemove (0x7f090205) and click_remove (0x7f090206) are distinct values. Each name is
     * used exactly as written. The camel-case form sorts first because 'R' comes before '_'.
     */
    public static final int clickRemove=0x7f090205;
    public static final int click_remove=0x7f090206;
    public static final int clip_horizontal=0x7f090207;
    public static final int clip_vertical=0x7f090208;
    public static final int close=0x7f090209;
    public static final int close_btn=0x7f09020a;
    public static final int clubLogoview=0x7f09020b;
    public static final int collapseActionView=0x7f09020c;
    /**
     * The value crosses from 0x7f0901ff to 0x7f090200 a few entries earlier, at cl_idol_2. The
     * sequence simply carries into the next hex digit, and 0x7f090200 equals 2131296768.
     */
    public static final int comment_list_account_headview=0x7f09020d;
    public static final int comment_list_revert_account_headview=0x7f09020e;
    public static final int common_ad_view=0x7f09020f;
    public static final int common_footer_root_view=0x7f090210;
    public static final int common_header_root_view=0x7f090211;
    public static final int common_progress=0x7f090212;
    public static final int confirm_tv=0x7f090213;
    public static final int container=0x7f090214;
    public static final int container_common_popwin_menu=0x7f090215;
    public static final int container_write_chapters=0x7f090216;
    public static final int content=0x7f090217;
    public static final int contentLayout=0x7f090218;
    public static final int contentPanel=0x7f090219;
    public static final int content_layout=0x7f09021a;
    public static final int content_list=0x7f09021b;
    public static final int content_ll=0x7f09021c;
    public static final int continue_btn=0x7f09021d;
    public static final int continue_text=0x7f09021e;
    public static final int conversation_item_iv_avatar=0x7f09021f;
    public static final int conversation_item_layout_avatar=0x7f090220;
    public static final int conversation_item_layout_content=0x7f090221;
    public static final int conversation_item_tv_message=0x7f090222;
    public static final int conversation_item_tv_name=0x7f090223;
    public static final int conversation_item_tv_time=0x7f090224;
    public static final int conversation_item_tv_unread=0x7f090225;
    public static final int coordinator=0x7f090226;
    public static final int coverflow_bookshelf_recent_read=0x7f090227;
    public static final int coverflow_preview=0x7f090228;
    public static final int coverflow_reward_gifts=0x7f090229;
    /**
     * The six create_book_divider entries number 1 to 6 at 0x7f09022a to 0x7f09022f, so each
     * suffix is five below the low byte of its value, counted in hex.
     */
    public static final int create_book_divider_1=0x7f09022a;
    public static final int create_book_divider_2=0x7f09022b;
    public static final int create_book_divider_3=0x7f09022c;
    public static final int create_book_divider_4=0x7f09022d;
    public static final int create_book_divider_5=0x7f09022e;
    public static final int create_book_divider_6=0x7f09022f;
    public static final int create_time_value=0x7f090230;
    public static final int cubein=0x7f090231;
    public static final int cubeout=0x7f090232;
    public static final int custom=0x7f090233;
    public static final int customPanel=0x7f090234;
    public static final int cv_cover=0x7f090235;
    public static final int cv_cover_0=0x7f090236;
    public static final int cv_cover_1=0x7f090237;
    public static final int cv_cover_2=0x7f090238;
    public static final int cv_cover_3=0x7f090239;
    public static final int cv_cover_4=0x7f09023a;
    public static final int cv_cover_hot_icon=0x7f09023b;
    /**
     * Each of these constants is a compile-time constant. Reading it does not trigger
     * initialization of this class, and the value is copied into the reading class when that class
     * is compiled.
     */
    public static final int dateline=0x7f09023c;
    public static final int decode=0x7f09023d;
    public static final int decode_failed=0x7f09023e;
    public static final int decode_succeeded=0x7f09023f;
    public static final int decor_content_parent=0x7f090240;
    public static final int default_activity_button=0x7f090241;
    public static final int des=0x7f090242;
    public static final int desc_op_tv=0x7f090243;
    public static final int desc_tv=0x7f090244;
    public static final int design_bottom_sheet=0x7f090245;
    public static final int design_menu_item_action_area=0x7f090246;
    public static final int design_menu_item_action_area_stub=0x7f090247;
    public static final int design_menu_item_text=0x7f090248;
    public static final int design_navigation_view=0x7f090249;
    public static final int dialog_content_scroll=0x7f09024a;
    public static final int dialog_root=0x7f09024b;
    public static final int dialog_show_chat_image_parent=0x7f09024c;
    public static final int dialog_title_line=0x7f09024d;
    public static final int dimensions=0x7f09024e;
    public static final int direct=0x7f09024f;
    public static final int disableHome=0x7f090250;
    public static final int disabled=0x7f090251;
    public static final int discover_search_more_result_btn=0x7f090252;
    public static final int discover_search_relative_avatar=0x7f090253;
    public static final int discover_search_relative_bg=0x7f090254;
    public static final int discover_search_relative_user_name=0x7f090255;
    public static final int discover_segment_item_icon=0x7f090256;
    public static final int discover_segment_item_slogan=0x7f090257;
    public static final int discover_segment_item_title=0x7f090258;
    public static final int divide_line=0x7f090259;
    public static final int divide_line1=0x7f09025a;
    public static final int divide_line_0=0x7f09025b;
    public static final int divide_line_1=0x7f09025c;
    public static final int divide_line_2=0x7f09025d;
    public static final int divider=0x7f09025e;
    /**
     * String ordering puts divider_book_setting_10 (0x7f090260) right after _1 and before _2,
     * because the comparison stops at the first differing character. Numeric suffixes therefore do
     * not follow numeric order.
     */
    public static final int divider_book_setting_1=0x7f09025f;
    public static final int divider_book_setting_10=0x7f090260;
    public static final int divider_book_setting_2=0x7f090261;
    public static final int divider_book_setting_3=0x7f090262;
    public static final int divider_book_setting_4=0x7f090263;
    public static final int divider_book_setting_5=0x7f090264;
    public static final int divider_book_setting_6=0x7f090265;
    public static final int divider_book_setting_8=0x7f090266;
    public static final int divider_book_setting_9=0x7f090267;
    public static final int divider_item_tangyuan_product_portlet_news=0x7f090268;
    public static final int divider_task=0x7f090269;
    public static final int download_bar=0x7f09026a;
    public static final int download_bar_cover=0x7f09026b;
    public static final int drag_handle=0x7f09026c;
    /**
     * edit_* names come before editor_* names because '_' (0x5f) sorts before 'o' (0x6f). The last
     * edit_* entry, edit_user_profile_field, is 0x7f090292, and editor_skin_item01 follows at
     * 0x7f090293.
     */
    public static final int edit_author_postscript_content=0x7f09026d;
    public static final int edit_book_name=0x7f09026e;
    public static final int edit_bookshelf_search_keyword=0x7f09026f;
    public static final int edit_chat_input_content=0x7f090270;
    public static final int edit_comment_revert_input=0x7f090271;
    public static final int edit_common_text_edit_content=0x7f090272;
    public static final int edit_dialog_content=0x7f090273;
    public static final int edit_dialog_input=0x7f090274;
    public static final int edit_dialog_msg_content=0x7f090275;
    public static final int edit_forum_choose_book_keyword=0x7f090276;
    public static final int edit_forum_content=0x7f090277;
    public static final int edit_forum_thread_edit_content=0x7f090278;
    public static final int edit_forum_thread_edit_title=0x7f090279;
    public static final int edit_general_search_content=0x7f09027a;
    public static final int edit_gift_num=0x7f09027b;
    public static final int edit_input_guardian_information_identity_id=0x7f09027c;
    public static final int edit_input_guardian_information_real_name=0x7f09027d;
    public static final int edit_input_guardian_mobile=0x7f09027e;
    public static final int edit_input_user_bank_info_bank_id=0x7f09027f;
    public static final int edit_input_user_bank_info_bank_subbranch_name=0x7f090280;
    public static final int edit_input_user_information_identity_id=0x7f090281;
    public static final int edit_input_user_information_phone_number=0x7f090282;
    public static final int edit_input_user_information_real_name=0x7f090283;
    public static final int edit_input_user_information_verify_code=0x7f090284;
    public static final int edit_leave_msg_revert_input=0x7f090285;
    public static final int edit_literature_club_books_search=0x7f090286;
    public static final int edit_literature_club_member_search=0x7f090287;
    public static final int edit_member_search=0x7f090288;
    public static final int edit_modify_bankcard_phone_number=0x7f090289;
    public static final int edit_modify_bankcard_verify_code=0x7f09028a;
    public static final int edit_query=0x7f09028b;
    public static final int edit_reward_succeed_comment=0x7f09028c;
    public static final int edit_scene_summary=0x7f09028d;
    public static final int edit_scene_title=0x7f09028e;
    public static final int edit_share_content=0x7f09028f;
    public static final int edit_story_summary=0x7f090290;
    public static final int edit_story_title=0x7f090291;
    public static final int edit_user_profile_field=0x7f090292;
    /**
     * Each editor_skin item is followed immediately by its _check partner, one value higher,
     * because the longer name extends the shorter one. In sort order, item01 and item05 come
     * before itemz1 and itemz2, since digits sort before 'z'.
     */
    public static final int editor_skin_item01=0x7f090293;
    public static final int editor_skin_item01_check=0x7f090294;
    public static final int editor_skin_item05=0x7f090295;
    public static final int editor_skin_item05_check=0x7f090296;
    public static final int editor_skin_itemz1=0x7f090297;
    public static final int editor_skin_itemz1_check=0x7f090298;
    public static final int editor_skin_itemz2=0x7f090299;
    public static final int editor_skin_itemz2_check=0x7f09029a;
    public static final int elasticity_scrollview=0x7f09029b;
    public static final int empty=0x7f09029c;
    public static final int empty_img=0x7f09029d;
    public static final int empty_text=0x7f09029e;
    public static final int emptyview=0x7f09029f;
    public static final int encode_failed=0x7f0902a0;
    public static final int encode_succeeded=0x7f0902a1;
    /**
     * end, endTime and end_padder take 0x7f0902a2 to 0x7f0902a4. The bare prefix comes first, then
     * uppercase 'T', then '_'.
     */
    public static final int end=0x7f0902a2;
    public static final int endTime=0x7f0902a3;
    public static final int end_padder=0x7f0902a4;
    public static final int end_page_chapter_comment=0x7f0902a5;
    public static final int end_page_chapter_comment_count=0x7f0902a6;
    public static final int end_page_chapter_comment_icon=0x7f0902a7;
    public static final int end_page_chapter_fav=0x7f0902a8;
    public static final int end_page_chapter_share=0x7f0902a9;
    public static final int enterAlways=0x7f0902aa;
    public static final int enterAlwaysCollapsed=0x7f0902ab;
    /**
     * Because these are constant expressions, any subset can serve as case labels in a switch on
     * an int. The compiler rejects a switch only if two of its labels share a value, so distinct
     * values keep such switches legal.
     */
    public static final int error=0x7f0902ac;
    public static final int et_all_coins=0x7f0902ad;
    public static final int et_book_setting_category=0x7f0902ae;
    public static final int et_book_setting_name=0x7f0902af;
    public static final int et_club_name=0x7f0902b0;
    public static final int et_edit_book_outline_content=0x7f0902b1;
    public static final int et_edit_book_outline_title=0x7f0902b2;
    public static final int et_empty=0x7f0902b3;
    public static final int et_input_mobile_number=0x7f0902b4;
    public static final int et_input_sms_code=0x7f0902b5;
    public static final int et_input_user_card_id=0x7f0902b6;
    public static final int et_input_user_email=0x7f0902b7;
    public static final int et_input_user_name=0x7f0902b8;
    public static final int et_member_qq=0x7f0902b9;
    public static final int et_packet_num=0x7f0902ba;
    public static final int et_packet_title=0x7f0902bb;
    public static final int et_real_name=0x7f0902bc;
    public static final int et_real_name_mobile=0x7f0902bd;
    public static final int et_replenish_book_name=0x7f0902be;
    public static final int et_search=0x7f0902bf;
    public static final int et_search_all_words=0x7f0902c0;
    public static final int et_search_school=0x7f0902c1;
    public static final int et_verify_code=0x7f0902c2;
    public static final int et_write_create_book_name=0x7f0902c3;
    /**
     * A two-letter name such as ev is used as it stands. Its value 0x7f0902c4 sits between
     * et_write_create_book_name and exitUntilCollapsed, where "ev" falls between "et" and "ex".
     */
    public static final int ev=0x7f0902c4;
    public static final int exitUntilCollapsed=0x7f0902c5;
    public static final int expand_activities_button=0x7f0902c6;
    public static final int expanded_menu=0x7f0902c7;
    public static final int exposure_book_index_recommend=0x7f0902c8;
    public static final int exposure_view=0x7f0902c9;
    public static final int exposure_view_multiple_1=0x7f0902ca;
    public static final int exposure_view_multiple_2=0x7f0902cb;
    public static final int exposure_view_multiple_3=0x7f0902cc;
    public static final int exposure_view_multiple_4=0x7f0902cd;
    public static final int face_verify_web_view=0x7f0902ce;
    public static final int favor_and_read_button_rootview=0x7f0902cf;
    public static final int fee=0x7f0902d0;
    public static final int feed_root_layout=0x7f0902d1;
    public static final int feed_sub_root_layout=0x7f0902d2;
    public static final int feedstatus=0x7f0902d3;
    public static final int fill=0x7f0902d4;
    public static final int fill_horizontal=0x7f0902d5;
    public static final int fill_vertical=0x7f0902d6;
    public static final int fixed=0x7f0902d7;
    /**
     * The fl_ entries run from 0x7f0902d8 to 0x7f0902e5, and flayout_account_headview follows at
     * 0x7f0902e6. "fl_" sorts before "fla" since '_' is below 'a'.
     */
    public static final int fl_ad_container=0x7f0902d8;
    public static final int fl_ad_layout_parent=0x7f0902d9;
    public static final int fl_chosen_tags=0x7f0902da;
    public static final int fl_container=0x7f0902db;
    public static final int fl_dialog_next=0x7f0902dc;
    public static final int fl_emoji_common=0x7f0902dd;
    public static final int fl_emoji_huli=0x7f0902de;
    public static final int fl_general_search_history=0x7f0902df;
    public static final int fl_inner=0x7f0902e0;
    public static final int fl_native_ad_in_sdk=0x7f0902e1;
    public static final int fl_rank_menu_left=0x7f0902e2;
    public static final int fl_remuneration_detail=0x7f0902e3;
    public static final int fl_search_result=0x7f0902e4;
    public static final int fl_vip_product=0x7f0902e5;
    public static final int flayout_account_headview=0x7f0902e6;
    /**
     * flingRemove, flip, fliphorizontal, flipper_function_guide_container and flipvertical take
     * five consecutive values from 0x7f0902e7. flip comes before its extensions, which are ordered
     * by the letter after "flip": h, p, then v.
     */
    public static final int flingRemove=0x7f0902e7;
    public static final int flip=0x7f0902e8;
    public static final int fliphorizontal=0x7f0902e9;
    public static final int flipper_function_guide_container=0x7f0902ea;
    public static final int flipvertical=0x7f0902eb;
    public static final int flow_layout_book_status=0x7f0902ec;
    public static final int flow_layout_sort_type=0x7f0902ed;
    public static final int flow_layout_word_count=0x7f0902ee;
    public static final int forever=0x7f0902ef;
    public static final int forgetpw=0x7f0902f0;
    public static final int forum_logo=0x7f0902f1;
    public static final int forum_thread_account_headview=0x7f0902f2;
    public static final int forum_thumbnail_img=0x7f0902f3;
    public static final int forward=0x7f0902f4;
    /**
     * The fragment_chat group starts at 0x7f0902f5, and fragment_container lands at 0x7f0902fa
     * after the four longer chat names.
     */
    public static final int fragment_chat=0x7f0902f5;
    public static final int fragment_chat_inputbottombar=0x7f0902f6;
    public static final int fragment_chat_list=0x7f0902f7;
    public static final int fragment_chat_rv_chat=0x7f0902f8;
    public static final int fragment_chat_srl_pullrefresh=0x7f0902f9;
    public static final int fragment_container=0x7f0902fa;
    public static final int fragment_conversation_srl_pullrefresh=0x7f0902fb;
    public static final int fragment_conversation_srl_view=0x7f0902fc;
    public static final int framelayout_insert_book_access=0x7f0902fd;
    public static final int framelayout_insert_pic_btn=0x7f0902fe;
    /**
     * frament_container is a separate entry from fragment_container, at 0x7f0902ff against
     * 0x7f0902fa. The name is used exactly as spelled, and "framel" before "framen" places it
     * after framelayout_insert_pic_btn.
     */
    public static final int frament_container=0x7f0902ff;
    public static final int fullgridview=0x7f090300;
    public static final int funscount=0x7f090301;
    public static final int gesture_set=0x7f090302;
    public static final int gesture_set_layout=0x7f090303;
    public static final int ghost_view=0x7f090304;
    /**
     * The gird_ names sort before glide_custom_view_target_tag and grid_ because 'i' comes before
     * 'l' and 'r'. gird_ and grid_ are therefore two separate runs, not one.
     */
    public static final int gird_book_reward_contributor_gifts=0x7f090305;
    public static final int gird_book_top_category=0x7f090306;
    public static final int gird_booklist_collection=0x7f090307;
    public static final int gird_diagnose_database_table_data=0x7f090308;
    public static final int glide_custom_view_target_tag=0x7f090309;
    /**
     * gone is 0x7f09030a, placed between the gird/glide run and grid_album_image_folders because
     * "go" sorts after "gl" and before "gr".
     */
    public static final int gone=0x7f09030a;
    public static final int grid_album_image_folders=0x7f09030b;
    public static final int grid_album_image_wall=0x7f09030c;
    public static final int grid_book_reward_gifts=0x7f09030d;
    public static final int grid_book_reward_summary_top_gifts=0x7f09030e;
    public static final int grid_campaigns=0x7f09030f;
    public static final int grid_category_tag=0x7f090310;
    public static final int grid_forum_board_thread_host=0x7f090311;
    public static final int grid_genres=0x7f090312;
    public static final int grid_govern_pumpkin=0x7f090313;
    public static final int grid_homepage_contribute_recruit_books=0x7f090314;
    public static final int grid_hot_author_textlink=0x7f090315;
    public static final int grid_latter_background=0x7f090316;
    public static final int grid_literature_club_home_top_members=0x7f090317;
    public static final int grid_potential_publish_books=0x7f090318;
    public static final int grid_pure_background=0x7f090319;
    public static final int grid_super_star_interview_history=0x7f09031a;
    public static final int grid_super_star_interview_review=0x7f09031b;
    public static final int grid_tangyuan_cooperator=0x7f09031c;
    public static final int grid_tangyuan_guide=0x7f09031d;
    public static final int grid_user_chose_book_tags=0x7f09031e;
    public static final int grid_user_coin_recharge_items=0x7f09031f;
    /**
     * grideview_onlinesign_review (0x7f090320) follows every grid_ name because '_' sorts before
     * 'e', and gridview (0x7f090321) comes next, since "gride" sorts before "gridv".
     */
    public static final int grideview_onlinesign_review=0x7f090320;
    public static final int gridview=0x7f090321;
    public static final int group_book_elements=0x7f090322;
    public static final int group_container=0x7f090323;
    public static final int group_no_cover_h=0x7f090324;
    public static final int group_no_cover_v=0x7f090325;
    public static final int groups=0x7f090326;
    public static final int guard_root_view=0x7f090327;
    public static final int guide_image=0x7f090328;
    public static final int guide_layout=0x7f090329;
    public static final int gv_forum_thread_gridView=0x7f09032a;
    public static final int gv_text_links=0x7f09032b;
    /**
     * The value passed 0x7f090300 at fullgridview, which equals 2131297024. The entries continue
     * one step at a time with no gap.
     */
    public static final int h_line=0x7f09032c;
    public static final int hb_scroll=0x7f09032d;
    public static final int head_layout=0x7f09032e;
    public static final int head_view=0x7f09032f;
    public static final int headimg=0x7f090330;
    public static final int history_list=0x7f090331;
    /**
     * home (0x7f090332) comes before homeAsUp (0x7f090333), which comes before the home_portlet
     * entries. This follows the prefix-first rule and then uppercase before '_'.
     */
    public static final int home=0x7f090332;
    public static final int homeAsUp=0x7f090333;
    public static final int home_portlet_banner=0x7f090334;
    public static final int home_portlet_rolling=0x7f090335;
    public static final int home_portlet_root_view=0x7f090336;
    public static final int home_portlet_separated=0x7f090337;
    public static final int horizontal=0x7f090338;
    /**
     * ib_emoticon sorts before ibtn_back, and ic_idol_head before icon, in each case because '_'
     * falls below the lowercase letter it is compared with.
     */
    public static final int ib_emoticon=0x7f090339;
    public static final int ibtn_back=0x7f09033a;
    public static final int ic_idol_head=0x7f09033b;
    public static final int icon=0x7f09033c;
    public static final int icon_group=0x7f09033d;
    public static final int icon_my_message=0x7f09033e;
    /**
     * The three id_gestureLockViewGroup entries take 0x7f09033f to 0x7f090341, each an extension
     * of the one before. id_tag and id_tv_loadingmsg follow, and idol_rank_root comes after them
     * because "id_" sorts before "ido".
     */
    public static final int id_gestureLockViewGroup=0x7f09033f;
    public static final int id_gestureLockViewGroup_thum=0x7f090340;
    public static final int id_gestureLockViewGroup_thum_button=0x7f090341;
    public static final int id_tag=0x7f090342;
    public static final int id_tv_loadingmsg=0x7f090343;
    public static final int idol_rank_root=0x7f090344;
    public static final int ifRoom=0x7f090345;
    public static final int ihomebg=0x7f090346;
    public static final int ihomebg_all=0x7f090347;
    /**
     * image, imageView and img run from 0x7f090348 to 0x7f09034a. "imag" sorts before "img"
     * because 'a' is below 'g', and imageView extends image.
     */
    public static final int image=0x7f090348;
    public static final int imageView=0x7f090349;
    public static final int img=0x7f09034a;
    public static final int img_code=0x7f09034b;
    public static final int img_count=0x7f09034c;
    public static final int img_logo=0x7f09034d;
    /**
     * inForm and inListView, at 0x7f09034e and 0x7f09034f, come before
     * include_forum_thread_emoji_board. Uppercase 'F' and 'L' both sort below lowercase 'c'.
     */
    public static final int inForm=0x7f09034e;
    public static final int inListView=0x7f09034f;
    public static final int include_forum_thread_emoji_board=0x7f090350;
    public static final int indicates_tangyuan_product_carousels=0x7f090351;
    public static final int indicator=0x7f090352;
    public static final int indicator_container=0x7f090353;
    public static final int indicator_faq_category=0x7f090354;
    public static final int info=0x7f090355;
    /**
     * Highest value in the table: 0x7f090356, or 2131297110 in decimal, 434 steps above
     * btn_write_assistant_boon. Inserting a name in sorted order while keeping the sequence would
     * shift every later value. Readers compiled against the old values keep those copies until
     * they are recompiled.
     */
    public static final int input_bar_btn_action=0x7f090356;
}
