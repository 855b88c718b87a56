package com.dorririx.core.rtmmodel

// Marker interface for tagged RTM types.
interface RtmTag
