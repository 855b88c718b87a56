/*
 * Renders one schedule entry as a card with a status row, date and time chips, a title, hashtags
 * and, for entries whose status string is "UPCOMING" or "LIVE", action buttons. ScheduleInfoPage
 * reads every value from the ScheduleItem in its Pair argument. It wraps the card in an impression
 * tracker whose action and params come from the same two model flags that ScheduleLiveStartButton
 * uses to pick its button. Taps leave the page only as ScheduleEvent values passed to the optional
 * listener, tagged "three_dot", "resume_live", "go_live" or "creator_widgets". The three helpers
 * at the end map the model's concrete subtype to chip colours and message text.
 */
package com.dorririx.creation.presentation.compose.pages.schedule

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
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
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorririx.common.R
import com.dorririx.common.utils.DateTimeUtil
import com.dorririx.creation.R as CreationR
import com.dorririx.creation.features.liveStream.ScheduleCancelledModel
import com.dorririx.creation.features.liveStream.ScheduleEndedModel
import com.dorririx.creation.features.liveStream.ScheduleExpiredModel
import com.dorririx.creation.features.liveStream.ScheduleOngoingModel
import com.dorririx.creation.features.liveStream.ScheduleUpcomingModel
import com.dorririx.creation.features.liveStream.ScheduledModel
import com.dorririx.creation.presentation.compose.atoms.SpacerHorizontalAtom
import com.dorririx.creation.presentation.compose.atoms.SpacerVerticalAtom
import com.dorririx.creation.presentation.compose.theme.AppColors
import com.dorririx.creation.presentation.compose.theme.appTypography
import com.dorririx.lib_vibe_ui.kmp.analytics.TrackImpressionEvent
import com.dorririx.lib_vibe_ui.kmp.analytics.addParam
import dimens.Dimens

/**
 * Draws one rounded chip with a decorative icon (null contentDescription) followed by the given
 * text; the caller formats the text, so here it receives the date or time strings built from the
 * same epoch value.
 */
@Composable
fun DateTimeInfo(date: String, drawableId: Int) {
    Row(
        modifier = Modifier
            .wrapContentWidth()
            .wrapContentHeight()
            .background(color = AppColors.chipBackground(), shape = RoundedCornerShape(Dimens.radiusSmall))
            .padding(
                start = Dimens.spacingMedium,
                top = Dimens.spacingSmall,
                end = Dimens.spacingMedium,
                bottom = Dimens.spacingSmall
            )
    ) {
        Icon(
            painter = painterResource(id = drawableId),
            contentDescription = null,
            modifier = Modifier
                .size(Dimens.spacingLarge)
                .align(Alignment.CenterVertically),
            tint = AppColors.labelTextSecondary()
        )
        Spacer(modifier = Modifier.width(Dimens.spacingTiny))
        Text(
            text = date,
            style = TextStyle(
                color = Color.Black,
                fontSize = Dimens.fontSizeSmall,
                fontWeight = FontWeight.W500,
                fontFamily = appTypography().body.fontFamily
            )
        )
    }
}

/**
 * scheduledData.first is the entry to draw, and scheduledData.second is forwarded unchanged as the
 * "api" impression param, so it may be null. A null listener turns every tap into a no-op, and
 * enableVibeWidgets only adds the live show setup button under the start button.
 */
