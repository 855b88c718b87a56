// Stand-in for the MoEngage SDK (com.moengage:moe-android-sdk), which Maven Central does not serve.
// No MoEngage server is reachable from this build, so the SDK only keeps its configuration.
package com.moengage.core

import android.app.Application
import com.moengage.core.config.FcmConfig
import com.moengage.core.config.NotificationConfig

class MoEngage private constructor(val builder: Builder) {

    class Builder(val application: Application, val appId: String) {
        var dataCenter: DataCenter = DataCenter.DATA_CENTER_1
            private set
        var fcmConfig: FcmConfig? = null
            private set
        var notificationConfig: NotificationConfig? = null
            private set

        fun setDataCenter(dataCenter: DataCenter): Builder = apply { this.dataCenter = dataCenter }

        fun configureFcm(config: FcmConfig): Builder = apply { fcmConfig = config }

        fun configureNotificationMetaData(config: NotificationConfig): Builder =
            apply { notificationConfig = config }

        fun build(): MoEngage = MoEngage(this)
    }

    companion object {
        @Volatile
        var defaultInstance: MoEngage? = null
            private set

        fun initialiseDefaultInstance(moEngage: MoEngage) {
            defaultInstance = moEngage
        }
    }
}
