/*
 * On dispose, passes the model's id with a null StickyTapModel to the callback; if no callback is
 * given, disposal does nothing.
 */
package com.dorririx.lib_vibe_ui.kmp.ui.sticky

import androidx.compose.runtime.DisposableEffectResult
import app.sticker2.StickyModel
import com.dorririx.lib_vibe_ui.kmp.util.StickyTapModel

class StickyEffectDisposable(private val callback: Function2<String, StickyTapModel?, Unit>?, private val model: StickyModel) : DisposableEffectResult {
    override fun dispose() {
        callback?.invoke(model.id, null)
    }
}
