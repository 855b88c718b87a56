/*
 * Declares an empty final class with no fields or methods.
 */
package com.dorririx.profileImpl.di;

public final class ProfileComponent {
}
