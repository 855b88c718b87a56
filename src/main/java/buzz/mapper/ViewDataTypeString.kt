package buzz.mapper

import app.screensize.EngagementScope

/**
 * View data holder class.
 */
data class ViewDataTypeString(
    val value: String?
) : EngagementScope
