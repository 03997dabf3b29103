package com.ixneren.gluepudding.ad.ad_gdt_lib;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int light_gray=0x7f0600af;
        private color() {}
    }

    public static final class drawable {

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
        public static final int img_no_ad_320_200=0x7f0804b6;

        private drawable() {}
    }


    public static final class id {
        public static final int block_forum_thread_floor_num=0x7f090083;
        public static final int id_tag=0x7f090342;
        public static final int img_logo=0x7f09034d;
        public static final int iv_ad_image=0x7f090393;
        public static final int layout_ad_title=0x7f090597;
        public static final int ll_gdt_ad_root=0x7f09073d;
        public static final int native_gdt_ad_root=0x7f09078e;
        public static final int rl_clickable_root=0x7f090878;
        public static final int text_desc=0x7f090934;
        public static final int text_title=0x7f090936;
        public static final int tv_ad_des=0x7f090a42;
        public static final int tv_bottom_ad_view_auction=0x7f090ae4;
        public static final int tv_item_rank_book_readed=0x7f090c4b;
        public static final int tv_view_ad_bottom_ad_from=0x7f090e5a;
        public static final int tv_view_ad_bottom_description=0x7f090e5b;
        public static final int tv_view_ad_bottom_title=0x7f090e5c;
        public static final int view_ad_bottom_image=0x7f090f04;
        public static final int view_ad_root_layout=0x7f090f07;
        public static final int view_gdt_ad_bottom_root=0x7f090f4b;

        private id() {}
    }


    public static final class layout {
        public static final int layout_gdt_ad=0x7f0b02a9;
        public static final int layout_gdt_all_comment=0x7f0b02aa;
        public static final int layout_gdt_post_comment=0x7f0b02ab;
        public static final int layout_gdt_reader_bottom_ad=0x7f0b02ac;

        private layout() {}
    }


    public static final class string {
        public static final int app_name=0x7f0e0044;

        public static final int title_mute_video=0x7f0e00d0;

        public static final int title_pause_video=0x7f0e00d1;

        public static final int title_play_video=0x7f0e00d2;

        public static final int title_resume_video=0x7f0e00d3;

        public static final int title_stop_video=0x7f0e00d4;

        private string() {}
    }


    public static final class xml {
        public static final int gdt_file_path=0x7f110002;
        private xml() {}
    }

}