@Composable
fun ScheduleInfoPage(
    scheduledData: Pair<ScheduleItem, String?>,
    scheduleListener: ((ScheduleEvent) -> Unit)?,
    enableVibeWidgets: Boolean
) {
    val scheduledInfo = scheduledData.first
    // With no model there is nothing to show: the function returns before any state, tracking or
    // layout, so the entry takes no space in its parent.
    if (scheduledInfo.scheduledModel == null) return

    // Date and time are both derived from the one epochTime, so the two chips always describe the
    // same instant.
    val date = DateTimeUtil.formatDate(scheduledInfo.scheduledModel.epochTime)
    val time = DateTimeUtil.formatTime(scheduledInfo.scheduledModel.epochTime)
    val title = scheduledInfo.scheduledModel.title
    val selectedHashTags = scheduledInfo.scheduledModel.tags
    // This is remembered state, so it keeps the last reported position across recompositions. It
    // is null only until the first positioning callback runs.
    var position: Pair<Int, Int>? by remember { mutableStateOf(null) }

    // The action takes the first true flag in the same order ScheduleLiveStartButton checks them:
    // shouldResumeLive=true gives "resume" even if goLiveEnabled is also true, goLiveEnabled alone
    // gives "go_live", and both false give "Scheduled".
    TrackImpressionEvent(
        context = "schedule_card",
        action = if (scheduledInfo.scheduledModel.shouldResumeLive) "resume"
        else if (scheduledInfo.scheduledModel.goLiveEnabled) "go_live" else "Scheduled",
        source = "schedule_Screen"
    ) {
        addParam("api", scheduledData.second)
        // enabled is "true" whenever either flag is set, which is exactly when
        // ScheduleLiveStartButton would draw a button; for example, resume=false and goLive=true
        // give action "go_live" with enabled "true".
        addParam(
            "enabled",
            (scheduledInfo.scheduledModel.shouldResumeLive || scheduledInfo.scheduledModel.goLiveEnabled).toString()
        )

        Card(
            modifier = Modifier.padding(top = 12.dp),
            shape = RoundedCornerShape(12.dp),
            elevation = 12.dp
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(horizontal = 12.dp, vertical = 12.dp)
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                ) {
                    // The status chip appears only when the model has a tag; its colour is chosen
                    // by the model's subtype through getStatusColor, independently of the tag
                    // text.
                    val statusLabel = scheduledInfo.scheduledModel.tag
                    if (statusLabel != null) {
                        Box(
                            modifier = Modifier
                                .height(22.dp)
                                .wrapContentWidth()
                                .background(getStatusColor(scheduledInfo), RoundedCornerShape(2.dp))
                                .padding(start = 6.dp, top = 2.dp, end = 6.dp, bottom = 2.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = statusLabel,
                                modifier = Modifier.wrapContentSize(),
                                color = Color(0xFF010002),
                                fontSize = 12.sp,
                                fontWeight = FontWeight(600),
                                fontFamily = FontFamily(Font(R.font.urbanist))
                            )
                        }
                    }
                    // This 4dp gap is drawn even when one or both chips are absent, so a lone
                    // message chip starts 4dp in from the row's edge.
                    Spacer(modifier = Modifier.width(4.dp))
                    // Only ended, expired and cancelled models yield a message; every other
                    // subtype gets null and no second chip.
                    val statusMessage = getStatusMessage(scheduledInfo)
                    if (statusMessage != null) {
                        Box(
                            modifier = Modifier
                                .height(22.dp)
                                .wrapContentWidth()
                                .background(getStatusBackgroundColor(scheduledInfo), RoundedCornerShape(2.dp))
                                .padding(start = 6.dp, end = 6.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = statusMessage,
                                modifier = Modifier.wrapContentSize(),
                                fontSize = 12.sp,
                                fontWeight = FontWeight(500),
                                fontFamily = FontFamily(Font(R.font.urbanist)),
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1,
                                style = TextStyle(color = Color(0xB2010002).copy(alpha = 0.9f))
                            )
                        }
                    }
                }
                SpacerVerticalAtom(Dimens.spacingLarge)
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                ) {
                    // Date chip, then time chip, separated by small spacing; their drawables come
                    // from the creation module's resources, while the urbanist font and the add
                    // icon come from the common R.
                    DateTimeInfo(date, CreationR.drawable.ic_date_schedule)
                    SpacerHorizontalAtom(Dimens.spacingSmall)
                    DateTimeInfo(time, CreationR.drawable.ic_time_schedule)
                    // The weighted spacer takes all leftover width, which pushes the menu icon to
                    // the row's end.
                    Spacer(modifier = Modifier.weight(1f))
                    // Status is compared as a raw string, so only exactly "UPCOMING" or "LIVE" get
                    // the menu; the same check gates the buttons further down.
                    if (scheduledInfo.scheduledModel.status == "UPCOMING" || scheduledInfo.scheduledModel.status == "LIVE") {
                        Icon(
                            painter = painterResource(id = CreationR.drawable.ic_kebab_icon),
                            contentDescription = null,
                            modifier = Modifier
                                // Remember where the menu icon sits so the listener can anchor its menu there.
                                .onGloballyPositioned { layoutCoordinates ->
                                    val offset = layoutCoordinates.positionInWindow()
                                    // positionInWindow gives floats, and toInt truncates toward
                                    // zero, so (120.7, 340.2) is stored as (120, 340). A Pair
                                    // equal to the stored one does not change the state, so
                                    // repeated layouts at the same spot cause no extra
                                    // recomposition.
                                    position = Pair(offset.x.toInt(), offset.y.toInt())
                                }
                                .clickable {
                                    // The event carries the latest recorded position, whose type
                                    // is nullable, so the listener must accept a null anchor
                                    // alongside the entry's identifier.
                                    scheduleListener?.invoke(
                                        ScheduleEvent("three_dot", scheduledInfo.identifier, position)
                                    )
                                }
                        )
                    }
                }
                SpacerVerticalAtom(Dimens.spacingLarge)
                Text(
                    text = title,
                    style = TextStyle(
                        color = Color.Black,
                        fontSize = Dimens.fontSizeLarge,
                        fontWeight = FontWeight.Bold,
                        fontFamily = appTypography().h1.fontFamily
                    )
                )
                Spacer(modifier = Modifier.height(8.dp))
                // Chips are confined to a fixed 26dp-high box; with no tags an extra-large spacer
                // takes their place so some space still follows the title.
                if (selectedHashTags.isNotEmpty()) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(26.dp)
                    ) {
                        HashTagChips(
                            selectedHashTags,
                            backgroundColor = Color.Transparent,
                            textColor = Color.Black
                        )
                    }
                } else {
                    SpacerVerticalAtom(Dimens.spacingExtraLarge)
                }
                // The start button (if any) and the setup button stack vertically at full width
                // beneath a huge spacer.
                if (scheduledInfo.scheduledModel.status == "UPCOMING" || scheduledInfo.scheduledModel.status == "LIVE") {
                    SpacerVerticalAtom(Dimens.spacingHuge)
                    ScheduleLiveStartButton(
                        scheduleListener = scheduleListener,
                        identifier = scheduledInfo.identifier,
                        scheduledModel = scheduledInfo.scheduledModel
                    )
                    // The setup button does not depend on the live flags, so an UPCOMING entry
                    // with both flags false still shows it when widgets are enabled.
                    if (enableVibeWidgets)
                        SetupLiveShowButton(
                            scheduleListener = scheduleListener,
                            identifier = scheduledInfo.identifier
                        )
                }
            }
        }
    }
}

