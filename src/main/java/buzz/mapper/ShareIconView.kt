package buzz.mapper

import app.screensize.ScreenItem

/**
 * Stateless singleton ScreenItem (the share icon); data object gives it readable toString and equality.
 */
data object ShareIconViewType : ScreenItem
