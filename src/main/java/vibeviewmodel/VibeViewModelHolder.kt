package vibeviewmodel

import com.dorririx.lib_vibe_common_api.data.VibeInitData

/**
 * Keeps, in a vibe's view-model scope, the data the vibe was opened with, for the scope's view
 * models to read.
 */
class VibeViewModelHolder(val vibeInitData: VibeInitData)
