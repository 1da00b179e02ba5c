package com.kwai.allin.ad.base;

/**
 * 默认R
 * */
public final class R {

    private R() {
    }

    public static final class string {
        private string() {
        }

        public static final int guaranteed_play_tip_context = 0x7f0d0059;
        public static final int guaranteed_play_tip_ok = 0x7f0d005a;
        public static final int guaranteed_play_tip_title = 0x7f0d005b;
    }

    public static final class layout {
        private layout() {
        }

        public static final int ad_kwai_logo_layout = 0x7f0a0020;
        public static final int ad_kwai_simple_tip = 0x7f0a0021;
    }

    public static final class id {
        private id() {
        }

        public static final int close_btn = 0x7f08003c;
        public static final int iv_logo = 0x7f08007a;
        public static final int login_container = 0x7f080092;

        public static final int tv_dialog_message = 0x7f080113;
        public static final int tv_dialog_ok = 0x7f080114;
        public static final int tv_dialog_title = 0x7f080115;
        public static final int tv_name = 0x7f080117;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int ad_kwai_btn_bg = 0x7f070059;
        public static final int ad_kwai_draw_close = 0x7f07005a;
        public static final int ad_kwai_icon_close = 0x7f07005b;
        public static final int ad_kwai_icon_tips = 0x7f07005c;
        public static final int ad_kwai_tip_bg = 0x7f07005d;
        public static final int allin_ad_splash = 0x7f07005e;
    }

    public static final class style {
        private style() {
        }
        public static final int kwai_ad_dialog = 0x7f0e0185;
    }

}
