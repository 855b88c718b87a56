/*
 * Holds two composable lambdas, each created once and shared. The first puts the quabetec bottom
 * sheet into a column. The second lays out a continue button's contents: a 16 dp icon followed by
 * white text, spaced 4 dp apart and centered vertically.
 */
package com.dorririx.ai_creation_impl.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.selrofen.dorririx.surface.ai_creation_impl.generated.resources.Res
import com.selrofen.dorririx.surface.ai_creation_impl.generated.resources.button_icon
import com.selrofen.dorririx.surface.ai_creation_impl.generated.resources.toContinue
import com.dorririx.composable_respository.LocalImageKMP as LocalImage
import org.jetbrains.compose.resources.stringResource
import theme.AiCreationTheme as AppTheme

internal object ComposableSingletonsQuabetecKt {
    val bottomSheetContent: @Composable ColumnScope.() -> Unit = {
        QuabetecBottomSheet()
    }
    val continueButtonContent: @Composable RowScope.() -> Unit = {
        Row(
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            LocalImage(
                Modifier.size(16.dp),
                Res.drawable.button_icon
            )
            // The label is read from the generated string resources during composition, so it
            // follows the current locale.
            val continueText = stringResource(Res.string.toContinue)
            Text(
                text = continueText,
                color = Color.White,
                style = AppTheme.typography.label.copy(fontWeight = FontWeight(500))
            )
        }
    }
}
