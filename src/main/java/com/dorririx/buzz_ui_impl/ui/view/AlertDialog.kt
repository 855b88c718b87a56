/*
 * Shows a modal confirmation dialog with Yes and No buttons while showDialog is true, and replaces
 * the Yes label with a small spinner once the user confirms. The caller owns visibility and must
 * set showDialog back to false itself, since neither button hides the dialog. Tapping Yes sets the
 * local progress flag before calling onConfirmClick, which also turns off back-press and
 * outside-tap dismissal. Tapping No only forwards to onDismissClick.
 */
package com.dorririx.buzz_ui_impl.ui.view

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.dorririx.buzz_ui_impl.ui.Typography
import app.theme.AppColors

/**
 * The two dismiss callbacks come from different paths: onDismissRequest fires only from a back
 * press or an outside tap, and only while no confirm is in progress, while onDismissClick fires
 * from the No button.
 */
@Composable
fun WishlistAlertDialog(
    showDialog: Boolean,
    onConfirmClick: () -> Unit,
    onDismissClick: () -> Unit,
    onDismissRequest: () -> Unit,
) {
    // Set once the user confirms; while set, the dialog cannot be dismissed
    val showProgressBar = remember(showDialog) { mutableStateOf(false) }
    // The progress flag is keyed on showDialog, so it starts cleared each time the dialog is
    // shown again while this composable stays composed.
    if (showDialog){
        // DialogProperties is rebuilt on each recomposition, so setting the flag in the Yes
        // handler blocks back-press and outside-tap dismissal from the next recomposition on.
        Dialog(
            onDismissRequest = onDismissRequest,
            properties = DialogProperties(
                dismissOnBackPress = !showProgressBar.value,
                dismissOnClickOutside = !showProgressBar.value
            )
        ) {
            Column(
                modifier = Modifier
                    .clip(RoundedCornerShape(12.dp))
                    .background(AppColors.ColorWhite)
                    .padding(16.dp)
            ) {
                Text(
                    text = "Are you sure you want to proceed with this action?",
                    style = Typography.getWishlistTypography().body1.copy(
                        color = Color.Black,
                        fontWeight = FontWeight(700)
                    )
                )
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 32.dp),
                    horizontalArrangement = Arrangement.End
                ) {
                    // The flag is set before onConfirmClick runs, so the spinner and the dismissal
                    // lock apply even while work started by the callback is still going on.
                    Button(
                        onClick = {
                            showProgressBar.value = true
                            onConfirmClick()
                        },
                        modifier = Modifier
                            .clip(RoundedCornerShape(24.dp))
                            .border(1.dp, Color.Black, RoundedCornerShape(24.dp))
                            .height(32.dp),
                        colors = ButtonDefaults.buttonColors(backgroundColor = Color.Transparent),
                        contentPadding = PaddingValues(0.dp)
                    ) {
                        // The fixed 32dp button height keeps the row from changing height when the
                        // 16dp spinner replaces the text label.
                        if (showProgressBar.value){
                            CircularProgressIndicator(
                                modifier = Modifier.size(16.dp),
                                color = Color.Black,
                                strokeWidth = 2.dp
                            )
                        } else {
                            Text(
                                text = "Yes",
                                style = Typography.getWishlistTypography().button.copy(
                                    color = Color.Black,
                                    fontSize = 12.sp,
                                    fontWeight = FontWeight(700)
                                )
                            )
                        }
                    }

                    Spacer(modifier = Modifier.width(16.dp))

                    // This button stays clickable while a confirm is in progress, and it calls
                    // onDismissClick rather than onDismissRequest, so callers need to handle both
                    // paths.
                    Button(
                        onClick = { onDismissClick() },
                        modifier = Modifier
                            .clip(RoundedCornerShape(24.dp))
                            .background(Color.Black)
                            .height(32.dp),
                        colors = ButtonDefaults.buttonColors(backgroundColor = Color.Black),
                        contentPadding = PaddingValues(0.dp)
                    ) {
                        // Unlike the Yes label, this Text is given no explicit style, so its font
                        // and color come from the surrounding theme and Button defaults.
                        Text("No")
                    }
                }
            }
        }
    }
}
