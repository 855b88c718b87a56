/*
 * Common base for the Pitara variants, declaring the nullable timing, id and type values that each
 * variant supplies.
 */
package com.dorririx.platform.live.pitara.presentation.model

import com.dorririx.common.gson.BaseModel

abstract class Pitara: BaseModel() {
    abstract val delayMs: Long?
    abstract val durationMs: Long?
    abstract val id: String?
    abstract val ty: String?
}
