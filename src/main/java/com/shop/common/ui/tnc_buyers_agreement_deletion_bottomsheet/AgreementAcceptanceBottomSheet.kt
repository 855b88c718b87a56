/*
 * Renders a white rounded card that asks the user to accept an agreement, stacking a title, a
 * disclaimer, one or two review links, a divider, an accept button and a gray footer caption.
 * AgreementAcceptanceTemplateBottomSheet builds the card and passes the link decision to
 * AgreementLink. AgreementLink picks how many AgreementLinkTemplate rows to show and which key,
 * "tnc" or "buyersAgreement", each row passes to onReviewClick. Tapping the button calls
 * onAcceptClick. Sizes come from AppDimens, and the button label and link icon come from the
 * StringProvider singleton.
 */
package com.shop.common.ui.tnc_buyers_agreement_deletion_bottomsheet

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import com.shop.common.api.shared.StringProvider
import com.shop.common.ui.style.AppDimens
import androidx.compose.foundation.layout.RowScope

/**
 * linkLabel is read only when showTncAndBuyersAgreementLink is false. If it is left at its empty
 * default in that case, the single link row still draws its icon but shows no text.
 */
@Composable
fun AgreementAcceptanceTemplateBottomSheet(
    modifier: Modifier = Modifier,
    title: String,
    disclaimer: String,
    linkLabel: String = "",
    bottomText: String,
    isBuyersAgreementTemplate:  Boolean = false,
    showTncAndBuyersAgreementLink: Boolean = false,
    onAcceptClick: () -> Unit,
    onReviewClick: (String) -> Unit,

    ) {

    val radius = AppDimens.cornerRadius
    val spacing = AppDimens.spacingMedium
    val spacingSmall = AppDimens.spacingSmall
    val dividerHeight = AppDimens.dividerHeight



    // The caller's modifier goes first in the chain. clip comes before background so the white
    // fill takes the rounded shape, and padding comes last so the content is inset inside the
    // white area.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(radius))
            .background(Color.White)
            .padding(spacing),
        contentAlignment = Alignment.Center
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.Start
        ) {
            // Title
            Text(
                text = title,
                color = Color.Black,
                style = MaterialTheme.typography.h6.copy(fontWeight = FontWeight.Bold)
            )

            Spacer(modifier = Modifier.height(spacingSmall))

            // Disclaimer
            Text(
                text = disclaimer,
                color = Color.Black,
                textAlign = TextAlign.Start,
                style = MaterialTheme.typography.body2

            )

            // No spacer is placed before this call because each link row emits its own medium
            // spacer above itself.
            AgreementLink(
                showTncAndBuyersAgreementLink = showTncAndBuyersAgreementLink,
                linkLabel = linkLabel,
                isBuyersAgreementTemplate = isBuyersAgreementTemplate,
                onReviewClick = onReviewClick
            )

            Spacer(modifier = Modifier.height(spacingSmall))

            // This thin gray box, dividerHeight tall and full width, acts as the horizontal
            // divider between the links and the button.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(dividerHeight)
                    .background(Color.Gray)
            )
            // wrapContentWidth keeps the button only as wide as its label, and the Column's Start
            // alignment places it at the left.
            Button(
                onClick = onAcceptClick,
                modifier = Modifier
                    .wrapContentWidth()
                    .padding(top = AppDimens.buttonTopPadding)
                    .height(AppDimens.buttonHeight),
                shape = RoundedCornerShape(spacingSmall),
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = Color.Black,
                    contentColor = Color.White
                )
            ) {
                Text(
                    text = StringProvider.getInstance().accept,
                    color = Color.White,
                    fontWeight = FontWeight.Normal
                )
            }
            Spacer(modifier = Modifier.height(spacing))

            // The caption sits below both the medium spacer and its own top padding, so the two
            // gaps add up.
            Text(
                text = bottomText,
                color = Color.Gray,
                textAlign = TextAlign.Start,
                style = MaterialTheme.typography.caption,
                modifier = Modifier.padding(top = AppDimens.bottomTextTopPadding)
            )
        }


    }
}


/**
 * For example, showTncAndBuyersAgreementLink = true gives two fixed rows that report "tnc" and
 * then "buyersAgreement", and both linkLabel and isBuyersAgreementTemplate are ignored. With false
 * and isBuyersAgreementTemplate = true, there is one row with linkLabel that reports
 * "buyersAgreement".
 */
@Composable
fun AgreementLink(showTncAndBuyersAgreementLink: Boolean,
                  linkLabel: String,
                  isBuyersAgreementTemplate:  Boolean,
                  onReviewClick: (String) -> Unit)  {
    if (showTncAndBuyersAgreementLink) {
        AgreementLinkTemplate(
            linkLabel = "Review Terms & Conditions",
            onReviewClick = {
                onReviewClick("tnc")
            }
        )

        AgreementLinkTemplate(
            linkLabel = "Review Buyer's Agreement",
            onReviewClick = {
                onReviewClick("buyersAgreement")
            }
        )
    } else if (!showTncAndBuyersAgreementLink) {
        // This single row shows the caller's label and derives its key from the template flag.
        AgreementLinkTemplate(
            linkLabel = linkLabel,
            onReviewClick = {
                onReviewClick(
                    if (isBuyersAgreementTemplate) "buyersAgreement"
                    else "tnc"
                )
            }
        )
    }
}

/**
 * Adds a medium spacer and then a tappable row, so each call adds two children to the parent
 * layout.
 */
@Composable
fun AgreementLinkTemplate(
    linkLabel: String,
    onReviewClick: () -> Unit
) {
    val spacing = AppDimens.spacingSmall
    val spacingMedium = AppDimens.spacingMedium
    // The spacer is emitted outside the Row, so it lands in the caller's Column directly above the
    // row.
    Spacer(modifier = Modifier.height(spacingMedium))
    // clickable sits on the whole Row, so both the text and the icon respond to taps.
    Row(
        modifier = Modifier.clickable {
            onReviewClick()
        },
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = linkLabel,
            modifier = Modifier.padding(vertical = spacing),
            style = MaterialTheme.typography.body2.copy(
                color = Color.Black,
                fontWeight = FontWeight.Bold,
                textDecoration = TextDecoration.Underline
            )
        )
        val stringProvider = StringProvider.getInstance()
        Icon(
            painter = painterResource(stringProvider.light_tick_icon),
            contentDescription = stringProvider.getStringResource(stringProvider.shopEngineConstants.icon_nav_caret_right),
            tint = Color.Black
        )
    }
}

/**
 * The RowScope receiver means this function can only be called inside a Row-scoped lambda, such as
 * a Button's content block.
 */
@Composable
private fun RowScope.buttonContent() {
    Text(text = "\u2713 Accept & Continue", style = MaterialTheme.typography.button)
}
