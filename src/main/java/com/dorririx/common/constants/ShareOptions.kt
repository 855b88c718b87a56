package com.dorririx.common.constants

/**
 * The places a post can be shared to, as the share sheet lists them.
 */
enum class ShareOptions {
    WHATSAPP,
    WHATSAPP_STATUS,
    INSTAGRAM,
    INSTA_FEED,
    INSTA_STORY,
    FACEBOOK,
    FACEBOOK_LITE,
    TWITTER,
    XENDER,
    DORRIRIX,
    COPY_LINK,
    DOWNLOAD,
    OTHERS,
    SHARE_OPTIONS
}
