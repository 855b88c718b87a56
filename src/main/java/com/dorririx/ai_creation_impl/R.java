package com.dorririx.ai_creation_impl;

public final class R {
  private R() {}
}
