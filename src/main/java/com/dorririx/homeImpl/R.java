package com.dorririx.homeImpl;

public final class R {
    private R() {}

    public static final class anim {
        private anim() {}
        public static int slide_from_bottom = 2130772046;

        public static int slide_out_up = 2130772049;
    }

    public static final class color {
        private color() {}
        public static int live_tag_red_bg = 2131100017;

        public static int splash_background_new = 2131100779;
    }

    public static final class drawable {
        private drawable() {}
        public static int anim_splash_new = 2131230937;

        public static int back = 2131230942;

        public static int bg_download_btn = 2131230947;

        public static int bg_white_r5 = 2131230951;

        public static int blue_web_progress = 2131230956;

        public static int btn_go_to_live = 2131230964;

        public static int creator_tip_triangle = 2131231009;

        public static int dynamic_module_progress = 2131231020;

        public static int gradient_resume_notification = 2131231120;

        public static int green_progress = 2131231122;

        public static int ic_dummy_profile_active = 2131231167;

        public static int ic_dummy_profile_inactive = 2131231168;

        public static int ic_gif_clear = 2131231186;

        public static int ic_gif_search = 2131231188;

        public static int ic_google_play = 2131231190;

        public static int ic_home_icon = 2131231193;

        public static int ic_home_white = 2131231194;

        public static int ic_icon_play = 2131231197;

        public static int ic_icons_tabbar_close = 2131231199;

        public static int ic_illustrations_oops = 2131231200;

        public static int ic_oval = 2131231234;

        public static int ic_rewards = 2131231257;

        public static int ic_shop_selected = 2131231272;

        public static int ic_shop_unselected = 2131231273;

        public static int ic_upload_error = 2131231297;

        public static int ic_uploaded = 2131231298;

        public static int ic_uploading = 2131231299;

        public static int ic_whatsapp_new = 2131231308;

        public static int icon_cross_gray_bg = 2131231315;

        public static int moe_rich_push_dark_cross = 2131231347;

        public static int play = 2131231411;

        public static int toolbar_bg = 2131231436;

        public static int transparent = 2131231441;

        public static int user_view_round = 2131231463;

        public static int whatsapp_button_bg = 2131231471;
    }

    public static final class id {
        private id() {}
        public static int live_tag = 2131365126;
        public static int drag_container = 2131365127;
        public static int status_bar_spacer = 2131365120;
        public static int web_container = 2131365121;
        public static int swipe_refresh = 2131365122;
        public static int error_layout = 2131365123;
        public static int reload_button = 2131365124;
        public static int about = 2131361811;

        public static int ad_container = 2131361876;

        public static int ahStoryIndicator = 2131361883;

        public static int back_btn = 2131361919;

        public static int back_button = 2131361920;

        public static int background_view = 2131361923;

        public static int badge = 2131361924;

        public static int badge_date = 2131361925;

        public static int badge_layout = 2131361929;

        public static int badge_text = 2131361932;

        public static int banner_ad_bottomsheet = 2131361933;

        public static int banner_ad_container_webview = 2131361934;

        public static int banner_ad_toolbar = 2131361935;

        public static int barrier = 2131361937;

        public static int bg_transparent_view = 2131361946;

        public static int bg_view = 2131361947;

        public static int blue_tick = 2131361956;

        public static int bottom_bar_webView = 2131361961;

        public static int bottom_layout = 2131361962;

        public static int bottom_sheet_layout = 2131361963;

        public static int bottom_view = 2131361965;

        public static int bottomsheet = 2131361966;

        public static int btn_request_join = 2131361978;

        public static int centerLine = 2131362024;

        public static int close = 2131362050;

        public static int comment_action = 2131362067;

        public static int community_guidelines_cta = 2131362069;

        public static int content = 2131362081;

        public static int contentLayout = 2131362083;

        public static int copy_layout = 2131362090;

        public static int count_multi_image = 2131362092;

        public static int creators_rcv = 2131362098;

        public static int cross = 2131362099;

        public static int cross_button = 2131362100;

        public static int cross_icon = 2131362101;

        public static int csuv_grid_view = 2131362102;

        public static int csuv_title_text = 2131362103;

        public static int customShareBackground = 2131362109;

        public static int divider = 2131362138;

        public static int dmInfoTv = 2131362139;

        public static int dmProgressBar = 2131362140;

        public static int dmTitleTv = 2131362141;

        public static int download_image = 2131362144;

        public static int error_message = 2131362191;

        public static int error_msg = 2131362192;

        public static int follow = 2131362282;

        public static int follow_button = 2131362283;

        public static int follow_user_unit_view = 2131362285;

        public static int followers = 2131362289;

        public static int followers_count = 2131362290;

        public static int followers_txt = 2131362291;

        public static int following_count = 2131362292;

        public static int following_txt = 2131362293;

        public static int followings = 2131362294;

        public static int gstuv_image_view = 2131362329;

        public static int guideline_centre_image = 2131362332;

        public static int guideline_horizontal_70 = 2131362333;

        public static int header = 2131362338;

        public static int ibfActionBar = 2131362389;

        public static int ic_request_cancel = 2131362390;

