/*
 * Declares an empty final placeholder class with no members.
 */
package com.dorririx.homeImpl.model;

public final class HomeModelPlaceholder {}
