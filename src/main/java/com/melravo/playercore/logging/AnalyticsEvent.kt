package com.melravo.playercore.logging

/** Base class for analytics events. */
sealed class AnalyticsEvent
