package com.dorririx.core.rtmmodel

// Marker interface for RTM data that carries a moderation decision (BaseLiveRepository keeps the
// latest such message in its moderation flow).
interface RtmModerationData
