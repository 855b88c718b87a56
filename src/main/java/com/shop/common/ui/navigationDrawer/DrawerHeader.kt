/*
 * Lays out the top of the navigation drawer as a full-width column: the logo section, a fixed gap,
 * then a thin gray divider. The closeDrawer callback is only handed to LogoSection, so the header
 * itself handles no taps.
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
import com.shop.common.ui.style.AppColors
import com.shop.common.ui.style.AppDimens
import com.shop.common.ui.util.SpacerVerticalAtom

@Composable
fun DrawerHeader(
    closeDrawer: () -> Unit,
) {
    // With wrapContentHeight, the height is the children's total plus padding: 16dp top padding,
    // the logo section, a 12dp gap and a 1dp divider.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(top = AppDimens.dp16),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        LogoSection (closeDrawer)
        SpacerVerticalAtom(height = AppDimens.dp12)
        Divider(
            modifier = Modifier
                .fillMaxWidth(),
            color = AppColors.gray77,
            thickness = AppDimens.dp1
        )
    }
}
