package com.melravo.playercore.logging

/** The first format after a play was loaded, so the view's resolution is set afresh. */
object ResolutionReset : AnalyticsEvent()
