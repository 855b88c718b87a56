/*
 * Holds one channel entity as its value. The entity is created along with the holder, and value
 * returns that same object each time.
 */
package com.dorririx.dorririx_rtc_live.domain.operations

import live.rtc.AbstractValueHolder
import datasource.IRtcChannel

class RtcChannelEntityOperations(
  private val channelId: String?,
  private val rtcChannel: IRtcChannel
) :
  AbstractValueHolder<RtcChannelEntity>() {
  private val channelEntity: RtcChannelEntity = RtcChannelEntityImpl()
  override val value: RtcChannelEntity get() = channelEntity

class RtcChannelEntityImpl() :
      RtcChannelEntity {
}
}
