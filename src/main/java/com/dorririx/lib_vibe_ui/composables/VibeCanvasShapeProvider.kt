package com.dorririx.lib_vibe_ui.composables

import android.graphics.Matrix
import android.graphics.Path
import androidx.compose.foundation.shape.GenericShape
import androidx.compose.ui.graphics.asComposePath
import vibe.canvas.CanvasController

class VibeCanvasShapeProvider  {

    /**
     * Returns null when the loaded config data is null or is not a Path. Otherwise the shape
     * scales that Path by size.width / 336.
     */
    suspend fun getGenericShape(canvasViewModel: CanvasController): GenericShape? {
        return canvasViewModel.getConfig().getShape().let {
            if (it == null) null else {
                if (it is Path) {
                    GenericShape { size, _ ->
                        val path = Path(it)
                        // scale the path from its 336-unit base to the shape's width
                        val matrix = Matrix()
                        // Same factor on both axes: 672 gives 2, so 0..336 maps to 0..672.
                        matrix.postScale(size.width / 336f, size.width / 336f)
                        path.transform(matrix)
                        // append the scaled path to the outline being built
                        addPath(path.asComposePath())
                    }
                } else {
                    null
                }
            }
        }
    }

}
