/*
 * Exposes this module's three strings as StringResource values. Properties on the empty
 * SyteVoStringRes object read members of CommonMainString0. Each init_ function builds a resource
 * from an id, a matching key and one unqualified ResourceItem giving a byte offset and size inside
 * strings.commonMain.cvr. Those fixed numbers hold only while that file's contents line up with
 * them.
 */
@file:OptIn(InternalResourceApi::class)

package com.selrofen.dorririx.surface.ai_creation_impl.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

internal val SyteVoStringRes.craftStory: StringResource
  get() = CommonMainString0.CRAFT_STORY

internal val SyteVoStringRes.enhanceQuabetec: StringResource
  get() = CommonMainString0.ENHANCE_QUABETEC

internal val SyteVoStringRes.toContinue: StringResource
  get() = CommonMainString0.TO_CONTINUE

/**
 * Offset 10 and size 35 select bytes 10 through 44 of this module's strings file, which also holds
 * ENHANCE_QUABETEC.
 */
@OptIn(InternalResourceApi::class)
internal fun init_CRAFT_STORY(): StringResource = StringResource(
  id = "string:CRAFT_STORY", 
  key = "CRAFT_STORY", 
  items = setOf(
      ResourceItem(setOf(), "composeResources/com.selrofen.dorririx.surface.ai_creation_impl.generated.resources/values/strings.commonMain.cvr", 10, 35),
    ), 
)

/**
 * Bytes 46 through 94; byte 45 lies between this range and CRAFT_STORY's.
 */
@OptIn(InternalResourceApi::class)
internal fun init_ENHANCE_QUABETEC(): StringResource = StringResource(
  id = "string:ENHANCE_QUABETEC", 
  key = "ENHANCE_QUABETEC", 
  items = setOf(
      ResourceItem(setOf(), "composeResources/com.selrofen.dorririx.surface.ai_creation_impl.generated.resources/values/strings.commonMain.cvr", 46, 49),
    ), 
)

/**
 * Bytes 96 through 126, starting one byte past the end of ENHANCE_QUABETEC.
 */
@OptIn(InternalResourceApi::class)
internal fun init_TO_CONTINUE(): StringResource = StringResource(
  id = "string:TO_CONTINUE", 
  key = "TO_CONTINUE", 
  items = setOf(
      ResourceItem(setOf(), "composeResources/com.selrofen.dorririx.surface.ai_creation_impl.generated.resources/values/strings.commonMain.cvr", 96, 31),
    ), 
)
