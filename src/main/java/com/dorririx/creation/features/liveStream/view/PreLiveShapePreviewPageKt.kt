/*
 * Shows a pre-live screen where a camera view is clipped to a shape picked from a grid of shape
 * thumbnails. PreLiveShapePreview keeps one selected index in remembered state and hands the same
 * MutableState to the top bar, the camera box and the grid. The grid writes the index on tap, the
 * camera box reads it to pick its clip outline, and the top bar reads it when go-live is pressed
 * to report that shape's id. Outlines come from SVG path strings that PathParser turns into paths,
 * scaled to the box width.
 */
package com.dorririx.creation.features.liveStream.view

import android.content.Context
import android.graphics.Matrix
import android.view.View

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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.GenericShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asComposePath
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView

import coil3.compose.rememberAsyncImagePainter

import com.dorririx.common.utils.PathParser
import com.dorririx.creation.R
import com.dorririx.creation.features.liveStream.PreLiveFragmentStates.ShapeSelectionView
import com.dorririx.creation.features.liveStream.PreLiveFragmentStates.VibeSelectionData
import com.dorririx.creation.presentation.compose.pages.schedule.ScheduleTopBar
import com.dorririx.lib_vibe_ui.composables.CreatorHeader
import com.dorririx.lib_vibe_ui.composables.HeaderGoLiveButton


@Composable
fun PreLiveShapePreview(
    state: ShapeSelectionView,
    pathParser: PathParser
) {
  // Starts at 0, so the first shape is selected by default. Remembering it keeps the choice across
  // recompositions of this screen.
  val selectedImageIndex = remember {
    mutableStateOf(0)
  }

  // Wrapping the context in State lets the AndroidView factory read the latest value through
  // context.value.
  val context = rememberUpdatedState(LocalContext.current)
  val vibeSelectionData = state.vibeSelectionData
  Column(
    modifier = Modifier
      .fillMaxSize()
      .background(Color.White)
  ) {
    PreLiveScheduleTopBar(vibeSelectionData, selectedImageIndex)
    PreLiveCameraBoxView(vibeSelectionData, selectedImageIndex, context, pathParser)

    // The camera box above has no weight, so its full-width square is measured first. As the only
    // weighted child, this column then takes all the height that is left, whatever the 0.45f
    // value.
    Column(
      modifier = Modifier
        .weight(0.45f)
        .clip(RoundedCornerShape(16.dp))
    ) {
      ShapesBottomSheet(
        shapeList = vibeSelectionData.shapeList,
        selectedImageIndex
      )
    }
  }
}

@Composable
fun PreLiveCameraBoxView(
  vibeSelectionData: VibeSelectionData,
  selectedImageIndex: MutableState<Int>,
  context: State<Context>,
  pathParser: PathParser
) {
  Box(
    modifier = Modifier
      .fillMaxWidth()
      .padding(16.dp)
      .aspectRatio(1f)
  ) {
    // The factory builds the camera view once when it is first created. Only the modifier is
    // recomputed when the selected index changes. An index past the list end, including any index
    // on an empty list, gives null from getOrNull and falls back to no clip.
    AndroidView(
      factory = {
        vibeSelectionData.camera(context.value)
      },
      modifier = vibeSelectionData.shapeList.getOrNull(selectedImageIndex.value)?.let { shape ->
        Modifier.clip(getGenericShape(shape.svg, pathParser))
      } ?: run {
        Modifier
      }
    )
  }
}

@Composable
fun PreLiveScheduleTopBar(
  vibeSelectionData: VibeSelectionData,
  selectedImageIndex: MutableState<Int>
) {
  ScheduleTopBar(
    titleContent = {
      CreatorHeader(title = vibeSelectionData.sHeader, subtitle = vibeSelectionData.sSubHeader)
    },
    liveCountAndTextLayout = {
      HeaderGoLiveButton {
        // With no shape at the selected index, pressing go-live does nothing.
        vibeSelectionData.shapeList.getOrNull(selectedImageIndex.value)?.let {
          vibeSelectionData.selectShapeButtonClick(it.id)
        }
      }
    }, navigationIconClick = {
      vibeSelectionData.topHeaderClosedClick()
    }
  )
}

@Composable
fun ShapesBottomSheet(
  shapeList: List<ShapeItem>,
  selectedImageIndex: MutableState<Int>,
) {
  Box(
    modifier = Modifier
      .background(color = Color.Black)
      .height(52.dp)
      .fillMaxWidth()
  ) {
    Text(
      text = stringResource(id = R.string.shows_vibe),
      modifier = Modifier
        .height(20.dp)
        .width(177.dp)
        .align(Alignment.Center),
      style = TextStyle(
        color = Color.White,
        fontSize = 16.sp
      )
    )
  }
  // Three fixed columns fill the rest of the weighted column below the 52dp black header.
  LazyVerticalGrid(
    columns = GridCells.Fixed(3),
    modifier = Modifier
      .background(Color.Gray)
      .fillMaxSize()
  ) {
    // Items are keyed by position. Both the cell and its inner box turn blue only when their index
    // equals the shared selection.
    items(shapeList.size) { index ->
      Column(
        modifier = Modifier
          .background(if (selectedImageIndex.value == index) Color.Blue else Color.Gray),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
      ) {
        Box(
          modifier = Modifier
            .padding(14.dp)
            .background(if (selectedImageIndex.value == index) Color.Blue else Color.Gray)
            .fillMaxSize()
            .clickable {
              // Writing the shared state recomposes this grid's highlight and the camera clip
              // together.
              selectedImageIndex.value = index
            }
        ) {
          val shape = shapeList[index]
          // Box overlays its children, so the image is pinned top-start and the title bottom-end
          // inside the same padded cell.
          Image(
            painter = rememberAsyncImagePainter(shape.imageUrl),
            modifier = Modifier
              .aspectRatio(1F)
              .align(Alignment.TopStart),
            contentDescription = "Photo"
          )
          Spacer(modifier = Modifier.height(4.dp))
          Text(
            text = shapeList[index].title,
            modifier = Modifier
              .fillMaxWidth()
              .height(16.dp)
              .align(Alignment.BottomEnd),
            textAlign = TextAlign.Center,
            style = TextStyle(
              fontSize = 10.sp,
              color = Color.White
            )
          )
        }
      }
    }
  }
}

@Composable
@Preview
private fun Preview() {
  // With an empty list nothing can be selected, so the preview shows an unclipped blank view and
  // an empty grid.
  val list = listOf<ShapeItem>()
  val pathParse = PathParser()
  PreLiveShapePreview(ShapeSelectionView(VibeSelectionData(0, "show name", "show desc", camera = { context ->
    val view = View(context)
    return@VibeSelectionData view
  }, shapeList = list)), pathParse)
}

/**
 * The outline lambda runs whenever the shape needs a path for a given size. The SVG string is
 * parsed again on each run.
 */
private fun getGenericShape(shapeSvg: String, pathParser: PathParser): GenericShape {
  return GenericShape { size, _ ->
    // Scale the path from its 336-unit reference width to the current width.
    val matrix = Matrix().apply {
      // Both axes use the width factor, so the shape keeps its proportions. For example, a
      // 672px-wide box gives a scale of 2, so a point at (168, 100) maps to (336, 200).
      postScale(size.width / 336f, size.width / 336f)
    }

    val opt = pathParser.getPath(shapeSvg)
    // The parsed path is transformed in place before it is converted and added to the outline.
    opt.transform(matrix)

    addPath(opt.asComposePath())
  }
}
