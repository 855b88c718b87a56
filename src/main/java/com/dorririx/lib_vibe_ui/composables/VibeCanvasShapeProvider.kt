package com.dorririx.lib_vibe_ui.composables

import android.graphics.Matrix
import android.graphics.Path
import androidx.compose.ui.graphics.x0_2
import i0.l
import vibe.canvas.CanvasController
import x.e_2

class VibeCanvasShapeProvider  {

    /**
     * Returns null when the loaded config data is null or is not a Path. Otherwise the shape
     * scales that Path by l.j(size.n()) / 336.
     */
    suspend fun getGenericShape(canvasViewModel: CanvasController): e_2? {
        return canvasViewModel.config.loadData().let {
            if (it == null) null else {
                if (it is Path) {
                    e_2 { size, _ ->
                        val path = it
                        // scale the path from its 336-unit base to the shape's width
                        val matrix = Matrix()
                        // Same factor on both axes: 672 gives 2, so 0..336 maps to 0..672.
                        matrix.postScale(l.j(size.n()) / 336f, l.j(size.n()) / 336f)
                        path.transform(matrix)
                        // append the scaled path to the outline being built
                        m(x0_2.b(path))
                    }
                } else {
                    null
                }
            }
        }
    }

}
