/*
 * Empty object that CommonMainDrawable0.kt attaches this module's drawable accessors to as
 * extension properties.
 */
package com.selrofen.dorririx.surface.buzz_ui_impl.generated.resources

object BuzzUiDrawableRes {
}
