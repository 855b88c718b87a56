/*
 * Three data source kinds, each mapped to integer codes 1 through 3.
 */
package com.dorririx.lib_vibe_common_api.abstraction

enum class VibeRtmDataSourceType(val type:Int) {
    VIEWER_LIVE(1),
    VIEWER_RECORDING(2),
    CREATOR_LIVE(3)
}
