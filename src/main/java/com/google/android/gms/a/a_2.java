/*
 * Declares two nested holders of public static final int constants and runs no code. All values
 * are distinct, and the two groups lie in separate numeric ranges: a_3 near 2131230854 and b near
 * 2131689521.
 */
package com.google.android.gms.a;

public final class a_2 {

    /**
     * Values rise by one per declaration from 2131230854 to 2131230872; the two googleg entries
     * follow after seven skipped values, at 2131230880 and 2131230881.
     */
    public static final class a_3 {
        public static final int common_full_open_on_phone = 2131230854;


        /**
         * The eighteen sign-in button entries form two sets of nine, icon and text; each set has
         * dark and light variants with focused, normal and normal_background forms, plus one
         * disabled entry.
         */
        public static final int common_google_signin_btn_icon_dark = 2131230855;
        public static final int common_google_signin_btn_icon_dark_focused = 2131230856;
        public static final int common_google_signin_btn_icon_dark_normal = 2131230857;
        public static final int common_google_signin_btn_icon_dark_normal_background = 2131230858;
        public static final int common_google_signin_btn_icon_disabled = 2131230859;
        public static final int common_google_signin_btn_icon_light = 2131230860;
        public static final int common_google_signin_btn_icon_light_focused = 2131230861;
        public static final int common_google_signin_btn_icon_light_normal = 2131230862;
        public static final int common_google_signin_btn_icon_light_normal_background = 2131230863;
        public static final int common_google_signin_btn_text_dark = 2131230864;
        public static final int common_google_signin_btn_text_dark_focused = 2131230865;
        public static final int common_google_signin_btn_text_dark_normal = 2131230866;
        public static final int common_google_signin_btn_text_dark_normal_background = 2131230867;
        public static final int common_google_signin_btn_text_disabled = 2131230868;
        public static final int common_google_signin_btn_text_light = 2131230869;
        public static final int common_google_signin_btn_text_light_focused = 2131230870;
        public static final int common_google_signin_btn_text_light_normal = 2131230871;
        public static final int common_google_signin_btn_text_light_normal_background = 2131230872;
        public static final int googleg_disabled_color_18 = 2131230880;
        public static final int googleg_standard_color_18 = 2131230881;
    }

    /**
     * Values run from 2131689521 to 2131689538 in declaration order, one apart, except one skipped
     * value, 2131689529, between notification_ticker and unsupported_text.
     */
    public static final class b {
        public static final int common_google_play_services_enable_button = 2131689521;
        public static final int common_google_play_services_enable_text = 2131689522;
        public static final int common_google_play_services_enable_title = 2131689523;
        public static final int common_google_play_services_install_button = 2131689524;
        public static final int common_google_play_services_install_text = 2131689525;
        public static final int common_google_play_services_install_title = 2131689526;
        public static final int common_google_play_services_notification_channel_name = 2131689527;
        public static final int common_google_play_services_notification_ticker = 2131689528;
        public static final int common_google_play_services_unsupported_text = 2131689530;
        public static final int common_google_play_services_update_button = 2131689531;
        public static final int common_google_play_services_update_text = 2131689532;
        public static final int common_google_play_services_update_title = 2131689533;
        public static final int common_google_play_services_updating_text = 2131689534;
        public static final int common_google_play_services_wear_update_text = 2131689535;
        public static final int common_open_on_phone = 2131689536;
        public static final int common_signin_button_text = 2131689537;
        public static final int common_signin_button_text_long = 2131689538;
    }
}
