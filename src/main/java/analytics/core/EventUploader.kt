/*
 * Suspending contract that uploads a count of event batches and returns a Boolean.
 */
package analytics.core

interface EventUploader {
    suspend fun uploadBatches(batchesCount:Int):Boolean
}
