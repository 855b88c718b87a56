package com.dorririx.loginImpl;

public final class R {
    private R() {
    }

    public static final class anim {
        public static int scale_down_dialog = 2130772037;
        public static int scale_up_screen = 2130772040;

        private anim() {
        }
    }

    public static final class color {
        public static int confirm_age_txt_color = 2131099807;
        public static int verify_txt_color = 2131100839;

        private color() {
        }
    }

    public static final class drawable {
        public static int bg_signup_age_selector = 2131230949;
        public static int bg_us_signup = 2131230950;
        public static int btn_age_gating_ok = 2131230958;
        public static int btn_email_signup = 2131230963;
        public static int btn_google_signup = 2131230965;
        public static int btn_signup_gender_selected = 2131230970;
        public static int btn_signup_gender_selector = 2131230971;
        public static int btn_signup_gender_unselected = 2131230972;
        public static int cb_agegating_bg = 2131230973;
        public static int cb_agegating_selected = 2131230974;
        public static int cb_agegating_unselected = 2131230975;
        public static int circular_white_90_bg = 2131230983;
        public static int et_us_email = 2131231021;
        public static int et_us_email_verify = 2131231022;
        public static int grey_light_cursor = 2131231123;
        public static int ic_back_us = 2131231133;
        public static int ic_female = 2131231178;
        public static int ic_female_icon = 2131231179;
        public static int ic_male = 2131231218;
        public static int ic_male_icon = 2131231219;
        public static int ic_roposowith_style = 2131231263;
        public static int ic_signup_gender_stroke = 2131231274;
        public static int ic_white_big_cross = 2131231309;
        public static int otp_focused_bg_rounded_corner = 2131231408;
        public static int otp_illustration = 2131231409;
        public static int phone_verified = 2131231410;
        public static int purple_rounded_corner_12dp = 2131231414;
        public static int start_chat_artwork = 2131231432;
        public static int white_bg_rounded_corner_5dp = 2131231474;

        private drawable() {
        }
    }

