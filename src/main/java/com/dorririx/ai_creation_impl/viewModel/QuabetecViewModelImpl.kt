package com.dorririx.ai_creation_impl.viewModel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

import app.quabetec.SyteVoBaseViewModel
import app.quabetec.QuabetecRepository
import app.quabetec.QuabetecState

import app.state2.Result2

import app.content.Content
import app.content.Element2
import app.content.OutputVideo
import app.content.Theme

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

class QuabetecViewModelImpl(private val syteVoBaseViewModel: SyteVoBaseViewModel) : QuabetecRepository {

    private val mutableState = MutableStateFlow<QuabetecState>(QuabetecState.Unknown)
    override val state: StateFlow<QuabetecState> = mutableState.asStateFlow()

    override val elements: MutableStateFlow<List<Element2>> = MutableStateFlow(emptyList())

    private val imageLists = mutableMapOf<String, List<String>>()

    override val imageMap: MutableMap<String, Pair<Int, String>> = mutableMapOf()

    override val loadingState: MutableState<Boolean> = mutableStateOf(false)

    override suspend fun fetchQuabetecData() {
        withContext(Dispatchers.IO) {
            // collectLatest cancels work for an emission when a newer one arrives, so a pending
            // delay in one branch can be cut short. fetchData sends Success about 2000 ms after
            // Loading, so the 800 ms delay normally finishes first.
            fetchData().collectLatest { result ->
                when (result) {
                    is Result2.Loading -> {
                        mutableState.update {
                            QuabetecState.Init
                        }
                        delay(800)
                    }

                    is Result2.Success -> {
                        val content = result.data

                        // Only this emission is abandoned. The state is left at ErrorState and the
                        // elements are not touched.
                        if(content == null) {
                            mutableState.update {
                                QuabetecState.ErrorState("Video url is wrong.")
                            }
                            return@collectLatest
                        }

                        // If contentState is null, nothing is written, but the elements and state
                        // below are still updated.
                        syteVoBaseViewModel.contentState?.value = content

                        // Only editable elements are kept. With the placeholder content, these are
                        // id1, id3, id5 and id6 (4 of 6). Indices passed to updateElementList
                        // refer to this filtered list.
                        elements.value = content.elements.filter {
                            it.isEditable
                        }

                        mutableState.update {
                            QuabetecState.AnimateQuabetec(
                                content.outputVideo.height720,
                                content.outputVideo.thumb
                            )
                        }
                        // AnimateQuabetec is held for 400 ms before it is replaced by Preview.
                        delay(400)
                        mutableState.update {
                            QuabetecState.Preview
                        }
                    }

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

    override suspend fun getAlternativesImages(imageId: String): Flow<LoadState<List<String>>> {
        return flow {
            // A list stored through setImageList always takes precedence over the placeholder
            // images.
            val cachedList = imageLists[imageId]
            if (cachedList != null) {
                // If the list is already set, emit it directly
                emit(LoadState.Loaded(cachedList))
            } else {
                // Emit placeholder images after a delay
                emit(LoadState.Loading())
                // The placeholder result is not stored in imageLists, so every call without a
                // stored list waits the full 2 s again.
                delay(2000)
                emit(
                    LoadState.Loaded(
                        listOf(
                            "https://shorturl.at/5VX3f",
                            "https://shorturl.at/WNtBJ",
                            "https://shorturl.at/8vqka",
                            "https://shorturl.at/C0XlW",
                            "https://rb.gy/3jjpiq"
                        )
                    )
                )
            }
        }.flowOn(Dispatchers.IO)
    }

    override suspend fun updateAsset(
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

    override suspend fun updateElementList(index: Int, element: Element2) {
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

    private suspend fun fetchData(): Flow<Result2<Content>> {
        return flow {
            // Loading is emitted first, so collectors can show Init during the 2 s wait.
            emit(Result2.Loading())

            // Wait before emitting the placeholder content
            delay(2000)

            // for elements

            val e1 = Element2("id1",
                "https://cdn.pixabay.com/photo/2012/08/27/14/19/mountains-55067_640.png",
                "IMAGE",
                "https://cdn.example.com/thumbnails/thumb1.jpg", isEditable = true)

            val e2 = Element2("id2",
                "https://cdn.pixabay.com/photo/2012/08/27/14/19/mountains-55067_640.png",
                "IMAGE",
                "https://t4.ftcdn.net/jpg/05/82/18/57/360_F_582185728_1WLbWsHPhPA0yLcEWFlPkIR6XBN8GWLw.jpg", isEditable = false)

            val e3 = Element2("id3",
                "https://t4.ftcdn.net/jpg/05/82/18/57/360_F_582185728_1WLbWsHPhPA0yLcEWFlPkIR6XBN8GWLw.jpg",
                "IMAGE",
                "https://cdn.example.com/thumbnails/thumb1.jpg",
                isEditable = true,
                )

            val e4 = Element2("id4",
                "https://t4.ftcdn.net/jpg/05/82/18/57/360_F_582185728_1WLbWsHPhPA0yLcEWFlPkIR6XBN8GWLw.jpg",
                "IMAGE",
                "https://t4.ftcdn.net/jpg/05/82/18/57/360_F_582185728_1WLbWsHPhPA0yLcEWFlPkIR6XBN8GWLw.jpg", isEditable = false)

            val e5 = Element2(
                "id5",
                "Mai hoon naaaa....",
                "TEXT",
                "https://t4.ftcdn.net/jpg/05/82/18/57/360_F_582185728_1WLbWsHPhPA0yLcEWFlPkIR6XBN8GWLw.jpg",
                isEditable = true,
                )

            val e6 = Element2(
                "id6",
                "Mai hoon naaaa teraaaa....",
                "TEXT",
                "https://t4.ftcdn.net/jpg/05/82/18/57/360_F_582185728_1WLbWsHPhPA0yLcEWFlPkIR6XBN8GWLw.jpg",
                isEditable = true,
                )

            // This order fixes the element indices before the editable filter is applied.
            val elements = listOf(e1, e2, e3, e4, e5, e6)

            // For output video
            val outputVideo = OutputVideo(
                "https://videos.pexels.com/video-files/5512609/5512609-hd_1080_1920_25fps.mp4",
                "https://videos.pexels.com/video-files/5512609/5512609-hd_1080_1920_25fps.mp4",
                "https://videos.pexels.com/video-files/5512609/5512609-hd_1080_1920_25fps.mp4",
                "https://t4.ftcdn.net/jpg/05/82/18/57/360_F_582185728_1WLbWsHPhPA0yLcEWFlPkIR6XBN8GWLw.jpg",
            )

            // for theme inputs
            val input1 = mapOf("my story is about" to listOf("Adventure", "Mystery", "Drama"))
            val input2 = mapOf("in a" to listOf("City", "Forest", "Desert"))
            val input3 = mapOf("in a variable" to listOf("Past", "Present", "Future"))

            // Each input is a single-entry map from a prompt fragment to its selectable options.
            val inputsList = listOf(input1, input2, input3)


            val theme = Theme("So what’s your", "story about", inputsList)

            // Emit the final content object
            val content = Content(
                "12345",
                elements,
                outputVideo,
                theme
            )

            emit(Result2.Success(content))
        }
    }
}
