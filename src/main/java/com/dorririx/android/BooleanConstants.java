package com.dorririx.android;

/**
 * Shared boxed false; it is the same instance as Boolean.FALSE.
 */
public final class BooleanConstants {
  public static final Boolean falseValue = Boolean.FALSE;

  /**
   * Whether the feature registry runs as in a debug build (Injector.init): on, so the feed's debug
   * tools (event viewer, feature control) have their registry and viewer.
   */
  public static final boolean INVOKE_FEATURE_REGISTRY = true;
}
