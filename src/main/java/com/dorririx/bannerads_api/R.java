package com.dorririx.bannerads_api;

public final class R {
  private R() {}

  public static final class dimen {
    public static int banner_height_final = 2131165271;

    public static int banner_height_width_initial = 2131165272;

    public static int banner_width_final = 2131165273;

    private dimen() {}
  }

  public static final class id {
    public static int banner_ad_view = 2131361936;

    public static int mid_roll_ad_view = 2131362579;

    private id() {}
  }

  public static final class layout {
    public static int banner_ad_view = 2131558446;

    public static int mid_roll_ad_view = 2131558583;

    private layout() {}
  }
}
