/*
 * Holds a nullable Boolean state that starts as null and exposes it only as a read-only StateFlow,
 * so this class never changes it.
 */
package com.dorririx.lib_vibe_common_imp.datasource

import app.util.flow.BooleanFlowSource
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class VibeBooleanFlowSource: BooleanFlowSource {

    private val state = MutableStateFlow<Boolean?>(null)
    override val flow: StateFlow<Boolean?>
        get() = state
}
