package com.dorririx.ai_creation_api;

public final class R {
  private R() {}
}
