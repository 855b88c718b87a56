/*
 * Singleton function of no arguments whose invoke does nothing and returns Unit.
 */
package com.dorririx.lib_analytics_viewer_impl.ui

@Suppress("RedundantUnitExpression", "UnusedPrivateMember")
private object AnalyticsViewerNoOp3 : () -> Unit {
    override operator fun invoke() { Unit }
}
