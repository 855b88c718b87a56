/*
 * Maps a row's streamId and data strings into a VibeResponse, used as the default mapper for
 * getData.
 */
package com.dorririx.lib_vibe_common_imp.sqldelight.libvibecommonimp

import vibe2.VibeResponse

internal object VibeResponseMapper : (String, String) -> VibeResponse {
    override fun invoke(
        streamId: String,
        data: String
    ): VibeResponse = VibeResponse(
        streamId,
        data
    )
}
