package com.dorririx.core;

public final class R {
    private R() {
    }

    public static final class anim {
        public static int enter_from_bottom = 2130771997;
        public static int enter_from_bottom_rate_us_card = 2130771998;
        public static int enter_from_left = 2130771999;
        public static int enter_from_right = 2130772000;
        public static int enter_from_top = 2130772001;
        public static int enter_from_top_slow = 2130772002;
        public static int exit_from_bottom = 2130772003;
        public static int exit_from_top = 2130772004;
        public static int exit_from_top_rate_us_card = 2130772005;
        public static int exit_to_left = 2130772006;
        public static int exit_to_right = 2130772007;
        public static int fade_in_fragment = 2130772009;
        public static int fade_out_fragment = 2130772011;
        public static int heart_fadeinout = 2130772015;
        public static int layout_animation_fall_down = 2130772016;
        public static int next_button_pop = 2130772034;
        public static int no_animation = 2130772035;
        public static int rotate_anim = 2130772036;
        public static int scale_down_dialog = 2130772037;
        public static int scale_down_up_60_anim = 2130772038;
        public static int scale_up_dialog = 2130772039;
        public static int scale_up_screen = 2130772040;
        public static int search_translate_down = 2130772041;
        public static int search_translate_up = 2130772042;
        public static int slide_down = 2130772043;
        public static int slide_from_bottom = 2130772046;
        public static int slide_out_up = 2130772049;
        public static int slide_up = 2130772052;
        public static int tab_pop_long = 2130772055;
        public static int topic_pop = 2130772056;
        public static int translate_down = 2130772057;
        public static int translate_up = 2130772058;

        private anim() {
        }
    }

