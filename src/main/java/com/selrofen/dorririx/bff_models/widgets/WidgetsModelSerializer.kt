package com.selrofen.dorririx.bff_models.widgets

import app.jsonprovider.JsonFormatProvider
import kotlinx.serialization.json.Json
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.modules.polymorphic
import kotlinx.serialization.modules.subclass

class WidgetsModelSerializer : JsonFormatProvider {
    override val jsonFormat: Json = Json {
        // Nulls equal to defaults, such as an unset texts, are left out of the output.
        encodeDefaults = false
        ignoreUnknownKeys = true
        isLenient = true
        // The polymorphic registrations are built into an inner module that is discarded;
        // the sealed WidgetPostData serializer resolves its subclasses on its own.
        serializersModule = SerializersModule {
            SerializersModule {
                polymorphic(WidgetPostData::class) {
                    subclass(ContextWidgetPost::class)
                    subclass(TimerWidgetPostDataModel::class)
                    subclass(ScoreCardWidgetPostDataModel::class)
                }
            }
        }

        // The subclass @SerialName goes under this key, e.g. {"ty":"cw","data":{...}}, so no
        // subclass may have a property named ty.
        classDiscriminator = "ty"
    }

}
