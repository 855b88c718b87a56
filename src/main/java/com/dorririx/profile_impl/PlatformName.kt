/*
 * Enumerates the two platform names, Android and iOS.
 */
package com.dorririx.profile_impl

enum class PlatformName {
    ANDROID,
    IOS
}
