/*
 * Decides whether an incoming RTM message repeats one already handled.
 */
package com.dorririx.core.live.data

import com.dorririx.core.rtmmodel.RtmMessage

interface RtmMessageFilter {
    fun isDuplicate(rtmMessage: RtmMessage): Boolean
}
