/*
 * Empty object that SyteVoDrawables.kt hangs this module's drawable accessors on as extension
 * properties.
 */
package com.selrofen.dorririx.surface.ai_creation_impl.generated.resources

object SyteVoDrawableRes {
}
