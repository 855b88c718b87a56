package com.dorririx.lib_analytics;

public final class R {
  private R() {
  }
}
