/*
 * Declares a single callback that receives a JobMeta to handle.
 */
package app.jobs

import data.JobMeta

interface JobMetaHandler {
    fun handleJobMeta(jobMeta: JobMeta)
}
