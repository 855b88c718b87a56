package com.dorririx.banner_ads_impl;

public final class R {
  private R() {}

  public static final class dimen {
    public static int banner_conainer_height = 2131165269;

    public static int banner_conainer_rounded = 2131165270;

    private dimen() {}
  }

  public static final class drawable {
    public static int ic_back = 2131231132;

    public static int toolbar_bg = 2131231436;

    private drawable() {}
  }

  public static final class id {
    public static int banner_ad_bottomsheet = 2131361933;

    public static int banner_ad_container_webview = 2131361934;

    public static int banner_ad_toolbar = 2131361935;

    private id() {}
  }

  public static final class layout {
    public static int banner_ad_container = 2131558445;

    private layout() {}
  }
}
