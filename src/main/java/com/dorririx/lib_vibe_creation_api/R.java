package com.dorririx.lib_vibe_creation_api;

public final class R {
  private R() {
  }
}
