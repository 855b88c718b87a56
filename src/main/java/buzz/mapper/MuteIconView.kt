package buzz.mapper

import screensize.ViewType

/**
 * A singleton ViewType with no state, compared by identity like LiveTagView.
 */
data object MuteIconView : ViewType
