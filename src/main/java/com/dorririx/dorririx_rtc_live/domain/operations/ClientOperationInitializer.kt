/*
 * Each invoke builds a new RtcClientEntityOperations from the stored channel id and the RTC data
 * source's client data source.
 */
package com.dorririx.dorririx_rtc_live.domain.operations

import datasource.IRtcDataSource

internal class ClientOperationInitializer(
  private val channelId: String?,
  private val rtcDataSource: IRtcDataSource
) : Function0<RtcClientEntityOperations> {
  override fun invoke(): RtcClientEntityOperations {
    return RtcClientEntityOperations(channelId, rtcDataSource.getClientDataSource())
  }
}
