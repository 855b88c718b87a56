/*
 * Supplies extra event parsers that AnalyticsModule appends after its three built-in ones.
 */
package com.dorririx.analytics_imp.di

import app.analytics2.AnalyticsEventParser

interface AnalyticsEventParsersProvider {
    val parsers: List<AnalyticsEventParser>
}
