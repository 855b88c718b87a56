/*
 * Provides the fixed list of analytics event parsers. The list holds nine entity parsers created
 * with no arguments, plus a shop tab serializer built from the common app serializer.
 */
package com.dorririx.injector.analytics

import app.analytics2.AnalyticsEventParser
import com.dorririx.analytics_imp.di.AnalyticsEventParsersProvider
import com.dorririx.common.analytics.entityParser.CheckoutEntityParserImpl
import com.dorririx.common.analytics.entityParser.CreatorLiveEntityParseImpl
import com.dorririx.common.analytics.entityParser.DebugEntityParserImpl
import com.dorririx.common.analytics.entityParser.ErrorEntityParserImpl
import com.dorririx.common.analytics.entityParser.PopShopEntityParserImpl
import com.dorririx.common.analytics.entityParser.PopShopQuizEntityParserImpl
import com.dorririx.common.analytics.entityParser.ProductEntityParserImpl
import com.dorririx.common.analytics.entityParser.ProfileEntityParserImpl
import com.dorririx.common.analytics.entityParser.VideoCollectionEntityParseImpl
import com.dorririx.common.di.CommonComponentHolder
import com.shop.injector.analytics.ShopTabEventSerializer

class EntityParsersImpl: AnalyticsEventParsersProvider {
    /**
     * The list is built when the object is constructed, so CommonComponentHolder's
     * dependenciesProvider must already be set at that point. If it is null, the !! throws
     * NullPointerException and construction fails. Each instance builds its own set of parsers.
     */
    override val parsers: List<AnalyticsEventParser> = listOf(
            CheckoutEntityParserImpl(),
            CreatorLiveEntityParseImpl(),
            DebugEntityParserImpl(),
            ErrorEntityParserImpl(),
            PopShopEntityParserImpl(),
            PopShopQuizEntityParserImpl(),
            ProductEntityParserImpl(),
            ProfileEntityParserImpl(),
            VideoCollectionEntityParseImpl(),
            ShopTabEventSerializer(CommonComponentHolder.dependenciesProvider!!.invoke().appSerializer)


    )
}
