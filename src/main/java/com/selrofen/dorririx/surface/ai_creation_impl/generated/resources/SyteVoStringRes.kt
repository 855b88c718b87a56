/*
 * Empty object that SyteVoStrings.kt attaches this module's string accessors to as extension
 * properties.
 */
package com.selrofen.dorririx.surface.ai_creation_impl.generated.resources

object SyteVoStringRes {
}
