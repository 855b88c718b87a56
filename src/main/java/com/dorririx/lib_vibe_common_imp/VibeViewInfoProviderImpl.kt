/*
 * Serves canvas configuration by querying the CanvasInfoProvider on every property read, with
 * nothing cached. It resolves the view's shape through a product lookup.
 */
package com.dorririx.lib_vibe_common_imp

import android.graphics.Path
import vibe.canvas.CanvasConfig
import vibe.canvas.CanvasInfoProvider
import com.dorririx.common.utils.PathParser
import com.dorririx.lib_vibe_common_api.abstraction.ViewScaleType
import com.dorririx.lib_vibe_common_api.data.VibeState
import app.repository.ProductRepository

class VibeViewInfoProviderImpl(
    private val streamInfoProvider: CanvasInfoProvider,
    private val pathParser: PathParser,
    private val shapesRepository: ProductRepository
) : CanvasConfig {
    override val rtcId: Int
        get() = streamInfoProvider.getUid()
    override val aspectRatio: Float
        get() = streamInfoProvider.getViewInfo().aspectRatio
    override val isBlurred: Boolean
        get() = streamInfoProvider.getViewInfo().isBlurred
    override val scaleType: ViewScaleType
        get() = streamInfoProvider.getViewInfo().scaleType
    override val viewRequirement: VibeState
        get() = streamInfoProvider.getViewInfo().viewRequirement

    /**
     * Suspends while the repository fetches details. A missing shape id, missing product details
     * or missing svgPath each return null; otherwise the svg path string is parsed into an android
     * Path.
     */
    override suspend fun getShape(): Path? {
        val shapeId = streamInfoProvider.getViewInfo().shapeInfo ?: return null
        val productDetails = shapesRepository.fetchDetails(shapeId) ?: return null
        val dataPath = productDetails.svgPath ?: return null
        return pathParser.getPath(dataPath)
    }
}
