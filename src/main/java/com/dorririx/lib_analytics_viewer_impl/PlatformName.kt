/*
 * Lists the platforms a Platform implementation can report itself as.
 */
package com.dorririx.lib_analytics_viewer_impl

enum class PlatformName {
    Android,
    IOS
}
