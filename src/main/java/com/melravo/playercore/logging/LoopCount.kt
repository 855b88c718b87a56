package com.melravo.playercore.logging

/** Loop event */
data class LoopCount(val count: Int) : AnalyticsEvent()
