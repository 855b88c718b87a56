package com.dorririx.profileImpl;

public final class R {
    private R() {
    }

    public static final class anim {
        public static int badge_confetti_scaleup = 2130772060;
        public static int enter_from_left = 2130771999;
        public static int enter_from_right = 2130772000;
        public static int exit_to_left = 2130772006;
        public static int exit_to_right = 2130772007;

        private anim() {
        }
    }

    public static final class color {
        public static int next_icon_fade_bg = 2131100897;
        public static int black = 2131099694;
        public static int black_o_30 = 2131099714;
        public static int black_o_50 = 2131099719;
        public static int bright_pink = 2131099738;
        public static int coral = 2131099809;
        public static int darkishPinkTwo = 2131099817;
        public static int drawer_text_grey = 2131099864;
        public static int grape_purple = 2131099907;
        public static int image_default_color = 2131099969;
        public static int lightest_grey = 2131100009;
        public static int log_in_button_border = 2131100019;
        public static int outer_pink_color = 2131100695;
        public static int white = 2131100858;
        public static int white_o_70 = 2131100884;

        private color() {
        }
    }

    public static final class drawable {
        public static int smiley_beaming_happy = 2131235078;
        public static int smiley_cool_face = 2131235079;
        public static int smiley_kiss_face = 2131235080;
        public static int smiley_tongue_lol = 2131235081;
        public static int dummy_profile = 2131231019;
        public static int ic_chat_v2 = 2131231554;
        public static int ic_data_saver = 2131231555;
        public static int ic_dorririx_primary_white_logo = 2131231262;
        public static int ic_invite_friends_v2 = 2131231556;
        public static int ic_setting_v2 = 2131231557;
        public static int ic_tick_check_box = 2131231558;

        private drawable() {
        }
    }

    public static final class font {
        public static int sora = 2131296260;
        public static int sora_extrabold = 2131296262;

        private font() {
        }
    }

