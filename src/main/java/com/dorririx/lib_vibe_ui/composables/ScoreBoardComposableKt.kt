/*
 * Renders a collapsible scoreboard panel that shows one or two editable player slots and an
 * add-player button, all working on one shared players list held in a MutableState.
 * ScoreBoardComposable writes a ScoreBoardData into the StateFlow supplied by
 * localScoreBoardDataFlow on each recomposition. It then reads that flow back through
 * collectAsState to choose the header badge and how many slots to draw. A remembered player count
 * is passed down as well: AddPlayerButton raises it and PlayerComposable's Delete lowers it, each
 * alongside a matching change to the names list.
 */
package com.dorririx.lib_vibe_ui.composables

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.flow.MutableStateFlow
import com.dorririx.lib_vibe_ui.R

/**
 * Takes its data flow from the nearest localScoreBoardDataFlow provider, or from the default flow
 * declared at the bottom of this file.
 */
@Composable
fun ScoreBoardComposable(players: MutableState<MutableList<String>>) {
    val scoreBoardDataFlow = localScoreBoardDataFlow.current
    val state = scoreBoardDataFlow.scoreBoardDataFlow.collectAsState()
    // The count is seeded once from the list's starting size and is not re-derived when the list
    // changes later; only the add and delete clicks move it. For example, a list holding one name
    // gives a count of 1 and a "Single" badge.
    val noPlayer = remember {
        mutableStateOf(players.value.size)
    }
    // True means collapsed: the down arrow is shown and everything below the header row is
    // skipped, so the panel starts collapsed.
    var boardState by remember {
        mutableStateOf(true)
    }

    // Overwrites the flow's value on every recomposition from the current count and list. A
    // missing name falls back to "Player 1" or "Player 2", so the names read below are never null
    // once this runs.
    scoreBoardDataFlow.scoreBoardDataFlow.value = ScoreBoardData(
        numberOfPlayers = noPlayer.value,
        player1Name = players.value.getOrNull(0) ?: "Player 1",
        player2Name = players.value.getOrNull(1) ?: "Player 2",
    )

    Column(modifier = Modifier
        .fillMaxWidth()
        .background(color = Color(0xFF1C1C1C))) {
        Row(
            Modifier
                .fillMaxWidth()
                .height(56.dp)
                .padding(16.dp)) {
            Text(text = "Scoreboard", modifier = Modifier.align(Alignment.CenterVertically), fontWeight = FontWeight(600),
                fontSize = 14.sp,
                color = Color.White)
            // The badge appears only for a positive count: 1 gives "Single" and any larger count
            // gives "Double".
            if (state.value.numberOfPlayers > 0) {
                Spacer(modifier = Modifier.width(8.dp))
                Text(text = if (state.value.numberOfPlayers == 1) "Single" else "Double",
                    modifier = Modifier
                        .height(16.dp)
                        .width(47.dp)
                        .background(Color(0x33FFFFFF), RoundedCornerShape(100.dp))
                        .padding(start = 4.dp, end = 4.dp)
                        .align(Alignment.CenterVertically)
                        .wrapContentWidth(),
                    fontSize = 12.sp, fontWeight = FontWeight(400), color = Color.White)
            }
            // The arrow is the row's only weighted child, so it takes all the width left after the
            // title and badge. CenterEnd alignment then pins the icon to the right edge.
            Image(
                painterResource(if (!boardState) R.drawable.arrow_up else R.drawable.arrow_down),
                contentDescription = "Score Decrement",
                modifier = Modifier
                    .align(Alignment.CenterVertically)
                    .weight(0.01f)
                    .clickable {
                        boardState = !boardState
                    },
                alignment = Alignment.CenterEnd
            )
        }

        // Each slot is half the screen width after a 14dp gap. For example, 360dp gives (360 - 14)
        // / 2 = 173dp per slot, and 173 + 14 + 173 = 360.
        val boxSize = (LocalConfiguration.current.screenWidthDp - 14) / 2

        // Column is inline, so this return leaves ScoreBoardComposable itself. A collapsed board
        // therefore shows only the header row, with no slots and no add button.
        if (boardState) {
            return
        }

        // Slots are drawn only for counts of exactly 1 or 2; any other count draws none.
        if (state.value.numberOfPlayers == 1) {
            Box(modifier = Modifier.fillMaxWidth()) {
                PlayerComposable(
                    Modifier
                        .width(boxSize.dp)
                        .align(Alignment.CenterStart),
                    Color(0x80311FF6),
                    Color(0xFF311FF6),
                    state.value.player1Name,
                    noPlayer,
                    0,
                    players
                )
            }
        } else if (state.value.numberOfPlayers == 2) {
            // Inside the Box, each slot is positioned by its own alignment, left at CenterStart
            // and right at CenterEnd. The space between them comes from the two fixed slot widths.
            Box(modifier = Modifier.fillMaxWidth()) {
                PlayerComposable(
                    Modifier
                        .width(boxSize.dp)
                        .align(Alignment.CenterStart),
                    Color(0x80311FF6),
                    Color(0xFF311FF6),
                    state.value.player1Name,
                    noPlayer,
                    0,
                    players
                )
                Spacer(modifier = Modifier.width(14.dp))
                PlayerComposable(
                    Modifier
                        .width(boxSize.dp)
                        .align(Alignment.CenterEnd),
                    Color(0x80B51DDB),
                    Color(0xFFB51DDB),
                    state.value.player2Name,
                    noPlayer,
                    1,
                    players
                )
            }
        }

        // The add button is offered only while the count is below two and the board is expanded.
        if (state.value.numberOfPlayers < 2) {
            Spacer(modifier = Modifier.height(12.dp))
            AddPlayerButton(noPlayer, players)
        }
    }
}

