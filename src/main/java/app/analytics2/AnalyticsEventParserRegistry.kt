/*
 * Holds a fixed list of event parsers, exposed unchanged as parsers.
 */
package app.analytics2

class AnalyticsEventParserRegistry(
    analyticsEntityParserList: List<AnalyticsEventParser>,
) {
    val parsers = analyticsEntityParserList
}
