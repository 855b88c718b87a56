/*
 * Lets the user pick an image element from a horizontal strip, then pick one of that element's
 * alternate images from a grid, and writes the choice back through the injected repository.
 * Emissions of viewModel.elements are filtered to type "IMAGE" into heroImageList. Changing the
 * selected hero clears alternateImageList and refills it from fetchImages, and the fetched list is
 * also stored back in the repository. Choosing a grid cell copies that URL into the hero element
 * and passes it to replaceElement and updateElementAsset. HeroImageView draws both the strip tiles
 * and the grid cells.
 */
package com.dorririx.ai_creation_impl.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.selrofen.dorririx.surface.ai_creation_impl.generated.resources.SyteVoDrawableRes
import com.selrofen.dorririx.surface.ai_creation_impl.generated.resources.icAiTick
import com.dorririx.ai_creation_api.data.ElementType
import com.dorririx.composable_respository.LocalImageKMP as LocalImage
import com.dorririx.composable_respository.NetworkImageKMP as NetworkImage
import app.content.Element
import app.quabetec.QuabetecRepository
import focus.LoadState
import kotlinx.coroutines.flow.collectLatest
import org.koin.compose.koinInject

@Composable
fun ImageEditSelectionScreen() {

    // The repository is the shared state for this screen: it supplies the elements flow, the
    // imageMap of earlier picks, the alternate-image fetch, and the write-back calls.
    val viewModel = koinInject<QuabetecRepository>()

    // Only the hero index uses rememberSaveable, so it survives recreation, while the remembered
    // lists start empty and are refilled by the effects below.
    val selectedHeroImageIndex = rememberSaveable { mutableStateOf(0) }
    val heroImageList = remember { mutableStateListOf<Element>() }
    val alternateImageList = remember { mutableStateListOf<String>() }

    // This is null while the list is empty or the saved index is past its end, because getOrNull
    // is used.
    val heroImageId by rememberUpdatedState(heroImageList.getOrNull(selectedHeroImageIndex.value)?.id)
    // Keyed on the hero id, so selecting another hero creates a fresh state seeded from that id's
    // earlier pick in imageMap. A missing entry gives null, which leaves no grid cell selected.
    val selectedAlternateImageIndex = remember(heroImageId) {
        mutableStateOf(viewModel.imageMap[heroImageId]?.first)
    }
    val isAlternateImagesLoading = remember { mutableStateOf(false) }

    // The Unit key starts this collection once. Each emission replaces the whole list by clearing
    // it and then adding the new items.
    LaunchedEffect(Unit) {
        viewModel.elements.collectLatest {
            heroImageList.clear()
            heroImageList.addAll(it.filter { it.type == "IMAGE" })
        }
    }

    // Keyed on the list size as well as the index, so this effect also runs when the first
    // elements arrive (size 0 to n). A key change cancels the previous fetch.
    LaunchedEffect(selectedHeroImageIndex.value, heroImageList.size) {


        // There is nothing to fetch before elements have been emitted.
        if (heroImageList.isEmpty()) return@LaunchedEffect

        // Clearing first keeps the previous hero's alternates from showing under the new hero.
        alternateImageList.clear()

        // The saved index is used directly here, so it has to lie within the current
        // heroImageList.
        val imageId = heroImageList[selectedHeroImageIndex.value].id
        viewModel.fetchImages(imageId).collectLatest {
            when(it) {
                is LoadState.Loading -> isAlternateImagesLoading.value = true
                is LoadState.Loaded -> {
                    // Only non-null data clears the loading flag and fills the grid.
                    it.data?.let { imagesList ->
                        isAlternateImagesLoading.value = false
                        alternateImageList.addAll(imagesList)
                        // Stores the fetched URLs in the repository under this element's id.
                        viewModel.setImageList(imageId, imagesList)
                    }
                }
            }
        }
    }

    // Applies the chosen alternate image to the selected hero element
    LaunchedEffect(selectedAlternateImageIndex.value) {

        // This effect is keyed only on the alternate index, so it runs when the user picks a cell
        // or when the index is re-seeded, not when the lists change.
        if (heroImageList.isEmpty() || alternateImageList.isEmpty()) return@LaunchedEffect

        // A null index means no alternate image has been chosen yet.
        val selectedAlternateImageNewIndex = selectedAlternateImageIndex.value ?: return@LaunchedEffect
        val elementId = heroImageList[selectedHeroImageIndex.value].id
        val selectedAlternateImage =
            alternateImageList.getOrNull(selectedAlternateImageNewIndex)
                ?: return@LaunchedEffect

        // Replaces the hero at the same position with a copy whose asset is the chosen URL.
        heroImageList.getOrNull(selectedHeroImageIndex.value)?.copy(asset = selectedAlternateImage)?.let {
            viewModel.replaceElement(selectedHeroImageIndex.value, it)
        }
        // Records both the chosen index and its URL for the element, so imageMap can seed the
        // selection later.
        viewModel.updateElementAsset(elementId, ElementType.IMAGE, selectedAlternateImageNewIndex, selectedAlternateImage)
    }

    Column(
        modifier = Modifier.fillMaxSize(),
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth(),
            contentAlignment = Alignment.TopCenter
        ) {
            // Horizontal strip of hero tiles, each 72 by 104 dp with a 1 dp border.
            LazyRow(
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                contentPadding = PaddingValues(horizontal = 24.dp),
            ) {
                itemsIndexed(heroImageList) { index, it ->
                    HeroImageView(
                        modifier = Modifier
                            .width(72.dp)
                            .height(104.dp),
                        borderWidth = 1.dp,
                        heroImage = it,
                        isSelected = index == selectedHeroImageIndex.value,
                        onSelected = {
                            selectedHeroImageIndex.value = index
                        }
                    )
                }
            }
        }

        Box(
            modifier = Modifier
                .padding(top = 24.dp)
                .fillMaxWidth(),
        ) {
            // Adaptive columns fit as many 106 dp cells as the width allows. For example, a 360 dp
            // width minus 32 dp of padding leaves 328 dp, and (328 + 4) / (106 + 4) gives 3
            // columns. Scrolling is disabled while loading.
            LazyVerticalGrid(
                columns = GridCells.Adaptive(106.dp),
                verticalArrangement = Arrangement.spacedBy(4.dp),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                contentPadding = PaddingValues(start = 16.dp, end = 16.dp, bottom = 16.dp),
                userScrollEnabled = !isAlternateImagesLoading.value
            ) {
                if (isAlternateImagesLoading.value) {
                    // Shows nine placeholder cells in place of the alternates while they load.
                    items(9, itemContent = ComposableSingletonsImageEditSelectionScreenKt.loadingPlaceholder)
                } else {
                    // Each URL is wrapped in an Element so that HeroImageView can draw it.
                    itemsIndexed(alternateImageList) { index, item ->
                        HeroImageView(
                            heroImage = Element(asset = item),
                            isSelected = selectedAlternateImageIndex.value == index,
                            showSelectedIcon = true,
                            modifier = Modifier
                                .width(106.dp)
                                .height(160.dp),
                            onSelected = {
                                selectedAlternateImageIndex.value = index
                            },
                            borderWidth = 2.dp
                        )
                    }
                }
            }
        }
    }
}

