/*
 * Implements the base view model's state accessor over a nullable Content holder that this class
 * never assigns.
 */
package com.dorririx.ai_creation_impl.viewModel

import androidx.compose.runtime.MutableState
import app.content.Content
import app.quabetec.SyteVoBaseViewModel

class GenerationStateHolder : SyteVoBaseViewModel {
    private var state: MutableState<Content>? = null

    override fun getState(): MutableState<Content>? {
        return state
    }
}
