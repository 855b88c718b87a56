package com.dorririx.lib_analytics_viewer_impl;

public final class R {
  private R() {
  }
}
