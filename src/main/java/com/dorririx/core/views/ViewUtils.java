package com.dorririx.core.views;

/**
 * Declares no members; final, so it cannot be subclassed.
 */
public final class ViewUtils {
}
