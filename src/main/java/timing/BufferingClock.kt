package timing

/** Tracks the buffering progress of one playback; PerformanceAnalyticsImp holds one. */
class BufferingClock
