/*
 * Declares a single suspending check that answers whether a feature is available.
 */
package buzz.api

interface FeatureEligibility {
    suspend fun isEligible() : Boolean
}
