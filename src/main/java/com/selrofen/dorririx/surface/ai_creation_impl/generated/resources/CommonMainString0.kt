/*
 * Exposes this module's string resources as properties, each built by its init_ function on first
 * read and reused on later reads.
 */
package com.selrofen.dorririx.surface.ai_creation_impl.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.StringResource

/**
 * OptIn here does not spread to callers, so they can read these strings without opting in
 * themselves.
 */
@OptIn(InternalResourceApi::class)
internal object CommonMainString0 {
  val CRAFT_STORY: StringResource by 
      lazy { init_CRAFT_STORY() }

  val ENHANCE_QUABETEC: StringResource by 
      lazy { init_ENHANCE_QUABETEC() }

  val TO_CONTINUE: StringResource by 
      lazy { init_TO_CONTINUE() }
}
