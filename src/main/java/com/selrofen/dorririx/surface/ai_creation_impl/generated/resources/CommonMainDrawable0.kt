/*
 * Holds this module's drawable resources as properties, each created by its init_ function only on
 * first access and cached afterwards, so icons that are never read are never built.
 */
package com.selrofen.dorririx.surface.ai_creation_impl.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.InternalResourceApi

/**
 * Marking the object with this opt-in annotation means any caller using these drawables must opt
 * in as well.
 */
@InternalResourceApi
internal object CommonMainDrawable0 {
  /**
   * lazy runs in its default synchronized mode, so concurrent first reads still call init_ai_star
   * once.
   */
  val ai_star: DrawableResource by 
      lazy { init_ai_star() }

  val button_icon: DrawableResource by 
      lazy { init_button_icon() }

  val ic_ai_tick: DrawableResource by 
      lazy { init_ic_ai_tick() }

  val ic_cross_ai: DrawableResource by 
      lazy { init_ic_cross_ai() }

  val ic_edit_ai: DrawableResource by 
      lazy { init_ic_edit_ai() }

  val ic_tick_disabled: DrawableResource by 
      lazy { init_ic_tick_disabled() }

  val ic_tick_enabled: DrawableResource by 
      lazy { init_ic_tick_enabled() }

  val proceed: DrawableResource by 
      lazy { init_proceed() }

  val refresh: DrawableResource by 
      lazy { init_refresh() }

  /**
   * Unlike the other drawables this one is private, so only code inside this object can read it.
   */
  private val selected: DrawableResource by 
      lazy { init_selected() }
}