    public static final class attr {
        public static int AddHeader = 2130968576;
        public static int drawableLeftCompat = 2130969011;
        public static int drawableRightCompat = 2130969012;
        public static int drawableTopCompat = 2130969017;
        public static int actionbarcustombutton = 2130968616;
        public static int actionbartitle = 2130968617;
        public static int actionbartype = 2130968618;
        public static int addCustomDivider = 2130968623;
        public static int addDefaultBkgClr = 2130968624;
        public static int addSwipeRefresh = 2130968626;
        public static int alphaSlider = 2130968635;
        public static int alphaSliderView = 2130968636;
        public static int assetName = 2130968652;
        public static int buttonIcon = 2130968743;
        public static int buttonText = 2130968751;
        public static int buttonTxt = 2130968754;
        public static int childSize = 2130968791;
        public static int circularText = 2130968815;
        public static int comment_color = 2130968908;
        public static int comment_size = 2130968909;
        public static int coverflowGravity = 2130968957;
        public static int coverflowLayoutMode = 2130968958;
        public static int csrv_enable_background = 2130968960;
        public static int csrv_icon_color = 2130968961;
        public static int csrv_icon_size = 2130968962;
        public static int csrv_progress_bar_color = 2130968963;
        public static int csrv_show_text = 2130968964;
        public static int csrv_text_color = 2130968965;
        public static int csrv_text_size = 2130968966;
        public static int csrv_view_size = 2130968967;
        public static int customScaleType = 2130968982;
        public static int custom_button_color = 2130968984;
        public static int density = 2130968999;
        public static int dividerHeight = 2130970659;
        public static int dotColor = 2130969018;
        public static int dotPadding = 2130969019;
        public static int dotRadius = 2130969020;
        public static int drawBorder = 2130969024;
        public static int enableShadow = 2130969052;
        public static int followIconTextSize = 2130969146;
        public static int followTextSize = 2130969147;
        public static int followType = 2130969148;
        public static int follow_background_color = 2130969149;
        public static int follow_stroke_color = 2130969150;
        public static int follow_text_color = 2130969151;
        public static int fromDegrees = 2130969168;
        public static int gravity = 2130969173;
        public static int headerTitle = 2130969178;
        public static int icb_use_font_v2 = 2130969200;
        public static int icb_use_font_v3 = 2130969201;
        public static int iconColor = 2130969203;
        public static int iconSize = 2130969207;
        public static int imageHeightDP = 2130969217;
        public static int imgRes = 2130969222;
        public static int initialAutoCall = 2130969231;
        public static int initialColor = 2130969232;
        public static int isIndicator = 2130969234;
        public static int itl_src_img = 2130969269;
        public static int itl_text = 2130969270;
        public static int itv_icon_color = 2130969271;
        public static int itv_icon_padding = 2130969272;
        public static int itv_icon_position = 2130969273;
        public static int itv_icon_size = 2130969274;
        public static int itv_icon_text = 2130969275;
        public static int itv_shadow = 2130969276;
        public static int itv_use_font_v2 = 2130969277;
        public static int itv_use_font_v3 = 2130969278;
        public static int iuv_use_font_v2 = 2130969279;
        public static int iuv_use_font_v3 = 2130969280;
        public static int layoutType = 2130969298;
        public static int leftHolderWidth = 2130969378;
        public static int leftMarginText = 2130969379;
        public static int lightnessSlider = 2130969383;
        public static int lightnessSliderView = 2130969384;
        public static int locksize = 2130969404;
        public static int loginType = 2130969405;
        public static int numStars = 2130969568;
        public static int panEnabled = 2130969590;
        public static int pickerButtonCancel = 2130969606;
        public static int pickerButtonOk = 2130969607;
        public static int pickerTitle = 2130969608;
        public static int planInfoButton = 2130969614;
        public static int planInfoIcon = 2130969615;
        public static int planInfoTextColor = 2130969616;
        public static int planInfoTextStyle = 2130969617;
        public static int primaryColor = 2130969637;
        public static int primaryIcon = 2130969638;
        public static int progress_col = 2130969641;
        public static int pstsDividerColor = 2130969642;
        public static int pstsDividerPadding = 2130969643;
        public static int pstsIndicatorColor = 2130969644;
        public static int pstsIndicatorHeight = 2130969645;
        public static int pstsScrollOffset = 2130969646;
        public static int pstsShouldExpand = 2130969647;
        public static int pstsTabBackground = 2130969648;
        public static int pstsTabPaddingLeftRight = 2130969649;
        public static int pstsTabSwitch = 2130969650;
        public static int pstsTextAllCaps = 2130969651;
        public static int pstsUnderlineColor = 2130969652;
        public static int pstsUnderlineHeight = 2130969653;
        public static int quickScaleEnabled = 2130969660;
        public static int rating = 2130969663;
        public static int rciv_cornerRadius = 2130969667;
        public static int rciv_foregroundColor = 2130969668;
        public static int rciv_isCircular = 2130969669;
        public static int rciv_isMultiStrokeEnabled = 2130969670;
        public static int rciv_strokeColor = 2130969671;
        public static int rciv_strokeWidth = 2130969672;
        public static int reflectionGap = 2130969678;
        public static int reflectionHeight = 2130969679;
        public static int secondaryText = 2130969709;
        public static int selectedDotColor = 2130969713;
        public static int shape_setFont = 2130969728;
        public static int shape_setRadius = 2130969729;
        public static int shape_setRoundedBGColor = 2130969730;
        public static int shape_setRoundedBorderColor = 2130969731;
        public static int shape_setRoundedView = 2130969732;
        public static int shape_setShape = 2130969733;
        public static int shape_setStrokeWidth = 2130969734;
        public static int share_color = 2130969735;
        public static int share_size = 2130969736;
        public static int showLastComment = 2130969766;
        public static int showLoader = 2130969767;
        public static int showTextIndicator = 2130969771;
        public static int size = 2130969793;
        public static int size_icon_user_image = 2130969795;
        public static int social_bar = 2130969800;
        public static int src = 2130969812;
        public static int stepSize = 2130969837;
        public static int textAllCap = 2130969896;
        public static int textColor = 2130969940;
        public static int textMargin = 2130969954;
        public static int textSize = 2130969959;
        public static int tileBackgroundColor = 2130969988;
        public static int toAddHeader = 2130970008;
        public static int toAddHeaderType = 2130970009;
        public static int toAddLoader = 2130970010;
        public static int toDegrees = 2130970011;
        public static int to_show_background = 2130970012;
        public static int topImageClickEnable = 2130970022;
        public static int toshowtext = 2130970024;
        public static int translatable = 2130970047;
        public static int tvc_drawableBottomCompat = 2130970052;
        public static int tvc_drawableLeftCompat = 2130970053;
        public static int tvc_drawableRightCompat = 2130970054;
        public static int tvc_drawableTopCompat = 2130970055;
        public static int txtClr = 2130970056;
        public static int txtSize = 2130970057;
        public static int type = 2130970058;
        public static int type_background = 2130970059;
        public static int umanoAnchorPoint = 2130970076;
        public static int umanoClipPanel = 2130970077;
        public static int umanoDragView = 2130970078;
        public static int umanoFadeColor = 2130970079;
        public static int umanoFlingVelocity = 2130970080;
        public static int umanoInitialState = 2130970081;
        public static int umanoOverlay = 2130970082;
        public static int umanoPanelHeight = 2130970083;
        public static int umanoParallaxOffset = 2130970084;
        public static int umanoScrollInterpolator = 2130970085;
        public static int umanoScrollableView = 2130970086;
        public static int umanoShadowHeight = 2130970087;
        public static int unfollow_background_color = 2130970088;
        public static int unfollow_stroke_color = 2130970089;
        public static int unfollow_text_color = 2130970090;
        public static int unselectedDotColor = 2130970092;
        public static int visibleImage = 2130970109;
        public static int vs_reverse = 2130970111;
        public static int whatsappiconsize = 2130970119;
        public static int whatsapptextcolor = 2130970120;
        public static int whatsapptextsize = 2130970121;
        public static int wheelType = 2130970122;
        public static int zoomEnabled = 2130970140;
        public static int zoomable = 2130970141;

        private attr() {
        }
    }

    public static final class color {
        public static int black = 2131099694;
        public static int ic_launcher_background = 2131099966;
        public static int icon_button_color = 2131099967;
        public static int ketchup = 2131099988;
        public static int red_text_color = 2131100751;
        public static int white = 2131100858;

