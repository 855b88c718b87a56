package com.dorririx.libWebApi;

public final class R {
  private R() {
  }

  public static final class id {
    public static int backButton = 2131361916;
    public static int fragment_container = 2131362298;
    public static int live_webview = 2131362507;
    public static int live_webview_container = 2131362508;
    public static int logo = 2131362525;
    public static int navbar = 2131362622;
    public static int progress_loader = 2131362752;

    private id() {
    }
  }

  public static final class color {
    public static int transparent = 2131100807;

    private color() {
    }
  }

  public static final class layout {
    public static int activity_web = 2131558442;
    public static int fragment_live_web = 2131558522;

    private layout() {
    }
  }

  public static final class raw {
    public static int dorririx_loader = 2131886088;
    public static int zapp_fragment_progress_loader = 2131886089;

    private raw() {
    }
  }

  public static final class string {
    public static int web_error_connect_to_internet = 2131953114;
    public static int web_error_no_internet = 2131953115;
    public static int web_error_something_wrong = 2131953116;
    public static int web_error_try_later = 2131953117;

    private string() {
    }
  }
}
