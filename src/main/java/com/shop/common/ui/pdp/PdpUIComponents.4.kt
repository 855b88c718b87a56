package com.shop.common.ui.pdp

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import com.shop.common.api.data.Details
import com.shop.common.api.shared.SharedResourceProvider
import com.shop.common.ui.style.AppDimens
import com.shop.common.ui.util.SpacerHorizontalAtom
import com.shop.common.ui.util.VerticalDivider
import com.shop.common.ui.util.localResourceImageAtom
import com.shop.common.ui.util.showCoponaText
import com.shop.common.ui.util.tableCell

/**
 * A parameterless block of return and shipping labels. Every string and icon here is constant, so
 * it renders the same for every product.
 */
@Composable
fun LogisticLabels () {

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start
    ) {
        // Both outer rows use the same 16dp padding, 48dp icon and top alignment, so the two icons
        // and headings line up.
        Row(
            modifier = Modifier
                .wrapContentWidth()
                .padding(AppDimens.dp16),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            localResourceImageAtom(
                modifier = Modifier
                    .width(AppDimens.dp48)
                    .height(AppDimens.dp48),
                resource = SharedResourceProvider.instance.returnLogo, // local drawable
                contentDescription = "logo return",
                contentScale = ContentScale.Fit

            )
            // A fixed 16dp gap between the icon and the text column. The shipping row repeats the
            // same spacing.
            SpacerHorizontalAtom(height = AppDimens.dp16)
            Column(
                modifier = Modifier.wrapContentWidth(),
                verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
            ) {
                showCoponaText(
                    text = "Easy Return & Instant Refunds",
                    fontSize = AppDimens.sp12,
                    textColor = Color.Black,
                    fontWeight = FontWeight.Bold
                )

                // Capped at two lines, so longer copy does not make this row taller than that.
                showCoponaText(
                    text = "You can return the product within 5 days, and we ensure quick and instant refunds.",
                    fontSize = AppDimens.sp10,
                    textColor = Color.Black,
                    fontWeight = FontWeight.Normal,
                    underline = false,
                    maxLine = 2,
                    modifier = Modifier.padding(top = AppDimens.dp4),
                )
            }
        }
        // Separates the return row from the shipping row below it.
        VerticalDivider(dividerHeight = AppDimens.dp2)
        Row(
            modifier = Modifier
                .wrapContentWidth()
                .padding(AppDimens.dp16),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top


        ) {
            localResourceImageAtom(
                modifier = Modifier
                    .width(AppDimens.dp48)
                    .height(AppDimens.dp48),
                resource = SharedResourceProvider.instance.returnLogoAlt, // local drawable
                contentDescription = "logo return",
                contentScale = ContentScale.Fit

            )
            SpacerHorizontalAtom(height = AppDimens.dp16)
            Column(
                modifier = Modifier
                    .wrapContentWidth(),


                verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
            ) {
                showCoponaText(
                    text = "Free Shipping",
                    fontSize = AppDimens.sp12,
                    textColor = Color.Black,
                    fontWeight = FontWeight.Bold
                )
                // Each sub-row centres its 20dp icon against the text beside it, unlike the outer
                // rows, which align to the top.
                Row(
                    modifier = Modifier
                        .wrapContentWidth()
                        .padding(top = AppDimens.dp4, bottom = AppDimens.dp4),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    localResourceImageAtom(
                        modifier = Modifier
                            .width(AppDimens.dp20)
                            .height(AppDimens.dp20),
                        resource = SharedResourceProvider.instance.clockLogo, // local drawable
                        contentDescription = "logo clock",
                        contentScale = ContentScale.Fit

                    )
                    // The start padding sets the gap from the clock icon, and the end padding sets
                    // the gap before the bold time value.
                    showCoponaText(
                        text = "Dispatch in",
                        fontSize = AppDimens.sp10,
                        textColor = Color.Black,
                        fontWeight = FontWeight.Normal,
                        modifier = Modifier.padding(start = AppDimens.dp6, end = AppDimens.dp4)
                    )
                    showCoponaText(
                        text = "24 - 36 hrs",
                        fontSize = AppDimens.sp10,
                        textColor = Color.Black,
                        fontWeight = FontWeight.Bold
                    )
                }
                Row(
                    modifier = Modifier
                        .wrapContentWidth()
                        .padding(top = AppDimens.dp4, bottom = AppDimens.dp4),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    localResourceImageAtom(
                        modifier = Modifier
                            .width(AppDimens.dp20)
                            .height(AppDimens.dp20),
                        resource = SharedResourceProvider.instance.moneyLogo, // local drawable
                        contentDescription = "logo money",
                        contentScale = ContentScale.Fit

                    )
                    showCoponaText(
                        text = "Free Cash On Delivery",
                        fontSize = AppDimens.sp10,
                        textColor = Color.Black,
                        fontWeight = FontWeight.Bold,
                        modifier = Modifier.padding(start = AppDimens.dp6, end = AppDimens.dp4)
                    )
                    showCoponaText(
                        text = "available",
                        fontSize = AppDimens.sp10,
                        textColor = Color.Black,
                        fontWeight = FontWeight.Normal
                    )
                }
            }
        }
    }
}


/**
 * Lays out one label and description pair from Details as a two-cell row. Either field may be
 * null.
 */
@Composable
fun ManufacturerDetail(data: Details){
    Row(
        modifier = Modifier.fillMaxWidth()

    ) {

        // A null label still renders the colon, so a missing label shows ":" alone and "Brand"
        // shows "Brand:".
        tableCell(
            weight = 0.3f,
            label =  "${data.label ?: ""}:",
            fontWeight = FontWeight.Bold
        )

        SpacerHorizontalAtom(AppDimens.dp20)

        // A null description falls back to an empty string, leaving this cell blank. The weights
        // 0.3 and 0.7 sum to 1.
        tableCell(
            weight = 0.7f,
            label =data.description ?: ""
        )


    }
}
