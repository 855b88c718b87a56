/*
 * Three share targets: feed, story or a general share.
 */
package com.dorririx.appComponent.util

enum class InstagramShareType {
    FEED, STORY, GENERAL
}
