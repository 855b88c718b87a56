/*
 * Groups an id, a story id and URL, a time range and widget info.
 */
package com.inmobi.koral.model.dto

data class PollChannel(
  val id: String,
  val storyId: String,
  val storyUrl: String,
  val timeRange: TimeRange,
  val widgetInfo: WidgetInfo,
)
