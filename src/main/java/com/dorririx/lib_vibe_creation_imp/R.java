package com.dorririx.lib_vibe_creation_imp;

public final class R {
  private R() {
  }
}