/**
 * Draws an element's asset as a clickable tile. A selected tile has full alpha and a white border;
 * an unselected one has 0.3 alpha and a 10% white border. Both transitions last 120 ms.
 */
@Composable
fun HeroImageView(
    modifier: Modifier,
    borderWidth: Dp,
    heroImage: Element,
    isSelected: Boolean,
    onSelected: () -> Unit,
    showSelectedIcon: Boolean = false
) {

    // An asset whose string form is empty renders nothing at all.
    if (heroImage.asset.toString().isNotEmpty()) {
        val alphaAnimation = animateFloatAsState(
            if (isSelected) 1f else 0.3f,
            animationSpec = tween(120)
        )
        val borderColor by animateColorAsState(
            if (isSelected) Color.White else Color.White.copy(alpha = 0.1f),
            animationSpec = tween(120)
        )

        Box(
            modifier = modifier
                .then(
                    Modifier
                        .graphicsLayer { this.alpha = alphaAnimation.value }
                        .border(borderWidth, borderColor)
                )
                .clickable { onSelected() }
        ) {
            NetworkImage(
                modifier = Modifier.fillMaxSize(),
                imageUrl = heroImage.asset
            )

            // The tick shows only where the caller asks for it and the tile is selected, so hero
            // strip tiles never show it.
            AnimatedVisibility(
                showSelectedIcon && isSelected,
                modifier = Modifier.align(Alignment.TopEnd),
                enter = fadeIn(),
                exit = fadeOut()
            ) {
                LocalImage(
                    modifier = Modifier
                        .size(32.dp)
                        .padding(2.dp),
                    resource = SyteVoDrawableRes.icAiTick
                )
            }
        }
    }
}
