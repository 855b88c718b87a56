/*
 * Builds one shared Json configuration for decoding profile payloads and exposes it through
 * JsonFormatProvider. The configuration registers the concrete subtypes for six polymorphic base
 * types: profile widgets, media, layouts, commerce details, icons and horizontal cards. Each base
 * type also gets a fallback Unknown* deserializer. When a payload names a subtype that is not
 * registered, the fallback decodes it instead of failing the whole response. Callers should decode
 * through jsonFormat, so these registrations and leniency settings apply.
 */
package com.selrofen.dorririx.bff_models.profile

import app.jsonprovider.JsonFormatProvider
import com.selrofen.dorririx.bff_models.buzz.CommerceDetailsModel
import com.selrofen.dorririx.bff_models.buzz.Compact
import com.selrofen.dorririx.bff_models.buzz.CompactVideo
import com.selrofen.dorririx.bff_models.buzz.FullVideo
import com.selrofen.dorririx.bff_models.buzz.IconData
import com.selrofen.dorririx.bff_models.buzz.LayoutType
import com.selrofen.dorririx.bff_models.buzz.MediaCarousel
import com.selrofen.dorririx.bff_models.buzz.MediaData
import com.selrofen.dorririx.bff_models.buzz.ProductDetailsModel
import com.selrofen.dorririx.bff_models.buzz.SettingsIconData
import com.selrofen.dorririx.bff_models.buzz.Standard
import com.selrofen.dorririx.bff_models.buzz.StreamDataInfo
import com.selrofen.dorririx.bff_models.buzz.UnknownCommerceDetailsModel
import com.selrofen.dorririx.bff_models.buzz.UnknownIconData
import com.selrofen.dorririx.bff_models.buzz.UnknownLayoutType
import com.selrofen.dorririx.bff_models.buzz.UnknownMediaData
import com.selrofen.dorririx.bff_models.buzz.VideoData
import com.selrofen.dorririx.bff_models.buzz.GifData
import com.selrofen.dorririx.bff_models.buzz.ImageData
import kotlinx.serialization.json.Json
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.modules.polymorphic

class ProfileModelSerializer : JsonFormatProvider {
    /**
     * Built once per ProfileModelSerializer instance and reused on every jsonFormat read.
     */
    private val json = Json {
        // When encoding, properties still equal to their declared defaults are left out of the
        // output.
        encodeDefaults = false
        // Fields the server adds that these models do not declare are skipped instead of throwing.
        ignoreUnknownKeys = true
        // Relaxes strict JSON parsing, for example by accepting unquoted keys and string values.
        isLenient = true
        serializersModule = SerializersModule {
            // Each subclass is matched by its serial name in the class discriminator, which is the
            // "type" key unless configured otherwise.
            polymorphic(ProfileWidgetModel::class) {
                subclass(
                    ProfileHeaderWidgetModel::class,
                    ProfileHeaderWidgetModel.serializer()
                )
                subclass(
                    UserProfileWidgetModel::class,
                    UserProfileWidgetModel.serializer()
                )
                subclass(
                    RedirectionListWidgetModel::class,
                    RedirectionListWidgetModel.serializer()
                )
                subclass(
                    ProfileHorizontalListWidgetModel::class,
                    ProfileHorizontalListWidgetModel.serializer()
                )
                // The lambda receives the unmatched discriminator value and ignores it. For
                // example, a widget with type "somethingNew" decodes as UnknownProfileWidgetModel.
                defaultDeserializer {
                    UnknownProfileWidgetModel.serializer()
                }
            }
            // The four media kinds are video, image, gif and stream; any other media type value
            // falls back to UnknownMediaData.
            polymorphic(MediaData::class) {
                subclass(VideoData::class, VideoData.serializer())
                subclass(ImageData::class, ImageData.serializer())
                subclass(GifData::class, GifData.serializer())
                subclass(StreamDataInfo::class, StreamDataInfo.serializer())
                defaultDeserializer { UnknownMediaData.serializer() }
            }
            // There are five known layouts, and any other layout falls back to UnknownLayoutType.
            polymorphic(LayoutType::class) {
                subclass(Standard::class, Standard.serializer())
                subclass(Compact::class, Compact.serializer())
                subclass(FullVideo::class, FullVideo.serializer())
                subclass(CompactVideo::class, CompactVideo.serializer())
                subclass(MediaCarousel::class, MediaCarousel.serializer())
                defaultDeserializer { UnknownLayoutType.serializer() }
            }
            // Only product details are recognised; every other commerce details type decodes as
            // UnknownCommerceDetailsModel.
            polymorphic(CommerceDetailsModel::class) {
                subclass(
                    ProductDetailsModel::class,
                    ProductDetailsModel.serializer()
                )
                defaultDeserializer { UnknownCommerceDetailsModel.serializer() }
            }
            // Only settings icons are recognised, so any other icon type becomes UnknownIconData.
            polymorphic(IconData::class){
                subclass(
                    SettingsIconData::class,
                    SettingsIconData.serializer()
                )
                defaultDeserializer { UnknownIconData.serializer() }
            }
            // Horizontal cards are either product or media cards; unrecognised card types use the
            // fallback below.
            polymorphic(ProfileHorizontalCard::class){
                subclass(
                    ProductHorizontalCard::class,
                    ProductHorizontalCard.serializer()
                )
                subclass(
                    MediaHorizontalCard::class,
                    MediaHorizontalCard.serializer()
                )
                defaultDeserializer {
                    UnknownProfileHorizontalCard.serializer()
                }
            }
        }
    }
    /**
     * Returns the same configured instance on every access, so callers share one set of
     * registrations.
     */
    override val jsonFormat: Json
        get() = json
}
