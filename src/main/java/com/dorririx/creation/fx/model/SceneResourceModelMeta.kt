/*
 * Holds scene resource metadata mapped from JSON keys, with a companion check that declared
 * resources have downloads. downloadedResources sits outside the constructor, so it starts null
 * until it is set. isValid compares the sizes of both maps and, on a mismatch, reports and logs an
 * exception before returning false.
 */
package com.dorririx.creation.fx.model

import android.util.Log
import com.dorririx.creation.util.cameraFragmentHelpers.CameraModeMask
import com.dorririx.reporting_impl.di.ReportingComponentHolder
import com.squareup.moshi.Json

open class SceneResourceModelMeta(
    @Json(name = "resources") open val resources: Map<String, String>? = null,
    @Json(name = "requiredModelResources") open var requiredModelResources: List<String>? = null,
    @Json(name = "resetOnRecording") var resetOnRecording: Boolean = true,
    @Json(name = "allowedModes") var allowedModes: Int = CameraModeMask.defaultMask(),
    @Json(name = "ttl") var ttlMs: Long = -1
) {

    @Json(name = "downloadedResources")
    open var downloadedResources: Map<String, String>? = null

    companion object {
        private val crashReportingManager by lazy {
            ReportingComponentHolder.component.crashReportingManager()
        }

        /**
         * Returns false only when resources has at least one entry and downloadedResources is null
         * or empty. For example, 3 resources with null downloads fails, while null or empty
         * resources pass whatever was downloaded.
         */
        fun isValid(meta: SceneResourceModelMeta): Boolean {
            val resourcesSize = meta.resources?.size
            val downloadedResourcesSize = meta.downloadedResources?.size
            if (resourcesSize != null && resourcesSize != 0 && (downloadedResourcesSize == null || downloadedResourcesSize == 0)) {
                val exp = IllegalStateException(
                    " invalid downloadedResources size: " +
                            "$downloadedResourcesSize for resources size: $resourcesSize"
                )
                crashReportingManager.logException(exp)
                Log.e("RenderManager", "resources", exp)
                return false
            }
            return true
        }
    }
}
