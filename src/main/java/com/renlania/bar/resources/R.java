package com.renlania.bar.resources;

public final class R {
    private R() {
    }

    public static final class xml {
        public static final int network_security_config = 2131689473;
        public static final int provider_paths = 2131689474;

        private xml() {
        }
    }

    public static final class string {
        public static final int Facebook_app_id = 2131492866;
        public static final int app_name = 2131492929;
        public static final int com_facebook_image_download_unknown_error = 2131493009;
        public static final int com_facebook_internet_permission_error_message = 2131493010;
        public static final int com_facebook_internet_permission_error_title = 2131493011;
        public static final int com_facebook_like_button_liked = 2131493012;
        public static final int com_facebook_like_button_not_liked = 2131493013;
        public static final int com_facebook_loading = 2131493014;
        public static final int com_facebook_loginview_cancel_action = 2131493015;
        public static final int com_facebook_loginview_log_in_button = 2131493016;
        public static final int com_facebook_loginview_log_in_button_long = 2131493018;
        public static final int com_facebook_loginview_log_out_action = 2131493019;
        public static final int com_facebook_loginview_log_out_button = 2131493020;
        public static final int com_facebook_loginview_logged_in_as = 2131493021;
        public static final int com_facebook_loginview_logged_in_using_facebook = 2131493022;
        public static final int com_facebook_send_button_text = 2131493023;
        public static final int com_facebook_share_button_text = 2131493024;
        public static final int com_facebook_tooltip_default = 2131493030;
        public static final int gcm_defaultSenderId = 2131493060;
        public static final int messenger_send_button_text = 2131493100;
        public static final int notification_new_message = 2131493106;

        private string() {
        }
    }

    public static final class integer {
        public static final int google_play_services_version = 2131230724;

        private integer() {
        }
    }

    public static final class drawable {
        public static final int app_icon = 2131099735;

        private drawable() {
        }
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131034190;
        public static final int button_text_size = 2131034193;
        public static final int com_facebook_picker_divider_width = 2131034225;
        public static final int dialog_button_textsize = 2131034236;
        public static final int edittext_marginleft = 2131034239;
        public static final int edittext_margintop = 2131034240;
        public static final int gridview_vertal_space = 2131034722;
        public static final int invite_area_height = 2131034801;
        public static final int invite_btn_margin = 2131034802;
        public static final int invite_text_size = 2131034803;
        public static final int main_text = 2131034807;
        public static final int main_text_title = 2131034808;
        public static final int title_center_text_size = 2131034891;
        public static final int title_margin_left_right = 2131034892;

        private dimen() {
        }
    }
}
