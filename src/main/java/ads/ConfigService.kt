package ads

import adsapi.MidRollAdsApi

/**
 * The mid-roll ad service the app's DI hands out; destroy stops the ad and releases its page.
 */
interface ConfigService : MidRollAdsApi {
    fun destroy()
}
