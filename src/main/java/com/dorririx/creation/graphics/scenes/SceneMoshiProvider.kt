package com.dorririx.creation.graphics.scenes

import com.dorririx.creation.graphics.sources.AudioSourceBuilderModel
import com.dorririx.creation.graphics.sources.BitmapSourceBuilderModel
import com.dorririx.creation.graphics.sources.GifSourceBuilderModel
import com.dorririx.creation.graphics.sources.PrimarySourceBuilderModel
import com.dorririx.creation.graphics.sources.STMakeUpSourceBuilderModel
import com.dorririx.creation.graphics.sources.STStickerSourceBuilderModel
import com.dorririx.creation.graphics.sources.SourceBuilderModel
import com.dorririx.creation.graphics.sources.TextSourceBuilderModel
import com.dorririx.creation.graphics.sources.VideoSourceBuilderModel
import com.squareup.moshi.Moshi
import com.squareup.moshi.adapters.PolymorphicJsonAdapterFactory

/**
 * The Moshi that reads scene files: each source's "modelType" names its kind (the label every
 * source model keeps), rectangles are read through MyRectF and a collider from its "width height".
 */
object SceneMoshiProvider {
    val moshi: Moshi = Moshi.Builder()
        .add(
            PolymorphicJsonAdapterFactory.of(SourceBuilderModel::class.java, "modelType")
                .withSubtype(PrimarySourceBuilderModel::class.java, "Primary")
                .withSubtype(BitmapSourceBuilderModel::class.java, "Bitmap")
                .withSubtype(GifSourceBuilderModel::class.java, "GIF")
                .withSubtype(VideoSourceBuilderModel::class.java, "Video")
                .withSubtype(AudioSourceBuilderModel::class.java, "Audio")
                .withSubtype(TextSourceBuilderModel::class.java, "Text")
                .withSubtype(STMakeUpSourceBuilderModel::class.java, "STMakeup")
                .withSubtype(STStickerSourceBuilderModel::class.java, "STSticker")
        )
        .add(RectFCustomAdapter())
        .add(ColliderInfoJsonAdapter())
        .build()
}