        private color() {
        }
    }

    public static final class drawable {
        public static int back_button_menu_selector = 2131230943;
        public static int blue_radio_button = 2131230955;
        public static int circular_black_transparent_bg = 2131230976;
        public static int circular_bright_pink_bg = 2131230978;
        public static int circular_drawable_with_radius = 2131230979;
        public static int circular_green_bg = 2131230980;
        public static int circular_pink_bg = 2131230981;
        public static int circular_purple_bg = 2131230982;
        public static int circular_yellow_bg = 2131230985;
        public static int crossimage_new = 2131231010;
        public static int dummy_profile = 2131231019;
        public static int follow_people = 2131231116;
        public static int follow_people_filled = 2131231117;
        public static int ic_billboard = 2131231136;
        public static int ic_camera_old = 2131231148;
        public static int ic_close = 2131231157;
        public static int ic_close__rc = 2131231158;
        public static int ic_close_white_24dp = 2131231160;
        public static int ic_crown = 2131231163;
        public static int ic_flash_selected = 2131231181;
        public static int ic_flash_unselected = 2131231182;
        public static int ic_folder_white_24dp = 2131231183;
        public static int ic_glance = 2131231189;
        public static int ic_icon_mute = 2131231196;
        public static int ic_live_selected_new = 2131231210;
        public static int ic_live_tab_active = 2131231211;
        public static int ic_live_tab_inactive = 2131231212;
        public static int ic_live_unselected_new = 2131231213;
        public static int ic_mic_white_24dp = 2131231220;
        public static int ic_not_visible = 2131231232;
        public static int ic_notification = 2131231233;
        public static int ic_overflow_menu = 2131231235;
        public static int ic_photo_camera_white_24dp = 2131231239;
        public static int ic_radio_button_off = 2131231245;
        public static int ic_radio_button_on = 2131231246;
        public static int ic_remix = 2131231254;
        public static int ic_rewards_white = 2131231258;
        public static int ic_dorririx_primary_white_logo = 2131231262;
        public static int ic_share_white_v2 = 2131231271;
        public static int ic_smiling_messages = 2131231275;
        public static int ic_thunder = 2131231290;
        public static int ic_visibility = 2131231303;
        public static int lang_select_bg_header = 2131231320;
        public static int no_results = 2131231393;
        public static int otp_bg_rounded_corner = 2131231407;
        public static int play_music_sheet_rounded_bg = 2131231412;
        public static int dorririx_icon = 2131231417;
        public static int rounded_corner_green_filled = 2131231420;
        public static int splash_background = 2131231431;
        public static int tc_logo = 2131231434;
        public static int user_badge_ring = 2131231461;
        public static int vp_card_1 = 2131231467;
        public static int vp_card_2 = 2131231468;
        public static int vp_card_3 = 2131231469;
        public static int white_bg_rounded_corner_3dp = 2131231473;
        public static int white_rounded_corner_shadow_8dp = 2131231476;

        private drawable() {
        }
    }

    public static final class font {
        public static int icon_dorririx = 2131296256;
        public static int icons_dorririx_v2 = 2131296257;
        public static int icons_dorririx_v3 = 2131296258;

        private font() {
        }
    }

