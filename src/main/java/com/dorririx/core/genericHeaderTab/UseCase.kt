/*
 * Fixes the first type argument of BaseHeaderTabUseCase to Any, leaving only R.
 */
package com.dorririx.core.genericHeaderTab

abstract class UseCase<R> : BaseHeaderTabUseCase<Any, R>()
