/*
 * Holds a flat table of named int constants, one per identifier, whose values run without gaps
 * from 0x7f09081c up to 0x7f0909c1 in the same order as the names sorted by character code.
 * Nothing here computes or keeps state; other code reads a field by name and gets a fixed number.
 * Every field is static final with a constant initializer, so Java copies each value into the code
 * that reads it at compile time. This class and every reader must therefore be rebuilt together
 * whenever a value moves.
 */
package com.lordalio;

/**
 * Declared final so no subclass can be made. With no constructor written, Java still supplies a
 * public no-argument one, though no instance is needed since all 422 members are static.
 */
public final class R$id {
    /**
     * First and lowest value in this class. From here each following field is one greater, so a
     * field's value equals 0x7f09081c plus its distance from this field; qq_tv, two fields later,
     * is 0x7f09081e. No two fields share a value, so any of them can stand together as case labels
     * in one switch.
     */
    public static final int pw_set_layout = 0x7f09081c;
    public static final int qq_authName = 0x7f09081d;
    public static final int qq_tv = 0x7f09081e;
    public static final int qr_layout = 0x7f09081f;
    public static final int qrcode_common_alert_dialog_content = 0x7f090820;
    public static final int qrcode_common_alert_dialog_negative_btn = 0x7f090821;
    public static final int qrcode_common_alert_dialog_positive_btn = 0x7f090822;
    public static final int qrcode_common_alert_dialog_title = 0x7f090823;
    public static final int quit = 0x7f090824;
    /**
     * radio gets its own value just before radio_forum_input_action_bar_book, at 0x7f090825,
     * because a name always sorts right before any longer name that begins with it.
     */
    public static final int radio = 0x7f090825;
    public static final int radio_forum_input_action_bar_book = 0x7f090826;
    public static final int radio_forum_input_action_bar_emoji = 0x7f090827;
    public static final int radio_forum_input_action_bar_picture = 0x7f090828;
    public static final int radio_item_literature_club_book_recommend_status = 0x7f090829;
    /**
     * The three line_gap values large, middle and small run 0x7f09082a to 0x7f09082c in spelling
     * order, not size order, so a larger value does not mean a larger gap; the same holds for the
     * pager_anim trio below.
     */
    public static final int radio_read_menu_line_gap_large = 0x7f09082a;
    public static final int radio_read_menu_line_gap_middle = 0x7f09082b;
    public static final int radio_read_menu_line_gap_small = 0x7f09082c;
    public static final int radio_read_menu_pager_anim_book = 0x7f09082d;
    public static final int radio_read_menu_pager_anim_cover = 0x7f09082e;
    public static final int radio_read_menu_pager_anim_none = 0x7f09082f;
    public static final int radio_read_menu_pager_horizontal = 0x7f090830;
    public static final int radio_read_menu_pager_vertical = 0x7f090831;
    /**
     * Six theme fields take 0x7f090832 through 0x7f090837, blue first and yellow last by spelling.
     * Mapping a value back to a theme needs an explicit lookup, since their order carries nothing
     * beyond the alphabet.
     */
    public static final int radio_read_menu_skin_theme_blue = 0x7f090832;
    public static final int radio_read_menu_skin_theme_green = 0x7f090833;
    public static final int radio_read_menu_skin_theme_night = 0x7f090834;
    public static final int radio_read_menu_skin_theme_pink = 0x7f090835;
    public static final int radio_read_menu_skin_theme_white = 0x7f090836;
    public static final int radio_read_menu_skin_theme_yellow = 0x7f090837;
    /**
     * The radiogroup_* fields come after every radio_* one because '_' (95) sorts below 'g' (103)
     * at the sixth character.
     */
    public static final int radiogroup_become_guard_packages = 0x7f090838;
    public static final int radiogroup_read_menu_line_gap = 0x7f090839;
    public static final int radiogroup_read_menu_page_orientation = 0x7f09083a;
    public static final int radiogroup_read_menu_pager_anim = 0x7f09083b;
    public static final int radiogroup_read_menu_theme = 0x7f09083c;
    public static final int rb_female = 0x7f09083d;
    public static final int rb_male = 0x7f09083e;
    public static final int re_send = 0x7f09083f;
    public static final int read_bottom_favorite = 0x7f090840;
    public static final int read_bottom_night_mode_switcher = 0x7f090841;
    public static final int read_bottom_ppkin = 0x7f090842;
    public static final int read_bottom_redpacket = 0x7f090843;
    public static final int read_bottom_reward = 0x7f090844;
    public static final int read_bottom_share = 0x7f090845;
    public static final int read_btn = 0x7f090846;
    public static final int read_chapter_comment = 0x7f090847;
    public static final int read_layout_title = 0x7f090848;
    public static final int read_middle_page_accountHeadview = 0x7f090849;
    public static final int readbook = 0x7f09084a;
    public static final int reader_pop_layer_container = 0x7f09084b;
    public static final int reader_pop_layer_hook = 0x7f09084c;
    public static final int received_gift_root = 0x7f09084d;
    public static final int recm_bg = 0x7f09084e;
    public static final int rectview = 0x7f09084f;
    /**
     * recyclerView and recyclerview differ only in letter case yet hold distinct values,
     * 0x7f090850 and 0x7f090851; capital V (86) sorts before v (118). Mixing them up at a call
     * site still compiles but yields the other number.
     */
    public static final int recyclerView = 0x7f090850;
    public static final int recyclerview = 0x7f090851;
    public static final int redPacketView = 0x7f090852;
    public static final int red_cricle = 0x7f090853;
    public static final int redact_item_layout = 0x7f090854;
    public static final int refresh = 0x7f090855;
    /**
     * Seven refresh_list_* fields, footer before header, occupy 0x7f090856 through 0x7f09085c.
     */
    public static final int refresh_list_footer_progressbar = 0x7f090856;
    public static final int refresh_list_footer_text = 0x7f090857;
    public static final int refresh_list_header_last_update = 0x7f090858;
    public static final int refresh_list_header_progressbar = 0x7f090859;
    public static final int refresh_list_header_pull_down = 0x7f09085a;
    public static final int refresh_list_header_release_up = 0x7f09085b;
    public static final int refresh_list_header_text = 0x7f09085c;
    public static final int relativeLayout1 = 0x7f09085d;
    public static final int relative_recomend_ad = 0x7f09085e;
    public static final int relative_recommend_book_author = 0x7f09085f;
    public static final int relative_recommend_book_cover = 0x7f090860;
    public static final int relative_recommend_book_name = 0x7f090861;
    public static final int restart_preview = 0x7f090862;
    public static final int return_scan_result = 0x7f090863;
    public static final int revert_btn = 0x7f090864;
    public static final int reward_contributor_root = 0x7f090865;
    public static final int reward_gift_iv = 0x7f090866;
    public static final int reward_gift_layout = 0x7f090867;
    /**
     * reward_gift_layout0 to reward_gift_layout3 hold 0x7f090868 to 0x7f09086b, so here layoutN
     * equals layout0 plus N; for N = 2 that is 0x7f090868 + 2 = 0x7f09086a. The unnumbered
     * reward_gift_layout just above takes 0x7f090867, one below the 0 entry, because a name sorts
     * before any longer name it begins.
     */
    public static final int reward_gift_layout0 = 0x7f090868;
    public static final int reward_gift_layout1 = 0x7f090869;
    public static final int reward_gift_layout2 = 0x7f09086a;
    public static final int reward_gift_layout3 = 0x7f09086b;
    public static final int reward_gift_title_tv = 0x7f09086c;
    public static final int reward_guard_view = 0x7f09086d;
    public static final int reward_summary_root = 0x7f09086e;
    /**
     * reward_user_root_view3 to reward_user_root_view5 start at 0x7f09086f and follow the same
     * pattern; this class has no 0, 1 or 2 entry, so an index below 3 has no matching field.
     */
    public static final int reward_user_root_view3 = 0x7f09086f;
    public static final int reward_user_root_view4 = 0x7f090870;
    public static final int reward_user_root_view5 = 0x7f090871;
    public static final int rg_gender = 0x7f090872;
    public static final int right = 0x7f090873;
    public static final int right_icon = 0x7f090874;
    public static final int right_side = 0x7f090875;
    /**
     * rigth_tv is spelled as it stands, is separate from every right_* field, and sorts after
     * right_side because at the fourth letter 't' follows 'h'.
     */
    public static final int rigth_tv = 0x7f090876;
    public static final int rl_bigImage = 0x7f090877;
    public static final int rl_clickable_root = 0x7f090878;
    public static final int rl_individuation = 0x7f090879;
    public static final int rl_item = 0x7f09087a;
    public static final int rl_name = 0x7f09087b;
    public static final int rl_other_login_type = 0x7f09087c;
    public static final int rl_setting_bind_qq = 0x7f09087d;
    public static final int rl_setting_bind_weibo = 0x7f09087e;
    /**
     * rlaout_forum_thread_gridView sorts ahead of every rlayout_* field because 'a' precedes 'y'
     * at the third letter, giving it 0x7f09087f.
     */
    public static final int rlaout_forum_thread_gridView = 0x7f09087f;
    public static final int rlayout_forum_board_information = 0x7f090880;
    public static final int rlayout_forum_board_thread_host_information = 0x7f090881;
    public static final int rlayout_forum_information = 0x7f090882;
    public static final int rlayout_forum_thread_item = 0x7f090883;
    /**
     * root, rootLayout, rootView, root_view and rootview hold five distinct values between
     * 0x7f090884 and 0x7f090891. The order follows character codes: bare root first, then 'L'
     * (76), 'V' (86), '_' (95), and lowercase 'v' (118) last.
     */
    public static final int root = 0x7f090884;
    public static final int rootLayout = 0x7f090885;
    public static final int rootView = 0x7f090886;
    public static final int root_book_chapter_catalog = 0x7f090887;
    public static final int root_input_user_information = 0x7f090888;
    public static final int root_literature_club_home = 0x7f090889;
    public static final int root_literature_club_info = 0x7f09088a;
    public static final int root_read_setting_menu = 0x7f09088b;
    public static final int root_read_top_menu_bar = 0x7f09088c;
    public static final int root_view = 0x7f09088d;
    public static final int root_write_create_book = 0x7f09088e;
    public static final int root_write_replenish_book = 0x7f09088f;
    public static final int root_write_setting_book = 0x7f090890;
    public static final int rootview = 0x7f090891;
    /**
     * rotate, rotatedown and rotateup run 0x7f090892 to 0x7f090894; down precedes up only by
     * spelling.
     */
    public static final int rotate = 0x7f090892;
    public static final int rotatedown = 0x7f090893;
    public static final int rotateup = 0x7f090894;
    public static final int rv_board_thread_list = 0x7f090895;
    public static final int rv_category_items = 0x7f090896;
    /**
     * save_image_matrix, save_non_transition_alpha and save_scale_type share one numeric sequence
     * with every other field here, as do the tag_* and transition_* fields later, so none of them
     * equals any other field of this class.
     */
    public static final int save_image_matrix = 0x7f090897;
    public static final int save_non_transition_alpha = 0x7f090898;
    public static final int save_scale_type = 0x7f090899;
    public static final int screen = 0x7f09089a;
    public static final int scroll = 0x7f09089b;
    /**
     * scrollIndicatorDown and scrollIndicatorUp precede scrollView, which precedes
     * scroll_View_Root_Layout, because capitals sort below '_' (95) and 'I' (73) sorts below 'V'
     * (86).
     */
    public static final int scrollIndicatorDown = 0x7f09089c;
    public static final int scrollIndicatorUp = 0x7f09089d;
    public static final int scrollView = 0x7f09089e;
    public static final int scroll_View_Root_Layout = 0x7f09089f;
    public static final int scroll_become_guard = 0x7f0908a0;
    public static final int scroll_forum_top_navigate_bar = 0x7f0908a1;
    public static final int scroll_solicit_detail_info = 0x7f0908a2;
    public static final int scroll_super_start_interview_room = 0x7f0908a3;
    public static final int scroll_todays_guard = 0x7f0908a4;
    /**
     * scroll_view (0x7f0908a5), scrollView (0x7f09089e) and scrollview (0x7f0908a8) are three
     * separate values, so a comparison using one of them never matches either of the others.
     */
    public static final int scroll_view = 0x7f0908a5;
    public static final int scroll_withdraw_amount_detail = 0x7f0908a6;
    public static final int scrollable = 0x7f0908a7;
    public static final int scrollview = 0x7f0908a8;
    public static final int scrollview_author_level = 0x7f0908a9;
    public static final int scrollview_onlinesign_review = 0x7f0908aa;
    public static final int scrollview_spender_level = 0x7f0908ab;
    /**
     * The fourteen search_* fields span 0x7f0908ac to 0x7f0908b9, ordered by the letters after
     * 'search_'.
     */
    public static final int search_badge = 0x7f0908ac;
    public static final int search_bar = 0x7f0908ad;
    public static final int search_book_contents_failed = 0x7f0908ae;
    public static final int search_book_contents_succeeded = 0x7f0908af;
    public static final int search_button = 0x7f0908b0;
    public static final int search_close_btn = 0x7f0908b1;
    public static final int search_edit_frame = 0x7f0908b2;
    public static final int search_go_btn = 0x7f0908b3;
    public static final int search_gray_icon = 0x7f0908b4;
    public static final int search_mag_icon = 0x7f0908b5;
    public static final int search_more_tag = 0x7f0908b6;
    public static final int search_plate = 0x7f0908b7;
    public static final int search_src_text = 0x7f0908b8;
    public static final int search_voice_btn = 0x7f0908b9;
    /**
     * seek_pumpkin_send_count and seek_read_menu_brightness_bar sort before seekbar because '_'
     * (95) precedes 'b' (98).
     */
    public static final int seek_pumpkin_send_count = 0x7f0908ba;
    public static final int seek_read_menu_brightness_bar = 0x7f0908bb;
    public static final int seekbar = 0x7f0908bc;
    /**
     * The segment_literature_club_* entries group by the word after 'club_': apply, then home_*,
     * then info_*. All six info fields therefore occupy the contiguous run 0x7f0908c2 to
     * 0x7f0908c7.
     */
    public static final int segment_forum_thread_edit_choose_board = 0x7f0908bd;
    public static final int segment_literature_club_apply_extra_info = 0x7f0908be;
    public static final int segment_literature_club_home_audit_entrance = 0x7f0908bf;
    public static final int segment_literature_club_home_books_entrance = 0x7f0908c0;
    public static final int segment_literature_club_home_members_entrance = 0x7f0908c1;
    public static final int segment_literature_club_info_createtime = 0x7f0908c2;
    public static final int segment_literature_club_info_introduce = 0x7f0908c3;
    public static final int segment_literature_club_info_logo = 0x7f0908c4;
    public static final int segment_literature_club_info_name = 0x7f0908c5;
    public static final int segment_literature_club_info_qrcode = 0x7f0908c6;
    public static final int segment_literature_club_info_school = 0x7f0908c7;
    public static final int select_dialog_listview = 0x7f0908c8;
    public static final int selected = 0x7f0908c9;
    public static final int selection_layout_order = 0x7f0908ca;
    /**
     * Five sensors_analytics_debug_mode_* fields and eight sensors_analytics_tag_view_* fields run
     * together from 0x7f0908cb to 0x7f0908d7, thirteen values; the debug entries come first since
     * 'd' precedes 't'.
     */
    public static final int sensors_analytics_debug_mode_cancel = 0x7f0908cb;
    public static final int sensors_analytics_debug_mode_message = 0x7f0908cc;
    public static final int sensors_analytics_debug_mode_only = 0x7f0908cd;
    public static final int sensors_analytics_debug_mode_title = 0x7f0908ce;
    public static final int sensors_analytics_debug_mode_track = 0x7f0908cf;
    public static final int sensors_analytics_tag_view_activity = 0x7f0908d0;
    public static final int sensors_analytics_tag_view_fragment_name = 0x7f0908d1;
    /**
     * This field is one above sensors_analytics_tag_view_fragment_name (0x7f0908d2 against
     * 0x7f0908d1), since a name sorts right after its own prefix.
     */
    public static final int sensors_analytics_tag_view_fragment_name2 = 0x7f0908d2;
    public static final int sensors_analytics_tag_view_id = 0x7f0908d3;
    public static final int sensors_analytics_tag_view_ignored = 0x7f0908d4;
    public static final int sensors_analytics_tag_view_onclick_timestamp = 0x7f0908d5;
    public static final int sensors_analytics_tag_view_properties = 0x7f0908d6;
    public static final int sensors_analytics_tag_view_value = 0x7f0908d7;
    public static final int shareview = 0x7f0908d8;
    public static final int shortcut = 0x7f0908d9;
    /**
     * showCustom, showHome and showTitle come before showfav_layout because capital letters sort
     * below lowercase ones.
     */
    public static final int showCustom = 0x7f0908da;
    public static final int showHome = 0x7f0908db;
    public static final int showTitle = 0x7f0908dc;
    public static final int showfav_layout = 0x7f0908dd;
    public static final int sign_books_grid = 0x7f0908de;
    /**
     * sl alone takes 0x7f0908df, and the six sl_* fields follow at 0x7f0908e0 to 0x7f0908e5.
     */
    public static final int sl = 0x7f0908df;
    public static final int sl_big_book_image = 0x7f0908e0;
    public static final int sl_book_top_logo = 0x7f0908e1;
    public static final int sl_cover = 0x7f0908e2;
    public static final int sl_home_read_entry = 0x7f0908e3;
    public static final int sl_multiple_root = 0x7f0908e4;
    public static final int sl_tag_shadow = 0x7f0908e5;
    public static final int smallLabel = 0x7f0908e6;
    public static final int snackbar_action = 0x7f0908e7;
    public static final int snackbar_text = 0x7f0908e8;
    public static final int snap = 0x7f0908e9;
    public static final int space = 0x7f0908ea;
    public static final int spacer = 0x7f0908eb;
    public static final int spender_level_Bar = 0x7f0908ec;
    public static final int splash = 0x7f0908ed;
    public static final int splash_container = 0x7f0908ee;
    public static final int split_action_bar = 0x7f0908ef;
    public static final int spread = 0x7f0908f0;
    public static final int spread_inside = 0x7f0908f1;
    /**
     * All ten squre_* fields keep that spelling, so callers must match it exactly.
     * squre_commentator_name comes last because after 'comment' the '_' (95) of the others sorts
     * below 'a' (97).
     */
    public static final int squre_comment_book_author_name = 0x7f0908f2;
    public static final int squre_comment_book_conver = 0x7f0908f3;
    public static final int squre_comment_book_interact_data = 0x7f0908f4;
    public static final int squre_comment_book_name = 0x7f0908f5;
    public static final int squre_comment_book_name_view = 0x7f0908f6;
    public static final int squre_comment_content = 0x7f0908f7;
    public static final int squre_comment_ref_book = 0x7f0908f8;
    public static final int squre_comment_time = 0x7f0908f9;
    public static final int squre_comment_title = 0x7f0908fa;
    public static final int squre_commentator_name = 0x7f0908fb;
    public static final int src_atop = 0x7f0908fc;
    public static final int src_in = 0x7f0908fd;
    public static final int src_over = 0x7f0908fe;
    public static final int stack = 0x7f0908ff;
    public static final int standard = 0x7f090900;
    /**
     * start, at 0x7f090901, sits one above standard since 'n' precedes 'r' at the fourth letter.
     */
    public static final int start = 0x7f090901;
    public static final int status_bar_latest_event_content = 0x7f090902;
    public static final int storylist = 0x7f090903;
    public static final int subject_horizontal_scroll_contentview = 0x7f090904;
    public static final int subject_horizontal_scroll_view = 0x7f090905;
    public static final int submenuarrow = 0x7f090906;
    public static final int submit_area = 0x7f090907;
    public static final int summary_expand_view = 0x7f090908;
    public static final int summary_layout = 0x7f090909;
    /**
     * sv, then the sv_* fields, take 0x7f09090a to 0x7f09090f; sv_tangyuan_newbooks precedes
     * sv_tangyuan_published by spelling.
     */
    public static final int sv = 0x7f09090a;
    public static final int sv_general_search_history_hot = 0x7f09090b;
    public static final int sv_info = 0x7f09090c;
    public static final int sv_root = 0x7f09090d;
    public static final int sv_tangyuan_newbooks = 0x7f09090e;
    public static final int sv_tangyuan_published = 0x7f09090f;
    public static final int swiperefreshlayout = 0x7f090910;
    /**
     * t, t1, t2 and t3 run 0x7f090911 to 0x7f090914, so here tN equals t plus N; t2, for example,
     * is 0x7f090911 + 2 = 0x7f090913.
     */
    public static final int t = 0x7f090911;
    public static final int t1 = 0x7f090912;
    public static final int t2 = 0x7f090913;
    public static final int t3 = 0x7f090914;
    public static final int tabMode = 0x7f090915;
    public static final int tab_content = 0x7f090916;
    /**
     * The six tab_item_* fields account, bookshelf, discuz, home, textview and write take
     * 0x7f090917 to 0x7f09091c. tab_item_write_image follows write directly at 0x7f09091d because
     * it begins with that name.
     */
    public static final int tab_item_account = 0x7f090917;
    public static final int tab_item_bookshelf = 0x7f090918;
    public static final int tab_item_discuz = 0x7f090919;
    public static final int tab_item_home = 0x7f09091a;
    public static final int tab_item_textview = 0x7f09091b;
    public static final int tab_item_write = 0x7f09091c;
    public static final int tab_item_write_image = 0x7f09091d;
    public static final int tab_tl_indicator = 0x7f09091e;
    public static final int tab_vp = 0x7f09091f;
    /**
     * tabhost lands between tab_vp and table_book_end_recommend_books because '_' (95) sorts below
     * 'h' (104) and 'h' below 'l'; tablet then follows table_ since '_' precedes 't'.
     */
    public static final int tabhost = 0x7f090920;
    public static final int table_book_end_recommend_books = 0x7f090921;
    public static final int tablet = 0x7f090922;
    public static final int tabsLayout = 0x7f090923;
    public static final int tabsText = 0x7f090924;
    public static final int tabs_radio_group = 0x7f090925;
    /**
     * tag, tag_ignore, tag_transition_group and tag_view_name run 0x7f090926 to 0x7f090929;
     * tagcontent follows at 0x7f09092a because '_' precedes 'c'.
     */
    public static final int tag = 0x7f090926;
    public static final int tag_ignore = 0x7f090927;
    public static final int tag_transition_group = 0x7f090928;
    public static final int tag_view_name = 0x7f090929;
    public static final int tagcontent = 0x7f09092a;
    /**
     * tbtn_is_join_energy_plan and tbtn_join_in_energy_value_plane are different fields with
     * different values, 0x7f09092b and 0x7f09092d, so one cannot stand in for the other.
     */
    public static final int tbtn_is_join_energy_plan = 0x7f09092b;
    public static final int tbtn_is_magnum_opus = 0x7f09092c;
    public static final int tbtn_join_in_energy_value_plane = 0x7f09092d;
    /**
     * text, text1 and text2 take 0x7f09092e to 0x7f090930. textSpacerNoButtons and
     * textSpacerNoTitle follow because digits (48 to 57) sort below 'S' (83), and text_desc
     * follows textView because 'V' (86) sorts below '_'.
     */
    public static final int text = 0x7f09092e;
    public static final int text1 = 0x7f09092f;
    public static final int text2 = 0x7f090930;
    public static final int textSpacerNoButtons = 0x7f090931;
    public static final int textSpacerNoTitle = 0x7f090932;
    public static final int textView = 0x7f090933;
    public static final int text_desc = 0x7f090934;
    public static final int text_input_password_toggle = 0x7f090935;
    public static final int text_title = 0x7f090936;
    public static final int textinput_counter = 0x7f090937;
    public static final int textinput_error = 0x7f090938;
    public static final int textview_book_reward_contributors = 0x7f090939;
    /**
     * time and time_Lin hold 0x7f09093a and 0x7f09093b; time_Lin keeps its capital L as written.
     */
    public static final int time = 0x7f09093a;
    public static final int time_Lin = 0x7f09093b;
    /**
     * The thirteen title* fields span 0x7f09093c to 0x7f090948. titleBar, titleBarLayout and
     * titleDividerNoCustom come first because capitals sort below '_', and title_Close precedes
     * title_bar because 'C' (67) sorts below 'b' (98).
     */
    public static final int title = 0x7f09093c;
    public static final int titleBar = 0x7f09093d;
    public static final int titleBarLayout = 0x7f09093e;
    public static final int titleDividerNoCustom = 0x7f09093f;
    public static final int title_Close = 0x7f090940;
    public static final int title_bar = 0x7f090941;
    public static final int title_con_name = 0x7f090942;
    public static final int title_container = 0x7f090943;
    public static final int title_name = 0x7f090944;
    public static final int title_name_center = 0x7f090945;
    public static final int title_name_left = 0x7f090946;
    public static final int title_root = 0x7f090947;
    public static final int title_template = 0x7f090948;
    public static final int tl_rules = 0x7f090949;
    /**
     * The nine toggle_* fields run 0x7f09094a to 0x7f090952; the five toggle_setting_* entries
     * inside them sit together at 0x7f09094d to 0x7f090951.
     */
    public static final int toggle_close_comment = 0x7f09094a;
    public static final int toggle_diagnose_recording_logcat = 0x7f09094b;
    public static final int toggle_label_write_offical_tag = 0x7f09094c;
    public static final int toggle_setting_async_draft = 0x7f09094d;
    public static final int toggle_setting_night_mode = 0x7f09094e;
    public static final int toggle_setting_push_segment_switch = 0x7f09094f;
    public static final int toggle_setting_reading_volume_pager = 0x7f090950;
    public static final int toggle_setting_recommends = 0x7f090951;
    public static final int toggle_story_genre_tag = 0x7f090952;
    /**
     * toolbar sorts before top since 'o' precedes 'p' at the third letter; topLayout and topPanel
     * then precede every top_* field because capitals sort below '_'.
     */
    public static final int toolbar = 0x7f090953;
    public static final int top = 0x7f090954;
    public static final int topLayout = 0x7f090955;
    public static final int topPanel = 0x7f090956;
    public static final int top_bar_action_back = 0x7f090957;
    public static final int top_bar_book_name = 0x7f090958;
    public static final int top_bar_chapter_catalog_action = 0x7f090959;
    public static final int top_bar_setting_action = 0x7f09095a;
    /**
     * top_view_book_pumpkin_contributors, top_view_book_reward_contributors and
     * top_view_book_reward_gifts hold 0x7f09095b to 0x7f09095d.
     */
    public static final int top_view_book_pumpkin_contributors = 0x7f09095b;
    public static final int top_view_book_reward_contributors = 0x7f09095c;
    public static final int top_view_book_reward_gifts = 0x7f09095d;
    public static final int touch_outside = 0x7f09095e;
    /**
     * The five transition_* fields take 0x7f09095f to 0x7f090963 and are distinct from
     * tag_transition_group at 0x7f090928, despite the shared word.
     */
    public static final int transition_current_scene = 0x7f09095f;
    public static final int transition_layout_save = 0x7f090960;
    public static final int transition_position = 0x7f090961;
    public static final int transition_scene_layoutid_cache = 0x7f090962;
    public static final int transition_transform = 0x7f090963;
    public static final int trash_list = 0x7f090964;
    /**
     * ts_silivercoins_announcement_view and ts_view_silvercoins_announcement are spelled
     * differently and are separate values, 0x7f090965 and 0x7f090967; using one where the other is
     * meant still compiles.
     */
    public static final int ts_silivercoins_announcement_view = 0x7f090965;
    public static final int ts_view_rewardbooth = 0x7f090966;
    public static final int ts_view_silvercoins_announcement = 0x7f090967;
    public static final int ts_view_solicit_detail_announcement = 0x7f090968;
    /**
     * From this field to the end, every name starts with 'tt_': 89 entries running without gaps
     * from 0x7f090969 to 0x7f0909c1.
     */
    public static final int tt_ad_logo = 0x7f090969;
    public static final int tt_backup_draw_bg = 0x7f09096a;
    public static final int tt_battery_time_layout = 0x7f09096b;
    public static final int tt_browser_download_btn = 0x7f09096c;
    /**
     * tt_browser_download_btn and tt_browser_download_btn_stub differ only by suffix and sit one
     * apart, 0x7f09096c and 0x7f09096d.
     */
    public static final int tt_browser_download_btn_stub = 0x7f09096d;
    public static final int tt_browser_progress = 0x7f09096e;
    public static final int tt_browser_titlebar_dark_view_stub = 0x7f09096f;
    public static final int tt_browser_titlebar_view_stub = 0x7f090970;
    public static final int tt_browser_webview = 0x7f090971;
    public static final int tt_browser_webview_loading = 0x7f090972;
    public static final int tt_bu_close = 0x7f090973;
    public static final int tt_bu_desc = 0x7f090974;
    public static final int tt_bu_dislike = 0x7f090975;
    public static final int tt_bu_download = 0x7f090976;
    public static final int tt_bu_icon = 0x7f090977;
    public static final int tt_bu_img = 0x7f090978;
    /**
     * tt_bu_img_1 to tt_bu_img_3 hold 0x7f090979 to 0x7f09097b, just above tt_bu_img at
     * 0x7f090978, so here tt_bu_img_N equals tt_bu_img plus N. tt_bu_img_container and
     * tt_bu_img_content come after because digits sort below letters.
     */
    public static final int tt_bu_img_1 = 0x7f090979;
    public static final int tt_bu_img_2 = 0x7f09097a;
    public static final int tt_bu_img_3 = 0x7f09097b;
    public static final int tt_bu_img_container = 0x7f09097c;
    public static final int tt_bu_img_content = 0x7f09097d;
    public static final int tt_bu_name = 0x7f09097e;
    public static final int tt_bu_score = 0x7f09097f;
    public static final int tt_bu_score_bar = 0x7f090980;
    public static final int tt_bu_title = 0x7f090981;
    public static final int tt_bu_video_container = 0x7f090982;
    public static final int tt_bu_video_container_inner = 0x7f090983;
    public static final int tt_bu_video_icon = 0x7f090984;
    /**
     * tt_bu_video_name1 and tt_bu_video_name2 are 0x7f090985 and 0x7f090986; this class has no
     * unnumbered tt_bu_video_name.
     */
    public static final int tt_bu_video_name1 = 0x7f090985;
    public static final int tt_bu_video_name2 = 0x7f090986;
    public static final int tt_bu_video_score = 0x7f090987;
    public static final int tt_bu_video_score_bar = 0x7f090988;
    public static final int tt_click_lower_non_content_layout = 0x7f090989;
    public static final int tt_click_upper_non_content_layout = 0x7f09098a;
    public static final int tt_column_line = 0x7f09098b;
    /**
     * The six tt_comment_* fields run 0x7f09098c to 0x7f090991.
     */
    public static final int tt_comment_backup = 0x7f09098c;
    public static final int tt_comment_close = 0x7f09098d;
    public static final int tt_comment_commit = 0x7f09098e;
    public static final int tt_comment_content = 0x7f09098f;
    public static final int tt_comment_number = 0x7f090990;
    public static final int tt_comment_vertical = 0x7f090991;
    public static final int tt_dislike_header_back = 0x7f090992;
    public static final int tt_dislike_header_tv = 0x7f090993;
    public static final int tt_dislike_line1 = 0x7f090994;
    public static final int tt_dislike_title_content = 0x7f090995;
    public static final int tt_edit_suggestion = 0x7f090996;
    /**
     * tt_filer_words_lv and tt_filer_words_lv_second keep the spelling 'filer' as written and hold
     * 0x7f090997 and 0x7f090998.
     */
    public static final int tt_filer_words_lv = 0x7f090997;
    public static final int tt_filer_words_lv_second = 0x7f090998;
    public static final int tt_image = 0x7f090999;
    public static final int tt_insert_ad_img = 0x7f09099a;
    public static final int tt_insert_ad_logo = 0x7f09099b;
    public static final int tt_insert_ad_text = 0x7f09099c;
    public static final int tt_insert_dislike_icon_img = 0x7f09099d;
    public static final int tt_insert_express_ad_fl = 0x7f09099e;
    /**
     * tt_install_btn_no precedes tt_install_btn_yes, at 0x7f09099f and 0x7f0909a0, so comparing
     * the two values reveals only their spelling order.
     */
    public static final int tt_install_btn_no = 0x7f09099f;
    public static final int tt_install_btn_yes = 0x7f0909a0;
    public static final int tt_install_content = 0x7f0909a1;
    public static final int tt_install_title = 0x7f0909a2;
    public static final int tt_item_tv = 0x7f0909a3;
    public static final int tt_item_tv_son = 0x7f0909a4;
    public static final int tt_message = 0x7f0909a5;
    /**
     * The eight tt_native_video_* fields span 0x7f0909a6 to 0x7f0909ad;
     * tt_native_video_img_cover_viewStub follows tt_native_video_img_cover directly at 0x7f0909a9
     * because a name sorts right after its own prefix.
     */
    public static final int tt_native_video_container = 0x7f0909a6;
    public static final int tt_native_video_frame = 0x7f0909a7;
    public static final int tt_native_video_img_cover = 0x7f0909a8;
    public static final int tt_native_video_img_cover_viewStub = 0x7f0909a9;
    public static final int tt_native_video_img_id = 0x7f0909aa;
    public static final int tt_native_video_layout = 0x7f0909ab;
    public static final int tt_native_video_play = 0x7f0909ac;
    public static final int tt_native_video_titlebar = 0x7f0909ad;
    /**
     * tt_negtive (0x7f0909ae) and tt_positive (0x7f0909b5) keep their spelling as written and are
     * seven apart because the six tt_playable_* fields sort between them.
     */
    public static final int tt_negtive = 0x7f0909ae;
    public static final int tt_playable_ad_close = 0x7f0909af;
    public static final int tt_playable_ad_close_layout = 0x7f0909b0;
    public static final int tt_playable_loading = 0x7f0909b1;
    public static final int tt_playable_pb_view = 0x7f0909b2;
    public static final int tt_playable_play = 0x7f0909b3;
    public static final int tt_playable_progress_tip = 0x7f0909b4;
    public static final int tt_positive = 0x7f0909b5;
    public static final int tt_rb_score = 0x7f0909b6;
    public static final int tt_rb_score_backup = 0x7f0909b7;
    /**
     * Each tt_reward_ad_* field with a _backup twin sits directly below it: appname 0x7f0909b8
     * with backup 0x7f0909b9, download 0x7f0909ba with 0x7f0909bb, and icon 0x7f0909bd with
     * 0x7f0909be.
     */
    public static final int tt_reward_ad_appname = 0x7f0909b8;
    public static final int tt_reward_ad_appname_backup = 0x7f0909b9;
    public static final int tt_reward_ad_download = 0x7f0909ba;
    public static final int tt_reward_ad_download_backup = 0x7f0909bb;
    public static final int tt_reward_ad_download_layout = 0x7f0909bc;
    public static final int tt_reward_ad_icon = 0x7f0909bd;
    public static final int tt_reward_ad_icon_backup = 0x7f0909be;
    public static final int tt_reward_browser_webview = 0x7f0909bf;
    public static final int tt_reward_full_endcard_backup = 0x7f0909c0;
    /**
     * Last and highest value, 0x7f0909c1, equal to the first field's 0x7f09081c plus 421, which
     * matches 422 fields with no gaps. Any field added by hand must keep a value distinct from all
     * of these, or a switch using both as case labels stops compiling.
     */
    public static final int tt_reward_playable_loading = 0x7f0909c1;
}