    public static final class id {
        public static int album_list = 2131374163;
        public static int change_album_block = 2131374164;
        public static int container = 2131362080;
        public static int frag_loader = 2131374165;
        public static int fragment_profile = 2131374166;
        public static int gallery_album_name = 2131374167;
        public static int gallery_next_button = 2131363366;
        public static int gridGallery = 2131363371;
        public static int header_view = 2131374168;
        public static int loader_layout = 2131374169;
        public static int no_internet_view = 2131362638;
        public static int option = 2131363438;
        public static int p_create_layout = 2131374170;
        public static int p_follow_unit = 2131374171;
        public static int permission_box = 2131374172;
        public static int profile_menu_block_icon = 2131374173;
        public static int profile_menu_block_text = 2131374174;
        public static int profile_menu_edit_icon = 2131374175;
        public static int profile_menu_edit_text = 2131374176;
        public static int profile_menu_report_icon = 2131374177;
        public static int profile_menu_report_text = 2131374178;
        public static int scroll = 2131374179;
        public static int setting = 2131374180;
        public static int swipe_refresh_layout = 2131362963;
        public static int to_top = 2131374181;
        public static int about_edit_profile = 2131371131;
        public static int blog_edit_profile = 2131371132;
        public static int blog_layout_heading = 2131371133;
        public static int businessLayout = 2131371134;
        public static int chage_image_profile = 2131371135;
        public static int change_dp = 2131371136;
        public static int change_email_layout = 2131371137;
        public static int chat_n_buy_layout_heading = 2131371138;
        public static int edit_email_button = 2131371139;
        public static int edit_profile_fake_action_bar_new = 2131371140;
        public static int female_radio = 2131371141;
        public static int gender_selection = 2131371142;
        public static int handle_edit_email = 2131371143;
        public static int handle_edit_profile = 2131371144;
        public static int ibfActionBar = 2131362389;
        public static int is_business_edit_profile = 2131371145;
        public static int location_input_edit_profile = 2131371146;
        public static int location_layout = 2131371147;
        public static int male_radio = 2131371148;
        public static int others_radio = 2131371149;
        public static int phone_number_edit_profile = 2131371150;
        public static int phone_number_layout = 2131371151;
        public static int progress_bar_edit_profile = 2131371152;
        public static int recycle_view = 2131362766;
        public static int save_changes = 2131371153;
        public static int scroll_view_edit_profile = 2131371154;
        public static int smiley_image = 2131371155;
        public static int text_counter = 2131371156;
        public static int text_handle = 2131371157;
        public static int tvPhoneMsg = 2131371158;
        public static int twitter_handle_edit_profile = 2131371159;
        public static int username_edit_profile = 2131371160;
        public static int verified_tick = 2131371161;
        public static int verify_number = 2131371162;
        public static int website_layout_heading = 2131371163;
        public static int left_arrow = 2131368127;
        public static int progressbar = 2131368128;
        public static int troubleshootPercentage = 2131368129;
        public static int drawer_layout = 2131368130;
        public static int compose_view = 2131362071;
        public static int drawer_recycler_view = 2131368131;
        public static int about = 2131361811;
        public static int about_blog_link = 2131363590;
        public static int about_layout = 2131363591;
        public static int album_cover_image = 2131363592;
        public static int album_size = 2131363593;
        public static int album_title = 2131363594;
        public static int backIcon = 2131363595;
        public static int back_button = 2131361920;
        public static int back_top_settings = 2131363596;
        public static int backgroundView = 2131363597;
        public static int badge_description = 2131363598;
        public static int badge_image = 2131363599;
        public static int badge_issue_date_text = 2131363600;
        public static int badge_layout = 2131361929;
        public static int badge_name = 2131363601;
        public static int badge_subtitle = 2131363602;
        public static int block_user_layout = 2131363603;
        public static int blocked_user_handle = 2131363604;
        public static int blocked_user_list = 2131363605;
        public static int blocked_user_name = 2131363606;
        public static int blue_tick = 2131361956;
        public static int brandingImageView = 2131363607;
        public static int btnClose = 2131361977;
        public static int button_icon = 2131363608;
        public static int call_layout = 2131363609;
        public static int chat_layout = 2131363610;
        public static int chat_text = 2131363611;
        public static int close_icon = 2131363612;
        public static int confetti_image = 2131363613;
        public static int content = 2131362081;
        public static int copy_layout = 2131362090;
        public static int cover_pic = 2131363614;
        public static int create_layout = 2131363615;
        public static int cross = 2131362099;
        public static int cta_view = 2131363616;
        public static int device_identifiers_compose_view = 2131363617;
        public static int dorririx_shop_options_view = 2131363618;
        public static int download_layout = 2131363619;
        public static int drawer_item = 2131363620;
        public static int drawer_item_unit_view_icon = 2131363621;
        public static int drawer_item_unit_view_image = 2131363622;
        public static int drawer_item_unit_view_text = 2131363623;
        public static int drawer_top_item_user_image = 2131363624;
        public static int edit_cover_photo = 2131363625;
        public static int edit_profile = 2131363626;
        public static int edit_profile_tv = 2131363627;
        public static int etOtpDigit1 = 2131362195;
        public static int etOtpDigit2 = 2131362196;
        public static int etOtpDigit3 = 2131362197;
        public static int etOtpDigit4 = 2131362198;
        public static int expandable_settings = 2131363628;
        public static int follow = 2131362282;
        public static int follow_layout = 2131363629;
        public static int follow_view = 2131363630;
        public static int followed_by = 2131363631;
        public static int follower_count = 2131363632;
        public static int followers = 2131362289;
        public static int following_count = 2131362292;
        public static int followings = 2131362294;
        public static int fragment_container = 2131362298;
        public static int gallery_gif = 2131363633;
        public static int gallery_image_item = 2131363634;
        public static int gallery_select_count = 2131363635;
        public static int gstuv_image_view = 2131362329;
        public static int guest_profile_drawer = 2131363636;
        public static int header_icon_view = 2131363637;
        public static int header_title = 2131363638;
        public static int iconCheckSettings = 2131363639;
        public static int icon_check_settings = 2131363640;
        public static int icon_setting_group = 2131363641;
        public static int icon_text = 2131363389;
        public static int icon_views_hidden = 2131363642;
        public static int image_gesture_checked = 2131363643;
        public static int img = 2131362423;
        public static int imvClose = 2131362426;
        public static int instaShare = 2131363644;
        public static int item_layout = 2131363645;
        public static int ivUserImage = 2131363646;
        public static int layoutProgress = 2131363647;
        public static int lblCancel = 2131362472;
        public static int lblContinue = 2131363648;
        public static int lblDeleteAccount = 2131363649;
        public static int left_drawer_list = 2131363650;
        public static int meta_text = 2131363651;
        public static int notif_layout = 2131363652;
        public static int notification_count = 2131363653;
        public static int num_views = 2131363436;
        public static int overlay_layout = 2131363654;
        public static int pcib_list = 2131362704;
        public static int pcib_top_count = 2131362705;
        public static int pcib_top_text = 2131362706;
        public static int privacy_policy_txt = 2131363655;
        public static int profile_share_view = 2131363656;
        public static int progress = 2131363657;
        public static int progress_bar = 2131362747;
        public static int promo_text_1 = 2131363658;
        public static int request_a_post = 2131363659;
        public static int selected_album_tick = 2131363660;
        public static int seperator_1 = 2131363661;
        public static int seperator_2 = 2131363662;
        public static int seperator_3 = 2131363663;
        public static int seperator_4 = 2131363664;
        public static int setting_save = 2131363665;
        public static int settings = 2131363666;
        public static int sharable = 2131363667;
        public static int share_layout = 2131362874;
        public static int share_profile = 2131363668;
        public static int share_user_profile = 2131363669;
        public static int sign_up_button = 2131363670;
        public static int status_bar_view = 2131362947;
        public static int story_moderation_status = 2131362952;
        public static int subtitle = 2131362958;
        public static int tag = 2131362967;
        public static int tag_image = 2131362972;
        public static int terms_condition_tv = 2131363671;
        public static int text = 2131362986;
        public static int text_gesture_name = 2131363672;
        public static int text_list_label = 2131363673;
        public static int text_setting_group = 2131363674;
        public static int tick_image_view = 2131363675;
        public static int title = 2131363030;
        public static int toolbar_actionbar = 2131363047;
        public static int toolbar_title = 2131363049;
        public static int top_layout = 2131363053;
        public static int tvOtpInfo = 2131363676;
        public static int tvProfileShareTitle = 2131363677;
        public static int tvResendOtp = 2131363079;
        public static int tvResendOtpTimer = 2131363080;
        public static int tvSignup = 2131363678;
        public static int tv_appVer = 2131363679;
        public static int txtDescription = 2131363680;
        public static int txtHeader = 2131363681;
        public static int user_badge_image = 2131363104;
        public static int user_image_dorririx = 2131363110;
        public static int user_image_view = 2131363582;
        public static int user_name = 2131363113;
        public static int user_rewards_view = 2131363682;
        public static int user_tag = 2131363683;
        public static int video_duration = 2131363684;
        public static int video_icon = 2131363685;
        public static int view_icon = 2131363686;
        public static int view_tag = 2131363687;
        public static int view_tag_layout = 2131363688;
        public static int views = 2131363169;
        public static int whatsappShare = 2131363689;

