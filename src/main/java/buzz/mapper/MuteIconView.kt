package buzz.mapper

import app.screensize.ScreenItem

/**
 * A singleton ScreenItem (the mute icon) with no state, compared by identity like LiveTagViewType.
 */
data object MuteIconViewType : ScreenItem
