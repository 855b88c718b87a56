/*
 * Parses filter and scene models from JSON files with Moshi and registers filter models with
 * FilterManager. For each key, prepareFilterModels looks up a file path in the
 * downloaded-resources map, parses that file, fills a missing image path from the same map, then
 * adds the model, logging IO failures per key so one bad file does not stop the rest.
 */
package com.dorririx.creation.graphics

import reporting.CrashReportingManager
import android.util.Log
import com.dorririx.creation.graphics.gles.FilterManager
import com.dorririx.creation.graphics.scenes.SceneBuilderModel
import com.dorririx.creation.graphics.scenes.SceneMoshiProvider
import com.dorririx.reporting_impl.di.ReportingComponentHolder
import com.squareup.moshi.Moshi
import java.io.File
import java.io.IOException
import okio.buffer
import okio.source

class DrawableBuilderFactory {
    companion object {
        /**
         * Resolved only when the first exception is logged, so the reporting component need not
         * exist earlier.
         */
        private val crashReportingManager: CrashReportingManager by lazy { ReportingComponentHolder.component.crashReportingManager() }

        fun buildFilterBuilderModel(filterBuilderModelPath: String): FilterManager.FilterBuilderModel? {
            val jsonAdapterEffectsSet = Moshi.Builder().build()
            val resourceJson = File(filterBuilderModelPath).source().buffer()
            // The okio source is closed by use even when parsing throws; a JSON null literal
            // yields a null model.
            return resourceJson.use { jsonAdapterEffectsSet.adapter(FilterManager.FilterBuilderModel::class.java).fromJson(it) } as FilterManager.FilterBuilderModel?
        }

        @JvmStatic
        fun buildSceneBuilderModel(drawableBuilderModelPath: String?): SceneBuilderModel? {
            val jsonAdapterEffectsSet = SceneMoshiProvider.moshi.adapter(SceneBuilderModel::class.java)
            return File(drawableBuilderModelPath).source().buffer().use { jsonAdapterEffectsSet.fromJson(it) } as SceneBuilderModel?
        }

        @JvmStatic
        fun prepareFilterModels(downloadedResources: Map<String, String>, filterModelKeys : List<String>){
            filterModelKeys.forEach {
                try {
                    // getValue throws NoSuchElementException for a key absent from the map; that
                    // is not an IOException, so it is not caught here and ends the loop.
                    buildFilterBuilderModel(downloadedResources.getValue(it))?.let {filterBuilderModel ->
                        // Fall back to the downloaded image when the model has no path of its own
                        if(filterBuilderModel.imagePath == null) {
                            // If imageKey has no entry, imagePath stays null and the model is
                            // still added.
                            downloadedResources[filterBuilderModel.imageKey]?.let { localPngPath ->
                                filterBuilderModel.applyImagePath(localPngPath)
                            }
                        }
                        FilterManager.addFilterBuilderModel(filterBuilderModel)
                    }
                }catch(e:IOException){
                    Log.e("DrawableBuilderFactory","IOException",e)
                    crashReportingManager.logException(e)
                }
            }
        }
    }
}
