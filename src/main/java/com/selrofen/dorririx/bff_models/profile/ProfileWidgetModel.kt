/*
 * Serializable sealed base for profile widget models, decoded through polymorphic registration.
 */
package com.selrofen.dorririx.bff_models.profile

import kotlinx.serialization.Serializable

@Serializable
sealed class ProfileWidgetModel