/**
 * Draws at most one full-width button. Resume takes priority over go live, matching the impression
 * action chosen in ScheduleInfoPage, and with neither flag set nothing is drawn. Both events carry
 * a null position because no anchor is needed.
 */
@Composable
fun ScheduleLiveStartButton(
    scheduleListener: ((ScheduleEvent) -> Unit)?,
    identifier: Int,
    scheduledModel: ScheduledModel
) {
    when {
        scheduledModel.shouldResumeLive -> {
            Button(
                onClick = {
                    scheduleListener?.invoke(ScheduleEvent("resume_live", identifier, null))
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(Dimens.spacingMedium)),
                colors = ButtonDefaults.buttonColors(backgroundColor = AppColors.buttonBackground())
            ) {
                Text(text = "Resume Live", color = Color.White)
            }
        }

        scheduledModel.goLiveEnabled -> {
            Button(
                onClick = {
                    scheduleListener?.invoke(ScheduleEvent("go_live", identifier, null))
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(Dimens.spacingMedium)),
                colors = ButtonDefaults.buttonColors(backgroundColor = AppColors.buttonBackground())
            ) {
                Text(text = "Go Live", color = Color.White)
            }
        }

        else -> {
        }
    }
}

/**
 * Outlined white button that emits "creator_widgets" with the entry's identifier; ScheduleInfoPage
 * calls it only for UPCOMING or LIVE entries when enableVibeWidgets is set.
 */