    public static final class id {
        public static int CIRCLE = 2131361795;
        public static int FLOWER = 2131361797;
        public static int abPrimaryBtn = 2131361808;
        public static int abSecondaryBtn = 2131361809;
        public static int abTitle = 2131361810;
        public static int anchored = 2131361894;
        public static int audio_rcv = 2131361908;
        public static int back = 2131361914;
        public static int bottom = 2131361959;
        public static int bottom_view = 2131361965;
        public static int btnClose = 2131361977;
        public static int cancel_button = 2131361998;
        public static int center = 2131362019;
        public static int center_vertical = 2131362026;
        public static int circular_text = 2131362045;
        public static int close_btn = 2131362053;
        public static int coin_count_click = 2131362059;
        public static int collapsed = 2131362061;
        public static int container = 2131362080;
        public static int content = 2131362081;
        public static int cross = 2131362099;
        public static int csuv_grid_view = 2131362102;
        public static int csuv_title_text = 2131362103;
        public static int customShareBackground = 2131362109;
        public static int drawer_item_unit_view_count = 2131362156;
        public static int edit = 2131362167;
        public static int editText = 2131362168;
        public static int empty_message_one = 2131362181;
        public static int empty_message_two = 2131362182;
        public static int enable_settings = 2131362183;
        public static int error_msg = 2131362192;
        public static int expanded = 2131362252;
        public static int favorite_icon = 2131362259;
        public static int footer_linear_layout = 2131362295;
        public static int fragment_permission = 2131362300;
        public static int fuvIcon = 2131362307;
        public static int fuvImg = 2131362308;
        public static int fuvText = 2131362309;
        public static int fuvTypeStar = 2131362310;
        public static int fuvTypeText = 2131362311;
        public static int hidden = 2131362346;
        public static int icon = 2131362392;
        public static int icon_view = 2131362403;
        public static int icon_view_layout = 2131362404;
        public static int image = 2131362409;
        public static int image_view = 2131362415;
        public static int image_view_layout = 2131362417;
        public static int left = 2131362489;
        public static int live_count = 2131362503;
        public static int live_text = 2131362506;
        public static int loader_message = 2131362512;
        public static int loader_progress = 2131362513;
        public static int logo = 2131362525;
        public static int match_parent = 2131362546;
        public static int message_image = 2131362574;
        public static int message_layout = 2131362575;
        public static int message_logo = 2131362576;
        public static int mute_button = 2131362617;
        public static int negative = 2131362630;
        public static int no_internet_view = 2131362638;
        public static int no_results_found = 2131362640;
        public static int nointernet_unitview_footer = 2131362641;
        public static int oval = 2131362685;
        public static int parent_loader = 2131362697;
        public static int permission_handler_view = 2131362710;
        public static int permission_text_container = 2131362711;
        public static int positive = 2131362729;
        public static int progressBar = 2131362746;
        public static int progress_bar = 2131362747;
        public static int progress_bar_unit_view = 2131362749;
        public static int progress_unit_view_footer = 2131362754;
        public static int rcv = 2131362763;
        public static int rectangle = 2131362764;
        public static int red_dot = 2131362768;
        public static int reload_icon = 2131362772;
        public static int reload_text = 2131362773;
        public static int retry_button = 2131362786;
        public static int right = 2131362794;
        public static int root = 2131362806;
        public static int search_box = 2131362840;
        public static int search_icon = 2131362846;
        public static int search_layout = 2131362847;
        public static int search_title = 2131362851;
        public static int slp_close_button = 2131362905;
        public static int slp_parent_layout = 2131362906;
        public static int slp_universal_list_view = 2131362907;
        public static int stateLoader = 2131362937;
        public static int tap_text = 2131362982;
        public static int text = 2131362986;
        public static int text_banner = 2131362996;
        public static int text_message = 2131363004;
        public static int text_permission = 2131363005;
        public static int third_action_btn = 2131363018;
        public static int three_dots = 2131363019;
        public static int tip_icon = 2131363026;
        public static int tip_image = 2131363027;
        public static int tips_mssg_left = 2131363028;
        public static int tips_mssg_right = 2131363029;
        public static int title = 2131363030;
        public static int titleLayout = 2131363032;
        public static int toolbar_actionbar = 2131363047;
        public static int toolbar_next_button = 2131363048;
        public static int toolbar_title = 2131363049;
        public static int top = 2131363050;
        public static int top_layout = 2131363053;
        public static int tvMessage = 2131363071;
        public static int tvTitle = 2131363085;
        public static int userImage = 2131363102;
        public static int userInitials = 2131363103;
        public static int user_image = 2131363108;
        public static int user_name = 2131363113;
        public static int view_count_group = 2131363156;
        public static int visibility_icon = 2131363170;
        public static int wrap_content = 2131363200;
        public static int wrapped_img = 2131363204;

        private id() {
        }
    }

    public static final class integer {
        public static int config_normalAnimTime = 2131427333;
        public static int fragment_transaction_time = 2131427340;
        public static int live_schedule_title_char_limit = 2131427343;
        public static int live_title_char_limit = 2131427344;
        public static int max_product_price_limit = 2131427381;

        private integer() {
        }
    }

    public static final class layout {
        public static int action_bar = 2131558431;
        public static int be_first_one_to_create = 2131558447;
        public static int blank_grid_item = 2131558448;
        public static int custom_share_unit_view = 2131558460;
        public static int data_loading_layout = 2131558462;
        public static int empty_view_layout = 2131558487;
        public static int empty_view_layout_dark = 2131558488;
        public static int favorite_icon = 2131558503;
        public static int follow_unit_view = 2131558507;
        public static int follow_view_new = 2131558508;
        public static int footer_combined = 2131558509;
        public static int fragment_local_music = 2131558523;
        public static int fragment_navigator = 2131558526;
        public static int fragment_permission_handler = 2131558527;
        public static int fragment_search_results = 2131558532;
        public static int generic_tip_layout = 2131558540;
        public static int icon_button = 2131558542;
        public static int image_text_wrap_view = 2131558543;
        public static int list_loader_item = 2131558556;
        public static int live_grid_item_content_layout = 2131558557;
        public static int music_footer = 2131558698;
        public static int network_data_loader_item = 2131558700;
        public static int no_internet_unit_view = 2131558704;
        public static int no_internet_view_holder = 2131558705;
        public static int no_results_unit_view_layout = 2131558706;
        public static int notification_count_unit_view = 2131558709;
        public static int permission_handler_view = 2131558724;
        public static int profile_live_widget_view = 2131558734;
        public static int progress_bar_unit_view = 2131558738;
        public static int dorririx_dialog = 2131558745;
        public static int rtc_loading_view = 2131558747;
        public static int suggestion_list_popup = 2131558763;
        public static int toolbar_actionbar = 2131558767;
        public static int user_image_view = 2131558778;
        public static int vh_dummy = 2131558780;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int fb = 2131755008;
        public static int ic_launcher = 2131755009;
        public static int ic_launcher_foreground = 2131755010;
        public static int ic_launcher_round = 2131755011;
        public static int ic_play_white = 2131755012;
        public static int logobloggeracademy = 2131755013;
        public static int dorririx_branding_small = 2131755014;
        public static int video_icon = 2131755015;

