/*
 * Provides one shared callback with no arguments that does nothing when invoked.
 */
package com.shop.video.feed.impl.ui

internal object NoOpAction : () -> Unit {
    override fun invoke() = Unit
}
