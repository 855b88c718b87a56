/*
 * Maps each JsBridgeType to the JavaScript bridge module that serves it. createJsBridge builds a
 * new module on each call. It passes along either the optional coroutine scope or the callback and
 * flags carried by the type instance.
 */
package web.bridge

import android.app.Application
import app.jsbridge2.JsBridgeModule
import app.jsbridge2.JsBridgeType
import app.jsbridge2.JsBridgeTypeBannerAd
import app.jsbridge2.JsBridgeTypeCookies
import app.jsbridge2.JsBridgeTypeDefault
import app.jsbridge2.JsBridgeTypeLive
import app.jsbridge2.JsBridgeTypeNone
import app.jsbridge2.JsBridgeTypeNoop
import app.jsbridge2.JsBridgeTypeUnspecified
import app.jsbridge2.JsBridgeTypeVolumeState
import com.dorririx.libWebImp.bridge.AppEventsBridge
import com.dorririx.libWebImp.bridge.BannerVelmeTro
import com.dorririx.libWebImp.bridge.CookiesBridge
import com.dorririx.libWebImp.bridge.EventBridge
import com.dorririx.libWebImp.bridge.ExternalPartnersBridgeImpl
import com.dorririx.libWebImp.bridge.LiveBridge
import com.dorririx.libWebImp.bridge.UtilityBridge
import com.dorririx.libWebImp.bridge.VolumeStateBridge
import kotlinx.coroutines.CoroutineScope

class JsBridgeFactoryImpl(private val application: Application) :
    app.jsbridge.JsBridgeFactory {
    /**
     * Only the default type receives the scope, which may be null. The banner, volume and live
     * types pass their own callbacks, and the cookies type passes its first-party and third-party
     * flags.
     */
    override fun createJsBridge(
        jsBridgeType: JsBridgeType,
        scope: CoroutineScope?
    ): JsBridgeModule {
        // The when is an expression with no else branch, so every JsBridgeType subtype must be
        // listed. A new subtype will not compile until it gets a branch here.
        return when (jsBridgeType) {
            is JsBridgeTypeNone -> AppEventsBridge()
            is JsBridgeTypeUnspecified -> EventBridge()
            is JsBridgeTypeDefault -> ExternalPartnersBridgeImpl(scope)
            is JsBridgeTypeNoop -> UtilityBridge()
            is JsBridgeTypeBannerAd -> BannerVelmeTro((jsBridgeType as JsBridgeTypeBannerAd).jsBridgeCallback)
            is JsBridgeTypeVolumeState -> VolumeStateBridge((jsBridgeType as JsBridgeTypeVolumeState).volumeStateCallback)
            is JsBridgeTypeCookies -> CookiesBridge(
                (jsBridgeType as JsBridgeTypeCookies).isFirstPartyEnabled,
                (jsBridgeType as JsBridgeTypeCookies).isThirdPartyEnabled
            )
            is JsBridgeTypeLive -> LiveBridge((jsBridgeType as JsBridgeTypeLive).jsBridgeCallback)
        }
    }
}
