/*
 * Draws an overlay of creator widgets (a countdown timer, a context card and a score card) laid
 * out as tiles inside a parent Box. CreateWidgetsView collects repository events, turns each into
 * a ContextData held in Compose state, and hands that state plus an analytics wrapper down through
 * composition locals. CreatorWidgets reads those locals, measures its own width and sizes every
 * widget in tiles of one sixth of that width. Showing or hiding the context card logs a start or
 * end impression keyed by the event timestamp. Timer, ContextCard and ScoreCard draw only from the
 * data and tile size they are given.
 */
package com.dorririx.lib_vibe_ui.customViews

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorririx.lib_vibe_common_api.data.ContextData
import com.dorririx.lib_vibe_common_api.data.ScoreCardData
import com.dorririx.lib_vibe_common_api.data.TimerData
import com.dorririx.lib_vibe_ui.composables.CreatorWidgetsDataFlows
import com.dorririx.lib_vibe_ui.kmp.analytics.TrackImpressionEvent
import com.dorririx.lib_vibe_ui.kmp.analytics.VibeAnalytics
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import vibe.StickyNoteRepository

/**
 * Default used when no provider sits above CreatorWidgets: all three states are null, so it
 * renders no widgets.
 */
private var localCreationWidgetsData = compositionLocalOf { CreatorWidgetsDataFlows(mutableStateOf(null), mutableStateOf(null),mutableStateOf(null)) }
/**
 * Default wrapper holds a null logger, so stickyId is null and the impression callbacks' safe
 * calls do nothing; the preview relies on this.
 */
private var localCreatorWidgetAnalytics = compositionLocalOf { CreatorWidgetAnalytics(null) }

@Composable
fun CircularProgressBar(timerData: TimerData) {
    // Fraction of time remaining, e.g. 30 left of 60 gives 0.5 for the ring's fill.
    val progress = timerData.timeLeft.toFloat()/timerData.totalTime.toFloat()
    val progressColor: Color
    // Below a sixth of the total the ring turns black, e.g. 9 of 60 (0.15) is black and 20 of 60
    // is green.
    if(progress < 2/12.0)
        progressColor = Color.Black
    else
        progressColor = Color.Green
    // The ring is a fixed 80dp whatever size the enclosing Timer box is given.
    CircularProgressIndicator(
        progress = progress,
        modifier = Modifier.size(80.dp),
        color = progressColor,
        strokeWidth = 4.dp,
    )
}

@Composable
fun ContextCard(modifier: Modifier = Modifier, contextData: ContextData, tileSizeDp : Int) {
    // One tile high and `tiles` tiles wide, e.g. a 60dp tile and 4 tiles give a 240dp by 60dp
    // card.
    val contextCardWidth = tileSizeDp * contextData.tiles
    val contextCardHeight = tileSizeDp

    // Longer text gets a smaller font: 30 characters use 15sp, 45 use 13sp and 61 or more use
    // 12sp.
    val fontSize = when {
        contextData.text.length <= 30 -> 15.sp
        contextData.text.length <= 60 -> 13.sp
        else -> 12.sp
    }
    // The Surface supplies the pill shape and the semi-transparent white border; the inner Box
    // paints the black fill and pads the text.
    Surface(
        modifier = modifier.height(tileSizeDp.dp).width(contextCardWidth.dp),
        shape = RoundedCornerShape(100.dp),
        border = BorderStroke(2.dp, Color(0x80FFFFFF)),
    )
    {
        Box(
            modifier = Modifier
                .width(contextCardWidth.dp)
                .height(contextCardHeight.dp)
                .background(Color.Black)
                .padding(start = 8.dp, top = 2.dp, end = 8.dp, bottom = 2.dp),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = contextData.text.toString(),
                color = Color.White,
                fontSize = fontSize,
                fontWeight = FontWeight(700),
                textAlign = TextAlign.Center,
            )
        }
    }
}

/**
 * Must be called inside a BoxScope because it aligns CreatorWidgets to the top-start corner of
 * that parent Box.
 */
