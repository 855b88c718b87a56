/*
 * Gives the ai_creation module's vector drawables typed DrawableResource handles for Compose
 * Multiplatform. Extension properties on the empty SyteVoDrawableRes object forward each read to a
 * member of CommonMainDrawable0. The init_ functions are where each resource is built, from a
 * "drawable:" id plus one ResourceItem naming an XML file under drawable/. No ResourceItem here
 * carries qualifiers, so each drawable has a single variant. The file-wide opt-in is needed
 * because the resource constructors used below require InternalResourceApi.
 */
@file:OptIn(InternalResourceApi::class)

package com.selrofen.dorririx.surface.ai_creation_impl.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.InternalResourceApi

/**
 * Delegates to CommonMainDrawable0, which holds the instance; this property only exposes it as a
 * member-style name on SyteVoDrawableRes.
 */
internal val SyteVoDrawableRes.icAiStar: DrawableResource
  get() = CommonMainDrawable0.ai_star

internal val SyteVoDrawableRes.button_icon: DrawableResource
  get() = CommonMainDrawable0.button_icon

/**
 * The property name and the member it reads differ (icAiTick versus ic_ai_tick), so renaming the
 * member in CommonMainDrawable0 means editing this getter rather than its callers.
 */
internal val SyteVoDrawableRes.icAiTick: DrawableResource
  get() = CommonMainDrawable0.ic_ai_tick

internal val SyteVoDrawableRes.icCrossAi: DrawableResource
  get() = CommonMainDrawable0.ic_cross_ai

internal val SyteVoDrawableRes.icEditAi: DrawableResource
  get() = CommonMainDrawable0.ic_edit_ai

internal val SyteVoDrawableRes.icTickDisabled: DrawableResource
  get() = CommonMainDrawable0.ic_tick_disabled

internal val SyteVoDrawableRes.icTickEnabled: DrawableResource
  get() = CommonMainDrawable0.ic_tick_enabled

internal val SyteVoDrawableRes.proceed: DrawableResource
  get() = CommonMainDrawable0.proceed

/**
 * An offset and size of -1 give no byte range, so the whole drawable/ai_star.xml file is the
 * resource, unlike the string entries that point into a shared file. The empty qualifier set means
 * the item matches any environment. Each call constructs a new DrawableResource.
 */
@OptIn(InternalResourceApi::class)
internal fun init_ai_star(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:ai_star",
  setOf(
    org.jetbrains.compose.resources.ResourceItem(setOf(),
    "drawable/ai_star.xml", -1, -1),
  )
)

@OptIn(InternalResourceApi::class)
internal fun init_button_icon(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:button_icon",
  setOf(
    org.jetbrains.compose.resources.ResourceItem(setOf(),
    "drawable/button_icon.xml", -1, -1),
  )
)

@OptIn(InternalResourceApi::class)
internal fun init_ic_ai_tick(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:ic_ai_tick",
  setOf(
    org.jetbrains.compose.resources.ResourceItem(setOf(),
    "drawable/ic_ai_tick.xml", -1, -1),
  )
)

@OptIn(InternalResourceApi::class)
internal fun init_ic_cross_ai(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:ic_cross_ai",
  setOf(
    org.jetbrains.compose.resources.ResourceItem(setOf(),
    "drawable/ic_cross_ai.xml", -1, -1),
  )
)

@OptIn(InternalResourceApi::class)
internal fun init_ic_edit_ai(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:ic_edit_ai",
  setOf(
    org.jetbrains.compose.resources.ResourceItem(setOf(),
    "drawable/ic_edit_ai.xml", -1, -1),
  )
)

@OptIn(InternalResourceApi::class)
internal fun init_ic_tick_disabled(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:ic_tick_disabled",
  setOf(
    org.jetbrains.compose.resources.ResourceItem(setOf(),
    "drawable/ic_tick_disabled.xml", -1, -1),
  )
)

@OptIn(InternalResourceApi::class)
internal fun init_ic_tick_enabled(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:ic_tick_enabled",
  setOf(
    org.jetbrains.compose.resources.ResourceItem(setOf(),
    "drawable/ic_tick_enabled.xml", -1, -1),
  )
)

@OptIn(InternalResourceApi::class)
internal fun init_proceed(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:proceed",
  setOf(
    org.jetbrains.compose.resources.ResourceItem(setOf(),
    "drawable/proceed.xml", -1, -1),
  )
)

/**
 * Same pattern as above: the part of the id after "drawable:" equals the XML file's base name,
 * drawable/refresh.xml here.
 */
@OptIn(InternalResourceApi::class)
internal fun init_refresh(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:refresh",
  setOf(
    org.jetbrains.compose.resources.ResourceItem(setOf(),
    "drawable/refresh.xml", -1, -1),
  )
)

@OptIn(InternalResourceApi::class)
internal fun init_selected(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:selected",
  setOf(
    org.jetbrains.compose.resources.ResourceItem(setOf(),
    "drawable/selected.xml", -1, -1),
  )
)
