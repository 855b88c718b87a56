package mediasources

import com.dorririx.creation.graphics.ImageSource
import com.dorririx.creation.graphics.sources.AudioSourceBuilderModel
import com.dorririx.creation.graphics.sources.PrimarySourceBuilderModel
import com.dorririx.creation.graphics.sources.SourceBuilderModel
import com.dorririx.creation.graphics.sources.VideoSourceBuilderModel
import com.dorririx.creation.graphics.sources.VisualSourceBuilderModel

/** Builds a scene's media source from its model and the effect's downloaded resource paths. */
object SourceBuilder {

    /**
     * The primary model stands for the scene's own first input source (the camera or the clip);
     * the others read the file the resources hold under the model's resourcesKey, else its id.
     */
    @JvmStatic
    fun buildSource(model: SourceBuilderModel, resources: Map<String, String>, imageSources: List<ImageSource>): ImageSource {
        val source = when (model) {
            is PrimarySourceBuilderModel -> imageSources[0]
            is VideoSourceBuilderModel -> VideoSource(resources.getValue(model.resourcesKey ?: model.id), model.isLoopable)
            is AudioSourceBuilderModel -> AudioSource(resources.getValue(model.resourcesKey ?: model.id), model.isLoopable)
            else -> ImageSource(resources.getValue(model.resourcesKey ?: model.id))
        }
        if (model is VisualSourceBuilderModel && model.textureParameterSymbol != null) {
            source.isFilterTarget = true
        }
        return source
    }
}
