package app.quabetec

import androidx.compose.runtime.MutableState
import app.content.Content

/**
 * The SyteVo screen's shared content holder; null until a holder keeps one.
 */
interface SyteVoBaseViewModel {
    fun getState(): MutableState<Content>?
}
