/*
 * Names the two platforms, iOS and Android, as enum constants.
 */
package com.dorririx.buzz_ui_impl

enum class PlatformName {
    IOS,
    ANDROID
}