        public static int ic_request_join = 2131362391;

        public static int icon = 2131362392;

        public static int image_1 = 2131362412;

        public static int image_2 = 2131362413;

        public static int images = 2131362422;

        public static int img = 2131362423;

        public static int imvClose = 2131362426;

        public static int imvDmClose = 2131362427;

        public static int imvLogo = 2131362428;

        public static int imvPlay = 2131362429;

        public static int imv_splash = 2131362431;

        public static int influence_layout = 2131362434;

        public static int insta_layout = 2131362438;

        public static int insta_view = 2131362439;

        public static int layoutFeedNotAvailable = 2131362458;

        public static int layoutLiveGscError = 2131362460;

        public static int layoutLiveNotAvailable = 2131362461;

        public static int lblCancel = 2131362472;

        public static int lblDesc = 2131362475;

        public static int lblDownload = 2131362476;

        public static int lblRetry = 2131362482;

        public static int lblTitle = 2131362485;

        public static int like_action = 2131362497;

        public static int live_loader = 2131362504;

        public static int live_pip_container = 2131362505;

        public static int live_text = 2131362506;

        public static int loader = 2131362509;

        public static int loader_retry_view = 2131362514;

        public static int loading_text = 2131362515;

        public static int loading_view = 2131362516;

        public static int login_fragment_pager = 2131362523;

        public static int login_image = 2131362524;

        public static int lottie_anim_view = 2131362529;

        public static int mainLayout = 2131362532;

        public static int main_image = 2131362533;

        public static int main_image_small = 2131362534;

        public static int name_layout = 2131362619;

        public static int no_result_found = 2131362639;

        public static int not_visiable_icon = 2131362645;

        public static int not_visiable_image = 2131362646;

        public static int parent_layout = 2131362696;

        public static int pcib_bottom_layout = 2131362702;

        public static int pcib_bottom_text = 2131362703;

        public static int pcib_list = 2131362704;

        public static int pcib_top_count = 2131362705;

        public static int pcib_top_text = 2131362706;

        public static int play_icon_layout = 2131362721;

        public static int player_view = 2131362726;

        public static int profile_button = 2131362734;

        public static int profile_details_view = 2131362735;

        public static int profile_image = 2131362736;

        public static int progressBar = 2131362746;

        public static int progress_bar = 2131362747;

        public static int progress_overlay = 2131362753;

        public static int rcv = 2131362763;

        public static int recycle_view = 2131362766;

        public static int redirect_fragment_progress_bar = 2131362769;

        public static int redirect_fragment_webView = 2131362770;

        public static int refresh_image = 2131362771;

        public static int repost_action = 2131362776;

        public static int request_join_msg = 2131362778;

        public static int request_timer = 2131362779;

        public static int retry = 2131362784;

        public static int retryLayout = 2131362785;

        public static int retry_button = 2131362786;

        public static int retry_cta = 2131362787;

        public static int retry_layout = 2131362788;

        public static int retry_text = 2131362789;

        public static int retry_view_group = 2131362790;

        public static int rety_view_group = 2131362791;

        public static int rn_ac_btn_small = 2131362799;

        public static int rn_title_text = 2131362800;

        public static int rn_title_text_small = 2131362801;

        public static int root_activity = 2131362807;

        public static int root_layout = 2131362808;

        public static int root_view = 2131362809;

        public static int search_frame = 2131362844;

        public static int search_tv = 2131362852;

        public static int see_all = 2131362854;

        public static int share_layout = 2131362874;

        public static int share_options_view = 2131362875;

        public static int shop_icon = 2131362884;

        public static int status_bar_view = 2131362947;

        public static int status_image = 2131362948;

        public static int status_text = 2131362949;

        public static int story_image = 2131362951;

        public static int story_moderation_status = 2131362952;

        public static int story_title = 2131362953;

        public static int sub_text_tv = 2131362955;

        public static int subtitle = 2131362958;

        public static int swipeRefreshLayout = 2131362962;

        public static int swipe_refresh_layout = 2131362963;

        public static int tab_layout = 2131362966;

        public static int tag = 2131362967;

        public static int tag_image = 2131362972;

        public static int textual_content = 2131363016;

        public static int tick_anim_view = 2131363020;

        public static int title = 2131363030;

        public static int title_bg_view = 2131363033;

        public static int top_layout = 2131363053;

        public static int touch_detecting_overlay = 2131363055;

        public static int tvClose = 2131363067;

        public static int tvGoToLive = 2131363070;

        public static int tvMessage = 2131363071;

        public static int tvPostSuccesful = 2131363076;

        public static int tvRefreshLive = 2131363078;

        public static int tvSubtitle = 2131363084;

        public static int tvTitle = 2131363085;

        public static int tvViewPost = 2131363086;

        public static int upload_time = 2131363100;

        public static int userImage = 2131363102;

        public static int userInitials = 2131363103;

        public static int user_badge_image = 2131363104;

        public static int user_badge_user = 2131363105;

        public static int user_handle_unit_view = 2131363107;

        public static int user_image_dorririx = 2131363110;

        public static int user_image_unit_view = 2131363111;

