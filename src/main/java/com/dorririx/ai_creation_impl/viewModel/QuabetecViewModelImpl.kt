package com.dorririx.ai_creation_impl.viewModel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

import app.quabetec.SyteVoBaseViewModel
import app.quabetec.QuabetecRepository
import app.quabetec.QuabetecState

import app.state2.Result2

import aicreationrepository.SyteVoRepository
import app.content.Element
import com.selrofen.dorririx.bff_models.ai_creation.ImageEditables
import com.selrofen.dorririx.bff_models.ai_creation.PreEditScreenResponse
import com.selrofen.dorririx.bff_models.ai_creation.TextEditables

import com.dorririx.ai_creation_api.data.ElementType

import focus.LoadState

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.update

class QuabetecViewModelImpl(
    private val syteVoBaseViewModel: SyteVoBaseViewModel,
    private val repository: SyteVoRepository
) : QuabetecRepository {

    private val mutableState = MutableStateFlow<QuabetecState>(QuabetecState.Unknown)
    override val state: StateFlow<QuabetecState> = mutableState.asStateFlow()

    override val elements: MutableStateFlow<List<Element>> = MutableStateFlow(emptyList())

    private val imageLists = mutableMapOf<String, List<String>>()

    override val imageMap: MutableMap<String, Pair<Int, String>> = mutableMapOf()

    override val loadingState: MutableState<Boolean> = mutableStateOf(false)

    override suspend fun commit() {
        withContext(Dispatchers.IO) {
            // collectLatest cancels work for an emission when a newer one arrives, so the Init
            // delay is cut short once the server's answer comes.
            fetchData().collectLatest { result ->
                when (result) {
                    is Result2.Loading -> {
                        mutableState.update {
                            QuabetecState.Init
                        }
                        delay(800)
                    }

                    is Result2.Success -> {
                        val content = result.data?.data

                        // Only this emission is abandoned. The state is left at ErrorState and the
                        // elements are not touched.
                        if(content == null) {
                            mutableState.update {
                                QuabetecState.ErrorState("Video url is wrong.")
                            }
                            return@collectLatest
                        }

                        // Each image's alternatives are the ones the server lists with it.
                        content.editables.orEmpty().filterIsInstance<ImageEditables>().flatMap { it.entries.orEmpty() }
                            .forEach { image -> image.id?.let { setImageList(it, image.repo.orEmpty()) } }

                        // The server's editable images and texts, in its order. Indices passed to
                        // replaceElement refer to this list.
                        elements.value = content.toElements()

                        // The answers carry no output video, so there is nothing to animate: the
                        // screen goes straight to Preview.
                        mutableState.update {
                            QuabetecState.Preview
                        }
                    }

                    is Result2.SuccessAndLoading -> {}

                    is Result2.Error -> {
                        mutableState.update {
                            // The generic message is used when there is no exception or its
                            // message is null.
                            QuabetecState.ErrorState(result.exception?.message ?: "Something went wrong")
                        }
                    }
                }
            }
        }
    }

    override fun setImageList(imageId: String, imageList: List<String>) {
        imageLists[imageId] = imageList
    }

    override suspend fun fetchImages(imageId: String): Flow<LoadState<List<String>>> {
        return flow {
            // A list stored through setImageList always takes precedence over the placeholder
            // images.
            val cachedList = imageLists[imageId]
            if (cachedList != null) {
                // If the list is already set, emit it directly
                emit(LoadState.Loaded(cachedList))
            } else {
                // Otherwise the server's current answer is asked for this image's alternatives.
                emit(LoadState.Loading())
                val answer = repository.getPreEditResponse(null)
                val images = (answer as? Result2.Success)?.data?.data?.editables.orEmpty()
                    .filterIsInstance<ImageEditables>().flatMap { it.entries.orEmpty() }
                emit(LoadState.Loaded(images.firstOrNull { it.id == imageId }?.repo.orEmpty()))
            }
        }.flowOn(Dispatchers.IO)
    }

    override suspend fun updateElementAsset(
        elementId: String,
        elementType: ElementType,
        elementIndex: Int,
        updatedAssetUrl: String
    ) {
        withContext(Dispatchers.IO) {
            // There is one entry per elementId, so a later update for the same element replaces
            // the earlier index and URL.
            imageMap[elementId] = Pair(elementIndex, updatedAssetUrl)

            // Only IMAGE updates raise the loading flag. Nothing here resets it to false.
            if (elementType == ElementType.IMAGE) {
                loadingState.value = true
            }
        }
    }

    override suspend fun replaceElement(index: Int, element: Element) {
        withContext(Dispatchers.IO) {
            elements.update {
                elements.value.toMutableList().also {
                    // index must be in 0 until size of the current list. Otherwise the copy throws
                    // IndexOutOfBoundsException.
                    it[index] = element
                }
            }
        }
    }

    private suspend fun fetchData(): Flow<Result2<PreEditScreenResponse?>> {
        return flow {
            // Loading is emitted first, so collectors can show Init while the server answers.
            emit(Result2.Loading())
            emit(repository.getPreEditResponse(null))
        }
    }

    /** The answer's image and text entries as editable elements (an entry without an id is skipped). */
    private fun com.selrofen.dorririx.bff_models.ai_creation.PreEditData.toElements(): List<Element> =
        editables.orEmpty().flatMap { editable ->
            when (editable) {
                is ImageEditables -> editable.entries.orEmpty().mapNotNull { image ->
                    image.id?.let { Element(it, image.url.orEmpty(), "IMAGE", null, true) }
                }
                is TextEditables -> editable.entries.orEmpty().mapNotNull { text ->
                    text.id?.let { Element(it, text.value.orEmpty(), "TEXT", null, true) }
                }
                else -> emptyList()
            }
        }
}