@Composable
fun BoxScope.CreateWidgetsView(vibeInteractionsViewModel: StickyNoteRepository?,
    vibeAnalyticsLogger: VibeAnalytics)
{
    // This state is written by the event collector below and read by CreatorWidgets, so each new
    // event recomposes the card.
    val contextCardFlow: MutableState<ContextData?> = remember { mutableStateOf<ContextData?>(null) }

    // Remembered so the same holder, and the same states, survive recomposition; this function
    // never assigns the timer and score-card states, which start as null.
    val creatorWidgetsData = remember { CreatorWidgetsDataFlows(mutableStateOf(null), contextCardFlow, mutableStateOf(null)) }
    val scope = rememberCoroutineScope()
    // Keyed on Unit, so the collection starts once when this composable enters the composition and
    // runs in a scope that is cancelled when it leaves.
    LaunchedEffect(Unit) {
        scope.launch {
            // With a null repository nothing is collected and the context card stays null;
            // collectLatest drops an unfinished handler when a newer event arrives.
            vibeInteractionsViewModel?.eventsFlow?.collectLatest { it ->
                val data = it?.data
                val attr = data?.text
                // A missing state is treated as 0.
                val state = data?.state ?: 0
                // State 0 produces a hidden, zero-tile card, which triggers the end impression;
                // any other state shows a four-tile card. Missing text becomes an empty string.
                if (state == 0) {
                    contextCardFlow.value = ContextData(attr ?: "", 0, false, timeStamp = it?.timeStamp)
                } else
                    contextCardFlow.value = ContextData(attr ?: "", 4, true, timeStamp = it?.timeStamp)
            }
        }
    }
    CompositionLocalProvider(localCreationWidgetsData provides creatorWidgetsData, localCreatorWidgetAnalytics provides CreatorWidgetAnalytics(vibeAnalyticsLogger)) {
        // Placed at the top-start of the parent with 16dp of horizontal padding.
        CreatorWidgets(Modifier.align(Alignment.TopStart).padding(horizontal = 16.dp))
    }
}

@Composable
fun CreatorWidgets(modifier: Modifier = Modifier) {
    // Screen width in dp seeds the measured width, so the first frame is laid out before the real
    // width is known.
    val screenWidthDp = LocalConfiguration.current.screenWidthDp
    val density = LocalDensity.current
    // Destructured into the current value and its setter; the setter below replaces the screen
    // width once layout has run.
    val (measuredWidth, setParentWidth) = remember { mutableStateOf(screenWidthDp) }
    Box(modifier = modifier.fillMaxWidth().wrapContentHeight().onGloballyPositioned { coordinates ->
                    val widthDp = coordinates.size.width / density.density
                    setParentWidth(widthDp.toInt())
                }
            ) {
        val creatorWidgetsData = localCreationWidgetsData.current
        // Session id of the provided logger, or null when no logger is present.
        val stickyId = localCreatorWidgetAnalytics.current.vibeAnalyticsLogger?.vibeSessionId
        // Reading .value here subscribes this Box content to changes in each of the three states.
        val timerFlow: TimerData? = creatorWidgetsData.timerData.value
        val contextCardData = creatorWidgetsData.contextData.value
        val scoreCardData = creatorWidgetsData.scoreCardData.value

        // Each widget tile is a sixth of the measured width.
        if (timerFlow != null) {
            // The timer takes the first tile slot on the left, one tile square.
            Timer(Modifier.align(Alignment.CenterStart), timerFlow, measuredWidth/6)
        }
        if (contextCardData != null) {
            if (contextCardData.visible) {
                // Keying on the timestamp gives each event its own TrackImpressionEvent instance,
                // instead of reusing the one created for the previous event.
                key(contextCardData.timeStamp) {
                    TrackImpressionEvent("creator_widget",
                        "context_card",
                        stickyId,
                        "vibes") {
                        // Logs the start impression for this card, passing the tracker's receiver
                        // to the logger.
                        localCreatorWidgetAnalytics.current.vibeAnalyticsLogger?.logCardStartImpression(this, contextCardData)
                    }
                }
                // Padded by one tile so it begins after the timer slot, e.g. at 360dp width it
                // starts at 60dp and, with 4 tiles, ends at 300dp.
                ContextCard(Modifier.align(Alignment.CenterStart).padding(start = (measuredWidth/6).dp), contextData = contextCardData, measuredWidth/6 )
            }
            else
                key(contextCardData.timeStamp) {
                    // A hidden card draws nothing but still logs an end impression under its own
                    // timestamp key.
                    TrackImpressionEvent("creator_widget", "context_card", stickyId, "vibes") {
                        localCreatorWidgetAnalytics.current.vibeAnalyticsLogger?.logCardEndImpression(this, contextCardData)
                    }
                }
        }
        if (scoreCardData != null) {
            // Right-aligned, tiles times the tile size wide.
            ScoreCard(Modifier.align(Alignment.CenterEnd), scoreCardData, measuredWidth/6)

        }
    }
}

@Preview(showBackground = true)
@Composable
private fun PreviewCreatorWidgets() {
    // Preview shows only a visible four-tile context card, with no analytics provider, so the
    // default null logger is used.
    val contextFlow = remember {
        mutableStateOf<ContextData?>(
            ContextData("Which thing you are hiding ?", tiles = 4, visible = true,)
        )
    }
    val timerFlow = remember {
        mutableStateOf<TimerData?>(null)
    }
    val scoreCardFlow = remember {
        mutableStateOf<ScoreCardData?>(null)
    }


    // The holder is rebuilt each recomposition, but the states inside it are remembered.
    val cwState = CreatorWidgetsDataFlows(timerFlow, contextFlow, scoreCardFlow)

    CompositionLocalProvider(localCreationWidgetsData provides cwState) {
        CreatorWidgets()
    }
}

