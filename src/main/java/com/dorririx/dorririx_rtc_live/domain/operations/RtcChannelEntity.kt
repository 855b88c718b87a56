/*
 * Declares a channel entity type that has no members to implement.
 */
package com.dorririx.dorririx_rtc_live.domain.operations

interface RtcChannelEntity {
}
