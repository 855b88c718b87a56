/*
 * Error callback that takes a Throwable and drops it without logging or rethrowing.
 */
package com.dorririx.lib_analytics_viewer_impl.ui

@Suppress("RedundantUnitExpression", "UnusedPrivateMember")
private object JsonViewerErrorHandler : (Throwable) -> Unit {
    override operator fun invoke(error: Throwable) { Unit }
}