        private id() {
        }
    }

    public static final class layout {
        public static int fragment_gallery = 2131569065;
        public static int profile_fragment_v2 = 2131569066;
        public static int profile_options_menu = 2131569067;
        public static int drawer_option_fragment = 2131566064;
        public static int edit_profile = 2131566065;
        public static int profile_fragment = 2131563064;
        public static int about_us_drawer_vh = 2131558857;
        public static int account_setting_header_layout = 2131558858;
        public static int account_setting_item_layout = 2131558859;
        public static int album_item = 2131558860;
        public static int blocked_user_list_fragment = 2131558861;
        public static int blocked_user_unit_view = 2131558862;
        public static int device_identifiers = 2131558863;
        public static int dialog_delete_account = 2131558864;
        public static int follow_creator_vh = 2131558505;
        public static int footer_combined = 2131558509;
        public static int fragment_data_saver_layout = 2131558865;
        public static int fragment_delete_acc_otp = 2131558866;
        public static int fragment_delete_account_success = 2131558867;
        public static int fragment_guest_profile = 2131558868;
        public static int fragment_profile_container = 2131558869;
        public static int fragment_profile_share = 2131558870;
        public static int gallery_item = 2131558871;
        public static int gallery_local_image_item = 2131558872;
        public static int layout_badge_details = 2131558873;
        public static int new_drawer_item_layout = 2131558874;
        public static int new_drawer_unit_view = 2131558875;
        public static int new_for_you_drawer_vh = 2131558876;
        public static int no_internet_view_holder = 2131558705;
        public static int profile_drawer_vh = 2131558877;
        public static int profile_share_fragment = 2131558878;
        public static int setting_profile = 2131558879;
        public static int settings_list_children = 2131558880;
        public static int settings_list_group = 2131558881;
        public static int vh_dummy = 2131558780;
        public static int vh_gesture_list_item = 2131558882;
        public static int vh_list_label = 2131558883;
        public static int profile_user_vh = 2131558884;
        public static int profile_custom_image_block = 2131558729;
        public static int profile_actions_vh = 2131558897;
        public static int story_card_vh = 2131558898;

