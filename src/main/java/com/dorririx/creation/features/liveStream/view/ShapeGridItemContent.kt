/*
 * Draws one grid cell for the shape at a given position in shapeList: its image, its title and a
 * background colour that marks selection. Every cell built from the same selectedImageIndex state
 * shares one selection. A tap writes the cell's index into that state, and because each cell reads
 * the state while composing, all cells recompose and recolour.
 */
package com.dorririx.creation.features.liveStream.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.rememberAsyncImagePainter

/**
 * Grid cell showing one shape with its name; tapping the cell selects it.
 */
internal class ShapeGridItemContent(
    private val selectedImageIndex: MutableState<Int>,
    private val shapeList: List<ShapeItem>
) {
    @Composable
    operator fun invoke(
        itemScope: LazyGridItemScope,
        index: Int
    ) {
        // Reading the value here subscribes the cell to selection changes. For example, with index
        // 2 selected, cell 2 is blue and the rest are gray; tapping cell 0 turns it blue and cell
        // 2 gray.
        val borderColor = if (selectedImageIndex.value == index) {
            Color.Blue
        } else {
            Color.Gray
        }
        Column(
            modifier = Modifier.background(borderColor),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Padding comes before clickable, so only the area inside the 14dp margin reacts to
            // taps.
            Box(
                modifier = Modifier
                    .padding(14.dp)
                    .background(borderColor)
                    .fillMaxSize()
                    .clickable { selectedImageIndex.value = index },
                contentAlignment = Alignment.TopStart
            ) {
                // index must lie within shapeList or this read throws; the image at imageUrl loads
                // asynchronously and keeps a square shape.
                Image(
                    painter = rememberAsyncImagePainter(shapeList[index].imageUrl),
                    contentDescription = "Photo",
                    modifier = Modifier.aspectRatio(1.0f).align(Alignment.TopStart)
                )
                Spacer(modifier = Modifier.height(4.dp))
                // Box stacks its children, so the 16dp title is drawn over the bottom edge of the
                // image rather than below it.
                Text(
                    text = shapeList[index].title,
                    modifier = Modifier.fillMaxWidth().height(16.dp).align(Alignment.BottomEnd),
                    textAlign = TextAlign.Center,
                    style = TextStyle(color = Color.White, fontSize = 10.sp)
                )
            }
        }
    }
}