        public static int user_name = 2131363113;

        public static int user_name_unit_view = 2131363114;

        public static int user_unit_view_layout = 2131363118;

        public static int videoPlayerView = 2131363143;

        public static int viewFeedNotAvailable = 2131363147;

        public static int viewLiveGscError = 2131363153;

        public static int viewLiveNotAvailable = 2131363154;

        public static int view_count = 2131363155;

        public static int view_txt = 2131363167;

        public static int view_video_cta = 2131363168;

        public static int views = 2131363169;

        public static int webView = 2131363173;

        public static int webView_action_bar = 2131363174;

        public static int webView_add_to_list_block = 2131363175;

        public static int webView_add_to_list_icon = 2131363176;

        public static int webView_add_to_list_text_line1 = 2131363177;

        public static int webView_copy_link = 2131363178;

        public static int webView_exit_button = 2131363179;

        public static int webView_like_block = 2131363180;

        public static int webView_like_icon = 2131363181;

        public static int webView_like_text_line1 = 2131363182;

        public static int webView_navigate_back = 2131363183;

        public static int webView_navigate_next = 2131363184;

        public static int webView_reload = 2131363185;

        public static int web_view_stub = 2131363186;

        public static int whatsApp_layout = 2131363189;

        public static int whatsApp_view = 2131363190;

        public static int whatsapp_button = 2131363192;

        public static int whatsapp_progress_bar = 2131363193;

        public static int zoom_image_view = 2131363212;
        public static int feed_not_available = 2131364812;
        public static int live_gsc_error = 2131364813;
        public static int live_not_available = 2131364814;
        public static int action_button = 2131364090;
        public static int layout_feed_not_available = 2131364815;
        public static int layout_live_gsc_error = 2131364816;
        public static int layout_live_not_available = 2131364817;
    }

    public static final class layout {
        public static int commerce_web_error = 2131559680;
        private layout() {}
        public static int activity_login = 2131558436;

        public static int activity_onboarding = 2131558438;

        public static int activity_root = 2131558439;

        public static int activity_splash = 2131558440;

        public static int bottom_tab_custom_layout = 2131558451;

        public static int bottom_tab_profile = 2131558452;

        public static int commerce_web_fragment = 2131558456;

        public static int custom_recycleview_fragment = 2131558459;

        public static int custom_share_unit_view_new = 2131558461;

        public static int dialog_dynamic_module = 2131558483;

        public static int dialog_dynamic_module_download = 2131558484;

        public static int follow_creator_list_item_vh = 2131558504;

        public static int follow_creators_layout = 2131558506;

        public static int fragment_follow_creators_list = 2131558517;

        public static int fragment_hls_video = 2131558520;

        public static int fragment_post_share = 2131558528;

        public static int fragment_see_post = 2131558533;

        public static int fullscreen_redirect_fragment = 2131558535;

        public static int fullscreen_redirect_webview = 2131558536;

        public static int image_zoom_view = 2131558544;

        public static int invite_earn_share_options = 2131558547;

        public static int layout_shoptab_icon = 2131558551;

        public static int loader_retry_view = 2131558559;

        public static int mini_profile_fragment = 2131558584;

        public static int multi_image_fragment = 2131558697;

        public static int navigation_loading_view = 2131558699;

        public static int profile_bottom_details_view = 2131558727;

        public static int profile_custom_image_block = 2131558729;

        public static int profile_custom_image_item = 2131558730;

        public static int progress_overlay_layout = 2131558739;

        public static int redirect_fragment = 2131558740;

        public static int request_join_strip = 2131558741;

        public static int retry_view_layout = 2131558743;

        public static int dorririx_progress = 2131558746;

        public static int sticky_noti_small = 2131558757;

        public static int sticky_notification_bar_view = 2131558758;

        public static int story_cycle_info_fragment = 2131558759;

        public static int story_post_indicator_view = 2131558760;

        public static int story_state_info_view = 2131558761;

        public static int story_user_image_view = 2131558762;

        public static int user_unit_view = 2131558779;

        public static int view_feed_not_available = 2131558785;

        public static int view_live_gsc_error = 2131558786;

        public static int view_live_not_available = 2131558787;

        public static int web_view_bottom_sheet_fragment = 2131558792;
        public static int widget_navigation_loading = 2131560064;
    }

    public static final class string {
        private string() {}
        public static int added_to_queue_and_under_moderation = 2131951676;

        public static int creation_module = 2131951855;

        public static int downloaded = 2131951912;

        public static int downloading = 2131951913;

        public static int error = 2131951951;

        public static int follow = 2131952045;

        public static int installed = 2131952287;

        public static int installing = 2131952288;

        public static int notification_permission = 2131952595;

        public static int thanks_for_your_entry = 2131953008;
    }

    public static final class style {
        private style() {}
        public static int AppThemeSplash = 2132017172;

        public static int CustomTextTextAppearance = 2132017460;

        public static int LoginScreenTheme = 2132017504;

        public static int SplashScreenTheme = 2132017649;
    }

    public static final class xml {
        public static int global_tracker = 2132148228;

        public static int network_security_config = 2132148230;

        private xml() {}
    }
}
