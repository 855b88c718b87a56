package com.melravo.playercore.logging

/** Muted or not muted. */
data class MuteStateChanged(private val isMuted: Boolean) : AnalyticsEvent()