    public static final class id {
        public static int age_group = 2131361882;
        public static int already_user_text = 2131361892;
        public static int backBtn = 2131361915;
        public static int back_arrow = 2131361918;
        public static int base_url_view = 2131361938;
        public static int bff_url_view = 2131361943;
        public static int bg_header = 2131361944;
        public static int cbTerms = 2131362018;
        public static int change_language = 2131362035;
        public static int close = 2131362050;
        public static int close_button = 2131362054;
        public static int container = 2131362080;
        public static int country_code_text = 2131362094;
        public static int cuv_code = 2131362111;
        public static int cuv_container = 2131362112;
        public static int cuv_name = 2131362113;
        public static int down_arrow = 2131362143;
        public static int edit_number = 2131362171;
        public static int enter_otp_text = 2131362190;
        public static int etEmail = 2131362193;
        public static int etName = 2131362194;
        public static int etOtpDigit1 = 2131362195;
        public static int etOtpDigit2 = 2131362196;
        public static int etOtpDigit3 = 2131362197;
        public static int etOtpDigit4 = 2131362198;
        public static int frame_login_activity = 2131362302;
        public static int frame_login_fragment = 2131362303;
        public static int gender_group = 2131362317;
        public static int hack_layout = 2131362334;
        public static int headline_text = 2131362345;
        public static int image = 2131362409;
        public static int imvBack = 2131362425;
        public static int imvClose = 2131362426;
        public static int imvLogo = 2131362428;
        public static int layoutAge = 2131362456;
        public static int layoutEmail = 2131362457;
        public static int layoutGoogle = 2131362459;
        public static int layoutLoginEmail = 2131362462;
        public static int layoutLoginOption = 2131362463;
        public static int layoutLoginOtp = 2131362464;
        public static int layoutProgressBar = 2131362466;
        public static int lblAge = 2131362470;
        public static int lblAgeTitle = 2131362471;
        public static int lblHi = 2131362477;
        public static int lblInfo = 2131362478;
        public static int lblPrivacyInfoOne = 2131362480;
        public static int lblPrivacyInfoTwo = 2131362481;
        public static int lblSignupGender = 2131362483;
        public static int lblTerms = 2131362484;
        public static int lblVerify = 2131362486;
        public static int lf4_back_arrow = 2131362495;
        public static int loginSignUpLayout = 2131362522;
        public static int lol_otp_verifier = 2131362526;
        public static int lol_resend = 2131362527;
        public static int lol_scroll = 2131362528;
        public static int message = 2131362572;
        public static int message_subtext = 2131362577;
        public static int name = 2131362618;
        public static int new_login_layout = 2131362634;
        public static int new_user_layout = 2131362635;
        public static int old_id_activate_layout = 2131362656;
        public static int old_id_activate_text = 2131362657;
        public static int opt_back_icon = 2131362675;
        public static int otp_digit_1 = 2131362678;
        public static int otp_digit_2 = 2131362679;
        public static int otp_digit_3 = 2131362680;
        public static int otp_digit_4 = 2131362681;
        public static int otp_layout = 2131362682;
        public static int phone_back_icon = 2131362712;
        public static int phone_edit_text = 2131362713;
        public static int phone_login_layout = 2131362714;
        public static int phone_number = 2131362715;
        public static int progress_bar = 2131362747;
        public static int psl_full_name = 2131362757;
        public static int psl_full_name_title = 2131362758;
        public static int psl_signUp = 2131362759;
        public static int resend_layout = 2131362780;
        public static int dorririx = 2131362810;
        public static int rvSignupAge = 2131362819;
        public static int sccd_close = 2131362826;
        public static int sccd_no_result = 2131362827;
        public static int sccd_recycler_view = 2131362828;
        public static int sccd_search_edit = 2131362829;
        public static int send_email_button = 2131362860;
        public static int send_otp_button = 2131362861;
        public static int server_setup = 2131362868;
        public static int signup_age_rcv = 2131362890;
        public static int signup_age_title = 2131362891;
        public static int signup_gender_header = 2131362892;
        public static int signup_gender_option1 = 2131362893;
        public static int signup_gender_option2 = 2131362894;
        public static int signup_gender_option3 = 2131362895;
        public static int signup_sub_title = 2131362896;
        public static int signup_title = 2131362897;
        public static int skip_button = 2131362900;
        public static int skip_view = 2131362901;
        public static int slab = 2131362903;
        public static int t_n_c_header = 2131362964;
        public static int terms_condition = 2131362983;
        public static int terms_conditions = 2131362985;
        public static int timer = 2131363025;
        public static int toggleBtnFemale = 2131363037;
        public static int toggleBtnFive = 2131363038;
        public static int toggleBtnFour = 2131363039;
        public static int toggleBtnMale = 2131363040;
        public static int toggleBtnOne = 2131363041;
        public static int toggleBtnOthers = 2131363042;
        public static int toggleBtnSix = 2131363043;
        public static int toggleBtnThree = 2131363044;
        public static int toggleBtnTwo = 2131363045;
        public static int top_layout = 2131363053;
        public static int tvChangeEmail = 2131363066;
        public static int tvConfirm = 2131363068;
        public static int tvEmail = 2131363069;
        public static int tvName = 2131363072;
        public static int tvOk = 2131363073;
        public static int tvResendOtp = 2131363079;
        public static int tvResendOtpTimer = 2131363080;
        public static int tvSignUp = 2131363081;
        public static int tvSubTitle = 2131363083;
        public static int tvTitle = 2131363085;
        public static int tv_by_people_tv = 2131363088;
        public static int verified_user_name = 2131363121;
        public static int verify_layout = 2131363122;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_email_login = 2131558434;
        public static int age_slab_vh = 2131558443;
        public static int country_unit_view = 2131558457;
        public static int dialog_age_gating_error = 2131558481;
        public static int fragment_age_gating = 2131558510;
        public static int fragment_email_login = 2131558516;
        public static int fragment_login = 2131558524;
        public static int fragment_login_sign_up = 2131558525;
        public static int gender_item_view = 2131558539;
        public static int login_fragment_v4 = 2131558560;
        public static int login_nudge_layout = 2131558562;
        public static int login_options_layout = 2131558563;
        public static int mobile_no_verified_fragment = 2131558585;
        public static int part_dorririx = 2131558723;
        public static int phone_signup_layout = 2131558725;
        public static int select_country_code_dialog = 2131558748;
        public static int view_login_email = 2131558788;
        public static int view_login_option = 2131558789;
        public static int view_login_otp = 2131558790;
        public static int view_login_signup = 2131558791;

        private layout() {
        }
    }

    public static final class string {
        public static int age_error = 2131951680;
        public static int age_gating_privacy_one = 2131951681;
        public static int age_gating_privacy_two = 2131951682;
        public static int age_gender_title_text = 2131951683;
        public static int change_email_address = 2131951770;
        public static int confirm = 2131951830;
        public static int continue_with_email = 2131951837;
        public static int continue_with_facebook = 2131951838;
        public static int continue_with_google = 2131951839;
        public static int create_free_account = 2131951849;
        public static int email_incorrect_text = 2131951935;
        public static int enter_email_address = 2131951938;
        public static int enter_four_digit_otp = 2131951940;
        public static int enter_valid_email_address = 2131951942;
        public static int hi_with_emoji = 2131952098;
        public static int hi_with_emoji_us = 2131952099;
        public static int new_old_email_same_error = 2131952546;
        public static int ok_small = 2131952604;
        public static int please_help_us = 2131952641;
        public static int dorririx_terms_conditions = 2131952866;
        public static int select_your_age_group = 2131952915;
        public static int select_your_gender = 2131952916;
        public static int sign_up = 2131952951;
        public static int us_terms_condition = 2131953077;
        public static int verify = 2131953087;
        public static int verify_email_address = 2131953088;
        public static int your_dorririx_exp = 2131953135;

        private string() {
        }
    }

    public static final class style {
        public static int EditText_Otp = 2132017467;
        public static int UsOtpEditText = 2132018000;

        private style() {
        }
    }
}
