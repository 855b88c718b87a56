/*
 * Builds a scene's drawable tree from builder models. applySceneDescription clears the base
 * drawables, creates scene effects once when enabled, and turns each drawable model into a 2d or
 * 3d drawable through buildDrawable. buildDrawable recurses into child models, caches drawables by
 * id, registers colliders and picks the filter drawable. Post-drawable models become children of a
 * fresh Drawable2d held in mPostDrawable. Source models are looked up by id and built into image
 * sources. release disposes the effects and the post drawable before the base release runs.
 */
package com.dorririx.creation.graphics.scenes

import android.content.Context
import androidx.collection.ArrayMap
import com.dorririx.creation.av.players.ExoMediaPlayer
import com.dorririx.creation.graphics.ImageSource
import com.dorririx.creation.graphics.SceneDescription
import com.dorririx.creation.graphics.gles.Drawable2
import com.dorririx.creation.graphics.gles.Drawable2d
import com.dorririx.creation.graphics.gles.Drawable3d
import com.dorririx.creation.graphics.gles.FilterManager
import com.dorririx.creation.graphics.gles.OpenGLRenderer
import com.dorririx.creation.graphics.sources.AudioSourceBuilderModel
import com.dorririx.creation.graphics.sources.SourceBuilderModel
import com.dorririx.creation.graphics.sources.VideoSourceBuilderModel
import com.dorririx.reporting_impl.di.ReportingComponentHolder
import reporting.CrashReportingManager
import events.EventCenter
import events.EventIds
import mediasources.AudioSource
import mediasources.SourceBuilder
import mediasources.VideoSource

