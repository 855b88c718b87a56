package com.dorririx.ai_creation_impl

import androidx.compose.runtime.Composable
import com.dorririx.ai_creation_impl.ui.SyteVoBaseUi

// Content shown by the AI creation fragment.
val composableLambda: @Composable () -> Unit = {
    SyteVoBaseUi()
}
