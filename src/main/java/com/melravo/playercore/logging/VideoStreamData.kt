/*
 * Analytics event carrying a StreamData snapshot for the current video.
 */
package com.melravo.playercore.logging

import app.media2.StreamData

data class VideoStreamData(val streamData: StreamData) : AnalyticsEvent()
