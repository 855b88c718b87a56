/*
 * Builds two image loaders lazily and caches them for the process: a Coil 2 loader with GIF
 * decoding and a Coil 3 loader with SVG decoding. Each getter builds its loader on the first call
 * and returns that same instance afterwards, so the Context passed on later calls is not used.
 */
package com.dorririx.composableRepository

import android.content.Context
import android.os.Build
import coil.ImageLoader
import coil.decode.GifDecoder
import coil.decode.ImageDecoderDecoder
import coil3.ComponentRegistry
import coil3.svg.SvgDecoder

object ImageLoaderProvider {
    private lateinit var imageLoader: ImageLoader
    private lateinit var coil3ImageLoader: coil3.ImageLoader
    fun getImageLoader(context: Context): ImageLoader {
        if (!::imageLoader.isInitialized) {
            // Starts from the loader Coil holds for this context, so that loader's other settings
            // carry over.
            val imageLoaderBuilder = coil.Coil.imageLoader(context).newBuilder()
            val componentsBuilder =  coil.ComponentRegistry.Builder()
            // ImageDecoder-based GIF decoding is only available from API 28
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                componentsBuilder.add(ImageDecoderDecoder.Factory())
            }else{
                componentsBuilder.add(GifDecoder.Factory())
            }
            imageLoader  = imageLoaderBuilder.components(componentsBuilder.build()).build()

        }
        return imageLoader
    }
    fun getCoil3ImageLoader(context: Context):coil3.ImageLoader{
        if (!::coil3ImageLoader.isInitialized){
            // Unlike the Coil 2 path, this starts from a fresh builder rather than from an
            // existing loader.
            val builder = coil3.ImageLoader.Builder(context)
            val factories = ComponentRegistry.Builder()
            factories.add(SvgDecoder.Factory())
           coil3ImageLoader =  builder.components(factories.build()).build()
        }
        return coil3ImageLoader
    }
}
