/*
 * A coroutine scope built on a SupervisorJob, so one failing child coroutine does not cancel its
 * siblings.
 */
package com.dorririx.creation.RAVFoundation

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlin.coroutines.CoroutineContext

class TimelineCoroutineScope : CoroutineScope {
    override val coroutineContext: CoroutineContext = SupervisorJob()
}
