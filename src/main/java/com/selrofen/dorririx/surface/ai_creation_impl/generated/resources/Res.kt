package com.selrofen.dorririx.surface.ai_creation_impl.generated.resources

/**
 * Entry point of this module's resource accessors: Res.drawable.proceed, Res.string.toContinue.
 */
internal object Res {
  val drawable = SyteVoDrawableRes

  val string = SyteVoStringRes
}