        private mipmap() {
        }
    }

    public static final class string {
        public static int ic_action_send = 2131952107;
        public static int ic_cross = 2131952108;
        public static int icon_back_v3 = 2131952120;
        public static int icon_favorite_filled_v3 = 2131952158;
        public static int icon_favorite_v3 = 2131952159;
        public static int icon_pause_v3 = 2131952207;
        public static int icon_search_v3 = 2131952243;
        public static int insufficient_storage = 2131952289;
        public static int module_feature_creation = 2131952462;
        public static int no_internet = 2131952569;
        public static int play_store_not_found = 2131952638;

        private string() {
        }
    }

    public static final class style {
        public static int ActionBarPopupThemeOverlay = 2132017152;
        public static int ActionBarThemeOverlay = 2132017153;
        public static int AppBottomSheetDialogTheme = 2132017165;
        public static int AppBottomSheetDialogThemeGreyLight = 2132017166;
        public static int AppModalStyle = 2132017167;
        public static int AppModalStyleGreyLight = 2132017168;
        public static int AppTheme = 2132017169;
        public static int AppThemeNoPreview = 2132017171;
        public static int AppTheme_PopupOverlay = 2132017170;
        public static int DebugMenu_Switch = 2132017461;
        public static int DialogNoAnimation = 2132017462;
        public static int DialogTheme = 2132017463;
        public static int HeaderBar = 2132017503;
        public static int MySwitchStyle = 2132017553;
        public static int NotificationText = 2132017554;
        public static int PitaraAppBottomSheetDialogTheme = 2132017555;
        public static int TabTextAppearanceDefault = 2132017650;
        public static int Theme_AppCompat_Translucent = 2132017798;
        public static int Theme_Transparent = 2132017883;
        public static int Toolbar_ActionBarThemeOverlay = 2132017998;
        public static int app_theme = 2132018380;
        public static int blueRadioButton = 2132018381;
        public static int dialog_animation_scale = 2132018383;
        public static int dialog_animation_slide = 2132018384;
        public static int product = 2132018385;
        public static int product_desc_text = 2132018386;

        private style() {
        }
    }

