/*
 * Declares an empty final class; it holds no fields or methods.
 */
package com.dorririx.profileImpl.di;

public final class ProfileModule {
}
