/*
 * Each invoke returns the given client data source cast to RtmClientDataSource, so any other
 * subtype fails the cast when invoke runs.
 */
package com.dorririx.dorririx_rtm_live.datalayer.agora

import com.dorririx.dorririx_rtm_live.datalayer.agora.datasource.RtmClientDataSource
import datasource.AbstractClientDataSource

internal class RtmClientDataSourceProvider(private val iRtmClientDataSource: AbstractClientDataSource) :
  Function0<RtmClientDataSource> {
  override fun invoke(): RtmClientDataSource {
    return (iRtmClientDataSource as RtmClientDataSource)
  }
}
