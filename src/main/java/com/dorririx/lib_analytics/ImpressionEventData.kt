/*
 * Holds mutable extra parameters, a private action and a source for impressions.
 */
package com.dorririx.lib_analytics

class ImpressionEventData(
     var ext: Map<String, String?>? = null,
     private var action: String? = null,
     var source: String? = null
)
