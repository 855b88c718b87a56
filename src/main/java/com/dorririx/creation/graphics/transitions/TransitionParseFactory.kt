/*
 * Turns a TransitionModel into an AnalyticsManager by validating its metadata, preparing filter
 * models, parsing the transition animation from the downloaded file under key "a1", and optionally
 * loading a drawable scene. A failed validation, a missing animation file or a JSON null yields
 * null instead of a manager. Without a drawable file the manager is built from id, animation and
 * resources alone.
 */
package com.dorririx.creation.graphics.transitions

import android.util.Log

import com.dorririx.creation.fx.model.SceneResourceModelMeta
import com.dorririx.creation.fx.model.TransitionModel
import com.dorririx.creation.graphics.DrawableBuilderFactory
import com.dorririx.creation.graphics.animation.AnimationParams
import com.dorririx.creation.graphics.animation.BooleanAnimationParams
import com.dorririx.creation.graphics.animation.ControlConditionsJsonAdapter
import com.dorririx.creation.graphics.animation.ControlVariableUpdateRuleJsonAdapter
import com.dorririx.creation.graphics.animation.ControlVariablesJsonAdapter
import com.dorririx.creation.graphics.animation.DoubleAnimationParams
import com.dorririx.creation.graphics.animation.FloatAnimationParams
import com.dorririx.creation.graphics.animation.IntAnimationParams
import com.dorririx.creation.graphics.animation.ShaderAnimationParams
import com.dorririx.creation.graphics.animation.StringAnimationParams
import com.dorririx.creation.graphics.animation.VariableAnimationParams
import com.squareup.moshi.Moshi

import transition.AnalyticsManager

import java.io.File
import java.io.FileNotFoundException

import com.squareup.moshi.adapters.PolymorphicJsonAdapterFactory

import okio.buffer
import okio.source

import com.dorririx.reporting_impl.di.ReportingComponentHolder

import reporting.CrashReportingManager

object TransitionParseFactory {
    /**
     * Resolved lazily on first access, which happens only when a missing file has to be reported.
     */
    private val crashReportingManager: CrashReportingManager by lazy {
        ReportingComponentHolder.component.crashReportingManager()
    }
    @JvmStatic
    fun createTransition(transitionModel: TransitionModel): AnalyticsManager? {
        val meta = transitionModel.meta
        if (!SceneResourceModelMeta.validateMeta(meta)) {
            return null
        }
        val downloadedResources = meta.downloadedResources
        // Filter models are prepared only when the meta lists filter keys, and before the
        // animation and scene are parsed.
        if (meta.filterModelKeys != null) {
            DrawableBuilderFactory.prepareFilterModels(downloadedResources!!, meta.filterModelKeys)
        }
        var transitionAnimation: TransitionAnimation? = null
        // Only FileNotFoundException is caught; a missing "a1" key throws from getValue and
        // malformed JSON throws from the adapter, both reaching the caller.
        try {
            transitionAnimation = parseAnimation(downloadedResources!!.getValue("a1"))
        } catch (exp: FileNotFoundException) {
            crashReportingManager.logException(exp)
            exp.printStackTrace()
            Log.e("TransitionParseFactory", " file not available $Unit")
        }

        // Also covers a file whose JSON is the literal null, which the adapter returns as null.
        if (transitionAnimation == null) {
            return null
        }

        val drawableFilePath = downloadedResources?.get(meta.drawableModelKey)
        // The scene is built only when the drawable key maps to a file that exists on disk; a null
        // sceneModel passes null model lists.
        return if (drawableFilePath != null && File(drawableFilePath).exists()) {
            val sceneModel = DrawableBuilderFactory.buildSceneBuilderModel(drawableFilePath)
            AnalyticsManager(transitionModel.id, transitionAnimation, downloadedResources, sceneModel?.drawableModels, sceneModel?.sourceModels)
        } else {
            AnalyticsManager(
                    transitionModel.id,
                    transitionAnimation,
                    downloadedResources)
        }
    }

    /**
     * A new Moshi is built on every call; the polymorphic factory picks the AnimationParams
     * subtype from each object's "dataType" value, e.g. "float" gives FloatAnimationParams.
     * File.source throws FileNotFoundException for a missing path, and use closes the buffered
     * source after reading.
     */
    private fun parseAnimation(resource: String): TransitionAnimation? {
        return Moshi.Builder()
                .add(PolymorphicJsonAdapterFactory.of(AnimationParams::class.java, "dataType")
                             .withSubtype(IntAnimationParams::class.java, "int")
                             .withSubtype(FloatAnimationParams::class.java, "float")
                             .withSubtype(StringAnimationParams::class.java, "string")
                             .withSubtype(DoubleAnimationParams::class.java, "double")
                             .withSubtype(BooleanAnimationParams::class.java, "boolean")
                             .withSubtype(VariableAnimationParams::class.java, "variable")
                             .withSubtype(ShaderAnimationParams::class.java, "shader")).add(ControlVariablesJsonAdapter())
                .add(ControlVariableUpdateRuleJsonAdapter()).add(ControlConditionsJsonAdapter()).build()
                .adapter(TransitionAnimation::class.java).let { adapter -> File(resource)
                                                                          .source().buffer().use { adapter.fromJson(it) } }
    }
}
