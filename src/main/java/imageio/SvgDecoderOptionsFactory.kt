/*
 * Overrides the inherited b to return SvgDecoder.a_2() from coil3's SVG package.
 */
package imageio

import coil3.svg.SvgDecoder
import coil3.util.g_2

class SvgDecoderOptionsFactory : g_2 {
    override fun b() = SvgDecoder.a_2()
}
