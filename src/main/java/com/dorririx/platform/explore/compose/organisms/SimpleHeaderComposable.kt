/*
 * Shows one header line of white 16 sp text, full width with 16 dp padding on each side. The
 * preview renders the fallback text.
 */
package com.dorririx.platform.explore.compose.organisms

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dorririx.platform.explore.compose.atoms.textUrbanistSized

import so.HeaderDetails

@Composable
fun SimpleHeaderComposable(headerDetails: HeaderDetails?) {
    // A null headerDetails or a null title both fall back to the fixed placeholder text. The
    // trailing false is passed straight through to textUrbanistSized.
    textUrbanistSized(headerDetails?.title
        ?: "Header Goes Here", 16.sp, Color.White, FontWeight.Normal, Modifier
        .fillMaxWidth()
        .padding(horizontal = 16.dp), false)
}

@Preview(showBackground = true)
@Composable
fun SimpleHeaderComposablePreview() {
    SimpleHeaderComposable(null)
}
