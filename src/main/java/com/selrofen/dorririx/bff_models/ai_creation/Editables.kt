/*
 * Empty sealed serializable base type that SyteVoSerializer decodes polymorphically into
 * registered subtypes.
 */
package com.selrofen.dorririx.bff_models.ai_creation

import kotlinx.serialization.Serializable

@Serializable
sealed class Editables {

}
