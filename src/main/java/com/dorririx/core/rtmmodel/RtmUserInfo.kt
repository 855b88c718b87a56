/*
 * Exposes optional user metadata and comment data to RTM entities.
 */
package com.dorririx.core.rtmmodel

interface RtmUserInfo : RtmEntity {
    val userMeta: UserMeta?
    val commentData: CommentData?
}