open class DrawableScene(context: Context,
                         imageSources: ArrayList<ImageSource>,
                         sceneDescription: SceneDescription,
                         filterMode: Int,
                         captureTimeStamp: Long,
                         private val filterOnBaseOnly: Boolean,
                         private val drawableBuilderModels: List<DrawableBuilderModel>?,
                         private val postDrawableBuilderModels: List<DrawableBuilderModel>?,
                         private val sourceBuilderModels: List<SourceBuilderModel>?)
    : Scene(context, imageSources, sceneDescription, filterMode, captureTimeStamp), DataProvider {

    /**
     * Read only in applySceneDescription, so setUseSceneEffects must be called before it to
     * matter; setting it false later does not remove effects that were already created.
     */
    private var useSceneEffects = true
    /**
     * Set by buildDrawable and cleared at the start of each applySceneDescription, so it always
     * refers to a drawable from the latest build.
     */
    private var filterDrawable: Drawable2d? = null
    private var sceneEffects: SceneEffects? = null

    private val crashReportingManager: CrashReportingManager by lazy {
        ReportingComponentHolder.component.crashReportingManager()
    }

    /**
     * A single shared instance attached to every completion-handler source; on a discontinuity it
     * posts PLAYER_DISCONTINUITY with the host controller's current state.
     */
    val playbackListener: ExoMediaPlayer.DiscontinuityListener = object : ExoMediaPlayer.DiscontinuityListener {
        override fun onDiscontinuity() {
            EventCenter.getInstance().postEvent(EventIds.PLAYER_DISCONTINUITY, mHost.controller.state)
        }
    }

    /**
     * Filled by buildDrawable for models with a drawableId; applySceneDescription does not clear
     * it, so a rebuilt drawable with the same id replaces the old entry.
     */
    val drawableCache = ArrayMap<String, Drawable2>()

    /**
     * Effects and post drawables are torn down before super.release so the base release runs last.
     */
    override fun release(renderer: OpenGLRenderer) {
        sceneEffects?.dispose()
        releaseDrawable()
        super.release(renderer)
    }

    override fun getFilterDrawable(): Drawable2d? {
        return filterDrawable
    }

    /**
     * In filter-on-base-only mode, only the first drawable is filtered, and it must be a
     * Drawable2d. The pending flag is cleared even when there are no drawables, so the filter is
     * not retried on later calls.
     */
    override fun prepareDrawables() {
        if (filterOnBaseOnly) {
            if (mFilterPending && mDrawables.size > 0) {
                val base = mDrawables[0] as Drawable2d
                this.applyFilter(base)
            }
            mFilterPending = false
        } else {
            super.prepareDrawables()
        }
    }

    /**
     * Builds a new source on each call rather than reusing one, and returns null for an unknown
     * id; resourcePaths must be non-null or the !! throws.
     */
    override fun getSource(id: String): ImageSource? {
        val model = findSourceModel(id)
        val res = if (model != null) {
            val resources = mHost.controller.resourceManager.resourcePaths!!
            SourceBuilder.buildSource(model, resources, mImageSources)
        } else {
            null
        }
        return res
    }

    /**
     * Linear search that returns the first model with a matching id, or null when there is no
     * model list.
     */
    open fun findSourceModel(id: String): SourceBuilderModel? {
        var sourceModel: SourceBuilderModel? = null
        if (sourceBuilderModels != null) {
            sourceModel = sourceBuilderModels.find { item -> item.id.equals(id) }
        }
        return sourceModel
    }

    override fun isAnimated(): Boolean {
        return false
    }

    fun setUseSceneEffects(value: Boolean) {
        this.useSceneEffects = value
    }

    /**
     * The base description is applied first, then the drawables are rebuilt from scratch. Effects
     * are created disabled only on the first call and are reset on every call. The post drawable
     * is rebuilt only when base drawable models exist.
     */
    override fun applySceneDescription(sceneDescription: SceneDescription?) {
        super.applySceneDescription(sceneDescription)
        mDrawables.clear()
        filterDrawable = null
        val resources = mHost.controller.resourceManager.resourcePaths!!
        if (useSceneEffects && sceneEffects == null) {
            sceneEffects = DefaultSceneEffects().apply {
                setEnabled(false)
            }

        }
        sceneEffects?.reset()
        drawableBuilderModels?.let {
            for (item in it) {
                val drawable = buildDrawable(resources, item)
                mDrawables.add(drawable)
            }
            mPostDrawable = Drawable2d() // sentinel Drawable2d which contains reference to all the post-drawables
            postDrawableBuilderModels?.forEach {
                val drawable = buildDrawable(resources, it)
                mPostDrawable.addChild(drawable)
            }
        }
    }

    /**
     * A null or empty list yields an empty drawable. The first id creates the drawable, and each
     * later id is added as an extra image source; for ["a","b","c"], a creates it, then b and c
     * are added. Every id must match a source model, or the !! throws.
     */
    private fun createSourceDrawable(sources: List<String>?, resources: Map<String, String>): Drawable2 {
        if (sources.isNullOrEmpty()) {
            return Drawable2d.createEmpty()!!
        }
        val sourceModel = sourceBuilderModels?.find { item -> item.id == sources!![0] }
        val imageSource = createSource(resources, sourceModel!!)
        val drawable2d = Drawable2d.createWithSource(imageSource)
        for (i in 1 until sources!!.size) {
            val sourceModel1 = sourceBuilderModels?.find { item -> item.id == sources[i] }
            val model = createSource(resources, sourceModel1!!)
            drawable2d.addImageSource(model)
        }
        return drawable2d
    }

    /**
     * modelPath is null when the resources map has no entry for modelId.
     */
    private fun create3dDrawable(drawableBuilderModel: DrawableBuilderModel, resources: Map<String, String>): Drawable2 {

        val drawable3d = Drawable3d()
        drawable3d.modelPath = resources[drawableBuilderModel.modelId]
        drawable3d.setVisibility(drawableBuilderModel.visibility)
        val offset = drawableBuilderModel.offset
        drawable3d.setOffset(offset.offsetX, offset.offsetY, offset.offsetZ)
        return drawable3d
    }

    open fun buildDrawable(resources: Map<String, String>, drawableBuilderModel: DrawableBuilderModel): Drawable2 {
        val sources = drawableBuilderModel.sourceBuilderModels
        val type = drawableBuilderModel.type

        // Only "3d" takes its own path; "2d" and any unknown type both build a source drawable.
        val drawable = if (type == "3d") {
            create3dDrawable(drawableBuilderModel, resources)
        } else if (type == "2d") {
            createSourceDrawable(sources, resources)
        } else {
            createSourceDrawable(sources, resources)
        }
        applyModel(drawableBuilderModel, drawable)
        if (drawable is Drawable2d) {

            // The first drawable with a filter-target source becomes the filter drawable. A
            // primary model always overrides it, so with several primaries the last one built
            // wins.
            if (filterDrawable == null && drawable.imageSources.any { source ->
                        source.isFilterTarget
                    }) {
                filterDrawable = drawable
            }
            if (drawableBuilderModel.isPrimary) {
                filterDrawable = drawable
            }
        }
        // Children are built, and cached, before the parent is cached, so a child's id enters
        // drawableCache ahead of its parent's.
        drawableBuilderModel.childDrawableBuilderModels?.forEach {
            val childDrawable = buildDrawable(resources, it)
            drawable.addChild(childDrawable)
        }
        if (drawableBuilderModel.drawableId != null) {
            drawableCache[drawableBuilderModel.drawableId] = drawable
        }
        // Colliders are registered only when scene effects exist; otherwise the collider info is
        // ignored.
        drawableBuilderModel.colliderInfo?.let {
            sceneEffects?.registerCollider(drawable, it.width, it.height)
        }
        return drawable
    }

    private fun createSource(resources: Map<String, String>, model: SourceBuilderModel): ImageSource {
        val source = SourceBuilder.buildSource(model, resources, mImageSources)

        // Sources flagged as completion handlers report playback events through the shared listener
        if (source is AudioSource) {
            if (model is AudioSourceBuilderModel && model.isCompletionHandler) {
                source.setPlaybackListener(playbackListener)
            }
        } else if (source is VideoSource) {
            if (model is VideoSourceBuilderModel && model.isCompletionHandler) {
                source.setPlaybackListener(playbackListener)
            }
        }
        return source
    }

    /**
     * prepareRelease runs before release; nulling the field makes a second call do nothing.
     */
    private fun releaseDrawable() {
        mPostDrawable?.run {
            prepareRelease(false, false)
            release()
            mPostDrawable = null
        }
    }

    fun getSceneEffects(): SceneEffects? {
        return sceneEffects
    }

    companion object {
        /**
         * The companion keeps its own lazy instance, because applyModel is static and cannot reach
         * the scene's field.
         */
        private val crashReportingManager: CrashReportingManager by lazy {
            ReportingComponentHolder.component.crashReportingManager()
        }

        /**
         * Copies the model's default transform, alpha and visibility onto a drawable. Rotation
         * uses only Z, with X and Y forced to 0. Scale type and filter mode apply only to 2d
         * drawables.
         */
        fun applyModel(drawableBuilderModel: DrawableBuilderModel, drawable: Drawable2) {
            val scale = drawableBuilderModel.defaultGeometryScale
            drawable.setScale(scale.scaleX, scale.scaleY, scale.scaleZ)

            drawable.setDrawableId(drawableBuilderModel.drawableId)
            val translate = drawableBuilderModel.defaultTranslation
            drawable.setTranslation(translate.translateX, translate.translateY, translate.translateZ)
            drawable.setRotation(0.0, 0.0, drawableBuilderModel.defaultRotation.rotationZ)
            drawable.setAlpha(drawableBuilderModel.defaultAlpha)
            drawable.setVisibility(drawableBuilderModel.visibility)

            if (drawable is Drawable2d) {
                drawable.setScaleType(drawableBuilderModel.scaleType)
                drawableBuilderModel.filterModeId?.let {
                    val filterManagerId = FilterManager.findFilterMode(it)
                    // A result of -1 means the filter mode name is not registered; it is logged,
                    // and the drawable keeps its current filter mode.
                    if (filterManagerId == -1) {
                        crashReportingManager.logException(IllegalStateException("No registered filter mode found for $it"))
                    } else {
                        drawable.setFilterMode(filterManagerId)
                    }
                }
            }
        }
    }


}
