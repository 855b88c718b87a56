package com.dorririx.buzz_ui_impl;

public final class R {
  private R() {}

  public static final class drawable {
    public static int ic_alert = 2131231128;

    public static int ic_avatar = 2131231131;

    public static int ic_buzz_close = 2131231137;

    public static int ic_buzz_cta_arrow = 2131231138;

    public static int ic_buzz_pause = 2131231139;

    public static int ic_buzz_play = 2131231140;

    public static int ic_buzz_share = 2131231141;

    public static int ic_caret_left = 2131231149;

    public static int ic_caret_left_dark = 2131231150;

    public static int ic_caretright = 2131231151;

    public static int ic_circle_close = 2131231154;

    public static int ic_error_fof = 2131231173;

    public static int ic_eye = 2131231177;

    public static int ic_left_sticky = 2131231208;

    public static int ic_like = 2131231209;

    public static int ic_mute_buzz = 2131231228;

    public static int ic_mute_buzz_lx = 2131231229;

    public static int ic_no_network = 2131231231;

    public static int ic_people = 2131231237;

    public static int ic_people_group = 2131231238;

    public static int ic_product_shop = 2131231242;

    public static int ic_product_tile_placeholder = 2131231243;

    public static int ic_profile_placeholder = 2131231244;

    public static int ic_right_sticky = 2131231259;

    public static int ic_something_went_wrong = 2131231277;

    public static int ic_star_rating = 2131231278;

    public static int ic_sticky_background = 2131231279;

    public static int ic_sticky_left = 2131231282;

    public static int ic_sticky_right = 2131231285;

    public static int ic_trending_up = 2131231292;

    public static int ic_unlike = 2131231293;

    public static int ic_unmute_buzz = 2131231295;

    public static int ic_unmute_buzz_lx = 2131231296;

    public static int ic_volume_down = 2131231304;

    public static int ic_volume_up = 2131231305;

    public static int ic_wishlist = 2131231311;

    public static int share = 2131231425;

    private drawable() {}
  }

  public static final class id {
    public static int buzz_compose_view = 2131361989;

    private id() {}
  }

  public static final class layout {
    public static int fragment_buzz = 2131558511;

    private layout() {}
  }

  public static final class string {
    public static int cd_rating_star = 2131951767;

    public static int color_trend_gradient_default = 2131951800;

    public static int explore_trend = 2131952015;

    public static int go_back = 2131952074;

    public static int no_internet = 2131952569;

    public static int no_internet_desc = 2131952570;

    public static int no_page_found = 2131952578;

    public static int no_page_found_desc = 2131952579;

    public static int something_went_wrong = 2131952959;

    public static int something_went_wrong_desc = 2131952960;

    public static int something_went_wrong_retry = 2131952961;

    public static int tap_retry = 2131952995;

    public static int terms_conditions = 2131953001;

    public static int view_more = 2131953101;

    private string() {}
  }
}
