/*
 * Supplies the core component's TipState, read from CoreComponentHolder on every invocation.
 */
package com.dorririx.homeImpl.activity.base

import app.sticker.TipState
import com.dorririx.core.di.CoreComponentHolder

object LiveRevampConfigProvider : () -> TipState {
    override fun invoke(): TipState {
        return CoreComponentHolder.getComponent().tipState
    }
}
