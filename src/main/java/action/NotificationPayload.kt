/*
 * Two flags for custom collapsed and expanded templates, both false unless set.
 */
package action

class NotificationPayload(
    val hasCustomCollapsedTemplate: Boolean = false,
    val hasCustomExpandedTemplate: Boolean = false
)
