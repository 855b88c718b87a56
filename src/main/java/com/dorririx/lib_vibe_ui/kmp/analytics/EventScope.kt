/*
 * Common base for event scopes; isEnabled returns false unless overridden.
 */
package com.dorririx.lib_vibe_ui.kmp.analytics

interface EventScope {
    fun isEnabled(): Boolean = false
}