@Composable
fun ScoreCard(
    modifier: Modifier = Modifier,
    scoreCardData: ScoreCardData, tileSizeDp: Int
) {
    // Width in tiles, e.g. 2 tiles of 60dp give a 120dp card.
    val scoreCardWidth = scoreCardData.tiles * tileSizeDp
    val scoreCardHeight = tileSizeDp
    Surface(
        modifier = modifier.height(tileSizeDp.dp)
            .width(scoreCardWidth.dp),
        shape = RoundedCornerShape(100.dp),
    )
    {
        // A one-tile card shows only the first player; any other count splits the card into two
        // coloured halves.
        if (scoreCardData.tiles == 1) {
            Box(
                modifier = Modifier
                    .width(scoreCardWidth.dp)
                    .height(scoreCardHeight.dp)
                    .background(Color(0xFF3220FF)),
                contentAlignment = Alignment.Center
            ) {
                Column {
                    Text(
                        text = scoreCardData.player1.toString(),
                        color = Color.White,
                        fontSize = 19.73.sp,
                        fontWeight = FontWeight(700),
                        modifier = Modifier.offset(6.dp, -2.dp),
                        textAlign = TextAlign.Center,
                    )
                    Text(
                        text = scoreCardData.scorePlayer1.toString(),
                        color = Color.White,
                        fontSize = 10.sp,
                        fontWeight = FontWeight(700),
                        modifier = Modifier.background(Color.Transparent).offset(y = -4.dp),
                        textAlign = TextAlign.Center,
                    )
                }
            }
        } else {
            // weight(1f) on both boxes makes the Row split the card width equally, and that share
            // takes precedence over each box's requested full width, e.g. 60dp halves of a 120dp
            // card.
            Row(horizontalArrangement = Arrangement.Start) {
                Box(
                    modifier = Modifier
                        .width(scoreCardWidth.dp)
                        .height(scoreCardHeight.dp)
                        .background(Color(0xFF3220FF))
                        .weight(1f),
                    contentAlignment = Alignment.Center
                ) {
                    Column {
                        Text(
                            text = scoreCardData.player1.toString(),
                            color = Color.White,
                            fontSize = 19.73.sp,
                            fontWeight = FontWeight(700),
                            modifier = Modifier.offset(6.dp, -2.dp),
                            textAlign = TextAlign.Center,
                        )
                        Text(
                            text = scoreCardData.scorePlayer1.toString(),
                            color = Color.White,
                            fontSize = 10.sp,
                            fontWeight = FontWeight(700),
                            modifier = Modifier.background(Color.Transparent).offset(y = -4.dp),
                            textAlign = TextAlign.Center,
                        )
                    }
                }
                Box(
                    modifier = Modifier
                        .width(scoreCardWidth.dp)
                        .height(scoreCardHeight.dp)
                        .background(Color.Magenta)
                        .weight(1f),
                    contentAlignment = Alignment.Center
                ) {
                    Column {
                        Text(
                            text = scoreCardData.player2.toString(),
                            color = Color.White,
                            fontSize = 19.73.sp,
                            fontWeight = FontWeight(700),
                            modifier = Modifier.offset(6.dp, -2.dp),
                            textAlign = TextAlign.Center,
                        )
                        Text(
                            text = scoreCardData.scorePlayer2.toString(),
                            color = Color.White,
                            fontSize = 10.sp,
                            fontWeight = FontWeight(700),
                            modifier = Modifier.background(Color.Transparent).offset(y = -4.dp),
                            textAlign = TextAlign.Center,
                        )
                    }
                }
            }
        }
    }
}

@Composable
fun Timer(modifier: Modifier = Modifier, timerData: TimerData, sizeDp: Int) {
    // Red at or below a twelfth of the total and orange at or below a sixth, otherwise black; with
    // a total of 60, red covers 5 and below and orange covers 6 to 10.
    val backgroundColor = if (timerData.timeLeft <= timerData.totalTime / 12)
        Color.Red
    else if (timerData.timeLeft <= timerData.totalTime / 6)
        Color(0xFFFF5722)
    else Color.Black

    // A filled circle of one tile holds the 80dp progress ring with the remaining time centred on
    // top.
    Box(
        modifier = modifier
            .size(sizeDp.dp)
            .background(backgroundColor, shape = CircleShape),
        contentAlignment = Alignment.Center
    ) {
        CircularProgressBar(timerData)
        Text(
            text = "${timerData.timeLeft}",
            color = Color.White,
            fontSize = 18.sp,
            fontWeight = FontWeight(700),
        )
    }
}
