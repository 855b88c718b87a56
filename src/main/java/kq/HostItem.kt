package kq

/**
 * One host's tile in the live grid, keyed by the host's RTC uid (the grid's loading states and the
 * host's three-dots menu take it).
 */
data class HostItem(val rtcUid: Int)
