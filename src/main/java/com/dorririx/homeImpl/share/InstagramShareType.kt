/*
 * Names three Instagram share kinds: FEED, STORY and GENERAL.
 */
package com.dorririx.homeImpl.share

enum class InstagramShareType {
    FEED,
    STORY,
    GENERAL
}
