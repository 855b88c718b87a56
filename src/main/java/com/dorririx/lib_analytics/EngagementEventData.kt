/*
 * Holds mutable extra parameters and a source for an engagement event.
 */
package com.dorririx.lib_analytics

class EngagementEventData(
     var ext: Map<String, String?>? = null,
     var source: String? = null
)
