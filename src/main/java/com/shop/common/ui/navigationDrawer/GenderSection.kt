/*
 * Draws the gender choice in the side drawer as a titled row of two equal-width cards, one built
 * from gender.him and one from gender.her, with the card matching the current selection shown in
 * black. GenderSection works out which card is selected and what a tap does. GenderCard draws one
 * card and records the engagement event. A tap sets the gender to "men" or "women", closes the
 * drawer, and then fires a feed_change log.
 */
package com.shop.common.ui.navigationDrawer

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import com.shop.common.api.data.Gender
import com.shop.common.api.data.Media
import com.shop.common.api.shared.SharedViewModel
import com.shop.common.ui.feed.events.TrackEngagementEvent
import com.shop.common.ui.feed.events.addParam
import com.shop.common.ui.feed.events.addSharedParams
import com.shop.common.ui.feed.events.triggerEngagementLog
import com.shop.common.ui.style.AppColors
import com.shop.common.ui.style.AppDimens
import com.shop.common.ui.util.SpacerHorizontalAtom
import com.shop.common.ui.util.SpacerVerticalAtom
import com.shop.common.ui.util.CircularImageAtom
import com.shop.common.ui.util.CoponaText

/**
 * Draws one selectable card inside engagement tracking. The caller supplies both the selected
 * state and the tap action.
 */
@Composable
fun GenderCard(
    sharedViewModel: SharedViewModel,
    modifier: Modifier,
    media: Media,
    isSelected: Boolean,
    onClick: () -> Unit,
) {
    // These fixed strings label the event as a side_menu click that changes the feed. The button
    // is the block's content, so the params added below belong to this tracking scope.
    TrackEngagementEvent(
        "side_menu",
        "click",
        "feed_change",
        sharedViewModel.uniqueId,
        "side_menu"
    ) {
        // The shared and context params are added during every composition of the card, not just
        // when it is tapped.
        addSharedParams(sharedViewModel)
        addParam("background_context", "main_page")
        // On tap, the caller's action runs first, then gender_selected is added and the log fires.
        // When selected, the card has a black fill, a black border and white text. Otherwise it
        // has a white fill, a colorPalette19 border and black text.
        Button(
            onClick = {
                onClick.invoke()
                addParam("gender_selected", media.description)
                triggerEngagementLog()
            },
            modifier = modifier,
            shape = RoundedCornerShape(AppDimens.dp8),
            border = BorderStroke(
                AppDimens.dp1,
                if (isSelected) Color.Black else AppColors.colorPalette19
            ),
            colors = ButtonDefaults.buttonColors(
                backgroundColor = if (isSelected) Color.Black else Color.White
            )
        ) {
            CircularImageAtom(
                imageUrl = media.url,
                modifier = Modifier.size(AppDimens.dp40),
                contentDescription = media.description
            )
            SpacerHorizontalAtom(width = AppDimens.dp8)
            // weight(1f) uses the button content's row scope, so the label fills the width left
            // after the 40dp image and the 8dp spacer. A null description shows as empty text.
            CoponaText(
                text = media.description ?: "",
                fontSize = AppDimens.sp12,
                textColor = if (isSelected) Color.White else Color.Black,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.weight(1f)
            )
        }
    }
}

@Composable
fun GenderSection(
    sharedViewModel: SharedViewModel,
    modifier: Modifier,
    gender: Gender?,
    selectedGender: String?,
    setGender: (String) -> Unit,
    closeDrawer: () -> Unit
) {
    // A null gender ends composition here, so nothing is drawn, not even the title.
    gender ?: return
    Column(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(AppDimens.dp16),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        CoponaText(
            text = gender.title ?: "",
            fontSize = AppDimens.sp14,
            textColor = Color.Black,
            fontWeight = FontWeight.Normal,
        )
        SpacerVerticalAtom(height = AppDimens.dp8)
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(AppDimens.dp16),
            verticalAlignment = Alignment.Top
        ) {
            // For a null selection, the nullable equals extension returns false, so neither card
            // is highlighted. The match ignores case, so "MEN" also selects this card.
            val menSelected = selectedGender.equals("men", ignoreCase = true)
            // Both cards take weight(1f), so they share the row evenly after the 16dp gap.
            GenderCard(
                sharedViewModel = sharedViewModel,
                modifier = Modifier.weight(1f),
                media = gender.him,
                isSelected = menSelected,
                onClick = remember(setGender, closeDrawer) {
                    {
                        // The gender is set before the drawer closes. The keyed remember rebuilds
                        // this lambda only when setGender or closeDrawer changes.
                        setGender.invoke("men")
                        closeDrawer.invoke()
                    }
                }
            )
            // A single selectedGender value can equal at most one of "men" and "women", so at most
            // one card is highlighted.
            val womenSelected = selectedGender.equals("women", ignoreCase = true)
            GenderCard(
                sharedViewModel = sharedViewModel,
                modifier = Modifier.weight(1f),
                media = gender.her,
                isSelected = womenSelected,
                onClick = remember(setGender, closeDrawer) {
                    {
                        // Follows the same order as the men card: write "women", then close the
                        // drawer, and only then does the card log the event.
                        setGender.invoke("women")
                        closeDrawer.invoke()
                    }
                }
            )
        }
    }
}
