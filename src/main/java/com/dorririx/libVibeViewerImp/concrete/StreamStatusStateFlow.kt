/*
 * Each invocation returns a new MutableStateFlow holding null, so callers never share a flow
 * through this object.
 */
package com.dorririx.libVibeViewerImp.concrete

import com.selrofen.dorririx.bff_models.consumption.vibes.StreamStatus
import kotlinx.coroutines.flow.MutableStateFlow

object StreamStatusStateFlow : () -> MutableStateFlow<StreamStatus?> {
    override fun invoke(): MutableStateFlow<StreamStatus?> {
        return MutableStateFlow(value = null)
    }
}
