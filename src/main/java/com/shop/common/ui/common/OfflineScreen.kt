/*
 * Shows a full-screen offline notice: an offline illustration and two centered messages in a
 * centered column, separated by fixed vertical gaps. offlineScreenLambda builds only that column,
 * and OfflineScreen places it inside Container so it draws over the shared default background.
 */
package com.shop.common.ui.common

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import com.shop.common.api.shared.SharedResourceProvider
import com.shop.common.ui.style.AppDimens
import com.shop.common.ui.util.SpacerVerticalAtom
import com.shop.common.ui.util.CoponaText
import org.jetbrains.compose.resources.painterResource

@Composable
fun offlineScreenLambda(){
    // The no-op clickable makes the padded column consume taps, so they do not reach composables
    // drawn beneath this screen.
    Column(
        modifier = Modifier.Companion.fillMaxSize().padding(AppDimens.dp16)
            .clickable(onClick = {}),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ){
        Image(
            painterResource(SharedResourceProvider.icons.offlineIcon),
            contentDescription = "offline_icon",
            modifier = Modifier.wrapContentSize()
        )
        SpacerVerticalAtom(AppDimens.dp16)

        // Each message has one embedded newline, which maxLines = 2 allows for, and the space
        // after the newline stays at the start of the second line.
        CoponaText(
            "Oops!\n Looks like you are offline",
            fontSize = AppDimens.sp18,
            textColor = Color.Black,
            fontWeight = FontWeight.Bold,
            textCenterAlign = true,
            maxLines = 2
        )
        SpacerVerticalAtom(AppDimens.dp24)

        CoponaText(
            "Turn on your mobile data or Wi-Fi\nto start shopping!",
            fontSize = AppDimens.sp14,
            textColor = Color.Black,
            fontWeight = FontWeight.Normal,
            textCenterAlign = true,
            maxLines = 2
        )

    }

}

@Composable
fun OfflineScreen() {
    // The offline message drawn over the shared container background.
    Container { offlineScreenLambda() }
}
