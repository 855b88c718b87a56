package com.dorririx.platform.explore.compose.recomposehighlighter

import androidx.compose.ui.platform.InspectorInfo

/**
 * Names the recompose highlighter modifier in the Layout Inspector.
 */
class RecomposeHighlighterInspectorInfo() :
    Function1<InspectorInfo, Unit> {
    /**
     * Only the name is set; no value or properties are reported.
     */
    override fun invoke(inspectorInfo: InspectorInfo) {
        inspectorInfo.name = "recomposeHighlighter"
    }
}
