package com.dorririx.android;

/**
 * Shared boxed false; it is the same instance as Boolean.FALSE.
 */
public final class BooleanConstants {
  public static final Boolean falseValue = Boolean.FALSE;
}
