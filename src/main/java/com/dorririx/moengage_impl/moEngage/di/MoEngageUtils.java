/*
 * An empty final class with every compiler warning suppressed.
 */
package com.dorririx.moengage_impl.moEngage.di;

@SuppressWarnings("all")
public final class MoEngageUtils {
}
