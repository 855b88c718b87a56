// Stand-in for MoEngage's in-app module (com.moengage:moe-android-sdk), which Maven Central does not serve.
package com.moengage.inapp.model

class InAppInfo(val campaignId: String, val campaignName: String)

class InAppClickData(val inAppData: InAppInfo, val action: InAppAction)

class InAppActionEvent(val inAppData: InAppInfo, val action: InAppAction?)

class InAppAction(val actionType: String, val payload: InAppPayload?)

class InAppPayload(val attributes: Map<String, Any?>?)
