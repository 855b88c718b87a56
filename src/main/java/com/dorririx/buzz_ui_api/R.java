package com.dorririx.buzz_ui_api;

public final class R {
  private R() {}
}
