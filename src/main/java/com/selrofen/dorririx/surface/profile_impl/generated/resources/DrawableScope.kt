/*
 * Empty receiver object for this module's drawable accessor extensions.
 */
package com.selrofen.dorririx.surface.profile_impl.generated.resources

public object DrawableScope
