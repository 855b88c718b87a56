/*
 * Read-only session properties: name, visibility, enabled flag and nullable count.
 */
package app.config2

interface SessionInfo {
    val name: String
    val isVisible: Boolean
    val isEnabled: Boolean
    val count: Long?

}