    public static final class styleable {
        public static int[] ArcLayout = {attr.childSize, attr.fromDegrees, attr.toDegrees};
        public static int ArcLayout_childSize = 0;
        public static int ArcLayout_fromDegrees = 1;
        public static int ArcLayout_toDegrees = 2;
        public static int[] ArcMenu = {attr.childSize, attr.fromDegrees, attr.toDegrees};
        public static int ArcMenu_childSize = 0;
        public static int ArcMenu_fromDegrees = 1;
        public static int ArcMenu_toDegrees = 2;
        public static int[] ColorPickerPreference = {attr.alphaSlider, attr.alphaSliderView, attr.density, attr.initialColor, attr.lightnessSlider, attr.lightnessSliderView, attr.pickerButtonCancel, attr.pickerButtonOk, attr.pickerTitle, attr.wheelType};
        public static int ColorPickerPreference_alphaSlider = 0;
        public static int ColorPickerPreference_alphaSliderView = 1;
        public static int ColorPickerPreference_density = 2;
        public static int ColorPickerPreference_initialColor = 3;
        public static int ColorPickerPreference_lightnessSlider = 4;
        public static int ColorPickerPreference_lightnessSliderView = 5;
        public static int ColorPickerPreference_pickerButtonCancel = 6;
        public static int ColorPickerPreference_pickerButtonOk = 7;
        public static int ColorPickerPreference_pickerTitle = 8;
        public static int ColorPickerPreference_wheelType = 9;
        public static int[] CommentUnitView = {attr.comment_color, attr.comment_size};
        public static int CommentUnitView_comment_color = 0;
        public static int CommentUnitView_comment_size = 1;
        public static int[] CustomShareRecycleView = {attr.csrv_enable_background, attr.csrv_icon_color, attr.csrv_icon_size, attr.csrv_progress_bar_color, attr.csrv_show_text, attr.csrv_text_color, attr.csrv_text_size, attr.csrv_view_size};
        public static int CustomShareRecycleView_csrv_enable_background = 0;
        public static int CustomShareRecycleView_csrv_icon_color = 1;
        public static int CustomShareRecycleView_csrv_icon_size = 2;
        public static int CustomShareRecycleView_csrv_progress_bar_color = 3;
        public static int CustomShareRecycleView_csrv_show_text = 4;
        public static int CustomShareRecycleView_csrv_text_color = 5;
        public static int CustomShareRecycleView_csrv_text_size = 6;
        public static int CustomShareRecycleView_csrv_view_size = 7;
        public static int[] EditTextCompat = {attr.drawableLeftCompat, attr.drawableRightCompat, attr.drawableTopCompat};
        public static int EditTextCompat_drawableLeftCompat = 0;
        public static int EditTextCompat_drawableRightCompat = 1;
        public static int EditTextCompat_drawableTopCompat = 2;
        public static int[] FakeActionBarUnitView = {attr.actionbarcustombutton, attr.actionbartitle, attr.actionbartype, attr.custom_button_color, attr.social_bar};
        public static int FakeActionBarUnitView_actionbarcustombutton = 0;
        public static int FakeActionBarUnitView_actionbartitle = 1;
        public static int FakeActionBarUnitView_actionbartype = 2;
        public static int FakeActionBarUnitView_custom_button_color = 3;
        public static int FakeActionBarUnitView_social_bar = 4;
        public static int[] FbGPlusLoginButton = {attr.loginType};
        public static int FbGPlusLoginButton_loginType = 0;
        public static int[] FollowUnitView = {attr.followIconTextSize, attr.followTextSize, attr.followType, attr.follow_background_color, attr.follow_stroke_color, attr.follow_text_color, attr.layoutType, attr.leftMarginText, attr.to_show_background, attr.type_background, attr.unfollow_background_color, attr.unfollow_stroke_color, attr.unfollow_text_color};
        public static int FollowUnitView_followIconTextSize = 0;
        public static int FollowUnitView_followTextSize = 1;
        public static int FollowUnitView_followType = 2;
        public static int FollowUnitView_follow_background_color = 3;
        public static int FollowUnitView_follow_stroke_color = 4;
        public static int FollowUnitView_follow_text_color = 5;
        public static int FollowUnitView_layoutType = 6;
        public static int FollowUnitView_leftMarginText = 7;
        public static int FollowUnitView_to_show_background = 8;
        public static int FollowUnitView_type_background = 9;
        public static int FollowUnitView_unfollow_background_color = 10;
        public static int FollowUnitView_unfollow_stroke_color = 11;
        public static int FollowUnitView_unfollow_text_color = 12;
        public static int[] IconButton = {attr.buttonIcon, attr.buttonText, attr.enableShadow, attr.icb_use_font_v2, attr.icb_use_font_v3, attr.iconColor, attr.iconSize, attr.progress_col, attr.textAllCap, attr.textColor, attr.textMargin, attr.textSize};
        public static int IconButton_buttonIcon = 0;
        public static int IconButton_buttonText = 1;
        public static int IconButton_enableShadow = 2;
        public static int IconButton_icb_use_font_v2 = 3;
        public static int IconButton_icb_use_font_v3 = 4;
        public static int IconButton_iconColor = 5;
        public static int IconButton_iconSize = 6;
        public static int IconButton_progress_col = 7;
        public static int IconButton_textAllCap = 8;
        public static int IconButton_textColor = 9;
        public static int IconButton_textMargin = 10;
        public static int IconButton_textSize = 11;
        public static int[] IconTextView = {attr.itv_icon_color, attr.itv_icon_padding, attr.itv_icon_position, attr.itv_icon_size, attr.itv_icon_text, attr.itv_shadow, attr.itv_use_font_v2, attr.itv_use_font_v3};
        public static int IconTextView_itv_icon_color = 0;
        public static int IconTextView_itv_icon_padding = 1;
        public static int IconTextView_itv_icon_position = 2;
        public static int IconTextView_itv_icon_size = 3;
        public static int IconTextView_itv_icon_text = 4;
        public static int IconTextView_itv_shadow = 5;
        public static int IconTextView_itv_use_font_v2 = 6;
        public static int IconTextView_itv_use_font_v3 = 7;
        public static int[] IconUnitView = {attr.iuv_use_font_v2, attr.iuv_use_font_v3};
        public static int IconUnitView_iuv_use_font_v2 = 0;
        public static int IconUnitView_iuv_use_font_v3 = 1;
        public static int[] ImageCoverFlowView = {attr.coverflowGravity, attr.coverflowLayoutMode, attr.reflectionGap, attr.reflectionHeight, attr.topImageClickEnable, attr.visibleImage};
        public static int ImageCoverFlowView_coverflowGravity = 0;
        public static int ImageCoverFlowView_coverflowLayoutMode = 1;
        public static int ImageCoverFlowView_reflectionGap = 2;
        public static int ImageCoverFlowView_reflectionHeight = 3;
        public static int ImageCoverFlowView_topImageClickEnable = 4;
        public static int ImageCoverFlowView_visibleImage = 5;
        public static int[] ImageTextLayoutView = {attr.itl_src_img, attr.itl_text};
        public static int ImageTextLayoutView_itl_src_img = 0;
        public static int ImageTextLayoutView_itl_text = 1;
        public static int[] ImageTextWrapView = {attr.circularText, attr.imgRes};
        public static int ImageTextWrapView_circularText = 0;
        public static int ImageTextWrapView_imgRes = 1;
        public static int[] IndicatorDotView = {attr.dotColor, attr.dotRadius};
        public static int IndicatorDotView_dotColor = 0;
        public static int IndicatorDotView_dotRadius = 1;
        public static int[] LiveGridLayout = {attr.gravity};
        public static int LiveGridLayout_gravity = 0;
        public static int[] LoaderButton = {attr.buttonTxt, attr.txtClr, attr.txtSize};
        public static int LoaderButton_buttonTxt = 0;
        public static int LoaderButton_txtClr = 1;
        public static int LoaderButton_txtSize = 2;
        public static int[] LockedUnitView = {attr.locksize};
        public static int LockedUnitView_locksize = 0;
        public static int[] NotificationCountUnitView = {attr.size};
        public static int NotificationCountUnitView_size = 0;
        public static int[] OurActionBar = {attr.headerTitle, attr.primaryIcon, attr.secondaryText};
        public static int OurActionBar_headerTitle = 0;
        public static int OurActionBar_primaryIcon = 1;
        public static int OurActionBar_secondaryText = 2;
        public static int[] PagerSlidingTabStrip = {attr.pstsDividerColor, attr.pstsDividerPadding, attr.pstsIndicatorColor, attr.pstsIndicatorHeight, attr.pstsScrollOffset, attr.pstsShouldExpand, attr.pstsTabBackground, attr.pstsTabPaddingLeftRight, attr.pstsTabSwitch, attr.pstsTextAllCaps, attr.pstsUnderlineColor, attr.pstsUnderlineHeight};
        public static int PagerSlidingTabStrip_pstsDividerColor = 0;
        public static int PagerSlidingTabStrip_pstsDividerPadding = 1;
        public static int PagerSlidingTabStrip_pstsIndicatorColor = 2;
        public static int PagerSlidingTabStrip_pstsIndicatorHeight = 3;
        public static int PagerSlidingTabStrip_pstsScrollOffset = 4;
        public static int PagerSlidingTabStrip_pstsShouldExpand = 5;
        public static int PagerSlidingTabStrip_pstsTabBackground = 6;
        public static int PagerSlidingTabStrip_pstsTabPaddingLeftRight = 7;
        public static int PagerSlidingTabStrip_pstsTabSwitch = 8;
        public static int PagerSlidingTabStrip_pstsTextAllCaps = 9;
        public static int PagerSlidingTabStrip_pstsUnderlineColor = 10;
        public static int PagerSlidingTabStrip_pstsUnderlineHeight = 11;
        public static int[] PlanInfoUnitView = {attr.planInfoButton, attr.planInfoIcon, attr.planInfoTextColor, attr.planInfoTextStyle};
        public static int PlanInfoUnitView_planInfoButton = 0;
        public static int PlanInfoUnitView_planInfoIcon = 1;
        public static int PlanInfoUnitView_planInfoTextColor = 2;
        public static int PlanInfoUnitView_planInfoTextStyle = 3;
        public static int[] ProductUnitView = {attr.imageHeightDP, attr.type};
        public static int ProductUnitView_imageHeightDP = 0;
        public static int ProductUnitView_type = 1;
        public static int[] RateCardStyle = {attr.isIndicator, attr.numStars, attr.rating, attr.showTextIndicator, attr.stepSize};
        public static int RateCardStyle_isIndicator = 0;
        public static int RateCardStyle_numStars = 1;
        public static int RateCardStyle_rating = 2;
        public static int RateCardStyle_showTextIndicator = 3;
        public static int RateCardStyle_stepSize = 4;
        public static int[] RayLayout = {attr.leftHolderWidth};
        public static int RayLayout_leftHolderWidth = 0;
        public static int[] DorririxProgressBar = {attr.primaryColor};
        public static int DorririxProgressBar_primaryColor = 0;
        public static int[] RoundedCornerImageView = {attr.rciv_cornerRadius, attr.rciv_foregroundColor, attr.rciv_isCircular, attr.rciv_isMultiStrokeEnabled, attr.rciv_strokeColor, attr.rciv_strokeWidth};
        public static int RoundedCornerImageView_rciv_cornerRadius = 0;
        public static int RoundedCornerImageView_rciv_foregroundColor = 1;
        public static int RoundedCornerImageView_rciv_isCircular = 2;
        public static int RoundedCornerImageView_rciv_isMultiStrokeEnabled = 3;
        public static int RoundedCornerImageView_rciv_strokeColor = 4;
        public static int RoundedCornerImageView_rciv_strokeWidth = 5;
        public static int[] ShapeTextView = {attr.shape_setFont, attr.shape_setRadius, attr.shape_setRoundedBGColor, attr.shape_setRoundedBorderColor, attr.shape_setRoundedView, attr.shape_setShape, attr.shape_setStrokeWidth};
        public static int ShapeTextView_shape_setFont = 0;
        public static int ShapeTextView_shape_setRadius = 1;
        public static int ShapeTextView_shape_setRoundedBGColor = 2;
        public static int ShapeTextView_shape_setRoundedBorderColor = 3;
        public static int ShapeTextView_shape_setRoundedView = 4;
        public static int ShapeTextView_shape_setShape = 5;
        public static int ShapeTextView_shape_setStrokeWidth = 6;
        public static int[] ShareUnitView = {attr.share_color, attr.share_size};
        public static int ShareUnitView_share_color = 0;
        public static int ShareUnitView_share_size = 1;
        public static int[] SlidingUpPanelLayout = {attr.umanoAnchorPoint, attr.umanoClipPanel, attr.umanoDragView, attr.umanoFadeColor, attr.umanoFlingVelocity, attr.umanoInitialState, attr.umanoOverlay, attr.umanoPanelHeight, attr.umanoParallaxOffset, attr.umanoScrollInterpolator, attr.umanoScrollableView, attr.umanoShadowHeight};
        public static int SlidingUpPanelLayout_umanoAnchorPoint = 0;
        public static int SlidingUpPanelLayout_umanoClipPanel = 1;
        public static int SlidingUpPanelLayout_umanoDragView = 2;
        public static int SlidingUpPanelLayout_umanoFadeColor = 3;
        public static int SlidingUpPanelLayout_umanoFlingVelocity = 4;
        public static int SlidingUpPanelLayout_umanoInitialState = 5;
        public static int SlidingUpPanelLayout_umanoOverlay = 6;
        public static int SlidingUpPanelLayout_umanoPanelHeight = 7;
        public static int SlidingUpPanelLayout_umanoParallaxOffset = 8;
        public static int SlidingUpPanelLayout_umanoScrollInterpolator = 9;
        public static int SlidingUpPanelLayout_umanoScrollableView = 10;
        public static int SlidingUpPanelLayout_umanoShadowHeight = 11;
        public static int[] SocialActivityBar = {attr.showLastComment};
        public static int SocialActivityBar_showLastComment = 0;
        public static int[] SubsamplingScaleImageView = {attr.assetName, attr.panEnabled, attr.quickScaleEnabled, attr.src, attr.tileBackgroundColor, attr.zoomEnabled};
        public static int SubsamplingScaleImageView_assetName = 0;
        public static int SubsamplingScaleImageView_panEnabled = 1;
        public static int SubsamplingScaleImageView_quickScaleEnabled = 2;
        public static int SubsamplingScaleImageView_src = 3;
        public static int SubsamplingScaleImageView_tileBackgroundColor = 4;
        public static int SubsamplingScaleImageView_zoomEnabled = 5;
        public static int[] TextViewCompat = {attr.tvc_drawableBottomCompat, attr.tvc_drawableLeftCompat, attr.tvc_drawableRightCompat, attr.tvc_drawableTopCompat};
        public static int TextViewCompat_tvc_drawableBottomCompat = 0;
        public static int TextViewCompat_tvc_drawableLeftCompat = 1;
        public static int TextViewCompat_tvc_drawableRightCompat = 2;
        public static int TextViewCompat_tvc_drawableTopCompat = 3;
        public static int[] TouchParams = {attr.drawBorder, attr.translatable, attr.zoomable};
        public static int TouchParams_drawBorder = 0;
        public static int TouchParams_translatable = 1;
        public static int TouchParams_zoomable = 2;
        public static int[] UniversalImageFrame = {attr.customScaleType};
        public static int UniversalImageFrame_customScaleType = 0;
        public static int[] UniversalListView = {attr.AddHeader, attr.addCustomDivider, attr.addDefaultBkgClr, attr.toAddHeader, attr.toAddHeaderType, attr.toAddLoader};
        public static int UniversalListView_AddHeader = 0;
        public static int UniversalListView_addCustomDivider = 1;
        public static int UniversalListView_addDefaultBkgClr = 2;
        public static int UniversalListView_toAddHeader = 3;
        public static int UniversalListView_toAddHeaderType = 4;
        public static int UniversalListView_toAddLoader = 5;
        public static int[] UniversalPager = {attr.addSwipeRefresh, attr.dividerHeight};
        public static int UniversalPager_addSwipeRefresh = 0;
        public static int UniversalPager_dividerHeight = 1;
        public static int[] UniversalRecyclerView = {attr.initialAutoCall, attr.showLoader};
        public static int UniversalRecyclerView_initialAutoCall = 0;
        public static int UniversalRecyclerView_showLoader = 1;
        public static int[] UserImageTextUnitView = {attr.size_icon_user_image};
        public static int UserImageTextUnitView_size_icon_user_image = 0;
        public static int[] VerticalSeekBar = {attr.vs_reverse};
        public static int VerticalSeekBar_vs_reverse = 0;
        public static int[] ViewPagerIndicator = {android.R.attr.gravity, attr.dotPadding, attr.dotRadius, attr.selectedDotColor, attr.unselectedDotColor};
        public static int ViewPagerIndicator_android_gravity = 0;
        public static int ViewPagerIndicator_dotPadding = 1;
        public static int ViewPagerIndicator_dotRadius = 2;
        public static int ViewPagerIndicator_selectedDotColor = 3;
        public static int ViewPagerIndicator_unselectedDotColor = 4;
        public static int[] WhatsAppUnitView = {attr.toshowtext, attr.whatsappiconsize, attr.whatsapptextcolor, attr.whatsapptextsize};
        public static int WhatsAppUnitView_toshowtext = 0;
        public static int WhatsAppUnitView_whatsappiconsize = 1;
        public static int WhatsAppUnitView_whatsapptextcolor = 2;
        public static int WhatsAppUnitView_whatsapptextsize = 3;

        private styleable() {
        }
    }
}
