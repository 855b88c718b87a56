package com.melravo.playercore.logging

/** Types of timed analytics events. */
enum class VideoAnalyticsTimedEventType {
    /** Error. */
    ERR,
}
