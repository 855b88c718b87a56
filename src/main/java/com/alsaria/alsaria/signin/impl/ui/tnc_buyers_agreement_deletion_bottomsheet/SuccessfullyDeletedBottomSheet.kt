/*
 * Renders the confirmation content shown after an account is deleted. It shows a centered heading,
 * a short apology line and two full-width buttons stacked vertically. The composable holds no
 * state, and each button only forwards its click to the matching callback from the caller, so
 * navigation and relaunch behaviour are decided elsewhere. The black filled sign-in button sits
 * above the white outlined relaunch button.
 */
package com.alsaria.alsaria.signin.impl.ui.tnc_buyers_agreement_deletion_bottomsheet

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import com.shop.common.ui.style.AppDimens
import com.shop.common.ui.util.AlsariaText

@Composable
fun SuccessfullyDeletedBottomSheet(
    onAppReLaunch: () -> Unit,
    onSignInDifferentAccount: () -> Unit,
) {
    // fillMaxWidth comes before padding, so the 16dp inset applies inside the full width and
    // children get that width minus both sides.
    Column(
        modifier = Modifier.fillMaxWidth().padding(AppDimens.dp16),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        // maxLines = 2 lets the heading wrap onto a second line, while the subtitle below sets no
        // line limit.
        AlsariaText(
            text = "Your account has been successfully deleted!",
            fontSize = AppDimens.header20,
            textColor = Color.Black,
            fontWeight = FontWeight.Normal,
            textCenterAlign = true,
            maxLines = 2
        )

        Spacer(modifier = Modifier.height(AppDimens.dp8))

        AlsariaText(
            text = "We're sorry to see you go.",
            fontSize = AppDimens.subtitle16,
            textColor = Color.Black,
            fontWeight = FontWeight.Medium,
            textCenterAlign = true
        )

        // This wider 32dp gap separates the message text from the action buttons.
        Spacer(modifier = Modifier.height(AppDimens.dp32))

        //SignInDifferentAccountButton
        Button(
            modifier = Modifier
                .fillMaxWidth()
                .height(AppDimens.dp48),
            onClick = { onSignInDifferentAccount() },
            colors = ButtonDefaults.buttonColors(backgroundColor = Color.Black)
        ) {
            // A white label on the black button background keeps the text readable.
            AlsariaText(
                text = "Sign In With Different Account",
                fontSize = AppDimens.throughButtonText,
                textColor = Color.White,
                fontWeight = FontWeight.Bold,
                textCenterAlign = true
            )
        }

        Spacer(modifier = Modifier.height(AppDimens.dp16))

        //AppReLaunchButton
        Button(
            modifier = Modifier
                .fillMaxWidth()
                .height(AppDimens.dp48),
            onClick = { onAppReLaunch() },
            border = BorderStroke(
                AppDimens.dp1,
                Color.Black
            ),
            colors = ButtonDefaults.buttonColors(backgroundColor = Color.White)
        ) {
            // This label is black on white, the reverse of the first button, and the 1dp black
            // border outlines the button.
            AlsariaText(
                text = "Relaunch App",
                fontSize = AppDimens.throughButtonText,
                textColor = Color.Black,
                fontWeight = FontWeight.Bold,
                textCenterAlign = true
            )
        }

        // This trailing spacer adds room below the last button on top of the column's own padding.
        Spacer(modifier = Modifier.height(AppDimens.dp16))

    }
}