        private layout() {
        }
    }

    public static final class string {
        public static int all_media = 2131951686;
        public static int edit = 2131951922;
        public static int invalid_image_type = 2131953469;
        public static int email_incorrect_text = 2131951935;
        public static int new_old_email_same_error = 2131952546;
        public static int verify = 2131953087;
        public static int account_settings = 2131951653;
        public static int block_item_icon = 2131951729;
        public static int block_list = 2131951730;
        public static int camera = 2131951754;
        public static int cannot_send_email = 2131951764;
        public static int copied_to_clipboard = 2131951841;
        public static int copy_now = 2131951842;
        public static int data_saver = 2131951861;
        public static int data_saver_description_text = 2131951862;
        public static int data_saver_mode = 2131951863;
        public static int discover_people = 2131951902;
        public static int edit_interest = 2131951924;
        public static int edit_profile = 2131951926;
        public static int enter_valid_otp = 2131951943;
        public static int facebook_text = 2131952021;
        public static int feedback = 2131952035;
        public static int follow = 2131952045;
        public static int follow_icon = 2131952047;
        public static int follow_us_on_fb = 2131952050;
        public static int follow_us_on_twitter = 2131952051;
        public static int following_text = 2131952054;
        public static int hash_tags_list_short = 2131952088;
        public static int help_us_to_improve = 2131952096;
        public static int icon_camera = 2131952129;
        public static int icon_discover_people = 2131952150;
        public static int icon_friends = 2131952169;
        public static int icon_like = 2131952185;
        public static int icon_lock = 2131952194;
        public static int icon_mail = 2131952195;
        public static int icon_notification_material = 2131952202;
        public static int icon_profile2 = 2131952215;
        public static int icon_rate_us = 2131952221;
        public static int icon_settings_thick = 2131952245;
        public static int inbox = 2131952281;
        public static int invite_friends = 2131952303;
        public static int invite_friends_earn = 2131952304;
        public static int item = 2131952308;
        public static int items = 2131952310;
        public static int join_me_on_dorririx = 2131952313;
        public static int logout = 2131952346;
        public static int media_saved_to_gallery = 2131952450;
        public static int network_error_message = 2131952541;
        public static int no_client_installed = 2131952566;
        public static int oops_something_went_wrong = 2131952613;
        public static int otp_sent_to = 2131952616;
        public static int people_you_blocked = 2131952629;
        public static int rate_us = 2131952825;
        public static int request_a_post = 2131952841;
        public static int requested = 2131952850;
        public static int resend_otp_in = 2131952852;
        public static int setting_notification = 2131952930;
        public static int setting_privacy = 2131952931;
        public static int setting_share = 2131952932;
        public static int settings = 2131952933;
        public static int share_download = 2131952937;
        public static int share_promo_text = 2131952941;
        public static int sign_in = 2131952950;
        public static int terms_conditions = 2131953001;
        public static int text_sign_in = 2131953006;
        public static int twitter = 2131953044;
        public static int upload_text_msg = 2131953068;
        public static int why_dorririx = 2131953124;

        private string() {
        }
    }

    public static final class style {
        public static int TransparentBottomSheetDialog = 2132018395;

        private style() {
        }
    }
}
