/*
 * Draws a black scorecard panel in Compose with a title, a small pill-shaped switch surface and
 * one or two player score pills. ScoreCardComposable reads a ScoreCardWidgetsDataFlow from a
 * composition local and collects its flow into a State. It passes that same State to each
 * PlayerComposable, which picks the player 1 or player 2 name and score from it. The second player
 * and the divider between the two players appear only when the collected data reports exactly two
 * players. The preview supplies its own flow through CompositionLocalProvider in place of the
 * local's built-in default.
 */
package com.dorririx.lib_vibe_ui.composables

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Divider
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.draw.clip
import kotlinx.coroutines.flow.MutableStateFlow
import com.dorririx.lib_vibe_ui.R

/**
 * This default is used whenever no CompositionLocalProvider supplies a value, so
 * ScoreCardComposable still renders with this fixed data and needs no setup.
 */
private val localScoreCardWidgetsData = compositionLocalOf { ScoreCardWidgetsDataFlow(MutableStateFlow(ScoreCardWidgetsData(2,"George", "Peter",15,20))) }

@Composable
fun CustomSwitchButton(modifier: Modifier) {
    Surface(
        modifier = modifier
            .width(40.dp)  // Width of the switch
            .height(22.dp) // Height of the switch
            .clip(RoundedCornerShape(22.dp)) // Rounded corners
    ) {

    }
}

@Composable
fun DrawLine(modifier: Modifier) {
    Divider(
        modifier = modifier
            .height(78.dp) // Set the height of the line
            .width(2.dp), // Set the width (thickness of the line)
        color = Color(0x1AFFFFFF) // Set the color of the line
    )
}

@Composable
fun PlayerComposable(modifier: Modifier, scoreCardWidgetsData: State<ScoreCardWidgetsData?>, playerType: PlayerType) {
    Column(modifier = modifier) {

        // Only PLAYER2 gets the blue pill; every other player type gets the opaque purple colour.
        val playerTextViewBackground = if(playerType == PlayerType.PLAYER2){
            Color.Blue
        } else {
            Color(0xFFC21EEB)
        }

        Text(
            text = if (playerType == PlayerType.PLAYER1) "${scoreCardWidgetsData.value?.player1Name}" else "${scoreCardWidgetsData.value?.player2Name}",
            modifier = Modifier
                .width(62.dp)
                .height(22.dp)
                .padding(top = 0.dp, bottom = 4.dp)
                .background(playerTextViewBackground, RoundedCornerShape(100.dp)),
            color = Color.White,
            fontSize = 12.sp,
            fontStyle = FontStyle.Italic,
            fontWeight = FontWeight(700),
            textAlign = TextAlign.Center
        )

        Spacer(Modifier.height(8.dp))

        Surface(
            modifier = Modifier
                .clip(RoundedCornerShape(100.dp))
                .border(BorderStroke(1.dp, Color(0x1AFFFFFF)))
        ) {

            Row(
                modifier = Modifier
                    .height(48.dp)
                    .background(Color.DarkGray, RoundedCornerShape(100.dp))
                    .padding(4.dp)
            ) {
                Box(
                    modifier = Modifier
                        .size(40.dp, 40.dp)
                        .background(
                            Color(0x33FFFFFF),
                            shape = RoundedCornerShape(100.dp)
                        )
                        .clickable { },
                    contentAlignment = Alignment.Center
                ) {
                    Image(
                        painter = painterResource(id = R.drawable.decrement_score),
                        contentDescription = "Score Decrement"
                    )
                }

                Spacer(modifier = Modifier.width(16.dp))

                Text(
                    text = if (playerType == PlayerType.PLAYER1) "${scoreCardWidgetsData.value?.player1Score}" else "${scoreCardWidgetsData.value?.player2Score}",
                    modifier = Modifier.align(Alignment.CenterVertically),
                    color = Color.White,
                    fontSize = 24.sp,
                    fontWeight = FontWeight(400)
                )

                Spacer(modifier = Modifier.width(16.dp))

                Box(
                    modifier = Modifier
                        .size(40.dp, 40.dp)
                        .background(
                            Color(0x33FFFFFF),
                            shape = RoundedCornerShape(100.dp)
                        )
                        .clickable { },
                    contentAlignment = Alignment.Center
                ) {
                    Image(
                        painter = painterResource(id = R.drawable.increment_score),
                        contentDescription = "Score Increment"
                    )
                }
            }
        }
    }
}

@Composable
fun ScoreCardComposable() {

    val scoreCardWidgetsData = localScoreCardWidgetsData.current
    // collectAsState stays subscribed while this composable is in composition, so each value
    // emitted by the flow recomposes the card.
    val scoreCardDataState = scoreCardWidgetsData.scoreCardWidgetsDataFlow.collectAsState()

    Column(
        modifier = Modifier
            .background(Color.Black)
            .fillMaxWidth()
    ) {
        // The title sits at the top start of this Box, and the switch is pinned to the top end in
        // the same 34 dp strip.
        Box(
            Modifier
                .fillMaxWidth()
                .height(34.dp)
        ) {
            Text(
                text = "Scorecard",
                color = Color.White,
                fontSize = 16.sp,
                fontWeight = FontWeight(600),
            )

            CustomSwitchButton(Modifier.align(Alignment.TopEnd))
        }

        // The Box stacks its children, so each child's own align places player 1 at the start
        // edge, the line in the centre and player 2 at the end edge.
        Box(Modifier.fillMaxWidth().padding(top = 8.dp, bottom = 8.dp)) {

            PlayerComposable(Modifier.align(Alignment.CenterStart), scoreCardDataState, PlayerType.PLAYER1)

            // Null data or any count other than 2 shows only player 1. A count of 1 hides the
            // divider and the second pill.
            if(scoreCardDataState.value?.numberOfPlayers == 2){
                DrawLine(Modifier.align(Alignment.Center))
                PlayerComposable(Modifier.align(Alignment.CenterEnd), scoreCardDataState, PlayerType.PLAYER2)
            }
        }
    }
}

@Preview
@Composable
fun ScoreCardComposablePreview() {
    // This flow is built separately from the local's default and starts with a first argument of 1
    // instead of 2.
    val scoreCardWidgetsDataFlow = ScoreCardWidgetsDataFlow(MutableStateFlow(ScoreCardWidgetsData(1,"Player 1", "Player 2",15,20)))
    // Providing this flow overrides the composition local's default for ScoreCardComposable and
    // anything it calls.
    CompositionLocalProvider(localScoreCardWidgetsData provides scoreCardWidgetsDataFlow) {
        ScoreCardComposable()
    }
}
