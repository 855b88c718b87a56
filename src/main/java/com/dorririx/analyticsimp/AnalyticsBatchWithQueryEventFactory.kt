package com.dorririx.analyticsimp

// Maps a row of the events table to an [Event].
internal object AnalyticsBatchWithQueryEventFactory : (Long, String, String, String, Long) -> Event {
  /**
   * Like the batch factory, the argument order follows cursor indexes 0 to 4: id, esn, ety, data,
   * ets.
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
