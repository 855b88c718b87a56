package com.dorririx.core.rtmmodel

/**
 * Declares no members, so implementing it only tags a type.
 */
interface RtmMarker2
