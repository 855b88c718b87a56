package com.dorririx.android;

public final class R {
  private R() {}

  public static final class string {
    public static int com_google_firebase_crashlytics_mapping_file_id = 2131951801;

    public static int default_web_client_id = 2131951879;

    public static int firebase_database_url = 2131952042;

    public static int gcm_defaultSenderId = 2131952064;

    public static int google_api_key = 2131952080;

    public static int google_app_id = 2131952081;

    public static int google_crash_reporting_api_key = 2131952082;

    public static int project_id = 2131952821;

    private string() {}
  }
}
