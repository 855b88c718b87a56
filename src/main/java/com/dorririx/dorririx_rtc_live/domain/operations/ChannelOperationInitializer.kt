/*
 * Each invoke builds a new RtcChannelEntityOperations from the stored channel id and the RTC data
 * source's channel data source.
 */
package com.dorririx.dorririx_rtc_live.domain.operations

import datasource.IRtcDataSource

internal class ChannelOperationInitializer(
  private val channelId: String?,
  private val rtcDataSource: IRtcDataSource
) : Function0<RtcChannelEntityOperations> {
  override fun invoke(): RtcChannelEntityOperations {
    return RtcChannelEntityOperations(channelId, rtcDataSource.getChannelDataSource())
  }
}
