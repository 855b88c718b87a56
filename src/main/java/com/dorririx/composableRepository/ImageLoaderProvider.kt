package com.dorririx.composableRepository

import android.content.Context
import android.os.Build
import coil.ImageLoader
import coil.decode.GifDecoder
import coil.decode.ImageDecoderDecoder
import coil3.ComponentRegistry
import coil3.svg.SvgDecoder

/**
 * Each loader is built on its first request and then reused. The context passed on later calls is
 * ignored.
 */
object ImageLoaderProvider {
    private lateinit var imageLoader: ImageLoader
    private lateinit var coil3ImageLoader: coil3.ImageLoader
    fun getImageLoader(context: Context): ImageLoader {
        if (!::imageLoader.isInitialized) {
            // The GIF decoder is chosen by SDK level before the loader is built.
            val imageLoaderBuilder = coil.f_2.a(context).c()
            val componentsBuilder =  coil.b_2.a_2()
            // ImageDecoder-based GIF decoding is only available from API 28
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                componentsBuilder.a(ImageDecoderDecoder.a_2())
            }else{
                componentsBuilder.a(GifDecoder.b_2())
            }
            imageLoader  = imageLoaderBuilder.c(componentsBuilder.e()).b()

        }
        return imageLoader
    }
    /**
     * This coil3 loader is cached separately from imageLoader. It registers only the SVG decoder.
     */
    fun getCoil3ImageLoader(context: Context):coil3.ImageLoader{
        if (!::coil3ImageLoader.isInitialized){
            val builder = coil3.ImageLoader.Builder(context)
            val factories = ComponentRegistry.Builder()
            factories.a(SvgDecoder.a_2())
           coil3ImageLoader =  builder.c(factories.h()).b()
        }
        return coil3ImageLoader
    }
}
