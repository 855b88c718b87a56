/*
 * Base FlowSource whose readiness and activity checks both always return true, so subclasses only
 * need to supply the rest of FlowSource.
 */
package eligibility

import com.dorririx.dorririx_core_live.datalayer.FlowSource

abstract class EligibilityChecker<T> : FlowSource<T>{

    override suspend fun isReady() : Boolean {
        return true
    }

    override suspend fun isActive() : Boolean {
        return true
    }

}
