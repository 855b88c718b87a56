/*
 * Draws one navigation drawer section as a title above an indented list of items, each row
 * followed by a divider. The actions, closeDrawer and sharedViewModel arguments are only passed
 * through unchanged to every DrawerSectionItem.
 */
package com.shop.common.ui.navigationDrawer

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import com.shop.common.api.actions.Actions
import com.shop.common.api.data.NavSectionModel
import com.shop.common.api.shared.SharedViewModel
import com.shop.common.ui.style.AppColors
import com.shop.common.ui.style.AppDimens
import com.shop.common.ui.util.SpacerVerticalAtom
import com.shop.common.ui.util.showAppText

@Composable
fun DrawerSection(
    navSection: NavSectionModel,
    actions: Actions,
    closeDrawer:() -> Unit,
    sharedViewModel: SharedViewModel

) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(horizontal = AppDimens.dp16),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // A null title becomes an empty string, so the title row is still emitted and the spacer
        // below keeps its place.
        showAppText(
            text = navSection.title ?: "",
            fontSize = AppDimens.sp14,
            color = Color.Black,
            fontWeight = FontWeight.Normal
        )

        SpacerVerticalAtom(AppDimens.dp8)

        // spacedBy inserts 8dp between every child, so the gap falls between each item and its
        // divider as well as between rows.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(start = AppDimens.dp8),
            verticalArrangement = Arrangement.spacedBy(AppDimens.dp8),
            horizontalAlignment = Alignment.Start
        ) {

            // When data is null or empty the loop does nothing and the section shows only its
            // title.
            navSection.data?.forEachIndexed { index, item ->
                DrawerSectionItem(item.data, actions,closeDrawer, sharedViewModel)

                // The last item's divider spans the full width
                val isLast = navSection.data?.let { index == it.size - 1 } ?: false
                // With three items, indexes 0 and 1 get a 40dp start inset and index 2 gets 0dp.
                Divider(
                    modifier = Modifier
                        .padding(start = if (isLast) AppDimens.dp0 else AppDimens.dp40)
                        .fillMaxWidth(),
                    color = AppColors.colorPalette19,
                    thickness = AppDimens.dp1,


                    )
            }
        }

    }
}