/**
 * Clicking raises the shared count, which is the state change ScoreBoardComposable observes. It
 * also appends a default name if the list is still short.
 */
@Composable
fun AddPlayerButton(count: MutableState<Int>, players: MutableState<MutableList<String>>) {
    Surface(
        modifier = Modifier
            .height(30.dp)
            .width(99.dp),
        shape = RoundedCornerShape(100.dp),
        border = BorderStroke(1.dp, Color.White)
    ) {
        Row(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black)
                .clickable {
                    count.value = count.value + 1
                    // The default name follows the list size: an empty list gets "Player 1" and a
                    // one-entry list gets "Player 2". With two or more entries nothing is
                    // appended, though the count still rises.
                    if (players.value.size == 0) {
                        players.value.add("Player 1")
                    } else if (players.value.size == 1) {
                        players.value.add("Player 2")
                    }
                },
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(painterResource(R.drawable.ic_round_plus), contentDescription = "Back")
            Text(text = "Add Player", modifier = Modifier, color = Color.White, fontSize = 12.sp, fontWeight = FontWeight(600))
        }
    }
}

/**
 * Edits stay in local text state while typing. The shared list is written only when the keyboard's
 * Done action fires.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun PlayerComposable(
    modifier: Modifier,
    backgroundColor: Color,
    borderColor: Color,
    playerName: String?,
    count: MutableState<Int>,
    index: Int,
    players: MutableState<MutableList<String>>
) {
    val keyboardController = LocalSoftwareKeyboardController.current
    Column(modifier = modifier) {
        Surface(
            modifier = Modifier
                .height(40.dp)
                .fillMaxWidth(),
            shape = RoundedCornerShape(6.dp),
            color = backgroundColor,
            border = BorderStroke(1.dp, borderColor)
        ) {
            // The remember call has no key, so a later change to playerName does not reset the
            // field. A null playerName would show as the text "null", because toString is called
            // on it.
            var value by remember {
                mutableStateOf(playerName.toString())
            }
            BasicTextField(
                value = value,
                onValueChange = { value = it },
                modifier = Modifier.fillMaxSize(),
                textStyle = LocalTextStyle.current.copy(
                    color = Color.White,
                    fontSize = 12.sp,
                    fontWeight = FontWeight(400),
                    textAlign = TextAlign.Justify
                ),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Text, imeAction = ImeAction.Done),
                keyboardActions = KeyboardActions(onDone = {
                    keyboardController?.hide()
                    // The entry for this index may not exist yet
                    if (players.value.size == index) {
                        // When the list is exactly index long, a placeholder is appended so the
                        // assignment below stays in range. For example, an empty list with index 0
                        // becomes [""] and then [value].
                        players.value.add("")
                    }
                    players.value[index] = value
                }),
                singleLine = true,
                cursorBrush = SolidColor(Color.White),
                decorationBox = { innerTextField ->
                    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        innerTextField()
                    }
                }
            )
        }
        Spacer(modifier = Modifier.height(8.dp))
        Box(
            modifier = Modifier
                .height(31.dp)
                .width(41.dp)
                .padding(top = 8.dp, bottom = 8.dp)
                .align(Alignment.Start)
                .clickable {
                    // Decrementing the count triggers recomposition, and removeAt shifts later
                    // names down. Deleting index 0 of ["A", "B"] leaves ["B"], which the single
                    // remaining slot then shows.
                    count.value = count.value - 1
                    players.value.removeAt(index)
                }
        ) {
            Text(
                text = "Delete",
                modifier = Modifier.align(Alignment.Center),
                color = Color(0xFFEC4141),
                fontWeight = FontWeight(600)
            )
        }
    }
}

/**
 * Supplies a zero-player flow through the composition local; the provided content block is empty.
 */
@Preview
@Composable
fun ScoreCardBottomState3Preview() {
    val scoreBoardFlow = ScoreBoardDataFlow(scoreBoardDataFlow = MutableStateFlow(
        ScoreBoardData(
        numberOfPlayers = 0,
        player1Name = "Player 1",
        player2Name = "Player 2"
    )
    ))

    CompositionLocalProvider(localScoreBoardDataFlow provides scoreBoardFlow) {
    }
}

/**
 * This default is used whenever no provider is present. It starts with zero players and null
 * names, which ScoreBoardComposable replaces on its first write.
 */
private val localScoreBoardDataFlow = compositionLocalOf {
    ScoreBoardDataFlow(scoreBoardDataFlow = MutableStateFlow(
        ScoreBoardData(
            numberOfPlayers = 0,
            player1Name = null,
            player2Name = null
        )
    ))
}
