package com.cs.commerce.incomecall;

public final class R {
    public static final class layout {
        public static final int income_call_widget_layout = 2130968670;
        public static final int permission_dialog_float_window = 2130968759;
        public static final int theme_activity = 2130968810;
        public static final int theme_demo_item = 2130968811;
        public static final int theme_demo_preview_cover = 2130968812;
        public static final int theme_thumb_item = 2130968813;

        public layout() {
        }
    }

    public static final class styleable {
        public static final int[] GifTextureView = new int[]{2130772274, 2130772275};
        public static final int GifTextureView_gifSource = 0;
        public static final int GifTextureView_isOpaque = 1;
        public static final int[] GifView = new int[]{2130772276, 2130772277};
        public static final int GifView_freezesAnimation = 0;
        public static final int GifView_loopCount = 1;

        public styleable() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 2130903106;
        public static final int permission_box_on = 2130903191;
        public static final int permission_box_out = 2130903192;
        public static final int permission_click = 2130903193;
        public static final int theme_icon_default = 2130903334;
        public static final int theme_switch_off = 2130903335;
        public static final int theme_switch_on = 2130903336;
        public static final int theme_thumb_david = 2130903337;
        public static final int theme_thumb_money = 2130903338;
        public static final int theme_tips_image_downloading = 2130903339;
        public static final int theme_tips_image_normal = 2130903340;
        public static final int theme_tips_image_prd = 2130903341;

        public mipmap() {
        }
    }

    public static final class id {
        public static final int iv_app = 2131755595;
        public static final int cb_click = 2131755596;
        public static final int iv_finger = 2131755598;
        public static final int iv_select_circle = 2131755773;
        public static final int iv_thumb = 2131755772;
        public static final int ll_permission_container = 2131755593;
        public static final int ll_content_container = 2131755594;
        public static final int tv_ok = 2131755597;
        public static final int theme_demo_id = 2131755024;
        public static final int ringtone_call_root_view = 2131755394;
        public static final int ringtone_call_button_accept = 2131755399;
        public static final int ringtone_call_button_end = 2131755398;
        public static final int ringtone_call_bg = 2131755395;
        public static final int ringtone_call_name = 2131755396;
        public static final int ringtone_call_number = 2131755397;
        public static final int rl_demo_container = 2131755768;
        public static final int tl_thumb = 2131755767;
        public static final int tv_apply = 2131755769;
        public static final int tv_tips = 2131755384;
        public static final int tv_tips_image = 2131755770;
        public static final int view_download_progress = 2131755771;
        public static final int vp_theme_demo = 2131755766;

        public id() {
        }
    }

    public static final class drawable {
        public static final int permission_dialog_float_window_bg = 2130837783;
        public static final int permission_dialog_float_window_checkbox_bg = 2130837785;
        public static final int permission_dialog_float_window_btn_bg = 2130837784;
        public static final int theme_checkbox_button = 2130837893;
        public static final int theme_demo_cover_bg = 2130837894;
        public static final int theme_show_btn_bg = 2130837895;
        public static final int theme_show_tips_image = 2130837896;
        public static final int theme_thumb_select_bg = 2130837897;

        public drawable() {
        }
    }

    public static final class color {
        public static final int colorAccent = 2131623975;
        public static final int colorPrimary = 2131623976;
        public static final int colorPrimaryDark = 2131623977;

        public color() {
        }
    }

    public static final class string {
        public static final int permission_dialog_float_window_title = 2131296415;
        public static final int ok = 2131296408;
        public static final int cancel = 2131296315;
        public static final int permission_dialog_float_window_content = 2131296414;
        public static final int loading = 2131296384;
        public static final int app_name = 2131296313;
        public static final int theme_activity_title = 2131296483;
        public static final int theme_show_btn_apply = 2131296484;
        public static final int theme_show_btn_using = 2131296485;
        public static final int theme_show_tips = 2131296486;
        public static final int theme_switch = 2131296567;

        public string() {
        }
    }

    public static final class attr {
        public static final int gifSource = 2130772274;
        public static final int isOpaque = 2130772275;
        public static final int freezesAnimation = 2130772276;
        public static final int loopCount = 2130772277;

        public attr() {
        }
    }
}