@Composable
fun SetupLiveShowButton(
    scheduleListener: ((ScheduleEvent) -> Unit)?,
    identifier: Int
) {
    Button(
        onClick = {
            scheduleListener?.invoke(ScheduleEvent("creator_widgets", identifier, null))
        },
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(Dimens.spacingMedium)),
        border = BorderStroke(1.dp, Color(0xFFFD3B67)),
        colors = ButtonDefaults.buttonColors(backgroundColor = Color.White)
    ) {
        Row {
            Icon(
                painter = painterResource(id = R.drawable.ic_add),
                contentDescription = null,
                modifier = Modifier.size(18.dp)
            )
            Spacer(modifier = Modifier.width(8.dp))
            Text(text = "Live Show Setup")
        }
    }
}

/**
 * Previews the card for a ScheduleExpiredModel with a null listener and widgets disabled, so its
 * chip colours come from the expired branches of the helpers below.
 */
@Preview(showBackground = true)
@Composable
fun Test() {
    Column {
        val model: ScheduledModel = ScheduleExpiredModel(
            "Stream contains brand logos of electronics",
            "hello",
            "hello how are you",
            0L,
            "",
            "",
            null,
            "EXPIRED",
            type = "EXPIRED"
        ).apply {
            // tags is set on the built model through apply, which makes the hashtag row non-empty
            // and shows four chips.
            tags = listOf("hello", "how", "are", "you")
        }
        ScheduleInfoPage(
            Pair(ScheduleItem(SType.ITEM, model, 0), ""),
            null,
            false
        )
    }
}

/**
 * Picks the status-chip colour from the model's concrete subtype; a null model or any other
 * subtype falls to white. ScheduleInfoPage never reaches this with a null model because it returns
 * early.
 */
fun getStatusColor(scheduleInfo: ScheduleItem): Color {
    return when (scheduleInfo.scheduledModel) {
        is ScheduleOngoingModel -> Color(0xFFBDFFC4)
        is ScheduleUpcomingModel -> Color(0xFFBDDFFF)
        is ScheduleExpiredModel -> Color(0xFFFDDB99)
        is ScheduleCancelledModel -> Color(0xFFFFDFE6)
        is ScheduleEndedModel -> Color(0xFFE7E9EB)

        else -> Color.White
    }
}

/**
 * Returns the message property for ended, expired and cancelled models and null otherwise; a null
 * result hides the message chip in ScheduleInfoPage.
 */
fun getStatusMessage(scheduledInfo: ScheduleItem): String? {
    return when (scheduledInfo.scheduledModel) {
        is ScheduleEndedModel -> (scheduledInfo.scheduledModel as ScheduleEndedModel).message
        is ScheduleExpiredModel -> (scheduledInfo.scheduledModel as ScheduleExpiredModel).message
        is ScheduleCancelledModel -> (scheduledInfo.scheduledModel as ScheduleCancelledModel).message
        else -> null
    }
}

/**
 * Background for the message chip, using the same hues as getStatusColor for the three subtypes
 * that carry messages, but with alpha 0x66 (about 40%) or 0x80 (about 50%) so they read lighter.
 * The white fallback goes to subtypes whose message is always null, so it never shows.
 */
fun getStatusBackgroundColor(scheduleInfo: ScheduleItem): Color {
    return when (scheduleInfo.scheduledModel) {
        is ScheduleExpiredModel -> Color(0x66FDDB99)
        is ScheduleCancelledModel -> Color(0x80FFDFE6)
        is ScheduleEndedModel -> Color(0x66E7E9EB)
        else -> Color.White
    }
}
