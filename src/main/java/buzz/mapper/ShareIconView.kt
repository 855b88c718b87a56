package buzz.mapper

import app.screensize.AnalyticsScope

/**
 * Stateless singleton scope; data object gives it readable toString and equality.
 */
data object ShareIconView : AnalyticsScope
