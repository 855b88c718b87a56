/*
 * Renders one pre-live widget editor item in a lazy list: context card, timer and scoreboard
 * editors seeded from the optional CreatorWidgets, then a Save Details button and bottom padding.
 * Each editor writes into its own remembered state holder. Pressing the button copies those
 * holders into three post models and sets a loading flag. That flag swaps the label for a spinner
 * and brings SaveAndUpdateWidgetsData into composition with the request list, the save listener
 * and the caller-owned sheet-open state.
 */
package com.dorririx.creation.features.liveStream.view

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.state2.Result2
import bff.schedule.BuzzActionResult
import com.selrofen.dorririx.bff_models.widgets.ContextWidgetSuggestionResponse
import com.selrofen.dorririx.bff_models.widgets.ContextWidgetPost
import com.selrofen.dorririx.bff_models.widgets.ScoreCardWidgetPostDataModel
import com.selrofen.dorririx.bff_models.widgets.TimerWidgetPostDataModel
import com.selrofen.dorririx.bff_models.widgets.WidgetPostData
import com.dorririx.creation.features.liveStream.CreatorWidgets
import com.dorririx.lib_vibe_ui.composables.ContextCardEnhancementComposable
import com.dorririx.lib_vibe_ui.composables.ScoreBoardComposable
import com.dorririx.lib_vibe_ui.composables.TimerCreatorWidgetsComposable

import kotlinx.coroutines.flow.Flow


import androidx.compose.foundation.shape.RoundedCornerShape

/**
 * Holds the callbacks and initial widget values for the item; isSheetOpen is owned by the caller
 * and is only passed through to the save step.
 */
internal class PreLiveWidgetItemContent(
	private val enhancementListener: suspend (String) -> Flow<Result2<ContextWidgetSuggestionResponse>>,
	private val creatorWidgets: CreatorWidgets?,
	private val saveDetailsClickListener: suspend (List<WidgetPostData>) -> Result2<BuzzActionResult>,
	private val isSheetOpen: MutableState<Boolean>,
) {
	@Composable
	operator fun LazyItemScope.invoke(index: Int) {
		// These holders are remembered without keys, so they are seeded from creatorWidgets once
		// and then keep the user's edits across recompositions.
		val contextCardInputs = remember {
			mutableStateOf<List<String>>(creatorWidgets?.contextCard?.context?.toMutableList() ?: arrayListOf())
		}
		val timerInput = remember {
			// Starts at -1 when creatorWidgets, its timer or the timer value is null.
			mutableStateOf(creatorWidgets?.timer?.timerValue ?: -1)
		}
		val scoreCardInput = remember {
			mutableStateOf(creatorWidgets?.scoreCard?.players?.toMutableList() ?: arrayListOf())
		}
		val isLoading =
			remember { mutableStateOf(false) }
		// A plain remembered list, not state: mutating it triggers no recomposition, which comes
		// from the isLoading change made in the same click.
		val selectedUserList =
			remember { arrayListOf<WidgetPostData>() }
		ContextCardEnhancementComposable(contextCardInputs, enhancementListener)
		TimerCreatorWidgetsComposable(timerInput)
		ScoreBoardComposable(scoreCardInput)
		val ctaSectionHeight = 80
		Box(
			modifier = Modifier
				.height(ctaSectionHeight.dp)
				.background(Color(0xFF1C1C1C))
				.fillMaxWidth(),
			contentAlignment = Alignment.Center
		) {
			val saveDetailsButtonWidth = 138
			val saveDetailsButtonHeight = 48
			Box(
				modifier = Modifier
					.width(saveDetailsButtonWidth.dp)
					.height(saveDetailsButtonHeight.dp)
					.background(
						Color.Red,
						RoundedCornerShape(100.dp)
					)
					.clickable(
						onClick = {
							isLoading.value = true
							if (scoreCardInput.value.isEmpty()) {
								// An emptied scoreboard is reset to the initial players, or to an
								// empty list if there were none, before the post is built. The
								// list is then cleared so repeated clicks don't append duplicates,
								// and refilled in the order context, timer, score card.
								scoreCardInput.value =
									creatorWidgets?.scoreCard?.players?.toMutableList() ?: arrayListOf()
							}
							selectedUserList.clear()
							selectedUserList.add(ContextWidgetPost.ContextWidgetPostBuilder(contextCardInputs.value).build())
							selectedUserList.add(TimerWidgetPostDataModel.TimerWidgetPostDataModelBuilder(timerInput.value).build())
							selectedUserList.add(ScoreCardWidgetPostDataModel.ScoreCardWidgetPostDataModelBuilder(scoreCardInput.value).build())
						}
					),
				contentAlignment = Alignment.Center
			) {
				if (isLoading.value.not()) {
					Text(
						text = "Save Details",
						color = Color.White,
						fontSize = 14.sp,
						fontWeight = FontWeight(700),
						textAlign = TextAlign.Center,
					)
				} else {
					CircularProgressIndicator(
						modifier = Modifier.align(Alignment.Center),
						color = Color.White,
						strokeWidth = 4.dp,
					)
					// Composed only while isLoading is true, after the click has already filled
					// requestList, and it gets the same isLoading holder the button set.
					SaveAndUpdateWidgetsData(
						saveDetailsClickListener = saveDetailsClickListener,
						requestList = selectedUserList,
						isLoading = isLoading,
						isSheetOpen = isSheetOpen,
					)
				}
			}
		}
		// Leaves 150dp of empty space below the save strip at the end of the item.
		Spacer(
			modifier = Modifier
				.height(150.dp)
		)
	}
}
