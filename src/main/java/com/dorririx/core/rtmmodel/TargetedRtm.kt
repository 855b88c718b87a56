package com.dorririx.core.rtmmodel

/**
 * Any RTM meant for a specific target.
 */
interface TargetedRtm : RtmEntity, RtmTag {
    /**
     * Nullable, so an implementer may carry no target id.
     */
    val targetId : String?
}
