/*
 * Serializable holder that pairs one profile widget payload with its id, iid, layout type and
 * header, and any of these may be null.
 */
package com.selrofen.dorririx.bff_models.profile

import analytics.HasIid
import com.selrofen.dorririx.bff_models.buzz.LayoutType
import kotlinx.serialization.Serializable

@Serializable
data class ProfileWidgetModelHolder(
    val id : String?,
    override val iid : String?,
    val layout : LayoutType?,
    val header : String?,
    val data : ProfileWidgetModel?
) : HasIid
