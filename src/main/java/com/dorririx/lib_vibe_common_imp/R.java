package com.dorririx.lib_vibe_common_imp;

public final class R {
  private R() {
  }
}
