/*
 * Supplies one shared Json configuration for the buzz models and registers the concrete subclasses
 * of seven polymorphic base types, so each payload decodes into its matching model. Every base
 * type has a default deserializer, so a type name that matches no registered subclass decodes into
 * that base's Unknown model instead of failing. Callers read the configuration through the
 * JsonFormatProvider interface.
 */
package com.selrofen.dorririx.bff_models.buzz

import app.jsonprovider.JsonFormatProvider
import kotlinx.serialization.json.Json
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.modules.polymorphic
import kotlinx.serialization.modules.subclass

class BuzzModelSerializer : JsonFormatProvider {
    /**
     * Built once, when the instance is constructed, and every encode or decode through this
     * provider shares these settings.
     */
    override val jsonFormat: Json = Json {
        // Properties still holding their default values are left out of the encoded output.
        encodeDefaults = false
        // Payload fields that no model declares are skipped rather than failing the decode.
        ignoreUnknownKeys = true
        // Accepts relaxed JSON, such as unquoted keys and string values.
        isLenient = true
        serializersModule = SerializersModule {
            polymorphic(WidgetModel::class) {
                subclass(HorizontalListWidgetModel::class)
                subclass(MediaWidgetModel::class)
                subclass(StickyWidgetModel::class)
                subclass(StreamWidgetModel::class)
                subclass(TrendWidgetModel::class)
                subclass(FeedHeaderWidgetModel::class)
                subclass(TitleHeaderWidgetModel::class)
                subclass(AdWidgetModel::class)
                subclass(ArticleWidgetModel::class)
                subclass(BannerWidgetModel::class)
                subclass(WishlistWidgetModel::class)
                // A widget whose type name matches none of the eleven subclasses above decodes as
                // UnknownWidgetModel.
                defaultDeserializer { UnknownWidgetModel.serializer() }
            }
            polymorphic(MediaData::class) {
                subclass(VideoData::class)
                subclass(ImageData::class)
                subclass(GifData::class)
                subclass(StreamDataInfo::class)
                defaultDeserializer { UnknownMediaData.serializer() }
            }
            polymorphic(RelatedContentModel::class) {
                subclass(RelatedStreamModel::class)
                defaultDeserializer { UnknownRelatedContentModel.serializer() }
            }
            polymorphic(LayoutType::class) {
                subclass(Standard::class)
                subclass(Compact::class)
                subclass(FullVideo::class)
                subclass(CompactVideo::class)
                subclass(MediaCarousel::class)
                defaultDeserializer { UnknownLayoutType.serializer() }
            }
            polymorphic(CommerceDetailsModel::class) {
                subclass(ProductDetailsModel::class)
                defaultDeserializer { UnknownCommerceDetailsModel.serializer() }
            }
            polymorphic(IconData::class) {
                subclass(CartIconData::class)
                subclass(SideNavIcon::class)
                defaultDeserializer { UnknownIconData.serializer() }
            }
            // Same pattern for cards: five known kinds are registered, and UnknownHorizontalCard
            // takes any other type name.
            polymorphic(HorizontalCard::class) {
                subclass(JoinHorizontalCard::class)
                subclass(TrendingHorizontalCard::class)
                subclass(CuratedTrendsHorizontalCard::class)
                subclass(DealHorizontalCard::class)
                subclass(ShoppableHorizontalCard::class)
                defaultDeserializer { UnknownHorizontalCard.serializer() }
            }
        }
    }
}
