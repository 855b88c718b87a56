/*
 * Empty receiver object that this module's drawable accessors extend.
 */
package com.selrofen.dorririx.surface.lib_analytics_viewer_impl.generated.resources

public object DrawableScope
