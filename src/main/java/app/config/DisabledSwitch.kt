/*
 * Switch whose check is fixed: isEnabled returns false on every call.
 */
package app.config

object DisabledSwitch {
	fun isEnabled(): Boolean {
		return false
	}
}
