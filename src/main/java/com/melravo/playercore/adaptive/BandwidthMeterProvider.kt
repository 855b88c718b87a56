/*
 * Builds one DefaultBandwidthMeter the first time it is requested and returns that same instance
 * afterwards. When the config supplies bitrate options and the Cronet provider is missing or
 * returns no engine, list entries are set as initial bitrate estimates under fixed keys. Otherwise
 * the builder's own defaults stay.
 */
package com.melravo.playercore.adaptive

import android.content.Context
import com.melravo.playercore.cronet.CronetProvider
import app.player2.VideoPlayerConfigProvider
import app.extensions.getOrNullAt
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter

public class BandwidthMeterProvider(
  videoPlayerConfigProvider: VideoPlayerConfigProvider,
  context: Context,
  cronetProvider: CronetProvider?
) {

  /**
   * Evaluated on the first getBandwidthMeter call, so the config and the Cronet check are read
   * then, not at construction.
   */
  private val defaultBandwidthMeter by lazy {
    val bitrateList = videoPlayerConfigProvider.bitrateOptions

    val bandwidthMeterBuilder = DefaultBandwidthMeter.Builder(context)

    // A null or empty list skips every estimate.
    if (!bitrateList.isNullOrEmpty()) {
      // If cronet is not available, use the configured initial bitrate estimates per network type
      if(cronetProvider?.getEngineIfEnabled() == null) {
        // Each index is read separately, so a short list sets only the keys whose entries exist,
        // and a null result leaves that key unset.
        bitrateList.getOrNullAt(0)?.let {
          bandwidthMeterBuilder.setInitialBitrateEstimate(2, it)
        }
        bitrateList.getOrNullAt(1)?.let {
          bandwidthMeterBuilder.setInitialBitrateEstimate(3, it)
        }
        bitrateList.getOrNullAt(2)?.let {
          bandwidthMeterBuilder.setInitialBitrateEstimate(4, it)
        }
        bitrateList.getOrNullAt(3)?.let {
          bandwidthMeterBuilder.setInitialBitrateEstimate(5, it)
        }
        bitrateList.getOrNullAt(4)?.let {
          bandwidthMeterBuilder.setInitialBitrateEstimate(10, it)
        }
        bitrateList.getOrNullAt(5)?.let {
          bandwidthMeterBuilder.setInitialBitrateEstimate(9, it)
        }
        bitrateList.getOrNullAt(0)?.let {
          bandwidthMeterBuilder.setInitialBitrateEstimate(7, it)
        }
      }
    }

    bandwidthMeterBuilder.build()
  }
  /**
   * All callers share one meter and one running estimate.
   */
  public fun getBandwidthMeter(): DefaultBandwidthMeter = defaultBandwidthMeter
}
