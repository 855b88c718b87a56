package com.dorririx.core.rtmmodel

// Marker interface for RTM types.
interface RtmMarker
