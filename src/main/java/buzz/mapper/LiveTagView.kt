package buzz.mapper

import app.screensize.ScreenItem

/**
 * A stateless singleton ScreenItem (the live tag); data object gives it a readable toString and equals.
 */
data object LiveTagViewType : ScreenItem
