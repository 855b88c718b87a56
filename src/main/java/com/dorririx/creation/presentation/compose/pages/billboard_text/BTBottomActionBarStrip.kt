/*
 * Draws a black bottom strip of four icon buttons: keyboard, text color, font and background
 * color. Each button passes its own BottomActionClickType to onActionItemClicked, and its icon is
 * yellow when that type matches data.clickType. The strip keeps no state of its own, so the
 * highlight moves only after the caller updates data and the strip recomposes.
 */
package com.dorririx.creation.presentation.compose.pages.billboard_text

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import com.dorririx.creation.R
import com.dorririx.creation.presentation.compose.theme.AppColors
import dimens.Dimens

/**
 * Stateless: a tap only reports its type, and the caller decides whether to change data.clickType.
 * SpaceBetween pushes the first button to the start edge and the last to the end edge.
 */
@Composable
fun BTBottomActionBarStrip(data : BillboardTextData, onActionItemClicked: (type : BottomActionClickType) -> Unit){
    // The empty click handler keeps taps on the strip from reaching the content behind it.
    Row(modifier = Modifier.fillMaxWidth().height(Dimens.actionBarHeight)
        .background(color = Color.Black)
        .clickable {  },
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically) {
        // Buttons run left to right as keyboard, text color, font, background color.
        IconButton(onClick ={onActionItemClicked(BottomActionClickType.KEYBOARD) } ){
            // The tint is yellow only when this button's type equals data.clickType, otherwise it
            // is the inactive tint. For example, clickType FONT turns only the third icon yellow.
            Icon(painter = painterResource(R.drawable.ic_keyboard), contentDescription = null,
                tint = if(data.clickType == BottomActionClickType.KEYBOARD) Color.Yellow else AppColors.inactiveIconTint)
        }
        IconButton(onClick = {  onActionItemClicked(BottomActionClickType.TEXT_COLOR)} ){
            Icon(painter = painterResource(R.drawable.ic_bt_text_color), contentDescription = null,
                tint = if(data.clickType == BottomActionClickType.TEXT_COLOR) Color.Yellow else AppColors.inactiveIconTint)
        }
        IconButton(onClick = {onActionItemClicked(BottomActionClickType.FONT)}){
            Icon(painter = painterResource(R.drawable.ic_bt_font), contentDescription = null,
                tint = if(data.clickType == BottomActionClickType.FONT) Color.Yellow else AppColors.inactiveIconTint)
        }
        IconButton(onClick = {onActionItemClicked(BottomActionClickType.BG_COLOR)}){
            Icon(painter = painterResource(R.drawable.ic_bt_bg), contentDescription = null,
                tint = if(data.clickType == BottomActionClickType.BG_COLOR) Color.Yellow else AppColors.inactiveIconTint)
        }

    }

}
