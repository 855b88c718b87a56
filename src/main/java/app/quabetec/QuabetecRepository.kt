/*
 * Declares a contract for image and element data: an id-keyed image map, observable loading and
 * overall state, and suspend operations to fetch, replace and commit.
 */
package app.quabetec

import androidx.compose.runtime.State
import app.content.Element
import com.dorririx.ai_creation_api.data.ElementType
import focus.LoadState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

interface QuabetecRepository {
    val imageMap: Map<String, Pair<Int, String>>
    val loadingState: State<Boolean>
    suspend fun commit()
    fun setImageList(imageId: String, imageList: List<String>)
    val elements: StateFlow<List<Element>>
    suspend fun replaceElement(index: Int, element: Element)
    val state: StateFlow<QuabetecState>
    /**
     * Returns a Flow of LoadState results, so callers collect progress rather than one list.
     */
    suspend fun fetchImages(imageId: String): Flow<LoadState<List<String>>>
    suspend fun updateElementAsset(elementId: String, elementType: ElementType, elementIndex: Int, updatedAssetUrl: String)
}
