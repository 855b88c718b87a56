package hostevents

/** The host a joining counts: its RTC uid. */
class HostEventCount(val value: Int)
