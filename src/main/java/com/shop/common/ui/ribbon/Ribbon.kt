package com.shop.common.ui.ribbon

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import com.shop.common.api.data.Ribbon
import com.shop.common.api.data.RibbonType
import com.shop.common.api.data.SimpleMetaData
import com.shop.common.api.data.TimerMetaData
import com.shop.common.ui.style.AppColors
import com.shop.common.ui.style.AppDimens
import com.shop.common.ui.util.showAppText
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.datetime.Clock
import kotlinx.datetime.LocalTime
import kotlinx.datetime.toLocalTime

/**
 * Composable showing the text of a [SimpleMetaData].
 */
@Composable
fun SimpleRibbon(metaData: SimpleMetaData) {
    showAppText(
        text = metaData.text ?: "",
        fontSize = AppDimens.sp12,
        color = AppColors.colorPalette08,
        fontWeight = FontWeight.Normal,
        modifier = Modifier.wrapContentSize()
    )
}

/**
 * Composable showing a countdown until [TimerMetaData.endsAt], or the after text
 * once the countdown is over or no end time is set.
 */
@Composable
fun TimerRibbon(metaData: TimerMetaData) {
    val timeForCountDown = remember { mutableStateOf(0L) }
    val finalTime = metaData.endsAt
    // Without an end time no countdown starts, and only the after text is shown.
    if (finalTime != null) {
        LaunchedEffect(finalTime) {
            // This collection runs in the effect's scope, so it ends when the effect's key changes
            // or TimerRibbon leaves the composition.
            countdownTimer(finalTime).collect { timeLeft ->
                timeForCountDown.value = timeLeft
                println("timeLeft $timeLeft")
            }
        }
        // The state starts at 0 and the flow never emits zero, so this shows the after text before
        // the first tick and after the end. The last emission is at most about 1000 ms, because
        // each delay lasts at least a second.
        if (timeForCountDown.value <= 1_000) {
            showAppText(
                text = metaData.afterText ?: "",
                fontSize = AppDimens.sp14,
                color = AppColors.colorPalette08,
                fontWeight = FontWeight.Normal,
                modifier = Modifier.wrapContentSize()
            )
        } else {
            Column(
                Modifier.wrapContentSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                showAppText(
                    text = metaData.beforeText ?: "",
                    fontSize = AppDimens.sp10,
                    fontWeight = FontWeight.Medium,
                    color = AppColors.colorPalette13
                )
                showAppText(
                    text = formatTimeMillis(timeForCountDown.value),
                    fontSize = AppDimens.sp12,
                    color = AppColors.colorPalette08,
                    fontWeight = FontWeight.Normal
                )
            }
        }
    } else {
        showAppText(
            text = metaData.afterText ?: "",
            fontSize = AppDimens.sp14,
            color = AppColors.colorPalette08,
            fontWeight = FontWeight.Normal,
            modifier = Modifier.wrapContentSize()
        )
    }
}

/**
 * Composable showing a left ribbon whose content depends on [Ribbon.ribbonType].
 */
@Composable
fun LeftRibbonByType(modifier: Modifier, ribbon: Ribbon) {
    // Ribbon types other than SIMPLE and TIMER render nothing.
    when (ribbon.ribbonType) {
        RibbonType.SIMPLE -> {
            LeftRibbon(
                modifier
                    .height(height = AppDimens.dp24)
            ) {
                // A SIMPLE ribbon must carry SimpleMetaData, or this cast throws.
                SimpleRibbon(metaData = ribbon.metaData as SimpleMetaData)
            }
        }

        RibbonType.TIMER -> {
            LeftRibbon(
                modifier
                    .height(height = AppDimens.dp32)
            ) {
                // A TIMER ribbon must carry TimerMetaData, or this cast throws.
                TimerRibbon(metaData = ribbon.metaData as TimerMetaData)
            }
        }
        else -> {}
    }
}

/**
 * Composable showing a right ribbon whose content depends on [Ribbon.ribbonType].
 */
@Composable
fun RightRibbonByType(modifier: Modifier, ribbon: Ribbon) {
    // Same rules as the left ribbon: a mismatched metaData throws, and other types render nothing.
    when (ribbon.ribbonType) {
        RibbonType.SIMPLE -> {
            RightRibbon(
                modifier
                    .height(height = AppDimens.dp24)
            ) {
                SimpleRibbon(metaData = ribbon.metaData as SimpleMetaData)
            }
        }

        RibbonType.TIMER -> {
            RightRibbon(
                modifier
                    .height(height = AppDimens.dp32)
            ) {
                TimerRibbon(metaData = ribbon.metaData as TimerMetaData)
            }
        }
        else -> {}
    }
}

/**
 * This function creates a Flow<Long> representing the remaining time until a future timestamp.
 * The Flow emits the difference between the future timestamp and the current time every second
 * until the future timestamp is reached.
 *
 * @param futureTimestampInMillis The future timestamp in milliseconds.
 * @return A Flow<Long> representing the remaining time until the future timestamp.
 */
fun countdownTimer(futureTimestampInMillis: Long) = flow {
    while (true) {
        // This value and futureTimestampInMillis must share the same millisecond scale for the
        // subtraction below to hold.
        val current = Clock.System.now().toEpochMilliseconds()

        // A timestamp that is already reached completes the flow without emitting, leaving the
        // ribbon on its initial value of 0.
        if (current >= futureTimestampInMillis) {
            break
        }

        // Example: 5_000 ms ahead emits about 5000, 4000, 3000, 2000 and 1000, then stops.
        emit(futureTimestampInMillis - current)

        // Wait for 1 second before the next emission
        delay(1000)
    }
}

/**
 * Formats a remaining time in milliseconds for display.
 */
fun formatTimeMillis(timeInMillis: Long): String {
    // LocalTime holds less than a day, so whole days are carried into the hours.
    val time = LocalTime.fromMillisecondOfDay((timeInMillis % 86_400_000).toInt()).toString().toLocalTime()
    return formatTime(time).replaceRange(0, 2, String.format("%02d", time.hour + timeInMillis / 86_400_000 * 24))
}
