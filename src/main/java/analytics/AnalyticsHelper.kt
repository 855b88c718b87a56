package analytics

/** The camera's name for the analytics services (the remote config among them). */
typealias AnalyticsHelper = AnalyticsModule
