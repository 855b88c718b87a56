/*
 * The outside inputs the reporting graph needs: an event DAO and a Context.
 */
package com.dorririx.reporting_impl.di

import android.content.Context
import analytics.core.EventDao
import di.Dependencies

interface ReportingDependencies : Dependencies {
    val tracker : EventDao
    val context: Context
}
