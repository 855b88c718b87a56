/*
 * Declares an empty final class with no members or behavior.
 */
package com.dorririx.libWebApi;

public final class WebApiPlaceholder {
}
