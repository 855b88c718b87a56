package com.dorririx.analyticsimp

// Maps a row of the events table to an [Event].
internal object AnalyticsBatchEventFactory : (Long, String, String, String, Long) -> Event {
  /**
   * The argument order must match the cursor columns read by the mapper: id, esn, ety, data, ets.
   */
  override fun invoke(
    id: Long,
    esn: String,
    ety: String,
    data_: String,
    ets: Long
  ): Event = Event(
    id,
    esn,
    ety,
    data_,
    ets
  )
}
