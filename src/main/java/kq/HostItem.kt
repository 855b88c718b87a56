package kq

/**
 * One host's tile in the live grid, keyed by the host's RTC uid (the grid's loading states and the
 * host's three-dots menu take it); [urlType] says what the tile plays: 3 the AV media host's
 * player, any other a host's RTC video.
 */
data class HostItem(val uid: Int, val urlType: Int = 1)
