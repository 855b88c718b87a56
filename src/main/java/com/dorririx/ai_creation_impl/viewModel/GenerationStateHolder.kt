package com.dorririx.ai_creation_impl.viewModel

import androidx.compose.runtime.z0_2
import app.content.Content
import app.quabetec.SyteVoBaseViewModel

class GenerationStateHolder : SyteVoBaseViewModel {
    /**
     * Nothing in this class assigns state, so callers must handle null.
     */
    private var state: z0_2<Content>? = null

    override fun getState(): z0_2<Content>? {
        return state
    }
}
