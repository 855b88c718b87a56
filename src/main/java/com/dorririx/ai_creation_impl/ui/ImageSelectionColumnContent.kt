/*
 * Fills a lazy list with one item per EditImageElements entry. Each item may show a numbered
 * caption, then a horizontal strip of SelectableImage thumbnails built from the element's url
 * followed by its repo list. Each item keeps a saved list of selected positions, so a choice in a
 * row survives recreation. Tapping a thumbnail writes its position into that list, and the
 * recomposition moves the highlight and tick.
 */
package com.dorririx.ai_creation_impl.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.listSaver
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.toMutableStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.content.EditImageElements
import theme.AiCreationTheme as AppTheme
import com.dorririx.ai_creation_api.models.ImageType

internal class ImageSelectionColumnContent(private val list: List<EditImageElements>) :
    Function1<LazyListScope, Unit> {
    override fun invoke(lazyColumn: LazyListScope) {
        // The saved list is created inside each item and has one entry per list element, all
        // starting at 0, which selects the first image (element.url); only the rowIndex entry is
        // read or written. listSaver turns it into a plain list for saving and back into a state
        // list on restore.
        lazyColumn.itemsIndexed(items = list) { rowIndex: Int, element: EditImageElements ->

            // selected image index of every row
            val selectedIndices = rememberSaveable(
                saver = listSaver<SnapshotStateList<Int>, Int>(
                    save = { it.toList() },
                    restore = { it.toMutableStateList() }
                )
            ) { mutableStateListOf(*(Array(list.size) { 0 })) }

            // The caption row is drawn only when preRenderSelectionText is non-null; its badge
            // shows the one-based row number, so the first row shows 1.
            element.preRenderSelectionText?.let {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Box(
                        modifier = Modifier
                            .size(16.dp)
                            .background(
                                color = Color.White
                                    .copy(alpha = 0.1f),
                                shape = CircleShape
                            ),
                        contentAlignment = Alignment.Center,
                    ) {
                        Text(
                            text = (rowIndex + 1).toString(),
                            style = AppTheme.typography.labelSmall.copy(
                                color = Color.White,
                                fontWeight = FontWeight.Medium
                            )
                        )
                        Spacer(modifier = Modifier.width(4.dp))
                    }
                    Text(
                        text = it,
                        modifier = Modifier.padding(
                            horizontal = 8.dp,
                            vertical = 12.dp
                        ),
                        style = AppTheme.typography.labelSmall.copy(
                            color = Color.White,
                            fontWeight = FontWeight.Medium
                        ),
                    )
                }
            }
            // Recomputed only when url or repo changes. The url always comes first, so with url
            // "a" and repo ["b","c"] the strip is ["a","b","c"], and a null repo leaves just
            // ["a"].
            val repo = remember(
                key1 = element.url,
                key2 = element.repo
            ) {
                (listOf(element.url) + (element.repo ?: listOf()))
            }
            if (repo.isNotEmpty()) {
                // Small-image rows get a faint white backdrop and 4 dp of vertical padding; every
                // other type stays transparent with no padding.
                LazyRow(
                    modifier = Modifier.background(
                        when (element.imageType) {
                            ImageType.SMALL_IMAGE -> Color.White
                                .copy(alpha = 0.09f)

                            else -> Color.Transparent
                        }
                    ).padding(vertical = if (element.imageType == ImageType.SMALL_IMAGE) 4.dp else 0.dp),
                    contentPadding = PaddingValues(horizontal = 8.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // getOrNull guards the lookup, so an index outside the strip draws nothing
                    // rather than throwing.
                    items(repo.size) { index ->
                        repo.getOrNull(index)?.let {
                            // In the strip ["a","b","c"], tapping "c" stores 2 for this row, so
                            // "c" turns fully opaque with the tick and the image that was selected
                            // returns to half opacity.
                            SelectableImage(
                                imageUrl = it,
                                isSelected = (index == selectedIndices[rowIndex]),
                                imageType = element.imageType
                            ) {
                                selectedIndices[rowIndex] = index
                            }
                        }
                    }

                }
            }
        }
    }
}
