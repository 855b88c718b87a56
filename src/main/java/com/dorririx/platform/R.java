package com.dorririx.platform;

public final class R {
    private R() {}

    public static final class string {
        private string() {}
        public static int ad_start_value = 2131954056;
        public static int added_to_queue_and_under_moderation = 2131951676;
        public static int added_to_wallet = 2131954057;
        public static int ama_queue_msg = 2131954058;
        public static int ama_rejected_msg = 2131954059;
        public static int ask_now = 2131954060;
        public static int co_host = 2131954061;
        public static int co_hosts = 2131954062;
        public static int content_languages = 2131954063;
        public static int edit_languages_from = 2131954064;
        public static int ended = 2131954065;
        public static int explore = 2131952014;
        public static int follow = 2131952045;
        public static int following = 2131954066;
        public static int free_show = 2131954067;
        public static int gift_now = 2131954068;
        public static int host = 2131954069;
        public static int in_this_live_show = 2131954070;
        public static int join_now = 2131952314;
        public static int joined = 2131952315;
        public static int live = 2131952322;
        public static int live_in_dynamic_text = 2131954071;
        public static int live_now = 2131954072;
        public static int pitara_max_value = 2131954073;
        public static int premium_show_coins_required = 2131954074;
        public static int premium_show_end_time = 2131954075;
        public static int present_to_live = 2131954076;
        public static int press_back_to_exit = 2131954077;
        public static int prizes_upto = 2131954078;
        public static int remind_me = 2131954079;
        public static int reminder_already_set = 2131954080;
        public static int reminder_set = 2131954081;
        public static int save = 2131952870;
        public static int skip_mid_roll_ad = 2131954082;
        public static int tap_for_coupon = 2131954083;
        public static int text_send_gifts = 2131954084;
        public static int thanks_for_your_entry = 2131953008;
        public static int unfollowed = 2131954085;
        public static int was_live = 2131954086;
        public static int you_won = 2131954087;
    }

    public static final class drawable {
        private drawable() {}
        public static int btn_white_rounded_4dp = 2131232054;
        public static int cannot_gift_self = 2131232055;
        public static int channels_tabs_gradient = 2131232056;
        public static int circular_drawable_with_radius = 2131230979;
        public static int circular_green_bg = 2131230980;
        public static int circular_pink_bg = 2131230981;
        public static int circular_purple_bg = 2131230982;
        public static int circular_yellow_bg = 2131230985;
        public static int ic_ama_ask = 2131232057;
        public static int ic_dorririx_primary_black_logo = 2131232058;
        public static int ic_dorririx_primary_white_logo = 2131231262;
        public static int ic_dropdown_white = 2131232059;
        public static int ic_gif_clear = 2131231186;
        public static int ic_gif_search = 2131231188;
        public static int ic_giftbox_new = 2131232060;
        public static int ic_icon_share = 2131232061;
        public static int ic_mute_video = 2131232062;
        public static int ic_paywall_unlock1 = 2131232063;
        public static int ic_play_triangle_complete = 2131232064;
        public static int ic_plus_transparent_bg_white = 2131232065;
        public static int ic_premium_lock = 2131232066;
        public static int ic_reminder = 2131232067;
        public static int ic_setings = 2131232068;
        public static int ic_solo_cast = 2131232069;
        public static int ic_unmute_video = 2131232070;
        public static int ic_whatsapp_new = 2131231308;
        public static int ic_white_tick = 2131232071;
        public static int keep_watching = 2131232072;
        public static int remind_btn_shimmer = 2131232073;
        public static int remind_me_btn_bg = 2131232074;
        public static int rounded_corner_red_15dp = 2131232075;
        public static int rounded_corner_white_15dp = 2131232076;
        public static int sad_but_relieved = 2131232077;
        public static int splash_background = 2131231431;
        public static int viewers = 2131232078;
        public static int bg_poll_option_start = 2131235611;
        public static int bg_poll_option_end = 2131235612;
        public static int bg_poll_option_start_result = 2131235613;
        public static int bg_poll_option_end_result = 2131235614;
    }

    public static final class id {
        private id() {}
        public static int action_button = 2131364090;
        public static int action_button_layout = 2131364091;
        public static int background = 2131364092;
        public static int bg_view = 2131361947;
        public static int bottom_sheet_layout = 2131361963;
        public static int bottomsheet = 2131361966;
        public static int coin_balance_layout = 2131364093;
        public static int coin_text = 2131364094;
        public static int cross_icon = 2131362101;
        public static int dorririx_logo = 2131364095;
        public static int explore_compose_view = 2131364096;
        public static int follow_tip_notch = 2131364097;
        public static int follow_tip_notch_and_text = 2131364098;
        public static int follow_tip_text = 2131364099;
        public static int giftsRecyclerView = 2131364100;
        public static int hostDetailsComposeView = 2131364101;
        public static int language_selection_compose_view = 2131364102;
        public static int parent = 2131364103;
        public static int product_discount_percent = 2131364104;
        public static int product_discount_price = 2131364105;
        public static int product_image = 2131364106;
        public static int product_price = 2131364107;
        public static int product_title = 2131364108;
        public static int relativeLayout = 2131364109;
        public static int root = 2131362806;
        public static int status_bar_view = 2131362947;
        public static int video_quality_compose_view = 2131364110;
        public static int widget_layout = 2131364111;
    }

    public static final class color {
        private color() {}
        public static int black_o_47 = 2131099718;
        public static int black_o_80 = 2131099722;
        public static int channel_background = 2131101405;
        public static int grey_text = 2131099948;
        public static int live_tag_red_bg = 2131100017;
        public static int retry_text_color = 2131101406;
        public static int transparent = 2131100807;
        public static int white = 2131100858;
    }

    public static final class layout {
        private layout() {}
        public static int bottom_sheet_host_details = 2131559357;
        public static int explore_live_section = 2131559358;
        public static int follow_nudge_tooltip = 2131559359;
        public static int fragment_gifts = 2131559360;
        public static int language_selection_fragment = 2131559361;
        public static int product_preview_card_layout = 2131559362;
        public static int video_quality_bottom_sheet_fragment = 2131559363;
    }

    public static final class mipmap {
        private mipmap() {}
        public static int ic_play_white = 2131755012;
    }

    public static final class style {
        private style() {}
        public static int RequestBoardSheetDialogTheme = 2132018895;
        public static int VideoQualityBottomSheetStyleTheme = 2132018896;
    }

    public static final class raw {
        private raw() {}
        public static int social_strip_name_city = 2131886591;
    }

    public static final class attr {
        private attr() {}
        public static int ellipsis = 2130970658;
    }

    public static final class styleable {
        private styleable() {}
        public static int[] EllipsizedTextView = { 2130970658 };
        public static int EllipsizedTextView_ellipsis = 0;
        public static int[] ShapeTextView = {
                2130969728, 2130969729, 2130969730, 2130969731,
                2130969732, 2130969733, 2130969734
        };
        public static int ShapeTextView_shape_setFont = 0;
        public static int ShapeTextView_shape_setRadius = 1;
        public static int ShapeTextView_shape_setRoundedBGColor = 2;
        public static int ShapeTextView_shape_setRoundedBorderColor = 3;
        public static int ShapeTextView_shape_setRoundedView = 4;
        public static int ShapeTextView_shape_setShape = 5;
        public static int ShapeTextView_shape_setStrokeWidth = 6;
    }
}
